/*
 * A ListView with a pull-down refresh header and a load-more footer built in code. The header is
 * hidden by a negative top padding equal to its height. onTouchEvent follows a downward drag from
 * the top, reveals the header by half the finger distance, and moves through PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, calling the refresh listener on release. The one real scroll
 * listener runs the float-header and load-more checks and then forwards to the caller's listener.
 * Callers call onRefreshComplete and onLoadMoreComplete to return to idle; while REFRESHING,
 * load-more does not start.
 */
package com.nortator.fm.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 刷新头是第0个header，所以调用者自己的header从位置1开始；加载更多的footer不可选中，点击它也会加载更多。
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Header states: DONE hidden, PULL_TO_REFRESH revealed but short of full height,
	 * RELEASE_TO_REFRESH revealed to at least full height, REFRESHING pinned fully open.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部露出距离的比例
	private static final int RATIO = 2;

	private LinearLayout mHeadView;
	private ProgressBar mHeadProgress;
	private TextView mHeadTip;
	private TextView mHeadTime;
	/**
	 * Header content height in px (60dp); a pull must reveal at least this much to arm a refresh.
	 */
	private int mHeadHeight;

	private LinearLayout mFootView;
	private LinearLayout mFootContent;
	private ProgressBar mFootProgress;
	private TextView mFootTip;

	private View mFloatHeadView;

	private int mState = DONE;
	/**
	 * Set when the current gesture starts at, or reaches, the list top; only then can a downward
	 * drag pull the header.
	 */
	private boolean mIsRecored;
	/**
	 * Once pulling starts it continues even if the finger moves back above the start point, until
	 * release.
	 */
	private boolean mIsPulling;
	private float mStartY;

	private boolean mCanLoadMore = true;
	private boolean mIsLoadingMore;
	/**
	 * Total item count at the last automatic load, so hitting the same bottom again does not
	 * reload until the total changes or a refresh resets it to -1.
	 */
	private int mLastLoadTotal = -1;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private OnScrollListener mUserScrollListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Converts dp to px, truncating the fraction.
	 */
	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		// 刷新头：进度条+提示+上次更新时间，高度固定，靠负的topPadding藏起来
		mHeadHeight = dp(60);
		mHeadView = new LinearLayout(context);
		mHeadView.setGravity(Gravity.CENTER);
		LinearLayout headContent = new LinearLayout(context);
		headContent.setGravity(Gravity.CENTER);
		mHeadProgress = new ProgressBar(context);
		mHeadProgress.setVisibility(View.GONE);
		headContent.addView(mHeadProgress, new LinearLayout.LayoutParams(dp(25), dp(25)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeadTip = new TextView(context);
		mHeadTip.setTextColor(Color.GRAY);
		mHeadTip.setText("下拉刷新");
		mHeadTime = new TextView(context);
		mHeadTime.setTextColor(Color.GRAY);
		mHeadTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		texts.addView(mHeadTip);
		texts.addView(mHeadTime);
		LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textsLp.leftMargin = dp(10);
		headContent.addView(texts, textsLp);
		mHeadView.addView(headContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mHeadHeight));
		// A top padding of minus the header height moves the header fully out of view.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// Added first and not selectable, so it is header 0 and any caller header starts at
		// position 1.
		addHeaderView(mHeadView, null, false);

		// 加载更多的footer
		mFootView = new LinearLayout(context);
		mFootView.setGravity(Gravity.CENTER);
		mFootContent = new LinearLayout(context);
		mFootContent.setGravity(Gravity.CENTER);
		mFootProgress = new ProgressBar(context);
		mFootProgress.setVisibility(View.GONE);
		mFootContent.addView(mFootProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
		mFootTip = new TextView(context);
		mFootTip.setTextColor(Color.GRAY);
		mFootTip.setText("更多");
		LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tipLp.leftMargin = dp(8);
		mFootContent.addView(mFootTip, tipLp);
		mFootView.addView(mFootContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dp(50)));
		// A footer click checks the same guards as automatic loading but leaves mLastLoadTotal
		// unchanged; loadMore itself returns if no listener is set.
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCanLoadMore && !mIsLoadingMore && mState != REFRESHING) {
					loadMore();
				}
			}
		});
		addFooterView(mFootView, null, false);

		// Calls super because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mUserScrollListener != null) {
					mUserScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Internal handling runs first, then the caller's listener gets the same
				// arguments.
				PullToRefreshListView.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				if (mUserScrollListener != null) {
					mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * 列表只有一个滚动监听，调用者设置的监听由内部监听转发，所以刷新和加载更多不受影响。
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mUserScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public boolean isCanLoadMore() {
		return mCanLoadMore;
	}

	/**
	 * 浮动头部：列表自己的header滚出屏幕后显示，滚回来后隐藏。
	 */
	public void setFloatHeadView(View view) {
		mFloatHeadView = view;
		if (mFloatHeadView != null) {
			mFloatHeadView.setVisibility(View.GONE);
		}
	}

	/**
	 * 滚动时调用：切换浮动头部，滑到最后一项时加载更多。
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mFloatHeadView != null) {
			// Position 0 is the refresh header and position 1 the first caller row, so the float
			// header shows once position 1 is partly off screen or gone; e.g. first visible 1 with
			// child top -10 shows it.
			boolean show = firstVisibleItem >= 2;
			if (firstVisibleItem == 1 && getChildCount() > 0 && getChildAt(0).getTop() < 0) {
				show = true;
			}
			mFloatHeadView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		// E.g. one refresh header, one footer and 20 rows give a total of 22 and dataCount 20; an
		// empty list gives 0 and never loads.
		int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// The last visible index reaching the total means the footer is on screen.
		if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != mLastLoadTotal && mCanLoadMore && !mIsLoadingMore
				&& mState != REFRESHING && mLoadMoreListener != null) {
			mLastLoadTotal = totalItemCount;
			loadMore();
		}
	}

	private void loadMore() {
		if (mLoadMoreListener == null) {
			return;
		}
		// mIsLoadingMore blocks further loads and the footer shows progress until
		// onLoadMoreComplete.
		mIsLoadingMore = true;
		mFootProgress.setVisibility(View.VISIBLE);
		mFootTip.setText("正在加载...");
		mLoadMoreListener.onLoadMore();
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		mFootProgress.setVisibility(View.GONE);
		mFootTip.setText("更多");
	}

	public void showFooterView() {
		mFootContent.setVisibility(View.VISIBLE);
	}

	public void hideFooterView() {
		mFootContent.setVisibility(View.GONE);
	}

	/**
	 * 代码触发刷新：显示刷新头并回调onRefresh，和手动下拉一样。
	 */
	public void refresh() {
		// Scrolls to the header so the opened refresh header can be seen.
		setSelection(0);
		changeState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		changeState(DONE);
		// Reset so the next time the list bottom is reached a load can start again even at the
		// same total.
		mLastLoadTotal = -1;
		mHeadTime.setText("最近更新:" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText("松开刷新");
			break;
		case REFRESHING:
			// REFRESHING sets padding 0 to show the whole header, DONE hides it again, and the two
			// pull states leave the padding to onTouchEvent.
			mHeadView.setPadding(0, 0, 0, 0);
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadTip.setText("正在刷新...");
			break;
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText("下拉刷新");
			break;
		}
	}

	private boolean isAtTop() {
		// Allows for the hidden header: its top sits at listPaddingTop minus mHeadHeight, so a
		// list fully at the top passes; e.g. height 180, padding 0, top -180 passes.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop() - mHeadHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsPulling = false;
			// A drag that starts mid-list can still start a pull later, when the MOVE case finds
			// the list at its top.
			mIsRecored = isAtTop();
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// With a refresh running or no refresh listener, moves go straight to the list.
			if (mState == REFRESHING || mRefreshListener == null) {
				break;
			}
			// mStartY is reset so the header reveal counts from where the top was reached, not
			// from the down point.
			if (!mIsRecored && isAtTop()) {
				mIsRecored = true;
				mStartY = ev.getY();
			}
			// E.g. a finger 400 px below mStartY gives offset 200; with mHeadHeight 180 that is
			// RELEASE_TO_REFRESH.
			int offset = (int) ((ev.getY() - mStartY) / RATIO);
			if (mIsRecored && (mIsPulling || offset > 0)) {
				if (!mIsPulling) {
					// 开始下拉：取消列表自己的按下状态，避免松手时点中条目
					mIsPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Moving back above the start clamps to 0, so the header is fully hidden while the
				// pull goes on.
				if (offset < 0) {
					offset = 0;
				}
				mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
				changeState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				// Keeps the list at its top, and returning true consumes the move so the list does
				// not scroll.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsRecored = false;
			if (mIsPulling) {
				mIsPulling = false;
				// Release with the refresh armed starts it; otherwise the header hides, and a
				// refresh already running is left as it is.
				if (mState == RELEASE_TO_REFRESH) {
					refresh();
				} else if (mState != REFRESHING) {
					changeState(DONE);
				}
				// Consuming the release keeps the list from acting on it, since the pull already
				// cancelled the list's press.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
