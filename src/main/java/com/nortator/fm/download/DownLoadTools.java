/*
 * Gates download requests on storage availability, network presence and network type, and on a
 * stored preference, then hands accepted work to async tasks or DownloadHandler. A single sound
 * goes goDownLoad → downloadTemp → QueryAlbumNameFromNetAsy, and an album list goes
 * goDownloadAlbum → downloadAlbum → putAlbumToDownAsy, which also receives the shared static
 * progress dialog. Static helpers call the sound/get_info, collect/get_sound_list and
 * collect/get_info endpoints through BaseConn.get and parse results only when the JSON code is
 * 200. Dialogs other than the one in callDownloadLocationSelectDialog are shown on the calling
 * thread, so those callers must run on the UI thread.
 */
package com.nortator.fm.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.db.DownloadDao;
import com.nortator.fm.downloadListener.CancelDialogListener;
import com.nortator.fm.downloadListener.ChanageDownAlbumListener;
import com.nortator.fm.downloadListener.ChanageNetStatusListener;
import com.nortator.fm.downloadListener.GoonDownAlbumListener;
import com.nortator.fm.downloadListener.GoonDownloadListener;
import com.nortator.fm.downloadListener.NoChanageDownAlbumListener;
import com.nortator.fm.downloadListener.NoChanageNetStatusListener;
import com.nortator.fm.downloadListener.QueryAlbumNameFromNetAsy;
import com.nortator.fm.downloadListener.SaveDownlocationToExtreListener;
import com.nortator.fm.downloadListener.SaveDownlocationToInstaListener;
import com.nortator.fm.downloadListener.putAlbumToDownAsy;
import com.nortator.fm.downloadListener.replayAsyncTask;
import com.nortator.fm.downloadListener.restartFromPauseClick;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.utils.BaseConn;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.CustomToast;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.StorageUtils;
import com.nortator.fm.utils.ToolUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载工具：网络/存储检查、下载提示框及下载数据查询
 *
 */
public class DownLoadTools {
    
    /**
     * Shared instance, created lazily by getInstance and dropped by release when the reference
     * count reaches zero.
     */
    private static DownLoadTools dlt;
    /**
     * Number of getInstance calls not yet matched by a release call.
     */
    private static volatile int count = 0;
    
    /**
     * Increments count on every call, including calls that return an existing instance, so each
     * call needs its own release. Example: two getInstance calls and one release leave count at 1
     * and keep dlt; a second release brings it to 0 and clears dlt.
     */
    public static DownLoadTools getInstance(){
        count += 1;
        
        if(dlt == null){
            dlt = new DownLoadTools();
        }
        
        return dlt;
    }
    
    /** 调用下载地址选择 */
    public static boolean callDownloadLocationSelectDialog(){
        
        final SharedPreferencesUtil sharedPreferencesUtil 
            = SharedPreferencesUtil.getInstance(FMApplication.getAppContext());
        
        // The same preference key is read and written by showDownloadLocationSelectDialog, so
        // whichever method runs first uses up the one-time prompt for both.
        final boolean hasCalled = sharedPreferencesUtil.getBoolean("is_download_locations_selector_has_called", false);
        
        // Returns false without any UI when no external card is available or the prompt has
        // already been recorded.
        if (StorageUtils.isExternalSDcardAvaliable() && !hasCalled) {  
            
            // The flag is saved before the dialog is posted, so a second call made before the
            // runnable runs already returns false.
            sharedPreferencesUtil.saveBoolean("is_download_locations_selector_has_called", true);
            
            // Posting through runOnUiThread lets this be called from a background thread. A true
            // result means the dialog was scheduled, not that it is already visible.
            FMApplication.getMainActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FMApplication.getMainActivity());
                    builder.setTitle("\u6e29\u99a8\u63d0\u793a")
                           .setMessage("\u68c0\u6d4b\u5230\u591a\u4e2a\u5b58\u50a8\u5361, \u767b\u9646\u7528\u6237\u53ef\u4ee5\u5230\"\u8bbe\u7f6e\"-\"\u4e0b\u8f7d\u548c\u7f13\u5b58\u8bbe\u7f6e\"\u9875\u914d\u7f6e\u4e0b\u8f7d\u8def\u5f84")
                           .setPositiveButton("\u786e\u5b9a", new CancelDialogListener());
                    builder.create().show();
                }
            });
            
            return true;
            
        } else {
            return false;
        }
    }
    
    /** loading框 */
    static ProgressDialog mProgressDialog;
    /**
     * Each call overwrites the static mProgressDialog, so only the most recently created dialog
     * can be reached through the field.
     */
    private static void showLoadingDlg(String message) {
        mProgressDialog = ToolUtil.createProgressDialog(FMApplication.getMainActivity(),
                0, true, true);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }
    
    /**
     * 点击下载时，提示用户下载到内置或者外置SD卡
     */
    public static boolean showDownloadLocationSelectDialog() {
        
        final SharedPreferencesUtil sharedPreferencesUtil 
            = SharedPreferencesUtil.getInstance(FMApplication.getAppContext());
        
        final boolean hasCalled = sharedPreferencesUtil.getBoolean("is_download_locations_selector_has_called", false);
        
        // Unlike callDownloadLocationSelectDialog, this builds and shows the dialog directly on
        // the calling thread, using the application context, and saves the flag only after show.
        if (StorageUtils.isExternalSDcardAvaliable() && !hasCalled) {  
            
            
            AlertDialog.Builder builder = new AlertDialog.Builder(FMApplication.getAppContext());
            // The user's choice is handled by the two listeners: the positive button goes to
            // SaveDownlocationToExtreListener and the negative button to
            // SaveDownlocationToInstaListener.
            builder.setTitle("\u6e29\u99a8\u63d0\u793a")
                   .setMessage("\u68c0\u6d4b\u5230\u60a8\u7684\u624b\u673a\u6b63\u5728\u4f7f\u7528\u5916\u7f6e\u5b58\u50a8\u5361, \u662f\u5426\u5c06\u58f0\u97f3\u4e0b\u8f7d\u81f3\u5916\u7f6e\u5b58\u50a8\u5361\uff1f")
                   .setPositiveButton("\u786e\u5b9a", new SaveDownlocationToExtreListener())
                   .setNegativeButton("\u53d6\u6d88", new SaveDownlocationToInstaListener());
            builder.create().show();
            
            // The flag is recorded whichever button is later pressed, so the prompt appears at
            // most once for this preference store.
            sharedPreferencesUtil.saveBoolean("is_download_locations_selector_has_called", true);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 开始下载专辑
     * @param ts
     */
    public static void downloadAlbum(ArrayList<DownloadTask> ts,boolean isClickDownload,boolean isDownLoadAlbum){
            
            // The loading dialog must be created first so that mProgressDialog refers to this new
            // dialog when it is passed to the task.
            showLoadingDlg("\u6b63\u5728\u83b7\u53d6\u4e13\u8f91\u5217\u8868...");
            
            // putAlbumToDownAsy receives the task list, both flags and the progress dialog.
            // Execution starts through its myexec method.
            new putAlbumToDownAsy(ts,isClickDownload,mProgressDialog,isDownLoadAlbum)
            .myexec();
    }
    
    /**
     * 下载专辑
     * @param downloadTasks
     * @param isDownLoadAlbum
     */
    public void goDownloadAlbum(final ArrayList<DownloadTask> downloadTasks,final boolean isDownLoadAlbum){
        
        // A null or empty list returns silently, with no toast.
        if(downloadTasks == null || downloadTasks.size() <= 0){
            return;
        }
        
        // Network is checked before storage here, which is the opposite order to goDownLoad. Each
        // failed check shows a toast and returns.
        if (!NetWorkUtil.isNetworkAvailable(FMApplication.getAppContext())) {
            CustomToast.showToast(FMApplication.getAppContext(), R.string.download_none_network, 200);
            return;    
        }
        
        // Fails only when neither internal nor external storage is available; either one is
        // enough.
        if (!StorageUtils.isInternalSDcardAvaliable() 
                && !StorageUtils.isExternalSDcardAvaliable()) {
            CustomToast.showToast(FMApplication.getAppContext(), R.string.download_none_sdcard, 200);
            return;
        }
        
        
        // Defaults to false, so an unset preference counts as not allowing non-Wi-Fi downloads.
        final boolean is_enabled_3g = SharedPreferencesUtil.getInstance(FMApplication.getAppContext())
                .getBoolean("is_download_enabled_in_3g", false);
        
        // On Wi-Fi the album download starts at once, with isClickDownload set to true.
        if (NetWorkUtil.isWifiNetwork(FMApplication.getAppContext())) {
            downloadAlbum(downloadTasks,true,isDownLoadAlbum);
        } else {
            // Any network that is not Wi-Fi reaches this branch. Neither dialog starts a download
            // by itself; its listeners receive the task list and the album flag and decide what to
            // do.
            if(!is_enabled_3g){
                new AlertDialog.Builder(FMApplication.getMainActivity()).setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage("\u4eb2\uff0c\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e\u662f\"\u4ec5WIFI\u4e0b\u8f7d\"\uff0c\u5982\u8981\u8fdb\u884c\u76f8\u5173\u64cd\u4f5c\uff0c\u9700\u8981\u5c06\u7f51\u7edc\u8bbe\u7f6e\u6539\u4e3a\"WIFI+3G/2G\u4e0b\u8f7d\"")
                .setNegativeButton("\u6682\u4e0d\u5207\u6362",new NoChanageDownAlbumListener(downloadTasks,isDownLoadAlbum))
                .setPositiveButton("\u7acb\u5373\u5207\u6362",new ChanageDownAlbumListener(downloadTasks,isDownLoadAlbum)).create().show();
            }else{
                new AlertDialog.Builder(FMApplication.getMainActivity()).setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage("\u4eb2\uff0c\u4f60\u5c06\u4f7f\u75283G/2G\u7f51\u7edc\u4e0b\u8f7d\u4efb\u52a1\uff0c\u5982\u6b64\u4f1a\u6d88\u8017\u6d41\u91cf\u54e6")
                .setNegativeButton("\u6682\u65f6\u505c\u6b62",new NoChanageDownAlbumListener(downloadTasks,isDownLoadAlbum))
                .setPositiveButton("\u7ee7\u7eed\u4e0b\u8f7d",new GoonDownAlbumListener(downloadTasks,isDownLoadAlbum)).create().show();
            }
        }
    }    
    
    /**
     * 判断是否存在下载队列中
     * @param downloadTask
     * @return true 存在 false 不存在
     */
    public static boolean hasDownloaded(DownloadTask downloadTask){
        // Duplicates are detected by sound URL in DownloadDao, whereas isDownload matches by id
        // against finished tasks.
        return DownloadDao.getInstance(FMApplication.getAppContext()).isHasInfors(downloadTask.getSound_url());
    }
    
    /**
     * @param downloadTask
     * @return
     *  13 sd卡不可用
     *  10 网络不可用
     *  11 下载重复
     *  12 已开始下载或已弹出提示
     */
    public int goDownLoad(DownloadTask downloadTask) {
        // Storage is checked first here, then network, then duplicates. Each failure shows a toast
        // and returns its own code.
        if (!StorageUtils.isInternalSDcardAvaliable() 
                && !StorageUtils.isExternalSDcardAvaliable()) {
            CustomToast.showToast(FMApplication.getAppContext(), R.string.download_none_sdcard, 200);
            return 13;
        }
        
        if (!NetWorkUtil.isNetworkAvailable(FMApplication.getAppContext())) {
            CustomToast.showToast(FMApplication.getAppContext(), R.string.download_none_network, 200);
            return 10;
        }
        
        // 判断下载重复
        if (hasDownloaded(downloadTask)) {
            CustomToast.showToast(FMApplication.getAppContext(), R.string.download_duplicate, 200);
            return 11;
        }
        
        // The result is ignored. On first use with an external card, the location prompt is posted
        // and the download flow still continues below.
        callDownloadLocationSelectDialog();
        
        // 检测网络状态
        if (NetWorkUtil.isMobileNetwork(FMApplication.getAppContext())) {
            // Same preference as in goDownloadAlbum, with the same default of false.
            boolean bool = SharedPreferencesUtil.getInstance(FMApplication.getAppContext()).getBoolean("is_download_enabled_in_3g", false);
            if(!bool){
                new AlertDialog.Builder(FMApplication.getMainActivity()).setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage("\u4eb2\uff0c\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e\u662f\"\u4ec5WIFI\u4e0b\u8f7d\"\uff0c\u5982\u8981\u8fdb\u884c\u76f8\u5173\u64cd\u4f5c\uff0c\u9700\u8981\u5c06\u7f51\u7edc\u8bbe\u7f6e\u6539\u4e3a\"WIFI+3G/2G\u4e0b\u8f7d\"")
                .setNegativeButton("\u6682\u4e0d\u5207\u6362",new NoChanageNetStatusListener(downloadTask))
                .setPositiveButton("\u7acb\u5373\u5207\u6362",new ChanageNetStatusListener(downloadTask)).create().show();
            }else{
                new AlertDialog.Builder(FMApplication.getMainActivity()).setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage("\u4eb2\uff0c\u4f60\u5c06\u4f7f\u75283G/2G\u7f51\u7edc\u4e0b\u8f7d\u4efb\u52a1\uff0c\u5982\u6b64\u4f1a\u6d88\u8017\u6d41\u91cf\u54e6")
                .setNegativeButton("\u6682\u65f6\u505c\u6b62",new NoChanageNetStatusListener(downloadTask))
                .setPositiveButton("\u7ee7\u7eed\u4e0b\u8f7d",new GoonDownloadListener(downloadTask)).create().show();
            }
        }else{
            // Any network that is not mobile, Wi-Fi included, starts the download at once with
            // isGoOn set to true.
            downloadTemp(downloadTask,true);
        }
        
        // Returns 12 both when the download started and when a confirmation dialog was shown, so
        // callers cannot tell which happened; the dialog listeners decide the final outcome.
        return 12;
    }
    
    /**
     * @param downloadTask
     * @param isGoOn
     */
    public static void downloadTemp(DownloadTask downloadTask,boolean isGoOn){
        // A null task is ignored silently.
        if(downloadTask != null){
            QueryAlbumNameFromNetAsy getAsy = new QueryAlbumNameFromNetAsy();
            // Parameter layout: index 0 holds the task, index 1 holds isGoOn autoboxed to Boolean,
            // and index 2 is left null.
            Object[] params = new Object[3];
            params[0] = downloadTask;
            params[1] = isGoOn;
            getAsy.myexec(params);
        }
    }
    
    // 释放引用计数，归零时清除单例
    public void release() {
        // Must be paired with an earlier getInstance. Clearing happens only when the decrement
        // lands exactly on zero.
        count -= 1;
        
        if(count == 0){
            // References already handed out remain usable, and the next getInstance creates a
            // fresh instance.
            dlt = null;
        }
    }

    /**
     * 重新下载
     * @param downloadTask
     */
    public void resume(final DownloadTask downloadTask){
        // Availability is tested with checkNetworkType here, while the other entry points use
        // isNetworkAvailable.
        if (!NetWorkUtil.checkNetworkType(FMApplication.getAppContext())) {
            CustomToast.showToast(FMApplication.getAppContext(), R.string.download_none_network, 200);
        } else {
            // Wi-Fi resumes the task immediately through DownloadHandler. Any other network shows
            // a confirmation whose positive button goes to restartFromPauseClick. The
            // is_download_enabled_in_3g preference is not consulted here.
            if(NetWorkUtil.isWifiNetwork(FMApplication.getAppContext())){
                DownloadHandler.getInstance(FMApplication.getAppContext()).resume(downloadTask);
            }else{
                new AlertDialog.Builder(FMApplication.getMainActivity())
                .setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage("\u4eb2\uff0c\u4f60\u5c06\u4f7f\u75283G/2G\u7f51\u7edc\u4e0b\u8f7d\u4efb\u52a1\uff0c\u5982\u6b64\u4f1a\u6d88\u8017\u6d41\u91cf\u54e6")
                .setNegativeButton("\u6682\u65f6\u505c\u6b62",new CancelDialogListener())
                .setPositiveButton("\u7ee7\u7eed\u4e0b\u8f7d",new restartFromPauseClick(downloadTask)).create().show();
            }
        }
    }
    
    public void resumeAll(){
        // Without a network only a toast is shown; otherwise the user must confirm resuming all
        // tasks.
        if(!NetWorkUtil.isNetworkAvailable(FMApplication.getAppContext())){
            CustomToast.showToast(FMApplication.getAppContext(), R.string.download_none_network, 200);
        }else{
            // Confirmation has two steps: this dialog first, then a second dialog on non-Wi-Fi
            // networks. Both positive paths run a new replayAsyncTask.
            new AlertDialog.Builder(FMApplication.getMainActivity())
            .setTitle(FMApplication.getMainActivity().getString(R.string.select_need))
            .setMessage("\u786e\u5b9a\u8981\u7ee7\u7eed\u6240\u6709\u4e0b\u8f7d\u4efb\u52a1\u5417?")
            .setNegativeButton("\u53d6\u6d88",new CancelDialogListener())
            .setPositiveButton("\u5168\u90e8\u7ee7\u7eed",new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Wi-Fi is checked when the button is pressed, not when resumeAll was called,
                    // so a network change in between is taken into account.
                    if(NetWorkUtil.isWifiNetwork(FMApplication.getMainActivity())){
                        new replayAsyncTask().myexec();
                    }else{
                       new AlertDialog.Builder(FMApplication.getMainActivity())
                        .setTitle("\u6e29\u99a8\u63d0\u793a")
                        .setMessage("\u4eb2\uff0c\u4f60\u5c06\u4f7f\u75283G/2G\u7f51\u7edc\u4e0b\u8f7d\u4efb\u52a1\uff0c\u5982\u6b64\u4f1a\u6d88\u8017\u6d41\u91cf\u54e6")
                        .setNegativeButton("\u6682\u65f6\u505c\u6b62",new CancelDialogListener())
                        .setPositiveButton("\u7ee7\u7eed\u4e0b\u8f7d",new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                new replayAsyncTask().myexec();
                            }
                        }).create().show();
                    }
                }
            }).create().show();
            
        }
    }
    
    /**
     * 判断是否已下载
     */
    public static boolean isDownload(Context mContext,int id){
        // Scans the finished tasks in order and stops at the first matching id. Returns false when
        // the list is null or empty.
        boolean isExitDownload = false;
        
        ArrayList<DownloadTask> allTask = DownloadHandler.getInstance(mContext.getApplicationContext()).getFinishedTasks();
        
        if(allTask != null && allTask.size() > 0){
            for(DownloadTask task:allTask){
                
                if(task.getId() == id){
                    isExitDownload = true;
                    break;
                }
            }
        }
            
        return isExitDownload;
    }
    
    /**
     * 删除重复存在的DownloadTasks
     * @param downloadTasks
     * @return
     */
    public static ArrayList<DownloadTask> queryRepeadTasks(ArrayList<DownloadTask> downloadTasks){
        // Mutates the caller's list in place and returns that same list. iterator.remove avoids a
        // ConcurrentModificationException, and each element costs one DAO lookup.
        for(Iterator<DownloadTask> iterator=downloadTasks.iterator();iterator.hasNext();){
            DownloadTask downloadTask =iterator.next();
            
            if(hasDownloaded(downloadTask)){
                iterator.remove();
            }
        }
        return downloadTasks;
    }
    
    /**
     * 根据声音ID 获取声音详情
     * @param soundId
     * @return
     * @throws JSONException
     */
    public  static SoundItemBean queryDownloadThrowSoundId(int soundId) throws JSONException{
        // An empty bean is returned when the response is null or its code is not 200. Malformed
        // JSON or a missing code throws JSONException.
        SoundItemBean bean = new SoundItemBean();
        List<NameValuePair> al = new ArrayList<NameValuePair>();
        
        /*请求参数*/
        NameValuePair sound_id = new BasicNameValuePair("sound_id",soundId+"");
        al.add(sound_id);
        // visitor_uid is added only when ToolUtil.userIsUnload() is true, taking its value from
        // the static MainActivity.user_id.
        if(ToolUtil.userIsUnload()){
            NameValuePair visitor = new BasicNameValuePair("visitor_uid",MainActivity.user_id+"");
            al.add(visitor);
        }
        NameValuePair device = new BasicNameValuePair("device","android");
        al.add(device);
        
        // 请求数据接口地址
        String url = Constants.BASE_URL + "sound/get_info";

        /*************************************************
        * 获取Json数据
        *************************************************/
        String str = BaseConn.get(url, al);
        if (str != null) {
            JSONObject jsonObject = new JSONObject(str);
            int code = jsonObject.getInt("code");
            if(code == 200){
                bean = JsonUtils.jsonSoundDetail(jsonObject);
            }
        }
            
        return bean;
    }
    
    /**
     * 根据声音ID 获取声音详情的原始Json字符串，失败时返回空串
     * @param soundId
     * @return
     * @throws JSONException
     */
    public  static String queryDownloadThrowSoundIdToStr(int soundId) throws JSONException{
        // Starts as an empty string and stays empty when the request fails or the code is not 200.
        String result = "";
        
        List<NameValuePair> al = new ArrayList<NameValuePair>();
        
        /*请求参数*/
        NameValuePair sound_id = new BasicNameValuePair("sound_id",soundId+"");
        al.add(sound_id);
        
        if(ToolUtil.userIsUnload()){
            NameValuePair visitor = new BasicNameValuePair("visitor_uid",MainActivity.user_id+"");
            al.add(visitor);
        }
        
        NameValuePair device = new BasicNameValuePair("device","android");
        al.add(device);
        
        // 请求数据接口地址
        String url = Constants.BASE_URL + "sound/get_info";
        /*************************************************
        * 获取Json数据
        *************************************************/
        String str = BaseConn.get(url, al);
        if (str != null) {
            JSONObject jsonObject = new JSONObject(str);
            int code = jsonObject.getInt("code");
            if(code == 200){
                // The raw response text is returned rather than a parsed object, so callers must
                // parse it again.
                result = str;
            }
        }
            
        return result;
    }
    
    /**
     * 获取某一专辑下所有的声音DownloadTasks
     * @param downloadTask
     * @return
     * @throws JSONException
     */
    public static ArrayList<DownloadTask> getDownloadTasksThrowAlbumId(DownloadTask downloadTask) throws JSONException{
        // Requests pages starting at 1 and keeps going while a page returns exactly 200 items.
        // Example: 450 sounds give pages of 200, 200 and 50, so three requests are made; exactly
        // 400 sounds need a third request that returns 0 items before the loop stops.
        ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
        ArrayList<DownloadTask> tempdownloadTasks = new ArrayList<DownloadTask>();   
        
        // This local count is the page number and hides the static count field.
        int count = 0;
        
        while(true){
            count++;
            
            Logger.d("getDownloadTasksThrowAlbumId-专辑页->" + count);
            
            // loadDownloadTasksThrowAlbumId never returns null, so addAll is always given a list.
            tempdownloadTasks = loadDownloadTasksThrowAlbumId(count,downloadTask);
            
            downloadTasks.addAll(tempdownloadTasks);
            
            // 每页200条，满页时继续请求下一页
            if(tempdownloadTasks != null && tempdownloadTasks.size() == 200){
                continue;
            }else{
                break;
            }
        }
        
        return downloadTasks;
    }
    
    /**
     * Fetches one page of an album's sound list and turns each sound into a DownloadTask.
     */
    private static ArrayList<DownloadTask> loadDownloadTasksThrowAlbumId(int count,DownloadTask downloadTask) throws JSONException{
        ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
        
        ArrayList<SoundItemBean> arrayList = new ArrayList<SoundItemBean>();
        
        List<NameValuePair> al = new ArrayList<NameValuePair>();
        
        /*请求参数*/
        NameValuePair collect_id = new BasicNameValuePair("collect_id",downloadTask.getAlbumId()+"");
        al.add(collect_id);
        if(ToolUtil.userIsUnload()){
            NameValuePair visitor = new BasicNameValuePair("visitor_uid",MainActivity.user_id+"");
            al.add(visitor);
        }
        // The page size sent to the server must match the 200 that the caller uses to decide
        // whether to fetch another page.
        NameValuePair limite = new BasicNameValuePair("limit","200");
        al.add(limite);
        
        NameValuePair page = new BasicNameValuePair("page",count+"");
        al.add(page);
        
        NameValuePair device = new BasicNameValuePair("device","android");
        al.add(device);
        NameValuePair only_id = new BasicNameValuePair("only_id","0");
        al.add(only_id);
        
        // 请求数据接口地址
        String url = Constants.BASE_URL + "collect/get_sound_list";

        /*************************************************
         * 获取Json数据
         *************************************************/
        String str = BaseConn.get(url, al);
        // A null response yields an empty list, which ends the caller's paging loop.
        if (str != null) {
            JSONObject jsonObject = new JSONObject(str);
            int code = jsonObject.getInt("code");
            if(code == 200){
                arrayList = JsonUtils.jsonSoundList(jsonObject);
                
                 for(int i=0,len=arrayList.size();i<len;i++){
                     // Each new task copies the seed task's album id, cover and title, so every
                     // sound in the album carries the same album data.
                     DownloadTask tempDownloadTask = new DownloadTask(arrayList.get(i));
                     tempDownloadTask.setAlbumId(downloadTask.getAlbumId());
                     tempDownloadTask.setAlbumCoverPath(downloadTask.getAlbumCoverPath());
                     tempDownloadTask.setAlbumTitle(downloadTask.getAlbumTitle());
                     downloadTasks.add(tempDownloadTask);
                 }
            }else{
                // A non-200 code returns an empty list, the same result as the final return.
                return downloadTasks;
            }
        }
            
        return downloadTasks;
    }
    
    /**
     * 获取要下载的专辑信息
     * @param downloadTask
     * @return
     * @throws JSONException
     */
    public static DownloadTask queryDownloadAlbum(DownloadTask downloadTask) throws JSONException{
        // 请求数据接口地址
        String url = Constants.BASE_URL + "collect/get_info";
        // Fills album title and cover into the task that was passed in, and returns that same
        // object.
        List<NameValuePair> al = new ArrayList<NameValuePair>();
        String str = "";
        
        NameValuePair collect_id = new BasicNameValuePair("collect_id",downloadTask.getAlbumId()+"");
        al.add(collect_id);
        NameValuePair devie = new BasicNameValuePair("device","android");
        al.add(devie);
        /*************************************************
         * 获取Json数据
         *************************************************/
        str = BaseConn.get(url, al);
        // A null response sets the album id to 0 as the failure marker. A non-200 code leaves the
        // id and other fields unchanged.
        if (str == null) {
            downloadTask.setAlbumId(0);
            return downloadTask;
        }

        JSONObject jsonObject = new JSONObject(str);
        int code = jsonObject.getInt("code");
        if(code == 200){
            // getJSONObject and getString throw JSONException if data, title or cover_url is
            // missing, so the task may be left partly updated.
            JSONObject jsonDetail = jsonObject.getJSONObject("data");
            String title = jsonDetail.getString("title");
            String cover_url = jsonDetail.getString("cover_url");
            downloadTask.setAlbumTitle(title);
            downloadTask.setAlbumCoverPath(cover_url);
        }
            
        return downloadTask;
    }
    
  
}
