/*
 * Lets the user pick phone contacts and invite them by SMS. Setup runs in a fixed order: views,
 * then listeners, then data, after which the list is asked to refresh. A refresh clears the
 * current picks and loads contacts on a background AsyncTask, then fills the shared list on the UI
 * thread. Tapping a row toggles its invite flag and its membership in mSmsList. The send button
 * joins the picked numbers into one smsto: intent, and the back button or a slide-out gesture
 * removes the fragment.
 */
package com.nortator.fm.fragment.dynamic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.setting.ContactsAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.bind.ThirdPartyUserInfo;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;
import com.nortator.fm.view.SlideRightOutView.SlideDownListener;
import com.nortator.fm.view.listview.PullToRefreshListView;
import com.nortator.fm.view.listview.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils.Null;

/**
 * 寻找手机联系人好友
 */
public class FindContactsFriendFragment extends BaseFragment implements SlideDownListener, OnClickListener {

	/**
	 * Set in onAttach. Used for the dialog, the adapter, contact loading and toasts.
	 */
	private Context mContext;

	private View mRootView;

	private SlideRightOutView mSlideRightOutView;

	private ImageView mBackIv;

	private TextView mInviteTv;

	private PullToRefreshListView mListView;

	private ContactsAdapter mAdapter;

	/**
	 * 联系人数组
	 */
	private List<ThirdPartyUserInfo> mList;

	/**
	 * 被邀请的短信数组
	 */
	private List<ThirdPartyUserInfo> mSmsList;

	private TextView mEmptyView;

	/**
	 * Created and shown in initViews, before any data exists. It is dismissed when a contact load
	 * finishes.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.new_find_contacts_friend, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners must be attached before initData calls refresh. initData also creates mSmsList
		// and mList, which the refresh and click listeners use.
		initViews();
		setEventListener();
		initData();
	}

	private void initViews() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");
		mProgressDialog.show();

		mSlideRightOutView = (SlideRightOutView) mRootView.findViewById(R.id.main_slider_layout);
		mBackIv = (ImageView) mRootView.findViewById(R.id.contacts_back_img);
		mInviteTv = (TextView) mRootView.findViewById(R.id.contacts_send_tv);
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.pullToRefreshExpandableListView);
		mEmptyView = (TextView) mRootView.findViewById(R.id.contact_prompt_tv);
	}

	private void setEventListener() {
		mSlideRightOutView.setOnSlideDownListener(this);
		mBackIv.setOnClickListener(this);
		mInviteTv.setOnClickListener(this);
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The contact list is about to be rebuilt, so earlier picks are dropped rather
				// than carried over.
				mSmsList.clear();
				getContactsList();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去列表头部占用的位置
				int pos = position - 1;
				ThirdPartyUserInfo info = mList.get(pos);
				// The flag and the list are changed together, so mSmsList holds the entries
				// currently marked for invite.
				if (info.isInvite()) {
					info.setInvite(false);
					mSmsList.remove(info);
				} else {
					info.setInvite(true);
					mSmsList.add(info);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		mSmsList = new ArrayList<ThirdPartyUserInfo>();
		mList = new ArrayList<ThirdPartyUserInfo>();
		// The adapter holds this same mList instance, so loads change it in place and then notify.
		mAdapter = new ContactsAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_back_img:
			removeFragment(this);
			break;
		case R.id.contacts_send_tv:
			inviteFriend();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取通讯录好友
	 */
	private void getContactsList() {
		// Null fills the generic slots; no parameters, progress or result values are used.
		new AsyncTask<Null, Null, Null>() {

			private List<ThirdPartyUserInfo> mLoaded;

			@Override
			protected Null doInBackground(Null... params) {
				// Runs off the main thread. The result goes into a separate list, so mList is only
				// touched in onPostExecute on the UI thread.
				mLoaded = new ArrayList<ThirdPartyUserInfo>(ToolUtil.getContacts(mContext));
				return null;
			}

			protected void onPostExecute(Null result) {
				mList.clear();
				mList.addAll(mLoaded);
				mProgressDialog.dismiss();

				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				// The prompt text appears only when no contacts were found.
				if (mList.isEmpty()) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * 邀请通讯录好友
	 */
	private void inviteFriend() {
		if (!mSmsList.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (ThirdPartyUserInfo info : mSmsList) {
				// Every number gets a trailing comma, which is cut off below before spaces are
				// removed. For example, "12 34" and "56 78" give "12 34,56 78," and then
				// "1234,5678".
				sb.append(info.getNumber()).append(",");
			}
			String s = sb.substring(0, sb.length() - 1).replaceAll(" ", "");

			// The invite text template is filled with the share URL.
			String body = getString(R.string.invite_contacts_friend, getString(R.string.share_no_params_url));

			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// The recipients are URI-encoded into the smsto: address, and the message text travels
			// in the sms_body extra.
			intent.setData(Uri.parse("smsto:" + Uri.encode(s)));
			intent.putExtra("sms_body", body);
			startActivity(intent);
		} else {
			commonUtils.showToast(mContext, "您还没有邀请好友");
		}
	}

	@Override
	public void slideDone() {
		// The slide-out gesture closes the fragment the same way the back button does.
		removeFragment(this);
	}

}
