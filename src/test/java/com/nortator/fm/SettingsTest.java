/*
 * Opens the settings screens under Robolectric, signed in through the app's own login request
 * against the stub server, and checks each screen's rows, switches, alarms, dialogs and server
 * writes. openSettings signs in, builds MainActivity and clicks the top bar button. next then
 * builds whatever activity the previous one last started and records its controller in the static
 * controllers list; clearControllers empties that list before each test, and closeFinished uses it
 * to tear down finished screens. Server state is read back through the same net classes the app
 * uses (signIn, pushSet, syncInfo), each waiting on its listener with Host.waitFor.
 */
package com.nortator.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.WebActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.login.RegisterActivity;
import com.nortator.fm.activity.setting.BindNextSettingActivity;
import com.nortator.fm.activity.setting.ModifyPwdActivity;
import com.nortator.fm.activity.setting.PlanTerminateActivity;
import com.nortator.fm.activity.setting.PushSettingActivity;
import com.nortator.fm.activity.setting.RepeatSettingActivity;
import com.nortator.fm.activity.setting.SettingActivity;
import com.nortator.fm.activity.setting.UsedSpaceSizeActivity;
import com.nortator.fm.activity.setting.WakeupSettingActivity;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.model.setting.DaysOfWeek;
import com.nortator.fm.model.setting.PushBean;
import com.nortator.fm.model.setting.WeekDay;
import com.nortator.fm.model.sync.SyncInfoBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.login.AccountLoginNet;
import com.nortator.fm.net.play.SoundInfoNet;
import com.nortator.fm.net.push.GetPushSetDataNet;
import com.nortator.fm.net.sync.ObtainUserSyncInfoNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.updateapp.AppUpdateService;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.switchbutton.SwitchButton;
import com.nortator.fm.view.wheel.WheelView;
import com.igexin.sdk.PushManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The settings screens, from the Finding tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Before
	public void clearControllers() {
		controllers.clear();
	}

	@Test
	public void settingsOpenFromTheFindingTabWithTheirGroups() throws Exception {
		// signed out: the settings button leads to the login screen
		MainActivity main = startMain(null, null);
		// Signed out, the same top bar button starts LoginActivity instead of the settings.
		assertTrue(next(main, clickSettings(main)) instanceof LoginActivity);

		// signed in: the settings screen, its groups in the order the code reads them
		SettingActivity settings = openSettings();
		// The bound accounts come from the signed-in user's data on the server; the bound ones
		// show their names in brackets.
		assertEquals("[手机(13800000001), QQ(演示QQ), 新浪微博绑定, 人人网绑定, 寻找好友]", rows(settings, R.id.bind_list, R.id.setting_name));
		assertEquals("[叫我起床, 定时停止播放]", rows(settings, R.id.alarm_list, R.id.setting_name));
		assertEquals("[提示音, 断点续播, 3G网络下载, 已用空间, 推送设置, 修改密码]", rows(settings, R.id.othersetting_list, R.id.other_item_name));
		assertEquals("[检查更新, 意见反馈, 帮助, 关于我们]", rows(settings, R.id.aboutsetting_list, R.id.setting_name));
	}

	@Test
	public void switchedOffSoundStaysOffWhenTheSettingsComeBack() throws Exception {
		SettingActivity settings = openSettings();
		ListView list = (ListView) settings.findViewById(R.id.othersetting_list);
		// Row 0 of the other-settings list is the tip-sound switch. Reading it back with true as
		// the default means only a stored false passes.
		list.getAdapter().getView(0, null, list).findViewById(R.id.other_item_switch).performClick(); // 提示音 off
		assertFalse(settings.mUtil.getBoolean("is_tip_sound", true));

		// the user comes back to the screen: onResume redraws the list
		controllers.get(controllers.size() - 1).pause().resume();
		// A freshly built row reflects the stored state, not the clicked view.
		assertFalse(((SwitchButton) list.getAdapter().getView(0, null, list).findViewById(R.id.other_item_switch)).isChecked());
	}

	@Test
	public void sleepTimerPausesThePlayerWhenItFiresAndCanBeCancelled() throws Exception {
		SettingActivity settings = openSettings();
		// Row 1 of the alarm list opens the sleep timer screen.
		PlanTerminateActivity plan = (PlanTerminateActivity) next(settings, clickRow(settings, R.id.alarm_list, 1));
		// Taken before the choice, so the alarm can be checked against now plus 30 minutes.
		long before = System.currentTimeMillis();
		clickRow(plan, R.id.plan_terminate_list, 3); // 30分钟后
		assertTrue(plan.isFinishing());
		// The timer screen finishes itself after a choice; closeFinished then pauses, stops and
		// destroys it as Android would.
		closeFinished();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) plan.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// With before = t, the trigger must lie within 5,000 ms of t + 1,800,000 ms.
		assertTrue(Math.abs(alarm.triggerAtTime - (before + 30 * 60000L)) < 5000);

		playFirstSound();
		// Firing delivers the alarm's PendingIntent, and the short Host.run lets it be handled
		// before the player is checked.
		alarms.fireAlarm(alarm);
		Host.run(200);
		assertFalse(MediaService.getInstance().isPlaying());
		assertTrue(MediaService.getInstance().isPause());

		// a new timer, then the switch on row 0 of the screen turns it off
		plan = (PlanTerminateActivity) next(settings, clickRow(settings, R.id.alarm_list, 1));
		clickRow(plan, R.id.plan_terminate_list, 1); // 10分钟后
		closeFinished();
		// Exactly one alarm is scheduled here, so the switch below has exactly one to cancel.
		assertEquals(1, alarms.getScheduledAlarms().size());
		plan = (PlanTerminateActivity) next(settings, clickRow(settings, R.id.alarm_list, 1));
		ListView list = (ListView) plan.findViewById(R.id.plan_terminate_list);
		View row0 = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row0.findViewById(R.id.item_text)).getText().toString().matches("(09|10):\\d\\d"));
		row0.findViewById(R.id.delay_terminate_switch).performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void wakeUpAlarmIsScheduledAndStartsTheWakeUpPlayback() throws Exception {
		SettingActivity settings = openSettings();
		// Row 0 of the alarm list opens the wake-up screen; with the alarm off it lists one row,
		// and switching it on brings the list to four.
		WakeupSettingActivity wakeup = (WakeupSettingActivity) next(settings, clickRow(settings, R.id.alarm_list, 0));
		ListView list = (ListView) wakeup.findViewById(R.id.wakeup_list);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.wakeupswitch).performClick();
		assertEquals("[闹钟开关, 重复, 时间, 铃声]", rows(wakeup, R.id.wakeup_list, R.id.wakeup_name));

		// repeat: Monday and Saturday
		RepeatSettingActivity repeat = (RepeatSettingActivity) next(wakeup, clickRow(wakeup, R.id.wakeup_list, 1));
		ListView days = (ListView) repeat.findViewById(R.id.repeat_setting_list);
		// The rows run Monday first, so row 5 is Saturday.
		days.getAdapter().getView(0, null, days).findViewById(R.id.list_select).performClick();
		days.getAdapter().getView(5, null, days).findViewById(R.id.list_select).performClick();
		// Leaving through back_img hands the chosen days back, and the wake-up list then shows
		// them.
		repeat.findViewById(R.id.back_img).performClick();
		Host.run(100);

		// time: 07:30 through the time picker
		clickRow(wakeup, R.id.wakeup_list, 2);
		// The time row opens a TimePickerDialog; setting the time and pressing the positive button
		// runs its listener as a user's choice would.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The texts of the switch, repeat, time and ringtone rows; the switch row has no text.
		assertEquals("[, 星期一星期六, 07:30, 默认]", rows(wakeup, R.id.wakeup_list, R.id.wakeup_text));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) wakeup.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The trigger lies in the future, so if 07:30 has already passed today it falls on a later
		// chosen day.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

		// the alarm fires: the receiver opens the wake-up screen, which rings
		alarms.fireAlarm(alarm);
		Host.run(100);
		// Registered before the ringing screen is built, because that screen's player plays this
		// ring resource.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + wakeup.getPackageName() + "/" + R.raw.ring),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WakeupSettingActivity.class.getName(), ring.getComponent().getClassName());
		assertEquals("alarm", ring.getStringExtra("flag"));
		// Built from the intent the receiver started, so the screen gets the same flag extra.
		WakeupSettingActivity ringing = Robolectric.buildActivity(WakeupSettingActivity.class, ring).setup().get();
		assertTrue(ringing.mPlayer.isPlaying());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// the next repeat day is set again after ringing
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Confirming stops the ringing, which leaves mPlayer null, and returns to MainActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertNull(ringing.mPlayer);
		assertEquals(MainActivity.class.getName(),
				shadowOf(ringing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void repeatAlarmWaitsForTheNextChosenDay() {
		// only the day three days from now is chosen, by its row in the repeat list (Monday first)
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 3);
		// Maps Calendar.DAY_OF_WEEK minus one (Sunday 0 to Saturday 6) to the Monday-first row:
		// Sunday is row 6, Monday row 0. For example, a Wednesday gives DAY_OF_WEEK 4, index 3,
		// row 2.
		int[] rowOfDay = { 6, 0, 1, 2, 3, 4, 5 };
		List<WeekDay> days = new ArrayList<WeekDay>();
		for (int i = 0; i < 7; i++) {
			WeekDay weekDay = new WeekDay();
			weekDay.setSelected(i == rowOfDay[day.get(Calendar.DAY_OF_WEEK) - 1]);
			days.add(weekDay);
		}
		Calendar at = Calendar.getInstance();
		// The chosen day is three days ahead, so whatever the current time, the next 07:30 on a
		// chosen day falls on that date.
		at.setTimeInMillis(ToolUtil.calculateAlarm(7, 30, new DaysOfWeek(DaysOfWeek.getRepeatDays(days))));
		assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void pushSettingsComeFromAndGoToTheServer() throws Exception {
		SettingActivity settings = openSettings();
		// Row 4 of the other-settings list opens the push settings.
		final PushSettingActivity push = (PushSettingActivity) next(settings, clickRow(settings, R.id.othersetting_list, 4));
		// The adapter is set once the settings have arrived from the server.
		Host.waitFor(() -> ((ListView) push.findViewById(R.id.push_list)).getAdapter() != null);
		assertTrue(((SwitchButton) push.findViewById(R.id.push_switch)).isChecked());
		assertTrue(((SwitchButton) push.findViewById(R.id.push_isstop)).isChecked());
		assertEquals("每日23:00-次日07:00", ((TextView) push.findViewById(R.id.pushtime)).getText().toString());
		assertEquals("[@我, 有新粉丝, 新评论的回复, 新私信, 转播]", rows(push, R.id.push_list, R.id.pushname));

		// quiet hours through the wheels: from 22:00 for 6 hours
		push.findViewById(R.id.pushtimestop).performClick();
		// The quiet-hours control shows a PopupWindow of wheel views; the application shadow finds
		// the latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View wheels = popup.getContentView();
		((WheelView) wheels.findViewById(R.id.time)).setCurrentItem(22);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(5);
		// Item 22 of the time wheel is 22:00 and item 5 of the length wheel is 6 hours, so the end
		// is 22 + 6 = 28, shown as 04:00 the next day.
		assertEquals("每日22:00-次日04:00", ((TextView) wheels.findViewById(R.id.display_time_tv)).getText().toString());
		wheels.findViewById(R.id.setBtn).performClick();
		assertFalse(popup.isShowing());
		// The set button sends the change; the server read confirms it was stored, with the length
		// stored as the string 6.
		Host.waitFor(() -> "22:00".equals(pushSet().getSlience_hour()));
		assertEquals("6", pushSet().getSlience_long());

		// one kind off, then push off: the server and the push SDK hear of it
		ListView list = (ListView) push.findViewById(R.id.push_list);
		// Row 1 is the new-fans kind. Switching it off stores 2 for that kind, while a kind left
		// on keeps 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ispush).performClick();
		Host.waitFor(() -> pushSet().getNew_fans() == 2);
		push.findViewById(R.id.push_switch).performClick();
		// Turning push off hides the per-kind block and turns the push SDK off.
		assertEquals(View.GONE, push.findViewById(R.id.all_set_ll).getVisibility());
		assertFalse(PushManager.getInstance().isPushTurnedOn(push));
		Host.waitFor(() -> pushSet().getDo_push() == 2);
		// The reply kind keeps its stored 1 after push as a whole is turned off.
		assertEquals(1, pushSet().getReply_me());
	}

	@Test
	public void usedSpaceCountsTheFilesAndClearingTheCacheEmptiesIt() throws Exception {
		// The files are written before the screen opens, so its size figures include them.
		File cache = new File(Constants.SDPATH + Constants.CACHE_PATH);
		writeFile(new File(cache, "cover1"), 1024 * 1024);
		writeFile(new File(cache, "sub/cover2"), 512 * 1024);
		writeFile(new File(Constants.downloadPath, "sound1.mp3"), 3 * 1024 * 1024);

		SettingActivity settings = openSettings();
		// the cache also holds what the start cached (pictures)
		long cached = sizeOf(cache);
		// At least the bytes written here: 1,048,576 + 524,288 = 1,572,864, the second file
		// counted through sizeOf's recursion into sub.
		assertTrue(cached >= 1536 * 1024);
		long total = cached + 3 * 1024 * 1024;
		// The fourth info text of the other-settings list is the used-space figure, checked to
		// within 0.05 MB.
		assertMegabytes(total, rows(settings, R.id.othersetting_list, R.id.other_item_info).split(", ")[3]);
		UsedSpaceSizeActivity space = (UsedSpaceSizeActivity) next(settings, clickRow(settings, R.id.othersetting_list, 3));
		assertEquals("[已用空间, 下载的声音, 缓存]", rows(space, R.id.spacesize_list, R.id.txt_spaceName));
		// The brackets are stripped so the last size parses; the download and cache rows follow
		// the total.
		String[] sizes = rows(space, R.id.spacesize_list, R.id.txt_spaceSize).replaceAll("[\\[\\]]", "").split(", ");
		assertMegabytes(total, sizes[0]);
		// 3 × 1,048,576 bytes is shown as 3.0M.
		assertEquals("3.0M", sizes[1]);
		assertMegabytes(cached, sizes[2]);

		// Row 2 is the cache; while files remain, a confirm dialog opens.
		clickRow(space, R.id.spacesize_list, 2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("亲，是否需要清除缓存？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After clearing, the total is just the 3.0M download and the cache shows 0.0M.
		Host.waitFor(() -> rows(space, R.id.spacesize_list, R.id.txt_spaceSize).equals("[3.0M, 3.0M, 0.0M]"));
		assertEquals(0, cache.list().length);
		assertTrue(new File(Constants.downloadPath, "sound1.mp3").exists());

		// an empty cache offers nothing to clear
		ShadowDialog.reset();
		clickRow(space, R.id.spacesize_list, 2);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void changePasswordIsCheckedAndTheNewOneSignsIn() throws Exception {
		SettingActivity settings = openSettings();
		final ModifyPwdActivity modify = (ModifyPwdActivity) next(settings, clickRow(settings, R.id.othersetting_list, 5));
		EditText old = (EditText) modify.findViewById(R.id.pwd_edit1);
		EditText pwd = (EditText) modify.findViewById(R.id.pwd_edit2);
		EditText confirm = (EditText) modify.findViewById(R.id.pwd_edit3);
		View done = modify.findViewById(R.id.next_img);

		old.setText("123456");
		// A blank new password is rejected locally, before any request is sent.
		pwd.setText(" ");
		confirm.setText("abc789");
		done.performClick();
		assertEquals(modify.getString(R.string.pwd_toast_null), ShadowToast.getTextOfLatestToast());

		// The new password and its confirmation now differ by one character, which is also checked
		// locally.
		pwd.setText("abc788");
		done.performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());

		// Locally valid, so the request goes to the server, which rejects the wrong old password;
		// the screen stays open.
		old.setText("654321");
		pwd.setText("abc789");
		done.performClick();
		Host.waitFor(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(modify.isFinishing());

		old.setText("123456");
		done.performClick();
		// Success finishes the screen.
		Host.waitFor(() -> modify.isFinishing());
		assertEquals(modify.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

		// the server holds the digest: the new password signs in, the old one no longer does
		assertEquals(1, signIn("demo@nortator.example", "abc789").getUid());
		assertEquals("账号或密码不正确", loginFailure("demo@nortator.example", "123456"));
		// passwords go in request bodies, never in the addresses a server log keeps
		for (String line : new ArrayList<String>(stub.server.requestLines)) {
			assertFalse(line, line.contains("pwd="));
		}

		// with the server gone the change is reported as failed
		final ModifyPwdActivity offline = (ModifyPwdActivity) next(settings, clickRow(settings, R.id.othersetting_list, 5));
		((EditText) offline.findViewById(R.id.pwd_edit1)).setText("abc789");
		((EditText) offline.findViewById(R.id.pwd_edit2)).setText("abc790");
		((EditText) offline.findViewById(R.id.pwd_edit3)).setText("abc790");
		// The fields are filled before the server stops, so only the request itself can fail.
		stub.server.stop();
		offline.findViewById(R.id.next_img).performClick();
		Host.waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(offline.isFinishing());
	}

	@Test
	public void boundAccountsAndTheirSyncSwitchesGoThroughTheServer() throws Exception {
		final SettingActivity settings = openSettings();
		// the bound QQ account: its sync switches as the server holds them
		final BindNextSettingActivity qq = (BindNextSettingActivity) next(settings, clickRow(settings, R.id.bind_list, 1));
		// Waits until the server's four sync switches have loaded.
		Host.waitFor(() -> qq.mListView.getAdapter().getCount() == 4);
		assertEquals("[上传声音, 赞声音, 评论声音, 转播声音]", rows(qq, R.id.share_list, R.id.pushname));
		assertEquals("[true, true, false, true]", switches(qq.mListView));
		// Row 2 is the comment switch, off at first; the click sends the change and also stores
		// qq_comment_sync_share locally.
		qq.mListView.getAdapter().getView(2, null, qq.mListView).findViewById(R.id.ispush).performClick();
		Host.waitFor(() -> qq.mUtil.getBoolean("qq_comment_sync_share"));
		assertEquals("[true, true, true, true]", switches(qq.mListView)); // drawn again, the switch stays on
		// Read back from the server: comment is now 1, and relay stays at 1.
		SyncInfoBean sync = syncInfo().get("qq");
		assertEquals(1, sync.getComment());
		assertEquals(1, sync.getRelay());

		// binding Sina Weibo: authorised through the platform, then bound on the server
		assertTrue(syncInfo().get("sina") == null);
		// Row 2 of the bind list starts the platform authorisation; the wait holds until its bind
		// entry flips.
		clickRow(settings, R.id.bind_list, 2);
		Host.waitFor(() -> settings.mSettingBindInfos.get(2).isBinded());
		assertEquals("新浪微博(演示用户)", rows(settings, R.id.bind_list, R.id.setting_name).split(", ")[2]);
		assertEquals("uid_SinaWeibo", syncInfo().get("sina").getOpen_id());

		// signing out removes the platform accounts and the sign-in
		settings.findViewById(R.id.login_text).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming sign-out clears the bind entries, the platform session and the stored login
		// (uid 0), then finishes the settings and opens the login screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertFalse(settings.mSettingBindInfos.get(2).isBinded());
		assertFalse(ShareSDK.getPlatform(SinaWeibo.NAME).isValid());
		assertEquals(0, ToolUtil.getLoginInfo(settings).getUid());
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkForUpdateOffersTheNewerVersionAndDownloadsIt() throws Exception {
		final SettingActivity settings = openSettings();
		// This is the PackageInfo the app reads for its own version, so changing versionName
		// steers the update check.
		PackageInfo installed = shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName());

		// the installed version is the newest: the app says so
		installed.versionName = "9.9.9";
		clickRow(settings, R.id.aboutsetting_list, 0);
		Host.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// an older version: the newer one is offered and its package downloaded with a notification
		installed.versionName = "1.0";
		clickRow(settings, R.id.aboutsetting_list, 0);
		// The check runs in the background, so the wait holds until an AlertDialog with the update
		// title is showing.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& "升级提示".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否去更新", shadowOf(offer).getMessage().toString());
		// the host's part: Android reads a package's manifest and signatures; Robolectric's parse
		// fails where signatures are asked for, so the host hands on what the served package's
		// manifest says, for the file the download writes (signatures unread)
		File apk = new File(Constants.SDPATH + File.separator + "apk", "nortator-fm.apk");
		// apk is where the download writes; served is a copy fetched directly, used to learn the
		// manifest and to compare bytes at the end.
		File served = new File(settings.getCacheDir(), "served.apk");
		writeBytes(served, readAllUnchecked(new URL(stub.server.baseUrl() + "/files/nortator-fm.apk").openStream()));
		PackageManager pm = settings.getPackageManager();
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), pm.getPackageArchiveInfo(served.getPath(), 0));
		// Holding files keeps the download from finishing, so the service stays alive for the
		// notification and for the repeat check below.
		stub.server.holdFiles = true;
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> AppUpdateService.getInstance() != null);
		final ShadowNotificationManager notices = shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE));
		// The first notification is the update one, recognised by its ticker text.
		assertEquals(settings.getString(R.string.app_update_ticker), notices.getAllNotifications().get(0).tickerText);

		// while the service holds its task, a new check only points to the notification
		clickRow(settings, R.id.aboutsetting_list, 0);
		assertEquals("通知栏中已有版本更新任务", ShadowToast.getTextOfLatestToast());

		// the download ends with this app's package: the installer opens it
		stub.server.holdFiles = false;
		Application app = RuntimeEnvironment.getApplication();
		// With files released the download completes and the installer is started; the wait polls
		// for that started activity.
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The file the download wrote matches the served bytes exactly.
		assertArrayEquals(readAllUnchecked(new FileInputStream(served)), readAllUnchecked(new FileInputStream(apk)));
		// The service clears its instance when it is done.
		assertNull(AppUpdateService.getInstance());
	}

	@Test
	public void webPagesOpenInTheWebView() throws Exception {
		// the agreement, from the register screen
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tv_agreement).performClick();
		WebActivity web = (WebActivity) next(register, register);
		WebView view = (WebView) web.findViewById(R.id.web_view);
		assertEquals(Constants.AGREEMENT_URL, shadowOf(view).getLastLoadedUrl());
		assertEquals(Constants.AGREEMENT_URL, ((TextView) web.findViewById(R.id.top_tv)).getText().toString());
		// a link in the page loads in the same view, with the protocol added
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "www.fmradio.example/static/html/help.htm");
		assertEquals("http://www.fmradio.example/static/html/help.htm", shadowOf(view).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.bottom_menu_bar).getVisibility());

		// an activity page, as the ringing banner opens it: no bottom bar
		Intent ringing = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		ringing.putExtra("ExtraUrl", "www.fmradio.example/activity.htm");
		ringing.putExtra("web_view_type", WebActivity.PAGE_ACTIVITY);
		web = Robolectric.buildActivity(WebActivity.class, ringing).setup().get();
		assertEquals("http://www.fmradio.example/activity.htm", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.bottom_menu_bar).getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	/** Signs in through the app's login request and saves it as LoginActivity does; null: signed out. */
	static MainActivity startMain(String account, String pwd) throws Exception {
		// Stored sign-in is cleared first, so a null account starts MainActivity signed out even
		// after an earlier test saved a user.
		ToolUtil.saveLoginInfo(FMApplication.getInstance(), 0, "", "", "", "");
		if (account != null) {
			signIn(account, pwd);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.selectFirstTab(main);
		// Gives the first tab time to load from the server before any click.
		Host.run(1500);
		return main;
	}

	private static Activity clickSettings(MainActivity main) throws Exception {
		// The settings entry is the back_img view inside the top bar.
		main.findViewById(R.id.top_bar).findViewById(R.id.back_img).performClick();
		return main;
	}

	static String loginFailure(String account, String pwd) throws Exception {
		// A one-element array lets the anonymous listener set the result; it stays null until a
		// callback runs, which the wait relies on.
		final String[] msg = new String[1];
		AccountLoginNet net = new AccountLoginNet();
		net.setListener(new AccountLoginNet.OnAccountLoginListener() {
			public void requestLoginSucess(UserBean userBean) {
				msg[0] = "signed in";
			}

			public void requestLoginFailure(String failure) {
				msg[0] = failure;
			}
		});
		net.getDetailData(account, pwd);
		Host.waitFor(() -> msg[0] != null);
		return msg[0];
	}

	/** Starts the app signed in as the demo user and opens the settings from the Finding tab. */
	static SettingActivity openSettings() throws Exception {
		MainActivity main = startMain("demo@nortator.example", "123456");
		return (SettingActivity) next(main, clickSettings(main));
	}

	static UserBean signIn(String account, String pwd) throws Exception {
		// A failed sign-in never fills user[0], so wrong details leave the wait below unsatisfied.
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
		// Saved with null as the third value, where startMain's reset uses an empty string.
		ToolUtil.saveLoginInfo(FMApplication.getInstance(), user[0].getUid(), user[0].getUser_verify(), null,
				user[0].getNick(), user[0].getAvatar());
		return user[0];
	}

	/** A user's click on a row of a list on the screen. */
	static Activity clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The row passed is freshly built, not the one on screen, and the position doubles as the
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return activity;
	}

	/** Builds the screen that the given screen started last. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from, Activity ignored) throws Exception {
		// Only from is read. Callers pass the click as the second argument so that, with Java's
		// left-to-right argument order, the click has already run when this reads the started
		// intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume; the controller is kept so a test can later pause,
		// resume or destroy the screen.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/**
	 * Static because next and closeFinished are static; it is emptied before each test.
	 */
	private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	/** The host's part when a screen finishes: Android pauses, stops and destroys it. */
	static void closeFinished() {
		// The loop iterates a copy, because finished controllers are removed inside it.
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(controllers)) {
			if (c.get().isFinishing()) {
				c.pause().stop().destroy();
				controllers.remove(c);
			}
		}
	}

	/** Plays the stand-in's sound 1 through the media service, as a play list hands it over. */
	static void playFirstSound() throws Exception {
		final SoundInfoDetail[] info = new SoundInfoDetail[1];
		SoundInfoNet net = new SoundInfoNet();
		net.setListener(new SoundInfoNet.OnSoundInfoListener() {
			public void requestSoundInfoSuccess(SoundInfoDetail detail) {
				info[0] = detail;
			}

			public void requestSoundInfoFailure(int statusCode) {
			}
		});
		// Sound 1 for the current user_id; its detail gives the URL the shadow player must know
		// before playback.
		net.getDetailData(1, MainActivity.user_id);
		Host.waitFor(() -> info[0] != null);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info[0].getSoundUrl()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// SoundList.list is shared static state; clearing it first makes sound_position 0 point at
		// this sound.
		SoundList.list.clear();
		SoundList.list.add(info[0]);
		Context app = RuntimeEnvironment.getApplication();
		Intent play = new Intent(app, MediaService.class);
		play.putExtra("sound_position", 0);
		play.putExtra("current_time", 0);
		// The extras start playback of list position 0 from time 0.
		app.startService(play);
		Host.waitFor(() -> MediaService.getInstance() != null && MediaService.getInstance().isPlaying());
	}

	/** The demo user's push settings as the app reads them from the server. */
	static PushBean pushSet() throws Exception {
		final PushBean[] bean = new PushBean[1];
		GetPushSetDataNet net = new GetPushSetDataNet();
		net.setOnGetPushDataListener(new GetPushSetDataNet.OnGetPushDataListener() {
			public void requestPushSetDataSuccess(PushBean pushBean) {
				bean[0] = pushBean;
			}

			public void requestPushSetDataFailure() {
			}
		});
		net.getPushSetData(RuntimeEnvironment.getApplication(), MainActivity.user_id);
		Host.waitFor(() -> bean[0] != null);
		return bean[0];
	}

	static void writeFile(File file, int size) throws Exception {
		// Parent folders are created first, so nested paths such as sub/cover2 work; the content
		// is size zero bytes.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}

	static void writeBytes(File file, byte[] data) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	static long sizeOf(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Recurses into folders; a folder listFiles cannot read returns null and counts as 0.
			size += files[i].isDirectory() ? sizeOf(files[i]) : files[i].length();
		}
		return size;
	}

	static void assertMegabytes(long bytes, String shown) {
		assertTrue(shown, shown.endsWith("M"));
		// The figure has one decimal, so a tolerance of 0.051 MB accepts rounding: 1,572,864 bytes
		// is 1.5, shown as 1.5M.
		assertEquals(bytes / 1048576.0, Double.parseDouble(shown.substring(0, shown.length() - 1)), 0.051);
	}

	static String switches(ListView list) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A fresh row for each position shows the stored state, not a clicked view.
			sb.append(i > 0 ? ", " : "").append(((SwitchButton) row.findViewById(R.id.ispush)).isChecked());
		}
		return sb.append("]").toString();
	}

	/** The demo user's bound accounts as the app reads them from the server. */
	static Map<String, SyncInfoBean> syncInfo() throws Exception {
		final List<Map<String, SyncInfoBean>> got = new ArrayList<Map<String, SyncInfoBean>>();
		ObtainUserSyncInfoNet net = new ObtainUserSyncInfoNet();
		net.setObtainSyncInfoListener(new ObtainUserSyncInfoNet.OnObtainSyncInfoListener() {
			public void obtainSyncInfoSuccess(Map<String, SyncInfoBean> map) {
				got.add(map);
			}

			public void obtainSyncInfoFailure() {
			}
		});
		net.getSyncInfo(RuntimeEnvironment.getApplication(), MainActivity.user_id);
		Host.waitFor(() -> !got.isEmpty());
		// Only the first map delivered is returned.
		return got.get(0);
	}

	static byte[] readAllUnchecked(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies in 4 KB chunks until read returns no more bytes, then closes the stream.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The text that each row of a list shows in the given view, as its adapter draws it. */
	static String rows(Activity activity, int listId, int textId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built with a null convertView, so its text reflects only the adapter's
			// data.
			View row = adapter.getView(i, null, list);
			sb.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(textId)).getText());
		}
		return sb.append("]").toString();
	}
}
