/*
 * Handles the "cancel" button of the wake-up dialog: it stops and frees the ringtone player owned
 * by WakeupSettingActivity, closes the dialog and finishes that page.
 */
package com.nortator.fm.activity.setting;

import android.content.DialogInterface;

/**
 * 叫醒对话框“取消”：停止铃声并关闭叫醒页面
 */
public class AlarmNegativeListener implements DialogInterface.OnClickListener {

	private WakeupSettingActivity mActivity;

	public AlarmNegativeListener(WakeupSettingActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The player is set to null after release, so a later handler finds it null and never
		// stops a released player.
		if (mActivity.mPlayer != null) {
			mActivity.mPlayer.stop();
			mActivity.mPlayer.release();
			mActivity.mPlayer = null;
		}
		dialog.dismiss();
		mActivity.finish();
	}
}
