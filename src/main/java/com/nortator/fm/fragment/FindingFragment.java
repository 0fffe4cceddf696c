/*
 * Builds a discovery screen whose scrolling list carries one large header with hot-sound groups
 * below it. The header holds a timed focus-image pager, a random-listen bar, a category grid,
 * three subject slots, two station tiles, four recommended albums and an app bar. When the
 * activity is created, the header is first filled from JSON saved in preferences, falling back to
 * bundled asset files, and then every network loader is started. Each loader callback swaps in
 * fresh data and sets a per-section success flag, and each later resume retries only the sections
 * whose flag is still false. The pager timer runs between resume and pause; player listening is
 * added shortly after creation and removed, with four loaders cancelled, when the view is
 * destroyed.
 */
package com.nortator.fm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.setting.SettingActivity;
import com.nortator.fm.adapter.CategoryAdapter;
import com.nortator.fm.adapter.FindingHotAdapter;
import com.nortator.fm.adapter.FocusImageAdapter;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.downloadListener.AutoSwapRunnable;
import com.nortator.fm.downloadListener.TouchRecommendAlbums;
import com.nortator.fm.fragment.PersonRadioSet.PersonalRadioFrg;
import com.nortator.fm.fragment.hotSound.HotSoundFrg;
import com.nortator.fm.fragment.recommentAlbums.AlbumsFrg;
import com.nortator.fm.fragment.recommentedApp.RecommendedAppFragment;
import com.nortator.fm.fragment.search.DLSearchFragment;
import com.nortator.fm.fragment.subject.SubjectFrg;
import com.nortator.fm.model.CategoryModel;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.model.HotSoundCategory;
import com.nortator.fm.model.RecommentAlbumGvBean;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.SubjectFouceModel;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.AdIsDisplayNet;
import com.nortator.fm.net.finding.CategoryListNet;
import com.nortator.fm.net.finding.FBodyDataNet;
import com.nortator.fm.net.finding.FHeaderImageNet;
import com.nortator.fm.net.finding.FRecommentAlbumsNet;
import com.nortator.fm.net.finding.GetFindingRandomListenNet;
import com.nortator.fm.net.finding.PersonCateTagNet;
import com.nortator.fm.net.finding.SoundCategoryListNet;
import com.nortator.fm.net.finding.SubjectTagNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.CirclePageIndicator;
import com.nortator.fm.view.TouchableImage;
import com.nortator.fm.view.viewpager.FixedSpeedScroller;
import com.nortator.fm.view.viewpager.ViewPagerScroll;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance is the listener for the loaders it wires up, the pager indicator, clicks, grid
 * taps and player changes, so every callback reads and replaces the same lists and flags.
 */
public class FindingFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener,
        FHeaderImageNet.OnHeaderImageListener,
        FBodyDataNet.OnBodyDataNetListener,
        FRecommentAlbumsNet.OnFRecommentNetListener,
        CategoryListNet.OnCategoryListNetListener,
        SubjectTagNet.OnSubjectTagNetListener,
        AdIsDisplayNet.OnAdIsDisplayListener,
        MediaService.SoundChangeListener {

    /**
     * Page name reported to MobclickAgent at the start and end of each visible period, paired in
     * onResume and onPause.
     */
    private final String mPageName = "FindingFragment";

    /**
     * Codes handled by notify: start shows the progress dialog, finish hides it, success starts
     * random playback.
     */
    public static final int GET_RANDIOM_START = 1;
    public static final int GET_RANDIOM_FINISH = 2;
    public static final int GET_RANDIOM_SUCCESS = 3;
    private AnimationDrawable frameanim;

    private View mHeader;
    private ImageView mSettings;
    private TextView mSearchText;
    private View mSearchBar;

    public ExpandableListView mListView;

    private FHeaderImageNet headerImageNet;
    private FRecommentAlbumsNet recommentNet;
    private FBodyDataNet bodyDataNet;
    private CategoryListNet categoryListNet;
    private SubjectTagNet subjectTagNet;
    private AdIsDisplayNet adIsDisplayNet;
    private SoundCategoryListNet soundCategoryListNet;
    private PersonCateTagNet personCateTagNet;

    /**
     * Index of the focus page last selected, written by onPageSelected.
     */
    public int mFocusIndex = 0;

    public FocusImageAdapter mFocusAdapter;

    private View mFocusImageRoot;

    public ViewPagerScroll mFocusPager;

    public ImageView mFocusLoading;

    private CirclePageIndicator mFocusIndicator;

    // 自动切换Pager
    public static long SWAP_TIME_SLICES = 10000;
    /**
     * SWAP_TIME_SLICES is the 10,000 ms delay before the swap runnable runs; being static and not
     * final, one change affects every instance. The runnable is built with this fragment and is
     * posted on, and removed from, the container view.
     */
    private Runnable mAutoSwapRunnable = new AutoSwapRunnable(this);

    /**
     * Category names compared by exact string equality in isInFilterCategory.
     */
    private String[] filterCategory = new String[]{"百家讲坛", "广播剧", "戏曲", "IT科技", "其他"};
    private GridView mCategoryView;

    private View mRecommendSubjectRoot;
    private TextView mSubjectBarTitle;
    private View mSubjectMore;
    private RelativeLayout mFirstSubject, mSecondSubject, mThirdSubject;
    private ImageView mFirstSubjectCover, mSecondSubjectCover, mThirdSubjectCover;
    private TextView mFirstSubjectTitle, mSecondSubjectTitle, mThirdSubjectTitle;

    private CategoryAdapter mFindingGridViewAdapter;

    private FindingHotAdapter mFindingHotSoundLvAdapter;

    private View mRecommendAlbumsRoot;

    private View mMoreAlbums;

    private ViewGroup mRecommentBar;
    private ImageView mRecommendApps;
    private ImageView mApplyPersonalStation;
    private ImageView mEarnSore;

    private ImageView mPersonalStation;
    private ImageView mHotSound;

    private ProgressDialog mProgressDialog;

    /**
     * View holders for the four album cells, added in display order by initRecommendAlbums;
     * setGvTextAndImage pairs holder i with bean i.
     */
    private ArrayList<RecommendAlbumsHolder> mRecommendAlbumHolders;

    /**
     * The network callbacks replace these lists rather than filling them, so adapters only see new
     * data through the refresh calls made alongside.
     */
    private ArrayList<CategoryModel> mCategory = new ArrayList<CategoryModel>();
    private ArrayList<SubjectFouceModel> focusList = new ArrayList<SubjectFouceModel>();
    private ArrayList<RecommentAlbumGvBean> recommentAlbumGvBeans = new ArrayList<RecommentAlbumGvBean>();
    public ArrayList<FocusImageModelNew> mFocusImages = new ArrayList<FocusImageModelNew>();
    private ArrayList<HotSoundCategory> hotSoundCategories = new ArrayList<HotSoundCategory>();

    private DisplayImageOptions albumOptions;
    private DisplayImageOptions LagSubjectOptions;
    private DisplayImageOptions MidSubjectOptions;

    private SubjectListFragment todayAttentionFrg;
    private SubjectFrg subjectFrg;
    private PersonalRadioFrg personalRadioFrg;
    private HotSoundFrg hotBroadcastFrg;
    private RecommendedAppFragment boutiqueAppFrg;
    private FindingsShowMeFragment findingsShowMeFragment;
    private DLSearchFragment DLSearchFragment;

    private int recommentAppWidth;

    /**
     * Linear scan with equals, so a null name never matches and the result is false.
     */
    private boolean isInFilterCategory(String name) {
        for (String category : filterCategory) {
            if (category.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Selects which header section a cache read or write concerns; readHeaderInfoFromAssets and
     * saveHeaderInfoToCache map each value to its own asset file or preference key.
     */
    public enum cacheTag {vp, gv, album, subject}

    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * False until the first onResume completes, so that resume does not repeat the requests
     * onActivityCreated has just started.
     */
    private boolean loadDataFirst = false;

    /**
     * Set true only by a successful loader callback and never reset, so onResume retries each
     * section until it has succeeded once.
     */
    private boolean vpRequestSuccess = false;
    private boolean gvRequestSuccess = false;
    private boolean albumRequestSuccess = false;
    private boolean subjectRequestSuccess = false;
    private boolean recommentAppRequestSuccess = false;

    /**
     * Handle of the pending random-listen request, kept so a later tap can cancel it; null when
     * none was started or after a cancel.
     */
    private RequestHandle mQueryRequestHandle = null;
    private ImageView random_listen_status;
    private RelativeLayout random_listen_bar;
    private ImageView iv_menu;

    // 头部信息的内存缓存
    private String vpInfoCache, gvInfoCache, subjectInfoCache, albumInfoCache;
    // 用户推荐分类和声音推荐分类的缓存
    private String personCateCache, soundCateCache;

    /**
     * The holder list, loaders, preference store and image options are created here, before
     * onActivityCreated reads all of them; the preference file "ting_data" is opened in private
     * mode.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mRecommendAlbumHolders = new ArrayList<RecommendAlbumsHolder>();
        initAsyNet();
        sharedPreferencesUtil = new SharedPreferencesUtil(getActivity(), "ting_data", Context.MODE_PRIVATE);
        initOptions();
    }

    private void initOptions() {
        albumOptions = ToolUtil.initImageLoader(R.drawable.image_default_album_s, true);
        LagSubjectOptions = ToolUtil.initImageLoader(R.drawable.focus_img_default, false);
        MidSubjectOptions = ToolUtil.initImageLoader(R.drawable.image_default_01, false);
    }

    /**
     * Six of the eight loaders get this fragment as listener; the sound-category and
     * person-category loaders are created without one, so their results do not come back here.
     */
    private void initAsyNet() {
        headerImageNet = new FHeaderImageNet(this);
        headerImageNet.setListener(this);
        bodyDataNet = new FBodyDataNet();
        bodyDataNet.setListener(this);
        recommentNet = new FRecommentAlbumsNet(this);
        recommentNet.setListener(this);
        soundCategoryListNet = new SoundCategoryListNet();
        personCateTagNet = new PersonCateTagNet();
        categoryListNet = new CategoryListNet(this);
        categoryListNet.setListener(this);
        subjectTagNet = new SubjectTagNet(this);
        subjectTagNet.setListener(this);
        adIsDisplayNet = new AdIsDisplayNet();
        adIsDisplayNet.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root goes into the base-class field, which is also the view the pager timer
        // is posted on.
        fragmentBaseContainerView = inflater.inflate(R.layout.finding_hot,
                container, false);
        return fragmentBaseContainerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: the header and list adapters must exist before cached JSON is parsed into
        // them, the cache must be read before parsing, and network loads come last so their
        // results overwrite the cached display.
        mListView = (ExpandableListView) findViewById(R.id.finding_hot_list);
        initHeaderView();
        initListView();
        readHeaderInfoFromCache();
        parseHeaderJSON();
        loadDataFromNet();
        // 播放器回调延迟一会注册
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registePlayerCallback();
            }
        }, 250);
    }

    /**
     * Flags only the header, category, album and subject loaders as cancelled; the body, ad,
     * person-category and sound-category loaders are not touched.
     */
    private void closeAsyNet() {
        if (headerImageNet != null)
            headerImageNet.setCancel(true);
        if (categoryListNet != null)
            categoryListNet.setCancel(true);
        if (recommentNet != null)
            recommentNet.setCancel(true);
        if (subjectTagNet != null)
            subjectTagNet.setCancel(true);
    }

    // 解析本地缓存的头部信息
    private void parseHeaderJSON() {
        // One try covers all four sections, so a malformed string stops the rest: bad category
        // JSON means the subject and album caches are never parsed. An empty string skips its
        // section and leaves that adapter with what it held.
        try {
            if (!TextUtils.isEmpty(vpInfoCache)) {
                JSONObject json = new JSONObject(vpInfoCache);
                // clear empties the list the field pointed to, which the adapter was built with,
                // before the field is pointed at the newly parsed list handed to refrsh.
                mFocusImages.clear();
                mFocusImages = JsonUtils.JsonFocusImage(json);
                updateFocusImageBar(mFocusImages);
            }
            if (!TextUtils.isEmpty(gvInfoCache)) {
                JSONObject categoryJson = new JSONObject(gvInfoCache);
                mCategory = JsonUtils.JsonCategoryData(categoryJson);
                mFindingGridViewAdapter.refresh(mCategory);
            }
            if (!TextUtils.isEmpty(subjectInfoCache)) {
                JSONObject subjectJson = new JSONObject(subjectInfoCache);
                focusList.clear();
                focusList = JsonUtils.JsonRecSubject(subjectJson);
                updateSubjectsBar();
            }
            if (!TextUtils.isEmpty(albumInfoCache)) {
                JSONObject recommentJson = new JSONObject(albumInfoCache);
                recommentAlbumGvBeans = JsonUtils.JsonRecommentSubGv(recommentJson);
                setGvTextAndImage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when both beans and holders number at least four; the loop covers the holder
     * count, so with six beans only indices 0 to 3 are shown. Each cover gets a fresh click
     * listener bound to its index and the current bean list.
     */
    private void setGvTextAndImage() {
        if (recommentAlbumGvBeans.size() < 4
                || mRecommendAlbumHolders.size() < 4)
            return;
        Logger.d("recommentAlbumGvBeans--->" + recommentAlbumGvBeans.size()
                + "---" + mRecommendAlbumHolders.size());
        int len = mRecommendAlbumHolders.size();

        for (int i = 0; i < len; i++) {
            imageLoader.displayImage(recommentAlbumGvBeans.get(i)
                    .getPicture_url(), mRecommendAlbumHolders.get(i).album_cover, albumOptions);
            mRecommendAlbumHolders.get(i).album_title
                    .setText(recommentAlbumGvBeans.get(i).getTitle());

            mRecommendAlbumHolders.get(i).album_cover
                    .setOnClickListener(new TouchRecommendAlbums(i, recommentAlbumGvBeans, this));
        }
    }

    // 初始化读取本地缓存的头部信息
    private void readHeaderInfoFromCache() {
        // The four header sections fall back to bundled assets when their preference is empty; the
        // two category menus have no fallback, and onResume treats an empty value as a reason to
        // reload them.
        vpInfoCache = sharedPreferencesUtil.getString("finding_header_vp_info");
        gvInfoCache = sharedPreferencesUtil.getString("finding_header_gv_info");
        subjectInfoCache = sharedPreferencesUtil.getString("finding_header_sb_info");
        albumInfoCache = sharedPreferencesUtil.getString("finding_header_al_info");

        // 用户推荐分类和声音推荐分类
        personCateCache = sharedPreferencesUtil.getString("category_person_menu");
        soundCateCache = sharedPreferencesUtil.getString("category_sound_menu");

        if (TextUtils.isEmpty(vpInfoCache)) {
            vpInfoCache = readHeaderInfoFromAssets(cacheTag.vp);
        }
        if (TextUtils.isEmpty(gvInfoCache)) {
            gvInfoCache = readHeaderInfoFromAssets(cacheTag.gv);
        }
        if (TextUtils.isEmpty(subjectInfoCache)) {
            subjectInfoCache = readHeaderInfoFromAssets(cacheTag.subject);
        }
        if (TextUtils.isEmpty(albumInfoCache)) {
            albumInfoCache = readHeaderInfoFromAssets(cacheTag.album);
        }
    }

    // 读取assets中的头部信息
    private String readHeaderInfoFromAssets(cacheTag cacheTag) {
        // Resolves a tag to its bundled file path and reads that file through FileUtil with the
        // base-class context.
        String loc_Json_string = null;
        switch (cacheTag) {
            case vp:
                loc_Json_string = "data/header_vp.txt";
                break;
            case gv:
                loc_Json_string = "data/header_category.txt";
                break;
            case album:
                loc_Json_string = "data/header_album.txt";
                break;
            case subject:
                loc_Json_string = "data/header_subject.txt";
                break;
        }
        return FileUtil.readAssetFileData(mCon, loc_Json_string);
    }

    // 保存返回的头部信息到指定的地方
    public void saveHeaderInfoToCache(cacheTag tag, String str) {
        // Writes under the same keys readHeaderInfoFromCache reads; the in-memory copies are not
        // changed, so a saved value is only seen on the next read from preferences.
        switch (tag) {
            case vp:
                sharedPreferencesUtil.saveString("finding_header_vp_info", str);
                break;
            case gv:
                sharedPreferencesUtil.saveString("finding_header_gv_info", str);
                break;
            case album:
                sharedPreferencesUtil.saveString("finding_header_al_info", str);
                break;
            case subject:
                sharedPreferencesUtil.saveString("finding_header_sb_info", str);
                break;
        }
    }

    /**
     * The header is inflated once and attached before any adapter is set on the list; each init
     * step looks up its views inside it.
     */
    private void initHeaderView() {
        mHeader = View.inflate(mActivity, R.layout.finding_hot_header, null);
        mListView.addHeaderView(mHeader);
        initSearchBar();
        initFocusImage();
        initRandomListen();
        initCategory();
        initRecommendSubjects();
        initPersonalStation();
        initRecommendAlbums();
        initRecommendApps();
    }

    private void initListView() {
        // Returning true consumes group taps, so groups opened by expandGroup cannot be collapsed
        // by the user.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        mFindingHotSoundLvAdapter = new FindingHotAdapter(mListView,
                hotSoundCategories, this);
        mListView.setAdapter(mFindingHotSoundLvAdapter);
        // Image loading is paused while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
                true, true));
    }

    /**
     * The top bar's back icon is reused as a settings button.
     */
    private void initSearchBar() {
        mSearchBar = mHeader.findViewById(R.id.top_bar);
        mSettings = (ImageView) mSearchBar.findViewById(R.id.back_img);
        mSettings.setImageResource(R.drawable.bg_setting_selector);
        mSearchText = (TextView) mSearchBar.findViewById(R.id.search_tv);
        mSettings.setOnClickListener(this);
        mSearchText.setOnClickListener(this);
    }

    private void initFocusImage() {
        mFocusImageRoot = mHeader.findViewById(R.id.view_container);
        mFocusPager = (ViewPagerScroll) mFocusImageRoot.findViewById(R.id.pager);
        mFocusIndicator = (CirclePageIndicator) mFocusImageRoot.findViewById(R.id.indicator_dot);
        mFocusLoading = (ImageView) mFocusImageRoot.findViewById(R.id.viewpager_bg);

        mFocusPager.setDisallowInterceptTouchEventView(mListView);

        try {
            // Replaces ViewPager's private scroller by reflection with one taking 800 ms per page
            // change, decelerating. The adapter and indicator are wired inside the same try, so
            // they are only set when the swap succeeds. This fragment is registered as page
            // listener on the indicator, not on the pager.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(mFocusPager.getContext(), new DecelerateInterpolator());
            scroller.setmDuration(800);

            mScroller.set(mFocusPager, scroller);
            mFocusAdapter = new FocusImageAdapter(FindingFragment.this, mFocusImages);
            mFocusPager.setAdapter(mFocusAdapter);
            mFocusIndicator.setViewPager(mFocusPager);
            mFocusIndicator.setOnPageChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the adapter with the given list and hides the placeholder, dropping its bitmap;
     * the parameter shadows the field of the same name.
     */
    private void updateFocusImageBar(ArrayList<FocusImageModelNew> mFocusImages) {
        mFocusAdapter.refrsh(mFocusImages);
        mFocusLoading.setImageBitmap(null);
        mFocusLoading.setVisibility(View.GONE);
    }

    private void initRandomListen() {
        random_listen_bar = (RelativeLayout) mHeader.findViewById(R.id.random_listen_bar);
        random_listen_status = (ImageView) mHeader.findViewById(R.id.random_listen_status);
        iv_menu = (ImageView) mHeader.findViewById(R.id.iv_menu);
        // The bar spans the screen width at 15% height: on a 1080 px screen it is 1080 by 162.
        ViewGroup.LayoutParams params = random_listen_bar.getLayoutParams();
        params.width = ToolUtil.getScreenWidth(mActivity);
        params.height = (int) (params.width * 0.15f);
        random_listen_bar.setLayoutParams(params);
        // Sets icon and animation to the random-play state at build time; later changes arrive
        // through onSoundChange.
        startOrPauseRandiomAnim();
        iv_menu.setOnClickListener(this);
    }

    private void initCategory() {
        mCategoryView = (GridView) mHeader.findViewById(R.id.category_gridview);
        // Four columns; whether a toggle cell exists and which cells show is left to
        // CategoryAdapter's collapse logic used in onItemClick.
        mCategoryView.setNumColumns(4);
        mFindingGridViewAdapter = new CategoryAdapter(mActivity, mCategory);
        mCategoryView.setAdapter(mFindingGridViewAdapter);
        mCategoryView.setOnItemClickListener(this);
    }

    private void initRecommendSubjects() {
        mRecommendSubjectRoot = mHeader.findViewById(R.id.findings_subject);
        mSubjectBarTitle = (TextView) mRecommendSubjectRoot.findViewById(R.id.title);
        mSubjectMore = mRecommendSubjectRoot.findViewById(R.id.subject_more);
        mFirstSubject = (RelativeLayout) mRecommendSubjectRoot.findViewById(R.id.first_subject);
        mFirstSubjectCover = (ImageView) mRecommendSubjectRoot.findViewById(R.id.first_subject_cover);
        mFirstSubjectTitle = (TextView) mRecommendSubjectRoot.findViewById(R.id.first_subject_title);
        mSecondSubject = (RelativeLayout) mRecommendSubjectRoot.findViewById(R.id.second_subject);
        mSecondSubjectCover = (ImageView) mRecommendSubjectRoot.findViewById(R.id.second_subject_cover);
        mSecondSubjectTitle = (TextView) mRecommendSubjectRoot.findViewById(R.id.second_subject_title);
        mThirdSubject = (RelativeLayout) mRecommendSubjectRoot.findViewById(R.id.third_subject);
        mThirdSubjectCover = (ImageView) mRecommendSubjectRoot.findViewById(R.id.third_subject_cover);
        mThirdSubjectTitle = (TextView) mRecommendSubjectRoot.findViewById(R.id.third_subject_title);

        markImageView(mFirstSubjectCover);

        mSubjectMore.setOnClickListener(this);
        mFirstSubject.setOnClickListener(this);
        mSecondSubject.setOnClickListener(this);
        mThirdSubject.setOnClickListener(this);

        // The first slot spans the width minus 10 dp margins at 0.47 of that width: 1080 px at
        // density 3 gives 1020 by 479. The other two slots share that width but are 43 dp tall,
        // 129 px there, with square 43 dp covers.
        ViewGroup.LayoutParams params = mFirstSubject.getLayoutParams();

        params.width = ToolUtil.getScreenWidth(mActivity) - ToolUtil.dp2px(mActivity, 10.0F) * 2;
        params.height = (int) (params.width * 0.47F);

        mFirstSubject.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = mSecondSubject.getLayoutParams();
        params2.height = ToolUtil.dp2px(mActivity, 43.0F);
        params2.width = ToolUtil.getScreenWidth(mActivity) - ToolUtil.dp2px(mActivity, 10.0F) * 2;
        mSecondSubject.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = mThirdSubject.getLayoutParams();
        params3.height = ToolUtil.dp2px(mActivity, 43.0F);
        params3.width = ToolUtil.getScreenWidth(mActivity) - ToolUtil.dp2px(mActivity, 10.0F) * 2;
        mThirdSubject.setLayoutParams(params3);

        ViewGroup.LayoutParams params4 = mSecondSubjectCover.getLayoutParams();
        params4.width = ToolUtil.dp2px(mActivity, 43.0F);
        params4.height = params4.width;
        mSecondSubjectCover.setLayoutParams(params4);

        ViewGroup.LayoutParams params5 = mThirdSubjectCover.getLayoutParams();
        params5.width = ToolUtil.dp2px(mActivity, 43.0F);
        params5.height = params5.width;
        mThirdSubjectCover.setLayoutParams(params5);

    }

    private void initPersonalStation() {
        mPersonalStation = (ImageView) mHeader.findViewById(R.id.findings_hot_radio);
        mHotSound = (ImageView) mHeader.findViewById(R.id.findings_hot_item);
        // Tile side is the row width, screen minus 15 dp on each side, divided by 3.543478: at
        // 1080 px and density 3, 990 / 3.543478 gives 279. The hot-sound tile is that square, and
        // the station tile takes the rest, 711 by 279, so together they fill the 990 px row.
        int hoSoundWidth = (int) ((ToolUtil.getScreenWidth(mActivity) - ToolUtil.dp2px(mActivity, 15.0F) * 2) / 3.543478F);

        ViewGroup.LayoutParams params0 = mPersonalStation.getLayoutParams();
        params0.height = hoSoundWidth;
        params0.width = ToolUtil.getScreenWidth(mActivity) - ToolUtil.dp2px(mActivity, 15.0F) * 2 - params0.height;

        mPersonalStation.setLayoutParams(params0);

        ViewGroup.LayoutParams params = mHotSound.getLayoutParams();
        params.width = hoSoundWidth;
        params.height = hoSoundWidth;

        mHotSound.setLayoutParams(params);
        mPersonalStation.setOnClickListener(this);
        mHotSound.setOnClickListener(this);
    }

    private void initRecommendAlbums() {
        mRecommendAlbumsRoot = mHeader.findViewById(R.id.recommend_album);

        mMoreAlbums = mRecommendAlbumsRoot.findViewById(R.id.more);
        mMoreAlbums.setOnClickListener(this);

        LinearLayout recommendLayout1 = (LinearLayout) mRecommendAlbumsRoot
                .findViewById(R.id.recommend_first);
        LinearLayout recommendLayout2 = (LinearLayout) mRecommendAlbumsRoot
                .findViewById(R.id.recommend_second);
        RelativeLayout recommendAlbums1, recommendAlbums2, recommendAlbums3, recommendAlbums4;
        RecommendAlbumsHolder holder1, holder2, holder3, holder4;

        recommendAlbums1 = (RelativeLayout) recommendLayout1.findViewById(R.id.recommend_1);
        ViewGroup.LayoutParams params = recommendAlbums1.getLayoutParams();
        // Each cell is half of the screen minus three 10 dp gaps and 1.22561 times as tall: 1080
        // px at density 3 gives 495 by 606. This one params object is then set on all four cells,
        // so changing it changes every cell.
        params.width = (int) ((ToolUtil.getScreenWidth(mActivity) - ToolUtil.dp2px(mActivity, 10.0F) * 3) / 2.0F);
        params.height = (int) (params.width * 1.22561F);
        recommendAlbums1.setLayoutParams(params);

        holder1 = new RecommendAlbumsHolder();
        holder1.album_cover = (TouchableImage) recommendAlbums1
                .findViewById(R.id.album_cover_1);

        ViewGroup.LayoutParams params_temp = holder1.album_cover
                .getLayoutParams();
        // Covers are square, half of the screen minus two 10 dp margins and four 5 dp paddings:
        // (1080 - 60 - 60) / 2 = 480 px. All four covers share this object.
        params_temp.width = (int) ((ToolUtil.getScreenWidth(mActivity)
                - ToolUtil.dp2px(mActivity, 10) * 2 - ToolUtil.dp2px(mActivity, 5) * 4) / 2f);
        params_temp.height = params_temp.width;
        holder1.album_cover.setLayoutParams(params_temp);

        holder1.album_title = (TextView) recommendAlbums1
                .findViewById(R.id.album_title_1);
        holder1.play_or_pause = (ImageView) recommendAlbums1
                .findViewById(R.id.play_or_pause_1);
        mRecommendAlbumHolders.add(holder1);
        markImageView(holder1.album_cover);

        recommendAlbums2 = (RelativeLayout) recommendLayout1.findViewById(R.id.recommend_2);
        recommendAlbums2.setLayoutParams(params);
        holder2 = new RecommendAlbumsHolder();
        holder2.album_cover = (TouchableImage) recommendAlbums2
                .findViewById(R.id.album_cover_2);
        holder2.album_cover.setLayoutParams(params_temp);
        holder2.album_title = (TextView) recommendAlbums2
                .findViewById(R.id.album_title_2);
        holder2.play_or_pause = (ImageView) recommendAlbums2
                .findViewById(R.id.play_or_pause_2);
        mRecommendAlbumHolders.add(holder2);
        markImageView(holder2.album_cover);

        recommendAlbums3 = (RelativeLayout) recommendLayout2.findViewById(R.id.recommend_3);
        recommendAlbums3.setLayoutParams(params);
        holder3 = new RecommendAlbumsHolder();
        holder3.album_cover = (TouchableImage) recommendAlbums3
                .findViewById(R.id.album_cover_3);
        holder3.album_cover.setLayoutParams(params_temp);
        holder3.album_title = (TextView) recommendAlbums3
                .findViewById(R.id.album_title_3);
        holder3.play_or_pause = (ImageView) recommendAlbums3
                .findViewById(R.id.play_or_pause_3);
        mRecommendAlbumHolders.add(holder3);
        markImageView(holder3.album_cover);

        recommendAlbums4 = (RelativeLayout) recommendLayout2
                .findViewById(R.id.recommend_4);
        recommendAlbums4.setLayoutParams(params);
        holder4 = new RecommendAlbumsHolder();
        holder4.album_cover = (TouchableImage) recommendAlbums4
                .findViewById(R.id.album_cover_4);
        holder4.album_cover.setLayoutParams(params_temp);
        holder4.play_or_pause = (ImageView) recommendAlbums4
                .findViewById(R.id.play_or_pause_4);
        holder4.album_title = (TextView) recommendAlbums4
                .findViewById(R.id.album_title_4);
        mRecommendAlbumHolders.add(holder4);
        markImageView(holder4.album_cover);
    }

    private void initRecommendApps() {
        mRecommentBar = (ViewGroup) mHeader.findViewById(R.id.recommend_app_bar);
        mRecommendApps = (ImageView) mHeader.findViewById(R.id.recommend_apps);
        mEarnSore = (ImageView) mHeader.findViewById(R.id.earn_score);
        mApplyPersonalStation = (ImageView) mHeader.findViewById(R.id.recommend_radio);

        // The app tile and station banner start hidden; only setAdIsDisplay can show the app tile,
        // and nothing here shows the banner.
        mRecommendApps.setVisibility(View.GONE);
        mApplyPersonalStation.setVisibility(View.GONE);

        mRecommendApps.setOnClickListener(this);
        mEarnSore.setOnClickListener(this);
        mApplyPersonalStation.setOnClickListener(this);

        ViewGroup.LayoutParams recommentParams = mRecommendApps.getLayoutParams();
        // Same row formula as initPersonalStation, 279 px on a 1080 px density-3 screen. With the
        // app tile hidden, the score image spans 3.543478 tiles, about 988 px, the whole row.
        recommentAppWidth = (int) ((ToolUtil.getScreenWidth(mActivity)
                - ToolUtil.dp2px(mActivity, 15.0F) * 2) / 3.543478F);

        recommentParams.width = recommentAppWidth;
        recommentParams.height = recommentParams.width;

        mRecommendApps.setLayoutParams(recommentParams);

        ViewGroup.LayoutParams locaLayoutParams2 = mEarnSore.getLayoutParams();
        locaLayoutParams2.width = (int) (recommentAppWidth * 3.543478F);
        locaLayoutParams2.height = recommentAppWidth;
        mEarnSore.setLayoutParams(locaLayoutParams2);

        mEarnSore.setImageResource(R.drawable.person_station_long);

        ViewGroup.LayoutParams locaLayoutParams3 = mApplyPersonalStation.getLayoutParams();
        locaLayoutParams3.width = ToolUtil.getScreenWidth(mActivity) - ToolUtil.dp2px(mActivity, 15.0F) * 2;
        // The banner spans the row at 0.393162 of its width, 990 by 389 px on the same screen.
        locaLayoutParams3.height = (int) (locaLayoutParams3.width * 0.393162F);
        mApplyPersonalStation.setLayoutParams(locaLayoutParams3);
    }

    // 推荐应用栏目是否显示
    private void setAdIsDisplay(int isDisplay) {
        // Only a value of 1 changes anything: the app tile appears, and the score image shrinks to
        // 2.543478 tiles, 709 px beside the 279 px tile, with the short artwork. Any other value
        // leaves the layout as it is and does not hide a tile already shown.
        if (isDisplay == 1) {
            mRecommendApps.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams locaLayoutParams2 = mEarnSore.getLayoutParams();
            locaLayoutParams2.width = (int) (recommentAppWidth * 2.543478F);
            locaLayoutParams2.height = recommentAppWidth;
            mEarnSore.setLayoutParams(locaLayoutParams2);

            mEarnSore.setImageResource(R.drawable.person_station_short);
        }
    }

    private void updateSubjectsBar() {
        // The bar title is set on every call. Covers and titles update only with at least three
        // subjects, so a shorter list keeps the previous ones; only the first subject uses the
        // large cover and its options.
        mSubjectBarTitle.setText("精彩听书");
        if(focusList.size()>=3){
            mFirstSubjectTitle.setText(focusList.get(0).getTitle());
            mSecondSubjectTitle.setText(focusList.get(1).getTitle());
            mThirdSubjectTitle.setText(focusList.get(2).getTitle());

            imageLoader.displayImage(focusList.get(0).getCover_largeurl(),
                    mFirstSubjectCover, LagSubjectOptions);
            imageLoader.displayImage(focusList.get(1).getCover_mediumurl(),
                    mSecondSubjectCover, MidSubjectOptions);
            imageLoader.displayImage(focusList.get(2).getCover_mediumurl(),
                    mThirdSubjectCover, MidSubjectOptions);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Stores the newly selected page in the public index field.
        mFocusIndex = arg0;
    }

    /**
     * Posts one run of the swap runnable 10 seconds later; nothing happens when the root view is
     * absent.
     */
    private void startAutoSwapFocusImage() {
        if (mAutoSwapRunnable != null) {
            if (fragmentBaseContainerView != null) {
                fragmentBaseContainerView.postDelayed(mAutoSwapRunnable, SWAP_TIME_SLICES);
            }
        }
    }

    /**
     * Removes any pending run of the same runnable from the root view.
     */
    private void stopAutoSwapFocusImage() {
        if (mAutoSwapRunnable != null) {
            if (fragmentBaseContainerView != null) {
                fragmentBaseContainerView.removeCallbacks(mAutoSwapRunnable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap creates a new fragment instance and opens it through addFragment; the holder
        // fields only keep the latest one.
        switch (v.getId()) {
            case R.id.back_img:
                // Opens settings with a request code when ToolUtil.userIsUnload() returns true,
                // and the login screen otherwise.
                if (ToolUtil.userIsUnload()) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, Constants.SETTING_FIND_FRIEND);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.more:
                Bundle bundle_rec = new Bundle();
                // Opens the album list with isRec set to true.
                bundle_rec.putBoolean("isRec", true);
                AlbumsFrg recommentAlbumsFrg = new AlbumsFrg();
                recommentAlbumsFrg.setArguments(bundle_rec);
                addFragment(recommentAlbumsFrg);
                break;
            case R.id.findings_hot_radio:
                personalRadioFrg = new PersonalRadioFrg();
                addFragment(personalRadioFrg);
                break;
            case R.id.findings_hot_item:
                hotBroadcastFrg = new HotSoundFrg();
                Bundle bundle3 = new Bundle();
                bundle3.putString("title", "热播节目");
                // The hot list opens with type -1 and parent id 0 in its arguments.
                bundle3.putInt("mSoundType", -1);
                bundle3.putInt("parent_id", 0);
                hotBroadcastFrg.setArguments(bundle3);
                addFragment(hotBroadcastFrg);
                break;
            case R.id.recommend_apps:
                boutiqueAppFrg = new RecommendedAppFragment();
                addFragment(boutiqueAppFrg);
                break;
            case R.id.earn_score:
                findingsShowMeFragment = new FindingsShowMeFragment();
                addFragment(findingsShowMeFragment);
                break;
            case R.id.search_tv:
                DLSearchFragment = new DLSearchFragment();
                addFragment(DLSearchFragment);
                break;
            case R.id.subject_more:
                todayAttentionFrg = new SubjectListFragment();
                addFragment(todayAttentionFrg);
                break;
            // The three subject cases read focusList by index, so they rely on at least three
            // entries being loaded; each passes the subject id and type.
            case R.id.first_subject:
                Bundle bundle = new Bundle();
                bundle.putInt("subjectId", Integer.valueOf(focusList.get(0).getId()));
                bundle.putString("type", focusList.get(0).getType());
                subjectFrg = new SubjectFrg();
                subjectFrg.setArguments(bundle);
                addFragment(subjectFrg);
                break;
            case R.id.second_subject:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("subjectId", focusList.get(1).getId());
                bundle1.putString("type", focusList.get(1).getType());
                subjectFrg = new SubjectFrg();
                subjectFrg.setArguments(bundle1);
                addFragment(subjectFrg);
                break;
            case R.id.third_subject:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("subjectId", Integer.valueOf(focusList.get(2).getId()));
                bundle2.putString("type", focusList.get(2).getType());
                subjectFrg = new SubjectFrg();
                subjectFrg.setArguments(bundle2);
                addFragment(subjectFrg);
                break;
            case R.id.iv_menu:
                // Cancels any random-listen request still pending before starting a new one, so
                // only the latest handle is kept.
                cancelContentNetworkRequest();
                loadDataRandiomNet();
                break;
        }
    }

    /**
     * Cover, title and play/pause views of one album cell.
     */
    static class RecommendAlbumsHolder {
        TouchableImage album_cover;
        TextView album_title;
        ImageView play_or_pause;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // With more categories than the collapse size, the last cell toggles the grid instead of
        // opening a category. If it sits at collapse size - 1, the grid is collapsed and gets
        // expanded; otherwise it is collapsed. Otherwise every cell opens its category.
        if (mCategory.size() > mFindingGridViewAdapter.getCollapseSize()) {
            if (position == mFindingGridViewAdapter.getCount() - 1) {
                if (position == mFindingGridViewAdapter.getCollapseSize() - 1) {
                    mFindingGridViewAdapter.expandCategory();
                } else {
                    mFindingGridViewAdapter.collapseCategory();
                }
            } else {
                gotoCategory(position);
            }
        } else {
            gotoCategory(position);
        }
    }

    /**
     * Indexes mCategory directly by grid position, so it relies on the adapter's positions
     * matching the list. The id is passed as a string and the finish filter as an int.
     */
    private void gotoCategory(int position) {
        CategoryModel categoryModel = mCategory.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("category", categoryModel.getId() + "");
        bundle.putString("title", categoryModel.getName());
        bundle.putInt("finish_filter", categoryModel.getFinish_filter());
        CategoryTagFragment categoryTagFragment = new CategoryTagFragment();
        categoryTagFragment.setArguments(bundle);
        addFragment(categoryTagFragment);
    }

    /**
     * Expands every group in the current list; because group taps are consumed, they stay open.
     */
    private void expandGroup() {
        int groupCount = hotSoundCategories.size();
        for (int position = 0; position < groupCount; position++) {
            mListView.expandGroup(position);
        }
    }

    // 注册播放器回调
    private void registePlayerCallback() {
        // When the service has no instance yet, nothing is registered, and this runs only once,
        // from onActivityCreated.
        MediaService service = MediaService.getInstance();
        if (service != null) {
            service.addPlayerListerer(this);
        }
    }

    // 移除对播放器的注册
    private void unregistePlayerCallback() {
        // Called from onDestroyView so the service stops calling back into a fragment whose views
        // are gone.
        MediaService service = MediaService.getInstance();
        if (service != null) {
            service.removePlayerListener(this);
        }
    }

    @Override
    public void requestHeaderImageNetSuccess(int status, ArrayList<FocusImageModelNew> list) {
        // A success replaces the list and hides the placeholder; there is no empty check here, so
        // an empty success list empties the pager.
        if (status == Constants.REQUEST_SUCCESS) {
            vpRequestSuccess = true;
            mFocusImages = list;
            updateFocusImageBar(mFocusImages);
        }
    }

    @Override
    public void requestBodyDataNet(int status,
                                   ArrayList<HotSoundCategory> hotSoundCategories) {
        // No success flag is set here; onResume reloads this section while the list is empty
        // instead.
        if (status == Constants.REQUEST_SUCCESS) {
            this.hotSoundCategories = hotSoundCategories;
            mFindingHotSoundLvAdapter.refresh(hotSoundCategories);
            expandGroup();
        }
    }

    @Override
    public void requestFRecommentNet(int status,
                                     ArrayList<RecommentAlbumGvBean> list) {
        // Null or empty results are ignored, so the cached or asset albums stay on screen and the
        // section is retried on the next resume.
        if (status == Constants.REQUEST_SUCCESS && list != null && list.size() != 0) {
            albumRequestSuccess = true;
            recommentAlbumGvBeans = list;
            setGvTextAndImage();
        }
    }

    @Override
    public void requestCategoryListNet(int status, ArrayList<CategoryModel> list) {
        // A null or empty list is ignored, keeping the cached grid and leaving the section to be
        // retried.
        if (status == Constants.REQUEST_SUCCESS && list != null && !list.isEmpty()) {
            gvRequestSuccess = true;
            mCategory = list;
            mFindingGridViewAdapter.refresh(mCategory);
        }
    }

    @Override
    public void requestSubjectTagNet(int status,
                                     ArrayList<SubjectFouceModel> list) {
        // The flag is set on any success status, even with fewer than three subjects;
        // updateSubjectsBar then leaves the slots as they were.
        if (status == Constants.REQUEST_SUCCESS) {
            subjectRequestSuccess = true;
            focusList = list;
            updateSubjectsBar();
        }
    }

    @Override
    public void requestAdIsDisplayNet(int status, int isDisplay) {
        // The flag is set on success whatever isDisplay holds, so the ad query is not repeated
        // once answered.
        if (status == Constants.REQUEST_SUCCESS) {
            recommentAppRequestSuccess = true;
            setAdIsDisplay(isDisplay);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer starts on every resume, including the first, before any retry.
        startAutoSwapFocusImage();
        MobclickAgent.onPageStart(mPageName);
        Logger.d("loadDataFirst---------" + loadDataFirst);
        // Skipped on the first resume, since onActivityCreated has already requested everything;
        // later resumes retry each section not yet loaded. The two category menus are retried
        // whenever their preference strings were empty at start, because those strings are
        // assigned nowhere else in this class.
        if (loadDataFirst) {
            if (!vpRequestSuccess)
                headerImageNet.loadHeaderData();
            if (!gvRequestSuccess)
                categoryListNet.loadCategoryListData();
            if (!albumRequestSuccess)
                recommentNet.loadRecommendData();
            if (!subjectRequestSuccess)
                subjectTagNet.loadSubjectTagData(1);
            if (hotSoundCategories != null && hotSoundCategories.size() == 0)
                bodyDataNet.loadBodyData();
            if (!recommentAppRequestSuccess)
                adIsDisplayNet.loadHeaderData();
            if (TextUtils.isEmpty(personCateCache))
                personCateTagNet.loadUserCategoryData();
            if (TextUtils.isEmpty(soundCateCache))
                soundCategoryListNet.loadSoundCategoryData();
        }
        loadDataFirst = true;
    }

    // 从网络加载页面数据
    private void loadDataFromNet() {
        // Starts every section at once; each callback updates only its own section's data and
        // views.
        headerImageNet.loadHeaderData();
        categoryListNet.loadCategoryListData();
        recommentNet.loadRecommendData();
        subjectTagNet.loadSubjectTagData(1);
        bodyDataNet.loadBodyData();
        adIsDisplayNet.loadHeaderData();
        personCateTagNet.loadUserCategoryData();
        soundCategoryListNet.loadSoundCategoryData();
    }

    /**
     * 获取随便听的声音列表
     */
    private void loadDataRandiomNet() {
        // Asks for 20 random sounds for the android device type; the returned handle is stored for
        // cancellation.
        RequestParams params = new RequestParams();
        params.add("limit", "20");
        params.add("device", "android");

        mQueryRequestHandle = NortaTorRestClient.getClient().get(
                mContext,
                Constants.BASE_URL + "sound/get_random_list", params,
                new GetFindingRandomListenNet(this));
    }

    public void notify(int arg0, ArrayList<SoundItemBean> tracks) {

        // START creates the progress dialog once, hosted by the main activity, and reuses it
        // later; FINISH dismisses it only if it is showing; SUCCESS starts random playback at the
        // first track and ignores a null or empty list.
        switch (arg0) {
            case GET_RANDIOM_START:
                if (mProgressDialog == null) {
                    mProgressDialog = ToolUtil.createProgressDialog(
                            FMApplication.getMainActivity(), 0, true, true);
                }
                mProgressDialog.show();
                mProgressDialog.setMessage("正在加入声音队列中...");
                break;
            case GET_RANDIOM_FINISH:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case GET_RANDIOM_SUCCESS:
                if (tracks != null && tracks.size() > 0) {
                    PlayTools
                            .gotoPlayRandom(0, tracks, mContext, false);
                }
                break;
        }
    }

    private void startOrPauseRandiomAnim() {
        // Driven by the static random-play flag on MainActivity. While it is set, the frame
        // animation, read once from the status view's background, runs only while the service is
        // playing or paused, and the icon shows its pressed state. Otherwise the animation stops
        // and the status view turns invisible, keeping its space.
        Logger.d("MainActivity.isRandomPlaying---->" + MainActivity.isRandomPlaying);
        if (MainActivity.isRandomPlaying) {
            if (frameanim == null) {
                frameanim = (AnimationDrawable) random_listen_status.getBackground();
            }
            if (MediaService.getInstance().isPlayingOrPause()) {
                frameanim.start();
            } else {
                frameanim.stop();
            }
            iv_menu.setImageResource(R.drawable.random_press);
            random_listen_status.setVisibility(View.VISIBLE);
        } else {
            if (frameanim != null) {
                frameanim.stop();
            }
            iv_menu.setImageResource(R.drawable.random_normal);
            random_listen_status.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 取消正在进行的随便听请求
     */
    private void cancelContentNetworkRequest() {
        // cancel(true) may interrupt a running request; the handle is then cleared so a repeat
        // call does nothing.
        if (mQueryRequestHandle != null) {
            mQueryRequestHandle.cancel(true);
            mQueryRequestHandle = null;
        }
    }

    @Override
    public void onSoundChange(int arg0, int arg1) {
        // Each sound change refreshes the random-listen icon and passes both values on to the hot
        // list adapter's play state.
        startOrPauseRandiomAnim();
        mFindingHotSoundLvAdapter.setPlayState(arg0, arg1);
    }

    @Override
    public void onSoundInfoChanged(SoundInfoDetail arg0) {

    }

    @Override
    public void onPause() {
        // The timer is removed before the base pause runs.
        stopAutoSwapFocusImage();
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onDestroyView() {
        // Stops listening to the player, removes the pending timer, then flags loaders as
        // cancelled before the base method is called.
        unregistePlayerCallback();
        stopAutoSwapFocusImage();
        closeAsyNet();
        super.onDestroyView();
    }
}
