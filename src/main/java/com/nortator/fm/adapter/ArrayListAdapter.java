/*
 * Gives list adapters an ArrayList of rows plus shared image-loading settings, so a subclass only
 * writes getView and reads mList, imageLoader and options. setList swaps the list and redraws at
 * once, and a null list shows as zero rows.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 数据为ArrayList的Adapter基类，子类实现getView
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	public Activity mContext;
	protected ArrayList<T> mList;
	/**
	 * One loader instance serves every adapter, while each adapter keeps its own display options.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	/**
	 * @param defaultImageId 加载中、空地址、失败时显示的图片
	 */
	public ArrayListAdapter(Activity context, int defaultImageId) {
		mContext = context;
		options = ToolUtil.initImageLoader(defaultImageId, true);
	}

	public void setList(ArrayList<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list is replaced.
		return position;
	}
}
