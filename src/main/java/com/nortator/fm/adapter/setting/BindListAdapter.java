/*
 * Binds SettingInfo items to rows whose title is nameWake followed by textWake. Positions 0 to 3
 * are account rows with one fixed icon each. While an item is not bound, its row shows the go_bind
 * hint, and once bound the hint is hidden. Position 4 is the find-friends row and never shows a
 * hint. The arrow is shown on every bind, and only the bound position-0 row hides it.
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
import com.nortator.fm.model.setting.SettingInfo;

import java.util.List;

/**
 * 类描述：绑定账号、查找好友Adapter
 */
public class BindListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<SettingInfo> list;

	public BindListAdapter(Context context, List<SettingInfo> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		// The row count follows the list size, so the list must be non-null.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.bind_setting_list, null);
			holder = new ViewHolder();
			holder.iv_bindIcon = (ImageView) view
					.findViewById(R.id.setting_image);
			holder.tv_bindName = (TextView) view
					.findViewById(R.id.setting_name);
			holder.tv_otherInfo= (TextView) view.findViewById(R.id.setting_otherinfo);
			holder.iv_right = (ImageView) view.findViewById(R.id.right);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The same object as list.get(position).
		SettingInfo settingInfo = (SettingInfo) getItem(position);	
		
		// Plain string concatenation, so a null field shows as the text "null".
		holder.tv_bindName.setText(settingInfo.nameWake + settingInfo.textWake);
		// Reset on each bind because only case 0 hides the arrow, and a recycled view would
		// otherwise keep it hidden.
		holder.iv_right.setVisibility(View.VISIBLE);
		
		switch (position) {
		case 0:
			holder.iv_bindIcon.setImageResource(R.drawable.setting_bind_iphone);
			// A bound row at position 0 hides both the hint and the arrow, leaving the row with no
			// visible action.
			if (settingInfo.isBinded()) {
				holder.tv_otherInfo.setVisibility(View.GONE);
				holder.iv_right.setVisibility(View.GONE);
			} else {
				holder.tv_otherInfo.setVisibility(View.VISIBLE);
				holder.tv_otherInfo.setText(R.string.go_bind);
			}
			break;
		case 1:
			holder.iv_bindIcon.setImageResource(R.drawable.setting_bind_qq);
			// For positions 1 to 3, the arrow stays visible even when the account is bound.
			if (settingInfo.isBinded()) {
				holder.tv_otherInfo.setVisibility(View.GONE);
			} else {
				holder.tv_otherInfo.setVisibility(View.VISIBLE);
				holder.tv_otherInfo.setText(R.string.go_bind);
			}
			break;
		case 2:
			holder.iv_bindIcon.setImageResource(R.drawable.setting_bind_weibo);
			if (settingInfo.isBinded()) {
				holder.tv_otherInfo.setVisibility(View.GONE);
			} else {
				holder.tv_otherInfo.setVisibility(View.VISIBLE);
				holder.tv_otherInfo.setText(R.string.go_bind);
			}
			break;
		case 3:
			holder.iv_bindIcon.setImageResource(R.drawable.setting_bind_renn);
			if (settingInfo.isBinded()) {
				holder.tv_otherInfo.setVisibility(View.GONE);
			} else {
				holder.tv_otherInfo.setVisibility(View.VISIBLE);
				holder.tv_otherInfo.setText(R.string.go_bind);
			}
			break;
		case 4:
			holder.iv_bindIcon.setImageResource(R.drawable.setting_findfriend);
			// No hint here whatever the binding state, and isBinded is not checked.
			holder.tv_otherInfo.setVisibility(View.GONE);
			break;
		}
		// Positions above 4 set no icon and keep the recycled view's icon and hint.
		return view;
	}

	public static class ViewHolder {
		ImageView iv_bindIcon;
		ImageView iv_right;
		TextView tv_bindName;
		TextView tv_otherInfo;
	}

	

}
