/*
 * Drives one HTTP request for the more-stations list fragment through its start, failure and
 * success callbacks. A successful body is parsed into StationItemModel items, which are handed to
 * the fragment's notify only after a delay equal to its remaining animation time. An empty body, a
 * null parse result or a JSONException all end in a no-data toast and a NO_DATA footer.
 */
package com.nortator.fm.net.finding;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.fm.downloadListener.BaseAsynHttpResponse;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.fragment.PersonRadioSet.PersonRadioMoreFrg;
import com.nortator.fm.model.StationItemModel;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class PersonStationCateNet extends BaseAsynHttpResponse {

	private PersonRadioMoreFrg personRadioMoreFrg;

	/**
	 * Holds the parsed list across the postDelayed gap so that notify runs on the list view's UI
	 * thread once the delay has passed.
	 */
	class delatyRun implements Runnable {

		private ArrayList<StationItemModel> list;

		public delatyRun(ArrayList<StationItemModel> list) {
			this.list = list;
		}

		@Override
		public void run() {
			personRadioMoreFrg.notify(list);
		}

	}

	public PersonStationCateNet(PersonRadioMoreFrg personRadioMoreFrg) {
		this.personRadioMoreFrg = personRadioMoreFrg;
	}

	@Override
	public void onFailer() {

		personRadioMoreFrg.showToast("亲，网络错误，请稍候再试试！");
		personRadioMoreFrg.showFooterView(BaseListFragment.FooterView.NO_CONNECTION);

	}

	@Override
	public void onSuccess(String string) {

		Logger.d("SubjectListNet--->" + string);

		// When canGoon() is false the response is dropped entirely, and the footer stays as
		// onStart left it.
		if (personRadioMoreFrg.canGoon()) {

			if (TextUtils.isEmpty(string)) {

				personRadioMoreFrg.showToast("无网络数据！");
				personRadioMoreFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);

			} else {

				// The fastjson result only decides whether to go on, and a null result is treated
				// like an empty body.
				JSONObject jsonObject = JSON.parseObject(string);

				if (jsonObject == null) {

					personRadioMoreFrg.showToast("无网络数据！");
					personRadioMoreFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);

				} else {

					try {
						ArrayList<StationItemModel> list = JsonUtils
								.JsonStationItemModels(new org.json.JSONObject(
										string));
						// The footer text is cleared at once, before the list arrives; with 300 ms
						// of animation left, the footer goes blank now and notify runs 300 ms
						// later.
						personRadioMoreFrg.mListView.postDelayed(new delatyRun(
								list), personRadioMoreFrg.getAnimationLeftTime());
						personRadioMoreFrg.setFooterViewText("");
					} catch (JSONException e) {
						e.printStackTrace();
						personRadioMoreFrg.showToast("无网络数据！");
						personRadioMoreFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);
					}

				}

			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// The loading footer is shown only when the list already holds items.
		if (personRadioMoreFrg.mIsHasData) {
			personRadioMoreFrg.showFooterView(BaseListFragment.FooterView.LOADING);
		}

	}

}
