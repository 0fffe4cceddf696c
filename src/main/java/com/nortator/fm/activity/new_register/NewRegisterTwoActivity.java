/*
 * Runs the second registration step: it lists people to follow, with a share toggle and a finish
 * button. GetFollowNet is asked for the user, the category ids from step one and a page number,
 * and it reports two lists. The followed list is taken only for page 1, while the hot list is
 * replaced on page 1 and appended on later pages. Each change posts to myHandler, which pushes
 * both lists into the adapter. The finish button closes this screen, the first step and the login
 * screen if it is open, then may post to Sina Weibo.
 */
package com.nortator.fm.activity.new_register;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.adapter.first_login.SecondLoginAdapter;
import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.modelmanage.BindInfoManage;
import com.nortator.fm.net.first_register.GetFollowNet;
import com.nortator.fm.view.SlideRightOutView;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

public class NewRegisterTwoActivity extends BaseTitleLeftOutActivity implements
		View.OnClickListener, GetFollowNet.OnGetFollowListener {

	private ImageButton next_btn4;
	private PullToRefreshListView listview;
	private SecondLoginAdapter mSecondLoginAdapter;

	private ArrayList<MeFansBean> mFollowedList, mHotList;

	private Context mContext;

	/**
	 * page starts at 1 and is raised by the load-more listener; limit 10 is the page size and also
	 * decides whether more pages may follow.
	 */
	private int page = 1, limit = 10;

	private String ids;

	private Boolean is3PartLogin;

	private TextView isshare_text;
	/**
	 * The share text toggles this value: it starts true, and each tap flips it and swaps the
	 * drawable to match.
	 */
	private boolean shouldShare=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.newregistersecond_layout);
		ids = getIntent().getStringExtra("ids");
		// NewRegisterOneActivity passes the flag as "is3PartLogin"
		is3PartLogin = getIntent().getBooleanExtra("is3PartLogin",
				getIntent().getBooleanExtra("flag", false));
		mFollowedList = new ArrayList<MeFansBean>();
		mHotList = new ArrayList<MeFansBean>();
		initView();
		// The footer stays hidden until the first hot list arrives.
		listview.hideFooterView();
		getData(MainActivity.user_id, ids, page, limit);
		
	}

	public void initView() {
		SlideRightOutView slideRightOutView = (SlideRightOutView) findViewById(R.id.slideRightOutView);
		slideRightOutView.setOnSlideDownListener(this);

		View view1 = findViewById(R.id.no_net_layout);
		view1.setVisibility(View.INVISIBLE);

		View view2 = findViewById(R.id.go_set_imageview);
		view2.setVisibility(View.INVISIBLE);
		
		isshare_text = (TextView) findViewById(R.id.isshare_text);
		isshare_text.setOnClickListener(this);
		next_btn4 = (ImageButton) findViewById(R.id.next_btn4);
		next_btn4.setOnClickListener(this);
		// For a third-party login the toggle is hidden, so shouldShare keeps its initial true.
		if(is3PartLogin){
			isshare_text.setVisibility(View.GONE);
		}
		listview = (PullToRefreshListView) findViewById(R.id.listview);

		listview.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// page is raised before the request, and the failure callback lowers it again.
				page = page + 1;
				getData(MainActivity.user_id, ids, page, limit);
			}
		});
		// The adapter starts with the empty lists. The callbacks then replace the fields, and
		// myHandler passes the current ones to the adapter.
		mSecondLoginAdapter = new SecondLoginAdapter(mContext, mFollowedList,
				mHotList);
		listview.setAdapter(mSecondLoginAdapter);
	}

	private void getData(int id, String category_ids, int page, int limit) {
		GetFollowNet mGetFollowNet = new GetFollowNet();
		mGetFollowNet.setListener(this);
		mGetFollowNet.getDetailData(id, category_ids, page, limit);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.isshare_text:
			if(shouldShare){
				shouldShare = false;
				 isshare_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
						 .getDrawable(R.drawable.newregistr_isshare_02), null, null, null);
			}else{
				shouldShare = true;
				 isshare_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
						 .getDrawable(R.drawable.newregistr_isshare_01), null, null, null);
			}
			break;
		case R.id.next_btn4:
			// Closes step one through its static instance, then the login screen if one is open,
			// then this screen.
			NewRegisterOneActivity.instance.finish();
			// 从动态页直接注册时登录页从未打开过
			if (LoginActivity.instance != null) {
				LoginActivity.instance.finish();
			}
			finish();
			// A post goes out only when the stored user has a Sina binding, the toggle is on and
			// the ShareSDK Sina Weibo platform reports itself valid.
			if (BindInfoManage.getInstance().getUser() != null
					&& BindInfoManage.getInstance().getUser().getSina() != null) {
				if (shouldShare && ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
					NortaTorShare.synchronousSinaWeiBo("我刚加入多乐电台，这里真的很不错哦，推荐大家都来这里！", getString(R.string.share_no_params_url));
				}
			}
			break;

		default:
			break;
		}
	}

	class myHandler extends Handler {
		public myHandler() {
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			mSecondLoginAdapter.setData(mFollowedList, mHotList);
			mSecondLoginAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void requestGetFollowSuccess(ArrayList<MeFansBean> followedList) {
		// Only the first page's response fills the followed list; later pages leave it as is.
		if (page == 1) {
			mFollowedList = followedList;
			new myHandler().sendEmptyMessage(0);
		}
	}

	@Override
	public void requestGetHotSuccess(ArrayList<MeFansBean> mHotList) {
		if (page == 1) { // 第一页时
			this.mHotList = mHotList;
			new myHandler().sendEmptyMessage(0);
		} else {
			// New entries are appended to the list already held; for example, page 2 with 10
			// entries after a first page of 10 gives 20.
			this.mHotList.addAll(mHotList);
			new myHandler().sendEmptyMessage(0);
		}
		// Ends the load-more state, then shows the footer again before the size check decides
		// whether to hide it.
		listview.onLoadMoreComplete();
		listview.showFooterView();
		// The parameter shadows the field, so this tests the page just received rather than the
		// whole list. With limit 10, a page of 10 keeps the footer for more, and a page of 4 hides
		// it.
		if (mHotList.size() < limit) {
			listview.hideFooterView();
		}
	}

	@Override
	public void requestGetFollowFailure(int statusCode) {
		// Ends the loading indicator and steps back a failed later page; the lists stay as they were.
		if (page > 1) {
			page = page - 1;
		}
		listview.onLoadMoreComplete();
	}

}
