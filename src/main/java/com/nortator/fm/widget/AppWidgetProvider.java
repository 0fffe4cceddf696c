/*
 * Home-screen widget provider that wires four widget buttons to broadcasts and handles the show
 * broadcast itself. updateWidget attaches a broadcast PendingIntent to each button. onReceive
 * first scans the running tasks for this app. For appwidget.action.show it opens the welcome
 * screen when the app is not running, or the main screen plus a close_popupwindow broadcast when
 * it is. Other actions only reach the base class.
 */
package com.nortator.fm.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.utils.Logger;

import java.util.List;

/**
 * 桌面小插件，播放器（播放与暂停、上一首、下一首）
 */
public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {

    private RemoteViews remoteViews;

    /**
     * Must equal this app's package; it is compared with both the top and the base activity of
     * each running task.
     */
    private static final String MY_PKG_NAME = "com.nortator.fm";

    private boolean isAppRunning = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 判断本应用是否位于前台
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Each non-matching task sets isAppRunning false, and a match sets it true and stops the
        // loop, so the result shows whether any task matches; an empty list leaves the previous
        // value.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            if (taskInfo.topActivity.getPackageName().equals(MY_PKG_NAME)
                    && taskInfo.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                this.isAppRunning = true;
                break;
            } else {
                this.isAppRunning = false;
            }
        }
        if (intent.getAction().equals("appwidget.action.show")) {

            if (!this.isAppRunning) {
                // The received intent is reused with the welcome activity as its explicit
                // component; NEW_TASK is needed because a receiver context has no activity task.
                ComponentName component = new ComponentName("com.nortator.fm", "com.nortator.fm.activity.WelcomeActivity");
                intent.setComponent(component);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent mIntent = new Intent(context, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
                context.sendBroadcast(new Intent("com.nortator.fm.close_popupwindow"));
            }

        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Logger.d("--onUpdate--");
        Logger.d("ids--" + appWidgetIds.toString());

        updateWidget(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * All four pending intents use request code 0, yet they stay distinct because their intents
     * differ in action. updateAppWidget runs after each button is set, so the last call pushes a
     * RemoteViews that carries all four click handlers.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // 进入指定广播的Intent
        Intent playintent0 = new Intent();
        // These intents carry only an action string, with no component or extras, so the action
        // alone identifies each one.
        playintent0.setAction("appwidget.action.show");
        Intent playintent1 = new Intent();
        playintent1.setAction("notification.action.play");

        Intent playintent2 = new Intent();
        playintent2.setAction("notification.action.next");
        Intent playintent3 = new Intent();
        playintent3.setAction("notification.action.previous");

        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_layout);

        PendingIntent pendingIntent0 = PendingIntent.getBroadcast(context, 0,
                playintent0, 0);
        remoteViews.setOnClickPendingIntent(R.id.appwidget_icon_small,
                pendingIntent0);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0,
                playintent1, 0);
        remoteViews.setOnClickPendingIntent(R.id.appwidget_playOrPause,
                pendingIntent1);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0,
                playintent2, 0);
        remoteViews.setOnClickPendingIntent(R.id.appwidget_next, pendingIntent2);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 0,
                playintent3, 0);
        remoteViews.setOnClickPendingIntent(R.id.appwidget_pre, pendingIntent3);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

    }

}
