/*
 * Timer task that PlanTerminateActivity runs every second on the Timer's own thread to drive its
 * stop countdown.
 */
package com.nortator.fm.activity.setting;

import java.util.TimerTask;

public class PlanTerminateTask extends TimerTask
{
    private PlanTerminateActivity mActivity;

    public PlanTerminateTask(PlanTerminateActivity activity)
    {
        mActivity = activity;
    }

    @Override
    public void run()
    {
        mActivity.isFinishing();
        long left = mActivity.getTimeLeft();
        // At zero the plan is reset; updateTimeLeftView then returns false, so cancelAlarmTask
        // stops this timer.
        if (left <= 0)
        {
            mActivity.updateSelete(-1);
        }
        if (!mActivity.updateTimeLeftView(left))
        {
            mActivity.cancelAlarmTask();
        }

    }

}
