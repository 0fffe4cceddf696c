/*
 * Hosts a ViewPager of child fragments inside a layout that also holds a title bar container.
 * Pages are registered as ClassInfo entries (a fragment class plus an optional Bundle or
 * FragmentManager) in mFragmentClassInfoList. onCreateView hands that list to a
 * GroupFragmentAdapter built on the child FragmentManager, and each addFragment call appends an
 * entry and notifies the adapter. The pager, adapter and title bar container are created only in
 * onCreateView, so addFragment and setTitleBarView must run after the view exists. getCurrentNum
 * and setCurrentFragment still work when there is no pager yet. Callers choose the visible page
 * explicitly with setCurrentFragment.
 */
package com.nortator.fm.fragment.downToListen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nortator.fm.R;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理多个下面多个TAG
 */
public class BaseViewPagerFragmentGroup extends BaseFragment implements ViewPager.OnPageChangeListener {

	public ViewPager pager;

	public GroupFragmentAdapter mGroupFragmentAdapter;

	private View fragmentBaseContainerView;

	public String mCurrentFragmentTag;
	/**
	 * titlebar要和不同的fragment结合
	 */
	private RelativeLayout titleBarView;
	/**
	 * 所有要管理的FragmentClass
	 */
	private List<ClassInfo> mFragmentClassInfoList = new ArrayList<ClassInfo>();

	
	/**
	 * 添加需要管理的Fragment
	 */
	public <T extends Fragment> void addFragment(Class<T> fragmentClass) {
		// Needs mGroupFragmentAdapter, which exists only after onCreateView. The new page goes to
		// the end of the list.
		ClassInfo info = new ClassInfo();
		info.className = fragmentClass;
		mFragmentClassInfoList.add(info);
		mGroupFragmentAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as addFragment(Class), but it also records an argument Bundle for the page;
	 * fragmentManager stays null.
	 */
	public <T extends Fragment> void addFragment(Class<T> fragmentClass, Bundle bundle) {
		ClassInfo info = new ClassInfo();
		info.className = fragmentClass;
		info.bundle = bundle;
		mFragmentClassInfoList.add(info);
		mGroupFragmentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Records a FragmentManager for the page instead of a Bundle; bundle stays null, and what is
	 * done with either field is up to GroupFragmentAdapter.
	 */
	public <T extends Fragment> void addFragment(Class<T> fragmentClass, FragmentManager fragmentManager) {
		ClassInfo info = new ClassInfo();
		info.className = fragmentClass;
		info.fragmentManager = fragmentManager;
		mFragmentClassInfoList.add(info);
		mGroupFragmentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取当下的Fragment
	 */
	public Fragment getCurrentFragment() {
		// Asks the adapter for the fragment at the pager's current index, which is 0 while the
		// pager does not exist.
		return mGroupFragmentAdapter.getFragment(getCurrentNum());
	}

	public int getCurrentNum() {
		// Falls back to 0 when onCreateView has not run yet.
		return pager != null ? pager.getCurrentItem() : 0;
	}

	public void init() {
		if (mFragmentClassInfoList == null) {
			mFragmentClassInfoList = new ArrayList<ClassInfo>();
		}
	}
	
	/**
	 * One page description. Each addFragment overload fills the class plus at most one of the
	 * optional fields and leaves the other null.
	 */
	public class ClassInfo {
		Class<?> className;
		Bundle bundle = null;
		FragmentManager fragmentManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCon = getActivity().getApplicationContext();
		fragmentBaseContainerView = inflater.inflate(R.layout.base_fragment_group_viewpager, container, false);
		titleBarView = (RelativeLayout) fragmentBaseContainerView.findViewById(R.id.title_bar);
		pager = (ViewPager) fragmentBaseContainerView.findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive. With four or fewer pages,
		// none is torn down while swiping.
		pager.setOffscreenPageLimit(3); // 不销毁
		// Pages are created through the child FragmentManager, so they are owned by this fragment
		// rather than by the activity.
		mGroupFragmentAdapter = new GroupFragmentAdapter(getChildFragmentManager(), mFragmentClassInfoList);
		pager.setAdapter(mGroupFragmentAdapter);
		pager.setOnPageChangeListener(this);
		init();
		return fragmentBaseContainerView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * 需要手动的调用设置显示哪一个Fragment
	 */
	public void setCurrentFragment(final int position) {
		// Ignored before onCreateView; afterwards it scrolls smoothly to position.
		if (pager != null) {
			pager.setCurrentItem(position, true);
		}
	}

	/**
	 * titlebarView可以和不同的Fragment结合
	 */
	public void setTitleBarView(View titleBarView) {
		// Each call adds another child to the title bar container at full width, with the height
		// taken from title_bar_height; earlier views stay. Needs onCreateView to have run.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_bar_height));
		this.titleBarView.addView(titleBarView, lp);
	}

	/**
	 * @param height
	 *            单位是dp
	 */
	public void setTitleBarView(View titleBarView, int height) {
		// Same as the one-argument form, but the height is given in dp and converted to pixels for
		// the current activity.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ToolUtil.dp2px(getActivity(), height));
		this.titleBarView.addView(titleBarView, lp);
	}

}
