/*
 * Entry points that start playback from download lists, bean lists and detail lists, plus a path
 * that first fetches one sound's details by id. Each entry point converts its input to
 * SoundInfoDetail, then requires either a downloaded local file or a working network before
 * calling startPlayer. startPlayer compares the target id with MediaService.curPlayId and the
 * player state to decide whether to replace the queue in PlayListControl, show the play fragment,
 * or start, pause or resume. The static MainActivity.isRandomPlaying flag is cleared or set by
 * most entry points, but gotoPlayFromAlbumList leaves it unchanged. Local files are found by
 * searching the download handler's finished tasks.
 */
package com.nortator.fm.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.play.PlayFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.play.SoundInfoNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayTools {
	/**
	 * 从下载列表播放声音
	 * 
	 * @param position
	 * @param sl_data 下载列表
	 * @param context
	 * @param isAdvice
	 */
	public static final void gotoPlayFromDown(int position, ArrayList<DownloadTask> sl_data, Context context,boolean isAdvice) {
	    ArrayList<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		for(int i= 0;i < sl_data.size() ; i++){
			// Each DownloadTask is used directly as a SoundItemBean.
			SoundItemBean sib = sl_data.get(i);
			SoundInfoDetail detail = new SoundInfoDetail(sib);			
			list.add(detail);			
		}		
		// The random flag is cleared before gotoPlay, which clears it again.
		MainActivity.isRandomPlaying = false;
		gotoPlay(context, list, position,isAdvice);
	}
	
	/**
	 * 播放声音列表（非随机播放）
	 * @param position
	 * @param sl_data
	 * @param context
	 */
	public static final void gotoPlay2(int position, ArrayList<SoundItemBean> sl_data, Context context){
		// The flag is set only after the call, so startPlayer still sees its previous value.
		gotoPlay2(position, sl_data, context,0,true);
		MainActivity.isRandomPlaying = false;
		
	}
	public static final void gotoPlay2(int position, ArrayList<SoundItemBean> sl_data, Context context,boolean isAdvice){
		gotoPlay2(position, sl_data, context,0,isAdvice);
		MainActivity.isRandomPlaying = false;
		
	}
	/**
	 * 随机播放
	 * @param position
	 * @param sl_data
	 * @param context
	 */
	public static final void gotoPlayRandom(int position, ArrayList<SoundItemBean> sl_data, Context context,boolean isAdvice) {
		// Set after starting, so a later non-random entry point can turn it off again.
		gotoPlay2(position, sl_data, context,0,isAdvice);
		MainActivity.isRandomPlaying = true;
	}
	
	/**
	 * 统一的声音播放的入口
	 * @param position 		列表播放的位置
	 * @param list			播放的列表
	 * @param context 		上下文
	 * @param currentTime	播放进度
	 */
	public static final void gotoPlay2(int position,
			ArrayList<SoundItemBean> list, Context context,int currentTime,boolean isAdvice) {
		// Null input returns silently; an empty list or bad position throws on get below.
		if (list == null || context == null) {
			return;
		}
		// 先判断有没有本地文件
		if (isLoacalAudioSource(list.get(position).getId())) {
			// 有本地文件，不用再判断网络是否有效
		}else{
			// 没有本地文件，后面就需要用到网络
			// 如果 网络断开
			if (!NetWorkUtil.isNetworkAvailable(context.getApplicationContext())) {
				// With no local file and no network the user only gets a toast and nothing plays.
				commonUtils.showToast(context, "网络不给力");
				return;
			}
		}
			
		// 将传递进来的SoundItemBean转换成SoundInfoDetail
		ArrayList<SoundInfoDetail> detailList = new ArrayList<SoundInfoDetail>();
		// The whole list is converted, so the queue keeps every neighbour of the tapped item.
		for (int i = 0; i < list.size(); i++) {
			SoundItemBean sb = list.get(i);
			SoundInfoDetail detail = new SoundInfoDetail(sb);
			detailList.add(detail);
		}
		startPlayer(context, detailList, position,currentTime,isAdvice);
	}

	public static final void gotoPlay(Context context,
			List<SoundInfoDetail> list, int position) {
		gotoPlay(context, list, position, 0,true);
	}
	public static final void gotoPlay(Context context,
			List<SoundInfoDetail> list, int position,boolean isAdvice) {
		gotoPlay(context, list, position, 0,isAdvice);
	}


	public static final void gotoPlay(Context context,
			List<SoundInfoDetail> list, int position, int currentTime) {
		gotoPlay(context, list, position, currentTime,true);
	}
	
	public static final void gotoPlay(Context context,
			List<SoundInfoDetail> list, int position, int currentTime,boolean isAdvice) {
		if (list == null || context == null) {
			return;
		}
		// 先判断有没有本地文件
		if (isLoacalAudioSource((int) list.get(position).getId())) {
			// 有本地文件，不用再判断网络是否有效
		}else{
			// 没有本地文件，后面就需要用到网络
			// 如果 网络断开
			if (!NetWorkUtil.isNetworkAvailable(context.getApplicationContext())) {
				commonUtils.showToast(context, "网络不给力");
				return;
			}
		}
		// Unlike gotoPlayFromAlbumList, this path always marks playback as non-random.
		MainActivity.isRandomPlaying = false;
		startPlayer(context, list, position,currentTime,isAdvice);
	}
	
	/**
	 * Same checks as gotoPlay but leaves isRandomPlaying unchanged.
	 */
	public static void gotoPlayFromAlbumList(Context context,
			List<SoundInfoDetail> list, int position,int currentTime,boolean isAdvice) {
		if (list == null || context == null) {
			return;
		}
		// 先判断有没有本地文件
		if (isLoacalAudioSource((int) list.get(position).getId())) {
			// 有本地文件，不用再判断网络是否有效
		}else{
			// 没有本地文件，后面就需要用到网络
			// 如果 网络断开
			if (!NetWorkUtil.isNetworkAvailable(context.getApplicationContext())) {
				commonUtils.showToast(context, "网络不给力");
				return;
			}
		}
		
		startPlayer(context, list, position,currentTime,isAdvice);	
	}
	
	private static void startPlayer(Context context,
			List<SoundInfoDetail> list, int position, int currentTime,boolean isAdvice) {
		// A null service only shows a toast; the queue is left as it was.
		MediaService mService = MediaService.getInstance();
		if (mService == null) {
			commonUtils.showToast(context, "多媒体启动失败");
		} else {
			int state = mService.getPlayerState();
			// The queue is replaced when the target differs from curPlayId or the player is in
			// neither state 1 nor 2; tapping the sound already in state 2 keeps the existing
			// queue.
			if ((int) list.get(position).getId() != MediaService.curPlayId
					|| (state != 1 && state != 2)) {
				PlayListControl.setPlayList(list, position);
			}

			// With isAdvice, a different sound shows the fragment at position and starts it; the
			// same sound in state 1 or 2 only shows the fragment; the same sound in any other
			// state restarts it.
			if (isAdvice) {// 引导音频
				if((int) list.get(position).getId() != MediaService.curPlayId){
					//如果不同的音频  需要刷新ui
					startPlayerActivity(context, position);
					mService.startMediaService(context, position,
							currentTime);
				}else if(state == 1 || state == 2){
					//相同的音频  不需要刷新ui
					startPlayerActivity(context);
				}else{
					//相同的音频但是没有在播放
					startPlayerActivity(context, position);
					mService.startMediaService(context, position,
							currentTime);
				}
			} else {
				// Without isAdvice this acts as a toggle: the same sound in state 2 pauses if
				// playing or resumes if paused, in state 1 does nothing, and otherwise starts; a
				// different sound always starts.
				if (list.get(position).getId() == MediaService.curPlayId) {
					if (state == 2
							&& mService.isPlaying()) {
						mService.pause();
					} else if (state == 2
							&& mService.isPause()) {
						mService.start_action();
					} else if (state != 1) {
						mService.startMediaService(context, position,
								currentTime);
					}

				} else {
					mService.startMediaService(context, position,
							currentTime);
				}
			}
		}
	}

	/**
	 * 根据声音id去播放，没有在播放时先查询声音详情
	 * 
	 * @param context
	 * @param sound_id
	 */
	public static final void gotoPlayWithoutUrl(Context context, int sound_id) {
		// 先判断有没有本地文件
		if (isLoacalAudioSource(sound_id)) {
			// 有本地文件，不用再判断网络是否有效
		}else{
			// 没有本地文件，后面就需要用到网络
			// 如果 网络断开
			if (!NetWorkUtil.isNetworkAvailable(context.getApplicationContext())) {
				commonUtils.showToast(context, "网络不给力");
				return;
			}
		}
		
		// The current sound only reopens the fragment at position 0 and keeps the queue; any other
		// id needs a network lookup.
		if (sound_id == MediaService.curPlayId) {
			
			startPlayerActivity(context, 0);

		} else {
			do_soundInfoNet(context, sound_id);
		}
		MainActivity.isRandomPlaying = false;
	}

	public static void do_soundInfoNet(final Context context, int soundId) {
		// Both callbacks cancel this dialog, so it stays up until the request answers.
		ToolUtil.showProgressDialog(context, "加载声音详情中...");
		SoundInfoNet mSoundInfoNet = null;
		final List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		mSoundInfoNet = new SoundInfoNet();
		mSoundInfoNet.getDetailData(soundId, MainActivity.user_id);
		mSoundInfoNet.setListener(new SoundInfoNet.OnSoundInfoListener() {
			@Override
			public void requestSoundInfoSuccess(SoundInfoDetail object) {
				ToolUtil.cancelProgressDialog();
				list.add(object);
				// On success the queue becomes a one-sound list, and the service starts at index 0
				// before the fragment is shown.
				PlayListControl.setPlayList(list, 0);
				MediaService mService = MediaService.getInstance();
				if (mService == null) {
					commonUtils.showToast(context, "多媒体启动失败");
					return;
				}
				mService.startMediaService(context, 0, 0);
				startPlayerActivity(context, 0);
			}

			@Override
			public void requestSoundInfoFailure(int statusCode) {
				ToolUtil.cancelProgressDialog();
				// On failure only a toast is shown; the queue and the player are untouched.
				commonUtils.showToast(context, "查询不到声音源");
			}
		});

	}


	// 判断本地是否有下载的音频文件
	public static final boolean isLoacalAudioSource(int sound_id) {
		// True exactly when getLocalPath finds an existing file.
		if (!TextUtils.isEmpty(getLocalPath(sound_id))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns "" when no finished task has this id or none of the matching files exists. The search
	 * stops at the first match whose file exists.
	 */
	public static final String getLocalPath(int sound_id) {
		// For each finished task with this id the path is downloadLocation + separator + the name
		// from ToolUtil.cutSoundUrl; if that file is missing, val resets to "" and the search goes
		// on.
		String val = "";
		DownloadHandler mDownloadHandler = DownloadHandler
				.getInstance(FMApplication.mContext);

		// This reads the handler straight away; no null check is made here.
		ArrayList<DownloadTask> downloadedList = mDownloadHandler
				.getFinishedTasks();
		for (int i = 0; i < downloadedList.size(); i++) {
			if (sound_id == downloadedList.get(i).getId()) {
				String mFileName = ToolUtil.cutSoundUrl(downloadedList.get(i)
						.getSound_url());
				val = downloadedList.get(i).downloadLocation + File.separator
						+ mFileName;
				File file = new File(val);
				if (file.exists()) {
					break;
				}
				val = "";
			}
		}
		return val;
	}

	public static final void startPlayerActivity(Context context, int position) {
		// Only a MainActivity context can show the player; any other context does nothing.
		if(context instanceof MainActivity){
			((MainActivity)context).showPlayFragment(position);
		}
	}
	
	public static final void startPlayerActivity(Context context) {
		if(context instanceof MainActivity){
			((MainActivity)context).showPlayFragment();
		}
	}
	
	public static final void startPlayerFragment(BaseFragment fragment, Context context,
			ArrayList<SoundInfoDetail> sound_list, int position) {

		// The fragment receives the list, the start position and the album page tag, and is added
		// under the "play" tag without a back-stack entry.
		PlayFragment playFrag = new PlayFragment();
		Bundle b = new Bundle();
		b.putSerializable("sound_lists", sound_list);
		b.putInt("play_position", position);
		b.putString("from", Constants.PLAY_PAGE_ALBUM);
		playFrag.setArguments(b);
		fragment.addFragmentNoBackStack(playFrag, R.id.fragment_play, R.anim.player_push_up_in, R.anim.player_push_down_out,
				"play");
	
	}
}
