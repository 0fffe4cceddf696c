/*
 * A dialog offering eight share targets, from WeChat Moments to SMS, for one of three kinds of
 * content: an album, a radio or a play item. Callers open it through shareAlbumShow,
 * shareRadioShow or sharePlayShow. Each of these shows the dialog, sets the static SHARE_PAGE_FLAG
 * and stores the content fields that the handlers later read. Tapping a row dismisses the dialog.
 * It then either starts EditShareContentActivity with the content as extras, or shows a progress
 * dialog and passes the content to NortaTorShare with mHandler. mHandler closes the progress
 * dialog and shows a toast on failure. Row positions in the adapter and in the click switch must
 * stay aligned.
 */
package com.nortator.fm.activity.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

public class BaseShareDialog extends Dialog {

	private LayoutInflater layoutInflater;
	private TextView tv_head;
	private ListView mListView;
	private BaseShareDialogAdapter mAdapter;
	private Activity mActivity;
	
	/**
	 * Static, so it is shared by every instance and keeps the last page kind shown. Each handler
	 * calls equals on it, so a show method must have run before any row click.
	 */
	public static String SHARE_PAGE_FLAG = null; 
	
	public static final String SHARE_ALBUM_PAGE_FLAG = "album";
	public static final String SHARE_RADIO_PAGE_FLAG = "radio";
	public static final String SHARE_PLAY_PAGE_FLAG = "play";
	
	/**
	 * Each value equals the row position for that target in the adapter and click switch, and
	 * handleShareEditPage sends it as share_platform.
	 */
	public static final int SHARE_WX_FRIEND_CIRCLE = 0;
	public static final int SHARE_QQ_ZONE = 1;
	public static final int SHARE_SINA_WEIBO = 2;
	public static final int SHARE_WX_FRIEND = 3;
	public static final int SHARE_QQ_FRIEND = 4;
	public static final int SHARE_TX_WEIBO = 5;
	public static final int SHARE_RENREN = 6;
	public static final int SHARE_MESSAGE = 7;
	
	/**
	 * The what codes that mHandler switches on; SHARE_CONTENT_CANCEL has no case and falls to
	 * default.
	 */
	public static final int SHARE_CONTENT_ERROR = 404;
	public static final int SHARE_CONTENT_SUCCESS = 200;
	public static final int SHARE_CONTENT_CANCEL = 505;
	
	private String albumTitle;
	private String albumCoverUrl;
	private String albumUrl;
	private String albumAuthor;
	private String albumIntro;
	
	private String radioName;
	private String radioAvatar;
	private String radioUrl;
	private String radioIntro;
	
	private String playName;
	private String playUrl;
	private String playImageUrl;
	private String playAuthor;
	private String mp3Url;
	
	/**
	 * Filled by handleShortMessage right before the SMS share uses it.
	 */
	private String shareShortMessageContent;
	
	/**
	 * The anchor view is not used; this constructor delegates to the one that takes only the
	 * activity.
	 */
	public BaseShareDialog(Activity context, View anchor) {
		this(context);
	}

	public BaseShareDialog(Activity context) {
		super(context, R.style.shareDialog);
		layoutInflater = LayoutInflater.from(context);
		mActivity = context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.share_dialog);
		
		tv_head = (TextView) findViewById(R.id.dialog_header_tv);
		
		// tv_head must be found first, because initHeadView writes into it.
		initHeadView();
		
        mListView = (ListView) findViewById(R.id.playshare_list);
		
		setEventListener();
		
		mAdapter = new BaseShareDialogAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void initHeadView() {
		String firstTime = "第一次";
		// The font tags colour the once-a-day first share, the three platforms and the 100-point
		// reward.
		tv_head.setText(Html.fromHtml("每天<font color=\"#00A0E9\",textSize=\"16\">" + firstTime + "</font>"
				+ "分享到<font color=\"#00A0E9\",textSize=\"16\">微信朋友圈，QQ空间，新浪微博</font>"
				+ "可以获得<font color=\"#00A0E9\",textSize=\"16\">100积分</font>哦~"));
	}

	public void shareAlbumShow(String albumTitle, String albumCoverUrl, String albumUrl, String albumAuthor, String albumIntro){
		// The fields are read only when a row is clicked, so assigning them after show() still
		// reaches the handlers. Fields from an earlier call of another show method stay set, but
		// the flag decides which group is used.
		show();
		
		SHARE_PAGE_FLAG = SHARE_ALBUM_PAGE_FLAG;
		this.albumTitle = albumTitle;
		this.albumCoverUrl = albumCoverUrl;
		this.albumUrl = albumUrl;
		this.albumAuthor = albumAuthor;
		this.albumIntro = albumIntro;
	}
	
	public void shareRadioShow(String radioName, String radioAvatar, String radioUrl, String radioIntro){
		show();
		
		SHARE_PAGE_FLAG = SHARE_RADIO_PAGE_FLAG;
		this.radioName = radioName;
		this.radioAvatar = radioAvatar;
		this.radioUrl = radioUrl;
		this.radioIntro = radioIntro;
	}
	
	public void sharePlayShow(String playName, String playUrl, String playImageUrl, String playAuthor, String mp3Url){
		show();
		
		SHARE_PAGE_FLAG = SHARE_PLAY_PAGE_FLAG;
		this.playName = playName;
		this.playUrl = playUrl;
		this.playImageUrl = playImageUrl;
		this.playAuthor = playAuthor;
		this.mp3Url = mp3Url;
	}
	
	private void setEventListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is closed before any share work starts, so progress dialogs or new
				// activities appear on top of the caller.
				dismiss(); // 关闭分享对话框
				
				switch (position) {
				case 0:
					handleWechatMoments();
					break;
				case 1:
					handleShareEditPage(SHARE_QQ_ZONE);
					break;
				case 2:
					handleShareEditPage(SHARE_SINA_WEIBO);
					break;
				case 3:
					handleWechat();
					break;
				case 4:
					handleQQFriend();
					break;
				case 5:
					handleShareEditPage(SHARE_TX_WEIBO);
					break;
				case 6:
					handleShareEditPage(SHARE_RENREN);
					break;
				case 7:
					// handleShortMessage must run first so the message text matches the current
					// page. If no flag branch matches, the text from a previous SMS share, or
					// null, is sent.
					handleShortMessage();
					ToolUtil.showProgressDialog(mActivity, "正在努力帮您分享中…");
					NortaTorShare mNortaTorShare = new NortaTorShare(mActivity, mHandler);
					mNortaTorShare.shareShortMessage(shareShortMessageContent);
					break;

				default:
					break;
				}
			}
			
		});
	}
	
	/**
	 * Sends the page kind and platform code, plus only the extras of the current page kind. The
	 * play page sends no mp3Url here.
	 */
	private void handleShareEditPage(int platform) {
		Intent shareEditIntent = new Intent(mActivity, EditShareContentActivity.class);
		
		shareEditIntent.putExtra("share_page_flag", SHARE_PAGE_FLAG);
		shareEditIntent.putExtra("share_platform", platform);
		
		if(SHARE_PAGE_FLAG.equals(SHARE_ALBUM_PAGE_FLAG)){
			shareEditIntent.putExtra("album_title", albumTitle);
			shareEditIntent.putExtra("album_cover_url", albumCoverUrl);
			shareEditIntent.putExtra("album_url", albumUrl);
			shareEditIntent.putExtra("album_author", albumAuthor);
			shareEditIntent.putExtra("album_intro", albumIntro);
		} else if (SHARE_PAGE_FLAG.equals(SHARE_RADIO_PAGE_FLAG)){
			shareEditIntent.putExtra("radio_name", radioName);
			shareEditIntent.putExtra("radio_avatar", radioAvatar);
			shareEditIntent.putExtra("radio_url", radioUrl);
			shareEditIntent.putExtra("radio_intro", radioIntro);
		} else if (SHARE_PAGE_FLAG.equals(SHARE_PLAY_PAGE_FLAG)){
			shareEditIntent.putExtra("play_name", playName);
			shareEditIntent.putExtra("play_url", playUrl);
			shareEditIntent.putExtra("play_image", playImageUrl);
			shareEditIntent.putExtra("play_author", playAuthor);
		}
		
		mActivity.startActivity(shareEditIntent);
	}
	
	private void handleShortMessage(){
		if(SHARE_PAGE_FLAG.equals(SHARE_ALBUM_PAGE_FLAG)){
			// Each format string takes the title or name, then the URL, and the result is trimmed.
			shareShortMessageContent = mActivity.getString(R.string.share_album_short_message, albumTitle, albumUrl).trim();
		} else if (SHARE_PAGE_FLAG.equals(SHARE_RADIO_PAGE_FLAG)){
			shareShortMessageContent = mActivity.getString(R.string.share_radio_short_message, radioName, radioUrl).trim();
		} else if (SHARE_PAGE_FLAG.equals(SHARE_PLAY_PAGE_FLAG)){
			shareShortMessageContent = mActivity.getString(R.string.share_play_short_message, playName, playUrl).trim();
		}
	}
	
	private void handleQQFriend(){
		ToolUtil.showProgressDialog(mActivity, "正在努力帮您分享中…");
		
		if(SHARE_PAGE_FLAG.equals(SHARE_ALBUM_PAGE_FLAG)){
			NortaTorShare shareAlbum = new NortaTorShare(mActivity, mHandler);
			shareAlbum.shareTencentQQ(albumTitle, albumUrl, albumAuthor, albumCoverUrl);
		} else if (SHARE_PAGE_FLAG.equals(SHARE_RADIO_PAGE_FLAG)){
			NortaTorShare shareRadio = new NortaTorShare(mActivity, mHandler);
			// Radio content has no author field, so radioName also fills the author argument.
			shareRadio.shareTencentQQ(radioName, radioUrl, radioName, radioAvatar);
		} else if (SHARE_PAGE_FLAG.equals(SHARE_PLAY_PAGE_FLAG)){
			NortaTorShare sharePlay = new NortaTorShare(mActivity, mHandler);
			sharePlay.shareTencentQQ(playName, playUrl, playAuthor, playImageUrl);
		}
	}
	
	private void handleWechatMoments(){
		ToolUtil.showProgressDialog(mActivity, "正在努力帮您分享中…");
		
		if(SHARE_PAGE_FLAG.equals(SHARE_ALBUM_PAGE_FLAG)){
			NortaTorShare shareAlbum = new NortaTorShare(mActivity, mHandler);
			// The fifth argument names the page kind, and only the play page passes an mp3Url;
			// album and radio pass null.
			shareAlbum.shareWechatMoments(albumTitle, albumUrl, albumAuthor, albumCoverUrl, "album", null);
		} else if (SHARE_PAGE_FLAG.equals(SHARE_RADIO_PAGE_FLAG)){
			NortaTorShare shareRadio = new NortaTorShare(mActivity, mHandler);
			shareRadio.shareWechatMoments(radioName, radioUrl, radioName, radioAvatar, "radio", null);
		} else if (SHARE_PAGE_FLAG.equals(SHARE_PLAY_PAGE_FLAG)){
			NortaTorShare sharePlay = new NortaTorShare(mActivity, mHandler);
			sharePlay.shareWechatMoments(playName, playUrl, playAuthor, playImageUrl, "play", mp3Url);
		}
	}
	
	private void handleWechat(){
		ToolUtil.showProgressDialog(mActivity, "正在努力帮您分享中…");
		
		if(SHARE_PAGE_FLAG.equals(SHARE_ALBUM_PAGE_FLAG)){
			NortaTorShare shareAlbum = new NortaTorShare(mActivity, mHandler);
			shareAlbum.shareWechat(albumTitle, albumUrl, albumAuthor, albumCoverUrl, "album", null);
		} else if (SHARE_PAGE_FLAG.equals(SHARE_RADIO_PAGE_FLAG)){
			NortaTorShare shareRadio = new NortaTorShare(mActivity, mHandler);
			shareRadio.shareWechat(radioName, radioUrl, radioName, radioAvatar, "radio", null);
		} else if (SHARE_PAGE_FLAG.equals(SHARE_PLAY_PAGE_FLAG)){
			NortaTorShare sharePlay = new NortaTorShare(mActivity, mHandler);
			sharePlay.shareWechat(playName, playUrl, playAuthor, playImageUrl, "play", mp3Url);
		}
	}
	
	/**
	 * Always lists eight rows. getItem returns an empty string because each row's content comes
	 * from its position alone.
	 */
	class BaseShareDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			return 8;
		}

		@Override
		public Object getItem(int position) {
			
			return "";
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
			
			if(view==null){
				view = LayoutInflater.from(mActivity).inflate(R.layout.playshare_list_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.iv_icon = (ImageView) view.findViewById(R.id.item_image);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.item_name);
				viewHolder.iv_score = (ImageView) view.findViewById(R.id.item_score_icon);
				
				view.setTag(viewHolder); 
			} else {
				// Reused rows keep their holder in the tag, so findViewById runs only when a row
				// is first inflated.
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// Sets every field for each position, so a recycled row never shows the previous row's
			// icon or label. This order must match the click switch.
			switch (position) {
			case 0:
				viewHolder.iv_icon.setImageResource(R.drawable.playshare_weixingroup);
				viewHolder.tv_name.setText("分享到微信朋友圈");
				break;
			case 1:
				viewHolder.iv_icon.setImageResource(R.drawable.playshare_qzone);
				viewHolder.tv_name.setText("分享到QQ空间");
				break;
			case 2:
				viewHolder.iv_icon.setImageResource(R.drawable.playshare_weibo);
				viewHolder.tv_name.setText("分享到新浪微博");
				break;
			case 3:
				viewHolder.iv_icon.setImageResource(R.drawable.playshare_weixin);
				viewHolder.tv_name.setText("分享到微信好友");
				break;
			case 4:
				viewHolder.iv_icon.setImageResource(R.drawable.playshare_qq);
				viewHolder.tv_name.setText("分享到QQ好友");
				break;
			case 5:
				viewHolder.iv_icon.setImageResource(R.drawable.playshare_tqq);
				viewHolder.tv_name.setText("分享到腾讯微博");
				break;
			case 6:
				viewHolder.iv_icon.setImageResource(R.drawable.playshare_renn);
				viewHolder.tv_name.setText("分享到人人网");
				break;
			case 7:
				viewHolder.iv_icon.setImageResource(R.drawable.playshare_duanxin);
				viewHolder.tv_name.setText("分享到短信");
				break;
			default:
				break;
			}
			
			return view;
		}
		
		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;
			ImageView iv_score;
		}
		
	}
	
	/**
	 * Receives results from NortaTorShare. It always closes the progress dialog first. On success,
	 * msg.obj is cast to String and equals is called on it, so success messages must carry a
	 * non-null platform name.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToolUtil.cancelProgressDialog();
			
			// The cast runs for every message before the switch, so obj must be a String or null
			// even for error messages. The error case never dereferences it.
			String sharePlatform = (String) msg.obj;
			switch (msg.what) {
			case SHARE_CONTENT_ERROR:
				commonUtils.showToast(mActivity, "分享失败");
				break;
			case SHARE_CONTENT_SUCCESS:
				if(sharePlatform.equals("Wechat") || sharePlatform.equals("WechatMoments") || sharePlatform.equals("QQ")){
					
				} else if (sharePlatform.equals("ShortMessage")){
					
				}
				if(sharePlatform.equals("ShortMessage")){
					
				}
				break;

			default:
				break;
			}
		}
	};

}
