/*
 * Shows an album's sounds as rows with cover, title, author, play count, like and comment counts
 * and duration, and handles four row actions: play, like or unlike, comment and download. Like
 * state lives in two places: each bean's is_praise and mSupportMap, keyed by row position, which
 * getView seeds and a tap flips before the request goes out through DLSupportSoundNet. The reply
 * arrives in operationSupportSuccess, which writes is_praise into the bean, or
 * operationSupportFailure, which restores the map entry and redraws. Like, comment and download
 * act only when isNetwork passes; like and comment also need MainActivity.user_id above 0, or the
 * login screen opens.
 */
package com.nortator.fm.adapter.album;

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
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.comment.DLAllCommentFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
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
 * 专辑详情声音列表的适配器
 * 
 */
public class DLAlbumSoundListAdapter extends CommonBaseAdapter implements DLSupportSoundNet.OnSupportSoundListener{

	private List<DLAlbumSoundListBean> mList;
	private Context mContext;
	private Handler mHandler;
	private DLSupportSoundNet mSupportSoundNet;
	/**
	 * Local like state per row position, where true means shown as liked. Once true, an entry
	 * stays true through later binds even when is_praise is 0, until a tap or a failed support
	 * request sets it false.
	 */
	private Map<Integer, Boolean> mSupportMap=new HashMap<Integer, Boolean>();
	/**
	 * Holds only the latest like or unlike request; each tap replaces it, so
	 * cancelSupportNetworkOperation reaches just that one.
	 */
	private RequestHandle mSupportRequestHandle;

	public DLAlbumSoundListAdapter(Context ctx, List<DLAlbumSoundListBean> list,int defaultImageId,Handler handler){
		super(defaultImageId);
		mContext = ctx;
		mList = list;
		mHandler=handler;
		// 点赞声音网络请求
		mSupportSoundNet = new DLSupportSoundNet();
		mSupportSoundNet.setSupportSoundListener(this);
	}

	/** 
	 * 添加更多数据
	 */
	public void addMoreData(List<DLAlbumSoundListBean> list) {
		mList.addAll(list);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_sound, null);
			viewHolder.mContainerLayout = (LinearLayout) convertView.findViewById(R.id.context);
			viewHolder.sounds_image = (RoundedImageView) convertView.findViewById(R.id.sounds_image);
			viewHolder.player_icon = (ImageView) convertView.findViewById(R.id.player_icon);
			viewHolder.sounds_name = (TextView) convertView.findViewById(R.id.sounds_name);
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			viewHolder.playtimes_num = (TextView) convertView.findViewById(R.id.playtimes_num);
			viewHolder.likes_num = (TextView) convertView.findViewById(R.id.likes_num);
			viewHolder.comments_num = (TextView) convertView.findViewById(R.id.comments_num);
			viewHolder.alltime_num = (TextView) convertView.findViewById(R.id.alltime_num);
			viewHolder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
			viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
			viewHolder.download_tv = (TextView) convertView.findViewById(R.id.download_tv);
			//隐藏转发数量
			convertView.findViewById(R.id.transmit_num).setVisibility(View.GONE);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//对对象赋值和监听器设置
		final DLAlbumSoundListBean soundBean = mList.get(position);
		imageLoader.displayImage(soundBean.getCover_url(), viewHolder.sounds_image,options);
		viewHolder.sounds_name.setText(soundBean.getTitle());
		viewHolder.username.setText(soundBean.getUser_nick());
		viewHolder.playtimes_num.setText(soundBean.getCount_play()+"");
		
		//设置喜欢数量的显示与隐藏
		if(soundBean.getCount_like()>0){
			viewHolder.likes_num.setVisibility(View.VISIBLE);
			viewHolder.likes_num.setText(soundBean.getCount_like()+"");
		}else{
			viewHolder.likes_num.setVisibility(View.GONE);
		}
		//设置评论数量的显示与隐藏
		if(soundBean.getCount_comment()>0){
			viewHolder.comments_num.setVisibility(View.VISIBLE);
			viewHolder.comments_num.setText(soundBean.getCount_comment()+"");
		}else{
			viewHolder.comments_num.setVisibility(View.GONE);
		}
		if(soundBean.getDuration_time().equals("00:00")){
			viewHolder.alltime_num.setVisibility(View.GONE);
		}else{
			viewHolder.alltime_num.setVisibility(View.VISIBLE);
			viewHolder.alltime_num.setText(soundBean.getDuration_time());
		}
		// Icon and background are reset to the idle state on every bind because rows are recycled;
		// without this a row reused from the playing sound would keep its highlight.
		viewHolder.player_icon.setImageResource(R.drawable.bg_playing_pause);
		viewHolder.mContainerLayout.setBackgroundResource(R.drawable.bg_feed_list_seletor);
		//当前播放的声音显示播放中的状态
		if(isPlaying(soundBean.getId())){
			viewHolder.mContainerLayout.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
			// The current sound is always highlighted, but the playing icon appears only when
			// MediaService.isPlayingOrPause returns true.
			if(MediaService.getInstance().isPlayingOrPause()){
				viewHolder.player_icon.setImageResource(R.drawable.bg_playing);
			}
		}
		Drawable mDrawableLike;
		Drawable mDrawableLike2;
		//如果喜欢状态为0并且mSupportMap中没有赞的记录，则显示赞并记录为未赞
		if(soundBean.getIs_praise()==0 && (mSupportMap.get(position)==null || !mSupportMap.get(position))){
			viewHolder.like_tv.setText("赞");
			mDrawableLike = mContext.getResources().getDrawable(R.drawable.bg_myitem_like);
			mDrawableLike2 = mContext.getResources().getDrawable(R.drawable.expand_like_gray_selector);
			mSupportMap.put(position, false);
		}else {// 已赞则显示取消并记录为已赞
			viewHolder.like_tv.setText("取消");
			mDrawableLike = mContext.getResources().getDrawable(R.drawable.bg_myitem_islike);
			mDrawableLike2 = mContext.getResources().getDrawable(R.drawable.expand_like_red_selector);
			mSupportMap.put(position, true);
		}
		setSupportImage(mDrawableLike,mDrawableLike2,viewHolder);
		// Downloaded rows disable the button, so its tap never reaches the listener.
		if (!isDownload(soundBean.getId(), mContext)) {
			viewHolder.download_tv.setText("下载");
			viewHolder.download_tv.setEnabled(true);
		}else{
			viewHolder.download_tv.setText("已下载");
			viewHolder.download_tv.setEnabled(false);
		}
		
		//设置监听器
		ClickListener listener=new ClickListener(soundBean, mList, viewHolder,position);
		viewHolder.player_icon.setOnClickListener(listener);// 播放声音
		viewHolder.like_tv.setOnClickListener(listener);// 点赞
		viewHolder.comment_tv.setOnClickListener(listener);// 评论
		viewHolder.download_tv.setOnClickListener(listener);//下载
		
		return convertView;
	}

	private class ViewHolder {
		LinearLayout mContainerLayout;// 播放时选中的颜色
		ImageView player_icon;// 播放的图标
		RoundedImageView sounds_image;// 封面
		TextView sounds_name;// 标题
		TextView username;// 用户昵称
		TextView playtimes_num;// 播放次数
		TextView likes_num;// 喜欢数
		TextView comments_num;// 评论数
		TextView alltime_num;// 总时间数
		TextView like_tv;// 赞
		TextView comment_tv;// 评论
		TextView download_tv;//下载
		
	}
	
	/**
	 * 是否为当前播放的声音
	 */
	private boolean isPlaying(int sound_id) {
		// Matching is by sound id, not by position, so the same sound shows as playing in any list
		// that holds it.
		return MediaService.curPlayId==sound_id;
	}

	/**
	 * 实现点击事件
	 */
	private class ClickListener implements View.OnClickListener {
		private DLAlbumSoundListBean soundBean;
		private List<DLAlbumSoundListBean> list;
		private ViewHolder holder;
		private int position;

		public ClickListener(DLAlbumSoundListBean soundBean,List<DLAlbumSoundListBean> list,
				 ViewHolder holder,int position) {
			this.soundBean = soundBean;
			this.list = list;
			this.holder=holder;
			this.position=position;

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.player_icon:// 播放声音
				startPlay(position);
				break;
			case R.id.like_tv:// 点赞
				if (isNetwork(mContext)) {
					if (MainActivity.user_id > 0) {
						Drawable mDrawableLike;
						Drawable mDrawableLike2;
						//如果未被点赞
						if(!mSupportMap.get(position)){
							mSupportMap.put(position, true);
							holder.like_tv.setText("取消");
							mDrawableLike = mContext.getResources().getDrawable(R.drawable.bg_myitem_islike);
							mDrawableLike2 = mContext.getResources().getDrawable(R.drawable.expand_like_red_selector);
							mSupportRequestHandle = mSupportSoundNet.submitSupport(mContext, "support",MainActivity.user_id, soundBean.getId(),position);
							// Runs only for a new like, not for an unlike.
							new CommonPraise(mContext).clickSharePraise(soundBean.getId(), soundBean.getTitle(), soundBean.getCover_url());
						}else{//取消点赞
							mSupportMap.put(position, false);
							holder.like_tv.setText("赞");
							mDrawableLike = mContext.getResources().getDrawable(R.drawable.bg_myitem_like);
							mDrawableLike2 = mContext.getResources().getDrawable(R.drawable.expand_like_gray_selector);
							mSupportRequestHandle = mSupportSoundNet.submitUnsupport(mContext, "unsupport",MainActivity.user_id, soundBean.getId(),position);
						}
						setSupportImage(mDrawableLike,mDrawableLike2,holder);
					} else {
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.comment_tv:// 评论
				if (isNetwork(mContext)) {
					if (MainActivity.user_id > 0) {
						DLAllCommentFragment commentFrag = new DLAllCommentFragment(mHandler);
						Bundle b = new Bundle();
						b.putInt("sound_id", soundBean.getId());
						b.putInt("uid", soundBean.getUid());
						b.putString("sound_title", soundBean.getTitle());
						b.putString("sound_cover_url", soundBean.getCover_url());
						commentFrag.setArguments(b);
						FragmentUtils.addFragment(mContext, commentFrag);
					} else {
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.download_tv:// 下载
				if (isNetwork(mContext)) {
					Logger.logMsg("下载对像信息为", soundBean.getTitle()+",\n"+soundBean.getSound_url()+", time="+soundBean.getDuration_time());
					// Album title and cover come from static fields of DLAlbumDetailFragment
					// rather than from the bean, so they reflect whatever album that fragment last
					// stored.
					SoundItemBean soundItemBean= new SoundItemBean(soundBean.getId(), soundBean.getUid(),
											soundBean.getTitle(), soundBean.getCount_play(), soundBean.getCount_like(),
											soundBean.getCount_comment(), soundBean.getIs_praise(),
											soundBean.getUser_nick(), soundBean.getCover_url(),soundBean.getSound_url(),
											soundBean.getDuration_time(), soundBean.getCollect_id(), DLAlbumDetailFragment.mAlbumTitle,
											DLAlbumDetailFragment.mAlbumCoverUrl);
					DownLoadTools downloadTools = DownLoadTools.getInstance();
					int downloadTag = downloadTools.goDownLoad(new DownloadTask(soundItemBean));
					// Only a return of 12 changes the button; any other value leaves it as it was.
					if (downloadTag == 12) {
						((TextView) v).setText("已下载");
						((TextView) v).setEnabled(false);
					}
					// 释放资源
					downloadTools.release();
				}
				break;
			default:
				
				break;

			}
		}

	}

	/**
	 * 开始播放声音
	 * position   列表点击的位置
	 */
	private void startPlay(int position) {
		// Every row is converted, not just the tapped one, so PlayTools receives the whole album
		// list together with the tapped index; an empty list gives only a toast.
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
	
	/**
	 *  设置喜欢数与赞按钮左侧的两个图标
	 * @param mDrawableLike  喜欢数的图标   
	 * @param mDrawableLike2 赞按钮的图标
	 * @param holder 	holder
	 */
	private void setSupportImage(Drawable mDrawableLike,Drawable mDrawableLike2,ViewHolder holder) {
		holder.likes_num.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
		holder.like_tv.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike2, null, null, null);
	}

	/**
	 * 
	 * 取消点赞网络操作
	 */
	public void cancelSupportNetworkOperation() {
		// Passing true lets a running request be interrupted, and clearing the handle makes a
		// second call do nothing.
		if (mSupportRequestHandle != null) {
			mSupportRequestHandle.cancel(true);
			mSupportRequestHandle = null;
		}
	}
	
	@Override
	public void operationSupportSuccess(String supportTag, int list_position) {
		DLAlbumSoundListBean soundBean = null;
		// The reply arrives some time after the tap, so the position is checked against the
		// current size: with 10 sounds, position 10 finds no bean and only the toast shows.
		if(list_position<=mList.size()-1){
			soundBean = mList.get(list_position);
		}
		if (supportTag.equals("support")) {
			commonUtils.showToast(mContext, "赞成功");
			if(soundBean!=null){
				soundBean.setIs_praise(1);
			}
		} else {
			commonUtils.showToast(mContext, "取消赞成功");
			if(soundBean!=null){
				soundBean.setIs_praise(0);
			}
		}
	}

	@Override
	public void operationSupportFailure(String supportTag, int list_position, int statusCode, String content) {
		// Status 104 shows the server's message text, and other failures show a generic message
		// chosen by tag. The local like state is restored to what it was before the tap.
		mSupportMap.put(list_position, !supportTag.equals("support"));
		// A failed support sets the entry to false and a failed unsupport sets it to true; the
		// redraw then lets getView repaint the label and icons from that entry.
		notifyDataSetChanged();
		if (statusCode == 104) {
			commonUtils.showToast(mContext, content);
		} else if (supportTag.equals("support")) {
			commonUtils.showToast(mContext, "赞失败");
		} else {
			commonUtils.showToast(mContext, "取消赞失败");
		}
	}

}
