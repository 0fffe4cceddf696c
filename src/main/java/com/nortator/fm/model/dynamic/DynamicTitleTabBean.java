/*
 * Pairs a tab's label and page fragment with its position, and builds the label view that a
 * DynamicTabTitleIndicator hosts.
 */
package com.nortator.fm.model.dynamic;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.view.DynamicTabTitleIndicator;

/**
 * 标题栏的一个标签页：id 即标签在 ViewPager 中的位置，name 为标签文字，fragment 为对应页面
 */
public class DynamicTitleTabBean {
	private int id;
	private String name;
	private Fragment fragment;

	public DynamicTitleTabBean(int id, String name, Fragment fragment) {
		super();
		this.id = id;
		this.name = name;
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}

	/**
	 * 生成标签视图。视图 id 设为标签 id，指示器点击时据此切换页面；
	 * 以指示器为 parent 生成，布局参数为 LinearLayout.LayoutParams。
	 */
	public View getTab(LayoutInflater inflater, DynamicTabTitleIndicator parent) {
		// attachToRoot is false, so the view is not added to parent; the caller must add it, and
		// each call yields a fresh view.
		View tab = inflater.inflate(R.layout.item_dynamic_title_tab, parent, false);
		// The layout must contain tab_title; otherwise findViewById returns null and setText
		// throws.
		TextView title = (TextView) tab.findViewById(R.id.tab_title);
		title.setText(name);
		tab.setId(id);
		return tab;
	}

}
