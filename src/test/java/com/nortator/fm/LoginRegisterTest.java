package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.fragment.me.MeFragment;
import com.nortator.fm.utils.ToolUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, registration, first-login steps, phone binding and sign out, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void signInFromTheMeTabSetsTheUserAndOpensMe() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.selectFirstTab(main.get());
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(4);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

		login.findViewById(R.id.lg_btn).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		text(login, R.id.lg_name_etext, "demo@nortator.example");
		login.findViewById(R.id.lg_btn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		text(login, R.id.lg_pwd_etext, "654321");
		login.findViewById(R.id.lg_btn).performClick();
		Host.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("账号或密码不正确"));
		assertEquals(0, MainActivity.user_id);

		text(login, R.id.lg_pwd_etext, "123456");
		login.findViewById(R.id.lg_btn).performClick();
		Host.waitFor(login::isFinishing);

		main.pause().resume();
		assertEquals(1, MainActivity.user_id);
		assertEquals("演示用户", MainActivity.user_nick);
		assertTrue(MainActivity.user_avatar.startsWith(stub.server.baseUrl()));
		assertEquals(1, ToolUtil.getLoginInfo(main.get()).getUid());
		tabs.setCurrentTab(4);
		Host.run(300);
		assertEquals(4, tabs.getCurrentTab());
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("me") instanceof MeFragment);
	}

	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String message(AlertDialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		TextView tv = (TextView) dialog.findViewById(android.R.id.message);
		return tv == null ? "" : String.valueOf(tv.getText());
	}
}
