/*
 * Renders one private-message conversation for an Activity as a list whose items are either time
 * separators or message bubbles. An item with a non-empty date is drawn as a time label. Otherwise
 * it is a bubble on the contact's side when its position is "L" and on the user's side for any
 * other value. Bubbles use the two avatar URLs held by the adapter rather than per-message images.
 * When showOldMsg is set, row 0 also carries a button that asks the registered
 * getMoreDataInterface for older messages. Tapping a bubble opens a dialog that either returns the
 * sender's uid to the calling activity and finishes it, or copies the text to the clipboard.
 */
package com.nortator.fm.adapter.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.me.MePrivateMsgCommentActBean;
import com.nortator.fm.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MePrivateMsgTalkActAdapter extends BaseAdapter {

	Activity mContext;
	private ArrayList<MePrivateMsgCommentActBean> list;
	private MePrivateMsgCommentActBean mMePrivateMsgCommentActBean;
	LayoutInflater inflate;
	private getMoreDataInterface listener;
	private ClipboardManager clip;

	/**
	 * Avatar URLs applied to every bubble on that side; setData replaces them together with the
	 * list.
	 */
	String me_avatar = "";
	String link_man_avatar = "";

	// 标识是否加载更旧的私信
	private boolean showOldMsg = false;;

	public MePrivateMsgTalkActAdapter(Activity context,
			ArrayList<MePrivateMsgCommentActBean> mMePrivateMsgBeanList,
			String me_avatar, String link_man_avatar, boolean showOldMsg) {
		mContext = context;
		list = mMePrivateMsgBeanList;
		this.me_avatar = me_avatar;
		this.link_man_avatar = link_man_avatar;
		this.showOldMsg = showOldMsg;
		inflate = LayoutInflater.from(mContext);
		// android.text.ClipboardManager is the older clipboard API; its setText is used by the
		// copy action in showsDialog.
		clip = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Replaces the list, the avatars and the load-older flag but does not notify; callers must
	 * call notifyDataSetChanged() afterwards.
	 */
	public void setData(ArrayList<MePrivateMsgCommentActBean> list,
			String me_avatar, String link_man_avatar, boolean showOldMsg) {
		this.list = list;
		this.me_avatar = me_avatar;
		this.link_man_avatar = link_man_avatar;
		this.showOldMsg = showOldMsg;
	}

	/**
	 * Must be set before the load-older button on row 0 is tapped, because that click handler
	 * calls the listener without a null check.
	 */
	public void setListener(getMoreDataInterface mListener) {
		this.listener = mListener;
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
		mMePrivateMsgCommentActBean = list.get(position);
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.talk_view_item, null);
			holder = new ViewHolder();
			holder.btn_load_ago_msg = (Button) convertView
					.findViewById(R.id.btn_load_ago_msg);
			holder.txt_talkView_time = (TextView) convertView
					.findViewById(R.id.txt_talkView_time);

			holder.ll_otherOne_speak = (LinearLayout) convertView
					.findViewById(R.id.ll_otherOne_speak);
			holder.img_otherOne_head = (ImageView) convertView
					.findViewById(R.id.img_otherOne_head);
			holder.txt_otherOne_speak = (TextView) convertView
					.findViewById(R.id.txt_otherOne_speak);

			holder.rl_me_speak = (RelativeLayout) convertView
					.findViewById(R.id.rl_me_speak);
			holder.img_me_head = (ImageView) convertView
					.findViewById(R.id.img_me_head);
			holder.txt_me_speak = (TextView) convertView
					.findViewById(R.id.txt_me_speak);
			holder.img_send_fail = (ImageView) convertView
					.findViewById(R.id.img_send_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Texts and background resources of a recycled row are cleared before rebinding, so
			// data from the previous item does not show through.
			resetViewHolder(holder);
		}

		// 标记是否需要加载更旧的数据
		if (position == 0) {
			// Only the first item can show the load-older button, and only while showOldMsg is
			// true. Every other row hides it, so a recycled first-row view does not keep the
			// button.
			if (showOldMsg) {
				holder.btn_load_ago_msg.setVisibility(View.VISIBLE);
				holder.btn_load_ago_msg.setText("载入较早的私信");
				holder.btn_load_ago_msg
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								listener.getMoreData();
							}
						});
			} else {
				holder.btn_load_ago_msg.setVisibility(View.GONE);
			}
		} else {
			holder.btn_load_ago_msg.setVisibility(View.GONE);
		}

		// 判断"时间“是否为空 不等于“”即为时间数据
		if ("".equals(mMePrivateMsgCommentActBean.getDate())) {
			// show消息视图
			holder.txt_talkView_time.setVisibility(View.GONE);
			// Both bubble layouts are made visible first and one is then hidden, because a
			// recycled view may have both hidden from an earlier time row.
			holder.ll_otherOne_speak.setVisibility(View.VISIBLE);
			holder.rl_me_speak.setVisibility(View.VISIBLE);
			if ("L".equals(mMePrivateMsgCommentActBean.getPosition())) {
				ImageLoader.getInstance().displayImage(link_man_avatar,
						holder.img_otherOne_head);
				holder.txt_otherOne_speak.setText(mMePrivateMsgCommentActBean
						.getMsg());
				holder.rl_me_speak.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(me_avatar,
						holder.img_me_head);
				holder.txt_me_speak.setText(mMePrivateMsgCommentActBean
						.getMsg());
				holder.ll_otherOne_speak.setVisibility(View.GONE);
			}
		} else {
			// Any non-empty date makes this a time row. A null date also lands here, since
			// "".equals(null) is false, and the label is then set to null.
			holder.txt_talkView_time.setVisibility(View.VISIBLE);
			holder.ll_otherOne_speak.setVisibility(View.GONE);
			holder.rl_me_speak.setVisibility(View.GONE);
			holder.txt_talkView_time.setText(mMePrivateMsgCommentActBean
					.getDate());
		}

		// 发送失败 按钮
		if (mMePrivateMsgCommentActBean.isSendSuccess()) {
			// The failure icon follows isSendSuccess for every item, time rows included.
			holder.img_send_fail.setVisibility(View.GONE);
		} else {
			holder.img_send_fail.setVisibility(View.VISIBLE);
		}

		// 对方消息监听
		holder.ll_otherOne_speak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// position is captured as final, so the dialog acts on the item that was bound
				// here and not on the mutable mMePrivateMsgCommentActBean field.
				showsDialog(position);
			}
		});

		// 我的消息监听
		holder.txt_me_speak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showsDialog(position);
			}
		});
		return convertView;
	}

	private void showsDialog(final int position) {
		new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppBaseTheme)).setTitle("请选择需要的操作")
				.setItems(new String[] { "查看资料", "复制" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The indices follow the order of the item array: 0 is view
								// profile and 1 is copy.
								switch (which) {
								// 查看资料
								case 0:
									Intent data = new Intent();
									data.putExtra(
											"master_id",
											list.get(position)
													.getUid());
									// Hands the sender's uid back to the activity that started
									// this screen under result code PRIVATE_MSG_DETAIL, then
									// closes the conversation.
									mContext.setResult(Constants.PRIVATE_MSG_DETAIL,
											data);
									mContext.finish();
									break;

								// 复制
								case 1:
									clip.setText(list
											.get(position)
											.getMsg());//复制到剪贴板
									break;
								default:
									break;
								}
							}
						}).show();
	}

	/**
	 * Clears text and background resources only; visibilities are always set again by getView
	 * itself.
	 */
	protected void resetViewHolder(ViewHolder viewholder) {
		viewholder.btn_load_ago_msg.setText(null);
		viewholder.txt_talkView_time.setText(null);
		viewholder.img_otherOne_head.setBackgroundResource(0);
		viewholder.txt_otherOne_speak.setText(null);
		viewholder.img_me_head.setBackgroundResource(0);
		viewholder.txt_me_speak.setText(null);
		viewholder.img_send_fail.setBackgroundResource(0);
	}

	class ViewHolder {

		Button btn_load_ago_msg;
		TextView txt_talkView_time;

		ImageView img_otherOne_head;

		TextView txt_otherOne_speak;

		ImageView img_me_head;

		TextView txt_me_speak;

		LinearLayout ll_otherOne_speak;

		RelativeLayout rl_me_speak;

		ImageView img_send_fail;

	}

	/**
	 * 加入更多的数据
	 * 
	 */
	public interface getMoreDataInterface {
		/**
		 * Called when the load-older button on row 0 is tapped.
		 */
		public void getMoreData();
	}

}
