/*
 * Maps settings list positions to screens. Position 3 opens used space, 4 opens push settings and
 * 5 opens the password change screen. Positions 0, 1, 2 and 6 do nothing, and any other position
 * is ignored.
 */
package com.nortator.fm.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public class OtherSettingListener implements AdapterView.OnItemClickListener {
	private Context mContext;

	OtherSettingListener(SettingActivity activity) {
		// The context is the activity itself, so startActivity works without adding
		// FLAG_ACTIVITY_NEW_TASK.
		this.mContext = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		switch (position) {
		case 0:

			break;

		case 1:

			break;
		case 2:

			break;
		case 3:// 已用空间
			Intent usedSpaceIntent = new Intent();
			usedSpaceIntent.setClass(mContext, UsedSpaceSizeActivity.class);
			mContext.startActivity(usedSpaceIntent);
			break;
		case 4:// 推送设置
			Intent pushSettingIntent = new Intent();
			pushSettingIntent.setClass(mContext, PushSettingActivity.class);
			mContext.startActivity(pushSettingIntent);
			break;
		case 5:// 修改密码
			Intent modifyPwdIntent = new Intent();
			modifyPwdIntent.setClass(mContext, ModifyPwdActivity.class);
			mContext.startActivity(modifyPwdIntent);
			break;
		case 6:

			break;
		}
	}
}
