/*
 * Runs an app update check as soon as it is constructed and, when the server offers a newer
 * version, shows a dialog that can start AppUpdateService to download it. It registers itself as
 * the listener of a new AppUpdateNet, so the two network callbacks decide everything that follows.
 * The constructor used picks the mode. With a ProgressDialog, the progress dialog is dismissed and
 * failures become toasts. With a Handler, a saved skipped version is honoured and the handler is
 * told when the dialog closes. setRun(false) makes later callbacks do nothing, and
 * cancelNetworkRequest aborts the pending request.
 */
package com.nortator.fm.updateapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nortator.fm.R;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.commonUtils;
import com.loopj.android.http.RequestHandle;

/**
 * APP版本更新帮助类
 * 
 */
public class AppUpdate implements AppUpdateNet.OnAppUpdateListener {

    private static final String TAG = AppUpdate.class.getSimpleName();
    
    /* Activity Context */
    private Context mContext;
    /* 自定义变量声明 */
    private ProgressDialog mDialog;
    private Handler mHandler;
    private AppUpdateNet mAppUpdateNet;
    /**
     * Both callbacks check this flag, and it starts true, so results are shown unless
     * setRun(false) was called first.
     */
    private boolean bIsRun = true;
    /**
     * Kept so cancelNetworkRequest can abort the in-flight check; it is null after cancellation.
     */
    private RequestHandle mAppUpdateHandler;
    /**
     * Digits-only version from the last successful reply, in the form AppUpdateNet derives; the
     * checkbox listener saves it as the skipped version.
     */
    private int mVersionCode;
    
    /**
     * Only mDialog is set here, so mHandler stays null and the success path takes the
     * dismiss-and-show branch; the request starts before the constructor returns.
     */
    public AppUpdate(Context ctx, ProgressDialog dialog) {
        mContext = ctx;
        mDialog = dialog;
        asyncLoadData();
    }
    
    /**
     * Handler mode: the dialog gets the skip checkbox, and the saved skip version is compared
     * before the dialog is shown.
     */
    public AppUpdate(Context ctx, Handler handler) {
        mContext = ctx;
        mHandler = handler;
        asyncLoadData();
    }
    
    public void setRun(boolean isRun) {
        bIsRun = isRun;
    }

    /**
     * The listener is registered before startUpdate is called, so the callbacks of this request
     * reach this object.
     */
    private void asyncLoadData() {
        mAppUpdateNet = new AppUpdateNet();
        mAppUpdateNet.setOnAppUpdateListener(this);
        mAppUpdateHandler = mAppUpdateNet.startUpdate(mContext);
    }
    
    /**
     * 取消网络请求 
     */
    public void cancelNetworkRequest() {
        // Clearing the field after cancelling makes a second call do nothing.
        if (mAppUpdateHandler != null) {
            mAppUpdateHandler.cancel(true);
            mAppUpdateHandler = null;
        }
    }

    /**
     * 创建对话框提示用户APK有更新
     * @param apkUrl 文件下载地址
     * @param updateContent 更新的内容
     */
    private void createDialog(final String apkUrl, final String updateContent) {
        // 定制自己的对话框中的内容
        View view = null;
        // The checkbox view is built only in handler mode; otherwise view stays null and is never
        // set on the builder.
        if (mHandler != null) {
            view = View.inflate(mContext, R.layout.app_update_dialog, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.app_update_checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.logMsg(TAG, isChecked + "");
                    SharedPreferencesUtil mPreferencesUtil = new SharedPreferencesUtil(mContext);
                    // Checking stores the offered version under app_version, so a later background
                    // check offering the same version is skipped; unchecking stores 0, which
                    // requestAppUpdateSuccess treats as nothing skipped.
                    if (isChecked) {
                        mPreferencesUtil.saveInt("app_version", mVersionCode);
                    } else {
                        mPreferencesUtil.saveInt("app_version", 0);
                    }
                }
            });
        }
        
        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("升级提示");
        builder.setMessage("发现新版本，是否去更新");
        if (mHandler != null) {
            builder.setView(view);
        }
        // Not cancelable, so the dialog closes only through one of its two buttons, and both of
        // them send 1001 to the handler.
        builder.setCancelable(false);
        // 创建更新按钮
        builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                // 启动服务，下载文件
                Intent serverIntent = new Intent(mContext, AppUpdateService.class);
                // The action and extra key must match what AppUpdateService.onStartCommand reads,
                // or the service starts without downloading.
                serverIntent.setAction("download_action");
                serverIntent.putExtra("download_url", apkUrl);
                mContext.startService(serverIntent);
                
                dialog.dismiss();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
        // 创建取消按钮
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
        // 对话框显示
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    @Override
    public void requestAppUpdateSuccess(String apkUrl, String updateContent, int version) {
        // Stored first because the checkbox listener created in createDialog reads it when the box
        // is toggled.
        mVersionCode = version;
        if (bIsRun) {
            if (mHandler != null) {
                SharedPreferencesUtil mPreferencesUtil = new SharedPreferencesUtil(mContext);
                int versionCode = mPreferencesUtil.getInt("app_version", 0);
                // Example: a saved 123 with an offered 124 shows the dialog, while a saved 123
                // with an offered 123 only logs; a saved 0 means no version was skipped.
                if (versionCode == 0 || versionCode != mVersionCode) {
                    // 用户没有忽略此版本，创建对话框
                    mHandler.removeMessages(1002);
                    createDialog(apkUrl, updateContent);
                } else {
                    Logger.logMsg(TAG, "忽略了此版本的更新");
                }
            } else if (mDialog != null) {
                mDialog.dismiss();
                createDialog(apkUrl, updateContent);
            }
        }
    }
    
    @Override
    public void requestAppUpdateFailure(String tips) {
        Logger.logMsg(TAG, "请求APP版本更新接口失败");
        // Failures reach the user only in progress-dialog mode; in handler mode they are just
        // logged, and the handler gets no message.
        if (mDialog != null && bIsRun) {
            mDialog.dismiss();
            commonUtils.showToast(mContext, tips);
        }
    }
}
