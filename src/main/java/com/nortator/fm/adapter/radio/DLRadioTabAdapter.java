/*
 * Binds each DLRadioTabBean to a cell with two text fields, its number and its name. Cells reuse
 * their TextViews through a ViewHolder tag, and the list given to the constructor is read in place
 * on every call.
 */
package com.nortator.fm.adapter.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.radio.DLRadioTabBean;

import java.util.List;

/**
 * 电台详情中“关注/粉丝/赞过的”一行，每格显示数量和名称
 */
public class DLRadioTabAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DLRadioTabBean> mTabs;

	public DLRadioTabAdapter(Context context, List<DLRadioTabBean> tabs) {
		this.inflater = LayoutInflater.from(context);
		this.mTabs = tabs;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells rather than an exception.
		return mTabs != null ? mTabs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_radio_tab, null);
			holder = new ViewHolder();
			holder.tv_tab_number = (TextView) convertView.findViewById(R.id.tv_tab_number);
			holder.tv_tab_name = (TextView) convertView.findViewById(R.id.tv_tab_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DLRadioTabBean bean = mTabs.get(position);
		// Both values are written on every bind so a recycled cell shows the current tab, not an
		// earlier one.
		holder.tv_tab_number.setText(bean.getTabNumber());
		holder.tv_tab_name.setText(bean.getTabName());
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_tab_number;
		TextView tv_tab_name;
	}
}
