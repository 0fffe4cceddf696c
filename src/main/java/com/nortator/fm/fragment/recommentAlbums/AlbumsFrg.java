/*
 * Shows a paged, pull-to-refresh list of albums for the category, title and flags passed in the
 * arguments, sorted by whichever of three radio buttons is checked. The button is mirrored in two
 * radio groups: one in a list header row and one floating above the list. A refresh always
 * requests page 1. Scrolling near the end requests mPageId, and the success callback appends each
 * page to mNowDataList, which backs the adapter. When finish_filter is 1, a title-bar popup also
 * filters by completion status, and a broadcast receiver can close that popup.
 */
package com.nortator.fm.fragment.recommentAlbums;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.nortator.fm.R;
import com.nortator.fm.adapter.HotAlbumsAdapter;
import com.nortator.fm.fragment.BaseActivityLikeFragment;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.model.AlbumModelNew;
import com.nortator.fm.net.finding.RecommentAlbumsListNet;
import com.nortator.fm.net.finding.RecommentAlbumsNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 推荐专辑列表
 */
public class AlbumsFrg extends BaseActivityLikeFragment implements View.OnClickListener, RecommentAlbumsListNet.OnRecommentAlbumsListNetListener {

    /**
     * Used when isRec is false; recAlbumsListNet is used when it is true, with the same paging
     * fields.
     */
    private RecommentAlbumsListNet albumsListNet;
    private RecommentAlbumsNet recAlbumsListNet;

    /**
     * Request values for the sort condition, chosen by getSortCondition from the checked radio
     * button.
     */
    private static final String TYPE_RECENT = "1";
    private static final String TYPE_CLASSIC = "2";
    private static final String TYPE_HOT = "3";
    private View mHeader;
    private ImageView mEmptyView;
    private RadioGroup mHeaderRadioGroup, mHeaderRadioGroupFloat;
    private HotAlbumsAdapter mAdapter;
    private DismissReceiver mDismissReceiver;
    /**
     * Holds only the page just received, between the success callback and loadDataFreshData, which
     * appends it and empties it again.
     */
    private ArrayList<AlbumModelNew> mAlbums = new ArrayList<AlbumModelNew>();
    /**
     * The adapter's backing list (setList in initData). Row positions in the list map to indexes
     * here.
     */
    private ArrayList<AlbumModelNew> mNowDataList = new ArrayList<AlbumModelNew>();
    private String mCategory;
    private int finish_filter;
    private String mCondition;
    /**
     * The next page to request. It is reset to 1 on refresh, sort change or filter change, and
     * advanced only after a full page arrives.
     */
    private int mPageId = 1;
    private radioArray mNowListFlag = radioArray.one_btn;
    /**
     * Turned false once a short, null or no-data response shows the last page was reached; the
     * idle-scroll loader then stops requesting.
     */
    private boolean mIsHasData = true;
    private int mBookStatus = 0; // 0:连载且完结，1：连载，2完结
    private ImageView mFilter;
    private String mTitle;
    private PopupWindow mFilterWindow;
    private boolean isSerialized;// 完本与否
    private boolean isAll = false;
    /**
     * 是否为推荐
     */
    private boolean isRec;

    enum radioArray {
        one_btn, two_btn, thr_btn
    }

    private static final int TYPE_ALL = 0, TYPE_NOFINISH = 1, TYPE_FINISH = 2;

    /**
     * Maps the checked button to a request value: one_btn gives TYPE_HOT, two_btn gives
     * TYPE_RECENT, thr_btn gives TYPE_CLASSIC.
     */
    private String getSortCondition(radioArray sortType) {
        String filter = "";
        switch (sortType) {
            case one_btn:
                filter = TYPE_HOT;
                break;
            case two_btn:
                filter = TYPE_RECENT;
                break;
            case thr_btn:
                filter = TYPE_CLASSIC;
                break;

            default:
                filter = TYPE_HOT;
                break;
        }
        return filter;
    }

    /**
     * Lets another screen close the filter popup through the "com.nortator.fm.close_popupwindow"
     * broadcast.
     */
    private class DismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The popup is created lazily, so the broadcast may arrive before it exists.
            if (mFilterWindow != null) {
                mFilterWindow.dismiss();
            }
        }
    }

    // 注册关闭pop的action
    private void registerDismissPopuRegister() {
        mDismissReceiver = new DismissReceiver();
        IntentFilter intentFilter = new IntentFilter("com.nortator.fm.close_popupwindow");
        // Registered only when isSerialized, and onDestroyView unregisters under the same
        // condition. Unregistering a receiver that was never registered throws, so the two checks
        // must stay in step.
        getActivity().registerReceiver(mDismissReceiver, intentFilter);
    }

    // 反注册关闭pop的action
    private void unregisterDismissPopuRegister() {
        getActivity().unregisterReceiver(mDismissReceiver);
    }

    private void expandFilter() {
        // Built once and reused, so its radio listener and the selected status survive repeated
        // openings.
        if (mFilterWindow == null) {
            mFilterWindow = new PopupWindow(mActivity);
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.album_filter_radio_group,
                    null);
            mFilterWindow.setContentView(layout);
            mFilterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mFilterWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, together with setOutsideTouchable, lets a touch outside the
            // popup dismiss it.
            mFilterWindow.setBackgroundDrawable(new BitmapDrawable());
            mFilterWindow.setOutsideTouchable(true);
            mFilterWindow.setOnDismissListener(null);
            mFilterWindow.setFocusable(true);
            RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.filter_radiogroup);
            radioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // radio_02 maps to status 2 and radio_03 to status 1, following the
                            // mBookStatus legend; any other id keeps the previous status.
                            if (checkedId == R.id.radio_01) {
                                mBookStatus = 0;
                            }
                            if (checkedId == R.id.radio_02) {
                                mBookStatus = 2;
                            }
                            if (checkedId == R.id.radio_03) {
                                mBookStatus = 1;

                            }
                            // A filter change starts again from page 1 with an empty list, then
                            // refresh reloads page 1 with the new mBookStatus.
                            mPageId = 1;
                            mNowDataList.clear();
                            mAdapter.notifyDataSetChanged();
                            mFilterWindow.dismiss();
                            showFooterView(BaseListFragment.FooterView.LOADING);
                            ((PullToRefreshListView) mListView).refresh();
                        }
                    });
        }

        // The popup is placed 77dp below the top of the window, centred horizontally.
        int y_offset = ToolUtil.dp2px(mActivity, 77);

        mFilterWindow.showAtLocation(mFilter, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y_offset);
    }

    // 加大热区
    private void expandHitRect(View view) {
        // Posted so that RootRunnable reads the view's hit rect after layout, when it has real
        // bounds.
        fragmentBaseContainerView.post(new RootRunnable(view));
    }

    private void initData() {
        albumsListNet = new RecommentAlbumsListNet();
        albumsListNet.setListener(this);
        recAlbumsListNet = new RecommentAlbumsNet();
        recAlbumsListNet.setListener(this);
        // Runs after initListener, so the refresh call below happens with the refresh and scroll
        // listeners already installed.
        mAdapter = new HotAlbumsAdapter(getActivity(), isSerialized, R.drawable.image_default);
        mAdapter.setList(mNowDataList);
        mListView.setAdapter(mAdapter);
        ((PullToRefreshListView) mListView).refresh();


    }

    private void initHeadData(RadioGroup radioGroup) {
        RadioButton button_one = (RadioButton) radioGroup.findViewById(R.id.radio_01);
        button_one.setText("最火");
        button_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        RadioButton button_two = (RadioButton) radioGroup.findViewById(R.id.radio_02);
        button_two.setText("最近更新");
        button_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        RadioButton button_thr = (RadioButton) radioGroup.findViewById(R.id.radio_03);
        button_thr.setText("经典");
        button_thr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    private void initUi() {
        // 初始化[固定头部View(Header)]
        mEmptyView = (ImageView) findViewById(R.id.empty_view);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setHeaderDividersEnabled(false);
        // Header and footer views are added here, before initData sets the adapter, the order
        // older ListView versions require.
        mHeader = LayoutInflater.from(mActivity).inflate(R.layout.finding_hot_album_header, null);
        // 初始化固定头部RadioGroup
        mListView.addHeaderView(mHeader);
        mHeaderRadioGroup = (RadioGroup) mHeader.findViewById(R.id.float_view);
        initHeadData(mHeaderRadioGroup);
        // Called before initListener attaches the change listeners, so checking the saved sort
        // here does not trigger a reload.
        initRadioButtonChecked(mHeaderRadioGroup);

        RelativeLayout mListViewContainer = (RelativeLayout) findViewById(R.id.listview_container);
        // 浮动顶层RadioGroup
        RelativeLayout mHeaderFloat = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.finding_hot_sound_header_select, null);
        mHeaderFloat.setPadding(0, ToolUtil.dp2px(getActivity(), 10), 0,
                ToolUtil.dp2px(getActivity(), 10));

        ((PullToRefreshListView) mListView).setFloatHeadView(mHeaderFloat);
        // The floating copy of the sort buttons sits in the container over the list;
        // PullToRefreshListView receives it through setFloatHeadView.
        mListViewContainer.addView(mHeaderFloat);
        // 初始化浮动顶层RadioGroup
        mHeaderRadioGroupFloat = (RadioGroup) mHeaderFloat.findViewById(R.id.float_view);
        initHeadData(mHeaderRadioGroupFloat);
        initRadioButtonChecked(mHeaderRadioGroupFloat);

        mListView.addFooterView(mFooterViewLoading);
        // Computes mCondition for the default sort (one_btn, so TYPE_HOT) before the first request
        // in initData. mAdapter is still null at this point.
        setNowFlag(mNowListFlag);
        showFooterView(BaseListFragment.FooterView.LOADING);
        showReloadLayout(false);
        String title = "推荐专辑";
        if (!TextUtils.isEmpty(mTitle)) {
            title = mTitle;
        }
        setTitleText(title);
        setBackListener(this);
        ImageView border = (ImageView) findViewById(R.id.border);
        mFilter = (ImageView) findViewById(R.id.action_img2);
        // The filter icon, its border, its larger hit area and the dismiss receiver exist only
        // when finish_filter was 1.
        if (isSerialized) {
            mFilter.setVisibility(View.VISIBLE);
            mFilter.setImageResource(R.drawable.title_bar_down);
            border.setVisibility(View.VISIBLE);
            expandHitRect(mFilter);
            registerDismissPopuRegister();
        } else {
            mFilter.setVisibility(View.GONE);
            border.setVisibility(View.GONE);
        }
    }

    protected void setNowFlag(radioArray flag) {
        // Resets paging and clears the rows, but does not request anything; the caller triggers
        // the refresh that loads page 1 under the new condition.
        mPageId = 1;
        mNowListFlag = flag;
        mNowDataList.clear();
        // Setting the adapter again rebinds the list to the now-empty data.
        mListView.setAdapter(mAdapter);
        mCondition = getSortCondition(mNowListFlag);
        showFooterView(BaseListFragment.FooterView.LOADING);
    }

    private void initRadioButtonChecked(RadioGroup radioG) {
        // Checks the button matching mNowListFlag, so both radio groups start out agreeing.
        switch (mNowListFlag) {
            case one_btn:
                ((RadioButton) radioG.findViewById(R.id.radio_01)).setChecked(true);
                break;
            case two_btn:
                ((RadioButton) radioG.findViewById(R.id.radio_02)).setChecked(true);
                break;
            case thr_btn:
                ((RadioButton) radioG.findViewById(R.id.radio_03)).setChecked(true);
                break;

            default:
                break;
        }
    }

    private void initListener() {
        if (isSerialized) {
            mFilter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    expandFilter();
                }
            });
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // mNowDataList.get(arg2 - 2) assumes the first two positions are header rows, so
            // position 2 maps to index 0 and position 5 to index 3. Taps on the loading footer are
            // ignored.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // data页脚布局LoadingView无意义,直接跳过
                if (arg1 != mFooterViewLoading && arg2 >= 2) {
                    // 跳转子专辑界面
                    Bundle bundle = new Bundle();
                    // 子专辑ID
                    bundle.putInt("collect_id", mNowDataList.get(arg2 - 2).getId());
                    DLAlbumDetailFragment dlAlbumDetailFragment = new DLAlbumDetailFragment();
                    dlAlbumDetailFragment.setArguments(bundle);
                    addFragment(dlAlbumDetailFragment);

                }
            }
        });

        // Tapping the footer, for example after a network error, retries by refreshing from page
        // 1.
        mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载事件
                if (mListView != null) {
                    ((PullToRefreshListView) mListView).refresh();
                    showFooterView(BaseListFragment.FooterView.LOADING);
                }
            }
        });
        // The same listener goes on both groups, so either one can change the sort.
        initRaidoGroupListener(mHeaderRadioGroup);
        initRaidoGroupListener(mHeaderRadioGroupFloat);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 正在滚动

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 已经停止
                        // Threshold row for loading more. With 25 rows it is 25 - 5 = 20, so
                        // loading starts once a row past 20 is visible. With 5 or fewer rows it is
                        // the last index, which getLastVisiblePosition cannot exceed, so this path
                        // never fires on short lists.
                        int position = 5;
                        if (view.getCount() <= 5) {
                            position = view.getCount() - 1;
                        } else {
                            position = view.getCount() - 5;
                        }
                        // mIsLoading is set before the request and cleared by either callback,
                        // which keeps one request in flight at a time.
                        if (mIsHasData && !mIsLoading && view.getLastVisiblePosition() > position) {
                            showFooterView(BaseListFragment.FooterView.LOADING);
                            mIsLoading = true;
                            if (isRec) {
                                Logger.d("mCategory--3->" + mCondition + "---" + mPageId);
                                recAlbumsListNet.loadRecommendData(mCondition, mPageId);
                            } else {
                                Logger.d("mCategory--2-" + mCategory + "---" + mCondition + "----" + mPageId + "----" + mBookStatus);
                                albumsListNet.loadRecommentAlbumsListData(mCategory, mCondition, mPageId, mBookStatus, isAll);
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触动但还没滚动
                        break;
                    default:
                        break;
                }


            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ((PullToRefreshListView) mListView).onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        ((PullToRefreshListView) mListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, and the success callback clears the old
                // rows when mPageId is 1.
                mPageId = 1;
                // Clearing mIsLoading here lets the next scroll load run after this refresh, even
                // if an earlier one was pending.
                mIsLoading = false;
                if (isRec) {
                    Logger.d("mCategory--1->" + mCondition + "---" + mPageId);
                    recAlbumsListNet.loadRecommendData(mCondition, mPageId);
                } else {
                    Logger.d("mCategory--2-" + mCategory + "---" + mCondition + "----" + mPageId + "----" + mBookStatus);
                    albumsListNet.loadRecommentAlbumsListData(mCategory, mCondition, mPageId, mBookStatus, isAll);
                }
            }
        });
    }

    private void initRaidoGroupListener(RadioGroup mSortRadio2) {
        mSortRadio2
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // setNowFlag only resets the state; the sync branches below then trigger
                        // the reload.
                        switch (checkedId) {
                            case R.id.radio_01:
                                setNowFlag(radioArray.one_btn);
                                break;
                            case R.id.radio_02:
                                setNowFlag(radioArray.two_btn);
                                break;
                            case R.id.radio_03:
                                setNowFlag(radioArray.thr_btn);
                                break;
                            default:
                                break;
                        }
                        // 同步固定头部与浮动头部的选中状态
                        if (group == mHeaderRadioGroup
                                && mHeaderRadioGroupFloat.getCheckedRadioButtonId() != checkedId) {
                            ((RadioButton) mHeaderRadioGroupFloat.findViewById(checkedId)).setChecked(true);
                            ((PullToRefreshListView) mListView).refresh();
                        }
                        // The != checkedId guards end the mirroring after one hop. Checking the
                        // other group re-enters this listener, finds both groups already agree,
                        // and skips its refresh, so one user tap causes exactly one refresh.
                        if (group == mHeaderRadioGroupFloat && mHeaderRadioGroup.getCheckedRadioButtonId() != checkedId) {
                            ((RadioButton) mHeaderRadioGroup.findViewById(checkedId)).setChecked(true);
                            ((PullToRefreshListView) mListView).refresh();
                        }

                    }
                });
    }

    /**
     * 重新加载页面
     */
    private void showReloadLayout(boolean show) {
        // The empty view appears only when asked for and no rows are loaded; a failure with rows
        // already shown keeps them visible.
        if (show && (mNowDataList == null || mNowDataList.size() == 0)) {
            mEmptyView.setVisibility(View.VISIBLE);
            showFooterView(BaseListFragment.FooterView.HIDE_ALL);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments leave the defaults: no category or title, finish_filter 0, isAll and
        // isRec false.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCategory = bundle.getString("category_id");
            mTitle = bundle.getString("title");
            finish_filter = bundle.getInt("finish_filter", 0);
            isAll = bundle.getBoolean("isAll", false);
            isRec = bundle.getBoolean("isRec", false);
        }
        // Only finish_filter == 1 enables the status filter; any other value, including the
        // default 0, disables it.
        isSerialized = finish_filter == 1 ? true : false;
        // Order matters: initUi creates the views initListener binds to, and initData creates the
        // adapter and starts the first load.
        initUi();
        initListener();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentBaseContainerView = inflater.inflate(R.layout.finding_hot_album_list, container, false);
        return fragmentBaseContainerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                removeFragment(AlbumsFrg.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the condition under which the receiver was registered in initUi.
        if (isSerialized) {
            unregisterDismissPopuRegister();
        }
        super.onDestroyView();
    }


    private void loadDataFreshData() {
        // Appends the new page to the existing rows, so page 2 follows page 1 in the list.
        mNowDataList.addAll(mAlbums);
        mAdapter.refresh(mNowDataList);
        ((PullToRefreshListView) mListView).onRefreshComplete();
        // Empties the received list once it has been copied into mNowDataList.
        mAlbums.clear();
    }

    @Override
    public void requestRecommentAlbumsListNetSuccess(ArrayList<AlbumModelNew> recommentSubLvBeans) {
        // On page 1 the old rows are dropped and more data is assumed, so a fresh refresh replaces
        // the list instead of appending to it.
        if (mPageId == 1) {
            mNowDataList.clear();
            mAlbums.clear();
            mIsHasData = true;
        }
        if (recommentSubLvBeans == null) {
            ((PullToRefreshListView) mListView).onRefreshComplete();
            mIsHasData = false;
        } else {
            // Fewer than 20 items marks the last page; for example, 13 items are shown and no
            // further loads follow. A full 20 advances mPageId so the next scroll asks for page 2.
            if (recommentSubLvBeans.size() < 20) {
                ((PullToRefreshListView) mListView).onRefreshComplete();
                mIsHasData = false;
            } else {
                mPageId++;
            }
            mAlbums = recommentSubLvBeans;
            loadDataFreshData();
        }
        showReloadLayout(false);
        setFooterViewText("");
        mIsLoading = false;
    }


    @Override
    public void requestRecommentAlbumsListNetFailure(int num) {
        // REQUEST_NO_DATA counts as the end of the list, not an error, so no toast and no empty
        // view are shown.
        if (num == Constants.REQUEST_NO_DATA) {
            mIsHasData = false;
            showFooterView(BaseListFragment.FooterView.HIDE_ALL);
            setFooterViewText("");
        } else {
            commonUtils.showToast(getActivity(), "亲，网络错误啦！");
            showFooterView(BaseListFragment.FooterView.NO_CONNECTION);
            showReloadLayout(true);
        }
        ((PullToRefreshListView) mListView).onRefreshComplete();
        // Cleared on failure too, so scrolling or the footer can retry.
        mIsLoading = false;
    }


}
