/*
 * Builds a full-width, 50 dp tall banner toast with a drawable background and centred white text
 * made of message followed by creit. It is placed at the top for the short duration. showLonger
 * posts show with zero delay.
 */
package com.nortator.fm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.utils.DisplayUtils;

public class NewThingToast extends Toast {
	@SuppressLint("NewApi")
	public NewThingToast(Context context, String message,
			String creit, int textsize) {
		super(context);
		if (context == null) {
			return;
		}

		// 外层
		RelativeLayout mainLayout = new RelativeLayout(context);
		// One value sets both the banner height and its offset from the top, so the banner sits
		// one banner height down.
		int height_internal = 50;
		int height = DisplayUtils.Dp2Px(context, height_internal);
		RelativeLayout.LayoutParams mainP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		mainLayout.setLayoutParams(mainP);
		mainLayout.setBackgroundResource(R.drawable.toast_bg);

		// 内容
		String str = message + creit;
		TextView content = new TextView(context);
		content.setText(str);
		content.setTextSize(textsize);
		content.setTextColor(context.getResources().getColor(R.color.white));
		// The text spans the whole screen width so its centring matches the full-width banner.
		content.setWidth(DisplayUtils.getScreenWidth(context));
		content.setHeight(height);
		content.setGravity(Gravity.CENTER);
		mainLayout.addView(content);

		setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
				DisplayUtils.Dp2Px(context, height_internal));
		setDuration(Toast.LENGTH_SHORT);
		setView(mainLayout);
	}

	public void showLonger() {
		// A zero delay still defers show to a later pass of the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				show();
			}
		}, 0);
	}

}
