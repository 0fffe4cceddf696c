/*
 * Handles a click on a timer option: it cancels the current timer, marks the chosen row, schedules
 * the row's delay in minutes, refreshes the list and closes the screen. Position 0 is ignored.
 */
package com.nortator.fm.activity.setting;

import android.view.View;
import android.widget.AdapterView;

public class PlanOnItemClickListener implements AdapterView.OnItemClickListener{
private PlanTerminateActivity mActivity;
	
	public PlanOnItemClickListener(PlanTerminateActivity activity) {
		this.mActivity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		if(position > 0){
			// Cancelling before setting means the old timer is cleared before the new one is
			// scheduled.
			mActivity.cancelAlarmTask();//取消定时
			mActivity.updateSelete(position);//修改选择状态
			mActivity.setAlarmTask(mActivity.getDelayMinute(position));//定时
			mActivity.mAdapter.notifyDataSetChanged();
			mActivity.finish();
		}		
	}
}
