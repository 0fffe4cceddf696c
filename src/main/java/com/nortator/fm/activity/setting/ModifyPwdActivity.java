/*
 * Handles the change-password screen. The next button checks that none of the three fields is
 * blank after trimming and that the new and confirm entries match. It then passes each value
 * through CipherUtil.generatePassword and sends the three results with MainActivity.user_id
 * through ModifyPwdNet. A progress dialog stays up until one of the listener callbacks closes it.
 * A success closes the screen, and a failure shows the server's message or a default one.
 */
package com.nortator.fm.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.net.setting.ModifyPwdNet;
import com.nortator.fm.utils.CipherUtil;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

/**
 * 修改密码
 * 
 */
public class ModifyPwdActivity extends BaseTitleLeftOutActivity implements
		View.OnClickListener, ModifyPwdNet.OnModifyPwdListener {
	private EditText et_oldPwd, et_newPwd, et_confirmPwd;
	private ImageView iv_done;
	private String oldPwd, newPwd, confirmPwd;
	private ModifyPwdNet mModifyPwdNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_modify_pwd);
		initUI();
		initListener();
		mModifyPwdNet = new ModifyPwdNet();
		// The listener is registered in onCreate, before any click can start a request.
		mModifyPwdNet.setListener(this);
	}

	public void initUI() {
		initViewOnBaseTitle("修改密码");
		et_oldPwd = (EditText) findViewById(R.id.pwd_edit1);
		et_newPwd = (EditText) findViewById(R.id.pwd_edit2);
		et_confirmPwd = (EditText) findViewById(R.id.pwd_edit3);
	}

	public void initListener() {
		this.setBackListener(this);
		this.setNextListener(this);
	}

	/**
	 * 检查密码栏是否有空
	 */
	private boolean isPwdEmpty() {
		// Trimming means whitespace-only fields count as empty. getText later reads the untrimmed
		// text, so " ab " passes this check and is hashed with its spaces.
		boolean b = TextUtils.isEmpty(et_oldPwd.getText().toString().trim())
				|| TextUtils.isEmpty(et_newPwd.getText().toString().trim())
				|| TextUtils
						.isEmpty(et_confirmPwd.getText().toString().trim());
		return b;
	}

	private void confirmFormat() {
		if (!isPwdEmpty()) {
			getText();
		} else {
			commonUtils.showToast(this, getResources().getString(
					R.string.pwd_toast_null));
		}
	}

	private void getText() {
		oldPwd = et_oldPwd.getText().toString();
		newPwd = et_newPwd.getText().toString();
		confirmPwd = et_confirmPwd.getText().toString();
		// The raw texts are compared, case-sensitively, before hashing, so "Ab" and "ab" count as
		// different.
		if (newPwd.equals(confirmPwd)) {
			oldPwd = CipherUtil.generatePassword(oldPwd);
			newPwd = CipherUtil.generatePassword(newPwd);
			confirmPwd = CipherUtil.generatePassword(confirmPwd);
			do_modifyPwd();
		} else {
			commonUtils.showToast(this, "密码不一致");
		}
	}

	/**
	 * 执行修改操作
	 */
	private void do_modifyPwd() {
		mModifyPwdNet.getDetailData(MainActivity.user_id, oldPwd, newPwd,
				confirmPwd);
		ToolUtil.showProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;
		case R.id.next_img:
			confirmFormat();
			break;
		}
	}

	@Override
	public void requestModifySuccess(boolean result) {
		// Both callbacks close the dialog opened in do_modifyPwd.
		ToolUtil.cancelProgressDialog();
		commonUtils.showToast(this, getResources().getString(R.string.modify_success));
		finish();
	}

	@Override
	public void requestModifyFailure(String result) {
		Logger.d("密码修改失败");
		ToolUtil.cancelProgressDialog();
		// A null or empty server message falls back to the default failure text.
		commonUtils.showToast(this, TextUtils.isEmpty(result) ? "密码修改失败":result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// setCancel(true) is called on the request object when the screen is destroyed.
		mModifyPwdNet.setCancel(true);
	}

}
