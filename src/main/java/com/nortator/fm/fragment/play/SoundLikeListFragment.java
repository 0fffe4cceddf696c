/*
 * Shows a paged list of the users who liked one sound, titled with the like total. onCreateView
 * reads the sound id and starting count from the arguments, wires the list and then triggers a
 * refresh. Refresh resets to page 1 and load-more advances the page; both call SoundLikeListNet,
 * whose results come back to this fragment's callbacks. The isFresh flag and mCurrentPage are
 * shared between the triggers and the callbacks, so each callback knows whether to replace or
 * append and which page to roll back.
 */
package com.nortator.fm.fragment.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.sound.SoundLikeListAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.sound.SoundLikeListModel;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.play.SoundLikeListNet;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SoundLikeListFragment extends BaseTitleLeftOutFragment implements
		View.OnClickListener, SoundLikeListNet.onSoundLikeListListener {

	private View mView;
	private PullToRefreshListView mListView;
	private SoundLikeListAdapter mSoundLikeListAdapter;
	private List<UserInfo> mSoundLikeList;
	private SoundLikeListModel mModel;
	private SoundLikeListNet mSoundLikeListNet;
	/**
	 * Starts from the "like_count" argument and is replaced by the server's total after each
	 * successful response.
	 */
	private int likeCounts = 0;
	private int soundId = 0;
	private boolean isFresh = true; // 刷新按钮必须设置为true，加载更多按钮设置为false;
	/**
	 * Pages are 1-based. A page holding fewer than mLimitNum users is taken as the last one.
	 */
	private int mCurrentPage = 1;
	private int mLimitNum = 10;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.myitem_view3, container, false);
		// This must come before getParentData, whose updateTitle sets the title text.
		initViewOnBaseTitle(mView);
		getParentData();
		init();
		// This must follow init, which assigns mListView.
		mListView.refresh();
		mListView.hideFooterView();
		return mView;
	}

	private void getParentData() {
		Bundle bundle = getArguments();
		// Arguments must be present or getArguments returns null and this throws. A missing
		// "sound_id" reads as 0, and a missing "like_count" defaults to 0.
		soundId = bundle.getInt("sound_id");
		likeCounts = bundle.getInt("like_count", 0);
		updateTitle(likeCounts);
	}

	@SuppressLint("NewApi")
	private void init() {
		setBackListener(this);
		
		mListView = (PullToRefreshListView) mView.findViewById(R.id.myitem_list);
		mModel = new SoundLikeListModel();
		mSoundLikeList = new ArrayList<UserInfo>();
		mModel.setSoundLikeList(mSoundLikeList);
		mSoundLikeListAdapter = new SoundLikeListAdapter(getActivity(), mModel);
		mListView.setAdapter(mSoundLikeListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One leading row precedes the users, so position 1 maps to the first liked user.
				int uid = (int) mModel.getSoundLikeList().get(position - 1)
						.getUid();
				toRadioDetailFragment(uid);
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isFresh = true;
				mCurrentPage = 1; // 重新设置请求第一页参数
				// Load-more is switched off while page 1 is pending so onLoadMore cannot advance
				// the page mid-refresh. A successful full page turns it back on.
				mListView.setCanLoadMore(false);
				getSoundLikeList();
			}
		});
		
		mListView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The guard keeps the page counter from advancing while load-more is disabled.
				if(mListView.isCanLoadMore()){
					isFresh = false;
					mCurrentPage++;
					getSoundLikeList();
				}
			}
		});
		
		mSoundLikeListNet = new SoundLikeListNet();
		mSoundLikeListNet.setListener(this);
	}

	private void updateTitle(int counts) {
		setTitleText(counts + "人赞过");
	}

	private void getSoundLikeList() {
		// The request carries the logged-in user id, the sound id, a literal 1, the page and the
		// page size. Results arrive in requestPraisedUserDataSuccess or
		// requestPraisedUserDataFailure.
		mSoundLikeListNet.getSoundLikeList(MainActivity.user_id, soundId, 1, mCurrentPage, mLimitNum);
	}

	@Override
	public void requestPraisedUserDataSuccess(final SoundLikeListModel model) {
		// The result is applied 300 ms later on a Handler tied to the calling thread's Looper.
		// isFresh is read when the Runnable runs, not when the response arrived.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.showFooterView();
				
				// The title follows the server total even when the returned page is empty.
				likeCounts = model.getTotal();
				updateTitle(likeCounts);
				List<UserInfo> list = model.getSoundLikeList();
				if (isFresh) { // 点击了刷新
					if (!list.isEmpty()) {
						// A refresh with data replaces the list reference with the response's
						// list, so later load-more pages append into that list.
						mSoundLikeList = list;
						mModel.setSoundLikeList(mSoundLikeList);
						mSoundLikeListAdapter.setData(model);
						mListView.onRefreshComplete(); // 执行刷新完成
						
						// For example, with mLimitNum 10, a first page of 7 users ends paging,
						// while a page of 10 enables load-more.
						if (list.size() < mLimitNum) {
							mListView.onLoadMoreComplete();
							mListView.hideFooterView();
							mListView.setCanLoadMore(false);
						} else {
							mListView.setCanLoadMore(true);
						}
					} else {
						// An empty refresh clears the shown users and turns paging off.
						mSoundLikeList.clear();
						mModel.setSoundLikeList(mSoundLikeList);
						mSoundLikeListAdapter.setData(mModel);
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
						mListView.setCanLoadMore(false);
						mListView.hideFooterView();
					}
					
				}
				// This is a separate if rather than an else. isFresh is not changed in the block
				// above, so only one of the two blocks runs.
				if (!isFresh) {// 点击了加载更多
					if (!list.isEmpty()) {
						// For example, 10 users on page 1 plus 4 on page 2 gives 14 rows, and the
						// short page turns load-more off.
						mSoundLikeList.addAll(list);
						mModel.setSoundLikeList(mSoundLikeList);
						mSoundLikeListAdapter.setData(mModel);
						
						if (list.size() < mLimitNum) {
							mListView.onLoadMoreComplete();
							mListView.hideFooterView();
							mListView.setCanLoadMore(false);
						} else {
							mListView.onLoadMoreComplete();
							mListView.setCanLoadMore(true);
						}
						
						
					} else {
						mListView.onLoadMoreComplete();// 执行加载更多完成
						mListView.setCanLoadMore(false);
						mListView.hideFooterView();
						// The early return skips the notifyDataSetChanged below, since nothing was
						// added.
						return;
					}
				}
				mSoundLikeListAdapter.notifyDataSetChanged();
			}
		}, 300);
	}

	@Override
	public void requestPraisedUserDataFailure(int statusCode) {
		// Load-more has already advanced the page, so rolling it back makes the next attempt
		// request the same page. A refresh stays at page 1.
		if(mCurrentPage > 1){
			mCurrentPage--;
		}
		
		if (isFresh) {// 刷新完成
			mListView.onRefreshComplete();
			// A failed refresh leaves load-more off until a refresh succeeds.
			mListView.setCanLoadMore(false);
			mListView.hideFooterView();
		}else {// 加载更多完成
			// The footer is hidden only when the list holds no users at all. A failed later page
			// keeps it visible.
			if (mSoundLikeList != null && mSoundLikeList.isEmpty()) {
				mListView.hideFooterView();
			}
			mListView.onLoadMoreComplete();
		}
		
		mSoundLikeListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			removeFragment(this);
			break;

		default:
			break;
		}
	}

	public void toRadioDetailFragment(int uid) {
		DLRadioDetailFragment mRadioDetailFragment = new DLRadioDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("master_id", uid);
		bundle.putInt("login_user_id", MainActivity.user_id);
		mRadioDetailFragment.setArguments(bundle);
		addFragment(mRadioDetailFragment);
	}

}
