/*
 * Shows a host's profile from a DLHostIntroBean passed as the "author" extra. The title uses the
 * host's nickname, or a generic title when the extra is missing. VIP hosts get their
 * certification, location and VIP intro. Other hosts have those sections hidden.
 */
package com.nortator.fm.activity.radio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.model.radio.DLHostIntroBean;
import com.nortator.fm.utils.commonUtils;

/**
 * [主播资料界面]
 */
public class HostIntroActivity extends BaseTitleLeftOutActivity implements View.OnClickListener {
	private TextView nicknameTv, personIntroTv, personAuthTv;
	/**
	 * May be null when the extra is absent; every use checks for that.
	 */
	private DLHostIntroBean bean;
	/** 所在地布局 */
	private LinearLayout locationLayout;
	/** 认证布局 */
	private LinearLayout authenticationLayout;
	/** 所在地 */
	private TextView locationTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherdetial_layout);
		bean = (DLHostIntroBean) getIntent().getSerializableExtra("author");
		initViewControls();
		setEventListener();
		initData();
	}

	private void initViewControls() {
		if (bean != null) {
			initViewOnBaseTitle(bean.getNick());
		} else {
			initViewOnBaseTitle("详情资料");
		}
		nicknameTv = (TextView) findViewById(R.id.nickname_edit);
		personAuthTv = (TextView) findViewById(R.id.personAuth);
		personIntroTv = (TextView) findViewById(R.id.personalIntro);
		locationTv = (TextView) findViewById(R.id.radio_location_tv);
		authenticationLayout = (LinearLayout) findViewById(R.id.ptitle_lable);
		locationLayout = (LinearLayout) findViewById(R.id.radio_location_layout);
	}

	private void setEventListener() {
		setBackListener(this);
	}

	/**
	 * An is_vip value of exactly 2 selects the VIP fields. Any other value hides the certification
	 * and location rows and uses the plain intro. A null bean only shows a toast and leaves the
	 * views as laid out.
	 */
	private void initData() {
		if (bean != null) {
			nicknameTv.setText(bean.getNick());
			if (bean.getIs_vip() == 2) {
				personAuthTv.setText(bean.getVip_actor());
				locationTv.setText(bean.getVip_location());
				setIntro(personIntroTv, bean.getVip_intro());
			} else {
				authenticationLayout.setVisibility(View.GONE);
				locationLayout.setVisibility(View.GONE);
				setIntro(personIntroTv, bean.getIntro());
			}
		} else {
			commonUtils.showToast(HostIntroActivity.this, "获取主播资料失败");
		}
	}

	/**
	 * A null or empty intro is replaced with a fixed placeholder sentence, so the intro line is
	 * never blank.
	 */
	private void setIntro(TextView tv, String intro) {
		if (TextUtils.isEmpty(intro)) {
			tv.setText("这家伙很懒，没有任何介绍");
		} else {
			tv.setText(intro);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_img) {
			finish();
		}
	}
}
