/*
 * Lists user search results: each row shows the avatar, the nickname with a VIP flag drawable,
 * sound and fan counts, an optional actor line and a follow toggle. The adapter owns one FollowNet
 * and one CancelFollowNet and is the listener of both, so every row's request ends in the four
 * callbacks at the end, which only show a toast or a dialog. A toggle click writes the toggle's
 * new state into that row's bean and then sends the matching request. With no positive
 * MainActivity.user_id, it restores the toggle from the bean and opens the login screen instead.
 */
package com.nortator.fm.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.model.search.SearchParentBean;
import com.nortator.fm.model.search.SearchUserBean;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.net.follow.FollowNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.roundedImageView.RoundedImageView;

import java.util.List;

public class DLSearchUserAdapter extends CommonBaseAdapter implements FollowNet.OnFollowListener,CancelFollowNet.OnCancelkFollowListener{
	private Context mContext;
	private List<SearchParentBean> mList;
	/**
	 * Shared by all rows. The callbacks receive only a result flag or a status code, never the
	 * row, so they cannot update a particular item.
	 */
	private FollowNet mFollowNet;
	private CancelFollowNet mCancelFollowNet;
	
	public DLSearchUserAdapter(Context ctx, List<SearchParentBean> list,
			int errorImageRID) {
		super(errorImageRID);
		mContext = ctx;
		mList = list;
		mFollowNet = new FollowNet();
		mCancelFollowNet = new CancelFollowNet();
		// Registering here gives responses a listener before any click can send a request.
		mFollowNet.setListener(this);
		mCancelFollowNet.setListener(this);
	}
	
	/**
	 * Appends to the list object passed to the constructor, so the caller's list grows as well.
	 */
	public void addMoreData(List<SearchParentBean> list) {
		mList.addAll(list);
	}
	
	public void clearData(List<SearchUserBean> list) {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		ViewHolder holder = null;
		// Views are looked up once per inflated row and cached in the tag, and recycled rows reuse
		// them.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_user, null);
			holder.station_image = (RoundedImageView) convertView.findViewById(R.id.station_image);
			holder.station_name = (TextView) convertView.findViewById(R.id.station_name);
			holder.sounds_num = (TextView) convertView.findViewById(R.id.sounds_num);
			holder.fans_num = (TextView) convertView.findViewById(R.id.fans_num);
			holder.personDescribe = (TextView) convertView.findViewById(R.id.personDescribe);

			holder.concern_btn = (ToggleButton) convertView.findViewById(R.id.concern_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every element must be a SearchUserBean, or this cast throws ClassCastException.
		final SearchUserBean userBean = (SearchUserBean) mList.get(position);
		
		// imageLoader and options are inherited from CommonBaseAdapter.
		imageLoader.displayImage(userBean.getAvatar(),holder.station_image, options);
		holder.station_name.setText(userBean.getNick());
			// Both branches set the drawables because a recycled view may still carry the flag
			// from another user.
			if(userBean.getIs_vip()==1){
				Drawable drawable= mContext.getResources().getDrawable(R.drawable.bg_station_flag);
				holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable, null);
			}else{
				holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			}
			holder.sounds_num.setText("声音 "+userBean.getSound());
			holder.fans_num.setText("粉丝 "+userBean.getFans());
		if(!TextUtils.isEmpty(userBean.getActor())){
			holder.personDescribe.setVisibility(View.VISIBLE);
			holder.personDescribe.setText(userBean.getActor());
		}else{
			holder.personDescribe.setVisibility(View.GONE);
		}
		// Set from the bean on each bind, so a recycled toggle shows this user's state.
		if(userBean.getIs_follow()==1){
			holder.concern_btn.setChecked(true);
		}else{
			holder.concern_btn.setChecked(false);
			}
		// A new listener on each bind ties clicks to the bean and holder of this position.
		holder.concern_btn.setOnClickListener(new ClickListener(userBean,holder));
		return convertView;
	}
	private class ClickListener implements View.OnClickListener{
		private SearchUserBean userBean;
		private ViewHolder holder;
		
		private ClickListener(SearchUserBean userBean, ViewHolder holder) {
			super();
			this.userBean = userBean;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if(MainActivity.user_id>0){
				// ToggleButton flips its checked state before the click listener runs, so
				// isChecked is the state the user asked for. The bean is updated first so that a
				// later rebind shows it.
				boolean on = holder.concern_btn.isChecked();
				if(on){
					userBean.setIs_follow(1);
					mFollowNet.getDetailData(MainActivity.user_id, userBean.getId());
				}else{
					userBean.setIs_follow(0);
					mCancelFollowNet.getDetailData(MainActivity.user_id, userBean.getId());
				}
			}else{
				// When there is no logged-in user, this undoes the flip the click already made,
				// using the bean's stored state.
				if(userBean.getIs_follow()==1){
					holder.concern_btn.setChecked(true);
				}else{
					holder.concern_btn.setChecked(false);
				}
				Intent intent=new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent);
			}
		}
		
	}
	private class ViewHolder {
		RoundedImageView station_image;
		TextView station_name, sounds_num,fans_num,personDescribe;
		ToggleButton concern_btn;
	}

	@Override
	public void requestFollowDetailDataSuccess(boolean result) {
		if(result){
			commonUtils.showToast(mContext, "关注成功");
		}
	}

	@Override
	public void requestDetailDataFailure(int statusCode,String msg) {
		// The blacklist status shows the server's message in a dialog. Every other status gets a
		// network-check toast.
		if(statusCode==Constants.BLACK_LIST){
			ToolUtil.showAlertDialog(mContext,msg);
		}else {
		commonUtils.showToast(mContext, "请检查网络连接");
		
		}
	}

	@Override
	public void requestCancelFollowDetailDataSuccess(boolean result) {
		if(result){
			commonUtils.showToast(mContext, "取消关注成功");
		}
	}

	@Override
	public void requestCancelFollowFailure(int statusCode) {
		commonUtils.showToast(mContext, "取消关注失败");
	}
}
