/*
 * Shows a fixed three-row list of sounds, each with cover, title, author and a play/pause icon,
 * and starts playback when a cover is tapped. The host replaces the data with setData and sets the
 * public voiceId and isPlaying fields to mark the current sound. Those fields are only read in
 * getView, so the icons change on the next bind after the host edits them. Tapping a cover turns
 * every held SoundItemBean into a SoundInfoDetail and passes the whole list plus the tapped index
 * to PlayTools.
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

/**
 * @Description: 首页单条横向声音
 * @File: HomeListenRandomVoiceAdapter.java
 * 
 */
public class HomeListenRandomVoiceAdapter extends BaseAdapter {

	private ArrayList<SoundItemBean> sounds = new ArrayList<SoundItemBean>();
    /**
     * Id of the sound the player is on, compared with each row's getId() in getView; -1 matches
     * only a sound whose id is -1.
     */
    public int voiceId = -1;
    public boolean isPlaying = false;

	private Context context;
	/**图片加载**/
	private DisplayImageOptions options;
	/**布局加载器**/
	private LayoutInflater mInflater;
	
	public HomeListenRandomVoiceAdapter(Context context){
		this.context=context;
		mInflater=LayoutInflater.from(context);
		options = ToolUtil.initImageLoader(R.drawable.image_default_album_s, false);
	}
	
	public void setData(ArrayList<SoundItemBean> sounds){
		this.sounds=sounds;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Always three rows, whatever the size of sounds.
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
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.item_home_voice_horizonal, null);
			holder=new ViewHolder();
			holder.view_divider = convertView.findViewById(R.id.view_divider);
			holder.iv_album_pic=(ImageView) convertView.findViewById(R.id.iv_album_pic);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);

			holder.iv_album_play=(ImageView) convertView.findViewById(R.id.iv_album_play);
			holder.tv_author=(TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// The first row hides its divider so no line shows above the list; INVISIBLE still keeps
		// the divider's space.
		if (position==(0)) {
			holder.view_divider.setVisibility(View.INVISIBLE);
		}else {
			holder.view_divider.setVisibility(View.VISIBLE);
		}
		// Cover, title and author are filled only when at least three sounds are held, so each of
		// the three positions has an entry. With fewer sounds none are filled. tv_time is hidden
		// only on this path.
		if(sounds.size()>=3){
			ImageLoader.getInstance().displayImage(sounds.get(position).getCover_url(), holder.iv_album_pic,
					options);
			holder.tv_title.setText(sounds.get(position).getTitle());
			// A null nickname leaves the author view untouched.
			if(sounds.get(position).getUser_nick()!=null){
				holder.tv_author.setText(sounds.get(position).getUser_nick());
			}
			holder.tv_time.setVisibility(View.GONE);
		}
		// The icon is pause only when this row's sound is the current voiceId and isPlaying is
		// true. For example, voiceId 42 with isPlaying false gives play.
		if (position < sounds.size()) {
            if (sounds.get(position).getId() == voiceId) {
                if (isPlaying) {
                	holder.iv_album_play.setImageResource(R.drawable.home_pause);
                } else {
                	holder.iv_album_play.setImageResource(R.drawable.home_play);
                }
            } else {
            	holder.iv_album_play.setImageResource(R.drawable.home_play);
            }
        }
		
		// Only the cover is clickable. A new listener is set on every bind, so a recycled view
		// plays the position it now shows.
		holder.iv_album_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPlay(position);
			}
		});
		
		return convertView;
	}
	
	 //点击item播放声音
    private void gotoPlay(int position) {
        // The list keeps the order of sounds, so position is the tapped sound's index within it.
        ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
        for (int i = 0; i < sounds.size(); i++) {
        	SoundItemBean mSoundItemBean = sounds.get(i);
        	SoundInfoDetail infoBean = new SoundInfoDetail(mSoundItemBean);
            SoundInfoDetailList.add(infoBean);
        }
        PlayTools.gotoPlay(context, SoundInfoDetailList, position, false);
    }
	
	 private class ViewHolder{
			private ImageView iv_album_pic;//封面
			private TextView tv_title;//标题
			private ImageView iv_album_play;//是否播放
			private TextView tv_author;//主播
			private TextView tv_time;//主播更新音频时间
			private View view_divider;//间隔
		}

}
