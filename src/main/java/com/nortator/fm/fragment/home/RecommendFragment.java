/*
 * Builds the home recommendation screen: a rotating banner, three album sections, three fixed
 * recommended audio rows, two voice lists, two subject images and an optional ringing banner. At
 * creation it first fills the views from JSON saved in shared preferences, then sends five network
 * requests whose results come back through the listener callbacks in this class. Album and voice
 * sections are re-rendered only when the first item id of the new data differs from what is shown.
 * Four of the requests each toggle one bit of firstLoadCompleteFlag and set a per-section
 * completion flag, and dismissProgressDialog uses both to hide the loading dialog or show the
 * retry layout. A MediaService listener, registered shortly after creation and removed in
 * onDestroy, marks which recommended row is playing.
 */
package com.nortator.fm.fragment.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.WebActivity;
import com.nortator.fm.activity.WelcomeActivity;
import com.nortator.fm.adapter.home.HomeNortatorShowAlbumAdapter;
import com.nortator.fm.adapter.home.HomeFindGoodVoiceAdapter;
import com.nortator.fm.adapter.home.HomeListenRandomVoiceAdapter;
import com.nortator.fm.adapter.home.HomeRecommendAlbumAdapter;
import com.nortator.fm.adapter.home.HomeSelectionAlbumAdapter;
import com.nortator.fm.adapter.home.HomeViewPagerAdapter;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.SubjectListFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.hotSound.HotSoundFrg;
import com.nortator.fm.fragment.recommentAlbums.AlbumsFrg;
import com.nortator.fm.fragment.subject.AlbumSubjectFragment;
import com.nortator.fm.fragment.subject.SoundSubjectFragment;
import com.nortator.fm.fragment.subject.SubjectFrg;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.model.HotSoundCategory;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.SubjectFouceModel;
import com.nortator.fm.model.home.HomeAlbumBean;
import com.nortator.fm.model.home.HomeAlbumItemBean;
import com.nortator.fm.model.home.HomeRingingBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.home.HomeAlbumNet;
import com.nortator.fm.net.home.HomeRingingNet;
import com.nortator.fm.net.home.HomeSubjectNet;
import com.nortator.fm.net.home.HomeViewPagerNet;
import com.nortator.fm.net.home.HomeVoiceNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.AutoScrollViewPager;
import com.nortator.fm.view.CirclePageIndicatorB;
import com.nortator.fm.view.viewpager.ViewPagerScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is the listener for every home request and for player sound changes, so each
 * callback below works on this fragment's views and state; loadData is only called after initView
 * and addListener, so the views exist when responses arrive.
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener,
		HomeViewPagerNet.GetHomeViewPagerListener, HomeVoiceNet.OnHomeVoiceListener,
		HomeSubjectNet.OnHomeSubjectListener, HomeAlbumNet.OnHomeAlbumListener,
		MediaService.SoundChangeListener, HomeRingingNet.OnGetRingingListener {

	/**
	 * Ten seconds in milliseconds (10 * 1000 = 10000); it is public, static and not final, and
	 * nothing in this class reads it.
	 */
	public static long SWAP_TIME_SLICES = 10 * 1000l;
	private View view;
	/**
	 * Raw JSON strings read from shared preferences by readHomeJsonFromCache; parseHeaderJSON
	 * skips any that are null or empty.
	 */
	private String homeViewPagerCache;
	private String homeAlbumCache;
	private String homeSubjectCache;
	private String homeVoiceCache;
	/**
	 * Names one cached section; saveHomeJsonToCache maps it to a preference key and
	 * readHomeJsonFromAssets maps it to an asset path.
	 */
	public enum cacheTag {
		homeViewPager,
		homeAlbum,
		homeVoice,
		homeSubject,
	}
	private ProgressDialog mProgressDialog;
	/**
	 * Request helpers built in initLoadNet with this fragment as listener; loadData, netConnect
	 * and the retry click trigger them.
	 */
	private HomeVoiceNet mHomeVoiceNet;
	private HomeViewPagerNet mHomeViewPagerNet;/* 加载主界面轮播图片网络请求 */
	private HomeSubjectNet mHomeSubjectNet;
	private HomeAlbumNet mHomeAlbumNet;
	private HomeRingingNet mHomeRingingNet;
	/*** HeaderView ***/
	private CirclePageIndicatorB indicator_dot;/* 轮播小圆点 */
	/**
	 * Banner pager fed by mPagerAdapter; it auto-scrolls every 5000 ms, is stopped in onPause and
	 * is restarted in onResume.
	 */
	private AutoScrollViewPager pager;
	public ViewPagerScroll mFocusPager;
	public ImageView mFocusLoading;
	public int mFocusIndex = 0;
	/**
	 * Banner items handed to mPagerAdapter when it is built; parseHeaderJSON later points this
	 * field at the list parsed from cache.
	 */
	public ArrayList<FocusImageModelNew> mFocusImages = new ArrayList<FocusImageModelNew>();
	// 适配器
	private HomeViewPagerAdapter mPagerAdapter;
	private HomeRecommendAlbumAdapter mRecommendAlbumAdapter;
	private HomeSelectionAlbumAdapter mHomeSelectionAlbumAdapter;
	private HomeFindGoodVoiceAdapter mHomeFindGoodVoiceAdapter;
	private HomeListenRandomVoiceAdapter mHomeListenRandomVoiceAdapter;
	private HomeNortatorShowAlbumAdapter mHomeNortatorShowAlbumAdapter;
	private LinearLayout home_recomm_album;
	private LinearLayout home_recomm_voice1;
	private LinearLayout home_recomm_voice2;
	private GridView gv1;
	private ListView lv1;
	private ListView lv2;
	private LinearLayout home_subject;
	private LinearLayout home_recomm_album2;
	private LinearLayout home_recomm_album3;
	private ListView lv3;
	private ImageView iv_subject1;
	private ImageView iv_subject2;
	/**
	 * Subject entries; the first two back iv_subject1 and iv_subject2, and both the image update
	 * and the clicks check the size before reading them.
	 */
	private ArrayList<SubjectFouceModel> mSubjectList = new ArrayList<SubjectFouceModel>();
	private RelativeLayout rl_recomm1;
	private RelativeLayout rl_recomm2;
	private RelativeLayout rl_recomm3;
	private RelativeLayout rl_ringing;
	private GridView gv2;
	private TextView tv_more_album;
	private TextView tv_more_album2;
	private TextView tv_more_album3;
	private TextView tv_more_voice1;
	private TextView tv_more_voice2;
	private AnimationDrawable listenAnim;
	private TextView tv_ringing_title;

	/**
	 * Per-section change flags, all true at start so the first render always happens; a success
	 * callback sets one to false when the new data's first item id equals the one already shown,
	 * and setAlbumContent or setVoiceContent then leaves that section as it is.
	 */
	private Boolean isAlbum1ContentChange = true;
	private Boolean isAlbum2ContentChange = true;
	private Boolean isAlbum3ContentChange = true;
	private Boolean isVoice1ContentChange = true;
	private Boolean isVoice2ContentChange = true;
	private Boolean isVoice3ContentChange = true;
	//精品推荐
	private HotSoundCategory recommendVoiceList = new HotSoundCategory();
	//发现好声音
	private HotSoundCategory goodVoiceList = new HotSoundCategory();
	//随便听听
	private HotSoundCategory randomVoiceList = new HotSoundCategory();
	/**
	 * Album columns currently shown; index 0, 1 and 2 feed gv1, gv2 and lv3, and the click
	 * handlers read this field at click time so they follow the latest list.
	 */
	private ArrayList<HomeAlbumBean> mHomeAlbumBeanList = new ArrayList<HomeAlbumBean>();
	/**
	 * Voice categories last applied; updateHomeSoundAdapter reads at least three, in order
	 * recommended, good voice and random.
	 */
	private ArrayList<HotSoundCategory> mVoiceCacheList = new ArrayList<HotSoundCategory>();
	/**
	 * Ringing banner data; replaced by requestRingingSuccess and read by the banner's click
	 * handler when clicked.
	 */
	private HomeRingingBean mHomeRingingBean = new HomeRingingBean();
	private TextView tv_audio_title1;
	private TextView tv_audio_title2;
	private TextView tv_audio_title3;
	private TextView tv_audio_time1;
	private TextView tv_audio_time2;
	private TextView tv_audio_time3;
	private ImageView listen_status1;
	private ImageView listen_status2;
	private ImageView listen_status3;
	private ImageView iv_menu1;
	private ImageView iv_menu2;
	private ImageView iv_menu3;
	private SharedPreferencesUtil mSpUtil;
	private TextView tv_title_album;
	private TextView tv_title_album2;
	private TextView tv_title_album3;
	private TextView tv_title_voice1;
	private TextView tv_title_voice2;
	private TextView tv_more_subject;
	private TextView tv_title_subject;
	private ScrollView sv_main;
	private RelativeLayout view_container;
	//整个界面的缓存数据
	private String HOME_CACHE_VOICE = "home_cache_voice_tag";
	/**
	 * Keys inside the home_cache_data preference file under which each section's raw JSON is saved
	 * and read back.
	 */
	private String HOME_CACHE_HEAD = "home_cache_head_tag";
	private String HOME_CACHE_ALBUM = "home_cache_album_tag";
	private String HOME_CACHE_SUBJECT = "home_cache_subject_tag";
	/**
	 * Each is set true when its section is filled, from cache or network, and false when its
	 * request fails; dismissProgressDialog needs all four true, and netConnect re-requests only
	 * sections still false.
	 */
	private boolean loadViewPagerComplete = false;
	private boolean loadAlbumComplete = false;
	private boolean loadVoiceComplete = false;
	private boolean loadSubjectComplete = false;
	private RelativeLayout no_net_layout;
	public DisplayImageOptions options;
	private SubjectFrg subjectFrg;
	private SharedPreferencesUtil sharedPreferencesUtil;
	/**
	 * Read from preferences in onActivityCreated; when true the content is shown at once without
	 * the loading dialog and dismissProgressDialog does nothing.
	 */
	private boolean recomLoadComplete = false;
	/**
	 * Bit set of answered requests: banner 1, voice 2, subject 4, album 8, each toggled with XOR
	 * on success and on failure alike. After one answer from each of the four it reads 1 + 2 + 4 +
	 * 8 = 15; a second answer from the same request toggles its bit back off. The ringing request
	 * has no bit.
	 */
	private int firstLoadCompleteFlag = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onActivityCreated, so the request helpers, the preference file and
		// the image options exist before initView, parseHeaderJSON and loadData use them.
		initLoadNet();
		sharedPreferencesUtil = new SharedPreferencesUtil(getActivity(),
				"home_cache_data", Context.MODE_PRIVATE);
		options = ToolUtil.initImageLoader(R.drawable.subject_default, true);
	}

	private void dismissProgressDialog() {
		// Only the first complete load is handled; if the stored flag was already true at
		// creation, responses just update views.
		if (!recomLoadComplete) {
			// All four sections filled: show the content, store the flag so later creations skip
			// the dialog, and hide the retry layout. The single & evaluates all four booleans.
			if (loadViewPagerComplete & loadAlbumComplete & loadVoiceComplete
					& loadSubjectComplete) {
				sv_main.setVisibility(View.VISIBLE);
				sharedPreferencesUtil.saveBoolean("recomLoadComplete", true);
				mProgressDialog.dismiss();
				no_net_layout.setVisibility(View.GONE);
			} else {
				// All four requests have answered once but some section is missing; for example
				// banner success gives 1, voice failure 1 ^ 2 = 3, subject success 7, album
				// success 15 with loadVoiceComplete false. The dialog closes, the retry layout
				// appears, and the flag restarts at 0 so a retry counts its answers afresh.
				if (firstLoadCompleteFlag == 15) {
					mProgressDialog.dismiss();
					no_net_layout.setVisibility(View.VISIBLE);
					firstLoadCompleteFlag = 0;
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before initView, which uses it to choose between showing the content and
		// showing the dialog.
		recomLoadComplete = sharedPreferencesUtil.getBoolean(
				"recomLoadComplete", false);
		initView(view);
		// On the first run the cache is not read, so all four sections and their flags wait for
		// the network.
		if (!WelcomeActivity.isFirstRun) {
			readHomeJsonFromCache();
		}
		// Cached data is shown before the requests go out, and it is what the success callbacks
		// compare against when deciding whether a section changed.
		parseHeaderJSON();// 将缓存在预先显示
		addListener();
		loadData();
		loadComplete = true;
		// The player listener is added 250 ms later on this thread's looper; if MediaService has
		// no instance by then, no listener is added.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				registePlayerCallback();
			}
		}, 250);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initView runs from onActivityCreated, not here.
		view = inflater
				.inflate(R.layout.fragment_recommend, container, false);
		return view;
	}

	@Override
	public void onPause() {
		// While the fragment is not visible the banner stops scrolling; onResume reverses both
		// steps.
		isLoop = false;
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

	/**
	 * 初始化页面
	 */
	private void initView(final View view) {
		// The dialog is built even when it will not be shown, because dismissProgressDialog and
		// the retry click both use it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");
		sv_main = (ScrollView) view.findViewById(R.id.sv_main);
		if (recomLoadComplete) {
			sv_main.setVisibility(View.VISIBLE);
		} else {
			mProgressDialog.show();
		}
		view_container = (RelativeLayout) view
				.findViewById(R.id.view_container);
		int width = DisplayUtils.getScreenWidth(getActivity());
		// Banner height is 0.3733 of the screen width, truncated; a 1080 px wide screen gives 1080
		// * 0.3733 = 403.16, so 403 px.
		int height = (int) (width * 0.3733);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		view_container.setLayoutParams(params);

		indicator_dot = (CirclePageIndicatorB) view
				.findViewById(R.id.indicator_dot);
		pager = (AutoScrollViewPager) view.findViewById(R.id.pager);
		
		home_recomm_album = (LinearLayout) view.findViewById(R.id.home_recomm_album);
		home_recomm_voice1 = (LinearLayout) view.findViewById(R.id.home_recomm_voice1);
		home_recomm_voice2 = (LinearLayout) view.findViewById(R.id.home_recomm_voice2);
		home_recomm_album2 = (LinearLayout) view.findViewById(R.id.home_recomm_album2);
		home_recomm_album3 = (LinearLayout) view.findViewById(R.id.home_recomm_album3);
		home_subject = (LinearLayout) view.findViewById(R.id.home_subject);
		// Every section includes the same layout, so the gv, lv, tv_more and tv_title_item ids are
		// looked up inside each section's container to get that section's own view.
		gv1 = (GridView) home_recomm_album.findViewById(R.id.gv);
		gv2 = (GridView) home_recomm_album2.findViewById(R.id.gv);
		lv1 = (ListView) home_recomm_voice1.findViewById(R.id.lv);
		lv2 = (ListView) home_recomm_voice2.findViewById(R.id.lv);
		lv3 = (ListView) home_recomm_album3.findViewById(R.id.lv);
		rl_recomm1 = (RelativeLayout) view.findViewById(R.id.rl_recomm1);
		rl_recomm2 = (RelativeLayout) view.findViewById(R.id.rl_recomm2);
		rl_recomm3 = (RelativeLayout) view.findViewById(R.id.rl_recomm3);
		no_net_layout = (RelativeLayout) view.findViewById(R.id.no_net_layout);
		
		//更多模块
		tv_more_album = (TextView) home_recomm_album.findViewById(R.id.tv_more);
		tv_more_album2 = (TextView) home_recomm_album2.findViewById(R.id.tv_more);
		tv_more_voice1 = (TextView) home_recomm_voice1.findViewById(R.id.tv_more);
		tv_more_voice2 = (TextView) home_recomm_voice2.findViewById(R.id.tv_more);
		tv_more_album3 = (TextView) home_recomm_album3.findViewById(R.id.tv_more);
		tv_more_subject = (TextView) home_subject.findViewById(R.id.tv_more);
		rl_ringing = (RelativeLayout) view.findViewById(R.id.home_ringing);
		tv_ringing_title = (TextView) view.findViewById(R.id.tv_ringing_title);
		//标题模块
		tv_title_album = (TextView) home_recomm_album.findViewById(R.id.tv_title_item);
		tv_title_album2 = (TextView) home_recomm_album2.findViewById(R.id.tv_title_item);
		tv_title_voice1 = (TextView) home_recomm_voice1.findViewById(R.id.tv_title_item);
		tv_title_voice2 = (TextView) home_recomm_voice2.findViewById(R.id.tv_title_item);
		tv_title_album3 = (TextView) home_recomm_album3.findViewById(R.id.tv_title_item);
		tv_title_subject = (TextView) home_subject.findViewById(R.id.tv_title_item);
		tv_title_subject.setText("精彩专题");
		//更多模块显示
		tv_more_album.setVisibility(View.GONE);
		tv_more_voice1.setVisibility(View.VISIBLE);
		tv_more_voice2.setVisibility(View.VISIBLE);
		tv_more_album2.setVisibility(View.VISIBLE);
		tv_more_album3.setVisibility(View.GONE);
		tv_more_subject.setVisibility(View.VISIBLE);
		iv_subject1 = (ImageView)home_subject.findViewById(R.id.iv_subject1);
		iv_subject2 = (ImageView)home_subject.findViewById(R.id.iv_subject2);
		//适配器
		mHomeFindGoodVoiceAdapter = new HomeFindGoodVoiceAdapter(getActivity());
		mHomeListenRandomVoiceAdapter = new HomeListenRandomVoiceAdapter(getActivity());
		mRecommendAlbumAdapter = new HomeRecommendAlbumAdapter(getActivity());
		mHomeSelectionAlbumAdapter = new HomeSelectionAlbumAdapter(getActivity());
		mHomeNortatorShowAlbumAdapter = new HomeNortatorShowAlbumAdapter(getActivity());
		tv_audio_title1 = (TextView) view.findViewById(R.id.tv_audio_title1);
		tv_audio_title2 = (TextView) view.findViewById(R.id.tv_audio_title2);
		tv_audio_title3 = (TextView) view.findViewById(R.id.tv_audio_title3);
		tv_audio_time1 = (TextView) view.findViewById(R.id.tv_audio_time1);
		tv_audio_time2 = (TextView) view.findViewById(R.id.tv_audio_time2);
		tv_audio_time3 = (TextView) view.findViewById(R.id.tv_audio_time3);
		listen_status1 = (ImageView) view.findViewById(R.id.listen_status1);
		listen_status2 = (ImageView) view.findViewById(R.id.listen_status2);
		listen_status3 = (ImageView) view.findViewById(R.id.listen_status3);
		
		iv_menu1 = (ImageView) view.findViewById(R.id.iv_menu1);
		iv_menu2 = (ImageView) view.findViewById(R.id.iv_menu2);
		iv_menu3 = (ImageView) view.findViewById(R.id.iv_menu3);
		
		// Adapters start empty and are filled later by setAlbumContent and setVoiceContent.
		gv1.setAdapter(mRecommendAlbumAdapter);
		gv2.setAdapter(mHomeSelectionAlbumAdapter);
		lv1.setAdapter(mHomeFindGoodVoiceAdapter);
		lv2.setAdapter(mHomeListenRandomVoiceAdapter);
		lv3.setAdapter(mHomeNortatorShowAlbumAdapter);
		// The adapter receives this fragment and the current banner list; updateHomeViewPager
		// refreshes it with new items.
		mPagerAdapter = new HomeViewPagerAdapter(this, mFocusImages,
				HomeViewPagerAdapter.FLAG_HOME);// 轮播图适配器
		pager.setAdapter(mPagerAdapter);
		// The indicator is attached after the adapter so it sees the pager's pages.
		indicator_dot.setViewPager(pager);// 轮播小圆点
		pager.setInterval(5000);// 轮播间隔时间
		pager.startAutoScroll();
		sv_main.smoothScrollTo(0, 0);
	}

	/**
	 * Registers this fragment for onSoundChange and onSoundInfoChanged; unregistePlayerCallback
	 * removes it. Both do nothing when MediaService has no instance.
	 */
	private void registePlayerCallback(){
		MediaService mediaService = MediaService.getInstance();
		if(mediaService != null){
			mediaService.addPlayerListerer(this);
		}
	}
	
	private void unregistePlayerCallback(){
		MediaService mediaService = MediaService.getInstance();
		if(mediaService != null){
			mediaService.removePlayerListener(this);
		}
	}
	/**
	 * 初始化网络请求
	 */
	private void initLoadNet() {
		// Each helper gets this fragment in its constructor and as its listener, so results return
		// through the request callbacks below.
		mHomeViewPagerNet = new HomeViewPagerNet(this);
		mHomeViewPagerNet.setListener(this);
		mHomeVoiceNet = new HomeVoiceNet(this);
		mHomeVoiceNet.setListener(this);
		mHomeSubjectNet = new HomeSubjectNet(this);
		mHomeSubjectNet.setListener(this);
		mHomeAlbumNet = new HomeAlbumNet(this);
		mHomeAlbumNet.setListener(this);
		mHomeRingingNet = new HomeRingingNet(this);
		mHomeRingingNet.setListener(this);
	}

	private void loadData() {
		// Five requests are sent; the ringing request is not tracked by firstLoadCompleteFlag or
		// any completion flag, so it never affects the dialog or the retry layout.
		mHomeRingingNet.loadData();
		mHomeAlbumNet.loadRecommendData();
		mHomeViewPagerNet.loadHeaderData();
		mHomeVoiceNet.loadData();
		mHomeSubjectNet.loadSubjectTagData(1);
	}

	private void setVoiceContent() {
		if (isVoice1ContentChange) {
			// The three fixed rows are titled only when there are at least three recommended
			// sounds; with fewer, they keep their previous text.
			if(recommendVoiceList.getSounds().size() >= 3){
				tv_audio_title1.setText(recommendVoiceList.getSounds().get(0).getTitle());
				tv_audio_title2.setText(recommendVoiceList.getSounds().get(1).getTitle());
				tv_audio_title3.setText(recommendVoiceList.getSounds().get(2).getTitle());
			}
		}
		if (isVoice2ContentChange) {
			mHomeFindGoodVoiceAdapter.setData(goodVoiceList.getSounds());
		}
		if (isVoice3ContentChange) {
			mHomeListenRandomVoiceAdapter.setData(randomVoiceList.getSounds());
		}
		// Section titles are set even when the lists were unchanged.
		tv_title_voice1.setText(goodVoiceList.getTitle());
		tv_title_voice2.setText(randomVoiceList.getTitle());
	}
	
	private void setRingingContent(boolean isSuccess){
		
		// On success the ringing title becomes a link and the banner is shown; on failure the
		// whole banner is hidden.
		if(isSuccess){
			tv_ringing_title.setText(mHomeRingingBean.getTitle());
			tv_ringing_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = mHomeRingingBean.getUrl();
					Intent intent = new Intent(getActivity(),WebActivity.class);
					Bundle bund=new Bundle();
					bund.putString("ExtraUrl", url);
					bund.putInt("web_view_type", 8);
					// The playing state is read before pause() is called, so the extra reflects
					// whether audio was playing at the moment of the click.
					bund.putBoolean("isPlaying", MediaService.getInstance().isPlaying());
					intent.putExtras(bund);
					MediaService.getInstance().pause();
					FMApplication.getMainActivity().startActivity(intent);
				}
			});
			rl_ringing.setVisibility(View.VISIBLE);

		} else {
			rl_ringing.setVisibility(View.GONE);
		}
	}

	/**
	 * Column i of the list feeds section i (0: gv1, 1: gv2, 2: lv3); a section whose index is
	 * beyond the list or whose change flag is false keeps what it shows. The parameter shadows the
	 * field, which is assigned at the end so click handlers and the next change check use this
	 * list.
	 */
	private void setAlbumContent(ArrayList<HomeAlbumBean> mHomeAlbumBeanList) {
		if (isAlbum1ContentChange) {
			if(mHomeAlbumBeanList.size() > 0){
				tv_title_album.setText(mHomeAlbumBeanList.get(0).getColumn());
				mRecommendAlbumAdapter.setData(mHomeAlbumBeanList.get(0));
			}
			
		}
		if (isAlbum2ContentChange) {
			if(mHomeAlbumBeanList.size() > 1){
				tv_title_album2.setText(mHomeAlbumBeanList.get(1).getColumn());
				mHomeSelectionAlbumAdapter.setData(mHomeAlbumBeanList.get(1));
			}
		}
		if (isAlbum3ContentChange) {
			if(mHomeAlbumBeanList.size() > 2){
				tv_title_album3.setText(mHomeAlbumBeanList.get(2).getColumn());
				mHomeNortatorShowAlbumAdapter.setData(mHomeAlbumBeanList.get(2));
			}
		}

		this.mHomeAlbumBeanList = mHomeAlbumBeanList;
	}

	private void updateSubjectView(){
		// Both images are loaded only when at least two subjects exist; with fewer, neither image
		// changes.
		if(mSubjectList.size() >= 2){
			imageLoader.displayImage(mSubjectList.get(0).getCover_largeurl(), iv_subject1, options);
			imageLoader.displayImage(mSubjectList.get(1).getCover_largeurl(), iv_subject2, options);
		}
	}
	
	private void addListener() {
		rl_recomm1.setOnClickListener(this);
		rl_recomm2.setOnClickListener(this);
		rl_recomm3.setOnClickListener(this);
		iv_subject1.setOnClickListener(this);
		iv_subject2.setOnClickListener(this);
		no_net_layout.setOnClickListener(this);
		// A tapped sound opens the detail page of the first album id in its collects; a sound with
		// no collects shows a toast instead.
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (goodVoiceList != null && goodVoiceList.getSounds() != null
						&& goodVoiceList.getSounds().get(position) .getCollects().size() > 0) {
					ArrayList<Integer> collectsArrayList = goodVoiceList
							.getSounds().get(position).getCollects();
					if (collectsArrayList != null && collectsArrayList.size() > 0) {
						addAlbumDetailFragmentById(collectsArrayList.get(0));
					} else
						commonUtils.showToast(getActivity(), "该声音不属于任何专辑");
				} else
					commonUtils.showToast(getActivity(), "该声音不属于任何专辑");
			}
		});
		
		// Same rule as the good voice list, applied to the random voice list.
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (randomVoiceList != null && randomVoiceList.getSounds() != null
						&& randomVoiceList.getSounds().get(position).getCollects().size() > 0) {
					ArrayList<Integer> collectsArrayList = randomVoiceList.getSounds().get(position).getCollects();
					if (collectsArrayList != null && collectsArrayList.size() > 0) {
						addAlbumDetailFragmentById(collectsArrayList.get(0));
					} else
						commonUtils.showToast(getActivity(), "该声音不属于任何专辑");
				} else
					commonUtils.showToast(getActivity(), "该声音不属于任何专辑");
			}
		});
		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position selects an item of column 0; addAlbumDetailFragment handles a
				// position past the item list.
				if (mHomeAlbumBeanList.size() > 0)
					addAlbumDetailFragment(mHomeAlbumBeanList.get(0).getmAlbumItemBeanList(), position);

			}
		});
		gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (mHomeAlbumBeanList.size() > 1) {
						addAlbumDetailFragment(mHomeAlbumBeanList.get(1)
								.getmAlbumItemBeanList(), position);
				}

			}
		});
		lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mHomeAlbumBeanList.size() > 2) {
					addAlbumDetailFragment(mHomeAlbumBeanList.get(2)
							.getmAlbumItemBeanList(), position);
				}
			}
		});
		tv_more_album2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// AlbumsFrg receives isRec true from this link.
				Bundle bundle_rec = new Bundle();
				bundle_rec.putBoolean("isRec", true);
				AlbumsFrg recommentAlbumsFrg = new AlbumsFrg();
				recommentAlbumsFrg.setArguments(bundle_rec);
				addFragment(recommentAlbumsFrg);
			}
		});
		tv_more_voice1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HotSoundFrg hotSoundFrg = new HotSoundFrg();
				Bundle bundle = new Bundle();
				// The category's title, its id passed as mSoundType, and its parent_id set up the
				// list page.
				bundle.putString("title", goodVoiceList.getTitle());
				bundle.putInt("mSoundType", goodVoiceList.getId());
				bundle.putInt("parent_id", goodVoiceList.getParent_id());
				hotSoundFrg.setArguments(bundle);
				addFragment(hotSoundFrg);
			}
		});
		tv_more_voice2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HotSoundFrg hotSoundFrg = new HotSoundFrg();
				Bundle bundle = new Bundle();
				bundle.putString("title", randomVoiceList.getTitle());
				bundle.putInt("mSoundType", randomVoiceList.getId());
				bundle.putInt("parent_id", randomVoiceList.getParent_id());
				hotSoundFrg.setArguments(bundle);
				addFragment(hotSoundFrg);
				
			}
		});
		// Opens the full subject list.
		tv_more_subject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SubjectListFragment todayAttentionFrg = new SubjectListFragment();
				addFragment(todayAttentionFrg);
			}
		});
	}

	private void addAlbumDetailFragment(
			ArrayList<HomeAlbumItemBean> mAlbumItemBeanList, int position) {
		Bundle bundle = new Bundle();
		// Uses the item's target id, not its own id; an empty or null list, or a position at or
		// beyond its size, falls back to collect_id 1.
		if (mAlbumItemBeanList != null && mAlbumItemBeanList.size() > 0
				&& position < mAlbumItemBeanList.size())
			bundle.putInt("collect_id", mAlbumItemBeanList
					.get(position).getTarget_id());
		else
			bundle.putInt("collect_id", 1);
		
		// visitor_uid is read from the static MainActivity.user_id at click time.
		bundle.putInt("visitor_uid", MainActivity.user_id);
		DLAlbumDetailFragment dlAlbumDetailFragment = new DLAlbumDetailFragment();
		dlAlbumDetailFragment.setArguments(bundle);
		addFragment(dlAlbumDetailFragment);
	}

	/**
	 * Same bundle as addAlbumDetailFragment but with an album id already chosen, as the voice list
	 * clicks do.
	 */
	private void addAlbumDetailFragmentById (int AlbumId) {
		Bundle bundle = new Bundle();
		bundle.putInt("collect_id", AlbumId);
		bundle.putInt("visitor_uid", MainActivity.user_id);
		DLAlbumDetailFragment dlAlbumDetailFragment = new DLAlbumDetailFragment();
		dlAlbumDetailFragment.setArguments(bundle);
		addFragment(dlAlbumDetailFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: shows the dialog again and re-sends all five requests, including sections already
		// filled; firstLoadCompleteFlag was reset to 0 when this layout appeared.
		case R.id.no_net_layout:
			mProgressDialog.show();
			loadData();
			break;
		case R.id.iv_subject1:
			// Size and null are checked first, so a click before subjects load does nothing.
			if(mSubjectList.size() != 0 && mSubjectList.get(0) != null){
				goToSubject(mSubjectList.get(0).getType(),mSubjectList.get(0).getId());
			}
			break;
		case R.id.iv_subject2:
			if(mSubjectList.size() > 1 && mSubjectList.get(1) != null){
				goToSubject(mSubjectList.get(1).getType(),mSubjectList.get(1).getId());
			}
			break;
		// The three fixed rows start playback of the recommended list at index 0, 1 and 2.
		case R.id.rl_recomm1:
			gotoPlay(0);
			break;
		case R.id.rl_recomm2:
			gotoPlay(1);
			break;
		case R.id.rl_recomm3:
			gotoPlay(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Type "collect" opens an album subject and "sound" a sound subject; any other type opens
	 * nothing.
	 */
	private void goToSubject(String type, int subjectId) {
		Logger.logMsg("RecommedFragment ", "type=" + type);
		Bundle bundle = new Bundle();
		bundle.putInt("subjectId", subjectId);
		BaseFragment frag = null;
		if (type.equals("collect"))
			frag = new AlbumSubjectFragment();
		else if(type.equals("sound")){
			frag = new SoundSubjectFragment();
		}
		
		if (frag != null) {
			frag.setArguments(bundle);
			addFragment(frag);
		}
	}

	/**
	 * The whole recommended list, not just the three shown rows, is converted in order into
	 * SoundInfoDetail objects and handed to PlayTools with position as the start index; a null or
	 * empty list returns without playing.
	 */
	private void gotoPlay(int position) {
		ArrayList<SoundItemBean> mSoundItemBeanList = recommendVoiceList.getSounds();
		ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
		if (mSoundItemBeanList == null || mSoundItemBeanList.size() == 0) {
			return;
		} else {
			for (int i = 0; i < mSoundItemBeanList.size(); i++) {
				SoundItemBean mSoundItemBean = mSoundItemBeanList.get(i);
				SoundInfoDetail infoBean = new SoundInfoDetail(mSoundItemBean);
				SoundInfoDetailList.add(infoBean);
			}
			PlayTools.gotoPlay(mContext, SoundInfoDetailList, position, false);
		}

	}

	/**
	 * All three rows are reset first, then only the row at position is marked: pause icon and
	 * running animation when playing, play icon and stopped animation when paused, with the title
	 * in the highlight colour either way. A position outside 0 to 2, such as -1 from
	 * onSoundChange, leaves every row reset.
	 */
	private void changeRecommendPlayState(int position,boolean playState){
		initRecommendVoice(false);
		switch (position) {
		case 0:
			if(playState){
				iv_menu1.setImageResource(R.drawable.home_pause_recomm);
			}else{
				iv_menu1.setImageResource(R.drawable.home_play_recomm);
			}
			tv_audio_title1.setTextColor(mContext.getResources().getColor(R.color.blue_home_title_divider));
			listen_status1.setVisibility(View.VISIBLE);
			// listenAnim holds the animation of the row marked last; the indicator's background
			// must be an AnimationDrawable for this cast.
			listenAnim = (AnimationDrawable) listen_status1.getBackground();
			if(playState)
				listenAnim.start();
			else
				listenAnim.stop();
			break;
		case 1:
			if(playState){
				iv_menu2.setImageResource(R.drawable.home_pause_recomm);
			}else{
				iv_menu2.setImageResource(R.drawable.home_play_recomm);
			}
			tv_audio_title2.setTextColor(mContext.getResources().getColor(R.color.blue_home_title_divider));
			listen_status2.setVisibility(View.VISIBLE);
			listenAnim = (AnimationDrawable) listen_status2.getBackground();
			if(playState)
				listenAnim.start();
			else
				listenAnim.stop();
			break;
		case 2:
			if(playState){
				iv_menu3.setImageResource(R.drawable.home_pause_recomm);
			}else{
				iv_menu3.setImageResource(R.drawable.home_play_recomm);
			}
			tv_audio_title3.setTextColor(mContext.getResources().getColor(R.color.blue_home_title_divider));
			listen_status3.setVisibility(View.VISIBLE);
			listenAnim = (AnimationDrawable) listen_status3.getBackground();
			if(playState)
				listenAnim.start();
			else
				listenAnim.stop();
			break;
		default:
			break;
		}
	}
	/**
	 * Puts all rows back to play icons and black titles; the indicators are hidden only when
	 * showListenStatus is false, the only value passed in this class.
	 */
	private void initRecommendVoice(boolean showListenStatus) {
		iv_menu1.setImageResource(R.drawable.home_play_recomm);
		iv_menu2.setImageResource(R.drawable.home_play_recomm);
		iv_menu3.setImageResource(R.drawable.home_play_recomm);
		tv_audio_title1.setTextColor(mContext.getResources().getColor(R.color.black));
		tv_audio_title2.setTextColor(mContext.getResources().getColor(R.color.black));
		tv_audio_title3.setTextColor(mContext.getResources().getColor(R.color.black));
		if(!showListenStatus){
			listen_status1.setVisibility(View.GONE);
			listen_status2.setVisibility(View.GONE);
			listen_status3.setVisibility(View.GONE);
		}
		
	
	}

	/**
	 * Only loads the strings; parseHeaderJSON does the parsing.
	 */
	private void readHomeJsonFromCache() {
		homeViewPagerCache = sharedPreferencesUtil.getString(HOME_CACHE_HEAD);
		homeAlbumCache = sharedPreferencesUtil.getString(HOME_CACHE_ALBUM);
		homeSubjectCache = sharedPreferencesUtil.getString(HOME_CACHE_SUBJECT);
		homeVoiceCache = sharedPreferencesUtil.getString(HOME_CACHE_VOICE);
	}

	/**
	 * Maps a section to its asset path under data/ and returns that file's contents as read by
	 * FileUtil.
	 */
	private String readHomeJsonFromAssets(cacheTag tag){
		String assetLocation = null;
		switch (tag) {
		case homeViewPager:
			assetLocation = "data/home_cache_viewpager.txt";
			break;
		case homeAlbum:
			assetLocation = "data/home_cache_album.txt";
			break;
		case homeVoice:
			assetLocation = "data/home_cache_voice.txt";
			break;
		case homeSubject:
			assetLocation = "data/home_cache_subject.txt";
			break;
		default:
			break;
		}
		return FileUtil.readAssetFileData(getActivity(), assetLocation);
	}
	
	/**
	 * Public so other code can store a section's raw JSON; the keys match readHomeJsonFromCache,
	 * so what is saved here is shown at the next creation that is not a first run.
	 */
	public void saveHomeJsonToCache(cacheTag tag,String json){
		switch (tag) {
		case homeViewPager:
			sharedPreferencesUtil.saveString(HOME_CACHE_HEAD, json);
			break;
		case homeAlbum:
			sharedPreferencesUtil.saveString(HOME_CACHE_ALBUM, json);
			break;
		case homeVoice:
			sharedPreferencesUtil.saveString(HOME_CACHE_VOICE, json);
			break;
		case homeSubject:
			sharedPreferencesUtil.saveString(HOME_CACHE_SUBJECT, json);
			break;
		default:
			break;
		}
	}
	/**
	 * 解析缓存
	 */
	private void parseHeaderJSON() {
		// One try block covers all four sections in the order album, banner, voice, subject, so
		// malformed JSON in one section stops parsing of the sections after it, while those parsed
		// earlier stay filled.
		try {
			if (!TextUtils.isEmpty(homeAlbumCache)) {
				JSONObject jsonObject = new JSONObject(homeAlbumCache);
				// A HomeAlbumNet with a null listener is built only to use its parser.
				mHomeAlbumBeanList = new HomeAlbumNet(null).parseData(jsonObject);
				setAlbumContent(mHomeAlbumBeanList);
				// Marking a section filled lets netConnect skip it on reconnect until a failed
				// request clears the flag.
				loadAlbumComplete = true;
			}
			if (!TextUtils.isEmpty(homeViewPagerCache)) {
				JSONObject jsonObject = new JSONObject(homeViewPagerCache);
				mFocusImages.clear();
				mFocusImages = JsonUtils.JsonFocusImage(jsonObject);
				updateHomeViewPager(mFocusImages);
				loadViewPagerComplete = true;
			}
			if(!TextUtils.isEmpty(homeVoiceCache)){
				JSONObject jsonObject = new JSONObject(homeVoiceCache);
				// The parsed voice list must hold at least three categories, because
				// updateHomeSoundAdapter reads indexes 0 to 2.
				mVoiceCacheList = JsonUtils.JsonHotSoundCategory(jsonObject);
				updateHomeSoundAdapter(mVoiceCacheList);
				loadVoiceComplete = true;
			}
			if (!TextUtils.isEmpty(homeSubjectCache)) {
				JSONObject jsonObject = new JSONObject(homeSubjectCache);
				ArrayList<SubjectFouceModel> mSubjectCacheList = JsonUtils.JsonRecSubject(jsonObject);
				updateHomeSubjectView(mSubjectCacheList);
				loadSubjectComplete = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateHomeViewPager(ArrayList<FocusImageModelNew> findingFocusImages) {
		// An empty list leaves the banner and pagerSize as they were; otherwise pagerSize, which
		// handler uses to wrap, is updated with the refresh.
		if (findingFocusImages.size() != 0) {
			pagerSize = findingFocusImages.size();
			mPagerAdapter.refrsh(findingFocusImages);
		}
	}

	private void updateHomeSoundAdapter(ArrayList<HotSoundCategory> hotSoundCategories) {
		// For each old list that has sounds, its first sound id is compared with that of the
		// matching new category (0 recommended, 1 good voice, 2 random). If old and new
		// recommended lists both start with id 42, isVoice1ContentChange becomes false and the
		// three row titles are not rewritten. A list whose sounds are null leaves its flag as it
		// was.
		if(recommendVoiceList.getSounds() != null){
			if (recommendVoiceList.getSounds().get(0).getId() == hotSoundCategories
					.get(0).getSounds().get(0).getId()) {
				isVoice1ContentChange = false;
			} else {
				isVoice1ContentChange = true;
			}
		}
		if(goodVoiceList.getSounds() != null){			
			if (goodVoiceList.getSounds().get(0).getId() == hotSoundCategories
					.get(1).getSounds().get(0).getId()) {
				isVoice2ContentChange = false;
			} else {
				isVoice2ContentChange = true;
			}
		}
		if(randomVoiceList.getSounds() != null){		
			if (randomVoiceList.getSounds().get(0).getId() == hotSoundCategories
					.get(2).getSounds().get(0).getId()) {
				isVoice3ContentChange = false;
			} else {
				isVoice3ContentChange = true;
			}
		}

		// The new categories replace the old ones even when unchanged, so later clicks and
		// playback use the latest objects.
		recommendVoiceList = hotSoundCategories.get(0);
		goodVoiceList = hotSoundCategories.get(1);
		randomVoiceList = hotSoundCategories.get(2);

		mVoiceCacheList = hotSoundCategories;
		setVoiceContent();
	}

	/**
	 * Stores the list first because updateSubjectView reads the field.
	 */
	private void updateHomeSubjectView(ArrayList<SubjectFouceModel> mSubjects) {
		mSubjectList = mSubjects;
		updateSubjectView();
	}


	/*** 网络请求 ***/

	@Override
	public void requestHeaderImageNetSuccess(int statusCode,
			ArrayList<FocusImageModelNew> findingFocusImages) {
		loadViewPagerComplete = true;
		// Toggles bit 1 on success and failure alike, so dismissProgressDialog can tell when all
		// four requests have answered.
		firstLoadCompleteFlag = firstLoadCompleteFlag ^ 1;
		updateHomeViewPager(findingFocusImages);
		dismissProgressDialog();
	}

	@Override
	public void requestHeaderImageNetFail() {
		firstLoadCompleteFlag = firstLoadCompleteFlag ^ 1;
		// A failure clears the flag even if the section was filled from cache, so netConnect will
		// request it again.
		loadViewPagerComplete = false;
		dismissProgressDialog();
	}

	@Override
	public void requestHomeVoiceSuccess(int statusCode,
			ArrayList<HotSoundCategory> hotSoundCategories) {
		loadVoiceComplete = true;
		// Voice requests toggle bit 2.
		firstLoadCompleteFlag = firstLoadCompleteFlag ^ 2;
		updateHomeSoundAdapter(hotSoundCategories);
		dismissProgressDialog();
	}

	@Override
	public void requestHomeVoiceFail() {
		firstLoadCompleteFlag = firstLoadCompleteFlag ^ 2;
		loadVoiceComplete = false;
		dismissProgressDialog();
	}

	@Override
	public void requestSubjectSuccess(int statusCode,
			ArrayList<SubjectFouceModel> mSubjects) {
		loadSubjectComplete = true;
		// Subject requests toggle bit 4.
		firstLoadCompleteFlag = firstLoadCompleteFlag ^ 4;
		updateHomeSubjectView(mSubjects);
		dismissProgressDialog();
	}

	@Override
	public void requestSubjectFail() {
		firstLoadCompleteFlag = firstLoadCompleteFlag ^ 4;
		loadSubjectComplete = false;
		dismissProgressDialog();
	}

	@Override
	public void requestHomeAlbumNetSuccess(
			ArrayList<HomeAlbumBean> mHomeAlbumBeanList) {
		// Album requests toggle bit 8.
		firstLoadCompleteFlag = firstLoadCompleteFlag ^ 8;
		loadAlbumComplete = true;
		// this.mHomeAlbumBeanList is the old list and the parameter the new one. Column i counts
		// as unchanged only when the old list has more than i columns and both columns start with
		// the same item id, so the first response after an empty start always renders.
		if (this.mHomeAlbumBeanList.size() > 0
				&& (this.mHomeAlbumBeanList.get(0).getmAlbumItemBeanList()
						.get(0).getId() == mHomeAlbumBeanList.get(0)
						.getmAlbumItemBeanList().get(0).getId())) {
			isAlbum1ContentChange = false;
		} else {
			isAlbum1ContentChange = true;
		}
		if (this.mHomeAlbumBeanList.size() > 1
				&& (this.mHomeAlbumBeanList.get(1).getmAlbumItemBeanList()
						.get(0).getId() == mHomeAlbumBeanList.get(1)
						.getmAlbumItemBeanList().get(0).getId())) {
			isAlbum2ContentChange = false;
		} else {
			isAlbum2ContentChange = true;
		}
		if (this.mHomeAlbumBeanList.size() > 2
				&& (this.mHomeAlbumBeanList.get(2).getmAlbumItemBeanList()
						.get(0).getId() == mHomeAlbumBeanList.get(2)
						.getmAlbumItemBeanList().get(0).getId())) {
			isAlbum3ContentChange = false;
		} else {
			isAlbum3ContentChange = true;
		}
		// Besides rendering, setAlbumContent stores the new list in the field.
		setAlbumContent(mHomeAlbumBeanList);
		dismissProgressDialog();
	}

	@Override
	public void requestHomeAlbumNetFail() {
		firstLoadCompleteFlag = firstLoadCompleteFlag ^ 8;
		loadAlbumComplete = false;
		dismissProgressDialog();
	}

	@Override
	public void onSoundChange(int state, int sound_id) {
		// Only the three recommended rows are searched. A sound outside them leaves position at
		// -1, so changeRecommendPlayState just resets all three rows. If the list holds fewer than
		// three sounds, only the rows it has are searched.
		try{
			int position = -1;
			ArrayList<SoundItemBean> sounds = recommendVoiceList.getSounds();
			for(int i = 0;sounds != null && i < sounds.size() && i < 3;i++){
				if(sound_id == sounds.get(i).getId()){
					position = i;
				}
			}
			// 2: paused, 1: playing
			if (state == 2) {
				changeRecommendPlayState(position, false);
				mHomeFindGoodVoiceAdapter.isPlaying = false;
				mHomeListenRandomVoiceAdapter.isPlaying = false;
			} else if (state == 1) {
				changeRecommendPlayState(position, true);
				mHomeFindGoodVoiceAdapter.isPlaying = true;
				mHomeListenRandomVoiceAdapter.isPlaying = true;
			}
			// The id goes to both voice adapters and they are redrawn for any state; states other
			// than 1 or 2 change only the id.
			mHomeFindGoodVoiceAdapter.voiceId = sound_id;
			mHomeListenRandomVoiceAdapter.voiceId = sound_id;
			mHomeFindGoodVoiceAdapter.notifyDataSetChanged();
			mHomeListenRandomVoiceAdapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Required by SoundChangeListener; this screen does nothing with sound details.
	 */
	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {
		
	}

	@Override
	public void netDisconnect() {
		super.netDisconnect();
	}

	@Override
	public void netConnect() {
		// After connectivity returns, only sections not yet filled are requested again; the
		// ringing banner is not retried here.
		if(!loadAlbumComplete)
			mHomeAlbumNet.loadRecommendData();
		if(!loadViewPagerComplete)
			mHomeViewPagerNet.loadHeaderData();
		if(!loadVoiceComplete)
			mHomeVoiceNet.loadData();
		if(!loadSubjectComplete)
			mHomeSubjectNet.loadSubjectTagData(1);
		super.netConnect();
	}

	/**
	 * Count of banner items from the last non-empty update; handler uses it to wrap back to the
	 * first page.
	 */
	private int pagerSize = 0;
	/**
	 * Set false in onPause and onDestroy and true in onResume.
	 */
	private boolean isLoop = true;
	/**
	 * Each message advances the banner one page and wraps to the first: with pagerSize 4 and
	 * current page 3, 4 == 3 + 1, so page 0 is shown. The message content is ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int page = pager.getCurrentItem();
			if (pagerSize == page + 1)
				pager.setCurrentItem(0);
			else
				pager.setCurrentItem(page + 1);
		}

	};

	@Override
	public void onDestroy() {
		isLoop = false;
		// Pairs with the delayed registration in onActivityCreated, so the player stops calling
		// into this fragment after it is destroyed.
		unregistePlayerCallback();
		super.onDestroy();
	}

	@Override
	public void requestRingingSuccess(HomeRingingBean mHomeRingingBean) {
		// The bean is stored before setRingingContent, and the title's click handler reads this
		// field when clicked.
		this.mHomeRingingBean = mHomeRingingBean;
		setRingingContent(true);
		
		System.out.println("mHomeRingingBean---"+mHomeRingingBean.toString());
		
	}

	@Override
	public void requestRingingFail() {
		// Hides the ringing banner; nothing retries this request.
		setRingingContent(false);
		
		System.out.println("fail---");

	}
}
