/*
 * Builds the find-friends screen: a paged list of earlier joined friends followed by recommended
 * friends, under header rows that open a tag-based search for contacts or third-party accounts.
 * Loading chains two requests: both common-friend callbacks start the recommend request for the
 * same page, and only the recommend callbacks refresh the adapter or roll the page back. For the
 * Sina, QQ and Renren rows, a missing binding starts ShareSDK authorization. Its result travels
 * through the Handler to a bind request, then to a bind-info fetch, which stores the new binding
 * and opens the search for the tag saved at click time.
 */
package com.nortator.fm.fragment.dynamic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.setting.FindFriendByTagActivity;
import com.nortator.fm.adapter.dynamic.DynamicFindFriendAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.model.bind.BindInfo;
import com.nortator.fm.model.setting.FriendInfo;
import com.nortator.fm.modelmanage.BindInfoManage;
import com.nortator.fm.net.bind.BindOtherSourceNet;
import com.nortator.fm.net.bind.GetBindInfoNet;
import com.nortator.fm.net.setting.FindCommonFriendNet;
import com.nortator.fm.net.setting.FindRecommendFriendNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 找听友
 * 
 */
public class FindFrendFragment extends BaseTitleLeftOutFragment implements View.OnClickListener,
		FindCommonFriendNet.OnFindCommonFriendNetListener, FindRecommendFriendNet.OnFindRecommendFriendListener,Handler.Callback,BindOtherSourceNet.OnBindOtherSourceListener,GetBindInfoNet.OnBindInfoListener{

	private Context mContext;
	private View mView;
	private RelativeLayout rl_findWeixinFriend; // 找微信好友
	private RelativeLayout rl_findPhoneFriend; // 通讯录
	private RelativeLayout rl_findSinaFriend; // 新浪微博
	private RelativeLayout rl_findQqFriend; // QQ好友
	private RelativeLayout rl_findRennFriend;
	private PullToRefreshListView mListView; // 好友列表
	private ArrayList<FriendInfo> mFriendInfoList;
	private DynamicFindFriendAdapter mDynamicFindFriendAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes sent to handler by authorize and its ShareSDK listener; handleMessage acts
	 * only on MSG_USERID_FOUND and MSG_AUTH_COMPLETE.
	 */
	private static final int MSG_USERID_FOUND = 11;
	private static final int MSG_LOGIN = 12;
	private static final int MSG_AUTH_CANCEL = 13;
	private static final int MSG_AUTH_ERROR = 14;
	private static final int MSG_AUTH_COMPLETE = 15;
	private Handler handler;
	private BindOtherSourceNet mBindOtherSourceNet;
	/**
	 * token, open_id and source are filled by getOauthData from the authorized platform just
	 * before they go out in the bind request.
	 */
	private String token;
	private String open_id;
	private String source;
	/**
	 * Current third-party bindings; a null entry for a platform makes its row authorize first, and
	 * requestBindInfoSuccess replaces the whole object after a bind.
	 */
	private BindInfo mBindInfo;
	/**
	 * Values passed as the "tag" extra to FindFriendByTagActivity, one per header row that
	 * searches by source.
	 */
	private static int TAG_MOBILE = 2;
	private static int TAG_SINA = 3;
	private static int TAG_QQ = 4;
	private static int TAG_RENREN = 5;
	private GetBindInfoNet mBindInfoNet;
	/**
	 * 1-based page number shared by both list requests; onLoadMore increments it and a failed
	 * recommend request steps it back, but not below 1.
	 */
	private int page = 1;
	private int limit = 10;
	/**
	 * Size of mFriendInfoList right after the common-friend page was added, i.e. how many leading
	 * entries came from that request; passed to the adapter together with the list.
	 */
	private int hadJoinedNum = 0;
	/**
	 * Set once a recommend page comes back shorter than limit, e.g. 7 results with limit 10;
	 * reFresh then hides the load-more footer.
	 */
	private boolean load_more_complete = false;
	/**
	 * Source chosen by the last clicked row, kept so requestBindInfoSuccess can open the search
	 * for it after the asynchronous bind finishes.
	 */
	private int tag = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.findfriendsetting_layout, container,false);
		initViewOnBaseTitle(mView);
		// Fields outlive a recreated view on the same fragment instance, so page is reset for the
		// first load.
		page = 1;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");
		mFriendInfoList = new ArrayList<FriendInfo>();
		initUI();
		mListView.hideFooterView();
		// The spinner appears only when online; when offline, isNetworkAvailable shows a toast,
		// yet the request below is still scheduled.
		if (isNetworkAvailable()) {
			mProgressDialog.show();
		}
		// The first load runs 500 ms later on the main thread and fetches common friends; their
		// callbacks then chain the recommend request.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getFriendsList(MainActivity.user_id, page, limit);
			}
		}, 500);

		initListener();
		//第三方授权
		ShareSDK.initSDK(mContext);
		// handleMessage of this fragment processes handler's messages on the main thread, so
		// ShareSDK callbacks hand their results over through it.
		handler = new Handler(this);
		// Bindings come from the in-memory manager; on API levels above 14 the first entry saved
		// in preferences replaces them when one exists.
		mBindInfo = BindInfoManage.getInstance().getUser();
		if (Build.VERSION.SDK_INT > 14) {
			List<BindInfo> bindInfos = SharedPreferencesUtil.getInstance(
					getActivity(), "nortator_setting_data")
					.getObject();
			if (bindInfos != null && bindInfos.size() > 0) {
				mBindInfo = bindInfos.get(0);
			}
		}
		//绑定
		mBindOtherSourceNet = new BindOtherSourceNet();
		mBindOtherSourceNet.setListener(this);
		//获得绑定帐号列表
		mBindInfoNet = new GetBindInfoNet();
		mBindInfoNet.setListener(this);
		return mView;
	}

	//初始化UI
	private void initUI() {
		// 标题栏
		setTitleText("找听友");
		setBackListener(this);
		// 适配器
		mDynamicFindFriendAdapter = new DynamicFindFriendAdapter(mContext,mFriendInfoList,hadJoinedNum);
		// 列表
		mListView = (PullToRefreshListView) mView.findViewById(R.id.findfriend_list);
		// The platform rows sit in a list header, so they scroll together with the friend list.
		View header = View.inflate(mContext, R.layout.find_friends_header, null);
		rl_findWeixinFriend = (RelativeLayout) header.findViewById(R.id.rl_findFriend_weixin);
		rl_findPhoneFriend = (RelativeLayout) header.findViewById(R.id.rl_findFriend_phone);
		rl_findSinaFriend = (RelativeLayout) header.findViewById(R.id.rl_findFriend_sina);
		rl_findQqFriend = (RelativeLayout) header.findViewById(R.id.rl_findFriend_qq);
		rl_findRennFriend = (RelativeLayout) header.findViewById(R.id.rl_findFriend_renn);
		mListView.addHeaderView(header);
		mListView.setAdapter(mDynamicFindFriendAdapter);

		// Each load-more advances page and asks only for recommended friends; common friends are
		// fetched only for the first page.
		mListView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				page++;
				getRecommendFriendsList(MainActivity.user_id, page, limit);
				Log.d(Constants.TAG, "加载更多");
			}
		});

	}

	// 初始化事件
	private void initListener() {
		setBackListener(this);
		setNextListener(null);
		rl_findWeixinFriend.setOnClickListener(this);
		rl_findPhoneFriend.setOnClickListener(this);
		rl_findQqFriend.setOnClickListener(this);
		rl_findSinaFriend.setOnClickListener(this);
		rl_findRennFriend.setOnClickListener(this);
	}

//刷新界面
	private void reFresh() {
		// Runs after a recommend page arrives: it passes the whole accumulated list and joined
		// count to the adapter and shows the footer only while more pages may exist.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mDynamicFindFriendAdapter.setData(mFriendInfoList, hadJoinedNum);
		mDynamicFindFriendAdapter.notifyDataSetChanged();
		if (load_more_complete) {
			mListView.hideFooterView();
		} else {
			mListView.showFooterView();
		}
	}

	// 获得曾经加入的好友列表
	private void getFriendsList(int user_id, int page, int limit) {
		// A new request object per call, with this fragment as listener; the result returns
		// through requestFindCommonFriendSuccess or requestFindCommonFriendFailure.
		FindCommonFriendNet mFindCommonFriendNet = new FindCommonFriendNet();
		mFindCommonFriendNet.setListener(this);
		mFindCommonFriendNet.getDetailData(user_id, page, limit);
	}

	// 获得推荐好友列表
	private void getRecommendFriendsList(int user_id, int page, int limit) {
		FindRecommendFriendNet mFindRecommendFriendNet = new FindRecommendFriendNet();
		mFindRecommendFriendNet.setListener(this);
		mFindRecommendFriendNet.getDetailData(user_id, page, limit);
	}
	
	//跳转到列表
	private void toFindByTag(int tag) {
		Intent intent = new Intent(mContext,FindFriendByTagActivity.class);
		intent.putExtra("tag", tag);
		startActivity(intent);
	}

	// 判断网络是否可用
	private boolean isNetworkAvailable() {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			// 提示无网络
			commonUtils.showToast(getActivity(), "请检查网络连接");
			return false;
		}
		return true;
	}
	
	//找微信朋友
	private void getWeixinFriend() {
		// 调用ShareSDK，找微信好友
		final Wechat.ShareParams sp = new Wechat.ShareParams();
		// 4: 网页分享
		sp.setShareType(4);
		sp.setTitle("多乐电台");
		sp.setUrl(mContext.getString(R.string.share_no_params_url));
		sp.setText("玩转多乐电台，内容丰富的手机随身听，想听啥都有，赶紧来试试吧！");
		sp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.push));
		// onError may arrive off the main thread, so it posts to handler to close the progress
		// dialog opened in onClick and show a toast; success and cancel are only logged.
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Logger.logMsg("FindFrendFragment", "找微信朋友失败");
				throwable.printStackTrace();
				handler.post(new Runnable() {
					public void run() {
						ToolUtil.cancelProgressDialog();
						commonUtils.showToast(mContext, "启动微信失败");
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> map) {
				Logger.logMsg("FindFrendFragment", "找微信朋友成功");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Logger.logMsg("FindFrendFragment", "找微信朋友取消");
			}
		});
		wechat.share(sp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.back_img:
			removeFragment(this);
			break;
		// 找微信好友
		case R.id.rl_findFriend_weixin:
			// The Wechat row checks the network itself with a different toast and leaves tag
			// unchanged.
			if (!NetWorkUtil.isNetworkAvailable(mContext)) {
				// 网络异常提示
				commonUtils.showToast(mContext, getString(R.string.networkexeption_toast));
			} else {
				ToolUtil.showProgressDialog(mContext, "正在启动微信…");
				getWeixinFriend();
			}
			break;
		// 通讯录
		case R.id.rl_findFriend_phone:
			tag = TAG_MOBILE;
			toFindByTag(tag);
			break;
		// 新浪微博
		case R.id.rl_findFriend_sina:
			// Each platform row records tag first, then opens the search at once when a binding
			// exists or starts authorization; the bind chain later reuses tag.
			tag = TAG_SINA;
			if (!isNetworkAvailable())
				return;
			if (mBindInfo == null || mBindInfo.getSina() == null) {
				Platform weibo = ShareSDK.getPlatform(getActivity(),SinaWeibo.NAME);
				authorize(weibo);
			} else {
				toFindByTag(tag);
			}
			break;
		// QQ好友
		case R.id.rl_findFriend_qq:
			tag = TAG_QQ;
			if (!isNetworkAvailable())
				return;
			if (mBindInfo == null || mBindInfo.getQq() == null) {
				Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);
				authorize(qq);
			} else {
				toFindByTag(tag);
			}
			break;
		case R.id.rl_findFriend_renn:
			tag = TAG_RENREN;
			if (!isNetworkAvailable())
				return;
			if (mBindInfo == null || mBindInfo.getRenren() == null) {
				Platform renn = ShareSDK.getPlatform(getActivity(), Renren.NAME);
				authorize(renn);
			} else {
				toFindByTag(tag);
			}
			break;
		default:
			break;
		}
	}

	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		// A valid stored session with a user id skips authorization, and the bind flow starts at
		// once through MSG_USERID_FOUND.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				Message msg = new Message();
				msg.what = MSG_USERID_FOUND;
				msg.obj = plat.getName();
				handler.sendMessage(msg);
				return;
			}
		}

		// Listener results may arrive off the main thread, so each one is forwarded to handler as
		// a message; on completion the platform name travels in msg.obj.
		plat.setPlatformActionListener(new PlatformActionListener() {
			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(MSG_AUTH_CANCEL);
			}

			public void onError(Platform platform, int action, Throwable t) {
				handler.sendEmptyMessage(MSG_AUTH_ERROR);
				t.printStackTrace();
			}

			public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = MSG_AUTH_COMPLETE;
				msg.obj = platform.getName();
				handler.sendMessage(msg);
			}
		});
		 // SinaWeibo goes through SSO with showUser(null), and the other platforms call authorize
		 // directly.
		 if (plat.getName().equals(SinaWeibo.NAME)) {
		 plat.SSOSetting(true);
		 plat.showUser(null);
		 } else {
			 plat.authorize();
		 }
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A found user id and a completed authorization both lead to the same bind step; cancel
		// and error messages fall to default and do nothing. Returning false lets the Handler's
		// own handleMessage run too.
		switch (msg.what) {
		case MSG_USERID_FOUND:// 获得用户id
			String platName = msg.obj.toString();
			do_thirdLogin(platName);
			break;
		case MSG_AUTH_COMPLETE:// 授权完成
			Logger.d("msg.obj.toString()="+msg.obj.toString());
			String platName1 = msg.obj.toString();
			do_thirdLogin(platName1);
			break;
		default:
			break;
		}
		return false;
	}

	/*****************************************************************************
	 *******************         第三方帐号登陆绑定整合内容          *****************
	 ****************************************************************************/
	/**
	 * 获取第三方信息
	 */
	private void getOauthData(String platName) {
		// Reads token and user id from ShareSDK's stored session for the platform; for any name
		// other than the three handled, source keeps its previous value.
		Platform mPlatform = ShareSDK.getPlatform(platName);
		 token = mPlatform.getDb().getToken();
		 open_id = mPlatform.getDb().getUserId();
		if (platName.equals(QQ.NAME)) {
			source = "qq";
		} else if (platName.equals(SinaWeibo.NAME)) {
			source = "sina";
		} else if (platName.equals(Renren.NAME)) {
			source = "renren";
		}
	}
	
	private void do_thirdLogin(String platName) {
		getOauthData(platName);
		// Success continues in requestBindOtherSourceSuccess, and the progress dialog stays up
		// until the chain ends or fails.
		mBindOtherSourceNet.getDetailData(MainActivity.user_id, token, open_id,source);
		ToolUtil.showProgressDialog(getActivity(), "请稍后...");
	}
	
	/**
	 * 根据ID获得绑定信息
	 */
	public void getBindInfo(int user_id) {
		mBindInfoNet.getDetailData(getActivity(), user_id);
	}

	@Override
	public void requestFindCommonFriendSuccess(ArrayList<FriendInfo> mFriendInfos) {
		// 获得曾经加入的好友列表成功
		mFriendInfoList.addAll(mFriendInfos);
		// Taken right after adding, so with 3 common friends on the first page hadJoinedNum is 3
		// and recommended friends follow from index 3.
		hadJoinedNum = mFriendInfoList.size();
		getRecommendFriendsList(MainActivity.user_id, page, limit);
	}

	/**
	 * Failure still moves on to the recommend request so the list appears, with hadJoinedNum left
	 * at 0.
	 */
	@Override
	public void requestFindCommonFriendFailure() {
		// 获得曾经加入的好友列表失败
		getRecommendFriendsList(MainActivity.user_id, page, limit);
	}

	@Override
	public void requestFindRecommendFriendSuccess(ArrayList<FriendInfo> mFriendInfos) {
		// 返回不足一页时没有更多数据
		if (mFriendInfos.size() < limit) {
			load_more_complete = true;
		}
		mFriendInfoList.addAll(mFriendInfos);
		// Ends the footer's loading state whether or not more pages remain.
		mListView.onLoadMoreComplete();
		if (load_more_complete) {
			mListView.onLoadMoreComplete();
		}
		reFresh();
	}

	@Override
	public void requestFindRecommendFriendFailure() {
		// 获得推荐好友列表失败
		if (page > 1) {
			page--;
		}
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mListView.onLoadMoreComplete();
	}

	@Override
	public void requestBindOtherSourceSuccess() {
		// 绑定第三方登录成功
		Logger.d("登陆信息提交成功");
		// Fetches the fresh binding list; requestBindInfoSuccess then closes the dialog and opens
		// the search.
		getBindInfo(MainActivity.user_id);
	}

	@Override
	public void requestBindOtherSourceFailure(int statecode) {
		// 绑定第三方登录失败
		Logger.d("登陆信息提交失败");
		ToolUtil.cancelProgressDialog();
		// Status 102 gets its own message, and every other failure gets the generic one.
		if (statecode == 102) {
			ToolUtil.showAlertDialog(getActivity(), "该帐号已经注册或绑定");
		} else {
			ToolUtil.showAlertDialog(getActivity(), "帐号绑定失败");
		}
	}

	@Override
	public void requestBindInfoSuccess(BindInfo mBindInfo) {
		// 获得绑定状态成功
		Logger.d("获得绑定状态成功");
		ToolUtil.cancelProgressDialog();
		// The new binding is kept in the field, in the manager and in preferences, the two sources
		// onCreateView reads, and the search then opens for the row clicked last.
		this.mBindInfo = mBindInfo;
		BindInfoManage.getInstance().setUser(mBindInfo);
		SharedPreferencesUtil.getInstance(mContext,	"nortator_setting_data").saveObject(mBindInfo);
		toFindByTag(tag);
	}

	@Override
	public void requestBindInfoFailure(int statesCode) {
		// 获得绑定状态失败
		Logger.d("获得绑定状态失败");
		ToolUtil.cancelProgressDialog();
		commonUtils.showToast(getActivity(), "网络连接失败");
	}	
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the ToolUtil progress dialog opened during the Wechat or bind flows when the
		// screen leaves the foreground.
		ToolUtil.cancelProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Marks both bind requests created in onCreateView as cancelled.
		mBindInfoNet.setCancel(true);
		mBindOtherSourceNet.setCancel(true);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
