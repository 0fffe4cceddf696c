/*
 * Saves the plan switch state under the preference key "isOnForPlan" on a background thread,
 * building a SharedPreferencesUtil from the activity reached through the listener's adapter.
 */
package com.nortator.fm.adapter.setting;

import com.nortator.fm.utils.SharedPreferencesUtil;

public class PlanThread extends Thread {
	SharedPreferencesUtil mUtil;
	PlanCheckChangeListener mListener;
	boolean isSwitch;
	public PlanThread(PlanCheckChangeListener plan , boolean isSwitchOn) {
		mListener = plan;
		isSwitch = isSwitchOn;
	}
	
	@Override
	public void run() {
		super.run();
		mUtil = new SharedPreferencesUtil(mListener.mAdapter.mContext);
		mUtil.saveBoolean("isOnForPlan", isSwitch);
	}
}
