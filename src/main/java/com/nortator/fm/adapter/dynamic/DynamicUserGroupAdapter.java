/*
 * Shows each DynamicUserGroupBean as one text row with the group's name. It colours the row by
 * comparing that name with the static DynamicFragment.tab value read at bind time, so the
 * highlight follows whatever tab holds when rows are next drawn.
 */
package com.nortator.fm.adapter.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.fragment.dynamic.DynamicFragment;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;

import java.util.ArrayList;

/**
 * 动态页“全部关注”弹出菜单中的分组列表，当前显示的分组（DynamicFragment.tab）高亮。
 * 点击由DynamicFragment的OnItemClickListener处理。
 */
public class DynamicUserGroupAdapter extends BaseAdapter {

	/**
	 * Opaque ARGB text colours: one for the selected row and one for every other row.
	 */
	private static final int COLOR_SELECTED = 0xFF00A0E9;
	private static final int COLOR_NORMAL = 0xFF333333;

	private LayoutInflater inflater;
	private ArrayList<DynamicUserGroupBean> mList;

	/**
	 * @param fragment 弹出菜单所在的动态页，行的点击由它处理，这里不保留
	 */
	public DynamicUserGroupAdapter(Context context, ArrayList<DynamicUserGroupBean> list, DynamicFragment fragment) {
		this.inflater = LayoutInflater.from(context);
		this.mList = list;
	}

	/**
	 * Replaces the list without notifying observers, so the rows change only after the caller
	 * refreshes the adapter.
	 */
	public void setData(ArrayList<DynamicUserGroupBean> list) {
		this.mList = list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_group, null);
			holder = new ViewHolder();
			holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = mList.get(position).getGroup_name();
		holder.tv_group_name.setText(name);
		// The null check keeps a group with no name from being highlighted. Both branches set a
		// colour so a recycled row never keeps the selected one. For example, if tab equals one
		// group's name, only that row gets COLOR_SELECTED.
		if (name != null && name.equals(DynamicFragment.tab)) {
			holder.tv_group_name.setTextColor(COLOR_SELECTED);
		} else {
			holder.tv_group_name.setTextColor(COLOR_NORMAL);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_group_name;
	}
}
