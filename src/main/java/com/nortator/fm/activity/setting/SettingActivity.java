/*
 * Builds the settings screen from four lists (account bindings, alarm, other settings and about),
 * each filled from a string array through its own adapter. onCreate builds the lists once, and
 * onResume runs each time the screen shows: it reloads the bound account, rewrites the binding
 * rows, refreshes the storage-size row and re-attaches the click listeners. The binding rows are
 * addressed by fixed positions (0 phone, 1 QQ, 2 Sina Weibo, 3 Renren), and the storage row is
 * position 3 of the other-settings list, so the array order must match these indexes. Logging out
 * goes through a confirm dialog that stops push, removes third-party authorizations, clears login
 * data and opens the login screen.
 */
package com.nortator.fm.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.adapter.setting.AboutSettingAdapter;
import com.nortator.fm.adapter.setting.AlarmAdapter;
import com.nortator.fm.adapter.setting.BindListAdapter;
import com.nortator.fm.adapter.setting.OtherSettingAdapter;
import com.nortator.fm.model.bind.BindInfo;
import com.nortator.fm.model.setting.SettingInfo;
import com.nortator.fm.modelmanage.BindInfoManage;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.StorageUtils;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.setting.CornerListView;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseTitleLeftOutActivity implements
		View.OnClickListener {
	private Context mContext;
	private CornerListView mBindListView;
	private CornerListView mAlarmListView;
	private CornerListView mOtherListView;
	private CornerListView mAboutListView;
	private AlarmAdapter mAlarmAdapter;

	public SharedPreferencesUtil mUtil;
	private TextView tv_loginBtn;
	private OtherSettingAdapter mOtherSettingAdapter;
	private AboutSettingAdapter mAboutSettingAdapter;
	public BindListAdapter mBindListAdapter;

	public List<SettingInfo> mSettingBindInfos;
	private SettingInfo mSettingBindInfo;

	public BindInfo mBindInfo;
	private List<SettingInfo> otherInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initViewOnBaseTitle("设置");
		// ShareSDK is initialised here so that removeOauth and getIsValid can later look up
		// platforms.
		ShareSDK.initSDK(this);

		mContext = getApplicationContext();
		mUtil = new SharedPreferencesUtil(mContext);

		initUI();

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d("setting  resume()");
		

		// Starts from the in-memory user; on API levels above 14, the first saved BindInfo from
		// preferences takes its place if the saved list is non-empty.
		mBindInfo = BindInfoManage.getInstance().getUser();
		if (Build.VERSION.SDK_INT > 14) {
			List<BindInfo> bindInfos = mUtil.getObject();
			if (bindInfos != null && bindInfos.size() > 0) {
				mBindInfo = bindInfos.get(0);
			}
		}

		if (mBindInfo != null) { // 登出后为 null 不需要更改界面

			changeBindUI(mBindInfo);
		}

		// The total is the download size plus the cache size, recomputed on each resume so the row
		// shows a current figure after the user returns from other screens.
		float totalSize = StorageUtils.getTotalDownloadSize()
				+ StorageUtils.getTotalCatchSize();
		String totalSizeStr = FileUtil.getTotalSizeStr(totalSize);
		if (mOtherSettingAdapter != null && otherInfos != null) {

			// Position 3 is the storage row, and otherInfos is only null before initUI, which
			// onCreate runs before the first resume.
			otherInfos.get(3).setSpaceOccupySize(totalSize);
			otherInfos.get(3).setSpaceOccupySizeStr(totalSizeStr);

			mOtherSettingAdapter.notifyDataSetChanged();
		}

		// Runs on every resume, so each list gets a new listener object that replaces the previous
		// one.
		initListener();
	}

	private void initUI() {
		tv_loginBtn = (TextView) findViewById(R.id.login_text);
		// 绑定list
		mBindListView = (CornerListView) findViewById(R.id.bind_list);
		String[] bindsStrings = getResources().getStringArray(
				R.array.bindetting_list);
		mSettingBindInfos = new ArrayList<SettingInfo>();
		// Every row starts unbound with the label 绑定, except the last row, which is marked as set
		// and given empty label text.
		for (int i = 0; i < bindsStrings.length; i++) {
			mSettingBindInfo = new SettingInfo();
			mSettingBindInfo.nameWake = bindsStrings[i];
			mSettingBindInfo.isSetting = false;// 默认没有绑定
			mSettingBindInfo.textWake = "绑定";
			if (i == bindsStrings.length - 1) {
				mSettingBindInfo.isSetting = true;
				mSettingBindInfo.textWake = "";
			}
			mSettingBindInfos.add(mSettingBindInfo);
		}
		mBindListAdapter = new BindListAdapter(mContext, mSettingBindInfos);
		mBindListView.setAdapter(mBindListAdapter);

		// 闹钟list
		String[] alarmStrings = getResources()
				.getStringArray(R.array.alram_list);
		mAlarmListView = (CornerListView) findViewById(R.id.alarm_list);
		mAlarmAdapter = new AlarmAdapter(mContext, alarmStrings);
		mAlarmListView.setAdapter(mAlarmAdapter);

		// 其它设置list
		mOtherListView = (CornerListView) findViewById(R.id.othersetting_list);
		String[] otherStrings = getResources().getStringArray(
				R.array.othersetting_list);
		otherInfos = new ArrayList<SettingInfo>();

		float totalSize = StorageUtils.getTotalDownloadSize()
				+ StorageUtils.getTotalCatchSize();
		String totalSizeStr = FileUtil.getTotalSizeStr(totalSize);

		SettingInfo otherInfo;
		// Rows 0 to 2 use the two-argument constructor with false, while row 3 keeps the
		// no-argument object and gets the formatted size string that onResume later updates; every
		// row then takes its name from the array.
		for (int i = 0; i < otherStrings.length; i++) {
			otherInfo = new SettingInfo();
			if (i == 0) {
				otherInfo = new SettingInfo(otherStrings[i],
						false);
			}
			if (i == 1) {
				otherInfo = new SettingInfo(otherStrings[i],
						false);
			}
			if (i == 2) {
				otherInfo = new SettingInfo(otherStrings[i],
						false);
			}
			if (i == 3) {
				otherInfo.setSpaceOccupySizeStr(totalSizeStr);
			}

			otherInfo.nameWake = otherStrings[i];

			otherInfos.add(otherInfo);
		}

		mOtherSettingAdapter = new OtherSettingAdapter(this, otherInfos);
		mOtherListView.setAdapter(mOtherSettingAdapter);

		// 关于我们的list
		String[] aboutStrings = getResources().getStringArray(
				R.array.aboutour_list);
		mAboutListView = (CornerListView) findViewById(R.id.aboutsetting_list);
		mAboutSettingAdapter = new AboutSettingAdapter(this, aboutStrings);
		mAboutListView.setAdapter(mAboutSettingAdapter);
	}

	public boolean getIsValid(String platName) {

		// Looks the platform up by name and reports whether ShareSDK currently holds a valid
		// authorization for it.
		Platform platform = ShareSDK.getPlatform(platName);

		return platform.isValid();

	}

	private void onCancal() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注销");
		builder.setMessage("确定要注销吗？")
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 停止接收推送
								stopPush();

								// Authorizations are removed and the stored binding list is
								// cleared before the login data is wiped and the login screen is
								// opened.
								removeOauth();

								// 清除个人信息
								ToolUtil.saveLoginInfo(mContext, 0, "", "", "",
										"");
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								startActivity(intent);
								// Broadcast so that components listening for logout.action.logout
								// can react to the logout, after which this activity finishes
								// itself.
								Intent mIntent = new Intent("logout.action.logout");
								sendBroadcast(mIntent);
								dialog.dismiss();
								finish();

							}
						})
				.setNegativeButton(getResources().getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	private void stopPush() {
		// 注销时需要停止接收推送
		PushManager.getInstance().stopService(this);// 需要停止
		Logger.logMsg("SettingActivity", "注销登录成功，停止推送消息");

	}

	private void initListener() {
		setBackListener(this);

		mBindListView.setOnItemClickListener(new BindListener(this));
		mAlarmListView.setOnItemClickListener(new AlarmListener(this));
		mAboutListView.setOnItemClickListener(new AboutListener(this));
		mOtherListView.setOnItemClickListener(new OtherSettingListener(this));
		tv_loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.login_text:
			onCancal();
			break;
		default:
			break;
		}
	}

	/**
	 * Rewrites the binding rows from a BindInfo: row 0 when the mobile is non-empty, and rows 1 to
	 * 3 when the QQ, Sina or Renren entry is non-null, marking each as set and bound, clearing its
	 * action text and showing the account in its name. getMobile() must not return null, because
	 * equals is called on its result. Rows whose account is absent are left as they were, so this
	 * method never resets a row to unbound.
	 */
	public void changeBindUI(BindInfo mBindInfo) {
		// 跟新绑定状态
		if (!mBindInfo.getMobile().equals("")) {
			mSettingBindInfos.get(0).setSetting(true);
			mSettingBindInfos.get(0).setBinded(true);
			mSettingBindInfos.get(0).setTextWake("");
			mSettingBindInfos.get(0).setNameWake(
					"手机(" + mBindInfo.getMobile() + ")");
			Logger.d("mSettingBindInfos.get(0).getNameWake()=="
					+ mSettingBindInfos.get(0).getNameWake());
		}

		if (mBindInfo.getQq() != null) {
			mSettingBindInfos.get(1).setSetting(true);

			mSettingBindInfos.get(1).setBinded(true);
			mSettingBindInfos.get(1).setTextWake("");
			mSettingBindInfos.get(1).setNameWake(
					"QQ(" + mBindInfo.getQq().getNick() + ")");
			Logger.d("mSettingBindInfos.get(1).getNameWake()=="
					+ mSettingBindInfos.get(1).getNameWake());

		}

		if (mBindInfo.getSina() != null) {
			mSettingBindInfos.get(2).setSetting(true);

			mSettingBindInfos.get(2).setBinded(true);
			mSettingBindInfos.get(2).setTextWake("");
			mSettingBindInfos.get(2).setNameWake(
					"新浪微博(" + mBindInfo.getSina().getNick() + ")");
			Logger.d("mSettingBindInfos.get(2).getNameWake()=="
					+ mSettingBindInfos.get(2).getNameWake());

		}

		if (mBindInfo.getRenren() != null) {
			mSettingBindInfos.get(3).setSetting(true);

			mSettingBindInfos.get(3).setBinded(true);
			mSettingBindInfos.get(3).setTextWake("");
			mSettingBindInfos.get(3).setNameWake(
					"人人网(" + mBindInfo.getRenren().getNick() + ")");
			Logger.d("mSettingBindInfos.get(3).getNameWake()=="
					+ mSettingBindInfos.get(3).getNameWake());

		}

		mBindListAdapter.notifyDataSetChanged();

		// Runs on every call, so each resume that finds a bound account empties the stored
		// me_sound_info string.
		SharedPreferencesUtil.getInstance(SettingActivity.this).saveString(
				"me_sound_info", "");

	}

	private void removeOauth() {
		// For each of QQ, Sina Weibo and Renren that still has a valid authorization, the account
		// is removed and its row at the fixed position is reset to unbound and not set.
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);

		if (qq.isValid()) {
			qq.removeAccount();

			mSettingBindInfos.get(1).setBinded(false);
			mSettingBindInfos.get(1).setSetting(false);
		}

		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);

		if (weibo.isValid()) {
			weibo.removeAccount();

			mSettingBindInfos.get(2).setBinded(false);
			mSettingBindInfos.get(2).setSetting(false);
		}

		Platform renn = ShareSDK.getPlatform(this, Renren.NAME);

		if (renn.isValid()) {
			renn.removeAccount();

			mSettingBindInfos.get(3).setBinded(false);
			mSettingBindInfos.get(3).setSetting(false);
		}

		// Clears the saved BindInfo list, so onResume no longer finds an account in preferences.
		mUtil.saveObject(null);
	}

}
