/*
 * Shows SoundInfoDetail entries as list_item_play_list_album rows, each with a name, an optional
 * duration, and a play or pause icon whose text color follows the entry's isPlaying flag. The
 * adapter keeps the caller's list object, so addMoreData appends into that same list and then
 * refreshes the ListView.
 */
package com.nortator.fm.adapter.sound;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.sound.SoundInfoDetail;

import java.util.List;

public class SoundListAdapter extends BaseAdapter {

	private List<SoundInfoDetail> mList = null;

	private LayoutInflater inflater;
	private Context mContext;

	public SoundListAdapter(Context context, List<SoundInfoDetail> mList){
		this.mContext = context;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
	}

	public void addMoreData(List<SoundInfoDetail> soundList){
		// Appends into the list given to the constructor, so the caller's list grows as well; that
		// list must be non-null before this is called.
		mList.addAll(soundList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, so the adapter can be attached before any data exists.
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
		View theView = convertView;
		ViewHolder holder;
		if (theView == null) {
			theView = inflater.inflate(R.layout.list_item_play_list_album, null);
			holder = new ViewHolder();
			holder.tv_soundName = (TextView) theView.findViewById(R.id.sound_title);
			holder.tv_duration = (TextView) theView.findViewById(R.id.sound_duration);
			theView.setTag(holder);
		} else {
			holder = (ViewHolder) theView.getTag();
		}
		SoundInfoDetail mSoundInfoDetail = mList.get(position);
		holder.tv_soundName.setText(mSoundInfoDetail.getSoundName());
		// The duration check uses getSoundDuration(), but the displayed text comes from
		// getDuration(). Visibility is set in both branches because recycled rows keep their old
		// state.
		if (mSoundInfoDetail.getSoundDuration() > 0) {
			holder.tv_duration.setVisibility(View.VISIBLE);
			holder.tv_duration.setText(mSoundInfoDetail.getDuration());
		}else{
			holder.tv_duration.setVisibility(View.GONE);
		}
		// The playing entry gets the pause icon and the play_list_playing color; every other entry
		// gets the play icon and the normal color. Bounds are set explicitly because
		// setCompoundDrawables does not size the drawable.
		if (mList.get(position).isPlaying) {
			Drawable nav_up = mContext.getResources().getDrawable(
					R.drawable.play_list_pause);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			holder.tv_soundName.setCompoundDrawables(nav_up, null, null, null);
			holder.tv_soundName.setTextColor(mContext.getResources().getColor(
					R.color.play_list_playing));
		}else{
			Drawable nav_up = mContext.getResources().getDrawable(
					R.drawable.play_list_play);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			holder.tv_soundName.setCompoundDrawables(nav_up, null, null, null);
			holder.tv_soundName.setTextColor(mContext.getResources().getColor(
					R.color.play_list_mormal));
		}
		return theView;
	}
	class ViewHolder {
		public TextView tv_soundName,tv_duration;
	}

}
