/*
 * Runs the playback screen: it shows the current sound's title, counts, owner card, liker avatars
 * and a paged comment list, and drives playback through a bound media service. onAttach stores the
 * context. onActivityCreated then builds views, binds the service, registers broadcast receivers
 * and reads the starting sound from the fragment arguments, the shared SoundList or the play-list
 * controller. After that, sound changes arrive from previous/next/play/soundinfo broadcasts and
 * from the service's onSoundInfoChanged callback: changeBasicView fills the quick fields, and
 * updateView fills the full detail and starts the comment and like-list requests. Comment, relay
 * and reply input goes through the emoji selector and the sync bar, and can be mirrored to Sina
 * Weibo, Tencent Weibo or Renren. onDestroyView and onDestroy undo the binding, the receivers, the
 * player listener and any pending requests.
 */
package com.nortator.fm.fragment.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.me.MePrivateMsgActivity;
import com.nortator.fm.activity.play.AlbumPlayListActivity;
import com.nortator.fm.activity.play.ImagePagerActivity;
import com.nortator.fm.activity.share.BaseShareDialog;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.dialog.PlayMoreDialog;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.me.MePlayHistoryFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.me.MeAttentionBean;
import com.nortator.fm.model.sound.CommentInfo;
import com.nortator.fm.model.sound.CommentInfoList;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.sound.SoundLikeListModel;
import com.nortator.fm.model.sound.TagInfo;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.CancelPraiseSoundNet;
import com.nortator.fm.net.PraiseSoundNet;
import com.nortator.fm.net.comment.DLSubmitCommentNet;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.net.play.CommentNet;
import com.nortator.fm.net.play.SoundLikeListNet;
import com.nortator.fm.net.relay.RelayNet;
import com.nortator.fm.service.MediaBinder;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayListControl;
import com.nortator.fm.utils.CommonAccountBindUtil;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.emoji.EmojiSelector;
import com.nortator.fm.view.emoji.EmojiUtils;
import com.nortator.fm.view.emoji.SynchronousBar;
import com.nortator.fm.view.listview.PullToRefreshListView;
import com.nortator.fm.view.seekbar.MySeekBar;
import com.nortator.fm.view.textview.MarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放界面
 */
public class PlayFragment extends BaseFragment implements CancelFollowNet.OnCancelkFollowListener,
        SoundLikeListNet.onSoundLikeListListener, PraiseSoundNet.OnPraiseSoundListener, CancelPraiseSoundNet.OnCancelPraiseSoundListener, CommentNet.onCommentListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener, EmojiSelector.OnEmojiListener, SynchronousBar.OnSynchronousBarListener, DLSubmitCommentNet.OnSubmitCommentListener, RelayNet.OnRelayListener, DynamicGetGroupNet.OnDynamicGetGroupListener, SetGroupDialog.FollowDialogListener,
        MediaService.SoundChangeListener, CommonAccountBindUtil.OnAccountAuthListener {

    /**
     * Set in onAttach from getActivity() and used for every toast, dialog, receiver registration
     * and preference lookup, so the fragment must be attached before any init method runs.
     */
    public Context mContext;

    /**
     * Created in initService; onDestroyView sets it to null after unbinding so a second teardown
     * does not unbind again.
     */
    private ServiceConnection mServiceConnection;
    public SharedPreferencesUtil mUtil;
    /**
     * Assigned in onServiceConnected and cleared on disconnect; every play, previous, next and
     * seek action checks it for null, so those controls do nothing until the service is connected.
     */
    public MediaBinder mBinder;
    private Intent playIntent;
    private PlayReceiver mPlayReceiver;

    /**
     * Holds the boolean returned by bindService; onDestroyView unbinds only while this is true and
     * then resets it.
     */
    public boolean bindState = false;
    /**
     * Backing list for CommentAdapter. A refresh replaces it with the newly fetched page, a
     * load-more appends to it, and onSoundInfoChanged clears it.
     */
    public List<CommentInfo> mComments = new ArrayList<CommentInfo>();
    private List<UserInfo> mLikeList = null;// 喜欢列表
    private SoundLikeListModel mSoundLikeListModel = null;


    /**
     * Cover URLs collected by updateView, one per call, and handed to ImagePagerActivity by
     * toShowCoverImage; onSoundInfoChanged empties it for each new sound.
     */
    private List<String> coverPaths = new ArrayList<String>();
    private String[] urls;

    public BaseShareDialog mBaseShareDialog;
    public PlayMoreDialog mPlayMoreDialog;


    // title info
    private ImageView iv_ad;
    public EmojiSelector emotion_view;
    public SynchronousBar comment_sync_bar;
    private ImageView iv_soundCover;// 封面 图片
    private ImageView iv_playList;// 专辑播放 列表
    private ImageView iv_exitTimer;// 定时 关闭
    private TextView tv_soundTitle;// 声音 标题
    private TextView tv_playCount;// 播放 次数
    private TextView tv_likeCount;// 喜欢 次数
    private TextView tv_commentCount;// 评论 次数
    private TextView tv_transmitCount;// 转采 次数
    private LinearLayout ll_movingTimeBar;
    private TextView tv_progressLabel;
    private TextView tv_playHistory;// 播放历史
    private ImageView iv_preSound;// 上一首
    private ImageView iv_nextSound;// 下一首
    private TextView tv_likeBtn; // 喜欢按钮
    private Button bt_playOrPause; // 播放或者暂停
    public LinearLayout ll_bottomMenuBar;
    private TextView tv_comment;//评论
    private TextView tv_download; //下载
    private TextView tv_transmit;//转采
    private TextView tv_share; //分享
    private TextView tv_more; //更多
    private ProgressBar pb_waitting;
    private View mRightSpace;
    public RelativeLayout rl_footView;

    // gruop info
    private ImageView iv_OwnerFlag;
    private ImageView iv_ownerIcon;
    private ImageView owner_vvip_flag;
    private TextView tv_ownerName;
    private TextView tv_ownerSoundCount;
    private TextView tv_ownerFunsCount;
    private TextView tv_ownerDescribe;
    private ToggleButton tb_concern;

    private LinearLayout ll_likeListBar;// 点赞 条
    private TextView tv_ownerSummary; // 主播 简介
    private LinearLayout ll_albumSummary;// 专辑 简介
    private RelativeLayout rl_like_1;
    private RelativeLayout rl_like_2;
    private RelativeLayout rl_like_3;
    private RelativeLayout rl_like_4;
    private RelativeLayout rl_like_5;
    private ImageView iv_like_1;
    private ImageView iv_like_2;
    private ImageView iv_like_3;
    private ImageView iv_like_4;
    private ImageView iv_like_5;
    private LinearLayout ll_likeListIcon;
    private TextView tv_totalCommentCount;
    private ImageView iv_likeListMore;
    private MySeekBar mSeekBar;

    private View contentView;

    // 评论 列表
    public CommentAdapter mCommentAdapter;
    private PullToRefreshListView mListView;
    private LinearLayout ll_noComment;
    private LinearLayout emptyLayout;

    private CommentNet mCommentNet;
    private SoundLikeListNet mSoundLikeListNet;
    private DLSubmitCommentNet mSubmitCommentNet; // 评论
    private RelayNet mRelayNet; // 转载
    private ProgressDialog mDialog;
    private CommonAccountBindUtil mAccountBind;
    private SharedPreferencesUtil mPreferenceUtil;
    public CommentInfoList mCommentInfoList;
    public List<SoundInfoDetail> mSoundInfoDetails;
    public SoundInfoDetail mSoundInfoDetail;
    public List<TagInfo> tags;
    private CommentInfo mCommentInfo;

    // sound info
    public String intro;
    private String ownerIcon;
    public String sound_title, album_title;
    public String lyric;
    public String cover_path;
    public String cover_url;
    public String soundUrl;
    public String ownerName;
    public int commentCounts;
    public int playCounts;
    public int shareCounts;
    public int likeCounts;

    private String owner_intro;
    private boolean isVip;
    private String ownerSounds;
    private String ownerFans;
    public long ownerId;
    private boolean isFollowed;
    private boolean isLiked;

    /**
     * Index of the current sound in SoundList.list; updatePlayControlBar compares it with 0 and
     * with the last index to enable the previous and next buttons.
     */
    private int soundPosition = 0;

    /**
     * Album of the current sound, filled by getSoundInfoFromNet; a value of 0 or less hides the
     * play-list button and makes toAlbumFragment show a toast instead.
     */
    private int album_id = 0;
    public int soundId = 2;
    // 是否在触碰滑动进度条
    private boolean isTouchSeekbar = false;
    /**
     * Copied from do_commentNet's argument; when true, the next successful comment response clears
     * the list and scrolls to the first comment below the header.
     */
    private boolean isReply = false;
    public boolean isFirstLike = true;
    /**
     * Set only by the binder's start callback; once true, the play broadcast no longer overwrites
     * the screen with the sound it carries.
     */
    private boolean isStarted = false; // 开始结束
    /**
     * Becomes true when the soundinfo broadcast arrives; getParentData then skips asking the
     * service for the detail a second time.
     */
    private boolean isGetDetail = false;
    /**
     * Tells the comment callbacks whether the pending request is a refresh (replace the list) or a
     * load-more (append to it).
     */
    private boolean isFresh = true;// 是否刷新
    /**
     * One-based page of comments last requested. Load-more increments it before the request, and a
     * failed request steps it back so the same page is retried.
     */
    private int mCurrentPage = 1;
    /**
     * Page size sent with each comment request; a page shorter than this is treated as the last
     * one.
     */
    private int mLimitNum = 15;

    private DynamicGetGroupNet mDynamicGetGroupNet;// 获取分组 信息
    private CancelFollowNet mCancelFollowNet;
    private PraiseSoundNet mPraiseSoundNet;
    private CancelPraiseSoundNet mCancelPraiseSoundNet;

    // play mode
    public int play_mode = 1;

    private MeAttentionBean mByReplyPerson;
    /**
     * Chooses what sendContent does with the typed text: true starts a relay with optional
     * comment, false posts a plain comment or reply.
     */
    private boolean isRelay;
    /**
     * Last known playback position, from the playing callback or the seek bar;
     * updateBufferingProgress compares it with the buffered position to decide whether to block
     * the controls.
     */
    private int mCurrentTime;
    /**
     * The three bind flags are set by the bind/unBind methods below and read by startSynchronous
     * to decide which platforms receive a copy of a comment or relay.
     */
    private boolean bIsBindTencent;
    private boolean bIsBindSina;
    private boolean bIsBindRenren;

    public static final int MSG_COMMENT = 1000;
    public static final int MSG_SOUND = 1001;
    public static final int MSG_LIKE_LIST = 1002;
    public static final int MSG_SOUND_LIST = 1003;

    private BufferBroadCastReceiver mBufferReceiver; // 缓冲广播
    /**
     * Posts the delayed player-listener registration in initObject; onDestroyView clears it so
     * that registration cannot run after the view is gone.
     */
    private Handler mListenerHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (MainActivity) activity;
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.player_new_layout, container, false);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Init order matters: initObject must come first because it finds mListView and creates
        // the request objects that the header, footer, listeners and getParentData use.
        super.onActivityCreated(savedInstanceState);
        initObject();
        // The header and footer stay on the cached content view, so they are added only once.
        boolean isViewReused = iv_ad != null;
        if (!isViewReused) {
            initPlayerHeader();
        }
        initBottomMenuBar();
        if (!isViewReused) {
            initListFootView();
        }
        initService();
        register();
        initListener();

        getParentData();
        // The adapter is created last, after getParentData, and the list view gets it only after
        // the header and footer views are in place.
        mCommentAdapter = new CommentAdapter(this, mComments);
        mListView.setAdapter(this.mCommentAdapter);
    }

    /**
     * Registers this fragment as a MediaService player listener after a 250 ms delay rather than
     * at once. It also creates the like and detail holders, the service intent, two preference
     * files, the comment, like-list, submit and relay request objects with this fragment as their
     * listener, and the account-bind helper.
     */
    public void initObject() {
        mListenerHandler = new Handler();
        mListenerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaService.getInstance().addPlayerListerer(PlayFragment.this);
            }
        }, 250);
        mLikeList = new ArrayList<UserInfo>();
        mSoundLikeListModel = new SoundLikeListModel();
        mSoundInfoDetail = new SoundInfoDetail();
        mSoundInfoDetails = new ArrayList<SoundInfoDetail>();
        playIntent = new Intent(mContext, MediaService.class);
        mUtil = new SharedPreferencesUtil(mContext, "ting_data");
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.player_detail);

        mCommentNet = new CommentNet();
        mCommentNet.setListener(this);
        mSoundLikeListNet = new SoundLikeListNet();
        mSoundLikeListNet.setListener(this);
        mSubmitCommentNet = new DLSubmitCommentNet();
        mSubmitCommentNet.setListener(this);
        mRelayNet = new RelayNet();
        mRelayNet.setOnRelayListener(this);
        mDialog = new ProgressDialog(mContext);

        mPreferenceUtil = new SharedPreferencesUtil(mContext, "share_set_info");
        mAccountBind = new CommonAccountBindUtil(mContext);
        mAccountBind.setOnAccountAuthListener(this);
    }

    /**
     * 获取传入的参数
     */
    public void getParentData() {
        if ((getArguments() != null)) {
            // getInt with a default of -1 means a missing argument falls through to the play-list
            // controller, the same as an empty SoundList.list.
            if (((getArguments().getInt("sound_position", -1)) > -1) && ((SoundList.list).size() > 0)) {
                soundPosition = getArguments().getInt("sound_position");
                mSoundInfoDetail = (SoundList.list).get(soundPosition);
                if (mSoundInfoDetail != null) {
                    changeBasicView(mSoundInfoDetail);
                }
                forbid_click(true);
            } else {
                mSoundInfoDetail = (PlayListControl.getPlayListContral()).getCurSound();
                if (mSoundInfoDetail != null) {
                    changeBasicView(mSoundInfoDetail);
                }
                forbid_click(true);

            }

            if ((MediaService.getInstance() != null) && (MediaService.getInstance().getPlayerState() == 2)) {
                forbid_click(false);
                if (mSoundInfoDetail != null) {
                    // A sound with a local file needs no buffering, so the secondary progress is
                    // set to the full bar at once.
                    if (!TextUtils.isEmpty((mSoundInfoDetail).getLocalPath())) {
                        updateBufferingProgress(100);
                    }

                    if (MediaService.getInstance().isPlaying()) {
                        bt_playOrPause.setBackgroundResource(R.drawable.pause_selector_transparent);
                        MediaService.getInstance().update();
                    } else
                        bt_playOrPause.setBackgroundResource(R.drawable.play_selector_transparent);


                    MediaService.getInstance().updateSoundInfo(mSoundInfoDetail);

                    mSeekBar.setMax((mSoundInfoDetail).getSoundDuration());
                    mSeekBar.setProgress((mSoundInfoDetail).getCurrentPosition());
                    // Skipped when a soundinfo broadcast has already delivered the detail, so the
                    // service is not asked twice.
                    if (!isGetDetail) {
                        MediaService.getInstance().do_soundInfoNet((int) (mSoundInfoDetail).getId());
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Blocks or unblocks playback input: a spinner is shown while the play button and seek bar are
     * disabled, and it is hidden when they are enabled again. Callers block while a sound is
     * loading or not yet buffered past the current position.
     */
    private void forbid_click(boolean isForbid) {
        pb_waitting.setVisibility(isForbid ? View.VISIBLE : View.GONE);
        bt_playOrPause.setEnabled(!isForbid);
        bt_playOrPause.setClickable(!isForbid);
        mSeekBar.setEnabled(!isForbid);
        mSeekBar.setClickable(!isForbid);
        mSeekBar.setSelected(!isForbid);
        mSeekBar.setFocusable(!isForbid ? true : false);
    }

    /*
     * 更新评论
     */
    private void do_commentNet(int soundId, boolean isReply) {
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            commonUtils.showToast(mContext, "连接网络失败");
            if (isFresh) {
                mListView.onRefreshComplete();
                mListView.setCanLoadMore(true);
                mListView.hideFooterView();
            } else {
                mListView.onLoadMoreComplete();
                mListView.setCanLoadMore(false);
                mListView.hideFooterView();
            }
        } else {
            Logger.d("重新获取评论数据----------mCurrentPage=" + mCurrentPage);
            mCommentNet.getCommentData(soundId, 1, mCurrentPage, mLimitNum);
            this.isReply = isReply;
        }
    }

    /**
     * Requests the first page of up to ten likers for the sound on behalf of the signed-in user;
     * the result goes to requestPraisedUserDataSuccess, which redraws the avatar row and the like
     * count.
     */
    private void do_likeListNet(int soundId) {
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            commonUtils.showToast(mContext, "连接网络失败");
        } else {
            mSoundLikeListNet.getSoundLikeList(MainActivity.user_id, soundId, 1, 1, 10);
        }

    }

    /**
     * Binds to MediaService with BIND_AUTO_CREATE. When connected, it installs binder callbacks
     * that keep the play button, seek bar and mode state in step with playback.
     */
    public void initService() {
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBinder = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBinder = (MediaBinder) service;
                if (mBinder != null) {
                    mBinder.setOnPlayStartListener(new MediaBinder.OnPlayStartListener() {
                        @Override
                        public void onStart(SoundInfoDetail info) {
                            Logger.d("开始啦.......>soundDuration = " + info.getSoundDuration());
                            isStarted = true;
                            forbid_click(false);
                            bt_playOrPause.setBackgroundResource(R.drawable.pause_selector_transparent);
                            mSeekBar.setMax(info.getSoundDuration());
                            mSeekBar.setProgress(info.getCurrentPosition());
                            if (!TextUtils.isEmpty(info.getLocalPath())) {
                                updateBufferingProgress(100);
                            }
                        }
                    });

                    mBinder.setOnPlayingListener(new MediaBinder.OnPlayingListener() {

                        @Override
                        public void onPlay(int currentPosition) {
                            mCurrentTime = currentPosition;
                            mSeekBar.setProgress(currentPosition);
                        }
                    });

                    mBinder.setOnPlayPauseListener(new MediaBinder.OnPlayPauseListener() {

                        @Override
                        public void onPause(SoundInfoDetail info) {
                            bt_playOrPause.setBackgroundResource(R.drawable.play_selector_transparent);
                        }
                    });

                    mBinder.setOnPlayCompletionListener(new MediaBinder.OnPlayCompleteListener() {

                        @Override
                        public void onPlayComplete(SoundInfoDetail info) {
                            bt_playOrPause.setBackgroundResource(R.drawable.play_selector_transparent);
                        }
                    });

                    mBinder.setOnModeChangeListener(new MediaBinder.OnModeChangeListener() {

                        @Override
                        public void onModeChange(int mode) {
                            play_mode = mode;
                            updatePlayControlBar();
                        }
                    });

                    mBinder.setOnPlayErrorListener(new MediaBinder.OnPlayErrorListener() {
                        @Override
                        public void onPlayError() {
                            bt_playOrPause.setBackgroundResource(R.drawable.play_selector_transparent);
                            forbid_click(false);
                            mSeekBar.setEnabled(false);
                            mSeekBar.setProgress(0);
                        }
                    });
                }
            }
        };
        bindState = getActivity().bindService(playIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Inflates the header that holds the cover, counts, transport controls, seek bar, owner card
     * and liker row, and adds it to the list as a non-selectable header. On API levels below 11
     * the seek bar's side spacers are hidden and the thumb offset is zeroed. The five liker slots
     * start hidden until like data arrives.
     */
    private void initPlayerHeader() {
        View headerView = View.inflate(mContext, R.layout.play_detail, null);
        iv_ad = (ImageView) headerView.findViewById(R.id.ad_img);
        iv_soundCover = (ImageView) headerView.findViewById(R.id.sound_cover);
        iv_playList = (ImageView) headerView.findViewById(R.id.play_list);
        iv_exitTimer = (ImageView) headerView.findViewById(R.id.exit_timer);
        tv_soundTitle = (MarqueeTextView) headerView.findViewById(R.id.sound_title);
        tv_playCount = (TextView) headerView.findViewById(R.id.play_count);
        tv_likeCount = (TextView) headerView.findViewById(R.id.like_count);
        tv_commentCount = (TextView) headerView.findViewById(R.id.comment_count);
        tv_transmitCount = (TextView) headerView.findViewById(R.id.transmit_count);
        tv_playHistory = (TextView) headerView.findViewById(R.id.play_mode);
        iv_preSound = (ImageView) headerView.findViewById(R.id.preced_btn);
        iv_nextSound = (ImageView) headerView.findViewById(R.id.next_btn);
        bt_playOrPause = (Button) headerView.findViewById(R.id.player_btn);
        tv_likeBtn = (TextView) headerView.findViewById(R.id.like_tv);
        ll_movingTimeBar = (LinearLayout) headerView.findViewById(R.id.moving_time_bar);
        tv_progressLabel = (TextView) headerView.findViewById(R.id.progress_label);
        mRightSpace = headerView.findViewById(R.id.right_seekbar_space);
        mSeekBar = (MySeekBar) headerView.findViewById(R.id.play_progress_bar);
        pb_waitting = (ProgressBar) headerView.findViewById(R.id.waitting_progressbar);

        iv_OwnerFlag = (ImageView) headerView.findViewById(R.id.owner_station_flag);
        iv_ownerIcon = (ImageView) headerView.findViewById(R.id.owner_icon);
        owner_vvip_flag = (ImageView) headerView.findViewById(R.id.owner_vvip_flag);
        tv_ownerName = (TextView) headerView.findViewById(R.id.owner_name);
        tv_ownerSoundCount = (TextView) headerView.findViewById(R.id.owner_sounds_number);
        tv_ownerFunsCount = (TextView) headerView.findViewById(R.id.owner_funs_number);
        tv_ownerDescribe = (TextView) headerView.findViewById(R.id.owner_position);
        tb_concern = (ToggleButton) headerView.findViewById(R.id.concern_btn);
        ll_likeListBar = (LinearLayout) headerView.findViewById(R.id.like_list_bar);
        tv_ownerSummary = (TextView) headerView.findViewById(R.id.owner_summary);
        ll_albumSummary = (LinearLayout) headerView.findViewById(R.id.album_summary);
        rl_like_1 = (RelativeLayout) headerView.findViewById(R.id.rl_good1);
        rl_like_2 = (RelativeLayout) headerView.findViewById(R.id.rl_good2);
        rl_like_3 = (RelativeLayout) headerView.findViewById(R.id.rl_good3);
        rl_like_4 = (RelativeLayout) headerView.findViewById(R.id.rl_good4);
        rl_like_5 = (RelativeLayout) headerView.findViewById(R.id.rl_good5);
        iv_like_1 = (ImageView) headerView.findViewById(R.id.good_img1);
        iv_like_2 = (ImageView) headerView.findViewById(R.id.good_img2);
        iv_like_3 = (ImageView) headerView.findViewById(R.id.good_img3);
        iv_like_4 = (ImageView) headerView.findViewById(R.id.good_img4);
        iv_like_5 = (ImageView) headerView.findViewById(R.id.good_img5);
        // These two views are looked up inside the like bar rather than the whole header, so their
        // ids only need to be unique within that bar.
        ll_likeListIcon = (LinearLayout) ll_likeListBar.findViewById(R.id.like_list_icon);
        tv_totalCommentCount = (TextView) ll_likeListBar.findViewById(R.id.total_comment_count);
        iv_likeListMore = (ImageView) headerView.findViewById(R.id.like_list_bar_more);

        if (Build.VERSION.SDK_INT < 11) {
            headerView.findViewById(R.id.left_seekbar_space).setVisibility(View.GONE);
            headerView.findViewById(R.id.right_seekbar_space).setVisibility(View.GONE);
            mSeekBar.setThumbOffset(0);
        }

        mListView.addHeaderView(headerView, null, false);

        iv_exitTimer.setOnClickListener(new ToExitTimerListener(this));
        iv_soundCover.setOnClickListener(this);

        iv_ad.setImageResource(R.drawable.ad_default);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setOnTouchListener(this);

        ll_likeListIcon.setVisibility(View.GONE);
        iv_likeListMore.setVisibility(View.INVISIBLE);
        rl_like_1.setVisibility(View.INVISIBLE);
        rl_like_2.setVisibility(View.INVISIBLE);
        rl_like_3.setVisibility(View.INVISIBLE);
        rl_like_4.setVisibility(View.INVISIBLE);
        rl_like_5.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the empty-comments view and adds it as the list footer, hidden at first. Its button
     * opens the comment editor for a signed-in user, in comment mode with relay sync settings and
     * no reply target, and opens the login screen otherwise.
     */
    private void initListFootView() {
        ll_noComment = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.empty_view_layout, mListView, false);
        emptyLayout = (LinearLayout) ll_noComment.findViewById(R.id.empty_view);
        // 无评论时布局
        final TextView tvProperty1 = (TextView) ll_noComment.findViewById(R.id.empty_view_title);
        final TextView tvProperty2 = (TextView) ll_noComment.findViewById(R.id.empty_view_message);
        final Button btnProperty = (Button) ll_noComment.findViewById(R.id.empty_view_btn);
        tvProperty1.setText("亲~ 这条声音还没有评论哦");
        tvProperty2.setText("还等什么，赶紧去抢沙发吧");
        btnProperty.setText("去评论");
        btnProperty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {

                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    // A user_id of 0 or less means nobody is signed in.
                    if (MainActivity.user_id > 0) {
                        setSynchronousBarRelayStatus();
                        mByReplyPerson = null;
                        mCommentInfo = null;
                        isRelay = false;
                        displayEmoji("在此处写上您的评论");
                    } else {

                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }

            }
        });
        mListView.addFooterView(ll_noComment);
        mListView.setFooterDividersEnabled(false);
        mListView.hideFooterView();
    }

    /**
     * Finds the bottom menu, the emoji input panel and the sync bar, which live in the fragment's
     * own layout rather than in the list header. It registers this fragment as the listener of
     * both input widgets.
     */
    private void initBottomMenuBar() {
        ll_bottomMenuBar = (LinearLayout) contentView.findViewById(R.id.bottom_menu);
        tv_download = (TextView) contentView.findViewById(R.id.bottom_menu_download);
        tv_comment = (TextView) contentView.findViewById(R.id.bottom_menu_comment);
        tv_transmit = (TextView) contentView.findViewById(R.id.bottom_menu_transmit);
        tv_share = (TextView) contentView.findViewById(R.id.bottom_menu_share);
        tv_more = (TextView) contentView.findViewById(R.id.bottom_menu_more);
        emotion_view = (EmojiSelector) contentView.findViewById(R.id.emotion_view);
        emotion_view.setEmojiListener(this);
        comment_sync_bar = (SynchronousBar) contentView.findViewById(R.id.comment_sync_bar);
        comment_sync_bar.setOnSynchronousListener(this);
    }

    /**
     * Wires pull-to-refresh, load-more, item clicks and every header and menu button. The null
     * checks keep this safe when a header view is missing from the layout.
     */
    private void initListener() {
        if (mListView != null) {
            mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    refreshCommentsData();
                }
            });
            mListView.setOnItemClickListener(new OnCommentItemClickListener(this));
            mListView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadCommentData();
                }
            });
        }

        if (iv_likeListMore != null) {
            iv_likeListMore.setOnClickListener(this);
        }

        if (tv_likeBtn != null) {
            tv_likeBtn.setOnClickListener(this);
        }

        if (iv_ownerIcon != null) {
            iv_ownerIcon.setOnClickListener(this);
        }

        if (ll_albumSummary != null) {
            ll_albumSummary.setOnClickListener(new ToAlbumSummaryListener(this));
        }

        if (iv_like_1 != null) {
            iv_like_1.setOnClickListener(this);
        }
        if (iv_like_2 != null) {
            iv_like_2.setOnClickListener(this);
        }
        if (iv_like_3 != null) {
            iv_like_3.setOnClickListener(this);
        }
        if (iv_like_4 != null) {
            iv_like_4.setOnClickListener(this);
        }
        if (iv_like_5 != null) {
            iv_like_5.setOnClickListener(this);
        }

        if (tv_download != null) {
            // The download listener is attached only if a sound detail object exists at this
            // point.
            if (mSoundInfoDetail != null) {
                tv_download.setOnClickListener(new ToDownLoad(this));
            }
        }

        if (tv_transmit != null) {
            tv_transmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                        commonUtils.showToast(mContext, "网络连接失败");
                    } else {
                        // Relay mode: the reply targets are cleared and isRelay is set, so
                        // sendContent starts a relay instead of posting a comment. Sync flags come
                        // from the relay preferences, not the comment ones.
                        if (MainActivity.user_id > 0) {
                            setSynchronousBarRelayStatus();
                            mByReplyPerson = null;
                            mCommentInfo = null;
                            isRelay = true;
                            displayEmoji("转采到我的主页，写一句评论");
                        } else {

                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

        if (tv_comment != null) {
            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                        commonUtils.showToast(mContext, "网络连接失败");
                    } else {
                        // Comment mode reads the comment sync preferences and clears any @-friend
                        // target before opening the editor.
                        if (MainActivity.user_id > 0) {
                            setSynchronousBarCommentStatus();
                            mByReplyPerson = null;
                            isRelay = false;
                            displayEmoji("在此处写上您的评论");
                        } else {

                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

        if (tv_share != null) {
            tv_share.setOnClickListener(new ToShareListener(this));
        }

        if (tv_more != null) {
            tv_more.setOnClickListener(new ToPlayMoreListener(this));
        }

        if (bt_playOrPause != null) {
            bt_playOrPause.setOnClickListener(this);
        }

        if (iv_preSound != null) {
            iv_preSound.setOnClickListener(this);
        }

        if (iv_nextSound != null) {
            iv_nextSound.setOnClickListener(this);
        }

        if (tb_concern != null) {
            tb_concern.setOnClickListener(this);
        }

        if (iv_playList != null) {
            iv_playList.setOnClickListener(this);
        }

        if (tv_playHistory != null) {
            tv_playHistory.setOnClickListener(this);
        }
    }

    /**
     * Sets the placeholder, puts the selector in emoji mode, toggles its panel and then makes the
     * input area visible.
     */
    private void displayEmoji(String hint) {
        emotion_view.setHintText(hint);
        emotion_view.setShowEmoji(true);
        emotion_view.showOrHideEmoji();
        emotion_view.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the input after a successful send and hides the panel.
     */
    private void hideEmoji() {
        emotion_view.replySuccess();
        emotion_view.setVisibility(View.GONE);
    }

    public void replySomeBody(int index) {
        if (index > mComments.size() - 1) {
            commonUtils.showToast(mContext, "数据出错，暂时不能回复");
            return;
        }
        mByReplyPerson = null;
        isRelay = false;
        emotion_view.setShowEmoji(false);
        emotion_view.showOrHideEmoji();
        setSynchronousBarCommentStatus();
        emotion_view.setVisibility(View.VISIBLE);
        mCommentInfo = mComments.get(index);
        emotion_view.setReplyContent("@" + mCommentInfo.getUserInfo().getNickname() + "：");
    }

    /**
     * 更改界面
     */
    @SuppressLint("NewApi")
    private void changeBasicView(SoundInfoDetail mSoundInfoDetail) {
        // 标题
        sound_title = mSoundInfoDetail.getSoundName();
        soundId = (int) mSoundInfoDetail.getId();
        playCounts = mSoundInfoDetail.getPlay_counts();
        likeCounts = mSoundInfoDetail.getLike_counts();
        commentCounts = mSoundInfoDetail.getComment_counts();
        shareCounts = mSoundInfoDetail.getShare_counts();

        // Reads getUserInfo() without a null check, so every sound passed here must carry user
        // info.
        ownerName = mSoundInfoDetail.getUserInfo().getNickname();
        soundUrl = mSoundInfoDetail.getSoundUrl();
        ownerId = mSoundInfoDetail.getUserInfo().getUid();

        tv_soundTitle.setText(sound_title);
        tv_playCount.setText(new StringBuilder().append(playCounts).toString());
        tv_likeCount.setText(new StringBuilder().append(likeCounts).toString());
        tv_commentCount.setText(new StringBuilder().append(commentCounts).toString());
        tv_transmitCount.setText(new StringBuilder().append(shareCounts).toString());
        tv_ownerName.setText(ownerName);
        iv_soundCover.setImageResource(R.drawable.image_default_l);
        mRightSpace.setBackgroundColor(getActivity().getResources().getColor(R.color.playerprogress_3));
        updatePlayControlBar();
    }

    /**
     * In mode 1, previous is disabled at index 0 and next at the last index. For example, with 5
     * sounds and soundPosition 4, next is off and previous is on. Every other mode enables both,
     * so they can wrap or pick a different sound.
     */
    private void updatePlayControlBar() {
        if (this.play_mode == 1) {
            if (soundPosition == 0) {
                iv_preSound.setEnabled(false);
            } else {
                iv_preSound.setEnabled(true);
            }

            if (soundPosition == ((SoundList.list).size() - 1)) {
                iv_nextSound.setEnabled(false);
            } else {
                iv_nextSound.setEnabled(true);
            }

        } else {
            iv_preSound.setEnabled(true);
            iv_nextSound.setEnabled(true);
        }
    }

    /**
     * 更改按钮文字和可用状态
     */
    private void updateView(SoundInfoDetail mSoundInfoDetail) {
        getSoundInfoFromNet(mSoundInfoDetail);

        if (album_id > 0) {
            iv_playList.setVisibility(View.VISIBLE);
        } else {
            iv_playList.setVisibility(View.INVISIBLE);
        }

        tv_soundTitle.setText(sound_title);
        tv_playCount.setText(new StringBuilder().append(playCounts).toString());
        tv_likeCount.setText(new StringBuilder().append(likeCounts).toString());
        tv_commentCount.setText(new StringBuilder().append(commentCounts).toString());
        tv_transmitCount.setText(new StringBuilder().append(shareCounts).toString());

        // 封面图
        if (!TextUtils.isEmpty(cover_path)) {
            ImageLoader.getInstance().displayImage(cover_url, iv_soundCover);
        }

        ImageLoader.getInstance().displayImage(ownerIcon, iv_ownerIcon);

        if (TextUtils.isEmpty(owner_intro)) {
            tv_ownerDescribe.setText("多乐电台好声音");
        } else {
            tv_ownerDescribe.setText(owner_intro);
        }
        tv_totalCommentCount.setText(new StringBuilder().append(commentCounts).append("条评论").toString());
        if (TextUtils.isEmpty(intro)) {
            tv_ownerSummary.setText(sound_title);
        } else {
            tv_ownerSummary.setText(intro);
        }

        tv_ownerName.setText(ownerName);
        tv_ownerFunsCount.setText(ownerFans);
        tv_ownerSoundCount.setText(ownerSounds);
        tb_concern.setChecked(isFollowed);

        updateLikeIcon();
        if (!this.isVip) {
            iv_OwnerFlag.setVisibility(View.GONE);
        } else {
            iv_OwnerFlag.setVisibility(View.VISIBLE);
        }

        // The follow toggle is hidden when the owner is the signed-in user, so a user cannot
        // follow themselves.
        if (mSoundInfoDetail.getUserInfo().getUid() == MainActivity.user_id) {
            tb_concern.setVisibility(View.GONE);
        } else {
            tb_concern.setVisibility(View.VISIBLE);
        }

        (this.coverPaths).add(this.cover_url);
        //更新按钮状态
        updatePlayControlBar();
        do_commentNet(soundId, false);
        do_likeListNet(soundId);
    }

    private void updateCommentCounts() {
        tv_totalCommentCount.setText(new StringBuilder().append(commentCounts).append("条评论").toString());
        tv_commentCount.setText(new StringBuilder().append(commentCounts).toString());
    }

    private void updateLikeCounts(int counts) {
        tv_likeCount.setText(new StringBuilder().append(counts).toString());
    }

    @SuppressWarnings("deprecation")
    private void updateLikeIcon() {
        if (isLiked) {
            Drawable likeDrawable = getResources().getDrawable(R.drawable.bg_like_btn_on);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            tv_likeBtn.setCompoundDrawables(null, likeDrawable, null, null);
            Drawable likeCountDrawable = getResources().getDrawable(R.drawable.bg_myitem_islike);
            likeCountDrawable.setBounds(0, 0, likeCountDrawable.getMinimumWidth(), likeCountDrawable.getMinimumHeight());
            tv_likeCount.setCompoundDrawables(likeCountDrawable, null, null, null);
        } else {
            Drawable likeDrawable = getResources().getDrawable(R.drawable.bg_like_btn_off);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            tv_likeBtn.setCompoundDrawables(null, likeDrawable, null, null);
            Drawable likeCountDrawable = getResources().getDrawable(R.drawable.like_times_white);
            likeCountDrawable.setBounds(0, 0, likeCountDrawable.getMinimumWidth(), likeCountDrawable.getMinimumHeight());
            tv_likeCount.setCompoundDrawables(likeCountDrawable, null, null, null);
        }
    }

    /**
     * First hides all five avatar slots so a shorter list never leaves stale avatars, then shows
     * one slot per liker up to five. For example, 3 likers show slots 1 to 3 and leave 4 and 5
     * hidden. The more arrow is shown whenever there is at least one liker.
     */
    private void updateLikeBar() {
        ll_likeListIcon.setVisibility(View.GONE);
        iv_likeListMore.setVisibility(View.INVISIBLE);
        rl_like_1.setVisibility(View.INVISIBLE);
        rl_like_2.setVisibility(View.INVISIBLE);
        rl_like_3.setVisibility(View.INVISIBLE);
        rl_like_4.setVisibility(View.INVISIBLE);
        rl_like_5.setVisibility(View.INVISIBLE);

        int likePosition = mLikeList.size();
        if (likePosition > 0) {

            ll_likeListIcon.setVisibility(View.VISIBLE);
            iv_likeListMore.setVisibility(View.VISIBLE);
            rl_like_1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mLikeList.get(0).getAvatar(), iv_like_1);
            if (likePosition > 1) {
                rl_like_2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mLikeList.get(1).getAvatar(), iv_like_2);
            }
            if (likePosition > 2) {
                rl_like_3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mLikeList.get(2).getAvatar(), iv_like_3);
            }
            if (likePosition > 3) {
                rl_like_4.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mLikeList.get(3).getAvatar(), iv_like_4);
            }

            if (likePosition > 4) {
                rl_like_5.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mLikeList.get(4).getAvatar(), iv_like_5);
            }
        } else {
            ll_likeListIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the liker's uid narrowed to int for the detail screen; the index must be below
     * mLikeList.size().
     */
    public int getLikeListId(int index) {
        return (int) mLikeList.get(index).getUid();
    }

    /**
     * Shows the "current/total" label while dragging and slides it along with the thumb.
     * Out-of-range input (negative time, zero duration or time past the end) is ignored. The left
     * padding is (screen width − label width) × fraction, so with width 1080, label 200 and 30000
     * of 120000 the padding is 880 × 0.25 = 220 px. Until the label has been measured its width is
     * 0, so only the text changes.
     */
    private void updateMoveTime(int currentTime, int duration) {
        if ((currentTime < 0) || (duration <= 0) || (currentTime > duration)) {
            return;
        }
        if (tv_progressLabel != null) {
            tv_progressLabel.setVisibility(View.VISIBLE);
            tv_progressLabel.setText(new StringBuilder().append(ToolUtil.formatTime(currentTime)).append("/").append(ToolUtil.formatTime(duration)).toString());
            int screenWidth = DisplayUtils.getScreenWidth(mContext);
            if ((duration > 0) && (ll_movingTimeBar != null) && (tv_progressLabel != null) && (tv_progressLabel.getWidth() > 0)) {
                float percent = (float) currentTime / duration;
                ll_movingTimeBar.setPadding((int) ((screenWidth - tv_progressLabel.getWidth()) * percent), 0, 0, 0);
            }
        }
    }

    // 获取分组
    public void getGroup() {
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            commonUtils.showToast(mContext, "网络连接失败");
        } else {
            mDynamicGetGroupNet = new DynamicGetGroupNet();
            mDynamicGetGroupNet.setListener(this);
            mDynamicGetGroupNet.getDetailData(MainActivity.user_id);
        }
    }

    /**
     * Asks for confirmation before unfollowing. Cancelling sets the toggle back to checked,
     * because a ToggleButton has already flipped itself before its click listener runs.
     */
    private void cancelFollowDialog(final int fansId, final int starId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示").setMessage("确定要取消关注？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelFollow(fansId, starId);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tb_concern.setChecked(true);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /*
     * 取消关注
     */
    private void cancelFollow(int fansId, int starId) {
        mCancelFollowNet = new CancelFollowNet();
        mCancelFollowNet.setListener(this);
        mCancelFollowNet.getDetailData(fansId, starId);
        ToolUtil.showProgressDialog(mContext, "请稍后");
    }

    /*
     * 点赞
     */
    private void praiseSound(int soundId) {
        if (MainActivity.user_id <= 0) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            mPraiseSoundNet = new PraiseSoundNet();
            mPraiseSoundNet.setListener(this);
            mPraiseSoundNet.getDetailData(MainActivity.user_id, soundId);
            @SuppressWarnings("deprecation")
            Drawable likeDrawable = getResources().getDrawable(R.drawable.bg_like_btn_on);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            tv_likeBtn.setCompoundDrawables(null, likeDrawable, null, null);

            CommonPraise mCommonPraise = new CommonPraise(mContext);
            mCommonPraise.clickSharePraise(soundId, sound_title, cover_url);
        }
    }

    /*
     * 取消点赞
     */
    private void cancelPraiseSound(final int soundId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示").setMessage("确定要取消赞吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelLike(soundId);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                @SuppressWarnings("deprecation")
                Drawable cancelLikeDrawable = getResources().getDrawable(R.drawable.bg_like_btn_on);
                cancelLikeDrawable.setBounds(0, 0, cancelLikeDrawable.getMinimumWidth(), cancelLikeDrawable.getMinimumHeight());
                tv_likeBtn.setCompoundDrawables(null, cancelLikeDrawable, null, null);
            }
        }).create().show();
    }

    /**
     * Shows the unliked artwork at once; the success callback then sets isLiked false, and the
     * failure callback redraws from isLiked, which is still true.
     */
    private void cancelLike(int soundId) {
        mCancelPraiseSoundNet = new CancelPraiseSoundNet();
        mCancelPraiseSoundNet.setListener(this);
        mCancelPraiseSoundNet.getDetailData(MainActivity.user_id, soundId);
        @SuppressWarnings("deprecation")
        Drawable cancelLikeDrawable = getResources().getDrawable(R.drawable.bg_like_btn_off);
        cancelLikeDrawable.setBounds(0, 0, cancelLikeDrawable.getMinimumWidth(), cancelLikeDrawable.getMinimumHeight());
        tv_likeBtn.setCompoundDrawables(null, cancelLikeDrawable, null, null);
    }

    /**
     * Asks MainActivity to hide this player so the next screen becomes visible; the type check
     * skips this when hosted elsewhere.
     */
    private void hideMyFragment() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
            ((MainActivity) mActivity).hideMyPlayFragment(this);
        }
    }

    /**
     * Copies the collected cover URLs into an array and opens the image pager at the first one.
     * With nothing collected yet, which is the case before updateView runs, it only shows a
     * "preparing" toast.
     */
    private void toShowCoverImage() {
        if (this.coverPaths.size() > 0) {
            urls = new String[this.coverPaths.size()];
            for (int i = 0; i < this.coverPaths.size(); i++) {
                urls[i] = this.coverPaths.get(i);
            }

            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("image_index", 0);
            getActivity().startActivity(intent);
        } else {
            commonUtils.showToast(getActivity(), "封面图片正在准备中...");
        }
    }

    /**
     * 切换碎片界面
     */
    private void toPlayHistoryFragment() {

        hideMyFragment();
        MePlayHistoryFragment mHistoryFragment = (MePlayHistoryFragment) ((MainActivity) mActivity).fm.findFragmentByTag("play_history");
        if (mHistoryFragment != null) {
            ((MainActivity) mActivity).replaceFragment(mHistoryFragment, R.anim.push_right_in, R.anim.push_right_out, "play_history");
        } else {
            mHistoryFragment = new MePlayHistoryFragment();
            addFragment(mHistoryFragment, R.id.fragment_full, R.anim.push_right_in, R.anim.push_right_out, "play_history");
        }
    }

    /**
     * Opens the full liker list for the current sound, passing its id and like count. If the top
     * of MainActivity.stacks is already that kind of fragment, it is removed first so two like
     * lists are not stacked.
     */
    public void toLikeMoreFragment() {
        hideMyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sound_id", soundId);
        bundle.putInt("like_count", likeCounts);
        SoundLikeListFragment mSoundLikeListFragment = (SoundLikeListFragment) ((MainActivity) mActivity).fm.findFragmentByTag("play_praise");
        mSoundLikeListFragment = new SoundLikeListFragment();
        mSoundLikeListFragment.setArguments(bundle);
        if (MainActivity.stacks.size() > 0) {
            Fragment topFragment = MainActivity.stacks.get(MainActivity.stacks.size() - 1);
            if (topFragment.getClass().isAssignableFrom(mSoundLikeListFragment.getClass())) {
                removeAnimFragment(topFragment);
            }
        }
        addFragment(mSoundLikeListFragment, R.id.fragment_full, R.anim.push_right_in, R.anim.push_right_out, "play_praise");
    }

    /**
     * Opens the album of the current sound with the signed-in user as visitor. A same-class
     * fragment on top of the stack is replaced rather than stacked.
     */
    public void toAlbumFragment() {
        if (album_id > 0) {
            hideMyFragment();
            DLAlbumDetailFragment mAlbumDetailFragment = new DLAlbumDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("collect_id", album_id);
            bundle.putInt("visitor_uid", MainActivity.user_id);
            mAlbumDetailFragment.setArguments(bundle);
            if (MainActivity.stacks.size() > 0) {
                Fragment fragment = MainActivity.stacks.get(MainActivity.stacks.size() - 1);
                if (fragment.getClass().isAssignableFrom(mAlbumDetailFragment.getClass())) {
                    removeAnimFragment(fragment);
                }
            }
            addFragment(mAlbumDetailFragment);
        } else {
            commonUtils.showToast(getActivity(), "该声音不属于任何专辑！");
        }
    }

    /**
     * Opens the profile of the given uid. It is used by the liker avatars, the owner icon and the
     * comment avatars, and it replaces a same-class fragment on top of the stack.
     */
    public void toRadioDetailFragment(int uid) {
        hideMyFragment();
        DLRadioDetailFragment mRadioDetailFragment = new DLRadioDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("master_id", uid);
        bundle.putInt("login_user_id", MainActivity.user_id);
        mRadioDetailFragment.setArguments(bundle);
        if (MainActivity.stacks.size() > 0) {
            Fragment fragment = MainActivity.stacks.get(MainActivity.stacks.size() - 1);
            if (fragment.getClass().isAssignableFrom(mRadioDetailFragment.getClass())) {
                removeAnimFragment(fragment);
            }
        }
        addFragment(mRadioDetailFragment);
    }

    /**
     * Formats R.string.str_play_mode with the label for modes 1 to 4; any other mode yields an
     * empty string.
     */
    public String getPlayModeStr() {
        String str = "";
        Resources res = getResources();

        switch (play_mode) {
            case 1:
                str = res.getString(R.string.str_play_mode, new Object[]{"顺序"});
                break;
            case 2:
                str = res.getString(R.string.str_play_mode, new Object[]{"单曲"});
                break;
            case 3:
                str = res.getString(R.string.str_play_mode, new Object[]{"随机"});
                break;
            case 4:
                str = res.getString(R.string.str_play_mode, new Object[]{"循环"});
                break;
        }
        return str;
    }

    /**
     * Registers three receivers: player navigation and state, buffering percent, and @-friend
     * selection. onDestroyView unregisters exactly these three, so every registration added here
     * needs a matching unregister there.
     */
    private void register() {
        mPlayReceiver = new PlayReceiver();
        IntentFilter mPlayFilter = new IntentFilter();
        mPlayFilter.addAction("com.nortator.fm.action.next");
        mPlayFilter.addAction("com.nortator.fm.action.previous");
        mPlayFilter.addAction("com.nortator.fm.action.soundinfo");
        mPlayFilter.addAction("com.nortator.fm.action.play");
        getActivity().registerReceiver(mPlayReceiver, mPlayFilter);

        mBufferReceiver = new BufferBroadCastReceiver();
        IntentFilter mBufferFilter = new IntentFilter();
        mBufferFilter.addAction("com.nortator.fm.action.buffer");
        getActivity().registerReceiver(mBufferReceiver, mBufferFilter);

        IntentFilter intentFilter = new IntentFilter("com.nortator.fm.action.paly.comment.receiver");
        mContext.registerReceiver(mAtFriendReceiver, intentFilter);
    }

    /**
     * 监听广播
     */
    public class PlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.nortator.fm.action.previous")) {
                Logger.d("BroadcastReceiver---上一首");
                Bundle bundle = intent.getExtras();
                soundPosition = bundle.getInt("sound_position");
                // The position is used directly as an index into SoundList.list, so it must be
                // within that list.
                mSoundInfoDetail = (SoundList.list).get(soundPosition);
                changeBasicView(mSoundInfoDetail);
            } else if (intent.getAction().equals("com.nortator.fm.action.next")) {
                Logger.d("BroadcastReceiver---下一首");
                Bundle bundle = intent.getExtras();
                soundPosition = bundle.getInt("sound_position");
                mSoundInfoDetail = (SoundList.list).get(soundPosition);
                changeBasicView(mSoundInfoDetail);
            } else if (intent.getAction().equals("com.nortator.fm.action.soundinfo")) {
                Logger.d("BroadcastReceiver---获得声音详情");
                isGetDetail = true;
                Bundle bundle = intent.getExtras();
                soundPosition = bundle.getInt("sound_position");
                mSoundInfoDetail = (SoundList.list).get(soundPosition);
                updateView(mSoundInfoDetail);
            } else if (intent.getAction().equals("com.nortator.fm.action.play")) {
                Logger.d("<------------ACTION_PLAY------------>isStarted = " + isStarted);
                // After onStart has set isStarted, the binder already keeps the controls in step,
                // so the broadcast is ignored.
                if (!isStarted) {
                    Bundle bundle = intent.getExtras();
                    mSoundInfoDetail = (SoundInfoDetail) bundle.getSerializable("soundInfo");
                    changeBasicView(mSoundInfoDetail);
                    forbid_click(false);
                    Logger.d("--->mSoundInfoDetail = " + mSoundInfoDetail.toString());
                    bt_playOrPause.setBackgroundResource(R.drawable.pause_selector_transparent);
                    mSeekBar.setMax(mSoundInfoDetail.getSoundDuration());
                    mSeekBar.setProgress(mSoundInfoDetail.getCurrentPosition());
                    if (!TextUtils.isEmpty(mSoundInfoDetail.getLocalPath())) {
                        updateBufferingProgress(100);
                    }
                }
            }
        }
    }

    /*
     * 获取声音信息
     */
    private void getSoundInfoFromNet(SoundInfoDetail mSoundInfoDetail) {
        soundId = (int) mSoundInfoDetail.getId();
        album_id = (int) mSoundInfoDetail.getAlbumId();
        album_title = mSoundInfoDetail.getAlbumName();
        sound_title = mSoundInfoDetail.getSoundName();
        playCounts = mSoundInfoDetail.getPlay_counts();
        likeCounts = mSoundInfoDetail.getLike_counts();
        commentCounts = mSoundInfoDetail.getComment_counts();
        shareCounts = mSoundInfoDetail.getShare_counts();
        soundUrl = mSoundInfoDetail.getSoundUrl();
        isLiked = mSoundInfoDetail.isLike();
        ownerName = mSoundInfoDetail.getUserInfo().getNickname();
        ownerId = mSoundInfoDetail.getUserInfo().getUid();
        cover_url = mSoundInfoDetail.getCoverLarge();
        cover_path = mSoundInfoDetail.getCoverPath();
        lyric = mSoundInfoDetail.getLyric();
        tags = mSoundInfoDetail.getTags();
        intro = mSoundInfoDetail.getIntro();
        isVip = mSoundInfoDetail.getUserInfo().isVIP();
        // Owner sound and fan counts are stored as text because they are only written to
        // TextViews.
        ownerSounds = new StringBuilder().append(mSoundInfoDetail.getUserInfo().getSounds()).toString();
        ownerFans = new StringBuilder().append(mSoundInfoDetail.getUserInfo().getFans()).toString();
        ownerIcon = mSoundInfoDetail.getUserInfo().getAvatar();
        isFollowed = mSoundInfoDetail.getUserInfo().isFollowed();
        owner_intro = mSoundInfoDetail.getUserInfo().getPersonDescribe();
    }

    /**
     * 监听 是否@他人
     */
    private BroadcastReceiver mAtFriendReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mByReplyPerson = (MeAttentionBean) intent.getSerializableExtra("data");
            mCommentInfo = null;
            emotion_view.setReplyContent("@" + mByReplyPerson.getNick() + "：");
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_list:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    Intent intent = new Intent(mContext, AlbumPlayListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("sound_position", soundPosition);
                    bundle.putSerializable("detail", mSoundInfoDetail);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.concern_btn:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    if (MainActivity.user_id > 0) {
                        if (mSoundInfoDetail != null) {
                            // Uses the follow state stored on the sound's user info, which the
                            // follow and unfollow callbacks keep up to date, to decide between the
                            // unfollow dialog and the group picker.
                            if ((mSoundInfoDetail).getUserInfo().isFollowed()) {
                                cancelFollowDialog(MainActivity.user_id, (int) ownerId);
                            } else {
                                getGroup();
                            }
                        } else {
                            commonUtils.showToast(mContext, "用户信息为空，请等待网络加载完毕");
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }

                break;
            case R.id.like_tv:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    if (!isLiked) {
                        praiseSound(soundId);// 未喜欢 点赞
                    } else {
                        cancelPraiseSound(soundId);
                    }
                }

                break;
            case R.id.good_img1:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    // When there are fewer likers than the slot number, the click does nothing;
                    // otherwise the profile of that liker opens.
                    if ((mSoundLikeListModel.getSoundLikeList()).size() <= 0) ;
                    else {
                        int uid = getLikeListId(0);
                        toRadioDetailFragment(uid);
                    }
                }

                break;
            case R.id.good_img2:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    if ((mSoundLikeListModel.getSoundLikeList()).size() <= 1) ;
                    else {
                        int uid = getLikeListId(1);
                        toRadioDetailFragment(uid);
                    }
                }
                break;
            case R.id.good_img3:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    if ((mSoundLikeListModel.getSoundLikeList()).size() <= 2) ;
                    else {
                        int uid = getLikeListId(2);
                        toRadioDetailFragment(uid);
                    }
                }
                break;
            case R.id.good_img4:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    if ((mSoundLikeListModel.getSoundLikeList()).size() <= 3) ;

                    else {
                        int uid = getLikeListId(3);
                        toRadioDetailFragment(uid);
                    }
                }
                break;
            case R.id.good_img5:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    if ((mSoundLikeListModel.getSoundLikeList()).size() <= 4) ;

                    else {
                        int uid = getLikeListId(4);
                        toRadioDetailFragment(uid);
                    }
                }
                break;
            case R.id.like_list_bar_more:
                toLikeMoreFragment();
                break;
            case R.id.sound_cover:
                toShowCoverImage();
                break;
            case R.id.play_mode:
                toPlayHistoryFragment();
                break;
            case R.id.preced_btn:
                if (mBinder != null) {
                    // The service control command 1 comes from the previous button, 0 from
                    // play/pause and 2 from next; all three need a connected binder.
                    mBinder.setControlCommand(1);
                }
                break;
            case R.id.player_btn:
                if (mBinder != null) {
                    mBinder.setControlCommand(0);
                }
                break;
            case R.id.next_btn:
                if (mBinder != null) {
                    mBinder.setControlCommand(2);
                }
                break;
            case R.id.owner_icon:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    if (this.ownerId > 0) {
                        toRadioDetailFragment((int) this.ownerId);
                    }
                }
                break;
            case R.id.property_loading:
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    commonUtils.showToast(mContext, "网络连接失败");
                } else {
                    do_commentNet(soundId, false);
                }

                break;
            default:
                break;
        }
    }

    /*
     * 获取评论数据联网成功
     */
    @Override
    public void requestGetCommentSuccess(CommentInfoList mCommentInfoList) {
        if (isReply) {
            mComments.clear();
            // Posted so the scroll runs after the adapter change has been laid out; position 2
            // skips the list's leading rows to the first comment.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 手动滚动到第二个
                    mListView.setSelectionFromTop(2, 0);
                }
            });
        }

        if (mCommentInfoList.getTotal() > -1) {
            commentCounts = mCommentInfoList.getTotal();
            updateCommentCounts();
        }
        List<CommentInfo> comments = mCommentInfoList.getList();
        if (isFresh) {// 如果是刷新数据
            if (!comments.isEmpty()) {

                // The list returned by the response becomes the backing list, so later load-more
                // pages are appended to it.
                mComments = comments;
                mListView.onRefreshComplete();
                mCommentAdapter.setData(mComments);
                if (comments.size() < mLimitNum) {// 没有更多 数据
                    mListView.onLoadMoreComplete();
                    mListView.hideFooterView();
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                // 没有更多 数据
                mListView.onRefreshComplete();
                mListView.onLoadMoreComplete();
                mListView.setCanLoadMore(false);
                mListView.hideFooterView();
            }
        }

        // A load-more that returns nothing disables further loading and returns early, before the
        // final notify.
        if (!isFresh) {// 如果是加载更多
            if (comments.isEmpty()) {
                mListView.onLoadMoreComplete();
                mListView.setCanLoadMore(false);
                mListView.hideFooterView();
                return;
            } else {
                this.mComments.addAll(comments);
                mCommentAdapter.setData(mComments);
                if (comments.size() < mLimitNum) {
                    mListView.onLoadMoreComplete();
                    mListView.hideFooterView();
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.onLoadMoreComplete();
                    mListView.setCanLoadMore(true);
                }
            }
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    /*
     * 获取评论数据联网失败
     */
    @Override
    public void requestGetCommentFailure(int statusCode) {
        Logger.d("获取评论详情失败");
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        if (isFresh) {
            mListView.onRefreshComplete();
            mListView.setCanLoadMore(true);
            mListView.hideFooterView();
        } else {
            if (mComments != null && mComments.isEmpty()) {
                mListView.hideFooterView();
            }
            mListView.onLoadMoreComplete();
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    /*
     * 获取点赞列表联网成功
     */
    @Override
    public void requestPraisedUserDataSuccess(SoundLikeListModel mSoundLikeListModel) {
        // Replaces the like model and the avatar list, and takes the like count from the server
        // total rather than from the sound detail.
        Logger.d("请求赞过的人成功");
        this.mSoundLikeListModel = mSoundLikeListModel;
        this.likeCounts = this.mSoundLikeListModel.getTotal();
        mLikeList = this.mSoundLikeListModel.getSoundLikeList();
        updateLikeCounts(this.likeCounts);
        updateLikeBar();
    }

    /*
     * 获取点赞列表联网失败
     */
    @Override
    public void requestPraisedUserDataFailure(int statusCode) {
        Logger.d("请求赞过的人失败接口");
    }

    /*
     * 取消点赞-联网成功
     */
    @Override
    public void requestDetailDataSuccess(boolean tag) {
        this.isLiked = false;
        updateLikeIcon();
        do_likeListNet(soundId);
    }

    /*
     * 取消点赞-联网失败
     */
    @Override
    public void requestDetailDataFailure(int statusCode) {
        // isLiked is unchanged on failure, so this redraws the icon in the liked state that
        // cancelLike had already switched off.
        updateLikeIcon();
        commonUtils.showToast(mContext, "获取网络失败");
    }

    /*
     * 点赞-联网成功
     */
    @Override
    public void requestPraiseDetailDataSuccess(boolean tag) {
        this.isLiked = true;
        updateLikeIcon();
        do_likeListNet(soundId);
    }

    /*
     * 点赞-联网失败
     */
    @Override
    public void requestPraiseDetailDataFailure(int statusCode, String msg) {
        updateLikeIcon();
        // For status 104 the server message is shown in an alert; any other failure gets a generic
        // toast.
        if (statusCode == 104) {
            ToolUtil.showAlertDialog(getActivity(), msg);
        } else {
            commonUtils.showToast(mContext, "获取网络失败");
        }
    }

    /*
     * 获取分组-联网成功
     */
    @Override
    public void getUserGroupSuccess(ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList) {
        // The dialog receives the groups and the owner id; its result comes back through
        // followDialogSuccess or followDialogFailure.
        SetGroupDialog mGroupDialog = new SetGroupDialog(mContext, mDynamicUserGroupBeanList, (int) ownerId);
        mGroupDialog.setListener(this);
        mGroupDialog.show();
    }

    /*
     * 获取分组-联网失败
     */
    @Override
    public void getUserGroupFailure(int statusCode) {
        // Unchecks the toggle, which the click had already switched on, because no follow took
        // place.
        tb_concern.setChecked(false);
        commonUtils.showToast(mContext, "获得分组数据失败");
    }

    /*
     * 关注-联网成功
     */
    @Override
    public void followDialogSuccess() {
        // Keeps the toggle, the field and the sound's user info in agreement, because the concern
        // click reads the user info.
        this.tb_concern.setChecked(true);
        isFollowed = true;
        (this.mSoundInfoDetail).getUserInfo().setFollowed(isFollowed);
    }

    /*
     * 关注-联网失败
     */
    @Override
    public void followDialogFailure() {
        this.tb_concern.setChecked(false);
        isFollowed = false;
        (this.mSoundInfoDetail).getUserInfo().setFollowed(isFollowed);
        commonUtils.showToast(mContext, "关注失败");
    }

    /*
     * 取消关注-联网成功
     */
    @Override
    public void requestCancelFollowDetailDataSuccess(boolean tag) {
        // Closes the progress dialog shown by cancelFollow before updating state.
        ToolUtil.cancelProgressDialog();
        tb_concern.setChecked(false);
        isFollowed = false;
        mSoundInfoDetail.getUserInfo().setFollowed(isFollowed);
    }

    /*
     * 取消关注-联网失败
     */
    @Override
    public void requestCancelFollowFailure(int statusCode) {
        // The unfollow failed, so the toggle and stored state go back to following.
        ToolUtil.cancelProgressDialog();
        tb_concern.setChecked(true);
        isFollowed = true;
        mSoundInfoDetail.getUserInfo().setFollowed(isFollowed);
        commonUtils.showToast(mContext, "取消关注失败");
    }

    @Override
    public void onSoundChange(int state, int sound_id) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onSoundInfoChanged(SoundInfoDetail mNewSoundDetailInfo) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // 手动滚动到第一个
                mListView.setSelectionFromTop(0, 0);
            }
        });
        mSoundInfoDetail = mNewSoundDetailInfo;
        changeBasicView(mNewSoundDetailInfo);
        //init
        tv_ownerName.setText("多乐电台");
        tv_ownerDescribe.setText("多乐电台好声音");
        tv_ownerSummary.setText("多乐电台好声音");
        iv_ownerIcon.setImageResource(R.drawable.image_default_01);

        mCurrentPage = 1;
        cover_url = "";
        mCurrentTime = 0;
        mComments.clear();
        // Clearing the list and then calling updateLikeBar hides every avatar slot left over from
        // the previous sound.
        mLikeList.clear();
        this.coverPaths.clear();
        updateLikeBar();
        mCommentAdapter.setData(mComments);
        forbid_click(true);
    }

    /**
     * Adapter for the comment rows. It parses emoji in comment text and numbers each row as a
     * floor counted down from the total comment count.
     */
    public class CommentAdapter extends BaseAdapter {
        Context mContext;
        List<CommentInfo> mCommentInfos;
        PlayFragment mFragment;
        String[] emoji_names;
        int[] emoji_icons;

        public CommentAdapter(PlayFragment fragment, List<CommentInfo> commentInfos) {
            this.mFragment = fragment;
            this.mContext = mFragment.mContext;
            this.mCommentInfos = commentInfos;

            // Emoji names and icon ids are parallel arrays; only the shorter length is used so
            // each name has an icon. The TypedArray is recycled in finally as its contract
            // requires, even if reading fails.
            emoji_names = mContext.getResources().getStringArray(R.array.emotion_names);
            TypedArray typedIcons = mContext.getResources().obtainTypedArray(R.array.emotion_icons);
            int size = Math.min(typedIcons.length(), emoji_names.length);
            emoji_icons = new int[size];
            try {
                for (int i = 0; i < size; i++) {
                    // A missing resource at index i is stored as 0.
                    emoji_icons[i] = typedIcons.getResourceId(i, 0);
                }
            } finally {
                typedIcons.recycle();
            }
        }

        /**
         * Switches the adapter to a new backing list and refreshes it, which also updates the
         * empty view.
         */
        public void setData(List<CommentInfo> commentInfos) {
            this.mCommentInfos = commentInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns the size of the backing list, which must not be null.
            return mCommentInfos.size() > 0 ? mCommentInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mCommentInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
                holder = new ViewHolder();
                holder.iv_userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
                holder.tv_userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.tv_commentOrder = (TextView) convertView.findViewById(R.id.comment_order);
                holder.tv_commentTime = (TextView) convertView.findViewById(R.id.comment_time);
                holder.tv_commentContent = (TextView) convertView.findViewById(R.id.comment_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommentInfo info = (CommentInfo) getItem(position);
            ImageLoader.getInstance().displayImage(info.getUserInfo().getAvatar(), holder.iv_userIcon);
            holder.tv_userName.setText(info.getUserInfo().getNickname());
            holder.tv_commentTime.setText(info.getBuild_time());
            holder.tv_commentContent.setText(EmojiUtils.parseEmoji(mContext, info.getContent(), emoji_icons, emoji_names));
            // Floor number is the total comment count minus the row position: with 37 comments the
            // first row reads 37 and the third reads 35.
            holder.tv_commentOrder.setText(new StringBuilder().append(mFragment.commentCounts - position).append("楼").toString());
            // The listener is re-created on every bind, so a recycled row always opens the profile
            // of the comment now at that position.
            holder.iv_userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int uid = (int) mCommentInfos.get(position).getUserInfo().getUid();
                    mFragment.toRadioDetailFragment(uid);
                }
            });
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            Logger.d("mCommentInfos.size() =" + mCommentInfos.size());
            //评论数为空时，布局
            if (mCommentInfos.size() > 0) {
                showNoCommentView(false);
            } else {
                showNoCommentView(true);
            }
        }

        public class ViewHolder {
            ImageView iv_userIcon;
            TextView tv_userName;
            TextView tv_commentTime;
            TextView tv_commentContent;
            TextView tv_commentOrder;
        }
    }

    /**
     * Passes the service's buffering percent, 0 when absent, to updateBufferingProgress.
     */
    public class BufferBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.nortator.fm.action.buffer")) {
                int percent = intent.getIntExtra("percent", 0);
                updateBufferingProgress(percent);
            }
        }
    }

    /**
     * 评论或喜欢时，没数据，布局
     */
    public void showNoCommentView(boolean isShow) {
        if (isShow) {
            ll_noComment.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            mListView.hideFooterView();
        } else {
            ll_noComment.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isTouchSeekbar) {
            updateMoveTime(seekBar.getProgress(), seekBar.getMax());
            mCurrentTime = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mBinder != null) {
            mBinder.seekBarStartTrackingTouch();
        }
        isTouchSeekbar = true;
        updateMoveTime(seekBar.getProgress(), seekBar.getMax());

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mBinder != null) {
            mBinder.seekBarStopTrackingTouch(seekBar.getProgress());
        }
        isTouchSeekbar = false;
        tv_progressLabel.setVisibility(View.GONE);
        mCurrentTime = seekBar.getProgress();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Pull-to-refresh: load-more is disabled while page 1 is fetched, and the like list is
     * reloaded at the same time.
     */
    public void refreshCommentsData() {
        isFresh = true;
        // 刷新
        mCurrentPage = 1;
        mListView.setCanLoadMore(false);
        do_commentNet(soundId, false);
        do_likeListNet(soundId);
    }

    /**
     * Runs only while the list allows loading more; the page is incremented before the request and
     * rolled back on failure.
     */
    private void loadCommentData() {
        if (mListView.isCanLoadMore()) {// 加载更多
            isFresh = false;
            mCurrentPage++;
            do_commentNet(soundId, false);
        }
    }

    @Override
    public void onPause() {
        ToolUtil.cancelProgressDialog();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mServiceConnection != null) {
            if (bindState) {
                getActivity().unbindService(mServiceConnection); // 断开连接
                bindState = false;

                Log.d(Constants.TAG, "onDestroyView() --unbindService");
            }
            mServiceConnection = null;
        }
        mContext.unregisterReceiver(mBufferReceiver);
        mContext.unregisterReceiver(mPlayReceiver);
        mContext.unregisterReceiver(mAtFriendReceiver);
        // 与initObject中添加的播放监听成对移除，服务比界面活得久
        mListenerHandler.removeCallbacksAndMessages(null);
        MediaService.getInstance().removePlayerListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRelayNet != null) {
            mRelayNet.setCancel(true);
        }

        if (mSubmitCommentNet != null) {
            mSubmitCommentNet.setCancel(true);
        }

        if (mCommentNet != null) {
            mCommentNet.setCancel(true);
        }

        if (mDynamicGetGroupNet != null) {
            mDynamicGetGroupNet.setCancel(true);
        }

        if (mCancelFollowNet != null) {
            mCancelFollowNet.setCancel(true);
        }

        if (mPraiseSoundNet != null) {
            mPraiseSoundNet.setCancel(true);
        }

        if (mCancelPraiseSoundNet != null) {
            mCancelPraiseSoundNet.setCancel(true);
        }
    }

    /**
     * Sets the seek bar's secondary progress from the buffering percent; a local file counts as
     * 100. The integer result is max × percent / 100. With max 200000 and 50 %, this gives 100000.
     * If mCurrentTime is 120000, past the buffered point, the controls are blocked; otherwise they
     * are unblocked. The right spacer color marks a full buffer.
     */
    private void updateBufferingProgress(int percent) {
        if (!TextUtils.isEmpty(mSoundInfoDetail.getLocalPath())) {
            percent = 100;
        }
        // Integer math: the product is taken before dividing, so a small max with a low percent
        // rounds down, for example 150 × 33 / 100 = 49.
        int secondProgress = mSeekBar.getMax() * percent / 100;
        mSeekBar.setSecondaryProgress(secondProgress);
        if (this.mCurrentTime > secondProgress) {
            forbid_click(true);
        } else {
            forbid_click(false);
        }
        if (percent == 100) {
            mRightSpace.setBackgroundColor(getActivity().getResources().getColor(R.color.playerprogress_2));
        } else {
            mRightSpace.setBackgroundColor(getActivity().getResources().getColor(R.color.playerprogress_3));
        }
    }

    @Override
    public void submitCommentSuccess(int contentId, String content) {
        mDialog.dismiss();
        mByReplyPerson = null;
        mCommentInfo = null;

        mCurrentPage = 1;
        do_commentNet(soundId, true);
        hideEmoji();
        startSynchronous(content);
        if (!isRelay) {
            commonUtils.showToast(mContext, "回复成功");
        }
    }

    @Override
    public void submitCommentFailure(int statusCode, String msg) {
        mDialog.dismiss();
        if (!isRelay) {
            if (statusCode == 104) {
                commonUtils.showToast(mContext, msg);
            } else {
                commonUtils.showToast(mContext, "评论失败");
            }
        }
    }

    @Override
    public void onRelaySuccess(int soundId, String comment) {
        mDialog.dismiss();
        hideEmoji();
        ((MainActivity) getActivity()).refreshMySound();
        commonUtils.showToast(mContext, "转采成功");
        if (!TextUtils.isEmpty(comment)) {
            publishComment(comment, 1);
        } else {
            startSynchronous(null);
        }
    }

    @Override
    public void onRelayFailure(int statusCode, String msg) {
        mDialog.dismiss();
        // Statuses 103, 104 and 105 show the server message; any other failure shows a generic
        // toast.
        if ((statusCode == 104) || (statusCode == 103) || (statusCode == 105)) {
            commonUtils.showToast(mContext, msg);
        } else {
            commonUtils.showToast(mContext, "转采失败");
        }
    }

    @Override
    public void notifySyncBarChange(boolean isShow) {
        if (isShow) {
            comment_sync_bar.setVisibility(View.VISIBLE);
            ll_bottomMenuBar.setVisibility(View.GONE);
        } else {
            comment_sync_bar.setVisibility(View.GONE);
            emotion_view.setVisibility(View.GONE);
            ll_bottomMenuBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyContentChange(int size) {
        comment_sync_bar.setRemainHint(size);
    }

    @Override
    public void sendContent(String msg) {
        if (isRelay) {
            mDialog.setMessage("正在帮您努力转采中…");
            mDialog.show();
            mRelayNet.startRelay(soundId, msg);
        } else {
            if (TextUtils.isEmpty(msg)) {
                commonUtils.showToast(mContext, "评论内容不能为空");
                return;
            }
            mDialog.setMessage("正在帮您努力回复中…");
            mDialog.show();
            publishComment(msg, 0);
        }
    }

    private void publishComment(String msg, int no_trends) {
        int replyId = 0;
        StringBuffer sb = new StringBuffer();
        Logger.logMsg("PlayFragment", "作者id=" + ownerId + ",声音id=" + soundId);
        if (MainActivity.user_id == ownerId) {// 自己评论
            ;
        } else {// 评论别人
            sb.append(ownerId).append(",");
        }
        if (mByReplyPerson != null) {// 评论@
            if (msg.contains("@" + mByReplyPerson.getNick() + "：")) {
                sb.append(mByReplyPerson.getId()).append(",");
            }

        } else if (mCommentInfo != null) {// 回复
            if (msg.contains("@" + mCommentInfo.getUserInfo().getNickname() + "：")) {
                sb.append(mCommentInfo.getUserInfo().getUid()).append(",");
                replyId = mCommentInfo.getId();
            }
        }

        String notifyUids = "";
        // Each appended id adds at least "n,", so a length of two or more means there is something
        // to trim; otherwise the list stays empty.
        if (sb.length() >= 2) {
            notifyUids = sb.substring(0, sb.length() - 1);
        }

        mSubmitCommentNet.submitComment(MainActivity.user_id, MainActivity.user_verify, soundId, notifyUids, replyId, 0, msg, no_trends);
    }

    @Override
    public void onAuthSuccess(String platName) {
        if (platName.equals(SinaWeibo.NAME)) {
            bindSina();
        } else if (platName.equals(TencentWeibo.NAME)) {
            bindTencent();
        } else if (platName.equals(Renren.NAME)) {
            bindRenren();
        }
    }

    @Override
    public void OnBindSinaClick() {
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
        if (isExistTencentInstance()) {
            if (bIsBindTencent) {
                unBindTencent();
            } else {
                bindTencent();
            }
        } else {
            mAccountBind.authorize("qq");
        }
    }

    @Override
    public void OnBindQzoneClick() {
    }

    @Override
    public void OnBindRenrenClick() {
        if (isExistRenrenInstance()) {
            if (bIsBindRenren) {
                unBindRenren();
            } else {
                bindRenren();
            }
        } else {
            mAccountBind.authorize("renren");
        }
    }

    @Override
    public void OnAtFriendClick() {
        emotion_view.setHideKeyborad();
        Intent intent = new Intent(mContext, MePrivateMsgActivity.class);
        intent.putExtra("type", "play");
        mContext.startActivity(intent);
    }

    /**
     * Sets each platform's sync flag for a comment: on only if its stored comment-sync preference
     * is true and the platform is authorized, off otherwise.
     */
    private void setSynchronousBarCommentStatus() {
        if (mPreferenceUtil.getBoolean("sina_comment_sync_share") && isExistSinaInstance()) {
            bindSina();
        } else {
            unBindSina();
        }

        if (mPreferenceUtil.getBoolean("qq_comment_sync_share") && isExistTencentInstance()) {
            bindTencent();
        } else {
            unBindTencent();
        }

        if (mPreferenceUtil.getBoolean("renren_comment_sync_share") && isExistRenrenInstance()) {
            bindRenren();
        } else {
            unBindRenren();
        }
    }

    /**
     * Same rule as the comment status, using the relay-sync preference keys.
     */
    private void setSynchronousBarRelayStatus() {
        if (mPreferenceUtil.getBoolean("sina_relay_sync_share") && isExistSinaInstance()) {
            bindSina();
        } else {
            unBindSina();
        }

        if (mPreferenceUtil.getBoolean("qq_relay_sync_share") && isExistTencentInstance()) {
            bindTencent();
        } else {
            unBindTencent();
        }

        if (mPreferenceUtil.getBoolean("renren_relay_sync_share") && isExistRenrenInstance()) {
            bindRenren();
        } else {
            unBindRenren();
        }
    }

    /**
     * A platform counts as present when ShareSDK reports its stored authorization as valid.
     */
    private boolean isExistSinaInstance() {
        return ShareSDK.getPlatform(SinaWeibo.NAME).isValid();
    }

    private boolean isExistTencentInstance() {
        return ShareSDK.getPlatform(TencentWeibo.NAME).isValid();
    }

    private boolean isExistRenrenInstance() {
        return ShareSDK.getPlatform(Renren.NAME).isValid();
    }

    /**
     * Each bind/unbind method sets the flag that startSynchronous reads and switches the matching
     * sync-bar icon and marker.
     */
    private void bindSina() {
        bIsBindSina = true;
        comment_sync_bar.setBindSinaImageResource(R.drawable.sina_weibo_bind);
        comment_sync_bar.setIsBindSinaImgVisibility(View.VISIBLE);
    }

    private void bindTencent() {
        bIsBindTencent = true;
        comment_sync_bar.setBindTencentWeiBoImageResource(R.drawable.tencent_weibo_bind);
        comment_sync_bar.setIsBindTencentImgVisibility(View.VISIBLE);
    }

    private void bindRenren() {
        bIsBindRenren = true;
        comment_sync_bar.setBindRenrenImageResource(R.drawable.renn_weibo_bind);
        comment_sync_bar.setIsBindRenrenImgVisibility(View.VISIBLE);
    }

    private void unBindSina() {
        bIsBindSina = false;
        comment_sync_bar.setBindSinaImageResource(R.drawable.sina_weibo_unbind);
        comment_sync_bar.setIsBindSinaImgVisibility(View.GONE);
    }

    private void unBindTencent() {
        bIsBindTencent = false;
        comment_sync_bar.setBindTencentWeiBoImageResource(R.drawable.tencent_weibo_unbind);
        comment_sync_bar.setIsBindTencentImgVisibility(View.GONE);
    }

    private void unBindRenren() {
        bIsBindRenren = false;
        comment_sync_bar.setBindRenrenImageResource(R.drawable.renn_weibo_unbind);
        comment_sync_bar.setIsBindRenrenImgVisibility(View.GONE);
    }

    /**
     * Mirrors a post to every bound platform. An empty or null content means a relay, whose text
     * is built from the sound title and share URL. Otherwise each platform has its own string
     * resource; Renren's omits the URL from the text and passes it separately with a default
     * intro. The cover URL goes with every post.
     */
    private void startSynchronous(String content) {
        String newContent = "";
        // The share URL resource is formatted with the sound id.
        String url = mContext.getString(R.string.share_have_params_url, soundId);
        if (TextUtils.isEmpty(content))// 转采
        {
            newContent = "我正在听《%1$s》%2$s（分享自@多乐电台）";
            newContent = String.format(newContent, sound_title, url);
            if (bIsBindSina) {
                NortaTorShare.synchronousSinaWeiBo(newContent, cover_url);
            }
            if (bIsBindTencent) {
                NortaTorShare.synchronousTencentWeiBo(newContent, cover_url);
            }
            if (bIsBindRenren) {
                String intro = mContext.getString(R.string.share_default_intro);
                NortaTorShare.synchronousRenren(sound_title, newContent, url, intro, cover_url);
            }
        } else// 评论
        {
            if (bIsBindSina) {
                newContent = mContext.getString(R.string.synchronous_sina_content, content, sound_title, url);
                NortaTorShare.synchronousSinaWeiBo(newContent, cover_url);
            }
            if (bIsBindTencent) {
                newContent = mContext.getString(R.string.synchronous_tencent_content, content, sound_title, url);
                NortaTorShare.synchronousTencentWeiBo(newContent, cover_url);
            }
            if (bIsBindRenren) {
                newContent = mContext.getString(R.string.synchronous_renren_content, content, sound_title);
                String intro = mContext.getString(R.string.share_default_intro);
                NortaTorShare.synchronousRenren(sound_title, newContent, url, intro, cover_url);
            }
        }
    }
}
