/*
 * First step of binding a phone number: the user types a number, it is checked against a telephone
 * pattern, and a Bind_CheckMobileNet request asks the server whether it can be bound. The Next
 * button and the keyboard's Next action both lead to verifyPhoneNumber, and the button is enabled
 * only while the trimmed text is non-empty. On a successful check the number goes as the "number"
 * extra to BindPhoneNumberTwoActivity. When that screen returns RESULT_OK this one finishes too,
 * so a finished bind closes both steps.
 */
package com.nortator.fm.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.dialog.PromptDialog;
import com.nortator.fm.net.bind.Bind_CheckMobileNet;
import com.nortator.fm.utils.RegExpValidatorUtils;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;

/**
 * 手机绑定第一步
 */
public class BindPhoneNumberOneActivty extends BaseActivity implements SlideRightOutView.SlideDownListener, View.OnClickListener, Bind_CheckMobileNet.OnBindCheckMobileNet {

    private static final String TAG = BindPhoneNumberOneActivty.class.getSimpleName();

    private SlideRightOutView mSlideRightOutView;
    private ImageView mBackIv;
    private TextView mNextStepTv;
    private EditText mEditText;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.act_bind_phone_number_one, null);
        setContentView(view);

        initViews();
        setEventListener();
    }

    private void initViews() {
        mSlideRightOutView = (SlideRightOutView) findViewById(R.id.slideRightOutView);
        mBackIv = (ImageView) findViewById(R.id.b_one_back_img);
        mNextStepTv = (TextView) findViewById(R.id.b_one_send_tv);
        mEditText = (EditText) findViewById(R.id.b_one_et);
    }

    private void setEventListener() {
        mBackIv.setOnClickListener(this);
        mNextStepTv.setOnClickListener(this);
        mSlideRightOutView.setOnSlideDownListener(this);

        //强制显示键盘
        commonUtils.manageSoftKeyboard(this, mEditText, true);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty: "  " trims to length 0 and leaves Next
                // disabled.
                if (s.toString().trim().length() > 0) {
                    mNextStepTv.setEnabled(true);
                } else {
                    mNextStepTv.setEnabled(false);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Next IME action is consumed, and other actions return false so the
                // system handles them; empty input gets a toast instead of validation.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (mEditText.getText().toString().trim().length() > 0) {
                        verifyPhoneNumber();
                        // The keyboard is hidden only on this path, after validation has run.
                        commonUtils.manageSoftKeyboard(BindPhoneNumberOneActivty.this, mEditText, false);
                    } else {
                        commonUtils.showToast(BindPhoneNumberOneActivty.this, "请输入手机号码");
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_one_back_img:
                finish();
                break;
            case R.id.b_one_send_tv:
                verifyPhoneNumber();
                break;
            default:
                break;
        }
    }

    private void verifyPhoneNumber() {
        // The trimmed text is validated; an invalid number shows a toast and sends no request.
        String numberStr = mEditText.getText().toString().trim();
        if (RegExpValidatorUtils.IsTelephone(numberStr)) {
            // MainActivity.user_id is a static field read at the moment of the call.
            checkMobile(MainActivity.user_id, numberStr);
        } else {
            commonUtils.showToast(BindPhoneNumberOneActivty.this, "手机号码不合法");
        }
    }

    /**
     * 验证手机是否已经被绑定
     *
     * @param user_id
     * @param mobile
     */
    public void checkMobile(int user_id, String mobile) {
        // A new request object is made per call, with this activity as listener; the progress
        // dialog shown after it starts is closed in either callback.
        Bind_CheckMobileNet mCheckMobileNet = new Bind_CheckMobileNet();
        mCheckMobileNet.setListener(this);
        mCheckMobileNet.getDetailData(user_id, mobile);
        ToolUtil.showProgressDialog(BindPhoneNumberOneActivty.this, "手机号码验证中…");
    }

    @Override
    public void requestCheckMobileSuccess(String result) {
        // The listener callback carries no status code, so it forwards 200 and always takes the
        // success branch of the overload.
        requestCheckMobileSuccess(200, result);
    }

    /**
     * Code 200 opens step two with the current trimmed text; any other code shows result in a
     * PromptDialog, which only a direct call to this overload can reach.
     */
    public void requestCheckMobileSuccess(int code, String result) {
        ToolUtil.cancelProgressDialog();
        if (code == 200) {
            Intent intent = new Intent(BindPhoneNumberOneActivty.this, BindPhoneNumberTwoActivity.class);
            intent.putExtra("number", mEditText.getText().toString().trim());
            // Request code 10 is not checked in onActivityResult; only the result code matters.
            startActivityForResult(intent, 10);
        } else {
            new PromptDialog(BindPhoneNumberOneActivty.this).setDialogContent(result).show();
        }
    }

    @Override
    public void requestCheckMobileFailure(String result) {
        ToolUtil.cancelProgressDialog();
        // Every failure is shown as a network message; the result text is not displayed.
        new PromptDialog(BindPhoneNumberOneActivty.this).setDialogContent("网络不可用").show();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing, which covers the back image, the slide gesture
        // and the finish after step two.
        commonUtils.manageSoftKeyboard(this, mEditText, false);
        super.finish();
    }

    @Override
    public void slideDone() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step two sets RESULT_OK only after a successful bind, so this closes step one as well;
        // leaving step two without a bind gives another result code and keeps this screen open for
        // another try.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
