/*
 * Shows one sound subject: a header with cover and intro, a list of sounds, and a 25dp footer
 * spacer. Tapping a sound starts playback of the whole list from that sound. onActivityCreated
 * runs initViews, then initData, then setEventListener. initData must come first, because
 * registering the player callback uses the adapter that initData creates. The fragment registers
 * as a MediaService listener to redraw rows when the playing sound changes. It also registers the
 * adapter's mRelayPopupView receiver; both are released in onDestroy. Loading, retry via the hint
 * tap, and error toasts follow the same tag-gated flow as the album subject screen.
 */
package com.nortator.fm.fragment.subject;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.subject_detail.SoundSubjectAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.subjectcomment.SoundSubjectBean;
import com.nortator.fm.net.subject.SoundSubjectNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;

import java.util.ArrayList;
import java.util.List;

public class SoundSubjectFragment extends BaseFragment implements SlideRightOutView.SlideDownListener,
		SoundSubjectNet.OnSoundSubjectListener, MediaService.SoundChangeListener {

	private View mRootView;
	private SlideRightOutView mSlideRightOutView;
	private ImageView mBack;
	// loading view param
	private View mLoadingView;
	private ImageView mProgressBar;
	private TextView mHintTv;
	// listview
	private ListView mListView;
	private View mHeaderView;	
	private SoundSubjectAdapter mAdapter;
	// data
	private int mSubjectId;
	private List<DLAlbumSoundListBean> mList;
	// subject 
	private ImageView mSubjectImg;
	private TextView mSubjectIntroTv;
	
	/**
	 * Footer spacer added after the rows; item clicks on it are ignored.
	 */
	private TextView mPlaceHolderView;

	// loading data
	private SoundSubjectNet mSoundSubjectNet;

	// TAG
	private static final String TAG = SoundSubjectFragment.class.getSimpleName();

	/**
	 * Tag values on mHintTv that decide whether a tap on the hint starts a new request.
	 */
	private static final String INVALID_CLICK = "INVALID_CLICK";
	private static final String VALID_CLICK = "VALID_CLICK";
	
 	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_sound_subject, container,
				false);

		return mRootView;
	 }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		initData();
		setEventListener();

	}

	/**
	 * mAdapter already exists here, because onActivityCreated runs before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mAdapter.mRelayPopupView.restoreStatus();
	}

	private void initViews() {
		mSlideRightOutView = (SlideRightOutView) mRootView
				.findViewById(R.id.ss_sliderrightoutview);

		mBack = (ImageView) mRootView.findViewById(R.id.ss_back_img);
		mListView = (ListView) mRootView.findViewById(R.id.ss_listview);
		
		mLoadingView = mRootView.findViewById(R.id.loading_view);
		mProgressBar = (ImageView) mRootView.findViewById(R.id.common_progressbar);
	    mHintTv = (TextView) mRootView.findViewById(R.id.common_txt_progress);
		
	    mActivity.getLayoutInflater();
	    // Inflated with the list as parent only to get list layout params; attachToRoot is false,
	    // so the header is added later by addHeaderView.
	    mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.subject_header, mListView, false);
	    
	    mSubjectImg = (ImageView) mHeaderView.findViewById(R.id.subject_img);
	    mSubjectIntroTv = (TextView) mHeaderView.findViewById(R.id.subject_intro);
	    
	    // 列表底部的占位视图
	    mPlaceHolderView = new TextView(mContext);
		// The height is given in dp and converted to pixels, so the spacer looks the same across
		// screen densities.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.Dp2Px(mContext, 25));
	    mPlaceHolderView.setLayoutParams(layoutParams);

	    // 加载view
	    // Loading anim
	    mProgressBar.post(new Runnable() {
			public void run() {
				AnimationDrawable anim = (AnimationDrawable) mProgressBar.getBackground();
				if (anim != null) {
					anim.start();
				}
			}
		});

	}

	private void setEventListener() {
		mSlideRightOutView.setOnSlideDownListener(this);

		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				removeFragment(SoundSubjectFragment.this);
			}
		});
		
		mHintTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The tag is VALID_CLICK only after a failure, so taps during loading or after
				// success do nothing.
				String strTag = (String)mHintTv.getTag();
				// 当可点击的时候才会运行点击事件的回调
				if (VALID_CLICK.equals(strTag)) {
					// The tag is cleared before the request, so repeated taps send no duplicate
					// requests until the next failure re-arms it.
					mHintTv.setTag(INVALID_CLICK);
					
					mProgressBar.setVisibility(View.VISIBLE);
					mHintTv.setText("正在努力为您加载…");
					
					mSoundSubjectNet.getSoundSubjectData(mActivity, mSubjectId);
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (view != mHeaderView && view != mPlaceHolderView) {
					// The header takes position 0, so list positions are shifted down by one to
					// index mList: position 1 becomes sound index 0.
					position--;
					startPlay(position);
				}
			}
		});
		
		// Called last because it reaches mAdapter.mRelayPopupView, which exists only after
		// initData.
		registePlayerCallback();
	}


	private void initData() {
		Bundle bundle = getArguments();
		// Needs arguments holding "subjectId"; a missing key gives getInt's default of 0.
		mSubjectId = bundle.getInt("subjectId");
		Logger.logMsg(TAG, "subject id= " + mSubjectId);
		mList = new ArrayList<DLAlbumSoundListBean>();
		mAdapter = new SoundSubjectAdapter(mActivity, mList,
				R.drawable.image_default_album_s, mRootView);
		
		mSoundSubjectNet = new SoundSubjectNet();
		mSoundSubjectNet.setSoundSubjectListener(this);
		mSoundSubjectNet.getSoundSubjectData(mActivity, mSubjectId);

	}

	@Override
	public void slideDone() {
		removeFragment(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registePlayerCallback.
		unregistePlayerCallback();
	}
	
	/**
	 * Converts every loaded bean and hands over the full list with the start index, so playback
	 * can move on to the other sounds.
	 */
	private void startPlay(int position) {
		List<SoundInfoDetail> temList = new ArrayList<SoundInfoDetail>();
		for (int i = 0; i < mList.size(); i++) {
			DLAlbumSoundListBean albumSoundBean = mList.get(i);
			SoundInfoDetail bean = new SoundInfoDetail(albumSoundBean);
			temList.add(bean);
		}
		// The list is empty if a tap comes before any data has loaded; a toast is shown instead of
		// calling the player.
		if (!temList.isEmpty()) {		
			PlayTools.gotoPlay(mContext, temList, position, true);
		} else {
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
		}

	}

	@Override
	public void requestSoundSubjectDataSuccess(final SoundSubjectBean bean) {
		// Each update is posted with a 300 ms delay on a Handler bound to the calling thread's
		// Looper.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageLoader.displayImage(bean.getCover_url(), mSubjectImg, options);
				mSubjectIntroTv.setText("  " + bean.getIntro());
				mAdapter.addMoreData(bean.getList());
			    // The header and footer are added before setAdapter, which older ListView versions
			    // require.
			    mListView.addHeaderView(mHeaderView);
			    mListView.addFooterView(mPlaceHolderView);
				mListView.setAdapter(mAdapter);
				mLoadingView.setVisibility(View.GONE);
			}
		}, 300);
		
	}

	@Override
	public void requestSoundSubjectDataFailure(int statusCode) {
		dataErrorHandle(statusCode);
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			handleLoadView("数据加载失败，点击重新加载", View.GONE, VALID_CLICK);
		} else {
			handleLoadView("网络状态不佳，点击重新加载", View.GONE, VALID_CLICK);
		}
	}
	
    private void handleLoadView(String msg, int viewStatus, String tag) {
		mProgressBar.setVisibility(viewStatus);
		mHintTv.setTag(tag);
		mHintTv.setText(msg);
	}

	/**
	 * Each of the three known status codes shows its own toast; any other code shows none.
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
		}
	}

	private void registePlayerCallback() {

		// If MediaService has no instance yet, no player listener is added, and onSoundChange will
		// not be called for this fragment.
		final MediaService mediaService = MediaService.getInstance();
		if (null != mediaService) {
			mediaService.addPlayerListerer(this);
		}
		mAdapter.mRelayPopupView.registerReceiver();
	}

	private void unregistePlayerCallback() {

		final MediaService mediaService = MediaService.getInstance();
		if (null != mediaService) {
			mediaService.removePlayerListener(this);
		}
		mAdapter.mRelayPopupView.unRegisterReceiver();
	}

	@Override
	public void onSoundChange(int state, int sound_id) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfo) {
		
	}
}
