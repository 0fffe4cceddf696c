/*
 * Declares two methods, each taking a View to use as an empty view.
 */
package com.nortator.fm.view.PullToRefreshGridView.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	public void setEmptyViewInternal(View emptyView);
}
