/*
 * Lets the user pick a group for a user being followed, create new groups, and then send the
 * follow request. A new name must be non-empty and not already present. It goes through myHandler
 * as CREATE_GROUP, which sends it to the server and at once appends a selected placeholder bean
 * with id 0. The server's answer is matched back to that placeholder by mAddingGroupName: success
 * stores the real id, failure removes the bean, and both post REFRESH_GROUP. OK follows with the
 * adapter's chosen group, Cancel follows without one, and the result goes to FollowDialogListener.
 */
package com.nortator.fm.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.followGroup.FollowGroupAdapter;
import com.nortator.fm.fragment.dynamic.DynamicFragment;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.net.dynamic.DynamicAddUserGroupNet;
import com.nortator.fm.net.follow.FollowNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

import java.util.ArrayList;

public class SetGroupDialog extends Dialog implements DynamicAddUserGroupNet.OnDynamicAddGroupListener, FollowNet.OnFollowListener {

	private Button create_group;
	private Button cancle;
	private Button ok;
	private ListView listview;
	private Context mContext;
	private FollowGroupAdapter mFollowGroupAdapter; // 界面列表显示的适配器
	private DynamicUserGroupBean mDynamicUserGroupBean; // 新加一条记录的数据
	/**
	 * Message codes understood by myHandler: CREATE_GROUP carries a new name in its bundle, and
	 * REFRESH_GROUP only redraws the list.
	 */
	private final int CREATE_GROUP = 100;
	private final int REFRESH_GROUP = 101;
	/**
	 * Kept in step with the list size: raised on create, lowered when the server rejects a group,
	 * and used to scroll to the newest row.
	 */
	private int totalSize = 0; // 用户分组的总数
	private ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList; // 存放用户分组数据的集合
	private FollowDialogListener listener;
	private int star_id;
	/**
	 * Set inside the network callback just before the success or failure handler runs, so
	 * findGroup can locate that request's placeholder.
	 */
	private String mAddingGroupName; // 当前服务器返回结果所对应的分组名

	public SetGroupDialog(Context context, ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList, int star_id) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.star_id = star_id;
		this.mDynamicUserGroupBeanList = mDynamicUserGroupBeanList;
		// The list must be non-null, because its size is read here and the same list is shared
		// with the adapter.
		totalSize = mDynamicUserGroupBeanList.size();
		this.setCanceledOnTouchOutside(true);
	}

	public SetGroupDialog(Context context, ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList, int star_id, FollowDialogListener listener) {
		this(context, mDynamicUserGroupBeanList, star_id);
		this.listener = listener;
	}

	public void setListener(FollowDialogListener listener) {
		this.listener = listener;
	}

	public interface FollowDialogListener {

		void followDialogSuccess();

		void followDialogFailure();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before init looks up the list and buttons.
		this.setContentView(R.layout.dialog_follow_group);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		listview = (ListView) findViewById(R.id.listview);
		create_group = (Button) findViewById(R.id.create_group);
		cancle = (Button) findViewById(R.id.cancle);
		ok = (Button) findViewById(R.id.ok);
		mFollowGroupAdapter = new FollowGroupAdapter(mContext, mDynamicUserGroupBeanList);
		listview.setAdapter(mFollowGroupAdapter);
		initListener();
	}

	private void initListener() {
		create_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final EditText mEditText = new EditText(mContext);
				mEditText.setHint("分组名字最长8个汉字");
				new AlertDialog.Builder(mContext).setTitle("创建分组").setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String s = mEditText.getText().toString().trim();
								// Input is trimmed, so an entry of only spaces is rejected; the
								// alert closes after the toast either way.
								if ("".equals(s)) {
									commonUtils.showToast(mContext, "组名不能为空哦");
									return;
								} else {
									// Duplicate detection is an exact, case-sensitive match
									// against existing group names.
									if (checkRepeat(s)) {
										commonUtils.showToast(mContext, "组名已经存在");
									} else {
										// 新增一条记录
										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putCharSequence("group", s);
										msg.setData(bundle);
										msg.what = CREATE_GROUP;
										// Each message gets a new handler bound to the looper of
										// the thread running this callback, so creation runs after
										// the click returns.
										new myHandler().sendMessage(msg);
									}
								}

							}
						}).setNegativeButton("取消", null).show();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Cancelling still follows the user, only without a group.
				followUser(MainActivity.user_id, star_id);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String group = mFollowGroupAdapter.getGroupId();
				Logger.d("group--" + group);
				followUser(MainActivity.user_id, star_id, group);
				// Dismissing right after starting the request is possible because the follow
				// callbacks use mContext and not this dialog's views.
				dismiss();
			}
		});

	}

	/**
	 * The name is captured for the callback, which records it in mAddingGroupName before
	 * delegating.
	 */
	private void addUserGroup(final String name) {
		DynamicAddUserGroupNet mDynamicAddUserGroupNet = new DynamicAddUserGroupNet();
		mDynamicAddUserGroupNet.setListener(new DynamicAddUserGroupNet.OnDynamicAddGroupListener() {

			@Override
			public void addGroupSuccess(int id) {
				mAddingGroupName = name;
				SetGroupDialog.this.addGroupSuccess(id);
			}

			@Override
			public void addGroupFailure(int err_state) {
				mAddingGroupName = name;
				SetGroupDialog.this.addGroupFailure(err_state);
			}
		});
		mDynamicAddUserGroupNet.getDetailData(MainActivity.user_id, name);
	}

	/**
	 * Returns the first group with exactly this name, or null if none exists, for example after a
	 * failure already removed it.
	 */
	private DynamicUserGroupBean findGroup(String name) {
		for (int i = 0; i < mDynamicUserGroupBeanList.size(); i++) {
			if (mDynamicUserGroupBeanList.get(i).getGroup_name().equals(name)) {
				return mDynamicUserGroupBeanList.get(i);
			}
		}
		return null;
	}

	private void followUser(int fansId, int starId, String groupId) {
		FollowNet mFollowNet = new FollowNet();
		mFollowNet.setListener(this);
		mFollowNet.getDetailData(fansId, starId, groupId);
	}

	private void followUser(int fansId, int starId) {
		FollowNet mFollowNet = new FollowNet();
		mFollowNet.setListener(this);
		mFollowNet.getDetailData(fansId, starId);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * 判断分组名是否已经重复
	 * 
	 * @param str
	 *            分组名
	 * @return true:重复 false:不重复
	 */
	public boolean checkRepeat(String str) {
		boolean isRepeat = false;
		for (int i = 0; i < mDynamicUserGroupBeanList.size(); i++) {
			// The loop does not stop early; the result is true if any entry matches.
			if (str.trim().equals(mDynamicUserGroupBeanList.get(i).getGroup_name())) {
				isRepeat = true;
			}
		}
		return isRepeat;
	}

	/**
	 * 内部消息循环类
	 * 
	 */
	class myHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {

			case CREATE_GROUP:
				String s = bundle.getCharSequence("group").toString();

				// 向服务器发送分组
				addUserGroup(s);

				// 增加一个对象数据模型
				mDynamicUserGroupBean = new DynamicUserGroupBean(0, MainActivity.user_id, s, "new");
				// With 3 groups, totalSize becomes 4 after this line, matching the list after the
				// add below.
				totalSize++;

				// Marking the new group as selected makes it the default choice for OK.
				mDynamicUserGroupBean.setSelect(true);
				mDynamicUserGroupBeanList.add(mDynamicUserGroupBean);

				mFollowGroupAdapter.setData(mDynamicUserGroupBeanList);
				mFollowGroupAdapter.notifyDataSetChanged();

				break;
			case REFRESH_GROUP:
				mFollowGroupAdapter.setData(mDynamicUserGroupBeanList);
				mFollowGroupAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void addGroupSuccess(int id) {
		DynamicUserGroupBean bean = findGroup(mAddingGroupName);
		if (bean != null) {
			bean.setId(id);
		}
		Message msg = new Message();
		msg.what = REFRESH_GROUP;
		new myHandler().sendMessage(msg);
		// Clears DynamicFragment's static isUserGroupLoadComplete flag after the server accepts a
		// new group.
		DynamicFragment.isUserGroupLoadComplete = false;

		// Uses position totalSize, which is one past the last row index; with 4 groups it is 4
		// while the last row is 3.
		listview.setSelection(totalSize);

	}

	@Override
	public void addGroupFailure(int err_state) {
		DynamicUserGroupBean bean = findGroup(mAddingGroupName);
		if (bean != null) {
			// Removing the rejected placeholder and decrementing totalSize keeps the two in step.
			mDynamicUserGroupBeanList.remove(bean);
			totalSize--;
		}
		Message msg = new Message();
		msg.what = REFRESH_GROUP;
		new myHandler().sendMessage(msg);
	}

	@Override
	public void requestFollowDetailDataSuccess(boolean isFollow) {
		Logger.d("follow成功" + isFollow);
		if (listener != null) {
			listener.followDialogSuccess();
		}
		commonUtils.showToast(mContext, "关注成功");
	}

	@Override
	public void requestDetailDataFailure(int requestvalue, String msg) {
		if (listener != null) {
			listener.followDialogFailure();
		}
		// Only the blacklist error shows an alert with the server message; other failures just
		// notify the listener.
		if (requestvalue == Constants.BLACK_LIST) {
			ToolUtil.showAlertDialog(mContext, msg);
		}
	}

}
