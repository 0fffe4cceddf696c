/*
 * Shows a list of sync switches for one bound account type, passed in the "type" extra as qq, sina
 * or renren, loaded from the server for the current user. obtainSyncInfoSuccess picks that type's
 * SyncInfoBean and rebuilds mList, which the adapter shares, with one row per name in the
 * setting_share_list array. Toggling a switch updates the row, records it in the adapter's
 * statusMap as 1 for on or 2 for off, and sends the whole map as JSON. updateSyncInfoSuccess then
 * saves the switch as a boolean in the share_set_info preferences. A failed load shows a reload
 * button that repeats the request.
 */
package com.nortator.fm.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.bind.ThirdInfo;
import com.nortator.fm.model.sync.SyncInfoBean;
import com.nortator.fm.model.sync.SyncStatusBean;
import com.nortator.fm.net.sync.ObtainUserSyncInfoNet;
import com.nortator.fm.net.sync.UpdateUserSyncInfoNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.setting.CornerListView;
import com.nortator.fm.view.switchbutton.SwitchButton;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: BindNextSettingActivity
 */
public class BindNextSettingActivity extends BaseTitleLeftOutActivity implements View.OnClickListener,
        ObtainUserSyncInfoNet.OnObtainSyncInfoListener, UpdateUserSyncInfoNet.OnUpdateSyncInfoListener{

    private static final String TAG = BindNextSettingActivity.class.getSimpleName();
    /**
     * Row indexes; they must match the order of setting_share_list and of the server fields
     * upload, praise, comment and relay.
     */
    private static final int SET_UPLOAD = 0;
    private static final int SET_PRAISE = 1;
    private static final int SET_COMMENT = 2;
    private static final int SET_RELAY = 3;

    private RelativeLayout titleBar;
    private LinearLayout qqTitleBar;
    public CornerListView mListView;

    /**
     * Preferences named share_set_info; keys are type plus field, e.g. qq_upload_sync_share.
     */
    public SharedPreferencesUtil mUtil;
    /**
     * The same list object the adapter holds, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<SyncStatusBean> mList;
    private PushSettingAdapter mAdapter;

    private UpdateUserSyncInfoNet mUpdateUserSyncInfoNet;
    private ObtainUserSyncInfoNet mObtainUserSyncInfoNet;
    public ThirdInfo mThirdInfo;
    private String mType;
    private ImageView mReloadImg;
    /**
     * Kept so onDestroy can cancel a load that is still in flight.
     */
    private RequestHandle mObtainRequestHandle;

    private String[] syncPlatformNames;//同步分享平台

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharesettingnext_layout);
        // Order matters: initViewControls finds the views that initData configures, and initData
        // creates the net helpers and adapter that asyncLoadData and its callbacks use.
        mUtil = new SharedPreferencesUtil(getApplicationContext(),"share_set_info");
        initViewControls();
        initData();
        asyncLoadData();
    }

    /**
     * 绑定View
     */
    private void initViewControls() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        qqTitleBar = (LinearLayout) findViewById(R.id.top_bar4);
        mListView = (CornerListView) findViewById(R.id.share_list);
        // Back arrow of the QQ-style title bar.
        qqTitleBar.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mReloadImg = (ImageView) findViewById(R.id.sync_reload_img);
        mReloadImg.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        syncPlatformNames = getResources().getStringArray(R.array.setting_share_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mType = bundle.getString("type");
            // QQ hides the standard title bar and shows its own; Sina and Renren use the base
            // title with a heading. Without a type extra, mType stays null.
            if (mType.equals("qq")) {
                initViewOnBaseTitle("");
                qqTitleBar.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);

            } else if (mType.equals("sina")) {
                mType = "sina";
                initViewOnBaseTitle("新浪微博分享设置");
                qqTitleBar.setVisibility(View.GONE);
            } else if (mType.equals("renren")) {
                mType = "renren";
                initViewOnBaseTitle("人人网分享设置");
                qqTitleBar.setVisibility(View.GONE);
            }
        }
        setBackListener(this);
        mList = new ArrayList<SyncStatusBean>();
        mAdapter = new PushSettingAdapter(mList);
        mListView.setAdapter(mAdapter);

        // Both helpers report back to this activity through the listener interfaces it implements.
        mObtainUserSyncInfoNet = new ObtainUserSyncInfoNet();
        mUpdateUserSyncInfoNet = new UpdateUserSyncInfoNet();
        mObtainUserSyncInfoNet.setObtainSyncInfoListener(this);
        mUpdateUserSyncInfoNet.setUpdateSyncInfoListener(this);
    }

    /**
     * 异步加载数据
     */
    private void asyncLoadData() {
        // The dialog is closed by either load callback.
        ToolUtil.showProgressDialog(this, "正在加载数据，请稍等…");
        // 获得数据
        mObtainRequestHandle = mObtainUserSyncInfoNet.getSyncInfo(BindNextSettingActivity.this, MainActivity.user_id);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:

                finish();
                break;
            case R.id.sync_reload_img:
                // Hidden while retrying; obtainSyncInfoFailure shows it again.
                mReloadImg.setVisibility(View.GONE);
                asyncLoadData();
                break;
        }
    }

    @Override
    public void obtainSyncInfoSuccess(Map<String, SyncInfoBean> map) {
        ToolUtil.cancelProgressDialog();
        SyncInfoBean bean = null;
        // The map is keyed by platform type; if it holds no entry for mType, the list and switches
        // stay as they were.
        if(mType.equals("qq")){
            bean = map.get("qq");
        }else if(mType.equals("sina")){
            bean = map.get("sina");
        }else if(mType.equals("renren")){
            bean = map.get("renren");
        }
        if(bean != null){
            mList.clear();
            for (int i = 0; i < syncPlatformNames.length; i++) {
                String name = syncPlatformNames[i];
                // Rows past index 3 default to 1, which means on. Example: upload 2 gives row 0
                // status 2, drawn as an off switch.
                int status = 1;
                if(i == SET_UPLOAD){
                    status = bean.getUpload();
                }
                if(i == SET_PRAISE){
                    status = bean.getPraise();
                }
                if(i == SET_COMMENT){
                    status = bean.getComment();
                }
                if(i == SET_RELAY){
                    status = bean.getRelay();
                }
                // Every row carries the account's open_id so a toggle can send it with the update.
                mList.add(new SyncStatusBean(name, bean.getOpen_id(), status));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void obtainSyncInfoFailure() {
        ToolUtil.cancelProgressDialog();
        mReloadImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSyncInfoSuccess(int position,boolean isChecked,String type) {
        // position and isChecked are the values the toggle passed to updateSyncInfo; positions
        // outside 0 to 3 save nothing.
        if(mUtil==null){
            return;
        }
        // The key is type, field and _sync_share; e.g. sina with position 2 stores
        // sina_comment_sync_share.
        if(type.equals("qq")){
            Logger.logMsg(TAG, "qq更改同步信息成功"+position+",ischecked="+isChecked);
            if(position == 0){
                mUtil.saveBoolean("qq_upload_sync_share", isChecked);
            }else if(position == 1){
                mUtil.saveBoolean("qq_praise_sync_share", isChecked);
            }else if(position == 2){
                mUtil.saveBoolean("qq_comment_sync_share", isChecked);
            }else if(position == 3){
                mUtil.saveBoolean("qq_relay_sync_share", isChecked);
            }
        }else if(type.equals("sina")){
            Logger.logMsg(TAG, "sina更改同步信息成功"+position);
            if(position == 0){
                mUtil.saveBoolean("sina_upload_sync_share", isChecked);
            }else if(position == 1){
                mUtil.saveBoolean("sina_praise_sync_share", isChecked);
            }else if(position == 2){
                mUtil.saveBoolean("sina_comment_sync_share", isChecked);
            }else if(position == 3){
                mUtil.saveBoolean("sina_relay_sync_share", isChecked);
            }
        }else if(type.equals("renren")){
            Logger.logMsg(TAG, "renren更改同步信息成功"+position);
            if(position == 0){
                mUtil.saveBoolean("renren_upload_sync_share", isChecked);
            }else if(position == 1){
                mUtil.saveBoolean("renren_praise_sync_share", isChecked);
            }else if(position == 2){
                mUtil.saveBoolean("renren_comment_sync_share", isChecked);
            }else if(position == 3){
                mUtil.saveBoolean("renren_relay_sync_share", isChecked);
            }
        }
    }

    @Override
    public void updateSyncInfoFailure() {
        // Only logged; the switch, its row and statusMap keep the value the user just set.
        Logger.logMsg(TAG, "更改同步信息失败");
    }

    private class PushSettingAdapter extends BaseAdapter implements SwitchButton.OnMyClickListener {
        private List<SyncStatusBean> beans;
        /**
         * Maps a server field name to 1 (on) or 2 (off); row 3 uses the key gather. Entries appear
         * as rows are drawn or toggled, and the whole map is sent on each toggle.
         */
        private Map<String, Integer> statusMap;

        public PushSettingAdapter(List<SyncStatusBean> lists) {
            this.beans = lists;
            statusMap = new HashMap<String, Integer>();
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
            // inflated.
            if (v == null) {
                v = LayoutInflater.from(BindNextSettingActivity.this).inflate(
                        R.layout.pushsetting_list, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) v.findViewById(R.id.pushname);
                holder.sb_isPush = (SwitchButton) v.findViewById(R.id.ispush);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            SyncStatusBean bean = beans.get(position);
            holder.tv_name.setText(bean.getName());

            boolean isStatus;
            // Only status 1 counts as on; any other value draws the switch off.
            if(bean.getStatus() == 1){
                isStatus = true;
            }else{
                isStatus = false;
            }
            // Refreshes statusMap from the bean each time a row is drawn, keeping it in step with
            // mList.
            setStatus(position, isStatus);
            holder.sb_isPush.setChecked(isStatus);
            // The position and openId registered here come back in onClick.
            holder.sb_isPush.setOnMyClickListener(this, position, bean.getOpenId());
            return v;
        }

        private void setStatus(int position,boolean isStatus){
            if(position == SET_UPLOAD){
                if (isStatus) {
                    statusMap.put("upload", 1);
                } else {
                    statusMap.put("upload", 2);
                }
            }else if(position == SET_PRAISE){
                if (isStatus) {
                    statusMap.put("praise", 1);
                } else {
                    statusMap.put("praise", 2);
                }
            }else if(position == SET_COMMENT){
                if (isStatus) {
                    statusMap.put("comment", 1);
                } else {
                    statusMap.put("comment", 2);
                }
            }else if(position == SET_RELAY){
                if (isStatus) {
                    statusMap.put("gather", 1);
                } else {
                    statusMap.put("gather", 2);
                }
            }
        }
        private class ViewHolder {
            TextView tv_name;
            SwitchButton sb_isPush;
        }

        private void updateStatus(String openId,int position, boolean isStatus){
            // Example: turning praise off while every other row is on sends a JSON object with
            // upload 1, praise 2, comment 1 and gather 1; key order follows the HashMap and is not
            // fixed.
            String pushingSetting = convertJSON();
            System.out.println("JSON=" + pushingSetting);
            // position and isStatus are passed along only so the success callback can save the
            // matching preference.
            mUpdateUserSyncInfoNet.updateSyncInfo(BindNextSettingActivity.this, MainActivity.user_id,mType,
                    openId, pushingSetting, position, isStatus);
        }

        /**
         * 将statusMap 转为json
         *
         * @return json字符串
         */
        private String convertJSON() {
            JSONObject json = new JSONObject(statusMap);
            return json.toString();
        }

        @Override
        public void onClick(boolean isChecked, int position, String openId) {
            // The bean is updated first so that a redraw through getView keeps the new state
            // instead of reverting the switch.
            beans.get(position).setStatus(isChecked ? 1 : 2);
            setStatus(position, isChecked);
            updateStatus(openId,position, isChecked);
        }

    }

    @Override
    protected void onDestroy() {
        if (mObtainRequestHandle != null) {
            // cancel(true) stops the pending load request before the activity is torn down.
            mObtainRequestHandle.cancel(true);
            mObtainRequestHandle = null;
        }
        super.onDestroy();
    }

}
