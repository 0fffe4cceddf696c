/*
 * Binds followed users into rows showing avatar, nickname and a VIP badge, with no click handling
 * of its own. It holds the caller's list by reference, and getItem returns null, so a caller that
 * reacts to row clicks must read the bean from its own list by position.
 */
package com.nortator.fm.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.me.MeAttentionBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 写私信/好友列表
 * 
 */
public class MeWritePrivateMsgListAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<MeAttentionBean> list;
	LayoutInflater inflate;
	
	
	public MeWritePrivateMsgListAdapter(Context context,
			ArrayList<MeAttentionBean> mMeAttentionBeanList) {
		mContext = context;
		list = mMeAttentionBeanList;
		inflate = LayoutInflater.from(mContext);

	}

	/**
	 * Swaps the backing list only; a notifyDataSetChanged call is needed afterwards to redraw.
	 */
	public void setData(ArrayList<MeAttentionBean> mMeAttentionBeanList) {
		this.list = mMeAttentionBeanList;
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
		final MeAttentionBean mMeAttentionBean = list.get(position);
		final ViewHolder holder;
		// The row's views are looked up and cached in a ViewHolder tag only when no recycled view
		// is passed in; later binds reuse that holder.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.care_person_item, null);
			holder = new ViewHolder();

			holder.img_care_person_head = (ImageView) convertView
					.findViewById(R.id.img_care_person_head);
			holder.txt_care_nickname = (TextView) convertView
					.findViewById(R.id.txt_care_nickname);
			holder.img_care_vip = (ImageView) convertView
					.findViewById(R.id.img_care_vip);
			holder.ll_trueContent = (LinearLayout) convertView
					.findViewById(R.id.ll_trueContent);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mMeAttentionBean.getAvatar(), holder.img_care_person_head);
		holder.txt_care_nickname.setText(mMeAttentionBean.getNick());

		// Only the exact string "yes" shows the badge; otherwise it is hidden, so a recycled row
		// does not keep a previous user's badge.
		if ("yes".equals(mMeAttentionBean.getVip())) {
			holder.img_care_vip.setVisibility(View.VISIBLE);
		} else {
			holder.img_care_vip.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img_care_person_head;
		TextView txt_care_nickname;
		ImageView img_care_vip;
		LinearLayout ll_trueContent;
	}
}
