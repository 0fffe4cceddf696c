/*
 * Shows the accounts the user follows as rows with avatar, nickname, fan and sound counts, an
 * optional intro and a follow toggle, and runs follow and unfollow requests from that toggle.
 * positionList holds one Boolean per row, built from each bean's followed flag, and is updated as
 * soon as the toggle is tapped. Following first fetches the user's groups through
 * DynamicGetGroupNet and, on success, opens SetGroupDialog for the chosen account. Unfollowing
 * asks for confirmation and then sends a CancelFollowNet request. The adapter listens to both
 * requests; the failure callbacks roll the row's flag back and redraw, and all four callbacks
 * dismiss the shared ProgressDialog.
 */
package com.nortator.fm.adapter.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.me.MeAttentionBean;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MeAttentionAdapter extends BaseAdapter implements
		CancelFollowNet.OnCancelkFollowListener,
		DynamicGetGroupNet.OnDynamicGetGroupListener {

	private LayoutInflater inflate;

	private ArrayList<MeAttentionBean> list = null;
	private Context mContext;
	/**
	 * Holds the bean of the row bound most recently and is overwritten on every bind, so the click
	 * listeners look items up by position instead of reading it.
	 */
	private MeAttentionBean mMeAttentionBean = null;

	private ProgressDialog mProgressDialog;
	/**
	 * Follow flags index-aligned with list; once a row is bound, its toggle shows this flag rather
	 * than the bean's value, so a tap survives scrolling and recycling.
	 */
	private ArrayList<Boolean> positionList = new ArrayList<Boolean>();

	private boolean isCancel = false;
	/**
	 * Id of the account being followed, kept for getUserGroupSuccess, which passes it to
	 * SetGroupDialog.
	 */
	private int star_id;
	/**
	 * Row indexes of the pending follow and unfollow requests, -1 until one is made; the failure
	 * callbacks use them to restore positionList.
	 */
	private int followPosition = -1;
	private int cancelPosition = -1;

	public MeAttentionAdapter(Context mContext,
			ArrayList<MeAttentionBean> mMeAttentionBeanList) {
		super();
		this.mContext = mContext;
		this.list = mMeAttentionBeanList;
		inflate = LayoutInflater.from(mContext);

		positionList.clear();

		// One dialog is created per adapter and reused for every request.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");

		// equals is called on the literal, so a null followed value counts as not followed; for
		// example "yes", "no" and null give true, false and false.
		for (int i = 0; i < list.size(); i++) {
			if ("yes".equals(list.get(i).getFollowed())) {
				positionList.add(true);
			} else {
				positionList.add(false);
			}
		}

	}

	/**
	 * Rebuilds positionList from the new list so the indexes stay aligned; like the constructor,
	 * it does not call notifyDataSetChanged.
	 */
	public void setData(ArrayList<MeAttentionBean> mMeAttentionBeanList) {
		this.list = mMeAttentionBeanList;

		positionList.clear();
		for (int i = 0; i < list.size(); i++) {
			if ("yes".equals(list.get(i).getFollowed())) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		mMeAttentionBean = list.get(position);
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
			holder.fans_num = (TextView) convertView.findViewById(R.id.fans_num);
			holder.personDescribe = (TextView) convertView
					.findViewById(R.id.personDescribe);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.station_name.setText(mMeAttentionBean.getNick());
		holder.fans_num.setText("粉丝：" + mMeAttentionBean.getFans());
		holder.sounds_num.setText("声音：" + mMeAttentionBean.getSound());
		// This value from the bean is replaced below by the positionList flag, which also reflects
		// taps made since the list was loaded.
		if ("yes".equals(mMeAttentionBean.getFollowed())) {
			holder.concern_btn.setChecked(true);
		} else {
			holder.concern_btn.setChecked(false);
		}
		ImageLoader.getInstance().displayImage(mMeAttentionBean.getAvatar(),
				holder.station_image);
		// An empty vip string hides the intro and clears the name's right-hand drawable; any other
		// value, null included, shows the station flag drawable and the intro. Both branches set
		// the views because rows are recycled.
		if ("".equals(mMeAttentionBean.getVip())) {
			holder.personDescribe.setVisibility(View.GONE);
			holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		} else {
			holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null,
					null, mContext.getResources().getDrawable(
							R.drawable.bg_station_flag), null);
			holder.personDescribe.setVisibility(View.VISIBLE);
			holder.personDescribe.setText(mMeAttentionBean.getIntro());
		}

		// A position with no entry in positionList is shown as followed.
		if (position < positionList.size()) {
			if (positionList.get(position)) {
				holder.concern_btn.setChecked(true);
			} else {
				holder.concern_btn.setChecked(false);
			}
		} else {
			holder.concern_btn.setChecked(true);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DLRadioDetailFragment mDLRadioDetailFragment = new DLRadioDetailFragment();
				Bundle b = new Bundle();
				b.putInt("master_id", list.get(position).getId());

				// A user_id that is zero or negative is sent as 0 under "login_user_id".
				if (MainActivity.user_id > 0) {
					b.putInt("login_user_id", MainActivity.user_id);
				} else {
					b.putInt("login_user_id", 0);
				}
				mDLRadioDetailFragment.setArguments(b);

				FragmentUtils.addFragment(mContext, mDLRadioDetailFragment,
						R.id.fragment_full, R.anim.push_right_in,
						R.anim.push_right_out, "radio_detail_tag", b);
			}
		});

		holder.concern_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// For a row that is not followed, the target id and row are recorded, the progress
				// dialog is shown and the groups are requested. The flag is set to true right
				// away, and getUserGroupFailure resets it if the request fails.
				if (!positionList.get(position)) {
					star_id = list.get(position).getId();
					followPosition = position;
					mProgressDialog.show();
					getGroup();

					positionList.set(position, true);
				} else {
					// For a row that is followed, a confirmation dialog appears. Cancelling sets
					// the toggle back to checked because the tap has already flipped it.
					new AlertDialog.Builder( new ContextThemeWrapper(mContext,R.style.AppBaseTheme))
							.setTitle("提示：")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											((ToggleButton) view).setChecked(true);
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											// Confirming records the row for rollback, sends the
											// unfollow for the current user and clears the flag
											// before the response arrives.
											mProgressDialog.show();
											cancelPosition = position;
											cancelFollow(MainActivity.user_id,
													list.get(position).getId());

											positionList.set(position, false);
										}
									}).setMessage("是否取消关注？").show();
				}

			}
		});
		return convertView;
	}

	/**
	 * Each request uses a new CancelFollowNet with this adapter as its listener, so the result
	 * arrives in requestCancelFollowDetailDataSuccess or requestCancelFollowFailure.
	 */
	private void cancelFollow(int fansId, int starId) {
		CancelFollowNet mCancelFollowNet = new CancelFollowNet();
		mCancelFollowNet.setListener(this);
		mCancelFollowNet.getDetailData(fansId, starId);
	}

	/**
	 * Loads the current user's groups; the result comes back through getUserGroupSuccess or
	 * getUserGroupFailure.
	 */
	public void getGroup() {
		DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
		mDynamicGetGroupNet.setListener(this);
		mDynamicGetGroupNet.getDetailData(MainActivity.user_id);
	}

	@Override
	public void requestCancelFollowDetailDataSuccess(boolean result) {
		mProgressDialog.dismiss();
		commonUtils.showToast(mContext, "取消关注成功");
	}

	/**
	 * @ClassName: ViewHolder
	 * @Description: 视图持有器
	 * 
	 */
	class ViewHolder {
		ImageView station_image;
		TextView station_name;
		TextView sounds_num;
		TextView fans_num;
		TextView personDescribe;
		ToggleButton concern_btn;
	}

	@Override
	public void getUserGroupSuccess(
			ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {
		mProgressDialog.dismiss();
		// The dialog receives star_id from the latest follow tap; the row's flag stays true.
		new SetGroupDialog(mContext, mDynamicUserGroupBeanList, star_id).show();
	}

	@Override
	public void getUserGroupFailure(int statusCode) {
		mProgressDialog.dismiss();
		// The bounds check covers followPosition still being -1 or the list having been shortened
		// by setData. After the flag is reset, notifyDataSetChanged redraws the toggle as not
		// followed.
		if (followPosition >= 0 && followPosition < positionList.size()) {
			positionList.set(followPosition, false);
			notifyDataSetChanged();
		}
		commonUtils.showToast(mContext, "请检查网络连接");
	}

	@Override
	public void requestCancelFollowFailure(int statusCode) {
		mProgressDialog.dismiss();
		// This mirrors the follow failure: the row goes back to followed and the list is redrawn.
		if (cancelPosition >= 0 && cancelPosition < positionList.size()) {
			positionList.set(cancelPosition, true);
			notifyDataSetChanged();
		}
		commonUtils.showToast(mContext, "请检查网络连接");
	}

}
