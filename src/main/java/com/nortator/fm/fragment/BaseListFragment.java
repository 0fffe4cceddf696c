/*
 * Declares the FooterView states that BaseActivityLikeFragment.showFooterView switches on, and
 * lets a subclass bind top_tv from a view it supplies.
 */
package com.nortator.fm.fragment;

import android.view.View;
import android.widget.TextView;

import com.nortator.fm.R;

public class BaseListFragment extends BaseActivityLikeFragment {
	public enum FooterView {
		MORE, LOADING,NO_CONNECTION,HIDE_ALL,NO_DATA,NOLIST
	}
	public TextView top_tv;
	@Override
	public void initCommon() {
		super.initCommon();
	}
	public void initViewOnBaseTitle(View view) {
		top_tv = (TextView)view.findViewById(R.id.top_tv);
	}
}
