/*
 * Shows an image verification code fetched in the background and checks what the user types
 * against it before registration continues. onCreate binds the views, wires the change, confirm
 * and cancel buttons, and starts the first fetch. GetVerificationTask stores the fetched
 * VerificationBean in mBean, which checkVerification later reads. A case-insensitive match calls
 * back into the RegisterActivity to submit and then closes the dialog. A mismatch shows a toast
 * and fetches a new image.
 */
package com.nortator.fm.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.login.RegisterActivity;
import com.nortator.fm.model.login.VerificationBean;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.commonUtils;

public class ImageVerificationDialog extends Dialog implements View.OnClickListener {

	/**
	 * Static, so the value is shared by every instance; only the (Context, String) constructor
	 * sets it, and the other constructors fetch whatever URL an earlier instance stored.
	 */
	private static String image_url;
	private EditText et_vc;
	private ImageView iv_vc;
	private TextView tv_change;
	private TextView tv_ok;
	private TextView tv_cancel;
	private String fileName;
	private VerificationBean mBean;
	private RegisterActivity mActivity;

	public ImageVerificationDialog(Context context) {
		super(context);
	}

	public ImageVerificationDialog(Context context, String url) {
		super(context);
		// The cast needs the context to be a RegisterActivity or it throws ClassCastException; the
		// other constructors leave mActivity null, and checkVerification depends on it.
		mActivity = (RegisterActivity) context;
		image_url = url;
	}

	public ImageVerificationDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ImageVerificationDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_code_layout);
		findviews();
		initListener();
		// The fetch starts only after findviews, so iv_vc exists when onPostExecute sets the
		// bitmap.
		getVerification();
	}

	private void findviews() {
		et_vc = (EditText) findViewById(R.id.et_verificationCode);
		iv_vc = (ImageView) findViewById(R.id.img_verificationCode);
		tv_change = (TextView) findViewById(R.id.txt_changeVerificationCode);
		tv_ok = (TextView) findViewById(R.id.txt_affirm);
		tv_cancel = (TextView) findViewById(R.id.txt_cancel);
	}

	public void getVerification() {
		// A new task is built on each call because an AsyncTask instance can execute only once;
		// overlapping fetches are possible, and the last one to finish sets mBean.
		GetVerificationTask mTask = new GetVerificationTask();
		mTask.execute(image_url);

	}

	@SuppressLint("DefaultLocale")
	public void checkVerification() {
		// Until the first fetch returns, mBean is null and a confirm click does nothing.
		if (mBean != null) {
			// Both sides are lower-cased with the default locale, so typing "ab3x" matches a bean
			// name of "AB3X"; the bean's name is the expected answer.
			if (et_vc.getText().toString() != null && et_vc.getText().toString().toLowerCase().equals(mBean.getName().toLowerCase())) {
				mActivity.submitToWeb();
				dismiss();
			} else {
				commonUtils.showToast(mActivity.getApplicationContext(), "验证码不正确");
				// A wrong entry also replaces the image, so each image allows a single attempt.
				getVerification();
			}
		}
	}

	private void initListener() {
		tv_change.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_changeVerificationCode:
			getVerification();
			break;
		case R.id.txt_cancel:
			dismiss();
			break;
		case R.id.txt_affirm:
			checkVerification();
			break;
		default:
			break;
		}

	}

	class GetVerificationTask extends AsyncTask<String, Void, VerificationBean> {

		String header = "";
		Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected VerificationBean doInBackground(String... params) {
			Logger.d("doInBackground--params[0]==" + params[0]);
			// mBean is written here on the worker thread and again in onPostExecute with the same
			// result.
			mBean = FileUtil.getVerificationBean(params[0]);
			return mBean;

		}

		@Override
		protected void onPostExecute(VerificationBean result) {
			super.onPostExecute(result);
			mBean = result;
			// The image and fileName change only when a bitmap arrived; fileName is used only in
			// the log line below.
			if (mBean.getBitmap() != null) {
				iv_vc.setImageBitmap(mBean.getBitmap());
				fileName = mBean.getName();
			}
			Logger.d("fileName==" + fileName);
			Logger.d("bitmap = "+ mBean.getBitmap());
		}

	}

}
