/*
 * Shows each DynamicUserGroupBean as a named row with a checkbox, and keeps the checked state on
 * the bean rather than in the view. Clicking the row or its checkbox flips bean.isSelect.
 * getGroupId then walks the list in order and joins the ids of the selected beans.
 */
package com.nortator.fm.adapter.followGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;

import java.util.ArrayList;

/**
 * 关注时选择分组的列表（SetGroupDialog），每行一个可勾选的分组
 */
public class FollowGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<DynamicUserGroupBean> mList;

	public FollowGroupAdapter(Context context, ArrayList<DynamicUserGroupBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.mList = list;
	}

	public void setData(ArrayList<DynamicUserGroupBean> list) {
		this.mList = list;
	}

	/**
	 * 已勾选分组的id，以逗号分隔，如 "3,7"；一个都没选时为空串
	 */
	public String getGroupId() {
		// The comma goes only before the second and later ids. For example, beans 2, 4 and 9 with
		// only 4 selected give "4", and a null list gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (mList != null) {
			for (DynamicUserGroupBean bean : mList) {
				if (bean.isSelect()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(bean.getId());
				}
			}
		}
		return sb.toString();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_follow_group, null);
			holder = new ViewHolder();
			holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DynamicUserGroupBean bean = mList.get(position);
		holder.tv_group_name.setText(bean.getGroup_name());
		// The checkbox is set from the bean on every bind because the row may be recycled from
		// another position.
		holder.cb_select.setChecked(bean.isSelect());
		// 整行点击切换勾选状态
		final CheckBox checkBox = holder.cb_select;
		// A new listener is made on each bind so it holds this position's bean; an old listener
		// would toggle whatever bean first used the recycled row. A click on the checkbox toggles
		// it by itself, and the listener then sets it to the bean's new state, so the two stay in
		// step.
		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setSelect(!bean.isSelect());
				checkBox.setChecked(bean.isSelect());
			}
		};
		convertView.setOnClickListener(toggle);
		holder.cb_select.setOnClickListener(toggle);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_group_name;
		CheckBox cb_select;
	}
}
