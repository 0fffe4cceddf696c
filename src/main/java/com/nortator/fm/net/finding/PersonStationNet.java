/*
 * Handles one HTTP request for the personal radio fragment: onStart shows a loading footer if the
 * list already has data, and onFailer shows a network-error toast with a NO_CONNECTION footer. On
 * success the body is parsed into StationModel items and posted to the fragment's list view,
 * delayed by getAnimationLeftTime(). Empty, null-parsing or unparsable bodies show a no-data toast
 * and a NO_DATA footer.
 */
package com.nortator.fm.net.finding;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.fm.downloadListener.BaseAsynHttpResponse;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.fragment.PersonRadioSet.PersonalRadioFrg;
import com.nortator.fm.model.StationModel;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class PersonStationNet extends BaseAsynHttpResponse {

	private PersonalRadioFrg personalRadioFrg;

	/**
	 * Carries the parsed list until the delayed post fires, then hands it to the fragment's notify
	 * on the UI thread.
	 */
	class delatyRun implements Runnable {

		private ArrayList<StationModel> list;

		public delatyRun(ArrayList<StationModel> list) {
			this.list = list;
		}

		@Override
		public void run() {
			personalRadioFrg.notify(list);
		}

	}

	public PersonStationNet(PersonalRadioFrg personalRadioFrg) {
		this.personalRadioFrg = personalRadioFrg;
	}

	@Override
	public void onFailer() {

		personalRadioFrg.showToast("亲，网络错误，请稍候再试试！");
		personalRadioFrg.showFooterView(BaseListFragment.FooterView.NO_CONNECTION);

	}

	@Override
	public void onSuccess(String string) {

		// Nothing happens when canGoon() is false, not even a toast.
		if (personalRadioFrg.canGoon()) {

			if (TextUtils.isEmpty(string)) {

				personalRadioFrg.showToast("无网络数据！");
				personalRadioFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);

			} else {

				// Only the null check uses this fastjson object; the list comes from a separate
				// org.json parse of the same string.
				JSONObject jsonObject = JSON.parseObject(string);

				if (jsonObject == null) {

					personalRadioFrg.showToast("无网络数据！");
					personalRadioFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);

				} else {
					try {

						ArrayList<StationModel> list = JsonUtils
								.JsonPersonStationModels(new org.json.JSONObject(
										string));

						Logger.d("getAnimationLeftTime--->"
								+ personalRadioFrg.getAnimationLeftTime());

						// The delay is read twice, once for the log and once here, so the two
						// values can differ if the remaining animation time changes between the
						// calls.
						personalRadioFrg.mListView.postDelayed(new delatyRun(
								list), personalRadioFrg.getAnimationLeftTime());
						personalRadioFrg.setFooterViewText("");
					} catch (JSONException e) {
						e.printStackTrace();
						personalRadioFrg.showToast("无网络数据！");
						personalRadioFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);
					}

				}

			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();

		if (personalRadioFrg.mIsHasData) {
			personalRadioFrg.showFooterView(BaseListFragment.FooterView.LOADING);
		}
	}

}
