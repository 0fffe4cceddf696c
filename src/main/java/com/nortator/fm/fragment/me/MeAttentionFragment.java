/*
 * Shows a paged list of followed users, with an empty-state header that links to the recommended
 * radio screen. onCreateView reads the type and id arguments, builds the list and the header, and
 * posts the first refresh. Both refresh and load-more go through getData, and results come back in
 * requestDetailDataSuccess or requestDetailDataFailure. Those callbacks use the shared page,
 * isFresh and load_more_complete fields. reFresh then adds or removes the empty header and pushes
 * the list into the adapter.
 */
package com.nortator.fm.fragment.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.me.MeAttentionAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.fragment.PersonRadioSet.PersonalRadioFrg;
import com.nortator.fm.model.me.MeAttentionBean;
import com.nortator.fm.net.me.MeAttentionNet;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的 关注
 *
 */
public class MeAttentionFragment extends BaseTitleLeftOutFragment implements
        View.OnClickListener, MeAttentionNet.OnMeAttentionListener {
    private View mView;
    private PullToRefreshListView my_score_listview;

    private MeAttentionAdapter mMeAttentionAdapter;

    private ArrayList<MeAttentionBean> mMeAttentionBeanList;
    /**
     * The empty-state header, built once in initView. It is added to or removed from the list as
     * results change.
     */
    private View empty_view_layout;
    private TextView empty_view_title;
    private TextView empty_view_message;
    private Button empty_view_btn;
    private int user_id;
    private int guest_id;
    private int page = 1;
    private int limit = 10;
    private boolean isFresh = false;
    /**
     * Records whether the empty header is currently attached, so reFresh never adds it a second
     * time.
     */
    private boolean isEmptyViewShow = false;
    /**
     * Set once a page comes back short. It keeps reFresh from showing the footer again until the
     * next refresh clears it.
     */
    private boolean load_more_complete = false;
    /**
     * List mode taken from the "type" argument, with 201 as the default. Only 201 changes how a
     * refresh picks its ids.
     */
    private int TYPE;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater
                .inflate(R.layout.myitem_view3, container, false);
        initViewOnBaseTitle(mView);

        // Any exception here, for example when there are no arguments, is printed and swallowed.
        // In that case TYPE, user_id and guest_id keep their field defaults of 0.
        try {
            TYPE = getArguments().getInt("type", 201);
            user_id = getArguments().getInt("user_id", 0);
            guest_id = getArguments().getInt("guest_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
        // The footer stays hidden until data arrives. The delayed refresh starts the first load
        // through the normal refresh listener.
        my_score_listview.hideFooterView();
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
        my_score_listview = (PullToRefreshListView) mView
                .findViewById(R.id.myitem_list);
        mMeAttentionBeanList = new ArrayList<MeAttentionBean>();
        mMeAttentionAdapter = new MeAttentionAdapter(getActivity(),
                mMeAttentionBeanList);
        my_score_listview.setAdapter(mMeAttentionAdapter);

        setTitleText("关注");
        setBackListener(this);
        empty_view_layout = View.inflate(getActivity(),
                R.layout.empty_view_layout, null);
        empty_view_btn = (Button) empty_view_layout
                .findViewById(R.id.empty_view_btn);
        empty_view_title = (TextView) empty_view_layout
                .findViewById(R.id.empty_view_title);
        empty_view_message = (TextView) empty_view_layout
                .findViewById(R.id.empty_view_message);
        empty_view_title.setText("亲~ 你还没有关注的人哦");
        empty_view_message.setText("想定制你的专属电台吗？");
        empty_view_btn.setText("去看看推荐电台");

        empty_view_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PersonalRadioFrg personalRadioFrg = new PersonalRadioFrg();
                // The empty-state button opens the personal radio fragment on top of this one.
                addFragment(personalRadioFrg);
            }
        });
        // The header is attached from the start, so the empty prompt is visible before the first
        // reply. The flag is set to match.
        my_score_listview.addHeaderView(empty_view_layout);
        isEmptyViewShow = true;
        my_score_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        my_score_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                isFresh = true;
                load_more_complete = false;
                // Load-more is disabled while page is reset to 1, so an overlapping load-more
                // cannot ask for a stale page.
                my_score_listview.setCanLoadMore(false);
                switch (TYPE) {
                    case 201:// 我的关注
                        // In mode 201 both ids are replaced with the logged-in user's id on every
                        // refresh. Other types keep the values read from the arguments.
                        user_id = MainActivity.user_id;
                        guest_id = MainActivity.user_id;
                        break;

                }
                getData(user_id, guest_id, page, limit);
            }
        });
        my_score_listview.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page already holds the next page to fetch, because each success incremented it.
                isFresh = false;
                getData(user_id, guest_id, page, limit);
            }
        });

    }

    /**
     * The header is only adjusted after a refresh. An empty result makes it visible and reattaches
     * it if needed; a non-empty result detaches it. The adapter then gets the current list, and
     * the footer reappears unless the last page was reached.
     */
    private void reFresh() {
        if (isFresh) {
            if (mMeAttentionBeanList.size() == 0) {
                empty_view_layout.setVisibility(View.VISIBLE);
                if (!isEmptyViewShow) {
                    my_score_listview.addHeaderView(empty_view_layout);
                    isEmptyViewShow = true;
                }
            } else {
                my_score_listview.removeHeaderView(empty_view_layout);
                isEmptyViewShow = false;
            }
        }

        mMeAttentionAdapter.setData(mMeAttentionBeanList);
        mMeAttentionAdapter.notifyDataSetChanged();

        if (!load_more_complete) {
            my_score_listview.showFooterView();
        }
    }

    private void getData(int id, int guest_id, int page, int limit) {
        // Each request uses a new net object with this fragment as its listener.
        MeAttentionNet mMeAttentionNet = new MeAttentionNet();
        mMeAttentionNet.setListener(this);
        mMeAttentionNet.getDetailData(id, guest_id, page, limit);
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
    public void requestDetailDataSuccess(ArrayList<MeAttentionBean> list) {
        // Example: a refresh returns page 1, page becomes 2, and the next load-more asks for page
        // 2.
        page++;
        my_score_listview.setCanLoadMore(true);
        // With limit 10, a reply of 7 users marks the end of the data.
        if (list.size() < limit || list.size() == 0) {
            load_more_complete = true;
        }
        if (isFresh) {
            mMeAttentionBeanList.clear();
            // On refresh the field is pointed at the received list; reFresh then passes it to the
            // adapter.
            mMeAttentionBeanList = list;
            my_score_listview.onRefreshComplete();

        } else {
            mMeAttentionBeanList.addAll(list);
            my_score_listview.onLoadMoreComplete();

        }
        reFresh();
        // Runs after reFresh so the footer that reFresh may show is hidden again. Load-more also
        // stays off once the last page is reached.
        if (load_more_complete) {
            my_score_listview.setCanLoadMore(false);
            my_score_listview.onLoadMoreComplete();
            my_score_listview.hideFooterView();
        }
        if (list.size() < limit && isFresh) {
            my_score_listview.hideFooterView();
        }
    }

    @Override
    public void requestDetailDataFailure(int statusCode) {
        commonUtils.showToast(getActivity(), "请检查网络连接");
        // The same cleanup runs whichever kind of request failed. page is unchanged, so a retry
        // asks for the same page.
        my_score_listview.onRefreshComplete();
        my_score_listview.hideFooterView();

    }

}
