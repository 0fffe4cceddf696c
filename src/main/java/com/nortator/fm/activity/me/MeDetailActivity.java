/*
 * Shows the signed-in user's profile for editing. onCreate builds the views and asks
 * MeHomeDetailNet for the profile of MainActivity.user_id. The loaded-profile callback fills the
 * nickname and intro fields, marks any bound email or phone, and closes the spinner. The loaded
 * nickname and intro are kept as oldNick and oldIntro, and the save icon sends MeEditUserInfoNet a
 * request only when a field differs from them. The edit callbacks show a toast, and the screen
 * closes only on success.
 */
package com.nortator.fm.activity.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.BindPhoneActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.me.MeHomeBean;
import com.nortator.fm.net.me.MeEditUserInfoNet;
import com.nortator.fm.net.me.MeHomeDetailNet;
import com.nortator.fm.utils.commonUtils;

public class MeDetailActivity extends BaseTitleLeftOutActivity implements
		View.OnClickListener, MeEditUserInfoNet.OnEditUserInfoListener, MeHomeDetailNet.OnMeHomeListener {

	private TextView top_tv;

	private ImageView next_img, back_img;

	private EditText nickname_edit, brief_edit;

	private TextView tv_register, email_edit, tel_edit;
	private ImageView meditel_next_01, meditel_next_02;

	private boolean change = false;

	private final int SET_SUCCESS = 100, SET_FAIL = 101;

	private MeHomeBean mMeHomeBean;

	/**
	 * These start empty so that, if save is tapped before the profile arrives, two empty fields
	 * compare equal and the screen simply closes without sending an edit.
	 */
	private String oldNick = "", oldIntro = "";
	private String email, phone;

	/**
	 * This is cleared once the loaded profile has a non-empty mobile number, after which tapping
	 * the phone row does nothing.
	 */
	private boolean canBindPhone = true;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medetial_layout);
		initViewOnBaseTitle("编辑资料");
		initView();
		getData();
	}

	public void initView() {
		meditel_next_02 = (ImageView) findViewById(R.id.meditel_next_02);
		meditel_next_01 = (ImageView) findViewById(R.id.meditel_next_01);
		email_edit = (TextView) findViewById(R.id.email_edit);
		top_tv = (TextView) findViewById(R.id.top_tv);
		tel_edit = (TextView) findViewById(R.id.tel_edit);
		next_img = (ImageView) findViewById(R.id.next_img);
		back_img = (ImageView) findViewById(R.id.back_img);
		nickname_edit = (EditText) findViewById(R.id.nickname_edit);
		brief_edit = (EditText) findViewById(R.id.brief_edit);

		next_img.setVisibility(View.VISIBLE);

		back_img.setOnClickListener(this);
		next_img.setOnClickListener(this);
		tel_edit.setOnClickListener(this);
		top_tv.setText("编辑资料");

	}

	private void getData() {

		// The spinner stays up until the profile arrives and is dismissed in
		// requestDetailDataSuccess(MeHomeBean), or in onDestroy if the screen closes first.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.show();
		MeHomeDetailNet mMeHomeDetailNet = new MeHomeDetailNet();
		mMeHomeDetailNet.setListener(this);
		mMeHomeDetailNet.getDetailData(MainActivity.user_id, 0);

	}

	class myHandler extends Handler {
		public myHandler() {
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 设置资料
	 */
	private void setData(int user_id, String nick, String intro) {
		MeEditUserInfoNet mMeEditUserInfoNet = new MeEditUserInfoNet();
		mMeEditUserInfoNet.setListener(this);
		mMeEditUserInfoNet.getDetailData(user_id, nick, intro);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.tel_edit:
			if (canBindPhone) {
				//如果未绑定手机则进入页面 
				Intent bindPhoneIntent = new Intent(this, BindPhoneActivity.class);
				startActivity(bindPhoneIntent);	
			}
			break;
		case R.id.next_img:
			String newNick = nickname_edit.getText().toString();
			String newIntro = brief_edit.getText().toString();
			// The strings are compared by content. For example, if oldNick is "a", the field still
			// reads "a" and the intro is unchanged, the screen finishes without a request. A
			// difference in either field sends both current values.
			if (oldNick.equals(newNick) && oldIntro.equals(newIntro)) {
				finish();
			} else {
				setData(MainActivity.user_id, newNick, newIntro);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 资料修改成功
	 */
	@Override
	public void requestDetailDataSuccess() {
		// This overload answers the edit request, while the overload taking a MeHomeBean answers
		// the profile load; the screen closes after the toast.
		commonUtils.showToast(this, "昵称/简介修改成功");
		finish();
	}

	/**
	 * 资料修改失败
	 */
	@Override
	public void requestDetailDataFailure(int statusCode) {
		// The screen stays open so the user can save again; the status code is not shown.
		commonUtils.showToast(this, "修改失败，请检查网络连接");
	}

	/**
	 * 请求到个人资料，填充界面
	 */
	@Override
	public void requestDetailDataSuccess(MeHomeBean vBean) {
		mMeHomeBean = vBean;
		oldNick = mMeHomeBean.getNick();
		oldIntro = mMeHomeBean.getIntro();
		email = mMeHomeBean.getEmail();
		phone = mMeHomeBean.getMobile();
		nickname_edit.setText(oldNick);
		// Places the cursor after the last character of the loaded nickname.
		nickname_edit.setSelection(oldNick.length());
		brief_edit.setText(oldIntro);

		// An empty email leaves the arrow and the layout's own text in place; otherwise the arrow
		// is hidden and the address is shown as bound.
		if(!"".equals(email)){
			meditel_next_01.setVisibility(View.GONE);
			email_edit.setText(email +" (已绑定)");	
		}
		
		
		// A non-empty phone also disables the binding tap through canBindPhone, besides hiding the
		// arrow.
		if(!"".equals(phone)){
			canBindPhone = false;
			meditel_next_02.setVisibility(View.GONE);	
			tel_edit.setText(phone +" (已绑定)");
		}
		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
