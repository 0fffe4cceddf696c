package com.nortator.fm.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮adapter的接口
 *
 */
public interface WheelViewAdapter {

    /**
     * 获取item view
     *
     * @param position    item的position
     * @param convertView 可以被复用的view，可能为null
     * @param parent      父view
     * @return view
     */
    View getItem(int position, View convertView, ViewGroup parent);

    /**
     * 获取item总数
     *
     * @return item总数
     */
    int getItemsCount();

    /**
     * 获取空view，用于填充padding空白的Views
     *
     * @param convertView 可以被复用的view，可能为null
     * @param parent      父view
     * @return padding空白的view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册DataSetObserver，用于监听数据的改变
     *
     * @param observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 解除已经注册的DataSetObserver对象
     *
     * @see #registerDataSetObserver(android.database.DataSetObserver)
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
