/*
 * Shows the tags of one category in a three-column pull-to-refresh grid, with the category itself
 * placed in the first cell. onActivityCreated reads the category id, title and finish_filter from
 * the arguments, then builds the views, wires the listeners and starts the first refresh. Data
 * comes from CategoryTagNet. Its success callback replaces the shared reportCategoryBeans list,
 * and its failure callback shows the no-network layout only while that list is empty. Tapping a
 * cell opens an album list fragment for that tag, or a web page when the tag id is -2.
 */
package com.nortator.fm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.activity.WebActivity;
import com.nortator.fm.adapter.ReportCategoryGvAdapter;
import com.nortator.fm.fragment.recommentAlbums.AlbumsFrg;
import com.nortator.fm.model.CategoryTag;
import com.nortator.fm.net.finding.CategoryTagNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.view.PullToRefreshGridView.PullToRefreshBase;
import com.nortator.fm.view.PullToRefreshGridView.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 把一个分类下所有的分类标签放到一个网格里
 */
public class CategoryTagFragment extends BaseTitleLeftOutFragment implements View.OnClickListener,CategoryTagNet.OnCategoryTagNetListener{
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private ReportCategoryGvAdapter mReportCategoryGvAdapter;
	/**
	 * Backing list handed to the adapter in initUi; the network callbacks clear and refill this
	 * same instance.
	 */
	private ArrayList<CategoryTag> reportCategoryBeans;
	private RelativeLayout noNetLayout;
	private ImageView go_set_imageview;
	private Button reloadButton;

	private CategoryTagNet categoryTagNet;
	private String category;
	private String title;
    private int finish_filter;
	/**
	 * Entry for the parent category itself, built from the arguments and inserted at grid position
	 * 0 after every successful load.
	 */
	private CategoryTag categoryTag;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentBaseContainerView = inflater.inflate(R.layout.fragment_report_category, container, false);
		initViewOnBaseTitle(fragmentBaseContainerView);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		categoryTagNet = new CategoryTagNet();
		categoryTagNet.setListener(this);

		if (getArguments() != null) {
			category = getArguments().getString("category");
			title = getArguments().getString("title");
			finish_filter = getArguments().getInt("finish_filter");
			// category must hold a decimal integer string, or Integer.valueOf throws
			// NumberFormatException here.
			categoryTag=new CategoryTag(Integer.valueOf(category),title,"",finish_filter);
		}
		initUi();
		initListener();
		initData();

	}

	private void initData() {
		// No other startup code requests data, so the first load depends on the grid entering its
		// refreshing state; the 150 ms delay lets the view lay out first.
		mPullRefreshGridView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshGridView.setRefreshing();
			}
		}, 150);
		setTitleText(title);
	}

	private void initUi() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshExpandableListView);
		mGridView = mPullRefreshGridView.getRefreshableView();
		reportCategoryBeans = new ArrayList<CategoryTag>();
		noNetLayout = (RelativeLayout) findViewById(R.id.no_net_layout);
		go_set_imageview = (ImageView)findViewById(R.id.go_set_imageview);
		reloadButton = (Button) findViewById(R.id.reload_button);
		mReportCategoryGvAdapter = new ReportCategoryGvAdapter(mActivity, R.drawable.category_default);
		mReportCategoryGvAdapter.setList(reportCategoryBeans);
		mPullRefreshGridView.setAdapter(mReportCategoryGvAdapter);
		showReloadLayout(false);
		mGridView.setNumColumns(3);
	}
	private void initListener() {

		// Pull-down is the only path that requests data; the reload button and initData both go
		// through it by calling setRefreshing.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				categoryTagNet.loadCategoryTagData(category);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// There is no paging: pull-up shows a toast, requests the same category again and
				// ends the refresh indicator at once.
				Toast.makeText(getActivity(), "没有更多分类", Toast.LENGTH_SHORT).show();
				categoryTagNet.loadCategoryTagData(category);
				mPullRefreshGridView.onRefreshComplete();
			}
		});

		reloadButton.setOnClickListener(this);
		go_set_imageview.setOnClickListener(this);
		// Clears any scroll listener, so scrolling never triggers a load.
		mPullRefreshGridView.setOnScrollListener(null);
		mPullRefreshGridView.setOnItemClickListener(new GvOnitemClick());
		setBackListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			removeFragment(this);
			break;
		case R.id.reload_button:
			mPullRefreshGridView.setRefreshing();
			showReloadLayout(false);
			break;

		case R.id.go_set_imageview:
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;

		}
	}

	private void showReloadLayout(boolean b) {
		// The no-network layout appears only when asked for and when nothing is loaded yet; every
		// other call hides it. For example, a failed refresh with 12 cells on screen keeps the
		// grid.
		if (b&&(reportCategoryBeans == null || reportCategoryBeans.size() == 0)) {
			noNetLayout.setVisibility(View.VISIBLE);
			go_set_imageview.setVisibility(View.VISIBLE);
			// Ends the spinner so the empty layout and its reload button are not covered by a
			// refresh in progress.
			mPullRefreshGridView.onRefreshComplete();
		} else {
			noNetLayout.setVisibility(View.GONE);
			go_set_imageview.setVisibility(View.GONE);
		}

	}

	private class GvOnitemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions map directly onto reportCategoryBeans, so position 0 is the parent
			// category entry added on success.
			CategoryTag item = reportCategoryBeans.get(position);

            if(item.getId()==-2) {
                Intent intent1 = new Intent(getActivity(), WebActivity.class);
                intent1.putExtra("ExtraUrl", Constants.WEB_URL);
                startActivity(intent1);
                return;
            }
			Bundle args =new Bundle();
			args.putString("category_id", item.getId() + "");
			args.putString("title", item.getName());
            args.putInt("finish_filter", item.getFinish_filter());
            // isAll is true exactly when the item's cover URL is null or empty.
            args.putBoolean("isAll", TextUtils.isEmpty(item.getCover_url()));
			AlbumsFrg recommentAlbumsFrg = new AlbumsFrg();
			recommentAlbumsFrg.setArguments(args);
			addFragment(recommentAlbumsFrg);
		}
	}

	@Override
	public void requestCategoryTagNetSuccess(
			ArrayList<CategoryTag> categoryBeans) {
		// Clearing and refilling the same list object, rather than replacing it, keeps the
		// reference the adapter received in initUi valid.
		reportCategoryBeans.clear();
		reportCategoryBeans.addAll(categoryBeans);
		reportCategoryBeans.add(0,categoryTag);
		Logger.d("categoryTag---->"+categoryTag.toString()+"----"+reportCategoryBeans.size());
		mReportCategoryGvAdapter.refresh(reportCategoryBeans);
		mPullRefreshGridView.onRefreshComplete();
	}

	@Override
	public void requestCategoryTagNetFailure(int statusCode) {
		// Earlier results stay on screen after a failed refresh; the reload layout is only for a
		// grid that has never loaded.
		if (reportCategoryBeans == null || reportCategoryBeans.size() <= 0) {
			showReloadLayout(true);
		}
		mPullRefreshGridView.onRefreshComplete();
	}
}
