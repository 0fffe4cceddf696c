/*
 * Title-bar base activity whose layout holds a LeftSliderLayout. initViewOnBaseTitle must run
 * after setContentView and before the setters, since those dereference the views it looks up. Any
 * state change reported by the slider finishes the activity. Touch interception lets leftward
 * moves pass through to the content.
 */
package com.nortator.fm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.view.LeftSliderLayout;

/**
 * 可全屏滑动的标题Activity
 */
public class BaseTitleActivity extends BaseActivity implements LeftSliderLayout.OnLeftSliderLayoutStateListener{
	private TextView top_tv;	
	private ImageView back_img,next_img,home_img;
	private float currentDownX;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	/**
	 * 初始化标题
	 */
	public void initViewOnBaseTitle(String title){
		// Any exception during lookup is printed and swallowed, so the fields not yet assigned
		// stay null and later setters fail on them.
		try {
			LeftSliderLayout mSlideRightOutView = (LeftSliderLayout) findViewById(R.id.slideRightOutView);
			mSlideRightOutView.setOnLeftSliderLayoutListener(this);
			
			back_img = (ImageView) findViewById(R.id.back_img);
			next_img = (ImageView) findViewById(R.id.next_img);
			home_img = (ImageView) findViewById(R.id.home_img);
			top_tv = (TextView) findViewById(R.id.top_tv);
			// TextUtils.isEmpty treats null and "" alike, so either one hides the title.
			if(!TextUtils.isEmpty(title)){
				top_tv.setText(title);
			}else{
				top_tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void setBackListener(View.OnClickListener l){
		back_img.setOnClickListener(l);
	}
	/**
	 * 右一按钮，图片布局不同
	 * @param l
	 */
	public void setNextListener(View.OnClickListener l) {
		if (l == null) {
			next_img.setVisibility(View.GONE);
		} else {
			next_img.setVisibility(View.VISIBLE);
			next_img.setOnClickListener(l);
			next_img.setImageResource(R.drawable.bg_done_btn_selector);
		}
	}

		public void setNextListener(Activity mContext, View.OnClickListener l) {
			if (l == null) {
				next_img.setVisibility(View.GONE);
			} else {
				next_img.setVisibility(View.VISIBLE);
				next_img.setOnClickListener(l);
				next_img.setImageResource(R.drawable.bg_talk_send_selector);
		}
	}
	
	public void setHomeListener(View.OnClickListener l){
		home_img.setOnClickListener(l);
	}

	/**
	 * 设置文字
	 * @param text
	 */
	public void setTitleText(String text){
		top_tv.setText(text);
	}

	/**
	 * 侧滑结束时关闭页面
	 */
	@Override
	public void OnLeftSliderLayoutStateChanged(boolean bIsOpen) {
		// Finishes whatever bIsOpen reports.
		finish();		
	}

	/**
	 * 是否拦截手势滑动
	 */
	@Override
	public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The down position is the baseline for deciding the swipe direction on later
				// moves.
				currentDownX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: down at x=100, move to 80 gives -20, so the move is not intercepted; a
				// move to 130 gives +30 and falls through to true. Every other action returns
				// true.
				if (ev.getX() - currentDownX < 0) {
					return false;
				}
				break;
		}
		return true;
	}
}
