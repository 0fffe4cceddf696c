/*
 * Lists wake-up sound titles with a checkmark on the row whose index equals the static
 * WakeupSettingActivity.ringId. Tapping a row stores its index both in that static field and in
 * preferences under "ringId", then rebinds so the checkmark moves.
 */
package com.nortator.fm.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.setting.WakeupSettingActivity;
import com.nortator.fm.utils.SharedPreferencesUtil;

public class WakeupPickSoundsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private String[] titles;
	private SharedPreferencesUtil mUtil;

	public WakeupPickSoundsAdapter(Context mContext, String[] titles) {
		this.layoutInflater = LayoutInflater.from(mContext);
		this.titles = titles;
		mUtil = new SharedPreferencesUtil(mContext);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, since the selection is stored as a position rather than as a
		// title.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_pickup_sounds,
					null);
			holder = new ViewHolder();
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.rl_context = (RelativeLayout) convertView.findViewById(R.id.rl_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(titles[position]);
		// Only the row matching ringId shows the check; GONE on all others also clears recycled
		// rows.
		if (WakeupSettingActivity.ringId == position) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}

		holder.rl_context.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the static field keeps the open settings screen consistent, while the
				// saved int keeps the choice for later launches.
				WakeupSettingActivity.ringId = position;
				mUtil.saveInt("ringId", position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView check;
		TextView tv_title;
		RelativeLayout rl_context;
	}
}
