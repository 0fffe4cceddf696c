/*
 * Handles a click on one NoRegisterAdapter row by inviting the person in that row, using the
 * method chosen by the activity's tag. Tag 2 hands the row to the adapter's sendMsg. Tag 3 builds
 * a Sina Weibo invitation from the name and a share URL. Both mark the row invited and refresh it.
 */
package com.nortator.fm.activity.setting;

import android.view.View;

import com.nortator.fm.R;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.adapter.setting.NoRegisterAdapter;

public class FindPhoneFriendClickListener implements View.OnClickListener {
	
	private NoRegisterAdapter mAdapter;
	private int position;
	private int tag;

	public FindPhoneFriendClickListener(NoRegisterAdapter mNoRegisterAdapter, int position) {
		mAdapter = mNoRegisterAdapter;
		this.position=position;
		// The tag is copied once, when the row's listener is created.
		tag=mNoRegisterAdapter.mActivity.tag;
	}

	@Override
	public void onClick(View v) {
		switch(tag){
		case 2://手机通讯录邀请好友
			// This check only guards against an empty list. The position must still be inside the
			// list.
			if(mAdapter.mList.size()>0){
				mAdapter.sendMsg(mAdapter.mList.get(position));
				mAdapter.mList.get(position).setInvite(true);
			}
			break;
		case 3://新浪微博邀请好友
			if(mAdapter.mList.size()>0){			
				String name=mAdapter.mList.get(position).getName();
				String url = mAdapter.mActivity.getString(R.string.share_no_params_url);
				// The name and the share URL fill the two format arguments of the invitation
				// string resource.
				String inviteContent = mAdapter.mActivity.getString(R.string.invite_sina_friend, name,url);
				NortaTorShare.inviteSinaWeiBoFriends(inviteContent);
				mAdapter.mList.get(position).setInvite(true);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		mAdapter.notifyDataSetChanged();
	}

}
