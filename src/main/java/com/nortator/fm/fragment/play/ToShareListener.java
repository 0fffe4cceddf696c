/*
 * Shows the share dialog for the current sound and stores it on the fragment. The share URL is
 * formatted from a string resource with the sound id, and the title, cover, owner name and sound
 * URL are read from the fragment at click time.
 */
package com.nortator.fm.fragment.play;

import android.view.View;

import com.nortator.fm.R;
import com.nortator.fm.activity.share.BaseShareDialog;

public class ToShareListener implements View.OnClickListener {
	
	private PlayFragment mFragment;

	public ToShareListener(PlayFragment mPlayFragment) {
		this.mFragment = mPlayFragment;
	}

	@Override
	public void onClick(View v) {
		mFragment.mBaseShareDialog = new BaseShareDialog(mFragment.getActivity());
		String shareUrl = mFragment.getActivity().getString(R.string.share_have_params_url, mFragment.soundId);
		mFragment.mBaseShareDialog.sharePlayShow(mFragment.sound_title, shareUrl, mFragment.cover_url,
				mFragment.ownerName, mFragment.soundUrl);
	}
}
