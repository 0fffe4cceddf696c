package com.nortator.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.recording.RecordingActivity;
import com.nortator.fm.activity.recording.RecordingSaveActivity;
import com.nortator.fm.activity.recording.RecordingUploadActivity;
import com.nortator.fm.fragment.me.MeFragment;
import com.nortator.fm.model.me.MeGetMySoundBean;
import com.nortator.fm.model.recording.Tag;
import com.nortator.fm.net.me.MeGetMySoundNet;
import com.nortator.fm.net.recording.DLTagNet;
import com.nortator.fm.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Recording a sound from the me tab, saving and uploading it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	private static final int RATE = 44100;

	@Rule
	public StubServerRule stub = new StubServerRule();

	/** Samples the microphone has handed out so far. */
	private volatile int fed;

	/** The host's part: a microphone that hears a 440 Hz tone for a given time. */
	@Before
	public void host() {
		// no takes left from an earlier test on this device
		File[] old = new File(Constants.SDPATH + File.separator + "audiorecorder").listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	@After
	public void quiet() {
		ShadowAudioRecord.clearSource();
	}

	private void microphone(final int samples) {
		fed = 0;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				int n = Math.min(size, samples - fed);
				for (int i = 0; i < n; i++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (fed + i) / RATE));
				}
				fed += n;
				return n;
			}
		});
	}

	@Test
	public void recordingTimesAndEncodesTheSamplesToMp3() throws Exception {
		RecordingActivity rec = openRecording();
		microphone(RATE * 5 / 2);
		rec.findViewById(R.id.recoding_btn).performClick();
		assertEquals("录音中…", text(rec, R.id.recoding_status_1));
		Host.waitFor(() -> "00:02".equals(text(rec, R.id.timeview)) && fed == RATE * 5 / 2);
		rec.findViewById(R.id.recoding_btn).performClick();
		assertEquals("录音完毕", text(rec, R.id.recoding_status_1));
		assertEquals(View.VISIBLE, rec.findViewById(R.id.recoding_save_btn).getVisibility());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.recoding_re_btn).getVisibility());

		File mp3 = recordedFile();
		assertTrue(mp3.getName().endsWith(".mp3"));
		int frames = mp3Frames(read(mp3));
		// 2.5 s of 44.1 kHz samples are 96 frames of 1152, plus the encoder's delay and padding
		assertTrue("frames: " + frames, frames >= 96 && frames <= 100);
	}

	@Test
	public void savingTakesTagsAndACategoryAndRefusesAnEmptyTitle() throws Exception {
		RecordingActivity rec = openRecording();
		record(rec, RATE);
		RecordingSaveActivity save = (RecordingSaveActivity) saveRecording(rec);
		assertEquals("[原创, 翻唱]", names(tabs(save, R.id.llp)));
		// no tag yet
		save.findViewById(R.id.next_img).performClick();
		assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());

		// the category 原创 and its child 情感 from the stand-in, and a new tag typed in
		tabs(save, R.id.llp).get(0).performClick();
		Host.waitFor(() -> tabs(save, R.id.llc).size() == 2);
		assertEquals("[情感, 故事]", names(tabs(save, R.id.llc)));
		tabs(save, R.id.llc).get(0).performClick();
		EditText typed = (EditText) save.findViewById(R.id.recoding_type);
		typed.setText("清晨");
		typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("[情感, 清晨]", names(tabs(save, R.id.tag)));

		save.findViewById(R.id.next_img).performClick();
		Host.waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
		Intent next = shadowOf(save).peekNextStartedActivity();
		assertEquals(201, next.getIntExtra("categoryId", 0));
		// "id:name" of each chosen tag, the typed one first: the rebuilt child tab moved behind it
		String[] tags = next.getStringExtra("soundTags").split(",");
		assertEquals(2, tags.length);
		assertTrue(tags[1].endsWith(":情感"));
		// the new tag is in the stand-in's store: asking again gives the same id
		assertEquals(tags[0], tagOnServer("清晨"));

		RecordingUploadActivity upload = (RecordingUploadActivity) SettingsTest.next(save, save);
		assertTrue(text(upload, R.id.recodingname).startsWith("演示用户 "));
		((EditText) upload.findViewById(R.id.recodingname)).setText("  ");
		upload.findViewById(R.id.next_img).performClick();
		assertEquals("声音标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(upload.isFinishing());
	}

	@Test
	public void uploadPublishesTheSoundWithItsCoverToTheUsersSounds() throws Exception {
		RecordingActivity rec = openRecording();
		MainActivity main = (MainActivity) mainOf(rec);
		record(rec, RATE * 5 / 2);
		byte[] recorded = read(recordedFile());
		RecordingSaveActivity save = (RecordingSaveActivity) saveRecording(rec);
		tabs(save, R.id.llp).get(0).performClick();
		Host.waitFor(() -> tabs(save, R.id.llc).size() > 0);
		tabs(save, R.id.llc).get(0).performClick();
		save.findViewById(R.id.next_img).performClick();
		Host.waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
		final RecordingUploadActivity upload = (RecordingUploadActivity) SettingsTest.next(save, save);

		// a cover from the gallery, cropped: the host hands back a picture and writes the crop
		LinearLayout pictures = (LinearLayout) upload.findViewById(R.id.hsview);
		pictures.findViewById(1).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		byte[] picture = SettingsTest.readAllUnchecked(new URL(stub.server.baseUrl() + "/files/gallery.png").openStream());
		File inGallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		SettingsTest.writeBytes(inGallery, picture);
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(inGallery)));
		Intent crop = shadowOf(upload).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		SettingsTest.writeBytes(new File(((Uri) crop.getParcelableExtra("output")).getPath()), picture);
		shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(2, pictures.getChildCount());

		((EditText) upload.findViewById(R.id.recodingname)).setText("清晨的第一段录音");
		Host.run(500);
		upload.findViewById(R.id.next_img).performClick();
		Host.waitFor(() -> upload.isFinishing());
		assertTrue(rec.isFinishing());
		assertTrue(save.isFinishing());

		// back on the me tab, the recorder's result refreshes the user's own sounds
		shadowOf(main).receiveResult(new Intent(main, RecordingActivity.class), Activity.RESULT_CANCELED, null);
		final ListView sounds = (ListView) main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.lv_voice);
		Host.waitFor(() -> listShows(sounds, "清晨的第一段录音"));
		MeGetMySoundBean mine = mySounds(main).get(0);
		assertEquals("清晨的第一段录音", mine.getTitle());
		assertArrayEquals(recorded, SettingsTest.readAllUnchecked(new URL(mine.getSound_url()).openStream()));
		assertArrayEquals(picture, SettingsTest.readAllUnchecked(new URL(mine.getCover_url()).openStream()));
		// the stand-in filed it under the chosen tag, with the length of the 2.5 s take
		JSONObject row = null;
		for (Object o : JSON.parseArray(stub.server.table("sounds"))) {
			if ("清晨的第一段录音".equals(((JSONObject) o).getString("title"))) {
				row = (JSONObject) o;
			}
		}
		assertEquals("[" + tagOnServer("情感").split(":")[0] + "]", row.getJSONArray("tags").toString());
		int seconds = row.getIntValue("duration");
		assertTrue("duration: " + seconds, seconds >= 2 && seconds <= 3);
	}

	@Test
	public void reRecordingDiscardsTheTakeAndBackLeaves() throws Exception {
		RecordingActivity rec = openRecording();
		record(rec, RATE);
		File first = recordedFile();
		// play the take back, then pause it
		rec.findViewById(R.id.recoding_btn).performClick();
		assertEquals("录音播放", text(rec, R.id.recoding_status_1));
		assertEquals(View.VISIBLE, rec.findViewById(R.id.playProgress).getVisibility());
		rec.findViewById(R.id.recoding_btn).performClick();

		rec.findViewById(R.id.recoding_re_btn).performClick();
		assertFalse(first.exists());
		assertEquals(View.GONE, rec.findViewById(R.id.recoding_save_btn).getVisibility());
		assertEquals(View.GONE, rec.findViewById(R.id.playProgress).getVisibility());
		assertEquals("", text(rec, R.id.timeview));
		assertEquals(View.VISIBLE, rec.findViewById(R.id.recoding_label_01).getVisibility());

		// a second take; going back leaves the screen and keeps the file
		record(rec, RATE / 2);
		File second = recordedFile();
		assertTrue(mp3Frames(read(second)) > 0);
		rec.onBackPressed();
		assertTrue(rec.isFinishing());
		assertTrue(second.exists());
	}

	// ------------------------------------------------------------------ helpers

	private static MainActivity main;

	/** Starts the app signed in and opens the recorder from the me tab. */
	static RecordingActivity openRecording() throws Exception {
		main = SettingsTest.startMain("demo@nortator.example", "123456");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		Host.run(1500);
		Fragment me = main.getSupportFragmentManager().findFragmentByTag("me");
		View go = me.getView().findViewById(R.id.ll_goRecording);
		assertNotNull(go);
		go.performClick();
		return (RecordingActivity) SettingsTest.next(main, main);
	}

	/** Records the given number of samples from the microphone: start, wait until it has them, stop. */
	private void record(RecordingActivity rec, int samples) throws Exception {
		microphone(samples);
		rec.findViewById(R.id.recoding_btn).performClick();
		Host.waitFor(() -> fed == samples);
		// the host's player knows the file the recorder writes
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recordedFile().getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(samples * 1000 / RATE, 0));
		rec.findViewById(R.id.recoding_btn).performClick();
	}

	/** Saves the take: the MP3 goes up, then the save screen opens. */
	private static Activity saveRecording(final RecordingActivity rec) throws Exception {
		rec.findViewById(R.id.recoding_save_btn).performClick();
		Host.waitFor(() -> shadowOf(rec).peekNextStartedActivity() != null);
		return SettingsTest.next(rec, rec);
	}

	private static Activity mainOf(RecordingActivity rec) {
		return main;
	}

	/** The tab TextViews in a layout of rows (or the chips of the tag bar). */
	static List<TextView> tabs(Activity activity, int id) {
		List<TextView> out = new ArrayList<TextView>();
		collect((ViewGroup) activity.findViewById(id), out);
		return out;
	}

	static String names(List<TextView> views) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < views.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(views.get(i).getText());
		}
		return sb.append("]").toString();
	}

	private static void collect(ViewGroup group, List<TextView> out) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				out.add((TextView) child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, out);
			}
		}
	}

	/** What tag/create answers for a name: "id:name". */
	static String tagOnServer(String name) throws Exception {
		final List<Tag> got = new ArrayList<Tag>();
		DLTagNet net = new DLTagNet();
		net.setTagListener(new DLTagNet.OnTagListener() {
			public void requestTagSuccess(List<Tag> tagList) {
				got.addAll(tagList);
			}

			public void requestTagFailure() {
			}
		});
		net.getTagData(RuntimeEnvironment.getApplication(), name);
		Host.waitFor(() -> !got.isEmpty());
		return got.get(0).getId() + ":" + got.get(0).getName();
	}

	/** The signed-in user's own sounds, as the me tab reads them. */
	static List<MeGetMySoundBean> mySounds(MainActivity main) throws Exception {
		final List<MeGetMySoundBean> got = new ArrayList<MeGetMySoundBean>();
		final boolean[] done = new boolean[1];
		MeGetMySoundNet net = new MeGetMySoundNet((MeFragment) main.getSupportFragmentManager().findFragmentByTag("me"));
		net.setListener(new MeGetMySoundNet.OnMeGetSoundListener() {
			public void getSoundSuccess(ArrayList<MeGetMySoundBean> list) {
				got.addAll(list);
				done[0] = true;
			}

			public void getSoundFailure(int statusCode) {
				done[0] = true;
			}
		});
		net.getDetailData(MainActivity.user_id, MainActivity.user_verify, MainActivity.user_id, 1, 15);
		Host.waitFor(() -> done[0]);
		return got;
	}

	static boolean listShows(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (shows(adapter.getView(i, null, list), text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static File recordedFile() {
		File[] files = new File(Constants.SDPATH + File.separator + "audiorecorder").listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static byte[] read(File file) throws IOException {
		return SettingsTest.readAllUnchecked(new FileInputStream(file));
	}

	/**
	 * Counts MPEG-1 Layer III frames from the start of the data: each header's bit rate, sample
	 * rate and padding give the frame's length. Fails on anything that is not a frame.
	 */
	static int mp3Frames(byte[] b) {
		int[] kbps = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
		int[] rates = { 44100, 48000, 32000 };
		int pos = 0, frames = 0;
		while (pos + 4 <= b.length) {
			int h = ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16) | ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
			assertEquals("frame sync at " + pos, 0xFFFA0000, h & 0xFFFE0000);
			int rate = rates[(h >> 10) & 3];
			int length = 144000 * kbps[(h >> 12) & 15] / rate + ((h >> 9) & 1);
			pos += length;
			frames++;
		}
		assertEquals(b.length, pos);
		return frames;
	}
}
