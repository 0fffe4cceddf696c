/*
 * Shows a paged list of sounds liked by a user, loaded from the network through MePraiseNet with
 * pull-to-refresh and load-more, and passes the play state reported by MediaService to the
 * adapter. onActivityCreated builds the views, registers with the service, reads type and ids from
 * the arguments and then starts a refresh 200 ms later. Refresh restarts at page 1 and load-more
 * reuses the current page; both call the getData overload chosen by type, and the answer arrives
 * in requestDetailDataSuccess or requestDetailDataFailure. Those callbacks and onSoundChange all
 * redraw through reFresh, sharing the list, page counter, load flags and play state.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.me.MePraiseAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.model.me.MePraiseBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.me.MePraiseNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

public class MePraiseFragment extends BaseTitleLeftOutFragment implements
		View.OnClickListener, MePraiseNet.OnMePraiseBeanListener, MediaService.SoundChangeListener {

	private View mView;
	private RelativeLayout no_net_layout;
	private ImageView go_set_imageview;
	private PullToRefreshListView mListView;
	private ArrayList<MePraiseBean> mMePraiseBeanList;
	private MePraiseAdapter mMePraiseAdapter;
	// 每页最大有多少条数据
	private int LIMIT = 10;
	/**
	 * True while the pending request is a refresh, whose result replaces the list; false for
	 * load-more, whose result is appended.
	 */
	private boolean isFresh = true;
	// 当前第几页
	private int page = 1;
	// 判断下载更多是否完成
	private boolean load_more_complete = false;

	// 播放相关(必备)
	private MediaService mMediaService;
	/**
	 * Last state and sound id from onSoundChange, handed to the adapter on every reFresh; sound_id
	 * stays -1 until the service reports one.
	 */
	private int state = 2;
	private int sound_id = -1;

	// 类型及用户
	private int type;
	/**
	 * For type 200 requests go out without guest_id; for any other type guest_id is sent, set to
	 * user_id for 201 and read from the arguments for 202.
	 */
	private int user_id;
	private int guest_id;

	// 空列表提示
	private Button empty_view_btn;
	private TextView empty_view_title, empty_view_message;
	private View empty_view_layout;
	/**
	 * Tracks whether empty_view_layout is attached as a list header, so reFresh adds it at most
	 * once.
	 */
	private boolean isEmptyViewShow = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 设置顶部
		super.onActivityCreated(savedInstanceState);
		initViewOnBaseTitle(mView);
		// 初始化视图
		initView();

		// The footer stays hidden until a successful response; reFresh shows it again while more
		// pages may exist.
		mListView.hideFooterView(); // 隐藏底部
		mActivity = getActivity();
		mCon = mActivity.getApplicationContext();

		mMediaService = MediaService.getInstance();
		mMediaService.addPlayerListerer(this);

		// If reading the arguments throws, as when no bundle was set and getArguments returns
		// null, user_id falls back to MainActivity.user_id and type keeps its current value.
		try {
			type = getArguments().getInt("type", 1);
			user_id = getArguments().getInt("user_id", MainActivity.user_id);

			if (type == 200) {

			} else if (type == 201) {
				guest_id = user_id;
			} else if (type == 202) {
				guest_id = getArguments().getInt("guest_id",
						MainActivity.user_id);
			}
		} catch (Exception e) {
			user_id = MainActivity.user_id;
			e.printStackTrace();
		}

		// 请求网络
		Handler handler = new Handler();
		// The Handler is created on the main thread here, so the refresh runs there 200 ms later
		// and starts the first page load through onRefresh.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.refresh();
			}
		}, 200);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置视图
		mView = inflater.inflate(R.layout.fragment_me_praise, container, false);
		return mView;
	}

	/**
	 * 初始化数据及监听事件
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// 顶部标题
		setTitleText("赞过的");
		// 设置返回按钮的点击事件
		setBackListener(this);

		// 没网络时提示
		no_net_layout = (RelativeLayout) mView
				.findViewById(R.id.no_net_layout);
		go_set_imageview = (ImageView) mView
				.findViewById(R.id.go_set_imageview);
		// The no-network layout starts hidden, is shown only when a refresh fails, and a tap on it
		// retries the refresh.
		no_net_layout.setVisibility(View.INVISIBLE);
		no_net_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.refresh();
			}
		});
		go_set_imageview.setVisibility(View.INVISIBLE);

		// 寻找视图
		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.pullToRefreshExpandableListView);
		empty_view_layout = View.inflate(getActivity(),
				R.layout.empty_view_layout, null);
		empty_view_btn = (Button) empty_view_layout
				.findViewById(R.id.empty_view_btn);
		empty_view_title = (TextView) empty_view_layout
				.findViewById(R.id.empty_view_title);
		empty_view_message = (TextView) empty_view_layout
				.findViewById(R.id.empty_view_message);

		// 初始化提示
		empty_view_btn.setVisibility(View.GONE);
		empty_view_message.setVisibility(View.GONE);
		empty_view_title.setText("亲~ 你还没有赞过声音哦");

		// The empty prompt is attached as a header before setAdapter, so it stays visible until a
		// refresh brings back at least one item.
		mListView.addHeaderView(empty_view_layout);
		isEmptyViewShow = true;

		// 初始化数据
		mMePraiseBeanList = new ArrayList<MePraiseBean>();

		// 适配ListView
		mMePraiseAdapter = new MePraiseAdapter(getActivity(),
				mMePraiseBeanList);
		mListView.setAdapter(mMePraiseAdapter);

		// 设置滑动样式
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 刷新
		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh disables load-more until a success turns it back on, hides the
						// no-network layout and restarts at page 1.
						load_more_complete = false;
						mListView.setCanLoadMore(false);

						no_net_layout.setVisibility(View.GONE);
						isFresh = true;
						page = 1;

						if (type == 200) {
							getData(user_id, LIMIT, page);
						} else {
							getData(user_id, guest_id, LIMIT, page);
						}
					}
				});

		// 加载更多
		mListView
				.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// page is not changed here because each success already advanced it: after
						// the first page it is 2, so this asks for the second page.
						isFresh = false;

						if (type == 200) {
							getData(user_id, LIMIT, page);
						} else {
							getData(user_id, guest_id, LIMIT, page);

						}
					}
				});
	}

	/**
	 * 刷新界面Data
	 */
	private void reFresh() {
		// The empty prompt is toggled only for refresh results; an empty load-more page leaves the
		// header as it is.
		if (isFresh) {
			if (mMePraiseBeanList.size() == 0) {
				empty_view_layout.setVisibility(View.VISIBLE);

				if (!isEmptyViewShow) {
					mListView.addHeaderView(empty_view_layout);
					isEmptyViewShow = true;
				}
			} else {
				mListView.removeHeaderView(empty_view_layout);
				isEmptyViewShow = false;
			}
		}

		mMePraiseAdapter.setStatus(state, sound_id);
		mMePraiseAdapter.setData(mMePraiseBeanList);

		mMePraiseAdapter.notifyDataSetChanged();

		// 显示底部
		if (!load_more_complete) {
			mListView.showFooterView();
		}
	}

	/**
	 * 获取赞过的Data（带guest_id）
	 */
	private void getData(int id, int guest_id, int limit, int page) {
		// Each request uses a new MePraiseNet with this fragment as listener; the two overloads
		// differ only in sending guest_id.
		MePraiseNet mMePraiseNet = new MePraiseNet();
		mMePraiseNet.setListener(MePraiseFragment.this);
		mMePraiseNet.getDetailData(id, guest_id, limit, page);
	}

	/**
	 * 获取赞过的Data
	 */
	private void getData(int id, int limit, int page) {
		MePraiseNet mMePraiseNet = new MePraiseNet();
		mMePraiseNet.setListener(MePraiseFragment.this);
		mMePraiseNet.getDetailData(id, limit, page);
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

	/*
	 * 得到返回的数据
	 */
	@Override
	public void requestDetailDataSuccess(ArrayList<MePraiseBean> list) {
		// A full page of LIMIT items means more may exist; a shorter one, empty included, marks
		// the end. With LIMIT 10, a page of 10 keeps load-more open, while 7 or 0 closes it.
		if (list.size() >= LIMIT) {
			load_more_complete = false;

		} else if (list.size() == 0) {
			load_more_complete = true;
		} else {

			load_more_complete = true;
		}
		mListView.setCanLoadMore(true);
		// page advances after every success, an empty one included.
		page++;

		// On refresh the field is replaced by the returned list itself, so later load-more pages
		// are appended to that list.
		if (isFresh) {
			// 下拉刷新
			mMePraiseBeanList = list;
			mListView.onRefreshComplete();
		} else {
			// 加载更多
			mMePraiseBeanList.addAll(list);
			mListView.onLoadMoreComplete();
		}

		// 显示界面
		reFresh();

		// 判断加载更多是否完成
		if (load_more_complete) {
			// 隐藏底部
			mListView.hideFooterView();
			// At the end, load-more is switched off again right after being enabled above, and the
			// footer that reFresh may have shown is hidden.
			mListView.setCanLoadMore(false); // 禁止加载更多
			mListView.onLoadMoreComplete();
		}

		if (list.size() < LIMIT && isFresh) {
			mListView.hideFooterView();
		}
	}

	/*
	 * 获取数据失败
	 */
	@Override
	public void requestDetailDataFailure(int statusCode) {
		// onRefreshComplete runs on any failure; page is left unchanged, so a later load-more asks
		// for the same page again.
		mListView.onRefreshComplete();

		if (isFresh) {
			// 当下拉刷新时，出现没网络情况
			no_net_layout.setVisibility(View.VISIBLE);
		} else {
			mListView.onLoadMoreComplete();
		}
	}

	/**
	 * MediaService播放监听回调,当前播放声音改变
	 */
	@Override
	public void onSoundChange(int state, int sound_id) {
		// Saves the new play state and redraws so the adapter gets it together with the current
		// list.
		this.state = state;
		this.sound_id = sound_id;

		reFresh();
	}

	/**
	 * MediaService播放监听回调,播放器的声音对象属性改变（主要是播放次数、评论次数）
	 */
	@Override
	public void onSoundInfoChanged(SoundInfoDetail sound) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both this screen and its adapter listen to the player.
		mMediaService.removePlayerListener(this);
		mMediaService.removePlayerListener(mMePraiseAdapter);
	}

}
