/*
 * Forwards pull-to-refresh on the play page's comment list to the fragment, which reloads its
 * comments.
 */
package com.nortator.fm.fragment.play;

import com.nortator.fm.view.listview.PullToRefreshListView;

public class RefreshListener implements PullToRefreshListView.OnRefreshListener{
	private PlayFragment mFragment;
	
	public RefreshListener(PlayFragment playFragment){
		this.mFragment = playFragment;
	}

	@Override
	public void onRefresh() {
		mFragment.refreshCommentsData();
	}

}
