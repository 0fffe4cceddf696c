/*
 * Drives the account-binding rows of the settings screen. A tapped row opens phone binding, opens
 * the sharing settings of an already bound QQ, Sina Weibo or Renren account, starts ShareSDK
 * authorization for an unbound one, or broadcasts a find-friend action. Authorization results, and
 * cached credentials found before authorizing, are posted to a Handler and end in do_thirdLogin,
 * which sends the token and user id together with the current user id. After a successful bind the
 * exported platform data is saved and the bind status is fetched again; the fresh BindInfo
 * replaces mBindInfo, is stored, and refreshes the activity's UI. The fields token, open_id,
 * source and platformInfo carry state between these asynchronous steps.
 */
package com.nortator.fm.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.nortator.fm.activity.BindPhoneActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.bind.BindInfo;
import com.nortator.fm.model.setting.SettingInfo;
import com.nortator.fm.modelmanage.BindInfoManage;
import com.nortator.fm.net.bind.BindOtherSourceNet;
import com.nortator.fm.net.bind.GetBindInfoNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

import java.util.HashMap;

/**
 * @ClassName: BindListener
 */
public class BindListener implements AdapterView.OnItemClickListener,Handler.Callback,
        BindOtherSourceNet.OnBindOtherSourceListener,GetBindInfoNet.OnBindInfoListener{

    private SettingActivity mActivity;
    /**
     * Taken from the activity once, at construction; afterwards only requestBindInfoSuccess
     * replaces it. A null value makes every social row start authorization.
     */
    private BindInfo mBindInfo;
    /**
     * Row data for the last tapped position; only its bound flag is checked, and only for the
     * phone row.
     */
    private SettingInfo info;

    /**
     * token, open_id and source are filled by getOauthData just before the bind request, and
     * source is reused by its success callback.
     */
    private String token;
    private String open_id;
    private String source;
    private Handler handler;
    /**
     * Exported ShareSDK account data of the last authorized platform, saved under source +
     * "_platformInfo" once binding succeeds, e.g. key qq_platformInfo.
     */
    private String platformInfo;	//获取所有的平台的信息
    /**
     * what codes for messages posted from authorize and its listener to handleMessage; MSG_LOGIN
     * has no case there.
     */
    private static final int MSG_USERID_FOUND = 11;
    private static final int MSG_LOGIN = 12;
    private static final int MSG_AUTH_CANCEL = 13;
    private static final int MSG_AUTH_ERROR= 14;
    private static final int MSG_AUTH_COMPLETE = 15;

    public BindListener(SettingActivity activity){
        mActivity = activity;
        mBindInfo = mActivity.mBindInfo;
        ShareSDK.initSDK(mActivity);
        // Built without a Looper, so messages are handled on the thread that constructs this
        // listener.
        handler = new Handler(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Positions are fixed: 0 phone, 1 QQ, 2 Sina Weibo, 3 Renren, 4 find friends; the row list
        // must keep that order.
        info = mActivity.mSettingBindInfos.get(position);
        switch (position){
            case 0://手机绑定
                // A phone row that is already bound does nothing.
                if(!info.isBinded()){
                    intent.setClass(mActivity, BindPhoneActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case 1://qq绑定
                // A bound account opens its sharing settings, passing the type string that
                // BindNextSettingActivity reads from the extras.
                if(mBindInfo !=null && mBindInfo.getQq()!=null){
                    intent.setClass(mActivity, BindNextSettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type","qq");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }else {
                    // 实例化要登陆的平台
                    Platform qq = ShareSDK.getPlatform(mActivity, QQ.NAME);
                    authorize(qq);
                }
                break;
            case 2://新浪微博绑定
                if(mBindInfo != null && mBindInfo.getSina()!=null){
                    intent.setClass(mActivity, BindNextSettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type","sina");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }else {
                    // 实例化要登陆的平台
                    Platform weibo = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
                    authorize(weibo);
                }
                break;
            case 3://人人绑定
                if(mBindInfo != null && mBindInfo.getRenren() != null){
                    intent.setClass(mActivity, BindNextSettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type","renren");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }else {
                    // 实例化要登陆的平台
                    Platform renn = ShareSDK.getPlatform(mActivity, Renren.NAME);
                    authorize(renn);
                }
                break;
            case 4://寻找好友
                // Announces the find-friend request to receivers and closes the settings screen.
                mActivity.sendBroadcast(new Intent(Constants.ACTION_FIND_FRIEND));
                mActivity.finish();
                break;
        }
    }

    /**
     * 该方法用来执行第三方登陆操作
     * @param plat	要登陆的平台
     */
    private void authorize(Platform plat) {
        // A null platform is ignored. Valid cached credentials with a non-empty user id skip the
        // login UI and go straight to binding through MSG_USERID_FOUND.
        if (plat != null) {
            if (plat.isValid()) {
                String userId = plat.getDb().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    platformInfo = plat.getDb().exportData().toString();
                    Message msg = new Message();
                    msg.what = MSG_USERID_FOUND;
                    msg.obj = plat.getName();
                    handler.sendMessage(msg);
                    return;
                }
            }
            // The callbacks only post messages, so the binding work runs in handleMessage on the
            // handler's thread; platformInfo is exported here for the save after binding.
            plat.setPlatformActionListener(new PlatformActionListener() {
                public void onError(Platform plat, int action, Throwable t) {
                    handler.sendEmptyMessage(MSG_AUTH_ERROR);
                    Logger.d("getMessage" + t.getMessage());
                    t.printStackTrace();
                }

                public void onComplete(Platform plat, int action,
                                       HashMap<String, Object> res) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_COMPLETE;
                    msg.obj = plat.getName();
                    handler.sendMessage(msg);
                    platformInfo = plat.getDb().exportData().toString();
                }

                public void onCancel(Platform plat, int action) {
                    handler.sendEmptyMessage(MSG_AUTH_CANCEL);
                }
            });
            // Sina Weibo calls SSOSetting(true) and fetches the user with showUser(null); the
            // other platforms call authorize(). Both report through the listener set above.
            if(plat.getName().equals(SinaWeibo.NAME)){
                plat.SSOSetting(true);
                plat.showUser(null);
            }else {
                plat.authorize();
            }
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        // A cached login and a completed authorization both lead to do_thirdLogin with the
        // platform name; cancel and error are only logged.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                do_thirdLogin(msg.obj.toString());
            }
            break;
            case MSG_AUTH_CANCEL: {
                Logger.d("取消授权");
            }
            break;
            case MSG_AUTH_ERROR: {
                Logger.d("授权失败");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Logger.d("msg.obj.toString()="+msg.obj.toString());
                Logger.d("授权成功");
                do_thirdLogin(msg.obj.toString());
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * 根据平台名获取授权信息
     * @param platName	平台名
     */
    private void getOauthData(String platName){
        Platform mPlatform = ShareSDK.getPlatform(platName);
        token = mPlatform.getDb().getToken();
        open_id = mPlatform.getDb().getUserId();
        // source is the server's name for the platform; a name matching none of the three leaves
        // source at its previous value.
        if(platName.equals(QQ.NAME)){
            source = "qq";
        }else if(platName.equals(SinaWeibo.NAME)){
            source = "sina";
        }else if(platName.equals(Renren.NAME)){
            source = "renren";
        }
    }

    /**
     * 该方法用来实现第三方登陆
     */
    private void do_thirdLogin(String platName) {
        // Fills token, open_id and source from ShareSDK's stored credentials before they are sent.
        getOauthData(platName);//获取授权信息
        BindOtherSourceNet mBindOtherSourceNet = new BindOtherSourceNet();
        mBindOtherSourceNet.setListener(this);
        mBindOtherSourceNet.getDetailData(MainActivity.user_id,token,open_id,source);
        // The dialog stays up until the bind fails or the follow-up status fetch finishes.
        ToolUtil.showProgressDialog(mActivity, "请稍后...");
    }

    /**
     * 绑定第三方账户成功
     */
    @Override
    public void requestBindOtherSourceSuccess() {
        Logger.d("绑定信息提交成功");
        // Uses the source of this bind, e.g. the key sina_platformInfo.
        mActivity.mUtil.saveString(source + "_platformInfo", platformInfo);
        // Fetches the status again so the bound row and mBindInfo reflect the new account.
        getBindInfo(MainActivity.user_id);
    }

    /**
     * 绑定第三方账户失败
     * 102：绑定失败,此账号已注册过
     */
    @Override
    public void requestBindOtherSourceFailure(int stateCode) {
        Logger.d("绑定信息提交失败");
        ToolUtil.cancelProgressDialog();
        // 102 means the account is already registered or bound; any other code gets a generic
        // failure alert.
        if (stateCode == 102) {
            ToolUtil.showAlertDialog(mActivity, "该帐号已经注册或绑定");
        } else {
            ToolUtil.showAlertDialog(mActivity, "帐号绑定失败");
        }
    }

    /**
     * 获取用户绑定状态
     * @param user_id
     */
    public void getBindInfo(int user_id) {
        GetBindInfoNet mBindInfoNet = new GetBindInfoNet();
        mBindInfoNet.setListener(this);
        mBindInfoNet.getDetailData(mActivity, user_id);
    }

    /**
     * 获取用户绑定状态成功
     */
    @Override
    public void requestBindInfoSuccess(BindInfo bindInfo) {
        ToolUtil.cancelProgressDialog();
        // Replacing mBindInfo makes the next tap on a row that is now bound open its settings
        // instead of authorizing again.
        mBindInfo = bindInfo;
        BindInfoManage.getInstance().setUser(bindInfo);
        mActivity.mUtil.saveObject(bindInfo);
        mActivity.changeBindUI(bindInfo);
    }

    /**
     * 获取用户绑定状态失败
     */
    @Override
    public void requestBindInfoFailure(int statesCode) {
        Logger.d("获得绑定状态失败");
        ToolUtil.cancelProgressDialog();
        commonUtils.showToast(mActivity, "网络连接失败");
    }

}
