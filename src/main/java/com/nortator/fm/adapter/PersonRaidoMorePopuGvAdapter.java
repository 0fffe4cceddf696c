/*
 * Shows CategoryMenu names as text cells in a popup grid. The cell whose name equals seletedString
 * is coloured orange and the rest use the normal category text colour.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.CategoryMenu;

public class PersonRaidoMorePopuGvAdapter extends
		ArrayListAdapter<CategoryMenu> {

	private LayoutInflater inflater;
	public String seletedString = "";//该字段表示是当前被点击选中的那一个名称，用于popuWindow的勾选标志

	/**
	 * Redraws every cell. Matching is by exact name, so each cell with that name is highlighted.
	 */
	public void setSelectedString(String selectedString) {
		this.seletedString = selectedString;
		notifyDataSetChanged();
	}

	public PersonRaidoMorePopuGvAdapter(Activity context, int defaultImageId) {
		super(context, defaultImageId);
		inflater = LayoutInflater.from(mContext);
	}

	private class ViewHolder { 
		TextView tv_item; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person_filter_menu, null);
			holder = new ViewHolder();
			// The layout's root view is itself the TextView, so the whole view is cast.
			holder.tv_item = (TextView)convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String str = mList.get(position).getName(); 
		if (seletedString.equals(str)) {
			holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.orange));
		}else {
			holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.category_person_normal_text_color));
		}
		holder.tv_item.setText(mList.get(position).getName());
		return convertView;
	}

}
