/*
 * Shows an anchors page built from three separately loaded sections: a recommended grid, a weekly
 * list and a paged list of newer anchors. The grid and the weekly list sit in a header view added
 * to the newer-anchor ListView, so all three scroll together. Setup and the first three requests
 * run once, the first time the page becomes visible. Each network object reports back through the
 * listener interfaces this class implements, and those callbacks fill the adapters, switch
 * visibility and set a completion flag per section. The flags decide what the retry clicks and
 * netConnect request again, and scrolling to the end of the list requests more pages.
 */
package com.nortator.fm.fragment.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.home.AnchorNewerAdapter;
import com.nortator.fm.adapter.home.AnchorNewerWeekAdapter;
import com.nortator.fm.adapter.home.AnchorRecommendAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.home.AnchorBean;
import com.nortator.fm.model.home.HomeAnchorBean;
import com.nortator.fm.model.setting.FriendInfo;
import com.nortator.fm.net.home.AncherNewerWeekNet;
import com.nortator.fm.net.home.AnchorNet;
import com.nortator.fm.net.setting.FindRecommendFriendNet;
import com.nortator.fm.utils.FragmentUtils;

import java.util.ArrayList;

/**
 * @title 主播界面
 */
public class AnchorFragment extends BaseFragment implements View.OnClickListener,
        AnchorNet.OnAnchorListener, FindRecommendFriendNet.OnFindRecommendFriendListener,
        AbsListView.OnScrollListener, AncherNewerWeekNet.OnAncherNewerWeekListener {
    private AnchorNet mAnchorNet;// 获取主播推荐网络接口
    private FindRecommendFriendNet mFindRecommendFriendNet;// 获取新晋主播的网络接口
    private AncherNewerWeekNet mAncherNewerWeekNet;

    private GridView gv;// 推荐主播的gridview
    private ListView lv; // 新星主播的listview
    private ListView lv_newer_week; // 每周新星主播的listview

    private AnchorNewerAdapter mAnchorNewerAdapter;// listview适配器
    private AnchorNewerWeekAdapter mAnchorNewerWeekAdapter;// 每周新星主播的listview适配器
    private AnchorRecommendAdapter mAnchorRecommendAdapter;// 主播适配器

    private RelativeLayout anchor_recommend;
    private RelativeLayout anchor_new;
    private RelativeLayout anchor_new_week;

    private TextView tv_title_item_recommend;
    private TextView tv_title_item_newer;
    private TextView tv_title_item_newer_week;
    private LinearLayout ll_lv_newer_week;

    private View view;
    private View mLoadingFooterView; // 加载更多view

    private RelativeLayout no_net_layout;// 没有网络布局
    private ImageView go_set_imageview;// 去设置界面图标
    private Button reload_button;// 重新加载按钮
    private ProgressDialog mProgressDialog;// 加载动画

    private String tv_recommend;
    private String tv_newer;

    private ArrayList<HomeAnchorBean> mRecommendHomeAnchorBeanList = new ArrayList<HomeAnchorBean>();// 推荐主播的列表
    private ArrayList<FriendInfo> mFriendInfoList = new ArrayList<FriendInfo>(); // 新星主播列表
    private ArrayList<FriendInfo> mFriendInfoWeekList = new ArrayList<FriendInfo>(); // 每周新星主播列表

    private boolean isFirstRun = true; // 是否首次显示
    private boolean load_more_complete = false; // 加载更多是否完成
    private boolean isLoadMore = false;// 是否加载更多
    private boolean isLoading = false; // 是否正在加载数据
    /**
     * Page number for the newer-anchor list. onScroll increments it before each load-more request,
     * and the retry and reconnect paths send its current value.
     */
    private int PAGE = 1; // 起始页数
    /**
     * Page size sent with each request. A newer-anchor page with fewer items than this is treated
     * as the last one.
     */
    private int LIMIT = 10; // 每页初始加载总数
    /**
     * Set only by requestAnchorSuccess. While it is false, netConnect requests the recommended
     * section again.
     */
    private boolean isReommendAnchorComplete = false; // 推荐主播的内容是否加载完毕
    /**
     * Set on each newer-anchor success. While it is false, both onClick and netConnect request
     * this section again.
     */
    private boolean isNewerAnchorComplete = false; // 新的主播的内容是否加载完毕
    /**
     * Set by the weekly success callback, and only netConnect checks it.
     */
    private boolean isNewerWeekAnchorComplete = false; // 每周新星主播的内容是否加载完毕

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_anchor, container, false);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs once, on the first visible hint. It needs view to have been inflated by
        // onCreateView already, and initNet must come before the three requests so the network
        // objects exist.
        if (isVisibleToUser && isFirstRun) {
            initView(view);
            initNet();
            getRecommendAnchor(MainActivity.user_id, PAGE, LIMIT);
            getNewerAnchor(MainActivity.user_id, PAGE, LIMIT);
            getWeekNewerAnchor(MainActivity.user_id);
            addListener();
            isFirstRun = false;

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * @title 初始化view
     * @param view
     */
    private void initView(View view) {
        no_net_layout = (RelativeLayout) view.findViewById(R.id.no_net_layout);
        go_set_imageview = (ImageView) view.findViewById(R.id.go_set_imageview);
        reload_button = (Button) view.findViewById(R.id.reload_button);
        no_net_layout.setVisibility(View.GONE);
        go_set_imageview.setVisibility(View.GONE);

        // The header holds the recommended grid, the weekly list and the three section titles. It
        // is added to lv below, so these scroll with the newer-anchor rows.
        View headView = LayoutInflater.from(mContext).inflate(
                R.layout.home_anchor_recomm_album, null);

        gv = (GridView) headView.findViewById(R.id.gv);
        lv_newer_week = (ListView) headView.findViewById(R.id.lv_newer_week);
        ll_lv_newer_week = (LinearLayout) headView
                .findViewById(R.id.ll_lv_newer_week);
        lv = (ListView) view.findViewById(R.id.lv);
        // Both lists stay hidden until their first successful response makes them visible.
        lv.setVisibility(View.GONE);
        ll_lv_newer_week.setVisibility(View.GONE);

        mAnchorRecommendAdapter = new AnchorRecommendAdapter(getActivity());
        mAnchorNewerAdapter = new AnchorNewerAdapter(getActivity());
        mAnchorNewerWeekAdapter = new AnchorNewerWeekAdapter(getActivity());

        anchor_recommend = (RelativeLayout) headView
                .findViewById(R.id.anchor_recommend);
        anchor_new = (RelativeLayout) headView.findViewById(R.id.anchor_new);
        anchor_new_week = (RelativeLayout) headView
                .findViewById(R.id.anchor_new_week);

        tv_title_item_recommend = (TextView) anchor_recommend
                .findViewById(R.id.tv_title_item);
        tv_title_item_newer = (TextView) anchor_new
                .findViewById(R.id.tv_title_item);
        tv_title_item_newer_week = (TextView) anchor_new_week
                .findViewById(R.id.tv_title_item);

        mLoadingFooterView = View.inflate(getActivity(),
                R.layout.common_progress_view, null);

        // 给lv添加footerview和headerview
        lv.addHeaderView(headView);
        lv.addFooterView(mLoadingFooterView);
        lv.setOnScrollListener(this); // 设置scroll滚动事件

        gv.setAdapter(mAnchorRecommendAdapter);
        // With the header at position 0 of lv, adapter rows start at position 1, and the item
        // click listener makes up for that offset.
        lv.setAdapter(mAnchorNewerAdapter);
        lv_newer_week.setAdapter(mAnchorNewerWeekAdapter);
        // One loading dialog serves the whole page. The retry clicks show it, and the recommended
        // and newer-anchor callbacks dismiss it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在为您努力加载中");

        tv_title_item_recommend.setText("主播推荐");
        tv_title_item_newer.setText("新晋主播");
        tv_title_item_newer_week.setText("本周热门主播");

    }

    /**
     * 初始化网络对象
     */
    private void initNet() {
        mAnchorNet = new AnchorNet();
        mAnchorNet.setListener(this);

        mFindRecommendFriendNet = new FindRecommendFriendNet();
        mFindRecommendFriendNet.setListener(this);

        mAncherNewerWeekNet = new AncherNewerWeekNet();
        mAncherNewerWeekNet.setListener(this);

    }

    /**
     * @title 网络请求推荐主播
     * @param user_id
     * @param page
     * @param limit
     */
    private void getRecommendAnchor(int user_id, int page, int limit) {
        mAnchorNet.loadData(user_id, page, limit);
    }

    /**
     * @title 网络请求新晋主播
     * @param user_id
     * @param page
     * @param limit
     */
    private void getNewerAnchor(int user_id, int page, int limit) {
        mFindRecommendFriendNet.getDetailData(user_id, page, limit);
    }

    /**
     * @title 获取每周新星
     * @param user_id
     */
    private void getWeekNewerAnchor(int user_id) {
        mAncherNewerWeekNet.getDetailData(user_id);
    }

    /**
     * @title 设置数据到适配器
     */
    private void bindData() {
        mAnchorRecommendAdapter.setData(mRecommendHomeAnchorBeanList);
    }

    /**
     * @title 主播推荐跳转
     * @param master_id
     */
    private void gotoAnchorFragment(int master_id) {
        DLRadioDetailFragment mDLRadioDetailFragment = new DLRadioDetailFragment();
        Bundle b = new Bundle();
        b.putInt("master_id", master_id);
        // Any user id that is not positive is passed on as 0.
        if (MainActivity.user_id > 0) {
            b.putInt("login_user_id", MainActivity.user_id);
        } else {
            b.putInt("login_user_id", 0);
        }
        mDLRadioDetailFragment.setArguments(b);
        // The same bundle is set as the fragment's arguments and also handed to
        // FragmentUtils.addFragment.
        FragmentUtils.addFragment(mContext, mDLRadioDetailFragment,
                R.id.fragment_full, R.anim.push_right_in, R.anim.push_right_out,
                "comment", b);
    }

    /**
     * @title 添加相应监听
     */
    private void addListener() {
        no_net_layout.setOnClickListener(this);
        reload_button.setOnClickListener(this);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    final int position, long id) {
                // Grid positions map straight to the recommended list. The field is read at click
                // time, so it follows the list swapped in by requestAnchorSuccess.
                gotoAnchorFragment(mRecommendHomeAnchorBeanList.get(position)
                        .getUser_id());

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    final int position, long id) {
                // Position 0 is the header and position size+1 is the loading footer, so only
                // positions 1..size map to entries. For example, position 1 opens
                // mFriendInfoList.get(0).
                if (position > 0 && position <= mFriendInfoList.size()) {
                    gotoAnchorFragment(mFriendInfoList.get(position - 1)
                            .getUid());
                }
            }
        });

        lv_newer_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position >= 0) {
                    // This list has no header, so the position indexes mFriendInfoWeekList
                    // directly.
                    gotoAnchorFragment(mFriendInfoWeekList.get(position)
                            .getUid());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both retry targets reload the recommended section, and the newer section only while it has
        // not loaded. The weekly section is retried only by netConnect.
        switch (v.getId()) {
            case R.id.no_net_layout:
                // The dialog is dismissed by the recommended or newer-anchor callbacks, on success
                // or failure.
                mProgressDialog.show();
                getRecommendAnchor(MainActivity.user_id, PAGE, LIMIT);
                if (!isNewerAnchorComplete) {
                    getNewerAnchor(MainActivity.user_id, PAGE, LIMIT);
                }
                break;
            case R.id.reload_button:
                mProgressDialog.show();
                getRecommendAnchor(MainActivity.user_id, PAGE, LIMIT);
                if (!isNewerAnchorComplete) {
                    getNewerAnchor(MainActivity.user_id, PAGE, LIMIT);
                }
                break;
        }
    }

    @Override
    public void requestAnchorSuccess(int statusCode,
            ArrayList<AnchorBean> mSubjects) {

        // Index 0 is the recommended category and index 1 gives the newer category name, so the
        // response needs at least two entries or get(1) throws.
        tv_recommend = mSubjects.get(0).getCategory_name();
        tv_newer = mSubjects.get(1).getCategory_name();

        // The field is replaced rather than filled, and bindData hands the new list to the grid
        // adapter.
        mRecommendHomeAnchorBeanList = mSubjects.get(0)
                .getmHomeAnchorBeanList();
        bindData();
        anchor_recommend.setVisibility(View.VISIBLE);
        anchor_new.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);
        // Hides the no-network layout in case an earlier failure showed it.
        no_net_layout.setVisibility(View.GONE);
        go_set_imageview.setVisibility(View.GONE);
        isReommendAnchorComplete = true;
        mProgressDialog.dismiss();
    }

    @Override
    public void requestAnchorFail() {
        // Hides the headings and the grid and shows the no-network layout, whose click and reload
        // button request the data again.
        anchor_recommend.setVisibility(View.GONE);
        anchor_new.setVisibility(View.GONE);
        gv.setVisibility(View.GONE);
        no_net_layout.setVisibility(View.VISIBLE);
        go_set_imageview.setVisibility(View.VISIBLE);
        mProgressDialog.dismiss();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // 加载更多新晋主播
        if (!mFriendInfoList.isEmpty()) {
            // Example: with firstVisibleItem 5, visibleItemCount 7 and totalItemCount 12, current
            // is 12. The last row, the footer, is on screen, so the next page is requested.
            int current = firstVisibleItem + visibleItemCount;
            // 如果最后显示的item的index=总数-1，说明已经滚动到了列表最后，需要加载更多了
            if (current >= totalItemCount && !isLoading) {
                // isLoading blocks more requests from repeated scroll events until a response
                // arrives. PAGE is advanced before the call so that the following page is fetched.
                isLoading = true;
                isLoadMore = true;
                PAGE++;
                getNewerAnchor(MainActivity.user_id, PAGE, LIMIT);
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void requestFindRecommendFriendSuccess(ArrayList<FriendInfo> list) {
        // 判断加载更多是否完成
        isLoading = true;
        // A short page ends paging. With LIMIT 10, a page of 7 sets load_more_complete, while a
        // page of exactly 10 leaves more to load.
        if (list.size() < LIMIT) {
            load_more_complete = true;
        } else {
            load_more_complete = false;
        }

        // 如果不为空，进行加载更多或者刷新数据
        if (list.size() != 0) {
            // 是否加载更多
            if (isLoadMore) {
                // Load-more results are appended. isLoadMore stays set once onScroll has set it.
                mFriendInfoList.addAll(list);
            } else {
                // Otherwise the old list is emptied and the field is switched to the incoming list
                // object. An empty response leaves the current list unchanged.
                mFriendInfoList.clear();
                mFriendInfoList = list;
            }
        }

        if (load_more_complete) {
            // After the last page, the footer is removed and isLoading stays true, so onScroll
            // never requests again. Otherwise, clearing isLoading lets load-more run again.
            lv.removeFooterView(mLoadingFooterView);
            isLoading = true;
        } else {
            isLoading = false;
        }

        mProgressDialog.dismiss();

        lv.setVisibility(View.VISIBLE);
        // Marks the section loaded, so retry and reconnect stop requesting it again.
        isNewerAnchorComplete = true;
        mAnchorNewerAdapter.setData(mFriendInfoList);
        mAnchorNewerAdapter.notifyDataSetChanged();

    }

    @Override
    public void requestFindRecommendFriendFailure() {
        // On failure, the footer is removed and isLoading is left true, so scrolling no longer
        // triggers load-more. Only the retry and reconnect paths, which check
        // isNewerAnchorComplete, can request again.
        lv.removeFooterView(mLoadingFooterView);
        isLoading = true;
        mProgressDialog.dismiss();
    }

    @Override
    public void netDisconnect() {
        super.netDisconnect();
    }

    @Override
    public void netConnect() {
        // The network objects are created on first visibility, so a reconnect before then requests
        // nothing. After that, only sections whose completion flag is still false are requested
        // again, using the current PAGE.
        if (mAnchorNet != null) {
            if (!isReommendAnchorComplete) {
                getRecommendAnchor(MainActivity.user_id, PAGE, LIMIT);
            }
        }

        if (mFindRecommendFriendNet != null) {
            if (!isNewerAnchorComplete) {
                getNewerAnchor(MainActivity.user_id, PAGE, LIMIT);
            }
        }

        if (mAncherNewerWeekNet != null) {
            if (!isNewerWeekAnchorComplete) {
                getWeekNewerAnchor(MainActivity.user_id);
            }
        }
        super.netConnect();
    }

    @Override
    public void requestAncherNewerWeekSuccess(ArrayList<FriendInfo> mFriendInfos) {
        // The weekly click listener reads this field, so it follows the list shown here. The first
        // success reveals the container hidden in initView.
        mFriendInfoWeekList = mFriendInfos;
        isNewerWeekAnchorComplete = true;
        ll_lv_newer_week.setVisibility(View.VISIBLE);
        mAnchorNewerWeekAdapter.setData(mFriendInfos);
        mAnchorNewerWeekAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestAncherNewerWeekFailure() {

    }
}
