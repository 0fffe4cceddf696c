/*
 * Runs a search screen: before a search it shows hot words from the network and past keywords from
 * the local search database, and afterwards it shows paged album, sound or user results in one
 * list. Every way of starting a search ends in goSearch, which stores the keyword and resets to
 * the album tab with relevance sorting. Both radio groups load data from their change listeners,
 * so performClick is used to cause one first-page request per change. Query callbacks fill the
 * shared mParentList, choose an adapter by mParamsType and, with the scroll listener and
 * isLoading, decide whether more pages may load.
 */
package com.nortator.fm.fragment.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.search.DLSearchAlbumAdapter;
import com.nortator.fm.adapter.search.DLSearchSoundAdapter;
import com.nortator.fm.adapter.search.DLSearchUserAdapter;
import com.nortator.fm.db.DLSearchDao;
import com.nortator.fm.db.DLSearchDaoImpl;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.search.SearchAlbumBean;
import com.nortator.fm.model.search.SearchNoneBean;
import com.nortator.fm.model.search.SearchParentBean;
import com.nortator.fm.model.search.SearchSortTabBean;
import com.nortator.fm.model.search.SearchSoundBean;
import com.nortator.fm.model.search.SearchUserBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.search.DLHotWordsNet;
import com.nortator.fm.net.search.DLSearchQueryNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.FlowLabelLayout;
import com.nortator.fm.view.RelayPopupView;
import com.nortator.fm.view.SlideRightOutView;
import com.nortator.fm.view.listview.BounceListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索 
 *
 */
public class SearchFragment extends BaseFragment implements SlideRightOutView.SlideDownListener, View.OnClickListener, DLHotWordsNet.OnHotWordsListener, DLSearchQueryNet.OnQueryListener, MediaService.SoundChangeListener {
	
	private final static String TAG = SearchFragment.class.getSimpleName();
	private View mRootView;
	private SlideRightOutView mSlideRightOutView;
	private ImageView mBackIv;
	
	private EditText mEditText;
	private ImageView mDelIv;
	private ImageView mSearchIv;
	private View mRecordViewContainer;			// 热词与历史记录所在父布局
	
	private View mSearchWordContainer;			// 热词所在父布局
	private FlowLabelLayout mSearchWordLayout;	// 热词容器布局
	
	private View mSearchRecordContainer;		// 历史所在父布局
	private FlowLabelLayout mSearchRecordLayout;// 历史记录容器布局
	private ImageView mDelRecordIv;
	
	private View mContentViewContainer;			// 搜索结果所在父布局
	private RadioGroup mainTabRg;				// 主搜索类别
	private RadioGroup mChildTabRg;				// 子搜索类别
	
	private BounceListView mListView;
	private View mFooterView;
	private View mFooterContainer;
	private View mFooterPlaceHolder;
	private TextView mFooterHint;
	private TextView mPlaceHolderView;
	
	private DLHotWordsNet mHotWordsNet;
	private DLSearchQueryNet mQueryNet;
	
	private DLSearchAlbumAdapter mAlbumAdapter;
	private DLSearchUserAdapter mUserAdapter;
	private DLSearchSoundAdapter mSoundAdapter;
	
	/**
	 * Index 0 holds "relevance" in all three sort arrays, so checking the first sort button sends
	 * "relevance" whichever main tab is active; indexes 1 and 2 differ, e.g. "time" and "play" for
	 * albums and sounds but "fans" and "sound" for users.
	 */
	private SearchSortTabBean[] albumTabs = {new SearchSortTabBean("相关度", "relevance"), new SearchSortTabBean("最新上传", "time"), new SearchSortTabBean("最多播放", "play")};
	private SearchSortTabBean[] soundTabs = {new SearchSortTabBean("相关度", "relevance"), new SearchSortTabBean("最新上传", "time"), new SearchSortTabBean("最多播放", "play")};
	private SearchSortTabBean[] userTabs = {new SearchSortTabBean("相关度", "relevance"), new SearchSortTabBean("最多粉丝", "fans"), new SearchSortTabBean("最多声音", "sound")};
	/**
	 * Holds the three entries of the sort array that matches mParamsType; changeChildTabText
	 * refills it and the sort listener reads positions 0 to 2, so it must be filled before a sort
	 * button is checked.
	 */
	private List<SearchSortTabBean> sortTabs = new ArrayList<SearchSortTabBean>();
	
	private List<SearchParentBean> mParentList;
	private List<SearchNoneBean> mRecords;
	
	private DLSearchDao mSearchDao;					// 数据库Dao
	
	private RelayPopupView mRelayPopupView;			// SoundAdapter所用到的转发popupwindow
	
	private RequestHandle mRequestHandle = null;	// 热词网络请求句柄
	private RequestHandle mQueryRequestHandle = null;// 查询网络请求句柄
	
	/**
	 * Takes the values "collect", "sound" or "user"; requestQuerySuccess and checkInstanceType
	 * compare against these exact strings to choose adapters and validate results.
	 */
	private String mParamsType = "collect";		// 主标签对应的查询类型
	private String mSort = "relevance";		// 子标签排序参数
	
	/**
	 * Blocks the scroll listener from requesting another page: it stays true while a request runs,
	 * after a failure, and once a page shorter than mLimit shows there is nothing more to load.
	 */
	private boolean isLoading;
	/**
	 * Page number sent with the query, starting at 1; page 1 replaces the list and any higher page
	 * appends to it.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page size; a response with fewer items than this is taken as the last page.
	 */
	private int mLimit = 20;
	
	/**
	 * Footer tag that makes a tap on the footer hint retry the current page.
	 */
	private final static String FOOTER_CLICK_TYPE_CONTENT_LIST = "content_list_type";
	/**
	 * Footer tag for hints whose taps do nothing, such as progress and empty-result messages.
	 */
	private final static String FOOTER_CLICK_TYPE_INVALID = "invalid_type";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only views are bound here; data setup and listeners wait for onActivityCreated.
		mRootView = inflater.inflate(R.layout.act_search, container, false);
		initViews();
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before setEventListener, because setEventListener ends by registering
		// mRelayPopupView's receiver, and that popup is only created in initData.
		initData();
		setEventListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mRelayPopupView != null) {
			mRelayPopupView.restoreStatus();	// 重置转发状态
		}
	}
	
	/**
	 * The footer view is inflated separately from the root layout because it is later added to the
	 * list as a footer.
	 */
	private void initViews() {
		mSlideRightOutView = (SlideRightOutView) mRootView.findViewById(R.id.slideRightOutView);
		mBackIv = (ImageView) mRootView.findViewById(R.id.search_back_img);
		
		mDelIv = (ImageView) mRootView.findViewById(R.id.search_del_iv);
		mSearchIv = (ImageView) mRootView.findViewById(R.id.search_go_iv);
		mEditText = (EditText) mRootView.findViewById(R.id.search_et);
		mRecordViewContainer = mRootView.findViewById(R.id.search_one_layout);
		
		mSearchWordContainer = mRootView.findViewById(R.id.search_word_container);
		mSearchWordLayout = (FlowLabelLayout) mRootView.findViewById(R.id.search_word_layout);
		
		mSearchRecordContainer = mRootView.findViewById(R.id.search_record_container);
		mSearchRecordLayout = (FlowLabelLayout) mRootView.findViewById(R.id.search_record_layout);
		mDelRecordIv = (ImageView) mRootView.findViewById(R.id.search_del_record_iv);
		
		mContentViewContainer = mRootView.findViewById(R.id.search_two_layout);
		mainTabRg = (RadioGroup) mRootView.findViewById(R.id.search_rg_main);
		mChildTabRg = (RadioGroup) mRootView.findViewById(R.id.search_rg_child);
		
		mListView = (BounceListView) mRootView.findViewById(R.id.search_lv);
		// Inflated without a parent so it can be added to the list; its container, placeholder and
		// hint are toggled by showFooter and hideFooter.
		mFooterView = View.inflate(getActivity(), R.layout.item_search_footer, null);
		mFooterContainer = mFooterView.findViewById(R.id.item_search_footer_layout);
		mFooterPlaceHolder = mFooterView.findViewById(R.id.item_search_footer_placeholder);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.item_search_footer_hint);
	}
	
	/**
	 * Several listeners here depend on one another through performClick: the main tab listener
	 * relies on the sort listener to start loading when it changes the sort selection.
	 */
	private void setEventListener() {
		mSlideRightOutView.setOnSlideDownListener(this);
		mBackIv.setOnClickListener(this);
		
		mDelIv.setOnClickListener(this);
		mSearchIv.setOnClickListener(this);
		mDelRecordIv.setOnClickListener(this);
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so whitespace-only input counts as empty and switches back
				// to the hot-word and history view.
				String content = s.toString().trim();
				if (content.length() > 0) {
					mDelIv.setVisibility(View.VISIBLE);
				} else {
					mDelIv.setVisibility(View.INVISIBLE);
					mContentViewContainer.setVisibility(View.GONE);
					mRecordViewContainer.setVisibility(View.VISIBLE);
					// Hot words are requested again only when no label is displayed, e.g. after
					// the first request failed.
					if (!mSearchWordLayout.isExistFlowLabel()) {
						asyncLoadHotWords("all", "");
					}
				}
			}
		});
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, including the keyboard's search or enter key, starts a search
				// and is reported as handled.
				goSearch();
				return true;
			}
		});
		
		mSearchWordLayout.setFlowLabelClickListener(new FlowLabelLayout.OnFlowLabelClickListener() {
			
			@Override
			public void onFlowLabelClick(Object obj) {
				Logger.logMsg(TAG+" 近期热搜 ", obj.toString());
				// The label text goes into the field first because goSearch reads the keyword from
				// the edit text, not from the label.
				mEditText.setText(obj.toString());
				mEditText.setSelection(obj.toString().length());
				goSearch();
			}
		});
		
		mSearchRecordLayout.setFlowLabelClickListener(new FlowLabelLayout.OnFlowLabelClickListener() {
			
			@Override
			public void onFlowLabelClick(Object obj) {
				Logger.logMsg(TAG+" 历史记录", obj.toString());
				mEditText.setText(obj.toString());
				mEditText.setSelection(obj.toString().length());
				goSearch();
			}
		});
		
		mainTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// mParamsType is set before changeChildTabText runs, since that method picks the
				// sort labels from it.
				switch (checkId) {
				case R.id.search_tab_album:
					mParamsType = "collect";	// 更换搜索标签
					break;
					
				case R.id.search_tab_sound:
					mParamsType = "sound";
					break;
					
				case R.id.search_tab_user:
					mParamsType = "user";
					break;
				}
				hideSortRbtn();	// 更换标签之前先隐藏
				changeChildTabText();
				// Checking the first sort button fires the sort listener, which loads page one
				// itself; if it is already checked no change event fires, so the load is started
				// directly. Either way one request is made per tab change.
				if (!((RadioButton)mChildTabRg.findViewById(R.id.search_tab_relative)).isChecked()) {
					((RadioButton)mChildTabRg.findViewById(R.id.search_tab_relative)).performClick();
				} else {
					asyncLoadFirstPageData();
				}
			}
		});
		
		mChildTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				switch (checkId) {
				case R.id.search_tab_relative:		// 相关度
					// sortTabs positions follow the button order; e.g. with users active, the
					// second button sends "fans" and the third "sound".
					mSort = sortTabs.get(0).getTabSort(); 
					break;
					
				case R.id.search_tab_new:			// 最新上传 
					mSort = sortTabs.get(1).getTabSort();
					break;
					
				case R.id.search_tab_play:			// 最多播放
					mSort = sortTabs.get(2).getTabSort();
					break;
				}
				// Every sort change restarts from page one with an empty list.
				asyncLoadFirstPageData();
			}
		});
		
		/** ListView 的点击监听器*/
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				 //收软键盘
				commonUtils.manageSoftKeyboard(getActivity(), mEditText ,false);
				// Nothing can be opened while results are empty.
				if (mParentList == null || mParentList.isEmpty()) {
					return;
				}
				// Positions at or beyond the result count belong to the two footer views, so taps
				// on them are ignored.
				if (index < mParentList.size()) {
					SearchParentBean parentBean = mParentList.get(index);
					int contentType = 0;
					/** 获取条目的布局类型 */
					if (parentBean != null) {
						// The cases below map view type 1 to albums, 2 to users and 3 to sounds;
						// any other value, including the 0 kept for a null entry, does nothing.
						contentType = parentBean.getViewType();
					}
					switch (contentType) {
					case 1:	// 专辑列表
						final SearchAlbumBean albumBean = (SearchAlbumBean)parentBean;
						goAlbumDetailPage(albumBean.getId());
						break;

					case 2:	// 用户列表
						SearchUserBean userBean = (SearchUserBean)parentBean;
						goRadioDetailPage(userBean.getId());
						break;
						
					case 3:	// 单个声音
						SearchSoundBean soundBean = (SearchSoundBean)parentBean;
						if (soundBean != null) {
							// A tapped sound is played alone, as a one-item queue starting at
							// index 0.
							startPlay(0, soundBean);
						} else {
							commonUtils.showToast(mContext, "该声音地址已失效");
						}
						break;
					}
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Guards against empty results, where the footer views alone would satisfy the
				// end-of-list test below.
				if (mListView.getAdapter() == null || mListView.getAdapter().getCount() == 0) {
					return;
				}
				if (mParentList == null || mParentList.isEmpty()) {
					return;
				}
				// Example: with 20 results plus two footers, totalItemCount is 22; showing items
				// 16 to 21 gives 16 + 6 = 22, which meets the test and loads the next page once,
				// since isLoading is set before the request.
				int lastVisibleItem = firstVisibleItem + visibleItemCount;
				if (lastVisibleItem >= totalItemCount && !isLoading) {
					isLoading = true;
					showFooter("加载更多内容…", FOOTER_CLICK_TYPE_INVALID, -1);
					cancelContentNetworkRequest();
					mCurrentPage++;
					Logger.logMsg(TAG, "加载第" + mCurrentPage + "页内容");
					asyncLoadSearchContent(mEditText.getText().toString().trim(), mParamsType, mSort, MainActivity.user_id, mCurrentPage, mLimit);
				}
			}
		});
		
		mFooterHint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag set by showFooter decides whether a tap means retry; only
				// requestQueryFailure tags the footer as clickable.
				String type = (String)mFooterHint.getTag();
				if (type != null && type.equals(FOOTER_CLICK_TYPE_CONTENT_LIST)) {
					showFooter("加载更多内容…", FOOTER_CLICK_TYPE_INVALID, -1);
					// requestQueryFailure stepped the page back, so this increment asks for the
					// failed page again; e.g. page 3 fails, the counter drops to 2 and a tap
					// requests 3 again.
					mCurrentPage++;
					Logger.logMsg(TAG, "加载第" + mCurrentPage + "页内容");
					asyncLoadSearchContent(mEditText.getText().toString().trim(), mParamsType, mSort, MainActivity.user_id, mCurrentPage, mLimit);
				}
			}
		});
		// Registering here, after initData, means the relay popup already exists when its receiver
		// is registered.
		registePlayerCallback();
	}
	
	/**
	 * Prepares the list, database access and network helpers, then starts the hot-word request and
	 * fills the history labels, so the first screen can show both before any search.
	 */
	private void initData(){

		mRelayPopupView = new RelayPopupView(mContext, mRootView);
		mParentList = new ArrayList<SearchParentBean>();
		// Both footers are added before any adapter is set, which older ListView versions require;
		// the null adapter leaves the list empty until results arrive.
		mListView.addFooterView(mFooterView);

		//底部的带颜色的占位view
		mPlaceHolderView = new TextView(mContext);
		mPlaceHolderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.Dp2Px(mContext, 25)));
		mListView.addFooterView(mPlaceHolderView);
		
		mListView.setAdapter(null);
		mSearchDao = new DLSearchDaoImpl(getActivity());
		
		mHotWordsNet = new DLHotWordsNet();
		mQueryNet = new DLSearchQueryNet();
		mHotWordsNet.setListener(this);
		mQueryNet.setListener(this);
		
		//1.开始获取热搜词语
		asyncLoadHotWords("all", "");
		//2.开始获取历史词语
		querySearchHistoryRecord();
	}
	
	
	/** 从数据库中查询历史搜索记录*/
	private void querySearchHistoryRecord() {
		mRecords = mSearchDao.querySearchRecord();	// 查询历史记录
		// With no stored records the history container keeps its current visibility.
		if (mRecords != null && !mRecords.isEmpty()) {
			mSearchRecordContainer.setVisibility(View.VISIBLE);
			mSearchRecordLayout.clearAllFlowLabel();
			/** 1.10条及以上，只显示前9条 */
			if (mRecords.size() >= 10) {
				// subList's end index is exclusive, so 0 to 9 yields the records at indexes 0 to
				// 8.
				mSearchRecordLayout.generateFlowLabel(mRecords.subList(0, 9));
			} else {
				/** 2.10条以下，显示全部 */
				mSearchRecordLayout.generateFlowLabel(mRecords);
			}
		}
	}
	
	/** 添加历史纪录*/
	private void addHistoryRecord(String content, String type) {
		// Each call stamps the record with the current time and the fixed kind "history".
		SearchNoneBean bean = new SearchNoneBean("history", content, type, System.currentTimeMillis());
		// 先添加数据，如果失败则更新数据
		if (!mSearchDao.addSearchRecord(bean)) {
			mSearchDao.updateSearchRecord(bean);
		}
	}
	
	private void goSearch() {

		String keyword = mEditText.getText().toString().trim();
		// Whitespace-only keywords are rejected with a toast and nothing is requested.
		if (keyword.length() > 0) {
			Logger.logMsg(TAG+"点击搜索按钮", keyword);
			// Pending hot-word and result requests are cancelled before the view switches to
			// results.
			cancelHotWordsNetworkRequest();
			cancelContentNetworkRequest();
			mContentViewContainer.setVisibility(View.VISIBLE);
			mRecordViewContainer.setVisibility(View.GONE);

			// This resets tab and sort and starts the page-one request; the keyword is stored
			// afterwards, and the history labels only show it once querySearchHistoryRecord runs
			// again, as after the clear button.
			defaultSearchSoundList();
			addHistoryRecord(keyword, "");
			//收起软键盘
			commonUtils.manageSoftKeyboard(getActivity(), mEditText, false);
		} else {
			commonUtils.showToast(getActivity(), "请输入搜索内容");
		}
	}
	
	/** 关闭底部提示框 */
	private void hideFooter() {
		mFooterContainer.setVisibility(View.GONE);
	}
	
	/** 显示底部说明框*/
	private void showFooter(String msg, String tag, int drawableId) {
		mFooterContainer.setVisibility(View.VISIBLE);
		mFooterHint.setText(msg);
		// The tag is read back by the footer hint's click listener to decide whether a tap
		// retries.
		mFooterHint.setTag(tag);
		// Any value other than -1 shows the placeholder and the ic_search_sorry icon; -1 hides
		// both.
		if (drawableId != -1) {
			mFooterPlaceHolder.setVisibility(View.VISIBLE);
			mFooterHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_sorry, 0, 0, 0);
		} else {
			mFooterPlaceHolder.setVisibility(View.GONE);
			mFooterHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	
	
	/** 清除搜索的内容*/
	private void clearSearchContent() {
		// The list is emptied in place because the adapters were given this list when created;
		// each is then refreshed and dropped, so the next page-one result builds a new one.
		mParentList.clear();
		if (mAlbumAdapter != null) {
			mAlbumAdapter.notifyDataSetChanged();
			mAlbumAdapter = null;
		}
		if (mUserAdapter != null) {
			mUserAdapter.notifyDataSetChanged();
			mUserAdapter = null;
		}
		if (mSoundAdapter != null) {
			mSoundAdapter.notifyDataSetChanged();
			mSoundAdapter = null;
		}
	}
	
	/** 显示子标签多选按钮*/
	private void showSortRbtn() {
		mChildTabRg.setVisibility(View.VISIBLE);
	}
	
	/** 隐藏子标签多选按钮*/
	private void hideSortRbtn() {
		mChildTabRg.setVisibility(View.GONE);
	}
	
	private void cancelHotWordsNetworkRequest() {
		if (mRequestHandle != null) {
			mRequestHandle.cancel(true);
			mRequestHandle = null;
		}
	}
	
	private void cancelContentNetworkRequest() {
		if (mQueryRequestHandle != null) {
			mQueryRequestHandle.cancel(true);
			mQueryRequestHandle = null;
		}
	}
	
	/** 按下查询按钮后，默认拉取专辑列表 */
	private void defaultSearchSoundList() {
		// Both fields are set up front because, when the album tab is already checked, its
		// listener does not fire to set them.
		mParamsType = "collect";
		mSort = "relevance";
		/** 现在默认搜索专辑*/
		if (!((RadioButton)mainTabRg.findViewById(R.id.search_tab_album)).isChecked()) {
			((RadioButton)mainTabRg.findViewById(R.id.search_tab_album)).performClick();	// 按下专辑选项点击事件tab
		} else {
			// The album tab is already checked, so the main listener will not run and its steps
			// are repeated here.
			hideSortRbtn();			// 在此之前需要隐藏掉原有的排序标签
			changeChildTabText();	// 转换排序标签
			if (!((RadioButton)mChildTabRg.findViewById(R.id.search_tab_relative)).isChecked()) {
				((RadioButton)mChildTabRg.findViewById(R.id.search_tab_relative)).performClick();// 按下相关度点击事件tab
			} else {
				asyncLoadFirstPageData();
			}
		}
	}
	
	/** 更换子标签文字说明*/
	private void changeChildTabText() {
		// sortTabs is refilled from scratch; an unknown mParamsType leaves it empty and the button
		// labels unchanged.
		sortTabs.clear();
		if (mParamsType.equals("collect")) {
			sortTabs.addAll(Arrays.asList(albumTabs));
		} else if (mParamsType.equals("sound")) {
			sortTabs.addAll(Arrays.asList(soundTabs));
		} else if (mParamsType.equals("user")) {
			sortTabs.addAll(Arrays.asList(userTabs));
		}
		if (!sortTabs.isEmpty() && sortTabs.size() >= 3) {
			((RadioButton)mChildTabRg.findViewById(R.id.search_tab_relative)).setText(sortTabs.get(0).getTabName());
			((RadioButton)mChildTabRg.findViewById(R.id.search_tab_new)).setText(sortTabs.get(1).getTabName());
			((RadioButton)mChildTabRg.findViewById(R.id.search_tab_play)).setText(sortTabs.get(2).getTabName());
		}
	}
	
	/** 开始播放音乐。将选中的声音bean加入到list中播放*/
	private void startPlay(int index, SearchSoundBean soundBean) {
		Logger.logMsg(TAG, "当前的播放索引为" + index);
		List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		SoundInfoDetail infoBean = null;
		
		// The search bean is wrapped as a SoundInfoDetail so it can be handed to the player.
		infoBean = new SoundInfoDetail(soundBean);
		list.add(infoBean);
		if (list.isEmpty()){
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
		} else {
			PlayTools.gotoPlay(mContext, list, index, true);
		}
	}
	
	/** 进入专辑详细列表*/
	private void goAlbumDetailPage(int collectId) {
		DLAlbumDetailFragment detailFrag = new DLAlbumDetailFragment();
		Bundle b = new Bundle();
		// The album id travels in the arguments bundle under "collect_id"; the radio page below
		// uses "master_id".
		b.putInt("collect_id", collectId);
		detailFrag.setArguments(b);
		addFragment(detailFrag);
	}
	
	/** 进入Radio详细列表*/
	private void goRadioDetailPage(int masterId) {
		DLRadioDetailFragment radioFrag = new DLRadioDetailFragment();
		Bundle b = new Bundle();
		b.putInt("master_id", masterId);
		radioFrag.setArguments(b);
		addFragment(radioFrag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_del_record_iv:
			// Clearing history removes every stored record, empties the labels and hides the
			// history block.
			mSearchDao.deleteSearchRecord();
			mSearchRecordLayout.clearAllFlowLabel();
			mSearchRecordContainer.setVisibility(View.GONE);
			break;

		case R.id.search_back_img:
			finish();
			break;
			
		case R.id.search_del_iv:
			// Setting empty text also fires afterTextChanged, which hides results and may reload
			// hot words; the lines below repeat the view switch and reload history.
			mEditText.setText("");
			mContentViewContainer.setVisibility(View.GONE);
			mRecordViewContainer.setVisibility(View.VISIBLE);
			// History is read again so keywords stored by recent searches appear.
			querySearchHistoryRecord();
			break;
			
		case R.id.search_go_iv:
			goSearch();
			break;
			
		default:
			break;
		}
		
	}
	
	private void asyncLoadHotWords(String type, String queryStr){
		// The returned handle is kept so a new search can cancel the hot-word request.
		mRequestHandle = mHotWordsNet.getHotWordsData(getActivity(), type, queryStr, false);
	}
	
	private void asyncLoadSearchContent(String queryStr, String type, String sort, int visitor_uid, int page, int limit){
		// Storing the handle replaces any earlier one, which is why the first-page and scroll
		// paths cancel before calling this.
		mQueryRequestHandle = mQueryNet.getSearchContent(getActivity(), queryStr, type, sort, visitor_uid, page, limit);
	}
	
	/** 取消进行中的请求，清空列表后加载第一页搜索结果*/
	private void asyncLoadFirstPageData()
	{
		Logger.logMsg(TAG, mParamsType+","+mSort);		
		cancelContentNetworkRequest();
		cancelHotWordsNetworkRequest();
		clearSearchContent();
		showFooter("正在搜索…", FOOTER_CLICK_TYPE_INVALID, -1);
		// Page 1 tells requestQuerySuccess to replace the list and build a new adapter.
		mCurrentPage = 1;
		asyncLoadSearchContent(mEditText.getText().toString().trim(), mParamsType, mSort, MainActivity.user_id, mCurrentPage, mLimit);
	}

	@Override
	public void requestHotWordsSuccess(List<SearchNoneBean> list) {
		// The hot-word container only becomes visible after a successful fetch.
		mSearchWordContainer.setVisibility(View.VISIBLE);
		// Old labels are cleared first so a repeated fetch does not duplicate words.
		mSearchWordLayout.clearAllFlowLabel();
		// 设置热词
		mSearchWordLayout.generateFlowLabel(list);
	}

	@Override
	public void requestHotWordsFailure(int statusCode, boolean isHotWords) {
		// Hot-word failures only show a toast for known codes; the view is left as it was.
		dataErrorHandle(statusCode);
	}
	
	/** 判断相应的标签是否匹配，防止数据不匹配导致的Crash==*/
	private void checkInstanceType()
	{
		// Only the first item is checked; a reply whose items do not match the current tab, such
		// as user beans arriving while the album tab is active, empties the list so the adapters
		// and the item-click casts never see beans of another type.
		if(!mParentList.isEmpty())
		{
			SearchParentBean  searchParentBean = mParentList.get(0);
			if(mParamsType.equals("collect"))
			{
				if(!(searchParentBean instanceof SearchAlbumBean))
				{
					mParentList.clear();
					Logger.logMsg(TAG,"专辑搜索崩溃被阻止");
				}
			}
			else if(mParamsType.equals("user"))
			{
				if(!(searchParentBean instanceof SearchUserBean))
				{
					mParentList.clear();
					Logger.logMsg(TAG,"用户搜索崩溃被阻止");
				}
			}
			else if(mParamsType.equals("sound"))
			{
					if(!(searchParentBean instanceof SearchSoundBean))
					{
						mParentList.clear();
						Logger.logMsg(TAG,"声音搜索崩溃被阻止");
					}
			}
		} 
	}

	@Override
	public void requestQuerySuccess(List<SearchParentBean> list) {
		Logger.logMsg(TAG, "内容搜索list的大小为="+list.size());
		// The sort buttons appear only after a successful reply; tab changes hide them until then.
		showSortRbtn();
		// isLoading starts true and is cleared only when more pages may exist, so the scroll
		// listener stays idle otherwise.
		isLoading = true;
		if (mCurrentPage == 1) {
			mParentList.clear();
			mParentList.addAll(list);
			checkInstanceType();
			// Empty or mismatched first pages show a no-results message with the sorry icon and
			// keep isLoading true.
			if (mParentList.isEmpty()) {
				if (mParamsType.equals("collect")) {
					showFooter("没有搜索到相应的专辑", FOOTER_CLICK_TYPE_INVALID, R.drawable.ic_search_sorry);
				} else if (mParamsType.equals("sound")) {
					showFooter("没有搜索到相应的声音", FOOTER_CLICK_TYPE_INVALID, R.drawable.ic_search_sorry);
				} else if (mParamsType.equals("user")) {
					showFooter("没有搜索到相应的主播", FOOTER_CLICK_TYPE_INVALID, R.drawable.ic_search_sorry);
				}
				return;
			} else {
				// An adapter of the type matching mParamsType is built on mParentList, since
				// clearSearchContent dropped the previous one.
				if (mParamsType.equals("collect")) {
					mAlbumAdapter = new DLSearchAlbumAdapter(getActivity(), mParentList, R.drawable.image_default_album_s );
					mListView.setAdapter(mAlbumAdapter);
				} else if (mParamsType.equals("user")) {
					mUserAdapter = new DLSearchUserAdapter(getActivity(), mParentList, R.drawable.image_default_01);
					mListView.setAdapter(mUserAdapter);
				} else if (mParamsType.equals("sound")) {
					mSoundAdapter = new DLSearchSoundAdapter(getActivity(), mParentList, R.drawable.image_default_album_s, new Handler());
					mListView.setAdapter(mSoundAdapter);
				}
				// Example with mLimit 20: 12 results hide the footer and keep isLoading true as
				// the last page; 20 results clear isLoading so scrolling may fetch page 2.
				if (mParentList.size() >= 1 && mParentList.size() < mLimit) {
					hideFooter();
					return;
				} else {
					isLoading = false;
				}
			}
		} else if (mCurrentPage > 1) {
			// For later pages, a short page such as 7 of 20 marks the end by leaving isLoading
			// true; a full page allows another fetch.
			isLoading = false;
			if (list.size() < mLimit) {
				isLoading = true;
			}
			// Items are appended to the shared list and only the adapter for the active tab is
			// refreshed.
			mParentList.addAll(list);
			if (mParamsType.equals("collect")) {
				if (mAlbumAdapter != null) {
					mAlbumAdapter.notifyDataSetChanged();
				}
			} else if (mParamsType.equals("user")) {
				if (mUserAdapter != null) {
					mUserAdapter.notifyDataSetChanged();
				}
			} else if (mParamsType.equals("sound")) {
				if (mSoundAdapter != null) {
					mSoundAdapter.notifyDataSetChanged();
				}
			}
		}
		// Reached after a full first page or any later page; empty and short first pages return
		// earlier.
		hideFooter();
	}

	@Override
	public void requestQueryFailure(int statusCode) {
		// A failure blocks scroll loading; only a tap on the retry footer requests data again.
		isLoading = true;
		// The page is stepped back so the retry asks for the failed page again; the check keeps
		// the counter from dropping below zero.
		if (mCurrentPage > 0) {
			mCurrentPage--;
		}
		// The wording depends on whether the device reports a network connection; both versions
		// are tagged as clickable retries.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			showFooter("数据加载失败，点击重新加载", FOOTER_CLICK_TYPE_CONTENT_LIST, -1);
		} else {
			showFooter("网络状态不佳，点击重新加载", FOOTER_CLICK_TYPE_CONTENT_LIST, -1);
		}
		dataErrorHandle(statusCode);
	}

	/** 网络请求的错误处理机制*/
	private void dataErrorHandle(int statusCode) {
		// Only codes 1001 to 1003 show a toast; any other status is ignored.
		switch (statusCode) {
		case 1001:
			commonUtils.showToast(getActivity(), "数据格式不正确");
			break;
		case 1002:
			commonUtils.showToast(getActivity(), "网络错误");
			break;
		case 1003:
			commonUtils.showToast(getActivity(), "数据出错");
			break;
		}
	}

	@Override
	public void slideDone() {
		// Swiping the view out closes the fragment the same way as the back button, hiding the
		// soft keyboard before removal.
		finish();
	}

	public void finish() {
		 //收软键盘
		commonUtils.manageSoftKeyboard(getActivity(), mEditText ,false);
		removeFragment(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The media listener and relay receiver registered in setEventListener are released here.
		unregistePlayerCallback();
		// Cancels the requests the shared REST client holds for this activity.
		NortaTorRestClient.getClient().cancelRequests(getActivity(), true);
	}
	
	/** 为Frag注册播放状态的回调。目的是用于给adapter提供更新数据使用*/
	private void registePlayerCallback() {
		MediaService mediaService = MediaService.getInstance();
		if (mediaService != null) {
			// Registration is skipped when the media service has no instance, and then no sound
			// updates arrive.
			mediaService.addPlayerListerer(this);
		}
		if (mRelayPopupView != null) {
			mRelayPopupView.registerReceiver();
		}
	}
	
	private void unregistePlayerCallback() {
		MediaService mediaService = MediaService.getInstance();
		if (mediaService != null) {
			mediaService.removePlayerListener(this);
		}

		if (mRelayPopupView != null) {
			mRelayPopupView.unRegisterReceiver();
		}
	}

	@Override
	public void onSoundChange(int state, int sound_id) {
		// Only the sound list shows play state, so album and user adapters are not refreshed.
		if (mSoundAdapter != null) {
			mSoundAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {
	}
}
