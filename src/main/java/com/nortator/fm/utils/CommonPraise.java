/*
 * Shares a liked (赞) item to the user's bound social accounts. clickSharePraise formats a share
 * link from the id; on the first like with any account bound, it shows a one-time dialog, sends
 * the choice to the server through SetPraiseNet and, once the server confirms, saves the
 * per-platform sync switches and shares right away if sync was chosen. On later likes it goes
 * straight to sharing. getSynchronousPraiseStatus must run before startSynchronousPraise, because
 * the latter reads only the three bIsBind fields it fills.
 */
package com.nortator.fm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.net.setting.SetPraiseNet;

/**
 * 赞
 */
public class CommonPraise {

	private Context mContext;
	/**
	 * Preferences under SHARE_SET_KEY hold the first-like flag and the per-platform praise sync
	 * switches.
	 */
	private SharedPreferencesUtil mPreferenceUtil;
	/**
	 * These three are set by getSynchronousPraiseStatus: true only when the stored switch is on
	 * and that platform's account is valid.
	 */
	private boolean bIsBindSina;
	private boolean bIsBindTencent;
	private boolean bIsBindRenren;
	
	public CommonPraise(Context context){
		mContext = context;
		mPreferenceUtil = new SharedPreferencesUtil(mContext , Constants.SHARE_SET_KEY);
	}
	
	/**
	 * 赞分享
	 * @param id
	 * @param shareContent
	 * @param iconUrl
	 */
	public void clickSharePraise(int id , final String shareContent , final String iconUrl){
		
		// The id is formatted into the share_have_params_url string resource.
		final String shareUrl = mContext.getString(R.string.share_have_params_url , id);
		// Defaults to true, so a user with no saved flag counts as liking for the first time.
		boolean isClickFirst = mPreferenceUtil.getBoolean(Constants.IS_FIRST_PRAISE_SHARE_KEY , true);
		if(isClickFirst){
			boolean isExistAccount = (isExistSinaInstance() || isExistTencentInstance() || isExistRenrenInstance());
			//当已经绑定新浪微博,QQ微博,人人,再提示同步
			if(isExistAccount){
				isClickFirst = false;
				// The flag is cleared before the user answers, so the dialog appears at most once
				// whichever button is pressed.
				mPreferenceUtil.saveBoolean(Constants.IS_FIRST_PRAISE_SHARE_KEY, isClickFirst);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("赞就分享一下吧，点击同步，这条消息会同步分享到新浪/QQ微博/人人网。你也可以在分享设置里关闭同步开关哦！");
				// Not cancelable, so the user must pick one of the two buttons.
				builder.setCancelable(false);
				builder.setPositiveButton("同步", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The server switch value 1 turns sync on; the negative button sends 2 to
						// turn it off.
						final int openSynchronous = 1;
						SetPraiseNet setPraiseNet = new SetPraiseNet();
						setPraiseNet.setOnSetPraiseListener(new SetPraiseNet.OnSetPraiseListener() {
							
							@Override
							public void modifyPraiseSwitchSuccess() {
								//设置分享同步状态为ture
								setSynchronousPraiseStatus(true);
								//获取同步平台的绑定
								getSynchronousPraiseStatus();
								// The current like is shared only after the server confirms; if
								// that request fails, nothing is shared and the local switches
								// stay as they were.
								startSynchronousPraise(shareContent, iconUrl, shareUrl);
							}
						});
						setPraiseNet.setPraiseSwitch(mContext, MainActivity.user_id, openSynchronous);
						// The dialog closes at once; the server result arrives later through the
						// listener.
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("不同步", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final int closeSynchronous = 2;
						SetPraiseNet setPraiseNet = new SetPraiseNet();
						setPraiseNet.setOnSetPraiseListener(new SetPraiseNet.OnSetPraiseListener() {
							@Override
							public void modifyPraiseSwitchSuccess() {
								// Turning sync off only rewrites the local switches; nothing is
								// shared for this like.
								setSynchronousPraiseStatus(false);
							}
						});
						setPraiseNet.setPraiseSwitch(mContext, MainActivity.user_id, closeSynchronous);
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}else{
			// Later likes read the stored switches and binding state on every call, so changes
			// made in share settings take effect here.
			getSynchronousPraiseStatus();
			startSynchronousPraise(shareContent, iconUrl, shareUrl);
		}
	}
	
	/**
	 * 判断新浪微博绑定
	 * @return
	 */
	private boolean isExistSinaInstance() {
		// Each check asks ShareSDK whether that platform currently holds a valid authorized
		// account.
		return ShareSDK.getPlatform(SinaWeibo.NAME).isValid();
	}
	
	/**
	 * 判断QQ微博绑定
	 * @return
	 */
	private boolean isExistTencentInstance() {
		return ShareSDK.getPlatform(TencentWeibo.NAME).isValid();
	}
	
	/**
	 * 判断人人绑定
	 * @return
	 */
	private boolean isExistRenrenInstance() {
		return ShareSDK.getPlatform(Renren.NAME).isValid();
	}
	
	/**
	 * 设置分享同步状态
	 * @param isSwitch
	 */
	private void setSynchronousPraiseStatus(boolean isSwitch){
		// One choice writes the same value to all three platform praise switches.
		mPreferenceUtil.saveBoolean(Constants.SINA_PRAISE_SYNC_SHARE_KEY, isSwitch);
		mPreferenceUtil.saveBoolean(Constants.QQ_PRAISE_SYNC_SHARE_KEY, isSwitch);
		mPreferenceUtil.saveBoolean(Constants.RENREN_PRAISE_SYNC_SHARE_KEY, isSwitch);
	}
	
	/**
	 * 获取同步平台状态
	 */
	private void getSynchronousPraiseStatus(){
		// A platform is shared to only when both its stored switch and its account are valid; an
		// expired binding blocks sharing even with the switch on.
		if(mPreferenceUtil.getBoolean(Constants.SINA_PRAISE_SYNC_SHARE_KEY) == true && isExistSinaInstance()){
			bIsBindSina = true;
		}else{
			bIsBindSina = false;
		}
		if(mPreferenceUtil.getBoolean(Constants.QQ_PRAISE_SYNC_SHARE_KEY) == true && isExistTencentInstance()){
			bIsBindTencent = true;
		}else{
			bIsBindTencent = false;
		}
		if(mPreferenceUtil.getBoolean(Constants.RENREN_PRAISE_SYNC_SHARE_KEY) == true && isExistRenrenInstance()){
			bIsBindRenren = true;
		}else{
			bIsBindRenren = false;
		}
	}
	
	/**
	 * 开始分享到各个平台
	 * @param plaingName
	 * @param imageUrl
	 * @param url
	 */
	private void startSynchronousPraise(String plaingName , String imageUrl , String url){
		if(bIsBindSina){
			// Sina and QQ content is one formatted string of name and link; Renren gets the name,
			// text, link, intro and image as separate arguments.
			String sinaContent = mContext.getString(R.string.share_play_sina_weibo , plaingName , url);
			NortaTorShare.synchronousSinaWeiBo(sinaContent, imageUrl);
		}
		if(bIsBindTencent){
			String tencentContent = mContext.getString(R.string.share_play_qq_weibo , plaingName , url);
			NortaTorShare.synchronousTencentWeiBo(tencentContent , imageUrl);
		}
		if(bIsBindRenren){
			String renrenIntroduction = mContext.getString(R.string.share_default_intro);
			String renrenContent = mContext.getString(R.string.share_play_renren , plaingName);
			NortaTorShare.synchronousRenren(plaingName, renrenContent, url, renrenIntroduction, imageUrl);
		}
	}
}
