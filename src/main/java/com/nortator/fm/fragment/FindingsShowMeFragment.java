/*
 * Shows a title bar with the back button and a WebView that renders a bundled local HTML page.
 */
package com.nortator.fm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nortator.fm.R;

/**
 * 我要加V界面
 *
 */
public class FindingsShowMeFragment extends BaseTitleLeftOutFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.fragmentBaseContainerView = inflater.inflate(R.layout.act_findings_show_me, container, false);
		initViewOnBaseTitle(this.fragmentBaseContainerView);
		return this.fragmentBaseContainerView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		WebView web_view = (WebView) view.findViewById(R.id.web_view);
		web_view.loadUrl("file:///android_asset/appearhere.html");
		setTitleText("我要加V");
		setBackListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			removeFragment(this);
			break;
		}
	}

}
