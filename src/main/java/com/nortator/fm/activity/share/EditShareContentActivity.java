/*
 * Lets the user edit the text shared to QQ Zone, Sina Weibo, Tencent Weibo or Renren before it is
 * sent. initData reads the target platform and, depending on the page flag (album, radio or
 * playing sound), the title, link, image and a generated default message. initUI must run after
 * it, because the page title and the prefilled text depend on those fields. doShare validates the
 * text, adds the link for the two Weibo platforms and hands everything to NortaTorShare, which
 * reports back through mHandler. The handler closes the progress dialog and, on success, the page.
 */
package com.nortator.fm.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 编辑分享内容页：由BaseShareDialog打开（QQ空间、新浪微博、腾讯微博、人人网），
 * extras为 share_page_flag、share_platform 以及对应页面的字段。
 */
public class EditShareContentActivity extends BaseTitleLeftOutActivity implements View.OnClickListener {

	private EditText et_share_content;
	private ImageView iv_share_image;

	private int sharePlatform;
	private String shareTitle;
	private String shareUrl;
	private String shareImageUrl;
	/**
	 * Stays empty when the page flag matches none of the three pages, and doShare then refuses to
	 * share empty text.
	 */
	private String defaultContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_share_content_layout);
		initData();
		initUI();
	}

	/**
	 * 按页面类型读取标题、链接、图片，并生成默认分享语
	 */
	private void initData() {
		Intent intent = getIntent();
		// With no share_platform extra the page shares to Sina Weibo.
		sharePlatform = intent.getIntExtra("share_platform", BaseShareDialog.SHARE_SINA_WEIBO);
		String pageFlag = intent.getStringExtra("share_page_flag");
		if (BaseShareDialog.SHARE_ALBUM_PAGE_FLAG.equals(pageFlag)) {
			shareTitle = intent.getStringExtra("album_title");
			shareUrl = intent.getStringExtra("album_url");
			shareImageUrl = intent.getStringExtra("album_cover_url");
			defaultContent = "推荐专辑《" + shareTitle + "》，作者：" + intent.getStringExtra("album_author") + "（分享自@多乐电台）";
		} else if (BaseShareDialog.SHARE_RADIO_PAGE_FLAG.equals(pageFlag)) {
			shareTitle = intent.getStringExtra("radio_name");
			shareUrl = intent.getStringExtra("radio_url");
			shareImageUrl = intent.getStringExtra("radio_avatar");
			defaultContent = "推荐电台：" + shareTitle + "（分享自@多乐电台）";
		} else if (BaseShareDialog.SHARE_PLAY_PAGE_FLAG.equals(pageFlag)) {
			shareTitle = intent.getStringExtra("play_name");
			shareUrl = intent.getStringExtra("play_url");
			shareImageUrl = intent.getStringExtra("play_image");
			defaultContent = "我正在听《" + shareTitle + "》，作者：" + intent.getStringExtra("play_author") + "（分享自@多乐电台）";
		}
	}

	private void initUI() {
		initViewOnBaseTitle(getPlatformTitle());
		setBackListener(this);
		setNextListener(this);
		et_share_content = (EditText) findViewById(R.id.et_share_content);
		iv_share_image = (ImageView) findViewById(R.id.iv_share_image);
		et_share_content.setText(defaultContent);
		// Puts the cursor after the generated text so the user can continue typing at the end.
		et_share_content.setSelection(et_share_content.getText().length());
		if (!TextUtils.isEmpty(shareImageUrl)) {
			ImageLoader.getInstance().displayImage(shareImageUrl, iv_share_image);
		} else {
			// With no image URL the image view is hidden rather than left blank.
			iv_share_image.setVisibility(View.GONE);
		}
	}

	private String getPlatformTitle() {
		// Any unrecognised platform falls back to Sina Weibo, the same default as getPlatformName
		// and initData.
		switch (sharePlatform) {
		case BaseShareDialog.SHARE_QQ_ZONE:
			return "分享到QQ空间";
		case BaseShareDialog.SHARE_TX_WEIBO:
			return "分享到腾讯微博";
		case BaseShareDialog.SHARE_RENREN:
			return "分享到人人网";
		default:
			return "分享到新浪微博";
		}
	}

	private String getPlatformName() {
		// Maps the dialog's platform constant to the ShareSDK platform name that NortaTorShare
		// looks up.
		switch (sharePlatform) {
		case BaseShareDialog.SHARE_QQ_ZONE:
			return QZone.NAME;
		case BaseShareDialog.SHARE_TX_WEIBO:
			return TencentWeibo.NAME;
		case BaseShareDialog.SHARE_RENREN:
			return Renren.NAME;
		default:
			return SinaWeibo.NAME;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.next_img:
			doShare();
			break;
		default:
			break;
		}
	}

	private void doShare() {
		String content = et_share_content.getText().toString().trim();
		// The check runs on the trimmed text, so whitespace-only input is rejected.
		if (TextUtils.isEmpty(content)) {
			commonUtils.showToast(this, "分享内容不能为空");
			return;
		}
		// 微博只有一段文字，链接接在文字后面
		if ((sharePlatform == BaseShareDialog.SHARE_SINA_WEIBO || sharePlatform == BaseShareDialog.SHARE_TX_WEIBO)
				&& !TextUtils.isEmpty(shareUrl)) {
			content = content + " " + shareUrl;
		}
		// Closed by mHandler once NortaTorShare reports any result.
		ToolUtil.showProgressDialog(this, "正在努力帮您分享中…");
		// A new sharer is created on every tap, but all of them report to the same handler.
		NortaTorShare mNortaTorShare = new NortaTorShare(this, mHandler);
		mNortaTorShare.shareToPlatform(getPlatformName(), shareTitle, content, shareUrl, shareImageUrl);
	}

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread. A
	 * cancel result falls through to default: the dialog is closed and the page stays open.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToolUtil.cancelProgressDialog();
			switch (msg.what) {
			case BaseShareDialog.SHARE_CONTENT_SUCCESS:
				commonUtils.showToast(EditShareContentActivity.this, "分享成功");
				finish();
				break;
			case BaseShareDialog.SHARE_CONTENT_ERROR:
				commonUtils.showToast(EditShareContentActivity.this, "分享失败");
				break;
			default:
				break;
			}
		}
	};
}
