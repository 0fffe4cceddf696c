/*
 * Runs the sign-in screen, with two routes: account and password sent through AccountLoginNet, or
 * a QQ, Sina Weibo or Renren authorization through ShareSDK whose token and user id are then sent
 * through ThirdSourceNet. Authorization callbacks are turned into messages on the Handler, and
 * handleMessage starts the server login from there. The shared fields token, open_id, source and
 * platformInfo carry data between those steps. On success the user is saved locally, copied into
 * MainActivity's static fields and announced by a broadcast, and the screen finishes or opens the
 * registration flow for users of type "new".
 */
package com.nortator.fm.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.new_register.NewRegisterOneActivity;
import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.net.login.AccountLoginNet;
import com.nortator.fm.net.login.ThirdSourceNet;
import com.nortator.fm.net.push.BindUserNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

public class LoginActivity extends BaseTitleLeftOutActivity implements
		Handler.Callback, ThirdSourceNet.OnThirdSourceListener,AccountLoginNet.OnAccountLoginListener, View.OnClickListener,PlatformActionListener,BindUserNet.OnBindUserListener {

	/**
	 * Message codes for the Handler. MSG_LOGIN is not handled by handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 11;
	private static final int MSG_LOGIN = 12;
	private static final int MSG_AUTH_CANCEL = 13;
	private static final int MSG_AUTH_ERROR = 14;
	private static final int MSG_AUTH_COMPLETE = 15;
	private ImageButton img_weiboBtn;
	private ImageButton img_qqBtn;
	private ImageButton img_rennBtn;
	private EditText et_name, et_pwd;
	private Button btn_login;
	private TextView tv_fpwd, tv_register;
	/**
	 * Created in onCreate, so handleMessage runs on the thread that called onCreate.
	 */
	private Handler handler;
	private ThirdSourceNet mThirdSourceNet;
	private SharedPreferencesUtil mUtil;
	/**
	 * Filled by getOauthData and onComplete and read later by do_thirdLogin and
	 * requestThirdLoginSuccess, so their values belong to the latest third-party attempt.
	 */
	private String open_id,token,source,platformInfo;
	private AccountLoginNet mAccountLoginNet;
	private String account,pwd,resultStr;
	private AlertDialog mDialog;
	private UserBean mUserBean;
	private BindUserNet mBindUserNet;
	/**
	 * Set to the latest created screen and never cleared here, so it keeps pointing at it after
	 * onDestroy.
	 */
	public static LoginActivity instance=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		// ShareSDK must be initialized before ShareSDK.getPlatform is called in onClick and
		// getOauthData.
		ShareSDK.initSDK(this);
		handler = new Handler(this);
		initUI();
		initListener();
		instance=this;
		
		mUtil = new SharedPreferencesUtil(LoginActivity.this);

		mThirdSourceNet = new ThirdSourceNet();
		mThirdSourceNet.setListener(this);
	}

	public void initUI() {
		initViewOnBaseTitle("登录");
		img_weiboBtn = (ImageButton) findViewById(R.id.web_login_btn);
		img_qqBtn = (ImageButton) findViewById(R.id.qq_login_btn);
		img_rennBtn = (ImageButton) findViewById(R.id.renn_login_btn);
		et_name = (EditText) findViewById(R.id.lg_name_etext);
		et_pwd = (EditText) findViewById(R.id.lg_pwd_etext);
		btn_login = (Button) findViewById(R.id.lg_btn);
		tv_fpwd = (TextView) findViewById(R.id.lg_fpwd);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);

	}

	private void initListener() {

		setBackListener(this);
		img_qqBtn.setOnClickListener(this);
		img_weiboBtn.setOnClickListener(this);
		img_rennBtn.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}
	
	/**
	 * Reads both fields and sends the request only when both are non-empty. A fresh
	 * AccountLoginNet is made on each call, and only the newest one is cancelled in onDestroy.
	 */
	public void checkLoginInfo(){
		account=et_name.getText().toString();
		pwd=et_pwd.getText().toString();
		mAccountLoginNet=new AccountLoginNet();
		mAccountLoginNet.setListener(this);
		
		if(TextUtils.isEmpty(account)){
			commonUtils.showToast(LoginActivity.this, "账号不能为空");
		}else if(TextUtils.isEmpty(pwd)){
			commonUtils.showToast(LoginActivity.this, "密码不能为空");
		}else{
			mAccountLoginNet.getDetailData(account,pwd);
			// The dialog has no buttons and is closed by cancelDialog when a login callback or
			// onDestroy runs.
			showDialog(this, "登录", "正在登录，请稍后...");
		}	
	}

	@Override
	public void onClick(View v) {
		// Every login button checks the network first and shows a toast instead of starting
		// anything when it is unavailable.
		switch (v.getId()) {
		// 返回按钮
		case R.id.back_img:
			finish();
			break;
		case R.id.lg_btn:
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				commonUtils.showToast(this, "网络连接失败");
			} else {
				checkLoginInfo();
			}
			break;
		// web微博登录
		case R.id.web_login_btn:
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				commonUtils.showToast(this, "网络连接失败");
			} else {
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sina);
			}
			break;
		// QQ登录
		case R.id.qq_login_btn:
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				commonUtils.showToast(this, "网络连接失败");
			} else {
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				authorize(qq);
			}
			break;
		// 人人登录
		case R.id.renn_login_btn:
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				commonUtils.showToast(this, "网络连接失败");
			} else {
				Platform renn = ShareSDK.getPlatform(Renren.NAME);
				authorize(renn);
			}
			break;
		// 直接注册
		case R.id.tv_register:
			Logger.d("直接注册");
			Intent intent2 = new Intent(this, RegisterActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * A platform that is valid and already holds a cached user id skips the authorization screen
	 * and goes straight to server login through MSG_USERID_FOUND. In every other case this screen
	 * registers as listener and authorization starts, and the result arrives in onComplete,
	 * onCancel or onError.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		boolean valid = plat.isValid();
		if (valid) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				// 已授权，直接用缓存的授权信息登录
				Message msg = new Message();
				msg.what = MSG_USERID_FOUND;
				msg.obj = plat.getName();
				handler.sendMessage(msg);
			} else {
				plat.setPlatformActionListener(this);
				// true不使用SSO授权，false使用SSO授权
				plat.SSOSetting(false);
				plat.authorize();
			}
		} else {
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			plat.authorize();
		}
	}

	// 授权回调接口
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// The platform name is sent instead of the data, and handleMessage looks the platform up
		// again by that name in getOauthData.
		Message msg = new Message();
        msg.what = MSG_AUTH_COMPLETE;
        msg.obj = plat.getName();
        handler.sendMessage(msg);
        // Exported account data is kept so requestThirdLoginSuccess can store it under the
        // platform's key.
        platformInfo=plat.getDb().exportData().toString();
	}

	// 取消授权后执行的接口
	@Override
	public void onCancel(Platform platform, int action) {
		 handler.sendEmptyMessage(MSG_AUTH_CANCEL);
	     // Dropping the cached account makes the next tap run a full authorization instead of the
	     // cached-user path.
	     platform.removeAccount();
	}

	// 授权出错回调
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		 handler.sendEmptyMessage(MSG_AUTH_ERROR);
	     platform.removeAccount();
	     t.printStackTrace();
	}
	
	/**
	 * getOauthData must run first, because the request reads the token, open_id and source it
	 * fills in.
	 */
	private void do_thirdLogin(String plat){
		showDialog(this, "登录", "正在登录,请稍后...");
		getOauthData(plat);
		mThirdSourceNet.getDetailData(token, open_id, source);
	}
	
	private void getOauthData(String plat){
	       Platform mPlatform = ShareSDK.getPlatform(plat);
	       token = mPlatform.getDb().getToken();
	       open_id =mPlatform.getDb().getUserId();
	       // Maps the platform name to the source value sent to the server. A name matching none
	       // of the three leaves source at its previous value.
	       if(plat.equals(QQ.NAME)){
	    	   source = "qq";
	       }else if(plat.equals(SinaWeibo.NAME)){
	    	   source = "sina";
	       }else if(plat.equals(Renren.NAME)){
	    	   source = "renren";
	       }
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND:
			Logger.d("已登录。。。");
			String plat = msg.obj.toString();
			do_thirdLogin(plat);
			break;
		case MSG_AUTH_COMPLETE:
			Logger.d("授权成功BBB");
			String plat1 = msg.obj.toString();
			do_thirdLogin(plat1);
			break;
		case MSG_AUTH_ERROR:
			Logger.d("授权失败:" + getResources().getString(R.string.auth_error));
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_CANCEL:
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}
	
	@Override
	public void requestLoginSucess(UserBean userBean) {
		Logger.d("账号登录成功");
		cancelDialog();
		mUserBean=userBean;
        
		// Sent before the new login is saved, so receivers of this action run after the broadcast
		// is sent, not in any fixed order with the save.
		Intent mIntent=new Intent("logout.action.logout");
		sendBroadcast(mIntent);
        
      //保存登录信息
        ToolUtil.saveLoginInfo(LoginActivity.this,
        		               mUserBean.getUid(),mUserBean.getUser_verify(),null,mUserBean.getNick(),mUserBean.getAvatar());
      //修改MainActivity的变量信息
        MainActivity.user_id=mUserBean.getUid();
        MainActivity.user_verify=mUserBean.getUser_verify();
        if(mUserBean.getUser_type().equals("new")){
        	startActivity(new Intent(this,NewRegisterOneActivity.class));
        	finish();
        }else{
        	finish();
        }
        
	}

	@Override
	public void requestLoginFailure(String result) {
		cancelDialog();
		// Compares against the text "null", not a null reference, and shows a generic wrong
		// account or password message for it.
		if(result.equals("null")){
			resultStr="账号或密码不正确";
		}else{
			resultStr=result;
		}
		ToolUtil.showAlertDialog(LoginActivity.this, resultStr);
	}

	@Override
	public void requestThirdLoginSuccess(UserBean userBean) {
		cancelDialog();
		mUserBean=userBean;
		//第三方登录成功后，保存平台信息
		mUtil.saveString(source+"_platformInfo", platformInfo);
		// 发送 logout.action.logout 广播
        Intent mIntent = new Intent("logout.action.logout");  
        sendBroadcast(mIntent);  
        
        //保存登录信息
        ToolUtil.saveLoginInfo(LoginActivity.this,
        		               mUserBean.getUid(),mUserBean.getUser_verify(),
        		               mUserBean.getUser_type(),mUserBean.getNick(),mUserBean.getAvatar());
        //修改MainActivity的变量信息
        MainActivity.user_id=mUserBean.getUid();
        MainActivity.user_verify=mUserBean.getUser_verify();
        MainActivity.user_nick=mUserBean.getNick();
        MainActivity.user_avatar=mUserBean.getAvatar();
        // Push is turned on before bindUser so the client id can be read for the binding request.
        PushManager.getInstance().turnOnPush(this);
        //帐号关联推送
        bindUser();
        
        if(mUserBean.getUser_type().equals("new")){
        	Intent intent =new Intent(this, NewRegisterOneActivity.class);
        	// The "flag" extra is set only on this third-party path, so NewRegisterOneActivity can
        	// tell it apart from the account-login path, which sends no extra.
        	intent.putExtra("flag", true);
        	startActivity(intent);
        	finish();
        }else{
        	finish();
        }
		
	}
	
    @Override
	public void requestThirdLoginFailure(int stateCode, String resultString) {
		Logger.d("第三方登录失败");
		cancelDialog();
		// Code 104 shows the server's own message in a dialog. Any other code is reported as a
		// network timeout toast.
		if(stateCode==104){
			ToolUtil.showAlertDialog(LoginActivity.this, resultString);
		}else {
			commonUtils.showToast(LoginActivity.this, "网络超时，请稍后再试");
		}
	}
    
    /**
     * Links the push client id and device info to the user id just stored in MainActivity.user_id.
     * The request is skipped without any message if either value is null.
     */
    private void bindUser(){
    	mBindUserNet = new BindUserNet();
        mBindUserNet.setBindUserListener(this);
		String push_id = PushManager.getInstance().getClientid(this);
		String mac = commonUtils.getDeviceInfo(LoginActivity.this);
		Logger.logMsg("BindUser", "push_id="+push_id + ", mac=" + mac+", user_id="+MainActivity.user_id);
		if(push_id!=null&&mac!=null){
			mBindUserNet.postBindUser(MainActivity.user_id, push_id, mac);
		}
    }

	@Override
	public void bindUserSuccess() {
		Logger.logMsg("LoginActivity", "用户关联推送成功");
	}

	@Override
	public void bindUserFailure() {
		Logger.logMsg("LoginActivity", "用户关联推送失败");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 如果网络请求尚未完成，退出页面时需要取消请求，
		mThirdSourceNet.setCancel(true);
		if (mAccountLoginNet != null) {
			mAccountLoginNet.setCancel(true);
		}
		cancelDialog();
	}
	
	/**
	 * Each call replaces mDialog. A dialog shown earlier and not yet closed can then no longer be
	 * reached by cancelDialog.
	 */
	public void showDialog(Context mContext, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title).setMessage(msg);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Clearing the reference after dismissing makes a second call do nothing.
	 */
	private void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			{
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

}
