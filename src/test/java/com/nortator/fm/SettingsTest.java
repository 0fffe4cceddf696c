package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.setting.SettingActivity;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.net.login.AccountLoginNet;
import com.nortator.fm.utils.ToolUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screens, from the Finding tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void settingsOpenFromTheFindingTabWithTheirGroups() throws Exception {
		// signed out: the settings button leads to the login screen
		MainActivity main = startMain(null, null);
		Intent next = clickSettings(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// signed in: the settings screen, its groups in the order the code reads them
		main = startMain("demo@nortator.example", "123456");
		next = clickSettings(main);
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		assertEquals("[手机(13800000001), QQ(演示QQ), 新浪微博绑定, 人人网绑定, 寻找好友]", rows(settings, R.id.bind_list, R.id.setting_name));
		assertEquals("[叫我起床, 定时停止播放]", rows(settings, R.id.alarm_list, R.id.setting_name));
		assertEquals("[提示音, 断点续播, 3G网络下载, 已用空间, 推送设置, 修改密码]", rows(settings, R.id.othersetting_list, R.id.other_item_name));
		assertEquals("[检查更新, 意见反馈, 帮助, 关于我们]", rows(settings, R.id.aboutsetting_list, R.id.setting_name));
	}

	// ------------------------------------------------------------------ helpers

	/** Signs in through the app's login request and saves it as LoginActivity does; null: signed out. */
	static MainActivity startMain(String account, String pwd) throws Exception {
		ToolUtil.saveLoginInfo(FMApplication.getInstance(), 0, "", "", "", "");
		if (account != null) {
			final UserBean[] user = new UserBean[1];
			AccountLoginNet net = new AccountLoginNet();
			net.setListener(new AccountLoginNet.OnAccountLoginListener() {
				public void requestLoginSucess(UserBean userBean) {
					user[0] = userBean;
				}

				public void requestLoginFailure(String msg) {
				}
			});
			net.getDetailData(account, pwd);
			Host.waitFor(() -> user[0] != null);
			ToolUtil.saveLoginInfo(FMApplication.getInstance(), user[0].getUid(), user[0].getUser_verify(), null,
					user[0].getNick(), user[0].getAvatar());
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.selectFirstTab(main);
		Host.run(1500);
		return main;
	}

	private static Intent clickSettings(MainActivity main) throws Exception {
		View top = main.findViewById(R.id.top_bar);
		top.findViewById(R.id.back_img).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/** The text that each row of a list shows in the given view, as its adapter draws it. */
	static String rows(Activity activity, int listId, int textId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			sb.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(textId)).getText());
		}
		return sb.append("]").toString();
	}
}
