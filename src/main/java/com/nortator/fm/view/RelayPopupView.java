/*
 * Builds and runs a bottom popup for relaying ("转采") a sound to the user's home page with an
 * optional comment and optional Sina Weibo syncing. createRelayPopupView must run first: it stores
 * the sound's details, creates the network helpers and views, and shows the popup. After that,
 * sendContent starts the relay, and onRelaySuccess continues the chain. A non-empty comment is
 * posted through publishComment, whose success callback triggers the Weibo sync. An empty comment
 * skips straight to the sync. The Sina toggle state lives in bIsBindSina and in the
 * "sina_relay_sync_share" preference, and the two are always written together.
 */
package com.nortator.fm.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.me.MePrivateMsgActivity;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.model.me.MeAttentionBean;
import com.nortator.fm.net.comment.DLSubmitCommentNet;
import com.nortator.fm.net.comment.DLSubmitCommentNet.OnSubmitCommentListener;
import com.nortator.fm.net.relay.RelayNet;
import com.nortator.fm.net.relay.RelayNet.OnRelayListener;
import com.nortator.fm.utils.CommonAccountBindUtil;
import com.nortator.fm.utils.CommonAccountBindUtil.OnAccountAuthListener;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.emoji.RelayEmojiSelector;
import com.nortator.fm.view.emoji.RelayEmojiSelector.OnRelayEmojiListener;
import com.nortator.fm.view.emoji.SynchronousBar;
import com.nortator.fm.view.emoji.SynchronousBar.OnSynchronousBarListener;

public class RelayPopupView implements OnRelayEmojiListener, OnSynchronousBarListener, OnAccountAuthListener,
		OnSubmitCommentListener,OnRelayListener {

	/**
	 * Static, so it outlives each popup; this class only ever sets it to true and never resets it.
	 */
	public static boolean bIsRelaySuccess = false; // 转采是否成功，用于告诉外部是否转采成功
	
	private InputMethodManager imm;
	private Activity mAct;
	private View mContainer;
	private PopupWindow mPw;
	private RelayEmojiSelector mEmojiSelector;
	private SynchronousBar mSynchronousBar;
	private SharedPreferencesUtil mPreferenceUtil;
	private CommonAccountBindUtil mAccountBind;
	/**
	 * The user picked through the @-friend screen; createRelayPopupView clears it so a mention
	 * never carries over to another sound.
	 */
	private MeAttentionBean mByReplyPerson;
	private ProgressDialog mDialog; // 发转采进度条
	private RelayNet mRelayNet;
	private DLSubmitCommentNet mSubmitCommentNet; // 接口调用

	private int mSoundId; // 声音id
	private String mSoundTitle; // 声音标题
	private String mSoundCoverUrl; // 声音封面
	private int mSoundAuthorId; // 作者id
	private boolean bIsBindSina; // 新浪微博是否绑定

	public RelayPopupView(Activity act, View parent) {
		this.mAct = act;
		this.mContainer = parent;
		imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
	}

	/**
	 * 根据传入的参数，显示相关转采的popupwindow
	 * 
	 * @param soundId
	 * @param soundAuthorId
	 * @param soundTitle
	 */
	public void createRelayPopupView(int soundId, int soundAuthorId, String soundTitle, String soundCoverUrl) {
		Logger.logMsg("Relay ", "声音id=" + soundId + ",作者id=" + soundAuthorId + ",声音标题=" + soundTitle);
		mByReplyPerson = null;
		mSoundId = soundId;
		mSoundAuthorId = soundAuthorId;
		mSoundTitle = soundTitle;
		mSoundCoverUrl = soundCoverUrl;
		// These helpers must exist before setSynchronousBarRelayStatus below, because bindSina and
		// unBindSina write to both the preference store and the synchronous bar.
		mPreferenceUtil = new SharedPreferencesUtil(mAct, "share_set_info");
		mAccountBind = new CommonAccountBindUtil(mAct);
		mAccountBind.setOnAccountAuthListener(this);
		mRelayNet = new RelayNet();
		mSubmitCommentNet = new DLSubmitCommentNet();
		mRelayNet.setOnRelayListener(this);
		mSubmitCommentNet.setListener(this);
		
		mDialog = new ProgressDialog(mAct);
		View relayView = View.inflate(mAct, R.layout.common_relay_view, null);
		mSynchronousBar = (SynchronousBar) relayView.findViewById(R.id.comment_sync_bar);
		mEmojiSelector = (RelayEmojiSelector) relayView.findViewById(R.id.emotion_view);
		mEmojiSelector.setHintText("转采到我的主页，写一句评论");
		mEmojiSelector.setEmojiListener(this);
		mSynchronousBar.setOnSynchronousListener(this);
		// Restores the saved Sina toggle, but only turns it on if the ShareSDK platform is still
		// valid, so a lapsed authorization shows as unbound.
		setSynchronousBarRelayStatus();

		mPw = new PopupWindow(relayView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focusable so the emoji selector's input field inside the popup can take keyboard input.
		mPw.setFocusable(true);
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		mPw.setBackgroundDrawable(colorDrawable);
		// ADJUST_RESIZE lets the popup shrink above the soft keyboard rather than be covered by
		// it.
		mPw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPw.showAtLocation(mContainer, Gravity.BOTTOM, 0, 0);
		mPw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				changeBgAlpha(1f);
			}
		});
		// Dims the whole activity window to half opacity while the popup shows; the dismiss
		// listener above sets it back to 1.
		changeBgAlpha(0.5f);
		displayKeyboard();
	}

	private void changeBgAlpha(float alpha) {
		WindowManager.LayoutParams lp = mAct.getWindow().getAttributes();
		lp.alpha = alpha;
		mAct.getWindow().setAttributes(lp);
	}

	/**
	 * 显示软键盘
	 */
	private void displayKeyboard() {
		if(imm != null) {
			// toggleSoftInput flips the keyboard's current state, so it opens the keyboard only
			// when the keyboard is hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}

	public void restoreStatus() {
		// Reopens the keyboard only while the popup is showing and the emoji panel is closed. The
		// 200 ms delay gives the window time to settle first.
		if (mPw != null && mPw.isShowing() && mEmojiSelector != null && !mEmojiSelector.getShowEmoji()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					displayKeyboard();
				}
			}, 200);
		}
	}
	
	@Override
	public void notifyContentChange(int size) {
		if(mSynchronousBar != null){
			mSynchronousBar.setRemainHint(size);
		}
	}

	@Override
	public void sendContent(final String msg) {
		mDialog.setMessage("正在帮您努力转采中…");
		mDialog.show();
		// Only the sound id and text are sent here; the comment and Weibo sync wait for
		// onRelaySuccess.
		mRelayNet.startRelay(mSoundId, msg);
	}

	@Override
	public void OnBindSinaClick() {
		// If the platform is already authorized, the click toggles the sync flag. Otherwise it
		// starts authorization, and onAuthSuccess binds once Sina reports back.
		if (isExistSinaInstance()) {
			if (bIsBindSina) {
				unBindSina();
			} else {
				bindSina();
			}
		} else {
			mAccountBind.authorize("sina");
		}
	}

	@Override
	public void OnBindTencentWeiBoClick() {
	}

	@Override
	public void OnBindQzoneClick() {
	}

	@Override
	public void OnBindRenrenClick() {
	}

	@Override
	public void OnAtFriendClick() {
		Intent intent = new Intent(mAct, MePrivateMsgActivity.class);
		intent.putExtra("type", "play");
		mAct.startActivity(intent);
	}
	
	/**
	 * Must be paired with unRegisterReceiver; unregistering a receiver that was never registered
	 * throws IllegalArgumentException.
	 */
	public void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter("com.nortator.fm.action.paly.comment.receiver");
		mAct.registerReceiver(mAtFriendReceiver, intentFilter);
	}
	
	public void unRegisterReceiver(){
		mAct.unregisterReceiver(mAtFriendReceiver);
	}
	
	private BroadcastReceiver mAtFriendReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mEmojiSelector != null){
				// Stores the chosen friend and inserts "@nick：" into the input. publishComment
				// later adds this friend's id only if that exact prefix is still in the text.
				mByReplyPerson = (MeAttentionBean) intent.getSerializableExtra("data");
				mEmojiSelector.setReplyContent("@" + mByReplyPerson.getNick() + "：");
			}
		}
	};

	@Override
	public void onAuthSuccess(String platName) {
		if (platName.equals(SinaWeibo.NAME)) {
			bindSina();
		}
	}
	
	private boolean isExistSinaInstance() {
		return ShareSDK.getPlatform(SinaWeibo.NAME).isValid();
	}
	
	private void bindSina() {
		bIsBindSina = true;
		mPreferenceUtil.saveBoolean("sina_relay_sync_share", true);
		mSynchronousBar.setBindSinaImageResource(R.drawable.sina_weibo_bind);
	}

	private void unBindSina() {
		bIsBindSina = false;
		mPreferenceUtil.saveBoolean("sina_relay_sync_share", false);
		mSynchronousBar.setBindSinaImageResource(R.drawable.sina_weibo_unbind);
	}
	
	private void setSynchronousBarRelayStatus() {
		if(mPreferenceUtil.getBoolean("sina_relay_sync_share") && isExistSinaInstance()) {
			bindSina();
		} else {
			unBindSina();
		}
	}
	
	private void startSynchronous(String content) {
		// The share link is the string resource formatted with the sound id.
		String url = mAct.getString(R.string.share_have_params_url, mSoundId);
		if(TextUtils.isEmpty(content)) {
			String str = "我正在听《%1$s》%2$s（分享自@多乐电台）";
			str = String.format(str, mSoundTitle, url);
			if(bIsBindSina) {
				NortaTorShare.synchronousSinaWeiBo(str, mSoundCoverUrl);
			}
		} else {
            if(bIsBindSina) {
                String str = mAct.getString(R.string.synchronous_sina_content, content, mSoundTitle, url);
                NortaTorShare.synchronousSinaWeiBo(str, mSoundCoverUrl);
            }
		}
	}
	
	private void publishComment(String msg, int no_trends) {
		StringBuffer sb = new StringBuffer();
		Logger.logMsg("PlayFragment", "作者id=" + mSoundAuthorId + ",声音id=" + mSoundId);
		// The author is notified unless they are the current user, and a mentioned friend is added
		// too. For example, author 12 and friend 34 give "12,34,", which becomes uids "12,34". If
		// the current user is the author and there is no mention, sb stays empty and uids stays
		// "".
		if (MainActivity.user_id != mSoundAuthorId) {
			sb.append(mSoundAuthorId).append(",");
		}
		int replyId = 0;
		if (mByReplyPerson != null) {
			if(msg.contains("@" + mByReplyPerson.getNick() + "：")){
				sb.append(mByReplyPerson.getId()).append(",");
			}
		}
		String uids = "";
		// Any non-empty buffer holds at least one digit plus a comma, so this check just means "at
		// least one id"; the substring drops the trailing comma.
		if(sb.length() >= 2) {
			uids = sb.substring(0, sb.length() - 1);
		}
		mSubmitCommentNet.submitComment(MainActivity.user_id, MainActivity.user_verify,
				mSoundId, uids, replyId, 0, msg, no_trends);
	}
	
	@Override
	public void onRelaySuccess(int infoId, String comment) {
		mDialog.dismiss();
		// The popup is dismissed before the comment is posted, which also restores the window
		// alpha through the dismiss listener.
		mPw.dismiss();
		commonUtils.showToast(mAct, "转采成功");
		bIsRelaySuccess = true;
		
		if(!TextUtils.isEmpty(comment)) {
			// Passes 1 as no_trends for the comment that follows a relay.
			publishComment(comment, 1);
		} else {
			startSynchronous(null);
		}
	}

	@Override
	public void onRelayFailure(int errorCode, String msg) {
		mDialog.dismiss();
		// For these three codes the server's own message is shown; every other code gets the
		// generic failure toast.
		if(errorCode == 104 || errorCode == 103 || errorCode == 105){
			commonUtils.showToast(mAct, msg);
		} else {
			commonUtils.showToast(mAct, "转采失败");
		}
	}

	@Override
	public void submitCommentSuccess(int contentId, String content) {
		Logger.logMsg("RelayPopupView", "转采回复成功");
		// Sina syncing after a comment starts only here, so a failed comment post means no Weibo
		// post.
		startSynchronous(content);
	}

	@Override
	public void submitCommentFailure(int error, String msg) {
		Logger.logMsg("RelayPopupView", "回复失败");
	}

}
