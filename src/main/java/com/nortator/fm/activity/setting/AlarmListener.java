/*
 * Opens the wake-up settings page or the timed stop page, depending on which row of the settings
 * alarm list was tapped.
 */
package com.nortator.fm.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 设置页闹钟列表的点击：行序与alram_list一致，0叫我起床，1定时停止播放
 */
public class AlarmListener implements AdapterView.OnItemClickListener {
	private Context mContext;

	AlarmListener(SettingActivity activity) {
		this.mContext = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Only positions 0 and 1 are handled; any other position is ignored.
		switch (position) {
		case 0:// 叫我起床
			mContext.startActivity(new Intent(mContext, WakeupSettingActivity.class));
			break;
		case 1:// 定时停止播放
			mContext.startActivity(new Intent(mContext, PlanTerminateActivity.class));
			break;
		}
	}
}
