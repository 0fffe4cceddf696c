/*
 * Lets the user pick a delay after which playback stops. The choice and the stop time go into
 * shared preferences, and an AlarmManager broadcast to AlarmReceiver is set for that moment. The
 * list rows are WeekDay items, and row 0 carries the on/off state and the remaining milliseconds.
 * While the screen is resumed, a Timer runs PlanTerminateTask every second, which reads
 * getTimeLeft and pushes the value into row 0 through updateTimeLeftView. When the time runs out,
 * the task calls updateSelete(-1) and cancelAlarmTask, which clear the saved state and stop the
 * timer.
 */
package com.nortator.fm.activity.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.adapter.setting.PlanTerminateAdapter;
import com.nortator.fm.model.setting.WeekDay;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.view.setting.CornerListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class PlanTerminateActivity extends BaseTitleLeftOutActivity implements View.OnClickListener
{
    private CornerListView mListView;
    public PlanTerminateAdapter mAdapter;
    public List<WeekDay> mList;
    private PendingIntent alarmIntent = null;
    private Timer mTimer;
    private SharedPreferencesUtil mUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planterminate_layout);
        mUtil = new SharedPreferencesUtil(this);
        initUI();
        initAlarmPendingIntent();
        initListener();
    }

    public void initUI()
    {
        initViewOnBaseTitle("定时停止播放");

        mListView = (CornerListView) findViewById(R.id.plan_terminate_list);

        // -1 means no delay is selected; otherwise it is the list position stored by updateSelete.
        int index = mUtil.getInt("delay_minutes_index", -1);
        boolean isOnForPlan = false;
        if (mUtil.contains("isOnForPlan"))
        {
            isOnForPlan = mUtil.getBoolean("isOnForPlan");
        }

        String[] strings = getResources().getStringArray(R.array.sleep_delay_list);
        mList = new ArrayList<WeekDay>();
        for (int i = 0; i < strings.length; i++)
        {
            WeekDay weekDay = new WeekDay();
            // Only row 0 gets the switch state and the countdown; the other rows carry just their
            // name and selection.
            if (i == 0)
            {
                weekDay.setSwitchOn(isOnForPlan);
                weekDay.timeLeft = getTimeLeft();
            }
            if (i == index)
            {
                weekDay.setSelected(true);
            }
            weekDay.setName(strings[i]);
            // Every row, selected or not, stores the same selected index.
            weekDay.setIndexSelected(index);
            mList.add(weekDay);
        }
        mAdapter = new PlanTerminateAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new PlanOnItemClickListener(this));
    }

    /**
     * Maps a list position to minutes: 1→10, 2→20, 3→30, 4→60, 5→90; position 0 and any other
     * value give 0.
     */
    public final int getDelayMinute(int index)
    {
        int delaytime = 0;

        switch (index)
        {
            case 1:
                delaytime = 10;
                break;
            case 2:
                delaytime = 20;
                break;
            case 3:
                delaytime = 30;
                break;
            case 4:
                delaytime = 60;
                break;

            case 5:
                delaytime = 90;
                break;

            default:
                break;
        }
        return delaytime;
    }

    /**
     * Returns the milliseconds until the saved stop_time, or 0 once that time has passed; e.g. a
     * stop_time 90000 ms after now gives 90000.
     */
    public long getTimeLeft()
    {
        long now = System.currentTimeMillis(), stop = 0, left = 0;

        stop = mUtil.getLong("stop_time");

        if (stop > now)
        {
            left = stop - now;
        }

        return left;
    }

    boolean isUpdate;

    /**
     * Called from the Timer thread: it writes the time into row 0 at once and returns true only
     * when the list and adapter exist and the time is positive. The refresh is posted to the UI
     * thread because the adapter must notify its views there. A false result tells
     * PlanTerminateTask to cancel the alarm and timer.
     */
    public boolean updateTimeLeftView(final long timeLeft)
    {

        isUpdate = false;

        if (mList != null && mList.size() != 0 && mAdapter != null)
        {
            mList.get(0).timeLeft = timeLeft;
            if (mList.get(0).timeLeft > 0)
            {
                isUpdate = true;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mList.get(0).timeLeft = timeLeft;
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
        }
        else
        {
            isUpdate = false;
        }

        return isUpdate;
    }

    /**
     * Takes a delay in minutes, and zero or negative does nothing. With 30, the stop time becomes
     * now plus 30 minutes and is saved as stop_time. The alarm is set with RTC_WAKEUP for that
     * instant and the per-second timer starts.
     */
    public final void setAlarmTask(int StopTime)
    {

        if (StopTime > 0)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.MINUTE, StopTime);

            mUtil.saveLong("stop_time", calendar.getTimeInMillis());

            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), getAlarmPendingIntent());

            startTimer();
        }
    }

    public void cancelAlarmTask()
    {
        stopTimer();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling needs the same PendingIntent that setAlarmTask used, which
        // getAlarmPendingIntent supplies.
        manager.cancel(getAlarmPendingIntent());
    }

    public void startTimer()
    {
        Logger.d("startTimer~~~~~~~");
        // Cancels any running timer first so at most one Timer drives the countdown; the first run
        // is immediate, then every 1000 ms.
        stopTimer();
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new PlanTerminateTask(this), 0, 1000);
    }

    public void stopTimer()
    {
        Logger.d("stopTimer~~~~~~~");
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        // Refreshes the list after stopping so the rows show the state left by the last tick.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    public final PendingIntent getAlarmPendingIntent()
    {
        if (alarmIntent == null)
        {
            initAlarmPendingIntent();
        }
        return alarmIntent;

    }

    /**
     * Builds the broadcast to AlarmReceiver with the pause action; the fixed request code 0 and
     * the same intent give a matching PendingIntent, so cancel finds the alarm set earlier.
     */
    public final void initAlarmPendingIntent()
    {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(Constants.SCHEDULE_PAUSE_PLAYER);
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    public final void updateSelete(int position)
    {
        // A negative position turns the plan off: every row is cleared and the three preference
        // keys are reset, so a later getTimeLeft returns 0.
        if (position <= -1)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                WeekDay weekDay = mList.get(i);
                weekDay.isSwitchOn = false;
                weekDay.isSelected = false;
                weekDay.indexSelected = -1;
                weekDay.timeLeft = 0;
            }
            mUtil.saveBoolean("isOnForPlan", false);
            mUtil.saveInt("delay_minutes_index", -1);
            mUtil.saveLong("stop_time", 0);
        }
        else
        {
            // A real position stores the choice and marks that row as switched on and selected.
            mUtil.saveBoolean("isOnForPlan", true);
            mUtil.saveInt("delay_minutes_index", position);
            WeekDay weekDay = mList.get(position);
            weekDay.isSwitchOn = true;
            weekDay.indexSelected = position;
            weekDay.setSelected(true);
        }

    }

    public void initListener()
    {
        setBackListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The timer runs only while the screen is visible; each resume restarts it so the
        // countdown picks up from the saved stop time.
        startTimer();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopTimer();
    }
}
