/*
 * Opens the per-comment action dialog when a row of the comment list is tapped, ignoring taps on
 * the fragment's footer view. A fresh four-label dialog is built on each tap and kept in the
 * public mPlayMoreDialog field, where CommentClickListener dismisses it.
 */
package com.nortator.fm.fragment.play;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.fm.dialog.PlayMoreDialog;

import java.util.ArrayList;
import java.util.List;

public class OnCommentItemClickListener implements AdapterView.OnItemClickListener {

	public PlayFragment mFragment;
	public PlayMoreDialog mPlayMoreDialog;
	private List<String> nameList;

	public OnCommentItemClickListener(PlayFragment playFragment) {
		this.mFragment = playFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view != mFragment.rl_footView) {
			nameList = new ArrayList<String>();
			nameList.add("查看资料");
			nameList.add("回复");
			nameList.add("举报评论");
			nameList.add("取消");
			mPlayMoreDialog = new PlayMoreDialog(mFragment.getActivity(), nameList);
			// The list position is shifted by two before CommentClickListener uses it as an index
			// into mComments, so list position 2 selects comment 0.
			mPlayMoreDialog.setOnItemClickListener(new CommentClickListener(this,position-2));
			mPlayMoreDialog.show();
		}
	}

}
