/*
 * Downloads an APK in the background while showing progress in one custom notification, then opens
 * the system installer if the file belongs to this app. onStartCommand takes the URL sent by
 * AppUpdate's dialog and starts a DownloadFileTask. The task's callbacks update the shared
 * RemoteViews and Notification fields and re-post them under NOTIFY_ID. Taps on the notification
 * come back as broadcasts to the inner receiver, which deletes or retries the download with the
 * saved URL. Starting a new task cancels the old one, and a cancelled task stops the service only
 * if it has not been replaced. A static field exposes the running instance.
 */
package com.nortator.fm.updateapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.nortator.fm.R;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * APK升级下载的服务
 *
 */
public class AppUpdateService extends Service {

    private final static String DEBUG_TAG = "AppUpdateService";
    /**通知标识*/
    private static final int NOTIFY_ID = 2020;
    /**删除广播的Action*/
    private static final String RECEIVER_ACTION_DELETE = "com.nortator.fm.appupdate.action.receiver.delete";
    /**重试广播的Action*/
    private static final String RECEIVER_ACTION_RETRY = "com.nortator.fm.appupdate.action.receiver.retry";
    /**不做任何操作的广播Action*/
    private static final String RECEIVER_ACTION_NOTHING = "com.nortator.fm.appupdate.action.receiver.nothing";
    // 自定义所需的变量声明
    /**通知管理器*/
    private NotificationManager mNm;
    /**下载任务*/
    private DownloadFileTask mTask;
    /**自定义通知*/
    private RemoteViews mRemoteViews;
    /**APK安装包通知*/
    private Notification mNotification;
    /**下载完成*/
    private boolean bIsDownloadComplete;
    /**广播接收器*/
    private AppUpdateReceiver mReceiver;
    /**APK下载地址*/
    private String mDownloadUrl;
    
    /**
     * 内部广播接收者，接收通知栏发出的通知  
     */
    private class AppUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action comes from createPendingIntent: delete is the close button in the
            // notification layout, retry is set after a failed download, and nothing is the tap
            // action while downloading.
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(RECEIVER_ACTION_DELETE)) {
                    // 删除下载任务
                    delDownloadTask();
                    // delDownloadTask leaves mTask null, so when the cancelled task's onCancelled
                    // runs it stops the service as well.
                    mNm.cancel(NOTIFY_ID);
                } else if (action.equals(RECEIVER_ACTION_RETRY)) {
                    // 重新下载APK
                    Logger.logMsg(DEBUG_TAG, "重试下载");
                    // Retries with the URL stored by the last onStartCommand.
                    startDownloadTask(mDownloadUrl);
                } else if (action.equals(RECEIVER_ACTION_NOTHING)) {
                    Logger.logMsg(DEBUG_TAG, "没有可做的事情");
                }
            }
        }
    }
    
    /**
     * 异步任务下载apk文件 
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, String> {
        /**
         * totalSize holds the Content-Length, which is 0 or negative when the server sends none;
         * downloadedSize counts the bytes written so far. onProgressUpdate reads both for the size
         * text.
         */
        private long totalSize;
        private int downloadedSize;

        /**
         * Resets the shared notification to the downloading state on the UI thread; on a retry it
         * still shows the failure text and the retry action.
         */
        @Override
        protected void onPreExecute() {
            // 设置PendingIntent，点击通知不做任何操作
            mNotification.contentIntent = createPendingIntent(AppUpdateService.this, RECEIVER_ACTION_NOTHING);
            mRemoteViews.setTextViewText(R.id.app_update_tips, getString(R.string.app_update_downloading));
            mNotification.icon = android.R.drawable.stat_sys_download;
            mNotification.tickerText = getString(R.string.app_update_ticker);
        }
        
        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used, and startDownloadTask always passes exactly one
            // URL.
            String url = params[0];
            String returnStr = httpRetry(url);
            return returnStr;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            Logger.logMsg(DEBUG_TAG, "下载进度为=" + progress);
            // 设置自定义的RemoteViews通知显示中文字
            mRemoteViews.setProgressBar(R.id.app_update_progress, 100, progress, false);
            // Sizes are shown in megabytes with two decimals; e.g. a 5,242,880-byte total with
            // 2,621,440 downloaded at progress 50 gives 50%(2.50M/5.00M).
            String total = String.format("%.2fM", totalSize / 1024f / 1024f);
            String current = String.format("%.2fM/", downloadedSize / 1024f / 1024f);
            String progressMsg = progress + "%" + "(" + current + total + ")";
            mRemoteViews.setTextViewText(R.id.app_update_progress_msg, progressMsg);
            // A progress of 100 is the completion signal: it sets the flag that onPostExecute
            // checks and switches the icon, ticker and text. The flags assignment here replaces
            // the earlier ONLY_ALERT_ONCE bit with AUTO_CANCEL alone.
            if (progress == 100) {
                bIsDownloadComplete = true;
                mNotification.icon = android.R.drawable.stat_sys_download_done;
                mNotification.tickerText = "下载完成";
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mRemoteViews.setTextViewText(R.id.app_update_tips, getString(R.string.app_update_downloaded));
            }
            mNm.notify(NOTIFY_ID, mNotification);
        }

        @Override
        protected void onCancelled() {
            Logger.logMsg(DEBUG_TAG, "onCancelled...APP版本更新下载任务取消");
            // 已被新的下载任务替换时，不停止服务
            if (mTask == null || mTask == this) {
                stopService();
            }
        }

        @Override
        protected void onCancelled(String result) {
            // Forwards here so both cancellation callbacks run the same replacement check.
            onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            Logger.logMsg(DEBUG_TAG, "apk路径为=" + result);
            // Installing needs a path, the completion flag set by a progress of 100, and an
            // archive whose package name and signatures match this app; anything else shows the
            // failure state.
            if (result != null && bIsDownloadComplete && isPackageOfThisApp(result)) {
                mNm.cancel(NOTIFY_ID);
                // The notification is removed and the service stopped before the installer
                // activity is launched.
                stopService();
                installerAPK(result);
            } else {
                // 下载失败后的操作
                Logger.logMsg(DEBUG_TAG, "下载失败了");
                // Tapping the failed notification now sends the retry broadcast to the receiver.
                mNotification.contentIntent = createPendingIntent(AppUpdateService.this, RECEIVER_ACTION_RETRY);
                mRemoteViews.setTextViewText(R.id.app_update_tips, getString(R.string.app_update_download_error));
                mNotification.icon = android.R.drawable.stat_sys_download_done;
                mNotification.tickerText = "下载失败了";
                mNm.notify(NOTIFY_ID, mNotification);
            }
        }
        
        /**
         * 真正下载文件的方法
         * @param url 下载APK的地址
         * @return 返回下载文件的绝对路径
         * @throws Exception
         */
        private String downloadFile(String url) throws Exception {
            OutputStream os = null;
            InputStream is = null;
            File outputFile = null;
            DefaultHttpClient client = null;
            
            try {
                // 保存apk文件的目录
                File apkFile = new File(Constants.SDPATH + File.separator + "apk");
                // Files go to an apk folder under Constants.SDPATH and are named after the text
                // after the last slash, e.g. a URL ending in /app-213.apk saves app-213.apk.
                if (!apkFile.exists()) {
                    apkFile.mkdirs();
                }
                String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                // 回传给异步任务的apk文件路径
                outputFile = new File(apkFile, fileName);
                if (outputFile.exists()) {
                    // 文件存在，先删除
                    outputFile.delete();
                }
                // 创建apk文件下载的链接
                client = new DefaultHttpClient();
                // 设置连接超时与读数据超时
                HttpParams httpParams = new BasicHttpParams();
                // 5 s to connect and 10 s between reads; a timeout throws, and httpRetry counts
                // that as a failed attempt.
                HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
                client.setParams(httpParams);
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = client.execute(httpGet);
                // On any other status nothing is written but the path is still returned; no file
                // exists there, so the archive check in onPostExecute fails and the failure state
                // is shown.
                if (response.getStatusLine().getStatusCode() == 200) {
                    is = response.getEntity().getContent();
                    // 获得输出流
                    os = new FileOutputStream(outputFile);
                    // 读取apk的总长度
                    totalSize = response.getEntity().getContentLength();
                    // 已下载的apk总大小
                    downloadedSize = 0;
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    // 最后一次刷新进度
                    long previousRefreshTime = 0;
                    // 刷新的间隔时间
                    long refreshInterval = 512;
                    // 当前刷新的时间
                    long currentRefreshTime = 0;
                    // 下载进度
                    int currentProgress = 0;
                    // 不停循环读数据
                    while ((bufferLength = is.read(buffer)) > 0) {
                        // Cancellation is checked once per 1 KB chunk. A cancelled task deletes
                        // the partial file and returns null, and because cancelled tasks get
                        // onCancelled instead of onPostExecute, that null is never shown as a
                        // failure.
                        if (isCancelled()) {
                            Logger.logMsg(DEBUG_TAG, "下载任务取消，退出while循环");
                            // 关闭服务时，删除文件
                            if (outputFile != null && outputFile.exists()) {
                                outputFile.delete();
                            }
                            return null;
                        } else {
                            // 向文件输出流写数据
                            os.write(buffer, 0, bufferLength);
                            // 更新进度条
                            downloadedSize += bufferLength;
                            // 求下载的百分比
                            currentProgress = totalSize > 0 ? (int) (((float)downloadedSize / (float)totalSize) * 100) : 0;
                            // Progress is computed in float and then truncated, e.g. 1,536 of
                            // 3,072 bytes gives 50; with an unknown length it stays 0. Updates are
                            // limited to one per 512 ms, except that a progress of 100 is
                            // published whenever it is reached.
                            currentRefreshTime = System.currentTimeMillis();
                            // 下载完毕或下载间隔大于刷新间隔时需要更新进度
                            if (currentRefreshTime - previousRefreshTime >= refreshInterval
                                    || currentProgress == 100) {
                                // 更新最后一次刷新的时间
                                previousRefreshTime = currentRefreshTime;
                                // 异步任务更新
                                publishProgress(currentProgress);
                            }
                        }
                    }
                    // Without a length, no 100 was reached in the loop, so completion is signalled
                    // once the stream ends; setting totalSize first makes the size text show the
                    // downloaded total.
                    if (totalSize <= 0) {
                        // 服务器未返回长度时，读完即为下载完成
                        totalSize = downloadedSize;
                        publishProgress(100);
                    }
                } else {
                    Logger.logMsg(DEBUG_TAG, "访问服务器失败,返回的状态码="
                            + response.getStatusLine().getStatusCode());
                }
            } finally {
                // The streams are closed and the client shut down on every exit, including the
                // cancelled return and exceptions that httpRetry catches.
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            return outputFile.getAbsolutePath();
        }
        
        /**
         * 请求网络, 请求出现异常时，最多尝试3次 
         * @param url 请求的url地址
         */
        private String httpRetry(String url) {
            // 最多尝试次数
            int retryTimes = 3;
            // 初始为0
            int currentTimes = 0;
            // 直到下载没有出现异常，或者重复请求3次都失败
            String strData = null;
            // Each attempt calls downloadFile afresh, and it rewrites the file. Any returned value
            // ends the loop, even a null from cancellation; only an exception leads to another
            // attempt, up to three in total.
            while (currentTimes < retryTimes) {
                ++currentTimes;
                try {
                    strData = downloadFile(url);
                    return strData;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (currentTimes < retryTimes) {
                        Logger.logMsg(DEBUG_TAG, "开始重新请求网络" + currentTimes);
                    } else {
                        Logger.logMsg(DEBUG_TAG, "全部请求失败");
                    }
                }
            }
            return null;
        }
    }

    /**当前Service的实例**/
    private static AppUpdateService mService = null;
    
    /**
     * 返回当前Service的实例
     */
    public static AppUpdateService getInstance() {
        // Set in onCreate and cleared only in stopService.
        return mService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logMsg(DEBUG_TAG, "onBind...");
        return null;
    }
    
    @Override
    public void onCreate() {
        // The receiver and notification are set up once per service instance, before the first
        // onStartCommand, and the notification is posted at once with 0 progress.
        Logger.logMsg(DEBUG_TAG, "onCreate...");
        // 单例模式
        mService = this;
        // 初始化广播接收器
        initReceiver();
        // 创建通知
        createNotification();
    }
    
    /**
     * 初始化广播接收器 
     */
    private void initReceiver() {
        // 创建服务里的广播
        mReceiver = new AppUpdateReceiver();
        // The three actions match the PendingIntents built by createPendingIntent; those intents
        // name no component, so this filter is what routes them to the receiver.
        IntentFilter filter = new IntentFilter();
        // 删除PendingIntent
        filter.addAction(RECEIVER_ACTION_DELETE);
        // 重试PendingIntent
        filter.addAction(RECEIVER_ACTION_RETRY);
        // 不做任何操作的PendingIntent
        filter.addAction(RECEIVER_ACTION_NOTHING);
        // 注册广播
        registerReceiver(mReceiver, filter);
    }
    
    /**
     * 创建通知
     */
    private void createNotification() {
        // 获取系统的通知管理器
        mNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.app_update_custom_notification);
        PendingIntent pIntent = createPendingIntent(AppUpdateService.this, RECEIVER_ACTION_NOTHING);

        // Before API 11 the notification is built with the old constructor and the close button is
        // hidden, so those versions have no delete action.
        if (Build.VERSION.SDK_INT < 11) {
            // 对低于11版本的创建通知
            mNotification = new Notification(android.R.drawable.stat_sys_download, getString(R.string.app_update_ticker), 0);
            mNotification.contentIntent = pIntent;
            mNotification.contentView = mRemoteViews;
            mRemoteViews.setViewVisibility(R.id.app_update_del, View.GONE);
        } else {
            // 对大于11版本的创建通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            mNotification = builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker(getString(R.string.app_update_ticker))
                    .setContent(mRemoteViews)
                    .setContentIntent(pIntent)
                    .build();
        }
        
        // Auto-cancel removes the notification when it is tapped, and only-alert-once stops the
        // repeated notify calls with the same id from alerting again.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        // 设置自定义UI
        mRemoteViews.setImageViewResource(R.id.app_update_logo, R.drawable.push);
        mRemoteViews.setTextViewText(R.id.app_update_title, getString(R.string.app_name));
        mRemoteViews.setTextViewText(R.id.app_update_progress_msg, "");
        mRemoteViews.setTextViewText(R.id.app_update_tips, getString(R.string.app_update_downloading));
        mRemoteViews.setProgressBar(R.id.app_update_progress, 100, 0, false);
        // 删除PendingIntent
        mRemoteViews.setOnClickPendingIntent(R.id.app_update_del, createPendingIntent(AppUpdateService.this, RECEIVER_ACTION_DELETE));
        // 发出通知
        mNm.notify(NOTIFY_ID, mNotification);
    }
    
    /**
     * 创建PendingIntent
     * @param ctx 上下文环境
     * @param action 广播的Action
     */
    private PendingIntent createPendingIntent(Context ctx, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // All three use request code 0. Intents that differ in action are distinct, so each action
        // gets its own PendingIntent, and reusing an action updates the existing one in place.
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pIntent;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logMsg(DEBUG_TAG, "onStartCommand...");
        // Only intents with download_action start work. START_STICKY can restart the service with
        // a null intent, and the null check then skips the download.
        if (intent != null && intent.getAction().equals("download_action")) {
            // 获取应用帮助类里传过来的Apk下载地址
            mDownloadUrl = intent.getStringExtra("download_url");
            Logger.logMsg(DEBUG_TAG, "apk下载地址为=" + mDownloadUrl);
            // 开始下载任务
            startDownloadTask(mDownloadUrl);
        }
        return START_STICKY;
    }
    
    /**
     * 人工停止下载Service
     */
    public void stopService() {
        // Public so other code can end the service through getInstance. Cancelling the task before
        // stopSelf makes its onCancelled see mTask null and call this method again, which repeats
        // the same steps.
        Logger.logMsg(DEBUG_TAG, "版本更新的服务停止");
        // 删除下载任务
        delDownloadTask();
        // 删除通知
        if (mNm != null) {
            mNm.cancel(NOTIFY_ID);
        }
        // 单例模式清空
        mService = null;
        // 服务停止
        stopSelf();
    }
    
    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; stopService does not unregister it, so the
        // receiver stays registered until the service is destroyed.
        unregisterReceiver(mReceiver);
        Logger.logMsg(DEBUG_TAG, "onDestroy...");
    }
    
    /**
     * 准备下载APK软件包
     * @param downloadUrl apk下载的地址
     */
    private void startDownloadTask(String downloadUrl) {
        // 如果整个服务已经启动时，下载任务没结束，那么直接取消该任务，重新连接
        if (mTask != null) {
            // An unfinished task is cancelled, not awaited: its loop notices at its next chunk
            // while the new task starts at once.
            if (mTask.getStatus() != AsyncTask.Status.FINISHED) {
                mTask.cancel(true);
            }
        }
        mTask = new DownloadFileTask();
        mTask.execute(downloadUrl);
    }
    
    /**
     * 删除下载任务
     */
    private void delDownloadTask() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }
    
    /**
     * 检查APK软件包是否为本应用的包名及签名
     * @param apkPath apk软件包路径
     */
    private boolean isPackageOfThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // Rejects an archive that cannot be read and any package name other than this app's.
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // If either signature array is missing, the result rests on the package name alone.
            if (archive.signatures == null || installed.signatures == null) {
                // 无法读取签名时由系统安装器校验同包名的签名
                return true;
            }
            // Sets compare signatures regardless of order, e.g. {A,B} matches {B,A}, but any extra
            // or missing signature makes the check fail.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 安装APK软件包
     * @param apkPath apk软件包路径
     */
    private void installerAPK(String apkPath) {
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from a Service rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
    
}
