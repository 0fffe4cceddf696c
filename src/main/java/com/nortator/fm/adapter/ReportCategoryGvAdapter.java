/*
 * Shows CategoryTag entries as grid cells, each with a cover image and a single-line label. A tag
 * with no cover URL is drawn as the "全部" entry, using a local drawable instead of its own name.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.CategoryTag;
import com.nortator.fm.utils.ToolUtil;

import java.util.ArrayList;

public class ReportCategoryGvAdapter extends
		ArrayListAdapter<CategoryTag> {
	private LayoutInflater inflater;

	public ReportCategoryGvAdapter(Activity context,int defaultImageId) {
		super(context,defaultImageId);
		inflater = LayoutInflater.from(mContext);
	}
	/**
	 * 刷新当前页面
	 * @param tagList
	 */
	public void refresh(ArrayList<CategoryTag> tagList){
		// Uses the given list by reference, and the next redraw shows it.
		mList = tagList;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView category_cover;
		TextView category_label;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CategoryTag categoryTag = mList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_list_item, null);
			holder = new ViewHolder();
			holder.category_cover = (ImageView)convertView.findViewById(R.id.category_cover);
			holder.category_label = (TextView)convertView.findViewById(R.id.category_label);
			
			// The cover is sized only when the cell is inflated, and recycled cells keep that
			// size.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.category_cover.getLayoutParams();
			// The width is the screen width minus four 10dp gaps and six 5dp gaps, split three
			// ways, and the height keeps a 188:140 ratio. For example, at 1080 px with 10dp = 30
			// px: (1080 − 120 − 90) / 3 = 290 wide and 290 × 140 / 188 = 215 high.
			lp.width = (ToolUtil.getScreenWidth(mContext)-ToolUtil.dp2px(mContext, 10)*4-ToolUtil.dp2px(mContext, 5)*6)/3;
			lp.height = (int) (lp.width*140/188.0f);
			holder.category_label.setSingleLine();

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// TextUtils.isEmpty is true for both a null and an empty URL, and either case selects the
		// "全部" entry.
		if (TextUtils.isEmpty(categoryTag.getCover_url())) {
			/** 表示是全部按钮*/
			holder.category_cover.setImageResource(R.drawable.default_category_all);
			holder.category_label.setText("全部");
		}else {
			imageLoader.displayImage(categoryTag.getCover_url(),
					holder.category_cover, options);
			holder.category_label.setText(categoryTag.getName());
		}
		return convertView;
	}
}
