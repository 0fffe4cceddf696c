/*
 * Resolves a sound id to its stored detail JSON in the background and starts playback of that
 * single sound. The JSON is first looked up in SharedPreferences under radio_more_played plus the
 * id. Only if that is empty is the download store queried, and its result is saved back under the
 * same key. onPreExecute may show a progress dialog; onPostExecute plays the list or shows an
 * error toast, then dismisses any dialog.
 */
package com.nortator.fm.net.finding;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSoundInfoThroIdAsy extends
        MyAsyncTask<Void, Void, ArrayList<SoundItemBean>> {
    private int currentId;
    private ProgressDialog mProgressDialog;

    public GetSoundInfoThroIdAsy(int currentId) {
        this.currentId = currentId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // No dialog is shown when the requested id is the one MediaService is already playing, so
        // mProgressDialog stays null in that case.
        if (MediaService.curPlayId != currentId) {
            mProgressDialog = ToolUtil.createProgressDialog(FMApplication.getMainActivity(),
                    0, true, true);
            mProgressDialog.show();
            mProgressDialog.setMessage("正在加入声音队列中...");
        }
    }

    @Override
    protected ArrayList<SoundItemBean> doInBackground(Void... params) {
        ArrayList<SoundItemBean> list = null;
        try {
            // For id 42 the key is radio_more_played42.
            String shared_played_data = SharedPreferencesUtil.getInstance(FMApplication.getAppContext()).getString("radio_more_played" + currentId);
            if (shared_played_data==null||TextUtils.isEmpty(shared_played_data)) {
                shared_played_data = DownLoadTools.queryDownloadThrowSoundIdToStr(currentId);
                Logger.d("shared_played_data--->"+shared_played_data);
                if (shared_played_data == null || TextUtils.isEmpty(shared_played_data)) {
                    return list;
                }
                // Saving the download-store copy lets later lookups for this id skip the download
                // query.
                SharedPreferencesUtil.getInstance(FMApplication.getAppContext()).saveString("radio_more_played"+currentId,shared_played_data);
            }
            JSONObject jsonObject = new JSONObject(shared_played_data);
            int code = jsonObject.getInt("code");
            // A non-200 code returns null, which onPostExecute treats the same as missing data.
            if (code != 200) {
                return list;
            }
            SoundItemBean soundItemBean = JsonUtils.jsonSoundDetail(jsonObject);
            soundItemBeans.add(soundItemBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list = soundItemBeans;
        return list;
    }

    /**
     * Initialised when the task is constructed, before doInBackground runs, even though it is
     * declared below that method.
     */
    private ArrayList<SoundItemBean> soundItemBeans = new ArrayList<SoundItemBean>();

    @Override
    protected void onPostExecute(ArrayList<SoundItemBean> list) {
        super.onPostExecute(list);
        if (list != null && list.size() > 0) {
            // Playback starts at index 0 of the one-element list.
            PlayTools.gotoPlay2(0, list, FMApplication.getMainActivity(), false);
        } else {
            commonUtils.showToast(FMApplication.getAppContext(), "声音出错,请稍后重试！");
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
