/*
 * Binds a list of user rows, each with avatar, nickname, fan and sound counts and a follow toggle,
 * and runs follow and unfollow requests from that toggle. positionList holds one followed flag per
 * row, and getView reads it to set each toggle. The network and dialog callbacks rewrite one entry
 * of it and call notifyDataSetChanged. A click records its row in concernPosition, so callbacks
 * that change a flag change the one at that row. Following goes through a group fetch and then
 * SetGroupDialog; unfollowing goes through CancelFollowDialog and then CancelFollowNet.
 */
package com.nortator.fm.adapter.first_login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.dialog.CancelFollowDialog;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SecLoginNewAdapter extends BaseAdapter implements
		CancelFollowNet.OnCancelkFollowListener, SetGroupDialog.FollowDialogListener,
		DynamicGetGroupNet.OnDynamicGetGroupListener {

	private Context mContext;
	private LayoutInflater inflate;
	private ArrayList<MeFansBean> list;

	private DisplayImageOptions options;
	/**
	 * One entry per row, true when followed. It is built from getFollowed() in setData and the
	 * constructor, then changed only by the follow and unfollow callbacks, so after a click it can
	 * differ from the beans.
	 */
	private ArrayList<Boolean> positionList = new ArrayList<Boolean>();
	/**
	 * Bean of the row bound most recently by getView; each getView call overwrites it before
	 * reading it.
	 */
	private MeFansBean mMeFansBean;
	/**
	 * One dialog shared by every request: shown before a group fetch or unfollow request and
	 * dismissed in their callbacks.
	 */
	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	/**
	 * Row of the most recent toggle click; every callback that changes a flag writes to this
	 * index.
	 */
	private int concernPosition = 0;
	/**
	 * Id of the user to follow, taken from the clicked row and handed to SetGroupDialog once the
	 * groups arrive.
	 */
	private int star_id;
	private ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList;

	/**
	 * This is true after setData and false after any toggle click. The rebind that follows a
	 * follow or unfollow therefore keeps the avatars already shown. Avatars are loaded while it is
	 * true, or when a row's view last showed another avatar.
	 */
	private boolean needRefreshPic = false;

	/**
	 * Replaces the rows and rebuilds positionList to match them, but does not redraw, so the
	 * caller has to call notifyDataSetChanged. data must be non-null since its size is read.
	 */
	public void setData(ArrayList<MeFansBean> data) {
		this.list = data;
		needRefreshPic = true;
		positionList.clear();
		for (int i = 0; i < list.size(); i++) {
			// Only the exact string yes counts as followed; null or any other value gives false.
			if ("yes".equals(list.get(i).getFollowed())) {
				positionList.add(true);
			} else {
				positionList.add(false);
			}
		}
	}

	/**
	 * data must be non-null; its followed flags seed positionList the same way setData does.
	 */
	public SecLoginNewAdapter(Context mContext, ArrayList<MeFansBean> data) {
		this.mContext = mContext;
		this.inflate = LayoutInflater.from(this.mContext);
		this.list = data;
		needRefreshPic = true;
		options = ToolUtil
				.initImageLoader(R.drawable.image_default_album_s, true);
		positionList.clear();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");
		for (int i = 0; i < data.size(); i++) {
			if ("yes".equals(data.get(i).getFollowed())) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses the recycled row view through its ViewHolder, fills the texts, loads the avatar only
	 * when needed, and sets the toggle from positionList rather than from the bean.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		mMeFansBean = list.get(position);
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_me_attention, null);
			holder = new ViewHolder();
			holder.station_image = (ImageView) convertView
					.findViewById(R.id.station_image);
			holder.concern_btn = (ToggleButton) convertView
					.findViewById(R.id.concern_btn);
			holder.station_name = (TextView) convertView
					.findViewById(R.id.station_name);
			holder.sounds_num = (TextView) convertView
					.findViewById(R.id.sounds_num);
			holder.fans_num = (TextView) convertView
					.findViewById(R.id.fans_num);
			holder.personDescribe = (TextView) convertView
					.findViewById(R.id.personDescribe);
			holder.owner_vvip_flag = (ImageView) convertView
					.findViewById(R.id.owner_vvip_flag);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the first row has no divider above it
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.station_name.setText(mMeFansBean.getNick());
		holder.fans_num.setText("粉丝：" + mMeFansBean.getFans());
		holder.sounds_num.setText("声音：" + mMeFansBean.getSound());
		// Worked case: a view that last showed URL A, rebound to a row with URL B, reloads even
		// while the flag is false; rebound to A, it skips the load.
		if (needRefreshPic || holder.avatarUrl == null
				|| !holder.avatarUrl.equals(mMeFansBean.getAvatar())) {
			holder.avatarUrl = mMeFansBean.getAvatar();
			ImageLoader.getInstance().displayImage(mMeFansBean.getAvatar(),
					holder.station_image, options);
		}
		// Only an empty vip value hides the intro and removes the flag beside the name. A null or
		// any other value puts the flag drawable at the right of the name and shows the intro. The
		// vvip icon is hidden either way.
		if ("".equals(mMeFansBean.getVip())) {
			holder.personDescribe.setVisibility(View.GONE);
			holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			holder.owner_vvip_flag.setVisibility(View.GONE);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.bg_station_flag);
			holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null,
					null, drawable, null);
			holder.personDescribe.setVisibility(View.VISIBLE);
			holder.personDescribe.setText(mMeFansBean.getIntro());
			holder.owner_vvip_flag.setVisibility(View.GONE);
		}
		// Rows past the end of positionList keep whatever checked state the recycled view had.
		if (position < positionList.size()) {
			if (positionList.get(position)) {
				holder.concern_btn.setChecked(true);
			} else {
				holder.concern_btn.setChecked(false);
			}
		}
		// A ToggleButton flips its own checked state before onClick runs. The callbacks below then
		// set positionList and rebind to settle the shown state.
		holder.concern_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				needRefreshPic = false;
				concernPosition = position;
				// Unfollowed row: fetch the user's groups first; the follow continues in
				// getUserGroupSuccess and SetGroupDialog.
				if (!positionList.get(position)) {
					star_id = list.get(position).getId();
					mProgressDialog.show();
					getGroup();
				} else {
					// Followed row: ask for confirmation before sending the unfollow request.
					CancelFollowDialog mCancelFollowDialog = new CancelFollowDialog(
							mContext, new CancelFollowDialog.onCompleteListener() {
								@Override
								public void comfirm() {
									mProgressDialog.show();
									cancelFollow(MainActivity.user_id, list
											.get(position).getId());
								}

								// Declining undoes the click's automatic uncheck, and positionList
								// stays true.
								@Override
								public void cancel() {
									((ToggleButton) view).setChecked(true);
								}
							}, "取消关注");
					mCancelFollowDialog.show();
				}
			}
		});
		return convertView;
	}

	/**
	 * fansId is the signed-in user and starId the row's user; the answer arrives in
	 * requestCancelFollowDetailDataSuccess or requestCancelFollowFailure.
	 */
	private void cancelFollow(int fansId, int starId) {
		CancelFollowNet mCancelFollowNet = new CancelFollowNet();
		mCancelFollowNet.setListener(this);
		mCancelFollowNet.getDetailData(fansId, starId);
	}

	/**
	 * With the groups in hand, SetGroupDialog takes over; its outcome comes back through
	 * followDialogSuccess or followDialogFailure.
	 */
	@Override
	public void getUserGroupSuccess(
			ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {

		mProgressDialog.dismiss();
		this.mDynamicUserGroupBeanList = mDynamicUserGroupBeanList;
		SetGroupDialog mSetGroupDialog = new SetGroupDialog(mContext,
				mDynamicUserGroupBeanList, star_id, SecLoginNewAdapter.this);
		mSetGroupDialog.show();

	}

	@Override
	public void getUserGroupFailure(int statusCode) {

		// Resetting the flag to false and rebinding clears the check that the click put on the
		// toggle.
		positionList.set(concernPosition, false);
		notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "请检查网络连接");
	}

	/**
	 * The click shows the progress dialog before this call, and both group callbacks dismiss it.
	 */
	public void getGroup() {
		DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
		mDynamicGetGroupNet.setListener(this);
		mDynamicGetGroupNet.getDetailData(MainActivity.user_id);
	}

	@Override
	public void requestCancelFollowDetailDataSuccess(boolean isSuccess) {
		positionList.set(concernPosition, false);
		notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "取消关注成功");
	}

	@Override
	public void requestCancelFollowFailure(int statusCode) {
		// The unfollow failed, so the row goes back to followed and the rebind rechecks the
		// toggle.
		positionList.set(concernPosition, true);
		notifyDataSetChanged();
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "请检查网络连接");

	}

	@Override
	public void followDialogSuccess() {

		// These two dialog callbacks leave the progress dialog alone, because it was already
		// dismissed when the groups arrived.
		positionList.set(concernPosition, true);
		notifyDataSetChanged();
	}

	@Override
	public void followDialogFailure() {

		positionList.set(concernPosition, false);
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView station_image;
		ToggleButton concern_btn;
		TextView station_name;
		TextView sounds_num;
		TextView fans_num;
		TextView personDescribe;
		View divider;
		ImageView owner_vvip_flag;
		/**
		 * URL last passed to the image loader for this view, compared on rebind to skip reloading
		 * the same avatar.
		 */
		String avatarUrl;
	}

}
