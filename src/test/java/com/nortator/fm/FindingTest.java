package com.nortator.fm;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The screens the Finding tab opens, each showing the stand-in's items for what was asked. */
@RunWith(RobolectricTestRunner.class)
public class FindingTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	/** The fragment on top of the full-screen container. */
	private static Fragment top(MainActivity main) {
		return main.fm.findFragmentById(R.id.fragment_full);
	}

	/** The texts the top fragment shows, the screen laid out tall enough for all. */
	private static List<String> shown(MainActivity main) {
		StartTest.texts(main);
		List<String> out = new ArrayList<String>();
		collect(top(main).getView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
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

	/** Waits until the top fragment shows all the given texts. */
	private static void waitShown(MainActivity main, Class<?> screen, String... texts) throws Exception {
		try {
			Host.waitFor(() -> screen.isInstance(top(main)) && top(main).getView() != null
					&& shown(main).containsAll(java.util.Arrays.asList(texts)));
		} catch (AssertionError e) {
			throw new AssertionError(screen.getSimpleName() + " shows " + (top(main) == null ? null : shown(main)));
		}
	}

	private static void back(MainActivity main) throws Exception {
		main.onBackPressed();
		Host.run(300);
	}

	@Test
	public void explore() throws Exception {
		MainActivity main = StartTest.launch();
		main.findViewById(R.id.findings_hot_item).performClick();
		Host.run(3000);
		System.out.println("HOT " + top(main) + " " + shown(main));
		back(main);
		main.findViewById(R.id.findings_hot_radio).performClick();
		Host.run(3000);
		System.out.println("RADIO " + top(main) + " " + shown(main));
		back(main);
		main.findViewById(R.id.subject_more).performClick();
		Host.run(3000);
		System.out.println("SUBJECTS " + top(main) + " " + shown(main));
		back(main);
		main.findViewById(R.id.first_subject).performClick();
		Host.run(3000);
		System.out.println("SUBJECT " + top(main) + " " + shown(main));
		back(main);
		main.findViewById(R.id.recommend_apps).performClick();
		Host.run(3000);
		System.out.println("APPS " + top(main) + " " + shown(main));
		back(main);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.category_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Host.run(3000);
		System.out.println("TAGS " + top(main) + " " + shown(main));
	}
}
