/*
 * Customizes the ShareSDK authorization screen. After the base setup runs, it hides the library
 * logo. If MainActivity.user_id marks a logged-in user, it restyles the title bar with a
 * platform-specific title, the back_selector back image and no right-hand view; otherwise it hides
 * the title bar entirely.
 */
package com.nortator.fm.adapter.sharesdk;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;

public class CustomUiAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		super.onCreate();
		hideShareSDKLogo();
		TitleLayout llTitle = getTitleLayout();
		String platName = getPlatformName();
		if (isLogin()) {
			String title = null;

			// The title is picked by platform name. QQ, QZone and TencentWeibo all map to the same
			// title text.
			if (SinaWeibo.NAME.equals(platName)) {
				title = "新浪微博绑定";
			} else if (QQ.NAME.equals(platName) || QZone.NAME.equals(platName)
					|| TencentWeibo.NAME.equals(platName)) {
				title = "腾讯微博绑定";
			} else if (Renren.NAME.equals(platName)) {
				title = "人人网绑定";
			}

			llTitle.getTvTitle().setText(title);
			llTitle.getTvTitle().setTextSize(20);
			llTitle.getTvTitle().setGravity(Gravity.CENTER);
			llTitle.getTvTitle().setTextColor(0xff000000);
			llTitle.setBackgroundResource(R.drawable.bg_tile_bar_me);
			((ImageView) llTitle.getChildAt(0))
					.setImageResource(R.drawable.back_selector);
			// Child 0 is cast to ImageView as the back button and child 1 is treated as the
			// right-side view, so this depends on that child order inside TitleLayout.
			View ivRight = llTitle.getChildAt(1);
			ivRight.setVisibility(View.GONE);
			disablePopUpAnimation();
		} else {
			llTitle.setVisibility(View.GONE);
		}

	}

	private boolean isLogin() {
		// Any positive user_id counts as logged in; zero or a negative value does not.
		if (MainActivity.user_id > 0) {
			return true;
		} else {
			return false;
		}
	}

}
