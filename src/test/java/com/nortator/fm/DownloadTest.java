package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.db.DownloadDao;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.utils.ToolUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** Downloads and offline listening, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private MainActivity main;

	/** The host's part: a mounted card with free space, Wi-Fi; the app's singletons as at a fresh start. */
	@Before
	public void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		network(ConnectivityManager.TYPE_WIFI);
		DownloadHandler.releaseOnExit();
		Field dao = DownloadDao.class.getDeclaredField("dao");
		dao.setAccessible(true);
		dao.set(null, null);
		for (int i = 1; i <= 11; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "/files/sound" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private MainActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ToolUtil.saveLoginInfo(app, 1, "v1demo", "demo@nortator.example", "演示用户", "");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.selectFirstTab(main);
		Host.run(500);
		return main;
	}

	private void downloadTab() throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Host.run(1000);
	}

	static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println("DBG " + indent + view.getClass().getSimpleName() + " " + id + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	@Test
	public void explore() throws Exception {
		launch();
		downloadTab();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			System.out.println("DBG frag " + f);
		}
		print(main.findViewById(R.id.fl_content), "");
	}
}
