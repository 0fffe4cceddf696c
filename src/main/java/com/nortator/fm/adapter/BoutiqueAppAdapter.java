/*
 * Builds each row of the recommended-app list from one AdvertiseModel. The icon loads through the
 * inherited loader and options, and the title and subtitle fill the two text fields. Rows reuse
 * their child views through a ViewHolder kept as the row's tag.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.AdvertiseModel;

/**
 * 精品推荐应用列表，每行为图标、名称和简介；点击下载由RecommendAppListFragment处理
 */
public class BoutiqueAppAdapter extends ArrayListAdapter<AdvertiseModel> {

	private LayoutInflater inflater;

	public BoutiqueAppAdapter(Activity context, int defaultImageId) {
		super(context, defaultImageId);
		// mContext is already set by the super constructor, so the inflater can be taken from it
		// here.
		inflater = LayoutInflater.from(mContext);
	}

	private class ViewHolder {
		ImageView iv_app_icon;
		TextView tv_app_name;
		TextView tv_app_intro;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvertiseModel model = mList.get(position);
		ViewHolder holder;
		// A new row inflates the layout once and caches its three child views in the tag, and a
		// recycled row reads them back without calling findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_boutique_app, null);
			holder = new ViewHolder();
			holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.tv_app_intro = (TextView) convertView.findViewById(R.id.tv_app_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every call, recycled or not, so a reused row never keeps the
		// previous app's icon or text.
		imageLoader.displayImage(model.getPicture_url(), holder.iv_app_icon, options);
		holder.tv_app_name.setText(model.getTitle());
		holder.tv_app_intro.setText(model.getSubtitle());
		return convertView;
	}
}
