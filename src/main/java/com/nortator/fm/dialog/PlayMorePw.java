/*
 * Shows a bottom-anchored popup list of option titles over an activity and dims the activity
 * window while the popup is visible. The constructor builds and displays the popup at once, so
 * creating an instance is the same as showing it. Item clicks go to a PlayMoreDialogClickListener
 * built from the caller's ToPlayMoreListener and this instance. The close icon and dismissPw both
 * end in the dismiss listener, which restores full opacity.
 */
package com.nortator.fm.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.fragment.play.PlayMoreDialogClickListener;
import com.nortator.fm.fragment.play.ToPlayMoreListener;

import java.util.List;

public class PlayMorePw {
	private PopupWindow mPw;

	private View mContainerView;
	private Activity mActivity;
	/**
	 * This list is held by reference and read by the adapter on every call, so it must not be
	 * null.
	 */
	private List<String> mTitles;

	private ImageView mCancelImg;
	private ListView mListView;
	private PlayMoreDialogAdapter mAdapter;

	ToPlayMoreListener playMoreListener;

	public PlayMorePw(Activity act, View containerView, List<String> mDatas,
			ToPlayMoreListener playMoreListener) {
		this.mActivity = act;
		this.mContainerView = containerView;
		this.mTitles = mDatas;
		this.playMoreListener = playMoreListener;
		createPopupView();
	}

	private void createPopupView() {
		// 填充布局
		mAdapter = new PlayMoreDialogAdapter();

		View view = View.inflate(mActivity, R.layout.popup_play_more, null);

		mCancelImg = (ImageView) view.findViewById(R.id.playmore_cancel_img);
		mListView = (ListView) view.findViewById(R.id.playmore_list);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new PlayMoreDialogClickListener(
				playMoreListener, this));
		mCancelImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mPw is assigned further down this method, but a click can only arrive after the
				// popup is shown, by which time mPw is set.
				if (null != mPw) {
					mPw.dismiss();
				}
			}
		});

		// 创建popupwindow
		mPw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置popupwindow可获得焦点
		mPw.setFocusable(true);

		// 由于透明度动画是设置Activity的Window变化的，故必须设置mPw的背景为非null
		ColorDrawable colorDrawable = new ColorDrawable(
				Color.TRANSPARENT);
		mPw.setBackgroundDrawable(colorDrawable);

		// 设置 Popupwindow 显示和消失动画
		mPw.setAnimationStyle(R.style.PopupWindowFromButtomAnimation);

		// 设置完Active和Animation后再显示
		mPw.showAtLocation(mContainerView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

		// mPw消失时恢复透明度
		mPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				changeBackgroundAlpha(1.0f);
			}
		});
		// The dismiss listener is registered before dimming so that closing the popup by any path
		// returns the window to alpha 1.0. The 0.7 dim is applied last, after the popup is already
		// on screen.
		changeBackgroundAlpha(0.7f);
	}

	/**
	 * 为了实现透明度变化，可以通过WindowManager.LayoutParams.alpha来完成
	 */
	private void changeBackgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window, so 0.7 renders content behind the popup
		// at 70% opacity. setAttributes must be called for the change to take effect.
		if (null != mActivity) {
			WindowManager.LayoutParams lp = mActivity.getWindow()
					.getAttributes();
			lp.alpha = bgAlpha;
			mActivity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Dismissing a showing popup fires the listener set in createPopupView, which restores the
	 * window alpha.
	 */
	public void dismissPw() {
		if (null != mPw) {
			mPw.dismiss();
		}
	}

	class PlayMoreDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTitles.size();
		}

		@Override
		public Object getItem(int position) {
			return mTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// Rows are recycled. A row is inflated, with a ViewHolder stored as its tag, only when
			// convertView is null; otherwise the cached TextView is reused and simply rebound.
			if (view == null) {
				view = LayoutInflater.from(mActivity).inflate(
						R.layout.group_item_view, null);
				holder = new ViewHolder();
				holder.tv_itemName = (TextView) view
						.findViewById(R.id.group_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String name = mTitles.get(position);
			holder.tv_itemName.setText(name);
			// The colour is set on every bind, so a recycled row always shows the same grey
			// whatever the layout's default is.
			holder.tv_itemName.setTextColor(Color.parseColor("#666666"));
			return view;
		}

		class ViewHolder {
			TextView tv_itemName;
		}
	}
}
