/*
 * Lists WeekDay items as checkbox rows for choosing the days to repeat on. Each click copies the
 * checkbox state into the item's selected flag, saves it as a boolean under the day's name through
 * the activity's mUtil, and adds or removes the day's name in the public map keyed by position.
 */
package com.nortator.fm.adapter.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.setting.RepeatSettingActivity;
import com.nortator.fm.model.setting.WeekDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepeatSettingAdapter extends BaseAdapter {
	
	/**
	 * Positions of checked days mapped to their names, filled only by clicks made through this
	 * adapter; it starts empty even if some items start selected.
	 */
	public HashMap<Integer, String> map = new HashMap<Integer, String>();
	public ArrayList<HashMap<Integer, String>> maps = new ArrayList<HashMap<Integer, String>>();
	private LayoutInflater layoutInflater;
	private List<WeekDay> list;
	private RepeatSettingActivity mActivity;
	public RepeatSettingAdapter(RepeatSettingActivity context, List<WeekDay> list2) {
		layoutInflater = LayoutInflater.from(context);
		list = list2;
		mActivity = context;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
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
			convertView = layoutInflater.inflate(R.layout.repeat_item_layout, null);
			viewHolder.tv_repeat = (TextView) convertView.findViewById(R.id.repeat_setting_name);
			viewHolder.cb_repeat = (CheckBox) convertView.findViewById(R.id.list_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        final WeekDay wd = (WeekDay) getItem(position);
        // A day with no name keeps the recycled row's text and check state, but the click listener
        // below is still attached.
        if (wd.getName() != null) {
			viewHolder.tv_repeat.setText(wd.getName());
			viewHolder.cb_repeat.setChecked(list.get(position).isSelected);
		}
        // A click listener is used, not a checked-change listener, so only user taps save;
        // setChecked during binding does not trigger a save. Each bind replaces the listener with
        // one that captures this row's final position.
        viewHolder.cb_repeat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				list.get(position).setSelected(cb.isChecked());
				// The preference key is the day's name, so two days with the same name would share
				// one stored value.
				mActivity.mUtil.saveBoolean(list.get(position).getName(), cb.isChecked());
				if(cb.isChecked()){
					map.put(position, list.get(position).getName());
				}else {
					map.remove(position);
				}
			}
		});
        
		return convertView;
	}
	
	
	private static class ViewHolder {
		TextView tv_repeat;
		CheckBox cb_repeat;
	}

}
