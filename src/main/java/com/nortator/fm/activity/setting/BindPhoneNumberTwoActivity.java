/*
 * Second step of binding a phone number: it sends an SMS verification code through SMSSDK to the
 * number passed from step one, checks the code the user enters, and then binds the number to the
 * user on the server. onCreate calls initViews, setEventListener and initData in that order, since
 * initData fills mNumberTv and starts the countdown and SMS request on views already found. SMSSDK
 * results arrive in one EventHandler, which calls bindMobile once a code is accepted. The
 * BindMobileNet callbacks then update the stored BindInfo and return RESULT_OK to step one.
 */
package com.nortator.fm.activity.setting;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.bind.BindInfo;
import com.nortator.fm.modelmanage.BindInfoManage;
import com.nortator.fm.net.bind.BindMobileNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;

import java.util.List;

import org.json.JSONObject;

/**
 * 手机绑定第二步
 */
public class BindPhoneNumberTwoActivity extends BaseActivity implements SlideRightOutView.SlideDownListener, View.OnClickListener, BindMobileNet.OnBindMobileListener {

    private static final String TAG = BindPhoneNumberTwoActivity.class.getSimpleName();

    private SlideRightOutView mSlideRightOutView;
    private ImageView mBackIv;
    private TextView mNextStepTv;
    private EditText mEditText;
    private TextView mNumberTv;
    private TextView mVerifyTv;

    /**
     * Countdown length in milliseconds: 1000 * 60 * 3 = 180000, three minutes, ticking every
     * INTERVAL of 1000 ms.
     */
    private final long MAX_TIME = 1000 * 60 * 3;
    private final long INTERVAL = 1000;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Whether the verify text may request a new code; false until the countdown finishes, so no
     * resend happens in the first three minutes, and set back to false on each resend.
     */
    private boolean bIsClickVerify = false;

    /**
     * Number from step one's "number" extra; it is both the SMS target and the number bound on the
     * server.
     */
    private String mPhoneNumberStr;
    private SharedPreferencesUtil mUtil;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.act_bind_phone_number_two, null);
        setContentView(view);

        initViews();
        setEventListener();
        initData();
    }

    private void initViews() {
        mSlideRightOutView = (SlideRightOutView) findViewById(R.id.slideRightOutView);
        mBackIv = (ImageView) findViewById(R.id.b_two_back_img);
        mNumberTv = (TextView) findViewById(R.id.b_two_number_tv);
        mNextStepTv = (TextView) findViewById(R.id.b_two_send_tv);
        mVerifyTv = (TextView) findViewById(R.id.b_two_verify_tv);
        mEditText = (EditText) findViewById(R.id.b_two_et);
    }

    private void setEventListener() {
        mBackIv.setOnClickListener(this);
        mNextStepTv.setOnClickListener(this);
        mVerifyTv.setOnClickListener(this);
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
                // Submit is enabled only while the trimmed code is non-empty.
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
                // Only the Done IME action is consumed here; an empty code shows a toast and sends
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mEditText.getText().toString().trim().length() > 0) {
                        submitVerifyCode();
                    } else {
                        commonUtils.showToast(BindPhoneNumberTwoActivity.this, "请输入验证码");
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables resending and shows an underlined resend link in place of the countdown.
            bIsClickVerify = true;
            mVerifyTv.setText(Html.fromHtml("<u><font color=\"#31a7ff\",textSize=\"13\">" + "重新发送验证码" + "</font></u>"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 179500 ms shows 179.
            long remain = millisUntilFinished / 1000;
            mVerifyTv.setText(Html.fromHtml("<font color=\"#666666\",textSize=\"13\">" + "验证码已发送" + "</font>" + "(<font color=\"#31a7ff\",textSize=\"13\">" + remain + "</font>)"));
        }
    }

    private void initData() {
        mUtil = new SharedPreferencesUtil(BindPhoneNumberTwoActivity.this);
        if (getIntent() != null) {
            // A missing extra leaves mPhoneNumberStr null.
            mPhoneNumberStr = getIntent().getStringExtra("number");
            mNumberTv.setText("你的手机号：" + mPhoneNumberStr);
        }
        // The countdown starts together with the first code request below, so the resend link
        // stays locked for the full MAX_TIME.
        myCountDownTimer = new MyCountDownTimer(MAX_TIME, INTERVAL);
        myCountDownTimer.start();
        initSMSSDK();
    }


    private void initSMSSDK() {
        // The SDK is initialised with its app key and secret before any handler is registered or
        // code requested.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        EventHandler eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // UI work in this handler is posted through runOnUiThread rather than run
                // directly.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { //提交验证码成功
                        Logger.logMsg(TAG, "提交验证码成功" + Thread.currentThread().getName());
                        // A successful code check does not end the flow; it starts the server
                        // bind, and the progress dialog from submitVerifyCode stays up until a
                        // BindMobileNet callback closes it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindMobile(MainActivity.user_id, mPhoneNumberStr);
                            }
                        });

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
                        // Getting a code and the country list are only logged; the countdown
                        // already started when the request was sent.
                        Logger.logMsg(TAG, "获取验证码成功" + Thread.currentThread().getName());
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//返回支持发送验证码的国家列表
                        Logger.logMsg(TAG, "返回国家...");
                    }
                } else {
                    try {
                        // On failure, data is a Throwable whose message is parsed as JSON with
                        // "detail" and "status". The detail is shown when status > 0 and detail
                        // is non-empty; otherwise a generic message is shown.
                        final Throwable throwable = ((Throwable) data);
                        throwable.printStackTrace();
                        final JSONObject object = new JSONObject(throwable.getMessage());
                        final String des = object.optString("detail");//错误描述
                        int status = object.optInt("status");//错误代码
                        if (status > 0 && !TextUtils.isEmpty(des)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToolUtil.cancelProgressDialog();
                                    commonUtils.showToast(BindPhoneNumberTwoActivity.this, des);
                                }
                            });
                        } else {
                            showSmsFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSmsFailure();
                    }
                }
            }
        };

        // The handler is registered before the first getVerificationCode so that request's result
        // reaches it; onDestroy unregisters all handlers.
        SMSSDK.registerEventHandler(eh);
        //发送获取验证码的请求
        SMSSDK.getVerificationCode("86", mPhoneNumberStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_two_back_img:
                finish();
                break;
            case R.id.b_two_send_tv:
                submitVerifyCode();
                break;
            case R.id.b_two_verify_tv:
                // Ignored while the countdown runs; after onFinish a click locks the link again,
                // restarts the same timer from MAX_TIME and requests a new code.
                if (bIsClickVerify) {
                    bIsClickVerify = false;
                    myCountDownTimer.start();
                    //发送获取验证码的请求
                    SMSSDK.getVerificationCode("86", mPhoneNumberStr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the UI thread because it is called from inside the SDK handler; it closes the
     * progress dialog and asks the user to retry.
     */
    private void showSmsFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToolUtil.cancelProgressDialog();
                commonUtils.showToast(BindPhoneNumberTwoActivity.this, "操作失败，请重试");
            }
        });
    }

    private void submitVerifyCode() {
        // Hides the keyboard and shows the progress dialog, then submits the text as entered,
        // without trimming; the result comes back through the EventHandler as
        // EVENT_SUBMIT_VERIFICATION_CODE.
        commonUtils.manageSoftKeyboard(this, mEditText, false);
        ToolUtil.showProgressDialog(BindPhoneNumberTwoActivity.this, "手机号码绑定中…");
        SMSSDK.submitVerificationCode("86", mPhoneNumberStr, mEditText.getText().toString());
    }

    /**
     * 用户绑定手机号
     *
     * @param user_id
     * @param mobile
     */
    public void bindMobile(int user_id, String mobile) {
        // No progress dialog is shown here because submitVerifyCode's dialog is still open.
        BindMobileNet mBindMobileNet = new BindMobileNet();
        mBindMobileNet.setListener(this);
        mBindMobileNet.getDetailData(user_id, mobile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters every SMSSDK handler, not only this one, and cancels the countdown so its
        // ticks stop updating mVerifyTv.
        SMSSDK.unregisterAllEventHandler();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    @Override
    public void finish() {
        commonUtils.manageSoftKeyboard(this, mEditText, false);
        super.finish();
    }

    @Override
    public void slideDone() {
        finish();
    }

    @Override
    public void requestBindMobileSuccess(String result) {
        ToolUtil.cancelProgressDialog();
        // Updates the in-memory user first. Then, on API levels above 14, it updates the first
        // BindInfo saved by SharedPreferencesUtil, if that list is non-empty.
        BindInfoManage.getInstance().getUser().setMobile(mPhoneNumberStr);
        if (Build.VERSION.SDK_INT > 14) {
            List<BindInfo> bindInfos = mUtil.getObject();
            if (bindInfos != null && bindInfos.size() > 0) {
                bindInfos.get(0).setMobile(mPhoneNumberStr);
                mUtil.saveObject(bindInfos.get(0));
            }
        }
        // RESULT_OK makes step one finish in its onActivityResult, so both screens close.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void requestBindMobileFailure(int statecode) {
        // Failure keeps the screen open with the entered code, so the user can submit again; the
        // status code is not shown.
        ToolUtil.cancelProgressDialog();
        commonUtils.showToast(BindPhoneNumberTwoActivity.this, "网络连接失败");
    }
}
