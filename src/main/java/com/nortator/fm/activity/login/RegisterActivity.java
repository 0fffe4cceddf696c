/*
 * Collects account, nickname and password, validates them locally and registers either by phone or
 * by email. A phone account first goes through CheckMobileNet; its success result is handed to
 * ImageVerificationDialog, which later calls submitToWeb. An email account goes straight to
 * submitToWeb. Both register calls end in registerSuccess, which stores the login, updates
 * MainActivity's static user fields and opens the new-user flow. The account, nick and pwd fields
 * carry the validated input across these asynchronous steps. onDestroy flags any pending request
 * as cancelled.
 */
package com.nortator.fm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.WebActivity;
import com.nortator.fm.activity.new_register.NewRegisterOneActivity;
import com.nortator.fm.dialog.ImageVerificationDialog;
import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.net.login.CheckMobileNet;
import com.nortator.fm.net.login.EmailRegisterNet;
import com.nortator.fm.net.login.ImageVerificationNet;
import com.nortator.fm.net.login.MobileRegisterNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.RegExpValidatorUtils;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

/**
 * 注册：手机注册先校验（register/check，返回图片验证码地址），图片验证码通过后由
 * ImageVerificationDialog 回调 submitToWeb 提交；邮箱注册直接提交。
 */
public class RegisterActivity extends BaseTitleLeftOutActivity implements View.OnClickListener,
		CheckMobileNet.OnCheckMobileListener, MobileRegisterNet.OnMobileRegisterListener,
		EmailRegisterNet.OnEmailRegisterListener, ImageVerificationNet.OnImageVerificationListener {

	private RadioButton rb_mobile, rb_email;
	private EditText et_account, et_nick, et_pwd;
	private Button btn_register;
	private TextView tv_agreement;

	// true:手机注册 false:邮箱注册
	private boolean isMobile = true;
	/**
	 * Filled by checkRegisterInfo and read later by submitToWeb and registerSuccess, so the values
	 * sent are the ones validated, even if the user edits the fields while the dialog is open.
	 */
	private String account, nick, pwd;

	private CheckMobileNet mCheckMobileNet;
	private MobileRegisterNet mMobileRegisterNet;
	private EmailRegisterNet mEmailRegisterNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initUI();
		initListener();
	}

	private void initUI() {
		initViewOnBaseTitle("注册");
		rb_mobile = (RadioButton) findViewById(R.id.rb_mobile);
		rb_email = (RadioButton) findViewById(R.id.rb_email);
		et_account = (EditText) findViewById(R.id.et_account);
		et_nick = (EditText) findViewById(R.id.et_nick);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		// Phone registration is the initial mode, matching the default of isMobile.
		rb_mobile.setChecked(true);
		et_account.setHint("请输入手机号");
	}

	private void initListener() {
		setBackListener(this);
		rb_mobile.setOnClickListener(this);
		rb_email.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		// Switching mode clears the account field, so a phone number is never validated as an
		// email or the other way round.
		case R.id.rb_mobile:
			isMobile = true;
			rb_mobile.setChecked(true);
			rb_email.setChecked(false);
			et_account.setText("");
			et_account.setHint("请输入手机号");
			break;
		case R.id.rb_email:
			isMobile = false;
			rb_mobile.setChecked(false);
			rb_email.setChecked(true);
			et_account.setText("");
			et_account.setHint("请输入邮箱");
			break;
		case R.id.tv_agreement:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra(WebActivity.EXTRA_URL, Constants.AGREEMENT_URL);
			startActivity(intent);
			break;
		case R.id.btn_register:
			// With no network the form is not validated at all; only a toast is shown.
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				commonUtils.showToast(this, "网络连接失败");
			} else {
				checkRegisterInfo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入，手机号先请求校验接口，邮箱直接注册
	 */
	private void checkRegisterInfo() {
		// The password is read untrimmed, so leading or trailing spaces are part of it, while
		// account and nick are trimmed.
		account = et_account.getText().toString().trim();
		nick = et_nick.getText().toString().trim();
		pwd = et_pwd.getText().toString();

		// The checks run in order and only the first failure is shown. For example, a mobile
		// account "123" with an empty nick reports only the phone-number error.
		if (TextUtils.isEmpty(account)) {
			commonUtils.showToast(this, isMobile ? "手机号不能为空" : "邮箱不能为空");
		} else if (isMobile && !RegExpValidatorUtils.IsTelephone(account)) {
			commonUtils.showToast(this, "请输入正确的手机号");
		} else if (!isMobile && !Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
			commonUtils.showToast(this, "请输入正确的邮箱");
		} else if (TextUtils.isEmpty(nick)) {
			commonUtils.showToast(this, "昵称不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			commonUtils.showToast(this, "密码不能为空");
		} else if (isMobile) {
			ToolUtil.showProgressDialog(this, "正在校验，请稍后...");
			// A new request object is created on each attempt and kept in the field so onDestroy
			// can cancel the latest one.
			mCheckMobileNet = new CheckMobileNet();
			mCheckMobileNet.setListener(this);
			mCheckMobileNet.getDetailData(account, nick, pwd);
		} else {
			submitToWeb();
		}
	}

	/**
	 * 提交注册信息，手机注册时由图片验证码对话框在验证通过后调用
	 */
	public void submitToWeb() {
		ToolUtil.showProgressDialog(this, "正在注册，请稍后...");
		if (isMobile) {
			mMobileRegisterNet = new MobileRegisterNet();
			mMobileRegisterNet.setListener(this);
			mMobileRegisterNet.getDetailData(account, nick, pwd);
		} else {
			mEmailRegisterNet = new EmailRegisterNet();
			mEmailRegisterNet.setListener(this);
			mEmailRegisterNet.getDetailData(account, nick, pwd);
		}
	}

	@Override
	public void requestCheckMobileSuccess(String result) {
		// The progress dialog is closed before the verification dialog opens; submitToWeb opens a
		// new one.
		ToolUtil.cancelProgressDialog();
		// 校验通过，返回的是图片验证码地址
		new ImageVerificationDialog(this, result).show();
	}

	@Override
	public void requestCheckMobileFailure(String result) {
		ToolUtil.cancelProgressDialog();
		ToolUtil.showAlertDialog(this, result);
	}

	@Override
	public void requestMobileRegisterSuccess(UserBean userBean) {
		registerSuccess(userBean);
	}

	@Override
	public void requestMobileRegisterFailure(int statusCode) {
		ToolUtil.cancelProgressDialog();
		commonUtils.showToast(this, "注册失败，请稍后再试");
	}

	@Override
	public void requestEmailRegisterSuccess(UserBean userBean) {
		registerSuccess(userBean);
	}

	@Override
	public void requestEmailRegisterFailure(String msg) {
		ToolUtil.cancelProgressDialog();
		// The server message is shown in an alert when there is one; otherwise a generic toast is
		// shown.
		if (TextUtils.isEmpty(msg)) {
			commonUtils.showToast(this, "注册失败，请稍后再试");
		} else {
			ToolUtil.showAlertDialog(this, msg);
		}
	}

	/**
	 * 注册成功：与账号登录一样保存登录信息，再进入新用户引导
	 */
	private void registerSuccess(UserBean userBean) {
		ToolUtil.cancelProgressDialog();
		// Constants.LOGOUT_ACTION is broadcast before the new login is saved.
		sendBroadcast(new Intent(Constants.LOGOUT_ACTION));
		// The nickname saved is the one typed in the form, not one from the server response.
		ToolUtil.saveLoginInfo(this, userBean.getUid(), userBean.getUser_verify(),
				userBean.getUser_type(), nick, userBean.getAvatar());
		// Other screens read the current user from these static fields, so they are updated
		// together with the saved login.
		MainActivity.user_id = userBean.getUid();
		MainActivity.user_verify = userBean.getUser_verify();
		MainActivity.user_nick = nick;
		MainActivity.user_avatar = userBean.getAvatar();
		startActivity(new Intent(this, NewRegisterOneActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Each request object is only created on its own path, so each must be checked for null
		// before it is cancelled.
		super.onDestroy();
		// 退出页面时取消未完成的请求
		if (mCheckMobileNet != null) {
			mCheckMobileNet.setCancel(true);
		}
		if (mMobileRegisterNet != null) {
			mMobileRegisterNet.setCancel(true);
		}
		if (mEmailRegisterNet != null) {
			mEmailRegisterNet.setCancel(true);
		}
		ToolUtil.cancelProgressDialog();
	}
}
