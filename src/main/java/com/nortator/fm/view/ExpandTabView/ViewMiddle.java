package com.nortator.fm.view.ExpandTabView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.fm.model.CategoryMenu;
import com.nortator.fm.model.ViewMiddleModel;
import com.nortator.fm.utils.FilterManage;
import com.nortator.fm.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 热门声音的分类选择面板：列出声音分类（FilterManage.getSoundMenuTag），点击一项后把它的序号和
 * 序号到ViewMiddleModel的表交给OnSelectListener。当前分类高亮显示。
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {

	private ListView mListView;
	private CategoryAdapter mAdapter;
	private Map<Integer, ViewMiddleModel> mNameIds = new HashMap<Integer, ViewMiddleModel>();
	private int mSelected = -1;
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		public void getValue(int showId, Map<Integer, ViewMiddleModel> name_ids);
	}

	public ViewMiddle(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		loadCategories(context);
		mListView = new ListView(context);
		mAdapter = new CategoryAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelected = position;
				mAdapter.notifyDataSetChanged();
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(position, mNameIds);
				}
			}
		});
		int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
		int height = Math.min(maxHeight, dp(45) * Math.max(1, mNameIds.size()));
		addView(mListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/**
	 * 一级声音分类：标题是分类名，声音分类id是分类id，父分类id为0（即该分类的全部）。
	 */
	private void loadCategories(Context context) {
		try {
			ArrayList<CategoryMenu> menus = FilterManage.getInstance().getSoundMenuTag(context);
			if (menus != null) {
				for (int i = 0; i < menus.size(); i++) {
					CategoryMenu menu = menus.get(i);
					mNameIds.put(i, new ViewMiddleModel(menu.getName(), menu.getId(), 0));
				}
			}
		} catch (Exception e) {
			Logger.d("ViewMiddle load categories failed: " + e);
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	/**
	 * 高亮与soundType（分类id）相同的一项；找不到时按标题找。
	 */
	public void updateShowText(String soundType, String title) {
		mSelected = -1;
		for (Map.Entry<Integer, ViewMiddleModel> entry : mNameIds.entrySet()) {
			if (String.valueOf(entry.getValue().getmSoundType()).equals(soundType)) {
				mSelected = entry.getKey();
				break;
			}
		}
		if (mSelected == -1 && title != null) {
			for (Map.Entry<Integer, ViewMiddleModel> entry : mNameIds.entrySet()) {
				if (title.equals(entry.getValue().getTitle())) {
					mSelected = entry.getKey();
					break;
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void show() {
		mAdapter.notifyDataSetChanged();
		if (mSelected >= 0) {
			mListView.setSelection(mSelected);
		}
	}

	@Override
	public void hide() {
		mListView.clearFocus();
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNameIds.size();
		}

		@Override
		public Object getItem(int position) {
			return mNameIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView instanceof TextView) {
				tv = (TextView) convertView;
			} else {
				tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setPadding(dp(20), 0, dp(20), 0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(45)));
			}
			tv.setText(mNameIds.get(position).getTitle());
			boolean selected = position == mSelected;
			tv.setTextColor(selected ? Color.rgb(0xF8, 0x6C, 0x3A) : Color.DKGRAY);
			tv.setBackgroundColor(selected ? Color.rgb(0xF0, 0xF0, 0xF0) : Color.WHITE);
			return tv;
		}
	}
}
