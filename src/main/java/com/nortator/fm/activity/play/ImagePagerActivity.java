/*
 * Displays a full-screen, swipeable gallery of images from the URL array passed in the intent,
 * starting at the given page. Each page is a PhotoView created on demand by the inner adapter and
 * loaded through ImageLoader. Tapping a picture or the surrounding layout closes the activity.
 */
package com.nortator.fm.activity.play;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏查看图片，可左右翻页、缩放，单击关闭。extras：image_urls（String[]）、image_index（起始页）
 */
public class ImagePagerActivity extends BaseActivity {

	private String[] mUrls;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_view_pager);

		// The adapter sizes itself from this array, so the image_urls extra must be present.
		mUrls = getIntent().getStringArrayExtra("image_urls");
		// Without the image_index extra the gallery opens at the first image.
		int index = getIntent().getIntExtra("image_index", 0);

		mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
		// A tap outside the pictures also closes the gallery.
		findViewById(R.id.main_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pager_image);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(index);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per URL.
			return mUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// 第一页建好后隐藏加载进度
			mProgressBar.setVisibility(View.INVISIBLE);
			// The PhotoView is added to the container straight away; ImageLoader fills it in when
			// the image arrives.
			ImageLoader.getInstance().displayImage(mUrls[position], photoView);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			// Each page fills the pager, and the view itself is returned as the page key that
			// isViewFromObject compares against.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages that scroll out of range are removed again, so only the pages ViewPager keeps
			// around stay in memory.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
