/*
 * Handles taps on the settings "about" list by row position. Row 0 starts an update check unless
 * one is already running. Row 3 shows the version dialog. Rows 1 and 2, and any other position, do
 * nothing.
 */
package com.nortator.fm.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nortator.fm.R;
import com.nortator.fm.updateapp.AppUpdate;
import com.nortator.fm.updateapp.AppUpdateService;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

/**
 * 设置页“关于”列表的点击：行序与aboutour_list一致（0检查更新，3关于我们；1、2暂无页面）
 */
public class AboutListener implements AdapterView.OnItemClickListener {
	private SettingActivity mActivity;

	AboutListener(SettingActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		switch (position) {
		case 0:// 检查更新，与主菜单的检查更新相同
			// A non-null service instance means an update is already in progress, so no second
			// check is started.
			if (AppUpdateService.getInstance() != null) {
				commonUtils.showToast(mActivity, "通知栏中已有版本更新任务");
			} else {
				ProgressDialog dialog = new ProgressDialog(mActivity);
				dialog.show();
				// The already visible progress dialog is passed to AppUpdate along with the
				// activity.
				new AppUpdate(mActivity, dialog);
			}
			break;
		case 1:

			break;
		case 2:

			break;
		case 3:// 关于我们
			// The version text comes from ToolUtil.getVersion; the dialog has a single button that
			// just closes it.
			new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
					.setMessage("当前版本：" + ToolUtil.getVersion(mActivity))
					.setPositiveButton("确定", null).show();
			break;
		}
	}
}
