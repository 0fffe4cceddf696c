/*
 * Enables BindPhoneActivity's next button only while the phone field holds at least one non-space
 * character; only afterTextChanged does any work.
 */
package com.nortator.fm.activity.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.nortator.fm.activity.BindPhoneActivity;

/**
 * 绑定手机号输入框的监听：有输入时"下一步"才可点击
 */
public class TextChangeListener implements TextWatcher {

	private BindPhoneActivity mActivity;

	public TextChangeListener(BindPhoneActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so input made only of spaces keeps the button disabled.
		mActivity.bt_next.setEnabled(s.toString().trim().length() > 0);
	}
}
