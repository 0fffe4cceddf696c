/*
 * Robolectric tests drive a signed-in MainActivity against a stub server to check sharing, push
 * broadcasts and the connectivity receiver. Every test that needs a user starts from signedIn. The
 * share test opens album and subject pages and picks rows of the newest share dialog through
 * clickRow. It reads the server-side share count through shareCount. The push test builds
 * broadcasts with push and payload, while the connectivity test calls its receiver directly.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.share.BaseShareDialog;
import com.nortator.fm.activity.share.EditShareContentActivity;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.me.MeCommentFragment;
import com.nortator.fm.fragment.me.MeFansFragment;
import com.nortator.fm.fragment.me.MePrivateMsgFragment;
import com.nortator.fm.fragment.subject.SoundSubjectFragment;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.receiver.ConnectivityReceiver;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.model.subjectcomment.SoundSubjectBean;
import com.nortator.fm.net.subject.SoundSubjectNet;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.ToolUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sharing through the ShareSDK stand-in and SMS, push messages and the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class SharePushTest {

	/**
	 * Supplies the stub server whose baseUrl serves the sound files and whose pushes table the
	 * binding check reads.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Login info for user id 1 is saved before the activity is built, so the screen comes up
	 * signed in as the user the push-binding check later expects; the final run lets the first tab
	 * settle before any click.
	 */
	private ActivityController<MainActivity> signedIn() throws Exception {
		ToolUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), 1, "", "old", "演示用户", "");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.selectFirstTab(main.get());
		Host.run(300);
		return main;
	}

	@Test
	public void shareAnAlbumAndASoundToEachPlatform() throws Exception {
		MainActivity main = signedIn().get();
		Bundle args = new Bundle();
		args.putInt("collect_id", 1002);
		args.putInt("visitor_uid", 1);
		// Opens album 1002 for user 1 in the full-screen container; the 1500 ms run gives the page
		// time to load from the stub server.
		FragmentUtils.addFragment(main, new DLAlbumDetailFragment(), R.id.fragment_full,
				R.anim.push_right_in, R.anim.push_right_out, "", args);
		Host.run(1500);
		Fragment album = main.getSupportFragmentManager().findFragmentById(R.id.fragment_full);
		assertTrue(album instanceof DLAlbumDetailFragment);

		// Sina Weibo, Tencent Weibo and Renren go through the edit page
		int[] edited = { BaseShareDialog.SHARE_SINA_WEIBO, BaseShareDialog.SHARE_TX_WEIBO, BaseShareDialog.SHARE_RENREN };
		// Each pass opens a fresh share dialog so clickRow acts on the newest one, and builds the
		// edit page from the recorded intent, because Robolectric records started activities
		// instead of launching them.
		for (int row : edited) {
			album.getView().findViewById(R.id.share_img).performClick();
			clickRow(row);
			Intent edit = shadowOf(main).getNextStartedActivity();
			assertEquals(EditShareContentActivity.class.getName(), edit.getComponent().getClassName());
			assertEquals("午夜悬疑档案", edit.getStringExtra("album_title"));
			Activity page = Robolectric.buildActivity(EditShareContentActivity.class, edit).setup().get();
			EditText text = (EditText) page.findViewById(R.id.et_share_content);
			assertTrue(text.getText().toString().contains("午夜悬疑档案"));
			// An empty text is tried first and must give the empty-content toast while the page
			// stays open; only the non-empty text is expected to finish the page with the success
			// toast.
			text.setText("");
			page.findViewById(R.id.next_img).performClick();
			assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
			text.setText("好听的悬疑专辑");
			page.findViewById(R.id.next_img).performClick();
			Host.waitFor(page::isFinishing);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}

		// WeChat shares at once: the stand-in's completion closes the progress dialog
		album.getView().findViewById(R.id.share_img).performClick();
		// SHARE_WX_FRIEND is expected to skip the edit page, so the latest dialog is a progress
		// dialog that must close once the share completes.
		clickRow(BaseShareDialog.SHARE_WX_FRIEND);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Host.waitFor(() -> !progress.isShowing());

		// SMS opens the system's message editor with the text
		album.getView().findViewById(R.id.share_img).performClick();
		clickRow(BaseShareDialog.SHARE_MESSAGE);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("午夜悬疑档案"));

		// a sound from a subject page: the share count reaches the stand-in
		Bundle subject = new Bundle();
		subject.putInt("subjectId", 701);
		FragmentUtils.addFragment(main, new SoundSubjectFragment(), R.id.fragment_full,
				R.anim.push_right_in, R.anim.push_right_out, "", subject);
		Host.run(1500);
		Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_full);
		ListView list = (ListView) page.getView().findViewById(R.id.ss_listview);
		// The count is read before the click through the same request the subject page uses, so
		// the wait below looks for exactly one more share, e.g. 5 before means waiting for 6.
		int before = shareCount(701);
		// Position getHeaderViewsCount() is the first sound after the list headers; the row comes
		// straight from the adapter, so its click handlers are the ones the adapter binds.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.comment_tv).performClick();
		clickRow(BaseShareDialog.SHARE_SINA_WEIBO);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals("早安，周一", edit.getStringExtra("play_name"));
		Host.waitFor(() -> shareCount(701) == before + 1);

		// the same sound from the player (static play state as a fresh process has it)
		MediaService.curPlayId = 0;
		MediaService.curPlaySrc = "";
		SoundList.list.clear();
		for (int i = 1; i <= 3; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "/files/sound" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// Waits for a service instance tied to this test's application, since a static instance
		// from an earlier test's application can still be set.
		Host.waitFor(() -> MediaService.getInstance() != null
				&& MediaService.getInstance().getApplication() == RuntimeEnvironment.getApplication());
		row.findViewById(R.id.player_icon).performClick();
		Host.waitFor(() -> MediaService.getInstance().isPlaying());
		// The cover click is expected to add the player fragment tagged "play"; the 500 ms run
		// lets it fill its views before its share menu is clicked.
		main.findViewById(R.id.sound_cover_img).performClick();
		Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("play") != null);
		Fragment player = main.getSupportFragmentManager().findFragmentByTag("play");
		Host.run(500);
		player.getView().findViewById(R.id.bottom_menu_share).performClick();
		clickRow(BaseShareDialog.SHARE_TX_WEIBO);
		Intent fromPlayer = shadowOf(main).getNextStartedActivity();
		assertEquals("早安，周一", fromPlayer.getStringExtra("play_name"));
		assertTrue(fromPlayer.getStringExtra("play_url").contains("1"));
	}

	@Test
	public void pushMessagesOpenTheirPagesAndTheClientIdIsBound() throws Exception {
		ActivityController<MainActivity> main = signedIn();
		Application app = RuntimeEnvironment.getApplication();
		String[] types = { "comment", "message", "follow", "sound_relay" };
		Class<?>[] pages = { MeCommentFragment.class, MePrivateMsgFragment.class, MeFansFragment.class, MeCommentFragment.class };
		// Each broadcast is expected to start MainActivity with flag "push" and its type. The
		// recorded intent is then delivered with newIntent, and the test waits for the page listed
		// at the same index; sound_relay maps to the comment page as well.
		for (int i = 0; i < types.length; i++) {
			app.sendBroadcast(push(10001, payload(types[i], 3)));
			Host.run(200);
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("push", started.getStringExtra("flag"));
			assertEquals(types[i], started.getStringExtra("pushType"));
			main.newIntent(started);
			final Class<?> page = pages[i];
			Host.waitFor(() -> page.isInstance(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_full)));
		}
		// Every payload carried count 3, so after one broadcast each counter should equal that
		// count.
		assertEquals(3, main.get().getPushCommentCount());
		assertEquals(3, main.get().getPushMsgCount());
		assertEquals(3, main.get().getPushFansCount());
		assertEquals(3, main.get().getPushSoundRelayCount());

		// trends_sound only raises the dynamic tab's badge
		MainActivity.pushTrendsSoundCount = 0;
		app.sendBroadcast(push(10001, payload("trends_sound", 2)));
		Host.run(300);
		assertNull(shadowOf(app).getNextStartedActivity());
		// The badge view is read by field name through reflection.
		TextView badge = ReflectionHelpers.getField(main.get(), "txt_noRead_dynamic");
		assertEquals("2", badge.getText().toString());
		MainActivity.pushTrendsSoundCount = 0;

		// a payload broadcast without its payload is skipped
		app.sendBroadcast(push(10001, null));
		Host.run(300);
		assertNull(shadowOf(app).getNextStartedActivity());

		// the client id is bound to the signed-in user on the stand-in
		Intent cid = push(10002, null);
		cid.putExtra("clientid", "cid-4711");
		app.sendBroadcast(cid);
		Host.waitFor(() -> stub.server.table("pushes").contains("cid-4711"));
		for (Object row : JSON.parseArray(stub.server.table("pushes"))) {
			if ("cid-4711".equals(((JSONObject) row).getString("push_id"))) {
				assertEquals(1, ((JSONObject) row).getIntValue("user_id"));
			}
		}
	}

	@Test
	public void connectivityReceiverIsDeclaredAndDropsItsFirstBroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		boolean declared = false;
		// Asks the package manager for receivers of CONNECTIVITY_ACTION; declared turns true if
		// any match is ConnectivityReceiver.
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(change, 0)) {
			declared |= ConnectivityReceiver.class.getName().equals(info.activityInfo.name);
		}
		assertTrue(declared);

		final StringBuilder heard = new StringBuilder();
		ConnectivityReceiver receiver = new ConnectivityReceiver();
		receiver.setConnectListener(new ConnectivityReceiver.ConnectityChangeListener() {
			public void netConnect() {
				heard.append("connect ");
			}

			public void netDisconnect() {
				heard.append("disconnect ");
			}
		});
		// The first call must reach no listener and the second must call netConnect with
		// Robolectric's default active network. Once the active network info is cleared,
		// netDisconnect is expected.
		receiver.onReceive(app, change);
		assertEquals("", heard.toString());
		receiver.onReceive(app, change);
		assertEquals("connect ", heard.toString());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		receiver.onReceive(app, change);
		assertEquals("connect disconnect ", heard.toString());
	}

	/**
	 * The action code goes in as an int extra and the payload as bytes from getBytes in the
	 * default charset; a null payload leaves the extra out, which is how the skipped-payload case
	 * is built.
	 */
	private static Intent push(int action, String payload) {
		Intent intent = new Intent("com.igexin.sdk.action.nortator");
		intent.putExtra("action", action);
		if (payload != null) {
			intent.putExtra("payload", payload.getBytes());
		}
		return intent;
	}

	/**
	 * Builds JSON for user 1 with related user 2, e.g. payload("follow", 3) gives type "follow"
	 * and count 3; type is inserted unescaped into the string.
	 */
	private static String payload(String type, int count) {
		return "{\"user_id\":1,\"type\":\"" + type + "\",\"related_user_id\":2,\"count\":" + count
				+ ",\"content\":\"新消息\"}";
	}

	/** Clicks a row of the share dialog that was shown last. */
	private static void clickRow(int row) {
		// The row index serves as both position and id for performItemClick, and the row view
		// comes from the adapter rather than from laid-out children.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BaseShareDialog);
		ListView list = (ListView) dialog.findViewById(R.id.playshare_list);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The share count of the subject's first sound, as the subject page reads it. */
	private static int shareCount(int subjectId) throws Exception {
		// The one-element array lets the anonymous listener hand back the bean; the failure
		// callback leaves it null, so only a successful request ends the wait.
		final SoundSubjectBean[] got = new SoundSubjectBean[1];
		SoundSubjectNet net = new SoundSubjectNet();
		net.setSoundSubjectListener(new SoundSubjectNet.OnSoundSubjectListener() {
			public void requestSoundSubjectDataSuccess(SoundSubjectBean bean) {
				got[0] = bean;
			}

			public void requestSoundSubjectDataFailure(int errorCode) {
			}
		});
		net.getSoundSubjectData(RuntimeEnvironment.getApplication(), subjectId);
		Host.waitFor(() -> got[0] != null);
		// Returns the share count of the first sound in the subject's list.
		return got[0].getList().get(0).getCount_share();
	}
}
