/*
 * Hosts a three-page ViewPager (推荐/分类/主播) and keeps a row of three radio buttons in step with it,
 * plus a search icon. onCreateView inflates the layout, initView builds the child fragments, their
 * tab beans and the adapter, and addListener then hooks page changes. Button clicks move the
 * pager, and page changes update each button's checked state and text size.
 */
package com.nortator.fm.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.nortator.fm.R;
import com.nortator.fm.adapter.dynamic.DynamicTabFragmentsAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.search.SearchFragment;
import com.nortator.fm.model.dynamic.DynamicTitleTabBean;

import java.util.ArrayList;

/**
 * Each of the three tab buttons and the search icon is handled by this fragment's onClick.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Page indices in the pager, matching the order the tab beans are added below.
	 */
	public static final int TAB_RECOMM = 0;
	public static final int TAB_CATAGORY = 1;
	public static final int TAB_ANCHOR = 2;
	private ViewPager mViewPager;
	private RadioButton tab_a, tab_b, tab_c;
	/*
	 * 推荐/分类/主播Tab对应的fragment
	 */
	private RecommendFragment mRecommendFragment;
	private CategoryFragment mCategoryFragment;
	private AnchorFragment mAnchorFragment;
	/**
	 * List order decides page order: index 0 recommend, 1 category, 2 anchor.
	 */
	private ArrayList<DynamicTitleTabBean> mHomeTitleTabBeans;
	/*
	 * 推荐/分类/主播对应的适配器
	 */
	private DynamicTabFragmentsAdapter mHomeTabFragmentsAdapter;
	private ImageView iv_search;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// initView must run before addListener, which uses the mViewPager set there.
		initView(view);
		addListener();
		return view;
	}

	@SuppressLint("NewApi")
	private void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		tab_a = (RadioButton) view.findViewById(R.id.tab_a);
		tab_b = (RadioButton) view.findViewById(R.id.tab_b);
		tab_c = (RadioButton) view.findViewById(R.id.tab_c);
		tab_a.setOnClickListener(this);
		tab_b.setOnClickListener(this);
		tab_c.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		/*
		 * 初始化推荐/分类/主播对应的fragment
		 */
		mRecommendFragment = new RecommendFragment();
		mCategoryFragment = new CategoryFragment();
		mAnchorFragment = new AnchorFragment();
		/*
		 * 初始化推荐/分类/主播对应的Tab
		 */
		mHomeTitleTabBeans = new ArrayList<DynamicTitleTabBean>();
		// The literal ids 0 and 1 equal TAB_RECOMM and TAB_CATAGORY.
		mHomeTitleTabBeans.add(new DynamicTitleTabBean(0, "推荐",
				mRecommendFragment));

		mHomeTitleTabBeans.add(new DynamicTitleTabBean(1, "分类",
				mCategoryFragment));

		mHomeTitleTabBeans
				.add(new DynamicTitleTabBean(TAB_ANCHOR, "主播", mAnchorFragment));
		/*
		 * 初始化推荐/分类/主播对应的适配器
		 */
			mHomeTabFragmentsAdapter = new DynamicTabFragmentsAdapter(
					getActivity(), getChildFragmentManager(),
					mHomeTitleTabBeans);
		// The adapter uses the child fragment manager, so the three page fragments are nested
		// under this fragment rather than the activity.
		mViewPager.setAdapter(mHomeTabFragmentsAdapter);
		// With three pages, a limit of 2 keeps every page alive from any position, so switching
		// tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only logs the visibility change; the superclass call still records the hint.
		if (isVisibleToUser) {
			System.out.println("----------------------HomeFramgent----onResume");
		} else {
			System.out.println("----------------------HomeFramgent----onPause");
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void addListener() {
		// Keeps the buttons in step when the user swipes: the selected page's button is checked
		// and set to 18sp, and the other two are set to 16sp.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int id) {
				switch (id) {
				case 0:
					tab_a.setChecked(true);
					tab_b.setChecked(false);
					tab_c.setChecked(false);
					tab_a.setTextSize(18);
					tab_b.setTextSize(16);
					tab_c.setTextSize(16);
					break;
				case 1:
					tab_a.setChecked(false);
					tab_b.setChecked(true);
					tab_c.setChecked(false);
					tab_a.setTextSize(16);
					tab_b.setTextSize(18);
					tab_c.setTextSize(16);
					break;
				case 2:
					tab_a.setChecked(false);
					tab_b.setChecked(false);
					tab_c.setChecked(true);
					tab_a.setTextSize(16);
					tab_b.setTextSize(16);
					tab_c.setTextSize(18);
					break;
				// Indices other than the three tabs leave the buttons unchanged.
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/*
	 * 将当前pager切换到主播列表页
	 */
	public void changeCurrentPage2Anchor(){
		// Index 2 is the anchor page (TAB_ANCHOR); the page listener then updates the buttons.
		mViewPager.setCurrentItem(2);
	}
	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager; the checked state and text sizes follow from
		// onPageSelected.
		switch (v.getId()) {
		case R.id.tab_a:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab_b:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tab_c:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.iv_search:
			// A new SearchFragment is created on every click and passed to the inherited
			// addFragment.
			SearchFragment frag = new SearchFragment();
			addFragment(frag);
			break;
		default:
			break;
		}
	}
}
