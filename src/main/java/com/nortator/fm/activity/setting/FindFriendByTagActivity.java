/*
 * Lists friends from the source chosen by the "tag" intent extra and lets the user invite them
 * through NoRegisterAdapter rows. onCreate runs findviews before getParentInfo, because each
 * loader started from getParentInfo writes to the list and adapter that findviews creates. Tag 1
 * shares a WeChat invitation, tag 2 reads phone contacts after a delay, tag 3 requests Sina Weibo
 * friends page by page, tag 5 shows an empty-list hint, and tag 4 only sets the title. Sina
 * results are converted into ThirdPartyUserInfo objects and posted to the handler, and its
 * completion case passes them to loadMore, which appends them and decides whether more pages
 * remain.
 */
package com.nortator.fm.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.adapter.setting.NoRegisterAdapter;
import com.nortator.fm.model.bind.ThirdPartyUserInfo;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFriendByTagActivity extends BaseTitleLeftOutActivity implements
		View.OnClickListener {
	/**
	 * Public so that FindPhoneFriendClickListener can read it through the adapter's activity and
	 * choose how an invite is sent.
	 */
	public int tag;
	private PullToRefreshListView mListView;
	private NoRegisterAdapter mNoRegisterAdapter;
	/**
	 * Set to true when a page request starts and at the start of loadMore. If it is still true
	 * when loadMore ends, load-more is switched off and the footer is hidden.
	 */
	private boolean isLoadingFriendsList;
	private View mLoadingView;
	private View mLoadingContainer;
	private TextView mLoadingHint;
	private ProgressBar mLoadingProgress;
	/**
	 * Still null when findviews builds the first adapter. Only the phone-contact loader assigns
	 * it.
	 */
	private String contentMsg;

	private static final String TAG_LIST_LOADING_FAIL = "2";
	private static final String TAG_CLICK_INVALID = "3";

	public Context mContext;
	private LinearLayout ll_toastLayout;

	/**
	 * Zero-based page index. The load-more listener increments it before requesting, and loadMore
	 * treats 0 as the first page.
	 */
	private int mCurrentSoundPage = 0;
	/**
	 * Page size sent to the Sina request. A later page shorter than this ends paging.
	 */
	private int mLimitNum = 30;
	/**
	 * Each handler delivery and the phone loader replace this reference. Rows are appended to the
	 * adapter, not to this list.
	 */
	public List<ThirdPartyUserInfo> infos = new ArrayList<ThirdPartyUserInfo>();

	/**
	 * This Handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there even when a ShareSDK callback posts from another thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("进入消息处理");
			switch (msg.what) {

			case MSG_SHOW_COMPLETE:// 获取好友列表成功
				Bundle bundle = msg.getData();
				// Unchecked cast. getSinaFriend stores an ArrayList of ThirdPartyUserInfo under
				// "users".
				infos = (List<ThirdPartyUserInfo>) bundle
						.getSerializable("users");
				Logger.d("infos.size=" + infos.size());
				loadMore(infos);
				break;

			case MSG_SHOW_ERROR:// 获取好友列表失败
				Toast.makeText(mContext, "获取好友失败", Toast.LENGTH_SHORT).show();
				break;

			case MSG_SHOW_CANCEL:// 取消获取好友列表
				Toast.makeText(mContext, "取消获取好友", Toast.LENGTH_SHORT).show();
				break;

			case FOLLOW_MSG_SHOW_COMPLETE:// 关注好友成功
				Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
				break;

			case FOLLOW_MSG_SHOW_ERROR:// 关注好友失败
				Toast.makeText(mContext, "关注好友失败", Toast.LENGTH_SHORT).show();
				break;

			case FOLLOW_MSG_SHOW_CANCEL:// 取消关注好友
				Toast.makeText(mContext, "取消关注好友", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	// Mob新浪微博相关常量
	static final int MSG_SHOW_COMPLETE = 1;
	static final int MSG_SHOW_ERROR = 2;
	static final int MSG_SHOW_CANCEL = 3;
	static final int FOLLOW_MSG_SHOW_COMPLETE = 4;
	static final int FOLLOW_MSG_SHOW_ERROR = 5;
	static final int FOLLOW_MSG_SHOW_CANCEL = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfriendfromiphone_layout);
		// Application context, used for toasts and for inflating the footer.
		mContext = getApplicationContext();
		ShareSDK.initSDK(this);
		findviews();
		getParentInfo();
		initListener();
	}

	/**
	 * 根据Intent参数设置标题栏名称以及做相关的操作 不同的入口点有不同的标题名 以及做不同的处理
	 */
	private void getParentInfo() {// 得到查找好友的标签
		Intent intent = getIntent();
		// A missing extra gives 0, which matches no case, so no title is set and nothing loads.
		tag = intent.getIntExtra("tag", 0);
		switch (tag) {

		case 1:
			initViewOnBaseTitle("找微信朋友");
			getWeixinFriend();
			break;

		case 2:
			initViewOnBaseTitle("找手机通讯录朋友");
			getPhoneFriend();
			break;

		case 3:
			initViewOnBaseTitle("找新浪微博朋友");
			getSinaFriend();
			break;

		case 4:
			// Tag 4 sets only the title. No loader runs, so the list keeps the empty adapter from
			// findviews.
			initViewOnBaseTitle("找腾讯微博朋友");
			break;

		case 5:
			initViewOnBaseTitle("找人人网朋友");
			getRennFriend();
			break;

		default:
			break;
		}
	}

	private void findviews() {
		ll_toastLayout = (LinearLayout) this.findViewById(R.id.toast_02);
		ll_toastLayout.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) findViewById(R.id.noregister_list);
		// The first adapter is bound to the shared infos list with a null contentMsg. The phone
		// loader later swaps in its own adapter.
		mNoRegisterAdapter = new NoRegisterAdapter(this, infos, contentMsg);
		mListView.setAdapter(mNoRegisterAdapter);

		mLoadingView = LayoutInflater.from(mContext).inflate(
				R.layout.common_progress_view, null);
		mLoadingContainer = mLoadingView.findViewById(R.id.common_progress_false);
		mLoadingProgress = (ProgressBar) mLoadingView.findViewById(R.id.common_progressbar);
		mLoadingHint = (TextView) mLoadingView.findViewById(R.id.common_txt_progress);

		mListView.addFooterView(mLoadingView);
		// Every load-more increments the page, but only tag 3 sends a new request. For other tags
		// the counter just advances.
		mListView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				isLoadingFriendsList = true;
				mCurrentSoundPage++;
				if (tag == 3) {
					getSinaFriend();
				}
				Logger.d("列表开始加载第" + mCurrentSoundPage + "页数据");
			}
		});

		// The footer's progress container starts hidden.
		updataFooterStatus(View.GONE);
	}
	
	/**
	 * The int is a View visibility constant, not the source tag field of the same name that it
	 * shadows.
	 */
	private void updataFooterStatus(int tag) {
		mLoadingContainer.setVisibility(tag);
	}

	private void getWeixinFriend() {
		// The image path is ShareSDK's cache directory joined with ic_launcher.png. The path is
		// built here, and the code does not check that the file exists.
		String path = cn.sharesdk.framework.utils.R
				.getCachePath(this, null);
		String imagePath = path + "ic_launcher.png";
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle(getResources().getString(R.string.app_name));
		shareParams.setText(getResources().getString(R.string.shareMsg));
		shareParams.setShareType(7);
		shareParams.setImagePath(imagePath);
		Platform wechat = ShareSDK.getPlatform("Wechat");
		wechat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				Logger.d("onError...." + t.toString());
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				commonUtils.showToast(mContext, "已发送邀请");
			}

			@Override
			public void onCancel(Platform plat, int action) {
			}
		});
		wechat.share(shareParams);
	}

	/**
	 * 延迟读取手机通讯录联系人并显示
	 */
	private void getPhoneFriend() {
		// The Handler belongs to the main thread, so after 500 ms the contacts are read and the
		// list is rebuilt on the UI thread. A new adapter carrying contentMsg replaces the one
		// from findviews, and load-more is turned off because contacts arrive all at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				infos = new ArrayList<ThirdPartyUserInfo>();
				infos = ToolUtil.getContacts(mContext);
				contentMsg = getResources().getString(R.string.contentMsg);
				mNoRegisterAdapter = new NoRegisterAdapter(FindFriendByTagActivity.this, infos, contentMsg);
				mListView.setAdapter(mNoRegisterAdapter);
				mListView.onLoadMoreComplete();
				mListView.setCanLoadMore(false);
				updataFooterStatus(View.GONE);
			}
		}, 500);
	}
	
	private void getSinaFriend() {
		// A new SinaWeibo instance is created on every call, and its listener is attached before
		// listFriend, so each page request has its own callback.
		SinaWeibo weibo = new SinaWeibo(mContext);
		
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform weibo, int action, Throwable t) {
				t.printStackTrace();
				// Failures are only logged. The list and footer are left as they are.
				if (action == Platform.ACTION_GETTING_FRIEND_LIST) {
					Logger.d("onError...." + t.toString());
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Platform weibo, int action,
					HashMap<String, Object> res) {
				// 获取到好友列表
				if (action == Platform.ACTION_GETTING_FRIEND_LIST) {
					Logger.d("获得好友列表成功");
					Logger.d(res.toString());
					ArrayList<ThirdPartyUserInfo> userInfos = new ArrayList<ThirdPartyUserInfo>();
					// Each friend is a map. String.valueOf turns a missing "name" or
					// "profile_image_url" into the text "null" instead of throwing.
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>)res.get("users");
					for(HashMap<String, Object> hashMap : list) {
						String name = String.valueOf(hashMap.get("name"));
						String smallLogo = String.valueOf(hashMap.get("profile_image_url"));
						ThirdPartyUserInfo userInfo = new ThirdPartyUserInfo();
						userInfo.setName(name);
						userInfo.setSmallLogo(smallLogo);
						userInfos.add(userInfo);
					}
					
					Message msg = new Message();
					msg.what = MSG_SHOW_COMPLETE;
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("users", userInfos);
					msg.setData(bundle);
					
					// Posting through the handler moves the list update onto the main thread.
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onCancel(Platform weibo, int action) {
				if (action == Platform.ACTION_GETTING_FRIEND_LIST) {
					Message msg = new Message();
					msg.what = MSG_SHOW_CANCEL;
				}
			}
		});
		// Requests up to mLimitNum friends for page mCurrentSoundPage. Passing no account name
		// asks for the friends of the authorised user.
		weibo.listFriend(mLimitNum, mCurrentSoundPage, null);
	}

	/**
	 * Adds a centred text view to the list's parent and sets it as the list's empty view, so it
	 * shows only while the list has no rows.
	 */
	private void getRennFriend() {
		TextView tv_noData = new TextView(this);
		((ViewGroup) mListView.getParent()).addView(tv_noData);
		tv_noData.setGravity(Gravity.CENTER);
		tv_noData.setText("暂时没有数据...");
		mListView.setEmptyView(tv_noData);
	}

	/**
	 * 当前加载的分页小于要加载的分页时，并且集合为空时,也就是滑到底部,请求失败或者无数据的
	 * 处理情况
	 * @param list 返回的好友列表集合
	 */
	 
	public void loadMore(List<ThirdPartyUserInfo> list) {
		// Worked cases: page 0 with 12 items appends them in the first branch. Page 1 with 30
		// items appends them, clears the flag and keeps load-more on. Page 2 with 7 items appends
		// them, sets the flag and switches load-more off. Page 1 with no items keeps the flag set
		// from here, so load-more also stops.
		isLoadingFriendsList = true;
		// An empty first page sets the "no data" hint and hides the spinner, then still reaches
		// the first branch, which appends nothing.
		if (mCurrentSoundPage == 0 && list.isEmpty()) {
			// 需要提示数据错误情况
			handleSoundLoadingView("暂无数据", View.GONE, TAG_CLICK_INVALID);
		}

		// 第一页数据要少于limit时
		if (mCurrentSoundPage == 0 && list.size() < mLimitNum) {
			mNoRegisterAdapter.addMoreData(list);
			mNoRegisterAdapter.notifyDataSetChanged();
		} else {
			if (!list.isEmpty()) {
				isLoadingFriendsList = false;
				mListView.onLoadMoreComplete();
				mNoRegisterAdapter.addMoreData(list);
				mNoRegisterAdapter.notifyDataSetChanged();

				if (list.size() < mLimitNum) {
					isLoadingFriendsList = true;
				}
			}

			if (isLoadingFriendsList) {
				mListView.onLoadMoreComplete();
				mListView.setCanLoadMore(false);
				updataFooterStatus(View.GONE);
			}
		}
	}

	/**
	 * The second argument is the spinner's visibility and the third becomes the hint view's tag.
	 */
	private void handleSoundLoadingView(String msg, int tag, String string) {
		mLoadingHint.setText(msg);
		mLoadingHint.setTag(string);
		mLoadingProgress.setVisibility(tag);
	}

	/**
	 * 初始化事件监听
	 */
	private void initListener() {

		// Only the back action is wired, and onClick handles only back_img.
		setBackListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

}
