/*
 * Shows a score screen: a list with an inflated header and footer, backed by a MeScoreAdapter
 * built from the context alone, plus a title and back handling. The score in the header is fixed
 * text set in code, not loaded from anywhere.
 */
package com.nortator.fm.fragment.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.me.MeScoreAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;

public class MeScoreFragment extends BaseTitleLeftOutFragment implements
		View.OnClickListener {

	private View mView;

	private ListView my_score_listview;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置视图
		mView = inflater.inflate(R.layout.my_score_fragment, container, false);
		initViewOnBaseTitle(mView);
		// 初始化相关
		initView();
		return mView;
	}
	
	/**
	 * 初始化数据及监听事件
	 */
	private void initView() {
		//寻找视图
		my_score_listview=(ListView) mView.findViewById(R.id.my_score_listview);
		MeScoreAdapter mMeScoreAdapter = new MeScoreAdapter(getActivity());
		RelativeLayout header = (RelativeLayout)View.inflate(getActivity(),R.layout.my_score_list_header, null);
	    RelativeLayout footer = (RelativeLayout)View.inflate(getActivity(),R.layout.my_score_list_footer, null);
	    // Header and footer are added before setAdapter, as older ListView versions require.
	    my_score_listview.addHeaderView(header);
	    my_score_listview.addFooterView(footer);
	    //得到我的分数
	    TextView my_score_tv=(TextView) header.findViewById(R.id.my_score_tv);
	    my_score_tv.setText("我的分数：400分");
	    // A divider height of 0 removes the separators between rows.
	    my_score_listview.setDividerHeight(0);
	    my_score_listview.setAdapter(mMeScoreAdapter);
	    //顶部标题
  		setTitleText("我的积分");
  		//设置返回按钮的点击事件
  		setBackListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View view) {
		// Only back_img is handled; setBackListener registered this fragment, and removeFragment
		// takes it off the screen.
		switch (view.getId()) {
		case R.id.back_img:
			removeFragment(this);
			break;
		default:
			break;
		}
	}

}
