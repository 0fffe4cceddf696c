package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.WelcomeActivity;
import com.nortator.fm.activity.play.AlbumPlayListActivity;
import com.nortator.fm.activity.play.ImagePagerActivity;
import com.nortator.fm.activity.play.SoundInfoActivity;
import com.nortator.fm.activity.report.CommonReportActivity;
import com.nortator.fm.db.PlayHistoryDao;
import com.nortator.fm.dialog.PlayMoreDialog;
import com.nortator.fm.fragment.play.PlayFragment;
import com.nortator.fm.fragment.play.SoundLikeListFragment;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.me.MePlayHistoryBean;
import com.nortator.fm.model.sound.CommentInfo;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.widget.AppWidgetProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** Playback: the player, MediaService, the play list, the play history, notification and widget. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private ActivityController<MainActivity> controller;

	@Test
	public void playsASoundFromTheHotListAndShowsItInThePlayer() throws Exception {
		MainActivity main = launch();
		SoundItemBean first = playFromHotList(main, 0);
		Host.waitFor(() -> MediaService.getInstance().isPlaying());
		assertEquals(first.getId(), MediaService.curPlayId);

		PlayFragment play = (PlayFragment) main.fm.findFragmentByTag("play");
		assertTrue(play.isVisible());
		View header = header(play);
		Host.waitFor(() -> "夜听故事".equals(text(header, R.id.owner_name)) && seekBar(header).getProgress() > 0);
		assertEquals(first.getTitle(), text(header, R.id.sound_title));
		assertEquals(60000, seekBar(header).getMax());
		// the cover is loaded from the sound's cover URL in place of the default image
		ImageView cover = (ImageView) header.findViewById(R.id.sound_cover);
		Host.waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.image_default_l);
		// MainActivity's bottom button: the note icon hides and the cover turns
		assertEquals(View.GONE, main.findViewById(R.id.play_icon_img).getVisibility());
		assertNotNull(main.findViewById(R.id.sound_cover_img).getAnimation());
	}

	@Test
	public void pausesResumesAndStepsThroughTheAlbumsListByPlayMode() throws Exception {
		MainActivity main = launch();
		SoundItemBean morning = playFromHotList(main, 2);
		Host.waitFor(() -> MediaService.getInstance().isPlaying());
		MediaService service = MediaService.getInstance();
		PlayFragment play = (PlayFragment) main.fm.findFragmentByTag("play");
		View header = header(play);

		// pause and resume with the play button; the bottom button follows
		Host.waitFor(() -> header.findViewById(R.id.player_btn).isEnabled());
		header.findViewById(R.id.player_btn).performClick();
		assertFalse(service.isPlaying());
		Host.waitFor(() -> main.findViewById(R.id.play_icon_img).getVisibility() == View.VISIBLE);
		header.findViewById(R.id.player_btn).performClick();
		assertTrue(service.isPlaying());

		// the album's play list: tap its second sound, which now plays within the album's list
		header.findViewById(R.id.play_list).performClick();
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumPlayListActivity.class.getName(), listIntent.getComponent().getClassName());
		ActivityController<AlbumPlayListActivity> albumListScreen = Robolectric.buildActivity(AlbumPlayListActivity.class, listIntent).setup();
		AlbumPlayListActivity albumList = albumListScreen.get();
		ListView rows = (ListView) albumList.findViewById(R.id.play_list);
		Host.waitFor(() -> rows.getAdapter().getCount() >= 5);
		long[] album = new long[3];
		for (int i = 0; i < 3; i++) {
			album[i] = ((SoundInfoDetail) rows.getAdapter().getItem(i + 1)).getId();
		}
		assertTrue(morning.getId() == album[0] || morning.getId() == album[1] || morning.getId() == album[2]);
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		assertTrue(albumList.isFinishing());
		Host.waitFor(() -> MediaService.curPlayId == album[1] && service.isPlaying());
		albumListScreen.pause().stop().destroy();
		assertFalse(service.mPlayerListeners.contains(albumList)); // closed, it no longer follows the player
		assertEquals(3, SoundList.list.size());

		// order: next and previous walk the list (MediaService allows one switch per two seconds)
		Host.run(2100);
		header.findViewById(R.id.next_btn).performClick();
		Host.waitFor(() -> MediaService.curPlayId == album[2] && service.isPlaying());
		Host.waitFor(() -> SoundList.list.get(2).getSoundName().equals(text(header, R.id.sound_title)));
		Host.run(2100);
		header.findViewById(R.id.preced_btn).performClick();
		Host.waitFor(() -> MediaService.curPlayId == album[1] && service.isPlaying());

		// the more dialog's first entry switches the mode: order -> repeat one -> shuffle
		chooseMore(play, 0);
		assertEquals(2, play.play_mode);
		Host.run(2100);
		header.findViewById(R.id.next_btn).performClick();
		Host.run(500);
		Host.waitFor(() -> service.isPlaying());
		assertEquals(album[1], MediaService.curPlayId);
		chooseMore(play, 0);
		assertEquals(3, play.play_mode);
		Host.run(2100);
		header.findViewById(R.id.next_btn).performClick();
		Host.run(500);
		Host.waitFor(() -> service.isPlaying());
		assertTrue(MediaService.curPlayId == album[0] || MediaService.curPlayId == album[1] || MediaService.curPlayId == album[2]);

		// list repeat: next on the last sound wraps to the first
		chooseMore(play, 0);
		assertEquals(4, play.play_mode);
		nextUntil(header, album[2]);
		Host.run(2100);
		header.findViewById(R.id.next_btn).performClick();
		Host.waitFor(() -> MediaService.curPlayId == album[0] && service.isPlaying());

		// order again: the last sound completes and playback stops there
		chooseMore(play, 0);
		assertEquals(1, play.play_mode);
		nextUntil(header, album[2]);
		Host.waitFor(() -> service.isPlaying());
		pass(61000);
		Host.run(500);
		assertFalse(service.isPlaying());
		assertEquals(album[2], MediaService.curPlayId);
		Host.waitFor(() -> main.findViewById(R.id.play_icon_img).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aCallPausesPlayingAndResumesOnlyWhatTheCallPaused() throws Exception {
		MainActivity main = launch();
		playFromHotList(main, 0);
		Host.waitFor(() -> MediaService.getInstance().isPlaying());
		MediaService service = MediaService.getInstance();
		TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);

		// a call pauses the playing sound; hanging up resumes it
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Host.waitFor(() -> !service.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Host.waitFor(() -> service.isPlaying());

		// a sound the user paused stays paused through a call
		View header = header((PlayFragment) main.fm.findFragmentByTag("play"));
		Host.waitFor(() -> header.findViewById(R.id.player_btn).isEnabled());
		header.findViewById(R.id.player_btn).performClick();
		assertFalse(service.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Host.run(500);
		assertFalse(service.isPlaying());
	}

	@Test
	public void recordsThePlayAndOffersItOnTheNextLaunchFromTheSavedPosition() throws Exception {
		MainActivity main = launch();
		SoundItemBean sound = playFromHotList(main, 0);
		Host.waitFor(() -> MediaService.getInstance().isPlaying());
		pass(30000);
		View header = header((PlayFragment) main.fm.findFragmentByTag("play"));
		Host.waitFor(() -> header.findViewById(R.id.player_btn).isEnabled());
		header.findViewById(R.id.player_btn).performClick();

		MePlayHistoryBean last = PlayHistoryDao.getInstance(main).getLastHistory();
		assertEquals(sound.getId(), last.getSound_id());
		assertEquals(sound.getTitle(), last.getSound_title());
		int saved = last.getPlay_time();
		assertTrue(saved >= 30000);

		// the next launch: MainActivity offers the last play, and its bottom button plays it on
		// (the history row takes the position each start begins at)
		controller.pause().stop().destroy();
		MainActivity again = launch();
		pass(1100);
		TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals("上次播放：" + sound.getTitle() + " ", toast.getText().toString());
		again.findViewById(R.id.sound_cover_img).performClick();
		Host.waitFor(() -> MediaService.curPlayId == sound.getId() && MediaService.getInstance().isPlaying());
		assertTrue(PlayHistoryDao.getInstance(again).getLastHistory().getPlay_time() >= saved);
		View player = header((PlayFragment) again.fm.findFragmentByTag("play"));
		Host.waitFor(() -> seekBar(player).getProgress() >= saved);

		// with breakpoint play switched off in the settings, the last play starts from the beginning
		new SharedPreferencesUtil(again).saveBoolean("is_breakpoint", false);
		Host.waitFor(() -> player.findViewById(R.id.player_btn).isEnabled());
		player.findViewById(R.id.player_btn).performClick();
		controller.pause().stop().destroy();
		MainActivity third = launch();
		third.findViewById(R.id.sound_cover_img).performClick();
		Host.waitFor(() -> MediaService.curPlayId == sound.getId() && MediaService.getInstance().isPlaying());
		assertTrue(PlayHistoryDao.getInstance(third).getLastHistory().getPlay_time() < saved);

		// a sound played within its album, 早安，周一 of 清晨的声音: ten newer sounds in that album
		// put it on the album's second page, which is fetched too, and that sound plays on
		controller.pause().stop().destroy();
		for (Object o : JSON.parseArray(stub.server.table("sounds"))) {
			JSONObject row = (JSONObject) o;
			for (int i = 1; i <= 10 && row.getIntValue("id") == 1; i++) {
				JSONObject newer = (JSONObject) row.clone();
				newer.put("id", 9000 + i);
				newer.put("sound_url", row.getString("sound_url") + "?newer=" + i);
				newer.put("create_time", row.getLongValue("create_time") + 100000 + i);
				stub.server.insert("sounds", newer);
			}
		}
		PlayHistoryDao.getInstance(third).addHistory(new MePlayHistoryBean(1, 1, 1001, "早安，周一", "清晨的声音", "", "", 0, "",
				"晨间电台", stub.server.baseUrl() + "/files/sound1.wav", 0, 0, 0, 0, System.currentTimeMillis()));
		MainActivity fourth = launch();
		fourth.findViewById(R.id.sound_cover_img).performClick();
		Host.waitFor(() -> MediaService.curPlayId == 1 && MediaService.getInstance().isPlaying());
	}

	@Test
	public void fromThePlayerPraisesCommentsAndOpensItsScreens() throws Exception {
		MainActivity main = launch();
		playFromHotList(main, 2); // 早安，周一: two comments, praised by user 3
		Host.waitFor(() -> MediaService.getInstance().isPlaying());
		PlayFragment play = (PlayFragment) main.fm.findFragmentByTag("play");
		View header = header(play);

		// comments are read from the server
		Host.waitFor(() -> play.mCommentAdapter.getCount() == 2);
		assertEquals("2条评论", text(header, R.id.total_comment_count));
		// praise: the server's like list now counts the user
		Host.waitFor(() -> "1".equals(text(header, R.id.like_count)));
		header.findViewById(R.id.like_tv).performClick();
		Host.waitFor(() -> "2".equals(text(header, R.id.like_count)));

		// post a comment: it is read back at the top of the list
		play.getView().findViewById(R.id.bottom_menu_comment).performClick();
		((TextView) play.getView().findViewById(R.id.comment_body)).setText("听完心情很好");
		play.getView().findViewById(R.id.send_comment).performClick();
		Host.waitFor(() -> play.mCommentAdapter.getCount() == 3);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("听完心情很好", ((CommentInfo) play.mCommentAdapter.getItem(0)).getContent());
		assertEquals("3条评论", text(header, R.id.total_comment_count));

		// who liked it
		header.findViewById(R.id.like_list_bar_more).performClick();
		Host.run(300);
		SoundLikeListFragment likers = (SoundLikeListFragment) main.fm.findFragmentByTag("play_praise");
		ListView likeRows = (ListView) likers.getView().findViewById(R.id.myitem_list);
		Host.waitFor(() -> likeRows.getAdapter().getCount() - ((HeaderViewListAdapter) likeRows.getAdapter()).getHeadersCount()
				- ((HeaderViewListAdapter) likeRows.getAdapter()).getFootersCount() == 2);

		// the sound info screen
		header.findViewById(R.id.album_summary).performClick();
		Intent info = shadowOf(main).getNextStartedActivity();
		SoundInfoActivity infoScreen = Robolectric.buildActivity(SoundInfoActivity.class, info).setup().get();
		assertEquals("晨间电台", text(infoScreen.getWindow().getDecorView(), R.id.nickname));
		assertEquals("新的一周开始了", text(infoScreen.getWindow().getDecorView(), R.id.short_intro));
		// a sound without tags still shows its intro
		info.removeExtra("tags");
		SoundInfoActivity untagged = Robolectric.buildActivity(SoundInfoActivity.class, info).setup().get();
		assertEquals("新的一周开始了", text(untagged.getWindow().getDecorView(), R.id.short_intro));

		// the cover images
		header.findViewById(R.id.sound_cover).performClick();
		Intent images = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, images).setup().get();
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager_image);
		assertEquals(1, pages.getAdapter().getCount());
		assertEquals(stub.server.baseUrl() + "/files/s1.png", images.getStringArrayExtra("image_urls")[0]);

		// the more dialog: report the sound
		chooseMore(play, 2);
		Intent report = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(1, report.getIntExtra("sound_id", 0));
	}

	@Test
	public void notificationAndWidgetControlsReachTheService() throws Exception {
		MainActivity main = launch();
		Application app = RuntimeEnvironment.getApplication();
		SoundItemBean first = playFromHotList(main, 0);
		Host.waitFor(() -> MediaService.getInstance().isPlaying());
		MediaService service = MediaService.getInstance();
		SoundItemBean second = (SoundItemBean) hotSounds(main).getAdapter().getItem(1);

		// the notification's big view: play/pause, next, previous
		Notification notification = shadowOf(service).getLastForegroundNotification();
		View controls = notification.bigContentView.apply(app, new FrameLayout(app));
		assertEquals(first.getTitle(), text(controls, R.id.txt_notifyMusicName));
		controls.findViewById(R.id.img_notifyPlayOrPause).performClick();
		Host.waitFor(() -> !service.isPlaying());
		controls.findViewById(R.id.img_notifyPlayOrPause).performClick();
		Host.waitFor(() -> service.isPlaying());
		Host.run(2100);
		controls.findViewById(R.id.img_notifyNext).performClick();
		Host.waitFor(() -> MediaService.curPlayId == second.getId() && service.isPlaying());
		Host.run(2100);
		controls.findViewById(R.id.img_notifyPre).performClick();
		Host.waitFor(() -> MediaService.curPlayId == first.getId() && service.isPlaying());
		// a tap on the notification brings the app forward and shows the hidden player again
		PlayFragment play = (PlayFragment) main.fm.findFragmentByTag("play");
		main.hideMyPlayFragment(play);
		Host.run(200);
		assertTrue(play.isHidden());
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		controls.findViewById(R.id.rl_notification_all).performClick();
		Host.waitFor(() -> !play.isHidden());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the widget: its buttons reach the service, which shows the sound on it
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(AppWidgetProvider.class, R.layout.appwidget_layout);
		View widget = widgets.getViewFor(widgetId);
		Host.run(2100);
		widget.findViewById(R.id.appwidget_next).performClick();
		Host.waitFor(() -> MediaService.curPlayId == second.getId() && service.isPlaying());
		Host.waitFor(() -> second.getTitle().equals(text(widgets.getViewFor(widgetId), R.id.appwidget_title)));
		widget.findViewById(R.id.appwidget_playOrPause).performClick();
		Host.waitFor(() -> !service.isPlaying());
		Host.run(2100);
		widget.findViewById(R.id.appwidget_pre).performClick();
		Host.waitFor(() -> MediaService.curPlayId == first.getId() && service.isPlaying());

		// its icon opens the app: the start screen when no task of the app runs, else MainActivity
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		widget.findViewById(R.id.appwidget_icon_small).performClick();
		Host.run(200);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		task.baseActivity = new ComponentName(app, WelcomeActivity.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		widget.findViewById(R.id.appwidget_icon_small).performClick();
		Host.run(200);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextFromTheNotificationOnTheLastSoundInOrderEndsPlayback() throws Exception {
		MainActivity main = launch();
		Application app = RuntimeEnvironment.getApplication();
		SoundItemBean last = playFromHotList(main, hotSounds(main).getAdapter().getCount() - 1);
		Host.waitFor(() -> MediaService.getInstance().isPlaying());
		MediaService service = MediaService.getInstance();
		assertEquals(last.getId(), SoundList.list.get(SoundList.list.size() - 1).getId());

		// play mode is order: next on the last sound ends playback there
		Notification notification = shadowOf(service).getLastForegroundNotification();
		View controls = notification.bigContentView.apply(app, new FrameLayout(app));
		Host.run(2100);
		controls.findViewById(R.id.img_notifyNext).performClick();
		Host.run(500);
		assertFalse(service.isPlaying());
		assertEquals(last.getId(), MediaService.curPlayId);
		Host.waitFor(() -> main.findViewById(R.id.play_icon_img).getVisibility() == View.VISIBLE);
	}

	// ------------------------------------------------------------------ helpers

	/** Taps the player's next button until the given sound plays. */
	private static void nextUntil(View header, long soundId) throws Exception {
		while (MediaService.curPlayId != soundId) {
			Host.run(2100);
			int before = MediaService.curPlayId;
			header.findViewById(R.id.next_btn).performClick();
			Host.waitFor(() -> MediaService.curPlayId != before && MediaService.getInstance().isPlaying());
		}
	}

	/** Opens the player's more dialog and taps an entry. */
	private static void chooseMore(PlayFragment play, int position) {
		play.getView().findViewById(R.id.bottom_menu_more).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PlayMoreDialog && dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.playshare_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertFalse(dialog.isShowing());
	}


	/** Signs in as user 1 (the saved login info MainActivity reads) and starts MainActivity. */
	private MainActivity launch() throws Exception {
		for (int i = 1; i <= 11; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "/files/sound" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		Application app = RuntimeEnvironment.getApplication();
		// static play state as a fresh process has it (earlier tests ran in this JVM)
		MediaService.curPlayId = 0;
		MediaService.curPlaySrc = "";
		SoundList.list.clear();
		Field dao = PlayHistoryDao.class.getDeclaredField("dao");
		dao.setAccessible(true);
		dao.set(null, null);
		ToolUtil.saveLoginInfo(app, 1, "v1demo", "demo@nortator.example", "演示用户", "");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Host.selectFirstTab(main);
		Host.waitFor(() -> MediaService.getInstance() != null && MediaService.getInstance().getApplication() == app);
		// the host's part of bindService: hand out the running service's binder
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
				MediaService.getInstance().onBind(new Intent(app, MediaService.class)));
		return main;
	}

	/** Taps the cover of a sound in the Finding tab's hot list (first category). */
	private SoundItemBean playFromHotList(MainActivity main, int index) throws Exception {
		GridView grid = hotSounds(main);
		grid.getAdapter().getView(index, null, grid).findViewById(R.id.cover).performClick();
		return (SoundItemBean) grid.getAdapter().getItem(index);
	}

	/** The grid of the first category in the Finding tab's hot list. */
	private static GridView hotSounds(MainActivity main) throws Exception {
		ExpandableListView hot = (ExpandableListView) main.findViewById(R.id.finding_hot_list);
		// the Finding tab loads many things at once; on a busy machine that takes longer than waitFor allows
		long end = System.currentTimeMillis() + 45000;
		while (hot.getExpandableListAdapter() == null || hot.getExpandableListAdapter().getGroupCount() == 0) {
			assertTrue("hot list not loaded", System.currentTimeMillis() < end);
			Host.run(100);
		}
		return (GridView) hot.getExpandableListAdapter().getChildView(0, 0, true, null, hot);
	}

	/** The player's header, the list header that holds the title and controls. */
	private static View header(PlayFragment play) {
		ListView list = (ListView) play.getView().findViewById(R.id.player_detail);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (v.findViewById(R.id.sound_title) != null) {
				return v;
			}
		}
		throw new AssertionError("no player header");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static SeekBar seekBar(View header) {
		return (SeekBar) header.findViewById(R.id.play_progress_bar);
	}

	/** Lets the player's clock pass. */
	private static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
