/*
 * Backs a grid of categories to pick from, each cell a square a third of the screen wide. Tapping
 * a cell flips the isChecked flag on its CategroyBean and redraws the grid, so selection lives in
 * the beans, not in the adapter. A cell shows a bundled drawable when checkPosi recognises the
 * category name, and otherwise loads the bean's cover URL. checkIsEmpty and getFollowed read the
 * resulting selection.
 */
package com.nortator.fm.adapter.first_login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.first_login.CategroyBean;
import com.nortator.fm.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * [注册] 
 */
public class FirstLoginAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CategroyBean> list;
	private LayoutInflater inflate;
	/**
	 * Scratch result of checkIsEmpty, reset on each call.
	 */
	private boolean isChecked;

	public FirstLoginAdapter(Context context, ArrayList<CategroyBean> mCategroyBeanList) {
		this.mContext = context;
		list = mCategroyBeanList;
		inflate = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the reference only; the grid redraws once notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<CategroyBean> mCategroyBeanList) {
		list = mCategroyBeanList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_category, parent, false);
			// 动态设置宽高
			ViewGroup.LayoutParams localLayoutParams = convertView.getLayoutParams();
	        // Leaves four 10dp gaps and splits the rest into three equal columns. At 1080 px width
	        // and density 3, Dp2Px gives 30, so each cell is (1080 - 120) / 3 = 320 px, and the
	        // height is set to the same.
	        int width  = (DisplayUtils.getScreenWidth(mContext)-DisplayUtils.Dp2Px(mContext, 10.0f)*4)/3;
	        localLayoutParams.width = width;
	        localLayoutParams.height= localLayoutParams.width;
	        convertView.setLayoutParams(localLayoutParams);//重新设置布局
	        
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.item = (TextView) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The caption view is hidden in every cell.
		holder.item.setVisibility(View.GONE);
		// Checked cells get the transparent_background colour behind the image; unchecked cells
		// have their background removed, so a recycled view does not keep an earlier state.
		if (list.get(position).isChecked()) {
			holder.image.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent_background));
		} else {
			holder.image.setBackgroundDrawable(null);
		}
		// Toggles the bean's flag and redraws the whole grid, so the background above updates.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (list.get(position).isChecked()) {
					list.get(position).setChecked(false);
				} else {
					list.get(position).setChecked(true);
				}
				notifyDataSetChanged();
			}
		});
		// A recycled view may still have a pending load from its earlier position; cancelling it
		// stops that image from replacing the one set below.
		ImageLoader.getInstance().cancelDisplayTask(holder.image);
		// -1 means no bundled drawable matches, so the cover URL is loaded; 0 to 26 select a
		// bundled drawable.
		switch (checkPosi(list.get(position).getName())) {
		case -1:
			ImageLoader.getInstance().displayImage(
					list.get(position).getCover_url(), holder.image);
			break;
		case 0:
			holder.image.setImageResource(R.drawable.newregister_tag_xw);
			break;
		case 1:
			holder.image.setImageResource(R.drawable.newregister_tag_ysxshuo);
			break;
		case 2:
			holder.image.setImageResource(R.drawable.newregister_tag_yytai);
			break;
		case 3:
			holder.image.setImageResource(R.drawable.newregister_tag_xspshu);
			break;
		case 4:
			holder.image.setImageResource(R.drawable.newregister_tag_zyyle);
			break;
		case 5:
			holder.image.setImageResource(R.drawable.newregister_tag_qgshuo);
			break;
		case 6:
			holder.image.setImageResource(R.drawable.newregister_tag_shrwen);
			break;
		case 7:
			holder.image.setImageResource(R.drawable.newregister_tag_wyu);
			break;
		case 8:
			holder.image.setImageResource(R.drawable.newregister_tag_pxjzuo);
			break;
		case 9:
			holder.image.setImageResource(R.drawable.newregister_tag_etong);
			break;
		case 10:
			holder.image.setImageResource(R.drawable.newregister_tag_dtai);
			break;
		case 11:
			holder.image.setImageResource(R.drawable.newregister_tag_sycjing);
			break;
		case 12:
			holder.image.setImageResource(R.drawable.newregister_tag_itkji);
			break;
		case 13:
			holder.image.setImageResource(R.drawable.newregister_tag_jkysheng);
			break;
		case 14:
			holder.image.setImageResource(R.drawable.newregister_tag_njdj);
			break;
		case 15:
			holder.image.setImageResource(R.drawable.newregister_tag_yyren);
			break;
		case 16:
			holder.image.setImageResource(R.drawable.newregister_tag_fchang);
			break;
		case 17:
			holder.image.setImageResource(R.drawable.newregister_tag_gfeng);
			break;
		case 18:
			holder.image.setImageResource(R.drawable.newregister_tag_mren);
			break;
		case 19:
			holder.image.setImageResource(R.drawable.newregister_tag_ssren);
			break;
		case 20:
			holder.image.setImageResource(R.drawable.newregister_tag_sypyin);
			break;
		case 21:
			holder.image.setImageResource(R.drawable.newregister_tag_stjgou);
			break;
		case 22:
			holder.image.setImageResource(R.drawable.newregister_tag_xydtai);
			break;
		case 23:
			holder.image.setImageResource(R.drawable.newregister_tag_mnzbo);
			break;
		case 24:
			holder.image.setImageResource(R.drawable.newregister_tag_qta);
			break;
		case 25:
			holder.image.setImageResource(R.drawable.newregister_tag_qggxlm);
			break;
		case 26:
			holder.image.setImageResource(R.drawable.newregister_tag_whdxgbt);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView item;
	}

	/**
	 * Exact, case-sensitive match against 27 fixed names, returning 0 to 26 in that order; any
	 * other name, null included, gives -1.
	 */
	public int checkPosi(String name) {
		if ("前沿资讯".equals(name)) {
			return 0;
		} else if ("有声小说".equals(name)) {
			return 1;
		} else if ("音乐台".equals(name)) {
			return 2;
		} else if ("相声评书".equals(name)) {
			return 3;
		} else if ("综艺娱乐".equals(name)) {
			return 4;
		} else if ("情感生活".equals(name)) {
			return 5;
		} else if ("历史人文".equals(name)) {
			return 6;
		} else if ("外语".equals(name)) {
			return 7;
		} else if ("培训讲座".equals(name)) {
			return 8;
		} else if ("儿童".equals(name)) {
			return 9;
		} else if ("电台".equals(name)) {
			return 10;
		} else if ("商业财经".equals(name)) {
			return 11;
		} else if ("IT科技".equals(name)) {
			return 12;
		} else if ("健康养生".equals(name)) {
			return 13;
		} else if ("NJ/DJ".equals(name)) {
			return 14;
		} else if ("音乐人".equals(name)) {
			return 15;
		} else if ("翻唱".equals(name)) {
			return 16;
		} else if ("古风".equals(name)) {
			return 17;
		} else if ("名人".equals(name)) {
			return 18;
		} else if ("说书人".equals(name)) {
			return 19;
		} else if ("声优/配音".equals(name)) {
			return 20;
		} else if ("社团机构".equals(name)) {
			return 21;
		} else if ("校园电台".equals(name)) {
			return 22;
		} else if ("美女主播".equals(name)) {
			return 23;
		} else if ("其他".equals(name)) {
			return 24;
		}else if ("全国高校联盟".equals(name)) {
			return 25;
		}else if ("武汉大学广播台".equals(name)) {
			return 26;
		}
		return -1;
	}

	/**
	 * Returns true when at least one category is checked, despite the name.
	 */
	public boolean checkIsEmpty() {
		isChecked = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				isChecked = true;
			}
		}
		return isChecked;
	}

	/**
	 * Joins the ids of checked items into a bracketed, comma-separated list; ids 3 and 7 give
	 * "[3,7]". Expects at least one checked item, since the last character is cut off to drop the
	 * trailing comma.
	 */
	public String getFollowed() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				sb.append(list.get(i).getId()).append(",");
			}

		}
		StringBuffer s = new StringBuffer("[");
		s.append(sb.substring(0, sb.length() - 1)).append("]");
		return s.toString();
	}
}
