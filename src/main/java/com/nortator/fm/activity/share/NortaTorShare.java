/*
 * Wraps ShareSDK for the app's share features. Instance methods build share parameters, look up
 * the platform, and turn its completion, error or cancel callbacks into Handler messages: what is
 * a BaseShareDialog.SHARE_CONTENT_* value and obj is the platform name. Static methods post to
 * Sina Weibo, Tencent Weibo or Renren, or invite Sina friends, with no handler; their results are
 * only logged or shown as a toast. SMS sharing goes through the system SMS composer instead of
 * ShareSDK.
 */
package com.nortator.fm.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.commonUtils;

import java.util.HashMap;

/**
 * 分享工具：实例方法把结果发给构造时传入的Handler（what为BaseShareDialog.SHARE_CONTENT_*，
 * obj为平台名）；静态方法用于同步到已绑定的微博、人人及邀请新浪好友，结果只记日志。
 */
public class NortaTorShare {

	private static final String TAG = NortaTorShare.class.getSimpleName();

	/** ShareSDK的分享类型：网页、音乐 */
	private static final int SHARE_WEBPAGE = 4;
	private static final int SHARE_MUSIC = 5;

	/** 短信分享在Handler消息中的平台名 */
	private static final String SHORT_MESSAGE = "ShortMessage";

	private Activity mActivity;
	private Handler mHandler;

	public NortaTorShare(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	/**
	 * 分享到微信朋友圈，声音页带mp3地址时按音乐分享
	 */
	public void shareWechatMoments(String title, String url, String author, String imageUrl, String type, String mp3Url) {
		shareToWechat(WechatMoments.NAME, title, url, author, imageUrl, type, mp3Url);
	}

	/**
	 * 分享给微信好友，声音页带mp3地址时按音乐分享
	 */
	public void shareWechat(String title, String url, String author, String imageUrl, String type, String mp3Url) {
		shareToWechat(Wechat.NAME, title, url, author, imageUrl, type, mp3Url);
	}

	/**
	 * The author goes in as the text. A play-page share with an mp3 URL becomes a music share;
	 * every other share is a web page.
	 */
	private void shareToWechat(String platName, String title, String url, String author, String imageUrl,
			String type, String mp3Url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(author);
		sp.setUrl(url);
		sp.setImageUrl(imageUrl);
		// Both conditions are needed. A play page without an mp3 URL, or any other page type,
		// falls back to a web page share.
		if (BaseShareDialog.SHARE_PLAY_PAGE_FLAG.equals(type) && !TextUtils.isEmpty(mp3Url)) {
			sp.setShareType(SHARE_MUSIC);
			sp.setMusicUrl(mp3Url);
		} else {
			sp.setShareType(SHARE_WEBPAGE);
		}
		share(platName, sp);
	}

	/**
	 * 分享给QQ好友
	 */
	public void shareTencentQQ(String title, String url, String author, String imageUrl) {
		// The author is passed in the text position, since shareToPlatform takes text before url.
		shareToPlatform(QQ.NAME, title, author, url, imageUrl);
	}

	/**
	 * 分享到指定平台（编辑分享内容页使用）
	 */
	public void shareToPlatform(String platName, String title, String text, String url, String imageUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		sp.setImageUrl(imageUrl);
		share(platName, sp);
	}

	private void share(final String platName, Platform.ShareParams sp) {
		// An unknown or unavailable platform reports an error straight away instead of sharing.
		Platform plat = ShareSDK.getPlatform(mActivity, platName);
		if (plat == null) {
			sendResult(BaseShareDialog.SHARE_CONTENT_ERROR, platName);
			return;
		}
		// Callbacks arrive on whatever thread ShareSDK uses, so results go through the handler
		// instead of touching the UI here.
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				sendResult(BaseShareDialog.SHARE_CONTENT_SUCCESS, platName);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Logger.logMsg(TAG, platName + "分享失败:" + t);
				sendResult(BaseShareDialog.SHARE_CONTENT_ERROR, platName);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				sendResult(BaseShareDialog.SHARE_CONTENT_CANCEL, platName);
			}
		});
		plat.share(sp);
	}

	/**
	 * 通过系统短信分享，打开短信编辑界面即算完成
	 */
	public void shareShortMessage(String content) {
		// The smsto: URI has no recipient, so the user picks one in the SMS app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content);
		try {
			mActivity.startActivity(intent);
			// Success is reported as soon as the composer opens, whether or not the message is
			// actually sent.
			sendResult(BaseShareDialog.SHARE_CONTENT_SUCCESS, SHORT_MESSAGE);
		} catch (Exception e) {
			// For example, a device with no app for smsto: makes startActivity throw, and an error
			// is reported instead.
			e.printStackTrace();
			sendResult(BaseShareDialog.SHARE_CONTENT_ERROR, SHORT_MESSAGE);
		}
	}

	private void sendResult(int what, String platName) {
		// A null handler just drops the result.
		if (mHandler != null) {
			// The platform name is carried as msg.obj, so receivers can tell which platform
			// answered.
			Message msg = mHandler.obtainMessage(what, platName);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 同步到新浪微博
	 */
	public static void synchronousSinaWeiBo(String content, String imageUrl) {
		synchronous(SinaWeibo.NAME, null, content, null, imageUrl, null);
	}

	/**
	 * 同步到腾讯微博
	 */
	public static void synchronousTencentWeiBo(String content, String imageUrl) {
		synchronous(TencentWeibo.NAME, null, content, null, imageUrl, null);
	}

	/**
	 * 同步到人人网：content为用户说的话，intro为分享的简介
	 */
	public static void synchronousRenren(String title, String content, String url, String intro, String imageUrl) {
		// The arguments are reordered: intro becomes the share text and content becomes the
		// ShareSDK comment, set only for Renren among these calls.
		synchronous(Renren.NAME, title, intro, url, imageUrl, content);
	}

	/**
	 * 在新浪微博上@好友邀请，不提示结果
	 */
	public static void inviteSinaWeiBoFriends(String content) {
		// Same as the Weibo sync, with no image; any failure is only logged.
		synchronous(SinaWeibo.NAME, null, content, null, null, null);
	}

	/**
	 * 在新浪微博上@好友邀请，完成后提示
	 */
	public static void inviteSinaWeiBoFriends(String content, final Activity activity) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(content);
		// Unlike the other overload, this one needs an activity, both for the platform lookup and
		// for the toasts.
		Platform plat = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		if (plat == null) {
			commonUtils.showToast(activity, "邀请失败");
			return;
		}
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// The toast is posted to the UI thread because the callback may run on another
				// thread.
				showToastOnUi(activity, "已发送邀请");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Logger.logMsg(TAG, "邀请新浪微博好友失败:" + t);
				showToastOnUi(activity, "邀请失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		plat.share(sp);
	}

	private static void showToastOnUi(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				commonUtils.showToast(activity, text);
			}
		});
	}

	private static void synchronous(final String platName, String title, String text, String url,
			String imageUrl, String comment) {
		// Looked up without a context; an unavailable platform is only logged.
		Platform plat = ShareSDK.getPlatform(platName);
		if (plat == null) {
			Logger.logMsg(TAG, platName + "不可用，未同步");
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		sp.setImageUrl(imageUrl);
		// Only set when a comment is given, which among these callers can only happen through
		// synchronousRenren.
		if (comment != null) {
			sp.setComment(comment);
		}
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Logger.logMsg(TAG, platName + "同步成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Logger.logMsg(TAG, platName + "同步失败:" + t);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Logger.logMsg(TAG, platName + "同步取消");
			}
		});
		plat.share(sp);
	}
}
