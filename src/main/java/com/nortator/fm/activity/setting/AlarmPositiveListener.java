/*
 * Handles the "confirm" button of the wake-up dialog: it frees the ringtone player, then opens
 * MainActivity and finishes the wake-up page.
 */
package com.nortator.fm.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.nortator.fm.activity.MainActivity;

/**
 * 叫醒对话框“确定”：停止铃声，进入多乐电台收听
 */
public class AlarmPositiveListener implements DialogInterface.OnClickListener {

	private WakeupSettingActivity mActivity;

	public AlarmPositiveListener(WakeupSettingActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same release sequence as the cancel handler; clearing the field keeps both handlers from
		// touching a released player.
		if (mActivity.mPlayer != null) {
			mActivity.mPlayer.stop();
			mActivity.mPlayer.release();
			mActivity.mPlayer = null;
		}
		dialog.dismiss();
		Intent intent = new Intent(mActivity, MainActivity.class);
		// NEW_TASK lets MainActivity start even when the wake-up page was itself opened from a
		// broadcast.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
		mActivity.finish();
	}
}
