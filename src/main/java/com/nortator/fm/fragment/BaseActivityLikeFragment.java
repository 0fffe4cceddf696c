/*
 * Base for fragments that act like full screens. Once the host activity exists, it looks up the
 * title bar, back button and slide-out container in its view and registers itself for the
 * slide-out callback. It also inflates a list footer and, when the slide completes, pops itself
 * through the inherited removeFragment. initCommon runs from onActivityCreated and must finish
 * before setFooterViewText or showFooterView, because both use mFooterViewLoading. showFooterView
 * also needs mListView to be assigned by a subclass. Each FooterView value sets the footer's text,
 * its visibility and whether it is clickable.
 */
package com.nortator.fm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.view.SlideRightOutView;

public class BaseActivityLikeFragment extends  BaseFragment implements SlideRightOutView.SlideDownListener{
	public long createTime;
	/**
	 * Length in milliseconds of the entry animation window, counted from createTime.
	 */
	public final int totalTime = 600;  
	public View homeButton;
	public View retButton;
	public ImageView nextButton;
	public TextView topTextView;
	public SlideRightOutView leftSliderLayout;
	protected RelativeLayout mFooterViewLoading;
	public ListView mListView;
	public View top_bar;
	
	/**
	 * Subtracts the current time from the end of the window. For example, created at 10000 and
	 * called at 10250 gives 10000 + 600 - 10250 = 350. The result turns negative once the window
	 * has passed.
	 */
	public long getAnimationLeftTime(){
		long totTime = 0;
		totTime = (createTime + totalTime) - System.currentTimeMillis();
		return totTime;
	}
	
	protected void initCommon(){
		// Stamped first so that getAnimationLeftTime measures from the moment the views are bound.
		createTime = System.currentTimeMillis();
		retButton = findViewById(R.id.back_img);
		leftSliderLayout = (SlideRightOutView) findViewById(R.id.main_slider_layout);
		// The cast result is used without a null check, so the layout must contain
		// main_slider_layout.
		leftSliderLayout.setOnSlideDownListener(this);
		topTextView     = (TextView)      findViewById(R.id.top_tv);
		top_bar = findViewById(R.id.rl_top_bar);
		// The home button is optional. It is bound only when present, and any click listener it
		// had is cleared.
		if(findViewById(R.id.home_img) != null){
			homeButton = findViewById(R.id.home_img);
			homeButton.setOnClickListener(null);
		}
		// Inflated with no parent. mCon is set by BaseFragment.onActivityCreated, which runs
		// before this through the super call.
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(mCon).inflate(R.layout.view_list_view_loading,null);
	}

	public void setBackListener(View.OnClickListener l){
		retButton.setOnClickListener(l);
	}

	public boolean canGoon(){
		return isAdded()&&!isRemoving()&&!isDetached();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called after super so that mCon and the container lookup are ready for initCommon.
		initCommon();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reports the back press as not consumed; subclasses override this to take it.
	 */
	public boolean onBackPressed(){
		return false;
	}
	public void finish(){
		if(isAdded()){
			if(getActivity() instanceof MainActivity){
			}else{
			}
		}
	}
	@Override
	public void onDestroy() {
		// Cleared before super, which clears mCon again along with mActivity.
		mCon             = null;
		super.onDestroy();
	}

	public void setTitleText(String text){
		if(topTextView != null){
			// A null or empty title falls back to the fixed placeholder text. Nothing happens when
			// the layout has no top_tv.
			if(!TextUtils.isEmpty(text)){
				topTextView.setText(text);
			}else{
				topTextView.setText("无标题");
			}
		}
	}
	
	public void showToast(final String text){
		// Skipped while detached, since getActivity would then give no context for the toast.
		if(isAdded())
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void startActivityForResult(Intent intent,int requstCode){
		// Goes through the host activity, so the result arrives at the activity's
		// onActivityResult. The request is dropped silently when there is no activity.
		if(getActivity()!=null){
			getActivity().startActivityForResult(intent,requstCode);
		}
	}
	@Override
	public void slideDone() {
		// Inside MainActivity the fragment pops itself from both stacks; under any other host it
		// falls back to finish.
		if(isAdded() && getActivity() instanceof MainActivity){
			removeFragment(this);
		}else{
			finish();
		}
	}
	/**
	 * 显示listview底下的text
	 * @param text
	 */
	public void setFooterViewText(String text){
		// Shows the given text with the progress view hidden, and the footer cannot be clicked.
		mFooterViewLoading.setVisibility(View.VISIBLE);
		mFooterViewLoading.setClickable(false);
		mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
		mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
		((TextView)mFooterViewLoading.findViewById(R.id.property_loading)).setText(text);
	}
	/**
	 * Cleared by showFooterView for NO_CONNECTION and NO_DATA; no footer state here sets it to
	 * true.
	 */
	public boolean mIsLoading  = false;
	/**
	 * 显示listview底下的text
	 * @param type
	 */
	public void showFooterView(BaseListFragment.FooterView type){
		// mListView must already be assigned, or this throws.
		mListView.setFooterDividersEnabled(false);
		mFooterViewLoading.setVisibility(View.VISIBLE);
		// Each state is a separate if, so a null or unlisted type leaves the footer visible with
		// its previous contents.
		if(type == BaseListFragment.FooterView.MORE){
			mFooterViewLoading.setClickable(true);
			mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
			mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
			((TextView)mFooterViewLoading.findViewById(R.id.property_loading)).setText("点击载入更多...");
		}
		if(type == BaseListFragment.FooterView.LOADING){
			mFooterViewLoading.setClickable(true);
			mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
			// LOADING is the only state that shows the progress view next to the text.
			mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.VISIBLE);
			((TextView)mFooterViewLoading.findViewById(R.id.property_loading)).setText("努力加载中...");
		
		}
		if(type == BaseListFragment.FooterView.NO_CONNECTION){
			mIsLoading = false;
			mFooterViewLoading.setClickable(true);
			mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
			mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
			((TextView)mFooterViewLoading.findViewById(R.id.property_loading)).setText("网络状态不佳,点击重新载入");
			
		}
		if(type == BaseListFragment.FooterView.NO_DATA){
			mIsLoading = false;
			mFooterViewLoading.setClickable(true);
			mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
			mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
			((TextView)mFooterViewLoading.findViewById(R.id.property_loading)).setText("获取数据失败");
		}
		// Both children are hidden, but the footer container itself stays visible and clickable.
		if(type == BaseListFragment.FooterView.HIDE_ALL){
			mFooterViewLoading.setClickable(true);
			mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.GONE);
			mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
		}

		if(type == BaseListFragment.FooterView.NOLIST){
			mFooterViewLoading.setClickable(true);
			mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
			((TextView)mFooterViewLoading.findViewById(R.id.property_loading)).setText("当前没有数据");
			mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
		}
	}
}
