/*
 * Shows the play history kept in the local database as a list, with an inflated header that offers
 * clearing and a plain footer. onCreateView inflates the layout, sets up the base title, fetches
 * the PlayHistoryDao and only then calls initView, which reads from that DAO at once. Clearing
 * goes through a confirm dialog that deletes every stored row, empties the in-memory list and
 * hands it back to the adapter. A tap on the back image removes the fragment.
 */
package com.nortator.fm.fragment.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.me.MePlayHistoryAdapter;
import com.nortator.fm.db.PlayHistoryDao;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.model.me.MePlayHistoryBean;
import com.nortator.fm.utils.DialogUtil;
import com.nortator.fm.utils.DisplayUtils;

import java.util.ArrayList;

public class MePlayHistoryFragment extends BaseTitleLeftOutFragment implements View.OnClickListener {

	private View mView;
	private ListView listview;

	private MePlayHistoryAdapter mMePlayHistoryAdapter;
	private ArrayList<MePlayHistoryBean> mMePlayHistoryBeanList;
	
	private PlayHistoryDao dao;
	
	private View headView;
	private TextView action_name;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		//设置视图
		mView = inflater.inflate(R.layout.act_play_history, container, false);
		initViewOnBaseTitle(mView);
		
		//获取数据库操作的对象
		dao = PlayHistoryDao.getInstance(getActivity());
		//初始化视图
		initView();
		
		return mView;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		//从数据库获取播放历史
		mMePlayHistoryBeanList=new ArrayList<MePlayHistoryBean>();
		// The empty list made on the line above is discarded; the list returned by getAllHistory
		// is the one given to the adapter and later cleared.
		mMePlayHistoryBeanList=dao.getAllHistory();
		
		//寻找视图
		listview=(ListView) mView.findViewById(R.id.listview);
		
		//添加Footview
		RelativeLayout rl_footer=new RelativeLayout(getActivity());
		ImageView mImageView =new ImageView(getActivity());
    	// The footer holds a 50dp by 50dp image view, converted to pixels with Dp2Px and pinned to
    	// the top right; no drawable is set here, so it mainly reserves space below the last row.
    	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DisplayUtils.Dp2Px(getActivity(), 50), DisplayUtils.Dp2Px(getActivity(), 50));
    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	mImageView.setLayoutParams(params);
    	rl_footer.addView(mImageView);		
		// Footer and header are both added before setAdapter is called, since older ListView
		// versions accept header and footer views only before an adapter is set.
		listview.addFooterView(rl_footer);
		
		//添加listHead
		headView=LayoutInflater.from(getActivity()).inflate(R.layout.history_list_header, listview, false);
		listview.addHeaderView(headView);
		
		//清空button
		TextView action_name=(TextView) headView.findViewById(R.id.action_name);
		action_name.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DialogUtil.showConformDialog(mActivity, "提示", "是否清空播放历史？", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button clears: rows are deleted from the database
						// first, then the same list is emptied and passed back through setData so
						// the adapter shows no rows.
						dao.deleteAllHistory();
						mMePlayHistoryBeanList.clear();
						
						mMePlayHistoryAdapter.setData(mMePlayHistoryBeanList);
						mMePlayHistoryAdapter.notifyDataSetChanged();	
					}}, new DialogInterface.OnClickListener() {
						
						// The cancel handler is empty, so the stored history is left as it was.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});			
				
			}});
		

		

		mMePlayHistoryAdapter = new MePlayHistoryAdapter(getActivity(), mMePlayHistoryBeanList);
		listview.setAdapter(mMePlayHistoryAdapter);
		//顶部标题
		setTitleText("播放历史");
		//设置返回按钮的点击事件
		setBackListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View view) {
		// Only back_img is handled; setBackListener registered this fragment as its click
		// listener.
		switch (view.getId()) {
		case R.id.back_img:
			removeFragment(this);
			break;
		default:
			break;
		}
	}

}
