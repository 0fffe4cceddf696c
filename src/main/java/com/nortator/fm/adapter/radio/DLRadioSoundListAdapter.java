/*
 * Shows a radio station's programme list and handles each row's play, like, comment and download
 * buttons. getView fills a recycled row from one DLRadioSoundListBean and gives every button the
 * same ClickListener, bound to that bean and its position. The like state for each row is kept in
 * mSupportMap by list position. A like click changes the map and the row at once, then sends a
 * request through DLSupportSoundNet. That request's callbacks show a toast and either update the
 * bean's praise flag or undo the change in the map.
 */
package com.nortator.fm.adapter.radio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.comment.DLAllCommentFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.radio.DLRadioSoundListBean;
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

/**
 * 
 * 类名：DLRadioSoundListAdapter 类描述：电台节目列表的adapter
 *
 */
public class DLRadioSoundListAdapter extends CommonBaseAdapter implements
		DLSupportSoundNet.OnSupportSoundListener {

	private Context mContext;
	private List<DLRadioSoundListBean> mList;
	private Handler mHandler;
	
	//声音的赞
	private Map<Integer, Boolean> mSupportMap = new HashMap<Integer, Boolean>();
	/**
	 * Only the most recent like or unlike request is kept here, so cancelSupportNetworkOperation
	 * can cancel only that one.
	 */
	private RequestHandle mSupportRequestHandle;
	private DLSupportSoundNet mSupportSoundNet;

	/**
	 * 
	 * 创建一个新的实例 DLRadioSoundListAdapter.
	 * 
	 * @param context
	 * @param list
	 *            数据源
	 * @param Resource_id
	 *            默认图
	 * @param handler
	 */
	public DLRadioSoundListAdapter(Context context,
			List<DLRadioSoundListBean> list, int Resource_id, Handler handler) {
		super(Resource_id);
		this.mContext = context;
		this.mList = list;
		this.mHandler = handler;
		
		// The adapter registers itself as the listener, so results come back to
		// operationSupportSuccess and operationSupportFailure along with the tag and position
		// passed to submitSupport or submitUnsupport.
		mSupportSoundNet = new DLSupportSoundNet();
		mSupportSoundNet.setSupportSoundListener(this);
	}

	/**
	 * 加载更多数据
	 * @param response
	 */
	public void addMoreData(List<DLRadioSoundListBean> response) {
		// Appends into the same list object given to the constructor, so the caller's list grows
		// as well; this call needs that list to be non-null.
		mList.addAll(response);
		this.notifyDataSetChanged();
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
		// The id is simply the position, so ids change when items are inserted ahead of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;

		// Views are found once per new row and cached in the tag; recycled rows reuse the holder,
		// which is why every field below is set again for each position.
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_sound,
					null);

			viewHolder.mContainerLayout = (LinearLayout) convertView
					.findViewById(R.id.context);

			viewHolder.sounds_image = (RoundedImageView) convertView
					.findViewById(R.id.sounds_image);
			viewHolder.player_icon = (ImageView) convertView
					.findViewById(R.id.player_icon);
			viewHolder.sounds_name = (TextView) convertView
					.findViewById(R.id.sounds_name);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.playtimes_num = (TextView) convertView
					.findViewById(R.id.playtimes_num);
			viewHolder.likes_num = (TextView) convertView
					.findViewById(R.id.likes_num);
			viewHolder.comments_num = (TextView) convertView
					.findViewById(R.id.comments_num);
			viewHolder.transmit_num = (TextView) convertView
					.findViewById(R.id.transmit_num);
			viewHolder.alltime_num = (TextView) convertView
					.findViewById(R.id.alltime_num);

			viewHolder.relay_container = convertView
					.findViewById(R.id.relay_container);
			viewHolder.img_relay_head = (RoundedImageView) convertView
					.findViewById(R.id.img_relay_head);
			viewHolder.relay_name = (TextView) convertView
					.findViewById(R.id.relay_name);
			viewHolder.relay_top_fabujiemu = (TextView) convertView
					.findViewById(R.id.relay_top_fabujiemu);

			viewHolder.like_tv = (TextView) convertView
					.findViewById(R.id.like_tv);

			viewHolder.comment_tv = (TextView) convertView
					.findViewById(R.id.comment_tv);

			viewHolder.download_tv = (TextView) convertView
					.findViewById(R.id.download_tv);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final DLRadioSoundListBean soundBean = mList.get(position);

		// imageLoader and options are not declared here, so they come from CommonBaseAdapter.
		imageLoader.displayImage(soundBean.getCover_url(),
				viewHolder.sounds_image, options);

		viewHolder.sounds_name.setText(soundBean.getTitle());

		viewHolder.username.setText(soundBean.getUser_nick());

		viewHolder.playtimes_num.setText(soundBean.getCount_play() + "");

		if (soundBean.getCount_like() > 0) {

			viewHolder.likes_num.setVisibility(View.VISIBLE);
			viewHolder.likes_num.setText(soundBean.getCount_like() + "");
		} else {
			viewHolder.likes_num.setVisibility(View.GONE);
		}

		if (soundBean.getCount_comment() > 0) {
			viewHolder.comments_num.setVisibility(View.VISIBLE);
			viewHolder.comments_num.setText(soundBean.getCount_comment() + "");
		} else {
			viewHolder.comments_num.setVisibility(View.GONE);
		}

		if (soundBean.getCount_relay() > 0) {

			viewHolder.transmit_num.setVisibility(View.VISIBLE);
			viewHolder.transmit_num.setText(soundBean.getCount_relay() + "");

		} else {
			viewHolder.transmit_num.setVisibility(View.GONE);
		}

		// A duration of exactly "00:00" hides the label, so a row with an unknown length shows no
		// time.
		if (soundBean.getDuration_time().equals("00:00")) {
			viewHolder.alltime_num.setVisibility(View.GONE);
		} else {
			viewHolder.alltime_num.setVisibility(View.VISIBLE);
			viewHolder.alltime_num.setText(soundBean.getDuration_time());
		}

		if (soundBean.getIs_relay() != 0) {
			// 转采的节目
			viewHolder.relay_container.setVisibility(View.VISIBLE);
			imageLoader.displayImage(soundBean.getUser_avatar(),
					viewHolder.img_relay_head, options);

			// When the relaying user is the logged-in user, the name reads "我" instead of the
			// nickname.
			if (MainActivity.user_id == soundBean.getUser_id()) {
				viewHolder.relay_name.setText("我");

			} else {
				viewHolder.relay_name.setText(soundBean.getUser_nick());
			}

			viewHolder.relay_top_fabujiemu.setText("转采了一个节目");

		} else {
			viewHolder.relay_container.setVisibility(View.GONE);
		}
		// The default icon and background are reset first because a recycled row may still show
		// the playing look from another sound.
		viewHolder.player_icon.setImageResource(R.drawable.bg_playing_pause);
		viewHolder.mContainerLayout
				.setBackgroundResource(R.drawable.bg_feed_list_seletor);

		if (isPlaying(soundBean.getId())) {
			viewHolder.mContainerLayout
					.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
			// The playing icon appears only when this row's id matches MediaService.curPlayId and
			// the service reports playing or paused; otherwise the row is highlighted but keeps
			// the pause icon.
			if (MediaService.getInstance().isPlayingOrPause()) {
				viewHolder.player_icon.setImageResource(R.drawable.bg_playing);
			}
		}
		
		
		Drawable iconImage = null;
		Drawable textImage = null;
		// A row shows as liked if the bean's is_praise is nonzero or the map already holds true
		// for this position. The result is written back to the map. For example, is_praise 0 and
		// no map entry gives "赞" and false, while is_praise 1 gives "取消" and true, whatever the
		// map held.
		if(soundBean.getIs_praise() == 0 && (mSupportMap.get(position) == null || !mSupportMap.get(position))){
			viewHolder.like_tv.setText("赞");
			iconImage = mContext.getResources().getDrawable(R.drawable.bg_myitem_like);
			textImage = mContext.getResources().getDrawable(R.drawable.expand_like_gray_selector);
			mSupportMap.put(position, false);
		}else{
			viewHolder.like_tv.setText("取消");
			iconImage = mContext.getResources().getDrawable(R.drawable.bg_myitem_islike);
			textImage = mContext.getResources().getDrawable(R.drawable.expand_like_red_selector);
			mSupportMap.put(position, true);
		}
		setSupportImage(iconImage, textImage, viewHolder);
		
		if(!isDownload(soundBean.getId(), mContext)){
			viewHolder.download_tv.setText("下载");
			viewHolder.download_tv.setEnabled(true);
		}else{
			viewHolder.download_tv.setText("已下载");
			viewHolder.download_tv.setEnabled(false);
		}

		final ViewHolder vh = viewHolder;
		// A new listener is made for every bind, so clicks always act on the bean and position
		// currently in this row, not the one the recycled view showed before.
		ClickListener clickListener = new ClickListener(soundBean, mList, vh, position);
		vh.player_icon.setOnClickListener(clickListener);
		vh.like_tv.setOnClickListener(clickListener);
		vh.comment_tv.setOnClickListener(clickListener);
		vh.download_tv.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * 
	 * 类名：DLRadioSoundListAdapter
	 * 类描述：列表中播放、赞、评论、下载按钮的点击监听器
	 *
	 */
	private class ClickListener implements View.OnClickListener{

		private DLRadioSoundListBean soundBean;
		private List<DLRadioSoundListBean> list;
		private ViewHolder holder;
		private int position;
		
		/**
		 * 创建一个新的实例 ClickListener.
		 */
		public ClickListener(DLRadioSoundListBean soundBean, List<DLRadioSoundListBean> list,
				ViewHolder holder, int position) {
			super();
			this.soundBean = soundBean;
			this.list = list;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.player_icon:
				startPlay(position);
				break;
				
			case R.id.like_tv:
				if (isNetwork(mContext)) {// 有网络

					if (MainActivity.user_id > 0) {// 已登录
						Drawable iconImage = null;
						Drawable textImage = null;
						// Unboxing is safe because getView has already stored an entry for this
						// position before the listener could be clicked. The UI flips right away,
						// before the server answers; operationSupportFailure puts the map back if
						// the request fails.
						if (!mSupportMap.get(position)) {// 点赞
							mSupportMap.put(position, true);
							holder.like_tv.setText("取消");
							iconImage = mContext.getResources().getDrawable(R.drawable.bg_myitem_islike);
							textImage = mContext.getResources().getDrawable(R.drawable.expand_like_red_selector);
							
							//服务器点赞
							mSupportRequestHandle = mSupportSoundNet.submitSupport(mContext, "support", MainActivity.user_id, soundBean.getId(), position);
							//分享赞
							new CommonPraise(mContext).clickSharePraise(soundBean.getId(), soundBean.getTitle(), soundBean.getCover_url());
							
						} else {// 取消点赞
							mSupportMap.put(position, false);
							holder.like_tv.setText("赞");
							iconImage = mContext.getResources().getDrawable(R.drawable.bg_myitem_like);
							textImage = mContext.getResources().getDrawable(R.drawable.expand_like_gray_selector);
							
							//服务器取消点赞
							mSupportRequestHandle = mSupportSoundNet.submitUnsupport(mContext, "unsupport", MainActivity.user_id, soundBean.getId(), position);
						}
						setSupportImage(iconImage, textImage, holder);

					} else {// 没登录跳转到登录界面
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
				
			case R.id.comment_tv:
				if (isNetwork(mContext)) {// 有网络
					if (MainActivity.user_id > 0) {// 已登录
						// The handler passed to the constructor goes on to the comment fragment.
						// The bundle carries the sound id, its owner uid, title and cover so the
						// fragment can work without another lookup.
						DLAllCommentFragment fragment = new DLAllCommentFragment(mHandler);
						Bundle b = new Bundle();
						b.putInt("sound_id", soundBean.getId());
						b.putInt("uid", soundBean.getUid());
						b.putString("sound_title", soundBean.getTitle());
						b.putString("sound_cover_url", soundBean.getCover_url());
						fragment.setArguments(b);
						FragmentUtils.addFragment(mContext, fragment);
					}else {
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
				
			case R.id.download_tv:
				if (isNetwork(mContext)) {// 有网络
					Logger.logMsg("下载对像信息为", soundBean.getTitle()+",\n"+soundBean.getSound_url());
					// The list bean is copied into a SoundItemBean so DownloadTask gets the fields
					// it needs, including the sound URL and collect id.
					SoundItemBean soundItemBean = new SoundItemBean(
							soundBean.getId(), soundBean.getUid(),
							soundBean.getTitle(), soundBean.getCount_play(),
							soundBean.getCount_like(),
							soundBean.getCount_comment(), soundBean
									.getIs_praise(), soundBean
									.getUser_nick(), soundBean
									.getCover_url(), soundBean
									.getSound_url(), soundBean
									.getDuration_time(), soundBean
									.getCollect_id());
					
					DownLoadTools downLoadTools = DownLoadTools.getInstance();
					int downloadTag = downLoadTools.goDownLoad(new DownloadTask(soundItemBean));
					// Only for this result is the button turned into a disabled "已下载"; any other
					// result leaves the label unchanged until the next getView calls isDownload.
					if(downloadTag == 12){//该音频已下载过
						TextView tv = (TextView) v;
						tv.setText("已下载");
						tv.setEnabled(false);
					}
					downLoadTools.release();
				}
				break;
			}
		}
		
	}
	
	private class ViewHolder {
		RoundedImageView sounds_image, img_relay_head;
		TextView sounds_name, username, playtimes_num, likes_num, comments_num,
				transmit_num, alltime_num, relay_name, relay_top_fabujiemu;
		TextView like_tv, comment_tv, download_tv;
		View relay_container;
		ImageView player_icon;
		LinearLayout mContainerLayout;
	}

	private boolean isPlaying(int sound_id) {
		return MediaService.curPlayId == sound_id;
	}

	/**
	 * 设置播放内容并进行播放
	 */
	private void startPlay(int position){
		// The whole list is converted, not just the clicked item, so that position indexes the
		// same sound in the play queue and the player can move on to the rest of the list.
		List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		for(int i=0; i<mList.size(); i++){
			DLRadioSoundListBean infoBean = mList.get(i);
			SoundInfoDetail soundInfoDetail = new SoundInfoDetail(infoBean);
			list.add(soundInfoDetail);
		}
		if(list.isEmpty()){
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
			return;
		}
		PlayTools.gotoPlay(mContext, list, position, false);
	}
	
	/**
	 * 
	 * setSupportImage
	 * @param iconImage
	 * @param textImage
	 * 设置点赞的图片
	 */
	private void setSupportImage(Drawable iconImage, Drawable textImage, ViewHolder viewHolder){
		// The like icon goes on the likes_num count and the selector goes on the like button, both
		// on the left side; the two are always changed together.
		viewHolder.likes_num.setCompoundDrawablesWithIntrinsicBounds(iconImage, null, null, null);
		viewHolder.like_tv.setCompoundDrawablesWithIntrinsicBounds(textImage, null, null, null);
	}
	
	/**
	 * 
	 * cancelSupportNetworkOperation
	 * 需要释放adapter，对联网操作进行清空
	 */
	public void cancelSupportNetworkOperation(){
		// The handle is cleared after cancelling, so a second call does nothing.
		if(mSupportRequestHandle != null){
			mSupportRequestHandle.cancel(true);
			mSupportRequestHandle = null;
		}
	}

	@Override
	public void operationSupportSuccess(String tag, int position) {
		// Guards against the list shrinking before the reply arrives. For example, with 3 items
		// and position 3, radio is null, so only the toast is shown.
		DLRadioSoundListBean radio = position > (mList.size() - 1) ? null : mList.get(position);
		// Any tag other than "support" is treated as an unlike, matching the two tags sent from
		// the like click.
		if(tag.equals("support")){
			commonUtils.showToast(mContext, "赞成功");
			if(radio != null)
				radio.setIs_praise(1);
		}else{
			commonUtils.showToast(mContext, "取消赞成功");
			if(radio != null)
				radio.setIs_praise(0);
		}
	}

	@Override
	public void operationSupportFailure(String tag, int position, int code,
			String message) {
		// For code 104 the server's own message is shown; every other code gets a generic failure
		// text.
		if(code == 104){
			commonUtils.showToast(mContext, message);
		}else{
			if(tag.equals("support")){
				commonUtils.showToast(mContext, "赞失败");
			}else{
				commonUtils.showToast(mContext, "取消赞失败");
			}
		}
		// 恢复点击前的赞状态
		mSupportMap.put(position, !tag.equals("support"));
		notifyDataSetChanged();
	}
}
