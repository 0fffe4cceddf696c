/*
 * Shows a private-message conversation with one user and sends new messages to that user. onCreate
 * reads the partner id, nickname, type and draft text from the intent, builds the views, then
 * requests page 1, and the adapter's getMoreData callback requests each later page. Fetched pages
 * and locally sent bubbles are both kept in mMeTempPrivateMsgCommentActBeanList, and the displayed
 * list is rebuilt from it. The page callback, the send-failure callback and sendMsg each post a
 * myHandler message that pushes the list into the adapter and scrolls to the last row. The last
 * input text goes back to the caller under "msg" when the screen is left.
 */
package com.nortator.fm.activity.comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.me.MePrivateMsgTalkActAdapter;
import com.nortator.fm.model.me.MePrivateMsgCommentActBean;
import com.nortator.fm.net.me.MePrivateMsgChatNet;
import com.nortator.fm.net.me.MeSendPrivateMsgNet;
import com.nortator.fm.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 私信
 */
public class MePrivateMsgCommentActivity extends BaseTitleLeftOutActivity implements
		View.OnClickListener, MePrivateMsgChatNet.OnMePrivateMsgCommentActListener,
		MeSendPrivateMsgNet.OnMeSendPrivateMsgActListener,
		MePrivateMsgTalkActAdapter.getMoreDataInterface {
	
	private TextView top_tv;
	private ImageView back_img;
	private MePrivateMsgTalkActAdapter mMePrivateMsgTalkActAdapter;
	private ArrayList<MePrivateMsgCommentActBean> mMePrivateMsgCommentActBeanList;
	/**
	 * Holds every fetched page plus the sent bubbles, in reverse display order; the displayed list
	 * is rebuilt from it on every page.
	 */
	private ArrayList<MePrivateMsgCommentActBean> mMeTempPrivateMsgCommentActBeanList;
	private ListView listview_talk_view;
	private EditText et_talk_input;
	private Button btn_send;
	private int toManId;
	private String toManNick = "";
	private String toContent = "";
	public static Bitmap bitmapL;
	public static Bitmap bitmapR;
	private int type;
	private RelativeLayout rl_tempId1;
	private String msg;
	private final int GET_ALL_MSG_SUCCESS = 1002;
	private final int SEND_MSG_SUCCESS = 1003;
	private final int SEND_MSG_FAIL = 1004;
	String me_avatar = "";
	String link_man_avatar = "";
	private int limit = 10;
	private int page = 1;
	/**
	 * Passed to the adapter on each refresh; only the page callback changes it.
	 */
	private boolean hasMoreData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_view);
		this.initViewOnBaseTitle("");
		page = 1;
		toManId = getIntent().getIntExtra("toMan", 0);
		toManNick = getIntent().getStringExtra("Nick");
		try {
			type = getIntent().getIntExtra("type", 1);
			toContent = getIntent().getStringExtra("content");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		getData(MainActivity.user_id, toManId, type, limit, page);
		
	}
	public void initView() {
		listview_talk_view = (ListView) findViewById(R.id.listview_talk_view);
		top_tv = (TextView) findViewById(R.id.top_tv);
		back_img = (ImageView) findViewById(R.id.back_img);
		et_talk_input = (EditText) findViewById(R.id.et_talk_input);
		btn_send = (Button) findViewById(R.id.btn_send);
		rl_tempId1 = (RelativeLayout) findViewById(R.id.rl_tempId1);
		
		// Type 2 hides rl_tempId1; the same type value is also sent with every fetch and every
		// send.
		if (type == 2) {
			rl_tempId1.setVisibility(View.GONE);
		}
		back_img.setOnClickListener(this);
		top_tv.setText(toManNick);
		// The watcher is attached further down, so this draft does not yet set msg or the send
		// button state.
		if (toContent!=null) {
			et_talk_input.setText(toContent);
			et_talk_input.setSelection(toContent.length());
		}
		mMePrivateMsgCommentActBeanList = new ArrayList<MePrivateMsgCommentActBean>();
		mMeTempPrivateMsgCommentActBeanList = new ArrayList<MePrivateMsgCommentActBean>();
		mMePrivateMsgTalkActAdapter = new MePrivateMsgTalkActAdapter(this, mMePrivateMsgCommentActBeanList,me_avatar, link_man_avatar,hasMoreData);
		// 设置监听
		mMePrivateMsgTalkActAdapter.setListener(this);
		listview_talk_view.setAdapter(mMePrivateMsgTalkActAdapter);
		et_talk_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int counts) {
				// Blank or whitespace-only input disables sending, but msg keeps the untrimmed
				// text, so a sent message keeps its spaces.
				if ("".equals(s.toString().trim())) {
					btn_send.setEnabled(false);
				}else {
					btn_send.setEnabled(true);
				}
				msg = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		//发送消息
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing the input afterwards fires the watcher, which disables the button
				// again.
				sendMsg(MainActivity.user_id, toManId, msg, type);
				et_talk_input.setText("");
			}
		});
	}

	/**
	 * 获取相关数据
	 * @param user_id
	 * @param link_man
	 * @param type
	 */
	private void getData(int user_id, int link_man, int type, int size, int maxId) {
		MePrivateMsgChatNet mMePrivateMsgChatNet = new MePrivateMsgChatNet();
		// 设置监听
		mMePrivateMsgChatNet.setListener(this);
		mMePrivateMsgChatNet.getDetailData(user_id, link_man, type, size, maxId);
	}
	
	/**
	 * 发送消息的接口
	 * @param from_user
	 * @param to_user
	 * @param msg
	 * @param type
	 */
	private void sendMsg(int from_user, int to_user, String msg, int type) {
		// These are static fields shared across screens, so each send overwrites the text and
		// recipient stored by the previous one.
		MainActivity.privateMsg = msg;
		MainActivity.privateMsgId = to_user;
		
		MeSendPrivateMsgNet mMeSendPrivateMsgNet = new MeSendPrivateMsgNet();
		// 设置监听
		mMeSendPrivateMsgNet.setListener(this);
		// The bubble below is shown before any reply; a failure reported later through
		// requestDetailDataFailure(String) marks it.
		mMeSendPrivateMsgNet.getDetailData(from_user, to_user, msg, type);
		
		//消息在右侧显示
		MePrivateMsgCommentActBean mMePrivateMsgCommentActBean = new MePrivateMsgCommentActBean
				("", "R", 1, msg);
		mMePrivateMsgCommentActBeanList.add(mMePrivateMsgCommentActBean);
		// Inserting at index 0 of the temp list keeps the bubble at the bottom after the next
		// rebuild: sending A then B makes the temp list start [B, A], which displays as ..., A, B.
		mMeTempPrivateMsgCommentActBeanList.add(0, mMePrivateMsgCommentActBean);
		new myHandler().sendEmptyMessage(SEND_MSG_SUCCESS);
	}

	
	@Override
	protected void onDestroy() {
		Intent intent = new Intent();
		// The back icon and the back key hand back msg under Constants.REQUEST_PRI_MSG; destroy
		// sets it again. After a send it holds "".
		intent.putExtra("msg", msg);
		setResult(Constants.REQUEST_PRI_MSG, intent);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("msg", msg);
		setResult(Constants.REQUEST_PRI_MSG, intent);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			Intent intent = new Intent();
			intent.putExtra("msg", msg);
			setResult(Constants.REQUEST_PRI_MSG, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取详细数据成功回调
	 */
	@Override
	public void requestDetailDataSuccess(String data) {
	}

	@Override
	public void requestDetailDataSuccess(ArrayList<MePrivateMsgCommentActBean> mMePrivateMsgCommentActBeanList, String me_avatar, String link_man_avatar) {
		// With limit 10, a page of 10 rows sets hasMoreData to false and a page of 11 sets it to
		// true.
		if(mMePrivateMsgCommentActBeanList.size()<=limit){
			hasMoreData = false;
		}else{
			hasMoreData = true;
		}
		// Every page is kept in the temp list, and the shown list is rebuilt from it and then
		// reversed. Pages [a,b] then [c,d] show as [d,c,b,a]. Bubbles added by sendMsg are also
		// kept at the front of the temp list, so this rebuild keeps them.
		mMeTempPrivateMsgCommentActBeanList.addAll(mMePrivateMsgCommentActBeanList);
		this.mMePrivateMsgCommentActBeanList.clear();
		this.mMePrivateMsgCommentActBeanList.addAll(mMeTempPrivateMsgCommentActBeanList);
		Collections.reverse(this.mMePrivateMsgCommentActBeanList);
		// Avatars from the latest page replace the earlier ones and reach the adapter on the
		// handler refresh.
		this.me_avatar = me_avatar;
		this.link_man_avatar = link_man_avatar;
		new myHandler().sendEmptyMessage(GET_ALL_MSG_SUCCESS);
	}
	/**
	 * 获取详细数据失败回调
	 */

	@Override
	public void requestDetailDataFailure(int statusCode) {
	}

	@Override
	public void requestDetailDataFailure(String msg) {
		// Matching is by message text; only the latest bubble with that text is marked failed.
		for (int i = mMePrivateMsgCommentActBeanList.size() - 1; i >= 0; i--) {
			// Here msg is the callback's text, which hides the field of the same name. If no
			// bubble matches, nothing is marked, but the list is still refreshed.
			if (msg.equals(mMePrivateMsgCommentActBeanList.get(i).getMsg())) {
				mMePrivateMsgCommentActBeanList.get(i).setSendSuccess(false);
				break;
			}
		}
		new myHandler().sendEmptyMessage(SEND_MSG_FAIL);
	}
	/**
	 * handleMessage ignores msg.what, so the load, send and failure codes all do the same refresh:
	 * hand the current list and avatars to the adapter, redraw, and select the last row so the
	 * newest bubble is in view.
	 */
	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mMePrivateMsgTalkActAdapter.setData(mMePrivateMsgCommentActBeanList, me_avatar,link_man_avatar,hasMoreData);
			mMePrivateMsgTalkActAdapter.notifyDataSetChanged();
			//定位到底部
			listview_talk_view.setSelection(mMePrivateMsgTalkActAdapter.getCount() - 1);
		}
	}
	@Override
	public void getMoreData() {
		// The page number is incremented before the request, so the first call fetches page 2; its
		// rows are merged by requestDetailDataSuccess like page 1.
		page++;
		// Further pages use the type the screen opened with. page goes in as the maxId argument.
		getData(MainActivity.user_id, toManId, type, limit, page);	
	}
}
