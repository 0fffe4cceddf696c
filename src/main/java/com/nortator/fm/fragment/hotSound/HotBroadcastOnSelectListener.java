/*
 * Passes a category chosen in the ViewMiddle popup on to HotSoundFrg.onRefresh, together with the
 * ViewMiddle it was built with, the chosen showId and the map of choices keyed by id.
 */
package com.nortator.fm.fragment.hotSound;

import com.nortator.fm.model.ViewMiddleModel;
import com.nortator.fm.view.ExpandTabView.ViewMiddle;

import java.util.Map;

public class HotBroadcastOnSelectListener implements ViewMiddle.OnSelectListener {

	private HotSoundFrg hotBroadcastFrg;
	private ViewMiddle viewMiddle;

	public HotBroadcastOnSelectListener(HotSoundFrg hotBroadcastFrg, ViewMiddle viewMiddle) {
		this.hotBroadcastFrg = hotBroadcastFrg;
		this.viewMiddle = viewMiddle;
	}

	@Override
	public void getValue(int showId, Map<Integer, ViewMiddleModel> name_ids) {
		hotBroadcastFrg.onRefresh(viewMiddle, showId, name_ids);
	}

}
