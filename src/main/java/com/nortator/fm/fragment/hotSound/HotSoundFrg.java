/*
 * Shows a paged, pull-to-refresh list of sounds for one sound type, with three ranking tabs and a
 * category popup opened from the title. Choosing a tab or a category updates mCondition,
 * mSoundType or parent_id and then calls refresh(). The refresh listener restarts at page 1 with a
 * new SoundListNet and loads. Replies arrive in requestSoundListNetSuccess or
 * requestSoundListNetFailure, which fill mNowDataList, advance mPageId and clear mIsLoading, and
 * scrolling near the end loads the next page. onActivityCreated must run initUi first, because the
 * later init steps use the views and the ViewMiddle that it creates.
 */
package com.nortator.fm.fragment.hotSound;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.HotBroadcastLvAdapter;
import com.nortator.fm.fragment.BaseActivityLikeFragment;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.ViewMiddleModel;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.finding.SoundListNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.ExpandTabView.ViewMiddle;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class HotSoundFrg extends BaseActivityLikeFragment implements View.OnClickListener,
		SoundListNet.OnSoundListNetListener, MediaService.SoundChangeListener {
	/**
	 * mNowDataList is the list the adapter shows; mTempDataList briefly holds the newest page
	 * until loadDataFreshData appends it.
	 */
	private HotBroadcastLvAdapter mNowAdapter;
	private ArrayList<SoundItemBean> mNowDataList = new ArrayList<SoundItemBean>();
	private ArrayList<SoundItemBean> mTempDataList = new ArrayList<SoundItemBean>();

	private RadioGroup mHeaderRadioGroup, mHeaderRadioGroupFloat;

	enum radioArray {
		one_btn, two_btn, thr_btn
	}

	/**
	 * The selected ranking tab; getCondition turns it into mCondition for each request.
	 */
	private radioArray mNowListFlag = radioArray.one_btn;

	/**
	 * The next page to request; it is reset to 1 by refresh or a tab change, and it only advances
	 * when a full page of 20 arrives.
	 */
	private int mPageId = 1;
	/**
	 * Cleared by a short or null page or by REQUEST_NO_DATA, which stops further loading on scroll
	 * until a page-1 success sets it again.
	 */
	private boolean mIsHasData = true;
	private int mSoundType;
	private SoundListNet soundListNet;
	private RelativeLayout mNoNetLayout;
	private Button mReloadButton;
	private String mTitle, mCondition;
	private ImageView mGoSetImageview;
	private View topBarView;
	/** 弹窗选择 **/
	private ViewMiddle viewMiddle;
	private PopupWindow popupWindow;
	private ViewMiddleModel viewMiddleModel;
	private View popupBg;

	/**
	 * A parent_id of 0 makes judgeIsAll set isAll to true, and isAll is sent with every request.
	 */
	private int parent_id;
	private boolean isAll = false;

	/**
	 * Maps the tab to the condition string sent to the server: one_btn gives "1", two_btn gives
	 * "2" and thr_btn gives "3".
	 */
	private String getCondition(radioArray flag) {
		String condition = "1";
		switch (flag) {
		case one_btn:
			condition = "1";
			break;
		case two_btn:
			condition = "2";
			break;
		case thr_btn:
			condition = "3";
			break;
		}
		return condition;
	}

	private void initData() {
		soundListNet = newSoundListNet();
		((PullToRefreshListView) mListView).refresh();
	}

	/**
	 * Each net forwards replies only while it is still the current soundListNet. Replacing
	 * soundListNet on refresh therefore drops late replies from an older request, so a page from a
	 * previous tab or category cannot mix into the new list.
	 */
	private SoundListNet newSoundListNet() {
		final SoundListNet net = new SoundListNet();
		net.setListener(new SoundListNet.OnSoundListNetListener() {
			@Override
			public void requestSoundListNetSuccess(ArrayList<SoundItemBean> soundItemBeans) {
				if (net == soundListNet) {
					HotSoundFrg.this.requestSoundListNetSuccess(soundItemBeans);
				}
			}

			@Override
			public void requestSoundListNetFailure(int statusCode) {
				if (net == soundListNet) {
					HotSoundFrg.this.requestSoundListNetFailure(statusCode);
				}
			}
		});
		return net;
	}

	/**
	 * Called for both header copies, so the in-list and floating tabs get the same labels and 15sp
	 * text.
	 */
	private void initHeadData(RadioGroup radioGroup) {
		RadioButton button_one = (RadioButton) radioGroup.findViewById(R.id.radio_01);
		button_one.setText("月榜");
		button_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		RadioButton button_two = (RadioButton) radioGroup.findViewById(R.id.radio_02);
		button_two.setText("周榜");
		button_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		RadioButton button_thr = (RadioButton) radioGroup.findViewById(R.id.radio_03);
		button_thr.setText("爱心榜");
		button_thr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentBaseContainerView = inflater.inflate(R.layout.act_findings_hot_sound, container, false);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments, mSoundType and parent_id keep their field defaults. isAll is still
		// recomputed by judgeIsAll in the refresh listener before the first load.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTitle = bundle.getString("title");
			mSoundType = bundle.getInt("mSoundType", -1);
			parent_id = bundle.getInt("parent_id", 0);

			judgeIsAll();
		}
		initUi();
		initVaule();
		registePlayerCallback();
		initListener();
		initData();
		initPopupWindow();
	}

	/**
	 * For example, a parent_id of 0 gives isAll true and a parent_id of 7 gives false.
	 */
	private void judgeIsAll() {
		if (parent_id == 0) {
			isAll = true;
		} else {
			isAll = false;
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUi() {
		// The adapter gets mHandler so it can post SHOW_BOTTOM_PLAY_BUTTON back to this fragment.
		mNowAdapter = new HotBroadcastLvAdapter(mHandler, this, getActivity(), mNowDataList);
		mListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshExpandableListView);
		mListView.setHeaderDividersEnabled(false);
		mNoNetLayout = (RelativeLayout) findViewById(R.id.no_net_layout);
		mGoSetImageview = (ImageView) findViewById(R.id.go_set_imageview);
		mReloadButton = (Button) findViewById(R.id.reload_button);
		// Header
		RelativeLayout relativeLayout_head = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.finding_hot_sound_header_select, null);
		mListView.addHeaderView(relativeLayout_head);
		mHeaderRadioGroup = (RadioGroup) relativeLayout_head.findViewById(R.id.float_view);
		initHeadData(mHeaderRadioGroup);
		// Tabs are checked before initListener attaches the group listeners, so this first check
		// starts no refresh.
		initRadioButtonChecked(mHeaderRadioGroup);
		// Float
		RelativeLayout relativeLayout_all = (RelativeLayout) findViewById(R.id.listview_container);
		RelativeLayout relativeLayout_float = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.finding_hot_sound_header_select, null);
		// The floating copy gets 10dp padding above and below, and it is handed to the list view
		// and laid over it in listview_container.
		relativeLayout_float.setPadding(0, ToolUtil.dp2px(getActivity(), 10), 0, ToolUtil.dp2px(getActivity(), 10));
		((PullToRefreshListView) mListView).setFloatHeadView(relativeLayout_float);
		relativeLayout_all.addView(relativeLayout_float);
		mHeaderRadioGroupFloat = (RadioGroup) relativeLayout_float.findViewById(R.id.float_view);
		initHeadData(mHeaderRadioGroupFloat);
		initRadioButtonChecked(mHeaderRadioGroupFloat);
		// footer
		mListView.addFooterView(mFooterViewLoading);
		// The footer is added before setNowFlag sets the adapter, because older ListView versions
		// reject addFooterView once an adapter is set.
		setNowFlag(mNowListFlag);
		showFooterView(BaseListFragment.FooterView.LOADING);
		showReloadLayout(false);

		viewMiddle = new ViewMiddle(getActivity());
		topBarView = findViewById(R.id.top_bar);
		popupBg = findViewById(R.id.popup_bg);

		updateTitle();
		setBackListener(this);
		topTextView.setCompoundDrawablePadding(ToolUtil.dp2px(getActivity(), 5f));
		// The down arrow means the popup is closed; showPopupWindow switches it to the up arrow
		// and its dismiss listener switches it back.
		topTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.title_bar_down, 0);
	}

	private void updateTitle() {
		if (TextUtils.isEmpty(mTitle)) {
			mTitle = "热门声音";
		}
		setTitleText(mTitle);
	}

	/**
	 * Appends the page, tells the adapter and ends the refresh animation. mTempDataList is the
	 * response list itself, so clearing it empties that list only after its items have been
	 * copied.
	 */
	private void loadDataFreshData() {
		mNowDataList.addAll(mTempDataList);
		mNowAdapter.refreshData(mNowDataList);
		((PullToRefreshListView) mListView).onRefreshComplete();
		mTempDataList.clear();
	}

	private void loadDataListData(int pageId) {
		// Lets only one request run at a time. The success and failure callbacks clear the flag,
		// and the refresh listener resets it to force a new first-page load.
		if (!mIsLoading) {
			mIsLoading = true;
			Logger.d("mNowDataList--->" + mSoundType + "---" + mCondition + "----" + pageId + "---" + isAll);
			soundListNet.loadSoundsListData(mSoundType, mCondition, pageId, isAll);
		}
	}

	/**
	 * 显示的显示重新加载的按钮
	 * 
	 * @param show
	 *            true显示出来，false关闭掉
	 */
	private void showReloadLayout(boolean show) {
		// The full-screen reload layout appears only when nothing is shown yet; with items already
		// listed, a failure changes only the footer. Passing false always hides it.
		if (show && (mNowDataList == null || mNowDataList.size() == 0)) {
			mNoNetLayout.setVisibility(View.VISIBLE);
			mGoSetImageview.setVisibility(View.VISIBLE);
			showFooterView(BaseListFragment.FooterView.HIDE_ALL);
		} else {
			mNoNetLayout.setVisibility(View.GONE);
			mGoSetImageview.setVisibility(View.GONE);
		}
	}

	private void initVaule() {
		Logger.d("mTitle---" + mTitle + "----" + mSoundType);
		viewMiddle.updateShowText(mSoundType + "", mTitle);
	}

	private void initListener() {
		viewMiddle.setOnSelectListener(new HotBroadcastOnSelectListener(this, viewMiddle));
		// 刷新
		((PullToRefreshListView) mListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After 300ms, this starts over at page 1 with a new net so that replies to the
				// old one are ignored. mIsLoading is reset so the guard in loadDataListData does
				// not block this request behind one still running.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPageId = 1;
						mIsLoading = false;
						soundListNet = newSoundListNet();
						judgeIsAll();
						loadDataListData(mPageId);
					}
				}, 300);
			}
		});
		// 重新加载
		mReloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the reload layout and starts the same delayed page-1 load as pulling down.
				showFooterView(BaseListFragment.FooterView.LOADING);
				showReloadLayout(false);
				((PullToRefreshListView) mListView).refresh();
			}
		});
		// 分类
		topTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		// 底部视图点击后重新刷新
		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView != null) {
					((PullToRefreshListView) mListView).refresh();
					showFooterView(BaseListFragment.FooterView.LOADING);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Footer clicks are handled by its own listener, so they never start playback.
				if (view != mFooterViewLoading) {
					// Subtracts 2 to turn the list position into an index in mNowDataList,
					// skipping the two rows above the first sound.
					PlayTools.gotoPlay2(position - 2, mNowDataList, getActivity());
				}
			}
		});
		initRaidoGroupListener(mHeaderRadioGroup);
		initRaidoGroupListener(mHeaderRadioGroupFloat);
		// 滚动
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当不滚动时
					int position_listview;
					// The threshold is five rows from the end. For example, with 30 rows
					// position_listview is 25, so a load starts once the last visible position
					// reaches 26, if more data exists and no request is running.
					if (view.getCount() <= 5) {
						position_listview = view.getCount() - 1;
					} else {
						position_listview = view.getCount() - 5;
					}
					if (mIsHasData && !mIsLoading && (view.getLastVisiblePosition() > position_listview)) {
						showFooterView(BaseListFragment.FooterView.LOADING);
						loadDataListData(mPageId);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				((PullToRefreshListView) mListView).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	private void showPopupWindow() {
		// The dimming view appears 200ms after the popup opens. The dismiss listener is set again
		// on each show and hides the dim 200ms after closing.
		popupWindow.showAsDropDown(topBarView);
		topTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.title_bar_up, 0);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupBg.setVisibility(View.VISIBLE);
			}
		}, 200);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				topTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.title_bar_down, 0);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						popupBg.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * Being focusable and outside-touchable with a background drawable lets a touch outside the
	 * popup dismiss it.
	 */
	private void initPopupWindow() {
		popupWindow = new PopupWindow(viewMiddle, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 分类选择
	 * 
	 * @param radioGroup
	 */
	private void initRaidoGroupListener(final RadioGroup radioGroup) {
		// After updating the flag, the check is copied to the other group. That setChecked call
		// fires the other group's listener, which sees both groups agree and does nothing more, so
		// one tap gives exactly one refresh.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_01:
					setNowFlag(radioArray.one_btn);
					break;
				case R.id.radio_02:
					setNowFlag(radioArray.two_btn);
					break;
				case R.id.radio_03:
					setNowFlag(radioArray.thr_btn);
					break;
				default:
					break;
				}
				if (group == mHeaderRadioGroup) {
					if (mHeaderRadioGroupFloat.getCheckedRadioButtonId() != checkedId) {
						((RadioButton) mHeaderRadioGroupFloat.findViewById(checkedId)).setChecked(true);
						((PullToRefreshListView) mListView).refresh();
					}
				}
				if (group == mHeaderRadioGroupFloat) {
					if (mHeaderRadioGroup.getCheckedRadioButtonId() != checkedId) {
						((RadioButton) mHeaderRadioGroup.findViewById(checkedId)).setChecked(true);
						((PullToRefreshListView) mListView).refresh();
					}
				}
			}
		});
	}

	/**
	 * Checks the button that matches mNowListFlag, so both header copies start on the same tab.
	 */
	private void initRadioButtonChecked(RadioGroup radioGroup) {
		switch (mNowListFlag) {
		case one_btn:
			((RadioButton) radioGroup.findViewById(R.id.radio_01)).setChecked(true);
			break;
		case two_btn:
			((RadioButton) radioGroup.findViewById(R.id.radio_02)).setChecked(true);
			break;
		case thr_btn:
			((RadioButton) radioGroup.findViewById(R.id.radio_03)).setChecked(true);
			break;
		}
	}

	/**
	 * showId must be a key in name_ids. The chosen model sets the title, mSoundType and parent_id,
	 * and the refresh listener then recomputes isAll from parent_id before loading page 1.
	 */
	public void onRefresh(View view, int showId, Map<Integer, ViewMiddleModel> name_ids) {
		popupWindow.dismiss();
		viewMiddleModel = name_ids.get(showId);
		setTitleText(viewMiddleModel.getTitle());

		mSoundType = viewMiddleModel.getmSoundType();
		parent_id = viewMiddleModel.getParent_id();
		((PullToRefreshListView) mListView).refresh();
		// Scrolls back to the top so the new category is shown from its first item.
		mListView.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reaches here through setBackListener(this) in initUi.
		case R.id.back_img:// 返回
			removeFragment(this);
			break;
		}
	}

	/**
	 * Resets paging, re-sets the adapter and derives mCondition. It loads nothing itself; callers
	 * follow it with refresh() where a load is needed.
	 */
	protected void setNowFlag(radioArray parab) {
		mPageId = 1;
		mNowListFlag = parab;
		((PullToRefreshListView) mListView).setAdapter(mNowAdapter);
		mCondition = getCondition(mNowListFlag);
		showFooterView(BaseListFragment.FooterView.LOADING);
	}

	@Override
	public void requestSoundListNetSuccess(ArrayList<SoundItemBean> soundItemBeans) {
		// mPageId only advances after a full page, so a value of 1 means this reply is the first
		// page, and it replaces the whole list.
		if (mPageId == 1) {
			mTempDataList.clear();
			mNowDataList.clear();
			mIsHasData = true;
		}
		if (soundItemBeans == null) {
			((PullToRefreshListView) mListView).onRefreshComplete();
			mIsHasData = false;
		} else {
			// The page size is 20. A page of 20 moves mPageId to 2 and keeps scroll loading on,
			// while a page of 12 marks the end.
			if (soundItemBeans.size() < 20) {
				((PullToRefreshListView) mListView).onRefreshComplete();
				mIsHasData = false;
			} else {
				mPageId++;
			}
			// The response list becomes the temp list, which loadDataFreshData appends and then
			// clears.
			mTempDataList = soundItemBeans;
			loadDataFreshData();
		}
		showReloadLayout(false);
		setFooterViewText("");
		mIsLoading = false;
	}

	@Override
	public void requestSoundListNetFailure(int statusCode) {
		// REQUEST_NO_DATA means the server returned nothing further: a first page clears the list
		// and the footer is hidden. Any other code is treated as a network error and offers a
		// reload.
		if (statusCode == Constants.REQUEST_NO_DATA) {
			if (mPageId == 1) {
				mTempDataList.clear();
				mNowDataList.clear();
				mNowAdapter.notifyDataSetInvalidated();
			}
			mIsHasData = false;
			showFooterView(BaseListFragment.FooterView.HIDE_ALL);
			setFooterViewText("");
		} else {
			commonUtils.showToast(getActivity(), "亲，网络错误啦！");
			showFooterView(BaseListFragment.FooterView.NO_CONNECTION);
			showReloadLayout(true);
		}
		((PullToRefreshListView) mListView).onRefreshComplete();
		mIsLoading = false;
	}

	@Override
	public void onDestroyView() {
		// Removes the player listener and the broadcast receiver added in registePlayerCallback,
		// so neither keeps calling into this fragment after its view is gone.
		unregistePlayerCallback();
		super.onDestroyView();
	}

	private DismissReceiver mDismissReceiver;

	private void registePlayerCallback() {
		MediaService mediaService = MediaService.getInstance();
		if (mediaService != null) {
			mediaService.addPlayerListerer(this);
		}
		mDismissReceiver = new DismissReceiver();
		IntentFilter intentFilter = new IntentFilter("com.nortator.fm.close_popupwindow");
		// This receiver must be paired with the unregisterReceiver call in
		// unregistePlayerCallback.
		getActivity().registerReceiver(mDismissReceiver, intentFilter);
	}

	private void unregistePlayerCallback() {
		MediaService mediaService = MediaService.getInstance();
		if (mediaService != null) {
			mediaService.removePlayerListener(this);
		}
		getActivity().unregisterReceiver(mDismissReceiver);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only SHOW_BOTTOM_PLAY_BUTTON is handled, and it assumes the host activity is
			// MainActivity.
			if (msg.what == Constants.SHOW_BOTTOM_PLAY_BUTTON) {
				((MainActivity) getActivity()).showPlayButton();
			}
		}
	};

	@Override
	public void onSoundChange(int state, int sound_id) {
		if (mNowAdapter != null) {
			mNowAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {

	}

	/**
	 * Closes the category popup when the "com.nortator.fm.close_popupwindow" broadcast arrives. It is
	 * registered in registePlayerCallback and unregistered in onDestroyView.
	 */
	private class DismissReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered before initPopupWindow creates popupWindow, so this check
			// covers a broadcast that arrives in between.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}
}
