/*
 * Binds a list of album beans to display-only rows showing cover, title, sound count and last
 * update time. Rows are recycled through a ViewHolder kept in the view tag, and addMoreData
 * appends to the shared list and rebinds.
 */
package com.nortator.fm.adapter.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.model.album.DLAlbumCollectListBean;
import com.nortator.fm.utils.ToolUtil;

import java.util.List;

/** 相关专辑列表 */

public class RelativeAlbumAdapter extends CommonBaseAdapter {

	private Context mContext;
	private List<DLAlbumCollectListBean> mList;

	public RelativeAlbumAdapter(Context context, List<DLAlbumCollectListBean> list, int loadingRes) {
		super(loadingRes);
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * 追加数据并刷新列表
	 * 
	 * @param list
	 */
	public void addMoreData(List<DLAlbumCollectListBean> list) {
		// Appends in place to the list passed to the constructor; a null argument makes addAll
		// throw.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Ids equal positions, so they identify a row only while the list order stays the same.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row; recycled rows take them from the tag, and all
		// shown text is set again below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_new_album_list, null);
			holder.item_new_album_list_container = convertView.findViewById(R.id.item_new_album_list_container);
			holder.item_new_album_img = (ImageView) convertView.findViewById(R.id.item_new_album_img);
			holder.item_new_album_name_tv = (TextView) convertView.findViewById(R.id.item_new_album_name_tv);
			holder.item_new_album_show_num_tv = (TextView) convertView.findViewById(R.id.item_new_album_show_num_tv);
			holder.item_new_album_update_time_tv =
				(TextView) convertView.findViewById(R.id.item_new_album_update_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DLAlbumCollectListBean bean = mList.get(position);

		imageLoader.displayImage(bean.getCover_url(), holder.item_new_album_img, options);
		holder.item_new_album_name_tv.setText(bean.getTitle());
		// The sound count follows a fixed label.
		holder.item_new_album_show_num_tv.setText("节目数 " + bean.getCount_sound());
		// The raw update_time value is formatted by ToolUtil.simpleTransTimeBySecond before the
		// label is prefixed.
		holder.item_new_album_update_time_tv.setText("最近更新时间 "
			+ ToolUtil.simpleTransTimeBySecond(bean.getUpdate_time()));
		return convertView;
	}

	private static class ViewHolder {

		private View item_new_album_list_container;
		private ImageView item_new_album_img;
		private TextView item_new_album_name_tv;
		private TextView item_new_album_show_num_tv;
		private TextView item_new_album_update_time_tv;
	}

}
