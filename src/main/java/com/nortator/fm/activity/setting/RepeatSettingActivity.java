/*
 * Shows a list of repeat options built from the repeat_list string array, each checked or not
 * according to a stored boolean keyed by its own display name, and hands that list to an adapter.
 * When the screen closes, finish() packs the list into one repeatDays value with DaysOfWeek,
 * stores it only if it differs from the previous value, records in is_repeat_modified whether it
 * changed, and broadcasts ACTION_REPEAT_SETTING.
 */
package com.nortator.fm.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.adapter.setting.RepeatSettingAdapter;
import com.nortator.fm.model.setting.DaysOfWeek;
import com.nortator.fm.model.setting.WeekDay;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.view.setting.CornerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复设置界面
 */
public class RepeatSettingActivity extends BaseTitleLeftOutActivity implements
		View.OnClickListener {
	private Context mContext;

	private CornerListView mListView;
	private List<WeekDay> mWeekDays;
	private RepeatSettingAdapter mAdapter;

	public SharedPreferencesUtil mUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeatsetting_layout);

		mContext = getApplicationContext();
		mUtil = new SharedPreferencesUtil(mContext);
		initUI();
		initListener();
	}

	private void initUI() {
		initViewOnBaseTitle("重复设置");

		mListView = (CornerListView) findViewById(R.id.repeat_setting_list);
		mWeekDays = new ArrayList<WeekDay>();
		String[] strings = getResources().getStringArray(R.array.repeat_list);

		for (int i = 0; i < strings.length; i++) {
			// The preference key is the display string itself, so renaming an entry in the
			// repeat_list array loses the saved checked state of that entry.
			boolean isChecked = mUtil.getBoolean(strings[i]);

			WeekDay weekDay = new WeekDay();
			weekDay.setName(strings[i]);
			weekDay.setSelected(isChecked);

			mWeekDays.add(weekDay);
		}

		mAdapter = new RepeatSettingAdapter(this, mWeekDays);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		setBackListener(this);
	}

	@Override
	public void finish() {
		// 保存重复状态，
		// 临时修改的标志位
		if (!mWeekDays.isEmpty()) {
			// 保存选择状态
			int old_repeatDays = mUtil.getInt("repeatDays",0);
			// The stored value is read with a default of 0, so the first save of any non-zero
			// selection counts as a change and sets is_repeat_modified to true.
			int repeatDays = DaysOfWeek.getRepeatDays(mWeekDays);
			
			if (old_repeatDays != repeatDays) {
				mUtil.saveInt("repeatDays", repeatDays);
				
				mUtil.saveBoolean("is_repeat_modified", true);

			} else {
				mUtil.saveBoolean("is_repeat_modified", false);
			}
		}
		// Sent on every close, including when the list is empty and nothing was saved or flagged,
		// so a receiver has to read is_repeat_modified rather than assume the repeat days changed.
		sendBroadcast(new Intent(Constants.ACTION_REPEAT_SETTING));

		super.finish();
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
}
