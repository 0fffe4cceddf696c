/*
 * Backs a list of radio sounds whose rows show cover, title, host, play count and like/share/relay
 * counts, and mark the sound whose id matches MediaService.curPlayId. Each bind creates a
 * ClickListener that captures the row's bean and position. Its taps start playback of the whole
 * list, send like or unlike requests through DLSupportSoundNet, open the share dialog or open the
 * relay popup. The like icon changes at once, but is_praise changes only when this adapter
 * receives the success callback. A failure triggers a rebind that restores the icon from the
 * unchanged flag.
 */
package com.nortator.fm.adapter.radio;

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
import com.nortator.fm.model.radio.DLRadioSoundListBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.album.CountShareNet;
import com.nortator.fm.net.album.DLSupportSoundNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.RelayPopupView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

public class RadioSoundListAdapter extends CommonBaseAdapter implements DLSupportSoundNet.OnSupportSoundListener{
	
	private Context mContext;
	private List<DLRadioSoundListBean> mList;
	
	private DLSupportSoundNet mSupportSoundNet;
	
	private BaseShareDialog mShareDialog;
	/**
	 * Public so the owning screen can reach the relay popup directly; it is built once in the
	 * constructor and shared by every row.
	 */
	public RelayPopupView mRelayPopupView; //转播视图
	
	/**
	 * Holds only the most recent like/unlike request, so cancelSupportNetworkOperation can stop
	 * that one; a newer tap replaces it.
	 */
	private RequestHandle mSupportRequestHandle;
	

	/**
	 * The context is cast to Activity for the share dialog and relay popup, so passing any other
	 * Context throws ClassCastException here.
	 */
	public RadioSoundListAdapter(Context context,List<DLRadioSoundListBean> list, int defImage, View view) {
		super(defImage);
		this.mContext = context;
		this.mList = list;
		
		mSupportSoundNet = new DLSupportSoundNet();
		mSupportSoundNet.setSupportSoundListener(this);

		mShareDialog = new BaseShareDialog((Activity) context, view);
		mRelayPopupView = new RelayPopupView((Activity) context, view);
	}
	
	/**
	 * Appends to the same list object given to the constructor, so the caller's list grows too.
	 */
	public void addMoreData(List<DLRadioSoundListBean> list) {
		this.mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return this.mList != null ? this.mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it is not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder ;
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
		
		// Fields are reset on every bind because a recycled row still shows the previous sound's
		// values.
		DLRadioSoundListBean soundBean = mList.get(position);
		imageLoader.displayImage(soundBean.getCover_url(), viewHolder.sounds_image, options);
		viewHolder.sounds_name.setText(soundBean.getTitle());
		viewHolder.username.setText(soundBean.getUser_nick());
		viewHolder.playtimes_num.setText(soundBean.getCount_play() +" 人收听");
		
		// Counts of zero or less show as blank; for example count_like 5 shows "5", 0 shows "".
		if(soundBean.getCount_like() > 0){
			viewHolder.like_tv.setText(soundBean.getCount_like() + "");
		}else{
			viewHolder.like_tv.setText("");
		}
		
		// The comment_tv view shows the share count and opens sharing in ClickListener.
		if(soundBean.getCount_share() > 0){
			viewHolder.comment_tv.setText(soundBean.getCount_share() + "");
		}else{
			viewHolder.comment_tv.setText("");
		}
		
		
		// The download_tv view shows the relay count and opens the relay popup.
		if(soundBean.getCount_relay() > 0){
			viewHolder.download_tv.setText(soundBean.getCount_relay() + "");
		}else{
			viewHolder.download_tv.setText("");
		}
		
		//播放按钮及背景的播放状态
		viewHolder.player_icon.setImageResource(R.drawable.cd_play_normal);
		// Default icon and background are set first so a recycled row that used to be the playing
		// one is cleared.
		convertView.setBackgroundResource(R.drawable.new_bg_feed_list_seletor);
		if (isPlaying(soundBean.getId())) {
			convertView.setBackgroundResource(R.drawable.new_bg_feed_list_playing_seletor);
			// The pause icon appears only when the service reports playing or paused; otherwise
			// the current row keeps the play icon with the playing background.
			if (MediaService.getInstance().isPlayingOrPause()) { 
				viewHolder.player_icon.setImageResource(R.drawable.pause_sound_item);
			}
		}
		
		//点赞按钮状态
		int isPraise = soundBean.getIs_praise();
		// Any nonzero is_praise counts as liked.
		if (isPraise != 0) {
			changeSupportStatus(true, viewHolder.like_tv);
		} else {
			changeSupportStatus(false, viewHolder.like_tv);
		}
		
		// One listener per bind, holding this row's bean and position; all four clickable views
		// share it and branch on the view id.
		ClickListener clickListener = new ClickListener(soundBean, mList, viewHolder, position);
		
		viewHolder.player_icon.setOnClickListener(clickListener);
		viewHolder.like_tv.setOnClickListener(clickListener);
		viewHolder.comment_tv.setOnClickListener(clickListener);
		viewHolder.download_tv.setOnClickListener(clickListener);
	
		return convertView;
	}
	
	/**
	 * 
	 * @param id
	 *            声音的id
	 * @return true 正在播放， false 没有播放
	 */
	private boolean isPlaying(int id) {
		// Compares against a static field of MediaService, so rows only change state when the
		// adapter is rebound.
		if (MediaService.curPlayId == id) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Converts every row into SoundInfoDetail so the player gets the full list and starts at the
	 * tapped index rather than a single-item queue.
	 */
	private void startPlay(int position) {
		List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		for (int i = 0; i < mList.size(); i++) {
			DLRadioSoundListBean soundBean = mList.get(i);
			SoundInfoDetail soundInfoDetail = new SoundInfoDetail(soundBean);
			list.add(soundInfoDetail);
		}
		
		if (list.isEmpty()) {
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
		} else {
			PlayTools.gotoPlay(mContext, list,position,false);
		}

	}
	
	private static class ViewHolder {
		ImageView sounds_image;
		ImageView player_icon;
		TextView sounds_name;
		TextView username;
		TextView playtimes_num;
		TextView comment_tv;
		TextView download_tv;
		TextView like_tv;
	}
	
	/**
	 * Captured position is the one at bind time; success callbacks use it to find the bean again.
	 */
	private class ClickListener implements View.OnClickListener {
		private DLRadioSoundListBean soundBean;
		private List<DLRadioSoundListBean> list;
		private ViewHolder holder;
		private int position;

		public ClickListener(DLRadioSoundListBean bean,List<DLRadioSoundListBean> list,ViewHolder holder,int position) {
			this.soundBean = bean;
			this.list = list;
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_icon:
				startPlay(position);
				break;
			case R.id.like_tv://点赞
				// With no network the tap does nothing here; isNetwork is called with the
				// adapter's context.
				if (isNetwork(mContext)) {
					// A user_id above zero is treated as logged in; otherwise the login screen
					// opens instead.
					if (MainActivity.user_id > 0) {
						// The icon flips before the request returns; is_praise stays as it was
						// until operationSupportSuccess, so a quick second tap sends the same
						// request again.
						if (soundBean.getIs_praise() <= 0) {
							changeSupportStatus(true, holder.like_tv);
							// The tag strings "support" and "unsupport" come back in the callbacks
							// and decide which flag value is written.
							mSupportRequestHandle = mSupportSoundNet.submitSupport(mContext, "support",
									MainActivity.user_id, soundBean.getId(), position);
							CommonPraise praise = new CommonPraise(mContext);
							praise.clickSharePraise(soundBean.getId(),soundBean.getTitle(),soundBean.getCover_url());
						} else {
							changeSupportStatus(false, holder.like_tv);
							mSupportRequestHandle = mSupportSoundNet.submitUnsupport(mContext, "unsupport",
									MainActivity.user_id, soundBean.getId(), position);
						}
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.comment_tv://分享
				// The share link comes from a string resource with the sound id as its format
				// argument.
				String activityUrl = ((Activity) mContext).getString(
						R.string.share_have_params_url,soundBean.getId());
				mShareDialog.sharePlayShow(soundBean.getTitle(), activityUrl, soundBean.getCover_url(), 
						soundBean.getUser_nick(), soundBean.getSound_url());
				//分享统计
				CountShareNet countShareNet = new CountShareNet();
				// The share count is reported when the dialog opens, whether or not the user
				// completes sharing.
				countShareNet.reportShareCount(soundBean.getId());
				break;
			case R.id.download_tv://转播
				if (MainActivity.user_id > 0) {
					mRelayPopupView.createRelayPopupView(soundBean.getId(), soundBean.getUid(), 
							 soundBean.getTitle(), soundBean.getCover_url());
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
				break;
			}
		}
	}
	
	// 改变点赞按钮的状态
	private void changeSupportStatus(boolean supportStatus, TextView tv) {
		// Only the left compound drawable is set; the other three are cleared to null.
		if (supportStatus) {// true 点赞，false 取消点赞
			tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
					.getDrawable(R.drawable.bg_like_btn_on), null, null, null);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
					.getDrawable(R.drawable.bg_like_btn_off), null, null, null);
		}
	}
	
	/**
	 * 取消点赞相关请求操作
	 */
	public void cancelSupportNetworkOperation() {
		if (mSupportRequestHandle != null) {
			// Passing true allows an in-flight request to be interrupted; nulling the handle makes
			// repeated calls do nothing.
			mSupportRequestHandle.cancel(true);
			mSupportRequestHandle = null;
		}
	}
			

	@Override
	public void operationSupportSuccess(String tag, int position) {
		
		DLRadioSoundListBean soundBean = null;//防止在请求响应过程中数据源改变
		// The bound check covers a list that shrank while the request ran; with 3 rows and
		// position 3, 3 <= 2 fails, the bean stays null and only the toast is shown.
		if (position <= mList.size() - 1) {
			soundBean = mList.get(position);
		}
		
		// Any tag other than "support" is handled as an unlike. No rebind follows, because the
		// icon was already changed on tap.
		if (tag.equals("support")) {
			commonUtils.showToast(mContext, "赞成功");
			if (soundBean != null)
				soundBean.setIs_praise(1);
		} else {
			commonUtils.showToast(mContext, "取消赞成功");
			if (soundBean != null)
				soundBean.setIs_praise(0);
		}

	}

	@Override
	public void operationSupportFailure(String tag, int position, int errorCode,
			String msg) {
		// For error code 104 the server's own message is shown; every other code gets a generic
		// text per tag.
		if (errorCode == 104) {
			commonUtils.showToast(mContext, msg);
		} else {
			if (tag.equals("support")) {
				commonUtils.showToast(mContext, "赞失败");
			} else {
				commonUtils.showToast(mContext, "取消赞失败");
			}
		}
		// Rebinding redraws the like icon from the unchanged is_praise, undoing the icon change
		// made on tap.
		notifyDataSetChanged();

	}

}
