/*
 * Lists the current user's private message conversations, requested from MePrivateMsgNet for
 * MainActivity.user_id as soon as the view is built and again on pull-to-refresh or a tap on the
 * retry text. A success clears the list and refills it with a null placeholder at index 0 followed
 * by the results; a failure hides the list and shows the retry text and a toast. changePriMsg
 * edits matching conversations in place, and the adapter also receives this fragment.
 */
package com.nortator.fm.fragment.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.me.MePrivateMsgAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.model.me.MePrivateMsgBean;
import com.nortator.fm.net.me.MePrivateMsgNet;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

public class MePrivateMsgFragment extends BaseTitleLeftOutFragment implements
		View.OnClickListener ,MePrivateMsgNet.OnMePrivateMsgListener{

	private View mView;
	private PullToRefreshListView  lv_private_msg;
	private ArrayList<MePrivateMsgBean> mMePrivateMsgBeanList;
	private MePrivateMsgAdapter mMePrivateMsgAdapter;
	private LinearLayout ll_progress,ll_networkError;
	private TextView txt_aginRequest;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置视图
		mView = inflater.inflate(R.layout.fragment_me_private_msg, container, false);
		// Title setup and initView run before getData, since the response callbacks use the views
		// and the list that initView creates.
		initViewOnBaseTitle(mView);
		// 初始化相关
		initView();
        //设置边按钮
		showBottomPlayBtn();
        //请求网络
		getData(MainActivity.user_id);
		return mView;
	}
	
	/**
	 * 初始化数据及监听事件
	 */
	@SuppressLint("NewApi")
	private void initView() {
		//寻找视图
		lv_private_msg=(PullToRefreshListView) mView.findViewById(R.id.lv_private_msg);
		ll_progress=(LinearLayout) mView.findViewById(R.id.ll_progress);
		ll_networkError=(LinearLayout) mView.findViewById(R.id.ll_networkError);
		txt_aginRequest=(TextView) mView.findViewById(R.id.txt_aginRequest);
		// The progress view stays visible until the first response; both callbacks hide it.
		ll_progress.setVisibility(View.VISIBLE);
		//顶部标题
		setTitleText("私信");
		//设置返回按钮的点击事件
		setBackListener(this);	
		//创建Footview（未添加到列表）
		RelativeLayout rl_footer=new RelativeLayout(getActivity());
		ImageView mImageView =new ImageView(getActivity());
    	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DisplayUtils.Dp2Px(getActivity(), 50), DisplayUtils.Dp2Px(getActivity(), 50));
    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	mImageView.setLayoutParams(params);
    	rl_footer.addView(mImageView);	
		//初始化数据
		mMePrivateMsgBeanList=new ArrayList<MePrivateMsgBean>();
		//适配ListVeiw
		mMePrivateMsgAdapter=new MePrivateMsgAdapter(getActivity(),this,mMePrivateMsgBeanList);
		lv_private_msg.setAdapter(mMePrivateMsgAdapter);
		//设置滑动样式
		lv_private_msg.setOverScrollMode(View.OVER_SCROLL_NEVER);
		//刷新
		lv_private_msg.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				getData(MainActivity.user_id);			
			}
		});
		txt_aginRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry hides the error layout and shows the list again, which a failure had
				// hidden, before sending the request.
				ll_networkError.setVisibility(View.GONE);
				lv_private_msg.setVisibility(View.VISIBLE);
				getData(MainActivity.user_id);
			}
		});

	}
	
	//更新私信	
	public void changePriMsg(String msg,int user_id){
		// The loop starts at 1 because index 0 holds the null placeholder, which getUid cannot be
		// called on. With [null, A uid 5, B uid 8], changePriMsg(msg, 8) updates B only; every
		// matching entry is updated, and before any success the list is empty so nothing changes.
		for(int i=1;i<mMePrivateMsgBeanList.size();i++){
			//找到发信的用户，将新的信息放入其中
			if(user_id==mMePrivateMsgBeanList.get(i).getUid()){
				mMePrivateMsgBeanList.get(i).setMsg(msg);
				// The date becomes the fixed label 刚刚 rather than a real time.
				mMePrivateMsgBeanList.get(i).setDate("刚刚");
			}
		}
		mMePrivateMsgAdapter.notifyDataSetChanged();
	}


	
	/**
	 * 刷新界面Data
	 */
	private void reFresh() {
		mMePrivateMsgAdapter.setData(mMePrivateMsgBeanList);		
		mMePrivateMsgAdapter.notifyDataSetChanged();
	}
	
	//获取私信列表
	private void getData(int user_id){
		MePrivateMsgNet  mMePrivateMsgNet=new MePrivateMsgNet();
		mMePrivateMsgNet.setListener(this);
		mMePrivateMsgNet.getDetailData(user_id);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_img:
			removeFragment(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestDetailDataSuccess(ArrayList<MePrivateMsgBean> list) {
		// Clearing first keeps repeated refreshes from stacking duplicate entries.
		mMePrivateMsgBeanList.clear();
		MePrivateMsgBean mMePrivateMsgBean = null;
		//添加表头
		mMePrivateMsgBeanList.add(mMePrivateMsgBean);
		// Results start at index 1, matching the start of the loop in changePriMsg.
		mMePrivateMsgBeanList.addAll(list);
		ll_progress.setVisibility(View.GONE);
		reFresh();	
		lv_private_msg.onRefreshComplete();

	}

	@Override
	public void requestDetailDataFailure(int statusCode) {
		ll_progress.setVisibility(View.GONE);
		// The retry text appears and the list stays hidden until a retry tap shows it again.
		txt_aginRequest.setVisibility(View.VISIBLE);
		lv_private_msg.onRefreshComplete();
		lv_private_msg.setVisibility(View.GONE);
		commonUtils.showToast(mCon, "网络超时");
		
	}



}
