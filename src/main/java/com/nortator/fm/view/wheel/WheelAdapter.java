package com.nortator.fm.view.wheel;

public interface WheelAdapter {

    /**
     * 获取数据
     *
     * @param index
     * @return
     */
    String getItem(int index);

    /**
     * 获取item的总数
     *
     * @return
     */
    int getItemsCount();

    /**
     * 获取item中最大的长度
     *
     * @return
     */
    int getMaximumLength();
}
