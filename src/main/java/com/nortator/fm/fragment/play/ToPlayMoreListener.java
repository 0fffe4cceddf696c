/*
 * Builds and shows the sound "more" dialog on each click, with the current play mode label first,
 * followed by album, report and cancel. nameList and the fragment's mPlayMoreDialog are left
 * reachable so PlayMoreDialogClickListener can rewrite the first label and dismiss the dialog.
 */
package com.nortator.fm.fragment.play;

import android.view.View;

import com.nortator.fm.dialog.PlayMoreDialog;

import java.util.ArrayList;

public class ToPlayMoreListener implements View.OnClickListener {

	public PlayFragment mFragment;
	public ArrayList<String> nameList;

	public ToPlayMoreListener(PlayFragment mPlayFragment) {
		this.mFragment = mPlayFragment;
	}

	@Override
	public void onClick(View v) {
		nameList = new ArrayList<String>();
		nameList.add(mFragment.getPlayModeStr());
		nameList.add("查看所属专辑");
		nameList.add("举报");
		nameList.add("取消");
		mFragment.mPlayMoreDialog = new PlayMoreDialog(mFragment.getActivity(), nameList);
		mFragment.mPlayMoreDialog.setOnItemClickListener(new PlayMoreDialogClickListener(this));
		mFragment.mPlayMoreDialog.show();
	}
}
