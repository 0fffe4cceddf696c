package com.nortator.fm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.nortator.fm.R;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.setting.PlanTerminateActivity;
import com.nortator.fm.activity.setting.UsedSpaceSizeActivity;
import com.nortator.fm.activity.setting.WakeupSettingActivity;
import com.nortator.fm.adapter.MenuBodyAdapter;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.db.DownloadDao;
import com.nortator.fm.db.PlayHistoryDao;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.FindingFragment;
import com.nortator.fm.fragment.ManageFragment;
import com.nortator.fm.fragment.comment.DLAllCommentFragment;
import com.nortator.fm.fragment.downToListen.DownToListenInsideFrag;
import com.nortator.fm.fragment.downToListen.DownloadFragmentGroup;
import com.nortator.fm.fragment.dynamic.DynamicFragment;
import com.nortator.fm.fragment.dynamic.FindFrendFragment;
import com.nortator.fm.fragment.me.MeCommentFragment;
import com.nortator.fm.fragment.me.MeFansFragment;
import com.nortator.fm.fragment.me.MeFragment;
import com.nortator.fm.fragment.me.MePlayHistoryFragment;
import com.nortator.fm.fragment.me.MePrivateMsgFragment;
import com.nortator.fm.fragment.play.PlayFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.bind.BindInfo;
import com.nortator.fm.model.dynamic.ShowTipsBean;
import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.model.me.MePlayHistoryBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.modelmanage.BindInfoManage;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.album.DLAlbumSoundListNet;
import com.nortator.fm.net.bind.GetBindInfoNet;
import com.nortator.fm.net.me.GetShowTipsNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayListControl;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.updateapp.AppUpdate;
import com.nortator.fm.updateapp.AppUpdateService;
import com.nortator.fm.utils.AnimUtils;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.DummyTabContent;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.callback.ChangeHeadOrBgListener;
import com.nortator.fm.utils.callback.DynamicRefreshPopupWindowListener;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.PlayToast;
import com.nortator.fm.view.menu.TabMenu;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends BaseFragmentActivity implements
        DownloadHandler.DownloadSoundsListener,
        GetShowTipsNet.OnGetShowTipsListener, GetBindInfoNet.OnBindInfoListener, MediaService.SoundChangeListener,
        DLAlbumSoundListNet.OnAlbumSoundListListener {
    @SuppressWarnings("deprecation")
    // 主页tab切换HOST
    private TabHost mTabHost;
    public static MainActivity mainActivity;

    private RelativeLayout mTabIndicator1;
    private RelativeLayout mTabIndicator2;
    private RelativeLayout mTabIndicator3;
    private RelativeLayout mTabIndicator4;
    private RelativeLayout mTabIndicator5;

    private MeFragment mMeFragment;
    private PlayFragment mPlayFragment;
    private ManageFragment mManageFragment;
    private FragmentTransaction mFragmentTransaction;

    private DownloadFragmentGroup mDownloadFragment;
    private DownToListenInsideFrag mDownToListenInsideFrag;

    private FindingFragment mFindingFragment;
    private DynamicFragment mDynamicFragment;

    // 我的fragment更换头像或背景的Listener
    private ChangeHeadOrBgListener listener;

    // 记录当前按钮的index
    private int CURRENT_TAB = 1;
    public FragmentManager fm;
    public HashMap<String, Fragment> mStacks;
    public static List<Fragment> stacks;

    private int pushCommentCount;// 有新的评论条数
    private int pushMsgCount;// 有新的私信条数
    private int pushFansCount;// 有新的粉丝条数
    private int pushSoundRelayCount;// 有新的转发条数
    public static int pushTrendsSoundCount;// 动态末被查看新专辑数
    private int maxNoReadNum = 100;

    private TextView txt_noRead_downloading, txt_noRead_dynamic, txt_noRead_me;
    private TextView no_read_dot_downloading, no_read_dot_dynamic, no_read_dot_me;

    private TabMenu mTabMenu;
    // 全局用户agent，用于请求服务器
    public String userAgent = "";

    /* 全局的用户信息 */
    public static int user_id = 0;
    public static String user_verify = "";
    public static String user_nick = "";
    public static String user_avatar = "";
    public static boolean isRandomPlaying = false;
    // 有私信
    public static String privateMsg = "";
    public static int privateMsgId = 0;

    private NotificationReceiver mNotificationReceiver;
    private LogOutReceiver mLogOutReceiver;
    private PlayReceiver mPlayReceiver;
    private int state = 0;
    private boolean is_breakpoint;

    private FrameLayout playButtonLayout;
    private ImageView play_icon_img;
    private ImageView sound_cover_img;
    private Bitmap iconBitmap;
    private SharedPreferencesUtil mSettingUtil;

    private MePlayHistoryBean mMePlayHistoryBean;

    // 以下标志值为服务器返回的未读消息数
    public static int trends_fresh = 0;// 关注者的动态消息
    public static int collect_follow = 0;// 关注者的新建的专辑与声音
    public static int message = 0;// 用户的私信消息
    public static int fans = 0;// 用户的粉丝
    public static int comment_get = 0;// 用户评论消息

    private long albumId;
    private String flag;
    private DownloadDao downloadDao;
    private ChangeBadgeReceiver mChangeBadgeReceiver;
    // 是否显示下载的听页面,默认为下载页面
    public static boolean showDownloadOrNot = true;
    private DownToListenInsideFrag.RemoveSounds removeSounds;

    private boolean isFromDownloadToComment = false;

    private String currentPlayUrl;
    private int currentAlbumId = 0;
    private int currentListPosition = 0;
    private List<DLAlbumSoundListBean> albumSoundList = new ArrayList<DLAlbumSoundListBean>();
    private int currentPositionTime = 0;
    public static boolean isFirstPlay = true;
    private Animation rotateAm;

    // 是否显示底部播放按钮
    public static boolean bIsShowBottomPlayBtn = true;

    private String currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        userAgent = commonUtils.getUserAgent(this);
        NortaTorRestClient.setUserAgent(userAgent);

        mStacks = new HashMap<String, Fragment>();
        stacks = new ArrayList<Fragment>();

        mainActivity = this;
        isFirstPlay = true;
        initUserInfo();
        // 获取底部按钮区域
        playButtonLayout = (FrameLayout) findViewById(R.id.play_button_fl);
        sound_cover_img = (ImageView) findViewById(R.id.sound_cover_img);

        // 如果有播放记录,则进行toast弹出
        PlayHistoryDao dao = PlayHistoryDao.getInstance(this);
        mMePlayHistoryBean = dao.getLastHistory();
        if (mMePlayHistoryBean != null) {
            String title = mMePlayHistoryBean.getSound_title();
            if (title != null) {
                if (title.length() > 15) {
                    new PlayToast(this, "上次播放："
                            + title.substring(0, 14) + " ", "",
                            15).showLonger();
                } else {
                    new PlayToast(this, "上次播放："
                            + title + " ", "", 15).showLonger();
                }

            }

        }
        if (mMePlayHistoryBean != null) {
            String sound_cover = mMePlayHistoryBean.getSound_cover();
            if (sound_cover != null && !"".equals(sound_cover)) {
                ImageLoader.getInstance().displayImage(sound_cover,
                        sound_cover_img);
            }
        }
        ShareSDK.initSDK(this);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true);

        // 进行请求未读消息数接口
        getShowTips();
        /* 启动音乐服务 */
        MediaService mservice = new MediaService();
        mservice.startLocalMediaService(this);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MediaService.getInstance().addPlayerListerer(MainActivity.this);
            }
        }, 250);

        findTabView();
        initIncompleteTaskNum();
        registerListener();

        mTabHost.setup();
        fm = getSupportFragmentManager();

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equalsIgnoreCase("me")) {
                    if (user_id > 0) {// 已登录
                        Log.d(Constants.tag, "登录");
                    } else {

                        Intent intent = new Intent(MainActivity.this,
                                LoginActivity.class);
                        startActivityForResult(intent,
                                Constants.REQUEST_LOGIN);
                        mTabHost.setCurrentTab(0);
                        return;
                    }
                }
                if (tabId.equalsIgnoreCase("finding")) {
                    setCurrentFragment("finding");
                    CURRENT_TAB = 1;

                } else if (tabId.equalsIgnoreCase("download")) {
                    if (showDownloadOrNot) {
                        setCurrentFragment("download");
                    } else {
                        setCurrentFragment("download_in");
                    }
                    CURRENT_TAB = 2;

                } else if (tabId.equalsIgnoreCase("dynamic")) {
                    setCurrentFragment("dynamic");
                    CURRENT_TAB = 3;

                } else if (tabId.equalsIgnoreCase("me")) {
                    setCurrentFragment("me");
                    CURRENT_TAB = 4;
                }

            }
        });
        initTab();

        mSettingUtil = new SharedPreferencesUtil(this);
        is_breakpoint = mSettingUtil.getBoolean("is_breakpoint", true);
        sound_cover_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (state == 1) {
                    isFirstPlay = false;
                    showPlayFragment();

                } else if (!isFirstPlay && !MediaService.getInstance().isPlaying()) {
                    MediaService.getInstance().start_action();
                    showPlayFragment();

                } else if (isFirstPlay
                        && mMePlayHistoryBean != null) {// 第一次点击播放底部有记录点击播放常规专辑与单个声音
                    currentPlayUrl = mMePlayHistoryBean.getSoundUrl();

                    if (is_breakpoint) {
                        currentPositionTime = mMePlayHistoryBean
                                .getPlay_time();
                    } else {
                        currentPositionTime = 0;
                    }
                    if (mMePlayHistoryBean.getAlbum_id() == 0) {
                        SoundInfoDetail mSoundInfoDetail = new SoundInfoDetail(
                                mMePlayHistoryBean);

                        List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();
                        list.add(mSoundInfoDetail);
                        PlayTools.gotoPlay(MainActivity.this, list, 0, currentPositionTime);

                    } else {
                        currentAlbumId = mMePlayHistoryBean.getAlbum_id();
                        if (NetWorkUtil
                                .isNetworkAvailable(MainActivity.this)) {
                            albumSoundList.clear();
                            initGetAlbum(mMePlayHistoryBean.getAlbum_id(), user_id, 0, 1, 10);

                        } else {
                            playDownloadSound();
                        }
                    }
                } else if (isFirstPlay
                        && mMePlayHistoryBean == null) {// 第一次点击播放底部无记录
                    commonUtils.showToast(MainActivity.this, "没有收听记录");
                }
            }
        });

        initRegisiter();
        initializePush();
    }

    private void initGetAlbum(int collect_id, int visitor_uid, int only_id,
                              int page, int limit) {
        DLAlbumSoundListNet mDLAlbumSoundListNet = new DLAlbumSoundListNet();
        mDLAlbumSoundListNet.setListener(this);
        mDLAlbumSoundListNet.getSoundListData(collect_id, visitor_uid, only_id,
                1, page, limit);
    }

    public void getShowTips() {
        GetShowTipsNet mGetShowTipsNet = new GetShowTipsNet();
        mGetShowTipsNet.setListener(this);
        mGetShowTipsNet.getDetailData(user_id);
    }

    /**
     * 初始化推送
     */
    private void initializePush() {
        // 初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());
        // 接受信息，切换页面，展示响应的数量
        Intent intent = this.getIntent();
        receiverPushIntent(intent);
    }

    // 直接从userbean中拿数值
    private void initUserInfo() {
        UserBean mBean = ToolUtil.getLoginInfo(this);
        user_id = mBean.getUid();
        user_verify = mBean.getUser_verify();
        user_nick = mBean.getNick();
        user_avatar = mBean.getAvatar();
    }

    @SuppressLint("NewApi")
    private void setCurrentFragment(String tabName) {
        if (currentTab != tabName) {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager
                    .beginTransaction();
            if (mStacks.get(currentTab) != null) {
                mStacks.get(currentTab).onPause();
                transaction.hide(mStacks.get(currentTab));
            }
            currentTab = tabName;
            String tag = tabName;
            for (Map.Entry<String, Fragment> entry : mStacks.entrySet()) {
                if (entry.getKey().equals(currentTab)) {
                    Fragment fragment = entry.getValue();
                    if ("download_in".equals(currentTab)) {
                        ((DownToListenInsideFrag) fragment).setData(albumId,
                                flag, removeSounds);
                    }
                    transaction.show(fragment);
                    transaction.commitAllowingStateLoss();
                    fragment.onResume();
                    return;
                }
            }
            Fragment f = null;
            if ("finding".equals(tabName)) {
                f = new FindingFragment();
            }
            if ("download".equals(tabName)) {
                tag = "download";
                f = new DownloadFragmentGroup();
            }
            if ("download_in".equals(tabName)) {
                tag = "download_in";
                f = new DownToListenInsideFrag(albumId, flag, removeSounds);
            }
            if ("dynamic".equals(tabName)) {
                f = new DynamicFragment();
            }
            if ("me".equals(tabName)) {
                f = new MeFragment();
            }
            transaction.add(R.id.fl_content, f, tag);
            mStacks.put(tabName, f);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 接收push传过来的intent，切换到相应的页面
     *
     * @param intent
     */
    private void receiverPushIntent(Intent intent) {
        if (intent != null) {
            final String flag = intent.getStringExtra("flag");
            if (flag != null && flag.equals("push")) {
                final String type = intent.getStringExtra("pushType");
                final int pushCount = intent.getIntExtra("pushCount", 0);
                switchPushPage(type, pushCount);
            }
        }
    }

    /**
     * 接收新的intent，处理push跳转
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 接受信息，切换页面，展示响应的数量
        receiverPushIntent(intent);
    }

    /**
     * 跳转到相应的push数量页面
     *
     * @param type
     * @param pushCount
     */
    private void switchPushPage(final String type, final int pushCount) {
        // 如果播放页面正在显示，先将其隐藏
        Fragment playFragment = fm.findFragmentById(R.id.fragment_play);
        if (playFragment != null) {
            if (!playFragment.isHidden() && playFragment instanceof PlayFragment) {
                hidePlayFragment(playFragment);
            }
        }
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        stacks.clear();
        if (CURRENT_TAB != 4) {
            mTabHost.setCurrentTab(4);
            CURRENT_TAB = 4;
        }
        if (user_id > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (type != null && type.equals("message")) {
                        pushMsgCount += pushCount;
                        MePrivateMsgFragment mMePrivateMsgFragment = new MePrivateMsgFragment();
                        FragmentUtils.addFragment(MainActivity.this,
                                mMePrivateMsgFragment, R.id.fragment_full,
                                R.anim.push_right_in,
                                R.anim.push_right_out, "");
                    } else if (type != null
                            && type.equals("comment")) {
                        pushCommentCount += pushCount;
                        MeCommentFragment mMeCommentFragment = new MeCommentFragment();
                        FragmentUtils.addFragment(MainActivity.this,
                                mMeCommentFragment, R.id.fragment_full,
                                R.anim.push_right_in,
                                R.anim.push_right_out, "");
                    } else if (type != null && type.equals("follow")) {
                        pushFansCount += pushCount;
                        final MeFansFragment mMeFansFragment = new MeFansFragment();
                        Bundle bundleMe = new Bundle();
                        bundleMe.putInt("type", 201);
                        bundleMe.putInt("user_id", user_id);
                        bundleMe.putInt("guest_id", user_id);
                        mMeFansFragment.setArguments(bundleMe);
                        FragmentUtils.addFragment(MainActivity.this,
                                mMeFansFragment, R.id.fragment_full,
                                R.anim.push_right_in,
                                R.anim.push_right_out, "", bundleMe);
                    } else if (type != null
                            && type.equals("sound_relay")) {
                        pushSoundRelayCount += pushCount;
                        MeCommentFragment mMeCommentFragment = new MeCommentFragment();
                        FragmentUtils.addFragment(MainActivity.this,
                                mMeCommentFragment, R.id.fragment_full,
                                R.anim.push_right_in,
                                R.anim.push_right_out, "");
                    }
                }
            }, 300);
        }

    }


    // 设置push的私信条数
    public void initPushMsgCount() {
        pushMsgCount = 0;
    }

    public int getPushMsgCount() {
        return pushMsgCount;
    }

    // 设置fans push的条数
    public void initPushFansCount() {
        pushFansCount = 0;
    }

    public int getPushFansCount() {
        return pushFansCount;
    }

    // 设置push的评论条数
    public void initPushCommentCount() {
        pushCommentCount = 0;
    }

    public int getPushCommentCount() {
        return pushCommentCount;
    }

    // 设置push的转发声音的条数
    public void initPushSoundRelayCount() {
        pushSoundRelayCount = 0;
    }

    // 设置push的动态中的新声音条数
    public void initpushTrendsSoundCount() {
        pushTrendsSoundCount = 0;
    }

    public int getPushTrendsSoundCount() {
        return pushTrendsSoundCount;
    }

    public int getPushSoundRelayCount() {
        return pushSoundRelayCount;
    }

    // 回到当前tab
    public void gotoCurrentTab() {
        mTabHost.setCurrentTab(CURRENT_TAB < 3 ? CURRENT_TAB - 1 : CURRENT_TAB);
    }

    public void showPlayFragment() {
        initPlayAnim();
        mPlayFragment = (PlayFragment) fm.findFragmentByTag("play");
        if (mPlayFragment != null) {
            if (mPlayFragment.isAdded()) {
                if (mPlayFragment.isHidden()) {
                    showFragment(mPlayFragment, R.anim.player_push_up_in,
                            R.anim.player_push_down_out);
                }
            } else {
                fm.beginTransaction().attach(mPlayFragment).commitAllowingStateLoss();
            }

        } else {
            mPlayFragment = new PlayFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from", "circle");
            mPlayFragment.setArguments(bundle);
            addFragmentToLayoutNoBackStack(R.id.fragment_play, mPlayFragment,
                    R.anim.player_push_up_in, R.anim.player_push_down_out,
                    "play");
        }
    }

    public void showPlayFragment(int position) {
        initPlayAnim();

        mPlayFragment = (PlayFragment) fm.findFragmentByTag("play");
        if (mPlayFragment != null) {
            if (mPlayFragment.isAdded()) {
                if (mPlayFragment.isHidden()) {
                    showFragment(mPlayFragment, R.anim.player_push_up_in,
                            R.anim.player_push_down_out);
                }
            } else {
                fm.beginTransaction().attach(mPlayFragment).commitAllowingStateLoss();
            }

        } else {
            mPlayFragment = new PlayFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("sound_position", position);
            mPlayFragment.setArguments(bundle);
            addFragmentToLayoutNoBackStack(R.id.fragment_play, mPlayFragment,
                    R.anim.player_push_up_in, R.anim.player_push_down_out,
                    "play");
        }
    }

    // 播放底部动画方法
    public void startAnim() {
        if (play_icon_img != null && sound_cover_img != null) {
            if (PlayListControl.getPlayListContral().getCurSound() != null) {
                setPlayButtonCover(PlayListControl.getPlayListContral()
                        .getCurSound().getCoverLarge());
            }
            play_icon_img.setVisibility(View.GONE);
            sound_cover_img.startAnimation(rotateAm);
        } else {
            initPlayAnim();
            play_icon_img.setVisibility(View.GONE);
            sound_cover_img.startAnimation(rotateAm);
        }
    }

    public void setPlayButtonCover(final String cover_url) {
        stopAnim();
        if (!TextUtils.isEmpty(cover_url)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                    .displayImage(cover_url, sound_cover_img);
        }
    }

    // 停止播放fragment中底部音符动画方法
    public void stopAnim() {
        sound_cover_img.clearAnimation();
        if (play_icon_img != null) {
            play_icon_img.setVisibility(View.VISIBLE);
        }
    }

    private void initPlayAnim() {
        play_icon_img = (ImageView) findViewById(R.id.play_icon_img);
        rotateAm = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.play_rotate);

    }

    /**
     * 注册各个广播接收
     */
    private void initRegisiter() {
        mNotificationReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification.action.close");
        intentFilter.addAction("notification.action.next");
        intentFilter.addAction("notification.action.play");
        intentFilter.addAction("notification.action.previous");
        intentFilter.addAction("notification.action.show");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNotificationReceiver, intentFilter);

        mPlayReceiver = new PlayReceiver();
        IntentFilter playFilter = new IntentFilter();
        playFilter.addAction("com.nortator.fm.action.play");
        playFilter.addAction("com.nortator.fm.action.pause");
        playFilter.addAction(Constants.ACTION_FIND_FRIEND);
        registerReceiver(mPlayReceiver, playFilter);

        mLogOutReceiver = new LogOutReceiver();
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("logout.action.logout");
        registerReceiver(mLogOutReceiver, logoutFilter);

        mChangeBadgeReceiver = new ChangeBadgeReceiver();
        IntentFilter badgeFilter = new IntentFilter(
                "com.nortator.fm.action.badge.receiver");
        registerReceiver(mChangeBadgeReceiver, badgeFilter);
    }

    private void registerListener() {
        DownloadHandler downloadHandler = DownloadHandler.getInstance(this);
        if (downloadHandler != null) {
            downloadHandler.addDownloadListeners(this);
        }
    }

    @Override
    protected void onDestroy() {
        showDownloadOrNot = true;
        unRegisterListener();
        unregisterReceiver(mNotificationReceiver);
        unregisterReceiver(mPlayReceiver);
        unregisterReceiver(mLogOutReceiver);
        unregisterReceiver(mChangeBadgeReceiver);
        mStacks.clear();
        SoundList.list.clear();
        ((FMApplication) getApplication()).onExit();
        super.onDestroy();
    }

    private void unRegisterListener() {
        DownloadHandler downloadHandler = DownloadHandler.getInstance(this);
        if (downloadHandler != null) {
            downloadHandler.removeDownloadListeners(this);
        }
    }


    // 设置dynamic数字提醒
    public void setDynamicTabNum(int num) {
        hideDynamicTabDot();
        if (num > 0) {
            txt_noRead_dynamic.setVisibility(View.VISIBLE);
            if (num < maxNoReadNum) {
                txt_noRead_dynamic.setText(num + "");
            } else {
                txt_noRead_dynamic.setText("N");
            }
        } else {
            txt_noRead_dynamic.setVisibility(View.GONE);
            // 点
            if (trends_fresh + collect_follow > 0) {
                showDynamicTabDot();
            }
        }
    }

    // 隐藏dynamic点提醒
    public void hideDynamicTabDot() {
        no_read_dot_dynamic.setVisibility(View.GONE);
    }

    // 显示dynamic点提醒
    public void showDynamicTabDot() {
        txt_noRead_dynamic.setVisibility(View.GONE);
        no_read_dot_dynamic.setVisibility(View.VISIBLE);
    }

    // 设置me数字提醒
    public void setMeTabNum(int num) {
        no_read_dot_me.setVisibility(View.GONE);
        if (num > 0) {
            txt_noRead_me.setVisibility(View.VISIBLE);
            if (num < maxNoReadNum) {
                txt_noRead_me.setText(num + "");
            } else {
                txt_noRead_me.setText("N");
            }
        } else {
            txt_noRead_me.setVisibility(View.GONE);
        }
    }

    // 清空dynamic数值
    public void dismissDymamicTabNum() {
        txt_noRead_dynamic.setVisibility(View.GONE);
        no_read_dot_dynamic.setVisibility(View.GONE);
    }

    // 清空me数值
    public void dismissMeTabNum() {
        txt_noRead_me.setVisibility(View.GONE);
        no_read_dot_me.setVisibility(View.GONE);
    }

    public void getUserInfo() {
        UserBean mBean = ToolUtil.getLoginInfo(this);
        user_id = mBean.getUid();
        user_verify = mBean.getUser_verify();
        user_nick = mBean.getNick();
        user_avatar = mBean.getAvatar();
        if (user_id > 0) {
            getBindInfo(user_id);
        }
    }

    public void getBindInfo(int user_id) {
        GetBindInfoNet mBindInfoNet = new GetBindInfoNet();
        mBindInfoNet.setListener(this);
        mBindInfoNet.getDetailData(this, user_id);
    }


    public void change2FindingFragment() {

        mTabHost.setCurrentTab(0);
    }

    public void hideMyPlayFragment(Fragment fragment) {
        hidePlayFragment(fragment);
    }

    public void isTabFinding() {
        if (mFindingFragment == null) {
            mFindingFragment = new FindingFragment();
            mFragmentTransaction.add(R.id.fl_content, mFindingFragment,
                    "finding");
        } else {
            mFragmentTransaction.attach(mFindingFragment);
        }
    }

    public void isTabDownload() {
        if (showDownloadOrNot) {
            if (mDownloadFragment == null) {
                mFragmentTransaction.add(R.id.fl_content, new DownloadFragmentGroup(),
                        "download");
            } else {
                mFragmentTransaction.attach(mDownloadFragment);
            }
        } else {
            if (mDownToListenInsideFrag == null) {
                mFragmentTransaction.add(R.id.fl_content, new DownToListenInsideFrag(),
                        "download_in");
            } else {
                mFragmentTransaction.attach(mDownToListenInsideFrag);
            }
        }

    }

    public void isTabDynamic() {
        if (mDynamicFragment == null) {
            mFragmentTransaction.add(R.id.fl_content, new DynamicFragment(),
                    "dynamic");
        } else {
            mFragmentTransaction.attach(mDynamicFragment);
        }
    }

    public void isTabMe() {
        if (mMeFragment == null) {
            mMeFragment = new MeFragment();
            mFragmentTransaction.add(R.id.fl_content, mMeFragment, "me");
        } else {
            mFragmentTransaction.attach(mMeFragment);
        }
    }

    public void findTabView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        View tabWidgetView = mTabHost.getChildAt(0);
        RelativeLayout rl = (RelativeLayout) tabWidgetView;
        View tabWidgetViewReal = rl.getChildAt(2);
        TabWidget tw = (TabWidget) tabWidgetViewReal;
        // 构建各个tab的指示器
        mTabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_main_nav, tw, false);

        ImageView ivTab1 = (ImageView) mTabIndicator1.getChildAt(0);
        TextView tvTab1 = (TextView) mTabIndicator1.getChildAt(1);
        ivTab1.setBackgroundResource(R.drawable.tab4_selector);
        tvTab1.setText("发现");

        mTabIndicator2 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_main_nav, tw, false);

        TextView tvTab2 = (TextView) mTabIndicator2.getChildAt(1);
        ImageView ivTab2 = (ImageView) mTabIndicator2.getChildAt(0);

        txt_noRead_downloading = (TextView) mTabIndicator2.getChildAt(2);

        no_read_dot_downloading = (TextView) mTabIndicator2.getChildAt(3);
        ivTab2.setBackgroundResource(R.drawable.tab2_selector);
        tvTab2.setText("下载听");

        mTabIndicator3 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_main_nav, tw, false);

        TextView tvTab3 = (TextView) mTabIndicator3.getChildAt(1);
        ImageView ivTab3 = (ImageView) mTabIndicator3.getChildAt(0);
        ivTab3.setBackgroundResource(R.drawable.tran_bg);
        tvTab3.setText("");

        // 将中间按钮设置为不可见
        mTabIndicator3.setVisibility(View.INVISIBLE);
        mTabIndicator4 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_main_nav, tw, false);

        TextView tvTab4 = (TextView) mTabIndicator4.getChildAt(1);
        ImageView ivTab4 = (ImageView) mTabIndicator4.getChildAt(0);

        txt_noRead_dynamic = (TextView) mTabIndicator4.getChildAt(2);
        no_read_dot_dynamic = (TextView) mTabIndicator4.getChildAt(3);
        ivTab4.setBackgroundResource(R.drawable.tab1_selector);
        tvTab4.setText("动态");

        mTabIndicator5 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_main_nav, tw, false);

        ImageView ivTab5 = (ImageView) mTabIndicator5.getChildAt(0);
        TextView tvTab5 = (TextView) mTabIndicator5.getChildAt(1);
        txt_noRead_me = (TextView) mTabIndicator5.getChildAt(2);
        no_read_dot_me = (TextView) mTabIndicator5.getChildAt(3);
        ivTab5.setBackgroundResource(R.drawable.tab5_selector);
        tvTab5.setText("我");

    }

    // 初始化tabhost
    public void initTab() {
        TabHost.TabSpec tSpecHome = mTabHost.newTabSpec("finding");
        tSpecHome.setIndicator(mTabIndicator1);
        tSpecHome.setContent(new DummyTabContent(getBaseContext()));

        TabHost.TabSpec tSpecWall = mTabHost.newTabSpec("download");
        tSpecWall.setIndicator(mTabIndicator2);
        tSpecWall.setContent(new DummyTabContent(getBaseContext()));

        TabHost.TabSpec tSpecCamera = mTabHost.newTabSpec("");
        tSpecCamera.setIndicator(mTabIndicator3);
        tSpecCamera.setContent(new DummyTabContent(getBaseContext()));

        TabHost.TabSpec tSpecMessage = mTabHost.newTabSpec("dynamic");
        tSpecMessage.setIndicator(mTabIndicator4);
        tSpecMessage.setContent(new DummyTabContent(getBaseContext()));

        TabHost.TabSpec tSpecMe = mTabHost.newTabSpec("me");
        tSpecMe.setIndicator(mTabIndicator5);
        tSpecMe.setContent(new DummyTabContent(getBaseContext()));

        mTabHost.addTab(tSpecHome);
        mTabHost.addTab(tSpecWall);
        mTabHost.addTab(tSpecCamera);
        mTabHost.addTab(tSpecMessage);
        mTabHost.addTab(tSpecMe);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (mTabMenu == null) {
            mTabMenu = new TabMenu(getApplicationContext());
            mTabMenu.setAnimationStyle(R.style.PopupWindowFromButtomAnimation);

            MenuBodyAdapter mMenuBodyAdapter = new MenuBodyAdapter(
                    MainActivity.this);
            mTabMenu.SetBodyAdapter(mMenuBodyAdapter);
            mTabMenu.setListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    final Intent menuIntent = new Intent();
                    mTabMenu.dismiss();
                    switch (position) {
                        case 0:
                            MePlayHistoryFragment mEPlayHistoryFragment = new MePlayHistoryFragment();
                            FragmentUtils.addFragment(MainActivity.this,
                                    mEPlayHistoryFragment, R.id.fragment_full,
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_right, "");
                            break;
                        case 1:
                            menuIntent.setClass(MainActivity.this,
                                    PlanTerminateActivity.class);
                            startActivity(menuIntent);
                            break;
                        case 2:
                            menuIntent.setClass(MainActivity.this,
                                    UsedSpaceSizeActivity.class);
                            startActivity(menuIntent);
                            break;
                        case 3:
                            menuIntent.setClass(MainActivity.this,
                                    WakeupSettingActivity.class);
                            startActivity(menuIntent);
                            break;
                        case 4:
                            if (AppUpdateService.getInstance() != null)
                                commonUtils.showToast(MainActivity.this,
                                        "通知栏中已有版本更新任务");
                            else {// 显示进度条
                                ProgressDialog dialog = new ProgressDialog(
                                        MainActivity.this);
                                dialog.show();
                                new AppUpdate(MainActivity.this, dialog);
                            }
                            break;
                        case 5:
                            Intent intent = new Intent(getApplicationContext(),
                                    MediaService.class);
                            stopService(intent);
                            stopAppUpdateService();
                            finish();
                            break;
                    }
                }
            });
        }

        if (mTabMenu.isShowing())
            mTabMenu.dismiss();
        else
            mTabMenu.showAtLocation(playButtonLayout, Gravity.BOTTOM, 0, 0);

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        getUserInfo();
        sendBadgeNumber(message + fans + comment_get + trends_fresh);
        boolean isExit = getIntent().getBooleanExtra("EXIT", false);
        if (isExit) {
            finish();
        }

    }

    // 播放界面点击隐藏播放按钮
    public void hidePlayButton() {
        if (playButtonLayout != null) {
            bIsShowBottomPlayBtn = false;
            AnimUtils.startTranslateAnim(playButtonLayout, 0, playButtonLayout.getHeight() + 0,
                    500, true);
        }
    }

    public void showPlayButton() {
        bIsShowBottomPlayBtn = true;
        AnimUtils.startTranslateAnim(playButtonLayout,
                playButtonLayout.getHeight() + 0, 0, 500, false);
        playButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 接收返回值 修改当前私信数字标志 更新pic之后的图像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.DYNAMIC) {
            mDynamicFragment = (DynamicFragment) fm
                    .findFragmentByTag("dynamic");
            DynamicRefreshPopupWindowListener listener = mDynamicFragment;
            listener.refreshPopWindow(requestCode, resultCode, data);

        }

        if (requestCode == Constants.REQUEST_PRI_MSG) {

            if (mMeFragment != null) {
                if (privateMsgId != 0)
                    mMeFragment.changePriMsg(privateMsg, privateMsgId);
            }
            if (Constants.PRIVATE_MSG_DETAIL == resultCode) {
                int master_id = data.getIntExtra("master_id", 0);

                DLRadioDetailFragment mDLRadioDetailFragment = new DLRadioDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("master_id", master_id);
                bundle.putInt("login_user_id", user_id);
                mDLRadioDetailFragment.setArguments(bundle);
                FragmentUtils.addFragment(this, mDLRadioDetailFragment,
                        R.id.fragment_full, R.anim.push_right_in,
                        R.anim.push_right_out, "radio_detail_tag", bundle);
            }
        }
        if (requestCode == Constants.REQUEST_RECORDING) {
            refreshMySound();

        }
        if (resultCode != 0) {
            mMeFragment = (MeFragment) fm.findFragmentByTag("me");
            if (requestCode == Constants.REQUEST_CODE_PICK_IMAGE_PAGER) {
                mMeFragment = (MeFragment) fm.findFragmentByTag("me");
                listener = mMeFragment;
                listener.changePic(requestCode, resultCode, data, Constants.PAGER);

            }
            if (requestCode == Constants.REQUEST_CODE_PICK_IMAGE) {
                mMeFragment = (MeFragment) fm.findFragmentByTag("me");
                listener = mMeFragment;
                listener.changePic(requestCode, resultCode, data, Constants.ME);
            }

            if (requestCode == Constants.REQUEST_CODE_CAPTURE_CAMEIA
                    || requestCode == Constants.ZOOM_COMPLETE) {
                mMeFragment = (MeFragment) fm.findFragmentByTag("me");
                listener = mMeFragment;
                listener.changePic(requestCode, resultCode, data, Constants.ME);
            }

            if (requestCode == Constants.REQUEST_CODE_CAPTURE_CAMEIA_PAGER) {
                mMeFragment = (MeFragment) fm.findFragmentByTag("me");
                listener = mMeFragment;

                listener.changePic(requestCode, resultCode, data, Constants.PAGER);
            }
            if (requestCode == Constants.ZOOM_COMPLETE_PAGER) {

                mMeFragment = (MeFragment) fm.findFragmentByTag("me");
                listener = mMeFragment;

                listener.changePic(requestCode, resultCode, data,
                        Constants.ZOOM_COMPLETE_PAGER);
            }

        }
    }

    public void refreshMySound() {
        mMeFragment = (MeFragment) fm.findFragmentByTag("me");
        if (mMeFragment != null)
            mMeFragment.refreshMySoundList();
    }

    public void goHome() {
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        stacks.clear();
        mTabHost.setCurrentTab(0);
    }

    // for the player up button
    private void filterFragmentAndShowPlayButton() {
        Fragment frag = fm.findFragmentById(R.id.fragment_full);
        if (frag instanceof DLAllCommentFragment) {
            ((DLAllCommentFragment) frag).notifyShowBottomPlayButton();
        }
        if (frag instanceof DLRadioDetailFragment) {
            ((DLRadioDetailFragment) frag).notifyHideBottomPlayBtn();
        }
        Fragment fragment = fm.findFragmentById(R.id.fl_content);
        if (fragment instanceof DownToListenInsideFrag && currentTab.equals("download_in")) {
            if (!isFromDownloadToComment) {
                ((DownToListenInsideFrag) fragment).changeToDownloadFragment();
            }
        }
        if (isFromDownloadToComment) {
            isFromDownloadToComment = false;
        }
    }

    public static boolean isMainTabActivityAvaliable() {
        return mainActivity != null && !mainActivity.isFinishing();
    }

    public void startFragment(Class<?> fragmentClass, Bundle args) {
        if (mManageFragment != null && mManageFragment.isAdded()) {
            if (mManageFragment.getFragmentCount() == 0 && mStacks.get(currentTab) != null) {
                mStacks.get(currentTab).onPause();
            }
            mManageFragment.startFragment(fragmentClass, args);
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppBaseTheme));
        builder.setTitle(R.string.exit_title);
        builder.setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_title,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (arg0 != null) {
                                    arg0.dismiss();
                                }
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        MediaService.class);
                                stopService(intent);
                                isRandomPlaying = false;
                                stopAppUpdateService();
                                finish();
                            }
                        }).setNeutralButton(R.string.go_hide, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
            }
        })
                .setNegativeButton(R.string.cancle,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();

                            }
                        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        filterFragmentAndShowPlayButton();
        super.onBackPressed();
    }

    private void stopAppUpdateService() {
        AppUpdateService appUpdateService = AppUpdateService
                .getInstance();
        if (appUpdateService != null)
            appUpdateService.stopService();
    }

    public interface OnTabActivityResultListener {
        void onTabActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment playFragment = fm.findFragmentById(R.id.fragment_play);
            if (playFragment != null && !playFragment.isHidden()) {
                if (playFragment instanceof PlayFragment) {
                    hidePlayFragment(playFragment);
                }
                return true;
            }

            Fragment downloadInFragment = fm.findFragmentByTag("download_in");
            if (downloadInFragment != null && !downloadInFragment.isHidden()) {
                if (!isFromDownloadToComment()) {
                    if (downloadInFragment instanceof DownToListenInsideFrag) {
                        showDownloadOrNot = true;
                        replaceDownload(0, "", removeSounds);
                    }
                    return true;
                }
                isFromDownloadToComment = true;
            }

            if (stacks.size() == 0) {
                showExitDialog();
                return true;
            }

            if (stacks.size() >= 1) {
                stacks.remove(stacks.size() - 1);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private class GetIconTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap mBitmap) {
            super.onPostExecute(mBitmap);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            iconBitmap = FileUtil.getbitmap(params[0]);
            return iconBitmap;
        }

    }

    // 接收播放/暂停通知并更新底部播放按钮，以及查找好友跳转
    private class PlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.nortator.fm.action.play")) {
                    Bundle bundle = intent.getExtras();
                    String cover_url = "";
                    int sound_position = bundle != null ? bundle.getInt("sound_position") : -1;
                    if (sound_position > -1 && sound_position < SoundList.list.size()) {
                        cover_url = SoundList.list.get(sound_position)
                                .getCoverSmall();
                    }
                    GetIconTask mTask = new GetIconTask();
                    mTask.execute(cover_url);
                    startAnim();
                }

                if (intent.getAction().equals("com.nortator.fm.action.pause")) {
                    stopAnim();
                }

                if (intent.getAction().equals(Constants.ACTION_FIND_FRIEND)) {
                    FragmentUtils.addFragment(MainActivity.this,
                            new FindFrendFragment(), R.id.fragment_full,
                            R.anim.push_right_in, R.anim.push_right_out,
                            "find_friends");
                }

            }
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                if (intent.getAction().equals("notification.action.show")) {
                    showPlayFragment();
                }

            }
        }
    }

    private class LogOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment f : mStacks.values()) {
                transaction.remove(f);
            }
            transaction.commitAllowingStateLoss();
            mStacks.clear();
            currentTab = null;
            getShowTips();
            setCurrentFragment("finding");
            mTabHost.setCurrentTab(0);
        }
    }

    @Override
    public void onTaskComplete() {

    }

    @Override
    public void onTaskDelete() {

    }

    @Override
    public void updateDownloadInfo(final int paramInt) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateIncompleteTaskNum(paramInt);
            }
        });

    }

    private boolean isFromDownloadToComment() {
        return stacks.size() > 0
                && stacks.get(stacks.size() - 1) instanceof DLAllCommentFragment;
    }

    private void initIncompleteTaskNum() {
        DownloadHandler downloadService = DownloadHandler
                .getInstance(this);
        if (downloadService != null) {
            int incompleteTaskCount = downloadService.getIncompleteTaskCount();
            updateIncompleteTaskNum(incompleteTaskCount);
        }
    }

    private void updateIncompleteTaskNum(int incompleteTaskCount) {
        if (incompleteTaskCount > 0) {
            txt_noRead_downloading.setVisibility(View.VISIBLE);
            no_read_dot_downloading.setVisibility(View.GONE);
            String text = null;
            if (incompleteTaskCount >= 99) {
                text = "N";
            } else {
                text = incompleteTaskCount + "";
            }
            txt_noRead_downloading.setText(text);
        } else {
            txt_noRead_downloading.setVisibility(View.GONE);
            no_read_dot_downloading.setVisibility(View.GONE);
        }
    }

    public void replaceDownload(long albumId, String flag, DownToListenInsideFrag.RemoveSounds removeSounds) {
        if (showDownloadOrNot) {
            setCurrentFragment("download");
            if (mStacks.containsKey("download_in")) {
                mStacks.remove("download_in");
            }
        } else {
            this.albumId = albumId;
            this.flag = flag;
            this.removeSounds = removeSounds;
            setCurrentFragment("download_in");
        }
    }

    public void setShowTips() {
        setDynamicTabNum(pushTrendsSoundCount);
        setMeTabNum(message + fans + comment_get);
        sendBadgeNumber(message + fans + comment_get + trends_fresh);
    }

    @Override
    public void getShowTipsSuccess(ShowTipsBean mShowTipsBean) {
        trends_fresh = mShowTipsBean.getTrends_fresh();
        collect_follow = mShowTipsBean.getCollect_follow();
        message = mShowTipsBean.getMessage();
        fans = mShowTipsBean.getFans();
        comment_get = mShowTipsBean.getComment_get();
        setShowTips();
    }

    @Override
    public void getShowTipsFailure(int statusCode) {

    }

    @Override
    public void requestBindInfoSuccess(BindInfo bindInfo) {
        BindInfoManage.getInstance().setUser(bindInfo);
        mSettingUtil.saveObject(bindInfo);
    }

    @Override
    public void requestBindInfoFailure(int statesCode) {

    }

    @Override
    public void onSoundChange(int state, int sound_id) {
        this.state = state;

    }

    @Override
    public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {
        setPlayButtonCover(soundInfoDetail.getCoverSmall());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void requestSoundListSuccess(List<DLAlbumSoundListBean> list) {
        /* 根据专辑ID分页获取到专辑的声音列表信息，直到找到上次播放的声音或取完整个专辑 */
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (currentPlayUrl != null
                    && currentPlayUrl.equals(list.get(i).getSound_url())) {
                currentListPosition = albumSoundList.size() + i;
                found = true;
            }
        }
        albumSoundList.addAll(list);
        if (!found && list.size() == 10) {
            initGetAlbum(currentAlbumId, user_id, 0, albumSoundList.size() / 10 + 1, 10);
        } else {
            initAndPlayAlbum(albumSoundList);
        }
    }

    @Override
    public void requestSoundListFailure(int statusCode) {
        playDownloadSound();
    }

    private void playDownloadSound() {
        if (currentAlbumId != 0) {
            downloadDao = DownloadDao.getInstance(this);
            ArrayList<DownloadTask> mDownloadList = downloadDao
                    .readDownloadListByAlbumId(currentAlbumId);
            if (mDownloadList.size() > 0) {
                PlayTools.gotoPlayFromDown(0, mDownloadList, this, true);
            } else {
                commonUtils.showToast(this, "请检查网络连接！");
            }
        }
    }

    private void initAndPlayAlbum(List<DLAlbumSoundListBean> list) {// 请求完毕调用
        List<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
        for (int i = 0; i < list.size(); i++) {

            DLAlbumSoundListBean mDLAlbumSoundListBean = list.get(i);
            SoundInfoDetail infoBean = new SoundInfoDetail(mDLAlbumSoundListBean);
            SoundInfoDetailList.add(infoBean);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("sound_lists",
                (Serializable) SoundInfoDetailList);
        bundle.putInt("play_position", currentListPosition);
        bundle.putInt("currentPosition", currentPositionTime);
        bundle.putString("play_page", Constants.PLAY_PAGE_TRENDS);
        PlayTools.gotoPlay(this, SoundInfoDetailList, currentListPosition, currentPositionTime);
    }

    private class ChangeBadgeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(
                        "com.nortator.fm.action.badge.receiver")) {
                    setShowTips();
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void sendBadgeNumber(int number) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            setXiaomi(number);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            setSamsungBadge(this, number);
        } else if (Build.MANUFACTURER.toLowerCase().contains("sony")) {
            sendToSony(this, number);
        }
    }

    @SuppressLint("NewApi")
    public void setXiaomi(int count) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("title").setContentText("text")
                .setSmallIcon(R.drawable.push);
        Notification notification = builder.build();
        try {
            Field field = notification.getClass().getDeclaredField(
                    "extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass()
                    .getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNotificationManager.notify(0, notification);
    }

    private void sendToSony(Context context, int number) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        boolean isShowBadge = true;
        if (number == 0) {
            isShowBadge = false;
        }
        Intent localIntent = new Intent();
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", isShowBadge);//是否显示
        localIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);//启动页
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", number);//数字
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", getPackageName());//包名
        sendBroadcast(localIntent);
    }

    /**
     * 设置三星手机icon上的消息数.
     *
     * @param context 上下文.
     * @param count   手机icon上显示的数字.
     */
    public static void setSamsungBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }
}
