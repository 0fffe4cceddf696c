/*
 * Shows every comment on one sound as a paged, pull-to-refresh list and lets the user post new
 * comments or replies, optionally copied to bound social platforms. Lifecycle setup builds views,
 * wires listeners, reads the sound's arguments and starts the first page load. The network
 * callbacks fill or extend mList and switch the list's footer and load-more state. Replies are
 * targeted either by tapping a comment or by a person delivered through a broadcast, and
 * sendContent turns that target into notify ids. The bind flags, set from saved preferences,
 * toggles or authorization results, decide which platforms receive a copy of a successful comment.
 */
package com.nortator.fm.fragment.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.me.MePrivateMsgActivity;
import com.nortator.fm.activity.share.NortaTorShare;
import com.nortator.fm.adapter.comment.DLAllCommentAdapter;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.comment.AllCommentBean;
import com.nortator.fm.model.me.MeAttentionBean;
import com.nortator.fm.net.comment.DLObtainCommentNet;
import com.nortator.fm.net.comment.DLSubmitCommentNet;
import com.nortator.fm.utils.CommonAccountBindUtil;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.SlideRightOutView;
import com.nortator.fm.view.emoji.EmojiSelector;
import com.nortator.fm.view.emoji.ResizeLayout;
import com.nortator.fm.view.emoji.SynchronousBar;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own views, the two network helpers, the sync bar and the account
 * binder, so all of their callbacks land on this one object and share its fields.
 */
public class DLAllCommentFragment extends BaseFragment implements SlideRightOutView.SlideDownListener,View.OnClickListener,EmojiSelector.OnEmojiListener,PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener,AdapterView.OnItemClickListener,DLObtainCommentNet.OnObtainCommentListener,DLSubmitCommentNet.OnSubmitCommentListener, SynchronousBar.OnSynchronousBarListener,ResizeLayout.OnResizeListener, CommonAccountBindUtil.OnAccountAuthListener {

    /**
     * Tag passed to Logger for every log line written here.
     */
    private static final String TAG = DLAllCommentFragment.class.getSimpleName();

	// 声音的id
	private int mSoundId;
	// 评论列表停靠页数
	private int mCurrentPage = 1;
	// 评论列表每页显示评论个数
	private int mLimitNum = 20;
	// 声音标题
	private String mSoundTitle;
	// 用来判断是否刷新执行，还是，加载执行
	private boolean isUpOrDown = true;
	// 是否首次加载评论
	private boolean bIsFirstLoad = true;
	// 布局跟view
	private View mRootView,mHintView;
    // 发布声音的用户id
    private int mUid;

	/**
	 * Header title, set to a fixed text in initViewControls.
	 */
	private TextView top_tv;
	private ImageView back_img;
	/**
	 * Button inside the empty-state header mHintView; tapping it opens the comment input.
	 */
	private Button mCommentBtn;

	// 同步分享栏视图
	private SynchronousBar comment_sync_bar;
	// 评论输入控件
	private EmojiSelector emotion_view;
	// 界面重绘监听布局
	private ResizeLayout mResizeLayout;
    /**
     * Container whose slide-out gesture ends in slideDone, which closes the fragment.
     */
    private SlideRightOutView fragment_comment_slider_layout;

	// 下拉刷新listview
	private PullToRefreshListView commentitem_list;
	// listview的数据适配
	private DLAllCommentAdapter mAdapter;
	// 评论的数据集合
	private List<AllCommentBean> mList;
	// 回复对象
	private AllCommentBean mCommentBean;
    // 被@的人
    private MeAttentionBean mByReplyPerson;

    /**
     * Opened on the "share_set_info" store and read once in setSynchronousBarViewStatus for the
     * per-platform sync choices.
     */
    private SharedPreferencesUtil mPreferenceUtil;
    /**
     * Starts authorization for a platform that has no valid ShareSDK instance; success comes back
     * through onAuthSuccess.
     */
    private CommonAccountBindUtil mAccountBind;

    /**
     * Fetches one page of comments and reports through requestCommentSuccess or
     * requestCommentFailure; cancelled in onDestroy.
     */
    private DLObtainCommentNet mObtainCommentNet;
    /**
     * Posts a comment and reports through submitCommentSuccess or submitCommentFailure; cancelled
     * in onDestroy.
     */
    private DLSubmitCommentNet mSubmitCommentNet;
    /**
     * Shown while a comment is being submitted and dismissed by both submit callbacks.
     */
    private ProgressDialog mDialog;

    // 是否有绑定了新浪
    private boolean bIsBindSina;
    // 是否有绑定了腾讯微博
    private boolean bIsBindTencent;
    //　是否绑定了人人
    private boolean bIsBindRenren;

    // 声音同步分享到第三方一些需要的数据
    private String mSoundCoverUrl;

	/**
	 * Handler from the host, used only to ask for the bottom play button to be shown again when
	 * this fragment closes.
	 */
	private Handler mHandler;
	/**
	 * Stored in onAttach and used for toasts, dialogs, string lookups and registering the
	 * receiver.
	 */
	private Context mContext;

	/**
	 * Keeps the host's handler; a null handler only leads to a log line in
	 * notifyShowBottomPlayButton.
	 */
	public DLAllCommentFragment(Handler handler) {
		this.mHandler = handler;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; later lookups in initViewControls rely on
		// this root.
		mRootView = inflater.inflate(R.layout.fragment_dl_all_comment, container, false);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity)getActivity()).hidePlayButton();
		// Order matters: views must exist before listeners are set, and initData needs the list
		// and mHintView to add the header and adapter.
		initViewControls();
		setListener();
		initData();
	}
	

	private void initViewControls() {
        fragment_comment_slider_layout = (SlideRightOutView) mRootView.findViewById(R.id.fragment_comment_slider_layout);
        mResizeLayout = (ResizeLayout) mRootView.findViewById(R.id.main_layout);
        mResizeLayout.setOnResizeListener(this);
        back_img = (ImageView) mRootView.findViewById(R.id.back_img);
        top_tv = (TextView) mRootView.findViewById(R.id.top_tv);
        top_tv.setText("所有评论");
        emotion_view = (EmojiSelector) mRootView.findViewById(R.id.emotion_view);
        emotion_view.setEmojiListener(this);
        comment_sync_bar = (SynchronousBar)mRootView.findViewById(R.id.comment_sync_bar);
        commentitem_list = (PullToRefreshListView) mRootView.findViewById(R.id.commentitem_list);
        // Empty-state view that becomes a list header, so it shows until the first non-empty page
        // or a posted comment removes it.
        mHintView = LayoutInflater.from(mContext).inflate(R.layout.comment_empty_view_layout, commentitem_list, false);
        mCommentBtn = (Button) mHintView.findViewById(R.id.comment_empty_view_btn);

        mDialog = new ProgressDialog(mContext);
        mDialog.setTitle("回复提示");
        mDialog.setMessage("正在帮您努力回复中…");
	}

	private void setListener() {
        fragment_comment_slider_layout.setOnSlideDownListener(this);
        back_img.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        commentitem_list.setOnRefreshListener(this);
        commentitem_list.setOnLoadListener(this);
        commentitem_list.setOnItemClickListener(this);
        comment_sync_bar.setOnSynchronousListener(this);
	}

	/**
	 * Reads the sound id, publisher uid, title and cover url from the arguments, creates the
	 * network helpers and list adapter, then requests the first refresh; getArguments must be set,
	 * or the first getInt call fails.
	 */
	private void initData() {
        Bundle b = getArguments();
        mSoundId = b.getInt("sound_id", 0);
        mUid = b.getInt("uid",0);
        mSoundTitle = b.getString("sound_title");
        mSoundCoverUrl = b.getString("sound_cover_url");
        Logger.logMsg(TAG, "查看评论声音id为=" + mSoundId +",发布该声音的uid=" + mUid
                        +",声音的标题=" + mSoundTitle + ",声音的封面图片地址=" + mSoundCoverUrl);
        mPreferenceUtil = new SharedPreferencesUtil(mContext,"share_set_info");
        mList = new ArrayList<AllCommentBean>();
        mAccountBind = new CommonAccountBindUtil(mContext);
        mObtainCommentNet = new DLObtainCommentNet();
        mSubmitCommentNet = new DLSubmitCommentNet();
        mAccountBind.setOnAccountAuthListener(this);
        mObtainCommentNet.setListener(this);
        mSubmitCommentNet.setListener(this);
		commentitem_list.addHeaderView(mHintView);
		// The adapter shares mList, so clearing or adding to mList followed by
		// notifyDataSetChanged is how the rows change.
		mAdapter = new DLAllCommentAdapter(R.drawable.image_default_album_s,mContext,mList);
		commentitem_list.setAdapter(mAdapter);
		// Footer stays hidden until a full page arrives and refreshData shows it.
		commentitem_list.hideFooterView();
		commentitem_list.refresh();
        setSynchronousBarViewStatus();
	}

    /**
     * A platform is marked bound only when the saved preference for it is true and ShareSDK still
     * holds a valid instance; either one missing leaves the flag false.
     */
    private void setSynchronousBarViewStatus() {
        if(mPreferenceUtil.getBoolean("sina_comment_sync_share") && isExistSinaInstance()) {
            bindSina();
        }
        if(mPreferenceUtil.getBoolean("qq_comment_sync_share") && isExistTencentInstance()) {
            bindTencent();
        }
        if(mPreferenceUtil.getBoolean("renren_comment_sync_share") && isExistRenrenInstance()) {
            bindRenren();
        }
    }

	@Override
	public void onClick(View v) {
		// Leaving by the back icon and by sliding both remove the fragment and ask the host to
		// show the play button again.
		if(v.getId() == R.id.back_img) {
            removeFragment(this);
            notifyShowBottomPlayButton();
        } else if(v.getId() == R.id.comment_empty_view_btn) {
			// Opens the input with the emoji flag true, whereas starting a reply uses false.
			emotion_view.setShowEmoji(true);
			emotion_view.showOrHideEmoji();
		}
	}

    @Override
    public void sendContent(String msg) {
        if(TextUtils.isEmpty(msg)) {
            commonUtils.showToast(mContext,"评论内容不能为空");
        } else {
            Logger.logMsg(TAG,"send msg is=" + msg);
            mDialog.show();
            int replyId = 0;
            int replyPersonId = 0;
            StringBuffer sb = new StringBuffer();
            // The publisher is skipped when the current user is the publisher, so no one is
            // notified of their own comment.
            if(MainActivity.user_id != mUid) {
                sb.append(mUid).append(",");
            }
            // 判断是否是回复别人的回复
            if(mByReplyPerson != null) {
                // If the user deleted the "@nick：" prefix, the target is neither notified nor used
                // as a reply.
                if(msg.contains("@" + mByReplyPerson.getNick() + "：")) {
                    replyPersonId = mByReplyPerson.getId();
                    sb.append(replyPersonId).append(",");
                }
            } else  if(mCommentBean != null) {
                if(msg.contains("@" + mCommentBean.getUser_nick() + "：")) {
                    replyId = mCommentBean.getId();
                    replyPersonId = mCommentBean.getUid();
                    sb.append(replyPersonId).append(",");
                }
            }
            String notifyUids = "";
            // Each appended entry is at least one digit plus a comma, so a length of 2 or more
            // means one trailing comma to strip.
            if(sb.length() >= 2) {
                notifyUids = sb.substring(0,sb.length() - 1);
            }
            Logger.logMsg(TAG, "被回复人的id为" + notifyUids);
            mSubmitCommentNet.submitComment(MainActivity.user_id, MainActivity.user_verify, mSoundId, notifyUids , replyId, 0, msg, 0);
        }
    }

    @Override
    public void notifySyncBarChange(boolean isShow) {
        if(isShow) {
            comment_sync_bar.setVisibility(View.VISIBLE);
        } else {
            comment_sync_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyContentChange(int size) {
        Logger.logMsg(TAG, "input content's remain length is" + size);
        // Forwards the remaining character count from the input to the sync bar's hint.
        comment_sync_bar.setRemainHint(size);
    }

    @Override
    public void onRefresh() {
        commentitem_list.setCanLoadMore(false);
        isUpOrDown = true;
        mCurrentPage = 1;
        mObtainCommentNet.getCommentContent(mSoundId, 0, mCurrentPage, mLimitNum);
    }

    @Override
    public void onLoadMore() {
        // Guard keeps a load-more from firing after the last page or during a refresh, since both
        // clear the flag.
        if(commentitem_list.isCanLoadMore()) {
            isUpOrDown = false;
            // Page is advanced before the request; requestCommentFailure steps it back so the same
            // page is asked for next time.
            mCurrentPage = mCurrentPage + 1;
            mObtainCommentNet.getCommentContent(mSoundId, 0, mCurrentPage, mLimitNum);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppBaseTheme));
        builder.setTitle("请选择需要的操作");
        final String[] items = {"查看资料","回复"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Subtracts one from the row position to index mList, treating the first row as a
                // header.
                AllCommentBean allCommentBean = mList.get(position - 1);
                if(which == 0) {
                    DLRadioDetailFragment radioFrag = new DLRadioDetailFragment(hideBottomPlayBtnHandler);
                    Bundle b = new Bundle();
                    b.putInt("master_id", allCommentBean.getUid());
                    b.putBoolean("is_show_playBtn", true);
                    radioFrag.setArguments(b);
                    addFragment(radioFrag);
                } else {
                    // Clearing the broadcast target makes sendContent use this tapped comment as
                    // the reply target.
                    mByReplyPerson = null;
                    mCommentBean = allCommentBean;
                    emotion_view.setShowEmoji(false);
                    emotion_view.showOrHideEmoji();
                    // Prefills "@nick："; sendContent later checks for exactly this text to decide
                    // whether the reply is kept.
                    emotion_view.setReplyContent("@" + mCommentBean.getUser_nick() + "：");
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces mList with a first page. A page shorter than mLimitNum is the last one: with a
     * limit of 20, 13 rows disable load-more and hide the footer, while 20 rows show it and allow
     * another page.
     */
    private void refreshData(List<AllCommentBean> list) {
        mList.clear();
        mList.addAll(list);
        commentitem_list.removeHeaderView(mHintView);
        commentitem_list.onRefreshComplete();
        if ( list.size() < mLimitNum ){
            commentitem_list.onLoadMoreComplete();
            commentitem_list.hideFooterView();
            commentitem_list.setCanLoadMore(false);
        } else {
            commentitem_list.showFooterView();
            commentitem_list.setCanLoadMore(true);
        }
    }

    @Override
    public void requestCommentSuccess(final List<AllCommentBean> list, int currentPage) {
        Logger.logMsg(TAG, "获得评论" + list.size() + "条");
        if(isUpOrDown) {
            if(!list.isEmpty()) {
                // Only the very first non-empty load is delayed by 300 ms before the list is
                // filled; later refreshes fill it at once.
                if(bIsFirstLoad) {
                    bIsFirstLoad = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshData(list);
                        }
                    },300);
                } else {
                    refreshData(list);
                }
            } else {
                // An empty first page leaves the empty-state header in place and turns load-more
                // off.
                commentitem_list.onRefreshComplete();
                commentitem_list.onLoadMoreComplete();
                commentitem_list.hideFooterView();
                commentitem_list.setCanLoadMore(false);
            }
        }
        if(!isUpOrDown) {
            Logger.logMsg(TAG, "已成功加载到第" + currentPage + "页");
            // An empty later page means the previous page was the last; it returns early, so
            // notifyDataSetChanged is skipped.
            if ( list.isEmpty() ) {
                commentitem_list.onLoadMoreComplete();
                commentitem_list.hideFooterView();
                commentitem_list.setCanLoadMore(false);
                return;
            }
            mAdapter.addMoreData(list);
            // Same end-of-data rule as refreshData: fewer rows than mLimitNum turns load-more off.
            if ( list.size() < mLimitNum ) {
                commentitem_list.onLoadMoreComplete();
                commentitem_list.hideFooterView();
                commentitem_list.setCanLoadMore(false);
            } else {
                commentitem_list.onLoadMoreComplete();
                commentitem_list.setCanLoadMore(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestCommentFailure(int statusCode) {
        // Steps back a page advanced by onLoadMore; on a refresh the page is already 1 and stays
        // 1.
        if(mCurrentPage > 1) {
            mCurrentPage -- ;
        }
        if(isUpOrDown) {
            commentitem_list.onRefreshComplete();
            // After a failed refresh, load-more is left enabled with the footer hidden.
            commentitem_list.setCanLoadMore(true);
            commentitem_list.hideFooterView();
        } else {
            // The footer is hidden only when there is nothing listed; otherwise only the load-more
            // state is closed.
            if(mList != null && mList.isEmpty()) {
                commentitem_list.hideFooterView();
            }
            commentitem_list.onLoadMoreComplete();
        }
        dataErrorHandle(statusCode);
    }

    @Override
    public void submitCommentSuccess(int contentId,String content) {
        mDialog.dismiss();
        commentitem_list.removeHeaderView(mHintView);
        emotion_view.replySuccess();
        // Built locally from the returned id and the current user's details with the time text
        // "刚刚", since no list fetch follows.
        mList.add(0,new AllCommentBean(contentId,MainActivity.user_id,content,"刚刚",MainActivity.user_id,MainActivity.user_nick,MainActivity.user_avatar));
        mAdapter.notifyDataSetChanged();
        backToTop();
        commonUtils.showToast(mContext, "回复成功");
        // Share link with the sound id filled into the string resource; the Renren copy passes it
        // separately rather than inside the text.
        String url = getString(R.string.share_have_params_url, mSoundId);
        String syncContent;
        // 同步分享到已绑定的第三方平台
        if(bIsBindSina) {
            syncContent = mContext.getString(R.string.synchronous_sina_content, content, mSoundTitle, url);
            NortaTorShare.synchronousSinaWeiBo(syncContent, mSoundCoverUrl);
        }
        if(bIsBindTencent) {
            syncContent = mContext.getString(R.string.synchronous_tencent_content, content, mSoundTitle, url);
            NortaTorShare.synchronousTencentWeiBo(syncContent, mSoundCoverUrl);
        }
        if(bIsBindRenren) {
            syncContent = mContext.getString(R.string.synchronous_renren_content, content, mSoundTitle);
            String intro = mContext.getString(R.string.share_default_intro);
            NortaTorShare.synchronousRenren(mSoundTitle, syncContent,url, intro, mSoundCoverUrl);
        }
        // 重置数据
        mByReplyPerson = null;
        mCommentBean = null;
    }

    @SuppressWarnings("deprecation")
	private void backToTop() {
        hideBottomPlayBtnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if( !commentitem_list.isStackFromBottom() ) {
                    commentitem_list.setStackFromBottom(true);
                }
                commentitem_list.setStackFromBottom(false);
            }
        },100);
	}

	@Override
    public void submitCommentFailure(int statusCode,String msg) {
        mDialog.dismiss();
        dataErrorHandle(statusCode);
        // Status 104 also shows the server's own message, in addition to any toast from
        // dataErrorHandle.
        if(statusCode == 104) {
            commonUtils.showToast(mContext, msg);
        }
    }

    /**
     * Maps the shared codes 1001, 1002 and 1003 to toasts; any other code shows nothing here.
     */
    private void dataErrorHandle(int statusCode) {
        switch (statusCode) {
            case 1001:
                commonUtils.showToast(mContext,"数据格式不正确");
                break;
            case 1002:
                commonUtils.showToast(mContext,"网络错误");
                break;
            case 1003:
                commonUtils.showToast(mContext,"数据出错");
                break;
            default:
                break;
        }
    }

    public void notifyShowBottomPlayButton() {
        if(mHandler != null) {
            // Sent on leaving so the host shows the play button that onActivityCreated hid.
            mHandler.sendEmptyMessage(Constants.SHOW_BOTTOM_PLAY_BUTTON);
        } else {
            Logger.logMsg(TAG, "通知显示底部播放按钮的Handler为null了");
        }
    }

    @Override
    public void detectKeyboardShown(boolean isShow) {

    }

    /**
     * Given to the profile fragment so it can ask for the play button to be hidden again; also
     * serves as the plain delay handler in backToTop.
     */
    private Handler hideBottomPlayBtnHandler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
            if(msg.what == Constants.HIDE_BOTTOM_PLAY_BUTTON) {
				((MainActivity)getActivity()).hidePlayButton();
            }
        }

	};

    @Override
    public void OnBindSinaClick() {
        if(isExistSinaInstance()) {
            if(bIsBindSina) {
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
        if(isExistTencentInstance()) {
            if(bIsBindTencent) {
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
        if(isExistRenrenInstance()) {
            if(bIsBindRenren) {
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
        intent.putExtra("type", "comment");
        mContext.startActivity(intent);
    }

    private void dynamicRegisterReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so the pair stays balanced over
        // the fragment's lifetime.
        IntentFilter intentFilter = new IntentFilter("com.nortator.fm.action.comment.receiver");
        mContext.registerReceiver(mRefreshReceiver, intentFilter);
    }

    private void dynamicUnRegisterReceiver() {
        mContext.unregisterReceiver(mRefreshReceiver);
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mByReplyPerson = (MeAttentionBean)intent.getSerializableExtra("data");
            mCommentBean = null;
            emotion_view.setReplyContent("@" + mByReplyPerson.getNick() + "：");
        }
    };

    @Override
    public void slideDone() {
        emotion_view.setHideKeyborad();
        removeFragment(this);
        notifyShowBottomPlayButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before onActivityCreated builds the views that onReceive uses.
        dynamicRegisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dynamicUnRegisterReceiver();
        // Cancels both network helpers so their callbacks are stopped after the fragment is gone.
        mObtainCommentNet.setCancel(true);
        mSubmitCommentNet.setCancel(true);
    }

    @Override
    public void onAuthSuccess(String platName) {
        if(platName.equals(SinaWeibo.NAME)) {
            bindSina();
        } else if(platName.equals(TencentWeibo.NAME)) {
            bindTencent();
        } else if(platName.equals(Renren.NAME)) {
            bindRenren();
        }
    }

    private boolean isExistSinaInstance() {
        // True when ShareSDK holds a valid authorization for the platform; the Tencent and Renren
        // checks below work the same way.
        return ShareSDK.getPlatform(SinaWeibo.NAME).isValid();
    }

    private boolean isExistTencentInstance() {
        return ShareSDK.getPlatform(TencentWeibo.NAME).isValid();
    }

    private boolean isExistRenrenInstance() {
        return ShareSDK.getPlatform(Renren.NAME).isValid();
    }

    /**
     * Sets the flag read by submitCommentSuccess and shows the bound icon; the unbind methods
     * below reverse both.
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

}
