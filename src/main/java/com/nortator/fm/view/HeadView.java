/*
 * Full-screen popup that pages through images given by URL, each shown in a zoomable PhotoView.
 * setData fills mUrls, which the inner adapter reads directly for its count and pages. show
 * re-attaches the adapter and opens the popup centred. Tapping the background, the pager or a
 * photo dismisses it.
 */
package com.nortator.fm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nortator.fm.R;
import com.nortator.fm.view.viewpager.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HeadView implements View.OnClickListener {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private View mContent;
	private RelativeLayout mMainLayout;
	private ViewPager mViewPager;
	private ProgressBar mProgressBar;// 进度条
	/**
	 * Looked up by the same id as mViewPager, so both fields refer to one view.
	 */
	private HackyViewPager mHackyView;
	private SamplePagerAdapter mSamplePagerAdapter; // 适配器
	private ImageView iv;
	private boolean isCenterInside = false;
	private boolean mIsHasDismissAnimation = false;
	/**
	 * Owned by this object and read live by the adapter; change it only through setData.
	 */
	private List<String> mUrls = new ArrayList<String>();
	private int type = 0;

	public HeadView(Context context) {
		this.mContext = context;
		init();
	}

	/**
	 * mProgressBar must be found before the adapter is created, because the adapter's constructor
	 * touches it.
	 */
	public void init() {
		mPopupWindow = new PopupWindow(mContext);

		mContent = View.inflate(mContext, R.layout.layout_view_pager, null);
		mPopupWindow.setContentView(mContent);
		mMainLayout = (RelativeLayout) mContent.findViewById(R.id.main_layout);
		mMainLayout.setOnClickListener(this);
		mViewPager = (ViewPager) mContent.findViewById(R.id.pager_image);
		mViewPager.setOnClickListener(this);
		mProgressBar = (ProgressBar) mContent.findViewById(R.id.pb_loading);
		mHackyView = (HackyViewPager) mContent.findViewById(R.id.pager_image);
		mSamplePagerAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(mSamplePagerAdapter);

		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Giving the popup a background lets outside touches and the back key dismiss it on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

	}

	@Override
	public void onClick(View v) {
		dismiss();
		v.getId();
	}

	public void setData(List<String> mlistimg) {
		// Null or empty input keeps the previous URLs.
		if (mlistimg == null || mlistimg.size() == 0) {
			return;
		}

		mUrls.clear();
		mUrls.addAll(mlistimg);
		mSamplePagerAdapter.notifyDataSetChanged();
	}

	public void show(View view) {
		// Re-attaching the adapter drops the pager's page records and rebuilds the pages.
		mViewPager.setAdapter(mSamplePagerAdapter);
		// The anchor view only supplies the window to attach to; the popup is centred on screen.
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@SuppressLint("NewApi")
	public void dismiss() {
		// Pages are removed before dismissal; the next show rebuilds them when the adapter is
		// attached again.
		mViewPager.removeAllViews();
		mPopupWindow.dismiss();
	}

	// 设置遮罩层背景的透明度
	public void setBackgroundAlpha(int alpha) {
		// Needs main_layout to have a background drawable; alpha runs from 0 (clear) to 255
		// (opaque).
		mMainLayout.getBackground().setAlpha(alpha);
	}

	class SamplePagerAdapter extends PagerAdapter {

		@SuppressWarnings("deprecation")
		public SamplePagerAdapter() {
			// The spinner shows from adapter creation until the first page is built.
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Hidden as soon as a page is built, before its image has finished loading.
			mProgressBar.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(mUrls.get(position),
					photoView);

			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					dismiss();
				}
			});

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The view itself is the page key, so isViewFromObject compares by identity.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
