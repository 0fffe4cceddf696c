/*
 * Receives the two alarm broadcasts set up from the settings pages. START_ALARM opens
 * WakeupSettingActivity with the extra flag="alarm", but only while the stored isOnForWake switch
 * is on. SCHEDULE_PAUSE_PLAYER pauses playback if anything is playing, then always clears the
 * stored timer state. Any other action is ignored.
 */
package com.nortator.fm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;

/**
 * 闹钟广播：START_ALARM（WakeupSettingActivity设置）打开叫醒页面响铃；
 * SCHEDULE_PAUSE_PLAYER（PlanTerminateActivity设置）定时停止播放。
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without an action are ignored.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		SharedPreferencesUtil mUtil = new SharedPreferencesUtil(context);
		if (action.equals(Constants.START_ALARM)) {
			// 闹钟开关关闭时不叫醒
			if (mUtil.getBoolean("isOnForWake", false)) {
				Logger.d("闹钟时间到，启动叫醒页面");
				Intent wakeIntent = new Intent(context, WakeupSettingActivity.class);
				// Tells WakeupSettingActivity it was opened by the alarm rather than from
				// settings.
				wakeIntent.putExtra("flag", "alarm");
				// 从receiver启动activity需要NEW_TASK
				wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(wakeIntent);
			}
		} else if (action.equals(Constants.SCHEDULE_PAUSE_PLAYER)) {
			Logger.d("定时停止播放时间到");
			MediaService service = MediaService.getInstance();
			// MediaService.getInstance can be null when the service is not running; in that case,
			// or when nothing is playing, only the stored state is cleared.
			if (service != null && service.isPlaying()) {
				service.pause();
			}
			// 与PlanTerminateActivity.updateSelete(-1)一样清除定时状态
			mUtil.saveBoolean("isOnForPlan", false);
			// An index of -1 means no delay option is selected, and a stop_time of 0 means no stop
			// time is set.
			mUtil.saveInt("delay_minutes_index", -1);
			mUtil.saveLong("stop_time", 0);
		}
	}
}
