/*
 * Lists ThirdPartyUserInfo contacts, each with an avatar, name, number and an invite button whose
 * background reflects isInvite. Clicks on that button go to a FindPhoneFriendClickListener that is
 * given this adapter and the row position. sendMsg opens a messaging app addressed to the
 * contact's number, with contentMsg prefilled as the message.
 */
package com.nortator.fm.adapter.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.setting.FindFriendByTagActivity;
import com.nortator.fm.activity.setting.FindPhoneFriendClickListener;
import com.nortator.fm.model.bind.ThirdPartyUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoRegisterAdapter extends BaseAdapter {
	public FindFriendByTagActivity mActivity;
	public List<ThirdPartyUserInfo> mList;
	private String contentMsg;
	public NoRegisterAdapter(FindFriendByTagActivity ctx,
			List<ThirdPartyUserInfo> list,String contentMsg) {
		mActivity=ctx;
		mList=list;
		this.contentMsg=contentMsg;
	}
	/**
	 * 短信
	 * @param info 
	 */
	public void sendMsg(ThirdPartyUserInfo info) {
		// The smsto scheme addresses the message to info.number, and ACTION_VIEW lets the system
		// choose the app that handles it.
		Uri smsToUri = Uri.parse("smsto:"+info.number);  
		Intent intent = new Intent( android.content.Intent.ACTION_VIEW, smsToUri);  
		// sms_body is the extra that messaging apps read as the draft text.
		intent.putExtra("sms_body",contentMsg);
		mActivity.startActivity(intent);
		
	}
	/**
	 * Appends to the list and redraws the view.
	 */
	public void addMoreData(List<ThirdPartyUserInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList!=null?mList.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view=LayoutInflater.from(mActivity).inflate(R.layout.noregister_list, null);
			holder.iv_icon=(ImageView) view.findViewById(R.id.noregister_image);
			holder.tv_name=(TextView) view.findViewById(R.id.noregister_name);
			holder.tv_num=(TextView) view.findViewById(R.id.noregister_num);
			holder.ib_isinvite=(ImageButton) view.findViewById(R.id.isinvite_btn);
		view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ThirdPartyUserInfo info=(ThirdPartyUserInfo) getItem(position);
		// An item with a null name skips binding, so a recycled view keeps the previous row's
		// content and click listener.
		if(info.getName()!=null){
			// The avatar loads only for a non-null, non-empty logo URL. Otherwise the image view
			// is cleared.
			if(info.getSmallLogo()!=null&&!info.getSmallLogo().equals("")){
				ImageLoader.getInstance().displayImage(info.getSmallLogo(),holder.iv_icon);
			}else{
				// Cancels any load still pending for this recycled view, so an earlier contact's
				// avatar cannot appear after the image is cleared.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_icon);
				holder.iv_icon.setImageDrawable(null);
			}
			holder.tv_name.setText(info.getName());
			holder.tv_num.setText(info.getNumber());
			// The off drawable shows while the contact is not invited, and the on drawable shows
			// once isInvite is true.
			if(!info.isInvite){
				holder.ib_isinvite.setBackgroundResource(R.drawable.isinvite_btn_off);
			}else{
				holder.ib_isinvite.setBackgroundResource(R.drawable.isinvite_btn_on);
			}
			// A new listener on each bind carries the current position, so a click acts on the row
			// now shown.
			holder.ib_isinvite.setOnClickListener(new FindPhoneFriendClickListener(this, position));
		}
		return view;
	}
	public class ViewHolder{
		ImageView iv_icon;
		TextView tv_name,tv_num;
		ImageButton ib_isinvite;
	}
}
