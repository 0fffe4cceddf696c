/*
 * Draws a fixed list of ten rows with no data source, and only visibility changes by position.
 * Positions 0 and 3 show just the intro text. All other rows show the ll_tempId1 block instead,
 * and positions 1 and 2 also hide the personDescribe line. Nothing is written to the text fields
 * or the toggle except the intro text at position 1.
 */
package com.nortator.fm.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;

public class FindFrendAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	public FindFrendAdapter(Context mContext) {
		this.layoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		// Always ten rows. getItem and getItemId just return the position.
		return 10;
	}

	@Override
	public Object getItem(int position) {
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
			view = layoutInflater.inflate(R.layout.findfriend_item, null);
			holder = new ViewHolder();

			holder.ll_tempId1 = (LinearLayout) view.findViewById(R.id.ll_tempId1);

			holder.station_image = (ImageView) view.findViewById(R.id.station_image);
			holder.station_flag = (ImageView) view.findViewById(R.id.station_flag);	
			holder.station_name = (TextView) view.findViewById(R.id.station_name);
			holder.sounds_num = (TextView) view.findViewById(R.id.sounds_num);
			holder.fans_num = (TextView) view.findViewById(R.id.fans_num);
			holder.personDescribe = (TextView) view.findViewById(R.id.personDescribe);
			holder.txt_intro = (TextView) view.findViewById(R.id.txt_intro);

			holder.concern_btn = (ToggleButton) view
					.findViewById(R.id.concern_btn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The next block overrides these visibility settings. For position 1 it shows ll_tempId1
		// and hides txt_intro, so the text set here is not shown.
		if (position == 1) {
			holder.ll_tempId1.setVisibility(View.GONE);
			holder.txt_intro.setVisibility(View.VISIBLE);
			holder.txt_intro.setText("已加入多乐电台的好友");
			
		}
		
		// Both branches set both views, so a recycled row never carries another position's layout.
		if (position == 0 || position ==3) {
			holder.ll_tempId1.setVisibility(View.GONE);
			holder.txt_intro.setVisibility(View.VISIBLE);
		} else {
			holder.ll_tempId1.setVisibility(View.VISIBLE);
			holder.txt_intro.setVisibility(View.GONE);
		}
		
		// Hidden only at positions 1 and 2 and set back to visible everywhere else, for the same
		// recycling reason.
		if (position == 1 || position ==2) {
			holder.personDescribe.setVisibility(View.GONE);
			
		} else {
			holder.personDescribe.setVisibility(View.VISIBLE);
		}

		return view;

	}

	private static class ViewHolder {
		LinearLayout ll_tempId1;
		ImageView station_image, station_flag;
		TextView station_name, sounds_num,fans_num,personDescribe,txt_intro;
		ToggleButton concern_btn;

	}
}
