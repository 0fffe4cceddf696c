/*
 * Binds album search results to list rows, each showing a cover image, a title and a user nick.
 * The adapter keeps the caller's list object, so anything added through addMoreData changes the
 * caller's list too. addMoreData does not call notifyDataSetChanged, so the caller must refresh
 * the view after adding a page. Each row is built with the view-holder pattern: the three child
 * views are looked up once when a row is inflated, then reused.
 */
package com.nortator.fm.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.model.search.SearchAlbumBean;
import com.nortator.fm.model.search.SearchParentBean;

import java.util.List;

public class DLSearchAlbumAdapter extends CommonBaseAdapter {
	private List<SearchParentBean> mList;
	private Context mContext;

	public DLSearchAlbumAdapter(Context context, List<SearchParentBean> list,
			int defaultDrawable) {
		super(defaultDrawable);
		mContext = context;
		mList = list;
	}

	/** 加载分页数据 */
	public void addMoreData(List<SearchParentBean> list) {
		if (mList != null) {
			mList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no null check, but getCount returns 0 for a null list, so a list view never
		// asks for a position in that case.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder as its tag, so the views are looked up only on
		// first inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_album,
					null);
			holder.album_image = (ImageView) convertView
					.findViewById(R.id.album_image);
			holder.album_name = (TextView) convertView
					.findViewById(R.id.album_name);
			holder.album_belong = (TextView) convertView
					.findViewById(R.id.album_belong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry must be a SearchAlbumBean: any other SearchParentBean subtype fails this
		// cast with a ClassCastException.
		SearchAlbumBean bean = (SearchAlbumBean) mList.get(position);
		// imageLoader and options are not declared here and come from CommonBaseAdapter, which is
		// set up with the drawable passed to the constructor.
		imageLoader.displayImage(bean.getCover_url(), holder.album_image,
				options);
		holder.album_name.setText(bean.getTitle());
		holder.album_belong.setText(bean.getUser_nick());
		return convertView;
	}

	private class ViewHolder {
		ImageView album_image;
		TextView album_name;
		TextView album_belong;
	}
}
