/*
 * Click handler that opens the album detail screen for one home album item by adding a
 * DLAlbumDetailFragment through the given fragment.
 */
package com.nortator.fm.downloadListener;

import android.os.Bundle;
import android.view.View;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.model.home.HomeAlbumItemBean;

public class CategoryViewpageOnclick implements View.OnClickListener {
	private HomeAlbumItemBean mHomeAlbumItemBean;
	private BaseFragment mFragment;

	public CategoryViewpageOnclick(HomeAlbumItemBean mHomeAlbumItemBean,
			BaseFragment Fragment) {
		super();
		this.mHomeAlbumItemBean = mHomeAlbumItemBean;
		this.mFragment = Fragment;
	}

	@Override
	public void onClick(View arg0) {
		addAlbumDetailFragment(mHomeAlbumItemBean);
	}

	/**
	 * 进入专辑详情
	 * 
	 * @param mHomeAlbumItemBean
	 *            获取专辑id
	 */
	private void addAlbumDetailFragment(HomeAlbumItemBean mHomeAlbumItemBean) {
		// collect_id is the item's target id, or 1 when no item was given. visitor_uid is read
		// from MainActivity.user_id at click time, not at construction.
		Bundle mBundle = new Bundle();
		if (mHomeAlbumItemBean == null) {
			mBundle.putInt("collect_id", 1);
		} else {
			mBundle.putInt("collect_id", mHomeAlbumItemBean
					.getTarget_id());
		}
		mBundle.putInt("visitor_uid", MainActivity.user_id);
		DLAlbumDetailFragment dlAlbumDetailFragment = new DLAlbumDetailFragment();
		dlAlbumDetailFragment.setArguments(mBundle);
		// mFragment must be non-null, although the item bean may be null.
		mFragment.addFragment(dlAlbumDetailFragment);
	}
}
