/*
 * Shows one album subject: a header with the subject's cover and intro, and a list of its albums.
 * onActivityCreated finds the views, then initData creates the adapter and AlbumSubjectNet and
 * starts the request, then setEventListener wires the listeners, which use objects made in
 * initData. A success callback fills the header and list after a short delay and hides the loading
 * view. A failure callback leaves a tappable hint, and tapping it sends the same request again.
 * Tapping an album row opens DLAlbumDetailFragment, and a back tap or a slide gesture removes this
 * fragment.
 */
package com.nortator.fm.fragment.subject;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.subject_detail.AlbumSubjectAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.model.subjectcomment.AlbumBean;
import com.nortator.fm.model.subjectcomment.AlbumSubjectBean;
import com.nortator.fm.net.subject.AlbumSubjectNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;

import java.util.ArrayList;
import java.util.List;

public class AlbumSubjectFragment extends BaseFragment implements SlideRightOutView.SlideDownListener,
		AlbumSubjectNet.OnAlbumSubjectListener {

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
	private AlbumSubjectAdapter mAdapter;
	// data
	private int mSubjectId;
	private List<AlbumBean> mList;
	// subject 
	private ImageView mSubjectImg;
	private TextView mSubjectIntroTv;
	// loading data
	private AlbumSubjectNet mAlbumSubjectNet;
	// TAG
	private static final String TAG = AlbumSubjectFragment.class.getSimpleName();
	
	/**
	 * Tag values on mHintTv that decide whether a tap on the hint starts a new request.
	 */
	private static final String INVALID_CLICK = "INVALID_CLICK";
	private static final String VALID_CLICK = "VALID_CLICK";
	   
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_album_subject, container,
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
	 * Only looks up views here; nothing is attached to the list until data arrives.
	 */
	private void initViews() {
		mSlideRightOutView = (SlideRightOutView) mRootView
				.findViewById(R.id.as_sliderrightoutview);

		mBack = (ImageView) mRootView.findViewById(R.id.as_back_img);
		mListView = (ListView) mRootView.findViewById(R.id.as_listview);
		
		mLoadingView = mRootView.findViewById(R.id.loading_view);
		mProgressBar = (ImageView) mRootView.findViewById(R.id.common_progressbar);
	    mHintTv = (TextView) mRootView.findViewById(R.id.common_txt_progress);
		
	    mActivity.getLayoutInflater();
	    // Inflated with the list as parent only to get list layout params; attachToRoot is false,
	    // so the header is added later by addHeaderView.
	    mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.subject_header, mListView, false);

	    mSubjectImg = (ImageView) mHeaderView.findViewById(R.id.subject_img);
	    mSubjectIntroTv = (TextView) mHeaderView.findViewById(R.id.subject_intro);

	    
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
				removeFragment(AlbumSubjectFragment.this);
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
						
					mProgressBar.setVisibility(View.VISIBLE);
					// The tag is cleared before the request, so repeated taps send no duplicate
					// requests until the next failure re-arms it.
					mHintTv.setTag(INVALID_CLICK);
					mHintTv.setText("正在努力为您加载…");
							
					mAlbumSubjectNet.getAlbumSubjectData(mActivity, mSubjectId);
				}

			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header also gets item clicks; it is filtered out here.
				if (view != mHeaderView) {
					Bundle bundle = new Bundle();
					// The header takes list position 0, so rows are shifted by one: the first
					// album sits at position 1 and reads mList index 0.
					bundle.putInt("collect_id",mList.get(position - 1).getId());
					DLAlbumDetailFragment dlAlbumDetailFragment = new DLAlbumDetailFragment();
					dlAlbumDetailFragment.setArguments(bundle);					
					addFragment(dlAlbumDetailFragment);
				}

			}
		});
	}

	private void initData() {
		// Needs arguments holding "subjectId"; a missing key gives getInt's default of 0.
		Bundle bundle = getArguments();
		mSubjectId = bundle.getInt("subjectId");
		Logger.logMsg(TAG, "subject id= " + mSubjectId);
		mList = new ArrayList<AlbumBean>();
		// The adapter wraps mList, the same list the click handler indexes, so what the adapter
		// adds is what clicks see.
		mAdapter = new AlbumSubjectAdapter(mActivity, R.drawable.image_default_album_s, mList);
		
		mAlbumSubjectNet = new AlbumSubjectNet();
		mAlbumSubjectNet.setAlbumSubjectListener(this);
		mAlbumSubjectNet.getAlbumSubjectData(mActivity, mSubjectId);

	}

	@Override
	public void slideDone() {
		removeFragment(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Each update is posted with a 300 ms delay on a Handler bound to the calling thread's Looper.
	 */
	@Override
	public void requestAlbumSubjectDataSuccess(final AlbumSubjectBean bean) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageLoader.displayImage(bean.getCover_url(), mSubjectImg, options);
				mSubjectIntroTv.setText("  " + bean.getIntro());
				mAdapter.addMoreData(bean.getList());
			    // The header is added before setAdapter, which older ListView versions require.
			    mListView.addHeaderView(mHeaderView);
				mListView.setAdapter(mAdapter);
				mLoadingView.setVisibility(View.GONE);
			}
		}, 300);
		
	}

	@Override
	public void requestAlbumSubjectDataFailure(int statusCode) {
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
     * Each of the three known status codes shows its own toast; any other code shows none, and the
     * hint is still updated.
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

}
