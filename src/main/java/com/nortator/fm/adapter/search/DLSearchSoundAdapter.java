/*
 * Shows sound search results as rows with a cover, title, author, play/like/comment/relay counts,
 * a play-state icon, and like, comment and download buttons. Liked state is kept per row position
 * in mSupportMap. getView seeds it from the bean's is_praise, and a tap flips it before a
 * DLSupportSoundNet request is sent. The adapter listens for the request's outcome: on success it
 * writes is_praise back into the bean, and on failure it puts the map entry back and redraws. Only
 * the latest request handle is kept, and cancelSupportNetworkOperation cancels that one.
 */
package com.nortator.fm.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.comment.DLAllCommentFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.search.SearchParentBean;
import com.nortator.fm.model.search.SearchSoundBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.album.DLSupportSoundNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.roundedImageView.RoundedImageView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DLSearchSoundAdapter extends CommonBaseAdapter implements
		DLSupportSoundNet.OnSupportSoundListener {
	private List<SearchParentBean> mList;
	private Context mContext;
	private DLSupportSoundNet mSupportSoundNet;
	/**
	 * Each like or unlike tap overwrites this field, so only the most recent request can be
	 * cancelled.
	 */
	private RequestHandle mSupportRequestHandle;
	/**
	 * Maps a row position to its local liked flag (true means liked). It is keyed by position, not
	 * by sound id.
	 */
	private Map<Integer, Boolean> mSupportMap = new HashMap<Integer, Boolean>();
	/**
	 * This handler is only passed on to DLAllCommentFragment.
	 */
	private Handler mHandler;

	public DLSearchSoundAdapter(Context context, List<SearchParentBean> list,
			int defaultDrawable, Handler handler) {
		super(defaultDrawable);
		mContext = context;
		mList = list;
		this.mHandler = handler;
		mSupportSoundNet = new DLSupportSoundNet();
		// Registering this adapter routes request results to operationSupportSuccess and
		// operationSupportFailure.
		mSupportSoundNet.setSupportSoundListener(this);
	}

	/** 加载分页数据 */
	public void addMoreData(List<SearchParentBean> list) {
		// Unlike the album adapter, this needs a non-null list, and it does not notify the view.
		mList.addAll(list);
	}

	public void clearData() {
		mList.clear();
		// The map is cleared together with the list, so old liked flags keyed by position cannot
		// carry over to new results at the same positions.
		mSupportMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_sound,
					null);
			holder.sounds_image = (RoundedImageView) convertView
					.findViewById(R.id.sounds_image);
			holder.player_icon = (ImageView) convertView
					.findViewById(R.id.player_icon);
			holder.sounds_name = (TextView) convertView
					.findViewById(R.id.sounds_name);
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.playtimes_num = (TextView) convertView
					.findViewById(R.id.playtimes_num);
			holder.likes_num = (TextView) convertView
					.findViewById(R.id.likes_num);
			holder.comments_num = (TextView) convertView
					.findViewById(R.id.comments_num);
			holder.transmit_num = (TextView) convertView
					.findViewById(R.id.transmit_num);
			holder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
			holder.comment_tv = (TextView) convertView
					.findViewById(R.id.comment_tv);
			holder.download_tv = (TextView) convertView
					.findViewById(R.id.download_tv);
			// The total-time view is hidden once, at inflation, and recycled rows keep it hidden.
			convertView.findViewById(R.id.alltime_num).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchSoundBean bean = (SearchSoundBean) mList.get(position);
		imageLoader.displayImage(bean.getCover_url(), holder.sounds_image,
				options);
		holder.sounds_name.setText(bean.getTitle());
		holder.username.setText(bean.getUser_nick());

		holder.playtimes_num.setText(bean.getCount_play() + "");
		// Each count sets visibility in both branches, because a recycled row may still be showing
		// the previous item's state. A count of 0 hides its view.
		if (bean.getCount_like() > 0) {
			holder.likes_num.setVisibility(View.VISIBLE);
			// Adding an empty string turns the number into text. Passing a bare int to setText
			// would make TextView read it as a string resource id.
			holder.likes_num.setText(bean.getCount_like() + "");
		} else {
			holder.likes_num.setVisibility(View.GONE);
		}
		if (bean.getCount_comment() > 0) {
			holder.comments_num.setVisibility(View.VISIBLE);
			holder.comments_num.setText(bean.getCount_comment() + "");
		} else {
			holder.comments_num.setVisibility(View.GONE);
		}
		if (bean.getCount_relay() > 0) {
			holder.transmit_num.setVisibility(View.VISIBLE);
			holder.transmit_num.setText(bean.getCount_relay() + "");
		} else {
			holder.transmit_num.setVisibility(View.GONE);
		}

		// The icon is reset to the paused image first. It shows the playing image only when
		// MediaService.curPlayId matches this sound and the service reports playing or paused.
		holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
		if (isPlaying(bean.getId()) && MediaService.getInstance().isPlayingOrPause()) {
			holder.player_icon.setImageResource(R.drawable.bg_playing);
		}

		Drawable followL = null;
		Drawable followM = null;

		// 判断是否已抢赞
		if (bean.getIs_praise() == 0) {// 0 未点赞
			if (mSupportMap.get(position) == null
					|| mSupportMap.get(position) == false) {
				holder.like_tv.setText("赞");
				followL = mContext.getResources().getDrawable(
						R.drawable.bg_myitem_like);
				followM = mContext.getResources().getDrawable(
						R.drawable.expand_like_gray_selector);
				mSupportMap.put(position, false);
			} else {
				holder.like_tv.setText("取消");
				followL = mContext.getResources().getDrawable(
						R.drawable.bg_myitem_islike);
				followM = mContext.getResources().getDrawable(
						R.drawable.expand_like_red_selector);
				mSupportMap.put(position, true);
			}
		} else {
			holder.like_tv.setText("取消");
			// 已赞
			followL = mContext.getResources().getDrawable(
					R.drawable.bg_myitem_islike);
			followM = mContext.getResources().getDrawable(
					R.drawable.expand_like_red_selector);
			mSupportMap.put(position, true);
		}

		// Both the like counter and the like button get their icon on the left side.
		setSupportImage(followL, followM, holder);

		// isDownload is inherited from CommonBaseAdapter. A downloaded sound disables the button
		// so it cannot be queued again.
		if (isDownload(bean.getId(), mContext)) {
			holder.download_tv.setText("已下载");
			holder.download_tv.setEnabled(false);
		} else {
			holder.download_tv.setText("下载");
			holder.download_tv.setEnabled(true);
		}

		// A new listener is made on every bind, so a recycled row acts on the bean and position it
		// shows now.
		ClickListener cListener = new ClickListener(holder, bean, position);
		holder.player_icon.setOnClickListener(cListener);
		holder.like_tv.setOnClickListener(cListener);
		holder.comment_tv.setOnClickListener(cListener);
		holder.download_tv.setOnClickListener(cListener);
		return convertView;
	}

	private boolean isPlaying(int sound_id) {
		return MediaService.curPlayId == sound_id;
	}

	/** 跳到播放器页面 */
	private void startPlay(SearchSoundBean sound) {
		// Builds a one-item playlist from the search bean and starts playback at index 0.
		List<SoundInfoDetail> mPlayList = new ArrayList<SoundInfoDetail>();
		SoundInfoDetail bean = new SoundInfoDetail(sound);
		mPlayList.add(bean);
		if (mPlayList.isEmpty()) {
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
		} else {
			PlayTools.gotoPlay(mContext, mPlayList, 0, false);// 单个声音
		}
	}

	/** 设置 赞的图标 */
	private void setSupportImage(Drawable followL, Drawable followM,
			ViewHolder holder) {
		holder.likes_num.setCompoundDrawablesWithIntrinsicBounds(followL, null,
				null, null);
		holder.like_tv.setCompoundDrawablesWithIntrinsicBounds(followM, null,
				null, null);
	}

	private class ClickListener implements View.OnClickListener {
		private ViewHolder holder;
		private SearchSoundBean bean;
		private int position;

		public ClickListener(ViewHolder holder, SearchSoundBean bean,
				int position) {
			this.holder = holder;
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// All four buttons share this listener, and it tells them apart by view id.
			switch (v.getId()) {
			// 播放声音
			case R.id.player_icon:
				startPlay(bean);
				break;
			// 点赞
			case R.id.like_tv:
				if (isNetwork(mContext)) {
					// A user_id of 0 or less opens LoginActivity instead of sending a request.
					if (MainActivity.user_id > 0) {
						Drawable followL = null;
						Drawable followM = null;
						// The flip happens before the server replies. The position goes with the
						// request so the callback can find the row. Example: is_praise 0, map
						// false, tap: the map becomes true, the button reads 取消, and a success
						// then sets is_praise to 1.
						if (!mSupportMap.get(position)) {
							mSupportMap.put(position, true);
							holder.like_tv.setText("取消");
							followL = mContext.getResources().getDrawable(
									R.drawable.bg_myitem_islike);
							followM = mContext.getResources().getDrawable(
									R.drawable.expand_like_red_selector);
							mSupportRequestHandle = mSupportSoundNet
									.submitSupport(mContext, "support",
											MainActivity.user_id,
											bean.getId(), position);
							// CommonPraise is only invoked when liking, not when unliking.
							new CommonPraise(mContext).clickSharePraise(
									bean.getId(), bean.getTitle(),
									bean.getCover_url());
						} else {
							mSupportMap.put(position, false);
							holder.like_tv.setText("赞");
							followL = mContext.getResources().getDrawable(
									R.drawable.bg_myitem_like);
							followM = mContext.getResources().getDrawable(
									R.drawable.expand_like_gray_selector);
							mSupportRequestHandle = mSupportSoundNet
									.submitUnsupport(mContext, "unsupport",
											MainActivity.user_id,
											bean.getId(), position);
						}

						setSupportImage(followL, followM, holder);
					} else {
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			// 评论
			case R.id.comment_tv:
				if (isNetwork(mContext)) {
					if (MainActivity.user_id > 0) {
						// The comment fragment gets the sound id, its uploader uid, its title and
						// its cover URL as arguments.
						DLAllCommentFragment allContentFragment = new DLAllCommentFragment(
								mHandler);
						Bundle bundle = new Bundle();
						bundle.putInt("sound_id", bean.getId());
						bundle.putInt("uid", bean.getUid());
						bundle.putString("sound_title", bean.getTitle());
						bundle.putString("sound_cover_url", bean.getCover_url());
						allContentFragment.setArguments(bundle);
						FragmentUtils.addFragment(mContext,
								allContentFragment);
					} else {
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						mContext.startActivity(intent);

					}

				}
				break;
			// 下载
			case R.id.download_tv:
				if (isNetwork(mContext)) {
					Logger.logMsg("下载对像信息为", bean.getTitle() + ",\n"
							+ bean.getSound_url() + ", time="
							+ bean.getDuration_time());
					// The search bean's fields are copied into a SoundItemBean, because
					// DownloadTask is built from that type.
					SoundItemBean sound = new SoundItemBean(bean.getId(),
							bean.getUid(), bean.getTitle(),
							bean.getCount_play(), bean.getCount_like(),
							bean.getCount_comment(), bean.getIs_praise(),
							bean.getUser_nick(), bean.getCover_url(),
							bean.getSound_url(), bean.getDuration_time(),
							bean.getCollect_id());
					DownLoadTools downLoad = DownLoadTools.getInstance();
					int code = downLoad.goDownLoad(new DownloadTask(sound));
					// 返回 12 时标记为已下载
					if (code == 12) {
						((TextView) v).setText("已下载");
						((TextView) v).setEnabled(false);
					}
					// release is called after every goDownLoad call, whatever the code returned.
					downLoad.release();
				}
				break;
			default:
				break;
			}

		}
	}

	private class ViewHolder {
		RoundedImageView sounds_image;
		TextView sounds_name;
		TextView username;
		TextView playtimes_num;
		TextView likes_num;
		TextView comments_num;
		TextView transmit_num;
		TextView like_tv;
		TextView comment_tv;
		TextView download_tv;
		ImageView player_icon;
	}

	/**
	 * Cancels the pending like or unlike request, if any. Clearing the handle means a second call
	 * does nothing.
	 */
	public void cancelSupportNetworkOperation() {
		if (mSupportRequestHandle != null) {
			mSupportRequestHandle.cancel(true);
			mSupportRequestHandle = null;
		}
	}

	@Override
	public void operationSupportSuccess(String tag, int position) {
		SearchSoundBean mysound = null;
		// A position equal to or past the list size (for example after clearData) yields no bean.
		// The toast is still shown.
		if (position <= mList.size() - 1)
			mysound = (SearchSoundBean) mList.get(position);
		// Any tag other than "support" is treated as an unlike.
		if (tag.equals("support")) {
			commonUtils.showToast(mContext, "赞成功");
			if (mysound != null)
				mysound.setIs_praise(1);
		} else {
			commonUtils.showToast(mContext, "取消赞成功");
			if (mysound != null)
				mysound.setIs_praise(0);
		}
	}

	@Override
	public void operationSupportFailure(String tag, int position,
			int statusCode, String result) {
		// Status 104 shows the server's result text instead of the generic message.
		if (statusCode == 104)
			commonUtils.showToast(mContext, result);
		else if (tag.equals("support")) {
			commonUtils.showToast(mContext, "赞失败");
		} else {
			commonUtils.showToast(mContext, "取消赞失败");
		}
		// Restore the local like state that was flipped when the request was sent.
		if (position <= mList.size() - 1) {
			// A failed like puts back false and a failed unlike puts back true. Redrawing then
			// restores the button text and icons through getView.
			mSupportMap.put(position, !tag.equals("support"));
			notifyDataSetChanged();
		}
	}

}
