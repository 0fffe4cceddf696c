package com.nortator.fm.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public class OtherSettingListener implements AdapterView.OnItemClickListener {
	private Context mContext;

	/**
	 * Holds the activity itself, so startActivity needs no FLAG_ACTIVITY_NEW_TASK.
	 */
	OtherSettingListener(SettingActivity activity) {
		this.mContext = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions follow the settings list order; 0, 1, 2 and 6 do nothing.
		switch (position) {
		case 0:

			break;

		case 1:

			break;
		case 2:

			break;
		case 3:// 已用空间
			Intent localIntent1 = new Intent();
			localIntent1.setClass(mContext, UsedSpaceSizeActivity.class);
			mContext.startActivity(localIntent1);
			break;
		case 4:// 推送设置
			Intent localIntent2 = new Intent();
			localIntent2.setClass(mContext, PushSettingActivity.class);
			mContext.startActivity(localIntent2);
			break;
		case 5:// 修改密码
			Intent localIntent3 = new Intent();
			localIntent3.setClass(mContext, ModifyPwdActivity.class);
			mContext.startActivity(localIntent3);
			break;
		case 6:

			break;
		}
	}
}
