/*
 * Binds Weibo friends, held as ThirdPartyUserInfo, to the same invite-friend row layout as the
 * contacts list, but here the avatar is shown and the number is hidden. Later pages of results are
 * appended through addMoreData, and the check icon follows isInvite at bind time.
 */
package com.nortator.fm.adapter.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.bind.ThirdPartyUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新浪微博好友列表（FindSinaFriendFragment），点选的好友isInvite为true，显示勾选状态
 */
public class SinaFriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ThirdPartyUserInfo> mList;

	public SinaFriendAdapter(Context context, List<ThirdPartyUserInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.mList = list;
	}

	/**
	 * 加载更多：追加到同一个列表并刷新
	 */
	public void addMoreData(List<ThirdPartyUserInfo> list) {
		// Appends to the very list passed to the constructor, so the caller's list grows as well
		// and earlier rows keep their positions.
		mList.addAll(list);
		notifyDataSetChanged();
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
		holder.tv_name.setText(info.getName());
		holder.tv_number.setVisibility(View.GONE);
		// A null or empty logo URL shows the default drawable instead of starting a load. Both
		// branches set an image so a recycled row cannot keep another friend's avatar.
		if (!TextUtils.isEmpty(info.getSmallLogo())) {
			ImageLoader.getInstance().displayImage(info.getSmallLogo(), holder.iv_avatar);
		} else {
			holder.iv_avatar.setImageResource(R.drawable.image_default);
		}
		// Picks the on or off drawable from isInvite, worked out again on each bind.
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
