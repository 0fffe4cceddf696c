/*
 * Lists personal stations of one category, twenty at a time, from rank/get_user_list. A sort
 * header (hot or new) sits above the list, and a drop-down grid of categories opens from the
 * title. onActivityCreated must build the popup before the list view, because initView attaches a
 * listener to the grid that initPopupWindowView creates, and getData then fills the grid's
 * categories and marks the current title. loadData sends one request at a time under the
 * mIsLoading guard, and notify appends the returned page, advances mPageId and clears the flag.
 * Changing sort or category calls restart, which empties the list and reloads from page one,
 * deferring the reload while a request is still running.
 */
package com.nortator.fm.fragment.PersonRadioSet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.PersonRadioMoreLvAdapter;
import com.nortator.fm.adapter.PersonRaidoMorePopuGvAdapter;
import com.nortator.fm.fragment.BaseActivityLikeFragment;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.CategoryMenu;
import com.nortator.fm.model.StationItemModel;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.PersonStationCateNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.FilterManage;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;

public class PersonRadioMoreFrg extends BaseActivityLikeFragment implements
		View.OnClickListener, MediaService.SoundChangeListener {
	private PersonRadioMoreLvAdapter mAdapter;

	private View mPopupWindowView;
	private PopupWindow mFilterWindow = null;
	private GridView mGridView;

	private PersonRaidoMorePopuGvAdapter mPersonRaidoMorePopuGvAdapter;
	private ArrayList<StationItemModel> personRadioMoreBeans = new ArrayList<StationItemModel>();
	private ArrayList<CategoryMenu> categoryMenus = new ArrayList<CategoryMenu>();
	/**
	 * Set false once a page comes back null or shorter than 20 items; the scroll listener reads
	 * it, and restart sets it back to true.
	 */
	public boolean mIsHasData = true;
	/**
	 * Set by restart while a request is in flight; the next notify then throws away that stale
	 * page and issues the request for page one instead.
	 */
	private boolean mRestartPending = false;
	/**
	 * Sent as "page"; starts at 1 and grows by one after each full page of 20.
	 */
	private int mPageId = 1;
	/**
	 * Sent as category_id; taken first from the arguments, then from the chosen grid entry, where
	 * the leading hot entry carries -1.
	 */
	private int mCategory;
	/**
	 * Sent as "type": "hot" or "new", switched by the sort header.
	 */
	private String mSortBy;
	private String mTitle = null;
	private ImageView mEmptyView;
	private RadioGroup mSortHeader;

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Hot sorting is the default only when arguments are present; without them mSortBy
			// stays null and mCategory stays 0.
			mSortBy = "hot";
			mCategory = bundle.getInt("category_id");
			mTitle = bundle.getString("category_name");
		}

	}

	/** 注册播放器回调 */
	private void registePlayerCallback() {
		MediaService mediaSevice = MediaService.getInstance();
		if (mediaSevice != null) {
			mediaSevice.addPlayerListerer(this);
		}
		// A new receiver is made on each registration so unregistePlayerCallback removes that same
		// instance; registration and removal are paired in onActivityCreated and onDestroyView.
		mDismissReceiver = new DismissReceiver();
		IntentFilter dismissFilter = new IntentFilter("com.nortator.fm.close_popupwindow");
		getActivity().registerReceiver(mDismissReceiver, dismissFilter);
	}

	/** 解注播放器回调 */
	private void unregistePlayerCallback() {
		MediaService mediaSevice = MediaService.getInstance();
		if (mediaSevice != null) {
			mediaSevice.removePlayerListener(this);
		}
		getActivity().unregisterReceiver(mDismissReceiver);
	}

	/** 初始化布局 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.finding_hot_list);
		mEmptyView = (ImageView) findViewById(R.id.empty_view);

		// Inflated with the list as parent but not attached, so it gets list layout params; once
		// added as a header it shifts every data row's position by one.
		mSortHeader = (RadioGroup) LayoutInflater.from(mActivity).inflate(R.layout.hot_album_sort_radio_group, mListView, false);
		RadioButton mSort1 = (RadioButton) mSortHeader.findViewById(R.id.radio_01);
		RadioButton mSort2 = (RadioButton) mSortHeader.findViewById(R.id.radio_02);
		RadioButton mSort3 = (RadioButton) mSortHeader.findViewById(R.id.radio_03);
		mSort1.setText("最热");
		// Only two sort choices are offered: radio_01 maps to hot and radio_03 to new in the
		// listener below.
		mSort2.setVisibility(View.GONE);
		mSort3.setText("最新");
		mListView.addHeaderView(mSortHeader);

		mListView.addFooterView(mFooterViewLoading);
		showFooterView(BaseListFragment.FooterView.LOADING);
		mAdapter = new PersonRadioMoreLvAdapter(mActivity, R.drawable.image_default);
		mAdapter.setList(personRadioMoreBeans);
		mListView.setAdapter(mAdapter);

		setTitleText(TextUtils.isEmpty(mTitle) ? "个人电台" : mTitle);
		// Tapping the title reaches onClick, which toggles the category drop-down for the top_tv
		// id.
		topTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_icon, 0);
		topTextView.setOnClickListener(this);
		mSortHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_01) {
					mSortBy = "hot";
				}
				if (checkedId == R.id.radio_03) {
					mSortBy = "new";
				}
				restart();
			}
		});

		// Choosing a category moves the grid highlight, renames the title, switches mCategory,
		// closes the popup and reloads from page one.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPersonRaidoMorePopuGvAdapter.setSelectedString(categoryMenus.get(position).getName());
				topTextView.setText(categoryMenus.get(position).getName());
				mCategory = categoryMenus.get(position).getId();
				mFilterWindow.dismiss();
				restart();

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有一个排序头部，位置需减一
				int index = position - 1;
				// Position 0 is the sort header and the last position is the footer; with 20 rows,
				// position 21 gives index 20, which is out of range and ignored.
				if (index < 0 || index >= personRadioMoreBeans.size()) {
					return;
				}
				DLRadioDetailFragment dlRadioDetailFragment = new DLRadioDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("master_id", personRadioMoreBeans.get(index).getUser_id());
				dlRadioDetailFragment.setArguments(bundle);
				addFragment(dlRadioDetailFragment);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer. With 40 stations the count is 42 and
				// index is 37, so a load starts once the last visible position passes 37, within
				// the final four positions.
				int index;
				if (view.getCount() <= 5) {
					index = view.getCount() - 1;
				} else {
					index = view.getCount() - 5;
				}
				// mIsLoading keeps a second request from starting while one is in flight.
				if (mIsHasData && !mIsLoading && view.getLastVisiblePosition() > index) {
					showFooterView(BaseListFragment.FooterView.LOADING);
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Tapping the footer continues loading; loadData ignores the tap while a request is
		// running.
		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFooterView(BaseListFragment.FooterView.LOADING);
				loadData();
			}
		});

	}

	/**
	 * Resets paging and empties the list before reloading, so rows from the old sort or category
	 * don't stay on screen.
	 */
	private void restart() {
		mPageId = 1;
		mIsHasData = true;

		showFooterView(BaseListFragment.FooterView.LOADING);
		personRadioMoreBeans.clear();
		mAdapter.refreshData(personRadioMoreBeans);
		// A page still in flight is dropped when it arrives, and the reload starts then.
		if (mIsLoading) {
			mRestartPending = true;
		} else {
			loadData();
		}
	}

	/** 网络获取个人电台列表数据 */
	private void loadData() {
		// The only guard against overlapping requests; notify clears the flag.
		if (!mIsLoading) {
			mIsLoading = true;
			Logger.d("personStationCateNet---->" + mPageId + "---" + mCategory + "---" + mSortBy);
			RequestParams requestParams = new RequestParams();
			requestParams.add("page", mPageId + "");
			requestParams.add("category_id", mCategory + "");
			requestParams.add("type", mSortBy);
			// user_id is added only when ToolUtil.userIsUnload() returns true.
			if (ToolUtil.userIsUnload()) {
				requestParams.add("user_id", MainActivity.user_id + "");
			}
			// Page size 20 matches the size check in notify that decides whether another page
			// exists.
			requestParams.add("limit", "20");
			NortaTorRestClient.get("rank/get_user_list", requestParams, new PersonStationCateNet(this));

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initPopupWindow();
		initView();
		registePlayerCallback();
		setBackListener(this);
		getData();
		// Requests page one right away; initView already shows the loading footer.
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentBaseContainerView = inflater.inflate(R.layout.frg_finding_hot_station_list, null);
		return fragmentBaseContainerView;
	}

	@Override
	public void onDestroyView() {
		// Pairs with registePlayerCallback so the player listener and the receiver don't outlive
		// the view.
		unregistePlayerCallback();
		super.onDestroyView();
	}

	private void initPopupWindow() {

		initPopupWindowView();

		mFilterWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mFilterWindow.setFocusable(true);
		mFilterWindow.setOutsideTouchable(true);
		// A background drawable lets the outside-touch setting dismiss the window on older
		// platform versions.
		mFilterWindow.setBackgroundDrawable(new BitmapDrawable());
		mFilterWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mFilterWindow.update();

	}

	private void initPopupWindowView() {
		mPopupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.category_person_menu, null);
		mGridView = (GridView) mPopupWindowView.findViewById(R.id.gridView);
		mPersonRaidoMorePopuGvAdapter = new PersonRaidoMorePopuGvAdapter(getActivity(), R.drawable.image_default);
		mPersonRaidoMorePopuGvAdapter.setList(categoryMenus);
		mGridView.setAdapter(mPersonRaidoMorePopuGvAdapter);

	}

	private void getData() {
		try {
			CategoryMenu hotTag = new CategoryMenu();
			hotTag.setName("热门");
			hotTag.setId(-1);
			categoryMenus.add(hotTag);
			// The hot entry with id -1 always comes first and the loaded tags follow; if loading
			// throws JSONException, only the hot entry remains.
			categoryMenus.addAll(FilterManage.getInstance().getPersonMenuTag(mActivity));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Highlights the grid entry whose name matches the title passed in the arguments.
		mPersonRaidoMorePopuGvAdapter.setSelectedString(mTitle);
	}

	private void showPopupWindow() {
		if (!mFilterWindow.isShowing()) {
			// Each tap toggles the popup: it shows below the title when hidden and is dismissed
			// when shown.
			mFilterWindow.showAsDropDown(topTextView, topTextView.getLayoutParams().width / 2, topTextView.getLayoutParams().height);
		} else {
			mFilterWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_img:
			removeFragment(this);
			break;
			
		case R.id.top_tv:
			showPopupWindow();
			break;
		}
	}

	@Override
	public void onSoundChange(int state, final int sound_id) {
		// Rows are redrawn on every playback change so the adapter can reflect the current sound;
		// state and sound_id aren't used here.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail sound_id) {
	}

	private DismissReceiver mDismissReceiver;

	/**
	 * Closes the category popup when the close_popupwindow action is broadcast.
	 */
	private class DismissReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mFilterWindow != null) {
				mFilterWindow.dismiss();
			}

		}
	}

	/** 网络数据返回后刷新列表 */
	public void notify(ArrayList<StationItemModel> mSubjects) {
		// This handles the page-one request that follows a restart: mIsLoading is cleared first
		// because loadData refuses to start while it is set.
		if (mRestartPending) {
			mRestartPending = false;
			mIsLoading = false;
			loadData();
			return;
		}
		if (mSubjects == null) {
			mIsHasData = false;
		} else {
			// For example, 20 items advance mPageId from 1 to 2, while 12 items stop further
			// loading and leave the page number unchanged.
			if (mSubjects.size() < 20) {
				mIsHasData = false;
			} else {
				mPageId++;
			}
			personRadioMoreBeans.addAll(mSubjects);
			mAdapter.notifyDataSetChanged();
		}
		setFooterViewText("");
		mIsLoading = false;

	}

}
