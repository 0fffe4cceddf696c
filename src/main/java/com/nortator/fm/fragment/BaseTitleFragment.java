/*
 * Base for fragments with a title bar inside a LeftSliderLayout. initViewOnBaseTitle must be
 * called with the fragment's layout before any setter, because the setters dereference the views
 * it binds. The fragment registers as the slider's listener. Touches are claimed unless a move
 * heads left of the down point, and any reported state change pops the fragment.
 */
package com.nortator.fm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.view.LeftSliderLayout;

public class BaseTitleFragment extends BaseFragment implements LeftSliderLayout.OnLeftSliderLayoutStateListener{
	private View view;
	private ImageView back_img;
	private ImageView next_img;
	private ImageView home_img;
	public TextView  top_tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	public void initViewOnBaseTitle(View view) {
		LeftSliderLayout leftSliderLayout = (LeftSliderLayout)view.findViewById(R.id.main_slider_layout);
		leftSliderLayout.setOnLeftSliderLayoutListener(this);
		back_img = (ImageView)view.findViewById(R.id.back_img);
		next_img = (ImageView)view.findViewById(R.id.next_img);
		home_img = (ImageView)view.findViewById(R.id.home_img);
		top_tv   = (TextView)view.findViewById(R.id.top_tv);
	}
	public void setBackListener(View.OnClickListener listener){
		back_img.setOnClickListener(listener);
	}
	public void setNextListener(View.OnClickListener listener){
		// A null listener hides the next button instead of clearing its listener.
		if(listener == null){
			next_img.setVisibility(View.GONE);
		}else{
			next_img.setOnClickListener(listener);
		}
	}
	public void setHomeListener(View.OnClickListener listener){
		home_img.setOnClickListener(listener);
	}
	public void setTitleText(String titleString){
		top_tv.setText(titleString);
	}
	@Override
	public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev) {
		switch (ev.getAction()) {
	     case MotionEvent.ACTION_DOWN:
	         currentDownX = ev.getX();
	         break;
	     case MotionEvent.ACTION_MOVE:
	         float moveDistance = ev.getX() - currentDownX;
                 if (moveDistance < 0) {
                     return false;
                 }
                 break;
         }
         return true;
	}
	private float currentDownX;
	@Override
	public void OnLeftSliderLayoutStateChanged(boolean bIsOpen) {
		removeFragment(this);
	}

}
