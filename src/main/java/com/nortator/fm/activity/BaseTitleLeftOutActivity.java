/*
 * Title-bar base activity bound to a SlideRightOutView; when the slide completes, the activity
 * finishes. initViewOnBaseTitle must run after setContentView and before the setters, because they
 * use the views it looks up. Unlike BaseTitleActivity, lookups are not wrapped in a try, so a
 * missing view throws here.
 */
package com.nortator.fm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.view.SlideRightOutView;

public class BaseTitleLeftOutActivity extends BaseActivity implements SlideRightOutView.SlideDownListener{
	private TextView top_tv;	
	private ImageView back_img,next_img,home_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化标题
	 */
	public void initViewOnBaseTitle(String title){
		SlideRightOutView mSlideRightOutView = (SlideRightOutView) findViewById(R.id.slideRightOutView);
		mSlideRightOutView.setOnSlideDownListener(this);
		
		back_img = (ImageView) findViewById(R.id.back_img);
		next_img = (ImageView) findViewById(R.id.next_img);
		home_img = (ImageView) findViewById(R.id.home_img);
		top_tv = (TextView) findViewById(R.id.top_tv);
		// A null or empty title hides the title text instead of showing blank text.
		if(title == null || title.equals("")){
			top_tv.setVisibility(View.GONE);
		}else{
			top_tv.setText(title);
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
			// The two setNextListener overloads differ only in the image resource they set.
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


	@Override
	public void slideDone() {
		// Called by SlideRightOutView once the slide-out is complete, so the gesture closes the
		// page.
		finish();		
	}
}
