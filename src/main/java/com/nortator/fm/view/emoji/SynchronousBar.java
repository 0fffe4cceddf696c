/*
 * Builds a bar that inflates the comment sync layout and forwards taps on four share-target
 * buttons and an at-friend button to a single OnSynchronousBarListener. Hosts set that listener
 * through setOnSynchronousListener; until then a tap only shows a toast. The public setters let
 * the host restyle the bar, swap button images, show or hide the bound-state markers and fill the
 * tips text with a number.
 */
package com.nortator.fm.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.utils.commonUtils;

public class SynchronousBar extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private View mRootView;
	private ImageView mBindSinaImg;
	private ImageView mBindTencentWeiBoImg;
	private ImageView mBindQzoneImg;
	private ImageView mBindRenrenImg;
	/**
	 * The isBind* views are status markers only: they get no click listener, and their visibility
	 * is driven from outside through the setIsBind*Visibility methods.
	 */
	private ImageView isBindSinaImg;
	private ImageView isBindTencentImg;
	private ImageView isBindQzoneImg;
	private ImageView isBindRenrenImg;
	private ImageView mAtFriend;
	private TextView mRemainTv;

	private OnSynchronousBarListener mListener;

	public SynchronousBar(Context context) {
		super(context);

		initViewControls(context);
	}

	public SynchronousBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViewControls(context);
	}

	public SynchronousBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViewControls(context);
	}

	/**
	 * All three constructors funnel here, so XML inflation and construction in code build the same
	 * tree. The layout is inflated without a parent and then added at full width and wrapped
	 * height, which is why every lookup goes through mRootView.
	 */
	private void initViewControls(Context context) {
		mContext = context;
		mRootView = View.inflate(mContext, R.layout.comment_sync_bar, null);
		addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mBindSinaImg = (ImageView) mRootView.findViewById(R.id.bind_sina_img);
		mBindTencentWeiBoImg = (ImageView) mRootView
				.findViewById(R.id.bind_tqq_img);
		mBindQzoneImg = (ImageView) mRootView.findViewById(R.id.bind_qzone_img);
		mBindRenrenImg = (ImageView) mRootView.findViewById(R.id.bind_renn_img);
		isBindSinaImg = (ImageView) mRootView.findViewById(R.id.is_bind_sina);
		isBindTencentImg = (ImageView) mRootView.findViewById(R.id.is_bind_tqq);
		isBindQzoneImg = (ImageView) mRootView.findViewById(R.id.is_bind_qzone);
		isBindRenrenImg = (ImageView) mRootView.findViewById(R.id.is_bind_renn);
		mAtFriend = (ImageView) mRootView.findViewById(R.id.my_care_peoples);
		mRemainTv = (TextView) mRootView.findViewById(R.id.comment_tips);

		// The layout must contain all five clickable ids, because a missing one leaves its field
		// null and setOnClickListener throws here.
		setEventListener();
	}

	private void setEventListener() {
		mBindSinaImg.setOnClickListener(this);
		mBindTencentWeiBoImg.setOnClickListener(this);
		mBindQzoneImg.setOnClickListener(this);
		mBindRenrenImg.setOnClickListener(this);
		mAtFriend.setOnClickListener(this);
	}

	public void setOnSynchronousListener(OnSynchronousBarListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener the tap is swallowed and a toast is shown, so no callback runs.
		if (mListener == null) {
			commonUtils.showToast(mContext, "没有实现OnSynchronousBarListener接口，点击事件无响应！");
			return;
		}

		// Dispatch is by view id, so each clickable id maps to exactly one callback, and any other
		// id falls through with no call.
		switch (v.getId()) {
		case R.id.bind_sina_img:
			mListener.OnBindSinaClick();
			break;

		case R.id.bind_tqq_img:
			mListener.OnBindTencentWeiBoClick();
			break;

		case R.id.bind_qzone_img:
			mListener.OnBindQzoneClick();
			break;

		case R.id.bind_renn_img:
			mListener.OnBindRenrenClick();
			break;

		case R.id.my_care_peoples:
			mListener.OnAtFriendClick();
			break;
		}
	}

	public void setViewBackgroundColor(int colorId) {
		if (mRootView != null) {
			mRootView.setBackgroundColor(colorId);
		}
	}

	public void setViewBackgroundResource(int resId) {
		if (mRootView != null) {
			mRootView.setBackgroundResource(resId);
		}
	}

	/**
	 * These setters guard against a lookup that returned null, so a layout without the view turns
	 * the call into a no-op.
	 */
	public void setBindSinaImageResource(int resId) {
		if (mBindSinaImg != null) {
			mBindSinaImg.setImageResource(resId);
		}
	}

	public void setBindTencentWeiBoImageResource(int resId) {
		if (mBindTencentWeiBoImg != null) {
			mBindTencentWeiBoImg.setImageResource(resId);
		}
	}

	public void setBindQzoneImageResource(int resId) {
		if (mBindQzoneImg != null) {
			mBindQzoneImg.setImageResource(resId);
		}
	}

	public void setBindRenrenImageResource(int resId) {
		if (mBindRenrenImg != null) {
			mBindRenrenImg.setImageResource(resId);
		}
	}

	public void setIsBindSinaImgVisibility(int visibility) {
		if (isBindSinaImg != null) {
			isBindSinaImg.setVisibility(visibility);
		}
	}

	public void setIsBindTencentImgVisibility(int visibility) {
		if (isBindTencentImg != null) {
			isBindTencentImg.setVisibility(visibility);
		}
	}

	public void setIsBindQzoneImgVisibility(int visibility) {
		if (isBindQzoneImg != null) {
			isBindQzoneImg.setVisibility(visibility);
		}
	}

	public void setIsBindRenrenImgVisibility(int visibility) {
		if (isBindRenrenImg != null) {
			isBindRenrenImg.setVisibility(visibility);
		}
	}

	/**
	 * size is passed as the format argument of R.string.comment_tips, so that string resource must
	 * hold a placeholder for it.
	 */
	public void setRemainHint(int size) {
		if (mRemainTv != null) {
			mRemainTv.setText(mContext.getString(R.string.comment_tips, size));
		}
	}

	/**
	 * Callbacks come from onClick on the UI thread, one per tap, and only when a listener has been
	 * set.
	 */
	public interface OnSynchronousBarListener {
		void OnBindSinaClick();

		void OnBindTencentWeiBoClick();

		void OnBindQzoneClick();

		void OnBindRenrenClick();

		void OnAtFriendClick();
	}
}
