/*
 * Lets the user rename, delete and add their own groups, then submits the result. onCreate
 * requests the groups, and the fetch callback drops the first one, snapshots the rest and posts a
 * myHandler message that runs initGroup. initGroup rebuilds one editable row per group plus a
 * trailing add row, whose listeners change mDynamicUserGroupBeanList, record the change in the
 * delete, new or update lists, and rebuild the rows. The next icon runs completeEdit: duplicate
 * names block submission and are flagged in the rows; otherwise the full list is sent, a result is
 * set and the screen finishes.
 */
package com.nortator.fm.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.fragment.dynamic.DynamicFragment;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.dynamic.DynamicUpdateUserGroupNet;
import com.nortator.fm.utils.Constants;

import java.util.ArrayList;

public class EditCategoryActivity extends BaseTitleActivity implements View.OnClickListener, DynamicUpdateUserGroupNet.OnDynamicUpdateGroupListener{
	private ImageView back_img, next_img, next_img2;
	private TextView top_tv, top_tv2;
	private RelativeLayout act_edit_following_group;
	private LinearLayout item_container;
	private Context mContext;
	private ProgressBar progressbar;
	/**
	 * True from a completion attempt until a name field gains focus; while it is true, rows whose
	 * bean is flagged repeat show the duplicate-name label.
	 */
	private boolean addOrComplete = false;
	private final int INIT_GROUP_SUCCESS = 10001;
	
	/*分组信息*/
	private ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList;
	/**
	 * Fetched groups removed with the delete icon; groups added on this screen are never put here.
	 */
	private ArrayList<DynamicUserGroupBean> mDelDynamicUserGroupBeanList;
	/**
	 * Snapshot of the fetched groups. It holds the same bean objects as the working list, so
	 * renames made in afterTextChanged change these names too.
	 */
	private ArrayList<DynamicUserGroupBean> mOldDynamicUserGroupBeanList;
	/**
	 * Groups added with the add row and not yet deleted.
	 */
	private ArrayList<DynamicUserGroupBean> mNewDynamicUserGroupBeanList;
	/**
	 * Beans edited from a name found in the old list; one bean can be appended more than once.
	 */
	private ArrayList<DynamicUserGroupBean> mUpdateDynamicUserGroupBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_following_group);
		mContext = this;
		mDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		mDelDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		mOldDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		mNewDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		mUpdateDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		// initGroup needs item_container from init, and it is reached only through the handler
		// message posted by the fetch callback.
		getGroup(MainActivity.user_id);
		init();
	}

	public void init() {
		top_tv = (TextView) findViewById(R.id.top_tv);
		top_tv.setText("编辑分组");
		next_img = (ImageView) findViewById(R.id.next_img);
		next_img.setVisibility(View.VISIBLE);
		item_container = (LinearLayout) findViewById(R.id.item_container);
		act_edit_following_group = (RelativeLayout) LayoutInflater.from(mContext).inflate( R.layout.item_edit_following_group, item_container, false);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		back_img = (ImageView) findViewById(R.id.back_img);
		progressbar.setVisibility(View.INVISIBLE);
		back_img.setOnClickListener(this);
		next_img.setOnClickListener(this);
	}
	
	/**
	 * 获取个人分组信息
	 * @param id
	 */
	private void getGroup(int id) {
		DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
		mDynamicGetGroupNet.setListener(new DynamicGetGroupNet.OnDynamicGetGroupListener() {
			@Override
			public void getUserGroupSuccess(
					ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {
				// The first group from the server is dropped, so it is never shown, checked or
				// submitted.
				mDynamicUserGroupBeanList.remove(0); // 移除第一个分组
				EditCategoryActivity.this.mDynamicUserGroupBeanList = mDynamicUserGroupBeanList;
				//未操作之前缓存一份分组内的
				for (int i = 0; i < mDynamicUserGroupBeanList.size(); i++) {
					mOldDynamicUserGroupBeanList.add(mDynamicUserGroupBeanList.get(i));
				}
				new myHandler().sendEmptyMessage(INIT_GROUP_SUCCESS);
			}

			@Override
			public void getUserGroupFailure(int statusCode) {
			}
		});
		mDynamicGetGroupNet.getDetailData(id);
	}
	
	/**
	 * 初始化分组列表
	 */
	public void initGroup() {
		// Each call rebuilds every row from mDynamicUserGroupBeanList, so each row's captured
		// position matches the list again after a delete or add.
		item_container.removeAllViews();
		for (int i = 0; i < mDynamicUserGroupBeanList.size(); i++) {
		 final int position = i;
		 act_edit_following_group = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_edit_following_group, item_container, false); 
		 final TextView textview = (TextView) act_edit_following_group.findViewById(R.id.textview);
		 ImageView imageview = (ImageView) act_edit_following_group.findViewById(R.id.imageview);
		 //检查重复的组名
		 if (mDynamicUserGroupBeanList.get(position).isRepeat()&&addOrComplete) {
			textview.setText("分组名称重复");
		 }
		 final EditText edittext = (EditText) act_edit_following_group.findViewById(R.id.edittext);
		 // The text is set before the watcher is attached, so filling the field is not counted as
		 // an edit.
		 edittext.setText(mDynamicUserGroupBeanList.get(i).getGroup_name());
		 edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					textview.setText("");
					addOrComplete = false;
				}
			}
		});
		 /*发生改变*/
		 edittext.addTextChangedListener(new TextWatcher() {
			private boolean isUpdate = false;

			@Override
			 public void onTextChanged(CharSequence s, int start, int before,
			 int count) {
			 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				//修改前的名字是否为原有分组的名字
				for (int i = 0; i <mOldDynamicUserGroupBeanList.size(); i++) {
					if (s.toString().equals(mOldDynamicUserGroupBeanList.get(i).getGroup_name())) {
						isUpdate = true;
				  }
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				mDynamicUserGroupBeanList.get(position).setGroup_name(s.toString());
				if (isUpdate) {
					mUpdateDynamicUserGroupBeanList.add(mDynamicUserGroupBeanList.get(position));
				}
				isUpdate = false;
			}
		});
		  imageview.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			 // Deleting a group added here only drops it from the new list, while deleting a
			 // fetched group records it in the delete list; either way it then leaves the working
			 // list.
			 if (mNewDynamicUserGroupBeanList.contains(mDynamicUserGroupBeanList.get(position))) {
				mNewDynamicUserGroupBeanList.remove(mDynamicUserGroupBeanList.get(position));
			 }
			 
			 if (mOldDynamicUserGroupBeanList.contains(mDynamicUserGroupBeanList.get(position))) {
				 mDelDynamicUserGroupBeanList.add(mDynamicUserGroupBeanList.get(position));
			 }
			 // The index was captured when this row was built; it stays valid because initGroup
			 // rebuilds every row right after.
			 mDynamicUserGroupBeanList.remove(position);
			 
			 initGroup();
		   }
		  });
		 item_container.addView(act_edit_following_group);
		} 
		
		 act_edit_following_group = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_edit_following_group, item_container, false);
		 TextView view1 = (TextView) act_edit_following_group.findViewById(R.id.textview);
 		 EditText edittext = (EditText) act_edit_following_group.findViewById(R.id.edittext);
		 // The add row's field is greyed and disabled so it cannot be edited; adding goes through
		 // the row's click listener.
		 edittext.setTextColor(Color.parseColor("#C7C7C7"));
		 edittext.setEnabled(false);
		 ImageView imageview = (ImageView) act_edit_following_group.findViewById(R.id.imageview);
		 imageview.setImageResource(R.drawable.edit_add);
		  /*加号*/
		 act_edit_following_group.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   // New groups carry id 0 and a default name, and are flagged repeat, so the
			   // duplicate label can show on them while addOrComplete is still true.
			   DynamicUserGroupBean mDynamicUserGroupBean = new DynamicUserGroupBean(0, MainActivity.user_id, "未命名", "new");
			   mDynamicUserGroupBeanList.add(mDynamicUserGroupBean);
			   mNewDynamicUserGroupBeanList.add(mDynamicUserGroupBean);
			   mDynamicUserGroupBean.setRepeat(true);
			   initGroup();
		   }
		  });
		 item_container.addView(act_edit_following_group);
	}

	/**
	 * 检查重复存在的分组名称
	 * @return
	 */
	private boolean checkRepeat(){
		// For each group, the code counts the groups that share its name; the first match is set
		// to repeat false and each later match to true. Names [A, B, A] flag only the last A and
		// return true. Names are compared exactly, so "A" and "a" differ.
		DynamicUserGroupBean tempDynamicUserGroupBean;
		int x;
		boolean isRepeat = false;
		for (int i = 0; i < mDynamicUserGroupBeanList.size(); i++) {
			tempDynamicUserGroupBean = mDynamicUserGroupBeanList.get(i);
			x = 0;
			for (int j = 0; j < mDynamicUserGroupBeanList.size(); j++) {
				if (tempDynamicUserGroupBean.getGroup_name().equals(
						mDynamicUserGroupBeanList.get(j).getGroup_name())) {
					x++;
					if (x >= 2) {
						isRepeat = true;
						mDynamicUserGroupBeanList.get(j).setRepeat(true);
					}else {
						mDynamicUserGroupBeanList.get(j).setRepeat(false);
					}
				}
			}
		}
		return isRepeat;
	}
	
	/**
	 * 编辑完成后提交修改请求
	 */
	public void updateGroup() {
		if (mDynamicUserGroupBeanList.size()>0 || mDelDynamicUserGroupBeanList.size()>0) {
			StringBuffer sb = new StringBuffer();
			// Each entry becomes "id,name" and entries are joined by "_", so ids 3 and 0 named A
			// and B give "3,A_0,B". Names go in unchanged, commas and underscores included. With
			// no groups and no deletions, no request is sent.
			for (int i = 0; i < mDynamicUserGroupBeanList.size(); i++) {
				if (i==0) {
					  sb.append(mDynamicUserGroupBeanList.get(i).getId()+","+mDynamicUserGroupBeanList.get(i).getGroup_name());
				}else {
					 sb.append("_"+mDynamicUserGroupBeanList.get(i).getId()+","+mDynamicUserGroupBeanList.get(i).getGroup_name());
				}
			}
			String group_str = sb.toString();
			DynamicUpdateUserGroupNet mDynamicUpdateUserGroupNet =  new DynamicUpdateUserGroupNet();
			mDynamicUpdateUserGroupNet.setListener(this);
			mDynamicUpdateUserGroupNet.getDetailData(MainActivity.user_id, group_str);
		}
	}
	@Override
	public void requestDetailDataFailure(int statusCode) {
	}
	
	/**
	 * 完成编辑检查并请求
	 */
	private void completeEdit() {
		// Set before initGroup runs so that the duplicate labels appear in the rebuilt rows.
		addOrComplete = true;
		boolean repeat = checkRepeat();
		// The update request is only started, and the screen finishes without waiting for its
		// reply; the result carries a fixed "group" extra under Constants.DYNAMIC.
		if (!repeat) {
			updateGroup();
			Intent intent = new Intent();
			intent.putExtra("group", "123456789");
			setResult(Constants.DYNAMIC, intent);
			finish();
		}
		// Runs on both paths; when duplicates exist, it redraws the rows with their labels.
		initGroup();
	}

	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_GROUP_SUCCESS://初始化分组成功
				initGroup();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.next_img:
			completeEdit();
			break;
		}
	}

	@Override
	public void requestDetailDataSuccess(
			ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {
		this.mGroupList = mDynamicUserGroupBeanList;
		
	}

	private ArrayList<DynamicUserGroupBean> mGroupList;
	
	@Override
	protected void onDestroy() {
		// Cleared on every exit, whether through the back icon, completion or system teardown.
		DynamicFragment.isUserGroupLoadComplete = false;
		super.onDestroy();
	}
}
