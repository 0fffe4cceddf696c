package com.nortator.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The host's part under Robolectric, for the start and the tests: a device whose storage is
 * mounted, runs the main looper while the network answers, and creates and starts the services
 * that the app asks for, as Android would.
 */
public class Host {

	private static Application app;
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	/** Mounts the external storage, as a phone's is (Robolectric's default is "removed"). */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper (and its clock) for the given time. */
	public static void run(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	/** Runs the main looper until done holds, for at most 60 seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			step();
		}
	}

	private static void step() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		startServices();
		Thread.sleep(20);
	}

	/**
	 * Android's TabHost selects its first tab when the first tab is added and tells its
	 * listener; Robolectric's shadow of it doesn't, so the host does it here.
	 */
	public static void selectFirstTab(Activity activity) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(0);
	}

	/** Creates each service that was started and hands it its start intent. */
	@SuppressWarnings("unchecked")
	public static void startServices() throws Exception {
		Application current = RuntimeEnvironment.getApplication();
		if (current != app) {
			app = current;
			services.clear();
		}
		Intent intent;
		while ((intent = shadowOf(current).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
		}
	}
}
