/*
 * Shows a host's personal page: a list header holding a two-page pager (avatar, name, follow and
 * message buttons on one page, intro text on the other), a grid of following, fan and praise
 * counts, and up to two album cards, with a paged list of the host's sounds below it. Loading runs
 * as a chain: onActivityCreated requests the host intro, whose success fills the header after 300
 * ms and then requests albums, whose success requests the first sound page. Later pages are loaded
 * from onScroll. The footer hint's tag records which stage failed, so a tap retries that stage.
 * mCurrentPage and isLoading are shared by onScroll and the sound-list callbacks, and the fragment
 * is a MediaService listener from setListener until onDestroy.
 */
package com.nortator.fm.fragment.radio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.comment.MePrivateMsgCommentActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.radio.HostIntroActivity;
import com.nortator.fm.activity.share.BaseShareDialog;
import com.nortator.fm.adapter.radio.DLRadioPagerAdapter;
import com.nortator.fm.adapter.radio.DLRadioSoundListAdapter;
import com.nortator.fm.adapter.radio.DLRadioTabAdapter;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.me.MeAlbumFragment;
import com.nortator.fm.fragment.me.MeAttentionFragment;
import com.nortator.fm.fragment.me.MeFansFragment;
import com.nortator.fm.fragment.me.MePraiseFragment;
import com.nortator.fm.model.album.DLAlbumCollectListBean;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.radio.DLHostIntroBean;
import com.nortator.fm.model.radio.DLRadioSoundListBean;
import com.nortator.fm.model.radio.DLRadioTabBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.album.DLAlbumCollectListNet;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.net.radio.DLHostIntroNet;
import com.nortator.fm.net.radio.DLRadioSoundListNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.CirclePageIndicator;
import com.nortator.fm.view.HeadView;
import com.nortator.fm.view.SlideRightOutView;
import com.nortator.fm.view.gridview.MyGridView;
import com.nortator.fm.view.listview.BounceListView;
import com.nortator.fm.view.roundedImageView.RoundedImageView;
import com.nortator.fm.view.viewpager.ViewPagerScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播个人空间界面
 * 
 */
public class DLRadioDetailFragment extends BaseFragment implements SlideRightOutView.SlideDownListener,
		View.OnClickListener, DLHostIntroNet.OnHostIntroListener, DLAlbumCollectListNet.OnAlbumCollectListListener,
		DLRadioSoundListNet.OnRadioSoundListListener, AbsListView.OnScrollListener, DynamicGetGroupNet.OnDynamicGetGroupListener,SetGroupDialog.FollowDialogListener,CancelFollowNet.OnCancelkFollowListener, MediaService.SoundChangeListener {

	private final static String TAG = DLRadioDetailFragment.class
			.getSimpleName();
	/** 数据加载失败 */
	private final static String TAG_INTRO_LOAD_FAILURE = "1";
	/** 列表加载失败 */
	private final static String TAG_LIST_LOADING_FAIL = "2";
	/** 无效点击 */
	private final static String TAG_CLICK_INVALID = "3";
	/**
	 * One-based sound page number. It is incremented before each load-more or list retry and
	 * decremented when a sound request fails, so it names the page currently requested or last
	 * loaded.
	 */
	private int mCurrentPage = 1;
	/**
	 * Sound page size; a page shorter than this marks the end of the list in
	 * requestSoundListSuccess.
	 */
	private int mLimitNum = 20;

	private Context mContext;
	private View mRootView;
	private ProgressBar mLoadingProgress;
	private TextView mLoadingHintTv;
	private TextView share_img;
	private TextView home_img;
	private TextView user_describe;
	private TextView private_message;
	private BounceListView mListView;
	private View mHeaderView, mHeaderChildView1, mHeaderChildView2,mAlbumView,
			mLoadingFooterView,mHiddenLine1,mHiddenLine2;
	private ProgressBar mProgress;
	private TextView mAlbumCount, mSoundCount;
	/**
	 * Container whose slide-out gesture reports through slideDone, which closes this fragment.
	 */
	private SlideRightOutView dl_radio_slider_layout;
	private DLRadioSoundListAdapter mSoundListAdapter;
	private DLHostIntroNet mHostIntroNet;
	private DLAlbumCollectListNet mCollectListNet;
	private DLRadioSoundListNet mSoundListNet;
	/**
	 * Stays null until the delayed runnable in requestHostIntroSuccess runs; share, avatar, follow
	 * and private-message actions check it and show a toast instead.
	 */
	private DLHostIntroBean mHostIntroBean;
	/**
	 * Holds the albums from the collect-list request (at most 3 are asked for);
	 * initAlbumViewAndData reads it to fill the album cards.
	 */
	private List<DLAlbumCollectListBean> mCollectLists;
	/**
	 * Backing list given to the sound adapter; startPlay builds the play queue from it, and
	 * onScroll does nothing while it is empty.
	 */
	private List<DLRadioSoundListBean> mSoundLists;

	/** 为true时不再触发加载更多 */
	private boolean isLoading;

	private TextView mHostIntro;
	private TextView mUserName;
	private RoundedImageView mAvatar;
	private ImageView mWritePrivateMsg, mFollow;
	private ImageView mHeaderBgImg;
	/**
	 * Id of the host whose space is shown, read from the "master_id" argument and used in every
	 * request and in the fragments opened from this page.
	 */
	private int masterId;
	
	private ViewPagerScroll mViewPager;

	private MyGridView mGridView;
	private CirclePageIndicator mIndicator;
	private View mShowAllAlbumView;

	private DLRadioPagerAdapter mPagerAdapter;
	/**
	 * The two pager pages, mHeaderChildView1 and mHeaderChildView2, in that order.
	 */
	private List<View> mViews;

	private DLRadioTabAdapter mTabAdapter;
	/**
	 * Three tabs in grid order following, fans, praise; grid positions 0 to 2 in setListener and
	 * the indexes in requestHostIntroSuccess rely on this order.
	 */
	private List<DLRadioTabBean> tabs;

	

	/**
	 * The handler passed here receives HIDE_BOTTOM_PLAY_BUTTON when the page slides out. Instances
	 * made through the no-argument constructor have none, so that message is skipped.
	 */
	public DLRadioDetailFragment(Handler hidePlayBtnHandler) {
		mHidePlayBtnHandler = hidePlayBtnHandler;
	}

	/**
	 * With this constructor mHidePlayBtnHandler stays null, so notifyHideBottomPlayBtn sends
	 * nothing.
	 */
	public DLRadioDetailFragment() {
	}

	/**
	 * 获取实例
	 */
	public static DLRadioDetailFragment newInstance() {
		// The Bundle is empty, so initData reads masterId as 0 unless the caller adds "master_id"
		// to getArguments() before the fragment starts.
		DLRadioDetailFragment radioFrag = new DLRadioDetailFragment();
		Bundle args = new Bundle();
		radioFrag.setArguments(args);
		return radioFrag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for inflating, resources and starting activities in every later step; it is valid
		// only after attachment.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_dl_radio_detail,
				container, false);
		Logger.logMsg(TAG, "onCreateView...");

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initData needs the views found by initViewControls, and it starts the
		// intro request before setListener attaches the click and scroll listeners.
		super.onActivityCreated(savedInstanceState);
		initViewControls();
		initData();
		setListener();
	}

	private void initViewControls() {
		// Finds the views in the root layout and inflates the list header, the two pager pages and
		// the loading footer as detached views; initData later adds the header and footer to the
		// list.
		dl_radio_slider_layout = (SlideRightOutView) mRootView.findViewById(R.id.dl_radio_slider_layout);
		mProgress = (ProgressBar) mRootView.findViewById(R.id.progressbar);
		mListView = (BounceListView) mRootView.findViewById(R.id.lv_mySpace);
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.item_radio_header, null);
		mHeaderBgImg = (ImageView) mHeaderView.findViewById(R.id.iv_bg_img);
		mViewPager = (ViewPagerScroll) mHeaderView.findViewById(R.id.item_radio_header_viewpager);
		// After the pager is given the root view, its top margin is set to the
		// user_space_top_setting_marginTop dimension plus 15 dp converted to pixels.
		mViewPager.setDisallowInterceptTouchEventView((ViewGroup) mRootView);
		((RelativeLayout.LayoutParams) mViewPager.getLayoutParams())
				.topMargin = (int) mContext
				.getResources()
				.getDimension(R.dimen.user_space_top_setting_marginTop)
				+ DisplayUtils.Dp2Px(mContext, 15);
		
		mIndicator = (CirclePageIndicator) mHeaderView
				.findViewById(R.id.item_radio_header_indicator_dot);
		mGridView = (MyGridView) mHeaderView
				.findViewById(R.id.item_radio_header_gridview);
	
		mAlbumView = mHeaderView
				.findViewById(R.id.item_radio_header_albums);
		mAlbumCount =  (TextView) 
				mHeaderView
				.findViewById(R.id.txt_albumCount);
		mSoundCount = (TextView) mHeaderView
				.findViewById(R.id.item_radio_header_soundsCount);
		mShowAllAlbumView = mHeaderView.findViewById(R.id.show_allAlbum);

		// Divider views that initAlbumViewAndData hides when there are only one or two albums.
		mHiddenLine1 = mHeaderView.findViewById(R.id.tempId_3);
		mHiddenLine2 = mHeaderView.findViewById(R.id.tempId_4);

		mHeaderChildView1 = LayoutInflater.from(mContext).inflate(
				R.layout.otherspace_top_pager1, null);
		mHeaderChildView2 = LayoutInflater.from(mContext).inflate(
				R.layout.otherspace_top_pager2, null);

		mAvatar = (RoundedImageView) mHeaderChildView1
				.findViewById(R.id.imageView);
		mUserName = (TextView) mHeaderChildView1.findViewById(R.id.tv_userName);
		mWritePrivateMsg = (ImageView) mHeaderChildView1
				.findViewById(R.id.img_goSendPrv);
		mFollow = (ImageView) mHeaderChildView1
				.findViewById(R.id.img_careOrCancel);
		mHostIntro = (TextView) mHeaderChildView2
				.findViewById(R.id.tv_host_intro);
		
		user_describe = (TextView) mRootView.findViewById(R.id.user_describe);
		private_message = (TextView) mRootView.findViewById(R.id.private_message);
		share_img = (TextView) mRootView.findViewById(R.id.share_img);
		home_img = (TextView) mRootView.findViewById(R.id.home_img);

		// Footer used both as the load-more indicator and as the retry or "no data" hint;
		// mLoadingHintTv's tag says which state it is in.
		mLoadingFooterView = View.inflate(mContext,
				R.layout.common_progress_view, null);
		mLoadingProgress = (ProgressBar) mLoadingFooterView
				.findViewById(R.id.common_progressbar);
		mLoadingHintTv = (TextView) mLoadingFooterView
				.findViewById(R.id.common_txt_progress);
	}

	private void setListener() {
		dl_radio_slider_layout.setOnSlideDownListener(this);
		user_describe.setOnClickListener(this);
		private_message.setOnClickListener(this);
		share_img.setOnClickListener(this);
		home_img.setOnClickListener(this);
		mAvatar.setOnClickListener(this);// 查看头像大图

		mWritePrivateMsg.setOnClickListener(this); // 写私信
		mFollow.setOnClickListener(this); // 关注

		mShowAllAlbumView.setOnClickListener(this);
		mListView.setOnScrollListener(this);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Opens the list for the tapped tab. "type" is 202 when a viewer is logged in (user_id >
		// 0) and 200 otherwise, "user_id" is the host and "guest_id" is the viewer, so a
		// logged-out viewer sends guest_id 0 or less.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					MeAttentionFragment mMeAttentionFragment = new MeAttentionFragment();
					Bundle b = new Bundle();
					if (MainActivity.user_id > 0) {
						b.putInt("type", 202);
					} else {
						b.putInt("type", 200);
					}
					b.putInt("user_id", masterId);
					b.putInt("guest_id", MainActivity.user_id);
					mMeAttentionFragment.setArguments(b);
					addFragment(mMeAttentionFragment, R.id.fragment_full,
							R.anim.push_right_in,
							R.anim.push_right_out, "attention");
				} else if (position == 1) {

					MeFansFragment mMeFansFragment = new MeFansFragment();

					Bundle b = new Bundle();
					if (MainActivity.user_id > 0) {
						b.putInt("type", 202);
					} else {
						b.putInt("type", 200);
					}
					b.putInt("user_id", masterId);
					b.putInt("guest_id", MainActivity.user_id);
					mMeFansFragment.setArguments(b);
					addFragment(mMeFansFragment, R.id.fragment_full,
							R.anim.push_right_in,
							R.anim.push_right_out, "fans");
				} else if (position == 2) {
				
					MePraiseFragment mMePraiseFragment = new MePraiseFragment();
					Bundle b = new Bundle();
					if (MainActivity.user_id > 0) {
						b.putInt("type", 202);
					} else {
						b.putInt("type", 200);
					}
					b.putInt("user_id", masterId);
					b.putInt("guest_id", MainActivity.user_id);
					mMePraiseFragment.setArguments(b);
					addFragment(mMePraiseFragment, R.id.fragment_full,
							R.anim.push_right_in,
							R.anim.push_right_out, "praise");
				}
			}
		});
		// Retry for the failure the footer shows. An intro or album failure restarts the whole
		// chain from getIntro. A sound-list failure re-requests the same page, because
		// requestSoundListFailure has already decremented mCurrentPage: page 2 fails, the counter
		// drops to 1, and the tap raises it back to 2.
		mLoadingHintTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) mLoadingHintTv.getTag();
				if (TAG_INTRO_LOAD_FAILURE.equals(tag)) {
					Logger.logMsg(TAG, "重新加载所有数据");
					// Setting TAG_CLICK_INVALID first means a second tap while the request runs
					// does nothing.
					handleLoadingView("正在为您努力加载…", View.VISIBLE, TAG_CLICK_INVALID);
					mHostIntroNet.getIntro(masterId, MainActivity.user_id);
				} else if (TAG_LIST_LOADING_FAIL.equals(tag)) {
					handleLoadingView("正在为您努力加载…", View.VISIBLE, TAG_CLICK_INVALID);
					mCurrentPage++;
					mSoundListNet.getSoundListData(masterId,
							MainActivity.user_id, mCurrentPage, mLimitNum);
					Logger.logMsg(TAG, "重新加载声音列表第" + mCurrentPage + "页数据");
				} else {
					Logger.logMsg(TAG, "无效的点击" + tag);
				}
			}
		});
		mHeaderChildView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHostIntro();
			}
		});
		// List positions include the header at 0, so sound i sits at position i + 1; taps on the
		// header or footer are ignored.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == mHeaderView || view == mLoadingFooterView) {
					return;
				}
				position = position - 1;
				startPlay(position);
			}
		});
		// Registration happens here and is undone in onDestroy; if MediaService has no instance
		// yet, no sound-change callbacks arrive.
		registePlayerCallback();
	}

	private void initData() {
		Bundle b = getArguments();
		// Missing arguments give masterId 0; getArguments() must not be null, or this line throws.
		masterId = b.getInt("master_id", 0);
		boolean isShowPlayBtn = b.getBoolean("is_show_playBtn", false);
		if (isShowPlayBtn) {// 根据情况显示播放按钮
			((MainActivity) getActivity()).showPlayButton();
		}
	
		Logger.logMsg(TAG, "masterId=" + masterId + ",user_id="
				+ MainActivity.user_id);
		mViews = new ArrayList<View>();
		mViews.add(mHeaderChildView1);
		mViews.add(mHeaderChildView2);
		mPagerAdapter = new DLRadioPagerAdapter(mViews);
		mViewPager.setAdapter(mPagerAdapter);
		mIndicator.setViewPager(mViewPager);

		tabs = new ArrayList<DLRadioTabBean>();
		// Counts start at "0" and are replaced by requestHostIntroSuccess once the intro arrives.
		tabs.add(new DLRadioTabBean("0", "关注"));
		tabs.add(new DLRadioTabBean("0", "粉丝"));
		tabs.add(new DLRadioTabBean("0", "赞过的"));

		mTabAdapter = new DLRadioTabAdapter(mContext, tabs);
		mGridView.setAdapter(mTabAdapter);

		// The header and footer are added before setAdapter, so the list positions in the item
		// click handler are offset by one.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mLoadingFooterView);
		mSoundLists = new ArrayList<DLRadioSoundListBean>();
		mSoundListAdapter = new DLRadioSoundListAdapter(mContext,
				mSoundLists,R.drawable.image_default,mHanlder);
		
		mListView.setAdapter(mSoundListAdapter);

		mHostIntroNet = new DLHostIntroNet();
		mCollectListNet = new DLAlbumCollectListNet();
		mSoundListNet = new DLRadioSoundListNet();

		mHostIntroNet.setListener(this);
		mCollectListNet.setListener(this);
		mSoundListNet.setListener(this);

		// First request of the load chain; each later step starts from the previous step's success
		// callback.
		mHostIntroNet.getIntro(masterId, MainActivity.user_id); // 获取主播信息
	}
	/**
	 * Given to the sound adapter, which can post SHOW_BOTTOM_PLAY_BUTTON through it to show
	 * MainActivity's play button; other messages are ignored.
	 */
	private Handler mHanlder = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==Constants.SHOW_BOTTOM_PLAY_BUTTON){
				((MainActivity) getActivity()).showPlayButton();
			}
		}
	};

	/**
	 * Fills the two album card slots, found by the resource ids "include0" and "include1". With 3
	 * or more albums only size - 1 cards are filled: 3 albums fill cards 0 and 1 and keep the
	 * show-all link visible. With 2 albums both cards show, and the show-all link and the second
	 * divider are hidden. With 1 album the second card, the show-all link and both dividers are
	 * hidden. An empty or null list hides the whole album block.
	 */
	private void initAlbumViewAndData() {
		if (mCollectLists == null || mCollectLists.isEmpty()) {
			mAlbumCount.setVisibility(View.GONE);
			mAlbumView.setVisibility(View.GONE);
			return;
		}
		int size = mCollectLists.size();
		// The request asks for 3 albums but there are only two card slots; a third album only
		// shows that more exist.
		if (size >= 3) {
			size = size - 1;
		}
		for (int i = 0; i < size; i++) {
			final DLAlbumCollectListBean albumBean = mCollectLists.get(i);
			View itemAlbumView = mHeaderView.findViewById(mContext
					.getResources().getIdentifier("include" + i, "id",
							mContext.getPackageName()));
			ImageView album_image = (ImageView) itemAlbumView
					.findViewById(R.id.album_image);
			TextView album_name = (TextView) itemAlbumView
					.findViewById(R.id.album_name);
			TextView album_num = (TextView) itemAlbumView
					.findViewById(R.id.album_num);
			TextView album_update = (TextView) itemAlbumView
					.findViewById(R.id.album_update);
			imageLoader.displayImage(albumBean.getCover_url(), album_image,
					options);
			album_name.setText(albumBean.getTitle());
			album_num.setText("节目数   " + albumBean.getCount_sound());
			album_update.setText("最后更新时间 "
					+ ToolUtil.simpleTransTimeBySecond(albumBean
							.getUpdate_time()));
			itemAlbumView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DLAlbumDetailFragment detailFrag = new DLAlbumDetailFragment();
					Bundle b = new Bundle();
					b.putInt("collect_id", albumBean.getId());
					b.putInt("visitor_uid", MainActivity.user_id);
					detailFrag.setArguments(b);
					addFragment(detailFrag, "album_detail_tag");
				}
			});
		}
		if (mCollectLists.size() == 1) {
			mHeaderView.findViewById(
					mContext.getResources().getIdentifier("include1", "id",
							mContext.getPackageName())).setVisibility(View.GONE);
			mShowAllAlbumView.setVisibility(View.GONE);
			mHiddenLine1.setVisibility(View.GONE);
			mHiddenLine2.setVisibility(View.GONE);
		} else if (mCollectLists.size() == 2) {
			mShowAllAlbumView.setVisibility(View.GONE);
			mHiddenLine2.setVisibility(View.GONE);
		}

		// The total comes from mHostIntroBean, which is already set because the album request
		// starts only after the intro runnable assigns it.
		mAlbumCount.setText(Html.fromHtml("发布的专辑  <small>("
				+ mHostIntroBean.getCollect() + ")</small>"));
		mAlbumView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_img:
			if (mHostIntroBean == null) {
				commonUtils.showToast(mContext, "分享失败，主播信息为空");
				return;
			}

			// The share link uses a fixed string resource; the host's nickname, avatar and intro
			// fill the rest of the share content.
			String shareUrl = mContext
					.getString(R.string.share_no_params_url);
			BaseShareDialog shareDialog = new BaseShareDialog(mActivity);
			shareDialog.shareRadioShow(mHostIntroBean.getNick(),
					mHostIntroBean.getAvatar(), shareUrl, mHostIntroBean
							.getIntro());
			break;
		case R.id.home_img:
			((MainActivity)getActivity()).goHome();
			break;
		case R.id.user_describe:
			goHostIntro();
			break;
		case R.id.private_message:
			goPrivateMsg();
			break;
		case R.id.imageView:
			if (mHostIntroBean != null) {
				HeadView headView = new HeadView(mContext);
				List<String> list = new ArrayList<String>();
				list.add(mHostIntroBean.getAvatar());
				headView.setData(list);
				headView.setBackgroundAlpha(160);
				headView.show(mAvatar);
			}
			break;
		case R.id.img_goSendPrv:
			goPrivateMsg();
			break;
		case R.id.img_careOrCancel:
			// Following starts by fetching the viewer's groups (getUserGroupSuccess then shows
			// SetGroupDialog). Unfollowing asks for confirmation first. A logged-out viewer is
			// sent to LoginActivity instead.
			if (MainActivity.user_id > 0) {
				if (mHostIntroBean != null) {
					// 没有关注
					if (mHostIntroBean.getFollow().equals("no")) {
						DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
						mDynamicGetGroupNet
								.setListener(this);
						mDynamicGetGroupNet
								.getDetailData(MainActivity.user_id);
					} else {
						new AlertDialog.Builder(
								new ContextThemeWrapper(mContext,
										R.style.AppBaseTheme))
								.setTitle("提示")
								.setMessage("是否取消关注")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												CancelFollowNet mCancelFollowNet = new CancelFollowNet();
												mCancelFollowNet
														.setListener(DLRadioDetailFragment.this);
												mCancelFollowNet
														.getDetailData(
																MainActivity.user_id,
																masterId);
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create().show();
					}
				} else {
					commonUtils.showToast(
							mContext, "用户信息为空，请等待网络加载完毕");
				}
			} else {
				Intent intent = new Intent(mContext,
						LoginActivity.class);
				mContext.startActivity(intent);
			}
			break;
		
		// Opens the full album list for the host; only "user_id" is passed.
		case R.id.show_allAlbum:
			Bundle b =new Bundle();
			b.putInt("user_id", masterId);
			MeAlbumFragment frag = new MeAlbumFragment();
			frag.setArguments(b);
			addFragment(frag);
			break;
		default:
			break;
		}
	}

	/**
	 * 开始播放
	 */
	private void startPlay(int index) {
		// Converts every loaded sound into the play queue, so index is a position in mSoundLists:
		// the item at list position 5 plays queue index 4.
		List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		for (int i = 0; i < mSoundLists.size(); i++) {
			DLRadioSoundListBean soundBean = mSoundLists.get(i);
			SoundInfoDetail infoBean = new SoundInfoDetail(soundBean);
			
			list.add(infoBean);
		}
		if (list.isEmpty()) {
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
			return;
		}
		PlayTools.gotoPlay(mContext,list,index,true);
	}

	private void goHostIntro() {
		Intent intent = new Intent(mContext, HostIntroActivity.class);
		// Passes mHostIntroBean as it stands, so before the intro loads the extra is null.
		intent.putExtra("author", mHostIntroBean);
		mContext.startActivity(intent);
	}

	private void goPrivateMsg() {
		// Requires a logged-in viewer (user_id > 0) and a loaded intro; otherwise it opens login
		// or shows a toast.
		if (MainActivity.user_id > 0) {
			if (mHostIntroBean != null) {
				Intent intent = new Intent(mContext,
						MePrivateMsgCommentActivity.class);
				intent.putExtra("toMan", mHostIntroBean.getId());
				intent.putExtra("Nick", mHostIntroBean.getNick());
				mContext.startActivity(intent);
			} else {
				commonUtils.showToast(mContext, "用户信息为空，请等待网络加载完毕");
			}
		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	@Override
	@SuppressLint("NewApi") 
	public void requestHostIntroSuccess(final DLHostIntroBean bean) {
		// 延迟300毫秒后再填充主播信息
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Until this runs, the album request has not started and every action that checks
				// mHostIntroBean shows its toast.
				mHostIntroBean = bean;
				// Indexes 0, 1 and 2 match the tab order built in initData.
				tabs.get(0).setTabNumber(bean.getStars() + "");
				tabs.get(1).setTabNumber(bean.getFans() + "");
				tabs.get(2).setTabNumber(bean.getPraise_sound() + "");
				mTabAdapter.notifyDataSetChanged();
				
				imageLoader.displayImage(bean.getHome_background(),
						mHeaderBgImg, options);
				imageLoader.displayImage(bean.getAvatar(), mAvatar, options);
				mUserName.setText(bean.getNick());
				if (bean.getIs_vip() == 2) { // 如果是vip，则设置vip标志
					mUserName.setCompoundDrawablesWithIntrinsicBounds(null, null,
							mContext.getResources().getDrawable(
									R.drawable.bg_station_flag), null);
				}
				String hostIntro = bean.getIntro();
				if (TextUtils.isEmpty(hostIntro)) {
					mHostIntro.setText("这家伙很懒，没有任何介绍");
				} else {
					mHostIntro.setText(hostIntro);
				}
				// 关注
				if (MainActivity.user_id == bean.getId()) {
					mFollow.setVisibility(View.INVISIBLE);
					mWritePrivateMsg.setVisibility(View.INVISIBLE);
				} else { // 根据关注状态切换背景
					if (bean.getFollow().equals("yes")) {
						mFollow.setImageResource(R.drawable.concern_btn_on_selector);
					} else {
						mFollow.setImageResource(R.drawable.concern_btn_off_selector);
					}
				}
				// Page 1 with 3 items; initAlbumViewAndData shows at most two of them and uses a
				// third only to keep the show-all link visible.
				mCollectListNet.getCollectListData(masterId, MainActivity.user_id, 1,3);
			}
		}, 300);
	}

	@Override
	public void requestHostIntroFailure(int statusCode) {
		// The failure hint is tagged TAG_INTRO_LOAD_FAILURE, so a tap restarts the chain from the
		// intro; the text depends on whether any network is available.
		mProgress.setVisibility(View.GONE);
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			handleLoadingView("数据加载失败，点击重新加载", View.GONE, TAG_INTRO_LOAD_FAILURE);
		} else {
			handleLoadingView("网络状态不佳，点击重新加载", View.GONE, TAG_INTRO_LOAD_FAILURE);
		}
		dataErrorHandle(statusCode);
	}

	@Override
	public void requestCollectListSuccess(List<DLAlbumCollectListBean> list) {
		// The first sound page is requested only after the album cards are filled, using
		// mCurrentPage, which is still 1 at this point.
		mCollectLists = list;
		initAlbumViewAndData();
		mSoundListNet.getSoundListData(masterId, MainActivity.user_id,
				mCurrentPage, mLimitNum);
	}

	@Override
	public void requestCollectListFailure(int statusCode) {
		// Album failure uses the same intro tag, so a retry reloads the intro and albums again
		// rather than only the albums.
		mProgress.setVisibility(View.GONE);
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			handleLoadingView("数据加载失败，点击重新加载", View.GONE, TAG_INTRO_LOAD_FAILURE);
		} else {
			handleLoadingView("网络状态不佳，点击重新加载", View.GONE, TAG_INTRO_LOAD_FAILURE);
		}
		dataErrorHandle(statusCode);
	}

	@Override
	public void requestSoundListSuccess(List<DLRadioSoundListBean> list) {
		// isLoading starts true so paging stays off unless the page proves more may follow. If
		// page 1 is empty, the footer stays with a "no data" hint that cannot be tapped. If page 1
		// has fewer than 20 items, they are added and paging stays off. A full page turns paging
		// on. A later partial page, such as 7 items on page 2, is added and turns paging off
		// again, and an empty later page only removes the footer.
		isLoading = true;
		mProgress.setVisibility(View.GONE);
		if (mCurrentPage == 1 && list.isEmpty()) {
			handleLoadingView("暂无数据", View.GONE, TAG_CLICK_INVALID);
		} else {
			mSoundCount.setText(Html.fromHtml("发布的声音  <small>("
					+ mHostIntroBean.getSound() + ")</small>"));
			// The footer was added for the first load or by onScroll; removing it lets the next
			// scroll-to-end be detected against the header plus the rows.
			mListView.removeFooterView(mLoadingFooterView);
			if (mCurrentPage == 1 && list.size() < mLimitNum) {
				mSoundListAdapter.addMoreData(list);
			} else if (!list.isEmpty()) {
				isLoading = false;
				mSoundListAdapter.addMoreData(list);
				if (list.size() < mLimitNum) {
					isLoading = true;
				}
			}
		}
	}

	@Override
	public void requestSoundListFailure(int statusCode) {
		mProgress.setVisibility(View.GONE);
		// Steps back to the last page that loaded, so the footer retry, which increments first,
		// asks for the failed page again. isLoading stays true, so scrolling alone does not retry.
		if (mCurrentPage > 0) {
			mCurrentPage--;
		}
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			handleLoadingView("数据加载失败，点击重新加载", View.GONE,
					TAG_LIST_LOADING_FAIL);
		} else {
			handleLoadingView("网络状态不佳，点击重新加载", View.GONE,
					TAG_LIST_LOADING_FAIL);
		}
		dataErrorHandle(statusCode);
	}

	/**
	 * Only codes 1001 to 1003 show a toast (bad data format, network error, data error); any other
	 * code is silent.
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
		default:
			break;
		}
	}

	/**
	 * 
	 * @param msg
	 *            加载显示文本
	 * @param visible
	 *            progressBar的可见性
	 * @param tag
	 *            文本tag
	 */
	private void handleLoadingView(String msg, int visible, String tag) {
		// visible controls only the footer's progress bar: VISIBLE while a retry runs, GONE when
		// showing a failure or empty hint.
		mLoadingHintTv.setText(msg);
		mLoadingProgress.setVisibility(visible);
		mLoadingHintTv.setTag(tag);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Also blocks paging before the first page has arrived, when the header alone may fill the
		// screen.
		if (mSoundLists.isEmpty()) {
			return;
		}
		// totalItemCount includes the header row, and the footer while it is attached. With 20
		// sounds and no footer the total is 21, so firstVisibleItem 14 plus 7 visible rows reaches
		// 21 and triggers the next page.
		int current = firstVisibleItem + visibleItemCount;
		if (current >= totalItemCount) {
			if (isLoading) {
				return;
			}
			// Set before the request so the repeated onScroll calls while the footer shows cannot
			// start a second request for the same page.
			isLoading = true;
			mListView.addFooterView(mLoadingFooterView);
			mCurrentPage++;
			mSoundListNet.getSoundListData(masterId, MainActivity.user_id,
					mCurrentPage, mLimitNum);
			Logger.logMsg(TAG, "加载更多数据" + mCurrentPage + "页");
		}
	}

	@Override
	public void followDialogSuccess() {
		// 选择分组对话框关注成功操作
		mFollow.setImageResource(R.drawable.concern_btn_on_selector);
		// mHostIntroBean is non-null here because the follow flow only starts after the intro has
		// loaded.
		mHostIntroBean.setFollow("yes");
	}

	@Override
	public void followDialogFailure() {
		commonUtils.showToast(mContext, "关注失败");
	}

	@Override
	public void requestCancelFollowFailure(int statusCode) {
		// 取消关注失败
		mProgress.setVisibility(View.GONE);
		commonUtils.showToast(mContext, "请检查网络连接");
	}

	@Override
	public void requestCancelFollowDetailDataSuccess(boolean result) {
		// 取消关注成功操作
		mFollow.setImageResource(R.drawable.concern_btn_off_selector);
		// Sets the state to unfollowed without checking result.
		mHostIntroBean.setFollow("no");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any progress dialog ToolUtil is showing, so none stays up while the page is
		// paused.
		ToolUtil.cancelProgressDialog();
	}

	@Override
	public void onDestroy() {
		// Stops MediaService callbacks and cancels the intro and album requests so they do not
		// reach views of a destroyed fragment.
		unregistePlayerCallback();
		mHostIntroNet.setCancel(true);
		mCollectListNet.setCancel(true);
		if (mSoundListAdapter != null) {
			mSoundListAdapter.cancelSupportNetworkOperation();
		}
		super.onDestroy();
	}

	@Override
	public void getUserGroupSuccess(
			ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {
		// Second step of following: SetGroupDialog does the follow for masterId and reports
		// through followDialogSuccess or followDialogFailure.
		SetGroupDialog groupDialog = new SetGroupDialog(mContext,
				mDynamicUserGroupBeanList, masterId);
		groupDialog.setListener(this);
		groupDialog.show();
	}

	@Override
	public void getUserGroupFailure(int statusCode) {
		mProgress.setVisibility(View.GONE);
		commonUtils.showToast(mContext, "请检查网络连接");
	}

	/**
	 * Set only by the one-argument constructor; read by notifyHideBottomPlayBtn.
	 */
	private Handler mHidePlayBtnHandler;

	/**
	 * 发送消息隐藏底部播放按钮
	 */
	public void notifyHideBottomPlayBtn() {
		if (mHidePlayBtnHandler != null) {
			mHidePlayBtnHandler.sendEmptyMessage(Constants.HIDE_BOTTOM_PLAY_BUTTON);
		}
	}

	@Override
	public void slideDone() {
		// The hide message is sent before the fragment is removed.
		notifyHideBottomPlayBtn();
		removeFragment(this);
	}

	private void registePlayerCallback() {
		MediaService mediaService = MediaService
				.getInstance();
		if (mediaService != null) {
			mediaService.addPlayerListerer(this);
		}
	}
	
	private void unregistePlayerCallback(){
		MediaService mediaService = MediaService
				.getInstance();
		if (mediaService != null) {
			mediaService.removePlayerListener(this);
		}
	}

	@Override
	public void onSoundChange(int state,int sound_id) {
		if (mSoundListAdapter != null) {
			mSoundListAdapter.notifyDataSetChanged();
			Logger.logMsg(TAG, "play status change run...");
		}
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {
	}
}
