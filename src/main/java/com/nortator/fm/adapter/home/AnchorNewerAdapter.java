/*
 * Lists users to befriend, each with avatar, nickname, sound and fan counts, an optional intro and
 * a follow toggle, and runs follow and unfollow requests from that toggle. positionList holds one
 * followed flag per row and sets each toggle in getView. setData fills it from isFollowed(), and
 * the network and dialog callbacks change single entries. A click stores its row in
 * concernPosition and, when following, the target uid in star_id; callbacks that change a flag
 * change the one at that stored row. A click while user_id is not positive opens the login screen
 * instead of sending any request.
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
 * 找朋友的适配器
 */
public class AnchorNewerAdapter extends BaseAdapter implements
		CancelFollowNet.OnCancelkFollowListener, DynamicGetGroupNet.OnDynamicGetGroupListener,
		SetGroupDialog.FollowDialogListener {

	/**
	 * Starts empty, so getCount is 0 until setData supplies rows.
	 */
	private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Followed flag per row, read by getView. It must be at least as long as list, since getView
	 * indexes it without a bounds check.
	 */
	private ArrayList<Boolean> positionList = new ArrayList<Boolean>();
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private int star_id;
	/**
	 * Scratch list in which setData builds the flags before they are copied into positionList.
	 */
	private ArrayList<Boolean> tempPositionList = new ArrayList<Boolean>();

	/**
	 * Set by setData and cleared by any toggle click, so rebinds after a follow change reuse
	 * avatars already shown in views whose tag matches.
	 */
	private boolean needRefreshPic = false;
	/**
	 * Row of the most recent toggle click; every follow and unfollow callback that changes a flag
	 * writes to this index.
	 */
	private int concernPosition = 0;
	
	/**
	 * Replaces the rows, sets one followed flag per row, then redraws the list.
	 */
	public void setData(ArrayList<FriendInfo> data) {
		this.list = data;
		needRefreshPic = true;
		tempPositionList.clear();
		positionList.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isFollowed()) {
				tempPositionList.add(true);
			} else {
				tempPositionList.add(false);
			}
		}
		positionList.addAll(tempPositionList);
		AnchorNewerAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Sets up the shared progress dialog, image options and inflater. list is still empty here, so
	 * positionList gets its flags only from setData.
	 */
	public AnchorNewerAdapter(Context context) {
		mContext = context;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");
		options = ToolUtil
				.initImageLoader(R.drawable.image_default_album_s, true);
		mInflater = LayoutInflater.from(context);

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isFollowed()) {
				positionList.add(true);
			} else {
				positionList.add(false);
			}
		}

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

	/**
	 * Inflates or recycles a row, hides the section title, fills texts and avatar, and sets the
	 * toggle from positionList.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.findfriend_item, null);
			holder = new ViewHolder();
			holder.ll_tempId1 = (LinearLayout) convertView
					.findViewById(R.id.ll_tempId1);
			holder.station_image = (ImageView) convertView
					.findViewById(R.id.station_image);
			holder.station_flag = (ImageView) convertView
					.findViewById(R.id.station_flag);
			holder.station_name = (TextView) convertView
					.findViewById(R.id.station_name);
			holder.sounds_num = (TextView) convertView
					.findViewById(R.id.sounds_num);
			holder.fans_num = (TextView) convertView
					.findViewById(R.id.fans_num);
			holder.txt_intro = (TextView) convertView
					.findViewById(R.id.txt_intro);
			holder.concern_btn = (ToggleButton) convertView
					.findViewById(R.id.concern_btn);
			holder.owner_vvip_flag = (ImageView) convertView
					.findViewById(R.id.owner_vvip_flag);
			holder.home_title_item_divider = (RelativeLayout) convertView
					.findViewById(R.id.home_title_item_divider);
			holder.tv_title_item = (TextView) convertView
					.findViewById(R.id.tv_title_item);
			holder.view_divider = convertView
					.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.home_title_item_divider.setVisibility(View.GONE);

		if (position < list.size()) {
			holder.station_name.setText(list.get(position).getNickname());
			holder.sounds_num.setText("声音 " + list.get(position).getSounds());
			holder.fans_num.setText("粉丝 " + list.get(position).getFans());
			// The intro shows only when vip info exists and its intro text is non-empty.
			if (list.get(position).getVipInfo() != null
					&& !"".equals(list.get(position).getVipInfo().getIntro().toString())) {
				holder.txt_intro.setVisibility(View.VISIBLE);
				holder.txt_intro.setText(list.get(position).getVipInfo().getIntro());
			} else {
				holder.txt_intro.setVisibility(View.GONE);
			}
			// String.valueOf turns a null avatar into the text null, so the tag comparison never
			// meets a null key. A view tagged with URL A that is rebound to a row with URL B
			// reloads; rebound to A after a click, it skips the load.
			String avatarKey = String.valueOf(list.get(position).getAvatar());
			if (needRefreshPic || !avatarKey.equals(holder.station_image.getTag())) {
				holder.station_image.setTag(avatarKey);
				ImageLoader.getInstance().displayImage(list.get(position).getAvatar(),
						holder.station_image, options);
			}
		}
		// A vip_show of exactly 1 hides the station flag; any other value shows it.
		if (1 == list.get(position).getVip_show()) {
			holder.station_flag.setVisibility(View.GONE);
		} else {
			holder.station_flag.setVisibility(View.VISIBLE);
		}
		if (!positionList.get(position)) {
			holder.concern_btn.setChecked(false);
		} else {
			holder.concern_btn.setChecked(true);
		}
		// The button carries itself as its tag, so the listener can reach it as tbButton.
		holder.concern_btn.setTag(holder.concern_btn);
		holder.concern_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				needRefreshPic = false;
				concernPosition = position;
				final ToggleButton tbButton = (ToggleButton) v.getTag();
				// Only a positive user_id counts as signed in.
				if(MainActivity.user_id > 0 ){
					// Not followed: the click has already checked the toggle. The group fetch
					// follows, and getUserGroupSuccess opens SetGroupDialog.
					if (!positionList.get(position)) {
						star_id = list.get(position).getUid();
						mProgressDialog.show();
						getGroup();
					} else {
						// The click has already unchecked it. Declining in the dialog rechecks it
						// and leaves positionList true, while confirming sends the unfollow
						// request.
						tbButton.setChecked(false);
						CancelFollowDialog mCancelFollowDialog = new CancelFollowDialog(
								mContext, new CancelFollowDialog.onCompleteListener() {
									@Override
									public void comfirm() {
										mProgressDialog.show();
										cancelFollow(MainActivity.user_id, list
												.get(position).getUid());
									}

									@Override
									public void cancel() {
										tbButton.setChecked(true);
									}
								}, "取消关注");
						mCancelFollowDialog.show();
					}
				}else{
					//先取消
					tbButton.setChecked(false);
					// positionList is left unchanged, so the next rebind restores the button to
					// the stored state.
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
				

			}
		});

		return convertView;
	}

	/**
	 * Sends the unfollow for fansId, the signed-in user, and starId, the row's uid; the result
	 * arrives in the two request callbacks below.
	 */
	private void cancelFollow(int fansId, int starId) {
		CancelFollowNet mCancelFollowNet = new CancelFollowNet();
		mCancelFollowNet.setListener(this);
		mCancelFollowNet.getDetailData(fansId, starId);
	}

	@Override
	public void requestCancelFollowDetailDataSuccess(boolean isSuccess) {
		positionList.set(concernPosition, false);
		AnchorNewerAdapter.this.notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "取消关注成功");
	}

	@Override
	public void requestCancelFollowFailure(int statusCode) {
		// On failure the row goes back to followed, so the rebind rechecks the toggle.
		positionList.set(concernPosition, true);
		AnchorNewerAdapter.this.notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "请检查网络连接");

	}

	/**
	 * Runs after the click has shown the progress dialog; both group callbacks dismiss it.
	 */
	public void getGroup() {
		DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
		mDynamicGetGroupNet.setListener(this);
		mDynamicGetGroupNet.getDetailData(MainActivity.user_id);
	}

	/**
	 * The groups feed SetGroupDialog, which reports back through followDialogSuccess or
	 * followDialogFailure.
	 */
	@Override
	public void getUserGroupSuccess(ArrayList<DynamicUserGroupBean> data) {
		mProgressDialog.dismiss();
		SetGroupDialog mSetGroupDialog = new SetGroupDialog(mContext, data,
				star_id,AnchorNewerAdapter.this);
		mSetGroupDialog.show();
	}

	@Override
	public void getUserGroupFailure(int statusCode) {
		// The click did not change positionList, so rebinding alone returns the checked toggle to
		// unfollowed.
		AnchorNewerAdapter.this.notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "请检查网络连接");
	}

	@Override
	public void followDialogSuccess() {

		// The follow succeeded; the progress dialog was already dismissed when the groups arrived.
		positionList.set(concernPosition, true);
		AnchorNewerAdapter.this.notifyDataSetChanged();
	}

	@Override
	public void followDialogFailure() {
		positionList.set(concernPosition, false);
		AnchorNewerAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Holds the looked-up views of one row, so a recycled view skips findViewById.
	 */
	class ViewHolder {
		ImageView station_flag;
		ImageView station_image;
		ToggleButton concern_btn;
		TextView station_name;
		TextView sounds_num;
		TextView fans_num;
		TextView txt_intro;
		ImageView owner_vvip_flag;
		LinearLayout ll_tempId1;
		RelativeLayout home_title_item_divider;
		TextView tv_title_item;
		View view_divider;
	}

}
