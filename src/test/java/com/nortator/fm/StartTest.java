/*
 * Drives the app under Robolectric from the launcher screen into MainActivity, against the server
 * that StubServerRule starts for each test. start follows the intent that WelcomeActivity fires
 * into a MainActivity built by the static controller. launch then waits until server data is on
 * screen. texts flattens the visible text into a list so that tests can assert what the user sees,
 * and clickMenu and title drive the options popup. The last test relies on controller still
 * holding the activity that its own launch created.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.WelcomeActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.setting.PlanTerminateActivity;
import com.nortator.fm.activity.setting.UsedSpaceSizeActivity;
import com.nortator.fm.activity.setting.WakeupSettingActivity;
import com.nortator.fm.fragment.FindingFragment;
import com.nortator.fm.fragment.downToListen.DownloadFragmentGroup;
import com.nortator.fm.fragment.dynamic.DynamicFragment;
import com.nortator.fm.fragment.me.MePlayHistoryFragment;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.stubserver.StubServer;
import com.nortator.fm.updateapp.AppUpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: WelcomeActivity to MainActivity, its tabs and its options menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * A new server for each test. Its baseUrl is the prefix the update test expects on the
	 * download URL, and the rule also mounts storage before the app starts.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Static so that a test can pause, stop and destroy the activity that start built. Each start
	 * replaces it.
	 */
	private static ActivityController<MainActivity> controller;

	/** Launches the app's launcher, follows it to MainActivity and waits for the Finding tab. */
	static MainActivity launch() throws Exception {
		MainActivity main = start();
		// '原创' appears only in the server's data (the fallback test asserts its absence), so
		// finding it means the server's answer has been rendered.
		Host.waitFor(() -> texts(main).contains("原创"));
		return main;
	}

	/** Launches the app's launcher and follows it to MainActivity on its first tab. */
	private static MainActivity start() throws Exception {
		// setup carries the activity through create, start and resume. After 2500 ms have run, the
		// welcome screen must have finished itself and started MainActivity.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.run(2500);
		assertTrue(welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The captured intent is passed on as is, so MainActivity gets whatever extras the welcome
		// screen put in it.
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = controller.get();
		Host.startServices();
		Host.selectFirstTab(main);
		return main;
	}

	/** The texts of the visible TextViews, the screen laid out 480 px wide and tall enough for all. */
	static List<String> texts(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// A fixed 480 by 8000 box is far taller than a phone screen, so list views create rows for
		// all their items and long lists end up fully in the result.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 8000);
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE ends the walk for its whole subtree, so text inside hidden
		// fragments or gone sections is left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void launchShowsTheFindingTabFromTheServer() throws Exception {
		MainActivity main = launch();
		// The fragment is found by the tag MainActivity gave it, and its fields are read directly,
		// so renaming mFocusAdapter or mFocusImages breaks this test.
		FindingFragment finding = (FindingFragment) main.fm.findFragmentByTag("finding");
		// 焦点图: the server holds five (the bundled fallback three)
		assertEquals(5, finding.mFocusAdapter.getCount());
		assertEquals("午夜悬疑档案", finding.mFocusImages.get(0).getTitle());
		assertEquals("精品应用", finding.mFocusImages.get(4).getTitle());
		List<String> texts = texts(main);
		// 推荐专辑
		assertTrue(texts.containsAll(Arrays.asList("清晨的声音", "午夜悬疑档案", "翻唱合集", "倾城之恋 朗读")));
		// 热门声音: the server's sound categories with their most played sounds
		assertTrue(texts.containsAll(Arrays.asList("原创", "悬疑档案 第一集", "980", "翻唱", "翻唱 月亮代表我的心")));
	}

	@Test
	public void withoutTheServerTheFindingTabShowsTheBundledFallback() throws Exception {
		// the server is out of service: every request gets 503
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		down.createContext("/", exchange -> {
			// A length of -1 sends the 503 with no body.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		down.start();
		// The property is set before start, so the app's first requests already go to the failing
		// server.
		System.setProperty(StubServer.PROXY_PROPERTY, "127.0.0.1:" + down.getAddress().getPort());
		try {
			MainActivity main = start();
			// A fixed run replaces waitFor here because the server text never arrives. 1500 ms
			// gives the failed requests time to fall back.
			Host.run(1500);
			FindingFragment finding = (FindingFragment) main.fm.findFragmentByTag("finding");
			// Three focus images come from the bundled data, against five from the server.
			assertEquals(3, finding.mFocusAdapter.getCount());
			List<String> texts = texts(main);
			assertTrue(texts.containsAll(Arrays.asList("有声小说", "一周早安合集", "清晨的声音", "倾城之恋 朗读")));
			assertFalse(texts.contains("原创"));
		} finally {
			// stop(0) closes at once, and it sits in finally so the port is released even when an
			// assertion fails.
			down.stop(0);
		}
	}

	@Test
	public void tabsSwitchAndMeAsksToSignIn() throws Exception {
		MainActivity main = launch();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		Fragment finding = main.fm.findFragmentByTag("finding");

		// Each switch is followed by a short run so the fragment change has been carried out
		// before the checks.
		tabs.setCurrentTabByTag("download");
		Host.run(300);
		Fragment download = main.fm.findFragmentByTag("download");
		assertTrue(download instanceof DownloadFragmentGroup);
		assertTrue(download.isVisible());
		// The earlier fragment is hidden, not removed, so the same Finding instance is still found
		// by its tag.
		assertTrue(finding.isHidden());

		tabs.setCurrentTabByTag("dynamic");
		Host.run(300);
		Fragment dynamic = main.fm.findFragmentByTag("dynamic");
		assertTrue(dynamic instanceof DynamicFragment);
		assertTrue(dynamic.isVisible());
		assertTrue(download.isHidden());

		// With no user signed in, choosing 'me' starts LoginActivity, returns to tab 0 and never
		// adds a 'me' fragment.
		tabs.setCurrentTabByTag("me");
		Host.run(300);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, tabs.getCurrentTab());
		assertNull(main.fm.findFragmentByTag("me"));
	}

	@Test
	public void backOnTheFirstTabAsksBeforeClosing() throws Exception {
		MainActivity main = launch();
		// Down and up are sent as a real key press would send them. The dialog must show while the
		// activity stays open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(main.isFinishing());
	}

	/** Opens the options menu as the menu key does and clicks its entry at position. */
	private static GridView clickMenu(MainActivity main, int position) throws Exception {
		// onMenuOpened is called directly with an empty RoboMenu. The entries appear in the app's
		// own PopupWindow, found as the latest popup of the application.
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(main));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The grid is the first child of the popup's LinearLayout. The clicked view is a fresh
		// adapter view, and position doubles as the id.
		GridView grid = (GridView) ((LinearLayout) menu.getContentView()).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// A click must close the popup. The 300 ms run lets the chosen action start.
		assertFalse(menu.isShowing());
		Host.run(300);
		return grid;
	}

	private static String title(GridView grid, int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		// The title is read from a fresh adapter view, so it does not depend on which children the
		// grid has laid out.
		return ((TextView) item.findViewById(R.id.tab_menu_title)).getText().toString();
	}

	@Test
	public void optionsMenuEntriesDoWhatTheySay() throws Exception {
		MainActivity main = launch();
		// Clears any activity start left over from launch, so the loop below reads only what the
		// menu starts.
		shadowOf(main).getNextStartedActivity();

		GridView grid = clickMenu(main, 0);
		assertEquals("播放历史", title(grid, 0));
		// Position 0 opens the history inside MainActivity, in the fragment_full container, rather
		// than starting another screen.
		assertTrue(main.fm.findFragmentById(R.id.fragment_full) instanceof MePlayHistoryFragment);

		String[] titles = {"定时关闭", "清理空间", "叫我起床"};
		Class<?>[] screens = {PlanTerminateActivity.class, UsedSpaceSizeActivity.class, WakeupSettingActivity.class};
		Intent[] opened = new Intent[3];
		// Positions 1 to 3 each start one settings screen, matched by index against titles and
		// screens.
		for (int i = 0; i < 3; i++) {
			clickMenu(main, i + 1);
			assertEquals(titles[i], title(grid, i + 1));
			opened[i] = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
		}
		// 清理空间 on the device's storage: nothing downloaded yet, so all used space is cache
		UsedSpaceSizeActivity space = Robolectric.buildActivity(UsedSpaceSizeActivity.class, opened[1]).setup().get();
		assertEquals("[已用空间, 下载的声音, 缓存]", SettingsTest.rows(space, R.id.spacesize_list, R.id.txt_spaceName));
		// rows returns the column in List.toString form, so the brackets are stripped and the text
		// split on ", ". For example, "[12.3M, 0.0M, 12.3M]" gives sizes 12.3M, 0.0M, 12.3M.
		String[] sizes = SettingsTest.rows(space, R.id.spacesize_list, R.id.txt_spaceSize).replaceAll("[\\[\\]]", "").split(", ");
		assertEquals("0.0M", sizes[1]);
		assertEquals(sizes[2], sizes[0]);

		// 检查更新: the stand-in has 9.9.9 against the app's 1.0
		clickMenu(main, 4);
		assertEquals("检查更新", title(grid, 4));
		// the progress dialog shows first, the answer's dialog over it
		Host.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the update posts work to the main looper, and idling it runs that work so the
		// service start is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
		// The URL is built on the server's baseUrl, so it follows whatever port the rule's server
		// got.
		assertEquals(stub.server.baseUrl() + "/files/nortator-fm.apk", download.getStringExtra("download_url"));

		clickMenu(main, 5);
		assertEquals("退出", title(grid, 5));
		// Exit must both stop MediaService and finish MainActivity.
		assertEquals(MediaService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// and it goes, as Android ends a finished activity
		controller.pause().stop().destroy();
	}
}
