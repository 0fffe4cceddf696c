/*
 * Turns the items of a list into clickable single-line TextView labels and stacks them in
 * horizontal rows inside this vertical LinearLayout. generateFlowLabel defers to createLabel,
 * which measures each label and groups labels into rows that fit the available width and hold no
 * more than mRowLabelMaxNum. addLabelToLayout then adds one horizontal LinearLayout per row.
 * Styling comes from XML attributes read in the constructor or from the setters, and it affects
 * only labels generated afterwards.
 */
package com.nortator.fm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLabelLayout extends LinearLayout {

    private int mRowLabelMaxNum; // 每一行标签的数量
    private int mLabelInterval; // 标签之间的间隔距离
    private int mLabelBackgroundDrawable; // 标签背景文件
    private int mLabelBackgroundColor; // 标签背景颜色
    private int mLabelHeight; // 标签的高度
    private int mLabelPadding; // 标签文字的左右内边距
    private int mLabelTextSize; // 标签文字的字体大小
    private int mLabelTextColor; // 标签的默认文字颜色
    private int mRowInterval; // 标签行的间隔距离
    private OnFlowLabelClickListener mListener; // 监听器

    public FlowLabelLayout(Context context) {
        this(context, null);
    }

    public FlowLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by index 0 to 7. The defaults are 3 labels per row, an 8dp row gap, a
     * 15dp label gap, a white background, 35dp height, 15dp padding, text size 16 and black text.
     */
    public FlowLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLabelLayout);
        mRowLabelMaxNum = typedArray.getInt(0, 3);
        mRowInterval = typedArray.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics()));
        mLabelInterval = typedArray.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics()));
        // Index 3 serves as either a drawable or a colour. If it is not a resource reference, the
        // -1 default selects the colour path, and when a drawable is found the colour stays 0.
        mLabelBackgroundDrawable = typedArray.getResourceId(3, -1);
        if (mLabelBackgroundDrawable == -1) {
            mLabelBackgroundColor = typedArray.getColor(3, Color.WHITE);
        }
        mLabelHeight = typedArray.getDimensionPixelSize(4, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, getResources().getDisplayMetrics()));
        mLabelPadding = typedArray.getDimensionPixelSize(5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics()));
        // Kept as a plain number and passed to TextView.setTextSize, which treats it as sp.
        mLabelTextSize = typedArray.getInt(6, 16);
        mLabelTextColor = typedArray.getColor(7, Color.BLACK);
        typedArray.recycle();
        setOrientation(VERTICAL);
    }

    /**
     * 设置每行标签的最大值
     * 
     * @param rowLabelMaxNum
     *            每行标签的最大值
     */
    public void setRowLabelMaxNum(int rowLabelMaxNum) {
        // Rows close as full only when their count equals this value; with 0 or less no row is
        // ever full, and rows break on width alone.
        mRowLabelMaxNum = rowLabelMaxNum;
    }

    /**
     * 设置标签行之间的间隔高度
     * 
     * @param rowInterval
     *            标签行间隔的高度
     */
    public void setRowInterval(int rowInterval) {
        // Takes dp and converts it to pixels, unlike XML values, which arrive already in pixels;
        // setLabelInterval and setLabelHeight do the same.
        mRowInterval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowInterval, getResources().getDisplayMetrics());
    }

    /**
     * 设置每个标签文本间的间距
     * 
     * @param labelInterval
     *            标签间的间距
     */
    public void setLabelInterval(int labelInterval) {
        mLabelInterval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelInterval, getResources().getDisplayMetrics());
    }

    /**
     * 设置标签文本的背景
     * 
     * @param labelBackgroundDrawable
     *            标签文本背景的资源id
     */
    public void setLabelBackgroundDrawable(int labelBackgroundDrawable) {
        // Passing -1 makes labels use the background colour instead.
        mLabelBackgroundDrawable = labelBackgroundDrawable;
    }

    /**
     * 设置标签文本的背景颜色
     * 
     * @param labelBackgroundColor
     *            标签文本的背景颜色
     */
    public void setLabelBackgroundColor(int labelBackgroundColor) {
        mLabelBackgroundColor = labelBackgroundColor;
    }

    /**
     * 设置标签的默认高度
     * 
     * @param labelHeight
     *            每个标签的高度
     */
    public void setLabelHeight(int labelHeight) {
        mLabelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelHeight, getResources().getDisplayMetrics());
    }

    /**
     * 设置标签中文本的字体大小
     * 
     * @param labelTextSize
     *            标签文本的字体大小
     */
    public void setLabelTextSize(int labelTextSize) {
        mLabelTextSize = labelTextSize;
    }

    /**
     * 设置标签文本的字体颜色
     * 
     * @param labelTextColor
     *            标签文本的字体颜色
     */
    public void setLabelTextColor(int labelTextColor) {
        mLabelTextColor = labelTextColor;
    }

    public void setFlowLabelClickListener(OnFlowLabelClickListener listener) {
        mListener = listener;
    }

    /**
     * 根据传递的列表（取各项的toString），生成标签
     * 
     * @param list
     */
    public void generateFlowLabel(final List<?> list) {
        if (list != null) {
            // The posted Runnable runs later on the UI thread, when getMeasuredWidth is more
            // likely to be set. If the width is still 0, every label overflows and each ends up
            // alone in its own row.
            post(new Runnable() {
                @Override
                public void run() {
                    createLabel(list);
                }
            });
        }
    }

    private void createLabel(final List<?> list) {
        // Rows are keyed 1, 2, 3 by size()+1, so keys grow in insertion order and valueAt(i) in
        // addLabelToLayout returns rows top to bottom.
        SparseArray<List<TextView>> sparseArray = new SparseArray<List<TextView>>();
        List<TextView> textViews = new ArrayList<TextView>();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        int rowCountTextWidth = 0; // 当前行总共都要显示的宽度
        int currentRowLabelNumber = 0; // 当前行的标签数量
        for (int i = 0; i < list.size(); i++) {
            final Object labelBean = list.get(i);
            TextView labelTv = new TextView(getContext());
            labelTv.setText(labelBean.toString());
            labelTv.setId(i);
            labelTv.setGravity(Gravity.CENTER);
            labelTv.setPadding(mLabelPadding, 0, mLabelPadding, 0);
            labelTv.setEllipsize(TextUtils.TruncateAt.END);
            labelTv.setSingleLine();
            labelTv.setTextSize(mLabelTextSize);
            labelTv.setTextColor(mLabelTextColor);
            labelTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onFlowLabelClick(labelBean);
                    }
                }
            });
            // 设置标签的背景图片
            if (mLabelBackgroundDrawable != -1) {
                labelTv.setBackgroundResource(mLabelBackgroundDrawable);
            } else {
                labelTv.setBackgroundColor(mLabelBackgroundColor);
            }
            textViews.add(labelTv);
            // Both specs of 0 mean UNSPECIFIED, so the measured width is the label's natural
            // single-line width including its padding.
            labelTv.measure(0, 0);
            float labelWidth = labelTv.getMeasuredWidth();
            currentRowLabelNumber = currentRowLabelNumber + 1;
            // One interval is added before each label after the first. With widths of 100 and an
            // interval of 10, the total goes 100, 210, 320.
            rowCountTextWidth = (int) (rowCountTextWidth + labelWidth + (currentRowLabelNumber > 1 ? mLabelInterval : 0));
            // With a maximum of 3, a width of 400, labels of 100 and an interval of 10, the third
            // label brings the total to 320, and the row closes as full.
            if (width >= rowCountTextWidth && currentRowLabelNumber == mRowLabelMaxNum) {
                sparseArray.put(sparseArray.size() + 1, textViews);
                currentRowLabelNumber = 0;
                rowCountTextWidth = 0;
                textViews = new ArrayList<TextView>();
            } else if (width < rowCountTextWidth) {
                // 只有当前行还有其他标签时才把新标签移到下一行，否则它独占一行
                boolean moveToNextRow = textViews.size() > 1;
                if (moveToNextRow) {
                    textViews.remove(textViews.size() - 1);
                }
                // With a width of 300 and labels of 100, 100 and 150, the total reaches 370, so
                // the row of the first two is saved and the 150 label starts the next row.
                sparseArray.put(sparseArray.size() + 1, textViews);
                textViews = new ArrayList<TextView>();
                if (moveToNextRow) {
                    currentRowLabelNumber = 1;
                    // The carried label starts the new total with no interval; one is added when
                    // the next label makes the count 2.
                    rowCountTextWidth = labelTv.getMeasuredWidth();
                    textViews.add(labelTv);
                } else {
                    // A lone label wider than the row is kept as a row by itself, and the next
                    // label starts fresh.
                    currentRowLabelNumber = 0;
                    rowCountTextWidth = 0;
                }
            }
        }
        // Saves the final partial row; textViews is never null here, so only the empty check
        // matters.
        if (textViews != null && !textViews.isEmpty()) {
            sparseArray.put(sparseArray.size() + 1, textViews);
        }

        addLabelToLayout(sparseArray);
    }

    private void addLabelToLayout(SparseArray<List<TextView>> sparseArray) {
        if (sparseArray != null && sparseArray.size() > 0) {
            for (int i = 0; i < sparseArray.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(HORIZONTAL);
                LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top margin, so no gap appears above the first
                // row.
                if (i != 0) {
                    layoutParam.topMargin = mRowInterval;
                }
                linearLayout.setLayoutParams(layoutParam);
                List<TextView> list = sparseArray.valueAt(i);
                // Full rows give each label weight 1, so the row's spare width is split among
                // them; shorter rows keep natural widths from the left.
                if (list.size() == mRowLabelMaxNum) {
                    for (int j = 0; j < list.size(); j++) {
                        TextView labelTv = list.get(j);
                        linearLayout.addView(labelTv);
                        // The row creates these LayoutParams during addView, so reading and
                        // casting them must come after it.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) labelTv.getLayoutParams();
                        lp.height = mLabelHeight;
                        lp.weight = 1;
                        if (j < list.size() - 1) {
                            lp.rightMargin = mLabelInterval;
                        }
                        labelTv.setLayoutParams(lp);
                    }
                } else {
                    for (int j = 0; j < list.size(); j++) {
                        TextView labelTv = list.get(j);
                        try {
                            linearLayout.addView(labelTv);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) labelTv.getLayoutParams();
                        lp.height = mLabelHeight;
                        if (j < list.size() - 1) {
                            lp.rightMargin = mLabelInterval;
                        }
                        labelTv.setLayoutParams(lp);
                    }
                }
                // Rows are appended after any existing children, so a second generate call adds to
                // the old labels unless clearAllFlowLabel runs first.
                addView(linearLayout);
            }
        }
    }

    /**
     * 判断是否已经生成flow layout
     * 
     * @return true exist ,false not exist
     */
    public boolean isExistFlowLabel() {
        if (getChildCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 清空当前所有的标签
     */
    public void clearAllFlowLabel() {
        removeAllViews();
    }

    public interface OnFlowLabelClickListener {
        /**
         * Receives the original list item, not the label text.
         */
        void onFlowLabelClick(Object label);
    }
}
