/*
 * Wraps support-library fragment transactions that add a fragment to a container with custom enter
 * and exit animations. Most add methods also push the fragment onto the static stack held by
 * MainActivity, and commit only when that stack's top is not of the same class. Adding the same
 * screen twice in a row therefore shows it once. removeFragment pops that stack and the manager's
 * back stack together.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;

public class FragmentUtils {

	/***
	 * 添加到fragment栈
	 * 
	 * @param f
	 * @return 栈顶为同一Class的Fragment时返回false,否则为true
	 */

	protected static boolean add2FragmentStack(Fragment f) {
		// When the shared stack is null, nothing is recorded and true is returned, so the caller
		// still commits.
		if (MainActivity.stacks != null) {
			if (MainActivity.stacks.size() > 0) {
				Fragment fragment = MainActivity.stacks.get(MainActivity.stacks
						.size() - 1);
				// A top of class A blocks a new fragment of class A or of any subclass of A, but
				// not one of a superclass of A.
				if (fragment.getClass().isAssignableFrom(f.getClass())) {
					return false;
				}
			}
			MainActivity.stacks.add(f);
		}
		return true;
	}

	/***
	 * 从fragment栈中移除
	 */

	protected void removeFromFragmentStack(Fragment f) {
		// Drops only the top entry; on an empty stack this does nothing.
		if (MainActivity.stacks.size() > 0) {
			MainActivity.stacks.remove(MainActivity.stacks.size() - 1);
		}
	}

	/***
	 * 移除fragment
	 */
	protected void removeFragment(Context mContext, Fragment framgent) {
		// The custom stack is popped before the manager's back stack, keeping the two in step with
		// what the add methods pushed.
		removeFromFragmentStack(framgent);
		((FragmentActivity) mContext).getSupportFragmentManager()
				.popBackStack();
	}

	/**
	 * 添加fragment<br/>
	 * 会把该fragment添加到栈中
	 * 
	 * @param mContext
	 * @param framgent
	 * @param add2Layout
	 * @param inAnim
	 * @param outAnim
	 * @param tag
	 */
	public static void addFragment(Context mContext, Fragment framgent,
			int add2Layout, int inAnim, int outAnim, String tag) {
		FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext)
				.getSupportFragmentManager().beginTransaction();
		// The same pair is given for the pop animations, so going back replays the enter and exit
		// animations.
		fragmentTransaction.setCustomAnimations(inAnim, outAnim, inAnim,
				outAnim);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(add2Layout, framgent, tag);
		// When the top has the same class, the built transaction is dropped uncommitted, so
		// nothing is shown and neither stack changes.
		if(add2FragmentStack(framgent)){
			// 栈顶不是同一Class的fragment时才提交
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 添加fragment<br/>
	 * 不会把该fragment添加到栈中
	 * 
	 * @param mContext
	 * @param framgent
	 * @param add2Layout
	 * @param inAnim
	 * @param outAnim
	 * @param tag
	 */
	public static void addFragmentNoBackStack(Context mContext,
			Fragment framgent, int add2Layout, int inAnim, int outAnim,
			String tag) {
		FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext)
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(inAnim, outAnim, inAnim,
				outAnim);
		// With no back stack entry and no custom stack entry, back navigation does not undo this
		// add.
		fragmentTransaction.add(add2Layout, framgent, tag);
		// commitAllowingStateLoss lets the commit run after the activity state is saved; the
		// change is then lost if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void addFragment(Context mContext, Fragment framgent,
			int add2Layout, int inAnim, int outAnim, String tag, Bundle mBundle) {
		FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext)
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(inAnim, outAnim, inAnim,
				outAnim);
		fragmentTransaction.addToBackStack(null);
		// Arguments are set before the add so the fragment can read them once created. They stay
		// set even when the commit is skipped.
		framgent.setArguments(mBundle);
		fragmentTransaction.add(add2Layout, framgent, tag);
		if(add2FragmentStack(framgent)){
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Uses the full-screen container and the push-right animations. Unlike the static two-argument
	 * variant, it needs an instance and attaches a tag.
	 */
	public void addFragment(Context mContext, Fragment framgent, String tag) {
		FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext)
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.push_right_in,
				R.anim.push_right_out, R.anim.push_right_in,
				R.anim.push_right_out);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(R.id.fragment_full, framgent, tag);
		if(add2FragmentStack(framgent)){
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Same as the tagged variant but with no tag, so the fragment can be found only by its
	 * container id.
	 */
	public static void addFragment(Context mContext, Fragment framgent) {
		FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext)
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.push_right_in,
				R.anim.push_right_out, R.anim.push_right_in,
				R.anim.push_right_out);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(R.id.fragment_full, framgent);
		if(add2FragmentStack(framgent)){
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
}
