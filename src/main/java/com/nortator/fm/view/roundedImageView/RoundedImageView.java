/*
 * Clips the drawn image to a circle: the image is drawn into an offscreen layer, and a DST_IN
 * circle then keeps only the pixels inside it.
 */
package com.nortator.fm.view.roundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：照常画图片（任何scaleType），再用圆形遮罩裁掉四角。
 */
public class RoundedImageView extends ImageView {

	private Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// DST_IN keeps the pixels already drawn only where the circle covers them, so everything
		// outside it becomes transparent.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// Without the separate layer, DST_IN would also erase what the parent drew behind this
		// view.
		int saved = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mMaskPaint);
		canvas.restoreToCount(saved);
	}
}
