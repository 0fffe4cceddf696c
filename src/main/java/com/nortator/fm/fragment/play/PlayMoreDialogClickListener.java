/*
 * Handles taps on the sound "more" dialog built by ToPlayMoreListener. Row 0 formats the
 * fragment's current play_mode into a label and a toast, writes the label back into
 * ToPlayMoreListener's nameList, and sends control command 3 to the playback binder. Row 1 opens
 * the album and row 2 opens the sound report screen, or the login screen when no user is logged
 * in. After any row, the dialog stored on the fragment is dismissed.
 */
package com.nortator.fm.fragment.play;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.report.CommonReportActivity;
import com.nortator.fm.utils.commonUtils;

public class PlayMoreDialogClickListener implements AdapterView.OnItemClickListener {

	ToPlayMoreListener mListener = null;
	int playMode = 0;

	PlayMoreDialogClickListener(ToPlayMoreListener toPlayMoreListener) {
		mListener = toPlayMoreListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Only play_mode values 1 to 4 get a label. Any other value leaves this empty, so the
			// formatted strings carry an empty mode.
			String playModeStr = "";
			switch (mListener.mFragment.play_mode) {
			case 1:
				playModeStr = "单曲";
				break;

			case 2:
				playModeStr = "随机";
				break;

			case 3:
				playModeStr = "循环";
				break;

			case 4:
				playModeStr = "顺序";
				break;

			default:
				break;
			}
			// The single element is used as the format argument for both the label and the toast
			// resource.
			Object[] modeObjects = { playModeStr };
			String mModeStr = mListener.mFragment.getString(
					R.string.str_play_mode, modeObjects[0]);
			// Replaces the first entry of the list owned by ToPlayMoreListener, which supplies the
			// dialog's labels.
			mListener.nameList.set(0, mModeStr);

			String toastStr = mListener.mFragment.getString(
					R.string.str_play_mode_toast, modeObjects[0]);
			commonUtils.showToast(mListener.mFragment.getActivity(), toastStr);
			
			// set play mode
			if (mListener.mFragment.mBinder != null) {
				// The command is skipped when the fragment has no binder.
				mListener.mFragment.mBinder.setControlCommand(3);
			}
			break;

		case 1:
			mListener.mFragment.toAlbumFragment();
			break;

		case 2:
			// A user_id of 0 or below is treated as not logged in and sends the user to
			// LoginActivity instead.
			if (MainActivity.user_id > 0) {
				Intent intent = new Intent(mListener.mFragment.getActivity(),
						CommonReportActivity.class);
				intent.putExtra("sound_id", mListener.mFragment.soundId);
				// ownerId is narrowed to int for the extra.
				intent.putExtra("sound_uploader", (int) mListener.mFragment.ownerId);
				intent.putExtra("title", "举报声音");
				intent.putExtra("report_source", "sound");
				intent.putExtra("report_content", mListener.mFragment.getActivity().getString(R.string.report_type_sound));
				mListener.mFragment.getActivity().startActivity(intent);
			} else {
				mListener.mFragment.getActivity().startActivity(
						new Intent(mListener.mFragment.getActivity(), LoginActivity.class));
			}
			break;
		default:
			break;
		}
		mListener.mFragment.mPlayMoreDialog.dismiss();
	}

}
