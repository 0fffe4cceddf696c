/*
 * Lists collected albums, each row showing the cover loaded through the inherited imageLoader, the
 * title, the sound count and the formatted last update time. The adapter keeps the list given to
 * its constructor, and addMoreData appends to that same list object, so the caller's list grows
 * too.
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

/**
 * 专辑收藏的适配器
 * 
 */
public class DLAlbumCollectListAdapter extends CommonBaseAdapter{

	private Context mContext;
	private List<DLAlbumCollectListBean> mList;

	public DLAlbumCollectListAdapter(Context ctx, List<DLAlbumCollectListBean> list,int defaultImageId){
		super(defaultImageId);
		mContext = ctx;
		mList = list;
	}

	/**
	 * 
	 * 添加更多数据
	 */
	public void addMoreData(List<DLAlbumCollectListBean> list) {
		// Needs the constructor list to be non-null; getCount allows null but addAll does not.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent drops the layout_ attributes on the row's root element.
			convertView = View.inflate(mContext, R.layout.item_album_collect_list, null);
			viewHolder.album_image = (ImageView) convertView.findViewById(R.id.dl_album_image);
			viewHolder.album_name = (TextView) convertView.findViewById(R.id.dl_album_name);
			viewHolder.album_num = (TextView) convertView.findViewById(R.id.dl_album_num);
			viewHolder.album_update = (TextView) convertView.findViewById(R.id.dl_album_update);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Data is bound on every call, recycled rows included, so each field is overwritten and
		// nothing from a previous position stays visible.
		DLAlbumCollectListBean bean = mList.get(position);
		imageLoader.displayImage(bean.getCover_url(), viewHolder.album_image,options);
		viewHolder.album_name.setText(bean.getTitle());
		viewHolder.album_num.setText("节目数 " + bean.getCount_sound());
		viewHolder.album_update.setText("最后更新时间 " + ToolUtil.simpleTransTimeBySecond(bean.getUpdate_time()));
		
		return convertView;
	}
	private class ViewHolder {
		ImageView album_image;// 专辑图片
		TextView album_name;// 专辑名字
		TextView album_num;// 节目数量
		TextView album_update;// 最后更新时间
	}
	
}
