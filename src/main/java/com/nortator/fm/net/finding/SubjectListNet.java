/*
 * Handles one HTTP request for the subject list fragment. onStart shows a loading footer only if
 * the list already has data, and onFailer shows a network-error toast with a NO_CONNECTION footer.
 * A successful body is parsed by JsonUtils.JsonRecSubject into SubjectFouceModel items, which are
 * posted to the fragment's notify after its remaining animation time. An empty, null or unparsable
 * body shows a no-data toast and a NO_DATA footer.
 */
package com.nortator.fm.net.finding;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.fm.downloadListener.BaseAsynHttpResponse;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.fragment.SubjectListFragment;
import com.nortator.fm.model.SubjectFouceModel;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class SubjectListNet extends BaseAsynHttpResponse {

	private SubjectListFragment todayFocusFrg;

	/**
	 * Keeps the parsed list until the delayed post fires, then passes it to the fragment on the UI
	 * thread.
	 */
	class delatyRun implements Runnable {

		private ArrayList<SubjectFouceModel> list;

		public delatyRun(ArrayList<SubjectFouceModel> list) {
			this.list = list;
		}

		@Override
		public void run() {
			todayFocusFrg.notify(list);
		}

	}

	public SubjectListNet(SubjectListFragment todayFocusFrg) {
		this.todayFocusFrg = todayFocusFrg;
	}

	@Override
	public void onFailer() {

		todayFocusFrg.showToast("亲，网络错误，请稍候再试试！");
		todayFocusFrg.showFooterView(BaseListFragment.FooterView.NO_CONNECTION);

	}

	@Override
	public void onSuccess(String string) {

		Logger.d("SubjectListNet--->" + string);

		// When canGoon() returns false, the response is discarded without any toast or footer
		// change.
		if (todayFocusFrg.canGoon()) {

			if (TextUtils.isEmpty(string)) {

				todayFocusFrg.showToast("无网络数据！");
				todayFocusFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);

			} else {

				// Used only as a null check; the list is built from a separate org.json parse, and
				// a JSONException from it is reported as no data.
				JSONObject jsonObject = JSON.parseObject(string);

				if (jsonObject == null) {

					todayFocusFrg.showToast("无网络数据！");
					todayFocusFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);

				} else {

					try {

						ArrayList<SubjectFouceModel> list = JsonUtils
								.JsonRecSubject(new org.json.JSONObject(string));

						// The delay comes from getAnimationLeftTime(), so the items appear only
						// after the fragment's running animation has finished, while the footer
						// text below is cleared at once.
						todayFocusFrg.mListView.postDelayed(new delatyRun(list),
								todayFocusFrg.getAnimationLeftTime());

						todayFocusFrg.setFooterViewText("");

					} catch (JSONException e) {
						e.printStackTrace();
						todayFocusFrg.showToast("无网络数据！");
						todayFocusFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);
					}

				}

			}

		}

	}

	@Override
	public void onStart() {
		// super.onStart() is not called here, so any work it does is skipped for this request.
		if (todayFocusFrg.mIsHasData)
			todayFocusFrg.showFooterView(BaseListFragment.FooterView.LOADING);
	}

}
