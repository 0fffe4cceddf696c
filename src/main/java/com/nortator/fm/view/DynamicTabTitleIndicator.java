/*
 * Horizontal tab strip kept in step with a ViewPager. init builds one child view per title bean
 * and selects currentTab. A tap, or a call to setCurrentTab, clears the old tab's selected state,
 * marks the new one and moves the pager to the same index. setDefaultTab only changes which tab
 * init selects when it is called before init.
 */
package com.nortator.fm.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nortator.fm.model.dynamic.DynamicTitleTabBean;

import java.util.List;

public class DynamicTabTitleIndicator extends LinearLayout implements
		View.OnClickListener {

	private int currentTab = 0;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private int totalTabs = 0;

	public DynamicTabTitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast needs an Activity context; any other Context throws ClassCastException.
		inflater = ((Activity) context).getLayoutInflater();
	}

	public void init(List<DynamicTitleTabBean> titles, ViewPager pager) {
		this.viewPager = pager;
		totalTabs = titles.size();
		for (int i = 0; i < totalTabs; i++) {
			View tab = titles.get(i).getTab(inflater, this);
			((LinearLayout.LayoutParams) tab.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
			tab.setOnClickListener(this);
			addView(tab);
		}

		setCurrentTab(currentTab);
	}

	public void setCurrentTab(int index) {
		try {
			// getChildAt returns null for an index outside the children, hence the check.
			View oldView = getChildAt(this.currentTab);
			if (oldView != null) {
				oldView.setSelected(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.currentTab = index;
		View newView = this.getChildAt(this.currentTab);
		// An index with no child gives null here, and this line then throws.
		newView.setSelected(true);
		this.invalidate();

		try {
			// The guard skips a redundant pager move; the catch covers a pager that init has not
			// set yet.
			if (this.viewPager.getCurrentItem() != index) {
				this.viewPager.setCurrentItem(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The view id is used as the tab index, so tab views need ids equal to their positions.
		this.setCurrentTab(v.getId());
	}

	public void setDefaultTab(int index) {
		this.currentTab = index;
	}

}
