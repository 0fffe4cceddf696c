/*
 * Drives a three-row list of recommended sounds, each with a cover, title, author and a play or
 * pause icon. The caller sets the public voiceId and isPlaying fields and redraws. getView then
 * shows the pause icon only on the row whose sound id matches voiceId while isPlaying is true.
 * Tapping a cover turns every sound into a SoundInfoDetail and hands the whole list and the tapped
 * index to PlayTools.gotoPlay.
 */
package com.nortator.fm.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeFindGoodVoiceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<SoundItemBean> sounds = new ArrayList<SoundItemBean>();
	private DisplayImageOptions options;
	/**
	 * -1 marks no current sound; it is compared with each row's getId().
	 */
	public int voiceId = -1;//当前播放声音的id
	public boolean isPlaying = false;

	public HomeFindGoodVoiceAdapter(Context context) {
		this.context = context;
		options = ToolUtil.initImageLoader(
				R.drawable.image_default_album_s, false);
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<SoundItemBean> sounds) {
		this.sounds = sounds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Always three rows; covers and text are filled in only when at least three sounds are
		// set.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_voice_horizonal, null);
			holder = new ViewHolder();
			holder.view_divider = convertView.findViewById(R.id.view_divider);
			holder.iv_album_pic = (ImageView) convertView.findViewById(R.id.iv_album_pic);
			holder.iv_album_play = (ImageView) convertView.findViewById(R.id.iv_album_play);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position == 0) {
			// INVISIBLE hides the top row's divider but keeps its space in the layout.
			holder.view_divider.setVisibility(View.INVISIBLE);
		} else {
			holder.view_divider.setVisibility(View.VISIBLE);
		}
		
		// With fewer than three sounds, no row gets a cover or text, not even rows that have data.
		if (sounds.size()>=3) {
			ImageLoader.getInstance().displayImage(
					sounds.get(position).getCover_url(),
					holder.iv_album_pic, options);
			holder.tv_title.setText(sounds.get(position).getTitle());
			// A null nickname leaves whatever author text the recycled row already had.
			if (sounds.get(position).getUser_nick() != null) {
				holder.tv_author.setText(sounds.get(position).getUser_nick());	
			}
			holder.tv_time.setVisibility(View.GONE);	
		}
		
		//设置播放icon
		if(position<sounds.size()){
			// Example: voiceId 42 and isPlaying true put the pause icon on the row whose sound id
			// is 42; every other row shows play.
			if(sounds.get(position).getId()==this.voiceId){
				if(this.isPlaying){
					holder.iv_album_play.setImageResource(R.drawable.home_pause);	
				}else{
					holder.iv_album_play.setImageResource(R.drawable.home_play);
				}
			}else{
				holder.iv_album_play.setImageResource(R.drawable.home_play);	
			}
		}
		
		// The listener is set again on each bind, so a recycled row plays its current position.
		holder.iv_album_pic.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				gotoPlay(position);
			}
		});
		return convertView;
	}
	
	/**
	 * 跳转到声音播放
	 */
	private void gotoPlay(int position) {
		// The list is rebuilt on each tap from the current sounds, in adapter order, so the player
		// gets all of them and starts at the tapped position.
		ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
		for (int i = 0; i < sounds.size(); i++) {
			SoundItemBean mSoundItemBean = sounds.get(i);
			SoundInfoDetail mSoundInfoDetail = new SoundInfoDetail(
					mSoundItemBean);
			SoundInfoDetailList.add(mSoundInfoDetail);
		}
		// 调用音频播放跳转
		PlayTools.gotoPlay(context, SoundInfoDetailList, position, false);
	}

	private class ViewHolder {
		private View view_divider;
		private ImageView iv_album_pic;
		private ImageView iv_album_play;
		private TextView tv_title;
		private TextView tv_author;
		private TextView tv_time;
	}

}
