/*
 * Groups a list of DownloadTask items into one row per album and lets the user clear every
 * download in an album. initAlbumList rebuilds albumMap (album id to its tasks) and mapKey (album
 * ids in the order they first appear in mList); getView uses mapKey[position] to find that album's
 * tasks. The delete button asks for confirmation, then starts DelateDownloadAlbumAsy with the
 * album id, this adapter and the row holder.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.net.finding.DelateDownloadAlbumAsy;
import com.nortator.fm.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundsDownloadForAlbumAdapter extends
		ArrayListAdapter<DownloadTask> implements View.OnClickListener {
	/**
	 * Tasks with album id 0 are grouped under this key and shown as an unnamed album.
	 */
	private final long NO_ALBUM = 0;
	private int padding = 10;
	/**
	 * albumMap and mapKey are rebuilt together. Example: album ids 7, 0, 7, 3 give mapKey [7, 0,
	 * 3], and album 7 maps to two tasks.
	 */
	public HashMap<Long, List<DownloadTask>> albumMap;
	public List<Long> mapKey;
	private int screenWidth;

	public SoundsDownloadForAlbumAdapter(Activity mActivity, int screenWidth,
			int defaultImg) {
		super(mActivity, defaultImg);
		this.screenWidth = screenWidth;
		// The dp value is converted with mContext, which the superclass constructor has already
		// set.
		padding = ToolUtil.dp2px(mContext, 10.0F);
		initAlbumList();
	}

	public void refreshData(ArrayList<DownloadTask> list) {
		this.mList = list;
		// Regrouping must come before notifyDataSetChanged, or rows would be drawn from the old
		// groups.
		initAlbumList();
		notifyDataSetChanged();
	}

	private void initAlbumList() {
		// A null mList leaves the previous groups (or null fields) in place.
		if (mList != null) {
			albumMap = new HashMap<Long, List<DownloadTask>>();
			mapKey = new ArrayList<Long>();
			for (DownloadTask item : mList) {

				long albumID;
				if (item.getAlbumId() == 0) {
					albumID = NO_ALBUM;
				} else {
					albumID = item.getAlbumId();
				}

				if (albumMap.containsKey(albumID)) {
					albumMap.get(albumID).add(item);
				} else {
					List<DownloadTask> tempList = new ArrayList<DownloadTask>();
					tempList.add(item);
					albumMap.put(albumID, tempList);
					mapKey.add(albumID);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Zero until a grouping has been built.
		return mapKey == null ? 0 : albumMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the album id at that position, not a DownloadTask.
		return mapKey.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			RelativeLayout layout = new RelativeLayout(mContext);
			LayoutInflater.from(mContext).inflate(
					R.layout.item_album_download_list, layout, true);
			layout.setPadding(padding, 0, padding, padding);
			holder = new ViewHolder();
			holder.root = (RelativeLayout) layout.findViewById(R.id.root);
			holder.album_image = (ImageView) layout
					.findViewById(R.id.album_image);
			holder.album_name = (TextView) layout.findViewById(R.id.album_name);
			holder.album_num = (TextView) layout.findViewById(R.id.album_num);
			holder.album_author = (TextView) layout
					.findViewById(R.id.album_author);
			holder.download_del_btn = (ImageView) layout
					.findViewById(R.id.download_del_btn);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener and holder are set on every bind, so a recycled row's button points to its
		// current position.
		holder.download_del_btn.setOnClickListener(this);

		holder.position = position;
		holder.download_del_btn.setTag(holder);

		if (mapKey != null && position < mapKey.size()) {
			long key = mapKey.get(position);
			List<DownloadTask> itemList = albumMap.get(key);

			// The unnamed group uses fixed placeholder text and image; a real album takes its
			// title, author and cover from its first task.
			if (key == NO_ALBUM) {
				holder.album_name.setText("未命名专辑");
				holder.album_author.setText("未命名");
				holder.album_image.setImageResource(R.drawable.image_default_album_s);
			} else {
				DownloadTask item = itemList.get(0);
				holder.album_name.setText(item.getAlbumTitle());
				holder.album_author.setText(item.getUser_nick());

				imageLoader.displayImage(item.getAlbumCoverPath(),
						holder.album_image, options);

			}

			// Shows how many downloaded sounds the album holds, for example "已下载3个声音" for three
			// tasks.
			holder.album_num.setText("已下载" + itemList.size() + "个声音");

			holder.position = position;
			holder.download_del_btn.setVisibility(View.VISIBLE);
			holder.download_del_btn.setTag(holder);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView album_image;
		public int position;
		TextView album_name;
		TextView album_num;
		TextView album_author;
		ImageView download_del_btn;
		RelativeLayout root;
	}

	@Override
	public void onClick(View v) {
		final ViewHolder tag = (ViewHolder) v.getTag();
		// The album id is read from mapKey at click time through the holder's position.
		final long albumId = mapKey.get(tag.position);

		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.select_need))
				.setMessage("是否确定清空该专辑的所有声音?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button starts the album delete; cancel just closes the
						// dialog.
						new DelateDownloadAlbumAsy(albumId,
								SoundsDownloadForAlbumAdapter.this, tag)
								.myexec(new Void[0]);
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
							dialog.cancel();
						}
					}

				}).create().show();
	}

	/**
	 * 扩大删除按钮的点击区域
	 */
	class RootRunnable implements Runnable {

		/**
		 * All the work happens in the constructor; run does nothing. The delete button's current
		 * hit rectangle is grown by 600 px up, down and right and by screenWidth/6 to the left
		 * (180 px when the width is 1080), then set as its parent's TouchDelegate if the parent is
		 * a View.
		 */
		RootRunnable(final ViewHolder holder) {
			final Rect rect = new Rect();
			final ImageView button = holder.download_del_btn;
			button.getHitRect(rect);
			rect.top -= 600;
			rect.bottom += 600;
			rect.left -= screenWidth / 6;
			rect.right += 600;
			final TouchDelegate touchDelegate = new TouchDelegate(rect, button);
			if (View.class.isInstance(button.getParent())) {
				((View) button.getParent()).setTouchDelegate(touchDelegate);
			}
		}

		@Override
		public void run() {
		}
	}
}
