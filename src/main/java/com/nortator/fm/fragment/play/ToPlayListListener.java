/*
 * Opens AlbumPlayListActivity with the sound list and current position supplied at construction,
 * packed in a Bundle under the "play_info" extra.
 */
package com.nortator.fm.fragment.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortator.fm.activity.play.AlbumPlayListActivity;
import com.nortator.fm.model.sound.SoundInfoDetail;

import java.io.Serializable;
import java.util.List;

public class ToPlayListListener implements View.OnClickListener {

	private List<SoundInfoDetail> mDetails;
	private int soundPosition;

	private PlayFragment mFragment;

	/**
	 * The list reference and position are kept as given, so the click sends whatever that list
	 * holds at that moment, at the position captured here.
	 */
	public ToPlayListListener(PlayFragment mPlayFragment,
			List<SoundInfoDetail> list, int position) {
		this.mFragment = mPlayFragment;
		this.mDetails = list;
		this.soundPosition = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mFragment.getActivity(), AlbumPlayListActivity.class);
		Bundle bundle = new Bundle();
		// The cast requires the runtime list to be Serializable, or it throws ClassCastException.
		bundle.putSerializable("sound_list", (Serializable) mDetails);
		bundle.putInt("sound_position", soundPosition);
		intent.putExtra("play_info", bundle);
		mFragment.getActivity().startActivity(intent);
	}
}
