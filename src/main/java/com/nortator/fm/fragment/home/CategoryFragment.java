/*
 * Shows a category page with an auto-scrolling banner pager above a grid of categories, each
 * loaded by its own network object. Views, network objects and listeners are set up, and both
 * requests sent, the first time the page becomes visible; later visits only scroll back to the
 * top. The category callbacks control the page's visibility and the no-network layout. The banner
 * callback only refreshes the pager and records its size for the handler's wrap-around. Completion
 * flags let netConnect request only what has not loaded, while the retry clicks always request
 * both.
 */
package com.nortator.fm.fragment.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.CategoryAdapter;
import com.nortator.fm.adapter.home.HomeViewPagerAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.CategoryTagFragment;
import com.nortator.fm.model.CategoryModel;
import com.nortator.fm.model.home.HomeAlbumItemBean;
import com.nortator.fm.net.home.CategoryGridViewListNet;
import com.nortator.fm.net.home.CategoryViewPagerNet;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.view.AutoScrollViewPager;
import com.nortator.fm.view.CirclePageIndicatorB;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment implements View.OnClickListener,
        CategoryGridViewListNet.GetCategoryGVListener, CategoryViewPagerNet.OnCategoryVpListener {
    private ArrayList<CategoryModel> mCategory = new ArrayList<CategoryModel>();
    private View view;
    private GridView gv_category;
    private RelativeLayout no_net_layout;
    private ImageView go_set_imageview;// 去设置界面图标
    private Button reload_button;// 重新加载按钮
    private CategoryGridViewListNet mCategoryGridViewListNet;
    private CategoryViewPagerNet mCategoryViewPagerNet;
    private boolean isFirstRun = true;
    private CategoryAdapter mFindingGridViewAdapter;
    private ProgressDialog mProgressDialog;// 加载动画

    private HomeViewPagerAdapter mPagerAdapter;
    private ArrayList<HomeAlbumItemBean> mHomeAlbumBeanList = new ArrayList<HomeAlbumItemBean>();
    private AutoScrollViewPager pager;
    private CirclePageIndicatorB indicator_dot;

    private RelativeLayout view_container;
    /**
     * Number of banner items, set on banner success. The handler compares against it to wrap back
     * to the first page.
     */
    private int pagerSize = 0;
    private boolean isLoop = true;
    /**
     * Completion flags that netConnect reads so it can skip sections already loaded.
     */
    private boolean loadCategoryComplete = false;
    private boolean loadViewPagerComplete = false;
    private ScrollView sv_main;

    // 切换到下一页，到最后一页时回到第一页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: with pagerSize 4, current item 3 wraps to 0, and current item 1 moves to 2.
            int page = pager.getCurrentItem();
            if (pagerSize == page + 1) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(page + 1);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 实现延迟加载
        if (isVisibleToUser) {
            // Setup runs only once, on the first visible hint, and needs view to have been
            // inflated by onCreateView. The dialog shown here is dismissed by the category
            // callbacks.
            if (isFirstRun) {
                initView(view);
                initLoad();
                getData();
                mProgressDialog.show();
                addListener();
                loadComplete = true;
                isFirstRun = false;

            } else {
                // Later visits only return the scroll view to the top.
                sv_main.smoothScrollTo(0, 0);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        return view;
    }

    /**
     * 初始化组件
     */
    private void initView(View view) {
        mActivity = getActivity();
        sv_main = (ScrollView) view.findViewById(R.id.sv_main);
        // The content stays hidden until the category list loads successfully.
        sv_main.setVisibility(View.GONE);
        view_container = (RelativeLayout) view
                .findViewById(R.id.view_container);
        int width = DisplayUtils.getScreenWidth(getActivity());
        // The banner keeps a fixed ratio to screen width. A width of 1080 gives 1080 × 0.3733 =
        // 403.16, which is truncated to 403.
        int height = (int) (width * 0.3733);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        view_container.setLayoutParams(params);
        indicator_dot = (CirclePageIndicatorB) view
                .findViewById(R.id.indicator_dot);
        pager = (AutoScrollViewPager) view.findViewById(R.id.pager);

        no_net_layout = (RelativeLayout) view.findViewById(R.id.no_net_layout);
        reload_button = (Button) view.findViewById(R.id.reload_button);
        go_set_imageview = (ImageView) view.findViewById(R.id.go_set_imageview);
        no_net_layout.setVisibility(View.GONE);
        go_set_imageview.setVisibility(View.GONE);
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在为您努力加载中");
        gv_category = (GridView) view.findViewById(R.id.gv_category);
        mFindingGridViewAdapter = new CategoryAdapter(mActivity, mCategory);
        gv_category.setAdapter(mFindingGridViewAdapter);
        no_net_layout.setOnClickListener(this);

        // 初始化pager适配器
        mPagerAdapter = new HomeViewPagerAdapter(this, mHomeAlbumBeanList,
                HomeViewPagerAdapter.FLAG_CATEGORY);
        pager.setAdapter(mPagerAdapter);
        indicator_dot.setViewPager(pager);
        // The banner advances every 5000 ms. onPause stops it and onResume starts it again.
        pager.setInterval(5000);
        pager.startAutoScroll();
    }

    @Override
    public void onPause() {
        isLoop = false;
        // pager is set only after the first visible hint, so a pause before then must skip it.
        if (pager != null) {
            pager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        isLoop = true;
        if (pager != null) {
            pager.startAutoScroll();
        }
        super.onResume();
    }

    private void initLoad() {
        mCategoryGridViewListNet = new CategoryGridViewListNet();
        mCategoryViewPagerNet = new CategoryViewPagerNet();
        mCategoryGridViewListNet.setListener(this);
        mCategoryViewPagerNet.setListener(this);
    }

    private void getData() {
        mCategoryGridViewListNet.loadSoundCategoryData();
        mCategoryViewPagerNet.loadRecommendData();
    }

    /**
     * 添加适配器监听
     */
    private void addListener() {
        no_net_layout.setOnClickListener(this);
        reload_button.setOnClickListener(this);
        gv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A click at index mCategory.size(), one past the last category, is ignored.
                // Smaller positions index the list directly.
                if (position != mCategory.size()) {
                    gotoCategory(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Unlike netConnect, both retry targets request both sections whatever the completion
        // flags say.
        switch (v.getId()) {
            case R.id.no_net_layout:
                getData();
                mProgressDialog.show();
                break;
            case R.id.reload_button:
                getData();
                mProgressDialog.show();
                break;

        }

    }

    /**
     * 发现界面专辑套件列表跳转
     *
     * @param position
     */
    private void gotoCategory(int position) {
        // The local variable shadows the field, hence this.mCategory for the list.
        CategoryModel mCategory = this.mCategory.get(position);
        Bundle bundle = new Bundle();
        // The id is passed as a string by concatenation.
        bundle.putString("category", mCategory.getId() + "");
        bundle.putString("title", mCategory.getName());
        bundle.putInt("finish_filter", mCategory.getFinish_filter());
        CategoryTagFragment mcategoryTagFragment = new CategoryTagFragment();
        mcategoryTagFragment.setArguments(bundle);
        addFragment(mcategoryTagFragment);
    }

    /**
     * 加载列表数据
     */
    @Override
    public void getCategoryGVSuccess(ArrayList<CategoryModel> mCategory) {
        loadCategoryComplete = true;
        // The field is replaced, so later clicks and gotoCategory index into this new list.
        this.mCategory = mCategory;
        mFindingGridViewAdapter.refresh(mCategory);
        gv_category.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        no_net_layout.setVisibility(View.GONE);
        go_set_imageview.setVisibility(View.GONE);
        // Keeps the grid from taking focus inside the scroll view.
        gv_category.setFocusable(false);
        sv_main.setVisibility(View.VISIBLE);
        sv_main.smoothScrollTo(0, 20);
        mProgressDialog.dismiss();

    }

    @Override
    public void getCategoryGVFail() {

        // Only a category failure shows the no-network layout. A banner failure changes nothing.
        gv_category.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        no_net_layout.setVisibility(View.VISIBLE);
        go_set_imageview.setVisibility(View.VISIBLE);
        mProgressDialog.dismiss();
    }

    @Override
    public void requestHomeAlbumNetSuccess(
            ArrayList<HomeAlbumItemBean> mHomeAlbumBeanList) {
        loadViewPagerComplete = true;
        // pagerSize feeds the handler's wrap-around check.
        this.pagerSize = mHomeAlbumBeanList.size();
        mPagerAdapter.refrsh(mHomeAlbumBeanList);
        gv_category.setFocusable(false);
        sv_main.smoothScrollTo(0, 20);

    }

    @Override
    public void requestHomeAlbumNetFail() {

    }

    @Override
    public void netConnect() {
        // Both network objects exist only after the first visible hint, so a reconnect before that
        // requests nothing.
        if (mCategoryGridViewListNet != null) {
            if (!loadCategoryComplete) {
                mCategoryGridViewListNet.loadSoundCategoryData();
            }
        }

        if (mCategoryViewPagerNet != null) {
            if (!loadViewPagerComplete) {
                mCategoryViewPagerNet.loadRecommendData();
            }
        }
        super.netConnect();
    }

    @Override
    public void netDisconnect() {
        super.netDisconnect();
    }
}
