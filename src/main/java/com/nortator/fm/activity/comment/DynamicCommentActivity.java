/*
 * Screen for writing a comment on a sound and, once the server accepts it, passing the text to
 * NortaTorShare for each of Sina Weibo, Tencent Weibo and Renren that the user has switched on.
 * Intent extras supply the sound id, the uids to notify and the nick being replied to. The text
 * box is pre-filled with a reply prefix, and a counter tracks the remaining characters out of 140.
 * Each platform has a bIsBind flag that bindX and unBindX set together with its icons. The flags
 * start from saved preferences and change when the user taps an icon or an authorization succeeds.
 * Sending hands the content to MePublicCommentNet and closes the screen, and the success callback
 * reads the flags.
 */
package com.nortator.fm.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.me.MePrivateMsgActivity;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.net.me.MePublicCommentNet;
import com.nortator.fm.utils.CommonAccountBindUtil;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.commonUtils;

public class DynamicCommentActivity extends BaseTitleLeftOutActivity implements View.OnClickListener,
		MePublicCommentNet.OnMePublicCommentListener, CommonAccountBindUtil.OnAccountAuthListener {

	private ImageView back_img;
	private TextView top_tv;

	private ImageView next_img;
	private ImageView isImgSina, isImgTencent, isImgRenren;
	private EditText et_send_comment;
	private TextView txt_canInputeHowMuchWord;
	private ImageView img_show_care_peoples;

	private Context mContext;

	/**
	 * atNick and atId hold the user most recently picked in MePrivateMsgActivity.
	 */
	private String nick, atNick, atId;
	/**
	 * Current text of the comment box, kept in step by the TextWatcher; this is what next_img
	 * sends.
	 */
	private String content;
	/**
	 * Characters left out of 140. It becomes negative once the text is longer than 140 characters.
	 */
	private int size;
	/**
	 * Ids joined by commas and sent with the comment; onActivityResult appends each picked user's
	 * id.
	 */
	private String notify_uids;
	private int sound_id;
	private ImageView imgSina, imgTencent, imgRenren;
	/**
	 * When true, the comment is also shared to that platform in requestDetailDataSuccess.
	 */
	private boolean bIsBindSina;
	private boolean bIsBindTencent;
	private boolean bIsBindRenren;
	private String mSoundTitle;
	private String mSoundCoverUrl;
	private SharedPreferencesUtil mPreferenceUtil;
	private CommonAccountBindUtil mAccountBind;

	/**
	 * mContext must be set before initData, which uses it to build the helpers. initData must run
	 * before initView, which reads nick and mPreferenceUtil.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.send_comment);
		initViewOnBaseTitle("");	
		mContext = DynamicCommentActivity.this;
		initData();
		initView();
		setEventListener();
	}

	/**
	 * Extras that are missing read as null; sound_id reads as 0.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			sound_id = intent.getIntExtra("sound_id", 0);
			notify_uids = intent.getStringExtra("notify_uids");
			nick = intent.getStringExtra("nick");
			mSoundTitle = intent.getStringExtra("sound_title");
			mSoundCoverUrl = intent.getStringExtra("sound_cover_url");
			mPreferenceUtil = new SharedPreferencesUtil(mContext, "share_set_info");
			mAccountBind = new CommonAccountBindUtil(mContext);
			mAccountBind.setOnAccountAuthListener(this);
		}
	}

	private void initView() {
		
		top_tv = (TextView) findViewById(R.id.top_tv);     
		back_img = (ImageView) findViewById(R.id.back_img);   
		next_img = (ImageView) findViewById(R.id.next_img);
		next_img.setVisibility(View.VISIBLE);
		
		txt_canInputeHowMuchWord = (TextView) findViewById(R.id.txt_canInputeHowMuchWord);
		et_send_comment = (EditText) findViewById(R.id.et_send_comment);
		img_show_care_peoples = (ImageView) findViewById(R.id.img_show_care_peoples);
		imgSina = (ImageView) findViewById(R.id.img_isBind_sina);
		isImgSina = (ImageView) findViewById(R.id.is_sina_share);
		imgTencent = (ImageView) findViewById(R.id.img_isBind_tencent);
		isImgTencent = (ImageView) findViewById(R.id.is_tencent_share);
		imgRenren = (ImageView) findViewById(R.id.img_isBind_renn);
		isImgRenren = (ImageView) findViewById(R.id.is_renn_share);

		top_tv.setText("发表评论");
		// Example: with nick "Tom" the box starts as "回复@Tom:", which is 7 characters, so size
		// starts at 133.
		String textContent = "回复@" + nick + ":";
		et_send_comment.setText(textContent);

		content = textContent;

		// 在这里设置光标的位置
		et_send_comment.setSelection(textContent.length());

		size = 140 - textContent.length();
		txt_canInputeHowMuchWord.setText("剩" + size + "字");
		et_send_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int counts) {
				

				// s is the whole new text, so the count is recomputed from its full length rather
				// than from counts.
				size = 140 - s.length();
				content = s.toString();
				txt_canInputeHowMuchWord.setText("剩" + size + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				content = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		setSynchronousBarViewStatus();
	}

	/**
	 * A platform's toggle is restored from its saved preference only if ShareSDK still holds a
	 * valid session for it; otherwise it stays off.
	 */
	private void setSynchronousBarViewStatus() {
		if (mPreferenceUtil.getBoolean("sina_comment_sync_share")) {
			if (isExistSinaInstance())
				bindSina();
		}

		if (mPreferenceUtil.getBoolean("qq_comment_sync_share")) {
			if (isExistTencentInstance())
				bindTencent();
		}

		if (mPreferenceUtil.getBoolean("renren_comment_sync_share")) {
			if (isExistRenrenInstance())
				bindRenren();
		}
	}

	private void setEventListener() {
		img_show_care_peoples.setOnClickListener(this);
		imgSina.setOnClickListener(this);
		imgTencent.setOnClickListener(this);
		imgRenren.setOnClickListener(this);
		back_img.setOnClickListener(this);
		next_img.setOnClickListener(this);
	}

	/**
	 * The result is reported through the listener set here, to requestDetailDataSuccess or
	 * requestDetailDataFailure.
	 */
	private void publishComment(int user_id, String user_verify, int sound_id, String notify_uids, String content) {
		MePublicCommentNet mMePublicCommentNet = new MePublicCommentNet();
		mMePublicCommentNet.setListener(this);
		mMePublicCommentNet.getDetailData(user_id, user_verify, sound_id, notify_uids, content);
	}

	/**
	 * For each platform icon: when there is a valid session, a tap toggles the flag; when there is
	 * none, the tap starts authorization, and onAuthSuccess turns the flag on if it succeeds.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.img_isBind_sina:
			if (isExistSinaInstance()) {
				if (bIsBindSina) {
					unBindSina();
				} else {
					bindSina();
				}
			} else {
				mAccountBind.authorize("sina");
			}

			break;
		case R.id.img_isBind_tencent:
			if (isExistTencentInstance()) {
				if (bIsBindTencent) {
					unBindTencent();
				} else {
					bindTencent();
				}
			} else {
				mAccountBind.authorize("qq");
			}

			break;
		case R.id.img_isBind_renn:
			if (isExistRenrenInstance()) {
				if (bIsBindRenren) {
					unBindRenren();
				} else {
					bindRenren();
				}
			} else {
				mAccountBind.authorize("renren");
			}
			break;
		// Opens a user picker. Its choice is handled in onActivityResult, which ignores the
		// request code.
		case R.id.img_show_care_peoples:
			Intent intent = new Intent(this, MePrivateMsgActivity.class);
			intent.putExtra("type", "reply");
			startActivityForResult(intent, 0);
			break;
		case R.id.next_img:
			// Only an empty box is rejected, so a box holding just the reply prefix is still sent.
			if (TextUtils.isEmpty(content)) {
				commonUtils.showToast(mContext, "评论不能为空");
			} else {
				publishComment(MainActivity.user_id, MainActivity.user_verify, sound_id, notify_uids, content);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			atNick = data.getStringExtra("result_nick");
			atId = data.getStringExtra("result_id");

			et_send_comment.setText(content);

			content += "@" + atNick + " ";
			notify_uids += "," + atId;
			
			et_send_comment.setText(content);
			et_send_comment.setSelection(content.length());	
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * content here is the callback's argument, which hides the field of the same name. The share
	 * URL is built from sound_id. Sina and Tencent get the content, title and URL in one string,
	 * while Renren gets the title, text, URL and a default intro as separate values. Any number of
	 * flagged platforms are posted to in one call.
	 */
	@Override
	public void requestDetailDataSuccess(int id, String content) {
		commonUtils.showToast(mContext, "评论成功");
		String url = getString(R.string.share_have_params_url, sound_id);

		String syncContent = "";
		if (bIsBindSina) {
			syncContent = mContext.getString(R.string.synchronous_sina_content, content, mSoundTitle, url);
			NortaTorShare.synchronousSinaWeiBo(syncContent, mSoundCoverUrl);
		}

		if (bIsBindTencent) {
			syncContent = mContext.getString(R.string.synchronous_tencent_content, content, mSoundTitle, url);
			NortaTorShare.synchronousTencentWeiBo(syncContent, mSoundCoverUrl);
		}

		if (bIsBindRenren) {
			syncContent = mContext.getString(R.string.synchronous_renren_content, content, mSoundTitle);
			String intro = mContext.getString(R.string.share_default_intro);
			NortaTorShare.synchronousRenren(mSoundTitle, syncContent, url, intro, mSoundCoverUrl);
		}
	}

	/**
	 * Only status 104 shows the server's message; every other code shows the network-check toast.
	 */
	@Override
	public void requestDetailDataFailure(int statusCode, String msg) {
			if (statusCode == 104) {
				commonUtils.showToast(mContext, msg);
			} else {
				commonUtils.showToast(mContext, "请检查网络连接");
			}
	}

	/**
	 * Platform.isValid reports whether ShareSDK holds a usable authorization for that platform.
	 */
	private boolean isExistSinaInstance() {
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);

		return sina.isValid();
	}

	private boolean isExistTencentInstance() {
		Platform qq = ShareSDK.getPlatform(TencentWeibo.NAME);
		return qq.isValid();
	}

	private boolean isExistRenrenInstance() {
		Platform renn = ShareSDK.getPlatform(Renren.NAME);
		return renn.isValid();
	}

	/**
	 * Each bind and unbind pair keeps the flag, the icon and the share marker in step, so change
	 * them together.
	 */
	private void bindSina() {
		bIsBindSina = true;
		imgSina.setImageResource(R.drawable.sina_weibo_bind);
		isImgSina.setVisibility(View.VISIBLE);
	}

	private void bindTencent() {
		bIsBindTencent = true;
		imgTencent.setImageResource(R.drawable.tencent_weibo_bind);
		isImgTencent.setVisibility(View.VISIBLE);
	}

	private void bindRenren() {
		bIsBindRenren = true;
		imgRenren.setImageResource(R.drawable.renn_weibo_bind);
		isImgRenren.setVisibility(View.VISIBLE);
	}

	private void unBindSina() {
		bIsBindSina = false;
		imgSina.setImageResource(R.drawable.sina_weibo_unbind);
		isImgSina.setVisibility(View.GONE);
	}

	private void unBindTencent() {
		bIsBindTencent = false;
		imgTencent.setImageResource(R.drawable.tencent_weibo_unbind);
		isImgTencent.setVisibility(View.GONE);
	}

	private void unBindRenren() {
		bIsBindRenren = false;
		imgRenren.setImageResource(R.drawable.renn_weibo_unbind);
		isImgRenren.setVisibility(View.GONE);
	}

	/**
	 * Maps the name of the platform that was authorized to its toggle; other names are ignored.
	 */
	@Override
	public void onAuthSuccess(String platName) {
		if (platName.equals(SinaWeibo.NAME)) {
			bindSina();
		} else if (platName.equals(QQ.NAME)) {
			bindTencent();
		} else if (platName.equals(Renren.NAME)) {
			bindRenren();
		}
	}
}
