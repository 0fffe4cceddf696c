/*
 * Widens a view's touch area by 10dp on each side by installing a TouchDelegate on its parent.
 */
package com.nortator.fm.fragment.recommentAlbums;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.utils.ToolUtil;

/**
 * 扩大热区类
 */
public class RootRunnable implements Runnable {
    private View v;

    public RootRunnable(View v) {
        this.v = v;
    }

    @Override
    public void run() {
        Rect r = new Rect();
        View topView = v;
        topView.getHitRect(r);
        // Only the left and right edges grow; the top and bottom stay as laid out.
        int expand = ToolUtil.dp2px(FMApplication.getAppContext(), 10);
        r.right += expand;
        r.left -= expand;
        TouchDelegate touchDelegate = new TouchDelegate(r, topView);
        // The delegate is set only when the parent is a View, and it replaces any earlier delegate
        // on that parent.
        if (View.class.isInstance(topView.getParent())) {
            ((View) topView.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
