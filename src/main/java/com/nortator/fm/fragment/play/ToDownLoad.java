/*
 * Starts a download of the sound currently shown in the play fragment. On click it checks the
 * network, builds a SoundItemBean from the fragment's SoundInfoDetail, and checks
 * DownloadHandler's task list for the same id. If no such task exists, it hands a new DownloadTask
 * to the DownLoadTools singleton and then calls release on it. Toasts report a missing network or
 * a repeated download.
 */
package com.nortator.fm.fragment.play;

import android.view.View;

import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.commonUtils;

import java.util.ArrayList;

public class ToDownLoad implements View.OnClickListener {

	private PlayFragment mFragment;
	private SoundItemBean mSoundItemBean;
	private SoundInfoDetail mSoundInfoDetail;

	public ToDownLoad(PlayFragment mPlayFragment) {
		this.mFragment = mPlayFragment;
	}

	@Override
	public void onClick(View v) {
		if (!NetWorkUtil.isNetworkAvailable(mFragment.getActivity())) {
			commonUtils.showToast(mFragment.getActivity(), "网络连接失败");
		} else {
			getSoundItemBean();

			// mSoundItemBean is only set by getSoundItemBean, so that call must come first.
			if (isDownload(mSoundItemBean.getId())) {
				commonUtils.showToast(mFragment.getActivity(), "不能重复下载");
			} else {
				DownLoadTools downLoadTools = DownLoadTools.getInstance();
				downLoadTools.goDownLoad(new DownloadTask(mSoundItemBean));
				downLoadTools.release();
			}
		}
	}
	
	/**
	 * 查询该声音是否已经被下载
	 */
	public boolean isDownload(long downlod_id) {
		ArrayList<DownloadTask> list = DownloadHandler.getInstance(
				mFragment.mContext.getApplicationContext()).downloadList;
		// A null or empty task list counts as not downloaded.
		if (list != null && list.size() > 0) {
			for (DownloadTask dt : list) {
				if (dt.getId() == downlod_id) {
					return true;
				}
			}
		}
		return false;
	}
	
	private void getSoundItemBean() {
		mSoundInfoDetail = mFragment.mSoundInfoDetail;
		
		// The sound id, user id and album id are narrowed to int for the bean constructor.
		int id = (int) mSoundInfoDetail.getId();
		String title = mSoundInfoDetail.getSoundName();
		int count_play = mSoundInfoDetail.getPlay_counts();
		int count_like = mSoundInfoDetail.getLike_counts();
		int count_comment = mSoundInfoDetail.getComment_counts();
		
		boolean is_praised = mSoundInfoDetail.isLike();
		int is_praise;
		// The boolean like state becomes 1 or 0 for the bean's praise field.
		if (is_praised) {
			is_praise = 1;
		}else {
			is_praise = 0;
		}
		String user_nick = mSoundInfoDetail.getUserInfo().getNickname();
		int user_id = (int) mSoundInfoDetail.getUserInfo().getUid();
		String cover_url = mSoundInfoDetail.getCoverLarge();
		String sound_url = mSoundInfoDetail.getSoundUrl();
		String duration_time = mSoundInfoDetail.getDuration();
		int albumId = (int) mSoundInfoDetail.getAlbumId();
		String albumTitle = mSoundInfoDetail.getAlbumName();
		String albumCoverPath = mSoundInfoDetail.getAlbumImage();
		
		// The arguments are positional, so their order must match SoundItemBean's constructor
		// parameters.
		mSoundItemBean = new SoundItemBean(id, title, count_play, count_like, count_comment, is_praise, user_nick, user_id, cover_url, sound_url, duration_time, albumId, albumTitle, albumCoverPath);
	}
}
