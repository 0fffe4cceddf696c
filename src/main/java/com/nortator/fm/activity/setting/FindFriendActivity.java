/*
 * Shows the find-friends screen, whose list header holds five rows for friend sources while
 * FindFrendAdapter fills the list body. onCreate sets the layout and initialises ShareSDK, then
 * runs initUI before initListener, because initListener attaches click handlers to the row fields
 * that initUI fills from the header. Tapping the WeChat row sends a share invitation from this
 * screen. Each of the other four rows opens FindFriendByTagActivity with a number from 2 to 5, and
 * that screen uses the number to decide what to load.
 */
package com.nortator.fm.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.adapter.setting.FindFrendAdapter;
import com.nortator.fm.utils.commonUtils;

import java.util.HashMap;

/**
 * 查找好友tab - 查找好友页面
 */
public class FindFriendActivity extends BaseTitleLeftOutActivity implements View.OnClickListener {
	/**
	 * Application context, used for inflating the header, building the adapter and showing the
	 * toast from the share callback, so none of these hold on to the activity.
	 */
	private Context mContext;
	
	//微信好友相关
	private RelativeLayout rl_findWeixinFriend;//查找微信好友
	
	//手机通讯录相关
	private RelativeLayout rl_findPhoneFriend;//查找手机通讯录好友
	
	//新浪微博相关
	private RelativeLayout rl_findSinaFriend;//查找新浪微博好友

	//QQ相关
	private RelativeLayout rl_findQqFriend;//查找QQ好友
	
	//人人网相关
	private RelativeLayout rl_findRennFriend;//查找人人网好友
	
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfriendsetting_layout);
		mContext = getApplicationContext();
		// ShareSDK must be initialised before getWeixinFriend asks it for a platform.
		ShareSDK.initSDK(this);
		initUI();
		initListener();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		initViewOnBaseTitle("找听友");
		mListView = (ListView) this.findViewById(R.id.findfriend_list);
		// The header is inflated with no parent, so its rows are looked up on the header view and
		// not on the activity's content view.
		View headerView = View.inflate(mContext, R.layout.find_friends_header,
				null);
		rl_findWeixinFriend = (RelativeLayout) headerView
				.findViewById(R.id.rl_findFriend_weixin);
		rl_findPhoneFriend = (RelativeLayout) headerView
				.findViewById(R.id.rl_findFriend_phone);
		rl_findSinaFriend = (RelativeLayout) headerView
				.findViewById(R.id.rl_findFriend_sina);
		rl_findQqFriend = (RelativeLayout) headerView
				.findViewById(R.id.rl_findFriend_qq);
		rl_findRennFriend = (RelativeLayout) headerView
				.findViewById(R.id.rl_findFriend_renn);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		mListView.addHeaderView(headerView);
		mListView.setAdapter(new FindFrendAdapter(mContext));
	}

	/**
	 * 初始化事件监听
	 */
	private void initListener() {

		setBackListener(this);
		setNextListener(null);
		
		rl_findWeixinFriend.setOnClickListener(this);
		rl_findPhoneFriend.setOnClickListener(this);
		rl_findQqFriend.setOnClickListener(this);
		rl_findSinaFriend.setOnClickListener(this);
		rl_findRennFriend.setOnClickListener(this);
	}
	
	/**
	 * The value is stored under the extra key "tag", and FindFriendByTagActivity.getParentInfo
	 * reads it back with that same key, so both keys must match.
	 */
	private void toFindByTag(int tag){
		Intent intent=new Intent(this,FindFriendByTagActivity.class);
		intent.putExtra("tag", tag);
		startActivity(intent);
	}
	
	/**
	 * Shares an invitation through the WeChat platform. Only a completed share gives feedback, a
	 * toast. Errors and cancellations are ignored without notice.
	 */
	private void getWeixinFriend(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getResources().getString(R.string.app_name));
		sp.setText(getResources().getString(R.string.shareMsg));
		sp.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
		sp.setUrl("http://mob.com");
		sp.setShareType(4);

		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable t) {
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				commonUtils.showToast(mContext, "已发送邀请");
			}

			@Override
			public void onCancel(Platform plat, int action) {
			}
		});
		plat.share(sp);
	}

	@Override
	public void onClick(View v) {
		// Phone, Sina, QQ and Renn rows map to tags 2, 3, 4 and 5. Tag 1 is never sent from here,
		// because the WeChat row shares directly.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.rl_findFriend_weixin:
			getWeixinFriend();
			break;
		case R.id.rl_findFriend_phone:
			toFindByTag(2);
			break;
		case R.id.rl_findFriend_sina:
			toFindByTag(3);
			break;
		case R.id.rl_findFriend_qq:
			toFindByTag(4);
			break;
		case R.id.rl_findFriend_renn:
			toFindByTag(5);
			break;
		default:
			break;
		}
	}

}
