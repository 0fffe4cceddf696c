/*
 * Pages focus images for a ViewPager, keeping one ImageView per focus model, which
 * notifyDataSetChanged rebuilds from the current list. getCount reports the number of views, so
 * nothing shows until notifyDataSetChanged has run at least once; refrsh swaps the list and
 * triggers it. instantiateItem and destroyItem wrap the position with a modulo and reuse the
 * prebuilt view. Each page gets a bundled fallback when its title equals "local" or the remote
 * picture otherwise, plus its own click listener.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.fm.R;
import com.nortator.fm.downloadListener.ViewpageOnclick;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FocusImageAdapter extends PagerAdapter {
	private ArrayList<FocusImageModelNew> mFocusImages;
	private ArrayList<ImageView> mFocusImageView = new ArrayList<ImageView>();
	private Activity mActivity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isFindingFocusImage = false;
	private BaseFragment mFragment;

	public FocusImageAdapter(BaseFragment mFragment,
			ArrayList<FocusImageModelNew> focus_images) {
		this.mFocusImages = focus_images;
		this.mFragment = mFragment;
		this.mActivity = mFragment.getActivity();
		// The only constructor sets this to true, so the guards that test it come down to the size
		// checks.
		isFindingFocusImage = true;
	}

	public void refrsh(ArrayList<FocusImageModelNew> focus_images) {
		this.mFocusImages = focus_images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFocusImageView.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mFocusImageView.size() != 0 && isFindingFocusImage) {
			position %= mFocusImageView.size();
			ImageView imageView = (ImageView) object;
			// Drops the bitmap and tag before removal, so the detached view holds no image until
			// it is instantiated again.
			imageView.setImageBitmap(null);
			imageView.setTag(null);
			container.removeView(imageView);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = null;
		if (mFocusImageView.size() != 0 && isFindingFocusImage) {
			// The modulo maps any pager position onto the list; with 3 images, position 4 maps to
			// index 1.
			position %= mFocusImageView.size();
			imageView = mFocusImageView.get(position);
			FocusImageModelNew focusImageModel = mFocusImages.get(position);
			imageView.setContentDescription(focusImageModel.getTitle());
			// The "local" check reads the title, not the picture URL, and shows the no-network
			// drawable.
			if (("local").equals(focusImageModel.getTitle())) {
				imageView.setImageResource(R.drawable.focus_img_nonet);
			} else {
				if (isFindingFocusImage) {
					imageLoader.displayImage(focusImageModel.getPicture_url(),
							imageView, ToolUtil.initImageLoader(
									R.drawable.focus_img_nonet, true));
				}
			}
			// A fresh listener is attached each time the page is instantiated, bound to this
			// position's model and the fragment.
			imageView.setOnClickListener(new ViewpageOnclick(focusImageModel,
					mFragment));
			// Adds the prebuilt view; the view itself is the key that isViewFromObject compares.
			container.addView(imageView);
		}
		// Null when no views exist, in which case nothing was added to the container.
		return imageView;
	}

	@Override
	public void notifyDataSetChanged() {
		mFocusImageView.clear();
		// 每个焦点图对应一个ImageView
		for (FocusImageModelNew focusImageModel : mFocusImages) {
			ImageView view = new ImageView(mActivity);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			int width = ToolUtil.getScreenWidth(mActivity) - ToolUtil.dp2px(mActivity, 20);
			view.setPadding(20, 0, 20, 0);
			// Width is the screen minus 20dp, and height is 0.47 of that; a 1080px screen at 3x
			// gives 1020 by 479 px. The 20 horizontal padding is in raw pixels.
			view.setLayoutParams(new LinearLayout.LayoutParams(width,(int) (width * 0.47)));
			mFocusImageView.add(view);
		}
		// Views are rebuilt before the base call, so getCount already reflects the new list when
		// the pager queries it again.
		super.notifyDataSetChanged();
	}
}
