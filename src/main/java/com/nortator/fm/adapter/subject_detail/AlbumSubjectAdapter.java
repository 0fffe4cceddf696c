/*
 * Binds a list of album beans into rows showing cover, title, intro or author, play count and a
 * subscribe toggle, and sends subscribe and unsubscribe requests through one DLSubscribeAlbumNet
 * whose listener is this adapter. A tap flips the bean's is_subscribe flag and the icon before the
 * request is answered. A success callback only shows a toast, while a failure callback finds the
 * album by id, restores the flag and redraws. Users without a positive MainActivity.user_id are
 * sent to the login screen instead.
 */
package com.nortator.fm.adapter.subject_detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.model.subjectcomment.AlbumBean;
import com.nortator.fm.net.album.DLSubscribeAlbumNet;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

import java.util.List;

/**
 * 专辑内容适配器
 *
 */
public class AlbumSubjectAdapter extends CommonBaseAdapter
                                           implements DLSubscribeAlbumNet.OnSubscribeAlbumListener{

	private Context mContext;
	private List<AlbumBean> mList;
	/**
	 * Shared by every row; its results come back to networkOperationSuccess and
	 * networkOperationFailure, told apart by the "subscribe" or "unsubscribe" tag given to each
	 * submit call.
	 */
	private DLSubscribeAlbumNet mSubscribeAlbumNet;
	
	public AlbumSubjectAdapter(Context context,int loadDefaultImageId, List<AlbumBean> list){
		super(loadDefaultImageId);
		this.mContext = context;
		this.mList = list;
		mSubscribeAlbumNet = new DLSubscribeAlbumNet();
		mSubscribeAlbumNet.setSubscribeAlbumListener(this);
	}
	
	/**
	 * @description 向listview加载更多数据时调用
	 * @param data
	 */
	public void addMoreData(List<AlbumBean> data){
		// Appends to the same list object the constructor received, so the caller's list grows
		// too.
		mList.addAll(data);
		this.notifyDataSetChanged();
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_album_subject, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_album_subject_img);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_album_subject_title_tv);
			holder.introTv = (TextView) convertView.findViewById(R.id.item_album_subject_intro_tv);
			holder.playNumTv = (TextView) convertView.findViewById(R.id.item_album_subject_play_count_tv);
			holder.subscribeIv = (ImageView) convertView.findViewById(R.id.item_album_subject_subscribe_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AlbumBean bean = mList.get(position);
		imageLoader.displayImage(bean.getCover_url(), holder.iv, options);
		holder.titleTv.setText(bean.getTitle());
		String intro = bean.getIntro();
		// A null or empty intro falls back to the author's nick, e.g. nick "abc" shows "by abc".
		if(intro == null || intro.isEmpty()){
			holder.introTv.setText("by "+bean.getNick());
		}else{
			holder.introTv.setText(bean.getIntro());
		}
		holder.playNumTv.setText(ToolUtil.trans(Integer.valueOf(bean.getCount_play()))+"人收听");
		changeImageState(bean.getIs_subscribe(), holder.subscribeIv);
		
		// A new listener on each bind ties the button to this row's current bean, so a recycled
		// view never toggles the album it showed before.
		holder.subscribeIv.setOnClickListener(new ClickListener(bean, holder));
		
		return convertView;
	}
	
	private class ClickListener implements View.OnClickListener{
		private AlbumBean bean;
		private ViewHolder holder;
		
		private ClickListener(AlbumBean albumBean, ViewHolder viewHolder){
			this.bean = albumBean;
			this.holder = viewHolder;
		}
		
		@Override
		public void onClick(View v) {
			// The flag flips before the server answers, e.g. 0 becomes 1 and submitSubscribe is
			// sent; networkOperationFailure puts it back if the request fails.
			if(MainActivity.user_id > 0){
				if(bean.getIs_subscribe() == 0){
					bean.setIs_subscribe(1);
					mSubscribeAlbumNet.submitSubscribe(mContext, "subscribe", MainActivity.user_id, bean.getId());
				}else{
					bean.setIs_subscribe(0);
					mSubscribeAlbumNet.submitUnsubscribe(mContext, "unsubscribe", MainActivity.user_id, bean.getId());
				}
				changeImageState(bean.getIs_subscribe(), holder.subscribeIv);
			}else{
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
			
		}
		
	}
	
	private void changeImageState(int isCollect, ImageView iv){
		if(isCollect == 0){
			iv.setImageResource(R.drawable.ic_subscribe);
		}else{
			iv.setImageResource(R.drawable.ic_subscribed);
		}
	}
	
	static class ViewHolder{
		ImageView iv;
		TextView titleTv;
		TextView introTv;
		TextView playNumTv;
		ImageView subscribeIv;
	}
	
	@Override
	public void networkOperationSuccess(String tag) {
		// Any tag other than "subscribe" is reported as a successful unsubscribe.
		if(tag.equals("subscribe")){
			commonUtils.showToast(mContext, "订阅成功");
		}else{
			commonUtils.showToast(mContext, "取消订阅成功");
		}
	}

	@Override
	public void networkOperationFailure(int stateCode, String tag, int albumId) {
		//当订阅失败或者取消订阅失败时，都调用
		if(mList != null){
			for(AlbumBean bean : mList){
				if(bean.getId() == albumId){
					if(tag.equals("subscribe")){
						bean.setIs_subscribe(0);
					}else{
						bean.setIs_subscribe(1);
					}
					this.notifyDataSetChanged();
					break;
				}
			}
		}
		if(tag.equals("subscribe")){
			// State code 102 gets its own message, telling users they cannot subscribe to their
			// own album.
			if(stateCode == 102){
				commonUtils.showToast(mContext, "用户不能订阅自己的专辑哦");
			}else{
				commonUtils.showToast(mContext, "订阅失败");
			}
		}else{
			commonUtils.showToast(mContext, "取消订阅失败");
		}
	}

}
