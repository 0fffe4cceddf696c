package com.nortator.fm.view.wheel;

/**
 * 管理滚轮状态
 *
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始
     *
     * @param wheel 滚轮view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     *
     * @param wheel 滚轮view
     */
    void onScrollingFinished(WheelView wheel);
}
