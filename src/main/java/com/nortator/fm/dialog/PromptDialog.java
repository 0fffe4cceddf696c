/*
 * Single-button notice dialog. Its title, message and button text are set through chainable
 * setters before it is shown. The stored strings are applied once, when the dialog is created.
 * Pressing the button dismisses the dialog and then notifies OnPromptDialogListener if one is set.
 */
package com.nortator.fm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortator.fm.R;

/**
 * 提示窗
 * */
public class PromptDialog extends Dialog implements View.OnClickListener {
	private TextView mTitleTv;
	private TextView mMsgTv;
	private TextView mCancelTv;

	private String mTitleStr;
	private String mMsgStr;
	private String mCancelStr;

	private OnPromptDialogListener mListener;

	public PromptDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	/**
	 * Each setter only stores its value and returns this for chaining. A call made after the
	 * dialog has been created does not update the views, because initViews runs only from
	 * onCreate.
	 */
	public PromptDialog setDialogTitle(String title) {
		mTitleStr = title;
		return PromptDialog.this;
	}

	public PromptDialog setDialogContent(String msg) {
		mMsgStr = msg;
		return PromptDialog.this;
	}

	public PromptDialog setDialogBtnMsg(String btnMsg) {
		mCancelStr = btnMsg;
		return PromptDialog.this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bind_phone_dialog);

		initViews();
	}

	private void initViews() {
		mTitleTv = (TextView) findViewById(R.id.prompt_dialog_title_tv);
		mMsgTv = (TextView) findViewById(R.id.prompt_dialog_msg_tv);
		mCancelTv = (TextView) findViewById(R.id.prompt_dialog_cancel_tv);

		// Null, empty or whitespace-only strings such as "  " fail the trimmed-length check and
		// leave the layout's own text in place.
		if (null != mTitleStr && 0 < mTitleStr.trim().length()) {
			mTitleTv.setText(mTitleStr);
		}

		if (null != mMsgStr && 0 < mMsgStr.trim().length()) {
			mMsgTv.setText(mMsgStr);
		}

		if (null != mCancelStr && 0 < mCancelStr.trim().length()) {
			mCancelTv.setText(mCancelStr);
		}

		mCancelTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prompt_dialog_cancel_tv:
			// The dialog is dismissed before the listener runs, so the callback sees it already
			// closing.
			dismiss();
			if (null != mListener) {
				mListener.verifyDialogMessage();
			}
			break;
		default:
			break;
		}
	}

	public interface OnPromptDialogListener {
		void verifyDialogMessage();
	}
}
