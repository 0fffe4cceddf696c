/*
 * Click handler for a recommended album cell that opens DLAlbumDetailFragment through the given
 * BaseFragment, passing the target id of the album at the stored position and the current user id.
 */
package com.nortator.fm.downloadListener;

import android.os.Bundle;
import android.view.View;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.model.RecommentAlbumGvBean;

import java.util.ArrayList;

public class TouchRecommendAlbums implements View.OnClickListener {
	/**
	 * Index into the list captured at construction; the list is read only on click, so changes
	 * made to that list object before the click are seen.
	 */
	private int position;
	private ArrayList<RecommentAlbumGvBean> recommentAlbumGvBeans;
	private BaseFragment baseFragment;

	public TouchRecommendAlbums(int position,
			ArrayList<RecommentAlbumGvBean> recommentAlbumGvBeans,
			BaseFragment baseFragment) {
		this.position = position;
		this.recommentAlbumGvBeans = recommentAlbumGvBeans;
		this.baseFragment = baseFragment;
	}

	@Override
	public void onClick(View arg0) {
		Bundle bundle = new Bundle();
		if(recommentAlbumGvBeans != null && recommentAlbumGvBeans.size() > 0){
			bundle.putInt("collect_id", recommentAlbumGvBeans.get(position).getTarget_id());
		} else {
			// A null or empty list falls back to collect_id 1.
			bundle.putInt("collect_id", 1);
		}
		bundle.putInt("visitor_uid", MainActivity.user_id);
		DLAlbumDetailFragment dlAlbumDetailFragment = new DLAlbumDetailFragment();
		dlAlbumDetailFragment.setArguments(bundle);
		baseFragment.addFragment(dlAlbumDetailFragment);
	}
}
