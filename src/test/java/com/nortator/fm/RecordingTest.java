package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.recording.RecordingActivity;
import com.nortator.fm.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Recording a sound from the me tab, saving and uploading it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	private static final int RATE = 44100;

	@Rule
	public StubServerRule stub = new StubServerRule();

	/** Samples the microphone has handed out so far. */
	private volatile int fed;

	/** The host's part: a mounted SD card, and a microphone that hears a 440 Hz tone for a given time. */
	@Before
	public void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
		Host.waitFor(() -> "00:02".equals(text(rec, R.id.timeview)));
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

	// ------------------------------------------------------------------ helpers

	/** Starts the app signed in and opens the recorder from the me tab. */
	static RecordingActivity openRecording() throws Exception {
		MainActivity main = SettingsTest.startMain("demo@nortator.example", "123456");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		Host.run(1500);
		Fragment me = main.getSupportFragmentManager().findFragmentByTag("me");
		View go = me.getView().findViewById(R.id.ll_goRecording);
		assertNotNull(go);
		go.performClick();
		return (RecordingActivity) SettingsTest.next(main, main);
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
