/*
 * Lists the sounds of one album, or the shared random-play list, marks the sound now playing, and
 * starts playback of a tapped sound. In album mode, pages of 20 are fetched from the network. Each
 * page reaches requestSoundListSuccess or requestSoundListFailure. onScroll asks for the next page
 * once the list bottom is visible, unless isLoadingSoundList is set, which acts as a stop flag for
 * paging. After a failure, tapping the footer hint retries. MediaService callbacks update the
 * playing flags of the entries, which the adapter renders from mDetails.
 */
package com.nortator.fm.activity.play;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.sound.SoundListAdapter;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.album.DLAlbumSoundListNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑播放列表界面
 */
public class AlbumPlayListActivity extends BaseTitleLeftOutActivity implements MediaService.SoundChangeListener,
		View.OnClickListener, AbsListView.OnScrollListener, DLAlbumSoundListNet.OnAlbumSoundListListener,
		AdapterView.OnItemClickListener {
	/**
	 * Application context, used for inflating the footer, toasts and starting playback.
	 */
	private Context mContext;
	private PullToRefreshListView mListView;
	private SoundListAdapter mAdapter;
	/** 当前是否正在加载专辑声音列表 */
	private boolean isLoadingSoundList;
	/** 专辑声音列表加载状态标签值——加载失败 */
	private static final String TAG_LIST_LOADING_FAIL = "2";
	/** 专辑声音列表加载状态标签值——不可点击 */
	private static final String TAG_CLICK_INVALID = "3";
	private View mLoadingView;
	private View mLoadingContainer;
	private ProgressBar mLoadingProgress;
	private TextView mLoadingHint;
	/**
	 * One-based page number of the last requested page; a failed request steps it back so a retry
	 * asks for the same page.
	 */
	private int mCurrentSoundPage;
	private DLAlbumSoundListNet mSoundListNet;
	private int mLimitNum;
	/**
	 * The adapter reads this list directly, so entries are only appended here and are then
	 * followed by notifyDataSetChanged.
	 */
	private List<SoundInfoDetail> mDetails;
	private SoundInfoDetail mSoundInfoDetail;
	private int album_id;
	/**
	 * Last playback state from onSoundChange; setIsPlaying copies it onto the matching entry, so
	 * it must be updated before that call.
	 */
	public int state = 1;
	public int sound_id = 0;
	public int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_list);
		mContext = getApplicationContext();
		getParentData();
		initData();
		initUI();
		initListener();
	}

	/**
	 * Requires intent extras holding a serializable "detail", otherwise this throws; the album id
	 * is taken from that sound and narrowed to int.
	 */
	private void getParentData() {
		Bundle bundle = this.getIntent().getExtras();
		position = bundle.getInt("sound_position");
		mSoundInfoDetail = (SoundInfoDetail) bundle.getSerializable("detail");
		album_id = (int) mSoundInfoDetail.getAlbumId();
	}

	/**
	 * In random-play mode the list is copied from SoundList and no network request is made, so
	 * mSoundListNet stays null.
	 */
	private void initData() {
		mDetails = new ArrayList<SoundInfoDetail>();
		mCurrentSoundPage = 1;
		mLimitNum = 20;
		if (MainActivity.isRandomPlaying) {
			mDetails.addAll(SoundList.list);
		} else {
			mSoundListNet = new DLAlbumSoundListNet();
			mSoundListNet.setListener(this);
			mSoundListNet.getSoundListData(album_id, MainActivity.user_id, 0, 1, mCurrentSoundPage, mLimitNum);
		}
	}

	private void initUI() {
		if (MainActivity.isRandomPlaying) {
			initViewOnBaseTitle("随便听听");
		} else {
			initViewOnBaseTitle("专辑列表");
		}
		mListView = (PullToRefreshListView) findViewById(R.id.play_list);
		mAdapter = new SoundListAdapter(this, mDetails);
		mListView.setAdapter(mAdapter);
		mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.common_progress_view, null);
		mLoadingContainer = mLoadingView.findViewById(R.id.common_progress_false);
		mLoadingProgress = (ProgressBar) mLoadingView.findViewById(R.id.common_progressbar);
		mLoadingHint = (TextView) mLoadingView.findViewById(R.id.common_txt_progress);
		mListView.addFooterView(mLoadingView);
		// The footer is hidden in random-play mode because that list never pages.
		if (MainActivity.isRandomPlaying) {
			updataFooterStatus(View.GONE);
		} else {
			updataFooterStatus(View.VISIBLE);
		}
	}

	/**
	 * 设置底部刷新Item的状态
	 * 
	 * @param status
	 *            状态
	 */
	private void updataFooterStatus(int status) {
		mLoadingContainer.setVisibility(status);
	}

	private void initListener() {
		setBackListener(this);
		// 注册播放监听
		MediaService.getInstance().addPlayerListerer(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		// 重新加载
		mLoadingHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) mLoadingHint.getTag();
				if (tag != null && tag.equals(TAG_LIST_LOADING_FAIL)) {
					handleSoundLoadingView("正在努力加载…", View.VISIBLE, TAG_CLICK_INVALID);
					mCurrentSoundPage++;
					mSoundListNet.getSoundListData(album_id, MainActivity.user_id, 0, 1, mCurrentSoundPage,
							mLimitNum);
				}
			}
		});
		// In album mode highlighting happens in convertBean when each page arrives; the random
		// list is already complete here.
		if (MainActivity.isRandomPlaying) {
			setIsPlaying(MediaService.curPlayId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 是否为点击了底部“正在努力加载”
		if (view == mLoadingView) {
			return;
		}
		// List positions are one ahead of mDetails, hence the index position - 1; tapping the
		// sound already playing just closes the screen.
		if (mDetails.get(position - 1).isPlaying()) {
			finish();
		} else {
			PlayTools.gotoPlayFromAlbumList(mContext, mDetails, position - 1, 0, true);
			mAdapter.notifyDataSetChanged();
			finish();
		}
	}

	@Override
	public void requestSoundListSuccess(List<DLAlbumSoundListBean> list) {
		updataFooterStatus(View.GONE);
		isLoadingSoundList = true;

		// An empty first page shows the no-data hint without a spinner and makes the hint
		// unclickable.
		if ((mCurrentSoundPage == 1) && list.isEmpty()) {
			handleSoundLoadingView("暂无数据", View.GONE, TAG_CLICK_INVALID);
		}

		// A short first page means the album has no more sounds, so the flag is left true.
		if ((mCurrentSoundPage == 1) && (list.size() < mLimitNum)) {
			// 没有更多数据
			convertBean(list);
		} else if (!list.isEmpty()) {
			isLoadingSoundList = false;
			convertBean(list);
			if (mDetails.size() < mLimitNum) {
				isLoadingSoundList = true;
			}
		}
	}

	/**
	 * Wraps each bean in a SoundInfoDetail, appends it, then re-marks the current sound so newly
	 * loaded entries show the right state.
	 */
	private void convertBean(List<DLAlbumSoundListBean> list) {
		for (int i = 0; i < list.size(); i++) {
			SoundInfoDetail mDetail = new SoundInfoDetail(list.get(i));
			mDetails.add(mDetail);
		}
		setIsPlaying(MediaService.curPlayId);
	}

	@Override
	public void requestSoundListFailure(int statusCode) {
		if (mCurrentSoundPage > 0) {
			mCurrentSoundPage--;
		}
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			handleSoundLoadingView("数据加载失败，点击重新加载", View.GONE, TAG_LIST_LOADING_FAIL);
		} else {
			handleSoundLoadingView("网络状态不佳，点击重新加载", View.GONE, TAG_LIST_LOADING_FAIL);
		}
		dataErrorHandle(statusCode);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!MainActivity.isRandomPlaying && !mDetails.isEmpty()) {
			int count = firstVisibleItem + visibleItemCount;
			// Reaching the last visible row, footer included, triggers the next page.
			if (count >= totalItemCount) {
				if (!isLoadingSoundList) {
					isLoadingSoundList = true;
					++mCurrentSoundPage;
					mSoundListNet.getSoundListData(album_id, MainActivity.user_id, 0, 1, mCurrentSoundPage,
							mLimitNum);
				}
			}
		}
	}

	@Override
	public void onSoundChange(int state, int sound_id) {
		this.state = state;
		this.sound_id = sound_id;
		setIsPlaying(sound_id);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Exactly the entries whose id equals sound_id are marked playing and given the current state;
	 * every other entry is cleared.
	 */
	private void setIsPlaying(int sound_id) {
		for (int i = 0; i < mDetails.size(); i++) {
			if ((int) mDetails.get(i).getId() == sound_id) {
				mDetails.get(i).setPlaying(true);
				mDetails.get(i).setState(state);
			} else {
				mDetails.get(i).setPlaying(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {

	}

	/**
	 * Only codes 1001 to 1003 show a toast; any other code is silent.
	 */
	private void dataErrorHandle(int statusCode) {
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
		default:
			break;
		}
	}

	/**
	 * 处理专辑声音列表的加载过程状态显示
	 * 
	 * @param text
	 *            加载的提示信息
	 * @param visible
	 *            加载的ProgessBar是否显示
	 * @param tag
	 *            标签值(是否可点击)
	 */
	private void handleSoundLoadingView(String text, int visible, String tag) {
		mLoadingHint.setText(text);
		mLoadingHint.setTag(tag);
		mLoadingProgress.setVisibility(visible);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from MediaService and marks any pending request cancelled, so no more list
		// updates come to this finished screen.
		MediaService.getInstance().removePlayerListener(this);
		if (mSoundListNet != null) {
			mSoundListNet.setCancel(true);
		}
	}

}
