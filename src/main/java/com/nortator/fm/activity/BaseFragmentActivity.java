/*
 * Base activity that keeps itself in the shared FMApplication.lists while alive, reports resume
 * and pause to the Umeng analytics agent, and wraps support-library fragment transactions. Each
 * add, hide, show or replace helper builds and commits its own transaction. Custom animations are
 * applied only when both animation ids are nonzero. Commits use commitAllowingStateLoss, so a call
 * made after the activity's state is saved does not throw, but that change can be lost if the
 * activity is recreated.
 */
package com.nortator.fm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.nortator.fm.R;
import com.nortator.fm.application.FMApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and removed in onDestroy, so the list holds this
		// activity from creation until destruction.
		FMApplication.lists.add(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics agent can measure the time this
		// activity is in the foreground.
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		FMApplication.lists.remove(this);
		super.onDestroy();
	}

	/** 
	 * 向布局中添加fragment
	 * @param viewGroup
	 * @param fragment
	 */
	protected void addFragmentToLayout(int viewGroup, Fragment fragment){
		// Passing 0 for both animations skips setCustomAnimations, so the default transition is
		// used.
		addFragmentToLayout(viewGroup, fragment, 0, 0);
	}
	
	
	/**向布局中添加fragment
	 * @param viewGroup
	 * @param fragment
	 * @param inAnim 动画进入方式
	 * @param outAnim 动画退出方式
	 */
	protected void addFragmentToLayout(int viewGroup, Fragment fragment, int inAnim, int outAnim){
		if (null != fragment){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Both ids must be nonzero; for example (R.anim.x, 0) falls back to the default
			// transition.
			if (inAnim != 0 && outAnim != 0){
				// The same pair is used for enter/exit and for pop enter/pop exit, so pressing
				// back plays the same animations.
				transaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			}
			// Putting the add on the back stack lets a back press pop this transaction and remove
			// the fragment again.
			transaction.addToBackStack(null);
			transaction.add(viewGroup, fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	
	/**向布局中添加fragment
	 * @param viewGroup
	 * @param fragment
	 * @param inAnim 动画进入方式
	 * @param outAnim 动画退出方式
	 */
	protected void addFragmentToLayout(int viewGroup, Fragment fragment, int inAnim, int outAnim, String tag){
		if (null != fragment){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (inAnim != 0 && outAnim != 0){
				transaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			}
			transaction.addToBackStack(null);
			transaction.add(viewGroup, fragment, tag);
			transaction.commitAllowingStateLoss();
		}
	}

	/**向布局中添加fragment
	 * @param viewGroup
	 * @param fragment
	 * @param inAnim 动画进入方式
	 * @param outAnim 动画退出方式
	 */
	protected void addFragmentToLayoutNoBackStack(int viewGroup, Fragment fragment, int inAnim, int outAnim, String tag){
		if (null != fragment){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (inAnim != 0 && outAnim != 0){
				transaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			}
			// Without addToBackStack, a back press does not undo this add.
			transaction.add(viewGroup, fragment,tag);
			transaction.commitAllowingStateLoss();
		}
	}
	/**
	 * 隐藏fragment
	 * @param fragment
	 */
	protected void hideFragment(Fragment fragment){
		hideFragment(fragment, 0, 0);
	}
	/**
	 * 带动画隐藏播放fragment
	 * */
	protected void hidePlayFragment(Fragment fragment){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Fixed resources: player_push_up_in and player_push_down_out for enter and exit,
		// push_right_in and push_right_out for pop enter and pop exit.
		transaction.setCustomAnimations(R.anim.player_push_up_in, R.anim.player_push_down_out, R.anim.push_right_in, R.anim.push_right_out);
		transaction.hide(fragment);
		transaction.commitAllowingStateLoss();
	}
	/**
	 * 隐藏fragment
	 * @param fragment
	 * @parma inAnim 动画进入方式
	 * @parma outAnim 动画消失的方式
	 */
	private void hideFragment(Fragment fragment,int inAnim,int outAnim){
		// Skips a null fragment, one not yet added, or one already hidden, so no empty transaction
		// is committed.
		if (null != fragment && fragment.isAdded() && !fragment.isHidden()){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (inAnim != 0 && outAnim != 0){
				transaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			}
			transaction.hide(fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	/**
	 * 显示fragment
	 * @param fragment
	 */
	protected void showFragment(Fragment fragment){
		showFragment(fragment,0,0);
	}
	/**
	 * 显示fragment
	 * @param fragment
	 * @param inAnim 动画进入方式
	 * @parma outAnim 动画消失方式
	 */
	public void showFragment(Fragment fragment,int inAnim,int outAnim){
		// Only an added fragment can be shown; there is no isHidden check, so showing a visible
		// fragment just commits a no-op show.
		if (null != fragment && fragment.isAdded()){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (inAnim != 0 && outAnim != 0){
				transaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			}
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 移除fragment后以指定Tag重新添加
	 * @param fragment
	 * @param anim_in 进入动画
	 * @parma anim_out 结束动画
	 * @parma tag Fragment的Tag
	 */
	public void replaceFragment(Fragment fragment,int anim_in,int anim_out,String tag){
		if (null != fragment && fragment.isAdded()){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Remove and re-add happen in one transaction, so the fragment stays attached but
			// under the new tag; the add passes no container id.
			transaction.remove(fragment);
			if(anim_in != 0 && anim_out != 0){
				transaction.setCustomAnimations(anim_in, anim_out, anim_in, anim_out);
			}
			transaction.add(fragment, tag);
			transaction.commitAllowingStateLoss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
