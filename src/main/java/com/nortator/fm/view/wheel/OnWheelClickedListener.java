package com.nortator.fm.view.wheel;

/**
 * Callback reporting which item position was clicked on a wheel.
 */
public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int position);
}
