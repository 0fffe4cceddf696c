/*
 * Runs the app's account flows end to end under Robolectric against the stub server: sign in,
 * sign-in failures, Sina sign-in, registration by mobile and email, first-login steps, phone
 * binding, bind-info reuse and sign out. Each test builds real activities, types into their
 * fields, clicks their buttons, and polls Host.waitFor until an alert message, a finishing
 * activity or a started intent shows the outcome. Results are read from MainActivity's static user
 * fields, the login info saved through ToolUtil, the intents the activities started, and the
 * server's recorded request lines. Because user_id is static, several tests set it to 0 before
 * relying on it. The helpers at the end wait for bind info, count adapter rows and set or read
 * text.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortator.fm.activity.BindPhoneActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.setting.SettingActivity;
import com.nortator.fm.model.bind.BindInfo;
import com.nortator.fm.net.bind.GetBindInfoNet;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.login.RegisterActivity;
import com.nortator.fm.activity.new_register.NewRegisterOneActivity;
import com.nortator.fm.activity.new_register.NewRegisterTwoActivity;
import com.nortator.fm.dialog.ImageVerificationDialog;
import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.net.first_register.GetFollowNet;
import com.nortator.fm.fragment.me.MeFragment;
import com.nortator.fm.utils.ToolUtil;

import cn.smssdk.SMSSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Sign in, registration, first-login steps, phone binding and sign out, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void signInFromTheMeTabSetsTheUserAndOpensMe() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Robolectric's TabHost does not select its first tab on its own, so that is done here
		// before the tabs are switched.
		Host.selectFirstTab(main.get());
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		// While signed out, tab 4 starts LoginActivity. getNextStartedActivity removes that intent
		// from the queue as it returns it.
		tabs.setCurrentTab(4);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

		// The empty-account check comes before the password check, so the toasts appear in this
		// order.
		login.findViewById(R.id.lg_btn).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		text(login, R.id.lg_name_etext, "demo@nortator.example");
		login.findViewById(R.id.lg_btn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		text(login, R.id.lg_pwd_etext, "654321");
		login.findViewById(R.id.lg_btn).performClick();
		// The wrong password's answer arrives over the network, so the test polls until the alert
		// shows its message.
		Host.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("账号或密码不正确"));
		assertEquals(0, MainActivity.user_id);

		// leaving the screen while the sign-in is pending: its late answer signs no one in
		ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
		text(left.get(), R.id.lg_name_etext, "demo@nortator.example");
		text(left.get(), R.id.lg_pwd_etext, "123456");
		// The request count taken before the click lets the wait below tell when this sign-in has
		// reached the server.
		int sent = stub.server.requestLines.size();
		left.get().findViewById(R.id.lg_btn).performClick();
		// The activity is destroyed right after the click, before any looper step, so the answer
		// can only arrive after it is gone.
		left.pause().stop().destroy();
		Host.waitFor(() -> stub.server.requestLines.size() > sent);
		// Gives the late answer a second to be delivered before checking that no one was signed
		// in.
		Host.run(1000);
		assertEquals(0, MainActivity.user_id);

		text(login, R.id.lg_pwd_etext, "123456");
		login.findViewById(R.id.lg_btn).performClick();
		Host.waitFor(login::isFinishing);

		// Cycles the main screen as if returning from sign-in, before its static fields and the
		// saved login info are checked.
		main.pause().resume();
		assertEquals(1, MainActivity.user_id);
		assertEquals("演示用户", MainActivity.user_nick);
		// The avatar address must point at the stub server.
		assertTrue(MainActivity.user_avatar.startsWith(stub.server.baseUrl()));
		assertEquals(1, ToolUtil.getLoginInfo(main.get()).getUid());
		tabs.setCurrentTab(4);
		Host.run(300);
		// Once signed in, tab 4 is kept and holds the fragment tagged "me".
		assertEquals(4, tabs.getCurrentTab());
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("me") instanceof MeFragment);
	}

	@Test
	public void signInWithTheServerUnreachableReportsTheFailure() throws Exception {
		MainActivity.user_id = 0;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Stopping the server before the click makes the request fail, which must show the network
		// message and leave user_id at 0.
		stub.server.stop();
		text(login, R.id.lg_name_etext, "demo@nortator.example");
		text(login, R.id.lg_pwd_etext, "123456");
		login.findViewById(R.id.lg_btn).performClick();
		Host.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("网络不可用"));
		assertEquals(0, MainActivity.user_id);
	}

	@Test
	public void signInWithSinaWeiboThroughTheThirdSource() throws Exception {
		MainActivity.user_id = 0;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.web_login_btn).performClick();
		Host.waitFor(login::isFinishing);
		int uid = MainActivity.user_id;
		// Sign-in must have created a new user, so its id must be above 5.
		assertTrue(uid > 5);
		assertTrue(MainActivity.user_nick.startsWith("sina用户"));
		assertEquals(uid, ToolUtil.getLoginInfo(login).getUid());
		Intent first = shadowOf(login).getNextStartedActivity();
		assertEquals(NewRegisterOneActivity.class.getName(), first.getComponent().getClassName());
		// The first sign-in through Sina leads into the first-login steps, with the boolean extra
		// "flag" set.
		assertTrue(first.getBooleanExtra("flag", false));

		// the stand-in kept the Sina account: signing in again gives the same user, without first-login steps
		MainActivity.user_id = 0;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.web_login_btn).performClick();
		Host.waitFor(again::isFinishing);
		assertEquals(uid, MainActivity.user_id);
		// A null next intent shows that the repeat sign-in skipped the first-login steps.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void registerByMobileWithTheImageCodeAndByEmail() throws Exception {
		MainActivity.user_id = 0;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

		// a taken number is refused by register/check
		text(reg, R.id.et_account, "13800000001");
		text(reg, R.id.et_nick, "新人");
		text(reg, R.id.et_pwd, "secret");
		reg.findViewById(R.id.btn_register).performClick();
		Host.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("该手机号已被注册"));
		// The old alert is dismissed so that message() returns "" for it and cannot satisfy a
		// later wait.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// a free number gets the image code dialog; a wrong code is refused, the right one registers
		text(reg, R.id.et_account, "13900000009");
		reg.findViewById(R.id.btn_register).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageVerificationDialog);
		final ImageVerificationDialog dialog = (ImageVerificationDialog) ShadowDialog.getLatestDialog();
		// The dialog's private fileName field holds the expected code once the image has arrived,
		// so the test waits for it and reads it by reflection.
		Host.waitFor(() -> ReflectionHelpers.getField(dialog, "fileName") != null);
		String code = ReflectionHelpers.getField(dialog, "fileName");
		assertEquals(4, code.length());
		EditText typed = (EditText) dialog.findViewById(R.id.et_verificationCode);
		typed.setText("0000");
		dialog.findViewById(R.id.txt_affirm).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// A wrong code leaves the dialog open and shows a toast instead of registering.
		assertTrue(dialog.isShowing());
		// The code is typed in lower case, so the dialog must accept it regardless of case.
		typed.setText(code.toLowerCase());
		dialog.findViewById(R.id.txt_affirm).performClick();
		Host.waitFor(reg::isFinishing);
		int uid = MainActivity.user_id;
		assertTrue(uid > 5);
		assertEquals(NewRegisterOneActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

		// by email: a taken address is refused with the stand-in's message, a free one registers
		RegisterActivity byMail = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Switches the form to registration by email.
		byMail.findViewById(R.id.rb_email).performClick();
		text(byMail, R.id.et_account, "demo@nortator.example");
		text(byMail, R.id.et_nick, "邮件新人");
		text(byMail, R.id.et_pwd, "secret2");
		byMail.findViewById(R.id.btn_register).performClick();
		Host.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("该邮箱已被注册"));
		text(byMail, R.id.et_account, "new@nortator.example");
		byMail.findViewById(R.id.btn_register).performClick();
		Host.waitFor(byMail::isFinishing);
		// The test expects the email account to get the id right after the mobile account's id.
		assertEquals(uid + 1, MainActivity.user_id);

		// the new mobile account signs in
		MainActivity.user_id = 0;
		LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(signIn, R.id.lg_name_etext, "13900000009");
		text(signIn, R.id.lg_pwd_etext, "secret");
		signIn.findViewById(R.id.lg_btn).performClick();
		Host.waitFor(signIn::isFinishing);
		assertEquals(uid, MainActivity.user_id);

		// passwords go in request bodies, never in the addresses a server log keeps
		for (String line : new ArrayList<String>(stub.server.requestLines)) {
			assertFalse(line, line.contains("pwd="));
		}
	}

	@Test
	public void firstLoginStepsFromTheDynamicTabFollowSuggestedUsers() throws Exception {
		// a fresh process: the sign-in screen was never opened
		LoginActivity.instance = null;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.selectFirstTab(main.get());
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
		Host.run(300);
		Fragment dynamic = main.get().getSupportFragmentManager().findFragmentByTag("dynamic");
		dynamic.getView().findViewById(R.id.mobile_registe).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		reg.findViewById(R.id.rb_email).performClick();
		text(reg, R.id.et_account, "steps@nortator.example");
		text(reg, R.id.et_nick, "步骤");
		text(reg, R.id.et_pwd, "secret");
		reg.findViewById(R.id.btn_register).performClick();
		Host.waitFor(reg::isFinishing);
		final int uid = MainActivity.user_id;

		NewRegisterOneActivity one = Robolectric.buildActivity(NewRegisterOneActivity.class,
				shadowOf(reg).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) one.findViewById(R.id.find_gridview);
		one.findViewById(R.id.next_btn3).performClick();
		// With no category chosen, "next" starts nothing.
		assertNull(shadowOf(one).getNextStartedActivity()); // at least one category
		Host.waitFor(() -> grid.getAdapter().getCount() == 2);
		// Clicking a row view built by the adapter selects that category, so the "ids" extra below
		// holds only its id.
		grid.getAdapter().getView(1, null, grid).performClick(); // 故事主播 (302)
		one.findViewById(R.id.next_btn3).performClick();
		Intent toTwo = shadowOf(one).getNextStartedActivity();
		assertEquals("[302]", toTwo.getStringExtra("ids"));

		NewRegisterTwoActivity two = Robolectric.buildActivity(NewRegisterTwoActivity.class, toTwo).setup().get();
		final ListView list = (ListView) two.findViewById(R.id.listview);
		// title, title, then the famous users of the chosen category (3 and 5)
		Host.waitFor(() -> list.getAdapter() != null && adapterCount(list) == 4);
		// Position header count + 2 skips the two title rows, reaching the first user (id 3).
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		row.findViewById(R.id.concern_btn).performClick();

		// The latest dialog is the progress dialog shown while the follow request runs. Its
		// closing marks the request as done.
		final Dialog spinner = ShadowDialog.getLatestDialog();
		Host.waitFor(() -> !spinner.isShowing());
		// drawn again, as after scrolling it off and back: the row shows the follow
		View again = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		assertTrue(((CompoundButton) again.findViewById(R.id.concern_btn)).isChecked());
		// read the follows back from the stand-in, as the screen does
		final ArrayList<MeFansBean> followed = new ArrayList<MeFansBean>();
		final boolean[] done = new boolean[1];
		GetFollowNet net = new GetFollowNet();
		// The wait ends on the hot-list callback or on failure. The follow list is expected to
		// have been added by then for the size check below.
		net.setListener(new GetFollowNet.OnGetFollowListener() {
			public void requestGetFollowSuccess(ArrayList<MeFansBean> l) {
				followed.addAll(l);
			}

			public void requestGetHotSuccess(ArrayList<MeFansBean> l) {
				done[0] = true;
			}

			public void requestGetFollowFailure(int statusCode) {
				done[0] = true;
			}
		});
		net.getDetailData(uid, "[302]", 1, 10);
		Host.waitFor(() -> done[0]);
		assertEquals(1, followed.size());
		assertEquals(3, followed.get(0).getId());

		two.findViewById(R.id.next_btn4).performClick();
		// "Next" on the second step finishes both steps.
		assertTrue(two.isFinishing());
		assertTrue(one.isFinishing());
	}

	@Test
	public void bindAPhoneNumberWithTheSmsCode() throws Exception {
		// Signs in user 1 locally, without the network, by saving login info and setting the
		// static id.
		ToolUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), 1, "", "old", "演示用户", "");
		MainActivity.user_id = 1;
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();

		// a number bound to another user is refused by user_bind/check_mobile
		text(bind, R.id.et_bind, "13800000002");
		bind.findViewById(R.id.btn_next).performClick();
		Host.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("该手机号已被绑定"));

		text(bind, R.id.et_bind, "13900000001");
		bind.findViewById(R.id.btn_next).performClick();
		// The test waits both for SMSSDK to report a sent code and for the screen's confirmation
		// text.
		Host.waitFor(() -> SMSSDK.getSentCode() != null
				&& ((TextView) bind.findViewById(R.id.bind_iphone_toast)).getText().toString().startsWith("验证码已发送"));
		String code = SMSSDK.getSentCode();

		// a wrong code binds nothing
		text(bind, R.id.et_bind, code.equals("0000") ? "1111" : "0000");
		bind.findViewById(R.id.btn_next).performClick();
		Host.run(500);
		assertNull(shadowOf(bind).getNextStartedActivity());
		// A wrong code leaves user 1's mobile number as it was.
		assertEquals("13800000001", bindInfo(1).getMobile());

		text(bind, R.id.et_bind, code);
		bind.findViewById(R.id.btn_next).performClick();
		// Peeking leaves the intent queued so that the get below can check it.
		Host.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		assertEquals(SettingActivity.class.getName(),
				shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000001", bindInfo(1).getMobile());
	}

	@Test
	public void aReusedBindInfoRequestShowsOnlyTheNewUsersPlatforms() throws Exception {
		// one GetBindInfoNet asked twice, as FindFrendFragment keeps it: user 1 has QQ, user 2 only Sina
		final BindInfo[] got = new BindInfo[1];
		GetBindInfoNet net = new GetBindInfoNet();
		net.setListener(new GetBindInfoNet.OnBindInfoListener() {
			public void requestBindInfoSuccess(BindInfo info) {
				got[0] = info;
			}

			public void requestBindInfoFailure(int code) {
			}
		});
		net.getDetailData(RuntimeEnvironment.getApplication(), 1);
		Host.waitFor(() -> got[0] != null);
		assertEquals("演示QQ", got[0].getQq().getNick());
		got[0] = null;
		net.getDetailData(RuntimeEnvironment.getApplication(), 2);
		Host.waitFor(() -> got[0] != null);
		assertEquals("晨间微博", got[0].getSina().getNick());
		// No QQ entry from user 1's answer may carry over into user 2's.
		assertNull(got[0].getQq());
	}

	@Test
	public void signOutFromSettingsClearsTheUser() throws Exception {
		ToolUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), 1, "", "old", "演示用户", "");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.selectFirstTab(main.get());
		assertEquals(1, MainActivity.user_id);

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.login_text).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the sign-out dialog. The looper run lets the settings screen finish and start
		// sign-in.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(300);
		assertTrue(setting.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		// After resuming, the main screen must show no user, both in its static fields and in the
		// saved login info.
		main.pause().resume();
		assertEquals(0, MainActivity.user_id);
		assertEquals("", MainActivity.user_nick);
		assertEquals(0, ToolUtil.getLoginInfo(main.get()).getUid());
		// the me tab asks for a sign-in again
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(4);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Blocks by polling the looper until the bind info arrives. A failure never ends the wait, so
	 * the test then fails after Host.waitFor's 60-second limit.
	 */
	static BindInfo bindInfo(int uid) throws Exception {
		final BindInfo[] got = new BindInfo[1];
		GetBindInfoNet net = new GetBindInfoNet();
		net.setListener(new GetBindInfoNet.OnBindInfoListener() {
			public void requestBindInfoSuccess(BindInfo info) {
				got[0] = info;
			}

			public void requestBindInfoFailure(int code) {
			}
		});
		net.getDetailData(RuntimeEnvironment.getApplication(), uid);
		Host.waitFor(() -> got[0] != null);
		return got[0];
	}

	/**
	 * Rows from the adapter alone. For example, 6 items with 2 headers and no footers give 4.
	 */
	static int adapterCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Throws ClassCastException if the view is not an EditText.
	 */
	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Returns "" for a missing, dismissed or message-less dialog, so wait conditions never throw
	 * and an old closed alert never matches.
	 */
	static String message(AlertDialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		TextView tv = (TextView) dialog.findViewById(android.R.id.message);
		return tv == null ? "" : String.valueOf(tv.getText());
	}
}
