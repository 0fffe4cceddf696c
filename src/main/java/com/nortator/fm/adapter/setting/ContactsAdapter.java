/*
 * Binds phone contacts, held as ThirdPartyUserInfo, to the shared invite-friend row. The name and
 * number are shown, the avatar is hidden, and the check icon reflects isInvite. The adapter never
 * changes isInvite itself, so whatever flips it must refresh the adapter before the icon changes.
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
import com.nortator.fm.model.bind.ThirdPartyUserInfo;

import java.util.List;

/**
 * 通讯录好友列表（FindContactsFriendFragment），点选的联系人isInvite为true，显示勾选状态
 */
public class ContactsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ThirdPartyUserInfo> mList;

	public ContactsAdapter(Context context, List<ThirdPartyUserInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_invite_friend, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_friend_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_friend_number);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_friend_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThirdPartyUserInfo info = mList.get(position);
		// The shared layout has an avatar view, but this list shows no picture, so the view is
		// hidden on every bind.
		holder.iv_avatar.setVisibility(View.GONE);
		holder.tv_name.setText(info.getName());
		holder.tv_number.setText(info.getNumber());
		// The icon is chosen on each bind: isInvite true gives the on drawable and false gives the
		// off one, so recycled rows never keep a stale check.
		holder.iv_check.setImageResource(info.isInvite() ? R.drawable.isinvite_btn_on : R.drawable.isinvite_btn_off);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_number;
		ImageView iv_check;
	}
}
