/*
 * Runs a search screen whose single list shows one of two things: before a search, suggestions
 * from DLHotWordsNet or history rows from DLSearchDao; after a search, results from
 * DLSearchQueryNet shown through one of four adapters picked by the type tab ("all", "collect",
 * "user", "sound"). Typing requests suggestions; the search button, the keyboard search action or
 * a suggestion click stores a history row and starts page 1 of a query; scrolling or the footer
 * loads later pages. The flag isPressedSearchRecord tells item clicks and scroll loading which of
 * the two lists is showing. The footer's tag records what a click on it should do. Network
 * callbacks refill the shared lists mNones and mParentList and then swap the list's adapter.
 */
package com.nortator.fm.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.search.DLSearchAlbumAdapter;
import com.nortator.fm.adapter.search.DLSearchAllAdapter;
import com.nortator.fm.adapter.search.DLSearchNoneAdapter;
import com.nortator.fm.adapter.search.DLSearchSoundAdapter;
import com.nortator.fm.adapter.search.DLSearchUserAdapter;
import com.nortator.fm.db.DLSearchDao;
import com.nortator.fm.db.DLSearchDaoImpl;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.search.SearchAlbumBean;
import com.nortator.fm.model.search.SearchGroupBean;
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
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;
import com.nortator.fm.view.listview.BounceListView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for the slide-out container, the clear and search buttons, both network
 * helpers and the media service, so all their callbacks land in this one object and share its
 * fields.
 */
public class DLSearchFragment extends BaseFragment implements SlideRightOutView.SlideDownListener,
		View.OnClickListener, DLHotWordsNet.OnHotWordsListener, DLSearchQueryNet.OnQueryListener,
		MediaService.SoundChangeListener {
	private static final String TAG = DLSearchFragment.class.getSimpleName();
	/**
	 * SharedPreferences key holding the last chosen type tab; setListener reads it at startup and
	 * mOnCheckedChangeListener writes it on every tab change.
	 */
	private static final String CHECKED_TAB = "checked_tab";
	private Context mContext;
	private View mRootView;
	private SlideRightOutView dl_search_slider_layout;
	private EditText search_et;
	private View clear_search_text;
	private Button search_button;
	private RadioGroup radiogroup, child_radiogroup;
	private BounceListView mListView;
	private DLSearchDao mSearchDao;
	private DLSearchNoneAdapter mNoneAdapter;
	private List<SearchNoneBean> mNones;
	private DLSearchAllAdapter mAllAdapter;
	private DLSearchAlbumAdapter mAlbumAdapter;
	private DLSearchUserAdapter mUserAdapter;
	private DLSearchSoundAdapter mSoundAdapter;
	private List<SearchParentBean> mParentList;
	private SharedPreferencesUtil mSp;
	private String mCurrentCheckedTab;
	private View mFooterView;
	/**
	 * 脚布局容器控件
	 */
	private View mFooterContainer;
	/**
	 * 脚布局提示内容控件
	 */
	private TextView mFooterHint;
	private DLHotWordsNet mHotWordsNet;
	/**
	 * Handle of the pending suggestion request, kept so a newer request or a search can cancel it;
	 * it is null when nothing is pending.
	 */
	private RequestHandle mRequestHandle = null;
	private DLSearchQueryNet mQueryNet;
	private RequestHandle mQueryRequestHandle = null;
	/**
	 * mParamsType is the type sent with every request. mParamsQueryStr is the trimmed text of the
	 * box; it starts as "0", which is what the first hot-word request sends.
	 */
	private String mParamsType = "all", mParamsQueryStr = "0";
	/**
	 * Sort key sent with paged queries; the sort listener sets it from sortTabs, and addSortRbtn
	 * resets it to the first entry.
	 */
	private String mSort = "relevance";
	/**
	 * One-based page of the current query. A new search resets it to 1, load-more raises it before
	 * the request, and a failure lowers it again, so the retry asks for the same page: page 2
	 * fails, it drops to 1, the footer click raises it back to 2.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page size for every type except "all", which asks for 3. A page shorter than this is read as
	 * the last page.
	 */
	private int mLimit = 20;
	/**
	 * Each array holds the sort buttons for one type as a label and a sort key. An entry's index
	 * becomes its RadioButton id in addSortRbtn, and that is how the sort listener maps a
	 * checkedId back to its key.
	 */
	private SearchSortTabBean[] collectTabs = new SearchSortTabBean[] {
			new SearchSortTabBean("相关度", "relevance"),
			new SearchSortTabBean("最新上传", "time") };
	private SearchSortTabBean[] userTabs = new SearchSortTabBean[] {
			new SearchSortTabBean("相关度", "relevance"),
			new SearchSortTabBean("最多粉丝", "fans"),
			new SearchSortTabBean("最多声音", "sound") };
	private SearchSortTabBean[] soundTabs = new SearchSortTabBean[] {
			new SearchSortTabBean("相关度", "relevance"),
			new SearchSortTabBean("最新上传", "time"),
			new SearchSortTabBean("最多播放", "play") };
	/**
	 * Holds the entries of whichever array matches the current type; mSortCheckedChangeListener
	 * indexes it by checkedId.
	 */
	private List<SearchSortTabBean> sortTabs = new ArrayList<SearchSortTabBean>();
	/**
	 * 记录加载失败的是否为热门关键词，供点击重新加载时使用
	 */
	private boolean isHotWords;
	/**
	 * True once a search has started and false after any edit of the box. It routes item clicks to
	 * the result handler and allows scroll loading.
	 */
	private boolean isPressedSearchRecord;
	/**
	 * 是否正在加载或已无更多内容，为true时禁止滑动加载
	 */
	private boolean isLoading;
	/**
	 * 判断是不是点击了热词或历史记录，若是则输入内容变化时不加载热词
	 */
	private boolean isClickHotWords;
	/**
	 * 判断是不是点击了排序的radiobutton
	 */
	private boolean isClickSortRbtn;
	/**
	 * 标记当前脚布局的状态【点击可清除 历史记录、维持当前现状、点击重新加载热词、点击加载更多内容是多少】
	 */
	private static final String FOOTER_CLICK_TYPE_HISTORY = "history_type";
	/**
	 * Footer tags: INVALID makes a footer click do nothing, HOTWORD_LIST retries suggestions,
	 * CONTENT_LIST retries or continues the query, and HISTORY clears stored history.
	 */
	private static final String FOOTER_CLICK_TYPE_INVALID = "invalid_type";
	private static final String FOOTER_CLICK_TYPE_HOTWORD_LIST = "hotword_list_type";
	private static final String FOOTER_CLICK_TYPE_CONTENT_LIST = "content_list_type";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is kept from the attach step and later used to inflate the footer and to
		// drive the DAO, the network helpers, toasts and the keyboard.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_dl_search, container,
				false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found before initData adds the footer and sets the adapter, and listeners
		// are attached last, after the list and the network helpers exist.
		initViewControls();
		initData();
		setListener();
	}

	private void initViewControls() {
		dl_search_slider_layout = (SlideRightOutView) mRootView
				.findViewById(R.id.dl_search_slider_layout);
		search_et = (EditText) mRootView.findViewById(R.id.search_et);
		clear_search_text = mRootView
				.findViewById(R.id.clear_search_text);
		search_button = (Button) mRootView.findViewById(R.id.search_button);
		radiogroup = (RadioGroup) mRootView.findViewById(R.id.radiogroup);
		child_radiogroup = (RadioGroup) mRootView
				.findViewById(R.id.child_radiogroup);
		mListView = (BounceListView) mRootView.findViewById(R.id.list);
		mFooterView = View.inflate(mContext, R.layout.item_search_footer, null);
		mFooterContainer = mFooterView
				.findViewById(R.id.item_search_footer_layout);
		mFooterHint = (TextView) mFooterView
				.findViewById(R.id.item_search_footer_hint);
	}

	private void initData() {
		// The DAO backs the history rows shown when the box is empty, plus the add, update and
		// clear calls.
		mSearchDao = new DLSearchDaoImpl(mContext);
		// 初始化SharedPreferences工具类
		mSp = new SharedPreferencesUtil(mContext);
		// 初始化集合
		mParentList = new ArrayList<SearchParentBean>();
		mNones = new ArrayList<SearchNoneBean>();
		// 初始化适配器
		mNoneAdapter = new DLSearchNoneAdapter(mContext, mNones);
		// 设置脚布局,主要用于实现热词、历史记录、内容的提示控制
		mListView.addFooterView(mFooterView);
		// The footer stays in the list for good; only its container is shown or hidden, through
		// showFooter and hideFooter.
		hideFooter();
		mListView.setAdapter(mNoneAdapter);
		// 初始化网络请求
		mHotWordsNet = new DLHotWordsNet();
		mQueryNet = new DLSearchQueryNet();
		mHotWordsNet.setListener(this);
		// Both listeners are set before the first request so its callbacks reach this fragment. At
		// this point mParamsType is still "all", because the saved tab is restored only in
		// setListener, so the startup hot-word request is sent as "all" with "0" and isHotWords
		// true.
		mQueryNet.setListener(this);
		// 异步加载热门关键词内容
		asyncLoadHotWords(mParamsType, mParamsQueryStr, true);
	}

	private void setListener() {
		dl_search_slider_layout.setOnSlideDownListener(this);
		search_et.addTextChangedListener(mTextWatcher);
		search_et.setOnFocusChangeListener(mFocusChangeListener);
		search_et.setOnEditorActionListener(mOnEditorActionListener);
		clear_search_text.setOnClickListener(this);
		search_button.setOnClickListener(this);
		// 获取SP中存在"checked_tab"中的值,初始化RadioButton默认值
		mCurrentCheckedTab = mSp.getString(CHECKED_TAB);
		// Maps the saved tab to a RadioGroup child index and a request type: empty or "all" gives
		// 0, "collect" gives 1, "user" gives 3 and "sound" gives 4. Any other value keeps index 0
		// and leaves mParamsType unchanged.
		int tabPosition = 0;
		if (mCurrentCheckedTab.isEmpty() || mCurrentCheckedTab.equals("all")) {
			tabPosition = 0;
			mParamsType = "all";
		} else if (mCurrentCheckedTab.equals("collect")) {
			tabPosition = 1;
			mParamsType = "collect";
		} else if (mCurrentCheckedTab.equals("user")) {
			tabPosition = 3;
			mParamsType = "user";
		} else if (mCurrentCheckedTab.equals("sound")) {
			tabPosition = 4;
			mParamsType = "sound";
		}
		((RadioButton) radiogroup.getChildAt(tabPosition)).setChecked(true);
		// The tab listener is attached only after the restored tab is checked, so restoring it
		// neither writes preferences again nor starts a request.
		radiogroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		child_radiogroup
				.setOnCheckedChangeListener(mSortCheckedChangeListener);
		mListView.setOnItemClickListener(itemListener);
		mListView.setOnScrollListener(onScrollListener);
		// 脚布局点击事件，进行相关内容的处理
		mFooterHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag was set by showFooter; an INVALID tag matches no branch, so the click is
				// ignored.
				String type = (String) mFooterHint.getTag();
				if (type != null) {
					if (type.equals(FOOTER_CLICK_TYPE_HISTORY)) {
						// 作用：点击清除历史记录
						showFooter("无历史记录", FOOTER_CLICK_TYPE_INVALID);
						clearHistoryRecord();
					} else if (type.equals(FOOTER_CLICK_TYPE_HOTWORD_LIST)) {
						// 作用：点击重新异步加载热词列表
						mFooterHint.setTag(FOOTER_CLICK_TYPE_INVALID);
						showFooter("正在加载 …", FOOTER_CLICK_TYPE_INVALID);
						// isHotWords was saved by requestHotWordsFailure, so the retry repeats the
						// same kind of request that failed.
						if (isHotWords) {
							asyncLoadHotWords(mParamsType, mParamsQueryStr, true);
						} else {
							asyncLoadHotWords(mParamsType, mParamsQueryStr, false);
						}
					} else if (type.equals(FOOTER_CLICK_TYPE_CONTENT_LIST)) {
						// 作用：点击加载更多内容列表
						showFooter("加载更多内容…", FOOTER_CLICK_TYPE_INVALID);
						// A CONTENT_LIST footer appears only after a query failure, which already
						// lowered the page, so this increment asks for the failed page again.
						// "all" keeps relevance and 3 items, as pressedSearchBtn sends them.
						mCurrentPage++;
						Logger.logMsg(TAG, "加载第" + mCurrentPage + "页内容");
						asyncLoadSearchContent(mParamsQueryStr, mParamsType,
								mParamsType.equals("all") ? "relevance" : mSort,
								MainActivity.user_id, mCurrentPage,
								mParamsType.equals("all") ? 3 : mLimit);
					}
				}
			}
		});
		// Registers for sound-change callbacks so result rows can redraw their play state;
		// onDestroy removes the registration.
		registePlayerCallback();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			// 将当前内容加入历史记录,并加入到数据库和显示历史记录的布局中
			addHistoryRecord(mParamsQueryStr, mParamsType);
			clearSearchHotWords();
			clearSearchContent();
			pressedSearchBtn();
			break;
		case R.id.clear_search_text:
			// Emptying the text runs afterTextChanged, which cancels requests and disables the
			// search button; showHistoryRecord then sees an empty box and lists the history.
			search_et.setText("");
			// 清空内容的同时，显示历史记录
			showHistoryRecord();
			break;
		}
	}

	/**
	 * 异步加载热词文本框内容，需传入关键词的类型
	 */
	private void asyncLoadHotWords(String type, String queryStr,
			boolean isHotWords) {
		// The returned handle is stored so the next edit, tab change or search can cancel this
		// request. isHotWords is handed back by the failure callback.
		mRequestHandle = mHotWordsNet.getHotWordsData(mContext, type,
				queryStr, isHotWords);
	}

	
	/**
	 * 异步加载查询内容
	 */
	private void asyncLoadSearchContent(String queryStr, String type,
			String sort, int visitor_uid, int page, int limit) {
		// The handle is stored so a new search, a sort change or an edit can cancel an in-flight
		// query before its result replaces the list.
		mQueryRequestHandle = mQueryNet.getSearchContent(mContext, queryStr,
				type, sort, visitor_uid, page, limit);
	}

	/**
	 * 隐藏脚布局
	 */
	private void hideFooter() {
		mFooterContainer.setVisibility(View.GONE);
	}

	/**
	 * 显示脚布局，包含历史记录、热词、内容的提示控制 @param msg 文本框显示的内容
	 * 功能点：脚布局显示时能够提示当前的状态
	 */
	private void showFooter(String msg, String tag) {
		mFooterContainer.setVisibility(View.VISIBLE);
		mFooterHint.setText(msg);
		mFooterHint.setTag(tag);
	}

	/**
	 * 显示历史记录文本框的内容
	 */
	private void showHistoryRecord() {		
		// Does nothing while the box has text, so suggestions already showing are kept. It is
		// called when the box gains focus and after the clear button empties it.
		if (TextUtils.isEmpty(search_et.getText().toString())) {
			// 光标不在编辑框中则清空相关的非热词内容,隐藏排序的RadioButton
			hideSortRbtn();
			clearSearchContent();
			// 连接数据库,若为空隐藏文本框,若非空,显示文本框并设置其背景
			if (mSearchDao.isTableEmpty()) {
				showFooter("无历史记录", FOOTER_CLICK_TYPE_INVALID);
				mNones.clear();
			} else {
				showFooter("清除历史记录", FOOTER_CLICK_TYPE_HISTORY);
				mNones.clear();
				List<SearchNoneBean> historyLists = mSearchDao
						.querySearchRecord();
				mNones.addAll(historyLists);
			}
			// 刷新热词内容
			mNoneAdapter.notifyDataSetChanged();
			// 设置分割线
			mListView.setDivider(mContext.getResources().getDrawable(
					R.drawable.divider));
			mListView.setDividerHeight(DisplayUtils.Dp2Px(mContext, 1f));
			// Puts the suggestion adapter back on the list even if a result adapter was attached.
			mListView.setAdapter(mNoneAdapter);
		}
	}

	/**
	 * 往数据库中添加历史记录
	 * 
	 * @param content
	 * @param type
	 */
	private void addHistoryRecord(String content, String type) {
		// Rows are marked with content type "history" and keep the type they were searched under,
		// so a later click can restore that tab; the timestamp is taken now.
		SearchNoneBean bean = new SearchNoneBean("history", content,
				type, System.currentTimeMillis());
		// When addSearchRecord returns false, the same bean is written through updateSearchRecord,
		// so an existing row takes this bean's values.
		if (!mSearchDao.addSearchRecord(bean)) {
			// 若重复则更新数据库中的已有记录
			mSearchDao.updateSearchRecord(bean);
		}
	}

	/**
	 * 清除历史记录
	 */
	private void clearHistoryRecord() {
		// 将数据库中的记录进行清空
		mSearchDao.deleteSearchRecord();
		// Empties the in-memory rows too, so the list shows nothing; the caller has already set
		// the footer to its inert state.
		clearSearchHotWords();
	}

	/**
	 * 根据相关的内容添加RadioButton
	 * 
	 * @param type
	 */
	private void addSortRbtn(String type) {
		// "all" results come in groups with no sort row, so the sort group is hidden instead of
		// rebuilt.
		if (!type.equals("all")) {
			child_radiogroup.removeAllViews();
			sortTabs.clear();
			if (type.equals("collect")) {
				sortTabs.addAll(Arrays.asList(collectTabs));
			} else if (type.equals("user")) {
				sortTabs.addAll(Arrays.asList(userTabs));
			} else if (type.equals("sound")) {
				sortTabs.addAll(Arrays.asList(soundTabs));
			}
			for (int i = 0; i < sortTabs.size(); i++) {
				RadioButton rbtn = new RadioButton(mContext);
				// Ids run 0..n-1 so the sort listener can use checkedId directly as an index into
				// sortTabs.
				rbtn.setId(i);
				rbtn.setGravity(Gravity.CENTER);
				rbtn.setText(sortTabs.get(i).getTabName());
				rbtn.setTextSize(15);
				rbtn.setButtonDrawable(R.drawable.no_content);
				rbtn.setBackgroundResource(R.drawable.radio_group_style_oval);
				// Zero width with weight 1 makes the buttons share the row width equally.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
						RadioGroup.LayoutParams.WRAP_CONTENT, 1);
				rbtn.setLayoutParams(params);
				child_radiogroup.addView(rbtn);
			}
			// isClickSortRbtn is false while the first button is checked in code, so the sort
			// listener resets mSort to "relevance" without starting its own query;
			// pressedSearchBtn issues that query. Turning the flag back on afterwards makes later
			// user taps reload.
			isClickSortRbtn = false;
			changeSortRbtnStatus(0);
			isClickSortRbtn = true;
		} else {
			hideSortRbtn();
			mListView.setHeaderDividersEnabled(false);
		}
	}

	/**
	 * 改变排序RadioButton的文字、背景状态
	 * 
	 * @param checkId
	 */
	private void changeSortRbtnStatus(int checkId) {
		// Only the matching button is checked here; RadioGroup unchecks the others itself, and
		// this loop only repaints text white for the checked button and black for the rest.
		for (int i = 0; i < child_radiogroup.getChildCount(); i++) {
			RadioButton rbtn = (RadioButton) child_radiogroup.getChildAt(i);
			if (checkId == i) {
				rbtn.setChecked(true);
				rbtn.setTextColor(Color.parseColor("#ffffffff"));
			} else {
				rbtn.setTextColor(Color.parseColor("#ff000000"));
			}
		}
	}

	/**
	 * 显示排序控件RadioGroup
	 */
	private void showSortRbtn() {
		child_radiogroup.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏排序控件RadioGroup
	 */
	private void hideSortRbtn() {
		child_radiogroup.setVisibility(View.GONE);
	}

	private void pressedSearchBtn() {
		showFooter("正在搜索…", FOOTER_CLICK_TYPE_INVALID);
		// Switches the list to result mode before any response arrives, so clicks and scrolling
		// are handled as results.
		isPressedSearchRecord = true;
		// 隐藏软键盘
		search_et.clearFocus();
		commonUtils.manageSoftKeyboard(mContext, search_et, false);
		// Both pending requests are cancelled so a late suggestion or old page cannot overwrite
		// the new search.
		cancelHotWordsNetworkRequest();
		cancelContentNetworkRequest();
		// Each new search starts at page 1 with relevance sorting; "all" asks for 3 items, and the
		// other types rebuild their sort row first and ask for mLimit.
		mCurrentPage = 1;
		if (mParamsType.equals("all")) {
			hideSortRbtn();
			asyncLoadSearchContent(mParamsQueryStr, mParamsType, "relevance",
					MainActivity.user_id, mCurrentPage, 3);
		} else {
			addSortRbtn(mParamsType);
			asyncLoadSearchContent(mParamsQueryStr, mParamsType, "relevance",
					MainActivity.user_id, mCurrentPage, mLimit);
		}
	}

	private void clearSearchHotWords() {
		mNones.clear();
		if (mNoneAdapter != null) {
			mNoneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapters are refreshed against the emptied list and then dropped, so onSoundChange and
	 * requestQuerySuccess see only the adapter created by the next response.
	 */
	private void clearSearchContent() {
		// 清空搜索的内容
		mParentList.clear();
		if (mAllAdapter != null) {
			mAllAdapter.notifyDataSetChanged();
			mAllAdapter = null;
		}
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

	/**
	 * 手动取消获取热门关键字的网络请求
	 */
	private void cancelHotWordsNetworkRequest() {
		// Cancels with interruption allowed and forgets the handle, so calling this twice is
		// harmless.
		if (mRequestHandle != null) {
			mRequestHandle.cancel(true);
			mRequestHandle = null;
		}
	}

	/**
	 * 手动取消查询关键字的网络请求
	 */
	private void cancelContentNetworkRequest() {
		if (mQueryRequestHandle != null) {
			mQueryRequestHandle.cancel(true);
			mQueryRequestHandle = null;
		}
	}

	/**
	 * 搜索关键词文本框的ListView条目点击事件
	 */
	private void searchKeywordsClickListener(int position) {
		// Positions at or beyond the list size are ignored, including the footer row that follows
		// the last item.
		if (!mNones.isEmpty() && position < mNones.size()) {
			SearchNoneBean searchNoneBean = mNones.get(position);
			String type = searchNoneBean.getContent_type();
			// A row is handled by its content type: "hotwords" searches at once, "history"
			// restores the saved tab, and "collect", "user" or "sound" suggestions jump to that
			// tab.
			if (type.equals("hotwords")) {
				// 点击热词跳转搜索的处理
				isClickHotWords = true;
				search_et.setText(searchNoneBean.getContent());
				clearSearchHotWords();
				// A hot word is stored under "all", while the search itself runs with the current
				// mParamsType.
				addHistoryRecord(searchNoneBean.getContent(), "all");
				pressedSearchBtn();
			} else if (type.equals("history")) {
				// 点击历史记录跳转搜索的处理
				String type2 = searchNoneBean.getType();
				addHistoryRecord(searchNoneBean.getContent(), type2);
				int tabPosition = 0;
				// History types map to the same tab indexes used in setListener: "all" 0,
				// "collect" 1, "user" 3, "sound" 4.
				if (type2.equals("all") || searchNoneBean.getContent_type().equals("hotwords")) {
					tabPosition = 0;
				} else if (type2.equals("collect")) {
					tabPosition = 1;
				} else if (type2.equals("user")) {
					tabPosition = 3;
				} else if (type2.equals("sound")) {
					tabPosition = 4;
				}
				isClickHotWords = true;
				search_et.setText(searchNoneBean.getContent());
				clearSearchHotWords();
				// Must come after setText, because afterTextChanged resets this flag to false.
				isPressedSearchRecord = true;
				RadioButton rbtn = (RadioButton) radiogroup
						.getChildAt(tabPosition);
				// Checking an already-checked button fires no change event, so the search is
				// started here directly. Otherwise checking the tab fires
				// mOnCheckedChangeListener, which sees result mode and text and runs
				// pressedSearchBtn.
				if (rbtn.isChecked()) {
					clearSearchContent();
					pressedSearchBtn();
				} else {
					rbtn.setChecked(true);
				}
			} else if (type.equals("collect") || type.equals("user")
					|| type.equals("sound")) {
				int tabPositon = 1;
				Logger.logMsg(TAG, "所搜索到热词的类型=" + type);
				// 点击热词部分的专辑、用户、声音所进行的跳转
				if (type.equals("collect")) {
					tabPositon = 1;
				} else if (type.equals("user")) {
					tabPositon = 3;
				} else if (type.equals("sound")) {
					tabPositon = 4;
				}
				// isClickHotWords is not set here, so afterTextChanged starts a suggestion
				// request. pressedSearchBtn, reached through either branch below when the query
				// text is not empty, cancels it.
				search_et.setText(searchNoneBean.getContent());
				// Set after setText for the same reason as in the history branch: the text watcher
				// clears it.
				isPressedSearchRecord = true;
				boolean bIsChecked = ((RadioButton) radiogroup
						.getChildAt(tabPositon)).isChecked();
				Logger.logMsg(TAG, "所搜索到热词的类型=" + type + ",以及当前选项卡状态="
						+ bIsChecked);
				if (!bIsChecked) {
					// 仅未选中时需要清空搜索热词，若选中则不需要清空
					clearSearchHotWords();
					// 选中对应选项卡，由选项卡切换事件触发搜索
					((RadioButton) radiogroup.getChildAt(tabPositon))
							.setChecked(true);
				} else {
					// 已选中的话，就需要将数据进行加载,并且隐藏其他无关的信息部分，同时隐藏RadioGroup
					if (!TextUtils.isEmpty(mParamsQueryStr)) {
						hideSortRbtn();
						clearSearchContent();
						clearSearchHotWords();
						pressedSearchBtn();
					}
				}
				// 将当前文本加入历史记录
				addHistoryRecord(searchNoneBean.getContent(), type);
			}
		}
	}

	/**
	 * 搜索的内容ListView条目点击事件
	 * 
	 * @param position
	 */
	private void searchContentClickListener(int position) {
		// Result rows are handled by view type: 0 is a group header in the "all" list and switches
		// to that group's tab, 1 opens an album, 2 opens a user's radio page, and 3 plays a sound.
		if (mParentList != null && !mParentList.isEmpty()
				&& position < mParentList.size()) {
			SearchUserBean userBean = null;
			SearchSoundBean soundBean = null;
			SearchAlbumBean albumBean = null;
			SearchGroupBean groupBean = null;
			SearchParentBean parentBean = mParentList.get(position);
			int contentType = 0;
			if (parentBean != null) {
				contentType = parentBean.getViewType();
			}
			switch (contentType) {
			case 0:
				// 全部条目的点击事件
				groupBean = (SearchGroupBean) parentBean;
				int tabPositon = 1;
				String groupType = groupBean.getGroupType();
				if (groupType.equals("collect")) {
					tabPositon = 1;
				} else if (groupType.equals("user")) {
					tabPositon = 3;
				} else if (groupType.equals("sound")) {
					tabPositon = 4;
				}
				((RadioButton) radiogroup.getChildAt(tabPositon)).setChecked(true);
				break;
			case 1:
				// 专辑条目的点击事件
				albumBean = (SearchAlbumBean) parentBean;
				goAlbumDetailPage(albumBean.getId());
				break;
			case 2:
				// 用户条目的点击事件
				userBean = (SearchUserBean) parentBean;
				goRadioDetailPage(userBean.getId());
				break;
			case 3:
				// 声音条目的点击事件
				soundBean = (SearchSoundBean) parentBean;
				if (soundBean != null) {
					startPlay(0, soundBean);
				}else {
					commonUtils.showToast(mContext, "该声音地址已失效");
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 开启音频的播放
	 * 
	 * @param index
	 *            默认为0
	 */
	private void startPlay(int index, SearchSoundBean soundBean) {
		Logger.logMsg(TAG, "当前的播放索引为" + index);
		// The single bean is wrapped in a one-item list, so playback gets a queue holding only
		// this sound, and index 0 is its only valid position.
		List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
		SoundInfoDetail infoBean = new SoundInfoDetail(soundBean);
		list.add(infoBean);
		if (list.isEmpty()) {
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
		} else {
			PlayTools.gotoPlay(mContext, list, index, true);
		}
	}

	/**
	 * 跳转专辑详情页面
	 * 
	 * @param collectId
	 */
	private void goAlbumDetailPage(int collectId) {
		DLAlbumDetailFragment detailFrag = new DLAlbumDetailFragment();
		Bundle b = new Bundle();
		// The album id goes to the detail fragment under the "collect_id" argument key before
		// addFragment shows it.
		b.putInt("collect_id", collectId);
		detailFrag.setArguments(b);
		addFragment(detailFrag);

	}

	/**
	 * 跳转电台详情页面
	 * 
	 * @param masterId
	 */
	private void goRadioDetailPage(int masterId) {
		DLRadioDetailFragment radioFrag = new DLRadioDetailFragment();
		Bundle b = new Bundle();
		// The user id goes to the radio detail fragment under "master_id".
		b.putInt("master_id", masterId);
		radioFrag.setArguments(b);
		addFragment(radioFrag);
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 判断是否滑倒底部了
			if (mListView.getAdapter() != null
					&& mListView.getAdapter().getCount() != 0) {
				// Loads more only in result mode with results present and a type other than "all",
				// since "all" returns a fixed set of groups.
				if (isPressedSearchRecord) {
					if (!mParentList.isEmpty()
							&& !mParamsType.equals("all")) {
						// totalItemCount includes the footer row. With 20 results plus the footer
						// (21 items), rows 12 through 20 visible gives 12 + 9 = 21, so page 2 is
						// requested.
						if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
							// isLoading blocks repeats while a page is in flight, and also stays
							// true once a short page has shown there is nothing more.
							if (!isLoading) {
								isLoading = true;
								// 显示加载
								showFooter("加载更多内容…", FOOTER_CLICK_TYPE_INVALID);
								// 滑倒底部异步加载更多内容
								cancelContentNetworkRequest();
								mCurrentPage++;
								Logger.logMsg(TAG, "加载第" + mCurrentPage + "页内容");
								asyncLoadSearchContent(mParamsQueryStr,
										mParamsType, mSort,
										MainActivity.user_id, mCurrentPage,
										mLimit);
							}
						}
					}
				}
			}
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Any change to the text, including setText from a click, drops result mode and
			// cancels both request kinds.
			isPressedSearchRecord = false;
			// 手动结束网络请求
			cancelContentNetworkRequest();
			cancelHotWordsNetworkRequest();
			if (TextUtils.isEmpty(s.toString())) {
				// The check uses the untrimmed text, so spaces alone enable the button, while the
				// trimmed query becomes empty and requests no suggestions.
				search_button.setEnabled(false);
			} else {
				search_button.setEnabled(true);
			}
			mParamsQueryStr = s.toString().trim();
			// Suggestions are skipped when the text came from a hot-word or history click; that
			// flag stays set until a query callback clears it.
			if (mParamsQueryStr != null && mParamsQueryStr.length() > 0 && !isClickHotWords) {
				hideSortRbtn();
				// 异步加载热词数据
				asyncLoadHotWords(mParamsType, mParamsQueryStr, false);
			}
		}
	};

	/**
	 * EditText的获得焦点事件
	 */
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus lists history only when the box is empty, because showHistoryRecord
			// checks that itself.
			if (hasFocus) {
				// 处于编辑状态
				Logger.logMsg(TAG, "获得焦点");
				showHistoryRecord();
			}
		}
	};

	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 点击搜索按钮实现搜索的功能
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String keyword = v.getText().toString().trim();
				if (keyword.length() > 0) {
					Logger.logMsg(TAG + "点击搜索按钮", keyword);
					mParamsQueryStr = keyword;
					addHistoryRecord(mParamsQueryStr, mParamsType);
					clearSearchHotWords();
					clearSearchContent();
					pressedSearchBtn();
				} else {
					commonUtils.showToast(mContext, "请输入搜索内容");
				}
			}
			return true;
		}
	};

	/**
	 * 选项卡的选择事件
	 */
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the four tab ids to request types and persists each choice under CHECKED_TAB.
			switch (checkedId) {
			case R.id.all:
				mSp.saveString(CHECKED_TAB, "all");
				mParamsType = "all";
				break;
			case R.id.today:
				mSp.saveString(CHECKED_TAB, "collect");
				mParamsType = "collect";
				break;
			case R.id.necessary:
				mSp.saveString(CHECKED_TAB, "user");
				mParamsType = "user";
				break;
			case R.id.hot:
				mSp.saveString(CHECKED_TAB, "sound");
				mParamsType = "sound";
				break;
			}
			// With an empty box only the type changes. In suggestion mode the suggestions are
			// fetched again for the new type; in result mode the same text is searched in the new
			// type.
			if (!TextUtils.isEmpty(search_et.getText().toString())) {
				if (!isPressedSearchRecord) {
					cancelContentNetworkRequest();
					// 仅当查询文本框没有按下才取消热词网络请求
					cancelHotWordsNetworkRequest();
					// 如果当前已经输入了关键词,且搜索文本框没有被点击获得焦点【即热词中显示内容】
					if (!TextUtils.isEmpty(mParamsQueryStr)) {
						asyncLoadHotWords(mParamsType, mParamsQueryStr, false);
					}
				} else {
					if (!TextUtils.isEmpty(mParamsQueryStr)) {
						hideSortRbtn();
						clearSearchContent();
						pressedSearchBtn();
					}
				}
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener mSortCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is the index given by setId in addSortRbtn; for the user tab, "最多粉丝" has
			// id 1, so sortTabs.get(1) yields "fans".
			changeSortRbtnStatus(checkedId);
			SearchSortTabBean tabBean = sortTabs.get(checkedId);
			mSort = tabBean.getTabSort();
			// A false flag means the check came from addSortRbtn, which leaves the query to
			// pressedSearchBtn; a user tap restarts at page 1 with the chosen sort.
			if (isClickSortRbtn) {
				// 仅当RadioButton被点击选择的时候才进行加载，初次添加的时候不加载
				clearSearchContent();
				cancelHotWordsNetworkRequest();
				cancelContentNetworkRequest();
				showFooter("正在搜索…", FOOTER_CLICK_TYPE_INVALID);
				mCurrentPage = 1;
				asyncLoadSearchContent(mParamsQueryStr, mParamsType, mSort,
						MainActivity.user_id, mCurrentPage, mLimit);
			}
		}
	};

	/**
	 * 输入关键词列表的数据点击事件、查询内容列表的点击事件
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 隐藏软键盘
			commonUtils.manageSoftKeyboard(mContext, search_et, false);
			// Result mode decides whether the position indexes mNones or mParentList.
			if (!isPressedSearchRecord) {
				// 关键词列表数据点击事件
				searchKeywordsClickListener(position);
			} else {
				// 查询内容列表的点击事件
				searchContentClickListener(position);
			}
		}
	};

	/**
	 * 加载热门关键词成功时调用
	 */
	@Override
	public void requestHotWordsSuccess(List<SearchNoneBean> list) {
		// An empty reply shows the no-result footer, yet the suggestion list is still emptied and
		// rebound below.
		if (list.isEmpty()) {
			showFooter("未搜索到相关内容", FOOTER_CLICK_TYPE_INVALID);
		} else {
			hideFooter();
		}
		// 清空查询的内容,显示热词列表
		clearSearchContent();
		mNones.clear();
		mNones.addAll(list);
		mNoneAdapter.notifyDataSetChanged();
		// 设置分割线
		mListView.setDivider(mContext.getResources().getDrawable(
				R.drawable.divider));
		mListView.setDividerHeight(DisplayUtils.Dp2Px(mContext, 1f));
		mListView.setAdapter(mNoneAdapter);

	}

	/**
	 * 加载失败热词时调用
	 */
	@Override
	public void requestHotWordsFailure(int statusCode, boolean isHotWords) {
		// Kept so the footer retry repeats the same kind of request.
		this.isHotWords = isHotWords;
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			showFooter("数据加载失败，点击重新加载", FOOTER_CLICK_TYPE_HOTWORD_LIST);
		} else {
			showFooter("网络状态不佳，点击重新加载", FOOTER_CLICK_TYPE_HOTWORD_LIST);
		}
		dataErrorHandle(statusCode);
	}

	/**
	 * Checks that the first result's class matches the current tab, which can differ when a reply
	 * for another type arrives after a tab switch. On a mismatch the whole list is cleared, so the
	 * caller shows the no-result footer instead of binding the wrong adapter. Only the first
	 * element is checked.
	 */
	private void checkInstanceType() {
		if (!mParentList.isEmpty()) {
			SearchParentBean searchParentBean = mParentList.get(0);
			if (mParamsType.equals("all")) {
				if (!(searchParentBean instanceof SearchGroupBean)) {
					mParentList.clear();
					Logger.logMsg(TAG, "全部搜索崩溃被阻止");
				}
			} else if (mParamsType.equals("collect")) {
				if (!(searchParentBean instanceof SearchAlbumBean)) {
					mParentList.clear();
					Logger.logMsg(TAG, "专辑搜索崩溃被阻止");
				}
			} else if (mParamsType.equals("user")) {
				if (!(searchParentBean instanceof SearchUserBean)) {
					mParentList.clear();
					Logger.logMsg(TAG, "用户搜索崩溃被阻止");
				}
			} else if (mParamsType.equals("sound")) {
				if (!(searchParentBean instanceof SearchSoundBean)) {
					mParentList.clear();
					Logger.logMsg(TAG, "声音搜索崩溃被阻止");
				}
			}
		}
	}

	/**
	 * 查询内容加载成功时调用
	 */
	@Override
	public void requestQuerySuccess(List<SearchParentBean> list) {
		Logger.logMsg(TAG, "内容搜索list的大小为=" + list.size());
		isClickHotWords = false;
		// Blocks scroll loading while the list is rebound; it is released only when a full page
		// arrived.
		isLoading = true;
		// 取消分割线和设置间距
		mListView.setDivider(null);
		// Results use no divider line and a 10dp gap between rows.
		mListView.setDividerHeight(DisplayUtils.Dp2Px(mContext, 10f));
		// On page 1 the list is replaced and a new adapter for the type is attached. With mLimit
		// 20, 7 results hide the footer and keep loading blocked, while exactly 20 release it so
		// scrolling asks for page 2.
		if (mCurrentPage == 1) {
			// 第一次刷新
			mParentList.clear();
			mParentList.addAll(list);
			if (!mParamsType.equals("all")) {
				showSortRbtn();
			}
			// 检查数据类型是否与当前选项卡一致
			checkInstanceType();
			if (mParentList.isEmpty()) {
				showFooter("未搜索到相关内容", FOOTER_CLICK_TYPE_INVALID);
				return;
			}
			if (mParamsType.equals("all")) {
				mAllAdapter = new DLSearchAllAdapter(mContext, mParentList,mHanlder);
				mListView.setAdapter(mAllAdapter);
			} else if (mParamsType.equals("collect")) {
				mAlbumAdapter = new DLSearchAlbumAdapter(mContext,
						mParentList, R.drawable.image_default_album_s);
				mListView.setAdapter(mAlbumAdapter);
			} else if (mParamsType.equals("user")) {
				mUserAdapter = new DLSearchUserAdapter(mContext, mParentList,
						R.drawable.image_default_01);
				mListView.setAdapter(mUserAdapter);
			} else if (mParamsType.equals("sound")) {
				mSoundAdapter = new DLSearchSoundAdapter(mContext,
						mParentList, R.drawable.image_default,mHanlder);
				mListView.setAdapter(mSoundAdapter);
			}
			// 不足一页时隐藏脚布局，并禁止继续滑动加载
			if (mParentList.size() >= 1 && mParentList.size() < mLimit) {
				hideFooter();
				return;
			} else {
				isLoading = false;
			}
		} else if (mCurrentPage > 1) {
			isLoading = false;
			// 不是第一次加载的时候,即从第二页开始
			if (list.size() < mLimit) {
				// 不足一页说明没有更多内容
				isLoading = true;
			}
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
		// Reached after a full first page or any later page, so the loading footer disappears once
		// rows are in place.
		hideFooter();
	}

	/**
	 * 加载查询内容失败时调用
	 */
	@Override
	public void requestQueryFailure(int statusCode) {
		// Scroll loading stays blocked after a failure, so only the footer click retries. The page
		// is lowered so that retry repeats it: a page-1 failure gives 0, and the click raises it
		// back to 1.
		isLoading = true;
		isClickHotWords = false;
		if (mCurrentPage > 0) {
			mCurrentPage--;
		}
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			showFooter("数据加载失败，点击重新加载", FOOTER_CLICK_TYPE_CONTENT_LIST);
		} else {
			showFooter("网络状态不佳，点击重新加载", FOOTER_CLICK_TYPE_CONTENT_LIST);
		}
		dataErrorHandle(statusCode);
	}

	/**
	 * 网络失败的出错处理
	 * 
	 * @param statusCode
	 */
	private void dataErrorHandle(int statusCode) {
		// Status codes 1001, 1002 and 1003 each show their own toast; any other code shows none,
		// and the footer text still reports the failure.
		switch (statusCode) {
		case 1001:
			commonUtils.showToast(mContext, "数据格式不正确");
			break;
		case 1002:
			commonUtils.showToast(mContext, "网络错误");
			break;
		case 1003:
			commonUtils.showToast(mContext, "数据出错");
			break;
		}
	}

	/**
	 * 滑出完成时隐藏软键盘并移除当前页面
	 */
	@Override
	public void slideDone() {
		// Hides the keyboard before the fragment is removed once the slide-out gesture completes.
		commonUtils.manageSoftKeyboard(mContext, search_et, false);
		removeFragment(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregistePlayerCallback();
		// Cancels the requests the shared client holds for this context, so no callback reaches
		// the destroyed fragment's views.
		NortaTorRestClient.getClient().cancelRequests(mContext, true);
	}

	private void registePlayerCallback() {
		MediaService mediaService = MediaService.getInstance();
		if (mediaService != null)
			mediaService.addPlayerListerer(this);
	}

	private void unregistePlayerCallback() {
		MediaService mediaService = MediaService.getInstance();
		if (mediaService != null)
			mediaService.removePlayerListener(this);
	}

	@Override
	public void onSoundChange(int state, int sound_id) {
		// Only one adapter is redrawn: the "all" adapter wins when both exist, and nothing happens
		// when neither does.
		if(mAllAdapter != null){
			mAllAdapter.notifyDataSetChanged();
			Logger.logMsg(TAG, "alladapter play status change...");
		}else if(mSoundAdapter != null){
			mSoundAdapter.notifyDataSetChanged();
			Logger.logMsg(TAG, "soundadapter play status change...");
		}
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {
	}
	
	 /**
	  * Passed to the "all" and sound adapters. A message whose what is 200 makes the host
	  * MainActivity show its play button, and the cast assumes the host is that activity.
	  */
	 private Handler mHanlder =new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			case 200:
				((MainActivity)getActivity()).showPlayButton();
				break;
			}
		 }
	 };
}
