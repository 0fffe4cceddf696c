/*
 * Shows the launch screen, loads a launch image from the network and opens MainActivity after a
 * fixed delay. onCreate records whether this is the first launch in the static isFirstRun, starts
 * the image request and posts a delayed runnable, all in that order. The image request and the
 * timer run independently, so navigation never waits for the image. The isGone flag and the
 * callback removal in onDestroy make sure MainActivity is started at most once, and never from a
 * destroyed page.
 */
package com.nortator.fm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nortator.fm.R;
import com.nortator.fm.net.welcome.WelcomeImageNet;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动页：请求启动图并显示，停留片刻后进入MainActivity
 */
public class WelcomeActivity extends BaseActivity implements WelcomeImageNet.OnWelcomeImageListener {

	/**
	 * 是否首次运行。RecommendFragment 在首次运行时不读首页缓存。
	 */
	public static boolean isFirstRun = false;

	private static final String KEY_FIRST_RUN = "is_first_run";
	// 启动页停留时长
	private static final int DELAY_MILLIS = 2000;

	private ImageView iv_welcome;
	private Handler mHandler = new Handler();
	private boolean isGone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		iv_welcome = (ImageView) findViewById(R.id.iv_welcome);

		SharedPreferencesUtil mUtil = new SharedPreferencesUtil(this);
		// The stored flag defaults to true, so the very first launch reads true. It is then saved
		// as false, so every later launch reads false. The static value stays true for the rest of
		// this process.
		isFirstRun = mUtil.getBoolean(KEY_FIRST_RUN, true);
		if (isFirstRun) {
			mUtil.saveBoolean(KEY_FIRST_RUN, false);
		}

		WelcomeImageNet mWelcomeImageNet = new WelcomeImageNet();
		mWelcomeImageNet.setWelcomeImageListener(this);
		mWelcomeImageNet.getWelcomeImage(getApplicationContext());

		// The 2000 ms timer starts regardless of the image request, so a slow or failed request
		// never delays entry to the main screen.
		mHandler.postDelayed(mGoMainRunnable, DELAY_MILLIS);
	}

	private Runnable mGoMainRunnable = new Runnable() {

		@Override
		public void run() {
			goMain();
		}
	};

	/**
	 * 进入主界面，启动本页的extras（如push参数）一并转交
	 */
	private void goMain() {
		// Guards against a second start of MainActivity if goMain is reached more than once.
		if (isGone) {
			return;
		}
		isGone = true;
		Intent intent = new Intent(this, MainActivity.class);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void requestWelcomeImageSuccess(String url) {
		// Skips empty URLs and pages already closing, so the loader is not bound to a view that is
		// going away.
		if (!TextUtils.isEmpty(url) && !isFinishing()) {
			ImageLoader.getInstance().displayImage(url, iv_welcome);
		}
	}

	@Override
	public void requestWelcomeImageFailure() {
		// 没有启动图时显示布局中的默认图
	}

	@Override
	protected void onDestroy() {
		// Without this, backing out of the page before the 2000 ms pass would still open
		// MainActivity later.
		mHandler.removeCallbacks(mGoMainRunnable);
		super.onDestroy();
	}
}
