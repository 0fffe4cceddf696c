/*
 * Builds each pager page by reflection from a ClassInfo list, applying its arguments bundle and,
 * when the fragment supports it, a fragment manager. Each created page is recorded by position
 * through a soft reference, so callers can look it up later while the garbage collector may still
 * reclaim it.
 */
package com.nortator.fm.fragment.downToListen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class GroupFragmentAdapter extends FragmentStatePagerAdapter{
	 private List<BaseViewPagerFragmentGroup.ClassInfo> mFragmentList;
	 private Fragment currentFragment;
	 public HashMap<Integer, SoftReference<Fragment>> fragmentMap = new HashMap<Integer, SoftReference<Fragment>>();
	 
	public GroupFragmentAdapter(FragmentManager fm, List<BaseViewPagerFragmentGroup.ClassInfo> fraglist) {
		super(fm);
		this.mFragmentList = fraglist;
	}
	
	/**
	 * The method returns null if no page was created at that index or if the fragment has since
	 * been garbage-collected.
	 */
	public Fragment getFragment(int index) {
		SoftReference<Fragment> softRef = fragmentMap.get(index);
		if (softRef != null) {
			return softRef.get();
		}
		return null;
	}
	
	@Override
	public Fragment getItem(int arg0) {
		try {
			BaseViewPagerFragmentGroup.ClassInfo info = mFragmentList.get(arg0);
			// newInstance needs a public no-argument constructor. Any exception falls back to a
			// blank Fragment, and that fallback is not recorded in fragmentMap.
			currentFragment = (Fragment) info.className.newInstance();
			if (currentFragment != null) {
				if (info.bundle != null) {
					currentFragment.setArguments(info.bundle);
				}
				if (info.fragmentManager != null) {
					if (currentFragment instanceof BaseActionInterface) {
						((BaseActionInterface) currentFragment).setFragmentManager(info.fragmentManager);
					}
				}
				SoftReference<Fragment> softRef = new SoftReference<Fragment>(currentFragment);
				fragmentMap.put(arg0, softRef);
			}
		} catch (Exception e) {
			currentFragment = new Fragment();
		}
		return currentFragment;
	}

	@Override
	public int getCount() {
		// A null class list yields no pages.
		return mFragmentList != null?mFragmentList.size():0;
	}

}
