/*
 * Opens PlanTerminateActivity from the play fragment's activity when the view is clicked, passing
 * no data.
 */
package com.nortator.fm.fragment.play;

import android.content.Intent;
import android.view.View;

import com.nortator.fm.activity.setting.PlanTerminateActivity;

public class ToExitTimerListener implements View.OnClickListener {

	private PlayFragment mFragment;

	public ToExitTimerListener(PlayFragment mPlayFragment) {
		this.mFragment = mPlayFragment;
	}

	@Override
	public void onClick(View v) {
		mFragment.getActivity().startActivity(new Intent(mFragment.getActivity(), PlanTerminateActivity.class));
	}
}
