/*
 * Binds a list of StationItemModel into 145dp rows that show an avatar, nickname, VIP flag, intro,
 * sound and fan counts, a play button and a follow toggle. Avatars load through
 * imageLoader.loadImage with an ImageLoadListener, which sets the bitmap only while the URL still
 * matches the cover's tag. The play button fetches the station's latest sound through
 * GetSoundInfoThroIdAsy. The follow toggle sends a follow or unfollow request, or opens the login
 * screen.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.model.StationItemModel;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.DoFollowNet;
import com.nortator.fm.net.finding.GetSoundInfoThroIdAsy;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.TouchableImage;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class PersonRadioMoreLvAdapter extends
		ArrayListAdapter<StationItemModel> {

	private LayoutInflater inflater;

	public PersonRadioMoreLvAdapter(Activity context, int defaultImageId) {
		super(context, defaultImageId);
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps in the caller's list by reference rather than copying it.
	 */
	public void refreshData(ArrayList<StationItemModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TouchableImage cover;
		TextView name;
		TextView describe;
		TextView track_counts;
		TextView funs_counts;
		/**
		 * Rewritten on every bind so the play click reads the row's current item even after the
		 * view is recycled.
		 */
		public int position;
		TextView play;
		ToggleButton follow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.person_station_big, null);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					ToolUtil.dp2px(mContext, 145));
			convertView.setLayoutParams(layoutParams);
			holder = new ViewHolder();
			holder.cover = (TouchableImage) convertView
					.findViewById(R.id.cover);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.describe = (TextView) convertView
					.findViewById(R.id.describe);
			holder.track_counts = (TextView) convertView
					.findViewById(R.id.track_counts);
			holder.funs_counts = (TextView) convertView
					.findViewById(R.id.funs_counts);
			holder.play = (TextView) convertView.findViewById(R.id.play);
			holder.follow = (ToggleButton) convertView
					.findViewById(R.id.follow);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StationItemModel stationItemModel = mList.get(position);
		// A vip_show of 1 shows no flag; any other value puts bg_station_flag at the end of the
		// name.
		if (stationItemModel.getVip_show()==1) {
			holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else {
			holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_station_flag, 0);
		}
		// The tag records which URL this cover is currently waiting for, and ImageLoadListener
		// compares against it.
		holder.cover.setTag(stationItemModel.getUser_avatar());
		imageLoader.loadImage(stationItemModel.getUser_avatar(), options,new ImageLoadListener(holder));
		holder.name.setText(stationItemModel.getUser_nick());
		holder.describe.setText(stationItemModel.getIs_vip_intro());
		holder.track_counts.setText(new StringBuilder().append(stationItemModel
				.getUser_sounds()).toString());
		holder.funs_counts.setText(new StringBuilder().append(stationItemModel
				.getUser_fans()).toString());
		holder.follow.setChecked(stationItemModel.getIf_follow().equals("yes"));
		holder.position = position;
		holder.play.setTag(R.string.app_name,holder);
		holder.follow.setTag(R.string.app_name,stationItemModel);

		// The play icon is reset first because rows are recycled. It switches to pause only when
		// MediaService.curPlayId equals this station's latest sound and the service is playing or
		// paused.
		holder.play.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.album_play, 0, 0, 0);
		if (MediaService.curPlayId == stationItemModel.getLastest_sound()
				&& MediaService.getInstance().isPlayingOrPause()) {
			holder.play.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.album_pause, 0, 0, 0);
		}
		holder.play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The holder's position is read at click time, not captured, so the tap always
				// uses the row's current item.
				ViewHolder holder = (ViewHolder)v.getTag(R.string.app_name);
				StationItemModel stationItemModel = mList.get(holder.position);
				// A latest_sound of 0 is treated as no sound, and a toast is shown instead of a
				// fetch.
				if (stationItemModel.getLastest_sound() == 0) {
					commonUtils.showToast(mContext, "暂无声音");
				} else {
					new GetSoundInfoThroIdAsy(stationItemModel
							.getLastest_sound()).myexec();
				}
			}
		});
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follow handling matches the grid in HotStationAdapter. "no" sends user/follow
				// and anything else sends user/broken, with star set to the station's user and
				// fans set to MainActivity.user_id.
				StationItemModel sItemModel = (StationItemModel) v.getTag(R.string.app_name);
				if (sItemModel != null) {
					if (ToolUtil.userIsUnload()) {
						String action = "";
						if (sItemModel.getIf_follow().equals("no")) {
							action = "user/follow";
						} else {
							action = "user/broken";
						}
						RequestParams params = new RequestParams();
						params.put("star", sItemModel.getUser_id());
						params.put("fans", MainActivity.user_id);
						NortaTorRestClient.get(
								action,
								params,
								new DoFollowNet(mContext,
										(ToggleButton) v,
										sItemModel));
					}else {
						/** 处于未登录状态，跳转到登录页面,注意：要设置一下原有的状态 */
						((ToggleButton) v).setChecked(sItemModel.getIf_follow().equals("yes"));
						// In the other branch the toggle is put back to the stored state before
						// the login screen opens, so the tap does not leave it flipped.
						mContext.startActivity(
								new Intent(mContext, LoginActivity.class));
					}

				}
			}
		});
		return convertView;
	}
	private class ImageLoadListener extends SimpleImageLoadingListener {
		private ViewHolder holder;
		public ImageLoadListener(ViewHolder holder_Item){
			this.holder = holder_Item;
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			// Shows the default image while loading so a recycled row does not briefly show the
			// previous avatar.
			holder.cover.setImageResource(R.drawable.image_default_album_s);
		}
		/**
		 * Failures are not overridden here, so a failed load leaves the default image set when
		 * loading started.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			//这里判断一下url对不对，首要用于有缓存的，快速切换时的情况
			if(imageUri.equals(holder.cover.getTag())){
				holder.cover.setImageBitmap(loadedImage);
			}
		}
	}
}
