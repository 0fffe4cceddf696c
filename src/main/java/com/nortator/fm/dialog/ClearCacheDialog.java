/*
 * Yes/no confirmation dialog that tells an OnClearCacheDialogListener which button was pressed and
 * then closes itself.
 */
package com.nortator.fm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortator.fm.R;

public class ClearCacheDialog extends Dialog implements View.OnClickListener {

	private TextView mTvOk;
	private TextView mTvCancel;

	private OnClearCacheDialogListener mListener;

	public interface OnClearCacheDialogListener {
		void confirm();

		void cancel();
	}

	public ClearCacheDialog(Context context, OnClearCacheDialogListener l) {
		super(context, R.style.MyDialog);
		mListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here the superclass onCreate runs before the layout is set; the view fields stay null
		// until this method has finished.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_cache_dialog);
		initViews();
	}

	private void initViews() {
		mTvCancel = (TextView) findViewById(R.id.cancle);
		mTvOk = (TextView) findViewById(R.id.ok);

		mTvCancel.setOnClickListener(this);
		mTvOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A null listener is tolerated, since either button still dismisses. Clicks from any other
		// view id are ignored.
		switch (v.getId()) {
		case R.id.cancle:
			if (null != mListener) {
				mListener.cancel();
			}
			dismiss();
			break;
		case R.id.ok:
			if (null != mListener) {
				mListener.confirm();
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
