/*
 * Builds a list with a title row, one row per bean of the followed list, a second title row, and
 * one row per bean of the hot list. Each bean row has a follow toggle. A tap flips that row's
 * Boolean flag at once, shows a shared progress dialog, and sends a follow or cancel-follow
 * request through FollowNet or CancelFollowNet with this adapter as the listener. The flag list,
 * index and button of the latest tap are kept in shared pending fields, so a failure callback can
 * put the flag and button back.
 */
package com.nortator.fm.adapter.first_login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.net.follow.FollowNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SecondLoginAdapter extends BaseAdapter implements CancelFollowNet.OnCancelkFollowListener,
		FollowNet.OnFollowListener {
	/**
	 * View type codes returned by getItemViewType; they must stay within 0 to 2 because
	 * getViewTypeCount reports 3 types.
	 */
	private final int TITLE_1 = 0;
	private final int TITLE_2 = 1;
	private final int CONTENT = 2;
	private LayoutInflater inflate;
	private Context mContext;
	private ArrayList<Boolean> mFollowPositionList;
	private ArrayList<Boolean> mHotPositionList;
	// 等待结果的关注请求所在的列表、位置和按钮
	private ArrayList<Boolean> pendingList;
	private int pendingIndex = -1;
	private ToggleButton pendingButton;
	private ArrayList<MeFansBean> mFollowedList;
	private ArrayList<MeFansBean> mHotList;
	private ProgressDialog mProgressDialog;
	/**
	 * Hold the HTML for the two title rows, filled once by initData; each image tag's source is a
	 * drawable resource id that imageGetter parses back.
	 */
	private StringBuilder tipBuilder1 = new StringBuilder();
	private StringBuilder tipBuilder2 = new StringBuilder();

	public SecondLoginAdapter(Context mContext, ArrayList<MeFansBean> followList,
			ArrayList<MeFansBean> hotList) {
		this.mContext = mContext;
		inflate = LayoutInflater.from(this.mContext);
		// The builders are only ever appended to and never cleared, so the title text is built
		// once here.
		initData();

		// One dialog is shared by every row: each tap shows it and every listener callback
		// dismisses it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");

		// These flags track the follow state after taps, and the checked look of each button is
		// drawn from them.
		mFollowPositionList = new ArrayList<Boolean>();
		mHotPositionList = new ArrayList<Boolean>();

		mFollowedList = followList;
		mHotList = hotList;
	}

	/**
	 * Appends one flag per bean not flagged yet, in list order, so flag indices line up with bean
	 * indices and flags set by taps stay. The constructor leaves both flag lists empty, so the
	 * rows need this to have run first.
	 */
	public void setData(ArrayList<MeFansBean> followList, ArrayList<MeFansBean> hotList) {
		mFollowedList = followList;
		mHotList = hotList;

		for (int i = mFollowPositionList.size(); i < followList.size(); i++) {
			if ("yes".equals(followList.get(i).getFollowed())) {
				mFollowPositionList.add(true);
			} else {
				mFollowPositionList.add(false);
			}
		}

		for (int i = mHotPositionList.size(); i < hotList.size(); i++) {
			if ("yes".equals(hotList.get(i).getFollowed())) {
				mHotPositionList.add(true);
			} else {
				mHotPositionList.add(false);
			}
		}
	}

	@Override
	public int getCount() {
		// Two extra rows hold the titles. With 3 followed and 4 hot beans the count is 3 + 2 + 4 =
		// 9, positions 0 to 8.
		return mFollowedList.size() + 2 + mHotList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView reads the beans straight from the two lists by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 followed beans, position 0 is TITLE_1, position 4 is TITLE_2, and positions 1 to
		// 3 and 5 onward are CONTENT.
		return position == 0 ? TITLE_1
				: position == (mFollowedList.size() + 1) ? TITLE_2 : CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// A recycled view keeps the holder set when it was inflated, and ListView only hands back
		// a view of the same type, so the holder cast below matches.
		if (convertView == null) {
			switch (type) {
			case TITLE_1:
				convertView = inflate.inflate(R.layout.list_group_item, parent, false);
				holder1 = new ViewHolder1();
				holder1.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder1.msg1 = (TextView) convertView.findViewById(R.id.msg1);
				convertView.setTag(holder1);
				break;
			case TITLE_2:
				convertView = inflate.inflate(R.layout.list_group_item, parent, false);
				holder1 = new ViewHolder1();
				holder1.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder1.msg1 = (TextView) convertView.findViewById(R.id.msg1);
				convertView.setTag(holder1);
				break;
			case CONTENT:
				convertView = inflate.inflate(R.layout.item_me_attention, parent, false);
				holder2 = new ViewHolder2();
				holder2.station_image = (ImageView) convertView.findViewById(R.id.station_image);
				holder2.concern_btn = (ToggleButton) convertView.findViewById(R.id.concern_btn);
				holder2.station_name = (TextView) convertView.findViewById(R.id.station_name);
				holder2.sounds_num = (TextView) convertView.findViewById(R.id.sounds_num);
				holder2.fans_num = (TextView) convertView.findViewById(R.id.fans_num);
				holder2.personDescribe = (TextView) convertView.findViewById(R.id.personDescribe);

				convertView.setTag(holder2);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TITLE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TITLE_2:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case CONTENT:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			default:
				break;
			}
		}

		switch (type) {
		case TITLE_1:
			holder1.msg1.setText(Html.fromHtml(tipBuilder1.toString(), imageGetter, null));
			break;
		case TITLE_2:
			holder1.msg1.setText(Html.fromHtml(tipBuilder2.toString(), imageGetter, null));
			break;
		case CONTENT:
			// Content positions below followed size + 1 belong to the first section, at bean index
			// position - 1. With 3 followed beans, position 2 shows bean 1.
			if (position < mFollowedList.size() + 1) {
				ImageLoader.getInstance().displayImage(
						mFollowedList.get(position - 1).getAvatar(), holder2.station_image);
				holder2.station_name.setText(""
						+ mFollowedList.get(position - 1).getNick());
				holder2.personDescribe.setText(""
						+ mFollowedList.get(position - 1).getIntro());
				holder2.fans_num.setText("粉丝：" + mFollowedList.get(position - 1).getFans());
				holder2.sounds_num.setText("声音：" + mFollowedList.get(position - 1).getSound());

				// The checked look comes from the flag rather than the bean, so a recycled button
				// shows the state left by the latest tap or failure rollback.
				if (mFollowPositionList.get(position - 1)) {
					holder2.concern_btn.setChecked(true);
				} else {
					holder2.concern_btn.setChecked(false);
				}

				// An empty vip string hides the intro and clears the end drawable. Both branches
				// set both views, so a recycled row never keeps the other row's look.
				if ("".equals(mFollowedList.get(position - 1).getVip())) {
					holder2.personDescribe.setVisibility(View.GONE);
					holder2.station_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
				} else {
					holder2.station_name.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							mContext.getResources().getDrawable(R.drawable.bg_station_flag), null);
					holder2.personDescribe.setVisibility(View.VISIBLE);
					holder2.personDescribe.setText(mFollowedList.get(position - 1).getIntro());
				}

				// A new listener is set on every bind so the captured position matches the row now
				// shown. By the time it runs, the ToggleButton has already flipped its own checked
				// state.
				holder2.concern_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						// The flag still holds the state from before the tap. A followed row asks
						// for confirmation first; cancel re-checks the button, since the tap
						// unchecked it and the flag was never changed.
						if (mFollowPositionList.get(position - 1)) {
							new AlertDialog.Builder(new ContextThemeWrapper(mContext,
									R.style.AppBaseTheme))
									.setTitle("提示：")
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													((ToggleButton) view).setChecked(true);

												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {

													mProgressDialog.show();

													// The flag is set to false before any result
													// arrives; the pending fields let
													// requestCancelFollowFailure set it back to true.
													cancelFollow(MainActivity.user_id,
															mFollowedList.get(position - 1).getId());
													mFollowPositionList.set(position - 1, false);
													pendingList = mFollowPositionList;
													pendingIndex = position - 1;
													pendingButton = (ToggleButton) view;
												}
											}).setMessage("是否取消关注？").show();
						} else {

							mProgressDialog.show();

							// An unfollowed row follows at once with group id "0" and no
							// confirmation. requestDetailDataFailure sets the flag back to false.
							mFollowPositionList.set(position - 1, true);
							pendingList = mFollowPositionList;
							pendingIndex = position - 1;
							pendingButton = (ToggleButton) view;
							followUser(MainActivity.user_id,
									mFollowedList.get(position - 1).getId(), "0");
						}

					}
				});
			} else {
				// The hot bean index skips both titles and the followed beans. With 3 followed
				// beans, position 5 maps to hot index 5 - 3 - 2 = 0.
				ImageLoader.getInstance().displayImage(
						mHotList.get(position - mFollowedList.size() - 2).getAvatar(),
						holder2.station_image);
				holder2.station_name.setText(""
						+ mHotList.get(position - mFollowedList.size() - 2).getNick());
				holder2.personDescribe.setText(""
						+ mHotList.get(position - mFollowedList.size() - 2).getIntro());
				holder2.fans_num.setText("" + mHotList.get(position - mFollowedList.size() - 2).getFans());
				holder2.sounds_num.setText("" + mHotList.get(position - mFollowedList.size() - 2).getSound());

				if (mHotPositionList.get(position - mFollowedList.size() - 2)) {
					holder2.concern_btn.setChecked(true);
				} else {
					holder2.concern_btn.setChecked(false);
				}

				if ("".equals(mHotList.get(position - mFollowedList.size() - 2).getVip())) {
					holder2.personDescribe.setVisibility(View.GONE);
					holder2.station_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
				} else {
					holder2.station_name.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							mContext.getResources().getDrawable(R.drawable.bg_station_flag), null);
					holder2.personDescribe.setVisibility(View.VISIBLE);
					holder2.personDescribe.setText(mHotList.get(
							position - mFollowedList.size() - 2).getIntro());
				}

				holder2.concern_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						// Same flow as the first section (confirm, then cancel; or follow
						// directly), but against mHotPositionList and the hot bean index.
						if (mHotPositionList.get(position - mFollowedList.size() - 2)) {
							new AlertDialog.Builder(new ContextThemeWrapper(mContext,
									R.style.AppBaseTheme))
									.setTitle("提示：")
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													((ToggleButton) view).setChecked(true);

												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {

													mProgressDialog.show();

													cancelFollow(MainActivity.user_id,
															mHotList.get(position
																	- mFollowedList.size()
																	- 2).getId());
													mHotPositionList.set(position
															- mFollowedList.size() - 2, false);
													pendingList = mHotPositionList;
													pendingIndex = position - mFollowedList.size() - 2;
													pendingButton = (ToggleButton) view;
												}
											}).setMessage("是否取消关注？").show();
						} else {

							mProgressDialog.show();

							mHotPositionList.set(position - mFollowedList.size() - 2, true);
							pendingList = mHotPositionList;
							pendingIndex = position - mFollowedList.size() - 2;
							pendingButton = (ToggleButton) view;
							followUser(MainActivity.user_id,
									mHotList.get(position - mFollowedList.size() - 2).getId(), "0");
						}

					}
				});
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	private void initData() {
		// Each image source is written as the drawable's integer resource id in text form, which
		// is the form imageGetter parses.
		tipBuilder1.append("小编推荐了最火播主,点 ").append("<img src='")
		.append(R.drawable.follow_btn_on).append("'/> 可取消关注");
		
        tipBuilder2.append("点 ").append("<img src='")
		.append(R.drawable.follow_btn_off).append("'/> TA的更新会推送到 ").append("<img src='")
		.append(R.drawable.tab1).append("'/> ").append("定制听");
	}

	/**
	 * Caches the looked-up views of a title row so recycled rows skip findViewById.
	 */
	class ViewHolder1 {
		ImageView icon;
		TextView msg1;
	}

	/**
	 * Caches the looked-up views of a bean row, stored as the view's tag when it is inflated.
	 */
	class ViewHolder2 {
		ImageView station_image;
		ToggleButton concern_btn;
		TextView station_name;
		TextView fans_num;
		TextView sounds_num;
		TextView personDescribe;
	}

	/**
	 * Turns an image source from the title HTML back into a drawable by parsing it as a resource
	 * id, so a source that is not a decimal int throws NumberFormatException. Bounds are set to
	 * the drawable's own size, because a drawable without bounds takes no space in the text.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = mContext.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * 取消关注
	 */
	private void cancelFollow(int fansid, int starid) {
		// A fresh request object is made for each call with this adapter as listener, so every
		// result lands in the same callbacks and pending fields.
		CancelFollowNet mCancelFollowNet = new CancelFollowNet();
		mCancelFollowNet.setListener(this);
		mCancelFollowNet.getDetailData(fansid, starid);
	}

	// 请求失败时恢复该行点击前的关注状态
	private void restorePending(boolean followed) {
		// Only the latest tap is recorded. pendingIndex starts at -1 and pendingList at null, so a
		// failure before any tap changes nothing, and an index outside the list is ignored.
		if (pendingList != null && pendingIndex >= 0 && pendingIndex < pendingList.size()) {
			pendingList.set(pendingIndex, followed);
			pendingButton.setChecked(followed);
		}
	}

	/**
	 * 关注用戶
	 */
	private void followUser(int fansid, int starid, String groupid) {
		// Like cancelFollow, a fresh request object reports to this adapter, so its failure goes
		// through the shared pending fields.
		FollowNet mFollowNet = new FollowNet();
		mFollowNet.setListener(this);
		mFollowNet.getDetailData(fansid, starid, groupid);

	}

	@Override
	public void requestCancelFollowDetailDataSuccess(boolean detailDatas) {
		mProgressDialog.dismiss();
	}

	@Override
	public void requestCancelFollowFailure(int code) {
		mProgressDialog.dismiss();
		restorePending(true);
	}

	@Override
	public void requestFollowDetailDataSuccess(boolean detailDatas) {
		// As with a cancel, the flag was set when tapped, so success only closes the dialog.
		mProgressDialog.dismiss();
	}

	@Override
	public void requestDetailDataFailure(int code, String msg) {
		mProgressDialog.dismiss();
		restorePending(false);
		if (code == Constants.BLACK_LIST) {
			ToolUtil.showAlertDialog(mContext, msg);
		} else {
			commonUtils.showToast(mContext, "请检查网络连接");
		}
	}
}
