/*
 * Shows feed events in a ListView, one row per event, in three layouts: liked sounds, followed
 * users, and a comment on a sound. getItemViewType maps the server type and caches it in a field,
 * and getView then switches on that field. When an entry's isOpen flag is set, getView fills the
 * row's expandable container with one child view per inner item. Tapping a row opens an action
 * dialog whose choices expand the row, open profiles, reply or delete. Delete, group lookup and
 * unfollow run through network helpers that call back into this adapter, which holds the pending
 * row, user id, user and button in fields until each answer arrives.
 */
package com.nortator.fm.adapter.dynamic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.comment.DynamicCommentActivity;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.dynamic.newThing.DynamicNewThingLikeAllBean;
import com.nortator.fm.model.dynamic.newThing.attention.DynamicNewThingAttentionInnerUserBean;
import com.nortator.fm.model.dynamic.newThing.comment.DynamicNewThingCommentBean;
import com.nortator.fm.model.dynamic.newThing.comment.DynamicNewThingInnerListBean;
import com.nortator.fm.model.dynamic.newThing.sound.DynamicNewThingLikeSoundInnerListBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.dynamic.DynamicDeleteNewThingNet;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.net.follow.FollowNet;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.expandablelistview.AbstractSlideExpandableListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 新发生事件的适配器
 * 
 */
public class DynamicNewthingAdapter extends BaseAdapter
		implements
		DynamicDeleteNewThingNet.OnDynamicDeleteNewThingListener,
		CancelFollowNet.OnCancelkFollowListener,
		FollowNet.OnFollowListener,
		DynamicGetGroupNet.OnDynamicGetGroupListener,
		AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener{

	/**
	 * Used to inflate views, build dialogs, show toasts, add fragments and start activities.
	 */
	private Context mContext;
	private LayoutInflater inflate;
	/**
	 * The backing list, used by position; the constructor and setData keep the caller's list by
	 * reference, so deletes here also change the caller's list.
	 */
	private ArrayList<DynamicNewThingLikeAllBean> listAll = new ArrayList<DynamicNewThingLikeAllBean>();
	/**
	 * The entry bound by the latest getView call; every call overwrites it, so the row menu looks
	 * entries up by position instead.
	 */
	private DynamicNewThingLikeAllBean mDynamicNewThingLikeAllBean;
	/**
	 * One spinner dialog is built once and shared by the follow and unfollow flows; each of their
	 * callbacks dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Row index picked for deletion, read back when the delete request succeeds.
	 */
	private int deleteId;
	/**
	 * Id of the user being followed, kept until the group list arrives and then passed to the
	 * group dialog.
	 */
	private int star_id;
	// 等待取消关注结果的关注按钮
	private CompoundButton cancelFollowButton;
	// 等待取消关注结果的用户
	private DynamicNewThingAttentionInnerUserBean cancelFollowUser;
	// 等待获取分组结果的关注按钮
	private CompoundButton followButton;
	// 当前条目的视图类型，由getItemViewType更新
	private int type = 0;
	/**
	 * Internal view-type codes; they must stay within 0 to getViewTypeCount() - 1 for ListView
	 * recycling to work.
	 */
	private final int LIKE_SOUND = 0;
	private final int LIKE_PERSON = 1;
	private final int COMMENT = 2;
	
	/**
	 * Builds the shared progress dialog once, with a spinner and a fixed loading message.
	 */
	public DynamicNewthingAdapter(Context context, ArrayList<DynamicNewThingLikeAllBean> mDynamicNewThingLikeAllBeanList) {
		mContext = context;
		inflate = LayoutInflater.from(mContext);
		listAll = mDynamicNewThingLikeAllBeanList;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must refresh the
	 * list view.
	 */
	public void setData(ArrayList<DynamicNewThingLikeAllBean> mDynamicNewThingLikeAllBeanList) {
		listAll = mDynamicNewThingLikeAllBeanList;
	}
	
	@Override
	public int getCount() {
		return listAll.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed placeholders; all data is read from listAll directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Caches the mapped type in the field. getView switches on that field and not on the
		// entry, so this must run for the same position before getView binds it.
		type = getType(listAll.get(position).getType());
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// With three view types, a recycled row only returns to a row of the same kind. This is
		// why each case hides only the views its own kind never uses.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mDynamicNewThingLikeAllBean = listAll.get(position);
		ViewHolder holder;
		// On a row's first use, inflates the shared layout once and caches its child views in a
		// ViewHolder stored as the row's tag; later binds reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.msg_careone_comment, null);
			holder.msg_careone_head = (ImageView) convertView.findViewById(R.id.msg_careone_head);
			holder.expandable_toggle_button = (ToggleButton) convertView.findViewById(R.id.expandable_toggle_button);
			holder.txt_careone_username = (TextView) convertView.findViewById(R.id.txt_careone_username);
			holder.txt_careone_time = (TextView) convertView.findViewById(R.id.txt_careone_time);
			holder.txt_careone_count = (TextView) convertView.findViewById(R.id.txt_careone_count);
			holder.tag_1 = (TextView) convertView.findViewById(R.id.tag_1);
			holder.tag_2 = (TextView) convertView.findViewById(R.id.tag_2);
			holder.tag_3 = (TextView) convertView.findViewById(R.id.tag_3);
			holder.ll_care_heads = (LinearLayout) convertView.findViewById(R.id.ll_care_heads);
			holder.img_care1 = (ImageView) convertView.findViewById(R.id.img_care1);
			holder.img_care2 = (ImageView) convertView.findViewById(R.id.img_care2);
			holder.img_care3 = (ImageView) convertView.findViewById(R.id.img_care3);
			holder.img_care4 = (ImageView) convertView.findViewById(R.id.img_care4);
			holder.txt_careone_describe = (TextView) convertView.findViewById(R.id.txt_careone_describe);
			holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
			holder.expandable = (LinearLayout) convertView.findViewById(R.id.expandable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_careone_username.setText(mDynamicNewThingLikeAllBean.getmDynamicUserBean().getNick());
		// Reads the field set by getItemViewType, not this entry's own type code.
		switch (type) {
		case LIKE_SOUND:// 喜欢声音
			// Clears child views left from a recycled row before this entry's children are added.
			holder.expandable.removeAllViews();
			holder.tag_1.setVisibility(View.GONE);
			holder.tag_2.setVisibility(View.GONE);
			holder.tag_3.setVisibility(View.GONE);
			holder.ll_care_heads.setVisibility(View.GONE);
			holder.txt_comment.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mDynamicNewThingLikeAllBean.getmDynamicUserBean().getAvatar(), holder.msg_careone_head);
			// The header counts every sound but shows only the first title, so the entry's list
			// must hold at least one sound.
			int soundNum = mDynamicNewThingLikeAllBean.getList().size();
			holder.txt_careone_count.setText("喜欢了" + soundNum + "个声音");
			holder.txt_careone_time.setText(mDynamicNewThingLikeAllBean.getDate());

			final ArrayList<DynamicNewThingLikeSoundInnerListBean> soundList = mDynamicNewThingLikeAllBean.getList();
			holder.txt_careone_describe.setText(soundList.get(0).getTitle());
			// While the entry is open, every bind inflates a new child view for each sound, each
			// with its own holder.
			if (listAll.get(position).isOpen()) {// 如果展开
				for (int i = 0; i < soundList.size(); i++) {
					// The loop index is copied into a final so the click handler can start
					// playback at this sound.
					final int posi = i;
					final DynamicNewThingLikeSoundInnerListBean mDynamicNewThingLikeSoundInnerListBean = soundList.get(i);
					SoundViewHolder soundHolder = new SoundViewHolder();

					final View child_sound = inflate.inflate(R.layout.child_sound, null);

					soundHolder.img_child_sound_head = (ImageView) child_sound.findViewById(R.id.img_child_sound_head);
					soundHolder.txt_child_sound_username = (TextView) child_sound.findViewById(R.id.txt_child_sound_username);
					soundHolder.txt_cai_or_yuan = (TextView) child_sound.findViewById(R.id.txt_cai_or_yuan);
					soundHolder.txt_child_sound_time = (TextView) child_sound.findViewById(R.id.txt_child_sound_time);
					soundHolder.txt_child_sound_describe = (TextView) child_sound.findViewById(R.id.txt_child_sound_describe);
					soundHolder.txt_playTime = (TextView) child_sound.findViewById(R.id.txt_playTime);
					soundHolder.txt_careCount = (TextView) child_sound.findViewById(R.id.txt_careCount);
					soundHolder.txt_commentCount = (TextView) child_sound.findViewById(R.id.txt_commentCount);
					soundHolder.txt_duration = (TextView) child_sound.findViewById(R.id.txt_duration);
					soundHolder.img_do_download = (ImageView) child_sound.findViewById(R.id.img_do_download);

					child_sound.setTag(soundHolder);

					ImageLoader.getInstance().displayImage(mDynamicNewThingLikeSoundInnerListBean.getCover_url(), soundHolder.img_child_sound_head);
					soundHolder.txt_child_sound_username.setText(mDynamicNewThingLikeSoundInnerListBean.getNick());

					// show_str must end with a two-character kind label. For example "xxxx xxxx
					// 采集" splits into the time "xxxx xxxx " and the kind "采集". A string shorter
					// than two characters throws.
					String show_str = mDynamicNewThingLikeSoundInnerListBean.getShow_str();// xxxx xxxx 采集
					String time = show_str.substring(0, show_str.length() - 2);
					String type = show_str.substring(show_str.length() - 2, show_str.length());
					// "原创" is drawn in one color and any other kind in another. The local type
					// shadows the field only inside this loop, after the switch has already read
					// it.
					if ("原创".equals(type)) {
						soundHolder.txt_cai_or_yuan.setText(Html.fromHtml(new StringBuilder("<font color='#f18152'>").append(type).append("</font>").toString()));
					} else {
						soundHolder.txt_cai_or_yuan.setText(Html.fromHtml(new StringBuilder("<font color='#78b680'>").append(type).append("</font>").toString()));
					}

					soundHolder.txt_child_sound_time.setText(time);
					soundHolder.txt_child_sound_describe.setText(mDynamicNewThingLikeSoundInnerListBean.getTitle());
					soundHolder.txt_playTime.setText("" + mDynamicNewThingLikeSoundInnerListBean.getCount_play());
					soundHolder.txt_careCount.setText("" + mDynamicNewThingLikeSoundInnerListBean.getCount_like());
					soundHolder.txt_commentCount.setText("" + mDynamicNewThingLikeSoundInnerListBean.getCount_comment());

					soundHolder.txt_commentCount.setText("" + mDynamicNewThingLikeSoundInnerListBean.getCount_comment());
					// A duration of "00:00" is shown as blank text.
					if ("00:00".equals(mDynamicNewThingLikeSoundInnerListBean.getDuration())) {
						soundHolder.txt_duration.setText("");
					} else {
						soundHolder.txt_duration.setText("" + mDynamicNewThingLikeSoundInnerListBean.getDuration());
					}

					// Queues a download built only from the sound id and URL, then releases the
					// download helper.
					soundHolder.img_do_download.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							SoundItemBean soundItemBean = new SoundItemBean();
							soundItemBean.setId(mDynamicNewThingLikeSoundInnerListBean.getId());
							soundItemBean.setSound_url(mDynamicNewThingLikeSoundInnerListBean.getSound_url());
							DownLoadTools downLoadTools = DownLoadTools.getInstance();
							downLoadTools.goDownLoad(new DownloadTask(soundItemBean));
							downLoadTools.release();
						}
					});
					
					// Builds a playlist from every sound in this entry and starts at this child's
					// index. Tapping the third child plays index 2 of a list that holds all the
					// sounds.
					child_sound.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 以该条目下的全部声音作为播放列表
							ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
							for (int i = 0; i < listAll.get(position).getList().size(); i++) {
								DynamicNewThingLikeSoundInnerListBean soundBean = (DynamicNewThingLikeSoundInnerListBean) listAll.get(position).getList().get(i);
								SoundInfoDetail infoBean = new SoundInfoDetail(soundBean.getId(),
										0L,
										0,
										soundBean.getTitle(),
										soundBean.getCount_like(),
										soundBean.getSound_url(),
										soundBean.getCount_play(),
										0,
										soundBean.getDuration(),
										new UserInfo(soundBean.getNick(),
												soundBean.getId()));
								SoundInfoDetailList.add(infoBean);
							}
							PlayTools.gotoPlay(mContext, SoundInfoDetailList, posi);
						}
					});

					holder.expandable.addView(child_sound);
				}
			}
			break;
		case LIKE_PERSON:// 关注了人
			// Person rows show the avatar strip and hide the tags, comment and description; later
			// rows of this kind rely on the views staying hidden.
			holder.expandable.removeAllViews();
			ImageLoader.getInstance().displayImage(mDynamicNewThingLikeAllBean.getmDynamicUserBean().getAvatar(), holder.msg_careone_head);
			holder.tag_1.setVisibility(View.GONE);
			holder.tag_2.setVisibility(View.GONE);
			holder.tag_3.setVisibility(View.GONE);
			holder.txt_comment.setVisibility(View.GONE);
			holder.txt_careone_describe.setVisibility(View.GONE);

			// Requires at least one followed user, because the first avatar is read without a size
			// check.
			int attNum = mDynamicNewThingLikeAllBean.getList().size();
			holder.txt_careone_count.setText("关注了" + attNum + "个人");
			holder.txt_careone_time.setText(mDynamicNewThingLikeAllBean.getDate());
			ArrayList<DynamicNewThingAttentionInnerUserBean> list = mDynamicNewThingLikeAllBean.getList();
			int size = list.size();

			ImageLoader.getInstance().displayImage(list.get(0).getAvatar(), holder.img_care1);

			// Up to four avatars are shown. With size 2, img_care2 is visible and img_care3 and
			// img_care4 are INVISIBLE, so they keep their layout space.
			if (size > 1) {
				holder.img_care2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(list.get(1).getAvatar(), holder.img_care2);
			} else {
				holder.img_care2.setVisibility(View.INVISIBLE);
			}
			if (size > 2) {
				holder.img_care3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(list.get(2).getAvatar(), holder.img_care3);
			} else {
				holder.img_care3.setVisibility(View.INVISIBLE);
			}
			if (size > 3) {
				holder.img_care4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(list.get(3).getAvatar(), holder.img_care4);
			} else {
				holder.img_care4.setVisibility(View.INVISIBLE);
			}

			if (listAll.get(position).isOpen()) {// 如果展开
				// Each followed user gets a freshly inflated child view with its own holder.
				for (int i = 0; i < list.size(); i++) {
					final DynamicNewThingAttentionInnerUserBean mDynamicNewThingAttentionInnerUserBean = list.get(i);
					AttentionViewHolder attHolder = new AttentionViewHolder();

					View child_person = inflate.inflate(R.layout.child_person, null);
					attHolder.img_child_person_head = (ImageView) child_person.findViewById(R.id.img_child_person_head);
					attHolder.concern_btn = (ToggleButton) child_person.findViewById(R.id.concern_btn);
					attHolder.txt_child_person_username = (TextView) child_person.findViewById(R.id.txt_child_person_username);
					attHolder.txt_child_person_sound_fans = (TextView) child_person.findViewById(R.id.txt_child_person_sound_fans);
					attHolder.img_vip = (ImageView) child_person.findViewById(R.id.img_vip);

					attHolder.txt_child_person_username.setText(mDynamicNewThingAttentionInnerUserBean.getNick());
					ImageLoader.getInstance().displayImage(mDynamicNewThingAttentionInnerUserBean.getAvatar(), attHolder.img_child_person_head);
					attHolder.txt_child_person_sound_fans.setText("声音 " + mDynamicNewThingAttentionInnerUserBean.getCount_sound() + " 粉丝 "
							+ mDynamicNewThingAttentionInnerUserBean.getCount_fans());
					// The VIP badge shows only when the user has a VIP bean.
					if (mDynamicNewThingAttentionInnerUserBean.getmDynamicNewThingVipBean() != null) {
						attHolder.img_vip.setVisibility(View.VISIBLE);
					} else {
						attHolder.img_vip.setVisibility(View.INVISIBLE);
					}
					// The button starts checked only when if_follow is exactly "yes". The change
					// listener is attached after this, so this call sends no request.
					if ("yes".equals(mDynamicNewThingAttentionInnerUserBean.getIf_follow())) {
						attHolder.concern_btn.setChecked(true);// on
					} else {
						attHolder.concern_btn.setChecked(false);// off
					}

					// Tapping the child opens that user's profile, passing master_id and the
					// logged-in user's id.
					child_person.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							final DLRadioDetailFragment radioFrag = new DLRadioDetailFragment();
							Bundle bundle = new Bundle();
							bundle.putInt("master_id", mDynamicNewThingAttentionInnerUserBean.getId());
							bundle.putInt("login_user_id", MainActivity.user_id);
							radioFrag.setArguments(bundle);
							gotoPersonalFragment(bundle);
						}
					});
					
					attHolder.concern_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(final CompoundButton button, boolean check) {
							// isPressed filters out setChecked calls made by code, such as rolling
							// back after a cancel or a failure, so only a real tap starts a
							// request.
							if (button.isPressed()) {
								// To follow, the target id and the button are saved in shared
								// fields, the spinner is shown and the groups are fetched;
								// getUserGroupSuccess then opens the group dialog. A second tap
								// before the answer overwrites the saved fields.
								if (check) {// 关注
									mProgressDialog.show();
									star_id = mDynamicNewThingAttentionInnerUserBean.getId();
									followButton = button;
									// 获取分组后弹出选择组的dialog
									getGroup();
								} else {// 确认是否取消关注
									// Unfollow asks first. The negative button sets the button
									// back to checked. The positive button saves the button and
									// user for the callbacks and sends the request.
									new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppBaseTheme))
											.setTitle("提示：")
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													// Re-checking here does not start a follow, because
													// the change is not a press.
													button.setChecked(true);
												}
											})
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													mProgressDialog.show();
													cancelFollowButton = button;
													cancelFollowUser = mDynamicNewThingAttentionInnerUserBean;
													cancelFollow(MainActivity.user_id, mDynamicNewThingAttentionInnerUserBean.getId());
													return;
												}
											})
											.setMessage("是否取消关注？")
											.show();
								}
							}
						}
					});
					
					holder.expandable.addView(child_person);
				}
			}
			break;
		case COMMENT:// 评论
			// Comment rows hide the tags and the avatar strip but keep the comment text and the
			// description visible.
			holder.expandable.removeAllViews();
			holder.tag_1.setVisibility(View.GONE);
			holder.tag_2.setVisibility(View.GONE);
			holder.tag_3.setVisibility(View.GONE);
			holder.ll_care_heads.setVisibility(View.GONE);

			final ArrayList<DynamicNewThingInnerListBean> commentList = mDynamicNewThingLikeAllBean.getList();

			// Only the first inner item is used; its sound bean supplies the title, owner nick,
			// counters and links.
			DynamicNewThingInnerListBean mDynamicNewThingInnerListBean = commentList.get(0);
			final DynamicNewThingCommentBean mDynamicNewThingCommentBean = mDynamicNewThingInnerListBean.getmDynamicNewThingSoundBean();
			ImageLoader.getInstance().displayImage(mDynamicNewThingLikeAllBean.getmDynamicUserBean().getAvatar(), holder.msg_careone_head);
			holder.txt_careone_time.setText(mDynamicNewThingLikeAllBean.getDate());// 评论时间
			holder.txt_careone_count.setText(Html.fromHtml("评论了<font color='#2ab5db'>" + mDynamicNewThingCommentBean.getNick() + "</font>的声音"));// 评论了什么声音
			holder.txt_careone_describe.setText(mDynamicNewThingCommentBean.getTitle());// 标题
			if (mDynamicNewThingInnerListBean.getReply() == null) {
				holder.txt_comment.setText(mDynamicNewThingInnerListBean.getContent());
			} else {
				holder.txt_comment.setText(mDynamicNewThingInnerListBean.getContent());
			}

			// An open comment row shows one sound card for the sound that was commented on,
			// reusing the child_sound layout.
			if (listAll.get(position).isOpen()) {
				View commentView = inflate.inflate(R.layout.child_sound, null);
				SoundViewHolder soundHolder = new SoundViewHolder();
				inflate.inflate(R.layout.child_sound, null);

				soundHolder.img_child_sound_head = (ImageView) commentView.findViewById(R.id.img_child_sound_head);
				soundHolder.txt_child_sound_username = (TextView) commentView.findViewById(R.id.txt_child_sound_username);
				soundHolder.txt_cai_or_yuan = (TextView) commentView.findViewById(R.id.txt_cai_or_yuan);
				soundHolder.txt_child_sound_time = (TextView) commentView.findViewById(R.id.txt_child_sound_time);
				soundHolder.txt_child_sound_describe = (TextView) commentView.findViewById(R.id.txt_child_sound_describe);
				soundHolder.txt_playTime = (TextView) commentView.findViewById(R.id.txt_playTime);
				soundHolder.txt_careCount = (TextView) commentView.findViewById(R.id.txt_careCount);
				soundHolder.txt_commentCount = (TextView) commentView.findViewById(R.id.txt_commentCount);
				soundHolder.txt_duration = (TextView) commentView.findViewById(R.id.txt_duration);
				soundHolder.img_do_download = (ImageView) commentView.findViewById(R.id.img_do_download);

				commentView.setTag(soundHolder);

				ImageLoader.getInstance().displayImage(mDynamicNewThingCommentBean.getCover_url(), soundHolder.img_child_sound_head);
				soundHolder.txt_child_sound_username.setText(mDynamicNewThingCommentBean.getNick());
				// Splits show_str the same way as liked sounds, but the label text here is fixed
				// for each kind instead of copied from the string.
				String show_str = mDynamicNewThingCommentBean.getShow_str();// xxxx xxxx 采集
				String time = show_str.substring(0, show_str.length() - 2);
				String soundType = show_str.substring(show_str.length() - 2, show_str.length());
				if ("原创".equals(soundType)) {
					soundHolder.txt_cai_or_yuan.setText(Html.fromHtml("<font color='#f18152'>原创</font>"));
				} else {
					soundHolder.txt_cai_or_yuan.setText(Html.fromHtml("<font color='#78b680'>采集</font>"));
				}

				soundHolder.txt_child_sound_time.setText(time);
				soundHolder.txt_child_sound_describe.setText(mDynamicNewThingCommentBean.getTitle());
				soundHolder.txt_playTime.setText("" + mDynamicNewThingCommentBean.getCount_play());
				soundHolder.txt_careCount.setText("" + mDynamicNewThingCommentBean.getCount_like());
				soundHolder.txt_commentCount.setText("" + mDynamicNewThingCommentBean.getCount_comment());

				if ("00:00".equals(mDynamicNewThingCommentBean.getDuration())) {
					soundHolder.txt_duration.setText("");
				} else {
					soundHolder.txt_duration.setText("" + mDynamicNewThingCommentBean.getDuration());
				}
				
				// Downloads the commented sound from its id and URL alone.
				soundHolder.img_do_download.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SoundItemBean soundItemBean = new SoundItemBean();
						soundItemBean.setId(mDynamicNewThingCommentBean.getId());
						soundItemBean.setSound_url(mDynamicNewThingCommentBean.getSound_url());
						DownLoadTools downLoadTools = DownLoadTools.getInstance();
						downLoadTools.goDownLoad(new DownloadTask(soundItemBean));
						downLoadTools.release();
					}
				});

				// Plays only this sound, as a one-item list starting at index 0.
				commentView.setOnClickListener(new View.OnClickListener() {// 播放该声音
							@Override
							public void onClick(View arg0) {
								// 打开“发生过的事”对应的声音
								final ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
								SoundInfoDetail infoBean = new SoundInfoDetail(mDynamicNewThingCommentBean.getId(),
										0L,
										0,
										mDynamicNewThingCommentBean.getTitle(),
										mDynamicNewThingCommentBean.getCount_like(),
										mDynamicNewThingCommentBean.getSound_url(),
										mDynamicNewThingCommentBean.getCount_play(),
										0,
										mDynamicNewThingCommentBean.getDuration(),
										new UserInfo(mDynamicNewThingCommentBean.getNick(), mDynamicNewThingCommentBean.getUser_id()));
								SoundInfoDetailList.add(infoBean);
								PlayTools.gotoPlay(mContext, SoundInfoDetailList, 0);
							}
						});
				holder.expandable.addView(commentView);
			}
			break;
		default:
			break;
		}
		// The toggle button's tag points back to its row view.
		holder.expandable_toggle_button.setTag(convertView);
		// Every bind replaces the row's click listener. The handler reads listAll by position when
		// tapped, so it acts on whatever entry sits at that index then.
		convertView.setOnClickListener(new View.OnClickListener() {// 点击弹出操作dialog

					@Override
					public void onClick(View arg0) {
						// 弹出dialog
						final ToggleButton expandable_toggle_button = ((ViewHolder) arg0.getTag()).expandable_toggle_button;
						String check;
						// The first option's label follows the current isOpen flag: collapse when
						// open, expand otherwise.
						if (listAll.get(position).isOpen()) {
							check = "收起";
						} else {
							check = "展开";
						}
						String[] options = null;
						String name;
						String name2;
						// Liked-sound and person rows get [toggle, profile, delete]. Comment rows
						// get [toggle, profile, sound owner's profile, reply, delete]. The index
						// handling below depends on this order.
						switch (getType(listAll.get(position).getType())) {
						case LIKE_SOUND:
						case LIKE_PERSON:
							name = "查看" + listAll.get(position).getmDynamicUserBean().getNick() + "的个人资料";
							options = new String[] { check, name, "删除" };
							break;
						case COMMENT:
							name = "查看" + listAll.get(position).getmDynamicUserBean().getNick() + "的个人资料";
							name2 = "查看" + ((DynamicNewThingInnerListBean) listAll.get(position).getList().get(0)).getmDynamicNewThingSoundBean().getNick() + "的个人资料";
							options = new String[] { check, name, name2, "回复", "删除" };
							break;
						default:
							break;
						}
						new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppBaseTheme))
								.setTitle("请选择需要的操作")
								.setItems(options, new DialogInterface.OnClickListener() {// 创建列表对话框

											@Override
											public void onClick(DialogInterface dialog, int which) {
												switch (which) {
												case 0:
													// Expanding or collapsing is done by clicking the
													// row's toggle button, whose handler is outside this
													// adapter.
													expandable_toggle_button.performClick();
													break;
												// Option 1 is always the profile of the user who
												// created the event.
												case 1:
													Bundle b = new Bundle();
													b.putInt("master_id", listAll.get(position).getmDynamicUserBean().getId());
													gotoPersonalFragment(b);
													break;
												case 2:
													// Index 2 opens the sound owner's profile for
													// comment rows but means delete for the other two
													// kinds.
													if (getType(listAll.get(position).getType()) == COMMENT) {
														int user_id = ((DynamicNewThingInnerListBean) listAll.get(position).getList().get(0)).getmDynamicNewThingSoundBean().getUser_id();
														Bundle bundle = new Bundle();
														bundle.putInt("master_id", user_id);
														gotoPersonalFragment(bundle);
													} else {
														deleteId = position;
														deleteNewThing(MainActivity.user_id, listAll.get(position).getId());
													}
													break;
												case 3:
													// Reply opens the comment screen for the commented
													// sound. notify_uids joins the sound owner's id and
													// the event user's id, so owner 12 and user 34 give
													// "12,34".
													int user_id = ((DynamicNewThingInnerListBean) listAll.get(position).getList().get(0)).getmDynamicNewThingSoundBean().getUser_id();
													int sound_id = ((DynamicNewThingInnerListBean) listAll.get(position).getList().get(0)).getmDynamicNewThingSoundBean().getId();
													String sound_title = ((DynamicNewThingInnerListBean) listAll.get(position).getList().get(0)).getmDynamicNewThingSoundBean().getTitle();
													String sound_cover_url = ((DynamicNewThingInnerListBean) listAll.get(position).getList().get(0)).getmDynamicNewThingSoundBean().getCover_url();
													String sound_nick = listAll.get(position).getmDynamicUserBean().getNick();
													Intent intent = new Intent(mContext, DynamicCommentActivity.class);
													intent.putExtra("sound_id", sound_id);
													intent.putExtra("nick", sound_nick);
													intent.putExtra("sound_title", sound_title);
													intent.putExtra("sound_cover_url", sound_cover_url);
													intent.putExtra("notify_uids", new StringBuilder(String.valueOf(user_id)).append(",").append(listAll.get(position).getmDynamicUserBean().getId()).toString());
													mContext.startActivity(intent);
													break;
												case 4:
													// Only comment rows have a fifth option, which is
													// delete.
													deleteId = position;
													deleteNewThing(MainActivity.user_id, listAll.get(position).getId());
													break;
												default:
													break;
												}
											}
										})
								.setPositiveButton("取消", new DialogInterface.OnClickListener() {// 添加取消按钮

											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												// 如果取消 则什么都不用做
											}
										})
								.show();
					}
				});
		return convertView;
	}

	/**
	 * Opens a new profile fragment in the full-screen container with slide-in and slide-out
	 * animations, under the tag "radio_detail_tag".
	 */
	private void gotoPersonalFragment(Bundle b) {
		DLRadioDetailFragment mDLRadioDetailFragment = new DLRadioDetailFragment();
		mDLRadioDetailFragment.setArguments(b);
		FragmentUtils.addFragment(mContext, mDLRadioDetailFragment, R.id.fragment_full, R.anim.push_right_in, R.anim.push_right_out, "radio_detail_tag");
	}

	// 发送请求,取消关注
	private void cancelFollow(int fansId, int starId) {
		// The answer arrives through requestCancelFollowDetailDataSuccess or
		// requestCancelFollowFailure.
		CancelFollowNet mCancelFollowNet = new CancelFollowNet();
		mCancelFollowNet.setListener(this);
		mCancelFollowNet.getDetailData(fansId, starId);
	}

	/**
	 * Fetches the logged-in user's groups; the answer arrives through getUserGroupSuccess or
	 * getUserGroupFailure.
	 */
	public void getGroup() {
		DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
		mDynamicGetGroupNet.setListener(this);
		mDynamicGetGroupNet.getDetailData(MainActivity.user_id);
	}

	/**
	 * Caches the child views of a recycled main row; it is stored in the row's tag.
	 */
	class ViewHolder {
		LinearLayout expandable;
		ToggleButton expandable_toggle_button;
		ImageView msg_careone_head;
		TextView txt_careone_username;
		TextView txt_careone_time;
		TextView txt_careone_count;
		TextView tag_1;
		TextView tag_2;
		TextView tag_3;
		LinearLayout ll_care_heads;
		ImageView img_care1;
		ImageView img_care2;
		ImageView img_care3;
		ImageView img_care4;
		TextView txt_careone_describe;
		TextView txt_comment;
	}

	/**
	 * Caches the views of one followed-user child. Children are rebuilt on each bind, so this
	 * holder is never read back.
	 */
	class AttentionViewHolder {
		ToggleButton concern_btn;
		ImageView img_child_person_head;
		TextView txt_child_person_username;
		TextView txt_child_person_sound_fans;
		ImageView img_vip;
	}

	/**
	 * Caches the views of one sound card. The card stores it as its tag, but code here only reads
	 * it while filling the card.
	 */
	class SoundViewHolder {
		ImageView img_child_sound_head;
		TextView txt_child_sound_username;
		TextView txt_cai_or_yuan;
		TextView txt_child_sound_time;
		TextView txt_child_sound_describe;
		TextView txt_playTime;
		TextView txt_careCount;
		TextView txt_commentCount;
		TextView txt_duration;
		
		ImageView img_do_download;
	}

	/**
	 * 新发生事件的type转换
	 * 
	 * @param type
	 * @return
	 */
	public int getType(int type) {
		// Maps server codes 3, 4 and 5 to LIKE_SOUND, LIKE_PERSON and COMMENT. Any other value,
		// such as 7, falls back to 0, which is LIKE_SOUND.
		int tempType = 0;
		if (type == 3) {
			tempType = LIKE_SOUND;
		} else if (type == 4) {
			tempType = LIKE_PERSON;
		} else if (type == 5) {
			tempType = COMMENT;
		}
		return tempType;
	}

	// 发送请求，删除“发生过的事”
	public void deleteNewThing(int user_id, int id) {
		// The answer arrives through requestDeleteNewThingSuccess or requestDeleteNewThingFailure.
		DynamicDeleteNewThingNet mDynamicDeleteNewThingNet = new DynamicDeleteNewThingNet();
		mDynamicDeleteNewThingNet.setListener(this);
		mDynamicDeleteNewThingNet.getDetailData(user_id, id);
	}

	// 请求成功 删除“发生过的事”
	@Override
	public void requestDeleteNewThingSuccess() {
		commonUtils.showToast(mContext, "删除成功");
		// Removes the index saved in deleteId when the request was sent, then redraws the list.
		listAll.remove(deleteId);
		notifyDataSetChanged();
	}

	// 请求失败， 删除“发生过的事”
	@Override
	public void requestDeleteNewThingFailure(int statusCode) {
		// Every delete failure shows the same timeout toast and leaves the list unchanged.
		commonUtils.showToast(mContext, "网络连接超时");
	}

	/**
	 * A follow success triggers no action in this adapter.
	 */
	@Override
	public void requestFollowDetailDataSuccess(boolean result) {
	}

	// 请求成功，取消关注
	@Override
	public void requestCancelFollowDetailDataSuccess(boolean result) {
		// Marks the saved user as not followed, so a later rebind leaves the button unchecked.
		mProgressDialog.dismiss();
		cancelFollowUser.setIf_follow("no");
	}

	// 创建选择组dialog
	@Override
	public void getUserGroupSuccess(ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {
		mProgressDialog.dismiss();
		// Uses the star_id saved when the follow button was tapped.
		new SetGroupDialog(mContext, mDynamicUserGroupBeanList, star_id).show();
	}

	// 获取分组失败
	@Override
	public void getUserGroupFailure(int statusCode) {
		mProgressDialog.dismiss();
		// Sets the pending follow button back to unchecked; the null check covers failures that
		// arrive before any follow tap.
		if (followButton != null) {
			followButton.setChecked(false);
		}
	}

	/**
	 * Expand and collapse events have no effect here; expansion is driven by isOpen in getView.
	 */
	@Override
	public void onExpand(View itemView, int position) {
	}

	@Override
	public void onCollapse(View itemView, int position) {
	}

	@Override
	public void requestCancelFollowFailure(int statusCode) {
		mProgressDialog.dismiss();
		// Sets the button back to checked, because the user is still followed.
		if (cancelFollowButton != null) {
			cancelFollowButton.setChecked(true);
		}
	}

	@Override
	public void requestDetailDataFailure(int statusCode, String msg) {
		// On a blacklist status code the server message is shown in an alert; any other failure
		// shows a network toast.
		mProgressDialog.dismiss();
		if (statusCode == Constants.BLACK_LIST) {// 如果有黑名单的情况
			ToolUtil.showAlertDialog(mContext, msg);
		} else {
			commonUtils.showToast(mContext, "请检查网络连接");
		}
	}
}
