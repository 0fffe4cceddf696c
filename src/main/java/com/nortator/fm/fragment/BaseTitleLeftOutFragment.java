/*
 * Base for title-bar fragments that can also be closed by the slide-out of SlideRightOutView.
 * initViewOnBaseTitle first registers the slide listener and then binds the back, next and home
 * buttons and the title. It must run before the setters, which dereference those views. The
 * fragment is popped when the slide-out finishes and when the left slider reports a state change.
 * Touch interception claims events unless a move heads left of the down point.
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
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.view.LeftSliderLayout;
import com.nortator.fm.view.SlideRightOutView;

public class BaseTitleLeftOutFragment extends BaseFragment implements LeftSliderLayout.OnLeftSliderLayoutStateListener ,SlideRightOutView.SlideDownListener{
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

    /**
     * The layout must contain main_slider_layout as a SlideRightOutView, or the cast or the
     * listener call throws.
     */
    public void initLeftOutView(View view) {
        SlideRightOutView leftSliderLayout = (SlideRightOutView)view.findViewById(R.id.main_slider_layout);
        leftSliderLayout.setOnSlideDownListener(this);

    }
	public void initViewOnBaseTitle(View view) {
	  initLeftOutView(view);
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
		// With a down at 100, a move to 80 gives -20 and returns false. A move to 130 returns
		// true, as do all other actions.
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

    @Override
    public void slideDone() {
        removeFragment(this);
    }

    public void showBottomPlayBtn(){
        // The static flag skips the call when the button is already shown. The cast needs a
        // MainActivity host.
        if(!MainActivity.bIsShowBottomPlayBtn) {
            ((MainActivity) getActivity()).showPlayButton();
        }
    }
}
