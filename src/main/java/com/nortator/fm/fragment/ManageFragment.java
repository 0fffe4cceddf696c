/*
 * Keeps a stack of child fragments inside this fragment's layout and shows each new one above the
 * last with slide animations. mStacks holds SoftReferences, so any entry can come back null once
 * memory is reclaimed, and each reader checks for that. startFragment builds a fragment by
 * reflection and pushes it. Back presses pop the top entry and call onResume by hand on whatever
 * becomes visible, or on MainActivity when the stack is empty. An optional listener hears about
 * each push and pop and receives the live stack list.
 */
package com.nortator.fm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 加入在activity里的FrameLayout上的，用来管理其他Fragment的控制器
 * 
 * 
 *
 */
public class ManageFragment extends BaseFragment {
	/* 堆栈的数据 */
	public List<SoftReference<Fragment>> mStacks = new ArrayList<SoftReference<Fragment>>();

	private OnFragmentStackChangeListener mStackChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		View fragmentBaseContainerView = inflater.inflate(R.layout.fragment_manage, container, false);
		return fragmentBaseContainerView;
	}

	public void setOnFragmentStackChangeListener(OnFragmentStackChangeListener listener){
		mStackChangeListener = listener;
	}

	/**
	 * 入栈 并显示启动详情
	 * @param fragment 想要加载的新fragment
	 */
	private void pushFragments(Fragment fragment) {
		// Removes an earlier instance of the same class without animation, which keeps a repeated
		// screen from being stacked twice when it sits at the bottom.
		removeFragmentFromStacks(fragment, true);
		if(mStacks.size() > 0){
			Fragment fragmentTemp = mStacks.get(mStacks.size() - 1).get();
			if (fragmentTemp != null) {
				// Adding a fragment on top does not pause the one beneath it, so onPause is called
				// by hand to match the onResume that removeTopFragment calls later.
				fragmentTemp.onPause();
			}
		}
		mStacks.add(new SoftReference<Fragment>(fragment));
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_right, R.anim.slide_in_right,
				R.anim.slide_out_right);
		transaction.add(R.id.base_manage_layout, fragment);
		// Allowing state loss lets a push happen after the activity saved its state without
		// throwing; the change is then not kept across a restore.
		transaction.commitAllowingStateLoss();
	}
	/**
	 * 移除fragment，可选是否使用转场动画
	 */
	private void removeFragment(Fragment fragment,boolean customAnim){
		if(fragment != null){
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			if(customAnim){
				transaction.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_right, R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 退出应用时，清空所有Fragment
	 */
	public void clearAllFragmentFromStacks(){
		// Batches every live fragment into one transaction; entries whose references were cleared
		// are skipped, and the list is emptied either way.
		FragmentTransaction transaction = null;
		Iterator<SoftReference<Fragment>> it2 = null;
		if (mStacks.size() > 0) {
			transaction = getChildFragmentManager().beginTransaction();
			it2 = mStacks.iterator();
		}
		if (it2 != null) {
			while(it2.hasNext()){
				Fragment fragment = it2.next().get();
				if (fragment != null) {
					transaction.remove(fragment);
				}
			}
			transaction.commitAllowingStateLoss();
		}
		mStacks.clear();
	}
	/**
	 *  移除最上边的Fragment 执行回退
	 */
	public void removeTopFragment() {
		Fragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			// The entry is popped before the new top is read, so getCurrentFragment below returns
			// the fragment that becomes visible.
			mStacks.remove(mStacks.size() - 1);
			removeFragment(currentFragment, true);
			/* 开启回退fragment的onResume */
			try {
				currentFragment = getCurrentFragment();
				/* 若返回至第一个Fragment恢复MainActivity的onResume */
				if (currentFragment == null) {
					// When no fragment is left underneath, the host activity is the visible
					// screen, so its onResume is called instead.
					if(getActivity() instanceof MainActivity){
						((MainActivity) getActivity()).onResume();
					}
				} else {
					currentFragment.onResume();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载新的Fragment
	 */
	@Override
	public void startFragment(Class<?> cls, Bundle bundle) {
		try {
			// cls needs an accessible no-argument constructor; any exception from creating or
			// pushing the fragment is swallowed and nothing is pushed.
			Object object = cls.newInstance();
			Fragment fragment = null;
			if (object != null && (object instanceof Fragment)) {
				fragment = (Fragment) object;
			}else{
				return;
			}
			fragment.setArguments(bundle);
			if (fragment != null) {
				pushFragments(fragment);
				if (mStackChangeListener != null) {
					// The listener receives mStacks itself, so changes made to it there change
					// this stack.
					mStackChangeListener.onNewFragmentStart(mStacks);
				}
			}
		} catch(Exception e) {
		}
	}

	/**
	 * 获取最上边的Fragment
	 */
	public Fragment getCurrentFragment() {
		Fragment currentFragment = null;
		if (mStacks.size() > 0) {
			try {
				// Returns null when the stack is empty or the top reference has been cleared.
				currentFragment = mStacks.get(mStacks.size() - 1).get();
			} catch (Exception e) {
				currentFragment = null;
				e.printStackTrace();
			}
		}
		return currentFragment;
	}


	/**
	 * 按照参数删除Stack中的Fragment（只检查栈底的第一个）
	 */
	public void removeFragmentFromStacks(Fragment fragment,
			boolean deleteByClass) {
		if (mStacks.size() > 0) {
			Iterator<SoftReference<Fragment>> iter = mStacks.iterator();
			if (iter.hasNext()) {
				Fragment item = iter.next().get();
				// A cleared reference is dropped from the list without a transaction, since there
				// is no fragment left to remove.
				if(item == null){
					iter.remove();
				} else if (deleteByClass) {
					// Matching by class needs a non-null fragment argument, and the match is
					// removed without animation; matching by identity removes it with animation.
					if (item.getClass().equals(fragment.getClass())) {
						iter.remove();
						removeFragment(item, false);
					}
				} else {
					if (item == fragment) {
						iter.remove();
						removeFragment(item, true);
					}
				}
			}
		}
	}

	public void init() {
		if (mStacks == null) {
			mStacks = new ArrayList<SoftReference<Fragment>>();
		}
	}

	/**
	 * Counts stack entries, including any whose references have been cleared.
	 */
	public int getFragmentCount() {
		return mStacks == null ? 0 : mStacks.size();
	}

	public interface OnFragmentStackChangeListener {
		public void onNewFragmentStart(List<SoftReference<Fragment>> stacks);
		public void onFragmentFinish(List<SoftReference<Fragment>> stacks);
	}

	@Override
	public boolean onBackPressed() {
		// After the pop, the listener gets the already shortened list.
		if (mStacks.size() > 0) {
			removeTopFragment();
			if (mStackChangeListener != null) {
				mStackChangeListener.onFragmentFinish(mStacks);
			}
		}
		/* 不管ManageFragment下有没有Fragment，都消耗事件 */
		return true;
	}

}
