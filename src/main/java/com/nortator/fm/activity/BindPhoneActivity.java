/*
 * Two-step phone binding screen. In step one (index 1), Next saves the typed number and asks the
 * server through Bind_CheckMobileNet whether it can be bound. On success, a message with arg2 4 is
 * posted into the same Handler that receives SMSSDK callbacks. That branch sends an SMS code and
 * switches the screen to code entry (index 2). In step two, Next submits the typed code to SMSSDK;
 * a completed submit event calls BindMobileNet, whose success opens SettingActivity. SDK callbacks
 * are forwarded through the Handler, so UI updates run on the thread that created the activity.
 */
package com.nortator.fm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.nortator.fm.R;
import com.nortator.fm.activity.setting.SettingActivity;
import com.nortator.fm.activity.setting.TextChangeListener;
import com.nortator.fm.model.me.MeHomeBean;
import com.nortator.fm.net.bind.BindMobileNet;
import com.nortator.fm.net.bind.Bind_CheckMobileNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

/**
 * 我的  -  绑定手机号
 */
public class BindPhoneActivity extends BaseTitleLeftOutActivity implements View.OnClickListener, BindMobileNet.OnBindMobileListener, Bind_CheckMobileNet.OnBindCheckMobileNet{
	
	/**-------------------控件定义开始------------------
	 */
	public EditText et_bind;	// 手机号编辑框
	public Button bt_next;		// 下一步
	public Button bt_getVc;		// 获取验证码
	public TextView tv_toast;	// 顶部提示
	
	/**-------------------控件定义结束------------------
	 */

	public MeHomeBean user;
	private String resultStr; // 返回结果
	/**
	 * Copied from MainActivity.user_id when the instance is built; later changes to that field are
	 * not seen here.
	 */
	private int userId = MainActivity.user_id; // 用户ID
	private String mobile; // 手机号
	private ProgressDialog pd;
	/**
	 * 1 means the field holds the phone number, 2 means it holds the SMS code; only toVcUI sets 2.
	 */
	private int index = 1; // 下一步判断索引
	private MyCount mCount; // 验证码倒计时
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindiphone);
		initSMSSDK();
		findViews();
		initListener();
	}
	
	/**
	 * onTick disables the resend button and shows the seconds left; onFinish restores the text and
	 * makes the button clickable again.
	 */
	class MyCount extends CountDownTimer {      
        public MyCount(long millisInFuture, long countDownInterval) {      
            super(millisInFuture, countDownInterval);      
        }      
          
        @Override      
        public void onFinish() {      
        	bt_getVc.setText("获取验证码");   
        	bt_getVc.setClickable(true);
        	    
        }   
          
        @Override      
        public void onTick(long millisUntilFinished) {      
            // Integer division truncates, e.g. 179500 ms shows as 179.
            bt_getVc.setText("重新发送（" + millisUntilFinished / 1000 + "）");   
            bt_getVc.setClickable(false);   
        }

    }
	
	/**
	 * 倒计时开始
	 */
	private void startCountDown() {
		// 180000 ms total with a tick every 1000 ms; mCount keeps the latest timer so onDestroy
		// can cancel it.
		mCount = new MyCount(180000, 1000); // 总时长 3分钟
		mCount.start();
	}
	
	
	private void initSMSSDK() {

		// 初始化apikey
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Packs event, result and data into arg1, arg2 and obj, the fields handleMessage
				// reads.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// Stays registered until onDestroy calls unregisterAllEventHandler.
		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Logger.d("event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Logger.d("提交验证码成功");
					// 验证码校验通过后绑定手机号
					bindMobile(userId, mobile);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Logger.d("验证码已发送");
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
					Logger.d("获取国家列表成功");
				}
			} else if(result == 5){
				
				if (event == 102) {
					resultStr = "该号码已经被注册";
					ToolUtil.showAlertDialog(BindPhoneActivity.this, resultStr);
				} else if (event == 1101) {
					resultStr = "网络不可用";
					ToolUtil.showAlertDialog(BindPhoneActivity.this, resultStr);
				}
			}else if(result == 4){
				// 手机号校验通过，发送验证码并切换到验证码输入界面
				sendVerificationCode(et_bind.getText().toString());
				// Result 4 is the value requestCheckMobileSuccess posts, so this runs after the
				// server check passes. The code is sent to the number still in the field before
				// toVcUI clears it; the reverse order would send to an empty string.
				toVcUI();
				
			} else if (result != 6) {
				((Throwable) data).printStackTrace();
				// Any other result except 6 is handled as a failure, with data cast to Throwable
				// for the stack trace.
				commonUtils.showToast(BindPhoneActivity.this, "操作失败，请检查后重试");
				
			}
		}

	};
	
	/**
	 * 
	 * @Title: sendVerificationCode
	 * @Description: 发送验证码
	 * @param mobile 手机号
	 * @return void 返回类型
	 */
	private void sendVerificationCode(String mobile) {
		startCountDown();
		// The country code "86" is fixed and matches the one used when the code is submitted.
		SMSSDK.getVerificationCode("86", mobile);
	}
	
	/**
	 * 初始化控件
	 */
	public void findViews(){
		// 初始化顶部标签
		initViewOnBaseTitle("绑定手机号");
		
		et_bind = (EditText) this.findViewById(R.id.et_bind);
		bt_next = (Button) this.findViewById(R.id.btn_next);
		bt_getVc = (Button) this.findViewById(R.id.btn_getVc);
		tv_toast = (TextView) this.findViewById(R.id.bind_iphone_toast);//顶部提示
	}
	
	/**
	 * 
	 * @Title: checkMobile
	 * @Description: 验证手机号是否已注册
	 * @param user_id
	 * @param mobile
	 * @return void 返回类型
	 */
	public void checkMobile(int user_id ,String mobile){
		Bind_CheckMobileNet mCheckMobileNet = new Bind_CheckMobileNet();
		mCheckMobileNet.setListener(this);
		mCheckMobileNet.getDetailData(user_id, mobile);
		// The dialog is cancelled in both the success and failure callbacks.
		ToolUtil.showProgressDialog(this);
	}
	
	
	
	
	/**
	 * 
	 * @Title: bindMobile
	 * @Description: 绑定手机号
	 * @param user_id
	 * @param mobile
	 * @return void 返回类型
	 */
	public void bindMobile(int user_id ,String mobile){
		BindMobileNet mBindMobileNet = new BindMobileNet();
		mBindMobileNet.setListener(this);
		mBindMobileNet.getDetailData(user_id, mobile);
		ToolUtil.showProgressDialog(this);
	}
	
	/**
	 * 
	 * @Title: toVcUI
	 * @Description: 切换到输入短信验证码界面
	 * @return void 返回类型
	 */
	
	public void toVcUI(){
		// From here on, Next submits the field text as a verification code instead of checking a
		// number.
		index = 2;
		bt_getVc.setVisibility(View.VISIBLE);
		bt_getVc.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		et_bind.setText("");
		et_bind.setHint(getResources().getString(R.string.personal_bind_iphone_vcode));
		tv_toast.setText("验证码已发送到您的手机上，请输入短信中的验证码");
	}
	
	/**
	 * 初始化监听
	 */
	private void initListener(){
		setBackListener(this);
		et_bind.addTextChangedListener(new TextChangeListener(this));
		bt_next.setOnClickListener(this);
		bt_getVc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 顶部返回点击事件
		case R.id.back_img:
			finish();
			break;
			
		case R.id.btn_next: // 下一步
			if (index == 1) {
				// 验证手机号是否已注册
				mobile = et_bind.getText().toString();
				// The number saved here is reused by the code submit and the resend button,
				// because the field later holds the code.
				checkMobile(userId, mobile);
			} else if (index == 2) {
				// 提交验证码，校验通过后绑定手机号
				String code = et_bind.getText().toString();
				// Submits the saved number, not the field text, which now holds the code; success
				// arrives in handleMessage and triggers bindMobile.
				SMSSDK.submitVerificationCode("86", mobile, code);
			}
			break;
		// toVcUI makes this button visible; it resends to the number saved in step one and
		// restarts the countdown.
		case R.id.btn_getVc: // 获取验证码
			// 发送验证码
			sendVerificationCode(mobile);
			break;

		default:
			break;
		}
	}

	@Override
	public void requestCheckMobileSuccess(String result) {
		
		ToolUtil.cancelProgressDialog();
		resultStr = result;
		 Message msg = new Message();
         // The handler branches only on arg2 here; 4 routes to the send-code branch, and arg1 is
         // not read in that branch.
         msg.arg1 = 200;//状态码
         msg.arg2 = 4;
         handler.sendMessage(msg);
	}

	@Override
	public void requestBindMobileSuccess(String result) {
		
		ToolUtil.cancelProgressDialog();

		Intent intent = new Intent(BindPhoneActivity.this,SettingActivity.class);		
		// Opens SettingActivity without finishing this one, so this screen stays on the back
		// stack.
		startActivity(intent);
			
	}

	@Override
	public void requestBindMobileFailure(int statecode) {
		ToolUtil.cancelProgressDialog();
		commonUtils.showToast(BindPhoneActivity.this, "网络连接失败");
	}

	@Override
	public void requestCheckMobileFailure(String result) {
		ToolUtil.cancelProgressDialog();
		resultStr = result;
		ToolUtil.showAlertDialog(BindPhoneActivity.this, resultStr);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops SDK callbacks reaching this activity, and cancelling the timer keeps
		// onTick from touching the button after destruction.
		SMSSDK.unregisterAllEventHandler();
		
		if (mCount != null) {
			mCount.cancel();
		}
	}

}
