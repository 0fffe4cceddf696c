/*
 * Transparent SurfaceView that draws a scrolling bar graph of amplitude samples. addAmplitude
 * appends samples to a shared list, and a background thread started in surfaceCreated redraws the
 * whole list every 250 ms as one vertically centred line per pixel column. Both sides lock the
 * list. The thread is stopped and joined in surfaceDestroyed, and a new one is made when the
 * surface is created again.
 */
package com.nortator.fm.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.nortator.fm.R;
import com.nortator.fm.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WaveFormView extends SurfaceView implements SurfaceHolder.Callback {

	// variables
	private Paint mPaint;
	private List<Integer> mAmplitudeList;
	/**
	 * Only the LinearLayout constructor sets these, copying the layout's size at that moment; the
	 * other constructors leave them at 0.
	 */
	private int mWidth, mHeight;
	private float mOldY, mOldX, mNewY, mNewX;
	/**
	 * Float, so amplitude / MAX_AMPLITUDE is float division; a sample of 1000 spans the full
	 * height.
	 */
	private final float MAX_AMPLITUDE = 1000;
	private static final String TAG = WaveFormView.class.getSimpleName();
	private WaveformPlotThread plotThread;

	public WaveFormView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WaveFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WaveFormView(Context context, LinearLayout linearLayout) {
		super(context);
		mWidth = linearLayout.getWidth();
		mHeight = linearLayout.getHeight();
		Logger.logMsg(TAG, "width=" + mWidth + ", height=" + mHeight);
		init(context);
	}

	private void init(Context context) {
		// Drawing above the window with a transparent format lets cleared pixels show whatever is
		// behind the view.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
		setFocusable(true);
		setKeepScreenOn(true);// 常亮
		mAmplitudeList = new ArrayList<Integer>();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.orange));
		plotThread = new WaveformPlotThread(getHolder(), this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		plotPoints(canvas);
	}

	public void plotPoints(Canvas canvas) {
		if (canvas != null) {
			clearScreen(canvas);

			synchronized (mAmplitudeList) {
			for (int i = 0; i < mAmplitudeList.size(); i++) {
				int currentAmplitude = mAmplitudeList.get(i);
				// Example: height 200 and amplitude 500 give ratio 0.5, a line length of 100, a
				// start y of 50 and an end y of 150, so the line is centred. Sample 0 sits at x 0,
				// and each later sample i runs from x i-1 to x i.
				float multiRatio = currentAmplitude / MAX_AMPLITUDE;// 在整个高度中的比重
				mNewY = mHeight * multiRatio;// 线的高度
				mOldY = (mHeight - mNewY) / 2f;// 线开始的坐标
				float rawMaxTop = mOldY + mNewY;// 线结束时的高度
				canvas.drawLine(mOldX, mOldY, mNewX, rawMaxTop, mPaint);
				mOldX = mNewX;
				mNewX += 1;
			}
			}

			// Reset so the next frame starts again at x 0.
			mOldX = 0;
			mOldY = 0;
			mNewX = 0;
			mNewY = 0;
		}
	}

	public void addAmplitude(int inputAmplitude) {
		if (mAmplitudeList != null) {
			// When the list already holds mWidth samples, the oldest one at index 0 is removed
			// before appending, so the size stays at mWidth.
			synchronized (mAmplitudeList) {
			// 数据个数达到宽度时移除旧的数据
			for (int i = 0; i < mAmplitudeList.size()
					&& mWidth <= mAmplitudeList.size(); i++) {
				mAmplitudeList.remove(i);
			}
			mAmplitudeList.add(inputAmplitude);
			}
		}
	}

	/**
	 * Only flips the thread's flag. Once the thread's loop has exited, setting the flag true again
	 * does not restart drawing, because a new thread is made only in surfaceCreated.
	 */
	public void startDrawLine() {
		plotThread.setRunning(true);
	}

	public void stopDrawLine() {
		plotThread.setRunning(false);
	}

	public void clearScreen(Canvas canvas) {
		if (getHolder() != null) {
			Paint paint = new Paint();
			// CLEAR mode wipes every pixel to transparent so the previous frame's lines vanish.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (canvas != null) {
				canvas.drawPaint(paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); // 清除Canvas背景为透明色。                              
				Logger.logMsg(TAG, "清除屏幕上的线");
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 线程只能启动一次，surface重新创建时需要新的线程
		if (plotThread.getState() != Thread.State.NEW) {
			// A Thread can be started only once, so a thread that has already run is replaced
			// before start.
			plotThread = new WaveformPlotThread(getHolder(), this);
		}
		plotThread.setRunning(true);
		plotThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		plotThread.setRunning(false);
		boolean retry = true;
		// Keeps joining through interrupts so the thread has finished with the surface before this
		// method returns; this can wait out the current 250 ms sleep.
		while (retry) {
			try {
				plotThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	/** 内部类，定时在画布上绘制波形线 */
	private class WaveformPlotThread extends Thread {

		private volatile boolean _run = false;
		private SurfaceHolder holder;
		private WaveFormView plot_area;

		public WaveformPlotThread(SurfaceHolder holderr, WaveFormView wavePlot) {
			holder = holderr;
			plot_area = wavePlot;
		}

		public void setRunning(boolean run) {
			_run = run;
		}

		@Override
		public void run() {
			Canvas c;
			while (_run) {
				c = null;
				try {
					c = holder.lockCanvas(); // 锁定画布，返回可供绘画的Canvas（内存区域）
					synchronized (holder) {
						plot_area.plotPoints(c); // 开始绘画
					}
				} finally {
					// Unlocking in finally posts the canvas even if drawing throws; lockCanvas can
					// return null, and both plotPoints and this check skip that case.
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}
				try {
					Thread.sleep(250); // 每250ms刷新一次画面
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
