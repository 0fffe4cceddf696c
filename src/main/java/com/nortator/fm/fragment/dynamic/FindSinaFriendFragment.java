/*
 * Lists the user's Sina Weibo friends page by page through the ShareSDK SinaWeibo platform and
 * lets them pick friends to invite with @-mentions. Pull-to-refresh resets to page 1 after a short
 * delay, and load-more advances the page. Both then call getSinaFriend, whose callbacks switch to
 * the UI thread. The callbacks read the shared mCurrentPage and isUpOrDown fields to decide
 * whether to replace the list, append to it, or roll back the page on error. Tapping a row toggles
 * its membership in mSinaList, which the send button turns into one invite post.
 */
package com.nortator.fm.fragment.dynamic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.adapter.setting.SinaFriendAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.bind.ThirdPartyUserInfo;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;
import com.nortator.fm.view.SlideRightOutView.SlideDownListener;
import com.nortator.fm.view.listview.PullToRefreshListView;
import com.nortator.fm.view.listview.PullToRefreshListView.OnLoadMoreListener;
import com.nortator.fm.view.listview.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 寻找新浪微博朋友
 */
public class FindSinaFriendFragment extends BaseFragment implements SlideDownListener, OnClickListener {

	private static final String TAG = FindSinaFriendFragment.class.getSimpleName();

	private Context mContext;

	private View mRootView;

	private SlideRightOutView mSlideRightOutView;

	private ImageView mBackIv;

	private TextView mTitleTv;

	private TextView mInviteTv;

	private PullToRefreshListView mListView;

	private SinaFriendAdapter mAdapter;

	/**
	 * 当前页 默认为1
	 */
	private int mCurrentPage = 1;

	/**
	 * 每页条数，默认为30
	 */
	private int mLimitNum = 30;

	/**
	 * true为下拉刷新，false为上拉加载更多
	 */
	private boolean isUpOrDown = true;

	/**
	 * 好友数组
	 */
	private List<ThirdPartyUserInfo> mList;

	/**
	 * 被邀请的好友数组
	 */
	private List<ThirdPartyUserInfo> mSinaList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shares the contacts layout; the title is replaced in initData.
		mRootView = inflater.inflate(R.layout.new_find_contacts_friend, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must exist before listeners attach, and listeners must exist before initData
		// triggers refresh.
		initViews();
		setEventListener();
		initData();
	}

	private void initViews() {
		mSlideRightOutView = (SlideRightOutView) mRootView.findViewById(R.id.main_slider_layout);
		mBackIv = (ImageView) mRootView.findViewById(R.id.contacts_back_img);
		mTitleTv = (TextView) mRootView.findViewById(R.id.contacts_title_tv);
		mInviteTv = (TextView) mRootView.findViewById(R.id.contacts_send_tv);
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.pullToRefreshExpandableListView);
	}

	private void setEventListener() {
		mSlideRightOutView.setOnSlideDownListener(this);
		mBackIv.setOnClickListener(this);
		mInviteTv.setOnClickListener(this);

		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Load-more is disabled and the page reset before the request starts, 300 ms
				// later. The callbacks re-enable it.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mCurrentPage = 1;
						mListView.setCanLoadMore(false);
						isUpOrDown = true;
						getSinaFriend();
					}
				}, 300);
			}
		});
		mListView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Paging stops once a page comes back empty, because the callbacks then turn
				// load-more off.
				if (mListView.isCanLoadMore()) {
					isUpOrDown = false;
					mCurrentPage++;
					getSinaFriend();
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去列表头部占用的位置
				int pos = position - 1;
				ThirdPartyUserInfo info = mList.get(pos);
				if (info.isInvite()) {
					info.setInvite(false);
					mSinaList.remove(info);
				} else {
					info.setInvite(true);
					mSinaList.add(info);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		mTitleTv.setText("找新浪微博听友");
		mSinaList = new ArrayList<ThirdPartyUserInfo>();
		mList = new ArrayList<ThirdPartyUserInfo>();
		mAdapter = new SinaFriendAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.refresh();
	}

	/**
	 * 获取新浪微博好友
	 */
	private void getSinaFriend() {

		// A new platform object and listener are made for each request. The listener only acts on
		// ACTION_GETTING_FRIEND_LIST callbacks.
		SinaWeibo sw = new SinaWeibo(mContext);
		sw.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform plat, int action, final Throwable t) {
				t.printStackTrace();
				// 只处理好友列表请求的回调
				if (action == Platform.ACTION_GETTING_FRIEND_LIST) {
					Logger.d("onError...." + t.toString());
					// The callback may arrive after the fragment is detached; with no activity
					// there is nothing to update.
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Undoes the load-more increment so that the next attempt asks for the
							// same page. For example, a failed page 3 drops the counter to 2, and
							// the next load-more asks for 3 again. Page 1 never goes lower.
							if (mCurrentPage > 1) {
								mCurrentPage--;
							}
							// A failed refresh ends the refresh and re-enables load-more. A failed
							// load-more hides the footer only if the list is empty.
							if (isUpOrDown) {
								mListView.onRefreshComplete();
								mListView.setCanLoadMore(true);
								mListView.hideFooterView();
							} else {
								if (mList != null && mList.isEmpty()) {
									mListView.hideFooterView();
								}
								mListView.onLoadMoreComplete();
							}
						}
					});
				}
			}

			@SuppressWarnings({ "unchecked" })
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				if (action == Platform.ACTION_GETTING_FRIEND_LIST) {
					Logger.d("获得好友列表成功");
					Logger.d(res.toString());

					// The "users" entry is cast to a list of maps. For each user only name and
					// profile_image_url are kept, and String.valueOf turns a missing key into the
					// text "null".
					ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>) res.get("users");
					System.out.println("获取好友列表内容大小为=" + users.size());
					final ArrayList<ThirdPartyUserInfo> userInfos = new ArrayList<ThirdPartyUserInfo>();
					for (HashMap<String, Object> u : users) {
						String name = String.valueOf(u.get("name"));
						String smallLogo = String.valueOf(u.get("profile_image_url"));
						ThirdPartyUserInfo info = new ThirdPartyUserInfo();
						info.setName(name);
						info.setSmallLogo(smallLogo);
						userInfos.add(info);
					}

					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {

							// On refresh, picks are always cleared. A non-empty page replaces
							// mList and enables paging. An empty page keeps the old rows but
							// unmarks them and stops paging.
							if (isUpOrDown) {
								mSinaList.clear();
								if (!userInfos.isEmpty()) {
									mList.clear();
									mList.addAll(userInfos);
									mListView.showFooterView();
									mListView.onRefreshComplete();
									mListView.setCanLoadMore(true);
									mAdapter.notifyDataSetChanged();
								} else {
									for (ThirdPartyUserInfo info : mList) {
										info.setInvite(false);
									}
									mAdapter.notifyDataSetChanged();
									mListView.onRefreshComplete();
									mListView.onLoadMoreComplete();
									mListView.hideFooterView();
									mListView.setCanLoadMore(false);
								}
							}

							// On load-more, a non-empty page is appended through the adapter's
							// addMoreData. An empty page ends paging and hides the footer.
							if (!isUpOrDown) {
								Logger.logMsg(TAG, "已成功加载到第" + mCurrentPage + "页");
								if (!userInfos.isEmpty()) {
									mListView.setCanLoadMore(true);
									mAdapter.addMoreData(userInfos);
									mListView.onLoadMoreComplete();
								} else {
									mListView.onLoadMoreComplete();
									mListView.setCanLoadMore(false);
									mListView.hideFooterView();
								}
							}
						}
					});
				}
			}

			public void onCancel(Platform plat, int action) {
				if (action == Platform.ACTION_GETTING_FRIEND_LIST && getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}
			}
		});
		// Arguments are the page size and the page number; the third argument is null.
		sw.listFriend(mLimitNum, mCurrentPage, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_back_img:
			removeFragment(this);
			break;
		case R.id.contacts_send_tv:
			inviteSinaFriend();
			break;
		default:
			break;
		}
	}

	/**
	 * 邀请新浪微博好友
	 */
	private void inviteSinaFriend() {
		if (!mSinaList.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (ThirdPartyUserInfo info : mSinaList) {
				// Names are joined with no separator, so picks A and B give "@A@B". That text and
				// the share URL fill the invite template, which is handed to NortaTorShare.
				sb.append("@").append(info.getName());
			}
			String names = sb.toString();
			String url = getString(R.string.share_no_params_url);

			String inviteContent = getString(R.string.invite_sina_friend, names, url);
			NortaTorShare.inviteSinaWeiBoFriends(inviteContent, getActivity());
		} else {
			// Shown when the send button is pressed with no friend picked.
			commonUtils.showToast(mContext, "您还没有邀请好友");
		}
	}

	@Override
	public void slideDone() {
		// The slide-out gesture closes the fragment the same way the back button does.
		removeFragment(this);
	}

}
