/*
 * Binds up to three album rows, each with a picture, title, subtitle and tag, from the item list
 * inside the HomeAlbumBean given to setData. Before setData the bean is an empty new one and size
 * is 0, so the rows show only the inflated layout.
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
import com.nortator.fm.model.home.HomeAlbumBean;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeNortatorShowAlbumAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private HomeAlbumBean mHomeAlbumBean = new HomeAlbumBean();
	private DisplayImageOptions options;
	/**
	 * Item count captured in setData; getView fills only rows below it.
	 */
	private int size ;

	public HomeNortatorShowAlbumAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		options = ToolUtil.initImageLoader(
				R.drawable.image_default_album_s, false);
	}

	public void setData(HomeAlbumBean mHomeAlbumBean) {
		this.mHomeAlbumBean = mHomeAlbumBean;
		notifyDataSetChanged();
		// getmAlbumItemBeanList() is dereferenced here, so it must not be null when setData is
		// called.
		size = mHomeAlbumBean.getmAlbumItemBeanList().size();
	}

	@Override
	public int getCount() {
		// Fixed at three rows regardless of size.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return mHomeAlbumBean.getmAlbumItemBeanList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_voice_horizonal2, null);
			holder = new ViewHolder();
			holder.iv_album_pic = (ImageView) convertView.findViewById(R.id.iv_album_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows at or past size, or with a null list or entry, are left unbound.
		if (position < size&&mHomeAlbumBean.getmAlbumItemBeanList()!=null&&mHomeAlbumBean.getmAlbumItemBeanList().get(position)!=null) {
			ImageLoader.getInstance().displayImage(
					mHomeAlbumBean.getmAlbumItemBeanList().get(position).getPicture_url(),
					holder.iv_album_pic, options);
			holder.tv_title.setText(mHomeAlbumBean.getmAlbumItemBeanList().get(position).getTitle());
			holder.tv_brief.setText(mHomeAlbumBean.getmAlbumItemBeanList().get(position).getSubtitle());
			holder.tv_tag.setText(mHomeAlbumBean.getmAlbumItemBeanList().get(position).getTag());
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_album_pic;
		private TextView tv_title;
		private TextView tv_brief;
		private TextView tv_tag;
	}

}
