/*
 * Handles the plan-terminate switch: it marks item 0 and the adapter's isSwitchOn with the new
 * state, saves it on a PlanThread off the UI thread, and when the switch is turned off cancels the
 * alarm task and clears the selection with updateSelete(-1), then asks the list to redraw.
 */
package com.nortator.fm.adapter.setting;

import android.widget.CompoundButton;

public class PlanCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	public PlanTerminateAdapter mAdapter;
	public PlanCheckChangeListener(PlanTerminateAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mAdapter.list.get(0).setSwitchOn(isChecked);
		mAdapter.isSwitchOn = isChecked;
		
		//子线程保存数据
		PlanThread th = new PlanThread(this, isChecked);
		th.start();

		if (!isChecked) {
			mAdapter.mContext.cancelAlarmTask();
			mAdapter.mContext.updateSelete(-1);
		}
		mAdapter.notifyDataSetChanged();
	}
}
