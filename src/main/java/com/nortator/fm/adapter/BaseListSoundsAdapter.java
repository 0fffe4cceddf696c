/*
 * Provides shared helpers for sound-list adapters. Its count, item, id and view overrides return 0
 * or null, so subclasses supply the real rows. The helpers do four things: check play state
 * against MediaService.curPlayId, scan the DownloadHandler task list for an id, open the comment
 * fragment through baseFragment, and send a praise or unpraise request whose DoPraiseNet handler
 * receives the views to update. The static mContext is shared by every instance and by the static
 * saveFirstLike, so it must be assigned before isDownload, toLike or the preference helpers run.
 * baseFragment and mHandler must be set before toComment.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.comment.DLAllCommentFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.DoPraiseNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BaseListSoundsAdapter extends BaseAdapter {
	/**
	 * Static, so one Activity is shared by all adapter instances, and the last assignment wins for
	 * every subclass.
	 */
	public static Activity mContext;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public BaseFragment baseFragment;
	/**
	 * Handed to each comment fragment that toComment creates.
	 */
	public Handler mHandler;

	/**
	 * Returns 0 so a bare instance shows an empty list; subclasses override this and the three
	 * adapter methods below.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public boolean isPlaying(int soundId) {
		// 判断该声音是否为当前播放的声音
		return MediaService.curPlayId == soundId;
	}

	/**
	 * Scans the download handler's task list and returns true at the first task whose id matches.
	 * Returns false when the list is null or empty. Needs mContext set, because the handler is
	 * fetched through its application context.
	 */
	public boolean isDownload(long downlod_id) {
		ArrayList<DownloadTask> downloadList = DownloadHandler.getInstance(
				mContext.getApplicationContext()).downloadList;
		if (downloadList != null && downloadList.size() > 0) {

			for (DownloadTask downloadTask : downloadList) {
				if (downloadTask.getId() == downlod_id) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Packs the sound id, owner uid, title and cover URL into the fragment arguments under fixed
	 * string keys, then pushes the fragment through baseFragment.
	 */
	public void toComment(int sound_id, int uid, String sound_title,
			String sound_cover_url) {
		Bundle data = new Bundle();
		data.putInt("sound_id", sound_id);
		data.putInt("uid", uid);
		data.putString("sound_title", sound_title);
		data.putString("sound_cover_url", sound_cover_url);
		DLAllCommentFragment fragment = new DLAllCommentFragment(mHandler);
		fragment.setArguments(data);
		baseFragment.addFragment(fragment);
	}

	/**
	 * When is_praise is false, the views switch to the liked look (red icons and the cancel
	 * label). When it is true, they switch back to the gray icons and the like label.
	 */
	public static void doSomeThingAfterToLike(boolean is_praise,
			TextView bottom_like_count, TextView after_like, Activity mContext2) {
		if (!is_praise) {
			after_like.setCompoundDrawablesWithIntrinsicBounds(mContext2
					.getResources().getDrawable(R.drawable.bg_myitem_islike),
					null, null, null);
			bottom_like_count.setCompoundDrawablesWithIntrinsicBounds(
					mContext2.getResources().getDrawable(
							R.drawable.expand_like_red_selector), null, null,
					null);
			bottom_like_count.setText("取消");

		} else {
			after_like.setCompoundDrawablesWithIntrinsicBounds(mContext2
					.getResources().getDrawable(R.drawable.bg_myitem_like),
					null, null, null);
			bottom_like_count.setCompoundDrawablesWithIntrinsicBounds(
					mContext2.getResources().getDrawable(
							R.drawable.expand_like_gray_selector), null, null,
					null);
			bottom_like_count.setText("赞");
		}
	}

	public void toLike(SoundItemBean soundItemBean, TextView after_like,
			TextView bottom_like_count) {

		String url;
		// An is_praise of 1 sends the unpraise request. Any other value sends a praise and first
		// calls CommonPraise's share handler with the sound's id, title and cover.
		if (soundItemBean.getIs_praise() == 1) {
			url = "user/fade_sound";
		} else {
			url = "user/praise_sound";
			// 赞的分享
			new CommonPraise(mContext).clickSharePraise(soundItemBean.getId(), soundItemBean.getTitle(), soundItemBean.getCover_url());
		}
		RequestParams params = new RequestParams();
		params.put("user_id", MainActivity.user_id);
		params.put("sound", soundItemBean.getId());
		// The download parameter is added only when DownLoadTools reports the sound as downloaded;
		// otherwise it is left out.
		if (DownLoadTools.isDownload(mContext, soundItemBean.getId())) {
			params.put("download", 1);
		}
		// DoPraiseNet receives both views and the bean, so any view or bean update after the
		// request happens there, not in this method.
		NortaTorRestClient.get(url, params, new DoPraiseNet(mContext,
				after_like, bottom_like_count, soundItemBean));
	}

	/**
	 * 判断是否是第一次点播赞的时候
	 */
	private boolean isFirstLike() {
		// Defaults to true while the key has never been saved, so only a saveFirstLike call makes
		// it false.
		return SharedPreferencesUtil.getInstance(mContext).getBoolean(
				"is_first_like", true);
	}

	/**
	 * 保存点播赞
	 */
	public static void saveFirstLike() {
		SharedPreferencesUtil.getInstance(mContext).saveBoolean("is_first_like",
				false);
	}

}
