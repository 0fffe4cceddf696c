/*
 * Builds a toast that shows message in white followed by creit in red, inside a fixed 250×30 dp
 * box on a drawable background. It sits centred 70 dp above the bottom for the long duration.
 * showLonger shows it after a one-second delay.
 */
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

public class FindNewThingYellowToast extends Toast {
	@SuppressLint("NewApi")
	public FindNewThingYellowToast(Context context, String message,
			String creit, int textsize) {
		super(context);
		// With no context the toast is left without a custom view.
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
		// The box is a fixed size, so longer text or a larger textsize can be clipped.
		int width = DisplayUtils.Dp2Px(context, 250);
		int height = DisplayUtils.Dp2Px(context, 30);
		RelativeLayout.LayoutParams contentP = new RelativeLayout.LayoutParams(
				width, height);
		content.setLayoutParams(contentP);

		String str = message + creit;
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Spans split the text at message.length(): "Earned " plus "+5" gives white over 0–7 and
		// red over 7–9.
		style.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
				message.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.RED),
				message.length(), str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
		// The Handler uses the calling thread's looper, so this must be called on a thread that
		// has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				show();
			}
		}, 1000);
	}

}
