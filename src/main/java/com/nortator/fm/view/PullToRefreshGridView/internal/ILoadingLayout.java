/*
 * Setter-only contract for a loading indicator: text for the pull, release, refreshing and
 * last-updated states, plus its drawable and typeface.
 */
package com.nortator.fm.view.PullToRefreshGridView.internal;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable d);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setTextTypeface(Typeface tf);
}
