/*
 * Holds app-wide constants: server URLs, broadcast action strings, preference file and key names,
 * message and result codes, player commands and states, and storage paths. Many fields are public
 * static but not final, so any code can reassign them at runtime, while the final ones are
 * compile-time constants copied into the classes that use them. Several numeric codes repeat
 * across groups; for example 1001 is REQUEST_CODE_PICK_IMAGE, NoMemoryException and
 * STATUS_CODE_DATA_FORMAT_ERROR, so a code only has meaning within the group it is compared
 * against.
 */
package com.nortator.fm.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

	// 调试的tag
	public static String tag = "NortatorFM"; // 调试的TAG
	/**
	 * Holds the same text as tag above.
	 */
	public static String TAG = "NortatorFM"; //

	/**
	 * 是否开启Log 日志
	 */
	public static boolean isLogOpen = false;

	// 分享用的
	public static final String TENCENTWEIBO_URL = "http://weibo.com/exampleradio";
	public static final String SINAWEIBO_URL = "http://weibo.com/u/1000000000";

	// 主机的路径
	public static String BASE_URL = "http://www.fmradio.example/api/"; // 正式的
	public static final int LIMIT = 20;

	public static String USER = "user/";
	public static String HOME = "home";
	/**
	 * MASTER starts with "?", so it opens a query string and must come before any "&" parameters.
	 */
	public static String MASTER = "?master=";

	/**
	 * Intent action strings, matched exactly by broadcast senders and receivers.
	 */
	public static String ACTION_FIND_FRIEND = "com.nortator.action.find_friend";
	public static final String FIND_FREND = "find_frend";

	public static String ACTION_REPEAT_SETTING = "com.nortator.action.repeat_setting";

	// ME界面

	public static final String PRIVATE_MSG = "private_msg"; // 消息
	public static final String COMMENT = "comment"; // 评论
	public static final String ATTENTION = "attention"; // 关注
	public static final String FANS = "fans";
	public static final String SUBSCRIPTION = "subscription";

	// 广告接口
	public static String GET_AD_URL = "http://ad.audiogroup.example/api/advert/url_distribute"; // 广告地址
	public static String GET_COLLECT_LIST = "http://www.fmradio.example/api/category/get_collect_list"; // 类别排行

	// 推荐电台
	public static String GET_RECOMMENT_SOUND = "http://www.fmradio.example/api/recommend/sound"; // 推荐电台

	public static String GET_RECOMMEND = "http://www.fmradio.example/api/recommend/collect"; // 主题推荐
	public static String GET_RECOMMEND_SUBJECT = "http://www.fmradio.example/api/recommend/subject"; // 编辑推荐

	// 焦点图
	public static String GET_FOUCS_IMAGE = "http://www.fmradio.example/api/recommend/foucs";

	// 热播节目
	public static final int HOTSOUND_PARENTID = -1;
	public static final int HOTSOUND_TYPE = 0;
	public static final String HOT_SOUND_STRING = "热播节目";

	// 是否推荐专辑
	public static final boolean ISREC_ALBUM = true;

	// 首次赞分享
	public static final String IS_FIRST_PRAISE_SHARE_KEY = "is_first_praise_share";
	// 绑定账号
	public static final int BIND_QQ = 1;
	public static final int BIND_SINA = 2;
	public static final int BIND_RENREN = 3;

	// 默认设置存储名
	public static final String DEFAULT_NAME = "nortator_setting_data";

	// 播放器消息
	public class PlayerMsg {

		/**
		 * Command codes run 1 to 6; the mode codes below reuse 1 to 4, so commands and modes must
		 * travel in separate fields.
		 */
		public static final int PLAY_MSG = 1;
		public static final int PAUSE_MSG = 2;
		public static final int STOP_MSG = 3;
		public static final int CONTINUE_MSG = 4;
		public static final int PRIVIOUS_MSG = 5;
		public static final int NEXT_MSG = 6;

		public static final int MODE_ORDER = 1; // 顺序
		public static final int MODE_SINGLE = 2; // 单曲
		public static final int MODE_RANDOM = 3; // 随机
		public static final int MODE_REPEAT = 4; // 循环

		/**
		 * Player states run 0 to 5, starting with STATE_INIT at 0.
		 */
		public static final int STATE_INIT = 0;
		public static final int STATE_PREPARING = 1;
		public static final int STATE_STARTED = 2;
		public static final int STATE_PAUSE = 3;
		public static final int STATE_STOP = 4;
		public static final int STATE_ERROR = 5;

		// 向外广播播放的MSG
		public static final String APPWIDGET_ACTION_SHOW = "appwidget.action.show";
		public static final String ACTION_PLAY = "com.nortator.fm.action.play";
		public static final String ACTION_SOUNDINFO = "com.nortator.fm.action.soundinfo";
		public static final String ACTION_NEXT = "com.nortator.fm.action.next";
		public static final String ACTION_PREVIOUS = "com.nortator.fm.action.previous";
		public static final String ACTION_PAUSE = "com.nortator.fm.action.pause";
		public static final String ACTION_AUTOPLAY = "com.nortator.fm.action.autoplay";
		public static final String ACTION_BUFFER = "com.nortator.fm.action.buffer";
		// 通知栏
		public static final String NOTIFICATION_ACTION_SHOW = "notification.action.show";
		public static final String NOTIFICATION_ACTION_PLAY = "notification.action.play";
		public static final String NOTIFICATION_ACTION_PREVIOUS = "notification.action.previous";
		public static final String NOTIFICATION_ACTION_NEXT = "notification.action.next";
		public static final String NOTIFICATION_ACTION_CLOSE = "notification.action.close";
	}

	/**
	 * Results for loading (9000/9001) and sending (9002/9003) private messages, apart from the
	 * other code ranges.
	 */
	public static final int ME_PRIVATE_MSG_ACT_LIST_SUCCESS = 9000;
	public static final int ME_PRIVATE_MSG_ACT_LIST_FAIL = 9001;

	public static final int ME_PRIVATE_MSG_ACT_SEND_SUCCESS = 9002;
	public static final int ME_PRIVATE_MSG_ACT_SEND_FAIL = 9003;

	/**
	 * Starts with "&", so it must follow a fragment that opened the query, for example UID:
	 * "?uid=5&file_size=300".
	 */
	public static String FILE_SIZE = "&file_size="; // 文件大小
	public static String UID = "?uid="; // 用户id

	/**
	 * Download states are declared out of order: DOWNLOADING 1, PAUSE 2, WAIT 3, DELETE 4, FAIL 5,
	 * COMPLETE 6.
	 */
	public static final int FAIL = 5;
	public static final int DOWNLOADING = 1; // 正在下载

	public static final String SHARE_SET_KEY = "share_set_info";

	public static final int COMPLETE = 6; // 已完成
	public static final int PAUSE = 2; // 暂停
	public static final int WAIT = 3; // 等待
	public static final int DELETE = 4; // 删除
	/**
	 * Mutable flag that starts as true.
	 */
	public static boolean isNetworkAvailable = true;

	// 用于显示发表评论图片的类型
	public static int REQUEST_CODE_PICK_IMAGE = 1001;// 相册开启时请求码
	public static int REQUEST_CODE_PICK_IMAGE_PAGER = 1003; // 相册
	public static int REQUEST_CODE_CAPTURE_CAMEIA = 1002; // 拍照开启时请求码
	public static int REQUEST_CODE_CAPTURE_CAMEIA_PAGER = 1004; // 拍照开启时请求码
	public static int ZOOM_COMPLETE = 1005; // 发表动态截取图片
	public static int ZOOM_COMPLETE_PAGER = 1106;
	public static int ME = 1006;
	public static int PAGER = 1007;
	public static int DYNAMIC = 1008;
	public static int SETTING_FIND_FRIEND = 1009;
	/**
	 * These three share 200 and 202 with SHOW_BOTTOM_PLAY_BUTTON and HIDE_BOTTOM_PLAY_BUTTON.
	 */
	public static final int NOLOGIN_CHECK_OTHERS = 200;
	public static final int LOGIN_CHECK_OTHERS = 202;
	public static final int LOGIN_CHECK_MYSELF = 201;

	public static final int SHOW_BOTTOM_PLAY_BUTTON = 200; // 显示底部播放按钮
	public static final int HIDE_BOTTOM_PLAY_BUTTON = 202; // 隐藏底部播放按钮

	// HttpResponse
	public static int REQUEST_SUCCESS = 1100;
	public static int REQUEST_FAIL = 1101;
	public static int REQUEST_LOGIN = 1102;
	public static int REQUEST_RECORDING = 1103;
	public static int REQUEST_PRI_MSG = 1104;
	public static int REQUEST_NO_DATA = 1105;
	public static int BLACK_LIST = 1106;
	public static int PRIVATE_MSG_DETAIL = 1107;
	public static int REQUEST_CHANGE_NICK = 1108; // 修改昵称
	// 下载声音的按钮
	public static final int DOWNLOAD_NONE_NETWORK = 10; // 无网络
	public static final int DOWNLOAD_DUPLICATE = 11; // 重复下载
	public static final int DOWNLOAD_SUCCESSFUL = 12; // 下载成功
	public static final int DOWNLOAD_NONE_SDCARD = 13; // 无SD卡

	/**
	 * 1001 and 1002 here match STATUS_CODE_DATA_FORMAT_ERROR and STATUS_CODE_NETWORK_ERROR but
	 * mean other things.
	 */
	public static final int NetworkErrorException = 1000;
	public static final int NoMemoryException = 1001;
	public static final int ConnectTimeoutException = 1002;

	public static final int STATUS_CODE_DATA_FORMAT_ERROR = 1001;
	public static final int STATUS_CODE_NETWORK_ERROR = 1002;// 网路不给力
	public static final int STATUS_CODE_DATA_ERROR = 1003;// 数据错误

	// 专辑、电台详情界面的fragment标识
	public static final String FRAGMENT_ALBUM_DETAIL_TAG = "album_detail_tag";
	public static final String FRAGMENT_PERSON_RADIO_DETAIL_TAG = "radio_detail_tag";

	// 播放器各个界面标识
	public static String PLAY_PAGE_ALBUM = "album"; // 专辑
	public static String PLAY_PAGE_TRENDS = "trends"; // 动态
	public static String PLAY_PAGE_RADIO = "radio"; // 电台
	public static String PLAY_PAGE_FRESH = "fresh"; // 看点

	// 判断是否注销
	public static final String LOGOUT_ACTION = "logout.action.logout";
	public static final String CHANGE_BADGE_ACTION_RECEIVER = "com.nortator.fm.action.badge.receiver";

	// 我的界面的评论跳转
	public static final String COMMENT_ACTION_RECEIVER = "com.nortator.fm.action.comment.receiver";
	public static final String CLOSE_POPUPWINDOW = "com.nortator.fm.close_popupwindow";
	// 播放评论界面
	public static final String PALY_COMMENT_ACTION_RECEIVER = "com.nortator.fm.action.paly.comment.receiver";

	public static final String SCORE = "score"; // 得分
	public static final String PLAY_HISTORY = "play_history"; // 播放历史
	// mode的值
	public static final String PREFERENCES_MODE = "mode";

	public static String START_ALARM = "com.nortator.fm.action.START_ALARM";
	public static String SCHEDULE_PAUSE_PLAYER = "com.nortator.fm.action.SCHEDULE_PAUSE_PLAYER";

	// 搜索
	public static final String SEARCH_TYPE_HOTWORDS = "hotwords"; // 搜索：热词
	public static final String SEARCH_TYPE_ALL = "all"; // 搜索：全部
	public static final String SEARCH_TYPE_COLLECT = "collect"; // 搜索：专辑
	public static final String SEARCH_TYPE_SOUND = "sound"; // 搜索：声音
	public static final String SEARCH_TYPE_USER = "user"; // 搜索：用户
	public static final String SEARCH_TYPE_HISTORY = "history"; // 搜索：历史

	/**
	 * Matches a bracketed run of one or more characters, either all in the CJK range 一 to 龥 or all
	 * lowercase ASCII letters; "[微笑]" and "[abc]" match, while "[]", "[Ab]" and "[a微]" do not.
	 */
	public static final String REGEXP = "\\[[一-龥]{1,}\\]|\\[[a-z]{1,}\\]";

	// 被赞统计
	public static final String PRAISE = "praise";
	public static final String PLAY_PRAISE = "play_praise";

	// 下载
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "nortator/fm";
	/**
	 * A relative part starting with "/", meant to be added to a base directory.
	 */
	public static String CACHE_PATH = "/pic";
	public static String downloadSDCard = Environment.getExternalStorageDirectory() + "/nortator/fm";
	/**
	 * Downloaded files go in a download folder under the same app directory.
	 */
	public static String downloadPath = Environment.getExternalStorageDirectory() + "/nortator/fm/download";
	public static String downloadTxtPath = Environment.getExternalStorageDirectory().getPath() + "/nortator/fm/download_data.txt";

	/**
	 * Sync switch keys: one for each of three platforms and four actions (praise, relay, comment,
	 * upload); CommonPraise reads only the praise keys.
	 */
	public static final String SINA_PRAISE_SYNC_SHARE_KEY = "sina_praise_sync_share";
	public static final String SINA_RELAY_SYNC_SHARE_KEY = "sina_relay_sync_share";
	public static final String SINA_COMMENT_SYNC_SHARE_KEY = "sina_comment_sync_share";
	public static final String SINA_UPLOAD_SYNC_SHARE_KEY = "sina_upload_sync_share";
	public static final String QQ_PRAISE_SYNC_SHARE_KEY = "qq_praise_sync_share";
	public static final String QQ_RELAY_SYNC_SHARE_KEY = "qq_relay_sync_share";
	public static final String QQ_COMMENT_SYNC_SHARE_KEY = "qq_comment_sync_share";
	public static final String QQ_UPLOAD_SYNC_SHARE_KEY = "qq_upload_sync_share";
	public static final String RENREN_PRAISE_SYNC_SHARE_KEY = "renren_praise_sync_share";
	public static final String RENREN_RELAY_SYNC_SHARE_KEY = "renren_relay_sync_share";
	public static final String RENREN_COMMENT_SYNC_SHARE_KEY = "renren_comment_sync_share";
	public static final String RENREN_UPLOAD_SYNC_SHARE_KEY = "renren_upload_sync_share";
	
	// 节目信息表
	public static final String TING_NAME = "ting_data";

	/**
	 * PUSH_SET_KEY names the push preference store; the four keys after it are read and written
	 * inside it.
	 */
	public static final String PUSH_SET_KEY = "push_set_info";
	public static final String PUSH_SWITCH = "push_switch";
	public static final String PUSH_SILENCE_SWITCH = "push_silence_switch";
	public static final String PUSH_SILENCE_TIME = "push_silence_time";
	public static final String PUSH_SILENCE_LONG = "push_silence_long";
	
    public static final String AGREEMENT_URL = "http://www.fmradio.example/static/html/register_rule.htm";
    //看点域名
    public static String WEB_URL = "http://m.voice.dongting.com/?from=f1601";
    
    /**
     * Picture uploads go to their own host instead of BASE_URL.
     */
    public static String UPLOAD_PIC = "http://upload.fmradio.example/upload/picture";
}
