/*
 * Supplies a list with exactly one row whose only job is to offer sharing to WeChat. Tapping the
 * row opens a dialog with WeChat friends, WeChat Moments and cancel. The first two options call
 * shareWechat or shareWechatMoments. Each builds the same title, text, link from a string resource
 * and bitmap, hands them to the matching ShareSDK platform, and only logs the outcome. Cancel
 * falls to the default branch and lets the dialog close.
 */
package com.nortator.fm.adapter.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortator.fm.R;
import com.nortator.fm.utils.Logger;

import java.util.HashMap;

public class MeScoreAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflate;
	public MeScoreAdapter(Context context) {
		mContext = context;
		inflate = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// Always exactly one row; getView never reads its position argument.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row's content comes entirely from the layout; the holder holds no views and
			// exists only as the tag.
			convertView = inflate.inflate(R.layout.my_score_list_item,null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is reassigned on every bind, so recycled and fresh views behave the same.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppBaseTheme))
				.setTitle("请选择需要的操作")
				.setItems(new String[] { "微信好友", "微信朋友圈", "取消" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {;
							// Index 2 (cancel) and any other value reach default and do nothing.
							switch (which) {
							case 0:
								shareWechat();
								break;
								
							case 1:
								shareWechatMoments();
								break;
								
							default:
								break;
							}
						}
				}).show();
			}
		});
		return convertView;
	}
	
	private void shareWechatMoments() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		// Both share methods use the same share type and parameters; only the ShareParams class
		// and the platform name differ.
		sp.setShareType(4);
		sp.setTitle("多乐电台");
		sp.setText("美丽声音，与你同在！");
		sp.setUrl(mContext.getString(R.string.share_no_params_url));
		// The bitmap is decoded from the drawable again on each share, on the thread that handles
		// the dialog click.
		sp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.push));
		Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
		// The callbacks only log, so success, failure and cancel give the user no visible
		// feedback.
		wechat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Logger.logMsg("我的积分", "分享朋友圈失败");
				// The error's stack trace is printed in addition to the log line.
				arg2.printStackTrace();
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Logger.logMsg("我的积分", "分享朋友圈成功");
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				Logger.logMsg("我的积分", "分享朋友圈取消");
			}
		});
		wechat.share(sp);
	}

	/**
	 * Unlike shareWechatMoments, this method is public, so code outside the adapter can also call
	 * it.
	 */
	public void shareWechat() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setShareType(4);
		sp.setTitle("多乐电台");
		sp.setText("美丽声音，与你同在！");
		sp.setUrl(mContext.getString(R.string.share_no_params_url));
		sp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.push));
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Logger.logMsg("我的积分", "分享微信好友失败");
				arg2.printStackTrace();
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Logger.logMsg("我的积分", "分享微信好友成功");
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				Logger.logMsg("我的积分", "分享微信好友取消");
			}
		});
		wechat.share(sp);
	}
	
	class ViewHolder {
	}
	
	
}
