/*
 * Records an MP3 from the microphone, plays it back and uploads it, all from one button whose
 * meaning follows the four-state cycle in mRecordingStatus. The first press starts MP3Recorder
 * into a file named by the time and shows a live waveform, which the recorder's amplitude
 * callbacks feed. The second press stops recording and prepares a MediaPlayer. Later presses
 * toggle play and pause, while a Handler loop refreshes the progress bar and the time text.
 * Re-record deletes the file and returns to the start state; save uploads the file and then opens
 * the save screen with the sound categories fetched at creation.
 */
package com.nortator.fm.activity.recording;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.recording.SoundTabBean;
import com.nortator.fm.net.recording.DLSoundTabNet;
import com.nortator.fm.net.recording.DLUploadMp3Net;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.audiorecorder.MP3Recorder;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.waveview.WaveFormView;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class RecordingActivity extends BaseActivity implements
		MP3Recorder.OnTimerChangedListener, DLSoundTabNet.OnSoundTabListener,
		DLUploadMp3Net.OnUploadMp3Listener {
	/**
	 * onCreate adds every created instance and onDestroy removes it, so the list holds the
	 * instances not yet destroyed.
	 */
	public static List<Activity> stackList = new ArrayList<Activity>();
	private static final String TAG = RecordingActivity.class.getSimpleName();
	private final String AUDIO_RECORDER_DIRECTORY = Constants.SDPATH
			+ File.separator + "audiorecorder";
	/**
	 * The click handler moves RECORDING_START to RECORDING_COMPLETE to PLAY, and then PLAY and
	 * PAUSE alternate; RECORDING_COMPLETE means a recording is in progress, and PLAY means a
	 * finished file is ready to play or resume.
	 */
	public enum RecordingEnum {
		RECORDING_START, RECORDING_COMPLETE, PLAY, PAUSE
	}
	private LinearLayout mRecordingStatusLayout;
	private TextView mRecordingHintTv, mRecordStatusTv, mDisplayTimeTv;
	private ImageButton mRecordingBtn;
	private Button mReRecordingBtn, mSaveBtn;
	private ProgressBar mPlayProgress;
	private WaveFormView mWaveView;
	/**
	 * Formats millisecond counts as minute:second text; with the UTC zone set in initData, 75000
	 * ms gives "01:15". Values of an hour or more wrap, because minutes are taken within the hour:
	 * 3600000 ms gives "00:00".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	private MP3Recorder mp3Recorder;
	private RecordingEnum mRecordingStatus = RecordingEnum.RECORDING_START;
	private MediaPlayer mPlayer;
	/** 声音类别Net,获取声音类别数据 */
	private DLSoundTabNet mSoundTabNet;
	/** 声音类别数据列表 */
	private List<SoundTabBean> mList;
	private RequestHandle mRequestHandle, mp3RequestHandle;
	/** 上传录音文件Net */
	private DLUploadMp3Net mUploadMp3Net;
	/** 保存中对话框 */
	private ProgressDialog mDialog;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Polling loop for playback: each SHOW_PROGRESS message refreshes the bar and time, then
	 * reposts itself 100 ms later while a player exists; pause, completion, re-record and teardown
	 * end it by removing pending messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				setProgress();
				if (mPlayer != null) {
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 100);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recoding_layout);
		stackList.add(this);
		initViewControls();
		setEventListener();
		initData();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	/** 初始化View控件 */
	private void initViewControls() {
		mRecordStatusTv = (TextView) findViewById(R.id.recoding_status_1);
		mDisplayTimeTv = (TextView) findViewById(R.id.timeview);
		mRecordingStatusLayout = (LinearLayout) findViewById(R.id.pll);
		mPlayProgress = (ProgressBar) findViewById(R.id.playProgress);
		// The bar runs from 0 to 1000, so setProgress shows the position in tenths of a percent.
		mPlayProgress.setMax(1000);
		mRecordingBtn = (ImageButton) findViewById(R.id.recoding_btn);
		mRecordingHintTv = (TextView) findViewById(R.id.recoding_label_01);
		mReRecordingBtn = (Button) findViewById(R.id.recoding_re_btn);
		mSaveBtn = (Button) findViewById(R.id.recoding_save_btn);
	}

	/**
	 * setting event listeners
	 */
	private void setEventListener() {
		mRecordingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mRecordingStatus) {
				case RECORDING_START:// 开始录音
					// 判断SD卡是否存在
					if (!isCheckSdcard()) {
						commonUtils.showToast(RecordingActivity.this,
								"存储文件失败，请检查SD卡");
						break;
					}
					// 如果MediaService正在播放，则暂停播放
					MediaService player = MediaService
							.getInstance();
					if (player != null && player.isPlaying()) {
						player.pause();
					}
					try {
						// Every take gets a new file from getFile; if setting the file or starting
						// throws, the state stays RECORDING_START and a later press tries again.
						mp3Recorder.setRecordFile(getFile("mp3"));
						mp3Recorder.start();
					} catch (IOException e) {
						e.printStackTrace();
						commonUtils.showToast(RecordingActivity.this, "录音失败");
						break;
					}
					mRecordingStatus = RecordingEnum.RECORDING_COMPLETE;
					mRecordingBtn
							.setImageResource(R.drawable.recoding_complete_btn_selector);
					mRecordingHintTv.setVisibility(View.GONE);
					setRecordingPromptText("录音中…");
					// 设置录音时长
					setRecordingElapseText("00:00");
					// A fresh waveform view is made for each take and removed on stop;
					// onSoundAmplitudeChanged draws only while this field is non-null.
					mWaveView = new WaveFormView(RecordingActivity.this,
							mRecordingStatusLayout);
					mRecordingStatusLayout.addView(mWaveView,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					break;
				case RECORDING_COMPLETE:// 录音完成
					// 停止绘制声音波形
					mWaveView.stopDrawLine();
					mRecordingStatusLayout.removeAllViews();
					mWaveView = null;
					mRecordingStatus = RecordingEnum.PLAY;
					mRecordingBtn
							.setImageResource(R.drawable.recoding_play_btn_selector);
					showBottomOperationBtn();
					mp3Recorder.stop();
					setRecordingPromptText("录音完毕");
					// If the recorder reports no file, no player is prepared, and a later press in
					// the PLAY state shows the failure toast.
					File soundFile = mp3Recorder.getRecordFile();
					if (soundFile != null) {
						initPlayer(soundFile.getAbsolutePath());
					}
					break;
				case PLAY:// 播放
					// 判断SD卡是否存在
					if (!isCheckSdcard()) {
						commonUtils.showToast(RecordingActivity.this,
								"播放失败，请检查SD卡");
						break;
					}
					// mPlayer is null when no file was recorded, or when initPlayer failed and
					// released it.
					if (mPlayer == null) {
						commonUtils.showToast(RecordingActivity.this, "播放失败");
						break;
					}
					mRecordingStatus = RecordingEnum.PAUSE;
					mRecordingBtn
							.setImageResource(R.drawable.recoding_pause_btn_selector);
					showPlayProgress();
					setRecordingPromptText("录音播放");
					if (mPlayer != null) {
						mPlayer.start();
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
					break;
				case PAUSE:// 暂停
					mRecordingStatus = RecordingEnum.PLAY;
					mRecordingBtn
							.setImageResource(R.drawable.recoding_play_btn_selector);
					if (mPlayer != null) {
						mPlayer.pause();
						mHandler.removeMessages(SHOW_PROGRESS);
					}
					break;
				default:
					break;
				}
			}
		});
		// 重新录音
		mReRecordingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					// 停止播放声音文件
					mPlayer.stop();
					mHandler.removeMessages(SHOW_PROGRESS);
				}
				hideBottomOperationBtn();
				hidePlayProgress();
				// 更新录音状态为开始录音
				mRecordingStatus = RecordingEnum.RECORDING_START;
				mRecordingBtn
						.setImageResource(R.drawable.recoding_btn_selector);
				mRecordingHintTv.setVisibility(View.VISIBLE);
				// 设置录音时长状态
				setRecordingElapseText("");
				setRecordingPromptText("");
				mPlayProgress.setProgress(0);
				// The take is removed from disk and the save button is hidden, so a new recording
				// is needed before saving.
				File tempSoundFile = mp3Recorder.getRecordFile();
				if (tempSoundFile != null && tempSoundFile.exists()
						&& tempSoundFile.isFile()) {
					tempSoundFile.delete();
				}
			}
		});
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mp3Recorder != null && mp3Recorder.getRecordFile() != null) {
					// Any upload still running is cancelled first, so only one upload handle is
					// tracked; the file length is cast to int for the upload call.
					cancelUploadMp3();
					mDialog.show();
					mp3RequestHandle = mUploadMp3Net.uploadMp3(
							RecordingActivity.this, MainActivity.user_id,
							mp3Recorder.getRecordFile(), (int) mp3Recorder
									.getRecordFile().length());
				}
			}
		});
	}

	/** 初始化数据 */
	private void initData() {
		// Without UTC, sdf would add the device zone's offset to the millisecond count, and a zone
		// with a half-hour offset would shift the minute digits.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("保存中…");
		mDialog.setCanceledOnTouchOutside(false);
		mp3Recorder = new MP3Recorder();
		mp3Recorder.setTimerListener(this);
		mList = new ArrayList<SoundTabBean>();
		mSoundTabNet = new DLSoundTabNet();
		mSoundTabNet.setSoundTabListener(this);
		// Categories are fetched once here; requestSoundTabDataFailure repeats the request on each
		// failure, and uploadMp3Success passes whatever list has arrived by then.
		mRequestHandle = mSoundTabNet.getSoundTabData(this, "sound", 0);
		mUploadMp3Net = new DLUploadMp3Net();
		mUploadMp3Net.setUploadMp3Listener(this);
	}

	/** 显示底部重录，保存按钮 */
	private void showBottomOperationBtn() {
		mReRecordingBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setVisibility(View.VISIBLE);
	}

	/** 隐藏底部重录，保存按钮 */
	private void hideBottomOperationBtn() {
		mReRecordingBtn.setVisibility(View.GONE);
		mSaveBtn.setVisibility(View.GONE);
	}

	/** 显示进度条 */
	private void showPlayProgress() {
		mPlayProgress.setVisibility(View.VISIBLE);
	}

	/** 隐藏进度条 */
	private void hidePlayProgress() {
		mPlayProgress.setVisibility(View.GONE);
	}

	/** 设置录音状态 */
	private void setRecordingPromptText(String tips) {
		mRecordStatusTv.setText(tips);
	}

	/** 设置录音时长 */
	private void setRecordingElapseText(String time) {
		mDisplayTimeTv.setText(time);
	}

	/** 获取文件 */
	private File getFile(String suffix) {
		// Names come from the current local time to the second as 14 digits plus the suffix, so
		// two requests within the same second get the same name.
		Time time = new Time();
		time.setToNow();
		File directory = new File(AUDIO_RECORDER_DIRECTORY);
		if (!directory.exists()) {
			// mkdir creates only the last directory level, so the parent at Constants.SDPATH must
			// already exist.
			directory.mkdir();
		}
		return new File(directory, time.format("%Y%m%d%H%M%S") + "." + suffix);
	}

	/** 判断SD卡状态是否正常 */
	private boolean isCheckSdcard() {
		// Only the MEDIA_MOUNTED state counts as usable; read-only or removed storage fails the
		// check.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onTimerChanged(final int seconds) {
		// The recorder reports whole elapsed seconds, which are turned into milliseconds for sdf;
		// runOnUiThread posts the text change to the main thread, which owns the views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setRecordingElapseText(sdf.format(seconds * 1000));
			}
		});
	}
	
	@Override
	public void onSoundAmplitudeChanged(int amplitude) {
		Logger.logMsg(TAG, "声音振幅为" + amplitude);
		// Zero amplitudes are dropped, and readings that arrive while no waveform is shown are
		// only logged.
		if (mWaveView != null && amplitude != 0) {
			mWaveView.addAmplitude(amplitude);
		}
	}

	/** 初始化mediaPlayer */
	private void initPlayer(String soundPath) {
		// One player is kept across takes and is created only when first needed.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		try {
			// reset() is needed because the player is reused and may still hold an earlier
			// recording. If any step throws, the error is printed and the player is released.
			mPlayer.reset();
			mPlayer.setDataSource(soundPath);
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mHandler.removeMessages(SHOW_PROGRESS);
					Logger.logMsg(TAG, "当前时长=" + mp.getCurrentPosition()
							+ ",总时长=" + mp.getDuration());
					// On completion the bar is filled; 200 ms later the text shows the total
					// length, the bar resets, and the state returns to PLAY, so the next press
					// starts playback again from the beginning.
					mPlayProgress.setProgress(1000);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mDisplayTimeTv.setText(sdf.format(mPlayer
									.getDuration()));
							mPlayProgress.setProgress(0);
							mRecordingStatus = RecordingEnum.PLAY;
							mRecordingBtn
									.setImageResource(R.drawable.recoding_play_btn_selector);
						}
					}, 200);
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Leaving mPlayer null makes the PLAY branch show the failure toast instead of
			// starting an unprepared player.
			releaseFailedPlayer();
		} catch (SecurityException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (IOException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		}
	}

	/** 释放准备失败的mediaPlayer */
	private void releaseFailedPlayer() {
		mPlayer.release();
		mPlayer = null;
	}

	/**
	 * 设置播放时当前时长和进度
	 * 
	 * @return 当前播放位置（毫秒）
	 */
	private int setProgress() {
		// Returns 0 and leaves the views unchanged when there is no player.
		if (mPlayer == null) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (mPlayProgress != null && duration > 0) {
			// The long multiply keeps 1000 × position from overflowing int beyond about 35.8
			// minutes; position 1500 of duration 6000 ms gives 250, a quarter of the bar, and text
			// "00:01/00:06". A duration of zero or less leaves the bar as it was.
			long pos = 1000L * position / duration;
			mPlayProgress.setProgress((int) pos);
		}
		mDisplayTimeTv.setText(sdf.format(position) + "/" + sdf.format(duration));
		return position;
	}

	/** 取消网络请求 */
	private void cancelNetworkRequest() {
		if (mRequestHandle != null) {
			// Clearing the handle after cancelling makes repeat calls do nothing; both onStop and
			// onBackPressed call this.
			mRequestHandle.cancel(true);
			mRequestHandle = null;
		}
	}

	/** 取消保存网络请求 */
	private void cancelUploadMp3() {
		if (mp3RequestHandle != null) {
			mp3RequestHandle.cancel(true);
			mp3RequestHandle = null;
		}
	}

	@Override
	public void requestSoundTabDataSuccess(List<SoundTabBean> list) {
		mList.clear();
		mList.addAll(list);
	}

	@Override
	public void requestSoundTabDataFailure(int statusCode) {
		// Each failure starts another request at once and replaces the handle, so onStop cancels
		// the newest request.
		mRequestHandle = mSoundTabNet.getSoundTabData(this, "sound", 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paused playback is shown as the PLAY state, so the next press resumes from the paused
		// position.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mRecordingStatus = RecordingEnum.PLAY;
			mRecordingBtn
					.setImageResource(R.drawable.recoding_play_btn_selector);
			if (mPlayer != null) {
				mPlayer.pause();
				mHandler.removeMessages(SHOW_PROGRESS);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelNetworkRequest();
		cancelUploadMp3();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stackList.remove(this);
		if (mWaveView != null) {
			mWaveView.stopDrawLine();
			mWaveView = null;
		}
		// RECORDING_COMPLETE means the recorder is still running, so it is stopped only in that
		// state.
		if (mRecordingStatus == RecordingEnum.RECORDING_COMPLETE) {
			mp3Recorder.stop();
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			mHandler.removeMessages(SHOW_PROGRESS);
		}
	}

	@Override
	public void onBackPressed() {
		// Playback and the polling loop are stopped before the activity finishes; onDestroy then
		// finds mPlayer null and skips its own release.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			mHandler.removeMessages(SHOW_PROGRESS);
		}
		cancelNetworkRequest();
		cancelUploadMp3();
		super.onBackPressed();
	}

	@Override
	public void uploadMp3Success() {
		mDialog.dismiss();
		Intent intent = new Intent(this, RecordingSaveActivity.class);
		// The category list goes in the Serializable extra "soundsTab"; the cast holds because
		// mList is an ArrayList.
		intent.putExtra("soundsTab", (Serializable) mList);
		startActivity(intent);
	}

	@Override
	public void uploadMp3Failure() {
		mDialog.dismiss();
		// Only the dialog is closed and the state stays as it was, so the save button can be
		// pressed again.
		commonUtils.showToast(this, "保存文件失败，请重新保存");
	}

}
