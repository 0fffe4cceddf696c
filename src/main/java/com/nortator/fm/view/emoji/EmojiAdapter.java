/*
 * Feeds one page of an emoji grid. Each cell is an ImageView showing the drawable whose resource
 * id is stored as a decimal string, and one extra cell after the list shows the platform delete
 * icon. Cells are 40dp tall and are reused whenever the convert view is an ImageView.
 */
package com.nortator.fm.view.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 一页表情格子：列表里是表情图片的资源id（十进制字符串），"-1"是空白补位；
 * 最后多出一格（position == list.size()）是删除键。
 */
public class EmojiAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mIconList;

	public EmojiAdapter(Context context, List<String> iconList) {
		this.mContext = context;
		this.mIconList = iconList;
	}

	@Override
	public int getCount() {
		// The extra cell is the delete key, so a null list still yields one cell.
		return mIconList == null ? 1 : mIconList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The delete cell has no item and gives null.
		return position < mIconList.size() ? mIconList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
			// Padding is one sixth of the cell height on each side; e.g. 120 px at density 3 gives
			// 20 px padding and leaves 80 px for the icon.
			int pad = size / 6;
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setPadding(pad, pad, pad, pad);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		if (mIconList == null || position == mIconList.size()) {
			imageView.setImageResource(android.R.drawable.ic_input_delete);
		} else {
			// Each entry must parse as an int, otherwise Integer.valueOf throws
			// NumberFormatException.
			int resId = Integer.valueOf(mIconList.get(position));
			if (resId == -1) {
				// A "-1" slot is cleared so a recycled cell does not keep the previous icon.
				imageView.setImageDrawable(null);
			} else {
				imageView.setImageResource(resId);
			}
		}
		return imageView;
	}
}
