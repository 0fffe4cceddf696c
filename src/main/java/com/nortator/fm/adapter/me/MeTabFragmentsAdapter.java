/*
 * Supplies a view pager with one page per tab, taking each page's fragment from the tab bean at
 * the same index. FragmentPagerAdapter asks getItem only for positions it has not already created
 * a fragment for.
 */
package com.nortator.fm.adapter.me;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortator.fm.model.dynamic.DynamicTitleTabBean;

import java.util.ArrayList;

public class MeTabFragmentsAdapter extends FragmentPagerAdapter
{

	ArrayList<DynamicTitleTabBean> tabs = null;
	Context context = null;
	public MeTabFragmentsAdapter(Context context ,FragmentManager fm,ArrayList<DynamicTitleTabBean> tabs) {
		super(fm);
		this.tabs=tabs;
		this.context = context;
	}
	@Override
	public Fragment getItem(int index) {
		return this.tabs.get(index).getFragment();
	}
	@Override
	public int getCount() {
		return this.tabs.size();
	}

}
