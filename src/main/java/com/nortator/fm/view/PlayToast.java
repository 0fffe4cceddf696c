package com.nortator.fm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.utils.DisplayUtils;

/**
 * Builds a toast showing message in white followed by creit in red, 250 dp wide with wrapping
 * height, on a drawable background. It sits centred 70 dp above the bottom for the long duration.
 * showLonger shows it after a one-second delay.
 */
public class PlayToast extends Toast {
	@SuppressLint("NewApi")
	public PlayToast(Context context, String message, String creit,
			int textsize) {
		super(context);
		if (context == null) {
			return;
		}

		// 外层
		RelativeLayout mainLayout = new RelativeLayout(context);
		ViewGroup.LayoutParams mainP = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mainLayout.setLayoutParams(mainP);
		mainLayout.setBackgroundResource(R.drawable.bg_point_toast);

		// 内容
		TextView content = new TextView(context);
		// The width is fixed, but the height wraps, so longer text grows the toast downward
		// instead of being clipped.
		int width = DisplayUtils.Dp2Px(context, 250);
		RelativeLayout.LayoutParams contentP = new RelativeLayout.LayoutParams(
				width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(contentP);

		String str = message + creit;
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Both spans split at message.length(): "Playing " plus "Song" colours 0–8 white and 8–12
		// red.
		style.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
				message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.RED), message.length(),
				str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setText(style);
		content.setTextSize(textsize);
		content.setGravity(Gravity.CENTER);
		mainLayout.addView(content);

		// The offset is measured up from the bottom edge.
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.Dp2Px(context, 70));
		setDuration(Toast.LENGTH_LONG);
		setView(mainLayout);
	}

	public void showLonger() {
		// The Handler uses the calling thread's looper, so the call must come from a looper
		// thread; show runs 1000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				show();
			}
		}, 1000);

	}

}
