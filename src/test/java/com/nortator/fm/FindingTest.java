/*
 * Drives the Finding tab of a Robolectric-built MainActivity through its entry points and checks
 * that each screen opened on top of R.id.fragment_full shows the items the stub server answers
 * with. The helpers find that top fragment, gather the visible text of its view tree, and poll
 * Host.waitFor until every expected text appears; a timeout becomes an error naming the screen and
 * what it did show. Each step clicks an entry on the "finding" fragment, waits, then presses back,
 * so the next click lands on the Finding screen again.
 */
package com.nortator.fm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.fragment.CategoryTagFragment;
import com.nortator.fm.fragment.SubjectListFragment;
import com.nortator.fm.fragment.PersonRadioSet.PersonRadioMoreFrg;
import com.nortator.fm.fragment.PersonRadioSet.PersonalRadioFrg;
import com.nortator.fm.fragment.hotSound.HotSoundFrg;
import com.nortator.fm.fragment.recommentAlbums.AlbumsFrg;
import com.nortator.fm.fragment.recommentedApp.RecommendedAppFragment;
import com.nortator.fm.fragment.subject.SubjectFrg;
import com.nortator.fm.view.PullToRefreshGridView.PullToRefreshGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens the Finding tab opens, each showing the stand-in's items for what was asked. */
@RunWith(RobolectricTestRunner.class)
public class FindingTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	/** The fragment on top of the full-screen container. */
	private static Fragment top(MainActivity main) {
		// Returns the fragment most recently added to that container, or null before any screen
		// has been opened there.
		return main.fm.findFragmentById(R.id.fragment_full);
	}

	/** The texts the top fragment shows, the screen laid out tall enough for all. */
	private static List<String> shown(MainActivity main) {
		StartTest.texts(main);
		List<String> out = new ArrayList<String>();
		collect(top(main).getView(), out);
		return out;
	}

	/**
	 * Depth-first walk in child order that stops at any view not VISIBLE, so an INVISIBLE or GONE
	 * parent hides all its children's text too. Subclasses of TextView such as buttons count as
	 * well. Example: a visible layout holding a GONE "a" and a visible "b" adds only "b".
	 */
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
			// The type and view checks come first, so shown() never walks the previous screen or a
			// fragment whose view is not yet created. Matching is by whole-string equality, and an
			// expected text only needs to appear once.
			Host.waitFor(() -> screen.isInstance(top(main)) && top(main).getView() != null
					&& shown(main).containsAll(Arrays.asList(texts)));
		} catch (AssertionError e) {
			// Replaces Host.waitFor's generic timeout message with the screen's name and the texts
			// on top (null when the container is empty).
			throw new AssertionError(screen.getSimpleName() + " shows " + (top(main) == null ? null : shown(main)));
		}
	}

	private static void back(MainActivity main) throws Exception {
		main.onBackPressed();
		// Runs the looper for 300 ms so the back-stack pop has finished before the next lookup.
		Host.run(300);
	}

	private static void click(MainActivity main, int id) {
		// Targets the fragment tagged "finding" rather than top(), because that fragment owns the
		// entry views.
		main.fm.findFragmentByTag("finding").getView().findViewById(id).performClick();
	}

	@Test
	public void findingOpensListsOfTheServersItems() throws Exception {
		MainActivity main = StartTest.launch();

		click(main, R.id.findings_hot_item);
		waitShown(main, HotSoundFrg.class, "热播节目", "悬疑档案 第一集", "翻唱 月亮代表我的心", "早安，周三");
		back(main);

		click(main, R.id.findings_hot_radio);
		waitShown(main, PersonalRadioFrg.class, "情感主播", "演示用户", "晨间电台", "故事主播", "夜听故事");
		// 更多 of the first category: all of its stations
		ViewGroup stations = (ViewGroup) top(main).getView().findViewById(R.id.finding_hot_list);
		// The "more" view of the first category row opens the list of all of that category's
		// stations.
		stations.getChildAt(0).findViewById(R.id.more).performClick();
		waitShown(main, PersonRadioMoreFrg.class, "情感主播", "演示用户", "晨间电台", "音乐小站");
		// "夜听故事" belongs to another category, so its absence shows the list is limited to the
		// first one.
		assertFalse(shown(main).contains("夜听故事"));
		back(main);
		// The second back pops the radio screen that was under the "more" screen.
		back(main);

		click(main, R.id.subject_more);
		waitShown(main, SubjectListFragment.class, "一周早安合集", "本周推荐专辑", "翻唱好声音");
		back(main);

		click(main, R.id.first_subject);
		waitShown(main, SubjectFrg.class, "一周早安合集", "早安，周一", "早安，周二", "早安，周三");
		back(main);

		click(main, R.id.recommend_apps);
		waitShown(main, RecommendedAppFragment.class, "读书应用", "天气应用");
		back(main);

		// a category of the grid: its tags, then the albums of the whole category
		GridView categories = (GridView) main.fm.findFragmentByTag("finding").getView().findViewById(R.id.category_gridview);
		// Clicks the first category cell; getChildAt(0) is non-null only once the grid has been
		// laid out.
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		waitShown(main, CategoryTagFragment.class, "有声小说", "全部", "悬疑", "言情");
		// The pull-to-refresh wrapper holds the real GridView, which getRefreshableView returns.
		GridView tags = ((PullToRefreshGridView) top(main).getView().findViewById(R.id.pullToRefreshExpandableListView))
				.getRefreshableView();
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		waitShown(main, AlbumsFrg.class, "有声小说", "午夜悬疑档案", "倾城之恋 朗读");
		// An album from another category must not be listed.
		assertFalse(shown(main).contains("清晨的声音"));
	}

	@Test
	public void tappingTheAlbumListsSortHeaderOpensNoAlbum() throws Exception {
		MainActivity main = StartTest.launch();
		GridView categories = (GridView) main.fm.findFragmentByTag("finding").getView().findViewById(R.id.category_gridview);
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		waitShown(main, CategoryTagFragment.class, "有声小说", "全部");
		GridView tags = ((PullToRefreshGridView) top(main).getView().findViewById(R.id.pullToRefreshExpandableListView))
				.getRefreshableView();
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		waitShown(main, AlbumsFrg.class, "午夜悬疑档案");
		// row 1 is the sort header above the albums
		ListView albums = (ListView) top(main).getView().findViewById(R.id.listview);
		// Position 1 is the header row, not an album.
		albums.performItemClick(albums.getChildAt(1), 1, 1);
		Host.run(300);
		// The looper run above gives any navigation time to happen before the top fragment is
		// checked.
		assertTrue(top(main) instanceof AlbumsFrg);
	}
}
