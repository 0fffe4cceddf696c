/*
 * Feeds a grid of category cells that can collapse to mCollapseSize cells, with a trailing
 * expand/collapse toggle. Each cell is sized to a quarter of the padded screen width. refresh,
 * collapseCategory and expandCategory each reset hasFirstLoaded and call notifyDataSetChanged;
 * getCount then picks the visible cell count from mCollapse and the list size. getView draws the
 * toggle on the last cell when the list is longer than mCollapseSize. Otherwise it shows a bundled
 * drawable for covers marked "local" or loads the remote cover.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.CategoryModel;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 分类广播的adapter
 */
public class CategoryAdapter extends CommonBaseAdapter {

	private Activity mActivity;
	private ArrayList<CategoryModel> mCategory = new ArrayList<CategoryModel>();
	/**
	 * Starts collapsed; only collapseCategory and expandCategory change it afterwards.
	 */
	private boolean mCollapse = true;
	private int mCollapseSize = 8;
	/**
	 * Set once position 0 has been bound after the last reset. While it is set, position 0 rebinds
	 * through the dedicated first-cell branch in getView.
	 */
	private boolean hasFirstLoaded = false;
	private int itemSize;
	private int contentWidth;
	/**
	 * Nineteen drawables indexed directly by cell position, so a "local" cover needs a position
	 * from 0 to 18.
	 */
	private int[] drawableId = { R.drawable.category_default_img0,
			R.drawable.category_default_img1, R.drawable.category_default_img2,
			R.drawable.category_default_img3, R.drawable.category_default_img4,
			R.drawable.category_default_img5, R.drawable.category_default_img6,
			R.drawable.category_default_img7, R.drawable.category_default_img8,
			R.drawable.category_default_img9,
			R.drawable.category_default_img10,
			R.drawable.category_default_img11,
			R.drawable.category_default_img12,
			R.drawable.category_default_img13,
			R.drawable.category_default_img14,
			R.drawable.category_default_img15,
			R.drawable.category_default_img16,
			R.drawable.category_default_img17,
			R.drawable.category_default_img18, };

	public CategoryAdapter(Activity activity, ArrayList<CategoryModel> category) {
		this.mActivity = activity;
		this.mCategory = category;
		// Screen width less 5dp on each side. For example, a 1080px screen at 3x density gives
		// 1080 - 30 = 1050, and itemSize becomes 262 after integer division by 4.
		contentWidth = ToolUtil.getScreenWidth(activity)
				- ToolUtil.dp2px(activity, 5) * 2;
		itemSize = contentWidth / 4;
	}

	public void refresh(ArrayList<CategoryModel> category) {
		this.mCategory = category;
		hasFirstLoaded = false;
		notifyDataSetChanged();
	}

	public void collapseCategory() {
		mCollapse = true;
		hasFirstLoaded = false;
		notifyDataSetChanged();
	}

	public void expandCategory() {
		mCollapse = false;
		hasFirstLoaded = false;
		notifyDataSetChanged();
	}

	public int getCollapseSize() {
		return mCollapseSize;
	}
	

	@Override
	public int getCount() {
		// Empty gives 0, and at most mCollapseSize categories gives all of them. Otherwise,
		// collapsed shows exactly mCollapseSize cells with the last one as the toggle, and
		// expanded shows every category plus one toggle cell. For example, 12 categories with size
		// 8 give 8 cells collapsed and 13 expanded.
		return mCategory.size() == 0 ? 0
				: mCategory.size() <= mCollapseSize ? mCategory.size()
						: mCollapse ? mCollapseSize : mCategory.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		// Meant for category positions only; the toggle cell has no category of its own.
		return mCategory.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.category_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (TextView) convertView.findViewById(R.id.item);
			// Cells are itemSize wide and 15dp taller than wide to leave room for the label;
			// itemSize 262 at 3x gives 262 by 307 px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize,
					itemSize + ToolUtil.dp2px(mActivity, 15)));
			// 菜单的图片
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// A square image, itemSize minus 15dp on each side: 262 - 90 = 172 px at 3x density.
			params.width = itemSize - ToolUtil.dp2px(mActivity, 15) * 2;
			params.height = params.width;
			holder.image.setLayoutParams(params);
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 默认图片
		if (arg0 == 0 && hasFirstLoaded) {
			String coverUrl = mCategory.get(0).getCover_url();
			if ("local".equals(coverUrl)) {
				holder.image.setImageResource(drawableId[arg0]);
			} else {
				// Clears the old bitmap first, so a recycled view does not keep another category's
				// picture while the first cover loads.
				holder.image.setImageBitmap(null);
				imageLoader.displayImage(mCategory.get(0).getCover_url(),
						holder.image, options);
			}
			holder.text.setText(mCategory.get(0).getName());
		} else {
			if (arg0 == 0) {
				hasFirstLoaded = true;
			}
			// The toggle takes the last cell only when the list exceeds mCollapseSize. When
			// collapsed, it takes the slot of the category at index mCollapseSize - 1, which stays
			// hidden until the grid is expanded.
			if (mCategory.size() > mCollapseSize
					&& arg0 == getCount() - 1) {
				// Routes an empty URI through the loader for this view before the local toggle
				// icon is set.
				ImageLoader.getInstance().displayImage("", holder.image);
				if (!mCollapse) {
					holder.image.setImageResource(R.drawable.category_collapse);
					holder.text.setText("收起");
				} else {
					holder.image.setImageResource(R.drawable.category_expand);
					holder.text.setText("更多");
				}
			} else {
				CategoryModel category = mCategory.get(arg0);
				String coverUrl = category.getCover_url();
				if ("local".equals(coverUrl)) {
					holder.image.setImageResource(drawableId[arg0]);
				} else {
					// Remote covers load for every position.
					imageLoader.displayImage(category.getCover_url(),
							holder.image, options);
				}
				holder.text.setText(category.getName());
			}
		}
		return convertView;
	}

	public void setCollapseSize(int collapseSize) {
		// Zero or negative sizes are ignored and the previous value is kept. No notify is sent, so
		// the grid only changes on its next refresh.
		if (collapseSize > 0) {
			mCollapseSize = collapseSize;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView text;
	}

}
