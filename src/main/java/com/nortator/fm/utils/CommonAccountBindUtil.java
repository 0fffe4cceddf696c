/*
 * Runs account authorization for one of three social platforms through ShareSDK and tells a
 * listener when it succeeds. authorize maps "qq", "sina" or "renren" to a platform, drops any
 * account already held, attaches callbacks that post a message to mHandler, and starts the login.
 * The handler only logs cancel and error; on completion it passes the platform name to
 * OnAccountAuthListener. Set the listener before authorization completes, since a null listener
 * means the success is only logged.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

public class CommonAccountBindUtil {
	
	/**
	 * Message codes that tell handleMessage which ShareSDK callback fired.
	 */
	private static final int MSG_AUTH_CANCEL = 13;
	private static final int MSG_AUTH_ERROR = 14;
	private static final int MSG_AUTH_COMPLETE = 15;
	
	private Context mContext;
	private OnAccountAuthListener mListener;
	
	private static String TAG = CommonAccountBindUtil.class.getSimpleName();
	
	/**
	 * A Handler built without a Looper binds to the thread that creates this object, so listener
	 * calls run on that thread, not on the ShareSDK callback thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL:
				Logger.logMsg(TAG , "取消授权");
				break;
			case MSG_AUTH_ERROR:
				Logger.logMsg(TAG , "授权失败");
				break;
			case MSG_AUTH_COMPLETE:
				// obj is the platform name set in onComplete, such as SinaWeibo.NAME.
				String accountPlatName = msg.obj.toString(); 
				Logger.logMsg(TAG , "授权成功"+accountPlatName);
				if(null != mListener){
					if(accountPlatName != null){
						mListener.onAuthSuccess(accountPlatName);
					}
				}
				break;
			}
		};
	};
	
	public void setOnAccountAuthListener(OnAccountAuthListener l){
		mListener = l;
	}
	
	public CommonAccountBindUtil(Context context){
		mContext = context;
	}
	
	/**
	 *  授权绑定
	 * @param accountPlat  授权平台
	 */
	public void authorize(String accountPlat) {
		Platform plat = null;
		// A null accountPlat throws here; any other unmatched string leaves plat null and the
		// method does nothing.
		if(accountPlat.equals("qq")) {
			plat = ShareSDK.getPlatform(mContext, TencentWeibo.NAME);
		} else if(accountPlat.equals("sina")){
			plat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		} else if(accountPlat.equals("renren")){
			plat = ShareSDK.getPlatform(mContext, Renren.NAME);
		}
		if(plat != null) {
			// An already valid account is removed so the login always starts from a clean state.
			if (plat.isValid()) {
				plat.removeAccount(true);
			}
			plat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
					mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
				}

				@Override
				public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
					Message msg = Message.obtain();
					msg.what = MSG_AUTH_COMPLETE;
					msg.obj = platform.getName();
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel(Platform platform, int arg1) {
					mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
				}

			});
			// Sina starts with SSO enabled through showUser rather than authorize; for every
			// platform the outcome returns through the listener set above.
			if(plat.getName().equals(SinaWeibo.NAME)) {
				plat.SSOSetting(true);
				plat.showUser(null);
			} else {
				plat.authorize();
			}
		}
	}
	
	public interface OnAccountAuthListener {
		public void onAuthSuccess(String accountTypeset);
	}
}
