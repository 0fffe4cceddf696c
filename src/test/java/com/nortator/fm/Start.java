/*
 * Runs the app's launch flow as a program with Robolectric as host: main runs the start test
 * through JUnit and exits 0 on success, otherwise 1. The test starts StubServer and storage, sets
 * up WelcomeActivity and follows the first activity it started, if any. It then lays out the decor
 * view at 480x800, prints the visible view tree and saves it as a PNG. The server is stopped in
 * finally even when a step fails.
 */
package com.nortator.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.fm.activity.WelcomeActivity;
import com.nortator.fm.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app here: Robolectric is its host. Starts the server stand-in, launches the
 * manifest's launcher activity, follows it to the next screen, prints what the screen shows and
 * writes target/start-screen.png. Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		// JUnitCore reports nothing by itself, so each failure's trace is printed here, and the
		// exit code passes the result to the calling build step.
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer();
		server.start();
		Host.mountStorage();
		try {
			ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
			Host.run(3000);
			Activity screen = welcome.get();
			// Robolectric records started activities instead of launching them, so the next screen
			// is built from the recorded intent; if nothing was started within 3 s, the welcome
			// screen itself is captured.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				Class<?> cls = Class.forName(next.getComponent().getClassName());
				screen = (Activity) Robolectric.buildActivity((Class<Activity>) cls, next).setup().get();
				Host.startServices();
				Host.selectFirstTab(screen);
				Host.run(4000);
			}
			View root = screen.getWindow().getDecorView();
			// a first frame at the PNG's size, then time for the images it asks for
			layout(root);
			Host.run(2000);
			layout(root);
			System.out.println("Screen: " + screen.getClass().getName());
			print(root, "");
			// The bitmap matches the 480x800 layout, so drawing the root fills it exactly.
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/start-screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Wrote target/start-screen.png");
		} finally {
			server.stop();
		}
	}

	/**
	 * EXACTLY specs force the root to 480x800 whatever its content asks for, matching the bitmap
	 * size.
	 */
	private static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone are skipped along with their subtrees; text views add
		// their text in quotes, and each level indents two spaces.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
