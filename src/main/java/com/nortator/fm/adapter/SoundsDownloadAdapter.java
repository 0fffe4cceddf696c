/*
 * Shows downloaded or downloading sounds as feed-style rows, each with a status line, a progress
 * bar, a check that the file is on disk, and play, like, comment and delete buttons. getView
 * builds a row once, keeps its child views in a ViewHolder stored as the row's tag, and fills it
 * from the DownloadTask at that position in list. Each clickable child also carries the holder
 * under the key R.string.app_name, which is how onClick gets the row position and then the task
 * from list. delDownload removes a task through DownloadHandler and then tells the
 * DelDownloadListener.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.db.DownloadDao;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.roundedImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

public class SoundsDownloadAdapter extends BaseListSoundsAdapter implements
		View.OnClickListener {

	/**
	 * getCount calls list.size() without a check, so list must be non-null before the list view
	 * asks for rows; onClick and PlayTools read it by row position.
	 */
	public ArrayList<DownloadTask> list;
	private DisplayImageOptions options;

	public DelDownloadListener getDelDownload() {
		return delDownload;
	}

	public void setDelDownloadListener(DelDownloadListener delDownload) {
		this.delDownload = delDownload;
	}

	/**
	 * Called by delDownload each time a task found in list has been handled, so the owner can
	 * react to the shorter list.
	 */
	private DelDownloadListener delDownload;
	/**
	 * The default of 10 is replaced in the constructor by 10dp in pixels; it is used as the bottom
	 * padding between rows.
	 */
	private int padding = 10;
	/**
	 * Read on every bind; setIsUnfinishDownload is the only writer and only sets it to true.
	 */
	private boolean mIsUnfinishDownload;

	public interface DelDownloadListener {
		void remove();
	}

	public SoundsDownloadAdapter(Activity mActivity,
			ArrayList<DownloadTask> list, BaseFragment baseFragment,
			Handler mHandler) {
		// mHandler, baseFragment, mContext and imageLoader are inherited fields that this
		// constructor fills or uses.
		this.mHandler = mHandler;
		this.baseFragment = baseFragment;
		mContext = mActivity;
		padding = ToolUtil.dp2px(mActivity, 10.0F);
		this.list = list;
		// These display options are passed to every cover image load in getView.
		options = ToolUtil.initImageLoader(R.drawable.image_default_01, false);
	}

	/**
	 * Keeps the given list reference as it is and redraws, so later changes to that list show on
	 * the next redraw.
	 */
	public void refreshData(ArrayList<DownloadTask> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Only redraws; the isPlaying and MediaService checks in getView then move the playing
	 * highlight to the right row.
	 */
	public void setPlayState() {
		notifyDataSetChanged();
	}

	public void delDownload(DownloadTask task) {
		// Nothing happens unless the task is in list; the listener below runs whenever it is
		// found.
		if (list != null && list.size() > 0 && list.contains(task)) {
			if (task != null) {
				DownloadHandler mDownloadHandler = DownloadHandler
						.getInstance(mContext);
				// The download is deleted through DownloadHandler before the task leaves the
				// adapter's list.
				mDownloadHandler.delDownloadTask(task); // 删除下载
				list.remove(task);
				notifyDataSetChanged();
			}

			if (delDownload != null) {
				delDownload.remove();
			}
		}
	}

	/**
	 * 获取MB格式的已下载量
	 */
	private String getDownloadedInMBString(DownloadTask downloadTask) {
		String downloadedFileSizeString = "0.00";// 默认0.00
		// A null task or a negative completed size gives "0.00"; otherwise the byte count is
		// formatted by ToolUtil.toMBFormatString.
		if (downloadTask == null || downloadTask.compeleteSize < 0) {
			return downloadedFileSizeString;
		}

		downloadedFileSizeString = ToolUtil
				.toMBFormatString(downloadTask.compeleteSize);

		return downloadedFileSizeString;
	}

	private String getSizeInMBString(DownloadTask downloadTask) {
		String fileSize = "0.00";// 默认0.00

		// Same rule as getDownloadedInMBString, applied to the total size.
		if (downloadTask == null || downloadTask.totalSize < 0) {
			return fileSize;
		}

		fileSize = ToolUtil.toMBFormatString(downloadTask.totalSize);

		return fileSize;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for later rows when an earlier task is
		// deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is built only when there is no recycled view; otherwise the cached holder is
		// reused.
		if (convertView == null) {
			RelativeLayout layout = new RelativeLayout(mContext);
			LayoutInflater.from(mContext).inflate(R.layout.soundsforfeed_list,
					layout, true);
			layout.setPadding(0, 0, 0, padding);
			holder = new ViewHolder();
			holder.sounds_image = (RoundedImageView) layout
					.findViewById(R.id.sounds_image);
			holder.username = (TextView) layout.findViewById(R.id.username);
			holder.caiORyuan = (TextView) layout.findViewById(R.id.caiORyuan);
			holder.dtime = (TextView) layout.findViewById(R.id.dtime);
			holder.sounds_name = (TextView) layout
					.findViewById(R.id.sounds_name);
			holder.playtimes_num = (TextView) layout
					.findViewById(R.id.playtimes_num);
			holder.likes_num = (TextView) layout.findViewById(R.id.likes_num);
			holder.comments_num = (TextView) layout
					.findViewById(R.id.comments_num);
			holder.transmit_num = (TextView) layout
					.findViewById(R.id.transmit_num);
			holder.alltime_num = (TextView) layout
					.findViewById(R.id.alltime_num);
			holder.context = (LinearLayout) layout.findViewById(R.id.context);
			holder.player_icon = (ImageView) layout
					.findViewById(R.id.player_icon);
			holder.expandable = (LinearLayout) layout
					.findViewById(R.id.expandable);
			holder.relay_right_ll = (LinearLayout) layout
					.findViewById(R.id.relay_right_ll);

			holder.status_container = (LinearLayout) layout
					.findViewById(R.id.status_container);
			holder.status_image = (ImageView) layout
					.findViewById(R.id.status_image);
			holder.status_name = (TextView) layout
					.findViewById(R.id.status_name);
			holder.load_progress = (ProgressBar) layout
					.findViewById(R.id.load_progress);
			holder.status_flag = (TextView) layout
					.findViewById(R.id.status_flag);
			holder.comment_tv = (TextView) layout.findViewById(R.id.comment_tv);
			holder.like_tv = (TextView) layout.findViewById(R.id.like_tv);
			holder.delete_tv = (TextView) layout.findViewById(R.id.delete_tv);
			holder.delete_layout = (RelativeLayout) layout
					.findViewById(R.id.delete_layout);
			holder.download_layout = (RelativeLayout) layout
					.findViewById(R.id.download_layout);
			// In this list the delete control is always shown and the download control is always
			// hidden.
			holder.delete_layout.setVisibility(View.VISIBLE);
			holder.download_layout.setVisibility(View.GONE);

			// 转播
			holder.relay_container = (RelativeLayout) layout
					.findViewById(R.id.relay_container);

			holder.file_size = (TextView) layout.findViewById(R.id.file_size);

			// 未取到存储卡
			holder.sdcard_status = (LinearLayout) layout
					.findViewById(R.id.sdcard_status);
			holder.sound_status_name = (TextView) layout
					.findViewById(R.id.sound_status_name);
			// The holder stored as the tag lets recycled rows skip the findViewById lookups.
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadTask downloadTask = (DownloadTask) getItem(position);

		// The size label is hidden when the total size is unknown (zero or less).
		if (downloadTask.totalSize <= 0) {
			holder.file_size.setVisibility(View.GONE);
		} else {
			holder.file_size.setVisibility(View.VISIBLE);
			holder.file_size.setText(ToolUtil
					.formatFileSize(downloadTask.totalSize));
		}

		// These three views are always hidden here; caiORyuan is still given text and colour below
		// but stays hidden.
		holder.relay_container.setVisibility(View.GONE);
		holder.caiORyuan.setVisibility(View.GONE);
		holder.dtime.setVisibility(View.GONE);

		// Position is updated on every bind because a recycled row may now show another task;
		// onClick reads it through the tag set on each button.
		holder.position = position;
		holder.comment_tv.setTag(R.string.app_name, holder);
		holder.like_tv.setTag(R.string.app_name, holder);
		holder.delete_tv.setTag(R.string.app_name, holder);
		holder.player_icon.setTag(R.string.app_name, holder);

		holder.comment_tv.setOnClickListener(this);
		holder.like_tv.setOnClickListener(this);
		holder.delete_tv.setOnClickListener(this);
		holder.player_icon.setOnClickListener(this);
		// This only hides the play icon; once the flag is set, no bind path makes it visible
		// again.
		if (mIsUnfinishDownload) {
			holder.player_icon.setVisibility(View.GONE);
			holder.player_icon.setClickable(false);
		}
		// The paused icon and normal background are reset on every bind so a recycled row does not
		// keep the playing look; both are replaced further down if this task is playing.
		holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
		holder.context
				.setBackgroundResource(R.drawable.bg_feed_list_seletor);

		holder.sounds_name.setText(downloadTask.getTitle());
		holder.username.setText(downloadTask.getUser_nick());

		imageLoader.displayImage(downloadTask.getCover_url(),
				holder.sounds_image, options);

		// Appending "" turns the numeric counts into text for setText.
		holder.playtimes_num.setText(downloadTask.getCount_play() + "");
		holder.likes_num.setText(downloadTask.getCount_like() + "");
		holder.comments_num.setText(downloadTask.getCount_comment() + "");
		holder.transmit_num.setText(downloadTask.getCount_relay() + "");
		holder.alltime_num.setText(downloadTask.getDuration_time());
		// The duration is hidden when it is empty or exactly "00:00".
		if (!TextUtils.isEmpty(downloadTask.getDuration_time())
				&& !downloadTask.getDuration_time().equals("00:00")) {
			holder.alltime_num.setVisibility(View.VISIBLE);
		} else {
			holder.alltime_num.setVisibility(View.GONE);
		}

		if (downloadTask.getCount_play() <= 0) {
			holder.playtimes_num.setVisibility(View.GONE);
		} else {
			holder.playtimes_num.setVisibility(View.VISIBLE);
		}
		if (downloadTask.getCount_like() <= 0) {
			holder.likes_num.setVisibility(View.GONE);
		} else {
			holder.likes_num.setVisibility(View.VISIBLE);
		}
		// An is_praise value of 1 gives the red liked style and the label "取消"; any other value
		// gives the gray style and "赞".
		if (downloadTask.getIs_praise() == 1) {
			holder.like_tv.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.expand_like_red_selector, 0, 0, 0);
			holder.likes_num.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bg_myitem_islike, 0, 0, 0);
			holder.like_tv.setText("取消");
		} else {
			holder.like_tv.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.expand_like_gray_selector, 0, 0, 0);
			holder.likes_num.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bg_myitem_like, 0, 0, 0);
			holder.like_tv.setText("赞");
		}
		if (downloadTask.getCount_comment() <= 0) {
			holder.comments_num.setVisibility(View.GONE);
		} else {
			holder.comments_num.setVisibility(View.VISIBLE);
		}
		if (downloadTask.getCount_relay() <= 0) {
			holder.transmit_num.setVisibility(View.GONE);
		} else {
			holder.transmit_num.setVisibility(View.VISIBLE);
		}
		// An origin of 1 is labelled "原创" in one colour; every other value is labelled "采集" in
		// another colour.
		if (downloadTask.getOrigin() != 1) {
			holder.caiORyuan.setText("采集");
			holder.caiORyuan.setTextColor(mContext.getResources().getColor(
					R.color.cai));
		} else {
			holder.caiORyuan.setText("原创");
			holder.caiORyuan.setTextColor(mContext.getResources().getColor(
					R.color.yuan));
		}
		int progress = 0;
		// Progress stays 0 when the total size is unknown or the status is 5 (marked as failed in
		// the switch). Example: 3,000,000 of 12,000,000 bytes gives 3,000,000*100/12,000,000 = 25.
		if (downloadTask.totalSize > 0 && downloadTask.status != 5) {
			progress = (int) (downloadTask.compeleteSize * 100 / downloadTask.totalSize);
		}
		Logger.d("downloadTask.status---->" + downloadTask.status);
		// Progress from 0 to 99 with a status other than 6 counts as unfinished, so the action bar
		// and storage notice are hidden; 100 or more, a negative value, or status 6 counts as
		// finished and the file on disk is checked.
		if (progress >= 0 && progress < 100 && downloadTask.status != 6) {
			holder.load_progress.setVisibility(View.INVISIBLE);
			holder.status_flag.setVisibility(View.VISIBLE);
			holder.status_flag.setText("");
			holder.expandable.setVisibility(View.GONE);
			holder.sdcard_status.setVisibility(View.GONE);
			holder.sound_status_name.setVisibility(View.GONE);
		} else {
			holder.status_container.setVisibility(View.GONE);
			holder.load_progress.setVisibility(View.INVISIBLE);
			holder.status_name.setVisibility(View.INVISIBLE);
			holder.status_flag.setVisibility(View.INVISIBLE);
			// 只显示完全下载的声音
			if (downloadTask.downloadLocation != null
					&& FileUtil.isDirAvaliable(downloadTask
							.downloadLocation)) {
				File loadFile = new File(downloadTask.downloadLocation
						+ File.separator
						+ ToolUtil.cutSoundUrl(downloadTask.getSound_url()));
				if (FileUtil.isFileAvaliable(loadFile)) {
					holder.expandable.setVisibility(View.VISIBLE);
					holder.sdcard_status.setVisibility(View.GONE);
					holder.sound_status_name.setVisibility(View.GONE);
				} else { // 转移内存卡时，如果下载文件在内存卡被删除
					// When the file is gone, its record is deleted from DownloadDao by sound URL
					// while the row is being bound; the task stays in list and the row shows a
					// notice.
					DownloadDao.getInstance(mContext).delete(
							downloadTask.getSound_url());
					holder.expandable.setVisibility(View.GONE);
					holder.sdcard_status.setVisibility(View.VISIBLE);
					holder.sound_status_name.setVisibility(View.VISIBLE);
					holder.sound_status_name.setText("下载文件可能已被删除");
				}
			} else {

				holder.expandable.setVisibility(View.GONE);
				holder.sdcard_status.setVisibility(View.VISIBLE);
				holder.sound_status_name.setVisibility(View.VISIBLE);
				// When the directory is unavailable, the message depends on
				// FileUtil.isSDcardInvalid: it says the card cannot be read, or that it is still
				// being read.
				if (FileUtil.isSDcardInvalid()) {
					holder.sound_status_name
							.setText("手机无法读取存储卡中的声音文件，请检查存储卡");
				} else {
					holder.sound_status_name
							.setText("手机正在读取存储卡中的声音文件...");
				}
			}
		}

		// The playing background is set for the current task, but the playing icon appears only
		// when MediaService reports playing or paused.
		if (isPlaying(downloadTask.getId())) {
			holder.context
					.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
			if (MediaService.getInstance().isPlayingOrPause()) {
				holder.player_icon.setImageResource(R.drawable.bg_playing);
			}
		}

		// Statuses 1, 2, 3 and 5 show the status box with a label and "done M/total M" text, such
		// as "1.50M/6.00M"; only status 1 shows the progress bar, and any other status hides the
		// box.
		switch (downloadTask.status) {
		// 正在下载
		case 1:
			holder.status_container.setVisibility(View.VISIBLE);
			holder.load_progress.setVisibility(View.VISIBLE);
			holder.status_name.setVisibility(View.VISIBLE);// 正在下载
			holder.status_flag.setVisibility(View.VISIBLE);
			holder.status_image.setImageResource(R.drawable.download_item_pressed);
			holder.load_progress.setProgress(progress);
			holder.status_name.setText("正在下载");
			holder.status_flag.setText(getDownloadedInMBString(downloadTask)
					+ "M/" + getSizeInMBString(downloadTask) + "M");
			break;
		// 暂停下载
		case 2:
			holder.status_container.setVisibility(View.VISIBLE);
			holder.status_name.setVisibility(View.VISIBLE);// 暂停下载
			holder.load_progress.setVisibility(View.GONE);
			holder.status_flag.setVisibility(View.VISIBLE);
			holder.status_image.setImageResource(R.drawable.load_pause);
			holder.status_name.setText("暂停下载");
			holder.status_flag.setText(getDownloadedInMBString(downloadTask)
					+ "M/" + getSizeInMBString(downloadTask) + "M");
			break;
		// 等待下载
		case 3:
			holder.status_container.setVisibility(View.VISIBLE);
			holder.load_progress.setVisibility(View.INVISIBLE);
			holder.status_name.setVisibility(View.VISIBLE);// 等待下载
			holder.status_flag.setVisibility(View.VISIBLE);
			holder.status_image.setImageResource(R.drawable.load_wait);
			holder.status_name.setText("等待下载");
			holder.status_flag.setText(getDownloadedInMBString(downloadTask)
					+ "M/" + getSizeInMBString(downloadTask) + "M");
			break;
		// 下载失败
		case 5:
			holder.status_container.setVisibility(View.VISIBLE);
			holder.load_progress.setVisibility(View.GONE);
			holder.status_name.setVisibility(View.VISIBLE);// 下载失败
			holder.status_flag.setVisibility(View.VISIBLE);
			holder.status_image.setImageResource(R.drawable.load_failed);
			holder.status_name.setText("下载失败");
			holder.status_flag.setText(getDownloadedInMBString(downloadTask)
					+ "M/" + getSizeInMBString(downloadTask) + "M");
			break;
		default:
			holder.status_container.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Views without a holder under this key are ignored.
		ViewHolder tag = (ViewHolder) v.getTag(R.string.app_name);
		if (tag != null) {
			int position = tag.position;
			// The task is looked up again by the holder's position, so the click acts on whatever
			// list holds at that index now.
			DownloadTask item = list.get(position);
			if (item != null) {
				switch (v.getId()) {
				// 播放按钮
				case R.id.player_icon:
					// The whole list and the position go to the player, so playback starts at this
					// row within the downloaded list.
					PlayTools.gotoPlayFromDown(position, list, mContext, false);
					break;
				case R.id.like_tv:
					// When ToolUtil.userIsUnload() returns true the like is toggled with this
					// row's views; otherwise the login screen opens. Comments follow the same
					// rule.
					if (ToolUtil.userIsUnload()) {
						toLike(item, tag.like_tv, tag.likes_num);
					} else {
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					}
					break;
				case R.id.comment_tv:
					if (ToolUtil.userIsUnload()) {
						// 跳转到评论列表
						toComment(item.getId(), item.getUser_id(),
								item.getTitle(), item.getCover_url());
					} else {
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					}
					break;
				// 删除
				case R.id.delete_tv:
					// Goes through delDownload, so the task is deleted from storage, the list is
					// updated and the listener is called.
					delDownload(item);
					break;
				}
			}
		}
	}

	/**
	 * Caches a row's child views and the position it was last bound to.
	 */
	class ViewHolder {
		RoundedImageView sounds_image;
		TextView username;
		TextView caiORyuan;
		TextView dtime;
		TextView sounds_name;
		TextView playtimes_num;
		TextView likes_num;
		TextView comments_num;
		TextView transmit_num;
		TextView alltime_num;
		int position;
		LinearLayout context;
		ImageView player_icon;
		LinearLayout expandable;
		LinearLayout relay_right_ll;
		TextView comment_tv, like_tv, delete_tv;
		RelativeLayout delete_layout;
		RelativeLayout download_layout;

		LinearLayout status_container;
		ImageView status_image;
		TextView status_name;
		ProgressBar load_progress;
		TextView status_flag;

		RelativeLayout relay_container;

		// 显示SD卡的状态
		LinearLayout sdcard_status;
		TextView sound_status_name;
		// 显示音频大小
		TextView file_size;
	}

	/**
	 * A one-way switch that hides the play button on rows bound after this call.
	 */
	public void setIsUnfinishDownload() {
		mIsUnfinishDownload = true;
	}

}
