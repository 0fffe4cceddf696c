/*
 * Fills a fixed settings menu from a string array. Each row shows its name and a right arrow,
 * hides the flag image, and takes its icon from its position, with positions 0 to 3 each mapped to
 * one drawable.
 */
package com.nortator.fm.adapter.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.setting.SettingActivity;

public class AboutSettingAdapter extends BaseAdapter {
	private String[] names;
	private LayoutInflater layoutInflater;
	private SettingActivity mActivity;

	public AboutSettingAdapter(SettingActivity mActivity, String[] names) {
		this.layoutInflater = LayoutInflater.from(mActivity);
		this.names = names;
		this.mActivity = mActivity;
	}

	public int getCount() {
		// One row per array entry, including null entries.
		return names.length;
	}

	public Object getItem(int position) {
		// Returns the position as an Integer, not the name.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.setting_list_top, null);
			holder = new ViewHolder();
			holder.iv_setting_image = (ImageView) view
					.findViewById(R.id.setting_image);
			holder.iv_right = (ImageView) view.findViewById(R.id.img_menext);

			holder.tv_setting_name = (TextView) view
					.findViewById(R.id.setting_name);
			holder.iv_setting_flag = (ImageView) view
					.findViewById(R.id.settingflag_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null name skips binding, so a recycled view keeps whatever the previous row set.
		if (names[position] != null) { 
			holder.tv_setting_name.setText(names[position]);
			holder.iv_right.setImageResource(R.drawable.arrow_right);
			// Hidden on every named row, so this menu never shows the flag.
			holder.iv_setting_flag.setVisibility(View.GONE);
			// Positions above 3 set no icon and keep the recycled view's icon.
			switch (position) {
			
			case 0:
				holder.iv_setting_image
						.setImageResource(R.drawable.check_update);
				break;

			case 1:
				holder.iv_setting_image
						.setImageResource(R.drawable.setting_tallour);
				break;

			case 2:
				holder.iv_setting_image
						.setImageResource(R.drawable.setting_help);
				break;

			case 3:
				holder.iv_setting_image
						.setImageResource(R.drawable.setting_aboutour);
				break;
			}
		}
		return view;
	}

	private static class ViewHolder {
		ImageView iv_setting_image;
		ImageView iv_right;
		TextView tv_setting_name;

		ImageView iv_setting_flag;
	}

}
