/*
 * Asks the user to confirm an action, showing the question given as the title, and forwards the
 * choice to onCompleteListener. Each button notifies the listener when one is set and then
 * dismisses the dialog.
 */
package com.nortator.fm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortator.fm.R;

public class CancelFollowDialog extends Dialog implements
		View.OnClickListener {
	private onCompleteListener mListener;
	private TextView cancle, ok, tv_title;
	private String title;

	public CancelFollowDialog(Context context, onCompleteListener listener,
			String title) {
		super(context, R.style.MyDialog);
		this.mListener = listener;
		this.title = title;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_cancel_follow);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		cancle = (TextView) findViewById(R.id.cancle);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ok = (TextView) findViewById(R.id.ok);
		// The title is applied only here during onCreate, so it must come through the constructor;
		// no setter changes it later.
		tv_title.setText(title);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			if (mListener != null) {
				mListener.cancel();
			}
			dismiss();
			break;
		case R.id.ok:
			if (mListener != null) {
				mListener.comfirm();
			}
			dismiss();
			break;
		}
	}

	public interface onCompleteListener {
		public void cancel();

		public void comfirm();
	}
}
