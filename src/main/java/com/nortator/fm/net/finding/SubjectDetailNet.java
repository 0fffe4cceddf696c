/*
 * Loads a subject's detail for SubjectFrg and drives its loading state. onStart shows the progress
 * bar and a loading footer and sets mIsLoading, and onFinish hides the bar and clears the flag. On
 * success the whole body goes to JsonUtils.jsonSubSoundModel, the subject header is updated at
 * once, and a non-empty item list is passed to RunDelay after the fragment's remaining animation
 * time. A failed request clears mLoadingHeadStatus and shows the no-comment view.
 */
package com.nortator.fm.net.finding;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.fm.downloadListener.BaseAsynHttpResponse;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.fragment.subject.SubjectFrg;
import com.nortator.fm.model.SubjectModel;
import com.nortator.fm.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class SubjectDetailNet extends BaseAsynHttpResponse {

	private SubjectFrg subjectFrg;

	/**
	 * Runs after the animation delay: it first starts loading the comments, then refreshes the
	 * head adapter with the subject's items.
	 */
	class RunDelay implements Runnable {

		private ArrayList mSubjectItems;

		public RunDelay(ArrayList mSubjectItems) {
			this.mSubjectItems = mSubjectItems;
		}

		@Override
		public void run() {
			subjectFrg.loadCommentsData();
			subjectFrg.mHeadAdapter.refAlbum(mSubjectItems);
		}

	}

	public SubjectDetailNet(SubjectFrg subjectFrg) {
		this.subjectFrg = subjectFrg;
	}

	@Override
	public void onFailer() {

		// Clearing this flag marks the header as not loaded before the error footer is shown.
		subjectFrg.mLoadingHeadStatus = false;
		subjectFrg.showNoCommentView();

		subjectFrg.showToast("亲，网络错误，请稍候再试试！");
		subjectFrg.showFooterView(BaseListFragment.FooterView.NO_CONNECTION);

	}

	@Override
	public void onSuccess(String string) {

		if (subjectFrg.canGoon()) {

			if (TextUtils.isEmpty(string)) {

				subjectFrg.showToast("无网络数据！");
				subjectFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);

			} else {

				JSONObject jsonObject = JSON.parseObject(string);

				if (jsonObject == null) {

					subjectFrg.showToast("无网络数据！");
					subjectFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);

				} else {

					// A missing or empty "data" value falls to the final else and shows the
					// no-data footer.
					String data = jsonObject.getString("data");

					ArrayList mSubjectItems = new ArrayList();

					if (data != null && !TextUtils.isEmpty(data)) {

						// Items are parsed as sounds unless mContentType is exactly "collect"; for
						// example, "sound" gives true and "collect" gives false.
						boolean isSound = subjectFrg.mContentType
								.equals("collect") ? false : true;

						try {

							SubjectModel subjectModel = JsonUtils
									.jsonSubSoundModel(new org.json.JSONObject(
											string), isSound);
							// The header is updated before the item check, so a subject with no
							// items still shows its header.
							subjectFrg.updateSubjectHeader(subjectModel);
							mSubjectItems = subjectModel.getDataList();

							// mLoadingHeadStatus becomes true, and the comments load, only when at
							// least one item came back.
							if (mSubjectItems != null && mSubjectItems.size() > 0) {

								subjectFrg.mLoadingHeadStatus = true;
								subjectFrg.mListView
										.postDelayed(new RunDelay(
												mSubjectItems), subjectFrg
												.getAnimationLeftTime());
							}

							// The footer is hidden even when the item list is empty.
							subjectFrg.showFooterView(BaseListFragment.FooterView.HIDE_ALL);

						} catch (JSONException e) {
							e.printStackTrace();
							subjectFrg.showToast("无网络数据！");
							subjectFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);
						}

					} else {
						subjectFrg.showToast("无网络数据！");
						subjectFrg.showFooterView(BaseListFragment.FooterView.NO_DATA);
					}

				}

			}

		}

	}

	@Override
	public void onFinish() {
		super.onFinish();

		subjectFrg.mLoadingProgressBar.setVisibility(View.GONE);

		subjectFrg.mIsLoading = false;

	}

	@Override
	public void onStart() {
		super.onStart();

		// The loading footer is shown unconditionally here, unlike the list requests, which show
		// it only when data already exists.
		subjectFrg.mLoadingProgressBar.setVisibility(View.VISIBLE);
		subjectFrg.showFooterView(BaseListFragment.FooterView.LOADING);

		subjectFrg.mIsLoading = true;

	}

}
