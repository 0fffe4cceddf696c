/*
 * Shows the subscriptions of MainActivity.user_id as a paged list with pull-to-refresh and
 * load-more. The refresh and load-more listeners set isFresh and call getData, which sends page
 * and limit through a new MeSubscriptionNet. Its success callback either replaces or extends
 * mMeSubscriptionBeanList and advances page, and then reFresh rebinds the adapter. An empty-state
 * header stays on the list while it holds no items, and isEmptyViewShow keeps it from being added
 * twice. The first refresh fires 200 ms after the view is created.
 */
package com.nortator.fm.fragment.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.me.MeSubscriptionAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.model.me.MeSubscriptionBean;
import com.nortator.fm.net.me.MeSubscriptionNet;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 订阅
 */
public class MeSubscriptionFragment extends BaseTitleLeftOutFragment implements View.OnClickListener,
        MeSubscriptionNet.OnMeSubscriptionListener {

    private View empty_view_layout;
    private Context mContext;
    private View mView;
    private PullToRefreshListView my_score_listview;
    private MeSubscriptionAdapter mMeSubscriptionAdapter;
    private ArrayList<MeSubscriptionBean> mMeSubscriptionBeanList;
    /**
     * Next page to request, starting at 1; every successful response moves it on by one, and a
     * refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Page size; a response shorter than this is taken as the last page.
     */
    private int limit = 10;
    /**
     * Set when the last response was short, which turns off load-more and hides the footer.
     */
    private boolean load_more_complete = false;
    /**
     * Selects how the next response is merged: true replaces the list and ends the refresh
     * spinner, false appends and ends the load-more spinner.
     */
    private boolean isFresh = true;
    private Button empty_view_btn;
    /**
     * Whether empty_view_layout is currently attached as a header.
     */
    private boolean isEmptyViewShow = false;
    LayoutInflater inflate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.myitem_view3, container, false);
        initViewOnBaseTitle(mView);
        mContext = getActivity();
        // Reset so that a recreated view starts again from the first page.
        page = 1;

        inflate = LayoutInflater.from(mContext);
        initView();
        // The footer stays hidden until a response shows that more pages may exist.
        my_score_listview.hideFooterView();

        // Calls refresh() after 200 ms, once the view has been returned, which triggers onRefresh
        // and so the first getData call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                my_score_listview.refresh();
            }
        }, 200);

        return mView;
    }

    @SuppressLint("NewApi")
    private void initView() {
        my_score_listview = (PullToRefreshListView) mView.findViewById(R.id.myitem_list);

        mMeSubscriptionBeanList = new ArrayList<MeSubscriptionBean>();

        mMeSubscriptionAdapter = new MeSubscriptionAdapter(getActivity(), mMeSubscriptionBeanList);
        setTitleText("订阅");
        setBackListener(this);

        empty_view_layout = View.inflate(mContext, R.layout.empty_view_layout, null);
        empty_view_btn = (Button) empty_view_layout.findViewById(R.id.empty_view_btn);
        // The casts require the host activity to be MainActivity; the button goes home and then
        // switches to the finding fragment.
        empty_view_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).goHome();
                ((MainActivity) getActivity()).change2FindingFragment();
            }
        });
        // The list starts with the empty header shown; reFresh or the failure callback removes it
        // once items exist.
        my_score_listview.addHeaderView(empty_view_layout);
        isEmptyViewShow = true;

        my_score_listview.setAdapter(mMeSubscriptionAdapter);

        my_score_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        my_score_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more stays off during a refresh and is turned back on by the success
                // callback, so a load-more cannot start while page is being reset.
                my_score_listview.setCanLoadMore(false);
                isFresh = true;
                page = 1;
                load_more_complete = false;
                getData(MainActivity.user_id, page, limit);
            }
        });

        my_score_listview.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isFresh = false;
                // page already points past the last loaded page because each success increments
                // it.
                getData(MainActivity.user_id, page, limit);
            }
        });
    }

    private void reFresh() {
        if (mMeSubscriptionBeanList.size() == 0) {
            if (!isEmptyViewShow) {
                my_score_listview.addHeaderView(empty_view_layout);
                isEmptyViewShow = true;
            }
        } else {
            my_score_listview.removeHeaderView(empty_view_layout);
            isEmptyViewShow = false;
        }
        // The field may now be a different list object than the one the adapter was built with,
        // because the refresh path swaps in the response list, so the adapter is given the current
        // list before it is notified.
        mMeSubscriptionAdapter.setData(mMeSubscriptionBeanList);
        mMeSubscriptionAdapter.notifyDataSetChanged();
        if (mMeSubscriptionBeanList.size() == 0) {
            my_score_listview.hideFooterView();
        }
    }

    private void getData(int id, int page, int limit) {
        // A new request object is made for each call and reports back to this fragment.
        MeSubscriptionNet mMeSubscriptionNet = new MeSubscriptionNet();
        mMeSubscriptionNet.setListener(this);
        mMeSubscriptionNet.getDetailData(id, page, limit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back image is wired to this listener by setBackListener(this) in initView.
        case R.id.back_img:
            removeFragment(this);
            break;
        default:
            break;
        }
    }

    @Override
    public void requestDetailDataSuccess(ArrayList<MeSubscriptionBean> list) {
        my_score_listview.setCanLoadMore(true);
        // Example: with limit 10 and 7 items this is the last page, so load-more is turned off;
        // exactly 10 items leaves it on, and the next load may then return an empty page that ends
        // paging.
        if (list.size() < limit) {
            load_more_complete = true;
        } else {
            load_more_complete = false;
        }
        // Incremented on refresh too, so after a refresh of page 1 the next load-more asks for
        // page 2.
        page++;

        if (isFresh) {
            // Clears the old list, which the adapter still references, before the field is pointed
            // at the response list.
            mMeSubscriptionBeanList.clear();
            mMeSubscriptionBeanList = list;
            my_score_listview.onRefreshComplete();
        } else {
            mMeSubscriptionBeanList.addAll(list);
            my_score_listview.onLoadMoreComplete();
        }
        reFresh();

        if (load_more_complete) {
            my_score_listview.onLoadMoreComplete();
            my_score_listview.hideFooterView();
            my_score_listview.setCanLoadMore(false);
        } else {
            my_score_listview.showFooterView();
        }
        // A short first page never shows a footer.
        if (list.size() < limit && isFresh) {
            my_score_listview.hideFooterView();
        }
    }

    @Override
    public void requestDetailDataFailure(int statusCode) {
        // Ends whichever spinner the request started; page is not advanced, so the next load-more
        // asks for the same page again.
        if (isFresh) {
            my_score_listview.onRefreshComplete();
        } else {
            my_score_listview.onLoadMoreComplete();
        }
        // Same empty-header toggle as reFresh, but without rebinding the adapter.
        if (mMeSubscriptionBeanList.size() == 0) {
            if (!isEmptyViewShow) {
                my_score_listview.addHeaderView(empty_view_layout);
                isEmptyViewShow = true;
            }
        } else {
            my_score_listview.removeHeaderView(empty_view_layout);
            isEmptyViewShow = false;
        }
    }

}
