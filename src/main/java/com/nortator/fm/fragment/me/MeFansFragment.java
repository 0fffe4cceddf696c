/*
 * Lists the followers of a user in a pull-to-refresh list with paging. The fragment arguments pick
 * the mode and ids: mode 201 uses the signed-in user for both ids on each refresh, while other
 * modes keep the passed user_id and guest_id. Refresh and load-more both call getData, whose
 * MeFansNet response lands in requestDetailDataSuccess or requestDetailDataFailure. isFresh
 * decides whether rows replace or extend the list, and reFresh redraws it and toggles the
 * empty-state header.
 */
package com.nortator.fm.fragment.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.me.MeFansAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.net.me.MeFansNet;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

public class MeFansFragment extends BaseTitleLeftOutFragment implements View.OnClickListener, MeFansNet.OnMeFansListener {

	private View mView;

	private Button empty_view_btn;
	private View empty_view_layout;
	private TextView empty_view_title;
	private TextView empty_view_message;

	private PullToRefreshListView my_score_listview;

	private int page = 1;
	private int limit = 10;

	private boolean isFresh = false;
	private boolean load_more_complete = false;

	/**
	 * Mode taken from the arguments; it defaults to 201 when the key is absent.
	 */
	private int TYPE;
	private int user_id;
	private int guest_id;

	private ArrayList<MeFansBean> mMeFansBeanList;
	private MeFansAdapter mMeFansAdapter;

	private boolean isEmptyViewShow = false;

	public MeFansFragment(){
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.myitem_view3, container, false);
		initViewOnBaseTitle(mView);
		// If getArguments() returns null the call throws, the trace is printed and the three
		// fields keep their Java default of 0, so the 201 branch is not taken.
		try {
			TYPE = getArguments().getInt("type", 201);
			user_id = getArguments().getInt("user_id", 0);
			guest_id = getArguments().getInt("guest_id", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		showBottomPlayBtn();

		my_score_listview.hideFooterView();

		// The footer stays hidden until data arrives; the first refresh is posted 200 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				my_score_listview.refresh();
			}
		}, 200);

		return mView;
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		my_score_listview = (PullToRefreshListView) mView.findViewById(R.id.myitem_list);
		mMeFansBeanList = new ArrayList<MeFansBean>();
		mMeFansAdapter = new MeFansAdapter(getActivity(), mMeFansBeanList);

		setTitleText("粉丝");
		setBackListener(this);

		empty_view_layout = View.inflate(getActivity(), R.layout.empty_view_layout, null);
		empty_view_btn = (Button) empty_view_layout.findViewById(R.id.empty_view_btn);
		empty_view_title = (TextView) empty_view_layout.findViewById(R.id.empty_view_title);
		empty_view_message = (TextView) empty_view_layout.findViewById(R.id.empty_view_message);

		empty_view_btn.setVisibility(View.GONE);
		empty_view_message.setVisibility(View.GONE);
		empty_view_title.setText("亲~ 你还没有粉丝哦");

		// The empty-state view starts attached as a header; reFresh removes it once a refresh
		// returns rows.
		my_score_listview.addHeaderView(empty_view_layout);

		isEmptyViewShow = true;

		my_score_listview.setAdapter(mMeFansAdapter);
		my_score_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		my_score_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page one, with paging disabled until a response re-enables
				// it.
				page = 1;
				my_score_listview.setCanLoadMore(false);
				isFresh = true;
				load_more_complete = false;
				switch (TYPE) {
				case 201:
					user_id = MainActivity.user_id;
					guest_id = MainActivity.user_id;
					break;

				default:
					break;
				}
				getData(user_id, guest_id, page, limit);
			}
		});

		my_score_listview.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Appends the next page; page already holds the next number because each success
				// advanced it.
				isFresh = false;
				getData(user_id, guest_id, page, limit);
			}
		});
	}

	/**
	 * Redraws from mMeFansBeanList and, only after a refresh, adds or removes the empty-state
	 * header depending on whether the list is empty. The footer is shown while more pages may
	 * exist.
	 */
	private void reFresh() {

		if (isFresh) {
			if (mMeFansBeanList.size() == 0) {
				empty_view_layout.setVisibility(View.VISIBLE);
				if (!isEmptyViewShow) {
					my_score_listview.addHeaderView(empty_view_layout);
					isEmptyViewShow = true;
				}
			} else {
				my_score_listview.removeHeaderView(empty_view_layout);
				isEmptyViewShow = false;
			}
		}

		mMeFansAdapter.setData(mMeFansBeanList);
		mMeFansAdapter.notifyDataSetChanged();
		if (!load_more_complete) {
			my_score_listview.showFooterView();
		}
	}

	private void getData(int id, int guest_id, int page, int limit) {
		MeFansNet mMeFansNet= new MeFansNet();
		mMeFansNet.setListener(this);
		mMeFansNet.getDetailData(id, guest_id, page, limit);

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
	public void requestDetailDataSuccess(ArrayList<MeFansBean> list) {

		//对比以求得出加载结果
		if (list.size() < limit || list.size() == 0) {
			load_more_complete = true;
		} else {
			load_more_complete = false;
		}
		// For example, with limit 10 a page of 4 rows marks loading complete, while a full page of
		// 10 leaves paging open.
		page++;
		my_score_listview.setCanLoadMore(true);

		// A refresh replaces the list with the returned object after emptying the old one;
		// load-more appends to it.
		if (isFresh) {
			mMeFansBeanList.clear();
			mMeFansBeanList = list;
			my_score_listview.onRefreshComplete();
		} else {
			mMeFansBeanList.addAll(list);
			my_score_listview.onLoadMoreComplete();
		}
		reFresh();
		// When no more pages remain, the footer is hidden and load-more stays off until the next
		// refresh.
		if (load_more_complete) {
			my_score_listview.onLoadMoreComplete();
			my_score_listview.setCanLoadMore(false);
			my_score_listview.hideFooterView();
		}
		if (list.size() < limit && isFresh) {
			my_score_listview.hideFooterView();
		}
	}

	@Override
	public void requestDetailDataFailure(int statusCode) {
		commonUtils.showToast(getActivity(), "请检查网络连接");
		// On failure the refresh and load-more indicators are ended so the list can be pulled or
		// paged again; paging state is left unchanged.
		my_score_listview.onRefreshComplete();
		my_score_listview.onLoadMoreComplete();
	}

}
