/*
 * Shows the signed-in user's comments in a pull-to-refresh list, with a radio group that switches
 * between comments received from others and comments the user sent. The current mode in TYPE,
 * together with page, limit and isfresh, decides which MeGetCommentNet request runs on refresh,
 * load-more or retry. Results come back through requestDetailDataSuccess or
 * requestDetailDataFailure, which merge them into mMeCommentBeanList and call reFresh to redraw.
 * Tapping a row opens a dialog to view the author, reply, or delete, and a successful
 * MeDeleteCommentNet call drops the entry locally. An inflated empty-state view is kept as a list
 * header only while a refresh yields nothing.
 */
package com.nortator.fm.fragment.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.comment.DynamicCommentActivity;
import com.nortator.fm.adapter.me.MeCommentAdapter;
import com.nortator.fm.fragment.BaseTitleLeftOutFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.me.MeCommentBean;
import com.nortator.fm.net.me.MeDeleteCommentNet;
import com.nortator.fm.net.me.MeGetCommentNet;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

public class MeCommentFragment extends BaseTitleLeftOutFragment implements View.OnClickListener, MeGetCommentNet.OnMeGetCommentListener, MeDeleteCommentNet.OnMeDeleteCommentListener {

	private View mView;
	private PullToRefreshListView notice;
	private RadioGroup rg_commentNotice;
	/**
	 * True while empty_view_layout is attached as a list header; reFresh keeps it in step so the
	 * header is not added twice.
	 */
	private boolean isEmptyViewShow;
	private MeCommentAdapter mMeCommentAdapter;
	private ArrayList<MeCommentBean> mMeCommentBeanList;
	/**
	 * Current list mode, TYPE_RECEIVE or TYPE_SEND; the refresh, load-more and retry paths all
	 * switch on it to pick the request.
	 */
	private int TYPE;
	private final int TYPE_RECEIVE = 1001;
	private final int TYPE_SEND = 1002;
	/**
	 * Page size and next page to request; page resets to 1 on refresh and advances by one on each
	 * successful response.
	 */
	private int limit = 10;
	private int page = 1;
	/**
	 * True when the pending response should replace the list, false when it should be appended to
	 * it.
	 */
	private boolean isfresh = false;
	/**
	 * Set once a response returns fewer than limit rows, which ends paging until the next refresh
	 * clears it.
	 */
	private boolean load_more_complete = false;
	private String showTips;
	private View empty_view_layout;
	private Button empty_view_btn;
	private TextView empty_view_title;
	private TextView empty_view_message;
	private ImageView back_img;
	private LinearLayout ll_progress;
	/**
	 * Recomputed for each tapped row; decides whether the delete option is offered in the dialog.
	 */
	private Boolean shouldBeDeleted = false;
	String[] options = null;
	private LinearLayout ll_networkError;
	private TextView txt_aginRequest;
	
	public MeCommentFragment(){
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.act_comment, container, false);
		initView();
		initLeftOutView(mView);
		showBottomPlayBtn();
		
		/**
		 * 初始状态为接收到的信息
		 */
		TYPE = TYPE_RECEIVE;
		notice.hideFooterView();
		// The footer stays hidden until a first page arrives; the first refresh is posted 200 ms
		// later through a Handler bound to the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				notice.refresh();
			}
		}, 200);
		
		return mView;
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		
		mMeCommentBeanList = new ArrayList<MeCommentBean>();
		
		back_img = (ImageView) mView.findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		rg_commentNotice = (RadioGroup) mView.findViewById(R.id.rg_commentNotice);
		ll_progress = (LinearLayout) mView.findViewById(R.id.ll_progress);
		
		ll_networkError = (LinearLayout) mView.findViewById(R.id.ll_networkError);
		txt_aginRequest = (TextView) mView.findViewById(R.id.txt_aginRequest);
		txt_aginRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Retry after a network error: the list is cleared and redrawn before isfresh is
				// set, so reFresh here only updates the adapter. The error panel is then swapped
				// back for the list and page one is fetched again for the current mode.
				mMeCommentBeanList.clear();
				notice.hideFooterView();
				reFresh();
				ll_networkError.setVisibility(View.GONE);
				notice.setVisibility(View.VISIBLE);
				ll_progress.setVisibility(View.VISIBLE);
				
				isfresh = true;
				page = 1;
				switch (TYPE) {
				case TYPE_RECEIVE:
					getSendCommentData(MainActivity.user_id, page, limit);
					break;
				case TYPE_SEND:
					getCommentData(MainActivity.user_id, page, limit);
					break;
				default:
					break;
				}
			}
		});
		
		
		showTips = "亲~ 还没有别人的评论哦";
		
		// The empty-state view is built once and reused; it is attached as a list header, so
		// reFresh adds or removes it as results change.
		empty_view_layout = View.inflate(getActivity(), R.layout.empty_view_layout, null);
		empty_view_btn = (Button) empty_view_layout.findViewById(R.id.empty_view_btn);
		empty_view_title = (TextView) empty_view_layout.findViewById(R.id.empty_view_title);
		empty_view_message = (TextView) empty_view_layout.findViewById(R.id.empty_view_message);
		
		empty_view_btn.setVisibility(View.GONE);
		empty_view_message.setVisibility(View.GONE);
		empty_view_title.setText(showTips);
		notice = (PullToRefreshListView) mView.findViewById(R.id.notice);
		
		notice.addHeaderView(empty_view_layout);
		
		isEmptyViewShow = true;
		
		mMeCommentAdapter = new MeCommentAdapter(getActivity(), mMeCommentBeanList);
		notice.setAdapter(mMeCommentAdapter);
		notice.setOverScrollMode(View.OVER_SCROLL_NEVER);
		notice.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// Paging is disabled during a refresh and re-enabled by the success callback; the
				// refresh restarts from page one and clears the completed flag.
				notice.setCanLoadMore(false);
				
				isfresh = true;
				page = 1;
				load_more_complete = false;
				
				switch (TYPE) {
				case TYPE_RECEIVE:
					getSendCommentData(MainActivity.user_id, page, limit);
					break;
				case TYPE_SEND:
					getCommentData(MainActivity.user_id, page, limit);
					break;
				default:
					break;
				}
				
			}
		});
		
		notice.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				
				// Load-more appends; page already points at the next page because each success
				// incremented it.
				isfresh = false;
				
				switch (TYPE) {
				case TYPE_RECEIVE:
					getSendCommentData(MainActivity.user_id, page, limit);
					break;
				case TYPE_SEND:
					getCommentData(MainActivity.user_id, page, limit);
					break;
				default:
					break;
				}
				
			}
		});
		
		notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				// The clicked position is reduced by one to index mMeCommentBeanList, skipping one
				// leading row. Delete is offered when the signed-in user wrote the comment or owns
				// the sound it was left on.
				if(MainActivity.user_id == mMeCommentBeanList.get(position-1).getUid() || MainActivity.user_id == mMeCommentBeanList.get(position-1).getSound().getUid()){
					shouldBeDeleted = true;
				}else {
					shouldBeDeleted = false;
				}
				
				
				String item1 = "查看" + mMeCommentBeanList.get(position-1).getUser().getNick() + "的资料";
				if(shouldBeDeleted){
					// The dialog's which index follows this array, so index 2 (delete) exists only
					// in the three-item form.
					options = new String[] {item1, "回复", "删除"};
				}else{
					options = new String[] {item1, "回复"};
				}
				
				new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme)).setTitle("请选择需要的操作")
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 跳到用户个人中心
							DLRadioDetailFragment mDLRadioDetailFragment = new DLRadioDetailFragment();
							Bundle b = new Bundle();
							b.putInt("master_id", mMeCommentBeanList.get(position - 1).getUser().getId());
							b.putInt("login_user_id", MainActivity.user_id);
							mDLRadioDetailFragment.setArguments(b);
							FragmentUtils.addFragment(getActivity(), mDLRadioDetailFragment,R.id.fragment_full, R.anim.push_right_in, R.anim.push_right_out, "comment");
							break;
						case 1:
							Intent intent = new Intent(mActivity, DynamicCommentActivity.class);
							intent.putExtra("sound_id", mMeCommentBeanList.get(position - 1).getSound_id());
							intent.putExtra("nick", mMeCommentBeanList.get(position - 1).getUser().getNick());
							
							// notify_uids lists the comment author, plus the replied-to user when
							// present, joined by a comma; for example author 12 replying to 34
							// gives "12,34".
							if(mMeCommentBeanList.get(position - 1).getReply() != null){
								intent.putExtra("notify_uids", mMeCommentBeanList.get(position - 1).getUser().getId() + "," + mMeCommentBeanList.get(position - 1).getReply().getId());
							}else{
								intent.putExtra("notify_uids", mMeCommentBeanList.get(position - 1).getUser().getId() + "");
							}
							getActivity().startActivity(intent);
							break;
						case 2:
							deleteComment(mMeCommentBeanList.get(position-1).getId(), MainActivity.user_id, MainActivity.user_verify);
							break;
						default:
							break;
						}
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
		
		// Switching tabs changes the mode and the empty-state text, then refreshes so page one of
		// the new mode replaces the old rows.
		rg_commentNotice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch (id) {
				case R.id.rb_receiveComm:
					TYPE = TYPE_RECEIVE;
					showTips = "亲~ 还没有别人的评论哦";
					empty_view_title.setText(showTips);
					notice.refresh();
					break;
				case R.id.rb_sendComm:
					TYPE = TYPE_SEND;
					showTips = "亲~ 还没有你的评论哦";
					empty_view_title.setText(showTips);
					notice.refresh();
					break;
				default:
					empty_view_title.setText(showTips);
					break;
				}
			}
		});
	}
	
	/**
	 * Redraws the adapter from mMeCommentBeanList. Only on a refresh does it touch the empty-state
	 * header: an empty result makes it visible and re-adds it if detached, while any rows remove
	 * it. On load-more the header is left as is.
	 */
	private void reFresh(){
		if(isfresh){
			if(mMeCommentBeanList.size() == 0){
				empty_view_layout.setVisibility(View.VISIBLE);
				if(!isEmptyViewShow){
					notice.addHeaderView(empty_view_layout);
					isEmptyViewShow = true;
				}
			}else{
				notice.removeHeaderView(empty_view_layout);
				isEmptyViewShow = false;
			}
		}
		
		mMeCommentAdapter.setData(mMeCommentBeanList);
		mMeCommentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 最底层自己发布——用户的回复列表
	 */
	private void getCommentData(int user_id, int page, int limit) {
		// A new request object is created per call with this fragment as listener, so results
		// arrive in requestDetailDataSuccess or requestDetailDataFailure.
		MeGetCommentNet  mMeGetCommentNet= new MeGetCommentNet();
		mMeGetCommentNet.setListener(this);
		mMeGetCommentNet.getDetailData(user_id, page, limit);

	}
	
	/**
	 * 和用户相关的回复列表——别人给自己评论
	 */
	private void getSendCommentData(int user_id, int page, int limit) {
		// Used for TYPE_RECEIVE. It shares the same callbacks as getCommentData, so the response
		// is merged according to isfresh alone.
		MeGetCommentNet  mMeGetCommentNet= new MeGetCommentNet();
		mMeGetCommentNet.setListener(this);
		mMeGetCommentNet.getRelatedDetailData(user_id, page, limit);

	}
	
	/**
	 * Sends the delete request with the user's verification string; on success
	 * deleteCommentSuccess removes the row, and on failure the list is left unchanged.
	 */
	private void deleteComment(int comment_id, int user_id, String user_verify){
		MeDeleteCommentNet  mMeDeleteCommentNet= new MeDeleteCommentNet();
		mMeDeleteCommentNet.setListener(this);
		mMeDeleteCommentNet.getDetailData(comment_id, user_id, user_verify);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_img:
			removeFragment(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void requestDetailDataSuccess(ArrayList<MeCommentBean> list) {
		// Page advances on every success, so the next load-more requests the following page. A
		// short page ends paging: with limit 10, a response of 7 rows sets load_more_complete,
		// while 10 rows leave it clear.
		page++;
		notice.setCanLoadMore(true);
		
		if(list.size()<limit || list.size() == 0){
			load_more_complete = true;
		}else{
			load_more_complete = false;
		}
		
		// On refresh the returned list object itself becomes mMeCommentBeanList after the old one
		// is emptied; on load-more the rows are appended.
		if(isfresh){
			mMeCommentBeanList.clear();
			mMeCommentBeanList = list;
			notice.onRefreshComplete();
		}else{
			notice.onLoadMoreComplete();
			mMeCommentBeanList.addAll(list);
		}
		
		reFresh();
		notice.showFooterView();
		ll_progress.setVisibility(View.INVISIBLE);
		
		// When paging is done, the footer is hidden and load-more is turned off until the next
		// refresh re-enables it.
		if(load_more_complete){
			notice.onLoadMoreComplete();
			notice.hideFooterView();
			notice.setCanLoadMore(false);
		}else{
			notice.onRefreshComplete();
		}
	}

	@Override
	public void requestDetailDataFailure(int statusCode) {
		
		// On failure the list is hidden behind the network-error panel, whose retry text starts a
		// fresh fetch; page is left unchanged.
		notice.onRefreshComplete();
		ll_progress.setVisibility(View.INVISIBLE);
		ll_networkError.setVisibility(View.VISIBLE);
		notice.setVisibility(View.GONE);
	}

	@Override
	public void deleteCommentSuccess(int comment_id) {
		// Removes an entry whose id matches the deleted comment, then redraws; the empty-state
		// header is re-evaluated only if the last fetch was a refresh.
		for(int i = 0; i<mMeCommentBeanList.size(); i++){
			if(comment_id == mMeCommentBeanList.get(i).getId()){
				mMeCommentBeanList.remove(i);
			}
		}
		reFresh();
	}

	@Override
	public void deleteCommentFailure(int statusCode) {
		
	}
}
