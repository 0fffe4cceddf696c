/*
 * Shows the social feed screen in one of two modes, chosen by whether the static
 * MainActivity.user_id is positive. Logged in, it starts the unread-tips and group requests, then
 * builds a three-page ViewPager with radio tabs, unread dots and a dropdown popup listing the
 * user's groups. The tips response toggles the tab dots, which in turn drive MainActivity's own
 * tab dot. Logged out, it shows third-party and phone login buttons: authorize, the ShareSDK
 * callbacks, the Handler, do_thirdLogin and ThirdSourceNet run in that order, and success saves
 * the session into MainActivity statics, fetches bind info and registers for push.
 */
package com.nortator.fm.fragment.dynamic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.dynamic.EditCategoryActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.login.RegisterActivity;
import com.nortator.fm.activity.new_register.NewRegisterOneActivity;
import com.nortator.fm.adapter.dynamic.DynamicTabFragmentsAdapter;
import com.nortator.fm.adapter.dynamic.DynamicUserGroupAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.bind.BindInfo;
import com.nortator.fm.model.dynamic.DynamicTitleTabBean;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.modelmanage.BindInfoManage;
import com.nortator.fm.net.bind.GetBindInfoNet;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.dynamic.DynamicGetUserShowTipsNet;
import com.nortator.fm.net.login.ThirdSourceNet;
import com.nortator.fm.net.push.BindUserNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.callback.DynamicRefreshPopupWindowListener;
import com.nortator.fm.utils.commonUtils;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for clicks, ShareSDK auth callbacks, Handler messages and each network
 * callback, so every result lands back on this instance's fields.
 */
public class DynamicFragment extends BaseFragment implements
		Handler.Callback, View.OnClickListener, PlatformActionListener,
		BindUserNet.OnBindUserListener, ThirdSourceNet.OnThirdSourceListener, DynamicRefreshPopupWindowListener,
		DynamicGetUserShowTipsNet.OnDynamicGetUserShowTipsListener, GetBindInfoNet.OnBindInfoListener {
	private View mView;

	/**
	 * TAB_HOME, TAB_CATAGORY and TAB_CAR are page indices 0, 1 and 2, matching the positions used
	 * in onPageSelected and the tab_b/tab_c clicks.
	 */
	public static final int TAB_HOME = 0;

	public static final int TAB_CATAGORY = 1;

	public static final int TAB_CAR = 2;

	/**
	 * Label of the first tab, replaced by responseTouch with the chosen group name; being static
	 * it outlives this instance, so the next initView titles tab_a with the last chosen group.
	 */
	public static String tab = "全部关注";

	/**
	 * Set true only by a successful group load; onResume retries getGroup while it is false, and
	 * nothing here sets it back to false.
	 */
	public static boolean isUserGroupLoadComplete = false;

	private ImageView iv_add_friend;// 添加好友

	/**
	 * Tracks whether the group popup is open, so a second tap on tab_a closes it instead of
	 * reopening it.
	 */
	private boolean isPopShow = false;

	private ViewPager mViewPager;

	private DynamicAllAttentionFrgment mDynamicAllAttentionFrgment;

	private DynamicFreshNewFrgment mDynamicFreshNewFrgment;

	private DynamicSubscriptionFrgment mDynamicSubscriptionFrgment;

	private ArrayList<DynamicTitleTabBean> mDynamicTitleTabBeans;

	private RadioButton tab_a;

	private RadioButton tab_b;

	private RadioButton tab_c;

	private TextView tab_b_no_read;

	private TextView tab_c_no_read;

	private PopupWindow popupWindow;

	private DynamicTabFragmentsAdapter mDynamicTabFragmentsAdapter;

	/**
	 * After a successful load, index 0 holds the synthetic "全部分组" entry with id 0 and the server
	 * groups follow; responseTouch indexes this list directly by list position.
	 */
	private ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList;

	private DynamicUserGroupAdapter mDynamicUserGroupAdapter;

	private ListView listView;

	private Context mContext;

	private DismissReceiver mDismissReceiver;

	private TextView edit_tv;

	//is not login view
	private ImageView img_qqBtn;
	
	private ImageView img_rennBtn;
	
	private ImageView img_weiboBtn;

	private TextView mobile_registe;
	
	private TextView login2;

	private BindUserNet mBindUserNet;

	private UserBean mUserBean;

	// 第三方登录需要的变量
	private String open_id;

	private String token;

	private String source;

	/**
	 * Created only in the logged-out branch of onCreateView; authorize and the ShareSDK callbacks
	 * post to it, so those paths rely on the logged-out view having been built.
	 */
	private Handler handler;

	/**
	 * MSG_USERID_FOUND and MSG_AUTH_COMPLETE both lead to do_thirdLogin; the cancel and error
	 * codes only show a toast.
	 */
	private static final int MSG_USERID_FOUND = 11;

	private static final int MSG_LOGIN = 12;

	private static final int MSG_AUTH_CANCEL = 13;

	private static final int MSG_AUTH_ERROR = 14;

	private static final int MSG_AUTH_COMPLETE = 15;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before initPopWindow runs, which needs it for the group adapter and for the Dp2Px
		// height conversion.
		mContext = getActivity();

		// 初始化广播接收者
		if (mDismissReceiver == null) {
			mDismissReceiver = new DismissReceiver();

			IntentFilter intentFilter = new IntentFilter(
					"com.nortator.fm.close_popupwindow");
			// Registered only on the first onCreateView and unregistered only in onDestroy, so the
			// two calls must stay paired one to one.
			getActivity().registerReceiver(mDismissReceiver, intentFilter);
		}
		// The same user_id test is repeated in onViewCreated, so the init code there looks up ids
		// that exist in the layout inflated here.
		if (MainActivity.user_id>0) {
			getUserShowTips(MainActivity.user_id);
			getGroup(MainActivity.user_id);
			mView = inflater.inflate(R.layout.fragment_dynamic_new, null);
		} else {
			mView = inflater.inflate(R.layout.fragment_dynamic_nologin, null);
			//初始化分享SDK
			ShareSDK.initSDK(getActivity());
			handler = new Handler(this);
		}
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (MainActivity.user_id>0) {
			initView(view);
			addListener();
		} else {
			initNoLoginView(view);
			initListener();
		}
	}

	/**
	 * The three views are cast to ImageButton, so the no-login layout must hold ImageButtons at
	 * these ids or the cast throws.
	 */
	private void initNoLoginView(View view) {
		//第三方登录图标按钮
		this.img_weiboBtn = (ImageButton) view.findViewById(R.id.sina_login);
		this.img_qqBtn = (ImageButton) view.findViewById(R.id.QQ_login);
		this.img_rennBtn = (ImageButton) view.findViewById(R.id.renren_login);
		//免费注册
		this.mobile_registe = (TextView) view.findViewById(R.id.mobile_registe);
		//已有账号？登录
		this.login2 = (TextView) view.findViewById(R.id.login);
	}

	private void initListener() {
		this.img_qqBtn.setOnClickListener(this);
		this.img_weiboBtn.setOnClickListener(this);
		this.img_rennBtn.setOnClickListener(this);
		this.mobile_registe.setOnClickListener(this);
		this.login2.setOnClickListener(this);
	}

	/**
	 * Runs the steps in this order: it creates the three page fragments, then the tab beans that
	 * hold them, then the adapter, and builds the popup last. The popup's dismiss listener and
	 * dismissPopupWindow both use mDynamicAllAttentionFrgment.
	 */
	private void initView(View view) {

		iv_add_friend = (ImageView) view.findViewById(R.id.iv_add_friend);
		
		mViewPager = (ViewPager) view.findViewById(R.id.vp_dynamic);
		tab_a = (RadioButton) view.findViewById(R.id.tab_a);
		tab_b = (RadioButton) view.findViewById(R.id.tab_b);
		tab_c = (RadioButton) view.findViewById(R.id.tab_c);

		tab_a.setOnClickListener(this);
		tab_b.setOnClickListener(this);
		tab_c.setOnClickListener(this);
		iv_add_friend.setOnClickListener(this);

		tab_b_no_read = (TextView) view.findViewById(R.id.tab_b_no_read);
		tab_c_no_read = (TextView) view.findViewById(R.id.tab_c_no_read);

		mDynamicAllAttentionFrgment = new DynamicAllAttentionFrgment();

		mDynamicFreshNewFrgment = new DynamicFreshNewFrgment();

		mDynamicSubscriptionFrgment = new DynamicSubscriptionFrgment();

		mDynamicTitleTabBeans = new ArrayList<DynamicTitleTabBean>();
		// Uses the static tab, so a group picked earlier keeps its name as the first tab's title.
		mDynamicTitleTabBeans.add(new DynamicTitleTabBean(TAB_HOME, tab,
				mDynamicAllAttentionFrgment));
		mDynamicTitleTabBeans.add(new DynamicTitleTabBean(TAB_CATAGORY, "新鲜事",
				mDynamicFreshNewFrgment));
		mDynamicTitleTabBeans.add(new DynamicTitleTabBean(TAB_CAR, "订阅",
				mDynamicSubscriptionFrgment));

		mDynamicTabFragmentsAdapter = new DynamicTabFragmentsAdapter(
				getActivity(), getChildFragmentManager(), mDynamicTitleTabBeans);

		mViewPager.setAdapter(mDynamicTabFragmentsAdapter);

		// With three pages, a limit of 2 keeps all of them alive, whichever page is current.
		mViewPager.setOffscreenPageLimit(2);

		initPopWindow();
	}

	@Override
	public void onResume() {
		// Retries the group load on each resume until one succeeds; while logged out nothing is
		// requested.
		if (MainActivity.user_id>0) {
			if (!isUserGroupLoadComplete) {
				getGroup(MainActivity.user_id);
			}
		}
		super.onResume();
	}

	/**
	 * Hides the fresh-news dot, then lets dismissMainActivityTabDot decide whether MainActivity's
	 * dot can go too.
	 */
	public void dismissTabBDot () {
		Logger.d("dismissTabBDot");
		tab_b_no_read.setVisibility(View.GONE);
		dismissMainActivityTabDot();
	}

	public void dismissTabCDot () {
		Logger.d("dismissTabCDot");
		tab_c_no_read.setVisibility(View.GONE);
		dismissMainActivityTabDot();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mDismissReceiver);
		super.onDestroy();
	}

	/**
	 * MainActivity's dot is hidden only when both tab dots are GONE; a dot set to INVISIBLE counts
	 * as still shown.
	 */
	public void dismissMainActivityTabDot() {
		if (tab_b_no_read.getVisibility() == View.GONE
				&& tab_c_no_read.getVisibility() == View.GONE) {
			((MainActivity) getActivity()).hideDynamicTabDot();
		}
	}

	/**
	 * The reverse check: MainActivity's dot is shown if either tab dot is VISIBLE.
	 */
	public void showMainActivityTabDot() {
		if (tab_b_no_read.getVisibility() == View.VISIBLE
				|| tab_c_no_read.getVisibility() == View.VISIBLE) {
			((MainActivity) getActivity()).showDynamicTabDot();
		}
	}

	/**
	 * Builds the group dropdown once per view: its list starts empty and is filled by getGroup's
	 * success callback. The popup is full width and a fixed 300dp tall.
	 */
	private void initPopWindow() {

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_follow_menu, null);
		listView = (ListView) contentView.findViewById(R.id.listView);
		mDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		mDynamicUserGroupAdapter = new DynamicUserGroupAdapter(mContext,
				mDynamicUserGroupBeanList, this);
		listView.setAdapter(mDynamicUserGroupAdapter);
		listView.setOnItemClickListener(clickListener);

		edit_tv = (TextView) contentView.findViewById(R.id.edit_tv);
		edit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						EditCategoryActivity.class);
				// Started through the activity rather than the fragment, so the result with
				// Constants.DYNAMIC is delivered to the host activity's onActivityResult.
				getActivity().startActivityForResult(intent, Constants.DYNAMIC);
				dismissPopupWindow();
			}
		});

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtils.Dp2Px(mContext, 300));
		// Runs on every close, including outside touches and the back key that bypass
		// dismissPopupWindow, so the dimmed background and isPopShow are always reset.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mDynamicAllAttentionFrgment
						.setBackground(R.color.popup_background_null);
				isPopShow = false;
			}
		});
		// Focusable plus outside-touchable, together with the non-null transparent background set
		// below, lets a tap outside or the back key close the popup on older platform versions.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

		popupWindow.update();

		isPopShow = false;
	}

	/****************************** 获取用户分组 ****************************************/
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			responseTouch(position);
		}
	};

	/**
	 * Each call uses a new net object. On success it clears the list, inserts "全部分组" with id 0 and
	 * the current user_id, then appends the server groups; for example, two server groups give a
	 * list of three, with the first server group at position 1. Failure leaves the list and the
	 * flag unchanged, so onResume tries again.
	 */
	private void getGroup(int mId) {
		DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
		mDynamicGetGroupNet
				.setListener(new DynamicGetGroupNet.OnDynamicGetGroupListener() {

					@Override
					public void getUserGroupSuccess(
							ArrayList<DynamicUserGroupBean> list) {
						isUserGroupLoadComplete = true;
						mDynamicUserGroupBeanList.clear();
						DynamicUserGroupBean allDynamicUserGroupBean = new DynamicUserGroupBean(
								0, MainActivity.user_id, "全部分组", "old");
						mDynamicUserGroupBeanList
								.add(allDynamicUserGroupBean);

						mDynamicUserGroupBeanList.addAll(list);

						mDynamicUserGroupAdapter
								.setData(mDynamicUserGroupBeanList);
						mDynamicUserGroupAdapter.notifyDataSetChanged();
					}

					@Override
					public void getUserGroupFailure(int statusCode) {

					}

				});
		mDynamicGetGroupNet.getDetailData(mId);
	}

	/**
	 * The counts come back through requestTipsSuccess, since this fragment is the listener.
	 */
	private void getUserShowTips(int mId) {
		DynamicGetUserShowTipsNet mDynamicGetUserShowTipsNet = new DynamicGetUserShowTipsNet();
		mDynamicGetUserShowTipsNet.setListener(this);
		mDynamicGetUserShowTipsNet.getDetailData(mId);
	}

	/****************************** 添加监听器******************************************/
	private void addListener() {

		// Keeps the radio tabs in step with swipes; any position past 2 is ignored.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					tab_a.setChecked(true);
					tab_b.setChecked(false);
					tab_c.setChecked(false);
					break;
				case 1:
					tab_a.setChecked(false);
					tab_b.setChecked(true);
					tab_c.setChecked(false);
					break;
				case 2:
					tab_a.setChecked(false);
					tab_b.setChecked(false);
					tab_c.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Any scroll state change, such as a drag starting or a page settling, closes the
			// popup so it never stays over a moving page.
			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (popupWindow != null) {
					dismissPopupWindow();
				}
			}

		});

	}

	/****************************** 监听器点击响应******************************************/
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// One handler serves both layouts; each mode only wires the ids from its own layout, so
		// ids from the other layout never arrive here.
		switch (v.getId()) {
		case R.id.login:
			Intent intent = new Intent(getActivity(),
					LoginActivity.class);
			startActivityForResult(intent, Constants.REQUEST_LOGIN);
			break;
		case R.id.tips:

			break;
		case R.id.sina_login: // 新浪微博
			// Each login button checks the network first and returns early with a toast, before
			// any platform is fetched.
			if (!NetWorkUtil.isNetworkAvailable(this.getActivity())) {
				commonUtils.showToast(this.getActivity(), "网络连接失败");
				return;
			}
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		case R.id.QQ_login:// QQ
			if (!NetWorkUtil.isNetworkAvailable(this.getActivity())) {
				commonUtils.showToast(this.getActivity(), "网络连接失败");
				return;
			}
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.renren_login:// 人人
			if (!NetWorkUtil.isNetworkAvailable(this.getActivity())) {
				commonUtils.showToast(this.getActivity(), "网络连接失败");
				return;
			}
			Platform renn = ShareSDK.getPlatform(Renren.NAME);
			authorize(renn);
			break;
		case R.id.mobile_registe:
			startActivity(new Intent(getActivity(),RegisterActivity.class));
			break;
		// Three cases: popup open closes it; on page 0 it dims the page and opens the popup under
		// the tab; on another page it only switches to page 0. So from page 2, opening the popup
		// takes two taps.
		case R.id.tab_a:
			if (isPopShow) {
				isPopShow = false;
				dismissPopupWindow();
			} else {
				if (mViewPager.getCurrentItem() == 0) {
					isPopShow = true;
					mDynamicAllAttentionFrgment
							.setBackground(R.color.popup_background);
					popupWindow.showAsDropDown(v);
				} else {
					mViewPager.setCurrentItem(0);
					isPopShow = false;
				}
			}
			break;
		// The popup is closed before switching pages; dismissPopupWindow also resets the flag and
		// background when the popup was not showing.
		case R.id.tab_b:
			dismissPopupWindow();
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tab_c:
			dismissPopupWindow();
			mViewPager.setCurrentItem(2);
			break;
		// Opens the find-friends screen in the R.id.fragment_full container with the tag
		// "find_frend", using BaseFragment's push_right animations.
		case R.id.iv_add_friend:
			dismissPopupWindow();
			// 跳转至查找好友
			FindFrendFragment mFindFrendFragment = new FindFrendFragment();
			addFragment(mFindFrendFragment, R.id.fragment_full,
					R.anim.push_right_in, R.anim.push_right_out, "find_frend");
			break;
		default:
			isPopShow = false;
			break;
		}
	}

	/**
	 * Needs initView to have run, since it touches both the first page fragment and the popup;
	 * only the logged-in view reaches it.
	 */
	private void dismissPopupWindow() {
		isPopShow = false;
		mDynamicAllAttentionFrgment.setBackground(R.color.popup_background_null);
		popupWindow.dismiss();
	}

	/****************************** 自定义的接收者******************************************/
	private class DismissReceiver extends BroadcastReceiver {

		/**
		 * The null check covers the logged-out mode, where initPopWindow never runs; the dismiss
		 * listener then resets the background and isPopShow.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (popupWindow != null)
				popupWindow.dismiss();
		}

	}

	/**
	 * Position is a list index, so position 0 selects "全部分组" with id 0. It renames the first tab,
	 * asks the first page to load that group's feed, then closes the popup.
	 */
	public void responseTouch(int position) {
		tab = mDynamicUserGroupBeanList.get(position).getGroup_name();
		tab_a.setText(tab);
		mDynamicAllAttentionFrgment.getGroupById(mDynamicUserGroupBeanList
				.get(position).getId());
		mDynamicAllAttentionFrgment.setBackground(R.color.popup_background_null);
		isPopShow = false;
		dismissPopupWindow();
	}

	@Override
	public void refreshPopWindow(int requestCode, int resultCode, Intent data) {
		getGroup(MainActivity.user_id);
	}

	@Override
	public void requestTipsSuccess(int trends_fresh, int collect_follow, int message, int fans, int comment_get) {
		if (trends_fresh != 0) {
			tab_b_no_read.setVisibility(View.VISIBLE);
		} else {
			tab_b_no_read.setVisibility(View.GONE);
		}
		if (collect_follow != 0 ) {
			tab_c_no_read.setVisibility(View.VISIBLE);
		} else {
			tab_c_no_read.setVisibility(View.GONE);
		}
		showMainActivityTabDot();
	}

	@Override
	public void requestTipsFailure(int statusCode) {
	}

	/***************************** 第三方授权登录 *************************************/

	// 回调 ,授权
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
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

		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 发起授权
		plat.authorize();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 授权回调
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		msg.obj = platform.getName();
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(MSG_AUTH_ERROR);
		t.printStackTrace();
	}

	// 获取有关信息
	private void getOauthData(String plat) {
		Platform mPlatform = ShareSDK.getPlatform(plat);
		token = mPlatform.getDb().getToken();
		open_id = mPlatform.getDb().getUserId();

		if (plat.equals(QQ.NAME)) {
			source = "qq";
		} else if (plat.equals(SinaWeibo.NAME)) {
			source = "sina";
		} else if (plat.equals(Renren.NAME)) {
			source = "renren";
		}

	}

	/***************************** 第三方登陆回调 *************************************/
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(getActivity(), R.string.auth_cancel,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(getActivity(), R.string.auth_error,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			String plat = msg.obj.toString();
			do_thirdLogin(plat);
		}
			break;
		case MSG_USERID_FOUND: {
			String plat = msg.obj.toString();
			do_thirdLogin(plat);
		}
			break;
		}
		return false;
	}

	/**
	 * The progress dialog opened here is cancelled in both the success and failure callbacks.
	 * getOauthData must run before the request because the request reads the token, open_id and
	 * source fields it fills.
	 */
	private void do_thirdLogin(String plat) {
		ToolUtil.showDialog(getActivity(), "登录", "正在登录,请稍后...");
		// 获取用户信息
		getOauthData(plat);

		// 请求服务器登陆
		ThirdSourceNet mThirdSourceNet = new ThirdSourceNet();
		mThirdSourceNet.setListener(this);
		mThirdSourceNet.getDetailData(token, open_id, source);
	}

	@Override
	public void requestThirdLoginSuccess(UserBean userBean) {
		ToolUtil.cancelDialog();
		mUserBean = userBean;
		Intent mIntent = new Intent("logout.action.logout");
		getActivity().sendBroadcast(mIntent);

		ToolUtil.saveLoginInfo(getActivity(), mUserBean.getUid(),
				mUserBean.getUser_verify(), mUserBean.getUser_type(),
				mUserBean.getNick(), mUserBean.getAvatar());
		MainActivity.user_id = mUserBean.getUid();
		MainActivity.user_verify =mUserBean.getUser_verify();
		MainActivity.user_avatar = mUserBean.getAvatar();
		MainActivity.user_nick = mUserBean.getNick();

		getBindInfo(mUserBean.getUid());
		//绑定用户
		bindUser();

		((MainActivity) getActivity()).gotoCurrentTab();
		if (mUserBean.getUser_type().equals("new")) {
			Intent intent = new Intent(getActivity(),
					NewRegisterOneActivity.class);
			intent.putExtra("flag", true);
			startActivity(intent);
		}
	}

	@Override
	public void requestThirdLoginFailure(int stateCode, String resultString) {
		ToolUtil.cancelDialog();
		// Code 104 shows the server's message in an alert; every other code shows the generic
		// timeout toast.
		if (stateCode == 104) {
			ToolUtil.showAlertDialog(this.getActivity(), resultString);
		} else {
			commonUtils.showToast(getActivity(), "网络超时，请稍后再试");
		}
	}

	
	/**
	 * 获取绑定信息
	 */
	public void getBindInfo(int user_id) {

		GetBindInfoNet mBindInfoNet = new GetBindInfoNet();
		mBindInfoNet.setListener(this);
		mBindInfoNet.getDetailData(getActivity(), user_id);

	}

	@Override
	public void requestBindInfoSuccess(BindInfo bindInfo) {
		// 将BindInfo信息分别存入BindInfoManage和SharedPreferences中
		BindInfoManage.getInstance().setUser(bindInfo);
		// Kept both in the in-memory singleton and in the "nortator_setting_data" preferences.
		SharedPreferencesUtil.getInstance(getActivity(),
				"nortator_setting_data").saveObject(bindInfo);
	}

	@Override
	public void requestBindInfoFailure(int statesCode) {
	}
	
	/** 绑定 接口 **/
	private void bindUser() {
		mBindUserNet = new BindUserNet();
		mBindUserNet.setBindUserListener(this);

		String push_id = PushManager.getInstance().getClientid(getActivity());
		String mac = commonUtils.getDeviceInfo(getActivity());

		Logger.logMsg("BindUser", "push_id=" + push_id + ", mac=" + mac
				+ ", user_id=" + MainActivity.user_id);

		if (push_id != null && mac != null) {
			mBindUserNet.postBindUser(MainActivity.user_id, push_id, mac); // 请求网络绑定用户
		}
	}

	@Override
	public void bindUserSuccess() {
		Logger.logMsg("LoginActivity", "用户关联推送成功");
	}

	@Override
	public void bindUserFailure() {
		Logger.logMsg("LoginActivity", "用户关联推送失败");
	}

}
