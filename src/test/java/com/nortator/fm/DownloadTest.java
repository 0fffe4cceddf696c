/*
 * Exercises downloading under Robolectric against the stub server: from the player, from album
 * rows and for a whole album, resuming from a partial file, the download tab's three pages,
 * pausing and resuming as the network and free space change, deleting, and choosing a storage
 * card. device() sets up Wi-Fi, ample free space and media info for sound1 to sound11, then clears
 * the DownloadHandler and DownloadDao statics and the download files; clean() clears them again
 * afterwards. Each test calls launch() to sign in and start MainActivity, opens album pages
 * through albumSounds, and then follows each download through task() and file().
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.downToListen.DownloadFragmentGroup;
import com.nortator.fm.fragment.play.PlayFragment;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.StorageUtils;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.setting.UsedSpaceSizeActivity;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.db.DownloadDao;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.utils.ToolUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** Downloads and offline listening, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Set by launch() and albumSounds(); a second launch() replaces main and controller.
	 */
	private MainActivity main;
	private ActivityController<MainActivity> controller;
	private DLAlbumDetailFragment album;

	/** The host's part: free space on the card, Wi-Fi; the app's singletons and storage as at a fresh start. */
	@Before
	public void device() throws Exception {
		// Registers the card as 100000 blocks with 50000 free and 50000 available, which leaves
		// room for every download in these tests.
		ShadowStatFs.registerStats(card(), 100000, 50000, 50000);
		network(ConnectivityManager.TYPE_WIFI);
		// The download statics are reset here because they live on between tests run in the same
		// process.
		DownloadHandler.releaseOnExit();
		StorageUtils.count = 0;
		// a device that has downloaded nothing yet (Constants keeps one folder for the whole run)
		FileUtil.deleteFile(new File(Constants.downloadTxtPath));
		FileUtil.deleteFile(new File(Constants.downloadPath));
		// Nulls DownloadDao's private static dao field, dropping any instance kept from an earlier
		// test.
		Field dao = DownloadDao.class.getDeclaredField("dao");
		dao.setAccessible(true);
		dao.set(null, null);
		// Lets ShadowMediaPlayer prepare any of the stub server's sound1.wav to sound11.wav, each
		// 60000 ms long.
		for (int i = 1; i <= 11; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "/files/sound" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	/** Leaves no downloads behind for the tests that run next in this process. */
	@After
	public void clean() throws Exception {
		DownloadHandler.releaseOnExit();
		Field dao = DownloadDao.class.getDeclaredField("dao");
		dao.setAccessible(true);
		dao.set(null, null);
		FileUtil.deleteFile(new File(Constants.downloadTxtPath));
		FileUtil.deleteFile(new File(Constants.downloadPath));
	}

	/** The card the download folder is on (Constants keeps the first test's path for the process). */
	private static File card() {
		// Cuts the download path just before its app folder segment, so the card's stats can be
		// registered at its root; a path without that segment makes indexOf return -1 and
		// substring throw.
		return new File(Constants.downloadPath.substring(0, Constants.downloadPath.indexOf("/nortator")));
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type stands for no network at all and sets the active network info to null;
		// any other type becomes a connected network of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private MainActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Signs in as user 1 before MainActivity is built.
		ToolUtil.saveLoginInfo(app, 1, "v1demo", "demo@nortator.example", "演示用户", "");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		Host.selectFirstTab(main);
		// The service must exist before its binder can be handed to bindService below.
		Host.waitFor(() -> MediaService.getInstance() != null);
		// the host's part of bindService: hand out the running service's binder
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
				MediaService.getInstance().onBind(new Intent(app, MediaService.class)));
		Host.run(500);
		return main;
	}

	private void downloadTab() throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Host.run(1000);
	}

	private static <T extends Fragment> T open(MainActivity main, T fragment, String key, int value) throws Exception {
		Bundle b = new Bundle();
		b.putInt(key, value);
		fragment.setArguments(b);
		FragmentUtils.addFragment(main, fragment);
		Host.run(300);
		return fragment;
	}

	/** The album page with its sound list showing. */
	private ListView albumSounds(int collectId, int sounds) throws Exception {
		// Opens the album page directly by collect_id, switches it to the sound tab and waits
		// until the expected number of rows is there.
		album = open(main, new DLAlbumDetailFragment(), "collect_id", collectId);
		album.getView().findViewById(R.id.album_sound).performClick();
		ListView list = (ListView) album.getView().findViewById(R.id.listview);
		Host.waitFor(() -> rows(list) == sounds);
		return list;
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The counts of unfinished downloads that the download handler tells its listeners. */
	private List<Integer> countUpdates() {
		final List<Integer> counts = new ArrayList<Integer>();
		// The listener records every count it is told, in order, so a test can compare the whole
		// sequence once its downloads are done.
		DownloadHandler.getInstance(main).addDownloadListeners(new DownloadHandler.DownloadSoundsListener() {
			public void updateDownloadInfo(int downloadingCount) {
				counts.add(downloadingCount);
			}

			public void onTaskComplete() {
			}

			public void onTaskDelete() {
			}
		});
		return counts;
	}

	/** The "downloading" count on the download tab's indicator. */
	private TextView downloadingBadge() throws Exception {
		// The badge is a private field of MainActivity, read by reflection.
		Field f = MainActivity.class.getDeclaredField("txt_noRead_downloading");
		f.setAccessible(true);
		return (TextView) f.get(main);
	}

	private static DownloadTask task(int soundId) {
		// Searches the handler's downloadList for the sound id; null means no task exists yet,
		// which the waits poll on.
		for (DownloadTask t : DownloadHandler.getInstance(RuntimeEnvironment.getApplication()).downloadList) {
			if (t.getId() == soundId) {
				return t;
			}
		}
		return null;
	}

	private static File file(DownloadTask t) {
		// Places the file under the task's own folder by the name cutSoundUrl takes from the URL;
		// the partial-file test writes sound5.wav straight into the download folder for sound 5.
		return new File(t.downloadLocation, ToolUtil.cutSoundUrl(t.getSound_url()));
	}

	@Test
	public void downloadsASoundFromThePlayerAndFromAnAlbumAndKeepsTheListOverARestart() throws Exception {
		launch();
		List<Integer> counts = countUpdates();
		ListView list = albumSounds(1002, 2);

		// the player's download button, for the sound playing
		rowView(list, position(list, "悬疑档案 第二集")).findViewById(R.id.player_icon).performClick();
		Host.waitFor(() -> MediaService.curPlayId == 5 && MediaService.getInstance().isPlaying());
		main.findViewById(R.id.sound_cover_img).performClick();
		Host.waitFor(() -> main.fm.findFragmentByTag("play") != null);
		PlayFragment play = (PlayFragment) main.fm.findFragmentByTag("play");
		Host.waitFor(() -> play.mSoundInfoDetail != null && play.mSoundInfoDetail.getId() == 5);
		play.getView().findViewById(R.id.bottom_menu_download).performClick();
		// Every download wait here stops at status 6; the file length checks below show the whole
		// file was written.
		Host.waitFor(() -> task(5) != null && task(5).status == 6);

		// an album row's download button
		rowView(list, position(list, "悬疑档案 第一集")).findViewById(R.id.download_tv).performClick();
		Host.waitFor(() -> task(4) != null && task(4).status == 6);

		String folder = StorageUtils.getCurrentDownloadLocation();
		assertEquals(Constants.downloadPath, folder);
		for (int id : new int[] { 4, 5 }) {
			DownloadTask t = task(id);
			assertEquals(folder, t.downloadLocation);
			assertEquals(stub.server.baseUrl() + "/files/sound" + id + ".wav", t.getSound_url());
			assertEquals(t.totalSize, file(t).length());
			assertEquals(100, t.getDownloadPercent());
			assertEquals("午夜悬疑档案", t.getAlbumTitle());
		}
		// The downloads are added and finished one after the other, so the unfinished count goes
		// 1, 0 for the first and 1, 0 for the second.
		assertEquals(Arrays.asList(1, 0, 1, 0), counts);
		TextView badge = downloadingBadge();
		// The badge hides once nothing is downloading, while its text stays at the "1" it last
		// showed.
		Host.waitFor(() -> badge.getVisibility() == View.GONE);
		assertEquals("1", badge.getText().toString());

		// the list is written on exit and read back when the database holds none
		Host.run(1000);
		controller.pause().stop().destroy();
		assertTrue(FileUtil.getDownloadSoundFromSD().contains("sound5.wav"));
		// Deleting the database leaves the text file as the only copy of the list, so the relaunch
		// must take both finished tasks and their folder from it.
		RuntimeEnvironment.getApplication().deleteDatabase("nortator.db");
		launch();
		assertEquals(2, DownloadHandler.getInstance(main).getFinishedTasks().size());
		assertEquals(folder, task(5).downloadLocation);
	}

	@Test
	public void downloadsAWholeAlbum() throws Exception {
		launch();
		List<Integer> counts = countUpdates();
		albumSounds(1001, 3);
		album.getView().findViewById(R.id.download_img).performClick();
		Host.waitFor(() -> DownloadHandler.getInstance(main).getFinishedTasks().size() == 3);

		// All three tasks are queued at once, so the count falls 3, 2, 1, 0 as each one finishes.
		assertEquals(Arrays.asList(3, 2, 1, 0), counts);
		for (int id = 1; id <= 3; id++) {
			assertEquals("清晨的声音", task(id).getAlbumTitle());
			assertEquals(1001, task(id).getAlbumId());
			assertEquals(task(id).totalSize, file(task(id)).length());
		}
		assertEquals("加入下载列表成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Part of a sound's file is already in the folder (a download the list no longer holds): the download goes on from it. */
	@Test
	public void downloadGoesOnFromAPartOfTheFileAlreadyInTheFolder() throws Exception {
		launch();
		ListView list = albumSounds(1002, 2);
		byte[] whole;
		// Fetches the whole file from the stub server, both to write its first half and to compare
		// bytes at the end.
		try (InputStream in = new URL(stub.server.baseUrl() + "/files/sound5.wav").openStream()) {
			whole = in.readAllBytes();
		}
		File part = new File(Constants.downloadPath, "sound5.wav");
		part.getParentFile().mkdirs();
		// The half file sits under the name and folder that a new task for sound 5 uses, with no
		// task in the list for it.
		Files.write(part.toPath(), Arrays.copyOf(whole, whole.length / 2));
		rowView(list, position(list, "悬疑档案 第二集")).findViewById(R.id.download_tv).performClick();
		// Waiting for status 6 or 2 makes a stopped download fail on the assert below rather than
		// in a timed-out wait.
		Host.waitFor(() -> task(5) != null && (task(5).status == 6 || task(5).status == 2));
		assertEquals(6, task(5).status);
		// Byte-for-byte equality with the server's file shows the download went on from the half
		// already present.
		assertTrue(Arrays.equals(whole, Files.readAllBytes(file(task(5)).toPath())));
	}

	/** The page of the download tab at the given index (albums, sounds, downloading), its list. */
	private ListView page(int index) throws Exception {
		DownloadFragmentGroup group = (DownloadFragmentGroup) main.fm.findFragmentByTag("download");
		// Index 0 lists downloaded albums, 1 downloaded sounds, and 2 unfinished downloads.
		group.setCurrentFragment(index);
		Host.run(300);
		return (ListView) group.getCurrentFragment().getView().findViewById(R.id.downloadsounds_list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadTabListsAlbumsSoundsAndDownloadsAndPlaysFromTheFile() throws Exception {
		launch();
		ListView list = albumSounds(1002, 2);
		rowView(list, position(list, "悬疑档案 第二集")).findViewById(R.id.download_tv).performClick();
		Host.waitFor(() -> task(5) != null && task(5).status == 6);
		rowView(list, position(list, "悬疑档案 第一集")).findViewById(R.id.download_tv).performClick();
		Host.waitFor(() -> task(4) != null && task(4).status == 6);
		// on a mobile network a download asks first; "not now" keeps it waiting in the list
		network(ConnectivityManager.TYPE_MOBILE);
		// A back key down and up leaves the second album's page before the third album is opened.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.run(300);
		list = albumSounds(1003, 2);
		rowView(list, position(list, "翻唱 后来")).findViewById(R.id.download_tv).performClick();
		// The negative button puts the task in the list but leaves it at status 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> task(7) != null);
		assertEquals(2, task(7).status);

		downloadTab();
		ListView albums = page(0);
		Host.waitFor(() -> rows(albums) == 1);
		View albumRow = rowView(albums, 1);
		assertEquals("午夜悬疑档案", text(albumRow, R.id.album_name));
		ListView sounds = page(1);
		Host.waitFor(() -> rows(sounds) == 2);
		position(sounds, "悬疑档案 第二集");
		position(sounds, "悬疑档案 第一集");
		ListView downloading = page(2);
		assertEquals(1, rows(downloading));
		assertEquals("翻唱 后来", text(rowView(downloading, 1), R.id.sounds_name));

		// open the downloaded album and play a sound of it: the player reads the file
		page(0).performItemClick(albumRow, 1, 1);
		Host.waitFor(() -> main.fm.findFragmentByTag("download_in") != null && main.fm.findFragmentByTag("download_in").getView() != null);
		ListView inside = (ListView) main.fm.findFragmentByTag("download_in").getView().findViewById(R.id.downloadalbum_title_list);
		Host.waitFor(() -> rows(inside) == 2);
		// The local path gets its own media info so ShadowMediaPlayer can prepare it; isLocalFile
		// and curPlaySrc then show that the player used the file and not the URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(task(4)).getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		tap(inside, "悬疑档案 第一集");
		Host.waitFor(() -> MediaService.curPlayId == 4 && MediaService.getInstance().isPlaying());
		assertTrue(MediaService.getInstance().isLocalFile);
		assertEquals(file(task(4)).getPath(), MediaService.curPlaySrc);
	}

	/** The list position of the row showing this sound's title. */
	private static int position(ListView list, String title) {
		// Scans only the data rows, starting just past the headers; no match fails the test with
		// the title in the message.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
			if (title.equals(text(rowView(list, i), R.id.sounds_name))) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void tap(ListView list, String title) {
		int p = position(list, title);
		list.performItemClick(rowView(list, p), p, p);
	}

	private static void answer(int button) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.run(100);
	}

	@Test
	public void pausesResumesAndDeletesDownloadsAsTheNetworkAndSpaceAllow() throws Exception {
		launch();
		ListView list = albumSounds(1003, 2);
		// mobile network: "仅WIFI下载" until switched; switching is saved, "stop for now" keeps the task paused
		network(ConnectivityManager.TYPE_MOBILE);
		rowView(list, position(list, "翻唱 月亮代表我的心")).findViewById(R.id.download_tv).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> SharedPreferencesUtil.getInstance(main).getBoolean("is_download_enabled_in_3g", false));
		answer(DialogInterface.BUTTON_NEGATIVE);
		Host.waitFor(() -> task(6) != null);
		// The next download on the mobile network asks again, and its negative answer also leaves
		// the task at status 2.
		rowView(list, position(list, "翻唱 后来")).findViewById(R.id.download_tv).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		Host.waitFor(() -> task(7) != null);
		assertEquals(2, task(6).status);
		assertEquals(2, task(7).status);

		downloadTab();
		ListView downloading = page(2);
		Host.waitFor(() -> rows(downloading) == 2);
		assertEquals("暂停下载", text(rowView(downloading, position(downloading, "翻唱 月亮代表我的心")), R.id.status_name));

		// no room on the card: the download stops, its bytes go and the user is told
		network(ConnectivityManager.TYPE_WIFI);
		// Re-registers the card with 100 blocks and only one free, so resuming finds too little
		// room; the task drops back to status 2 and its file is removed.
		ShadowStatFs.registerStats(card(), 100, 1, 1);
		tap(downloading, "翻唱 月亮代表我的心");
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "磁盘空间不足, 请释放空间或者更改下载路径再继续下载".equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		Host.waitFor(() -> task(6).status == 2);
		assertFalse(file(task(6)).exists());
		// Ample space again for the steps after.
		ShadowStatFs.registerStats(card(), 100000, 50000, 50000);

		// no network: resuming only says so
		network(-1);
		tap(downloading, "翻唱 月亮代表我的心");
		assertEquals("没有可用的网络", ShadowToast.getTextOfLatestToast());
		assertEquals(2, task(6).status);

		// a slow answer: half the file is in and the row shows it; pause, then resume from there
		network(ConnectivityManager.TYPE_WIFI);
		// While holdFiles is set the row is expected to stop at half the file, for example a
		// totalSize of 1000 with compeleteSize 500, showing 50 on the progress bar.
		stub.server.holdFiles = true;
		tap(downloading, "翻唱 月亮代表我的心");
		Host.waitFor(() -> task(6).status == 1 && task(6).compeleteSize * 2 == task(6).totalSize);
		View row = rowView(downloading, position(downloading, "翻唱 月亮代表我的心"));
		assertEquals("正在下载", text(row, R.id.status_name));
		assertEquals(50, ((ProgressBar) row.findViewById(R.id.load_progress)).getProgress());
		// Tapping the downloading row pauses it; holdFiles is then released, and the task must
		// settle at status 2 with part of the file on disk, which the next tap completes.
		tap(downloading, "翻唱 月亮代表我的心");
		stub.server.holdFiles = false;
		Host.waitFor(() -> task(6).status == 2);
		long part = file(task(6)).length();
		assertTrue(part > 0 && part < task(6).totalSize);
		tap(downloading, "翻唱 月亮代表我的心");
		Host.waitFor(() -> task(6).status == 6);
		assertEquals(task(6).totalSize, file(task(6)).length());

		// a stalled answer: the download gives up waiting and is paused
		stub.server.holdFiles = true;
		tap(downloading, "翻唱 后来");
		Host.waitFor(() -> task(7).status == 1 && task(7).compeleteSize * 2 == task(7).totalSize);
		Host.waitFor(() -> task(7).status == 2);
		stub.server.holdFiles = false;

		// delete the unfinished one (long press) and the downloaded one (its delete button)
		DownloadDao dao = DownloadDao.getInstance(main);
		String url7 = task(7).getSound_url();
		int p = position(downloading, "翻唱 后来");
		// Calls the list's long-click listener directly with the row; the positive button of the
		// dialog it opens confirms the delete.
		downloading.getOnItemLongClickListener().onItemLongClick(downloading, rowView(downloading, p), p, p);
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> task(7) == null);
		assertFalse(dao.isHasInfors(url7));

		ListView sounds = page(1);
		Host.waitFor(() -> rows(sounds) == 1);
		// The file and URL are taken before the delete, as task(6) returns null afterwards.
		File file6 = file(task(6));
		String url6 = task(6).getSound_url();
		rowView(sounds, 1).findViewById(R.id.delete_tv).performClick();
		Host.waitFor(() -> task(6) == null);
		assertFalse(file6.exists());
		assertFalse(dao.isHasInfors(url6));
	}

	/**
	 * The host's part: a second, external card. StorageUtils takes a card as external when it
	 * sits at SECONDARY_STORAGE, which this host's environment doesn't set; so it is recorded
	 * here as setProperties records one.
	 */
	private String externalCard() throws Exception {
		// The second card lives under the app's cache dir; in labels and paths, index 0 is the
		// built-in card and index 1 the new one.
		File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard2");
		card.mkdirs();
		String folder = card.getPath() + "/nortator/fm/download";
		StorageUtils.labels = new String[] { "存储卡0(内置)", "存储卡1(外置)" };
		StorageUtils.paths = new String[] { Environment.getExternalStorageDirectory().getPath(), card.getPath() };
		StorageUtils.externalSDcardPaths.add(card.getPath());
		StorageUtils.externalDownloadPaths.add(folder);
		// Runs after the lists are filled, so it makes the folder on the new card too.
		StorageUtils.checkAndMakeDownloadFolder();
		// Registers free space on the new card so downloads there have room.
		ShadowStatFs.registerStats(card, 100000, 50000, 50000);
		return folder;
	}

	@Test
	public void downloadsGoToTheCardChosen() throws Exception {
		launch();
		String external = externalCard();
		try {
			// the code's prompt on an external card: yes, download there (asked once)
			assertTrue(DownLoadTools.showDownloadLocationSelectDialog());
			answer(DialogInterface.BUTTON_POSITIVE);

			assertFalse(DownLoadTools.showDownloadLocationSelectDialog());
			assertEquals(external, StorageUtils.getCurrentDownloadLocation());
			ListView list = albumSounds(1002, 2);
			rowView(list, position(list, "悬疑档案 第二集")).findViewById(R.id.download_tv).performClick();
			Host.waitFor(() -> task(5) != null && task(5).status == 6);
			assertEquals(external, task(5).downloadLocation);
			assertTrue(file(task(5)).exists());

			// the settings screen's list of cards: the internal one
			UsedSpaceSizeActivity space = Robolectric.buildActivity(UsedSpaceSizeActivity.class).setup().get();
			ListView cards = (ListView) space.findViewById(R.id.avaliable_location_list);
			assertEquals(View.VISIBLE, cards.getVisibility());
			cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
			assertEquals(Constants.downloadPath, StorageUtils.getCurrentDownloadLocation());
			rowView(list, position(list, "悬疑档案 第一集")).findViewById(R.id.download_tv).performClick();
			Host.waitFor(() -> task(4) != null && task(4).status == 6);
			assertEquals(Constants.downloadPath, task(4).downloadLocation);
			assertTrue(file(task(4)).exists());
			assertTrue(file(task(5)).exists());
		} finally {
			// The external path lists are static, so they are emptied even when the test fails,
			// keeping later tests on the built-in card.
			StorageUtils.externalSDcardPaths.clear();
			StorageUtils.externalDownloadPaths.clear();
		}
	}
}
