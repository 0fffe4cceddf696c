/*
 * Moves the phone-binding screen to its verification-code step when the view is clicked, through
 * BindPhoneActivity.toVcUI().
 */
package com.nortator.fm.activity.setting;

import android.view.View;

import com.nortator.fm.activity.BindPhoneActivity;

/**
 * @ClassName: BindNextBtnClickListener
 * @Description: 下一步设置短信验证码
 */
public class BindNextBtnClickListener implements View.OnClickListener{

    private BindPhoneActivity mActivity;

    public BindNextBtnClickListener(BindPhoneActivity activity){
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.toVcUI();
    }
}
