/*
 * Backs the private-message conversation list shown inside a Fragment. Each row shows a contact's
 * nickname, avatar, last message, date and unread count from a MePrivateMsgBean. Row 0 acts as a
 * header that only shows a compose button; the other rows are tappable conversation rows. Tapping
 * a row zeroes its unread count and opens the chat screen through the fragment's
 * startActivityForResult. Long-pressing a row asks for confirmation and then sends a delete
 * request through MeDeletePrivateMsgNet; on success the row is removed, or for uid 2 or 3 only its
 * message text is cleared, and the list is redrawn through a Handler message.
 */
package com.nortator.fm.adapter.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.comment.MePrivateMsgCommentActivity;
import com.nortator.fm.activity.me.MePrivateMsgActivity;
import com.nortator.fm.model.me.MePrivateMsgBean;
import com.nortator.fm.net.me.MeDeletePrivateMsgNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MePrivateMsgAdapter extends BaseAdapter implements
		MeDeletePrivateMsgNet.OnMeDeletePrivateMsgListener {

	private Context mContext;
	private Fragment mFragment;
	private ArrayList<MePrivateMsgBean> list;
	private MePrivateMsgBean mMePrivateMsgBean;

	private LayoutInflater inflate;
	/**
	 * Set by the long-press confirm handler just before delete() is called. True removes the row
	 * on success; false (uid 2 or 3) only clears its message text.
	 */
	private boolean canDel = true;//是否可删除
	/**
	 * Position of the row being deleted. delete() reads it to pick the target bean, so it must be
	 * set before that call.
	 */
	private int tempPosition;

	public MePrivateMsgAdapter(Context context,Fragment fragment,ArrayList<MePrivateMsgBean> mMePrivateMsgBeanList) {
		mContext = context;
		list = mMePrivateMsgBeanList;
		mFragment = fragment;
		inflate = LayoutInflater.from(mContext);
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged() for the ListView
	 * to redraw.
	 */
	public void setData(ArrayList<MePrivateMsgBean> list) {
		this.list = list;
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
		// Overwritten on every bind, so it holds whichever row was bound last. The click handlers
		// below therefore read list.get(position) instead.
		mMePrivateMsgBean = list.get(position);
		if (convertView == null) {
			convertView = inflate.inflate(
					R.layout.fragment_me_privarte_msg_item, null);
			holder = new ViewHolder();
			holder.img_privateMsg_goWritePrivateMsg = (ImageView) convertView
					.findViewById(R.id.img_privateMsg_goWritePrivateMsg);
			holder.ll_tempId1 = (LinearLayout) convertView
					.findViewById(R.id.ll_tempId1);

			holder.img_privateMsg_userHead = (ImageView) convertView
					.findViewById(R.id.img_privateMsg_userHead);
			holder.txt_privateMsg_userName = (TextView) convertView
					.findViewById(R.id.txt_privateMsg_userName);
			holder.txt_privateMsg_time = (TextView) convertView
					.findViewById(R.id.txt_privateMsg_time);
			holder.txt_privateMsg_noReadCount = (TextView) convertView
					.findViewById(R.id.txt_privateMsg_noReadCount);
			holder.txt_privateMsg_content = (TextView) convertView
					.findViewById(R.id.txt_privateMsg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 is drawn as a header: it shows only the compose icon and hides the conversation
		// row, although the bean at index 0 is still bound into the hidden views. Both branches
		// set visibility because a recycled view may come from either kind of row.
		if (position == 0) {
			holder.img_privateMsg_goWritePrivateMsg.setVisibility(View.VISIBLE);
			holder.ll_tempId1.setVisibility(View.GONE);
		} else {
			holder.img_privateMsg_goWritePrivateMsg.setVisibility(View.GONE);
			holder.ll_tempId1.setVisibility(View.VISIBLE);
		}
		// 写私信
		holder.img_privateMsg_goWritePrivateMsg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								MePrivateMsgActivity.class);
						intent.putExtra("type", "privateMsg");
						// Started from the fragment, so the result returns to that fragment's
						// onActivityResult with REQUEST_PRI_MSG.
						mFragment.startActivityForResult(intent,Constants.REQUEST_PRI_MSG);
					}
				});

		if (mMePrivateMsgBean != null) {
			holder.txt_privateMsg_userName.setText(mMePrivateMsgBean.getNick());
			ImageLoader.getInstance().displayImage(
					mMePrivateMsgBean.getAvatar(),
					holder.img_privateMsg_userHead);
			holder.txt_privateMsg_content.setText(mMePrivateMsgBean.getMsg());
			holder.txt_privateMsg_time.setText(mMePrivateMsgBean.getDate());
			// An unread count of 0 hides the badge; any other value, for example 3, shows the text
			// "3".
			if (mMePrivateMsgBean.getUnread_msg() == 0) {
				holder.txt_privateMsg_noReadCount.setVisibility(View.GONE);
			} else {
				holder.txt_privateMsg_noReadCount.setVisibility(View.VISIBLE);
				holder.txt_privateMsg_noReadCount.setText(mMePrivateMsgBean.getUnread_msg()+"");
			}

			// 点击聊天
			holder.ll_tempId1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clears the badge locally before opening the chat, so the list shows the
					// conversation as read without waiting for a reload.
					list.get(position).setUnread_msg(0);
					notifyDataSetChanged();
					
					Intent talkIntent = new Intent(mContext,
							MePrivateMsgCommentActivity.class);
					talkIntent.putExtra("toMan", list.get(position).getUid());
					talkIntent.putExtra("Nick", list.get(position).getNick());
					talkIntent.putExtra("type", list.get(position).getType());
					mFragment.startActivityForResult(talkIntent,Constants.REQUEST_PRI_MSG);
				}
			});
			holder.ll_tempId1.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppBaseTheme)).setTitle("请选择需要的操作")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Rows with uid 2 or 3 are not removed from the list; a
									// successful request only blanks their message text.
									if(list.get(position).getUid()==2||list.get(position).getUid()==3){
										//禁止删除
										canDel = false;
									}else{
										canDel = true;
									}
									tempPosition = position;
									delete(MainActivity.user_id,list.get(position).getUid(),list.get(position).getUser_del_one(),list.get(position).getUser_del_two());
								}
							}).setMessage("是否需要删除与此人的全部私信？").show();
					// Returning true consumes the long press, so the row's click handler does not
					// also open the chat.
					return true;
				}
			});
		}

		return convertView;
	}

	private void delete(int user_id, int link_man, int user_del_one,
			int user_del_tw) {
		MeDeletePrivateMsgNet mMeDeletePrivateMsgNet = new MeDeletePrivateMsgNet();
		// The target bean and the delete mode are captured now. The callback therefore acts on
		// this row even if another long press changes tempPosition or canDel before the response
		// arrives. Removing by object rather than by index also stays correct if earlier rows were
		// removed meanwhile.
		final MePrivateMsgBean targetBean = list.get(tempPosition);
		final boolean targetCanDel = canDel;
		mMeDeletePrivateMsgNet.setListener(new MeDeletePrivateMsgNet.OnMeDeletePrivateMsgListener() {
			@Override
			public void requestDetailDataSuccess() {
				if (targetCanDel) {
					list.remove(targetBean);
				} else {
					targetBean.setMsg("");
				}
				// A new Handler binds to the Looper of the thread running this callback; its
				// handleMessage then calls notifyDataSetChanged.
				new myHandler().sendEmptyMessage(0);
			}

			@Override
			public void requestDetailDataFailure(int statusCode) {
				// Failure is routed to the adapter's own handler, which shows a toast asking the
				// user to check the network.
				MePrivateMsgAdapter.this.requestDetailDataFailure(statusCode);
			}
		});
		mMeDeletePrivateMsgNet.getDetailData(user_id, link_man, user_del_one,
				user_del_tw);
	}

	class ViewHolder {
		ImageView img_privateMsg_goWritePrivateMsg, img_privateMsg_userHead;
		TextView txt_privateMsg_userName, txt_privateMsg_time,
				txt_privateMsg_noReadCount, txt_privateMsg_content;
		LinearLayout ll_tempId1;
	}

	@Override
	public void requestDetailDataSuccess() {
		
		// Uses the shared tempPosition and canDel fields rather than captured values, so the
		// outcome depends on the row most recently confirmed for deletion.
		if (canDel) {
			//直接删除
			list.remove(tempPosition);
		}else{
			//清空消息内容
			list.get(tempPosition).setMsg("");
		}
		
		new myHandler().sendEmptyMessage(0);
	}

	@Override
	public void requestDetailDataFailure(int statusCode) {

		commonUtils.showToast(mContext, "请检查网络连接");
	}

	/**
	 * Ignores the message content and only calls notifyDataSetChanged() when any message arrives.
	 */
	class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			notifyDataSetChanged();
		}
	};

}
