/*
 * Shows one album's detail screen: a header with cover, title and creator, three tabs (intro,
 * sound list, related albums) and one list view whose adapter and footer change with the selected
 * tab. Start-up runs in a fixed order: onAttach stores the context, views are built, then data is
 * set up and the intro is requested. The intro's success handler fills the header, records the
 * owner's id and default sort, and then requests the related albums. Sound and album pages load as
 * the list scrolls to its end, with tag-coded retry footers after failures. Subscribing, sharing,
 * downloading and playback are driven from the bottom bar, the cover and the list rows.
 */
package com.nortator.fm.fragment.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.report.CommonReportActivity;
import com.nortator.fm.activity.share.BaseShareDialog;
import com.nortator.fm.adapter.album.DLAlbumCollectListAdapter;
import com.nortator.fm.adapter.album.DLAlbumSoundListAdapter;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.album.DLAlbumCollectListBean;
import com.nortator.fm.model.album.DLAlbumIntroBean;
import com.nortator.fm.model.album.DLAlbumIntroTagBean;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.album.DLAlbumCollectListNet;
import com.nortator.fm.net.album.DLAlbumCollectListNet.OnAlbumCollectListListener;
import com.nortator.fm.net.album.DLAlbumIntroNet;
import com.nortator.fm.net.album.DLAlbumIntroNet.OnAlbumIntroListener;
import com.nortator.fm.net.album.DLAlbumSoundListNet;
import com.nortator.fm.net.album.DLAlbumSoundListNet.OnAlbumSoundListListener;
import com.nortator.fm.net.album.DLSubscribeAlbumNet;
import com.nortator.fm.net.album.DLSubscribeAlbumNet.OnSubscribeAlbumListener;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.MediaService.SoundChangeListener;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;
import com.nortator.fm.view.SlideRightOutView.SlideDownListener;
import com.nortator.fm.view.listview.BounceHeadListView;
import com.nortator.fm.view.listview.BounceHeadListView.OnStickyTabListener;
import com.nortator.fm.view.roundedImageView.RoundedImageView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑详情
 */
public class DLAlbumDetailFragment extends BaseFragment implements
		SlideDownListener, OnAlbumIntroListener,
		OnAlbumCollectListListener, OnAlbumSoundListListener,
		OnScrollListener, OnSubscribeAlbumListener, SoundChangeListener,
		OnStickyTabListener {

	private static final String TAG = DLAlbumDetailFragment.class
			.getSimpleName();
	/**
	 * Set in onAttach and used for every inflation, toast and intent. It stays null until the
	 * fragment is attached.
	 */
	private Context mContext;
	
	//专辑封面Url
	public static String mAlbumCoverUrl;
	//专辑标题
	public static String mAlbumTitle;
	
	private View mRootView;
	/**
	 * Its slideDone callback removes this fragment, so a slide-out gesture works like the back
	 * button.
	 */
	private SlideRightOutView dl_album_slider_layout;
	// 头部布局中控件
	private ImageView back_img;
	private TextView title_tv;
	private TextView report;
	private ImageView cover_img;
	private RoundedImageView small_cover;
	private TextView nick_name;
	private TextView sound_num;
	/**
	 * Opens the radio detail of the album owner mUserId, which is 0 until the intro has loaded.
	 */
	private View visite;

	// 底部布局中控件
	private TextView collect_img;
	private TextView share_img;
	private TextView download_img;
	private TextView home_img;

	//顶部tab
	private View mHeaderView;
	/**
	 * The tab row inside the header. mCloneFloatView is a second copy of the row returned by the
	 * list's addHeaderView. Every tab change, colour and arrow move is applied to both copies so
	 * they stay in step.
	 */
	private View mFloatView;
	private View mCloneFloatView;
	/**
	 * Indicator under the selected tab. navigationAnimation moves it and album_arrow2 together.
	 */
	private View album_arrow;
	private View album_arrow2;
	private TextView album_intro;
	private TextView album_intro2;
	private TextView album_sound;
	private TextView album_sound2;
	private TextView album_more;
	private TextView album_more2;

	//专辑简介
	private View mIntroFooter;
	/**
	 * Holds the intro text. Only the intro tab makes it visible; the other tabs hide it through
	 * updateFooterStatus.
	 */
	private View mIntroFooterContainer;
	private TextView mIntroTitle;
	private TextView mIntroNickName;
	private TextView mIntroTags;
	private TextView mIntroName;

	//专辑列表
	private BounceHeadListView listview;
	/**
	 * Each tab slot is one third of this width, so the arrow offsets are -w/3, 0 and +w/3 for
	 * left, centre and right. For example, a width of 1080 gives -360, 0 and 360.
	 */
	private int mScreenWidth;
	private DLAlbumSoundListAdapter mSoundListAdapter;
	private DLAlbumCollectListAdapter mCollectListAdapter;
	private List<DLAlbumSoundListBean> mSoundLists;
	private List<DLAlbumCollectListBean> mCollectLists;
	/**
	 * All three footers stay attached to the list at all times. updateFooterStatus decides which
	 * container is shown for the current tab.
	 */
	private View mFooterLoadingView; // 加载更多页脚，声音页码
	private View mFooterLoadingView2; // 加载更多页脚，专辑页码
	private View mLoadingContainer;
	private View mLoadingContainer2;
	private ProgressBar mLoadingProgress;
	private ProgressBar mLoadingProgress2;
	private TextView mLoadingHint;
	private TextView mLoadingHint2;
	
	/**
	 * True after a page of sounds failed and false after one succeeded. When it is true, switching
	 * back to the sound tab keeps the retry footer visible even if rows exist.
	 */
	private boolean isShowSoundFooter; // 是否显示声音分页页脚
	private boolean isShowCollectFooter; // 是否显示专辑分页页脚
	/**
	 * Guards onScroll against overlapping page requests. It is also left true after a short or
	 * empty page, so it doubles as "no more pages".
	 */
	private boolean isLoadingSoundList;
	private boolean isLoadingCollectList;
	/**
	 * Passed to the download tool and says whether the last sound page has been reached. It is
	 * false only after a full page that may have more behind it.
	 */
	private boolean isSoundListAll;
	/**
	 * Local subscribe state. It is flipped before the server answers, and networkOperationFailure
	 * flips it back.
	 */
	private boolean isSubscribe; // 是否已经订阅专辑

	/**
	 * Tracks which tab is selected: LEFT is the intro, CENTER the sound list, RIGHT the related
	 * albums.
	 */
	public static enum ArrowPosition {
		LEFT, CENTER, RIGHT
	}

	/**
	 * RIGHT matches the start-up state: the collect adapter is set first and the arrow is animated
	 * to +w/3.
	 */
	private ArrowPosition mArrowPosition = ArrowPosition.RIGHT;
	
	/**
	 * Pages are 1-based. A page number is raised before each next-page request and lowered again
	 * by the failure handlers, so a retry asks for the same page.
	 */
	private int mCurrentSoundPage = 1;
	private int mCurrentCollectPage = 1;
	/**
	 * Page size. A page shorter than this is treated as the last one.
	 */
	private int mLimitNum = 20;
	/**
	 * The sound order sent with every sound request. Value 1 labels the tab " 倒序" and any other
	 * value " 顺序". The intro's def_sort overwrites it.
	 */
	private int mSort = 1; // 声音列表排序
	/**
	 * Counts clicks on the sound tab. Leaving for another tab resets it to -1, so the first click
	 * only shows the list (0) and later clicks toggle the sort. For example, intro then sound
	 * gives 0 with no toggle; a second sound click gives 1, flips mSort 1→2 and reloads page 1.
	 */
	private int mSortCounter = -1;
	
	/**
	 * Read from the "collect_id" argument, defaulting to 0. It identifies this album in every
	 * request.
	 */
	private int mCollectId;
	/**
	 * The album owner's uid, taken from the intro. Related-album requests and the visit link use
	 * it, which is why those requests wait for the intro.
	 */
	private int mUserId;

	/**
	 * Kept so that a pending subscribe or unsubscribe call can be cancelled before a new one
	 * starts, and on destroy.
	 */
	private RequestHandle mSubscribeRequestHandle;
	private DLAlbumIntroNet mIntroNet;
	private DLAlbumSoundListNet mSoundListNet;
	private DLAlbumCollectListNet mCollectListNet;
	private DLSubscribeAlbumNet mSubscribeNet;
	private DLAlbumIntroBean mIntroBean;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_dl_album_detail,
				container, false);
		Logger.logMsg(TAG, "onCreateView...");
		return mRootView;
	}

	/**
	 * The order matters. initializeData uses the list view and arrow views built by
	 * initViewControls, and the listeners later read the lists created by initializeData.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewControls();
		initializeData();
		setEventListener();
	}

	/**
	 * Inflates the header, registers it with the bounce list (which returns the cloned tab row),
	 * binds header and bottom-bar views, and attaches the intro footer and two loading footers in
	 * that order.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initViewControls() {
		
		dl_album_slider_layout = (SlideRightOutView) mRootView
				.findViewById(R.id.dl_album_slider_layout);
		listview = (BounceHeadListView) mRootView.findViewById(R.id.listview);
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.item_album_bounce_headview, listview,
				false);
		// The clone is created from a separate layout, so its views are looked up again below and
		// given the same ids and listeners as the header copy.
		mCloneFloatView = listview.addHeaderView(mHeaderView,
				R.layout.item_album_bounce_floatview);
		mFloatView = mHeaderView.findViewById(R.id.float_view);
		album_arrow = mHeaderView.findViewById(R.id.album_arrow);
		album_arrow2 = mCloneFloatView.findViewById(R.id.album_arrow);
		
		initTopTabViews(mFloatView, 1);
		initTopTabViews(mCloneFloatView, 2);
		
		back_img = (ImageView) mHeaderView.findViewById(R.id.back_img);
		title_tv = (TextView) mHeaderView.findViewById(R.id.title_tv);
		report = (TextView) mHeaderView.findViewById(R.id.report);
		cover_img = (ImageView) mHeaderView.findViewById(R.id.cover_img);
		small_cover = (RoundedImageView) mHeaderView
				.findViewById(R.id.small_cover);
		nick_name = (TextView) mHeaderView.findViewById(R.id.nick_name);
		sound_num = (TextView) mHeaderView.findViewById(R.id.sound_num);
		visite = mHeaderView.findViewById(R.id.visite_other_text_layout);

		collect_img = (TextView) mRootView.findViewById(R.id.collect_img);
		share_img = (TextView) mRootView.findViewById(R.id.share_img);
		download_img = (TextView) mRootView.findViewById(R.id.download_img);
		home_img = (TextView) mRootView.findViewById(R.id.home_img);

		mIntroFooter = LayoutInflater.from(mContext).inflate(
				R.layout.item_album_intro, null);
		mIntroFooterContainer = mIntroFooter.findViewById(R.id.album_intro_layout);
		mIntroTitle = (TextView) mIntroFooter.findViewById(R.id.title);
		mIntroNickName = (TextView) mIntroFooter.findViewById(R.id.nickname);
		mIntroTags = (TextView) mIntroFooter.findViewById(R.id.tags);
		mIntroName = (TextView) mIntroFooter.findViewById(R.id.short_intro);

		mFooterLoadingView = LayoutInflater.from(mContext).inflate(
				R.layout.common_progress_view, null);
		mLoadingContainer = mFooterLoadingView
				.findViewById(R.id.common_progress_false);
		mLoadingProgress = (ProgressBar) mFooterLoadingView
				.findViewById(R.id.common_progressbar);
		mLoadingHint = (TextView) mFooterLoadingView
				.findViewById(R.id.common_txt_progress);

		mFooterLoadingView2 = LayoutInflater.from(mContext).inflate(
				R.layout.common_progress_view, null);
		mLoadingContainer2 = mFooterLoadingView2
				.findViewById(R.id.common_progress_false);
		mLoadingProgress2 = (ProgressBar) mFooterLoadingView2
				.findViewById(R.id.common_progressbar);
		mLoadingHint2 = (TextView) mFooterLoadingView2
				.findViewById(R.id.common_txt_progress);

		listview.addFooterView(mIntroFooter);
		listview.addFooterView(mFooterLoadingView);
		listview.addFooterView(mFooterLoadingView2);
		// With the default RIGHT position, this shows only the related-albums loading footer.
		updateFooterStatus(View.VISIBLE);

		// Highlights the related-albums tab to match the default adapter and arrow position.
		changeTopChildTabColor(R.id.album_more);
	}

	/**
	 * Index 1 fills the header copy's fields and any other index fills the clone's "2" fields.
	 * Both copies share topTabListener, so a click on either copy is handled by the same view id.
	 */
	private void initTopTabViews(View containerView, int tabIndex) {
		if (tabIndex == 1) {
			album_intro = (TextView) containerView
					.findViewById(R.id.album_intro);
			album_sound = (TextView) containerView
					.findViewById(R.id.album_sound);
			album_more = (TextView) containerView.findViewById(R.id.album_more);
			
			album_intro.setOnClickListener(topTabListener);
			album_sound.setOnClickListener(topTabListener);
			album_more.setOnClickListener(topTabListener);
			
		} else {
			album_intro2 = (TextView) containerView
					.findViewById(R.id.album_intro);
			album_sound2 = (TextView) containerView
					.findViewById(R.id.album_sound);
			album_more2 = (TextView) containerView
					.findViewById(R.id.album_more);
			
			album_intro2.setOnClickListener(topTabListener);
			album_sound2.setOnClickListener(topTabListener);
			album_more2.setOnClickListener(topTabListener);
		}
	}

	private void setEventListener() {
		dl_album_slider_layout.setOnSlideDownListener(this);
		listview.setOnStickyTabListener(this);
		
		collect_img.setOnClickListener(bottomTabListener);
		share_img.setOnClickListener(bottomTabListener);
		download_img.setOnClickListener(bottomTabListener);
		home_img.setOnClickListener(bottomTabListener);
		back_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFragment(DLAlbumDetailFragment.this);
			}
		});
		report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A positive MainActivity.user_id means someone is logged in. Otherwise reporting
				// sends the user to the login screen.
				if (MainActivity.user_id>0) {
					Intent intent = new Intent(mContext, CommonReportActivity.class);
					intent.putExtra("title", "举报专辑");
					intent.putExtra("report_content", mContext.getString(R.string.report_type_album));
					intent.putExtra("report_source", "collect");
					intent.putExtra("collect_id", mCollectId);
					// The creator id is added only once the intro has loaded.
					if (mIntroBean!=null) {
						intent.putExtra("collect_creater", mIntroBean.getUser_id());
					}
					mContext.startActivity(intent);
				}else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		cover_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays the loaded sounds from the first one. startPlay shows a toast when none
				// are loaded.
				startPlay(0);
			}
		});
		visite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DLRadioDetailFragment radioFrag = new DLRadioDetailFragment();
				Bundle b = new Bundle();
				b.putInt("master_id", mUserId);
				radioFrag.setArguments(b);
				addFragment(radioFrag, "radio_detail_tag");
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Clicks on the header or any of the three footers are ignored, because they are
				// not data rows.
				if (view == mHeaderView || view == mIntroFooter
						|| view == mFooterLoadingView
						|| view == mFooterLoadingView2) {
					return;
				}
				// Position 0 is the single header view, so data row n sits at position n + 1. For
				// example, position 1 is index 0.
				int currentIndex = position - 1;
				// On the sound tab a row starts playback. Otherwise the row is a related album,
				// since the intro tab sets a null adapter and has no data rows.
				if (mArrowPosition == ArrowPosition.CENTER) {
					startPlay(currentIndex);
				} else {
					// 跳转到当前相关专辑
					removeAnimFragment(DLAlbumDetailFragment.this);
					DLAlbumCollectListBean collectBean = mCollectLists
							.get(currentIndex);
					DLAlbumDetailFragment detailFrag = new DLAlbumDetailFragment();
					Bundle b = new Bundle();
					b.putInt("collect_id", collectBean.getId());
					detailFrag.setArguments(b);
					addFragment(detailFrag, "album_detail_tag");
				}
			}
		});

		listview.setOnScrollListener(this);
		mLoadingHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag was set by the last failure handler. TAG_CLICK_INVALID, or any other
				// tag, makes the click do nothing.
				String tag = (String) mLoadingHint.getTag();
				// After an intro failure, the whole chain restarts: the intro reloads, and its
				// success handler then requests the related albums. Both footers show it loading.
				if (TAG_INTRO_LOAD_FAILURE.equals(tag)) {
					handleSoundLoadingView("正在为您努力加载…", View.VISIBLE,
							TAG_CLICK_INVALID);
					handleCollectLoadingView("正在为您努力加载…", View.VISIBLE,
							TAG_CLICK_INVALID);
					mSoundLists.clear();
					mIntroNet.getIntroData(mCollectId, MainActivity.user_id);
				} else if (TAG_LIST_LOADING_FAIL.equals(tag)) {
					handleSoundLoadingView("正在为您努力加载…", View.VISIBLE,
							TAG_CLICK_INVALID);
					// The failure handler lowered the page number, so raising it here asks for the
					// failed page again. For example, page 3 fails → 2, and the retry requests 3.
					mCurrentSoundPage = mCurrentSoundPage + 1;
					mSoundListNet.getSoundListData(mCollectId,
							MainActivity.user_id, 0, mSort, mCurrentSoundPage,
							mLimitNum);
					Logger.logMsg(TAG, "声音列表重新加载第"
							+ mCurrentSoundPage + "数据");
				}
			}
		});

		mLoadingHint2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) mLoadingHint2.getTag();
				// After an intro failure, the intro reloads, and its success handler then requests
				// the related albums.
				if (TAG_INTRO_LOAD_FAILURE.equals(tag)) {
					handleCollectLoadingView("正在为您努力加载…", View.VISIBLE,
							TAG_CLICK_INVALID);
					mIntroNet.getIntroData(mCollectId, MainActivity.user_id);
				} else if (TAG_LIST_LOADING_FAIL.equals(tag)) {
					handleCollectLoadingView("正在为您努力加载…", View.VISIBLE,
							TAG_CLICK_INVALID);
					// Same page arithmetic as the sound retry. The owner id comes from the intro
					// that must already have loaded.
					mCurrentCollectPage = mCurrentCollectPage + 1;
					mCollectListNet.getCollectListData(mUserId,
							MainActivity.user_id, mCurrentCollectPage,
							mLimitNum);
					Logger.logMsg(TAG, "专辑列表重新加载第"
							+ mCurrentCollectPage + "数据");
				}
			}
		});
		
		// The player callback registered here is removed in onDestroy.
		registePlayerCallback();
	}

	private OnClickListener bottomTabListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.collect_img:
				
				// Every bottom action except home first needs a network connection and stops with
				// a toast if there is none.
				if (!NetWorkUtil.isNetworkAvailable(mContext)) {
					commonUtils.showToast(mContext, getString(R.string.networkexeption_toast));
					return;
				}
				
				if (MainActivity.user_id > 0) {
					// Any earlier subscribe request still in flight is cancelled first, so only
					// the newest toggle reports back.
					cancelNetworkOperation();
					// The icon and isSubscribe flip at once. networkOperationFailure restores both
					// if the server rejects the change.
					if (!isSubscribe) {
						isSubscribe = true;
						setSubscribeImage(getResources().getDrawable(R.drawable.collected_down));
						mSubscribeRequestHandle = mSubscribeNet.submitSubscribe(mContext, "subscribe", MainActivity.user_id, mCollectId);
					} else {
						isSubscribe = false;
						setSubscribeImage(getResources().getDrawable(R.drawable.collected_no));
						mSubscribeRequestHandle = mSubscribeNet.submitUnsubscribe(mContext, "unsubscribe", MainActivity.user_id, mCollectId);
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
				break;
			case R.id.share_img:
				
				if (!NetWorkUtil.isNetworkAvailable(mContext)) {
					commonUtils.showToast(mContext, getString(R.string.networkexeption_toast));
					return;
				}
				
				// Sharing needs the intro's title, cover, creator and text, so it is refused until
				// the intro has loaded.
				if (mIntroBean==null) {
					commonUtils.showToast(mContext, "分享失败,专辑内容为空");
					return;
				}
				
				String shareUrl = mContext.getString(R.string.share_no_params_url);
				BaseShareDialog shareDialog = new BaseShareDialog(mActivity);
				shareDialog.shareAlbumShow(mIntroBean.getTitle(),
						mIntroBean.getCover_url(),
						shareUrl, 
						mIntroBean.getUser_nick(), 
						mIntroBean.getIntro());
				
				break;
			case R.id.download_img:
				
				if (!NetWorkUtil.isNetworkAvailable(mContext)) {
					commonUtils.showToast(mContext, getString(R.string.networkexeption_toast));
					return;
				}
				
				// Downloading needs a login. Without one, goLogin shows a dialog instead of
				// opening the login screen directly.
				if (MainActivity.user_id>0) {
					downloadAlbum();
				} else {
					goLogin();
				}
				
				break;
			case R.id.home_img:
				// Assumes the host activity is MainActivity.
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.goHome();
				break;
			}
		}
	};

	private OnClickListener topTabListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Colours are set first. For the sound tab, changeTabText then replaces the label with
			// the sort direction.
			changeTopChildTabColor(v.getId());
			switch (v.getId()) {
			case R.id.album_intro:
				// 专辑简介
				mSortCounter = -1;
				// The intro tab has no rows. With a null adapter the list keeps only its header
				// and footers, and the intro footer carries the content.
				listview.setAdapter(null);
				
				if (mArrowPosition == ArrowPosition.CENTER) {
					// Each branch animates from the arrow's current slot offset to the left slot,
					// -w/3.
					navigationAnimation(0, -mScreenWidth / 3);
				} else if (mArrowPosition == ArrowPosition.RIGHT) {
					navigationAnimation(mScreenWidth / 3, -mScreenWidth / 3);
				} else if (mArrowPosition == ArrowPosition.LEFT) {
					navigationAnimation(-mScreenWidth / 3, -mScreenWidth / 3);
				}
				mArrowPosition = ArrowPosition.LEFT;
				
				updateFooterStatus(View.VISIBLE);
				break;
			case R.id.album_sound:
				// 专辑节目列表
				mSortCounter++;
				// Only the second and later consecutive clicks toggle the order and reload from
				// page 1. A first click just switches to the list.
				if (mSortCounter >= 1) {
					if (mSort == 2) {
						mSort = 1;
					} else {
						mSort = 2;
					}
					mCurrentSoundPage = 1;
					
					mSoundListNet.getSoundListData(mCollectId,
							MainActivity.user_id, 0, mSort, mCurrentSoundPage,
							mLimitNum);
				}
				changeTabText();
				
				listview.setAdapter(mSoundListAdapter);
				
				if (mArrowPosition == ArrowPosition.LEFT) {
					navigationAnimation(-mScreenWidth / 3, 0);
				} else if (mArrowPosition == ArrowPosition.RIGHT) {
					navigationAnimation(mScreenWidth / 3, 0);
				}
				mArrowPosition = ArrowPosition.CENTER;
				
				// The loading footer is hidden only when rows exist and the last request did not
				// fail.
				if (!mSoundLists.isEmpty() && !isShowSoundFooter) {
					updateFooterStatus(View.GONE);
				} else {
					updateFooterStatus(View.VISIBLE);
				}
				// While the list is empty, the sound tab loads page 1, also after a failed first page.
				if(mSoundLists.isEmpty()){
					changeTabText();
					mCurrentSoundPage = 1;
					
					mSoundListNet.getSoundListData(mCollectId,
							MainActivity.user_id, 0, mSort, mCurrentSoundPage,
							mLimitNum);
				}
				
				break;
			case R.id.album_more:
				// 相关专辑列表
				mSortCounter = -1;
				listview.setAdapter(mCollectListAdapter);
				
				if (mArrowPosition == ArrowPosition.LEFT) {
					navigationAnimation(-mScreenWidth / 3, mScreenWidth / 3);
				} else if (mArrowPosition == ArrowPosition.CENTER) {
					navigationAnimation(0, mScreenWidth / 3);
				} else if (mArrowPosition == ArrowPosition.RIGHT) {
					navigationAnimation(mScreenWidth / 3, mScreenWidth / 3);
				}
				mArrowPosition = ArrowPosition.RIGHT;
				
				if (!mCollectLists.isEmpty() && !isShowCollectFooter) {
					updateFooterStatus(View.GONE);
				} else {
					updateFooterStatus(View.VISIBLE);
				}
				
				// While the list is empty, the related tab loads page 1 of the owner's albums; before
				// the intro has given the owner, the intro's success handler asks for them.
				if (mCollectLists.isEmpty() && mIntroBean != null) {
					mCurrentCollectPage = 1;
					mCollectListNet.getCollectListData(mUserId,
							MainActivity.user_id, mCurrentCollectPage,
							mLimitNum);
				}
				break;
			}
		}
	};

	/**
	 * Wraps every loaded sound in a SoundInfoDetail and hands the whole list with the start index
	 * to PlayTools. Only pages already fetched are playable.
	 */
	private void startPlay(int index) {
		// 开始播放
		List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		for (int i = 0; i < mSoundLists.size(); i++) {
			DLAlbumSoundListBean soundBean = mSoundLists.get(i);
			SoundInfoDetail infoBean = new SoundInfoDetail(soundBean);
			list.add(infoBean);
		}
		if (list.isEmpty()) {
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
		} else {
			PlayTools.gotoPlay(mContext, list, index, true);
		}
	}
	
	//下载整个专辑
	private void downloadAlbum() {
		if (!mSoundLists.isEmpty() && mIntroBean != null) {
			Logger.logMsg(TAG, "下载专辑集合的大小为="+mSoundLists.size());
			List<SoundItemBean> list = new ArrayList<SoundItemBean>();
			for (int i = 0; i < mSoundLists.size(); i++) {
				DLAlbumSoundListBean soundBean = mSoundLists.get(i);
				list.add(new SoundItemBean(soundBean.getId(), soundBean.getUid(), 
										soundBean.getTitle(), soundBean.getCount_play(), 
										soundBean.getCount_like(), soundBean.getCount_comment(),
										soundBean.getIs_praise(), soundBean.getUser_nick(),
										soundBean.getCover_url(), soundBean.getSound_url(), 
										soundBean.getDuration_time(), mCollectId,
										mIntroBean.getTitle(), mIntroBean.getCover_url()));
			}
			DownLoadTools downloadTools = DownLoadTools.getInstance();
			ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
			for (int i = 0; i < list.size(); i++) {
				SoundItemBean soundItemBean = list.get(i);
				downloadTasks.add(new DownloadTask(soundItemBean));
			}
			
			Logger.logMsg(TAG, "所有执行的下载任务数量为="+downloadTasks.size());
			
			downloadTools.goDownloadAlbum(downloadTasks, isSoundListAll);
			downloadTools.release();
		}else {
			commonUtils.showToast(mContext, "专辑内容空空如也");
		}
	}
	
	//提醒登录
	private void goLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				getActivity(), R.style.AppBaseTheme));
		builder.setTitle("提示");
		builder.setMessage("下载专辑功能仅登录用户才能使用哦！");
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Writes the sort label and arrow background onto both copies of the sound tab. It returns
	 * early if either view has not been bound yet.
	 */
	private void changeTabText() {
		if (album_sound == null || album_sound2 == null) {
			return;
		}
		String sort = "";
		int resId = R.drawable.sort_up;
		if (mSort == 1) {
			sort = " 倒序";
			resId = R.drawable.sort_up;
		} else {
			sort = " 顺序";
			resId = R.drawable.sort_down;
		}
		album_sound.setText(sort);
		album_sound2.setText(sort);
		album_sound.setBackgroundResource(resId);
		album_sound2.setBackgroundResource(resId);
	}

	/**
	 * Measures the screen for the tab offsets, moves the arrow to the related-albums slot, and
	 * creates the lists and adapters. It then wires the four loaders to this fragment and requests
	 * only the intro; everything else is chained from that answer.
	 */
	private void initializeData() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		navigationAnimation(0, mScreenWidth / 3);
		
		mCollectLists = new ArrayList<DLAlbumCollectListBean>();
		mSoundLists = new ArrayList<DLAlbumSoundListBean>();
		// The fragment keeps these list objects to check for emptiness, play and download, while
		// rows are added through the adapters' addMoreData.
		mCollectListAdapter = new DLAlbumCollectListAdapter(mContext,
				mCollectLists, R.drawable.image_default_album_s);
		mSoundListAdapter = new DLAlbumSoundListAdapter(mContext, mSoundLists,
				R.drawable.image_default, mHanlder);
		// Starts on the related-albums adapter, consistent with the RIGHT arrow position.
		listview.setAdapter(mCollectListAdapter);
		
		mCollectId = getArguments().getInt("collect_id", 0);
		
		Logger.logMsg(TAG, "专辑id为="+ mCollectId+",访客id为="+MainActivity.user_id);
		
		mIntroNet = new DLAlbumIntroNet();
		mSoundListNet = new DLAlbumSoundListNet();
		mCollectListNet = new DLAlbumCollectListNet();
		mSubscribeNet = new DLSubscribeAlbumNet();
		
		mIntroNet.setListener(this);
		mSoundListNet.setListener(this);
		mCollectListNet.setListener(this);
		mSubscribeNet.setSubscribeAlbumListener(this);
		
		mIntroNet.getIntroData(mCollectId, MainActivity.user_id);
	}

	/**
	 * Offsets are relative to the arrow's laid-out position. setFillAfter keeps the arrow at
	 * toXDelta after 300 ms, so the next move must start from that same offset. One animation
	 * instance drives both arrows so they move in lockstep.
	 */
	private void navigationAnimation(float fromXDelta, float toXDelta) {
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, 0, 0);
		mTranslateAnimation.setInterpolator(new LinearInterpolator());
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(300);
		album_arrow.startAnimation(mTranslateAnimation);
		album_arrow2.startAnimation(mTranslateAnimation);
	}

	/**
	 * Colours the selected tab on both tab rows. The intro and related tabs also reset the sound
	 * tab to its plain label with a transparent background; the sound tab leaves the label to
	 * changeTabText.
	 */
	private void changeTopChildTabColor(int id) {
		switch (id) {
		case R.id.album_intro:// 专辑简介
			updateTextColor(R.color.orange, album_intro);
			updateTextColor(R.color.orange, album_intro2);

			updateTextColor(R.color.tab_text, album_sound);
			updateTextColor(R.color.tab_text, album_sound2);
			album_sound.setBackgroundResource(R.color.transparent);
			album_sound2.setBackgroundResource(R.color.transparent);
			album_sound.setText("节目列表");
			album_sound2.setText("节目列表");
			
			updateTextColor(R.color.tab_text, album_more);
			updateTextColor(R.color.tab_text, album_more2);
			break;
		case R.id.album_sound:// 专辑节目列表
			updateTextColor(R.color.tab_text, album_intro);
			updateTextColor(R.color.tab_text, album_intro2);

			updateTextColor(R.color.white, album_sound);
			updateTextColor(R.color.white, album_sound2);
			
			updateTextColor(R.color.tab_text, album_more);
			updateTextColor(R.color.tab_text, album_more2);
			break;
		case R.id.album_more:// 相关专辑列表
			updateTextColor(R.color.tab_text, album_intro);
			updateTextColor(R.color.tab_text, album_intro2);

			updateTextColor(R.color.tab_text, album_sound);
			updateTextColor(R.color.tab_text, album_sound2);
			album_sound.setBackgroundResource(R.color.transparent);
			album_sound2.setBackgroundResource(R.color.transparent);
			album_sound.setText("节目列表");
			album_sound2.setText("节目列表");
			
			updateTextColor(R.color.orange, album_more);
			updateTextColor(R.color.orange, album_more2);
			break;
		}
	}

	private void updateTextColor(int colorId, TextView tv) {
		tv.setTextColor(mContext.getResources().getColor(colorId));
	}
	
	/**
	 * Only the footer belonging to the current tab receives the given visibility, and the other
	 * two are forced GONE. For example, CENTER with VISIBLE shows just the sound loading footer.
	 */
	private void updateFooterStatus(int visableStatus) {
		if (mArrowPosition == ArrowPosition.LEFT) {
			mIntroFooterContainer.setVisibility(visableStatus);
			mLoadingContainer.setVisibility(View.GONE);
			mLoadingContainer2.setVisibility(View.GONE);
		} else if (mArrowPosition == ArrowPosition.CENTER) {
			mIntroFooterContainer.setVisibility(View.GONE);
			mLoadingContainer.setVisibility(visableStatus);
			mLoadingContainer2.setVisibility(View.GONE);
		} else if (mArrowPosition == ArrowPosition.RIGHT) {
			mIntroFooterContainer.setVisibility(View.GONE);
			mLoadingContainer.setVisibility(View.GONE);
			mLoadingContainer2.setVisibility(visableStatus);
		} 
	}

	/**
	 * Delays its work by 300 ms through a Handler on the calling thread's looper. It then fills
	 * the header and intro footer, sets the subscribe icon, owner id, cover and default sort, and
	 * finally requests the related albums.
	 */
	@SuppressLint({ "NewApi", "InflateParams", "Override" })
	@SuppressWarnings("deprecation")
	@Override
	public void requestAlbumIntroSuccess(final DLAlbumIntroBean introBean) {
		//延时300毫秒加载数据
		new Handler().postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				mIntroBean = introBean;
				mAlbumTitle = mIntroBean.getTitle();
				// An empty title leaves the header title unchanged and clears only the intro
				// footer's title.
				if (!mAlbumTitle.isEmpty()) {
					title_tv.setText(mAlbumTitle);
					mIntroTitle.setText(mAlbumTitle);
				} else {
					mIntroTitle.setText("");
				}
				sound_num.setText(mIntroBean.getCount_sound()+"");
				String creater = mIntroBean.getUser_nick();
				if (!creater.isEmpty()) {
					mIntroNickName.setText(creater);
					nick_name.setText(creater);
				} else {
					mIntroNickName.setText("");
					nick_name.setText("");
				}
				String intro = mIntroBean.getIntro();
				if (!intro.isEmpty()) {
					mIntroName.setText(intro);
				} else {
					mIntroName.setText("");
				}

				List<DLAlbumIntroTagBean> list = mIntroBean.getList();
				if (!list.isEmpty()) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						String tag = list.get(i).getName();
						sb.append(tag + ", ");
					}
					// Cuts the last ", ". For example, tags A and B build "A, B, " and display as
					// "A, B".
					String newTag = sb.substring(0, sb.lastIndexOf(", "));
					mIntroTags.setText(newTag);
				} else {
					mIntroTags.setText("");
				}
				
				// Only a non-zero flag changes the state. Zero keeps the current icon and
				// isSubscribe.
				if (mIntroBean.getIs_subscribe() != 0) {
					setSubscribeImage(getResources().getDrawable(R.drawable.collected_down));
					isSubscribe = true;
				}
				
				mUserId = mIntroBean.getUid();
				
				// This static field, and mAlbumTitle above, belong to the class, so the last
				// detail screen to load an intro overwrites them for every reader.
				mAlbumCoverUrl = mIntroBean.getCover_url();
				imageLoader.displayImage(mIntroBean.getCover_url(), cover_img, options);
				imageLoader.displayImage(mIntroBean.getUser_avatar(), small_cover, options);
				
				// Taken before any sound request, so the first sound page already uses the
				// server's default order.
				mSort = introBean.getDef_sort();

				// mCurrentCollectPage is still 1 on the first load. After a retry it is whatever
				// the failure handlers left.
				mCollectListNet.getCollectListData(mUserId,
						MainActivity.user_id, mCurrentCollectPage, mLimitNum);
			}
		}, 300);
	}

	/**
	 * Both list footers get the intro-failure tag, so retrying from either reloads the intro. The
	 * progress bars are hidden and the text depends on whether any network is available.
	 */
	@Override
	public void requestAlbumIntroFailure(int statusCode) {
		dataErrorHandle(statusCode);
		
		// Both list footers offer the retry, the related albums' one being shown by default.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			handleSoundLoadingView("数据加载失败，点击重新加载", View.GONE,
					TAG_INTRO_LOAD_FAILURE);
			handleCollectLoadingView("数据加载失败，点击重新加载", View.GONE,
					TAG_INTRO_LOAD_FAILURE);
		} else {
			handleSoundLoadingView("网络状态不佳，点击重新加载", View.GONE,
					TAG_INTRO_LOAD_FAILURE);
			handleCollectLoadingView("网络状态不佳，点击重新加载", View.GONE,
					TAG_INTRO_LOAD_FAILURE);
		}
	}

	/**
	 * Sets the "finished" flags first, and only the else branch re-enables paging after a full
	 * page. Cases: page 1 empty shows "暂无数据"; page 1 shorter than the limit is added with paging
	 * off. For example, with a limit of 20, a full page 1 allows page 2; a page 2 of 7 sets the
	 * flags back and stops.
	 */
	@Override
	public void requestSoundListSuccess(List<DLAlbumSoundListBean> list) {
		isShowSoundFooter = false;
		isLoadingSoundList = true;
		isSoundListAll = true;
		// A non-empty page 1, whether from a sort toggle or a retry, replaces the rows already
		// shown.
		if (mCurrentSoundPage == 1 && !list.isEmpty()) {
			mSoundLists.clear();
		}
		if (mCurrentSoundPage == 1 && list.isEmpty()) {
			handleSoundLoadingView("暂无数据", View.GONE, TAG_CLICK_INVALID);
		} else if (mCurrentSoundPage == 1 && list.size() < mLimitNum) {
			mSoundListAdapter.addMoreData(list);
			mLoadingContainer.setVisibility(View.GONE);
		} else {
			
			if (!list.isEmpty()) {
				isLoadingSoundList = false;
				isSoundListAll = false;
				mSoundListAdapter.addMoreData(list);
				if (list.size() < mLimitNum) {
					isLoadingSoundList = true;
					isSoundListAll = true;
				}
			}
			mLoadingContainer.setVisibility(View.GONE);
			
			Logger.logMsg(TAG, "声音列表size="+list.size());
		}
	}

	/**
	 * Lowers the page so that the next retry or scroll asks for it again, marks the footer to stay
	 * visible, and sets the retry tag.
	 */
	@Override
	public void requestSoundListFailure(int statusCode) {
		if (mCurrentSoundPage > 0) {
			mCurrentSoundPage = mCurrentSoundPage - 1;
		}
		isShowSoundFooter = true;
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			handleSoundLoadingView("数据加载失败，点击重新加载", View.GONE,
					TAG_LIST_LOADING_FAIL);
		} else {
			handleSoundLoadingView("网络状态不佳，点击重新加载", View.GONE,
					TAG_LIST_LOADING_FAIL);
		}
		
		dataErrorHandle(statusCode);
	}

	/**
	 * Same case analysis as requestSoundListSuccess, without the isSoundListAll flag.
	 */
	@Override
	public void requestCollectListSuccess(List<DLAlbumCollectListBean> list) {
		Logger.logMsg(TAG, "相关专辑size=" + list.size());
		isShowCollectFooter = false;
		isLoadingCollectList = true;
		// A page-1 result replaces the current list, as for the sounds.
		if (mCurrentCollectPage == 1 && !list.isEmpty()) {
			mCollectLists.clear();
		}
		if (mCurrentCollectPage == 1 && list.isEmpty()) {
			handleCollectLoadingView("暂无数据", View.GONE,
					TAG_CLICK_INVALID);
		} else if (mCurrentCollectPage == 1 && list.size() < mLimitNum) {
			mLoadingContainer2.setVisibility(View.GONE);
			mCollectListAdapter.addMoreData(list);
		} else {
			if (!list.isEmpty()) {
				isLoadingCollectList = false;
				mCollectListAdapter.addMoreData(list);
				if (list.size() < mLimitNum) {
					isLoadingCollectList = true;
				}
			}
			mLoadingContainer2.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors requestSoundListFailure for the related albums.
	 */
	@Override
	public void requestCollectListFailure(int statusCode) {
		isShowCollectFooter = true;
		if (mCurrentCollectPage > 0) {
			mCurrentCollectPage = mCurrentCollectPage - 1;
		}
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			handleCollectLoadingView("数据加载失败，点击重新加载", View.GONE,
					TAG_LIST_LOADING_FAIL);
		} else {
			handleCollectLoadingView("网络状态不佳，点击重新加载", View.GONE,
					TAG_LIST_LOADING_FAIL);
		}
		dataErrorHandle(statusCode);
	}

	/**
	 * Maps three status codes to toasts. Any other code shows nothing.
	 */
	private void dataErrorHandle(int statusCode) {
		switch (statusCode) {
		case 1001:
			commonUtils.showToast(mContext, "数据格式不正确");
			break;
		case 1002:
			commonUtils.showToast(mContext, "网络错误");
			break;
		case 1003:
			commonUtils.showToast(mContext, "数据出错");
			break;
		}
	}

	/**
	 * Stored as view tags on the two loading hints and read by their click listeners: intro retry,
	 * page retry, or no action.
	 */
	private static final String TAG_INTRO_LOAD_FAILURE = "1";
	private static final String TAG_LIST_LOADING_FAIL = "2";
	private static final String TAG_CLICK_INVALID = "3";

	/**
	 * The int is a View visibility applied to the progress bar, despite its name. The tag decides
	 * what a click on the hint does.
	 */
	private void handleSoundLoadingView(String text, int resId, String tag) {
		mLoadingHint.setText(text);
		mLoadingHint.setTag(tag);
		mLoadingProgress.setVisibility(resId);
	}

	private void handleCollectLoadingView(String text, int resId, String tag) {
		mLoadingHint2.setText(text);
		mLoadingHint2.setTag(tag);
		mLoadingProgress2.setVisibility(resId);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * count reaching totalItemCount means the last item, which may be a footer, is on screen. For
	 * example, first 10 + visible 8 ≥ total 18 triggers a request for the next page on the current
	 * tab.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int count = firstVisibleItem + visibleItemCount;
		if (mArrowPosition == ArrowPosition.CENTER) {
			// Needs loaded rows and no request already running or finished. The flag is set before
			// the request so further scroll events do not repeat it.
			if (!mSoundLists.isEmpty() && count >= totalItemCount
					&& !isLoadingSoundList) {
				isLoadingSoundList = true;
				mLoadingContainer.setVisibility(View.VISIBLE);
				mCurrentSoundPage = mCurrentSoundPage + 1;
				mSoundListNet.getSoundListData(mCollectId,
						MainActivity.user_id, 0, mSort, mCurrentSoundPage,
						mLimitNum);
				Logger.logMsg(TAG, "声音列表开始加载第"
						+ mCurrentSoundPage + "页数据");
			}
		} else if (mArrowPosition == ArrowPosition.RIGHT) {
			if (!mCollectLists.isEmpty() && count >= totalItemCount
					&& !isLoadingCollectList) {
				isLoadingCollectList = true;
				mLoadingContainer2.setVisibility(View.VISIBLE);
				mCurrentCollectPage = mCurrentCollectPage + 1;
				mCollectListNet.getCollectListData(mUserId,
						MainActivity.user_id, mCurrentCollectPage, mLimitNum);
				Logger.logMsg(TAG, "专辑开始加载第"
						+ mCurrentCollectPage + "页数据");
			}
		}
	}

	@Override
	public void networkOperationSuccess(String subscribeTag) {
		if (subscribeTag.equals("subscribe")) {
			commonUtils.showToast(mContext, "订阅成功");
		} else {
			commonUtils.showToast(mContext, "取消订阅成功");
		}
	}
	
	/**
	 * Undoes the optimistic toggle from the collect button. Status 102 on subscribe gets its own
	 * message.
	 */
	@Override
	public void networkOperationFailure(int statusCode, String subscribeTag, int albumId) {
		if (subscribeTag.equals("subscribe")) {
			isSubscribe = false;
			setSubscribeImage(getResources().getDrawable(R.drawable.collected_no));
			if (statusCode==102) {
				commonUtils.showToast(mContext, "用户不能订阅自己的专辑哦");
			}else {
				commonUtils.showToast(mContext, "订阅失败");
			}
		} else {
			isSubscribe = true;
			commonUtils.showToast(mContext, "取消订阅失败");
			setSubscribeImage(getResources().getDrawable(R.drawable.collected_down));
		}
	}
	
	/**
	 * Sets the drawable as the top compound drawable of the collect button. It is skipped if the
	 * button is not bound yet.
	 */
	private void setSubscribeImage(Drawable drawable) {
		if (collect_img!=null) {
			collect_img.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
					null);
		}
	}
	
	/**
	 * Cancels the pending subscribe request, interrupting it, and clears the handle so it is not
	 * cancelled twice.
	 */
	@SuppressWarnings("rawtypes")
	private void cancelNetworkOperation() {
		if (mSubscribeRequestHandle != null) {
			mSubscribeRequestHandle.cancel(true);
			mSubscribeRequestHandle = null;
		}
	}

	//滑动完成后调用
	@Override
	public void slideDone() {
		removeFragment(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ToolUtil.cancelProgressDialog();
	}

	/**
	 * Removes the player callback, marks all three loaders cancelled, and stops the adapter's
	 * network work and any subscribe request.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		unregistePlayerCallback();
		mIntroNet.setCancel(true);
		mSoundListNet.setCancel(true);
		mCollectListNet.setCancel(true);
		if (mSoundListAdapter!=null) {
			mSoundListAdapter.cancelSupportNetworkOperation();
		}
		cancelNetworkOperation();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SHOW_BOTTOM_PLAY_BUTTON comes from the sound-list adapter and tells the main activity
			// to show its play button.
			if (msg.what == Constants.SHOW_BOTTOM_PLAY_BUTTON) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.showPlayButton();
			}
		}
	};

	private void registePlayerCallback() {
		MediaService mediaService = MediaService.getInstance();
		if (mediaService != null) {
			mediaService.addPlayerListerer(this);
		}
	}

	private void unregistePlayerCallback() {
		MediaService mediaService = MediaService.getInstance();
		if (mediaService != null) {
			mediaService.removePlayerListener(this);
		}
	}

	/**
	 * Redraws the sound rows whenever playback changes, so the playing state shown in each row
	 * follows the player.
	 */
	@Override
	public void onSoundChange(int state, int sound_id)
	{
		if (mSoundListAdapter != null) {
			mSoundListAdapter.notifyDataSetChanged();
			Logger.logMsg(TAG, "play status change run...");
		}
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {}

	/**
	 * Called through OnStickyTabListener to show or hide both arrows together. It does nothing if
	 * the arrows are not bound yet.
	 */
	@Override
	public void showTriangleImage(boolean isShow) {
		if (album_arrow==null||album_arrow2==null) {
			return;
		}
		
		if (isShow) {
			album_arrow.setVisibility(View.VISIBLE);
			album_arrow2.setVisibility(View.VISIBLE);
		}else {
			album_arrow.setVisibility(View.GONE);
			album_arrow2.setVisibility(View.GONE);
		}
	}

}
