/*
 * Binds the UserInfo entries of a SoundLikeListModel to item_me_attention rows. Each row shows the
 * nickname, fan and sound counts, and an avatar loaded through the universal ImageLoader
 * singleton; VIP users also get a flag icon and their description. The list reference is taken
 * from the model in the constructor and can be swapped by setData. Rows are recycled through a
 * ViewHolder kept as the view's tag, so each bind must overwrite every field it uses.
 */
package com.nortator.fm.adapter.sound;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.model.sound.SoundLikeListModel;
import com.nortator.fm.model.sound.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SoundLikeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserInfo> list = null;
	private LayoutInflater inflate;

	public SoundLikeListAdapter(Context mContext, SoundLikeListModel mModel) {
		super();
		this.mContext = mContext;
		this.list = mModel.getSoundLikeList();
		inflate = LayoutInflater.from(this.mContext);

	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards for the
	 * ListView to redraw with the new entries.
	 */
	public void setData(SoundLikeListModel mModel) {
		this.list = mModel.getSoundLikeList();
	}

	@Override
	public int getCount() {
		// The count comes straight from the model's list, so getSoundLikeList must return a
		// non-null list before the adapter is attached.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// View lookups run only when a row is first inflated; recycled rows reuse the cached
		// holder from the tag.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_me_attention, null);
			viewHolder = new ViewHolder();
			viewHolder.station_image = (ImageView) convertView
					.findViewById(R.id.station_image);
			viewHolder.concern_btn = (ToggleButton) convertView
					.findViewById(R.id.concern_btn);
			viewHolder.station_name = (TextView) convertView
					.findViewById(R.id.station_name);
			viewHolder.sounds_num = (TextView) convertView
					.findViewById(R.id.sounds_num);
			viewHolder.fans_num = (TextView) convertView
					.findViewById(R.id.fans_num);
			viewHolder.personDescribe = (TextView) convertView
					.findViewById(R.id.personDescribe);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo mUserInfo = list.get(position);
		viewHolder.station_name.setText(mUserInfo.getNickname());
		viewHolder.fans_num.setText("粉丝：" + mUserInfo.getFans());
		viewHolder.sounds_num.setText("声音：" + mUserInfo.getSounds());
		ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(),
				viewHolder.station_image);
		// Both branches set the compound drawable and description, because a recycled row may
		// still carry the previous user's VIP flag or text.
		if (mUserInfo.isVIP()) {
			Drawable nav_up = mContext.getResources().getDrawable(
					R.drawable.bg_station_flag);
			// setCompoundDrawables does not size the drawable itself, so the bounds are set to the
			// flag's minimum width and height before attaching it to the right of the name.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			viewHolder.station_name.setCompoundDrawables(null, null, nav_up,
					null);
			viewHolder.personDescribe.setText(mUserInfo.getPersonDescribe());
		} else {
			viewHolder.station_name.setCompoundDrawables(null, null, null, null);
			viewHolder.personDescribe.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		public TextView station_name, sounds_num, fans_num, personDescribe;
		public ImageView station_image;
		public ToggleButton concern_btn;

	}

}
