/*
 * Builds the mixed list for an all-results search page. Each SearchParentBean row reports its own
 * view type and is drawn as a group header, album, user or sound row. getView inflates a layout
 * and caches a holder per type on first use, then binds the bean. Sound rows get a ClickListener
 * and user rows a FollowListener, each tied to that row's bean and holder. Like state is kept per
 * list position in mSupportMap: getView seeds it from the bean, a tap flips it and sends a
 * request, and the support callbacks write the result into the bean or restore the map.
 */
package com.nortator.fm.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.comment.DLAllCommentFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.search.SearchAlbumBean;
import com.nortator.fm.model.search.SearchGroupBean;
import com.nortator.fm.model.search.SearchParentBean;
import com.nortator.fm.model.search.SearchSoundBean;
import com.nortator.fm.model.search.SearchUserBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.album.DLSupportSoundNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.net.follow.FollowNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.roundedImageView.RoundedImageView;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索内容页的适配器-----all
 */

public class DLSearchAllAdapter extends BaseAdapter implements
		DLSupportSoundNet.OnSupportSoundListener, FollowNet.OnFollowListener,
		CancelFollowNet.OnCancelkFollowListener {

	/** 标题 */
	public static final int TYPE_GROUP = 0;
	/** 专辑 */
	public static final int TYPE_ALBUM = 1;
	/** 用户 */
	public static final int TYPE_USER = 2;
	/** 声音 */
	public static final int TYPE_SOUND = 3;

	/**
	 * The loader is the shared singleton; options is built once in the constructor and reused for
	 * every cover and avatar.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context mContext;
	private List<SearchParentBean> mList;
	/**
	 * Maps a list position to the like state currently shown for a sound row. It is keyed by
	 * position, not sound id, so an entry belongs to whatever row sits at that position.
	 */
	private Map<Integer, Boolean> mSupportMap = new HashMap<Integer, Boolean>();
	/**
	 * Holds the most recent like or unlike request; each tap overwrites it, so
	 * cancelSupportNetworkOperation reaches only the latest one.
	 */
	private RequestHandle mSupportRequestHandle;
	private DLSupportSoundNet mSupportSoundNet;
	/**
	 * Passed through to DLAllCommentFragment when the comment button opens it.
	 */
	private Handler mHandler;
	private FollowNet mFollowNet;
	private CancelFollowNet mCancelFollowNet;

	/**
	 * Registers this adapter as the listener of all three network helpers, so their success and
	 * failure results come back to the callback methods below. The list is kept by reference, so
	 * the caller's changes show after notifyDataSetChanged.
	 */
	public DLSearchAllAdapter(Context context, List<SearchParentBean> list,
			Handler handler) {
		this.mContext = context;
		this.mList = list;
		this.mHandler = handler;
		initImageLoader();
		mSupportSoundNet = new DLSupportSoundNet();
		mFollowNet = new FollowNet();
		mCancelFollowNet = new CancelFollowNet();
		mSupportSoundNet.setSupportSoundListener(this);
		mFollowNet.setListener(this);
		mCancelFollowNet.setListener(this);
	}

	/**
	 * Decodes with RGB_565, which uses two bytes per pixel instead of four for ARGB_8888. It
	 * scales to the exact view size, caches in memory and on disk, and honours EXIF orientation.
	 */
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids do not follow a bean when the list changes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The bean decides its row layout. The value must be one of the four TYPE_ constants
		// (0..3, as getViewTypeCount requires), or no switch branch in getView matches.
		return mList.get(position).getViewType();
	}

	/** 内部不同类型的操作
	 * TYPE_SOUND,TYPE_ALBUM,TYPE_USER,TYPE_GROUP
	 *  bean类型
	 * */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants so ListView keeps a separate recycle pool per
		// layout. A recycled view therefore always carries the holder class of its own type.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type picks both the layout and the holder; only that type's holder gets set, and the
		// other three stay null and are never touched.
		int type = getItemViewType(position);
		GroupHolder groupHolder = null;
		AlbumHolder albumHolder = null;
		UserHolder userHolder = null;
		SoundHolder soundHolder = null;
		SearchParentBean parentBean = mList.get(position);
		// On first use the type's layout is inflated and a holder of view references is stored as
		// its tag. A recycled view just returns that holder, so findViewById runs once per view.
		if (convertView == null) {
			switch (type) {
			case TYPE_GROUP:
				groupHolder = new GroupHolder();
				// 获取资源
				convertView = View.inflate(mContext,
						R.layout.item_search_all_group, null);
				groupHolder.title_tv = (TextView) convertView
						.findViewById(R.id.title_tv);
				groupHolder.more = (TextView) convertView
						.findViewById(R.id.more);
				convertView.setTag(groupHolder);
				break;
			case TYPE_ALBUM:
				albumHolder = new AlbumHolder();
				// 获取资源
				convertView = View.inflate(mContext,
						R.layout.item_search_album, null);
				albumHolder.album_image = (ImageView) convertView
						.findViewById(R.id.album_image);
				albumHolder.album_name = (TextView) convertView
						.findViewById(R.id.album_name);
				albumHolder.album_belong = (TextView) convertView
						.findViewById(R.id.album_belong);
				convertView.setTag(albumHolder);
				break;

			case TYPE_USER:
				userHolder = new UserHolder();
				// 获取资源
				convertView = View.inflate(mContext,
						R.layout.item_search_user, null);
				userHolder.station_image = (RoundedImageView) convertView
						.findViewById(R.id.station_image);
				userHolder.station_name = (TextView) convertView
						.findViewById(R.id.station_name);
				userHolder.sounds_num = (TextView) convertView
						.findViewById(R.id.sounds_num);
				userHolder.fans_num = (TextView) convertView
						.findViewById(R.id.fans_num);
				userHolder.personDescribe = (TextView) convertView
						.findViewById(R.id.personDescribe);
				userHolder.concern_btn = (ToggleButton) convertView
						.findViewById(R.id.concern_btn);
				convertView.setTag(userHolder);
				break;
			case TYPE_SOUND:
				soundHolder = new SoundHolder();
				// 获取资源
				convertView = View.inflate(mContext,
						R.layout.item_search_sound, null);
				soundHolder.mContainerLayout = (LinearLayout) convertView
						.findViewById(R.id.context);
				soundHolder.sounds_image = (RoundedImageView) convertView
						.findViewById(R.id.sounds_image);
				// 播放暂停按钮
				soundHolder.player_icon = (ImageView) convertView
						.findViewById(R.id.player_icon);

				soundHolder.sounds_name = (TextView) convertView
						.findViewById(R.id.sounds_name);
				soundHolder.username = (TextView) convertView
						.findViewById(R.id.username);
				soundHolder.playtimes_num = (TextView) convertView
						.findViewById(R.id.playtimes_num);
				// 播放时长隐藏
				convertView.findViewById(R.id.alltime_num).setVisibility(
						View.GONE);
				soundHolder.likes_num = (TextView) convertView
						.findViewById(R.id.likes_num);
				soundHolder.comments_num = (TextView) convertView
						.findViewById(R.id.comments_num);
				soundHolder.transmit_num = (TextView) convertView
						.findViewById(R.id.transmit_num);
				soundHolder.like_tv = (TextView) convertView
						.findViewById(R.id.like_tv);
				soundHolder.comment_tv = (TextView) convertView
						.findViewById(R.id.comment_tv);
				soundHolder.download_tv = (TextView) convertView
						.findViewById(R.id.download_tv);
				convertView.setTag(soundHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_GROUP:
				groupHolder = (GroupHolder) convertView.getTag();
				break;
			case TYPE_ALBUM:
				albumHolder = (AlbumHolder) convertView.getTag();
				break;
			case TYPE_USER:
				userHolder = (UserHolder) convertView.getTag();
				break;
			case TYPE_SOUND:
				soundHolder = (SoundHolder) convertView.getTag();
				break;
			}
		}
		// 绑定数据
		switch (type) {
		case TYPE_GROUP:
			SearchGroupBean groupBean = (SearchGroupBean) parentBean;
			groupHolder.title_tv.setText(groupBean.getGroupName());
			// The header icon depends on groupType: "collect" shows the album icon, "user" the
			// people icon, "sound" the sound icon. Any other value leaves whatever drawable the
			// recycled view already had.
			String groupType=groupBean.getGroupType();
			if(groupType.equals("collect")){
				groupHolder
				.title_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_album, 0, 0, 0);
			}
			else if(groupType.equals("user")){
				groupHolder
				.title_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_people, 0, 0, 0);
			}
			else if(groupType.equals("sound")){
				groupHolder
				.title_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_sound, 0, 0, 0);
			}
			// Builds 全部<n>条结果 with the count inside a font tag, so Html.fromHtml colours only the
			// number. For a total of 25 the text reads 全部25条结果 with 25 in blue.
			StringBuilder sb = new StringBuilder();
			sb.append("全部").append(
					"<font color='#00A0E9'>" + groupBean.getTotal()
							+ "</font>").append("条结果");
			groupHolder.more.setText(Html.fromHtml(sb.toString()));
			break;
		case TYPE_ALBUM:
			SearchAlbumBean albumBean = (SearchAlbumBean) parentBean;
			imageLoader.displayImage(albumBean.getCover_url(),
					albumHolder.album_image, options);
			albumHolder.album_name.setText(albumBean.getTitle());
			albumHolder.album_belong.setText(albumBean.getUser_nick());
			break;
		case TYPE_USER:
			SearchUserBean userBean = (SearchUserBean) parentBean;
			imageLoader.displayImage(userBean.getAvatar(),
					userHolder.station_image, options);
			userHolder.station_name.setText(userBean.getNick());
			userHolder.sounds_num.setText("声音 " + userBean.getSound());
			userHolder.fans_num.setText("粉丝 " + userBean.getFans());
			// The description line is hidden when the actor text is null or empty, so the row
			// collapses instead of showing a blank line.
			if (!TextUtils.isEmpty(userBean.getActor())) {
				userHolder.personDescribe.setText(userBean.getActor());
				userHolder.personDescribe.setVisibility(View.VISIBLE);
			} else {
				userHolder.personDescribe.setVisibility(View.GONE);
			}
			// Only is_vip 1 puts the flag drawable at the right of the name. Any other value
			// clears all four compound drawables, which also resets a recycled row.
			if (userBean.getIs_vip()==1) {
				userHolder.station_name.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						mContext.getResources().getDrawable(
								R.drawable.bg_station_flag), null);
			} else {
				userHolder.station_name.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
			}
			// 设置对应状态
			if (userBean.getIs_follow() == 1) {
				userHolder.concern_btn.setChecked(true);
			} else {
				userHolder.concern_btn.setChecked(false);
			}
			// A new listener is bound on every bind, so the click acts on this row's bean and
			// holder, not those of the row the view was recycled from.
			userHolder.concern_btn.setOnClickListener(new FollowListener(
					userBean, userHolder));
			break;
		case TYPE_SOUND:
			SearchSoundBean soundBean = (SearchSoundBean) parentBean;
			imageLoader.displayImage(soundBean.getCover_url(),
					soundHolder.sounds_image, options);
			soundHolder.sounds_name.setText(soundBean.getTitle());
			soundHolder.username.setText(soundBean.getUser_nick());
			// Appending "" turns the play count into text; an int passed straight to setText would
			// be read as a string resource id.
			soundHolder.playtimes_num.setText(soundBean.getCount_play() + "");
			// Like, comment and relay counts are shown only when greater than zero; zero or
			// negative values hide the view.
			if (soundBean.getCount_like() > 0) {
				soundHolder.likes_num.setVisibility(View.VISIBLE);
				soundHolder.likes_num.setText(soundBean.getCount_like() + "");
			} else {
				soundHolder.likes_num.setVisibility(View.GONE);
			}
			if (soundBean.getCount_comment() > 0) {
				soundHolder.comments_num.setVisibility(View.VISIBLE);
				soundHolder.comments_num.setText(soundBean.getCount_comment()
						+ "");
			} else {
				soundHolder.comments_num.setVisibility(View.GONE);
			}
			if (soundBean.getCount_relay() > 0) {
				soundHolder.transmit_num.setVisibility(View.VISIBLE);
				soundHolder.transmit_num.setText(soundBean.getCount_relay() + "");
			} else {
				soundHolder.transmit_num.setVisibility(View.GONE);
			}
			// The icon is first reset to bg_playing_pause. It switches to bg_playing only when
			// this sound's id equals MediaService.curPlayId and the service reports playing or
			// paused. Without the reset, a recycled row would keep another sound's icon.
			soundHolder.player_icon
					.setImageResource(R.drawable.bg_playing_pause);
			if (isPlaying(soundBean.getId())) {
				boolean isPlaying = MediaService.getInstance().isPlayingOrPause();
				if (isPlaying) {
					soundHolder.player_icon
							.setImageResource(R.drawable.bg_playing);
				}
			}
			Drawable drawable = null;
			Drawable imgDrawble = null;
			// 1为已喜欢.0为不喜欢
			if (soundBean.getIs_praise() == 0
					&& (mSupportMap.get(position) == null || !mSupportMap.get(
							position).booleanValue())) {
				soundHolder.like_tv.setText("赞");
				drawable = mContext.getResources().getDrawable(
						R.drawable.bg_myitem_like);
				imgDrawble = mContext.getResources().getDrawable(
						R.drawable.expand_like_gray_selector);
				mSupportMap.put(position, false);
			} else {
				soundHolder.like_tv.setText("取消");
				drawable = mContext.getResources().getDrawable(
						R.drawable.bg_myitem_islike);
				imgDrawble = mContext.getResources().getDrawable(
						R.drawable.expand_like_red_selector);
				mSupportMap.put(position, true);
			}
			setSupportImage(drawable, imgDrawble, soundHolder);
			// When a task with this sound id is already in the download handler's list, the button
			// reads 已下载 and is disabled; otherwise it is re-enabled, which also resets a recycled
			// row.
			if (!isDownload(soundBean.getId(), mContext)) {
				soundHolder.download_tv.setText("下载");
				soundHolder.download_tv.setEnabled(true);
			} else {
				soundHolder.download_tv.setText("已下载");
				soundHolder.download_tv.setEnabled(false);
			}
			// One listener serves all four buttons and dispatches on the clicked view id.
			ClickListener cListener = new ClickListener(soundHolder,
					soundBean, position);
			soundHolder.player_icon.setOnClickListener(cListener);
			soundHolder.like_tv.setOnClickListener(cListener);
			soundHolder.comment_tv.setOnClickListener(cListener);
			soundHolder.download_tv.setOnClickListener(cListener);

			break;
		}
		return convertView;
	}

	/** 判断要播放是否是正在播放的 */
	private boolean isPlaying(int curId) {
		// Compares with the static id last set on MediaService. This only tells whether the sound
		// is the current one, so getView also asks the service whether it is playing or paused.
		int playId = MediaService.curPlayId;
		return playId == curId;
	}

	/** 声音播放 */
	private void startPlay(SearchSoundBean soundBean) {
		// Plays this single sound as a one-item list starting at index 0.
		List<SoundInfoDetail> detailList = new ArrayList<SoundInfoDetail>();
		SoundInfoDetail soundDetail = new SoundInfoDetail(soundBean);
		detailList.add(soundDetail);
		if (detailList.isEmpty()) {
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
		} else {
			PlayTools.gotoPlay(mContext, detailList, 0, false);
		}
	}

	/** 改变喜欢图标 */
	private void setSupportImage(Drawable drawable, Drawable imgDrawble,
			SoundHolder soundHolder) {
		// The count's icon and the button's icon are set together so both show the same like
		// state.
		soundHolder.likes_num.setCompoundDrawablesWithIntrinsicBounds(drawable,
				null, null, null);
		soundHolder.like_tv.setCompoundDrawablesWithIntrinsicBounds(imgDrawble,
				null, null, null);
	}

	/**
	 * Cancels the pending like request, if any, with interruption allowed. It then clears the
	 * handle, so a second call does nothing.
	 */
	public void cancelSupportNetworkOperation() {
		if (mSupportRequestHandle != null) {
			mSupportRequestHandle.cancel(true);
			mSupportRequestHandle = null;
		}
	}

	@Override
	public void operationSupportSuccess(String tag, int position) {
		// The position comes back from the request. A position past the end of the list skips the
		// bean update but still shows the toast.
		SearchSoundBean soundBean = null;
		if (position <= mList.size() - 1) {
			soundBean = (SearchSoundBean) mList.get(position);
		}
		// The tag is the string given to submitSupport or submitUnsupport; anything other than
		// "support" is treated as unsupport. Updating is_praise lets later binds show the
		// confirmed state from the bean, not only from the map.
		if (tag.equals("support")) {
			commonUtils.showToast(mContext, "赞成功");
			if (soundBean != null) {
				soundBean.setIs_praise(1);
			}
		} else {
			commonUtils.showToast(mContext, "取消赞成功");
			if (soundBean != null) {
				soundBean.setIs_praise(0);
			}
		}
	}

	@Override
	public void operationSupportFailure(String tag, int position,
			int errorCode, String msg) {
		// For error 104 the server's own message is shown verbatim; every other code gets a fixed
		// text chosen by the request tag. The local like state is restored to what it was before
		// the tap.
		mSupportMap.put(position, !tag.equals("support"));
		notifyDataSetChanged();
		if (errorCode == 104) {
			commonUtils.showToast(mContext, msg);
		} else {
			if (tag.equals("support")) {
				commonUtils.showToast(mContext, "赞失败");
			} else {
				commonUtils.showToast(mContext, "取消赞失败");
			}
		}
		// Restore the local like state that was flipped when the request was sent.
		if (position <= mList.size() - 1) {
			mSupportMap.put(position, !tag.equals("support"));
			notifyDataSetChanged();
		}
	}

	@Override
	public void requestFollowDetailDataSuccess(boolean isFollow) {
		// Only a true result shows a toast; false gives no feedback.
		if (isFollow) {
			commonUtils.showToast(mContext, "关注成功");
		}
	}

	@Override
	public void requestDetailDataFailure(int errorCode, String msg) {
		// A blacklist error shows the server message in a dialog; every other code falls back to a
		// network-connection toast.
		if (errorCode == Constants.BLACK_LIST) {
			ToolUtil.showAlertDialog(mContext, msg);
		} else {
			commonUtils.showToast(mContext, "请检查网络连接");
		}
	}

	@Override
	public void requestCancelFollowDetailDataSuccess(boolean isCancelFollow) {
		if (isCancelFollow) {
			commonUtils.showToast(mContext, "取消关注成功");
		}
	}

	@Override
	public void requestCancelFollowFailure(int errorCode) {
		// The error code is not read; every failure shows the same toast.
		commonUtils.showToast(mContext, "取消关注失败");
	}

	/**
	 * Captures the holder, bean and position of one sound row at bind time. The holder lets a tap
	 * update the visible row at once, without waiting for a rebind.
	 */
	private class ClickListener implements View.OnClickListener {
		private SoundHolder holder;
		private SearchSoundBean soundBean;
		private int position;

		public ClickListener(SoundHolder holder, SearchSoundBean soundBean,
				int position) {
			this.holder = holder;
			this.soundBean = soundBean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_icon:
				startPlay(soundBean);
				break;
			case R.id.like_tv:
				// The network check runs first and shows its own toast when offline. Then a
				// user_id of 0 or less means not logged in and opens LoginActivity instead.
				if (isNetwork(mContext)) {
					if (MainActivity.user_id > 0) {
						Drawable drawable = null;
						Drawable imgDrawble = null;
						// getView always stores a value for this position before binding the
						// listener, so the lookup finds an entry. False means the row flips to
						// liked at once, a support request is sent with the position for the
						// callbacks, and CommonPraise records the praise. Otherwise the row flips
						// back and an unsupport request is sent.
						if (!mSupportMap.get(position)) {
							mSupportMap.put(position, true);
							holder.like_tv.setText("取消");
							drawable = mContext.getResources().getDrawable(
									R.drawable.bg_myitem_islike);
							imgDrawble = mContext.getResources().getDrawable(
									R.drawable.expand_like_red_selector);
							mSupportRequestHandle = mSupportSoundNet
									.submitSupport(mContext, "support",
											MainActivity.user_id,
											soundBean.getId(), position);
							new CommonPraise(mContext).clickSharePraise(
									soundBean.getId(), soundBean.getTitle(),
									soundBean.getCover_url());
						} else {
							mSupportMap.put(position, false);
							holder.like_tv.setText("赞");
							drawable = mContext.getResources().getDrawable(
									R.drawable.bg_myitem_like);
							imgDrawble = mContext.getResources().getDrawable(
									R.drawable.expand_like_gray_selector);
							mSupportRequestHandle = mSupportSoundNet
									.submitUnsupport(mContext, "unsupport",
											MainActivity.user_id,
											soundBean.getId(), position);
						}
						setSupportImage(drawable, imgDrawble, holder);
					} else {
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.comment_tv:
				if (isNetwork(mContext)) {
					if (MainActivity.user_id > 0) {
						// The comment fragment receives the sound id, owner uid, title and cover
						// through its arguments bundle.
						DLAllCommentFragment commentFrag = new DLAllCommentFragment(
								mHandler);
						Bundle b = new Bundle();
						b.putInt("sound_id", soundBean.getId());
						b.putInt("uid", soundBean.getUid());
						b.putString("sound_title", soundBean.getTitle());
						b.putString("sound_cover_url", soundBean.getCover_url());
						commentFrag.setArguments(b);
						FragmentUtils.addFragment(mContext, commentFrag);
					} else {
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.download_tv:
				if (isNetwork(mContext)) {
					// Logs the title, sound URL and duration of the item about to be queued.
					Logger.logMsg(
							"下载对像信息为",
							new StringBuilder()
									.append(soundBean.getTitle())
									.append(",\n")
									.append(soundBean.getSound_url())
									.append(", time=")
									.append(soundBean.getDuration_time())
									.toString());
					// DownloadTask is built from a SoundItemBean, so the search bean's fields are
					// copied into one, including the play, like and comment counts and the collect
					// id.
					SoundItemBean s_item = new SoundItemBean(
							soundBean.getId(), soundBean.getUid(),
							soundBean.getTitle(), soundBean.getCount_play(),
							soundBean.getCount_like(),
							soundBean.getCount_comment(),
							soundBean.getIs_praise(), soundBean.getUser_nick(),
							soundBean.getCover_url(), soundBean.getSound_url(),
							soundBean.getDuration_time(),soundBean.getCollect_id());
					DownLoadTools downTool = DownLoadTools.getInstance();
					int download_tag = downTool.goDownLoad(new DownloadTask(
							s_item));
					// Only a return value of 12 marks the tapped button as downloaded and disables
					// it. Other results leave it enabled so it can be tapped again.
					if (download_tag == 12) {
						((TextView)v).setText("已下载");
						((TextView)v).setEnabled(false);
						
					}
					// The tool is released after each download request.
					downTool.release();
				}
				break;
			}
		}
	}

	/**
	 * The ToggleButton has already flipped its checked state when onClick runs, so isChecked is
	 * the state the user asked for. The bean's is_follow is set to match before the follow or
	 * cancel request goes out.
	 */
	private class FollowListener implements View.OnClickListener {
		private SearchUserBean userBean;
		private UserHolder holder;

		public FollowListener(SearchUserBean userBean, UserHolder holder) {
			this.userBean = userBean;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (MainActivity.user_id > 0) {
				boolean isCheck = holder.concern_btn.isChecked();
				if (isCheck) {
					userBean.setIs_follow(1);
					mFollowNet.getDetailData(MainActivity.user_id,
							userBean.getId());
				} else {
					userBean.setIs_follow(0);
					mCancelFollowNet.getDetailData(MainActivity.user_id,
							userBean.getId());
				}
			} else {
				// A logged-out tap undoes the toggle's own flip by restoring it from is_follow,
				// then opens LoginActivity.
				if (userBean.getIs_follow() == 1) {
					holder.concern_btn.setChecked(true);
				} else {
					holder.concern_btn.setChecked(false);
				}
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		}
	}

	/** 判断是否已经下载 */
	public boolean isDownload(long voice_id, Context context) {
		// Gets the shared DownloadHandler through the application context and scans its task list
		// for a matching id. A null or empty list gives false.
		DownloadHandler downloadHandler = DownloadHandler
				.getInstance(context.getApplicationContext());
		ArrayList<DownloadTask> downloadList = downloadHandler.downloadList;
		boolean isContain = false;
		if (downloadList != null && downloadList.size() > 0) {
			for (DownloadTask downloadBean : downloadList) {
				if (downloadBean.getId() == voice_id) {
					isContain = true;
					break;
				}
			}
		}
		return isContain;
	}

	/** 网络是否可用 */
	public boolean isNetwork(Context context) {
		// Returns true unless NetWorkUtil reports no network. In that case it also shows the
		// network error toast, so callers only need to skip their action.
		boolean isNetwork = true;
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			commonUtils.showToast(context,
					context.getString(R.string.networkexeption_toast));
			isNetwork = false;
		}
		return isNetwork;
	}

	/**
	 * Each holder class caches the view references for one row type as the convertView tag, so a
	 * recycled view of that type skips the lookups.
	 */
	private class GroupHolder {
		/** 标题栏 */
		TextView title_tv;
		TextView more;
	}

	private class AlbumHolder {
		ImageView album_image;
		TextView album_name;
		TextView album_belong;
	}

	private class UserHolder {
		RoundedImageView station_image;
		TextView station_name;
		TextView sounds_num;
		TextView fans_num;
		TextView personDescribe;
		ToggleButton concern_btn;
	}

	private class SoundHolder {
		LinearLayout mContainerLayout;
		RoundedImageView sounds_image;
		ImageView player_icon;
		TextView sounds_name;
		TextView username;
		TextView playtimes_num;
		TextView likes_num;
		TextView comments_num;
		TextView transmit_num;
		TextView like_tv;
		TextView comment_tv;
		TextView download_tv;
	}
}
