/*
 * Checkable button with no drawable or background, drawn as a rounded track with a white knob.
 * When checked, the track is orange and the knob sits on the right; otherwise the track is grey
 * with the knob on the left. The track is drawn at half opacity when the button is disabled. A
 * click toggles through CompoundButton, and the extra listener then gets the new state with the
 * stored position and openId.
 */
package com.nortator.fm.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换开/关，轨道和圆形滑块在代码里画。
 * setOnCheckedChangeListener在每次状态改变时回调（包括setChecked）；
 * setOnMyClickListener只在用户点击切换后回调，并带回设置时给的position和openId。
 */
public class SwitchButton extends CompoundButton {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private OnMyClickListener mMyClickListener;
	private int mPosition;
	private String mOpenId;

	public interface OnMyClickListener {
		public void onClick(boolean isChecked, int position, String openId);
	}

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default check drawable and background are removed so only the custom drawing shows.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		setClickable(true);
	}

	public void setOnMyClickListener(OnMyClickListener listener, int position, String openId) {
		mMyClickListener = listener;
		mPosition = position;
		mOpenId = openId;
	}

	@Override
	public boolean performClick() {
		// CompoundButton.performClick先toggle再通知点击监听
		boolean handled = super.performClick();
		if (mMyClickListener != null) {
			mMyClickListener.onClick(isChecked(), mPosition, mOpenId);
		}
		return handled;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Invalidates so the track and knob are redrawn for the new state.
		invalidate();
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is 50 x 30 dp; resolveSize lets an exact or smaller parent limit
		// override it.
		setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A radius of half the height makes the track ends semicircles and puts the knob centre
		// one radius in from the edge.
		float r = h / 2f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? Color.rgb(0xF8, 0x6C, 0x3A) : Color.rgb(0xCC, 0xCC, 0xCC));
		if (!isEnabled()) {
			// Alpha is applied after the colour because setColor resets alpha; the later
			// setColor(WHITE) brings the knob back to full opacity.
			mPaint.setAlpha(0x80);
		}
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// 滑块：开在右，关在左
		float pad = dp(2);
		float cx = isChecked() ? w - r : r;
		mPaint.setColor(Color.WHITE);
		// The knob radius is r minus 2 dp, leaving a rim of track around it: a 30 dp height gives
		// a 13 dp knob.
		canvas.drawCircle(cx, r, r - pad, mPaint);
	}
}
