/*
 * Shows one user's albums in a pull-to-refresh list, loaded ten at a time through MeGetMyAlbumNet.
 * onCreateView only inflates the layout. onActivityCreated reads the user id, builds the list and
 * adapter, and posts the first refresh. Refresh and load-more both call getMyAlbums, and the
 * result comes back through getAlbumSuccess or getAlbumFailure. Those callbacks use the shared
 * page and isfresh fields to decide whether to replace or append rows and which loading indicator
 * to finish.
 */
package com.nortator.fm.fragment.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.fm.R;
import com.nortator.fm.adapter.me.MeAlbumAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.model.me.MeGetMyAlbumBean;
import com.nortator.fm.net.me.MeGetMyAlbumNet;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的 专辑
 *
 */
public class MeAlbumFragment extends BaseTitleLeftOutFragment implements
        View.OnClickListener, MeGetMyAlbumNet.OnMeGetAlbumListener {
    private View mView;
    private PullToRefreshListView mListView;

    private MeAlbumAdapter mMeAlbumAdapter;

    private ArrayList<MeGetMyAlbumBean> mMeGetMyAlbumBeanList;
    private int user_id;
    /**
     * Holds the next page to request. It starts at 1, goes back to 1 on refresh, and only a
     * successful response moves it forward.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Tells the callbacks whether the pending request came from a pull-to-refresh (true) or a
     * load-more (false).
     */
    private boolean isfresh = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewOnBaseTitle(mView);
        // Needs arguments to be set, or getInt is called on null. A missing key gives user id 0.
        user_id = getArguments().getInt("user_id", 0);
        page = 1;
        initView();
        // The footer stays hidden until a first page arrives. The first load then goes through the
        // refresh listener, so it gets the same page reset and isfresh handling as a manual pull.
        mListView.hideFooterView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.refresh();
            }
        }, 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater
                .inflate(R.layout.myitem_view3, container, false);
        return mView;
    }

    @SuppressLint("NewApi")
    private void initView() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.myitem_list);
        mMeGetMyAlbumBeanList = new ArrayList<MeGetMyAlbumBean>();
        mMeAlbumAdapter = new MeAlbumAdapter(getActivity(), mMeGetMyAlbumBeanList);
        mListView.setAdapter(mMeAlbumAdapter);
        setTitleText("专辑");
        setBackListener(this);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isfresh = true;
                page = 1;
                // Turns off load-more while a refresh is running, because a load-more now would
                // fetch whatever page the refresh is about to reset.
                mListView.setCanLoadMore(false);
                getMyAlbums(user_id, page, limit);

            }
        });
        mListView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                isfresh = false;
                // No reset here: page already points past the last page received, because
                // getAlbumSuccess incremented it.
                getMyAlbums(user_id, page, limit);
            }
        });
    }

    public void getMyAlbums(int user_id, int page, int limit) {
        // Each request uses a fresh net object with this fragment as its listener.
        MeGetMyAlbumNet mMeGetMyAlbumNet = new MeGetMyAlbumNet();
        mMeGetMyAlbumNet.setListener(this);
        mMeGetMyAlbumNet.getDetailData(user_id, page, limit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.back_img:
                removeFragment(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void getAlbumSuccess(ArrayList<MeGetMyAlbumBean> list) {
        // Example: the first refresh asks for page 1, and on success page becomes 2, so the next
        // load-more asks for page 2.
        page++;
        mListView.setCanLoadMore(true);
        if (isfresh) {
            mListView.showFooterView();
            mMeGetMyAlbumBeanList.clear();
            // On refresh the field is pointed at the received list itself, and setData below hands
            // that list to the adapter.
            mMeGetMyAlbumBeanList = list;
            mListView.onRefreshComplete();
        } else {
            mListView.onLoadMoreComplete();
            mMeGetMyAlbumBeanList.addAll(list);
        }
        mMeAlbumAdapter.setData(mMeGetMyAlbumBeanList);
        mMeAlbumAdapter.notifyDataSetChanged();
        // A page with fewer than limit items is treated as the last one. With limit 10, a reply of
        // 4 albums finishes load-more and hides the footer.
        if (list.size() < limit || list.size() == 0) {
            mListView.onLoadMoreComplete();
            mListView.hideFooterView();
        }
        if (list.size() < limit && isfresh) {
            mListView.hideFooterView();
        }
        isfresh = false;
    }

    @Override
    public void getAlbumFailure(int statusCode) {
        // page is not advanced on failure, so the next attempt asks for the same page again.
        commonUtils.showToast(getActivity(), "请检查网络连接");
        if (isfresh) {
            mListView.onRefreshComplete();
        } else {
            mListView.onLoadMoreComplete();
        }
    }
}
