/*
 * Shows a paged list of DynamicGetUserDynamicBean entries for MainActivity.user_id, fetched ten at
 * a time through DynamicGetUserDynamicNet, with this fragment as the listener. A pull or
 * getGroupById starts a refresh that resets paging and replaces the list. Reaching the end asks
 * for the next page and appends it. The two list listeners and the success and failure callbacks
 * share page, success_page, isFresh and load_more_complete, so a failed page rolls page back. A
 * placeholder header with a button to MainActivity's finding screen stays attached while the list
 * is empty, and a successful refresh can play a tip sound from a SoundPool made in onResume and
 * released in onPause.
 */
package com.nortator.fm.fragment.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.dynamic.DynamicAllAttentionAdapter;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.model.dynamic.DynamicGetUserDynamicBean;
import com.nortator.fm.net.dynamic.DynamicGetUserDynamicNet;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.view.NewThingToast;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

public class DynamicAllAttentionFrgment extends Fragment implements DynamicGetUserDynamicNet.OnDynamicGetUserDynamicListener,
        DownloadHandler.DownloadSoundsListener {

    private View mView;
    private Context mContext;

    private PullToRefreshListView my_score_listview;

    private DynamicAllAttentionAdapter mDynamicAllAttentionAdapter;
    private ArrayList<DynamicGetUserDynamicBean> mDynamicGetUserDynamicBeanList;

    /**
     * A value of -1 requests without a group id; any other value, including the default 0, is sent
     * as the group.
     */
    public int group_id = 0;
    /**
     * Page size; a response shorter than this marks the last page.
     */
    private int LIMIT = 10;
    /**
     * True while the pending request is a refresh and false for a load-more; both callbacks branch
     * on it.
     */
    private boolean isFresh = true;
    private int page = 1;
    /**
     * Last page that loaded successfully; a failed request sets page back to it.
     */
    private int success_page = 1;
    private SharedPreferencesUtil mSharedPreferencesUtil;
    LayoutInflater inflate;
    private RelativeLayout color1;
    private SoundPool soundPool;
    private boolean playSound = false;
    /**
     * Set once a page comes back short, and cleared only by the next pull to refresh.
     */
    private boolean load_more_complete = false;

    /**
     * Tracks whether empty_view_layout is attached as a header, so reFresh does not add it twice.
     */
    private boolean isEmptyViewShow = false;
    private View empty_view_layout;
    private Button empty_view_btn;

    private void registerListener() {
        DownloadHandler downloadHandler = DownloadHandler.getInstance(getActivity());
        if (downloadHandler != null) {
            downloadHandler.addDownloadListeners(this);
        }
    }

    private void unRegisterListener() {
        DownloadHandler downloadHandler = DownloadHandler.getInstance(getActivity());
        if (downloadHandler != null) {
            downloadHandler.removeDownloadListeners(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dynamic_all_attention, container, false);
        mContext = getActivity();
        inflate = LayoutInflater.from(mContext);
        // Counters are reset so that a recreated view starts again at page one.
        page = 1;
        success_page = 1;
        mSharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
        // initView runs first so the list, adapter and listeners exist before refresh is called.
        initView();
        registerListener();
        my_score_listview.hideFooterView();
        my_score_listview.refresh();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        // The pool is released on every pause and rebuilt in onResume, so playDynamicSound depends
        // on onResume having run since.
        soundPool.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        playSound = mSharedPreferencesUtil.getBoolean("is_tip_sound", true);
        // Up to ten streams; the tip sound is loaded only when the is_tip_sound preference, true
        // by default, is on.
        soundPool = new SoundPool(10, 1, 5);
        if (playSound) {
            soundPool.load(getActivity(), R.raw.feedtip, 1);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        unRegisterListener();
        super.onDestroyView();
    }

    private void playDynamicSound() {
        // Plays sound ID 1 once at full volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(1, 1, 1, 0, 0, 1);
    }

    public void setBackground(int color) {
        try {
            // The view is looked up on each call; any exception, such as mView still being null,
            // is printed and ignored.
            color1 = (RelativeLayout) mView.findViewById(R.id.color);
            if (color1 != null) {
                color1.setBackgroundResource(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
	private void initView() {
        my_score_listview = (PullToRefreshListView) mView.findViewById(R.id.pullToRefreshExpandableListView);
        mDynamicGetUserDynamicBeanList = new ArrayList<DynamicGetUserDynamicBean>();

        mDynamicAllAttentionAdapter = new DynamicAllAttentionAdapter(getActivity(), mDynamicGetUserDynamicBeanList);
        my_score_listview.setCacheColorHint(0);
        // 无数据时作为列表头部显示的空白页面
        empty_view_layout = View.inflate(mContext, R.layout.empty_view_layout, null);
        empty_view_btn = (Button) empty_view_layout.findViewById(R.id.empty_view_btn);
        empty_view_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainActivity) getActivity()).change2FindingFragment();
            }
        });
        // The list starts with the placeholder attached, which is why isEmptyViewShow starts true
        // here.
        my_score_listview.addHeaderView(empty_view_layout);
        isEmptyViewShow = true;
        my_score_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        my_score_listview.setAdapter(mDynamicAllAttentionAdapter);

        my_score_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Load-more is switched off until the refresh answers; requestDetailDataSuccess
                // switches it back on.
                my_score_listview.setCanLoadMore(false);
                isFresh = true;
                page = 1;
                success_page = 1;
                load_more_complete = false;
                getData(MainActivity.user_id, group_id, page, LIMIT);

            }
        });
        my_score_listview.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page moves ahead before the request, and requestDetailDataFailure rolls it back;
                // if page 3 fails with success_page 2, the next load-more asks for page 3 again.
                page++;
                isFresh = false;
                getData(MainActivity.user_id, group_id, page, LIMIT);
            }
        });
    }

    /**
     * 更换分组
     * 
     * @param group_id
     */
    public void getGroupById(int group_id) {

        // The new group only takes effect through a refresh, which starts over at page one; before
        // onCreateView the list is null and only the id is stored.
        this.group_id = group_id;

        if (my_score_listview != null)
            my_score_listview.refresh();

    }

    /**
     * Attaches or detaches the placeholder only after a refresh, then hands the current list to
     * the adapter.
     */
    private void reFresh() {
        // 刷新时若无数据就添加空白页面
        if (isFresh) {
            if (mDynamicGetUserDynamicBeanList.size() == 0) {
                empty_view_layout.setVisibility(View.VISIBLE);
                if (!isEmptyViewShow) {
                    my_score_listview.addHeaderView(empty_view_layout);
                    isEmptyViewShow = true;
                }
            } else {
                // 有数据时去掉空白页面
                my_score_listview.removeHeaderView(empty_view_layout);
                isEmptyViewShow = false;
            }
        }

        // setData is needed because a refresh replaces mDynamicGetUserDynamicBeanList with the
        // returned list object, which the adapter does not hold yet.
        mDynamicAllAttentionAdapter.setData(mDynamicGetUserDynamicBeanList);
        mDynamicAllAttentionAdapter.notifyDataSetChanged();

        if (mDynamicGetUserDynamicBeanList.size() == 0) {
            my_score_listview.hideFooterView();
        }
    }

    private void getData(int user_id, int group_id, int page, int limit) {

        DynamicGetUserDynamicNet mDynamicGetUserDynamicNet = new DynamicGetUserDynamicNet();
        mDynamicGetUserDynamicNet.setListener(this);

        if (-1 == group_id) {
            mDynamicGetUserDynamicNet.getDetailData(user_id, page, limit);// 全部
        } else {
            mDynamicGetUserDynamicNet.getDetailData(user_id, group_id, page, limit);// 分组
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onTaskComplete() {

    }

    @Override
    public void onTaskDelete() {
        // Only redraws the rows; the data list itself is not changed here.
        mDynamicAllAttentionAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateDownloadInfo(int result) {
    }

    @Override
    public void requestDetailDataSuccess(ArrayList<DynamicGetUserDynamicBean> DynamicGetUserDynamicBeanList, int count) {
        /**
         * 返回条目不足LIMIT时说明已全部加载完毕，不能再loadmore下一页
         */
        if (DynamicGetUserDynamicBeanList.size() < LIMIT) {
            // With LIMIT 10, a page of 7 entries sets this, so further down the footer is hidden
            // and load-more is switched off.
            load_more_complete = true;
        }
        // Re-enables the load-more that onRefresh switched off; the load_more_complete check below
        // turns it off again for a last page.
        my_score_listview.setCanLoadMore(true);
        // 清空动态提示数
        MainActivity.pushTrendsSoundCount = 0;
        // 更新提示
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setShowTips();
        }
        if (isFresh) {
            // A refresh replaces the whole list with the returned one, while a load-more appends
            // and records its page in success_page.
            success_page = 1;
            if (playSound) {
                playDynamicSound();
            }

            // count comes from the server response and can differ from the number of entries on
            // the page.
            if (count == 0) {
                new NewThingToast(mContext, "没有新声音", "", Gravity.CENTER).show();
            } else {
                new NewThingToast(mContext, "有" + count + "条新声音", "", Gravity.CENTER).show();
            }
            mDynamicGetUserDynamicBeanList = DynamicGetUserDynamicBeanList;
            my_score_listview.onRefreshComplete();
        } else {
            success_page = page;
            mDynamicGetUserDynamicBeanList.addAll(DynamicGetUserDynamicBeanList);
            my_score_listview.onLoadMoreComplete();
        }
        reFresh();
        // 当刷新后有数据再移除空白页
        if (mDynamicGetUserDynamicBeanList.size() != 0) {
            my_score_listview.removeHeaderView(empty_view_layout);
        }
        if (load_more_complete) {
            my_score_listview.hideFooterView();
            my_score_listview.setCanLoadMore(false);
            my_score_listview.onLoadMoreComplete();
        }
        // 刷新接收到的条目不足LIMIT时隐藏底部
        if (DynamicGetUserDynamicBeanList.size() < LIMIT && isFresh) {
            my_score_listview.hideFooterView();
        }
    }

    @Override
    public void requestDetailDataFailure(int statusCode) {
        // Undoes the increment made in onLoadMore; after a failed refresh page and success_page
        // are both already 1.
        page = success_page;
        if (isFresh) {
            my_score_listview.onRefreshComplete();
        } else {
            my_score_listview.onLoadMoreComplete();
        }
        // The footer is hidden only when nothing has loaded yet; entries already shown are kept.
        if (mDynamicGetUserDynamicBeanList.size() == 0) {
            my_score_listview.hideFooterView();
        }
    }
}
