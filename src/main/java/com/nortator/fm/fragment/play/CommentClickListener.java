/*
 * Handles a tap on one row of the action dialog opened for a single comment. The constructor reads
 * the commenter's uid and the comment id from the fragment's mComments at the given index.
 * onItemClick then maps row 0 to the commenter's radio detail page, row 1 to a reply and row 2 to
 * the comment report screen, and dismisses the dialog held by the owning
 * OnCommentItemClickListener.
 */
package com.nortator.fm.fragment.play;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nortator.fm.R;
import com.nortator.fm.activity.report.CommonReportActivity;
import com.nortator.fm.utils.Logger;

public class CommentClickListener implements AdapterView.OnItemClickListener {

	private OnCommentItemClickListener mOnItemClickListener;
	private int uid;
	private int commentId;
	private int index;

	public CommentClickListener(OnCommentItemClickListener l, int pos) {
		this.mOnItemClickListener = l;
		this.index = pos;
		// pos must be a valid index into mComments or get throws here. The uid is narrowed to int
		// by the cast.
		uid = (int) mOnItemClickListener.mFragment.mComments.get(pos)
				.getUserInfo().getUid();
		commentId = mOnItemClickListener.mFragment.mComments.get(pos).getId();
		Logger.d("uid=" + uid + " ;commentId=" + commentId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			mOnItemClickListener.mFragment.toRadioDetailFragment(uid);
			break;

		case 1:
			mOnItemClickListener.mFragment.replySomeBody(index);
			break;

		case 2:
			// The report screen receives the comment id and the commenter's uid, so it knows which
			// comment and author are being reported.
			Intent intent = new Intent(mOnItemClickListener.mFragment.getActivity(),
					CommonReportActivity.class);
			intent.putExtra("title", "举报评论");
			intent.putExtra("comment_id", commentId);
			intent.putExtra("comment_creater", uid);
			intent.putExtra("report_source", "comment");
			intent.putExtra("report_content", mOnItemClickListener.mFragment.getActivity().getString(R.string.report_type_comment));
			mOnItemClickListener.mFragment.getActivity().startActivity(intent);
			break;
		default:
			break;
		}
		// This runs after every branch, including the default branch taken by row 3 and any other
		// row, so the dialog always closes.
		mOnItemClickListener.mPlayMoreDialog.dismiss();
	}

}
