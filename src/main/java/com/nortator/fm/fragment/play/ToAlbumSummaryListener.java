/*
 * Opens SoundInfoActivity with the album title, owner name, tags, intro and lyric read from the
 * play fragment at click time.
 */
package com.nortator.fm.fragment.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortator.fm.activity.play.SoundInfoActivity;

import java.io.Serializable;

public class ToAlbumSummaryListener implements View.OnClickListener {

	private PlayFragment mFragment;

	public ToAlbumSummaryListener(PlayFragment mPlayFragment) {
		this.mFragment = mPlayFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mFragment.getActivity(), SoundInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("albumName", mFragment.album_title);
		bundle.putString("ownerName", mFragment.ownerName);
		// The cast throws ClassCastException unless the fragment's tags object is Serializable.
		bundle.putSerializable("tags", (Serializable) mFragment.tags);
		bundle.putString("intro", mFragment.intro);
		bundle.putString("lyric", mFragment.lyric);
		intent.putExtras(bundle);
		mFragment.getActivity().startActivity(intent);
	}

}
