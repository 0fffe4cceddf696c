/*
 * Fills a two-entry alarm settings list from a string array. Each row shows its name and a right
 * arrow. Position 0 gets the wake-up icon with the flag image visible, and position 1 gets the
 * sleep icon with the flag hidden.
 */
package com.nortator.fm.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;

public class AlarmAdapter extends BaseAdapter {
	private String[] names;
	private LayoutInflater layoutInflater;

	public AlarmAdapter(Context mContext, String[] names) {
		this.layoutInflater = LayoutInflater.from(mContext);
		this.names = names;
	}

	@Override
	public int getCount() {
		// One row per array entry.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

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
		// A null name skips binding, so a recycled view keeps the previous row's content.
		if (names[position] != null) {
			holder.tv_setting_name.setText(names[position]);
			holder.iv_right.setImageResource(R.drawable.arrow_right);
			// Each case sets the flag visibility itself, so a recycled view never keeps the other
			// row's flag. Positions above 1 set neither icon nor flag.
			switch (position) {
			case 0:
				holder.iv_setting_image.setImageResource(R.drawable.setting_wakeup);
				holder.iv_setting_flag.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.iv_setting_image.setImageResource(R.drawable.setting_sleep);
				holder.iv_setting_flag.setVisibility(View.GONE);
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
