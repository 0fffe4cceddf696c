/*
 * Manages the user's push notification settings: it loads them from the server, shows them in two
 * switches and a list, and sends every change back. Loaded values are copied into the static
 * statusMap. Each edit changes one or two entries and submits the whole map as JSON through
 * UpdatePushSetDataNet for MainActivity.user_id. The push switch, silence start hour and silence
 * length are also kept in the "push_set_info" preferences, and the push switch turns PushManager
 * on or off. onCreate must run initViewControls, then setEventListener, then initData, which
 * creates the network helpers the switch listeners use and starts the load.
 */
package com.nortator.fm.activity.setting;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.setting.PushSettingAdapter;
import com.nortator.fm.model.setting.PushBean;
import com.nortator.fm.model.setting.PushSetBean;
import com.nortator.fm.net.push.GetPushSetDataNet;
import com.nortator.fm.net.push.UpdatePushSetDataNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.setting.CornerListView;
import com.nortator.fm.view.switchbutton.SwitchButton;
import com.nortator.fm.view.wheel.OnWheelChangedListener;
import com.nortator.fm.view.wheel.WheelView;
import com.nortator.fm.view.wheel.adapter.NumericWheelAdapter;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推送设置
 */
public class PushSettingActivity extends BaseTitleLeftOutActivity implements View.OnClickListener, GetPushSetDataNet.OnGetPushDataListener, UpdatePushSetDataNet.OnUpdatePushSetDataListener
{
    private SwitchButton mPushSwitchBtn; // 接收推送开关
    private SwitchButton muteSwitchBtn; // 静音开关
    private CornerListView mListView;
    private TextView mPushTimeTv; // 设置静音期时间

    private PushSettingAdapter mPushAdapter;
    private GetPushSetDataNet mGetDataNet; // 获取推送设置数据
    private UpdatePushSetDataNet mUpdateDataNet; // 更新数据
    /**
     * Silence start hour, 0 to 23, used directly as the index of the start wheel.
     */
    private int mCurrentTime;
    /**
     * Silence length in hours, 1 to 24 once set; 0 means no saved value.
     */
    private int mIntervalTime;
    /**
     * Static, so it outlives this activity and holds the last loaded or edited settings; every
     * submit serializes all of it.
     */
    public static Map<String, Object> statusMap = new HashMap<String, Object>();
    private View mSetTimeView; // 设置时间View
    private View mPushLayout; // 推送设置主体View
    /**
     * Row labels from R.array.setting_push_list; their order must match the pushStatus array in
     * requestPushSetDataSuccess.
     */
    private String[] mNames;
    private List<PushSetBean> mList;
    private RequestHandle mGetRequestHandle;
    private ScrollView mContainer;
    private ImageView mReloadImg;
    private SharedPreferencesUtil mPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushsetting_layout);
        initViewControls();
        setEventListener();
        initData();
    }

    private void initViewControls()
    {
        initViewOnBaseTitle("推送设置");
        mContainer = (ScrollView) findViewById(R.id.push_container);
        mPushSwitchBtn = (SwitchButton) findViewById(R.id.push_switch);
        muteSwitchBtn = (SwitchButton) findViewById(R.id.push_isstop);
        mPushTimeTv = (TextView) findViewById(R.id.pushtime);
        mSetTimeView = findViewById(R.id.pushtimestop);
        mPushLayout = findViewById(R.id.all_set_ll);
        mListView = (CornerListView) findViewById(R.id.push_list);
        mReloadImg = (ImageView) findViewById(R.id.push_set_reload_img);
    }

    private void setEventListener()
    {
        setBackListener(this);
        mSetTimeView.setOnClickListener(this);
        mReloadImg.setOnClickListener(this);
        // do_push is sent as 1 for on and 2 for off; the local push_switch preference and the
        // PushManager state follow the same choice.
        mPushSwitchBtn.setOnMyClickListener(new SwitchButton.OnMyClickListener()
        {
            @Override
            public void onClick(boolean isChecked, int position, String openId)
            {
                if (isChecked)
                {
                    showPushSet();
                    statusMap.put("do_push", 1);
                    setPushSwitch(true);
                    openPush();
                }
                else
                {
                    hidePushSet();
                    statusMap.put("do_push", 2);
                    setPushSwitch(false);
                    closePush();
                }
                JSONObject jo = new JSONObject(statusMap);
                String str = jo.toString();
                Logger.logMsg("PushSettingActivity", str);
                // The whole map is sent, so the other settings go back with the values last loaded
                // or edited.
                mUpdateDataNet.submitPushSetData(MainActivity.user_id, str);
            }
        }, 0, null);
        muteSwitchBtn.setOnMyClickListener(new SwitchButton.OnMyClickListener()
        {
            @Override
            public void onClick(boolean isChecked, int position, String openId)
            {
                if (isChecked)
                {
                    // Restores the last saved silence window; e.g. start 22 and length 3 show
                    // 22:00 to 01:00 on the next day and send slience_hour "22:00" and
                    // slience_long 3.
                    mCurrentTime = getCurrentTime();
                    mIntervalTime = getIntervalTime();
                    setDisplayTime(mCurrentTime, mIntervalTime, mPushTimeTv);
                    statusMap.put("slience_hour", String.format("%02d:00", mCurrentTime));
                    statusMap.put("slience_long", mIntervalTime);
                }
                else
                {
                    // Switching off sends empty strings for both silence fields.
                    mPushTimeTv.setText("无");
                    statusMap.put("slience_hour", "");
                    statusMap.put("slience_long", "");
                }
                JSONObject jo = new JSONObject(statusMap);
                String str = jo.toString();
                Logger.logMsg("PushSettingActivity", str);
                mUpdateDataNet.submitPushSetData(MainActivity.user_id, str);
            }
        }, 0, null);
    }

    private void initData()
    {
        mPreferenceUtil = new SharedPreferencesUtil(this, "push_set_info");
        // Until the load finishes, the settings body follows the switch's initial state;
        // requestPushSetDataSuccess then sets it from the server.
        if (mPushSwitchBtn.isChecked())
        {
            showPushSet();
        }
        else
        {
            hidePushSet();
        }
        mGetDataNet = new GetPushSetDataNet();
        mUpdateDataNet = new UpdatePushSetDataNet();
        mGetDataNet.setOnGetPushDataListener(this);
        mUpdateDataNet.setOnUpdatePushSetDataListener(this);
        mNames = getResources().getStringArray(R.array.setting_push_list);
        asyncRequestPushData();
    }

    /**
     * 异步请求推送设置数据
     */
    private void asyncRequestPushData()
    {
        // Drops any earlier request so only one load is in flight; either result callback closes
        // the progress dialog.
        cancelRequestPushData();
        ToolUtil.showProgressDialog(this, "正在加载数据，请稍等…");
        mGetRequestHandle = mGetDataNet.getPushSetData(this, MainActivity.user_id);
    }

    private void cancelRequestPushData()
    {
        if (mGetRequestHandle != null)
        {
            mGetRequestHandle.cancel(true);
            mGetRequestHandle = null;
        }
    }

    private void showPushSet()
    {
        if (mPushLayout != null)
        {
            mPushLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePushSet()
    {
        if (mPushLayout != null)
        {
            mPushLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_img:
                this.finish();
                break;

            case R.id.pushtimestop:
                // The time picker opens only while silence is switched on.
                if (muteSwitchBtn.isChecked())
                {
                    createpopupWindow();
                }
                break;
            case R.id.push_set_reload_img:
                asyncRequestPushData();
                break;
            default:
                break;
        }
    }

    private void createpopupWindow()
    {
        final View view =  LayoutInflater.from(this).inflate(R.layout.popup_select_push_time, null);
        final TextView displayTimeTv = (TextView) view.findViewById(R.id.display_time_tv);
        ImageButton setTimeBtn = (ImageButton) view.findViewById(R.id.setBtn);

        final WheelView times = (WheelView) view.findViewById(R.id.time);
        // Items run from 0 to 23, so an item index equals the hour and mCurrentTime can select it
        // directly.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d:00");
        times.setViewAdapter(numericWheelAdapter);

        final WheelView hours = (WheelView) view.findViewById(R.id.hour);
        // Items start at 1, so the item index is the length minus 1.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 1, 24, "%1$s小时");
        hours.setViewAdapter(hourAdapter);

        times.setCurrentItem(mCurrentTime);
        // A length of 0, meaning nothing was saved, leaves the wheel at its default item and
        // takes the length from that item.
        if (mIntervalTime > 0)
        {
            hours.setCurrentItem(mIntervalTime - 1);
        }
        else
        {
            mIntervalTime = hours.getCurrentItem() + 1;
        }
        setDisplayTime(mCurrentTime, mIntervalTime, displayTimeTv);

        OnWheelChangedListener changeListener = new OnWheelChangedListener()
        {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // Every wheel move updates both fields and only the popup's preview text; the main
                // text and the server change when the set button is pressed.
                mCurrentTime = times.getCurrentItem();
                mIntervalTime = hours.getCurrentItem() + 1;
                setDisplayTime(mCurrentTime, mIntervalTime, displayTimeTv);
            }
        };
        times.addChangingListener(changeListener);
        hours.addChangingListener(changeListener);

        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        pw.setBackgroundDrawable(colorDrawable);
        pw.setAnimationStyle(R.style.PopupWindowFromButtomAnimation);
        pw.showAtLocation(mContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        setTimeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (pw != null && pw.isShowing())
                {
                    pw.dismiss();
                }
                // Confirming shows the window on the main screen, stores it in the map in the same
                // format the mute switch uses, submits it and saves it locally.
                setDisplayTime(mCurrentTime, mIntervalTime, mPushTimeTv);
                statusMap.put("slience_hour", String.format("%02d:00", mCurrentTime));
                statusMap.put("slience_long", mIntervalTime);
                JSONObject jo = new JSONObject(statusMap);
                String str = jo.toString();
                Logger.logMsg("PushSettingActivity", str);
                mUpdateDataNet.submitPushSetData(MainActivity.user_id, str);
                saveTime(mCurrentTime, mIntervalTime);
            }
        });
    }

    /**
     * 计算静音结束时间，超过24点时加"次日"前缀
     */
    private String calculateIntervalTime(int currentTime, int intervalTime)
    {
        String finalTime;
        // Start plus length can reach at most 23+24=47, so subtracting 24 once is enough; e.g. 22
        // and 3 give 25, shown as 01:00 with the next-day prefix, while 10 and 5 give 15:00.
        int totalTime = currentTime + intervalTime;
        if(totalTime >= 24)
        {
            finalTime = String.format("次日%02d:00", totalTime - 24);
        }
        else
        {
            finalTime = String.format("%02d:00", totalTime);
        }
        return finalTime;
    }

    /**
     * Builds the daily window text as start hour, a dash, then the end from calculateIntervalTime,
     * into whichever TextView is passed: the popup preview or the main screen.
     */
    private void setDisplayTime(int currentTime, int intervalTime, TextView tv)
    {
        String finalTime = calculateIntervalTime(currentTime, intervalTime);
        String hour = String.format("%02d:00", currentTime);
        StringBuffer sb = new StringBuffer();
        sb.append("每日").append(hour).append("-").append(finalTime);
        tv.setText(sb.toString());
    }

    @Override
    public void requestPushSetDataSuccess(PushBean pushBean)
    {
        mContainer.setVisibility(View.VISIBLE);
        mReloadImg.setVisibility(View.GONE);
        ToolUtil.cancelProgressDialog();
        // The map is filled before any switch changes so later submits start from the server's
        // values.
        initMapData(pushBean);
        boolean isOpen = false;
        // Push stays on only if the server says 1 and the local push_switch preference, true when
        // absent, agrees; a local off wins.
        if (pushBean.getDo_push() == 1 && mPreferenceUtil.getBoolean("push_switch", true))
        {
            mPushSwitchBtn.setChecked(true);
            showPushSet();
            setPushSwitch(true);
            isOpen = true;
        }
        else
        {
            mPushSwitchBtn.setChecked(false);
            hidePushSet();
            setPushSwitch(false);
        }
        if (!TextUtils.isEmpty(pushBean.getSlience_hour()))
        {
            String str = pushBean.getSlience_hour();
            // Expects slience_hour such as "22:00": the part before the colon gives the hour, 22,
            // and slience_long must be a whole number of hours.
            mCurrentTime = Integer.valueOf(str.substring(0, str.indexOf(":")));
            mIntervalTime = Integer.valueOf(pushBean.getSlience_long());
            setDisplayTime(mCurrentTime, mIntervalTime, mPushTimeTv);
            muteSwitchBtn.setChecked(true);
            // Saved so that turning the mute switch off and on again restores this window.
            saveTime(mCurrentTime, mIntervalTime);
        }
        else
        {
            mPushTimeTv.setText("无");
            muteSwitchBtn.setChecked(false);
        }
        // The order matches the labels in mNames, which must not have more entries than these five
        // values.
        int[] pushStatus =
        { pushBean.getReply_me(), pushBean.getNew_fans(), pushBean.getNew_comment_reply(), pushBean.getNew_message(), pushBean.getSound_relay() };
        mList = new ArrayList<PushSetBean>();
        for (int i = 0; i < mNames.length; i++)
        {
            // mNames is edited in place, so after the first load the entry already carries the @
            // prefix and later reloads leave it as is.
            if (mNames[i].equals("我"))
            {
                mNames[i] = "@我";
            }
            mList.add(new PushSetBean(mNames[i], pushStatus[i]));
        }
        mPushAdapter = new PushSettingAdapter(this, mList);
        mListView.setAdapter(mPushAdapter);
        if (isOpen)
        {
            openPush();
        }
        else
        {
            closePush();
        }
    }

    @Override
    public void requestPushSetDataFailure()
    {
        // Only the reload image changes; tapping it calls asyncRequestPushData again.
        mReloadImg.setVisibility(View.VISIBLE);
        ToolUtil.cancelProgressDialog();
    }

    /**
     * Copies every server field into statusMap, replacing values from any earlier load.
     */
    private void initMapData(PushBean pushBean)
    {
        statusMap.put("do_push", pushBean.getDo_push());
        statusMap.put("slience_hour", pushBean.getSlience_hour());
        statusMap.put("slience_long", pushBean.getSlience_long());
        statusMap.put("reply_me", pushBean.getReply_me());
        statusMap.put("new_fans", pushBean.getNew_fans());
        statusMap.put("new_comment_reply", pushBean.getNew_comment_reply());
        statusMap.put("new_message", pushBean.getNew_message());
        statusMap.put("sound_relay", pushBean.getSound_relay());
    }

    private void setPushSwitch(boolean isSwitch)
    {
        mPreferenceUtil.saveBoolean("push_switch", isSwitch);
    }

    private void saveTime(int currentTime, int intervalTime)
    {
        mPreferenceUtil.saveInt("push_silence_time", currentTime);
        mPreferenceUtil.saveInt("push_silence_long", intervalTime);
    }

    private int getCurrentTime()
    {
        // 0 when no silence window was saved.
        return mPreferenceUtil.getInt("push_silence_time", 0);
    }

    private int getIntervalTime()
    {
        return mPreferenceUtil.getInt("push_silence_long", 0);
    }

    private void openPush()
    {
        PushManager.getInstance().turnOnPush(this);
    }

    private void closePush()
    {
        PushManager.getInstance().turnOffPush(this);
    }

    @Override
    public void submitPushSetDataSuccess()
    {
        Logger.logMsg("PushSettingActivity", "推送设置修改成功");
    }

    @Override
    public void submitPushSetDataFailure()
    {
        Logger.logMsg("PushSettingActivity", "推送设置修改失败");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any load still running so it does not outlive the screen.
        cancelRequestPushData();
    }
}
