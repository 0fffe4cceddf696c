/*
 * Handles taps on the wake-up settings list. Position 1 opens RepeatSettingActivity. Position 2
 * opens a 24-hour time picker set to the saved alarm time, and the chosen time is passed back to
 * the activity's onTimeSet.
 */
package com.nortator.fm.activity.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TimePicker;

public class WakeupListener implements AdapterView.OnItemClickListener  {

	private WakeupSettingActivity mActivity;
	private int hourOfDay;
	private int minute;

	public WakeupListener(WakeupSettingActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both keys must exist. Otherwise the picker keeps the values this listener last held,
		// which are 0 and 0 at first.
		if (mActivity.mUtil.contains("alarm_hour") && mActivity.mUtil.contains("alarm_minute")) {
			hourOfDay = mActivity.mUtil.getInt("alarm_hour", 0);
			minute = mActivity.mUtil.getInt("alarm_minute", 0);
		}
		switch (position) {
		case 1: {
			Intent intent = new Intent(mActivity, RepeatSettingActivity.class);
			mActivity.startActivity(intent);
		}
			break;
		case 2: {
			TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity, listener, hourOfDay, minute, true);
			timePickerDialog.show();
		}
			break;
		}
	}

	private TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mActivity.onTimeSet(view, hourOfDay, minute);
		}
	};
}
