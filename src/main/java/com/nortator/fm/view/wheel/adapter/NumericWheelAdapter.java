/*
 * WheelView adapter that shows one integer per item in centred, single-line, black 20 sp
 * TextViews. It reuses any TextView passed back and gives out-of-range slots empty text. Observers
 * are only kept in a list for registration and removal.
 */
package com.nortator.fm.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮adapter：第i项显示minValue+i，按format格式化（如"%02d:00"）。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private Context mContext;
    private int mMinValue;
    private int mMaxValue;
    private String mFormat;
    private List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.mContext = context;
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        this.mFormat = format;
    }

    /**
     * 第index项的文字，越界返回null
     */
    private CharSequence getItemText(int index) {
        // The index is checked against the count, so positions outside the range give null text
        // instead of a value past maxValue.
        if (index >= 0 && index < getItemsCount()) {
            int value = mMinValue + index;
            // The format gets the value as its only argument; without a format, the plain decimal
            // is used, so minValue 5 and index 3 give 8.
            return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public View getItem(int position, View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView);
        view.setText(getItemText(position));
        return view;
    }

    @Override
    public int getItemsCount() {
        // The count includes both ends, so 0 to 23 gives 24 items; if maxValue is below minValue,
        // the count is zero or negative.
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView);
        view.setText("");
        return view;
    }

    private TextView getTextView(View convertView) {
        // A TextView passed back is reused as is, keeping its styling and only getting new text.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setTextColor(Color.BLACK);
        view.setLines(1);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        // The 10 dp top and bottom padding sets the measured height, which WheelView takes from
        // item 0 for every row.
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }
}
