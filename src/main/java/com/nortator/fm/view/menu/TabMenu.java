/*
 * Popup menu that lays items from a MenuBodyAdapter into a three-column grid inside a vertical
 * LinearLayout. The popup is full width, as tall as its content, on a black background. Callers
 * set the adapter and the click listener, then call SetBodySelect to highlight one cell and clear
 * the rest.
 */
package com.nortator.fm.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.nortator.fm.adapter.MenuBodyAdapter;

public class TabMenu extends PopupWindow {
	private LinearLayout mLayout;
	private GridView gridView;

	public TabMenu(Context context) {
		super(context);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(context);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// A transparent selector stops the grid from drawing its own press highlight, so cell
		// highlighting comes from SetBodySelect.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setNumColumns(3);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setVerticalSpacing(0);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setHorizontalSpacing(0);
		gridView.setPadding(0, 0, 0, 0);
		gridView.setGravity(Gravity.CENTER);
		gridView.setScrollbarFadingEnabled(true);
		mLayout.addView(gridView);
		this.setContentView(mLayout);
		// 基本属性设置
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(0xFF000000));
		// 设置可以获得焦点
		this.setFocusable(true);
	}

	public void setListener(AdapterView.OnItemClickListener bodyClick) {
		gridView.setOnItemClickListener(bodyClick);
	}

	/**
	 * Indexes are the grid's current child views, so postion must lie in 0..getChildCount()-1, and
	 * every item view must be a LinearLayout or the casts fail. Example: with 6 children and
	 * postion 2, children 0, 1, 3, 4 and 5 become transparent and child 2 takes colorSelBody.
	 */
	public void SetBodySelect(int postion, int colorSelBody) {
		int count = gridView.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i != postion) {
				((LinearLayout) gridView.getChildAt(i))
						.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		((LinearLayout) gridView.getChildAt(postion))
				.setBackgroundColor(colorSelBody);
	}

	public void SetBodyAdapter(MenuBodyAdapter bodyAdapter) {
		gridView.setAdapter(bodyAdapter);
	}
}
