/*
 * Drives the search screen of MainActivity through its real views under Robolectric, with
 * StubServerRule answering each request. openSearch builds the activity, selects the first tab and
 * clicks the search entry. Every later helper looks up the live DLSearchFragment in main's
 * fragment manager, so openSearch must run first in each test. searchFor types a word and waits
 * for the list to change, then presses search and waits for the footer to settle. rows, shown and
 * footer then read what the adapter and footer draw, and the tests compare that with the server's
 * data.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.fragment.search.DLSearchFragment;
import com.nortator.fm.model.search.SearchNoneBean;
import com.nortator.fm.service.MediaService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search, opened from the Finding tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * JUnit builds the test class anew for each test method, so each test gets its own rule; its
	 * server's baseUrl gives the sound file address in the playback test.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Set by openSearch and replaced on every call, so a second openSearch after leaving search
	 * works on a new activity.
	 */
	private MainActivity main;

	private DLSearchFragment openSearch() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.selectFirstTab(main);
		// The click has to wait until the search entry exists in the first tab's view tree.
		Host.waitFor(() -> main.findViewById(R.id.search_tv) != null);
		main.findViewById(R.id.search_tv).performClick();
		// Both the fragment and its view are needed, because list() and view() read through
		// getView().
		Host.waitFor(() -> search() != null && search().getView() != null);
		return search();
	}

	private DLSearchFragment search() {
		// Scans all fragments rather than taking the top one, and returns null once search has
		// been popped; the back-navigation test waits on that null.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DLSearchFragment) {
				return (DLSearchFragment) f;
			}
		}
		return null;
	}

	private ListView list() {
		return (ListView) search().getView().findViewById(R.id.list);
	}

	/** The words of the list's rows, footer left out. */
	private List<String> rows() {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			// Only SearchNoneBean items count; any other item type in the adapter is skipped.
			if (item instanceof SearchNoneBean) {
				out.add(((SearchNoneBean) item).getContent());
			}
		}
		return out;
	}

	@Test
	public void findingTabOpensSearchWithTheHotWords() throws Exception {
		openSearch();
		Host.waitFor(() -> !rows().isEmpty());
		// Hot words from the server, in the order the adapter holds them.
		assertEquals("[早安, 悬疑, 翻唱, 读书人]", rows().toString());
	}

	private View view(int id) {
		return search().getView().findViewById(id);
	}

	/** The footer's hint, "" while the footer is hidden. */
	private String footer() {
		// A hidden footer reads as an empty string, so callers can compare one string for both
		// states.
		if (list().findViewById(R.id.item_search_footer_layout).getVisibility() != View.VISIBLE) {
			return "";
		}
		return ((TextView) list().findViewById(R.id.item_search_footer_hint)).getText().toString();
	}

	/** Searches the word the way a user does: types it and presses the search button. */
	private void searchFor(String word) throws Exception {
		// This snapshot, taken before typing, lets the wait below tell when the list has been
		// redrawn for the new word.
		final String before = rows().toString();
		((EditText) view(R.id.search_et)).setText(word);
		// the suggestions for the typed word come first (the hot words may already hold it)
		Host.waitFor(() -> !rows().toString().equals(before) || footer().equals("未搜索到相关内容"));
		view(R.id.search_button).performClick();
		// Returns once the footer has left its in-progress text, whether results or the no-result
		// state arrived.
		Host.waitFor(() -> !footer().equals("正在搜索…"));
	}

	/** Each result row as the list draws it: the texts of its views. */
	private List<String> shown() {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list().getAdapter();
		// Stops before the footer views, which the adapter counts at the end; each row is built
		// with a null convertView, so nothing recycled carries over.
		for (int i = 0; i < a.getCount() - list().getFooterViewsCount(); i++) {
			out.add(texts(a.getView(i, null, list())).trim());
		}
		return out;
	}

	/** The position of a user's row (album and sound rows name their users too). */
	private int shownIndexOf(String nick) {
		List<String> rows = shown();
		for (int i = 0; i < rows.size(); i++) {
			// Album and sound rows also end with a nick, but only a user row starts with the fan
			// label, so both checks are needed.
			if (rows.get(i).startsWith("粉丝") && rows.get(i).endsWith(nick)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Walks the tree depth-first and joins the text of each visible TextView, each followed by one
	 * space. Hidden views add nothing, and neither do CompoundButtons, since they are not groups.
	 * Visible TextViews with empty text add just their space, which is where the triple spaces in
	 * the expected sound rows come from.
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && !(v instanceof android.widget.CompoundButton)) {
			return ((TextView) v).getText() + " ";
		}
		String s = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += texts(((ViewGroup) v).getChildAt(i));
			}
		}
		return s;
	}

	@Test
	public void searchShowsMatchesGroupedAndTheEmptyStates() throws Exception {
		openSearch();
		Host.waitFor(() -> !rows().isEmpty());
		searchFor("读");
		// A header row for each group, then its matches: for this word one album, one user and two
		// sounds.
		assertEquals(Arrays.asList("全部1条结果 专辑", "读书人 倾城之恋 朗读", "全部1条结果 用户",
				"粉丝 1 主持人 声音 2 读书人", "全部2条结果 声音", "下载 赞 1 260   倾城之恋 上 1 读书人",
				"下载 赞 240   倾城之恋 下 读书人"), shown());
		assertEquals("", footer());

		// a user row drawn again for another user shows that user's description and flag
		searchFor("好"); // users 3 (a VIP, 配音演员) and 4 (neither)
		int vip = shownIndexOf("夜听故事");
		int plain = shownIndexOf("音乐小站");
		// The row is built for the plain user, then passed back as convertView for the VIP and
		// again for the plain user. The asserts check that a recycled row takes on each user's
		// description visibility and right-hand drawable (index 2 of getCompoundDrawables) rather
		// than keeping the last one's.
		View row = list().getAdapter().getView(plain, null, list());
		row = list().getAdapter().getView(vip, row, list());
		assertEquals(View.VISIBLE, row.findViewById(R.id.personDescribe).getVisibility());
		row = list().getAdapter().getView(plain, row, list());
		assertNull(((TextView) row.findViewById(R.id.station_name)).getCompoundDrawables()[2]);

		searchFor("没有这个词");
		// No result rows come before the footer, and the footer shows its no-result text.
		assertTrue(shown().isEmpty());
		assertEquals("未搜索到相关内容", footer());

		((EditText) view(R.id.search_et)).setText("");
		// With empty text the button is disabled, so the keyboard's search action is the remaining
		// path, and it answers with a toast.
		assertFalse(view(R.id.search_button).isEnabled());
		((EditText) view(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchedWordIsKeptInTheHistoryUntilCleared() throws Exception {
		openSearch();
		Host.waitFor(() -> !rows().isEmpty());
		searchFor("读");
		// A full down and up pair of back key events, as a device sends them, pops the search
		// fragment.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.waitFor(() -> search() == null);

		openSearch();
		// With focus in the empty field the list shows the stored history, here the single word
		// searched before.
		view(R.id.search_et).requestFocus();
		assertEquals("[读]", rows().toString());
		assertEquals("清除历史记录", footer());

		// Clicking the footer hint clears the history; the clear-text button afterwards keeps the
		// list empty and the footer switches to its no-history text.
		list().findViewById(R.id.item_search_footer_hint).performClick();
		assertTrue(rows().isEmpty());
		view(R.id.clear_search_text).performClick();
		assertTrue(rows().isEmpty());
		assertEquals("无历史记录", footer());
	}

	@Test
	public void openingAResultPlaysTheSoundOrOpensTheAlbumOrUser() throws Exception {
		openSearch();
		Host.waitFor(() -> !rows().isEmpty());
		searchFor("读");
		// Gives the shadow media player a duration for that address so sound 8 can be prepared and
		// played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "/files/sound8.wav"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));

		// Positions follow the grouped rows asserted earlier: 1 is the album under its header, 3
		// is the user and 5 is the first sound.
		list().performItemClick(null, 1, 1);
		Host.waitFor(() -> top() instanceof DLAlbumDetailFragment);
		assertEquals(1004, top().getArguments().getInt("collect_id"));

		list().performItemClick(null, 3, 3);
		Host.waitFor(() -> top() instanceof DLRadioDetailFragment);
		assertEquals(5, top().getArguments().getInt("master_id"));

		list().performItemClick(null, 5, 5);
		Host.waitFor(() -> MediaService.getInstance() != null && MediaService.getInstance().isPlaying());
		assertEquals(8, MediaService.curPlayId);
	}

	private Fragment top() {
		// The fragment added last is taken as the one on top after a result opens a detail screen.
		List<Fragment> all = main.getSupportFragmentManager().getFragments();
		return all.get(all.size() - 1);
	}
}
