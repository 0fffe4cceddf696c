/*
 * Builds the signed-in user's own profile screen: a list of the user's published sounds, with a
 * header holding a two-page top pager, a shortcut grid, the user's albums and a download-network
 * switch. onCreateView inflates the views and starts requests for tip counts, albums and the first
 * page of sounds. onResume reloads the profile details, whose callback fills in the counts, nick,
 * avatar and background. Each network callback writes into fields the UI shares (the album and
 * sound lists, the counters, the paging flags) and posts refreshes through the inner Handler.
 * Scrolling to the end of the list asks for the next page until a short page arrives, and a picked
 * or captured photo goes through a crop step, then upload, then saving as the background.
 */
package com.nortator.fm.fragment.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.comment.MePrivateMsgCommentActivity;
import com.nortator.fm.activity.setting.SettingActivity;
import com.nortator.fm.adapter.dynamic.DynamicTabFragmentsAdapter;
import com.nortator.fm.adapter.me.MeGridViewAdapter;
import com.nortator.fm.adapter.me.MeListViewAdapter;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.model.MeGridViewBean;
import com.nortator.fm.model.dynamic.DynamicTitleTabBean;
import com.nortator.fm.model.me.MeGetMyAlbumBean;
import com.nortator.fm.model.me.MeGetMySoundBean;
import com.nortator.fm.model.me.MeHomeBean;
import com.nortator.fm.model.me.UploadTrackBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.dynamic.DynamicGetUserShowTipsNet;
import com.nortator.fm.net.me.MeDeleteSoundNet;
import com.nortator.fm.net.me.MeGetMyAlbumNet;
import com.nortator.fm.net.me.MeGetMySoundNet;
import com.nortator.fm.net.me.MeHomeDetailNet;
import com.nortator.fm.net.me.MeSavePicNet;
import com.nortator.fm.net.me.MeUploadFileNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.callback.ChangeHeadOrBgListener;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.utils.parse.parseUtils;
import com.nortator.fm.view.CirclePageIndicator;
import com.nortator.fm.view.listview.BounceListView;
import com.nortator.fm.view.viewpager.ViewPagerScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for every network helper it starts and for the player and download services, so each
 * callback below works on this instance's fields rather than on values passed around.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, ChangeHeadOrBgListener,
		MeHomeDetailNet.OnMeHomeListener, MeUploadFileNet.OnUploadListener, MeSavePicNet.OnSavePicListener,
		MeGetMyAlbumNet.OnMeGetAlbumListener, MeDeleteSoundNet.OnMeDeleteSoundListener, MeGetMySoundNet.OnMeGetSoundListener,
		DownloadHandler.DownloadSoundsListener, AbsListView.OnScrollListener,
		DynamicGetUserShowTipsNet.OnDynamicGetUserShowTipsListener, MediaService.SoundChangeListener {

	/**
	 * Kept so changePriMsg can forward messages to it; it is null until the grid's first cell
	 * opens the private-message screen, and each later open replaces it.
	 */
	private MePrivateMsgFragment mMePrivateMsgFragment;

	private MeHomeDetailNet mMeHomeDetailNet;
	private MeGetMyAlbumNet mMeGetMyAlbumNet;
	private MeGetMySoundNet mMeGetMySoundNet;
	/**
	 * Static, so every instance shares one camera output file; onCreateView replaces it with a
	 * name built from the thread's CPU time, and the camera result later crops this same file.
	 */
	public static File sdcardTempFile = null;

	/**
	 * Grid data for the folded state with six cells; the grid adapter is created on this list, and
	 * getGridViewData clears and refills it in place while isFold is true.
	 */
	public static ArrayList<MeGridViewBean> mMeGridViewBeanList6 = new ArrayList<MeGridViewBean>();
	/**
	 * Grid data for the expanded state with nine cells, refilled in place while isFold is false;
	 * which of the two lists the adapter shows after changeFold is decided inside the adapter.
	 */
	public static ArrayList<MeGridViewBean> mMeGridViewBeanList9 = new ArrayList<MeGridViewBean>();
	/**
	 * Counts copied from the profile response in changeView; they are kept so every later grid
	 * rebuild (fold toggle, tips, resume) still shows them, and they are zero until the first
	 * response.
	 */
	private int praiseNum;
	private int fansNum;
	private int starsNum;

	/**
	 * One-based page index for the sound list; it is reset to 1 on every fresh load and
	 * incremented by onScroll before each next-page request.
	 */
	private int PAGE = 1;
	/**
	 * Page size for sounds; a response shorter than this marks the last page.
	 */
	private int LIMIT = 20;
	/**
	 * Running total of sounds received across pages; getSoundSuccess adds to it and a fresh load
	 * resets it.
	 */
	private int mySoundNum = 0;
	/**
	 * Set when the newest page came back shorter than LIMIT; it decides whether the loading footer
	 * is removed and paging stops.
	 */
	private boolean load_more_complete = false;
	/**
	 * Chooses whether getSoundSuccess appends the page (scroll paging) or replaces the whole list
	 * (first or refreshed load).
	 */
	private boolean isLoadMore = false;

	/**
	 * Guard so onScroll sends one page request at a time; it is cleared only when a full page
	 * arrives, so it stays true after the last page or a failure and no more pages are asked for.
	 */
	private boolean isLoading = false;

	private MeTopPager1Frgment pager1;
	private MeTopPager2Frgment pager2;
	private View mView;
	private View mHeaderView;
	private View mLoadingFooterView;
	public DisplayImageOptions options;
	/** 上层容器 */
	private RelativeLayout view_container;
	private LinearLayout ll_changeNetwork;
	private ViewPagerScroll mViewPager;
	private CirclePageIndicator mCirclePageIndicator;
	private ImageView img_setting;
	private ImageView img_alpha_bg;

	private TextView txt_changeNetwork;

	/**
	 * Static and shared across instances; it selects which grid list getGridViewData fills and
	 * which cell toggles the fold (index 5 when folded, index 8 when expanded).
	 */
	public static boolean isFold = true;

	private GridView gv_user_space_gridview;
	private DynamicTabFragmentsAdapter mDynamicTabFragmentsAdapter;

	private MeGridViewAdapter mMeGridViewAdapter;
	private MeListViewAdapter mMeListViewAdapter;

	private SharedPreferencesUtil mSharedPreferencesUtil;

	private BounceListView lv_voice;

	private LinearLayout include_Album;

	private RelativeLayout include0;
	private RelativeLayout include1;

	private View tempId_3;
	private View tempId_4;

	private LinearLayout show_allAlbum;

	private TextView txt_albumCount;
	private TextView txt_soundsCount;
	private SharedPreferencesUtil sharedPreferencesUtil;
	
	public MeFragment() {
		tempPath = Constants.SDPATH + Constants.CACHE_PATH + "/"
				+ SystemClock.currentThreadTimeMillis() + ".jpg";
	}

	/**
	 * Mirror of the "is_download_enabled_in_3g" preference; true means downloads are allowed over
	 * mobile networks as well, which is what the "wifi+3G/2G" label shows.
	 */
	private boolean wifiStatus;
	/**
	 * Published-sound count from the profile response, shown in the header label.
	 */
	private int soundsNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mView = inflater.inflate(R.layout.fragment_me, container, false);

		mSharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
		sdcardTempFile = new File(Constants.SDPATH + Constants.CACHE_PATH,
				SystemClock.currentThreadTimeMillis() + ".jpg");

		// Both lists must exist before initView, because the list adapter is built on
		// mMeGetMySoundBeanList, whose field otherwise starts as null.
		mMeGetMyAlbumBeanList = new ArrayList<MeGetMyAlbumBean>();
		mMeGetMySoundBeanList = new ArrayList<MeGetMySoundBean>();

		// Second preferences wrapper, on a named file in mode 0 (private); it holds the cached
		// album and sound JSON used when requests fail.
		sharedPreferencesUtil = new SharedPreferencesUtil(getActivity(),
				"ting_data", 0);

		// Created on the thread running onCreateView, so messages posted from callbacks are
		// handled there; it must exist before any callback or grid click posts to it.
		handler = new myHandler();
		initView();

		registerListener();
		
		// Paging is reset here because onCreateView runs again when the view is rebuilt, while the
		// fragment's fields survive.
		PAGE = 1;
		mySoundNum = 0;
		// Registers for playback changes 250 ms later, on the thread running onCreateView.
		// onSoundChange then updates the list; onDestroyView removes it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
		        MediaService mMediaService=MediaService.getInstance();
		        mMediaService.addPlayerListerer(MeFragment.this);
			}
	  }, 250);
		
		options = ToolUtil.initLongTimeImageLoader(
				R.drawable.user_space_top_bg, true);

		// The three requests run independently; their results come back through
		// requestTipsSuccess, getAlbumSuccess/getAlbumFailure and getSoundSuccess/getSoundFailure.
		getUserShowTips(MainActivity.user_id);
		getMyAlbums(MainActivity.user_id, PAGE, LIMIT);
		getMySounds(MainActivity.user_id, MainActivity.user_verify,
				MainActivity.user_id, PAGE, LIMIT);

		return mView;
	}

	@Override
	public void onResume() {
		// A picture change or refreshMySoundList sets this flag to skip exactly one profile
		// reload; the flag is cleared here, so the next resume reloads again.
		if (changeHeadPicSuccess) {
			changeHeadPicSuccess = false;
		} else {
			getData();
		}
		// The preference is read again on every resume, so a change made on another screen shows
		// up in the label.
		wifiStatus = mSharedPreferencesUtil
				.getBoolean("is_download_enabled_in_3g");
		// Rebuilt on every resume so the badges pick up MainActivity's unread counters as they
		// stand now.
		getGridViewData(praiseNum, fansNum, starsNum);
		if (wifiStatus) {
			txt_changeNetwork.setText("wifi+3G/2G");
		} else {
			txt_changeNetwork.setText("仅wifi");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Adds this fragment to the download handler so onTaskDelete can refresh the sound list;
	 * onDestroy removes it.
	 */
	private void registerListener() {
		DownloadHandler downloadHandler = DownloadHandler
				.getInstance(getActivity());
		if (downloadHandler != null) {
			downloadHandler.addDownloadListeners(this);
		}
	}

	private void unRegisterListener() {
		DownloadHandler downloadHandler = DownloadHandler
				.getInstance(getActivity());
		if (downloadHandler != null)
			downloadHandler.removeDownloadListeners(this);
	}

	/**
	 * Does nothing unless the private-message screen has been opened from the grid at least once.
	 */
	public void changePriMsg(String msg, int user_id) {
		if (mMePrivateMsgFragment != null)
			mMePrivateMsgFragment.changePriMsg(msg, user_id);
	}

	/**
	 * Restarts paging from page 1 in replace mode; setting changeHeadPicSuccess makes the next
	 * onResume skip its profile reload.
	 */
	public void refreshMySoundList() {
		PAGE = 1;
		mySoundNum = 0;
		isLoadMore = false;
		changeHeadPicSuccess = true;
		getMySounds(MainActivity.user_id, MainActivity.user_verify,
				MainActivity.user_id, PAGE, LIMIT);
	}

	/**
	 * 存储专辑数据
	 * 
	 * @param albumData
	 */
	public void saveAlbumData(String albumData) {
		// Stores the raw response text under the key showAlbumData reads; showAlbumData expects a
		// JSON object holding a "data" array.
		sharedPreferencesUtil.saveString("me_album_info", albumData);
	}

	/**
	 * 存储声音数据
	 * 
	 * @param soundData
	 */
	public void saveSoundData(String soundData) {
		sharedPreferencesUtil.saveString("me_sound_info", soundData);
	}

	/**
	 * 显示专辑缓存
	 */
	public void showAlbumData() {
		String meAlbumCache = sharedPreferencesUtil
				.getString("me_album_info");
		// Parses only when the stored string is non-empty; a malformed value is logged and the
		// current album list is kept.
		if (!"".equals(meAlbumCache)) {
			try {
				JSONArray jsonArray = new JSONObject(meAlbumCache)
						.getJSONArray("data");
				// Replaces the list reference with the parsed cache before showMyAlbum lays out
				// the album tiles.
				mMeGetMyAlbumBeanList = parseUtils.parseMyAlbumData(jsonArray);
				showMyAlbum(mMeGetMyAlbumBeanList);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 显示声音缓存
	 */
	public void showSoundData() {
		// Same cache pattern as albums, under the sound key.
		String meSoundCache = sharedPreferencesUtil.getString("me_sound_info");
		if (!"".equals(meSoundCache)) {
			try {
				JSONArray jsonArray = new JSONObject(meSoundCache)
						.getJSONArray("data");
				// The field now points at a new list, so the adapter has to be given it; the
				// GET_SOUND message does that through setSoundList.
				mMeGetMySoundBeanList = parseUtils.parseMySoundData(jsonArray);
				handler.sendEmptyMessage(GET_SOUND);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Shows both cached lists at once without waiting for the network.
	 */
	public void loadCache(){
		showAlbumData();
		showSoundData();
	}
	

	private void initView() {
		// The header is inflated with no parent and added to the list below, so every header
		// lookup goes through mHeaderView rather than mView.
		mHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.new_myspace_header, null);
		include_Album = (LinearLayout)mHeaderView.findViewById(R.id.include_Album);
		tempId_3 = mHeaderView.findViewById(R.id.tempId_3);
		tempId_4 = mHeaderView.findViewById(R.id.tempId_4);
		include0 = (RelativeLayout) mHeaderView.findViewById(R.id.include0);
		include1 = (RelativeLayout) mHeaderView.findViewById(R.id.include1);
		show_allAlbum = (LinearLayout)mHeaderView
				.findViewById(R.id.show_allAlbum);
		txt_albumCount = (TextView)mHeaderView.findViewById(R.id.txt_albumCount);
		txt_soundsCount = (TextView)mHeaderView.findViewById(R.id.txt_soundsCount);
		mViewPager = (ViewPagerScroll) mHeaderView
				.findViewById(R.id.asvp_myspace_viewpager);
		mCirclePageIndicator = (CirclePageIndicator) mHeaderView
				.findViewById(R.id.myspace_indicator_dot);
		ll_changeNetwork = (LinearLayout) mHeaderView
				.findViewById(R.id.ll_changeNetwork);
		txt_changeNetwork = (TextView) mHeaderView
				.findViewById(R.id.txt_changeNetwork);
		img_setting = (ImageView) mHeaderView.findViewById(R.id.img_setting);
		view_container = (RelativeLayout) mHeaderView
				.findViewById(R.id.view_container);
		img_alpha_bg = (ImageView) mHeaderView
				.findViewById(R.id.img_alpha_bg);

		lv_voice = (BounceListView) mView.findViewById(R.id.lv_voice);

		// Loading spinner at the bottom of the list; getSoundSuccess or getSoundFailure removes it
		// once no more pages will be requested.
		mLoadingFooterView = View.inflate(getActivity(),
				R.layout.common_progress_view, null);

		mViewPager.setDisallowInterceptTouchEventView((ViewGroup) mView);

		// Header and footer are added before setAdapter, which older ListView versions require;
		// because of the header, list positions are one higher than data indices.
		lv_voice.addHeaderView(mHeaderView);
		lv_voice.addFooterView(mLoadingFooterView);
		lv_voice.setOnScrollListener(this);

		ll_changeNetwork.setOnClickListener(this);
		img_setting.setOnClickListener(this);
		view_container.setOnClickListener(this);
		
		show_allAlbum.setOnClickListener(this);

		ArrayList<DynamicTitleTabBean> mDynamicTitleTabBeans = new ArrayList<DynamicTitleTabBean>();
		pager1 = new MeTopPager1Frgment();
		pager2 = new MeTopPager2Frgment();

		// Two untitled pages; the circle indicator below draws one dot per page.
		mDynamicTitleTabBeans.add(new DynamicTitleTabBean(0, "", pager1));
		mDynamicTitleTabBeans.add(new DynamicTitleTabBean(1, "", pager2));
		mDynamicTabFragmentsAdapter = new DynamicTabFragmentsAdapter(
				getActivity(), getChildFragmentManager(), mDynamicTitleTabBeans);

		mViewPager.setAdapter(mDynamicTabFragmentsAdapter);
		mCirclePageIndicator.setViewPager(mViewPager);

		gv_user_space_gridview = (GridView) mHeaderView
				.findViewById(R.id.user_space_gridview);

		mMeGridViewAdapter = new MeGridViewAdapter(getActivity(),
				mMeGridViewBeanList6);
		gv_user_space_gridview.setAdapter(mMeGridViewAdapter);
		// First fill with zero counts so the grid has cells before the profile response arrives.
		getGridViewData(0, 0, 0);

		gv_user_space_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Folded example: tapping index 5 sets isFold false, refills the nine-cell
						// list, tells the adapter to switch and posts a refresh; any other index
						// opens a screen through goToFragment.
						if (isFold) {
							if (position == 5) {
								isFold = false;
								getGridViewData(praiseNum, fansNum, starsNum);
								mMeGridViewAdapter.changeFold();
								handler.sendEmptyMessage(REFRESH_GRIDVIEW);
							} else {
								goToFragment(position);
							}
						} else {
							// Expanded: index 8 folds the grid back; indices 0 to 7 open screens,
							// so goToFragment's case 5 (praised sounds) can only be reached from
							// the expanded grid.
							if (position == 8) {
								isFold = true;
								getGridViewData(praiseNum, fansNum, starsNum);
								mMeGridViewAdapter.changeFold();
								handler.sendEmptyMessage(REFRESH_GRIDVIEW);
							} else {
								goToFragment(position);
							}
						}
					}
				});

		mMeListViewAdapter = new MeListViewAdapter(getActivity(),
				mMeGetMySoundBeanList);

		lv_voice.setAdapter(mMeListViewAdapter);
		lv_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows carry no sound; every other position is shifted by the
				// header, so the first sound at position 1 becomes index 0.
				if (view == mHeaderView || view == mLoadingFooterView)
					return;

				int currentIndex = position - 1;
				ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();

				// Builds a playlist of every loaded sound, not only the tapped one, so the player
				// can move between them starting at currentIndex; author nick and uid come from
				// getReply().
				for (int i = 0; i < mMeGetMySoundBeanList.size(); i++) {
					MeGetMySoundBean mMeGetMySoundBean = mMeGetMySoundBeanList
							.get(i);
					SoundInfoDetail infoBean = new SoundInfoDetail(
							mMeGetMySoundBean.getId(), 0L,
							mMeGetMySoundBean.getCount_comment(),
							mMeGetMySoundBean.getTitle(),
							mMeGetMySoundBean.getCount_like(),
							mMeGetMySoundBean.getSound_url(),
							mMeGetMySoundBean.getCount_play(), mMeGetMySoundBean.getCount_share(),
							mMeGetMySoundBean.getDuration_time(),
							new UserInfo(mMeGetMySoundBean.getReply().getNick(),
									mMeGetMySoundBean.getReply().getUid()));
					SoundInfoDetailList.add(infoBean);
				}
				PlayTools.gotoPlay(getActivity(), SoundInfoDetailList,
						currentIndex);

			}
		});

		lv_voice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == mHeaderView || view == mLoadingFooterView)
					return true;
				// Same header offset as a normal click; the index is final so the dialog listener
				// can use it later.
				final int currentIndex = position - 1;
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(
						new ContextThemeWrapper(getActivity(),
								R.style.AppBaseTheme));
				mBuilder.setTitle("请选择需要的操作")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// For an entry whose is_reply is 1, the reply's sound_id is sent
								// for deletion; otherwise the entry's own id is.
								if (mMeGetMySoundBeanList.get(currentIndex).getIs_reply() == 1) {
									deleteSound(
											mMeGetMySoundBeanList.get(
													currentIndex).getReply()
													.getSound_id(),
											MainActivity.user_id,
											MainActivity.user_verify);
								} else {
									deleteSound(
											mMeGetMySoundBeanList.get(
													currentIndex).getId(),
											MainActivity.user_id,
											MainActivity.user_verify);
								}
								// The row is removed locally straight after the request is sent,
								// before the server answers; the delete callbacks only show a
								// toast.
								mMeGetMySoundBeanList.remove(currentIndex);
								mMeListViewAdapter.notifyDataSetChanged();
							}
						}).setMessage("是否需要删除此条声音").show();
				return true;
			}
		});
	}

	/**
	 * Reads four counters from the map returned by getCount() in the last profile response,
	 * rebuilds the grid with them, then fills the header and background.
	 */
	public void changeView() {
		praiseNum = mMeHomeBean.getCount().get("praise_sound");
		fansNum = mMeHomeBean.getCount().get("fans");
		starsNum = mMeHomeBean.getCount().get("stars");
		soundsNum = mMeHomeBean.getCount().get("sound");
		getGridViewData(praiseNum, fansNum, starsNum);
		mMeGridViewAdapter.changeFold();
		handler.sendEmptyMessage(REFRESH_GRIDVIEW);

		String name = mMeHomeBean.getNick();
		String avatar = mMeHomeBean.getAvatar();
		String intro = mMeHomeBean.getIntro();
		String home_background = mMeHomeBean.getHome_background();
		Logger.d("soundsNum--" + soundsNum);
		txt_soundsCount.setText("发布的声音(" + soundsNum + ")");
		ImageLoader.getInstance().displayImage(home_background, img_alpha_bg);

		// Writes nick and avatar into MainActivity's static fields so other screens see the latest
		// values, then pushes them to the top pager pages.
		MainActivity.user_nick = name;
		MainActivity.user_avatar = avatar;
		pager1.changeNick(name);
		pager1.changePic(avatar);
		pager2.setIntro(intro);
	}

	/**
	 * Positions follow the cell order built in getGridViewData: 0 messages, 1 subscriptions, 2
	 * comments, 3 following, 4 fans, 5 praised, 6 play history, 7 feedback.
	 */
	private void goToFragment(int position) {
		switch (position) {
		case 0:
			mMePrivateMsgFragment = new MePrivateMsgFragment();
			addFragment(mMePrivateMsgFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out, "private_msg");
			// Clearing the unread counter, refreshing the main tips and rebuilding the grid
			// together make the badge disappear at once; cases 2 and 4 do the same for comments
			// and fans.
			MainActivity.message = 0;
			((MainActivity) getActivity()).setShowTips();
			getGridViewData(praiseNum, fansNum, starsNum);
			break;
		case 1:
			MeSubscriptionFragment mMeSubscriptionFragment = new MeSubscriptionFragment();
			addFragment(mMeSubscriptionFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out, "subscription");
			break;
		case 2:
			MeCommentFragment mMeCommentFragment = new MeCommentFragment();
			addFragment(mMeCommentFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out, "comment");
			MainActivity.comment_get = 0;
			((MainActivity) getActivity()).setShowTips();
			getGridViewData(praiseNum, fansNum, starsNum);
			break;
		case 3:
			MeAttentionFragment mMeAttentionFragment = new MeAttentionFragment();
			Bundle bundleAtt = new Bundle();
			// Type 201 with the user's own id as both user_id and guest_id opens the list for the
			// user's own account; the fans case passes the same arguments.
			bundleAtt.putInt("type", 201);
			bundleAtt.putInt("user_id", MainActivity.user_id);
			bundleAtt.putInt("guest_id", MainActivity.user_id);
			mMeAttentionFragment.setArguments(bundleAtt);
			addFragment(mMeAttentionFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out, "attention");
			break;
		case 4:
			MeFansFragment mMeFansFragment = new MeFansFragment();
			Bundle bundleMe = new Bundle();
			bundleMe.putInt("type", 201);
			bundleMe.putInt("user_id", MainActivity.user_id);
			bundleMe.putInt("guest_id", MainActivity.user_id);
			mMeFansFragment.setArguments(bundleMe);
			addFragment(mMeFansFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out, "fans");
			MainActivity.fans = 0;
			((MainActivity) getActivity()).setShowTips();
			getGridViewData(praiseNum, fansNum, starsNum);
			break;
		case 5:
			MePraiseFragment mMePraiseFragment = new MePraiseFragment();
			Bundle bundlePraise = new Bundle();
			bundlePraise.putInt("user_id", MainActivity.user_id);
			bundlePraise.putInt("type", 201);
			mMePraiseFragment.setArguments(bundlePraise);
			addFragment(mMePraiseFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out, "praise");
			break;
		case 6:
			MePlayHistoryFragment mMePlayHistoryFragment = new MePlayHistoryFragment();
			addFragment(mMePlayHistoryFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out,
					"play_history");
			break;
		case 7:
			// The feedback cell starts an activity rather than a fragment, passing fixed type,
			// toMan and Nick extras.
			Intent localIntent = new Intent();
			localIntent.setClass(
					MeFragment.this.mContext,
					MePrivateMsgCommentActivity.class);
			localIntent.putExtra("type", 4);
			localIntent.putExtra("toMan", 3);
			localIntent.putExtra("Nick", "阿星");
			MeFragment.this.mContext.startActivity(localIntent);
			break;
		}
	}

	/**
	 * Rebuilds from scratch the list matching the current fold state, then notifies the adapter;
	 * the cell order must stay in step with goToFragment's cases and the fold indices 5 and 8.
	 */
	private void getGridViewData(int praise, int fans, int stars) {
		MeGridViewBean messageItem;
		if (isFold) {
			mMeGridViewBeanList6.clear();
			messageItem = new MeGridViewBean("私信");
			// A badge flag is set true whenever the matching MainActivity counter is positive; for
			// example message = 3 sets it on the first cell, and message = 0 clears it.
			if (MainActivity.message > 0) {
				messageItem.setRead(true);
			} else {
				messageItem.setRead(false);
			}
			mMeGridViewBeanList6.add(messageItem);

			MeGridViewBean subscriptionItem = new MeGridViewBean("订阅");
			mMeGridViewBeanList6.add(subscriptionItem);

			MeGridViewBean commentItem = new MeGridViewBean("评论");
			if (MainActivity.comment_get > 0) {
				commentItem.setRead(true);
			} else {
				commentItem.setRead(false);
			}
			mMeGridViewBeanList6.add(commentItem);

			MeGridViewBean followItem = new MeGridViewBean("关注");
			followItem.setNum(stars);
			mMeGridViewBeanList6.add(followItem);

			MeGridViewBean fansItem = new MeGridViewBean("粉丝");
			if (MainActivity.fans > 0) {
				fansItem.setRead(true);
			} else {
				fansItem.setRead(false);
			}
			fansItem.setNum(fans);
			mMeGridViewBeanList6.add(fansItem);

			MeGridViewBean moreItem = new MeGridViewBean("更多");
			mMeGridViewBeanList6.add(moreItem);
		} else {
			mMeGridViewBeanList9.clear();
			messageItem = new MeGridViewBean("私信");
			if (MainActivity.message > 0) {
				messageItem.setRead(true);
			} else {
				messageItem.setRead(false);
			}
			mMeGridViewBeanList9.add(messageItem);

			MeGridViewBean subscriptionItem = new MeGridViewBean("订阅");
			mMeGridViewBeanList9.add(subscriptionItem);

			MeGridViewBean commentItem = new MeGridViewBean("评论");
			if (MainActivity.comment_get > 0) {
				commentItem.setRead(true);
			} else {
				commentItem.setRead(false);
			}
			mMeGridViewBeanList9.add(commentItem);

			MeGridViewBean followItem = new MeGridViewBean("关注");
			followItem.setNum(stars);
			mMeGridViewBeanList9.add(followItem);

			MeGridViewBean fansItem = new MeGridViewBean("粉丝");
			fansItem.setNum(fans);
			if (MainActivity.fans > 0) {
				fansItem.setRead(true);
			} else {
				fansItem.setRead(false);
			}
			mMeGridViewBeanList9.add(fansItem);

			// Only the expanded grid shows the praised count, plus the history, feedback and fold
			// cells.
			MeGridViewBean praisedItem = new MeGridViewBean("赞过的");
			praisedItem.setNum(praise);
			mMeGridViewBeanList9.add(praisedItem);

			MeGridViewBean historyItem = new MeGridViewBean("播放历史");
			mMeGridViewBeanList9.add(historyItem);

			MeGridViewBean feedbackItem = new MeGridViewBean("投诉反馈");
			mMeGridViewBeanList9.add(feedbackItem);

			MeGridViewBean foldItem = new MeGridViewBean("收起");
			mMeGridViewBeanList9.add(foldItem);
		}

		// 刷新数据
		mMeGridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Opens album details for one album id, passed under "collect_id", through FragmentUtils and
	 * mActivity instead of this class's addFragment.
	 */
	private void gotoAlbumFragment(int id){
		DLAlbumDetailFragment mDLAlbumDetailFragment = new DLAlbumDetailFragment();
		Bundle b = new Bundle();
		b.putInt("collect_id",id);
		mDLAlbumDetailFragment.setArguments(b);
		FragmentUtils.addFragment(mActivity, mDLAlbumDetailFragment,
				R.id.fragment_full, R.anim.push_right_in,
				R.anim.push_right_out, "album_detail_tag");
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
	}

	/*
	 * Asks the user to confirm allowing downloads over the mobile network.
	 */
	public void createDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));
		// Only the positive button saves true and switches the label; cancelling leaves the
		// preference false.
		localBuilder
				.setMessage(R.string.change_wifi)
				.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								if (arg0 != null)
									arg0.dismiss();
								mSharedPreferencesUtil.saveBoolean(
										"is_download_enabled_in_3g",
										true);
								txt_changeNetwork.setText("wifi+3G/2G");
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
		localBuilder.create().show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The size checks keep a tile tap from reading an album that is not in the list.
		case R.id.include0:
			if (mMeGetMyAlbumBeanList.size() > 0)
				gotoAlbumFragment(mMeGetMyAlbumBeanList.get(0).getId());
			break;
		case R.id.include1:
			if (mMeGetMyAlbumBeanList.size() > 1)
				gotoAlbumFragment(mMeGetMyAlbumBeanList.get(1).getId());
			break;
		case R.id.show_allAlbum:
			MeAlbumFragment mMeAlbumFragment = new MeAlbumFragment();
			Bundle bundleMe = new Bundle();
			bundleMe.putInt("user_id", MainActivity.user_id);
			mMeAlbumFragment.setArguments(bundleMe);
			addFragment(mMeAlbumFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out, "praise");
			break;
		// Turning mobile downloads off happens at once; turning them on goes through
		// createDialog's confirmation first.
		case R.id.ll_changeNetwork:
			wifiStatus = mSharedPreferencesUtil
					.getBoolean("is_download_enabled_in_3g");
			if (wifiStatus) {
				mSharedPreferencesUtil.saveBoolean(
						"is_download_enabled_in_3g", false);
				txt_changeNetwork.setText("仅wifi");
			} else
				createDialog();

			break;
		case R.id.img_setting:
			Intent intent = new Intent(getActivity(),
					SettingActivity.class);
			// Started through the activity, so the result is delivered to the activity and not to
			// this fragment's onActivityResult.
			getActivity()
					.startActivityForResult(
							intent,
							Constants.SETTING_FIND_FRIEND);
			break;
		case R.id.view_container:

			AlertDialog.Builder mBuilder = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));
			mBuilder.setTitle("请选择需要的操作")
					.setItems(
							new String[] { "从相册选择", "拍照" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Set before either picker starts, so the onResume that
									// follows the picker's return skips the profile reload.
									changeHeadPicSuccess = true;
									if (which == 0) {
										getImageFromAlbum1();
									}
									if (1 == which) {
										getImageFromCamera();
									}
								}
							}).show();

			break;
		}
	}

	/** 从相册获取 */
	public void getImageFromAlbum1() {
		// Started through the fragment, so the picked image arrives in this fragment's
		// onActivityResult with REQUEST_CODE_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, Constants.REQUEST_CODE_PICK_IMAGE);
	}

	private void startPhotoZoom(Uri paramUri) {
		// The crop target file is created first; if that fails, no crop is started and nothing is
		// uploaded.
		File photoFile = null;
		try {
			photoFile = createImageFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		// 剪切图片
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a square crop scaled to 640 by 640, written as JPEG to photoFile rather than
		// returned inside the result intent, which is why ZOOM_COMPLETE reads the file path.
		intent.setDataAndType(paramUri, "image/*");

		intent.putExtra("output", Uri.fromFile(photoFile));

		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, Constants.ZOOM_COMPLETE);
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Creates the cache directory when missing, then a uniquely named file such as
		// Record_<yyyyMMdd_HHmmss>_<random digits>.jpg; createTempFile supplies the digits, so two
		// crops in the same second still get different files.
		String sdpath = Constants.SDPATH + Constants.CACHE_PATH;
		File storageDir = new File(sdpath);
		if (!storageDir.exists())
			storageDir.mkdirs();
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "Record_" + timeStamp + "_";
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
				);

		// Remembered for ZOOM_COMPLETE, where the cropped image is read back from this path.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	protected void getImageFromCamera() {
		// The camera writes to sdcardTempFile on external storage, so it is launched only when
		// that storage is mounted; otherwise a toast asks for an SD card.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(sdcardTempFile));
			// The result goes to the activity; changePic with type Constants.ME is the route that
			// hands such results back into onActivityResult here.
			getActivity().startActivityForResult(getImageByCamera,
					Constants.REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	private String mCurrentPhotoPath;
	private File mUploadImageFile;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled step ends the chain, so backing out of the crop uploads nothing.
		if (resultCode != Activity.RESULT_OK)
			return;
		// Chain: a picked image or the camera file goes to the crop screen, and the crop result is
		// shown as the background and then uploaded.
		if (requestCode == Constants.REQUEST_CODE_PICK_IMAGE) {
			if (data != null)
				startPhotoZoom(data.getData());
		} else if (requestCode == Constants.REQUEST_CODE_CAPTURE_CAMEIA) {
			startPhotoZoom(Uri.fromFile(sdcardTempFile));
		} else if (requestCode == Constants.ZOOM_COMPLETE) {

			// Checks that the crop really wrote a regular file before decoding and uploading it.
			mUploadImageFile = new File(mCurrentPhotoPath);
			if (null == mUploadImageFile || !(mUploadImageFile.exists())
					|| !(mUploadImageFile.isFile()))
				return;

			Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
			if (bitmap != null)
				img_alpha_bg.setImageBitmap(bitmap);

			// The upload result arrives in uploadSuccess, which then saves the uploaded track as
			// the background.
			uploadFile(mUploadImageFile);
		}
	}

	/**
	 * Static flag shared by all instances; the picture flows, changePic and refreshMySoundList set
	 * it, and onResume reads and clears it.
	 */
	public static boolean changeHeadPicSuccess = false;

	@Override
	public void onDestroyView() {
		// Pairs with the player registration in onCreateView, which runs again for each new view.
		MediaService.getInstance().removePlayerListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Undoes registerListener from onCreateView.
		unRegisterListener();
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// No paging happens until the first page has produced rows.
		if (!mMeGetMySoundBeanList.isEmpty()) {
			// Fires once the last visible row reaches the end; the total includes header and
			// footer, so with 20 sounds (22 rows) a first visible row of 15 and 7 visible rows
			// gives 22 ≥ 22 and requests page 2.
			int current = firstVisibleItem + visibleItemCount;
			if (current >= totalItemCount && !isLoading) {
				isLoading = true;
				isLoadMore = true;
				PAGE++;
				getMySounds(MainActivity.user_id, MainActivity.user_verify,
						MainActivity.user_id, PAGE, LIMIT);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void requestTipsSuccess(int trends_fresh, int collect_follow,
			int message, int fans, int comment_get) {
		// The parameters go unused here; the grid is rebuilt from MainActivity's counters as they
		// stand.
		getGridViewData(praiseNum, fansNum, starsNum);
	}

	@Override
	public void requestTipsFailure(int statusCode) {
	}

	@Override
	public void updateDownloadInfo(int paramInt) {
	}

	@Override
	public void onTaskComplete() {
	}

	@Override
	public void onTaskDelete() {
		// Posts instead of notifying directly, so the adapter refresh runs on the handler's
		// thread.
		handler.sendEmptyMessage(LOAD_COMPLETE);
	}

	/**
	 * Created in onCreateView; every list and grid refresh triggered by a callback goes through
	 * these message codes.
	 */
	@SuppressLint("HandlerLeak")
	class myHandler extends Handler { // 继承自Handler
		public myHandler() {
		}

		@Override
		public void handleMessage(Message msg) { // 重写处理消息的方法
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ALBUM:
				break;
			case GET_SOUND:
				// The sound field may have been replaced by a new list since the adapter was
				// built, so the current reference is handed over before notifying.
				mMeListViewAdapter.setSoundList(mMeGetMySoundBeanList);
				mMeListViewAdapter.notifyDataSetChanged();

				break;
			case REFRESH_GRIDVIEW:
				mMeGridViewAdapter.notifyDataSetChanged();

				break;
			case LOAD_COMPLETE:
				mMeListViewAdapter.notifyDataSetChanged();

				break;
			case LOAD_COMPLETE_FULL:
				mMeListViewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private String tempPath;

	
	/**
	 * A new helper is made for each delete; its result comes back through deleteSoundSuccess or
	 * deleteSoundFailure.
	 */
	private void deleteSound(int sound_id, int user_id, String user_verify) {
		MeDeleteSoundNet mMeDeleteSoundNet = new MeDeleteSoundNet();
		mMeDeleteSoundNet.setListener(this);
		mMeDeleteSoundNet.getDetailData(sound_id, user_id, user_verify);
	}

	/**
	 * Sends the user id, the byte length and the file itself; a missing file is only logged, so no
	 * save step follows.
	 */
	private void uploadFile(File file) {
		MeUploadFileNet mMeUploadFileNet = new MeUploadFileNet();
		mMeUploadFileNet.setListener(this);
		try {
			mMeUploadFileNet.getDetailData(MainActivity.user_id, file.length(),
					file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Final step of the background change, using the id that the upload returned.
	 */
	private void savePic(int upload_track_id, int user_id, String user_verify,
			String type) {
		MeSavePicNet mMeSavePicNet = new MeSavePicNet();
		mMeSavePicNet.setListener(this);
		mMeSavePicNet.getDetailData(upload_track_id, user_id, user_verify, type);
	}

	private void getUserShowTips(int id) {
		DynamicGetUserShowTipsNet mDynamicGetUserShowTipsNet = new DynamicGetUserShowTipsNet();
		mDynamicGetUserShowTipsNet.setListener(this);
		mDynamicGetUserShowTipsNet.getDetailData(id);
	}

	/**
	 * Sets the skip flag before dispatch; type ME runs this fragment's own result chain, and the
	 * pager types go to the first top page, with the request code replaced by ZOOM_COMPLETE_PAGER
	 * for a finished pager crop.
	 */
	@Override
	public void changePic(int requestCode, int resultCode, Intent data, int type) {
		changeHeadPicSuccess = true;
		if (Constants.ME == type) {
			onActivityResult(requestCode, resultCode, data);
		}
		if (Constants.PAGER == type) {
			if (pager1 != null)
				pager1.changePic(requestCode, resultCode, data, type);
		}
		if (Constants.ZOOM_COMPLETE_PAGER == type) {
			if (pager1 != null)
				pager1.changePic(Constants.ZOOM_COMPLETE_PAGER, resultCode,
						data, type);
		}
	}

	private ArrayList<MeGetMyAlbumBean> mMeGetMyAlbumBeanList = new ArrayList<MeGetMyAlbumBean>();
	/**
	 * Starts null and is created in onCreateView; several callbacks later replace it with the list
	 * they received.
	 */
	private ArrayList<MeGetMySoundBean> mMeGetMySoundBeanList = null;
	
	private MeHomeBean mMeHomeBean;

	/**
	 * Each call makes a new helper; the response reaches requestDetailDataSuccess, which stores it
	 * and calls changeView.
	 */
	private void getData() {
		mMeHomeDetailNet = new MeHomeDetailNet();
		mMeHomeDetailNet.setListener(this);
		mMeHomeDetailNet.getDetailData(MainActivity.user_id, 0);
	}

	public void getMyAlbums(int user_id, int page, int limit) {
		mMeGetMyAlbumNet = new MeGetMyAlbumNet(MeFragment.this);
		mMeGetMyAlbumNet.setListener(this);
		mMeGetMyAlbumNet.getDetailData(user_id, page, limit);
	}

	/**
	 * Every call in this class passes the user's own id as both user_id and visitor_uid.
	 */
	public void getMySounds(int user_id, String user_verify, int visitor_uid,
			int page, int limit) {
		mMeGetMySoundNet = new MeGetMySoundNet(MeFragment.this);
		mMeGetMySoundNet.setListener(this);
		mMeGetMySoundNet.getDetailData(user_id, user_verify, visitor_uid, page,
				limit);
	}

	@Override
	public void requestDetailDataSuccess(MeHomeBean mMeHomeBean) {
		this.mMeHomeBean = mMeHomeBean;
		changeView();
	}

	@Override
	public void requestDetailDataFailure(int statusCode) {
	}

	@Override
	public void uploadSuccess(UploadTrackBean mUploadTrackBean) {
		savePic(mUploadTrackBean.getId(), MainActivity.user_id,
				MainActivity.user_verify, "background");
	}

	@Override
	public void uploadFailure(int statusCode) {
	}

	@Override
	public void SavePicSuccess() {
	}

	@Override
	public void SavePicFailure(int statusCode) {
	}

	@Override
	public void getSoundSuccess(ArrayList<MeGetMySoundBean> mMeGetMySoundBeanList) {
		isLoading = true;

		// With LIMIT 20, a page of 20 keeps paging open, and a following page of 7 marks the end,
		// removes the footer and leaves isLoading true; mySoundNum then becomes 27.
		if (mMeGetMySoundBeanList.size() < LIMIT)
			load_more_complete = true;
		else
			load_more_complete = false;
		mySoundNum += mMeGetMySoundBeanList.size();
		// An empty page leaves the list alone but still posts a refresh and, being shorter than
		// LIMIT, ends paging.
		if (mMeGetMySoundBeanList.size() == 0) {
		} else if (isLoadMore) {
			this.mMeGetMySoundBeanList.addAll(mMeGetMySoundBeanList);
		} else {
			// In replace mode, when both lists are non-empty and their first items are equal, the
			// method returns here and skips the refresh and footer steps below.
			if (this.mMeGetMySoundBeanList.size()>0&&mMeGetMySoundBeanList.size() > 0 && this.mMeGetMySoundBeanList.get(0).equals(
					mMeGetMySoundBeanList.get(0)))
				return;
			// The old list is emptied before the field is pointed at the new one; GET_SOUND then
			// gives the adapter the new reference.
			this.mMeGetMySoundBeanList.clear();
			this.mMeGetMySoundBeanList = mMeGetMySoundBeanList;
		}
		Logger.d("mMeGetMySoundBeanList--" + this.mMeGetMySoundBeanList.size());
		handler.sendEmptyMessage(GET_SOUND);

		if (load_more_complete) {
			lv_voice.removeFooterView(mLoadingFooterView);
			handler.sendEmptyMessage(LOAD_COMPLETE_FULL);
			isLoading = true;
		} else {
			isLoading = false;
		}
	}

	@Override
	public void getSoundFailure(int statusCode) {
		// Falls back to the cached sounds and stops paging by removing the footer and leaving
		// isLoading true.
		showSoundData();
		lv_voice.removeFooterView(mLoadingFooterView);
		isLoading = true;
		handler.sendEmptyMessage(LOAD_COMPLETE_FULL);
	}

	@Override
	public void getAlbumSuccess(ArrayList<MeGetMyAlbumBean> mMeGetMyAlbumBeanList) {
		// Empties the current list, then showMyAlbum points the field at the received list.
		this.mMeGetMyAlbumBeanList.clear();
		showMyAlbum(mMeGetMyAlbumBeanList);
	}
	
	/**
	 * Shows at most two albums inline: with one album only include0 shows, with two both tiles
	 * show, and with three or more the link to all albums also shows; an empty list changes only
	 * the count label.
	 */
	private void showMyAlbum(ArrayList<MeGetMyAlbumBean> mMeGetMyAlbumBeanList) {
		this.mMeGetMyAlbumBeanList = mMeGetMyAlbumBeanList;
		txt_albumCount.setText("发布的专辑(" + mMeGetMyAlbumBeanList.size() + ")");
		if (mMeGetMyAlbumBeanList.size() > 0) {
			include_Album.setVisibility(View.VISIBLE);
			include0.setVisibility(View.VISIBLE);
			if (mMeGetMyAlbumBeanList.size() == 1) {
				setUI(include0, mMeGetMyAlbumBeanList.get(0));
				include1.setVisibility(View.GONE);
				tempId_3.setVisibility(View.GONE);
				show_allAlbum.setVisibility(View.GONE);
				// Click listeners are attached only once a tile has been filled, so an empty tile
				// never opens an album.
				include0.setOnClickListener(this);
			} else if (mMeGetMyAlbumBeanList.size() == 2) {
				include1.setVisibility(View.VISIBLE);
				show_allAlbum.setVisibility(View.GONE);
				tempId_3.setVisibility(View.VISIBLE);
				tempId_4.setVisibility(View.GONE);
				setUI(include0, mMeGetMyAlbumBeanList.get(0));
				setUI(include1, mMeGetMyAlbumBeanList.get(1));
				include0.setOnClickListener(this);
				include1.setOnClickListener(this);
			} else { 
				include1.setVisibility(View.VISIBLE);
				show_allAlbum.setVisibility(View.VISIBLE);
				tempId_3.setVisibility(View.VISIBLE);
				tempId_4.setVisibility(View.VISIBLE);
				setUI(include0, mMeGetMyAlbumBeanList.get(0));
				setUI(include1, mMeGetMyAlbumBeanList.get(1));
				include0.setOnClickListener(this);
				include1.setOnClickListener(this);
			}
		}
	}

	@Override
	public void getAlbumFailure(int statusCode) {
		// On failure the cached album JSON, if any, is shown instead.
		showAlbumData();
	}

	/**
	 * Fills one album tile from its bean: cover image, title, sound count, and the update time
	 * formatted by ToolUtil.
	 */
	private void setUI(RelativeLayout include, MeGetMyAlbumBean m) {
		ImageView album_image = (ImageView) include
				.findViewById(R.id.album_image);

		TextView album_name = (TextView) include.findViewById(R.id.album_name);
		TextView album_num = (TextView) include.findViewById(R.id.album_num);
		TextView album_update = (TextView) include
				.findViewById(R.id.album_update);

		ImageLoader.getInstance().displayImage(m.getCover_url(), album_image);

		album_name.setText(m.getTitle());
		album_num.setText("节目数  " + m.getCount_sound());
		album_update.setText("最后更新时间："
				+ ToolUtil.simpleTransTimeBySecond(m.getUpdate_time()));
	}

	/**
	 * Message codes handled by myHandler; GET_ALBUM is handled with no action.
	 */
	private final int GET_ALBUM = 1001;
	private final int GET_SOUND = 1002;
	private final int REFRESH_GRIDVIEW = 1003;
	private final int LOAD_COMPLETE = 1004;
	private final int LOAD_COMPLETE_FULL = 1005;
	private myHandler handler;

	@Override
	public void deleteSoundSuccess() {
		commonUtils.showToast(getActivity(), "删除声音成功");
	}

	@Override
	public void deleteSoundFailure(int statusCode) {
		commonUtils.showToast(getActivity(), "网络连接失败");
	}

	/**
	 * Restarts paging and empties the list right away, so the list shows no sounds until the first
	 * page returns; because the stored list is empty, the first-item comparison in getSoundSuccess
	 * cannot cut the load short.
	 */
	public void getMySound() {
		PAGE = 1;
		mySoundNum = 0;
		mMeGetMySoundBeanList.clear();
		getMySounds(MainActivity.user_id, MainActivity.user_verify,
				MainActivity.user_id, PAGE, LIMIT);
	}

	@Override
	public void onSoundChange(int state, int sound_id) {
		// Player callback from MediaService: marks the row of the sound that changed, together
		// with its play state, and redraws the list.
		mMeListViewAdapter.setFocusId(sound_id,state);
		mMeListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {
		// The sound id is narrowed from long to int for the adapter's focus marker.
		mMeListViewAdapter.setFocusId((int)soundInfoDetail.getId());
		mMeListViewAdapter.notifyDataSetChanged();
	}

}
