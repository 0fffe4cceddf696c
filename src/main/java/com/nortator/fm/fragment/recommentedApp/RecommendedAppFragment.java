/*
 * Hosts three RecommendAppListFragment tabs, keyed "a", "b" and "c" with type arguments "1", "2"
 * and "3", and switches between them from a radio group in the title bar. init registers the tabs
 * in nameStacks and selects "a"; children are created lazily, so the first selection of a tag
 * builds its child, adds it to the child fragment manager and records it in mStacks, while later
 * selections only show it and hide the others. mCurrentFragmentTag names the visible child, and
 * this fragment's own onPause and onResume are passed on to that child by direct calls.
 */
package com.nortator.fm.fragment.recommentedApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.nortator.fm.R;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 推荐
 */
public class RecommendedAppFragment extends BaseTitleLeftOutFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	/**
	 * 表头部View
	 */
	public View headvView;
	/**
	 * 当前页
	 */
	public String mCurrentFragmentTag;
	
	/**
	 * Children already created, by tag; a tag appears here only after its first selection.
	 */
	public HashMap<String, Fragment> mStacks = new HashMap<String, Fragment>();
	/**
	 * Registrations by tag; setCurrentFragmentByTag ignores any tag missing here.
	 */
	private HashMap<String, Frag> nameStacks = new HashMap<String, Frag>();
	
	/**
	 * Registration record holding the class passed to putFragmentInStacks and an optional bundle
	 * that becomes the new child's arguments.
	 */
	private class Frag {
		Class<?> frag;
		Bundle bundle = null;/* 包含的参数 */
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentBaseContainerView = inflater.inflate(
				R.layout.base_fragment_group_sideslip, container, false);
		
		headvView = (LinearLayout) fragmentBaseContainerView.findViewById(R.id.title_bar);
		
		initViewOnBaseTitle(fragmentBaseContainerView);
		setBackListener(this);
		RadioGroup tab_RadioGroup = (RadioGroup) headvView.findViewById(R.id.tab_radiogroup);
		tab_RadioGroup.setOnCheckedChangeListener(this);
		
		// Runs after the title bar is wired, and selects tab "a" straight away.
		init();
		return fragmentBaseContainerView;
	}
	/**
	 * 初始化Fragment
	 */
	public void init(){
		if (mStacks == null) {
			mStacks = new HashMap<String, Fragment>();
		}
		if (nameStacks == null) {
			nameStacks = new HashMap<String, Frag>();
		}
		Bundle a = new Bundle();
		a.putString("type", "1");
		putFragmentInStacks("a", RecommendAppListFragment.class, a);
		
		Bundle b = new Bundle();
		b.putString("type", "2");
		putFragmentInStacks("b", RecommendAppListFragment.class, b);
		
		Bundle c = new Bundle();
		c.putString("type", "3");
		putFragmentInStacks("c", RecommendAppListFragment.class, c);
		
		setCurrentFragmentByTag("a");
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves the current tab unchanged.
		switch (checkedId) {
			case R.id.today:
				setCurrentFragmentByTag("a");
				break;
			case R.id.necessary:
				setCurrentFragmentByTag("b");
				break;
			case R.id.hot:
				setCurrentFragmentByTag("c");
				break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (getCurrentFragment() != null) {
			getCurrentFragment().onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getCurrentFragment() != null) {
			getCurrentFragment().onResume();
		}
	}
	/**
	 * 把一个Fragment放入Stacks中
	 */
	public void putFragmentInStacks(String tag, Class<?> fragment) {
		Frag meFragment = new Frag();
		meFragment.frag = fragment;
		nameStacks.put(tag, meFragment);
	}
	
	/**
	 * 把一个Fragment放入Stacks中
	 */
	public void putFragmentInStacks(String tag, Class<?> fragment, Bundle bundle) {
		Frag meFragment = new Frag();
		meFragment.frag = fragment;
		meFragment.bundle = bundle;
		nameStacks.put(tag, meFragment);
	}
	
	/**
	 * 设置当前页
	 * 
	 * @param tag
	 */
	public void setCurrentFragmentByTag(String tag) {
		// Reselecting the visible tag does nothing, so a child is never added twice.
		if (tag == null || tag.equals(mCurrentFragmentTag)) {
			return;
		}
		Frag meFragment = nameStacks.get(tag);
		if (meFragment == null) {
			return;
		}
		setCurrentFragment(tag);
	}
	
	/**
	 * 根据名称设置当前显示的fragment
	 * 
	 * @param tag
	 */
	private void setCurrentFragment(String tag) {
		// A new child is always built as a RecommendAppListFragment, with the registered bundle as
		// its arguments.
		if (mStacks.containsKey(tag)) {
			pushFragments(tag, getFragmentByTag(tag), false);
		} else {
			Fragment fragment = new RecommendAppListFragment();
			fragment.setArguments(nameStacks.get(tag).bundle);
			pushFragments(tag, fragment, true);
		}
	}
	
	/**
	 * shouldAnimate is true only for a newly built child, which is added to the container instead
	 * of being shown.
	 */
	private void pushFragments(String tag, Fragment fragment, boolean shouldAnimate) {
		if (shouldAnimate) {
			// mCurrentFragmentTag still names the previous tab here, so getCurrentFragment below
			// returns the old child to hide and pause; updating the tag first would hide the new
			// child instead.
			mStacks.put(tag, fragment);
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			if (getCurrentFragment() != null) {
				ft.hide(getCurrentFragment());
			}
			ft.add(R.id.content_layout, fragment);
			ft.commitAllowingStateLoss();
			if (getCurrentFragment() != null) {
				getCurrentFragment().onPause();
			}
		} else {
			showFragmentByTag(tag);
		}
		// Set last so both branches above still see the outgoing child as current.
		mCurrentFragmentTag = tag;
	}
	
	private void showFragmentByTag(String tag) {
		// Pauses the outgoing child before the transaction; the target child gets onResume
		// directly as it is shown.
		if (getCurrentFragment() != null) {
			getCurrentFragment().onPause();
		}
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();

		Set<Entry<String, Fragment>> entrys = mStacks.entrySet();
		Iterator<Entry<String, Fragment>> iterator = entrys.iterator();
		Entry<String, Fragment> entry;
		// Walks every created child, showing the one with the tag and hiding all others, so only
		// one stays visible after the commit.
		while (iterator.hasNext()) {
			entry = iterator.next();
			if (null == entry.getKey() || null == entry.getValue()) {
				continue;
			}
			if (entry.getKey().equals(tag)) {
				ft.show(entry.getValue());
				entry.getValue().onResume();
			} else {
				ft.hide(entry.getValue());
			}

		}
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Null when no tab has been selected yet or the current tag has no created child.
	 */
	public Fragment getCurrentFragment() {
		return mStacks.get(mCurrentFragmentTag) == null ? null : mStacks
				.get(mCurrentFragmentTag);
	}
	
	public String getCurrentFragmentTag() {
		return mCurrentFragmentTag;
	}
	
	public Fragment getFragmentByTag(String tag) {
		return mStacks.get(tag) == null ? null : mStacks.get(tag);
	}

	@Override
	public void onClick(View view) {
		// Set through setBackListener in onCreateView; removes this whole tab host rather than a
		// single tab.
		removeFragment(this);
	}
	
	
 
}
