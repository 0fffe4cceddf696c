/*
 * Binds a list of AlbumModelNew items into album_list_item rows and lets the user subscribe to or
 * unsubscribe from an album from its row. getView reuses row views through a ViewHolder_Item kept
 * as the view's tag. Cover images load asynchronously, and ImageLoadListener draws a bitmap only
 * if the image view's tag still holds that URL. The collect toggle carries its album as a keyed
 * tag, and clicking it calls doCollect. doCollect either sends a request through
 * NortaTorRestClient with a CollectAlbum callback or opens LoginActivity and restores the toggle.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.model.AlbumModelNew;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.CollectAlbum;
import com.nortator.fm.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class HotAlbumsAdapter extends ArrayListAdapter<AlbumModelNew>{


	public Activity mContext;
	private LayoutInflater inflater;

	/**
	 * When false, the finish badge is never shown, whatever an album's finish value is.
	 */
	private boolean isFinish_filter;

	public HotAlbumsAdapter(Activity context, boolean isFinish_filter,int default_imgid) {
		super(context,default_imgid);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.isFinish_filter = isFinish_filter;
	}

	public void refresh(ArrayList<AlbumModelNew> list) {
		// The adapter now reads from the caller's list directly, so later changes to that list
		// show up on the next notifyDataSetChanged.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumModelNew albumModelNew = mList.get(position);
		getItemViewType(position);
		ViewHolder_Item holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_list_item, null);
			holder = new ViewHolder_Item();
			holder.album_image = (ImageView) convertView.findViewById(R.id.album_image);
			holder.album_complete = (ImageView) convertView.findViewById(R.id.album_complete);

			holder.album_name = (TextView) convertView.findViewById(R.id.album_name);
			holder.collect_count = (TextView) convertView.findViewById(R.id.collect_count);
			holder.play_count = (TextView) convertView.findViewById(R.id.play_count);
			holder.update_at = (TextView) convertView.findViewById(R.id.update_at);
			holder.collect = (ToggleButton) convertView.findViewById(R.id.collect);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_Item) convertView.getTag();
		}
		
		// The badge needs both conditions. For example, finish 2 with the flag set shows it, while
		// finish 2 without the flag, or finish 1 with it, hides it.
		if(albumModelNew.getFinish()==2 && isFinish_filter){
			holder.album_complete.setVisibility(View.VISIBLE);
		}else{
			holder.album_complete.setVisibility(View.GONE);
		}

		// The URL is stored before loading starts so ImageLoadListener can tell whether this row
		// still shows the same album when the bitmap arrives.
		holder.album_image.setTag(albumModelNew.getCover_url());
		imageLoader.loadImage(albumModelNew.getCover_url(), options,new ImageLoadListener(holder));

		holder.album_name.setText(albumModelNew.getTitle());
		holder.collect_count.setVisibility(View.GONE);
		//收藏数位置放置播放次数
		holder.collect_count.setText(albumModelNew.getCount_play()+"");
		holder.play_count.setText(albumModelNew.getCount_play()+"");
		holder.update_at.setText("最后更新  " + ToolUtil.simpleTransTimeBySecond(albumModelNew.getUpdate_time()));
		// Any nonzero is_subscribe counts as subscribed, so 0 is unchecked and 1 or 2 are checked.
		holder.collect.setChecked(albumModelNew.getIs_subscribe() != 0);
		// The album is read back from the view when it is clicked, so a recycled row acts on the
		// album it currently shows, not the one it was first built for.
		holder.collect.setTag(R.string.app_name, albumModelNew);
		holder.collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlbumModelNew aMN = (AlbumModelNew) v.getTag(R.string.app_name);
				if(aMN!=null){
					doCollect(aMN,(ToggleButton)v);
				}
			}
		});

		return convertView;
	}
	
	
	/**
	 * 收藏/取消收藏 专辑
	 * 
	 * @param albumModelNew
	 * @param btn
	 */
	public void doCollect(final AlbumModelNew albumModelNew,final ToggleButton btn) {
		
		// A true result sends the request and a false result opens the login screen.
		if(ToolUtil.userIsUnload()){
			
			RequestParams params_Collect = new RequestParams();
			params_Collect.add("user_id", MainActivity.user_id + "");
			params_Collect.add("collect", albumModelNew.getId() + "");
			String url = "user/subscribe_collect";
			// The current state picks the direction: is_subscribe 0 calls subscribe_collect, and
			// any other value calls fade_collect.
			if (albumModelNew.getIs_subscribe() == 0) {
				url = "user/subscribe_collect";
			} else {
				url = "user/fade_collect";
			}
			NortaTorRestClient.get(url, params_Collect, new CollectAlbum(HotAlbumsAdapter.this, btn, albumModelNew));
		}else {
			// The ToggleButton has already flipped on click, so its checked state is set again
			// from is_subscribe to undo that flip.
			Intent intent_login = new Intent(mContext,LoginActivity.class);
			mContext.startActivity(intent_login);
			//还原选中框
			btn.setChecked(albumModelNew.getIs_subscribe()==0? false : true);
		}
		
	}

	class ViewHolder_Item {
		ImageView album_image;
		ToggleButton collect;
		TextView album_name;
		ImageView album_complete;
		TextView collect_count;
		TextView play_count;
		TextView update_at;
	}

	/**
	 * Keeps the holder rather than the view passed by the loader, so both callbacks act on the
	 * row's current image view.
	 */
	private class ImageLoadListener extends SimpleImageLoadingListener {
		private ViewHolder_Item holder;

		public ImageLoadListener(ViewHolder_Item holder) {
			super();
			this.holder = holder;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			holder.album_image.setImageResource(R.drawable.image_default);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			// Recycled rows may have been rebound to another URL while this load was running. A
			// mismatch drops the bitmap.
			if (imageUri.equals(holder.album_image.getTag())) {
				holder.album_image.setImageBitmap(loadedImage);
			}
		}

	}

}
