/*
 * Adds nothing to MeTabFragmentsAdapter: it passes the context, the fragment manager and the list
 * of DynamicTitleTabBean tabs straight to that constructor.
 */
package com.nortator.fm.adapter.dynamic;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nortator.fm.adapter.me.MeTabFragmentsAdapter;
import com.nortator.fm.model.dynamic.DynamicTitleTabBean;

import java.util.ArrayList;

/**
 * 动态、首页、我的页面顶部ViewPager的适配器，每页是对应tab持有的fragment（同MeTabFragmentsAdapter）
 */
public class DynamicTabFragmentsAdapter extends MeTabFragmentsAdapter {

	public DynamicTabFragmentsAdapter(Context context, FragmentManager fm, ArrayList<DynamicTitleTabBean> tabs) {
		super(context, fm, tabs);
	}
}
