/*
 * Supplies the banner pages of a focus-image pager. It shows either home focus images or album
 * items for category and ranking banners, chosen by the flag given at construction. The flag
 * decides which field holds the raw list and which click handler each page gets. refrsh replaces
 * that same field, so it has to be given the same element type. Each page is one full-width
 * ImageView whose height is a fixed fraction of the screen width, reused through the view passed
 * to getView.
 */
package com.nortator.fm.adapter.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.fm.R;
import com.nortator.fm.downloadListener.CategoryViewpageOnclick;
import com.nortator.fm.downloadListener.ViewpageOnclick;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.model.home.HomeAlbumItemBean;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @Description:首页新顶部焦点图
 * @File: HomeViewPagerAdapter.java
 * 
 */
public class HomeViewPagerAdapter extends RecyclingPagerAdapter {
	/**
	 * Flag values; any flag other than FLAG_HOME is handled as the album-item mode.
	 */
	public static int FLAG_HOME = 100;
	public static int FLAG_CATEGORY = 101;
	private BaseFragment mFragment;
	private Activity mActivity;
	private ArrayList<ImageView> mFocusImageView = new ArrayList<ImageView>();// 首页焦点图
	private ArrayList<HomeAlbumItemBean> mHomeAlbumBeanList;//榜单，分类焦点图
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<FocusImageModelNew> mFocusImages;
	/**焦点图标识**/
	private int flag = FLAG_HOME;
	private int size;
	/**
	 * Set to false in the constructor and never changed in this class, so getCount returns size
	 * here.
	 */
	private boolean isInfiniteLoop;
	public HomeViewPagerAdapter(BaseFragment fragment, ArrayList list, int flag) {
		this.mFragment = fragment;
		this.flag = flag;
		this.mActivity = mFragment.getActivity();
		if(flag == FLAG_HOME){
			this.mFocusImages = list;
		}else{
			this.mHomeAlbumBeanList = list;
		}
		// size is cached from the list and has to change whenever the list does, because getView
		// wraps positions by it.
		size = list.size();
		isInfiniteLoop = false;
	}
	@SuppressWarnings("unchecked")
	public void refrsh(ArrayList list){
		if(flag == FLAG_HOME){
			mFocusImages = list;
		}else{
			mHomeAlbumBeanList = list;
		}
		size = list.size();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// With looping on, the pager reports Integer.MAX_VALUE pages and getView maps each one
		// back into the list by modulo.
		return isInfiniteLoop ? Integer.MAX_VALUE : size;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			ImageView imageView = new ImageView(mActivity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			int width = ToolUtil.getScreenWidth(mActivity);
			// Height is 0.3733 of the width: a 1080px-wide screen gives 1080 * 0.3733 = 403.16,
			// cast to 403.
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
					width, (int)(width * 0.3733));
			imageView.setLayoutParams(params);
			holder.imageView = imageView;
			view = holder.imageView;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// An empty list binds nothing and returns the bare ImageView. Otherwise modulo maps the
		// position into the list, for example position 7 with 3 images goes to index 1.
		if (size != 0) {
			position = position % size;
			if(flag == FLAG_HOME){
				FocusImageModelNew vo = mFocusImages.get(position);
				// A title of "local" shows the bundled placeholder drawable instead of loading a
				// picture URL.
				if("local".equals(vo.getTitle())){
					holder.imageView.setImageResource(R.drawable.focus_img_nonet);
				}else{
					imageLoader.displayImage(vo.getPicture_url(), holder.imageView,
							ToolUtil.initImageLoader(R.drawable.focus_img_nonet, true));
				}
				holder.imageView.setOnClickListener(new ViewpageOnclick(vo, mFragment));
			}else{
				HomeAlbumItemBean vo = mHomeAlbumBeanList.get(position);
				if("local".equals(vo.getTitle())){
					holder.imageView.setImageResource(R.drawable.focus_img_nonet);
				}else{
					imageLoader.displayImage(vo.getPicture_url(), holder.imageView,
							ToolUtil.initImageLoader(R.drawable.focus_img_nonet, true));
				}
				holder.imageView.setOnClickListener(new CategoryViewpageOnclick(vo, mFragment));
			}
		}
		return view;
	}
	
	/**
	 * Only forwards to the superclass.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	private static class ViewHolder {
		ImageView imageView;
	}
}
