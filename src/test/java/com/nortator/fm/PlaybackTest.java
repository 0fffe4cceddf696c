package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.fragment.play.PlayFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.ToolUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Playback: the player, MediaService, the play list, the play history, notification and widget. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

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
		assertTrue(header.findViewById(R.id.sound_cover).isEnabled());
		// MainActivity's bottom button: the note icon hides and the cover turns
		assertEquals(View.GONE, main.findViewById(R.id.play_icon_img).getVisibility());
		assertNotNull(main.findViewById(R.id.sound_cover_img).getAnimation());
	}

	// ------------------------------------------------------------------ helpers

	/** Signs in as user 1 (the saved login info MainActivity reads) and starts MainActivity. */
	private MainActivity launch() throws Exception {
		for (int i = 1; i <= 11; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "/files/sound" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		Application app = RuntimeEnvironment.getApplication();
		ToolUtil.saveLoginInfo(app, 1, "v1demo", "demo@nortator.example", "演示用户", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.selectFirstTab(main);
		Host.waitFor(() -> MediaService.getInstance() != null);
		// the host's part of bindService: hand out the running service's binder
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
				MediaService.getInstance().onBind(new Intent(app, MediaService.class)));
		return main;
	}

	/** Taps the cover of a sound in the Finding tab's hot list (first category). */
	private SoundItemBean playFromHotList(MainActivity main, int index) throws Exception {
		ExpandableListView hot = (ExpandableListView) main.findViewById(R.id.finding_hot_list);
		Host.waitFor(() -> hot.getExpandableListAdapter() != null && hot.getExpandableListAdapter().getGroupCount() > 0);
		GridView grid = (GridView) hot.getExpandableListAdapter().getChildView(0, 0, true, null, hot);
		grid.getAdapter().getView(index, null, grid).findViewById(R.id.cover).performClick();
		return (SoundItemBean) grid.getAdapter().getItem(index);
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

	/** Lets the clock pass (MediaService allows one switch per two seconds). */
	private static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
