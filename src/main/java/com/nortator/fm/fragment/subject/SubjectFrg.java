/*
 * Shows a subject detail screen: a header block with the cover, title, intro and editor, the
 * subject's items (albums or sounds, chosen by the "type" argument), an owner row, and below them
 * a paged comment list with a box for posting comments. onActivityCreated reads the arguments,
 * builds the views and footers, creates the two comment network helpers, registers with
 * MediaService and requests subject/get_info. updateSubjectHeader fills the header and owner row
 * from a SubjectModel. Comments are fetched one page at a time by mPageId; scrolling near the end
 * asks for the next page, and a posted comment resets paging and reloads page 1. The player
 * listener is added in onActivityCreated and removed in onDestroyView.
 */
package com.nortator.fm.fragment.subject;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.comment.MePrivateMsgCommentActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.adapter.subject_detail.SubjectDetailAdapter;
import com.nortator.fm.adapter.subject_detail.SubjectDetailHeadAdapter;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.model.AlbumModelNew;
import com.nortator.fm.model.SubjectModel;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.subjectcomment.SubjectCommentsModel;
import com.nortator.fm.model.subjectcomment.SubjectCommentsModels;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.SubjectDetailNet;
import com.nortator.fm.net.subject.GainSubjectCommentsNet;
import com.nortator.fm.net.subject.PublicSubjectCommentsNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.emoji.EmojiSelector;
import com.nortator.fm.view.emoji.SynchronousBar;
import com.nortator.fm.view.listview.MyListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 专题详情
 */
public class SubjectFrg extends BaseListFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, MediaService.SoundChangeListener,
        EmojiSelector.OnEmojiListener, GainSubjectCommentsNet.OnGainSubjectCommentsNetListener,
        PublicSubjectCommentsNet.OnSubmitCommentListener {

    /**
     * Raw list of subject items; the same instance is given to mHeadAdapter and read by
     * onItemClick, which treats elements as AlbumModelNew when the type is "collect" and otherwise
     * hands the list to PlayTools.gotoPlay2.
     */
    private ArrayList mSubjectItems = new ArrayList();
    private int mSubjectId;
    /**
     * Taken from the "type" argument; when it is null, loadData sends no request, and onItemClick
     * compares it with "collect" to pick album navigation over playback.
     */
    public String mContentType;

    private View mHeader;

    private ImageView mSujectCover;
    private TextView mSubjectTitle;
    private TextView mSubjectIntro;
    private TextView mSubjectEditor;
    /**
     * Image options for the large cover, with focus_img_nonet as the default; avatars use the
     * inherited options field with image_default_01.
     */
    private DisplayImageOptions Lagoptions;
    public MyListView headerListView;

    private View mFooter;
    private ImageView mOwnerIcon;
    private TextView mOwnerName;
    private View mMessageToOwner;
    private TextView mPersonalSignature;
    private SubjectModel mSoundModel;

    public SubjectDetailHeadAdapter mHeadAdapter;

    /********************************************************************************************************************************************
     * 底部评论
     ********************************************************************************************************************************************/
    private TextView total_comment_count;
    // 评论列表
    public SubjectDetailAdapter mAdapter;
    // 评论为空显示
    private LinearLayout emptyLayout;
    /**
     * Only read in this file, by showNoCommentView; while false, the empty-comment view is removed
     * and the no-connection footer is shown instead. Nothing in this file sets it to true.
     */
    public boolean mLoadingHeadStatus = false;
    // 评论按钮
    private ImageView commentBtn;
    public ProgressBar mLoadingProgressBar;
    // 评论输入框
    public EmojiSelector emotion_view;
    public SynchronousBar comment_sync_bar;
    private ProgressDialog mDialog;
    // 评论总数
    public static int total;

    private ImageView mEditorIcon;
    /**
     * Guards loadCommentsData against a second request while one is in flight; both the success
     * and the failure callback clear it.
     */
    private boolean mIsLoadingComment = false;

    /**
     * Becomes false when a page comes back null or with fewer than 10 comments, which stops the
     * scroll listener from paging; submitCommentSuccess sets it back to true.
     */
    public boolean mIsHasData = true;
    /**
     * 1-based number of the next comment page to fetch; it advances only after a full page of 10
     * arrives.
     */
    private int mPageId = 1;
    private GainSubjectCommentsNet gainSubjectCommentsNet;
    private PublicSubjectCommentsNet publicSubjectCommentsNet;
    private ArrayList<SubjectCommentsModel> commentsModels;
    private ImageView mEmptyView;

    /**
     * Passed to SubjectDetailHeadAdapter, so messages sent from there are handled on the main
     * thread here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SHOW_BOTTOM_PLAY_BUTTON is handled. It comes through the handler given to
            // SubjectDetailHeadAdapter.
            if (msg.what == Constants.SHOW_BOTTOM_PLAY_BUTTON) {
                ((MainActivity) getActivity()).showPlayButton();
            }
        }
    };

    /**
     * Without arguments, mSubjectId stays 0 and mContentType stays null, so loadData later sends
     * nothing.
     */
    private void initDate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSubjectId = bundle.getInt("subjectId");
            mContentType = bundle.getString("type");
            Logger.d("专题详情页面 id----" + mSubjectId);
        }
    }

    /**
     * Builds two nested lists. headerListView holds mHeader as its header, mFooter as its footer
     * and the subject items as its adapter. The whole headerListView is then added as a header of
     * mListView, whose adapter shows the comments. This must run after initDate so that the head
     * adapter receives mContentType.
     */
    private void initView() {
        commentsModels = new ArrayList<SubjectCommentsModel>();
        mDialog = new ProgressDialog(mContext);
        Logger.d("subject---->" + MainActivity.user_id + "----" + MainActivity.user_verify);
        Lagoptions = ToolUtil.initImageLoader(R.drawable.focus_img_nonet, true);
        options = ToolUtil.initImageLoader(R.drawable.image_default_01, true);

        emotion_view = (EmojiSelector) findViewById(R.id.emotion_view);
        emotion_view.setEmojiListener(this);

        mEmptyView = (ImageView) findViewById(R.id.empty_view);

        mLoadingProgressBar = (ProgressBar) findViewById(R.id.list_loading_progress);

        headerListView = (MyListView) View.inflate(mActivity, R.layout.subject_detail_headers, null);

        /** 专题头部 **/
        mHeader = View.inflate(mActivity, R.layout.subject_detail_header, null);
        mSujectCover = (ImageView) mHeader
                .findViewById(R.id.subject_cover);
        mSubjectTitle = (TextView) mHeader
                .findViewById(R.id.subject_title);
        mSubjectIntro = (TextView) mHeader
                .findViewById(R.id.subject_intro);
        mSubjectEditor = (TextView) mHeader
                .findViewById(R.id.subject_create_info2);
        mEditorIcon = (ImageView) mHeader
                .findViewById(R.id.editor_icon);

        // 设置封面图片比例大小
        int screenWidth = ToolUtil.getScreenWidth(mActivity);
        // The cover keeps a fixed ratio of height to width: on a 1080 px wide screen, 0.46875 ×
        // 1080 = 506.25, which is cut to 506 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                (int) (0.46875 * screenWidth));
        mSujectCover.setLayoutParams(params);

        // The header and owner footer stay hidden until updateSubjectHeader has data to show in
        // them.
        mHeader.setVisibility(View.GONE);

        headerListView.addHeaderView(mHeader);

        /** 专题底部 **/
        mFooter = View.inflate(mActivity, R.layout.subject_detail_footer,
                null);
        mOwnerIcon = (ImageView) mFooter
                .findViewById(R.id.owner_icon);
        mOwnerName = (TextView) mFooter
                .findViewById(R.id.owner_name);
        mMessageToOwner = mFooter
                .findViewById(R.id.send_msg_to_owner);
        mPersonalSignature = (TextView) mFooter
                .findViewById(R.id.send_msg_to_owner_tv);
        total_comment_count = (TextView) mFooter
                .findViewById(R.id.total_comment_count);
        commentBtn = (ImageView) mFooter
                .findViewById(R.id.subject_comment);

        mFooter.setVisibility(View.GONE);

        headerListView.addFooterView(mFooter);

        // 页面适配器
        mHeadAdapter = new SubjectDetailHeadAdapter(mHandler, this, mActivity,
                mContentType, mSubjectItems);
        headerListView.setAdapter(mHeadAdapter);
        mListView.addHeaderView(headerListView);
        showFooterView(FooterView.LOADING);
        mAdapter = (new SubjectDetailAdapter(mContext, commentsModels));
        mListView.setAdapter(mAdapter);
    }

    /**
     * Does nothing while the inherited mIsLoading flag is set or when no type was given. The
     * request asks for up to 20 items; visitor_uid is added only when ToolUtil.userIsUnload()
     * returns true. The response goes to a SubjectDetailNet that is given this fragment.
     */
    private void loadData() {
        if (!mIsLoading) {
            Logger.d("mSubjectId----->" + mSubjectId);
            if (mContentType != null) {
                RequestParams params = new RequestParams();
                params.add("subject_id", mSubjectId + "");
                params.add("datalist", "1");
                params.add("device", "android");
                if (ToolUtil.userIsUnload())
                    params.add("visitor_uid", MainActivity.user_id + "");
                params.add("limit", "20");
                NortaTorRestClient.get("subject/get_info", params,
                        new SubjectDetailNet(this));
            }
        }
    }

    /**
     * Requests page mPageId for mSubjectId; the reply arrives in
     * requestGainSubjectCommentsNetSuccess or requestGainSubjectCommentsNetFailure, which clear
     * mIsLoadingComment.
     */
    public void loadCommentsData() {
        if (!mIsLoadingComment) {
            mIsLoadingComment = true;
            Logger.d("loadCommentsData---->" + mSubjectId + "----"
                    + MainActivity.user_id + "------" + MainActivity.user_verify);
            gainSubjectCommentsNet.loadGainSubjectCommentsData(mSubjectId, mPageId);
        }
    }

    /**
     * Stores the model so the owner-message click can read it; because the footer only becomes
     * visible here, that click cannot come before mSoundModel is set. The editor and owner avatars
     * both load from the user avatar URL, and the owner signature line shows the subject title.
     */
    public void updateSubjectHeader(SubjectModel soundModel) {
        mSoundModel = soundModel;
        mHeader.setVisibility(View.VISIBLE);
        mFooter.setVisibility(View.VISIBLE);

        imageLoader.displayImage(soundModel.getCover_largeurl(), mSujectCover,
                Lagoptions);
        mSubjectTitle.setText(soundModel.getTitle());
        mSubjectIntro.setText(soundModel.getIntro());
        mSubjectEditor.setText(soundModel.getUser_nick());
        mEditorIcon.setTag(R.id.default_in_src, true);
        imageLoader.displayImage(soundModel.getUser_avatar(), mEditorIcon,
                options);

        mOwnerIcon.setTag(R.id.default_in_src, true);
        imageLoader.displayImage(soundModel.getUser_avatar(), mOwnerIcon,
                options);
        mOwnerName.setText(soundModel.getUser_nick());
        mPersonalSignature.setText(soundModel.getTitle());
        ViewGroup.LayoutParams layoutParams = mMessageToOwner
                .getLayoutParams();
        // The owner row takes the signature's measured height. Before a layout pass this is 0, and
        // the row then keeps its layout height.
        if (layoutParams != null && mPersonalSignature.getMeasuredHeight() > 0)
            layoutParams
                    .height = mPersonalSignature.getMeasuredHeight();
    }

    /**
     * mActivity, mCon and mListView are assigned before super.onActivityCreated. The order after
     * that matters: initView needs mListView and mContentType, initListener needs the views built
     * by initView along with mFooterViewLoading, and initNet must run before any comment load can
     * happen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mActivity = getActivity();
        mCon = mActivity.getApplicationContext();
        mListView = (ListView) findViewById(R.id.list);
        super.onActivityCreated(savedInstanceState);

        initDate();
        initView();
        initListFootView();
        initNet();
        registePlayerCallback();
        setTitleText("专题详情");

        initListener();
        setBackListener(this);
        // 加载头部数据
        loadData();
    }

    /**
     * 初始化网络请求
     */
    private void initNet() {
        gainSubjectCommentsNet = new GainSubjectCommentsNet();
        gainSubjectCommentsNet.setListener(this);
        publicSubjectCommentsNet = new PublicSubjectCommentsNet();
        publicSubjectCommentsNet.setListener(this);
    }

    private void initListener() {
        commentBtn.setOnClickListener(this);
        headerListView.setOnItemClickListener(this);
        mMessageToOwner.setOnClickListener(this);
        // Tapping the loading footer retries the subject header request, not the comment request.
        mFooterViewLoading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 加载头部数据
                loadData();
            }
        });
        // Runs only when the scroll state changes, not on every scroll. The count includes the
        // header and footer views. With 30 rows, ponit is 25, so paging starts once the last
        // visible position is 26 or more.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 接近列表末尾时加载下一页评论
                int ponit = 0;
                if (view.getCount() <= 5) {
                    ponit = view.getCount() - 1;
                } else {
                    ponit = view.getCount() - 5;
                }

                // Checks the inherited header-loading flag and mIsHasData here; overlapping
                // comment requests are blocked separately inside loadCommentsData.
                if (mIsHasData && !mIsLoading
                        && view.getLastVisiblePosition() > ponit) {
                    showFooterView(FooterView.LOADING);
                    loadCommentsData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentBaseContainerView = inflater.inflate(R.layout.frg_subject_detail, container,
                false);

        return fragmentBaseContainerView;
    }

    private void registePlayerCallback() {
        MediaService controler = MediaService.getInstance();
        if (controler != null) {
            controler.addPlayerListerer(this);
        }
    }

    private void unregistePlayerCallback() {
        MediaService controler = MediaService.getInstance();
        if (controler != null) {
            controler.removePlayerListener(this);
        }
    }

    /********************************************************************************************************************************************
     * 点击事件
     ********************************************************************************************************************************************/

    @Override
    public void onClick(View v) {
        // back_img reaches this method through setBackListener(this). For send_msg_to_owner, the
        // private-message screen gets the owner id, the nick and the title in square brackets when
        // ToolUtil.userIsUnload() returns true; otherwise LoginActivity opens.
        switch (v.getId()) {
            case R.id.subject_comment:
                popuCommentExittext();
                break;
            case R.id.back_img:
                this.removeFragment(this);
                break;
            case R.id.send_msg_to_owner:
                Intent intent = new Intent();
                if (ToolUtil.userIsUnload()) {
                    intent.putExtra("toMan", mSoundModel.getUser_id());
                    intent.putExtra("Nick", mSoundModel.getUser_nick());
                    intent.putExtra("content", "[" + mSoundModel.getTitle() + "]");
                    intent.setClass(getActivity(), MePrivateMsgCommentActivity.class);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                }
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Subtracts the inner list's header count, which is 1 here (mHeader), so position - 1 in
        // the lines below equals finalPosi. Position 0, the header itself, gives -1 and is
        // ignored.
        int finalPosi = position - headerListView.getHeaderViewsCount();
        if (finalPosi >= 0 && finalPosi < mSubjectItems.size()) {
            if (mContentType.equals("collect")) {//进入专辑详情
                Bundle bundle = new Bundle();
                bundle.putInt("collect_id", ((AlbumModelNew) mSubjectItems.get(position - 1)).getId());
                bundle.putInt("visitor_uid", ((AlbumModelNew) mSubjectItems.get(position - 1)).getUid());
                DLAlbumDetailFragment dlAlbumDetailFragment = new DLAlbumDetailFragment();
                dlAlbumDetailFragment.setArguments(bundle);
                addFragment(dlAlbumDetailFragment);
            } else {
                PlayTools.gotoPlay2(position - 1, mSubjectItems, getActivity());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener that registePlayerCallback added, so MediaService stops calling
        // onSoundChange on this fragment.
        unregistePlayerCallback();
        super.onDestroyView();
    }

    @Override
    public void onSoundChange(int state, int sound_id) {
        // Redraws the subject item rows whenever MediaService reports a change of state or sound.
        mHeadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSoundInfoChanged(SoundInfoDetail soundInfo) {

    }

    /**
     * Online with header data loaded, the empty view is shown only when no comments are held. The
     * loading footer is removed and added again after emptyLayout so that it stays below it.
     * Online without header data, the no-connection footer is shown. Offline, only the empty view
     * is removed.
     */
    public void showNoCommentView() {
        Logger.d("loadCommentsData--->" + commentsModels.size());
        if (NetWorkUtil.isNetworkAvailable(mCon)) {
            Logger.d("loadCommentsData--->" + mLoadingHeadStatus);
            if (mLoadingHeadStatus) {
                if (commentsModels.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    mListView.removeFooterView(emptyLayout);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Logger.d("loadCommentsData--->dddd");
                    mListView.removeFooterView(mFooterViewLoading);
                    mListView.addFooterView(emptyLayout);
                    mListView.addFooterView(mFooterViewLoading);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                emptyLayout.setVisibility(View.GONE);
                mListView.removeFooterView(emptyLayout);
                showFooterView(FooterView.NO_CONNECTION);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            mListView.removeFooterView(emptyLayout);
        }
    }

    /**
     * 发表评论
     *
     * @param msg
     */
    private void publishComment(String msg) {
        // Uses the static user id and verify token from MainActivity; the result arrives in
        // submitCommentSuccess or submitCommentFailure.
        publicSubjectCommentsNet.submitComment(MainActivity.user_id,
                MainActivity.user_verify, mSubjectId, msg);
    }

    /**
     * Footers are drawn in the order they are added, so emptyLayout sits above the loading footer;
     * showNoCommentView keeps that order when it re-adds them.
     */
    private void initListFootView() {
        emptyLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.comment_empty_view_layout, mListView, false);
        ((TextView) emptyLayout.findViewById(R.id.comment_empty_view_title)).setText("亲~ 这条声音还没有评论哦");
        ((TextView) emptyLayout.findViewById(R.id.comment_empty_view_message)).setText("还等什么，赶紧去抢沙发吧");
        Button bt_toComment = (Button) emptyLayout.findViewById(R.id.comment_empty_view_btn);
        bt_toComment.setText("去评论");
        bt_toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuCommentExittext();
            }
        });
        mListView.addFooterView(emptyLayout);
        mListView.addFooterView(mFooterViewLoading);
        mListView.setFooterDividersEnabled(false);
        showNoCommentView();
    }

    /**
     * The network check comes first. With a network, a positive user id opens the comment box and
     * any other id opens the login screen.
     */
    private void popuCommentExittext() {
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            commonUtils.showToast(mContext, "网络连接失败");
        } else if (MainActivity.user_id > 0) {
            displayEmoji("在此处写上您的评论");
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Sets the hint and the emoji panel before making the selector visible.
     */
    private void displayEmoji(String hint) {
        emotion_view.setHintText(hint);
        emotion_view.setShowEmoji(true);
        emotion_view.showOrHideEmoji();
        emotion_view.setVisibility(View.VISIBLE);
    }

    /**
     * emotion_view类事件
     */
    @Override
    public void notifySyncBarChange(boolean isShow) {
        // When the selector reports that its sync bar is hidden, the whole selector is hidden too.
        if (!isShow) {
            emotion_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyContentChange(int textCount) {

    }

    @Override
    public void sendContent(String msg) {
        // TextUtils.isEmpty rejects null and "", but text made only of spaces still gets sent. The
        // dialog stays up until one of the submit callbacks dismisses it.
        if (TextUtils.isEmpty(msg)) {
            commonUtils.showToast(mContext, "评论内容不能为空");
        } else {
            mDialog.setMessage("正在帮您努力回复中…");
            mDialog.show();
            publishComment(msg);
        }
    }

    /**
     * gainSubjectCommentsNet
     */
    @Override
    public void requestGainSubjectCommentsNetSuccess(
            SubjectCommentsModels subjectCommentsModels) {
        // A null result only clears the loading flag. The total is taken from page 1 alone. A page
        // of 10 moves mPageId on, for example from 1 to 2; a page of 7, or a null list, marks the
        // end of the comments. New comments are appended to the list the adapter already holds.
        if (subjectCommentsModels != null) {
            if (mPageId == 1) {
                // 第一页时显示评论总数
                total = subjectCommentsModels.getTotal();
                total_comment_count.setText(total + "条评论");
            }

            ArrayList<SubjectCommentsModel> subjectCommentsModelsOut = subjectCommentsModels
                    .getSubjectCommentsModels();
            if (subjectCommentsModelsOut == null) {
                // 评论数据为空的情况
                mIsHasData = false;
            } else {
                if (subjectCommentsModelsOut.size() < 10) {
                    // 全部评论加载完毕
                    mIsHasData = false;
                } else {
                    mPageId++;
                }
                commentsModels.addAll(subjectCommentsModelsOut);
            }
            // Clears the footer's loading text, then lets showNoCommentView pick between the empty
            // view and the list.
            setFooterViewText("");
            showNoCommentView();
        }
        mIsLoadingComment = false;
    }

    @Override
    public void requestGainSubjectCommentsNetFailure(int statucode) {
        // Only clears the flag; mPageId and mIsHasData stay as they were, so the next scroll near
        // the end asks for the same page again.
        mIsLoadingComment = false;
    }

    /**
     * publicSubjectCommentsNet
     */
    @Override
    public void submitCommentSuccess(int contentId, String content) {
        // After a post, the list is emptied and paging starts over at page 1, which also refreshes
        // the total. The page 1 reload is called on the net helper directly rather than through
        // loadCommentsData.
        mDialog.dismiss();
        commentsModels.clear();
        mAdapter.notifyDataSetChanged();
        // 初始化参数
        mIsLoadingComment = false;
        mIsHasData = true;
        mPageId = 1;
        // 重新加载数据
        gainSubjectCommentsNet.loadGainSubjectCommentsData(mSubjectId, mPageId);
        // 隐藏评论输入框
        hideEmoji();
        // 提示用户
        commonUtils.showToast(mContext, "回复成功");
    }

    // 隐藏评论输入框
    private void hideEmoji() {
        // Tells the selector that the reply succeeded before hiding it.
        emotion_view.replySuccess();
        emotion_view.setVisibility(View.GONE);
    }

    @Override
    public void submitCommentFailure(int statusCode, String msg) {
        mDialog.dismiss();
        // For status 104 the message from the server is shown; any other failure shows a generic
        // text.
        if (statusCode == 104) {
            commonUtils.showToast(mContext, msg);
        } else {
            commonUtils.showToast(mContext, "评论失败");
        }
    }

}
