/*
 * Plays sounds from the shared SoundList.list with a single MediaPlayer and mirrors the playback
 * state to the binder, app broadcasts, a foreground notification and the home screen widget. A
 * start intent carrying "sound_position" and "current_time" reaches onStartCommand, and
 * do_playAction resolves a downloaded file or the stream URL, rebuilds the player and calls
 * prepareAsync. onPrepared seeks and calls prepared, which posts MEDIA_PLAY_START so that start()
 * reports to the binder, records history and begins a one-second progress loop through
 * ServiceHandler. Previous, next and automatic advance choose an index by play mode and come back
 * in through startService. Notification buttons, headset and Bluetooth disconnects, and call state
 * changes are all turned into calls to pause, start_action, previous or next.
 */
package com.nortator.fm.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.db.PlayHistoryDao;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.model.me.MePlayHistoryBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.play.LogPlayNet;
import com.nortator.fm.net.play.SoundInfoNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.widget.AppWidgetProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MediaService extends Service implements LogPlayNet.OnLogPlayListener, SoundInfoNet.OnSoundInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnErrorListener {
	/**
	 * Codes received by the binder listener's control(int) in onCreate: 0 toggles play and pause,
	 * 1 goes back, 2 goes forward, and 3 cycles the play mode.
	 */
	public static final int CONTROL_COMMAND_PLAY = 0;
	public static final int CONTROL_COMMAND_PREVIOUS = 1;
	public static final int CONTROL_COMMAND_NEXT = 2;
	public static final int CONTROL_COMMAND_MODE = 3;

	/**
	 * Held only while createMediaPlayerIfNeed builds and configures a new MediaPlayer.
	 */
	private static final Object INSTANCE_LOCK = new Object();
	/**
	 * Message codes for ServiceHandler; handleMessage dispatches START, UPDATE, COMPLETE, DELETED
	 * and ERROR to start, update, complete, deleted and error.
	 */
	private static final int MEDIA_PLAY_ERROR = 0;
	private static final int MEDIA_PLAY_START = 1;
	private static final int MEDIA_PLAY_UPDATE = 2;
	private static final int MEDIA_PLAY_COMPLETE = 3;
	private static final int MEDIA_PLAY_REWIND = 4;
	private static final int MEDIA_PLAY_FORWARD = 5;
	private static final int MEDIA_BUTTON_ONE_CLICK = 6;
	private static final int MEDIA_PLAY_DELETED = 7;

	/**
	 * Assigned in onCreate and returned by getInstance, so it stays null until the service has
	 * been created once.
	 */
	private static MediaService mService = null;// 当前Service保持为单例

	private static final int PRE_FLAG = 1;
	private static final int NEXT_FLAG = 2;

	/**
	 * Static so other classes can read them. do_playAction compares curPlayId to decide whether
	 * listeners get onSoundInfoChanged, and requestSoundInfoSuccess uses it to drop detail replies
	 * for a sound that is no longer current.
	 */
	public static int curPlayId = 0;
	public static String curPlaySrc = "";

	private MediaBinder mBinder;
	private ServiceReceiver mReceiver;

	private MediaPlayer mMediaPlayer;
	private ServiceHandler mHandler;


	private Notification mNotification;
	private RemoteViews mRemoteViews;
	private RemoteViews mBigRemoteViews;
	private RemoteViews widgetViews;

	private Bitmap iconBitmap;
	private String cover_url_small;// 封面小图URL
	private String user_name;
	private String sound_name;

	/**
	 * Preference store for the play mode under the key "mode"; it is read in onCreate and written
	 * back only in onDestroy.
	 */
	private SharedPreferencesUtil mTingUtil;

	// 播放模式相关[顺序播放、单曲循环、随机、列表循环]
	private final int MODE_ORDER = 1;
	private final int MODE_SINGLE = 2;
	private final int MODE_RANDOM = 3;
	private final int MODE_REPEAT = 4;
	/**
	 * The MODE command adds one and wraps from MODE_REPEAT back to MODE_ORDER, so 3 goes to 4 and
	 * 4 goes to 1. previous, next, autoPlay and isCanNextOrPre all branch on this value.
	 */
	private int playMode = MODE_ORDER;// 默认设置为顺序播放

	private final int UPDATE_UI_TIME = 1000;// 每1秒更新一次前台UI

	/**
	 * Time in milliseconds of the last switch that isCanSwitch accepted.
	 */
	private long startTime = 0;// 上次切换的时间

	private SoundInfoDetail info;// 声音的具体信息

	private SoundInfoNet mSoundInfoNet;

	private String soundPath;// 本地文件、网络流媒体文件路径
	/**
	 * Index into SoundList.list. It is -1 until the first start intent arrives, which playLog
	 * checks before indexing the list.
	 */
	private int sound_position = -1;// 当前播放索引
	private int sound_id;
	/**
	 * Codes set in this class: 1 when a start intent arrives, 2 once prepared, 4 after stopping a
	 * playing player, and 5 after an error.
	 */
	private int mPlayerState = 0;
	/**
	 * Playback position in milliseconds. A start intent sets it as the resume point for
	 * onPrepared, and update and updateSoundInfo refresh it from the player.
	 */
	private int currentTime = 0;

	private String localPath;

	private MePlayHistoryBean mHistoryBean;

	private SharedPreferencesUtil mLoginUtil;

	/**
	 * state is 1 while a sound is started or resumed and 2 after a pause, an error or the end of
	 * an ordered list; it is passed to listeners through updateOnSoundChanged.
	 */
	private int user_id, sound_user_id, state, duration;
	private String user_verify;

	/**
	 * Recomputed on every isCanSwitch call, so the value only reflects the last check.
	 */
	public boolean canSwitch = true;// 两秒内不可以重复切换
	public boolean isLocalFile = false;
	public boolean playWithoutUrl = false;
	public boolean isPause = false;
	public boolean isStartPlayer = false;

	/**
	 * Computed by isCanNextOrPre; the notification and the widget use them to pick enabled or
	 * disabled arrow icons.
	 */
	public boolean isPre = true;
	public boolean isNext = true;

	private WifiManager.WifiLock wifiLock;

	private ServicePhoneStateListener mPhoneStateListener;

	public static MediaService getInstance() {
		return mService;
	}

	/**
	 * The intent carries no extras, so onStartCommand finds no bundle and only creates or keeps
	 * the service, without starting playback.
	 */
	public void startLocalMediaService(Context mContext) {
		mContext.startService(getIntent(mContext));
	}

	public static Intent getIntent(Context mContext) {
		return new Intent(mContext, MediaService.class);
	}

	public boolean isStartPlayer() {

		return isStartPlayer;
	}

	public int getPlayerState() {

		return mPlayerState;
	}

	/**
	 * Only the accepted call updates startTime, so rejected calls do not extend the window.
	 * Example: a switch accepted at 10000 ms; a call at 11500 ms gives 1500 < 2000 and returns
	 * false; a call at 12100 ms returns true and moves startTime to 12100.
	 */
	public boolean isCanSwitch() {

		if (System.currentTimeMillis() - startTime < 2000) {
			canSwitch = false;
		} else {
			startTime = System.currentTimeMillis();
			canSwitch = true;
		}
		return canSwitch;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	public boolean isPause() {
		return isPause;
	}

	// 是否正在播放或者暂停（非停止播放状态，包括初始状态）
	public boolean isPlayingOrPause() {

		// True only while state is 1, which do_playAction and start_action set; pause, error and
		// the end of an ordered list set state to 2, so a paused sound returns false here.
		return state == 1 ? true : false;
	}

	/**
	 * Resumes the existing player without preparing it again. prepared() then refreshes the info,
	 * notification and widget and posts MEDIA_PLAY_START, so start() runs again: it rebroadcasts,
	 * restarts the progress loop, inserts history, logs the play and takes the wifi lock.
	 */
	public void start_action() {
		state = 1;
		updateOnSoundChanged(state, sound_id);
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
		prepared();
	}

	/**
	 * Used by startServiceCommand as well; the position and time in the intent are read back in
	 * onStartCommand.
	 */
	public void startMediaService(Context context, int position, int playTime) {

		context.startService(getIntent(context, position, playTime));
	}

	public Intent getIntent(Context context, int position, int playTime) {

		Intent intent = new Intent(context, MediaService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("sound_position", position);
		bundle.putInt("current_time", playTime);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The lock is built once and is not reference counted, so the acquire made on every start() is
	 * undone by a single release. releaseWifiLock nulls the field, so the next take builds a new
	 * lock.
	 */
	private void takeWifiLock() {
		if (wifiLock == null) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock("NortatorFTP");
			wifiLock.setReferenceCounted(false);
		}
		wifiLock.acquire();
	}

	private void releaseWifiLock() {
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}

	/**
	 * 释放MediaPlayer资源
	 */
	void relaxResources() {
		// Resets and then releases the player and nulls the field so that createMediaPlayerIfNeed
		// builds a fresh one; the wifi lock is released along with it.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		releaseWifiLock();
	}

	/**
	 * 按需创建MediaPlayer
	 */
	void createMediaPlayerIfNeed() {
		// Every listener points back at this service, so preparation, completion, buffering and
		// errors all come back to the callbacks below.
		if (mMediaPlayer == null) {
			synchronized (INSTANCE_LOCK) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
			}
		}
	}

	/**
	 * Only ordered mode disables the ends of the list. Example with 5 sounds: index 0 gives isPre
	 * false and isNext true, and index 4 gives isNext false. With one sound, both flags are false.
	 * Every other mode sets both flags to true.
	 */
	private void isCanNextOrPre() {
		if (playMode == MODE_ORDER) {
			if (sound_position == 0)
				isPre = false;
			else
				isPre = true;
			if (sound_position == SoundList.list.size() - 1)
				isNext = false;
			else
				isNext = true;
		} else {
			isPre = true;
			isNext = true;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mService = this;
		Logger.d("service  oncreate()   ---" + mService);
		mHandler = new ServiceHandler(this);
		mBinder = new MediaBinder();

		// 读写音乐播放模式，保存到sharedpreferences里面
		mTingUtil = SharedPreferencesUtil.getInstance(getApplicationContext());
		// The saved mode is restored here, and MODE_ORDER is used when nothing was saved.
		playMode = mTingUtil.getInt("mode", MODE_ORDER);

		mSoundInfoNet = new SoundInfoNet();
		mSoundInfoNet.setListener(this);

		mBinder.setOnServiceBinderListener(new MediaBinder.OnServiceBinderListener() {

			@Override
			public void seekBarStartTrackingTouch() {
				// Stops the progress loop while the user drags the seek bar, so updates do not
				// move the bar under the finger.
				if (mMediaPlayer.isPlaying()) {
					removeUpdateMsg();
				}
			}

			@Override
			public void seekBarStopTrackingTouch(int seekTime) {
				// update() reads the position and posts the next update, which restarts the loop
				// removed at touch start. The following line then overwrites currentTime with the
				// requested seek time.
				mMediaPlayer.seekTo(seekTime);
				update();
				currentTime = seekTime;
			}

			@Override
			public void control(int arg) {
				switch (arg) {
				case CONTROL_COMMAND_PLAY:

					if (isPlaying()) {
						pause();
					} else {
						// Resuming needs a known path; before any sound has been loaded, this
						// command does nothing.
						if (soundPath != null) {
							start_action();
						}
					}
					break;

				case CONTROL_COMMAND_PREVIOUS:
					previous();
					break;

				case CONTROL_COMMAND_NEXT:
					next();
					break;

				case CONTROL_COMMAND_MODE:
					// The new mode is reported through the binder right away, but it is saved to
					// preferences only in onDestroy.
					if (playMode < MODE_REPEAT) {
						playMode++;
					} else {
						playMode = MODE_ORDER;
					}
					mBinder.modeChange(playMode);
					break;
				default:
					break;
				}
			}
		});

		// 初始化通知栏
		initNotification();

		// 服务启动之后，注册服务广播接收者
		mReceiver = new ServiceReceiver();
		// The five notification actions are the broadcasts wired to the notification buttons in
		// initNotification.
		IntentFilter filter = new IntentFilter();
		filter.addAction("notification.action.close");
		filter.addAction("notification.action.next");
		filter.addAction("notification.action.play");
		filter.addAction("notification.action.previous");
		filter.addAction("notification.action.show");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//网络状态改变时触发
		registerReceiver(mReceiver, filter);
		
		// The headset receiver is registered twice, once per filter; the single unregisterReceiver
		// call in onDestroy removes both registrations.
		registerHeadsetPlugReceiver();
		// 来电时暂停播放，挂断后恢复
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Kept in a field so onDestroy can stop call-state updates with LISTEN_NONE.
		mPhoneStateListener = new ServicePhoneStateListener();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@SuppressLint("InlinedApi")
	private void registerHeadsetPlugReceiver() {
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetPlugReceiver, headsetFilter);

		IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(headsetPlugReceiver, bluetoothFilter);
	}

	private void unRegisterHeadsetPLugReceiver() {
		if (headsetPlugReceiver != null) {
			unregisterReceiver(headsetPlugReceiver);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("service  onStartCommand()   ---" + mService);
		// Before the new request replaces the current sound, the progress of the sound that is
		// playing is written to history.
		if (isPlaying()) {
			updateHistory(info);
		}
		// 接收传递过来的数据
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Only intents with extras start a sound. Missing keys default to index 0 and time 0,
			// and sound_position must be a valid index into SoundList.list.
			if (bundle != null) {
				mPlayerState = 1;
				sound_position = bundle.getInt("sound_position", 0);
				currentTime = bundle.getInt("current_time", 0);
				do_playAction();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Does nothing on an empty list. Listeners get onSoundChange on every call, but
	 * onSoundInfoChanged only when the id differs from curPlayId. An empty or null URL skips
	 * player setup, but the detail request below is still sent.
	 */
	private void do_playAction() {
		isStartPlayer = false;
		int size = getSize();
		if (size > 0) {
			info = SoundList.list.get(sound_position);
			sound_id = (int) info.getId();
			if (curPlayId != sound_id) {
				curPlayId = sound_id;
				updateOnSoundInfoChanged(info);
			}
			state = 1;
			updateOnSoundChanged(state, sound_id);

			sound_name = info.getSoundName();
			user_name = info.getUserInfo().getNickname();
			soundPath = info.getSoundUrl();

			// May replace soundPath with a downloaded file's path and set isLocalFile.
			getLocalPath(sound_id);

			if (soundPath != null && !soundPath.equals("")) {
				// 播放列表里面存在不同的本地网络歌曲的处理
				if (!soundPath.equals(curPlaySrc)) {
					curPlaySrc = soundPath;
				}
				initMedia();
				isCanNextOrPre();
			}
			// The reply arrives in requestSoundInfoSuccess or requestSoundInfoFailure.
			do_soundInfoNet(sound_id);
		}
	}

	/**
	 * 获取本地文件地址
	 * 
	 * @param sound_id
	 *            当前播放声音的id
	 */
	private void getLocalPath(int sound_id) {
		// Scans finished downloads in order: each task with another id clears the sound's local
		// path, and a matching task whose file exists sets the path and returns. Example with
		// tasks A and B while playing B, file present: A clears the path, then B sets it. With no
		// finished tasks, the existing local path is kept.
		ArrayList<DownloadTask> downloadedList = DownloadHandler.getInstance(getApplicationContext())
				.getFinishedTasks();
		for (int i = 0; i < downloadedList.size(); i++) {
			if (sound_id != downloadedList.get(i).getId()) {
				info.setLocalPath("");
			} else {
				String mFileName = ToolUtil.cutSoundUrl(downloadedList.get(i).getSound_url());
				// The file name comes from the task's URL through ToolUtil.cutSoundUrl and is
				// joined to the task's download directory.
				localPath = downloadedList.get(i).downloadLocation + File.separator + mFileName;
				File file = new File(localPath);
				// 已下载判定标准之一，文件地址以及文件存在
				if (file.exists()) {
					isLocalFile = true;
					soundPath = localPath;
					info.setLocalPath(localPath);
					// Writes the updated info back into the list so other readers see the local
					// path.
					SoundList.list.set(sound_position, info);
					return;
				}
			}
		}

		// When no file matched, the sound counts as remote only if its local path is empty.
		if (TextUtils.isEmpty(info.getLocalPath())) {
			isLocalFile = false;
		}

	}

	/**
	 * Every new sound gets a fresh player. relaxResources releases the old player and the wifi
	 * lock, so createMediaPlayerIfNeed sets the listeners, stream type and wake mode again. An
	 * exception from setDataSource or prepareAsync is logged and reported as an error, and
	 * onPrepared is then not reached.
	 */
	private void initMedia() {
		Logger.d("初始化媒体播放器-->");

		try {
			// Drops pending progress messages so the old loop does not read the player that is
			// about to be replaced.
			removeAllMsg();

			// 释放旧的MediaPlayer并重新创建，之前设置的各项属性需要重新设置
			Logger.d("把各项参数恢复到初始状态-->");
			relaxResources();
			createMediaPlayerIfNeed();

			// A local file is opened by path, and a remote sound by parsing soundPath as a Uri.
			if (isLocalFile) {
				Logger.d("设置数据源-->本地-->");
				mMediaPlayer.setDataSource(soundPath);
			} else {
				Logger.d("设置数据源-->网络-->");
				mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(soundPath));
			}
			mMediaPlayer.prepareAsync();// 异步完成播放准备操作
			// 准备期间取消前台状态，通知可以被划掉
			stopForeground(false);
		} catch (Exception e) {
			e.printStackTrace();
			// Code 5 marks an error, and the message makes error() report it to the binder and set
			// state 2.
			mPlayerState = 5;
			mHandler.sendEmptyMessage(MEDIA_PLAY_ERROR);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// Starts first, then seeks to the resume point. Example: currentTime 30000 with a duration
		// of 180000 seeks to 30000, while 200000 or 0 resets the position to 0.
		mp.start();
		// 从传入的播放时间继续播放，超出范围则从头开始
		if (currentTime > 0 && currentTime < mp.getDuration()) {
			mp.seekTo(currentTime);
		} else {
			currentTime = 0;
			mp.seekTo(0);
		}

		prepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the progress loop, and complete() then runs on the handler rather than inside the
		// player callback.
		removeAllMsg();
		mHandler.sendEmptyMessage(MEDIA_PLAY_COMPLETE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// Relays the player's buffering percentage to any receiver of this action.
		Intent intent = new Intent("com.nortator.fm.action.buffer");
		intent.putExtra("percent", percent);
		sendBroadcast(intent);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// MEDIA_ERROR_TIMED_OUT and the extra value -107 show the timeout message; every other
		// value shows the generic playback error.
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
		case -107:
			commonUtils.showToast(getApplicationContext(), "网络连接超时");
			break;
		default:
			commonUtils.showToast(getApplicationContext(), "播放出错");
			break;
		}
		mPlayerState = 5;
		removeAllMsg();
		// Returning true below keeps MediaPlayer from also calling onCompletion. reset returns the
		// player to the idle state, and currentTime 0 makes the next start begin at the beginning.
		mp.reset();
		currentTime = 0;
		mHandler.sendEmptyMessage(MEDIA_PLAY_ERROR);
		return true;
	}

	/**
	 * Shared by onPrepared, start_action and onRebind. updateSoundInfo runs before
	 * MEDIA_PLAY_START is posted, so start() already sees the current position and duration in
	 * info.
	 */
	public void prepared() {
		MainActivity.isFirstPlay = false;
		isStartPlayer = true;
		mPlayerState = 2;
		// 更新当前播放音乐info的currentPosition、soundDuration、duration
		updateSoundInfo(info);
		mHandler.sendEmptyMessage(MEDIA_PLAY_START);
		// 更新通知栏
		updateNotification();
		// 更新小插件
		updateWidget();
	}

	/**
	 * Runs on the handler. It sends playStart to the binder, broadcasts the serialized info, posts
	 * the first progress update one second later, inserts a history row, logs the play and takes
	 * the wifi lock.
	 */
	public void start() {
		Logger.d("开始播放，获得总时间，并启动更新UI任务    soundDuration=" + info.getSoundDuration());
		isPause = false;
		mBinder.playStart(info);
		
		// 发送广播传递音乐播放信息
		Intent intent = new Intent();
		intent.setAction("com.nortator.fm.action.play");
		Bundle bundle = new Bundle();
		bundle.putSerializable("soundInfo", info);
		intent.putExtras(bundle);
		sendBroadcast(intent);

		// 开始后执行更新UI呈现逻辑
		mHandler.sendEmptyMessageDelayed(MEDIA_PLAY_UPDATE, UPDATE_UI_TIME);
		// 记录播放历史
		insertHistoryToDB(info);
		// Records the play on the server only for a logged-in user.
		playLog();
		// 当播发的时候获取wifi锁来保证CPU正常运作
		takeWifiLock();
	}

	/**
	 * Copies the player's position and duration into the given info and formats the duration as
	 * text; without a player, the previous values are reused. The info is also written back at
	 * sound_position whenever the list is not empty.
	 */
	public void updateSoundInfo(SoundInfoDetail info) {
		if (mMediaPlayer != null) {
			currentTime = mMediaPlayer.getCurrentPosition();
			duration = mMediaPlayer.getDuration();
		}

		if (info != null) {
			info.setCurrentPosition(currentTime);
			info.setSoundDuration(duration);
			info.setDuration(ToolUtil.formatTime(duration));
		}

		if (!SoundList.list.isEmpty()) {
			SoundList.list.set(sound_position, info);
		}
	}

	/**
	 * The pause broadcast goes out before the player pauses. History is updated only when info
	 * exists, and the wifi lock is always released.
	 */
	public void pause() {
		isPause = true;
		do_sendBroadCast("com.nortator.fm.action.pause");
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
		if (info != null) {
			updateSoundInfo(info);
			// 更新资源信息回调显示到activity
			mBinder.playPause(info);

			updateHistory(info);

			updateNotification();
			updateWidget();
		}
		state = 2;
		updateOnSoundChanged(state, sound_id);
		releaseWifiLock();

	}

	public void previous() {
		// At most one switch is accepted per two seconds.
		if (isCanSwitch()) {
			int size = getSize();
			if (size > 0) {
				// Repeat mode wraps: with 5 sounds, index 0 goes to 4.
				if (playMode == MODE_REPEAT) {
					if (sound_position == 0) {
						sound_position = size - 1;
					} else {
						sound_position--;
					}

				} else if (playMode == MODE_ORDER) {// 顺序播放的时候如果没有前一首则结束
					// In ordered mode at index 0, complete() runs and the index stays 0.
					if (sound_position == 0) {
						complete();
					} else {
						sound_position--;
					}
				} else if (playMode == MODE_SINGLE) {
					// Single mode keeps the index, so the same sound restarts from 0.
					sound_position += 0;
				} else {
					// Random mode picks a whole number from 0 to size-1, for example 0 to 4 with 5
					// sounds; it can pick the current sound again.
					sound_position = (int) (Math.random() * size);
				}
				// Resets the position and goes back through onStartCommand, which saves history
				// for the old sound and loads the new one.
				sound_id = (int) SoundList.list.get(sound_position).getId();
				currentTime = 0;
				startServiceCommand();
				do_sendBroadCast("com.nortator.fm.action.previous");
			}
		}

	}

	public void next() {

		// Shares the two-second limit with previous(), so a call right after an accepted switch
		// does nothing.
		if (isCanSwitch()) {
			int size = getSize();
			if (size > 0) {
				if (playMode == MODE_REPEAT) {
					if (sound_position == (size - 1)) {
						sound_position = 0;
					} else {
						sound_position++;
					}
				} else if (playMode == MODE_ORDER) {// 顺序播放的时候如果没有下一首，则播放结束
					// In ordered mode at the last index, the player pauses and complete() runs,
					// and the method returns without restarting anything or sending the next
					// broadcast.
					if (sound_position == (size - 1)) {
						if (isPlaying()) {
							mMediaPlayer.pause();
						}
						complete();
						return;
					} else {
						sound_position++;
					}
				} else if (playMode == MODE_SINGLE) {
					sound_position += 0;
				} else {
					sound_position = (int) (Math.random() * size);
				}
				sound_id = (int) SoundList.list.get(sound_position).getId();
				currentTime = 0;
				startServiceCommand();
				do_sendBroadCast("com.nortator.fm.action.next");
			}
		}

	}

	// 当前声音播放完成后的处理
	public void complete() {
		// Reached from onCompletion through the handler, and from next or previous at the ends of
		// an ordered list. The binder gets the full duration as the final position before autoPlay
		// decides what follows.
		Logger.d("complete----------------");
		mBinder.playComplete(info);
		mBinder.playUpdate(duration);
		autoPlay();
	}

	// 按播放模式自动播放下一首；顺序播放到最后一首时停止
	public void autoPlay() {
		// In ordered mode, next() is called unless the sound is the last one; the last sound ends
		// in a paused state. In other modes, next() handles wrapping, replay or a random pick. Any
		// next() call here still passes isCanSwitch, so within two seconds of an accepted switch
		// it does nothing.
		Logger.d("playMode=" + playMode + ";sound_position=" + sound_position + ";getSize() - 1=" + (getSize() - 1));
		if (playMode == MODE_ORDER) {
			if (sound_position != (getSize() - 1)) {
				next();
			} else {
				// History is updated only when a sound actually started playing.
				if (isStartPlayer()) {
					mBinder.playPause(info);
					// 停止播放，呈现逻辑发生变化
					do_sendBroadCast("com.nortator.fm.action.pause");

					updateHistory(info);

					state = 2;
					updateOnSoundChanged(state, sound_id);
				} else {
					state = 2;
					updateOnSoundChanged(state, sound_id);
					do_sendBroadCast("com.nortator.fm.action.pause");
				}
			}
		} else {
			next();
		}
	}

	/**
	 * Takes a final info and history snapshot before stopping. Code 4 is set only if the player
	 * was playing, and stopForeground(true) also removes the notification.
	 */
	public void stop() {
		if (mMediaPlayer != null) {
			updateSoundInfo(info);
			updateHistory(info);
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mPlayerState = 4;
			}
		}
		stopForeground(true);
	}

	/**
	 * Each run posts the next one a second later, so the loop continues until removeUpdateMsg
	 * drops the pending message.
	 */
	public void update() {
		if (mMediaPlayer != null) {
			currentTime = mMediaPlayer.getCurrentPosition();
			mBinder.playUpdate(currentTime);

			mHandler.sendEmptyMessageDelayed(MEDIA_PLAY_UPDATE, UPDATE_UI_TIME);
		}
	}

	public void deleted() {
	}

	/**
	 * Reports the error and a pause to the binder and sets state 2, so isPlayingOrPause becomes
	 * false.
	 */
	public void error() {
		mBinder.playError();
		mBinder.playPause(info);

		state = 2;
		updateOnSoundChanged(state, sound_id);
	}

	// 删除进度更新消息
	private void removeAllMsg() {
		removeUpdateMsg();
	}

	/**
	 * Removes only MEDIA_PLAY_UPDATE; any other queued message still runs.
	 */
	private void removeUpdateMsg() {
		if (mHandler != null) {
			if (mHandler.hasMessages(MEDIA_PLAY_UPDATE)) {
				mHandler.removeMessages(MEDIA_PLAY_UPDATE);
			}
		}
	}

	/**
	 * Holds the service weakly so queued messages do not keep it alive; a message that arrives
	 * after the service is gone is ignored. It is created in onCreate, so it runs on the main
	 * thread's looper.
	 */
	private static class ServiceHandler extends Handler {

		private WeakReference<MediaService> reference;

		public ServiceHandler(MediaService mService) {
			reference = new WeakReference<MediaService>(mService);
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			if (reference.get() != null) {
				MediaService theService = reference.get();
				switch (msg.what) {
				case MEDIA_PLAY_START:
					theService.start();
					break;

				case MEDIA_PLAY_UPDATE:
					theService.update();
					break;

				case MEDIA_PLAY_COMPLETE:
					theService.complete();
					break;

				case MEDIA_PLAY_DELETED:
					theService.deleted();
					break;

				case MEDIA_PLAY_ERROR:
					theService.error();
					break;
				}
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Stops the UI progress loop once clients unbind. Returning true makes the system call
		// onRebind when a client binds again.
		Log.d(Constants.TAG, "service---onUnbind()");
		removeAllMsg();
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		// While playing, prepared() restarts the START and update cycle for the new client. When
		// the sound is paused, the client gets one playStart and one position without starting the
		// loop.
		if (isPlaying()) {
			Log.d(Constants.TAG, "onRebind111()");
			prepared();
			if (mMediaPlayer != null) {
				duration = mMediaPlayer.getDuration();
				info.setSoundDuration(duration);
			}
		} else if (soundPath != null) {
			Log.d(Constants.TAG, "onRebind222()");
			if (mMediaPlayer != null) {
				duration = mMediaPlayer.getDuration();
				info.setSoundDuration(duration);
				mBinder.playStart(info);

				currentTime = mMediaPlayer.getCurrentPosition();
				mBinder.playUpdate(currentTime);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initNotification() {
		Logger.d("初始化notification");

		// The layout is chosen by API level: below 14 a plain layout that only opens the app, from
		// 14 a view with buttons, and from 16 an added big view.
		int version = Build.VERSION.SDK_INT;
		Intent playintent0, playintent1, playintent2, playintent3, playintent4;
		PendingIntent mPendingIntent00, mPendingIntent10, mPendingIntent20, mPendingIntent0, mPendingIntent1,
				mPendingIntent2, mPendingIntent3, mPendingIntent4;
		if (version >= 14) {
			mNotification = new Notification();
			mNotification.icon = R.drawable.push;

			mNotification.flags = Notification.FLAG_NO_CLEAR;

			Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
			notifyIntent.setAction(Intent.ACTION_MAIN);
			notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			mNotification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mRemoteViews = new RemoteViews(getPackageName(), R.layout.notify_show_playmusic);

			mNotification.contentView = mRemoteViews;

			// Version 16 added bigContentView, so only then is the expanded layout built.
			if (version >= 16) {
				mBigRemoteViews = new RemoteViews(getPackageName(), R.layout.notify_show_playmusic_big);
				mNotification.bigContentView = mBigRemoteViews;
			}
			playintent0 = new Intent();
			playintent0.setAction("notification.action.show");

			playintent1 = new Intent();
			playintent1.setAction("notification.action.play");

			playintent2 = new Intent();
			playintent2.setAction("notification.action.next");

			playintent3 = new Intent();
			playintent3.setAction("notification.action.previous");

			playintent4 = new Intent();
			playintent4.setAction("notification.action.close");

			// Each action gets its own request code. Pairs with the same code and action, such as
			// 00 and 0, resolve to the same PendingIntent.
			mPendingIntent00 = PendingIntent.getBroadcast(this, 0x00001, playintent0, 0);// pressing
			mPendingIntent10 = PendingIntent.getBroadcast(this, 0x00002, playintent1, 0);// 暂停
			mPendingIntent20 = PendingIntent.getBroadcast(this, 0x00003, playintent2, 0);// 下一首

			mPendingIntent0 = PendingIntent.getBroadcast(this, 0x00001, playintent0, 0);// pressing
			mPendingIntent1 = PendingIntent.getBroadcast(this, 0x00002, playintent1, 0);// 暂停
			mPendingIntent2 = PendingIntent.getBroadcast(this, 0x00003, playintent2, 0);// 下一首
			mPendingIntent3 = PendingIntent.getBroadcast(this, 0x00004, playintent3, 0);// 上一首
			mPendingIntent4 = PendingIntent.getBroadcast(this, 0x00005, playintent4, 32);// 关闭

			mRemoteViews.setOnClickPendingIntent(R.id.rl_notification_all, mPendingIntent00);
			mRemoteViews.setOnClickPendingIntent(R.id.img_notifyPlayOrPause, mPendingIntent10);
			// onCreate runs before any sound loads, so isNext and isPre still hold their initial
			// true here and these buttons are wired.
			if (isNext)
				mRemoteViews.setOnClickPendingIntent(R.id.img_notifyNext, mPendingIntent20);

			if (version >= 16) {
				mBigRemoteViews.setOnClickPendingIntent(R.id.rl_notification_all, mPendingIntent0);
				mBigRemoteViews.setOnClickPendingIntent(R.id.img_notifyPlayOrPause, mPendingIntent1);
				mBigRemoteViews.setOnClickPendingIntent(R.id.img_notifyNext, mPendingIntent2);
				if (isPre)
					mBigRemoteViews.setOnClickPendingIntent(R.id.img_notifyPre, mPendingIntent3);
				if (isNext)
					mBigRemoteViews.setOnClickPendingIntent(R.id.img_notifyClose, mPendingIntent4);
			}

		} else {
			mNotification = new Notification();
			mNotification.icon = R.drawable.push;

			mNotification.flags = Notification.FLAG_NO_CLEAR;

			Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			notifyIntent.setAction(Intent.ACTION_MAIN);
			notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			mNotification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notifyIntent, 0);

			mRemoteViews = new RemoteViews(getPackageName(), R.layout.notify_show_playmusic_under_14);

			mNotification.contentView = mRemoteViews;

			playintent0 = new Intent();
			playintent0.setAction("notification.action.show");
			mPendingIntent0 = PendingIntent.getBroadcast(this, 0x00001, playintent0, 0);// pressing
			mRemoteViews.setOnClickPendingIntent(R.id.rl_notification_all, mPendingIntent0);
		}
	}

	@SuppressLint("NewApi")
	private void updateNotification() {
		Logger.d("更新notification");
		int version = Build.VERSION.SDK_INT;

		/*
		 * ticker is the small text showed when notification is in the left
		 * position
		 */
		mNotification.tickerText = sound_name;

		if (version < 14) {
			mRemoteViews.setImageViewResource(R.id.img_notifyIcon, R.drawable.push);
			mRemoteViews.setTextViewText(R.id.txt_notifyMusicName, sound_name);
		} else {
			if (version >= 16) {

				mBigRemoteViews.setTextViewText(R.id.txt_notifyMusicName, sound_name);
				mBigRemoteViews.setTextViewText(R.id.txt_notifyNickName, user_name);

				if (iconBitmap != null) {
					mBigRemoteViews.setImageViewBitmap(R.id.img_notifyIcon, iconBitmap);
				}

				if (isPlaying()) {
					mBigRemoteViews.setImageViewResource(R.id.img_notifyPlayOrPause, R.drawable.notify_pause_xml);
				} else {
					mBigRemoteViews.setImageViewResource(R.id.img_notifyPlayOrPause, R.drawable.notify_play_xml);
				}

				if (!isNext) {
					mBigRemoteViews
							.setImageViewResource(R.id.img_notifyNext, R.drawable.next_icon_transparent_disable);
				} else {
					mBigRemoteViews
							.setImageViewResource(R.id.img_notifyNext, R.drawable.next_play_selector_transparent);
				}

				if (!isPre) {
					mBigRemoteViews.setImageViewResource(R.id.img_notifyPre, R.drawable.pre_icon_transparent_disable);
				} else {
					mBigRemoteViews.setImageViewResource(R.id.img_notifyPre, R.drawable.pre_play_selector_transparent);
				}

				mNotification.bigContentView = mBigRemoteViews;
			}

			if (isPlaying()) {
				mRemoteViews.setImageViewResource(R.id.img_notifyPlayOrPause, R.drawable.notify_pause_xml);
			} else {
				mRemoteViews.setImageViewResource(R.id.img_notifyPlayOrPause, R.drawable.notify_play_xml);
			}

			if (!isNext) {
				mRemoteViews.setImageViewResource(R.id.img_notifyNext, R.drawable.notify_disnext_normal);
			} else {
				mRemoteViews.setImageViewResource(R.id.img_notifyNext, R.drawable.notify_next_xml);
			}

			mRemoteViews.setTextViewText(R.id.txt_notifyMusicName, sound_name);
			mRemoteViews.setTextViewText(R.id.txt_notifyNickName, user_name);
		}
		mNotification.contentView = mRemoteViews;
		startForeground(1, mNotification);
	}

	/**
	 * Updates every placed instance of the app widget with one RemoteViews object, which is kept
	 * and reused across calls.
	 */
	private void updateWidget() {
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
		int[] ids = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, AppWidgetProvider.class));

		if (widgetViews == null) {
			widgetViews = new RemoteViews(getPackageName(), R.layout.appwidget_layout);
		}
		widgetViews.setTextViewText(R.id.appwidget_title, sound_name);
		if (iconBitmap != null) {
			widgetViews.setImageViewBitmap(R.id.appwidget_icon_small, iconBitmap);
		}

		if (isPlaying()) {
			widgetViews.setImageViewResource(R.id.appwidget_playOrPause, R.drawable.widget_pause_xml);
		} else {
			widgetViews.setImageViewResource(R.id.appwidget_playOrPause, R.drawable.widget_play_xml);
		}

		if (!isNext) {
			widgetViews.setImageViewResource(R.id.appwidget_next, R.drawable.next_icon_transparent_disable);
		} else {
			widgetViews.setImageViewResource(R.id.appwidget_next, R.drawable.next_play_selector_transparent);
		}

		if (!isPre) {
			widgetViews.setImageViewResource(R.id.appwidget_pre, R.drawable.pre_icon_transparent_disable);
		} else {
			widgetViews.setImageViewResource(R.id.appwidget_pre, R.drawable.pre_play_selector_transparent);
		}

		mAppWidgetManager.updateAppWidget(ids, widgetViews);

	}

	/**
	 * Loads the cover image on a background thread into iconBitmap. On the main thread, the
	 * notification and widget are refreshed only when an image was obtained.
	 */
	private class GetIconTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPostExecute(Bitmap result) {

			super.onPostExecute(result);
			if (iconBitmap != null) {
				updateNotification();
				updateWidget();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			iconBitmap = FileUtil.getbitmap(params[0]);
			return iconBitmap;
		}

	}

	private int getSize() {
		return SoundList.list.size();
	}

	/**
	 * 发送给中间播放器服务进行数据传递
	 */
	private void startServiceCommand() {
		// Sends the current index and time back through onStartCommand instead of calling
		// do_playAction directly.
		startMediaService(getApplicationContext(), sound_position, currentTime);
	}

	public void do_soundInfoNet(int soundId) {
		// The detail request uses the user id held in MainActivity.
		mSoundInfoNet.getDetailData(soundId, MainActivity.user_id);
	}

	private class ServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("notification.action.close")) {
					stopSelf();
					ToolUtil.exitApp(context);
				} else if (intent.getAction().equals("notification.action.next")) {
					next();
				} else if (intent.getAction().equals("notification.action.play")) {
					if (mMediaPlayer != null) {
						if (mMediaPlayer.isPlaying()) {
							pause();
						} else {
							if (soundPath != null) {
								start_action();
							}
						}
					}
				} else if (intent.getAction().equals("notification.action.previous")) {
					previous();
				} else if (intent.getAction().equals("notification.action.show")) {
					ToolUtil.hideStatusBar(getApplicationContext());// 打开app的时候隐藏状态栏
					Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
					notifyIntent.setAction(Intent.ACTION_MAIN);
					notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					mNotification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notifyIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					startForeground(1, mNotification);
					Intent mIntent = new Intent(context, MainActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
					context.sendBroadcast(new Intent("com.nortator.fm.close_popupwindow"));
				}
			}
		}
	}

	/**
	 * Ringing or an active call pauses a playing sound. A return to idle resumes only a sound
	 * that the call paused.
	 */
	private class ServicePhoneStateListener extends PhoneStateListener {
		/**
		 * Example: a ring while playing pauses and sets the flag; going off-hook changes nothing
		 * because nothing is playing; idle then resumes because the sound is paused. A sound the
		 * user paused before the call keeps the flag false and stays paused.
		 */
		private boolean pausedByCall = false;

		@Override
		public void onCallStateChanged(int phoneState, String incomingNumber) {
			// 如果有来电则暂停
			if (phoneState == TelephonyManager.CALL_STATE_RINGING || phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
				if (isPlaying()) {
					pause();
					pausedByCall = true;
				}
			}

			if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
				if (pausedByCall && isPause()) {
					start_action();
				}
				pausedByCall = false;
			}

		}
	}

	/**
	 * Every such broadcast carries the current sound_position.
	 */
	private void do_sendBroadCast(String arg) {
		Intent intent = new Intent();
		intent.setAction(arg);
		Bundle bundle = new Bundle();
		bundle.putInt("sound_position", sound_position);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	private void playLog() {
		// Also refreshes sound_id and sound_user_id from the current list entry. The user id and
		// verify string come from the "login_data" preferences, and the request is sent only when
		// the id is greater than 0.
		mLoginUtil = new SharedPreferencesUtil(getApplicationContext(), "login_data");

		if (sound_position > -1) {
			sound_id = (int) SoundList.list.get(sound_position).getId();
			sound_user_id = (int) SoundList.list.get(sound_position).getUserInfo().getUid();
			user_id = mLoginUtil.getInt("user_id", 0);
			user_verify = mLoginUtil.getString("user_verify");

			LogPlayNet mLogPlayNet = new LogPlayNet();
			mLogPlayNet.setListener(this);

			if (user_id > 0) {
				mLogPlayNet.getDetailData(sound_id, sound_user_id, user_id, user_verify);// 限制登录才能记录播放
			}
		}
	}

	@Override
	public void requestPlaySuccess() {

	}

	@Override
	public void requestPlayFailure() {

	}

	/**
	 * total_time stays empty until isStartPlayer is true. soundPath is set to the sound's URL
	 * here, which replaces a local path chosen by getLocalPath.
	 */
	private void insertHistoryToDB(SoundInfoDetail mDetail) {
		PlayHistoryDao dao = PlayHistoryDao.getInstance(this);
		String total_time = "";
		sound_id = (int) mDetail.getId();
		int album_id = (int) mDetail.getAlbumId();
		String sound_title = mDetail.getSoundName();
		String album_title = mDetail.getAlbumName();
		String sound_cover = mDetail.getCoverLarge();
		String album_cover = mDetail.getAlbumImage();
		if (isStartPlayer()) {
			currentTime = mMediaPlayer.getCurrentPosition();
			total_time = ToolUtil.formatTime(mMediaPlayer.getDuration());
		}
		String author = mDetail.getUserInfo().getNickname();
		soundPath = mDetail.getSoundUrl();
		int play_counts = mDetail.getPlay_counts();
		int like_counts = mDetail.getLike_counts();
		int comment_counts = mDetail.getComment_counts();
		int share_counts = mDetail.getShare_counts();
		mHistoryBean = new MePlayHistoryBean(user_id, sound_id, album_id, sound_title, album_title, sound_cover,
				album_cover, currentTime, total_time, author, soundPath, play_counts, like_counts, comment_counts,
				share_counts, System.currentTimeMillis());
		dao.addHistory(mHistoryBean);
	}

	/**
	 * Unlike insertHistoryToDB, this always reads the duration from the player, so mMediaPlayer
	 * must exist. It is called from onStartCommand, pause, autoPlay and stop.
	 */
	private void updateHistory(SoundInfoDetail mDetail) {
		PlayHistoryDao dao = PlayHistoryDao.getInstance(this);
		sound_id = (int) mDetail.getId();
		int album_id = (int) mDetail.getAlbumId();
		String sound_title = mDetail.getSoundName();
		String album_title = mDetail.getAlbumName();
		String sound_cover = mDetail.getCoverLarge();
		String album_cover = mDetail.getAlbumImage();
		if (isStartPlayer()) {
			currentTime = mMediaPlayer.getCurrentPosition();
		}

		String total_time = ToolUtil.formatTime(mMediaPlayer.getDuration());

		String author = mDetail.getUserInfo().getNickname();
		soundPath = mDetail.getSoundUrl();
		int play_counts = mDetail.getPlay_counts();
		int like_counts = mDetail.getLike_counts();
		int comment_counts = mDetail.getComment_counts();
		int share_counts = mDetail.getShare_counts();
		mHistoryBean = new MePlayHistoryBean(user_id, sound_id, album_id, sound_title, album_title, sound_cover,
				album_cover, currentTime, total_time, author, soundPath, play_counts, like_counts, comment_counts,
				share_counts, System.currentTimeMillis());
		dao.updateHistory(mHistoryBean);
	}

	@Override
	public void requestSoundInfoSuccess(final SoundInfoDetail info) {

		/*
		 * 延迟更新信息：过早更新时播放器可能尚未准备好
		 */
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if ((int) info.getId() != curPlayId) {
					return;
				}

				// 本地文件保留本地路径
				if (isLocalFile) {
					// A downloaded sound keeps its local path on the new detail object.
					info.setLocalPath(localPath);
					MediaService.this.info = info;
				} else {
					MediaService.this.info = info;
				}

				// 更新当前播放音乐info详细信息中的currentPosition时间
				if (isStartPlayer()) {
					updateSoundInfo(MediaService.this.info);
				}

				// The reply replaces the list entry at the current index; listeners then hear
				// "soundinfo", and a cover download is started.
				SoundList.list.set(sound_position, MediaService.this.info);
				do_sendBroadCast("com.nortator.fm.action.soundinfo");

				cover_url_small = MediaService.this.info.getCoverSmall();
				GetIconTask mTask = new GetIconTask();
				mTask.execute(cover_url_small);

				user_name = MediaService.this.info.getUserInfo().getNickname();
				// 更新通知栏
				updateNotification();
			}
		}, 500);

	}

	@Override
	public void requestSoundInfoFailure(int errorCode) {
		// A 404 shows a message and, after 1500 ms, tries the next sound with a URL; any other
		// code only asks the user to check the network.
		if (errorCode == 404) {
			commonUtils.showToast(getApplicationContext(), "声音不见鸟~");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					force_next();
				}
			}, 1500);
		} else {
			commonUtils.showToast(getApplicationContext(), "请检查网络连接~");
		}
	}

	// 对当前声音之后的下一首有音频链接的声音发起播放，遇到没有链接的声音时停止
	private void force_next() {
		// Starting after the current position, the next sound with a URL gets one start command.
		// The scan stops at the first sound without one.
		for (int i = sound_position + 1; i < getSize(); i++) {
			// Example: at index 2, entry 3 with a URL moves the index to 3 and starts it, while
			// entry 3 without a URL starts nothing. At the last index the loop does not run.
			SoundInfoDetail soundInfoDetail = SoundList.list.get(i);
			if (soundInfoDetail.getSoundUrl() == null || soundInfoDetail.getSoundUrl().equals("")) {
				break;
			} else {
				sound_position = i;
				startServiceCommand();
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Every client gets the same binder created in onCreate.
		return mBinder;
	}

	@Override
	public void onDestroy() {

		// Resets the widget to the play icon and saves the play mode. It then cancels the detail
		// request, stops playback, and releases the player, wifi lock, receivers, cover bitmap and
		// call listener.
		super.onDestroy();
		// 暂停之后更新小插件
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
		int[] ids = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, AppWidgetProvider.class));

		if (widgetViews == null) {
			widgetViews = new RemoteViews(getPackageName(), R.layout.appwidget_layout);
		}
		widgetViews.setImageViewResource(R.id.appwidget_playOrPause, R.drawable.widget_play_xml);
		mAppWidgetManager.updateAppWidget(ids, widgetViews);
		// 退出程序的时候保存一次播放模式
		mTingUtil.saveInt("mode", playMode);

		if (mSoundInfoNet != null) {
			mSoundInfoNet.setCancel(true);
		}
		stop();
		removeAllMsg();
		relaxResources();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = null;
		}

		unRegisterHeadsetPLugReceiver();
		if (mPhoneStateListener != null) {
			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			mPhoneStateListener = null;
		}
	}

	public void updateOnSoundChanged(int state, int sound_id) {
		// Null entries are skipped. A listener added twice is called twice, and
		// removePlayerListener drops one occurrence at a time.
		if (mPlayerListeners.size() > 0) {
			for (SoundChangeListener mPlayerListener : mPlayerListeners) {
				if (mPlayerListener != null)
					mPlayerListener.onSoundChange(state, sound_id);
			}
		}
	}

	public void updateOnSoundInfoChanged(SoundInfoDetail soundInfoDetail) {
		if (mPlayerListeners.size() > 0) {
			for (SoundChangeListener mPlayerListener : mPlayerListeners) {
				if (mPlayerListener != null)
					mPlayerListener.onSoundInfoChanged(soundInfoDetail);
			}
		}
	}

	public interface SoundChangeListener {
		void onSoundChange(int state, int sound_id);

		void onSoundInfoChanged(SoundInfoDetail soundInfoDetail);
	}

	public List<SoundChangeListener> mPlayerListeners = new ArrayList<SoundChangeListener>();

	public void addPlayerListerer(SoundChangeListener mListener) {
		mPlayerListeners.add(mListener);
	}

	public void removePlayerListener(SoundChangeListener mListener) {
		mPlayerListeners.remove(mListener);
	}

	// 拔出耳机或断开蓝牙耳机时暂停播放
	private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Bluetooth changes are checked against the adapter's current headset profile state,
			// and playback pauses only when it reports disconnected.
			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				int headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
				if (headsetState == BluetoothProfile.STATE_DISCONNECTED) {
					if (isPlaying()) {
						pause();
					}
				}
			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				// For the wired headset plug broadcast, a "state" of 0 means unplugged, which
				// pauses a playing sound.
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						if (isPlaying()) {
							pause();
						}
					}
				}
			}
		}
	};
}
