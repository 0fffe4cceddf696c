/*
 * Relays calls both ways between a media service and its player screen and holds no playback state
 * itself. The screen calls setControlCommand and the seek-bar methods, which forward to the
 * OnServiceBinderListener the service registered. The service's event methods forward to whichever
 * screen listeners are set. Each slot holds one listener, a new set call replaces the old one, and
 * a call whose listener is unset is dropped without notice, so listeners must be registered before
 * the events they care about.
 */
package com.nortator.fm.service;

import android.os.Binder;

import com.nortator.fm.model.sound.SoundInfoDetail;

/**
 * MediaService与播放界面之间的Binder：
 * 界面的操作交给OnServiceBinderListener(由服务实现)，服务的播放状态通知界面设置的监听
 */
public class MediaBinder extends Binder {

	// 服务端监听
	public interface OnServiceBinderListener {
		void seekBarStartTrackingTouch();

		void seekBarStopTrackingTouch(int seekTime);

		void control(int arg);
	}

	public interface OnPlayStartListener {
		void onStart(SoundInfoDetail info);
	}

	public interface OnPlayingListener {
		void onPlay(int currentPosition);
	}

	public interface OnPlayPauseListener {
		void onPause(SoundInfoDetail info);
	}

	public interface OnPlayCompleteListener {
		void onPlayComplete(SoundInfoDetail info);
	}

	public interface OnModeChangeListener {
		void onModeChange(int mode);
	}

	public interface OnPlayErrorListener {
		void onPlayError();
	}

	/**
	 * Registered by the service; every screen-to-service call goes through it and is ignored while
	 * it is null.
	 */
	private OnServiceBinderListener mServiceBinderListener;
	/**
	 * Screen-side listeners, one per event kind; passing null to the matching setter detaches that
	 * listener.
	 */
	private OnPlayStartListener mPlayStartListener;
	private OnPlayingListener mPlayingListener;
	private OnPlayPauseListener mPlayPauseListener;
	private OnPlayCompleteListener mPlayCompleteListener;
	private OnModeChangeListener mModeChangeListener;
	private OnPlayErrorListener mPlayErrorListener;

	public void setOnServiceBinderListener(OnServiceBinderListener listener) {
		mServiceBinderListener = listener;
	}

	public void setOnPlayStartListener(OnPlayStartListener listener) {
		mPlayStartListener = listener;
	}

	public void setOnPlayingListener(OnPlayingListener listener) {
		mPlayingListener = listener;
	}

	public void setOnPlayPauseListener(OnPlayPauseListener listener) {
		mPlayPauseListener = listener;
	}

	public void setOnPlayCompletionListener(OnPlayCompleteListener listener) {
		mPlayCompleteListener = listener;
	}

	public void setOnModeChangeListener(OnModeChangeListener listener) {
		mModeChangeListener = listener;
	}

	public void setOnPlayErrorListener(OnPlayErrorListener listener) {
		mPlayErrorListener = listener;
	}

	// 界面 -> 服务

	/**
	 * 播放/暂停0，上一首1，下一首2，模式3
	 */
	public void setControlCommand(int command) {
		// The command value is passed through unchanged; this class does not check it against the
		// 0 to 3 codes.
		if (mServiceBinderListener != null) {
			mServiceBinderListener.control(command);
		}
	}

	public void seekBarStartTrackingTouch() {
		if (mServiceBinderListener != null) {
			mServiceBinderListener.seekBarStartTrackingTouch();
		}
	}

	public void seekBarStopTrackingTouch(int seekTime) {
		if (mServiceBinderListener != null) {
			mServiceBinderListener.seekBarStopTrackingTouch(seekTime);
		}
	}

	// 服务 -> 界面

	public void playStart(SoundInfoDetail info) {
		if (mPlayStartListener != null) {
			mPlayStartListener.onStart(info);
		}
	}

	public void playUpdate(int currentPosition) {
		// Called again and again during playback with the current position; these updates are
		// dropped while no OnPlayingListener is set.
		if (mPlayingListener != null) {
			mPlayingListener.onPlay(currentPosition);
		}
	}

	public void playPause(SoundInfoDetail info) {
		if (mPlayPauseListener != null) {
			mPlayPauseListener.onPause(info);
		}
	}

	public void playComplete(SoundInfoDetail info) {
		if (mPlayCompleteListener != null) {
			mPlayCompleteListener.onPlayComplete(info);
		}
	}

	public void modeChange(int mode) {
		if (mModeChangeListener != null) {
			mModeChangeListener.onModeChange(mode);
		}
	}

	public void playError() {
		if (mPlayErrorListener != null) {
			mPlayErrorListener.onPlayError();
		}
	}
}
