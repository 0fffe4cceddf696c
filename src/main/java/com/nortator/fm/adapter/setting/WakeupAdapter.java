/*
 * Backs the wake-up settings list, where row 0 holds the on/off switch and the following rows show
 * a next arrow. The number of rows shown comes from the static count: 4 when the switch is on and
 * 1 when it is off. The constructor sets count from isOnForWake, and WakeupCheckChangeListener
 * sets it later, also updating item 0 and saving through the activity.
 */
package com.nortator.fm.adapter.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.setting.WakeupSettingActivity;
import com.nortator.fm.model.setting.SettingInfo;
import com.nortator.fm.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class WakeupAdapter extends BaseAdapter {

	
	public WakeupSettingActivity mActivity;
	private LayoutInflater layoutInflater;
	public List<SettingInfo> list = new ArrayList<SettingInfo>();
	/**
	 * Static, so every WakeupAdapter instance shares it; getCount returns it regardless of list
	 * size, so the list must hold at least 4 items while the switch is on or getItem throws.
	 */
	public static int count = 1;

	public WakeupAdapter(Activity context, List<SettingInfo> list, boolean isOnForWake) {
		// The context is cast to WakeupSettingActivity, so passing any other Activity throws
		// ClassCastException here.
		mActivity = (WakeupSettingActivity) context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		count = list.size();
		
		// 开关打开时显示全部设置项，否则只显示开关
		if (isOnForWake) {
			count = 4;
		} else {
			count = 1;
		}
	}

	@Override
	public int getCount() {
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.wakeup_list, null);
			viewHolder.iv_next = (ImageView) convertView.findViewById(R.id.next);
			viewHolder.tv_wakeupName = (TextView) convertView.findViewById(R.id.wakeup_name);
			viewHolder.tv_wakeupText = (TextView) convertView.findViewById(R.id.wakeup_text);
			viewHolder.tb_wakeup = (SwitchButton) convertView.findViewById(R.id.wakeupswitch);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		// A new listener is set on every bind, including rows whose switch is hidden.
		viewHolder.tb_wakeup.setOnCheckedChangeListener(new WakeupCheckChangeListener(this));

		SettingInfo info = (SettingInfo) getItem(position);

		if (info != null) {
			viewHolder.tv_wakeupName.setText(info.getNameWake());
			viewHolder.tv_wakeupText.setText(info.getTextWake());
			// Only row 0 shows the switch, checked from the item's isSetting; the other rows hide
			// it and show the arrow instead.
			if (position == 0) {
				viewHolder.tb_wakeup.setVisibility(View.VISIBLE);
				viewHolder.tb_wakeup.setChecked(info.isSetting());
				viewHolder.iv_next.setVisibility(View.GONE);
			} else {
				viewHolder.tb_wakeup.setVisibility(View.GONE);
				viewHolder.iv_next.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}
	
	private static class ViewHolder {
		TextView tv_wakeupName;
		TextView tv_wakeupText;
		ImageView iv_next;
		SwitchButton tb_wakeup;
	}
	
	

}
