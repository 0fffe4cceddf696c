/*
 * Click handler for one focus image that branches on the image's type string. Depending on the
 * type, it pushes a fragment onto the given BaseFragment, opens WebActivity with an ad URL, or
 * starts playback of a sound. Each branch reads the target id and other fields of the same
 * FocusImageModelNew, while the user type and any unlisted type do nothing.
 */
package com.nortator.fm.downloadListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.WebActivity;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.recommentAlbums.AlbumsFrg;
import com.nortator.fm.fragment.recommentedApp.RecommendAppListFragment;
import com.nortator.fm.fragment.subject.SubjectFrg;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.service.PlayTools;

public class ViewpageOnclick implements View.OnClickListener {
	private FocusImageModelNew focusImageModelNew;
	private BaseFragment mFragment;

	public ViewpageOnclick(FocusImageModelNew focusImageModelNew,
			BaseFragment mFragment) {
		this.focusImageModelNew = focusImageModelNew;
		this.mFragment = mFragment;

	}

	@Override
	public void onClick(View view) {

		switch (focusImageModelNew.getType()) {
		case "category":
			Bundle catebundle = new Bundle();
			// The category id is sent as a string, while the subject, sound and collect branches
			// convert the target id with Integer.valueOf.
			catebundle.putString("category_id", focusImageModelNew.getTarget_id() + "");
			catebundle.putString("title", focusImageModelNew.getCategory_name());
			catebundle.putInt("finish_filter", focusImageModelNew.getCategory_finish_filter());
			// isAll is true only when the category's parent is 0; for example, a parent of 12
			// gives false.
			catebundle.putBoolean("isAll", focusImageModelNew.getCategory_parent() == 0);
			AlbumsFrg recommentAlbumsFrg = new AlbumsFrg();
			recommentAlbumsFrg.setArguments(catebundle);
			mFragment.addFragment(recommentAlbumsFrg);
			break;
		case "ad":
			// RecommendAppListFragment builds the URL from the model, and WebActivity receives it
			// under the ExtraUrl key.
			String url = RecommendAppListFragment.getAdDownloadUrl(focusImageModelNew);
			Intent intent = new Intent(mFragment.getActivity(),
					WebActivity.class);
			Bundle bund = new Bundle();
			bund.putString("ExtraUrl", url);
			intent.putExtras(bund);
			// The intent is built with the fragment's activity, but it is started through
			// FMApplication.getMainActivity().
			FMApplication.getMainActivity().startActivity(intent);
			break;
		case "subject":
			Bundle bundle_subject = new Bundle();
			bundle_subject.putInt("subjectId",
					Integer.valueOf(focusImageModelNew.getTarget_id()));
			// The stored type is always subject, since this branch is reached only for that value.
			bundle_subject.putString("type",
					focusImageModelNew.getType());
			SubjectFrg subjectFrg = new SubjectFrg();
			subjectFrg.setArguments(bundle_subject);
			mFragment.addFragment(subjectFrg);
			break;
		case "sound":
			// Playback is started by sound id through the application's main activity rather than
			// through the fragment.
			PlayTools.gotoPlayWithoutUrl(FMApplication.getMainActivity(),
					Integer.valueOf(focusImageModelNew.getTarget_id()));
			break;
		case "user":
			break;
		case "collect":
			DLAlbumDetailFragment dlAlbumDetailFragment = new DLAlbumDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("collect_id",
					Integer.valueOf(focusImageModelNew.getTarget_id()));
			bundle.putInt("visitor_uid", MainActivity.user_id);
			dlAlbumDetailFragment.setArguments(bundle);
			mFragment.addFragment(dlAlbumDetailFragment);
			break;
		default:
			break;
		}

	}
}
