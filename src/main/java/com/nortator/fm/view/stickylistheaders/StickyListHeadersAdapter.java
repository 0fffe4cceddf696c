package com.nortator.fm.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List adapter that also gives, for each item position, a header view and the id of its header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * 获取列表头部的view 
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 获取头结点的id
     *
     * @param position
     * @return
     */
	public long getHeaderId(int position);

}
