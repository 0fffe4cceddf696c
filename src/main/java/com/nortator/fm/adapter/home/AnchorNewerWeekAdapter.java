/*
 * Backs a list of anchors, each row showing an avatar, nickname, sound and fan counts, an intro
 * and a follow toggle. setData copies each row's follow state into positionList, and getView draws
 * the toggle from that list rather than from the row data. When a signed-in user taps the toggle,
 * the adapter either fetches the user's groups and opens SetGroupDialog to follow, or confirms and
 * sends a cancel-follow request. The network and dialog callbacks, all implemented here, then
 * update positionList at concernPosition and redraw. Only one star_id and one concernPosition are
 * kept, so each tap overwrites the target of the one before.
 */
package com.nortator.fm.adapter.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.dialog.CancelFollowDialog;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.setting.FriendInfo;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 最新一周主播适配器
 */
public class AnchorNewerWeekAdapter extends BaseAdapter implements CancelFollowNet.OnCancelkFollowListener, DynamicGetGroupNet.OnDynamicGetGroupListener, SetGroupDialog.FollowDialogListener {
	private Context mContext;
	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	/**
	 * Follow state per row, using the same indexes as list; getView reads the toggle state from
	 * here, and the result callbacks write to it.
	 */
	private ArrayList<Boolean> positionList = new ArrayList<Boolean>();
	private DisplayImageOptions options;
	private ProgressDialog mProgressDialog;
	/**
	 * True after setData, so every row loads its avatar; a toggle tap sets it false, so the
	 * redraws that follow reload only avatars whose tag differs.
	 */
	private boolean needRefreshPic = false;
	private int star_id;// 待关注用户的id
	/**
	 * Row whose follow state the pending request or dialog will change; the result callbacks write
	 * positionList at this index.
	 */
	private int concernPosition = 0;//关注用户的index
	
	public AnchorNewerWeekAdapter(Context context) {
		mContext = context;
		
	    mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		mProgressDialog.setMessage("正在为您努力加载中");  
		
		options = ToolUtil.initImageLoader(R.drawable.image_default_album_s,true);
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Rebuilds positionList from isFollowed(); for example, rows that are followed, not followed,
	 * followed give true, false, true. The passed list is kept by reference.
	 */
	public void setData(ArrayList<FriendInfo> list){
		this.list = list;
		needRefreshPic = true;
		
		positionList.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isFollowed()) {
				positionList.add(true);
			}else{
				positionList.add(false);
			}
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater mInflater;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.findfriend_item,null);
			holder = new ViewHolder();
			holder.ll_tempId1 = (LinearLayout) convertView.findViewById(R.id.ll_tempId1);
			holder.station_image = (ImageView) convertView.findViewById(R.id.station_image);
			holder.station_flag =  (ImageView) convertView.findViewById(R.id.station_flag);
			holder.station_name = (TextView) convertView.findViewById(R.id.station_name);
			holder.sounds_num = (TextView) convertView.findViewById(R.id.sounds_num);
			holder.fans_num = (TextView) convertView.findViewById(R.id.fans_num);
			holder.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
			holder.concern_btn  = (ToggleButton) convertView.findViewById(R.id.concern_btn);
			holder.owner_vvip_flag = (ImageView)convertView.findViewById(R.id.owner_vvip_flag);
			holder.home_title_item_divider = (RelativeLayout) convertView.findViewById(R.id.home_title_item_divider);
			holder.tv_title_item = (TextView) convertView.findViewById(R.id.tv_title_item);
			holder.view_divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		//设置标题不显示
		holder.home_title_item_divider.setVisibility(View.GONE);
		if(position<list.size()){
			holder.station_name.setText(list.get(position).getNickname());
			holder.sounds_num.setText("声音 "+list.get(position).getSounds());
			holder.fans_num.setText("粉丝 "+list.get(position).getFans());
			if (list.get(position).getVipInfo() != null&&(!"".equals(list.get(position).getVipInfo().getIntro().toString()))) {
				holder.txt_intro.setVisibility(View.VISIBLE);
				holder.txt_intro.setText(list.get(position).getVipInfo().getIntro());
			} else {
				holder.txt_intro.setVisibility(View.GONE);
			}
			
			String avatar = String.valueOf(list.get(position).getAvatar());
			// The image view's tag holds the URL last requested for it, so a recycled view showing
			// the same avatar is not reloaded unless needRefreshPic is set.
			if (needRefreshPic || !avatar.equals(holder.station_image.getTag())) {
				holder.station_image.setTag(avatar);
				ImageLoader.getInstance().displayImage(
						list.get(position).getAvatar(),
						holder.station_image, options);
			}
		}
		//最后一条 分割线不展示
		if(position==list.size()-1){
			holder.view_divider.setVisibility(View.GONE);
		}else{
			holder.view_divider.setVisibility(View.VISIBLE);
		}
		
		if (1 == list.get(position).getVip_show()) {
			holder.station_flag.setVisibility(View.GONE);
		} else {
			holder.station_flag.setVisibility(View.VISIBLE);
		}
		
		if (!positionList.get(position)) {
			holder.concern_btn.setChecked(false);
		}else {
			holder.concern_btn.setChecked(true);
		}
		
		// The button stores itself as its tag, so the click handler can get it back from the
		// clicked view.
		holder.concern_btn.setTag(holder.concern_btn);
		holder.concern_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clearing needRefreshPic stops the redraws triggered by this action from
				// reloading unchanged avatars.
				needRefreshPic = false;
				concernPosition = position;
				
				final ToggleButton tbButton = (ToggleButton)view.getTag();
				// A positive MainActivity.user_id counts as signed in; otherwise the toggle is
				// forced off and the login screen opens.
				if (MainActivity.user_id > 0) {
					// Not yet followed: remember the target uid, show the spinner and fetch
					// groups. positionList stays false until followDialogSuccess, so a failure
					// redraw turns the toggle back off.
					if (!positionList.get(position)) {
						star_id = list.get(position).getUid();
						mProgressDialog.show();
						getGroup();

					} else {
						// Already followed: the toggle shows off while the confirmation dialog is
						// open. Cancel sets it back on; confirm sends the cancel-follow request.
						tbButton.setChecked(false);
						new CancelFollowDialog(mContext, new CancelFollowDialog.onCompleteListener() {
							
							@Override
							public void comfirm() {
								mProgressDialog.show();
								cancelFollow(MainActivity.user_id, list.get(position).getUid());
							}
							
							@Override
							public void cancel() {
								tbButton.setChecked(true);
								
							}
						}, "取消关注").show();
					}
				}else{
					tbButton.setChecked(false);
					//跳转到登录页面
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	// 取消关注
	private void cancelFollow(final int fansId, final int starId) {
		CancelFollowNet mCancelFollowNet = new CancelFollowNet();
		mCancelFollowNet.setListener(this);
		mCancelFollowNet.getDetailData(fansId, starId);
	}
	
	// 获取用户分组
	public void getGroup(){
		DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
		mDynamicGetGroupNet.setListener(this);
		mDynamicGetGroupNet.getDetailData(MainActivity.user_id);
	}
	
	@Override
	public void getUserGroupSuccess(
			ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {
		mProgressDialog.dismiss();
		// The dialog gets star_id and this adapter as its listener, so its outcome lands in
		// followDialogSuccess or followDialogFailure.
		new SetGroupDialog(mContext, mDynamicUserGroupBeanList, star_id, this).show();
	}

	@Override
	public void getUserGroupFailure(int statusCode) {
		// Redrawing from positionList, which is still false for this row, resets the toggle that
		// the tap had turned on.
		notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "请检查网络连接");
	}

	@Override
	public void requestCancelFollowDetailDataSuccess(boolean result) {
		// Only positionList changes, not the FriendInfo, so a later setData replaces this with
		// isFollowed() again.
		positionList.set(concernPosition, false);
		notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "取消关注成功");
	}

	@Override
	public void requestCancelFollowFailure(int statusCode) {
		// The row stays followed, and the redraw turns the toggle back on.
		positionList.set(concernPosition, true);
		notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "请检查网络连接");
	}
	
	/**
	 * Caches the views found in one inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public LinearLayout ll_tempId1;
		public ImageView station_image;
		public ImageView station_flag;
		public TextView txt_intro;
		public TextView station_name;
		public TextView sounds_num;
		public TextView fans_num;
		public ToggleButton concern_btn;
		public ImageView owner_vvip_flag;
		public RelativeLayout home_title_item_divider;
		public TextView tv_title_item;
		private View view_divider;
	}

	@Override
	public void followDialogSuccess() {
		// As with cancelling, the FriendInfo rows keep their old isFollowed() value; only
		// positionList records the new follow.
		positionList.set(concernPosition, true);
		notifyDataSetChanged();
	}

	@Override
	public void followDialogFailure() {
		positionList.set(concernPosition, false);
		notifyDataSetChanged();
	}

}
