/*
 * Shows the wake-up alarm settings as a list built from saved preferences, and keeps one
 * RTC_WAKEUP broadcast to AlarmReceiver scheduled through AlarmManager. Rows 0 to 3 take the
 * switch state, the repeat-days text, the time text and a default ringtone label. The values are
 * stored through SharedPreferencesUtil under alarm_hour, alarm_minute, repeatDays, isOnForWake and
 * one boolean per weekday. A repeat-setting broadcast or a new time from onTimeSet updates its row
 * and calls setAlarm, which cancels and reschedules the alarm. When started with the extra flag
 * "alarm", the activity also loops a ring sound and shows a dialog whose listeners receive this
 * activity.
 */
package com.nortator.fm.activity.setting;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.adapter.setting.WakeupAdapter;
import com.nortator.fm.model.setting.DaysOfWeek;
import com.nortator.fm.model.setting.SettingInfo;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.setting.CornerListView;

import java.util.ArrayList;
import java.util.List;

public class WakeupSettingActivity extends BaseTitleLeftOutActivity implements View.OnClickListener {

	public static int ringId;

	private Context mContext;
	
	private CornerListView mListView; // 闹钟设置列表
	private WakeupAdapter mAdapter; // 闹钟设置适配器
	/**
	 * Row order is fixed by position: the receiver writes index 1 and onTimeSet writes index 2.
	 */
	public List<SettingInfo> wakeuplist; // 闹钟设置列表数据
	
	public SharedPreferencesUtil mUtil; // SharedPreferences工具类
	
	private AlarmManager mAlarmManager; // 系统报警服务
	private int alarmHour, alarmMinute; // 闹钟的小时、分钟
	private boolean isAlarm = false; // 是否由闹钟启动
	
	private AudioManager mAudioManager;
	/**
	 * The ring-stream volume is read in initUI, and in alarm mode it is written back to the stream
	 * before playback.
	 */
	private int current;
	public MediaPlayer mPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wakeupsetting_layout);
		
		mContext = getApplicationContext();
		mUtil = new SharedPreferencesUtil(mContext);
		
		// Must run before initUI, because initUI reads isAlarm to decide whether to ring and show
		// the dialog.
		getParentInfo();
		
		initUI(); // 初始化UI
		
		initListener(); // 初始化事件监听器
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Constants.ACTION_REPEAT_SETTING);
		// Registered after initUI so that wakeuplist and mAdapter exist when a broadcast arrives,
		// and unregistered in onDestroy.
		registerReceiver(mReceiver, mFilter);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				if(action.equals(Constants.ACTION_REPEAT_SETTING)){
					// The repeat text is rebuilt from the per-day preferences and is not taken
					// from the intent.
					wakeuplist.get(1).setTextWake(getRepeat());
					mAdapter.notifyDataSetChanged();
					setAlarm();
				}
			}
		}
	};
	
	// 获取启动参数
	private void getParentInfo() {
		Intent alarmIntent = getIntent();
		Bundle alarmBundle = alarmIntent.getExtras();
		if(alarmBundle!=null){
			String alarmFlag = alarmBundle.getString("flag");
			if("alarm".equals(alarmFlag)){
				isAlarm = true;
			}
		}
	}

	// 初始化UI
	public void initUI() {
		initViewOnBaseTitle("叫我起床");
		
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		current = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		
		wakeuplist = new ArrayList<SettingInfo>();
		mListView = (CornerListView) findViewById(R.id.wakeup_list);
		
		String[] strings = getResources().getStringArray(R.array.wake_list);
		
		// If no value has been stored, the switch starts off.
		boolean isOn = mUtil.getBoolean("isOnForWake",false);
		
		for (int i=0;i<strings.length;i++) {
			SettingInfo settingInfo = new SettingInfo();
			settingInfo.setNameWake(strings[i]);
			if(i==0){
				settingInfo.setSetting(isOn);
			}
			if(i==1){
				settingInfo.setTextWake(getRepeat());
			}
			if(i==2){
				settingInfo.setTextWake(getTime());	
			}
			if(i==3){
				settingInfo.setTextWake("默认");
			}
			wakeuplist.add(settingInfo);
		}
		
		mAdapter = new WakeupAdapter(WakeupSettingActivity.this, wakeuplist, isOn);
		
		mListView.setAdapter(mAdapter);
		
		Logger.d("isAlarm==" + isAlarm);
		if(isAlarm){
			// The looping player is released in onDestroy.
			mPlayer = MediaPlayer.create(mContext, R.raw.ring);
			mPlayer.setLooping(true);
			
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, current, 0);
			
			onActivityStart();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(WakeupSettingActivity.this);
			builder.setIcon(R.drawable.push).setTitle("多乐电台").setMessage("起床啦！多乐电台已经为你准备了丰富的收听内容！")
			.setPositiveButton("确定", new AlarmPositiveListener(WakeupSettingActivity.this))
			.setNegativeButton("取消", new AlarmNegativeListener(WakeupSettingActivity.this)).show();
		}
		
	}
	
	private void onActivityStart() {
		mPlayer.start();
		ToolUtil.setNextAlarm(mContext);
	}
	
	// 初始化控件事件监听器
	public void initListener() {
		setBackListener(this);
		
		mListView.setOnItemClickListener(new WakeupListener(WakeupSettingActivity.this));
	}
	
	// 设置闹钟的时间
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// -1 defaults mean that a time picked before any was stored always counts as a change; for
		// example, with nothing stored, picking 7:30 saves 7 and 30.
		alarmHour = mUtil.getInt("alarm_hour", -1);
		alarmMinute = mUtil.getInt("alarm_minute", -1);
		
		// 用户修改了闹钟的时间
		if(hourOfDay!=alarmHour || minute!=alarmMinute){
			// 更新最新的闹钟时间
			mUtil.saveInt("alarm_hour", hourOfDay);
			mUtil.saveInt("alarm_minute", minute);
			// This flag lets setAlarm go ahead even if the repeat days were never modified.
			mUtil.saveBoolean("is_time_modified", true);
			
			// Called after both saves so that setAlarm reads the new hour and minute.
			setAlarm();
			
			// 更新界面
			wakeuplist.get(2).setTextWake(toTime(hourOfDay, minute));
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void saveWakeupSwitch(boolean isOn){
		mUtil.saveBoolean("isOnForWake", isOn);
		mAdapter.notifyDataSetChanged();
	}
	
	private void setAlarm(){
		// While neither modified flag is true, setAlarm neither cancels nor schedules anything.
		boolean isRepeatChange = mUtil.getBoolean("is_repeat_modified", false);
		boolean isTimeChanged = mUtil.getBoolean("is_time_modified", false);
		if(isRepeatChange || isTimeChanged){
			Intent mIntent = new Intent(WakeupSettingActivity.this, AlarmReceiver.class);
			mIntent.setAction(Constants.START_ALARM);
			
			// The same component, action and request code 0 give a PendingIntent matching the
			// earlier one, so cancel drops the old alarm and at most one is pending.
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(mContext, 0, mIntent, 0);
			mAlarmManager.cancel(mPendingIntent);
			
			int alarm_hour = mUtil.getInt("alarm_hour", -1);
			int alarm_minute = mUtil.getInt("alarm_minute", -1);
			int repeat_week_days = mUtil.getInt("repeatDays", 0);
			
			// A stored -1 means no time has been chosen, so the alarm is left cancelled.
			if(alarm_hour>=0 && alarm_minute>=0){
				long alarmTime = ToolUtil.calculateAlarm(alarm_hour, alarm_minute, new DaysOfWeek(repeat_week_days));
				mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, mPendingIntent);
			}
		}
	}
	
	private String getTime(){
		String time = "";
		
		// Returns an empty string until both hour and minute have been stored.
		if(mUtil.contains("alarm_hour") && mUtil.contains("alarm_minute")){
			time = toTime(mUtil.getInt("alarm_hour", 0), mUtil.getInt("alarm_minute", 0));
		}
		return time;
	}
	
	/**
	 * Joins the enabled day names from Monday to Sunday. Exact full sets are then replaced by a
	 * short label, and any other result longer than six characters is cut.
	 */
	private String getRepeat(){
		String repeat = "";

		if(mUtil.contains("周一")){
			boolean mon = mUtil.getBoolean("周一");
			if(mon){
				repeat += "星期一";
			}
		}
		if(mUtil.contains("周二")){
			boolean tue = mUtil.getBoolean("周二");
			if(tue){
				repeat += "星期二";
			}
		}
		if(mUtil.contains("周三")){
			boolean wed = mUtil.getBoolean("周三");
			if(wed){
				repeat += "星期三";
			}
		}
		if(mUtil.contains("周四")){
			boolean thu = mUtil.getBoolean("周四");
			if(thu){
				repeat += "星期四";
			}
		}
		if(mUtil.contains("周五")){
			boolean fri = mUtil.getBoolean("周五");
			if(fri){
				repeat += "星期五";
			}
		}
		if(mUtil.contains("周六")){
			boolean sat = mUtil.getBoolean("周六");
			if(sat){
				repeat += "星期六";
			}
		}
		if(mUtil.contains("周日")){
			boolean sun = mUtil.getBoolean("周日");
			if(sun){
				repeat += "星期日";
			}
		}
		Logger.d(repeat);
		if(repeat.equals("星期六星期日")){
			repeat = "周末";
		} else if (repeat.equals("星期一星期二星期三星期四星期五")){
			repeat = "工作日";
		} else if(repeat.equals("星期一星期二星期三星期四星期五星期六星期日")){
			repeat = "每天";
		} else if(repeat.length() > 6){
			repeat = repeat.substring(0,6) + "...";
		}
		return repeat;
	}
	
	/**
	 * Zero-pads both parts, so 7 and 5 give "07:05".
	 */
	private String toTime(int hourOfDay, int minute){
		return new StringBuilder().append(String.format("%02d", hourOfDay)).append(":")
				.append(String.format("%02d", minute)).toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
		
		// Non-null only in alarm mode, where initUI created the player.
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer = null;
		}
	}
}
