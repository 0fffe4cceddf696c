/*
 * Lists the people the user follows, fetched once from MeAttentionNet, and acts on a tap according
 * to the "type" extra the caller passed. For "reply" the chosen id and nick go back as the
 * activity result. For "comment" and "play" the chosen bean is broadcast under a type-specific
 * action and the screen closes. For any other value, including none, a private-message screen
 * opens for the chosen person. Each successful fetch replaces both the field list and the
 * adapter's data.
 */
package com.nortator.fm.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.comment.MePrivateMsgCommentActivity;
import com.nortator.fm.adapter.me.MeWritePrivateMsgListAdapter;
import com.nortator.fm.model.me.MeAttentionBean;
import com.nortator.fm.net.me.MeAttentionNet;
import com.nortator.fm.utils.Constants;

import java.util.ArrayList;

/**
 * 写私信、评论等界面
 */
public class MePrivateMsgActivity extends BaseTitleLeftOutActivity implements
		View.OnClickListener, MeAttentionNet.OnMeAttentionListener {

	private ImageView back_img;

	private ListView carePersonList;

	private MeWritePrivateMsgListAdapter mMeWritePrivateMsgListAdapter;

	private ArrayList<MeAttentionBean> mMeAttentionBeanList;

	private Context mContext;

	/**
	 * A single request asks for page 1 with up to 120 entries; page is never advanced here.
	 */
	private int page = 1, limit = 120;

	private String type;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.care_person_list);
		type = getIntent().getStringExtra("type");
		// The second check overrides the first for "reply" and "comment". For example, "comment"
		// first gets the write-message title and then the contacts title, and a null type keeps
		// the write-message title.
		if ("play".equals(type)) {
			initViewOnBaseTitle("联系人");
		} else {
			initViewOnBaseTitle("写私信");
		}
		if ("reply".equals(type)) {
			initViewOnBaseTitle("写私信");
		} else if ("comment".equals(type)) {
			initViewOnBaseTitle("联系人");
		}
		mContext = this;
		getData(MainActivity.user_id, MainActivity.user_id, page, limit);
		initView();
	}

	public void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		carePersonList = (ListView) findViewById(R.id.carePersonList);

		back_img.setOnClickListener(this);

		mMeAttentionBeanList = new ArrayList<MeAttentionBean>();

		mMeWritePrivateMsgListAdapter = new MeWritePrivateMsgListAdapter(this,
				mMeAttentionBeanList);

		carePersonList.setAdapter(mMeWritePrivateMsgListAdapter);

		carePersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This reads the field that the success callback repoints, so positions match the
				// list the adapter was last given.
				MeAttentionBean mMeAttentionBean = mMeAttentionBeanList
						.get(position);
				if ("reply".equals(type)) {
					Intent i = new Intent();
					i.putExtra("result_id",
							mMeAttentionBean.getId() + "");
					i.putExtra("result_nick",
							mMeAttentionBean.getNick());
					setResult(RESULT_OK, i);
					finish();
				} else if ("comment".equals(type)) {
					Intent intent = new Intent(
							"com.nortator.fm.action.comment.receiver");
					Bundle b = new Bundle();
					b.putSerializable("data", mMeAttentionBean);
					intent.putExtras(b);
					sendBroadcast(intent);
					finish();
				} else if ("play".equals(type)) {
					Intent intent = new Intent(
							"com.nortator.fm.action.paly.comment.receiver");
					Bundle b = new Bundle();
					b.putSerializable("data", mMeAttentionBean);
					intent.putExtras(b);
					sendBroadcast(intent);
					finish();
				} else { // 私信
					Intent intent = new Intent(mContext,
							MePrivateMsgCommentActivity.class);
					intent.putExtra("toMan", mMeAttentionBean.getId());
					intent.putExtra("Nick", mMeAttentionBean.getNick());
					// Unlike the other branches, this one keeps the list open beneath the new
					// screen and waits for a result under Constants.REQUEST_PRI_MSG.
					startActivityForResult(intent, Constants.REQUEST_PRI_MSG);

				}
			}
		});

	}

	private void getData(int id, int guest_id, int page, int limit) {
		MeAttentionNet mMeAttentionNet = new MeAttentionNet();

		mMeAttentionNet.setListener(this);

		mMeAttentionNet.getDetailData(id, guest_id, page, limit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 请求获取到关注人列表
	 * 
	 * @param mMeAttentionBeanList
	 */
	@Override
	public void requestDetailDataSuccess(
			ArrayList<MeAttentionBean> mMeAttentionBeanList) {
		// The field is repointed at the new list rather than refilled, so the item click listener
		// sees the same entries as the adapter.
		this.mMeAttentionBeanList = mMeAttentionBeanList;
		mMeWritePrivateMsgListAdapter.setData(this.mMeAttentionBeanList);
		mMeWritePrivateMsgListAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求获取关注人列表失败
	 * 
	 * @param statusCode
	 */
	@Override
	public void requestDetailDataFailure(int statusCode) {
	}

}
