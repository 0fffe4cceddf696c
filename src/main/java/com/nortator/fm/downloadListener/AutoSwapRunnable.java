/*
 * Shows the pager page at mFocusIndex, advances the index and wraps it to 0 after the last page,
 * so the index always holds the next page to show. It then posts itself again on the fragment's
 * container view after SWAP_TIME_SLICES. The repost happens even while the pager is hidden or
 * empty, so the cycle keeps running.
 */
package com.nortator.fm.downloadListener;

import android.view.View;

import com.nortator.fm.fragment.FindingFragment;

public class AutoSwapRunnable implements Runnable {
	
	private FindingFragment fragment;
	
	public AutoSwapRunnable(FindingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.mFocusPager.getVisibility() == View.VISIBLE && fragment.mFocusAdapter.getCount() > 0) {
			fragment.mFocusPager.setCurrentItem(fragment.mFocusIndex);
			fragment.mFocusIndex++;
			if (fragment.mFocusIndex >= fragment.mFocusAdapter.getCount()) {
				fragment.mFocusIndex = 0;
			}
		}
		fragment.fragmentBaseContainerView.postDelayed(this, FindingFragment.SWAP_TIME_SLICES);
	}
	
	
}
