/*
 * Shows the user's intro text and keeps the inflated view across onCreateView calls, so setIntro
 * works both before and after the view exists.
 */
package com.nortator.fm.fragment.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.fm.R;

/**
 * “我的”顶部第二页：显示用户简介。简介可能在页面创建前就传进来，先保存，建好视图后再显示。
 */
public class MeTopPager2Frgment extends Fragment {

	private View mView;

	private TextView tv_intro;

	private String intro;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 缓存的视图先从旧的父布局中移除再复用
		if (mView != null) {
			// A cached view may still be attached to the previous container. Adding it again
			// without removing it would throw, because a view can have only one parent.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.myspace_top_pager2, container, false);
			tv_intro = (TextView) mView.findViewById(R.id.tv_intro);
			showIntro();
		}
		return mView;
	}

	public void setIntro(String intro) {
		this.intro = intro;
		showIntro();
	}

	private void showIntro() {
		// Before the view exists this returns early, and the stored intro is shown once
		// onCreateView calls showIntro. A null or empty intro shows the fixed placeholder text
		// instead.
		if (tv_intro == null) {
			return;
		}
		if (TextUtils.isEmpty(intro)) {
			tv_intro.setText("这家伙很懒，没有任何介绍");
		} else {
			tv_intro.setText(intro);
		}
	}
}
