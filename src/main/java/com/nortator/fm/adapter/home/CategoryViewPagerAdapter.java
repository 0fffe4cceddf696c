/*
 * Supplies the pages of a focus-image pager, one full-width ImageView per HomeAlbumItemBean.
 * notifyDataSetChanged builds those views fresh and then lets the pager redraw. instantiateItem
 * picks a view by position, loads its picture and attaches a click handler that hands the bean and
 * fragment to CategoryViewpageOnclick. The constructor builds no views, so pages come back null
 * until refrsh or notifyDataSetChanged has run.
 */
package com.nortator.fm.adapter.home;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.fm.R;
import com.nortator.fm.downloadListener.CategoryViewpageOnclick;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.home.HomeAlbumItemBean;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/*
 * 焦点图翻页适配器
 */
public class CategoryViewPagerAdapter extends PagerAdapter {
	private BaseFragment mFragment;
	private ArrayList<ImageView> mFocusImageView = new ArrayList<ImageView>();
	/**
	 * Set true by the constructor; instantiateItem and destroyItem fill or detach views only while
	 * it is true.
	 */
	private boolean isFindingFocusImage = false;
	private Activity mActivity;
	private ArrayList<HomeAlbumItemBean> mHomeAlbumBeanList;
	/**
	 * One loader instance, taken from the library's singleton and shared by all pages.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();// 实例化ImageLoader

	public CategoryViewPagerAdapter(BaseFragment baseFragment,
			ArrayList<HomeAlbumItemBean> mHomeAlbumBeanList) {
		this.mFragment = baseFragment;
		this.mHomeAlbumBeanList = mHomeAlbumBeanList;
		mActivity = this.mFragment.getActivity();
		this.isFindingFocusImage = true;
	}

	
	public void refrsh(ArrayList<HomeAlbumItemBean> mHomeAlbumBeanList){
		this.mHomeAlbumBeanList = mHomeAlbumBeanList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mHomeAlbumBeanList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A page built before any views existed has no view, so there is nothing to remove.
		if (object == null) {
			return;
		}
		if (isFindingFocusImage) {
			// Removes the view that was actually added for this page, which may be one from
			// before the last rebuild.
			ImageView mImageView = (ImageView) object;
			mImageView.setImageBitmap(null);
			mImageView.setTag(null);
			container.removeView((View) mImageView);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Views are rebuilt on every data change, so every page must be instantiated again.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no views built yet, the pager gets null as the page object.
		if (mFocusImageView.size() == 0) {
			return null;
		}
		ImageView mImageView = null;

		if (isFindingFocusImage) {
			int size = mFocusImageView.size();
			// Wraps the page index around the view list; for example, with four views, position 6
			// uses view and bean 2.
			int delta = position % size;
			mImageView = mFocusImageView.get(delta);
			final HomeAlbumItemBean mHomeAlbumItemBean = mHomeAlbumBeanList
					.get(delta);
			mImageView.setContentDescription(mHomeAlbumItemBean.getTitle());
			// A bean titled "local" shows the bundled placeholder instead of loading a picture
			// URL.
			if ("local".equals(mHomeAlbumItemBean.getTitle())) {
				mImageView.setImageResource(R.drawable.focus_img_nonet);
			} else {
				if (!isFindingFocusImage) {
					return null;
				}
				imageLoader.displayImage(
						mHomeAlbumItemBean.getPicture_url(), mImageView,
						ToolUtil.initImageLoader(
								R.drawable.focus_img_nonet, true));
			}
			mImageView.setOnClickListener(new CategoryViewpageOnclick(
					mHomeAlbumItemBean, mFragment));
			// The same ImageView is added to the container and returned, which is what
			// isViewFromObject compares against.
			container.addView((View) mImageView);
		}
		return mImageView;
	}

	
	@Override
	public void notifyDataSetChanged() {
		// Replaces every page view. Heights are 0.3733 of screen width; for example, 1080 pixels
		// wide gives (int) 403.164 = 403.
		mFocusImageView.clear();
		for (HomeAlbumItemBean mHomeAlbumItemBean : mHomeAlbumBeanList) {
			final ImageView mImageView = new ImageView(mActivity);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			int screenWidth = ToolUtil.getScreenWidth(mActivity);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					screenWidth,(int) (0.3733 * screenWidth));
			mImageView.setLayoutParams(mLayoutParams);
			mFocusImageView.add(mImageView);
		}
		// The pager's own refresh runs only after the new views exist, because getItemPosition
		// sends every page back to instantiateItem.
		super.notifyDataSetChanged();
	}

}
