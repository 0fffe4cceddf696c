/*
 * Binds a list of album sound beans to list rows showing cover, title, author, play count and
 * like, share and relay counts, and highlights the row whose id equals MediaService.curPlayId.
 * Each bind attaches one ClickListener to four views: the play icon starts the whole list from
 * that row, the like view toggles a praise through DLSupportSoundNet, the share view opens the
 * share dialog and reports a share, and the relay view opens the relay popup. Like and relay need
 * a positive MainActivity.user_id and otherwise open the login screen. The adapter is its own
 * support listener, so server replies come back here to set the bean's praise flag or to rebind
 * rows.
 */
package com.nortator.fm.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.share.BaseShareDialog;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.album.CountShareNet;
import com.nortator.fm.net.album.DLSupportSoundNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.RelayPopupView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/** 专辑详情声音列表 */

public class AlbumSoundListAdapter extends CommonBaseAdapter implements DLSupportSoundNet.OnSupportSoundListener {

	/**
	 * Must be an Activity, because the constructor and the share click cast it.
	 */
	private Context mContext;
	/**
	 * Held by reference, so the caller's list and this adapter see the same items; clicks and
	 * startPlay read it by position.
	 */
	private List<DLAlbumSoundListBean> mList;
	private DLSupportSoundNet mSupportSoundNet;
	/**
	 * Only the latest like or unlike request is kept, so cancelSupportNetworkOperation can cancel
	 * just that one.
	 */
	private RequestHandle mSupportRequestHandle;
	private BaseShareDialog mShareDialog;
	// 中继弹窗
	public RelayPopupView mRelayPopupView;

	public AlbumSoundListAdapter(Context context, List<DLAlbumSoundListBean> list, int loadingRes, View view) {
		super(loadingRes);
		this.mContext = context;
		this.mList = list;
		mSupportSoundNet = new DLSupportSoundNet();
		mSupportSoundNet.setSupportSoundListener(this);
		// The share dialog and relay popup are built once per adapter from the given view and
		// reused for every row.
		mShareDialog = new BaseShareDialog((Activity) mContext, view);
		mRelayPopupView = new RelayPopupView((Activity) mContext, view);
	}

	/**
	 * 追加数据并刷新列表
	 * 
	 * @param list
	 */
	public void addMoreData(List<DLAlbumSoundListBean> list) {
		// Appends in place to the shared list; a null argument makes addAll throw.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is built only when a row is first inflated and is then reused from the tag,
		// so every view below must be set again on each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_sound, null);
			viewHolder.sounds_image = (ImageView) convertView.findViewById(R.id.sounds_image);
			viewHolder.player_icon = (ImageView) convertView.findViewById(R.id.player_icon);
			viewHolder.sounds_name = (TextView) convertView.findViewById(R.id.sounds_name);
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			viewHolder.playtimes_num = (TextView) convertView.findViewById(R.id.playtimes_num);
			viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
			viewHolder.download_tv = (TextView) convertView.findViewById(R.id.download_tv);
			viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DLAlbumSoundListBean bean = mList.get(position);

		imageLoader.displayImage(bean.getCover_url(), viewHolder.sounds_image, options);
		viewHolder.sounds_name.setText(bean.getTitle());
		viewHolder.username.setText(bean.getUser_nick());
		viewHolder.playtimes_num.setText(ToolUtil.trans(bean.getCount_play()) + " 人收听");

		// Counts of zero or less show empty text, and the empty text must be set explicitly or a
		// recycled row would keep its old number.
		if (bean.getCount_like() > 0) {
			viewHolder.like_tv.setText(bean.getCount_like() + "");
		} else {
			viewHolder.like_tv.setText("");
		}

		// comment_tv carries the share count and download_tv the relay count, matching what their
		// clicks do.
		if (bean.getCount_share() > 0) {
			viewHolder.comment_tv.setText(bean.getCount_share() + "");
		} else {
			viewHolder.comment_tv.setText("");
		}

		if (bean.getCount_relay() > 0) {
			viewHolder.download_tv.setText(bean.getCount_relay() + "");
		} else {
			viewHolder.download_tv.setText("");
		}

		// Defaults are restored first for recycled rows; only the row matching the current play id
		// gets the playing background, and the pause icon only when the service reports playing or
		// paused.
		viewHolder.player_icon.setImageResource(R.drawable.cd_play_normal);
		convertView.setBackgroundResource(R.drawable.new_bg_feed_list_seletor);
		if (isPlaying(bean.getId())) {
			convertView.setBackgroundResource(R.drawable.new_bg_feed_list_playing_seletor);
			if (MediaService.getInstance().isPlayingOrPause()) {
				viewHolder.player_icon.setImageResource(R.drawable.pause_sound_item);
			}
		}

		// Any nonzero is_praise shows the "on" icon.
		if (bean.getIs_praise() != 0) {
			changeSupportStatus(true, viewHolder.like_tv);
		} else {
			changeSupportStatus(false, viewHolder.like_tv);
		}

		// A fresh listener per bind captures this row's bean, holder and position, so a recycled
		// view acts on the item it now shows.
		ClickListener listener = new ClickListener(bean, mList, viewHolder, position);
		viewHolder.player_icon.setOnClickListener(listener);
		viewHolder.like_tv.setOnClickListener(listener);
		viewHolder.comment_tv.setOnClickListener(listener);
		viewHolder.download_tv.setOnClickListener(listener);
		return convertView;
	}

	private boolean isPlaying(int id) {
		return MediaService.curPlayId == id;
	}

	/**
	 * The whole list is converted so the player gets the full queue; tapping row 3 of 10 passes
	 * ten items and start index 3.
	 */
	private void startPlay(int position) {
		List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		for (int i = 0; i < mList.size(); i++) {
			DLAlbumSoundListBean soundBean = mList.get(i);
			SoundInfoDetail infoBean = new SoundInfoDetail(soundBean);
			list.add(infoBean);
		}
		if (list.isEmpty()) {
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
		} else {
			PlayTools.gotoPlay(mContext, list, position, false);
		}
	}

	private class ClickListener implements View.OnClickListener {

		private DLAlbumSoundListBean soundBean;
		private List<DLAlbumSoundListBean> list;
		private ViewHolder holder;
		private int position;

		public ClickListener(DLAlbumSoundListBean bean, List<DLAlbumSoundListBean> mList, ViewHolder viewHolder,
			int position) {
			this.soundBean = bean;
			this.list = mList;
			this.holder = viewHolder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_icon:
				// 播放
				startPlay(position);
				break;
			case R.id.like_tv:
				// Without a network the like click does nothing.
				if (isNetwork(mContext)) {
					if (MainActivity.user_id > 0) {
						// The icon flips before the reply; the bean's is_praise changes only in
						// operationSupportSuccess, so until then it still decides which request a
						// tap sends.
						if (soundBean.getIs_praise() <= 0) {
							changeSupportStatus(true, holder.like_tv);
							// The "support" or "unsupport" tag and the position come back in the
							// listener callbacks and pick the toast and the flag value.
							mSupportRequestHandle =
								mSupportSoundNet.submitSupport(mContext, "support", MainActivity.user_id,
									soundBean.getId(), position);
							new CommonPraise(mContext).clickSharePraise(soundBean.getId(), soundBean.getTitle(),
								soundBean.getCover_url());
						} else {
							changeSupportStatus(false, holder.like_tv);
							mSupportRequestHandle =
								mSupportSoundNet.submitUnsupport(mContext, "unsupport", MainActivity.user_id,
									soundBean.getId(), position);
						}
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.comment_tv:
				// 分享
				String shareUrl =
					((Activity) mContext).getString(R.string.share_have_params_url, soundBean.getId());
				mShareDialog.sharePlayShow(
					soundBean.getTitle(),
					shareUrl,
					soundBean.getCover_url(),
					soundBean.getUser_nick(),
					soundBean.getSound_url()
					);
				
				// 上报分享数
				new CountShareNet().reportShareCount(soundBean.getId());
				break;
			case R.id.download_tv:
				// 中继
				if (MainActivity.user_id > 0) {
					mRelayPopupView.createRelayPopupView(soundBean.getId(), soundBean.getUid(), soundBean.getTitle(),
						soundBean.getCover_url());
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
				break;
			}
		}
	}

	private static class ViewHolder {
		ImageView sounds_image;
		TextView sounds_name;
		TextView username;
		TextView playtimes_num;
		TextView comment_tv;
		TextView download_tv;
		TextView like_tv;
		ImageView player_icon;
	}

	/**
	 * 描述：修改喜欢按钮
	 */
	private void changeSupportStatus(boolean isSupport, TextView statusTv) {
		if (isSupport) {
			statusTv.setCompoundDrawablesWithIntrinsicBounds(
				mContext.getResources().getDrawable(R.drawable.bg_like_btn_on), null, null, null);
		} else {
			statusTv.setCompoundDrawablesWithIntrinsicBounds(
				mContext.getResources().getDrawable(R.drawable.bg_like_btn_off), null, null, null);
		}
	}

	/**
	 * Clearing the handle makes a second call do nothing.
	 */
	public void cancelSupportNetworkOperation() {
		if (mSupportRequestHandle != null) {
			mSupportRequestHandle.cancel(true);
			mSupportRequestHandle = null;
		}
	}

	@Override
	public void operationSupportSuccess(String supportTag, int position) {
		DLAlbumSoundListBean soundBean = null;
		// A position past the end leaves the bean null, so only the toast is shown.
		if (position <= mList.size() - 1) {
			soundBean = mList.get(position);
		}
		// Any tag other than "support" is handled as an unlike.
		if (supportTag.equals("support")) {
			// 喜欢
			commonUtils.showToast(mContext, "赞成功");
			if (soundBean != null) {
				soundBean.setIs_praise(1);
			}
		} else {
			// 取消喜欢
			commonUtils.showToast(mContext, "取消赞成功");
			if (soundBean != null) {
				soundBean.setIs_praise(0);
			}
		}
	}

	@Override
	public void operationSupportFailure(String supportTag, int position, int errorCode, String msg) {
		// For error code 104 the server's message is shown as is; other codes get a generic toast.
		if (errorCode == 104) {
			commonUtils.showToast(mContext, msg);
		} else {
			if (supportTag.equals("support")) {
				// 喜欢
				commonUtils.showToast(mContext, "赞失败");
			} else {
				// 取消喜欢
				commonUtils.showToast(mContext, "取消赞失败");
			}
		}
		// Rebinding redraws the icon from the unchanged is_praise, which undoes the flip made on
		// click.
		notifyDataSetChanged();
	}

}
