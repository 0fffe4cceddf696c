/*
 * Prompts for a group name and reports the result through onCompleteListener. Cancel notifies the
 * listener and closes the dialog. OK checks the typed length first and passes on only names of up
 * to seven characters.
 */
package com.nortator.fm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;

public class AddGroupDialog extends Dialog implements
		View.OnClickListener {
	private onCompleteListener mListener;
	private TextView cancle, ok, tv_hint;
	private EditText et;
	private Context mContext;

	public AddGroupDialog(Context context, onCompleteListener listener) {
		super(context, R.style.MyDialog);
		this.mListener = listener;
		this.mContext = context;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_add_group);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		et = (EditText) findViewById(R.id.et);
		cancle = (TextView) findViewById(R.id.cancle);
		ok = (TextView) findViewById(R.id.ok);
		tv_hint = (TextView) findViewById(R.id.tv_hint);

		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	/**
	 * Works only once the dialog has been created, because tv_hint is bound in init during
	 * onCreate; calling it earlier dereferences a null field.
	 */
	public void setHintText(String hintText) {
		tv_hint.setVisibility(View.VISIBLE);
		tv_hint.setText(hintText);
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
			String content = et.getText().toString();
			System.out.println("content.length()--" + content.length());
			// The length counts UTF-16 chars. Seven is accepted; eight shows a toast and leaves
			// the dialog open for re-entry. An empty string passes this check.
			if (content.length() > 7) {
				Toast.makeText(mContext, "组名太长，请重新输入", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Confirm does not dismiss, so whoever handles the name must close the dialog.
			if (mListener != null) {
				mListener.comfirm(content);
			}
			break;
		}
	}

	public interface onCompleteListener {
		public void cancel();

		public void comfirm(String content);
	}
}
