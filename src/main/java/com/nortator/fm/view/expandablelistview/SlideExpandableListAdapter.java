/*
 * Binds the expandable-list wrapper to row layouts holding views with ids expandable_toggle_button
 * and expandable; the base class leaves a row without either unchanged.
 */
package com.nortator.fm.view.expandablelistview;

import android.view.View;
import android.widget.ListAdapter;

import com.nortator.fm.R;

/**
 * 条目布局里用R.id.expandable_toggle_button做开关、R.id.expandable做展开区域。
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

	public SlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	@Override
	public View getExpandToggleButton(View parent) {
		return parent.findViewById(R.id.expandable_toggle_button);
	}

	@Override
	public View getExpandableView(View parent) {
		return parent.findViewById(R.id.expandable);
	}
}
