/*
 * Plays a vertical slide on a view and can hide the view when the slide ends.
 */
package com.nortator.fm.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class AnimUtils {

	/**
	 * 竖直方向从fromY平移到toY，hide为true时结束后隐藏view
	 */
	public static void startTranslateAnim(final View view, int fromY, int toY, int duration,
			final boolean hide) {
		// fromY and toY are pixel offsets from the view's laid-out position, with no horizontal
		// movement. Fill-after is not set, so without hide the view jumps back to its place when
		// the animation ends.
		TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
		anim.setDuration(duration);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE rather than INVISIBLE, so the view also gives up its layout space.
				if (hide) {
					view.setVisibility(View.GONE);
				}
			}
		});
		view.startAnimation(anim);
	}
}
