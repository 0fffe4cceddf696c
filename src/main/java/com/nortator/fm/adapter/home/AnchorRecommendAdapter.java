/*
 * Fills a fixed three-cell grid of recommended anchors, each a square avatar with the anchor's
 * nickname, from the list given to setData.
 */
package com.nortator.fm.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.home.HomeAnchorBean;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * 主播推荐
 * 
 */
public class AnchorRecommendAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HomeAnchorBean> list;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private int size = 0;
	private int imageWidth;
	private int width;

	public AnchorRecommendAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		options = ToolUtil.initImageLoader(
				R.drawable.image_default_album_s, true);

		// Screen width minus four 10dp gaps, split into three equal square cells. For example, a
		// 1080-pixel screen where 10dp is 30 pixels gives (1080 - 120) / 3 = 320.
		imageWidth = ToolUtil.getScreenWidth(context) - ToolUtil.dp2px(context, 10) * 4;
		width = imageWidth / 3;
	}
	

	/**
	 * size caches the list length for getView; list stays null until this method runs.
	 */
	public void setData(ArrayList<HomeAnchorBean> mRecommendHomeAnchorBeanList) {
		this.list = mRecommendHomeAnchorBeanList;
		size = this.list.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Always three cells, whatever the list length; getView leaves cells at or past size
		// unfilled.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_home_album_selection, null);
			holder = new ViewHolder();
			holder.iv_album_pic = (ImageView) convertView
					.findViewById(R.id.iv_album_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			// The square size is applied only when a cell is first inflated; recycled cells keep
			// it.
			ViewGroup.LayoutParams lp = holder.iv_album_pic.getLayoutParams();
			lp.height = width;
			lp.width = width;

			holder.iv_album_pic.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cells beyond the data, or with a null entry, are left as they are.
		if (position < size&&list.get(position)!=null) {
			ImageLoader.getInstance().displayImage(
					list.get(position).getUser_avatar(),
					holder.iv_album_pic, options);
			holder.tv_title.setText(list.get(position).getUser_nick());
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_album_pic;
		private TextView tv_title;
	}

}
