/*
 * Backs a list of users to follow, split into a first section made of the first commendSize
 * entries of list and a second section of the rest, each under its own header row. getView turns a
 * row position into a list index and fills the row through init and setListener. Follow state sits
 * in positionList by list index and changes as soon as the toggle is tapped. A follow first
 * fetches the user's groups, then opens SetGroupDialog; an unfollow asks for confirmation, then
 * sends a cancel request. Network callbacks close the shared progress dialog and, on failure,
 * restore the earlier state and redraw.
 */
package com.nortator.fm.adapter.dynamic;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.setting.FriendInfo;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.net.follow.FollowNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DynamicFindFriendAdapter extends BaseAdapter implements
		CancelFollowNet.OnCancelkFollowListener, FollowNet.OnFollowListener,
		DynamicGetGroupNet.OnDynamicGetGroupListener {
	Context mContext;
	LayoutInflater inflate;
	ArrayList<FriendInfo> list;
	private ProgressDialog mProgressDialog;
	/**
	 * Count of entries at the front of list that make up the first section; 0 means a single
	 * section under one header.
	 */
	private int commendSize;
	/**
	 * Follow state per list index, true meaning followed. setData fills it, and init pads it to
	 * the size of list.
	 */
	private ArrayList<Boolean> positionList = new ArrayList<Boolean>();
	private FriendInfo mFriendInfo;
	ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList;
	private ImageLoader imageLoader;
	/**
	 * Uid of the user being followed, handed to SetGroupDialog once the groups arrive.
	 */
	int star_id;
	/**
	 * List index of the pending follow, or -1 before any; getUserGroupFailure reverts that entry.
	 */
	private int followPosition = -1;
	/**
	 * List index of the pending unfollow, or -1 before any; requestCancelFollowFailure restores
	 * that entry.
	 */
	private int cancelPosition = -1;

	public DynamicFindFriendAdapter(Context context,
			ArrayList<FriendInfo> list, int commentSize) {
		this.mContext = context;
		this.inflate = LayoutInflater.from(mContext);
		this.commendSize = commentSize;
		// One dialog shared by every request, so each success or failure callback dismisses it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");
		mDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		imageLoader = ImageLoader.getInstance();
		this.list = list;
	}

	/**
	 * Appends one not-followed flag per entry of the new list to the flags already held.
	 */
	public void setData(ArrayList<FriendInfo> list, int commentSize) {
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			positionList.add(false);
		}
		this.commendSize = commentSize;
	}

	@Override
	public int getCount() {
		if (commendSize == 0) {
			return list.size() + 1;
		} else {
			return list.size() + 2;
		}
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
		ViewHolder holder = null;
		if (convertView == null) {
			// Every row uses the same layout; header rows hide the user block and show only
			// txt_intro.
			convertView = inflate.inflate(R.layout.findfriend_item, null);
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
			holder.personDescribe = (TextView) convertView
					.findViewById(R.id.personDescribe);
			holder.txt_intro = (TextView) convertView
					.findViewById(R.id.txt_intro);
			holder.concern_btn = (ToggleButton) convertView
					.findViewById(R.id.concern_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (commendSize == 0) {

			if (position == 0) {
				// With no entries, the header row is kept but shows nothing.
				if (list.size() == 0) {
					holder.ll_tempId1.setVisibility(View.GONE);
					holder.txt_intro.setVisibility(View.GONE);
				} else {
					holder.ll_tempId1.setVisibility(View.GONE);
					holder.txt_intro.setVisibility(View.VISIBLE);
					holder.txt_intro.setText("推荐关注");
				}
			} else {
				// Row 0 is the header, so row n shows entry n-1.
				mFriendInfo = list.get(position - 1);
				holder.ll_tempId1.setVisibility(View.VISIBLE);
				holder.txt_intro.setVisibility(View.GONE);
				init(position - 1, holder, mFriendInfo);
				setListener(position - 1, convertView);
			}
		} else {
			if (position == 0) {
				holder.ll_tempId1.setVisibility(View.GONE);
				holder.txt_intro.setVisibility(View.VISIBLE);
				holder.txt_intro.setText("已加入多乐电台的好友");
			} else if (position < commendSize + 1) {
				mFriendInfo = list.get(position - 1);
				holder.ll_tempId1.setVisibility(View.VISIBLE);
				holder.txt_intro.setVisibility(View.GONE);
				init(position - 1, holder, mFriendInfo);
				setListener(position - 1, convertView);
			} else if (position == commendSize + 1) {
				// When every entry belongs to the first section, the second header is hidden.
				if (list.size() == commendSize) {
					holder.ll_tempId1.setVisibility(View.GONE);
					holder.txt_intro.setVisibility(View.GONE);
				} else {
					holder.ll_tempId1.setVisibility(View.GONE);
					holder.txt_intro.setVisibility(View.VISIBLE);
					holder.txt_intro.setText("推荐关注");
				}
			} else {
				// Past the two header rows, row n shows entry n-2; with commendSize 3, row 5 shows
				// entry 3.
				mFriendInfo = list.get(position - 2);
				holder.ll_tempId1.setVisibility(View.VISIBLE);
				holder.txt_intro.setVisibility(View.GONE);
				init(position - 2, holder, mFriendInfo);
				setListener(position - 2, convertView);
			}

		}
		return convertView;
	}

	/**
	 * Here position is already a list index, not a row number. A tap opens the user's detail page
	 * with the user's uid as master_id, and login_user_id set to 0 when MainActivity.user_id is
	 * not positive.
	 */
	private void setListener(final int position, View convertView) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DLRadioDetailFragment mDLRadioDetailFragment = new DLRadioDetailFragment();
				Bundle b = new Bundle();
				b.putInt("master_id", list.get(position).getUid());
				if (MainActivity.user_id > 0) {
					b.putInt("login_user_id", MainActivity.user_id);
				} else {
					b.putInt("login_user_id", 0);
				}
				mDLRadioDetailFragment.setArguments(b);
				FragmentUtils.addFragment(mContext, mDLRadioDetailFragment,
						R.id.fragment_full, R.anim.push_right_in,
						R.anim.push_right_out, "comment", b);
			}
		});
	}

	class ViewHolder {
		TextView station_name, fans_num, sounds_num, personDescribe, txt_intro;
		ImageView station_image, station_flag;
		ToggleButton concern_btn;
		LinearLayout ll_tempId1;
	}

	/**
	 * Fills one user row. A vip_show of 1 hides the description and the name's trailing flag icon;
	 * any other value shows both, the description taken from getVipInfo().
	 */
	private void init(final int position, ViewHolder holder,
			final FriendInfo mFriendInfo) {
		holder.station_name.setText(mFriendInfo.getNickname());
		holder.fans_num.setText("粉丝：" + mFriendInfo.getFans());
		holder.sounds_num.setText("声音：" + mFriendInfo.getSounds());
		imageLoader.displayImage(mFriendInfo.getAvatar(), holder.station_image);
		if (1 == mFriendInfo.getVip_show()) {
			holder.personDescribe.setVisibility(View.GONE);
			holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		} else {
			holder.station_name.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					mContext.getResources().getDrawable(
							R.drawable.bg_station_flag), null);
			holder.personDescribe.setVisibility(View.VISIBLE);
			holder.personDescribe.setText(mFriendInfo.getVipInfo().getIntro());
		}
		// Entries beyond positionList are added as not followed.
		while (positionList.size() < list.size()) {
			positionList.add(false);
		}
		if (position < positionList.size()) {
			if (positionList.get(position)) {
				holder.concern_btn.setChecked(true);
			} else {
				holder.concern_btn.setChecked(false);
			}
		}

		holder.concern_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// A tap first checks the stored flag, not the button's own state, which Android
				// has already toggled by the time onClick runs.
				if (!positionList.get(position)) {
					// star_id and followPosition are saved before the group request, because
					// getUserGroupSuccess and getUserGroupFailure read them when the reply comes.
					star_id = mFriendInfo.getUid();
					followPosition = position;
					mProgressDialog.show();
					getGroup();
					positionList.set(position, true);
				} else {
					new AlertDialog.Builder(new ContextThemeWrapper(mContext,
							R.style.AppBaseTheme)).setTitle("提示：")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									((ToggleButton) view).setChecked(true);
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									mProgressDialog.show();
									cancelFollow(MainActivity.user_id,
											list.get(position).getUid());
									// Cleared before the server replies.
									// requestCancelFollowFailure sets it back.
									cancelPosition = position;
									positionList.set(position, false);
								}
							}).setMessage("是否取消关注？").show();
				}
			}
		});
	}

	// 发送取消关注的请求
	private void cancelFollow(int fansId, int starId) {
		CancelFollowNet mCancelFollowNet = new CancelFollowNet();
		mCancelFollowNet.setListener(this);
		mCancelFollowNet.getDetailData(fansId, starId);
	}

	/**
	 * Requests the logged-in user's groups; the reply comes back through getUserGroupSuccess or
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

	@Override
	public void requestFollowDetailDataSuccess(boolean result) {
		commonUtils.showToast(mContext, "关注成功");
	}

	@Override
	public void getUserGroupSuccess(
			ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {
		mProgressDialog.dismiss();
		this.mDynamicUserGroupBeanList = mDynamicUserGroupBeanList;
		// Opens the group picker for the user stored in star_id.
		new SetGroupDialog(mContext, mDynamicUserGroupBeanList,
				star_id).show();
	}

	@Override
	public void getUserGroupFailure(int statusCode) {
		// No message is shown here; the dialog is closed and the row's follow state reverted.
		mProgressDialog.dismiss();
		if (followPosition >= 0 && followPosition < positionList.size()) {
			positionList.set(followPosition, false);
			notifyDataSetChanged();
		}
	}

	@Override
	public void requestCancelFollowFailure(int statusCode) {
		mProgressDialog.dismiss();
		if (cancelPosition >= 0 && cancelPosition < positionList.size()) {
			positionList.set(cancelPosition, true);
			notifyDataSetChanged();
		}
		commonUtils.showToast(mContext, "请检查网络连接");
	}

	@Override
	public void requestDetailDataFailure(int statusCode, String errorMsg) {
		mProgressDialog.dismiss();
		// Constants.BLACK_LIST gets a blocking alert carrying the server's message; any other code
		// only shows a toast.
		if (statusCode == Constants.BLACK_LIST) {
			ToolUtil.showAlertDialog(mContext, errorMsg);
		} else {
			commonUtils.showToast(mContext, "请检查网络连接");
		}
	}
}
