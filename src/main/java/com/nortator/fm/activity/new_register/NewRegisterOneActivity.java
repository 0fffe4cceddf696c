/*
 * Runs the first registration step: the user picks categories from a grid loaded by
 * CategoryListNet, then continues to NewRegisterTwoActivity with the chosen ids. onCreate reads
 * the "flag" extra, publishes this instance in a static field, builds the views including the
 * spinner, and only then calls getData, which shows that spinner. A failed load shows the
 * no-network layout, and tapping it hides the layout and requests again. A successful load stores
 * the list and posts a message to myHandler, which gives the list to the adapter and refreshes the
 * grid.
 */
package com.nortator.fm.activity.new_register;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseActivity;
import com.nortator.fm.adapter.first_login.FirstLoginAdapter;
import com.nortator.fm.model.first_login.CategroyBean;
import com.nortator.fm.net.finding.CategoryListNet;

import java.util.ArrayList;

public class NewRegisterOneActivity extends BaseActivity implements
		View.OnClickListener, CategoryListNet.OnUserListNetListener {

	private ImageButton next_btn3;
	private GridView find_gridview;
	/**
	 * This static handle lets a later screen close this one; NewRegisterTwoActivity finishes it
	 * through this field.
	 */
	public static NewRegisterOneActivity instance;
	private FirstLoginAdapter mFirstLoginAdapter;
	private ArrayList<CategroyBean> mCategroyBeanList;

	private ProgressDialog mProgressDialog;// 加载中进度条

	// 无网络
	private RelativeLayout no_net_layout;
	private ImageView go_set_imageview;
	/**
	 * This boxed Boolean is read from the "flag" extra with a default of false and is forwarded
	 * unchanged to the next step as "is3PartLogin".
	 */
	private Boolean is3PartLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newregisterfirst_layout);
		is3PartLogin = getIntent().getBooleanExtra("flag", false);
		instance = this;
		initData();
		// initView must run before getData, because getData shows the dialog that initView
		// creates.
		initView();
		getData();
	}

	private void initData() {
		mCategroyBeanList = new ArrayList<CategroyBean>();
	}

	public void initView() {

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在为您努力加载中");

		find_gridview = (GridView) findViewById(R.id.find_gridview);
		mFirstLoginAdapter = new FirstLoginAdapter(this, mCategroyBeanList);
		find_gridview.setAdapter(mFirstLoginAdapter);

		no_net_layout = (RelativeLayout) findViewById(R.id.no_net_layout);
		go_set_imageview = (ImageView) findViewById(R.id.go_set_imageview);
		no_net_layout.setVisibility(View.GONE);
		go_set_imageview.setVisibility(View.GONE);
		no_net_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				no_net_layout.setVisibility(View.GONE);
				go_set_imageview.setVisibility(View.GONE);
				getData();
			}
		});

		next_btn3 = (ImageButton) findViewById(R.id.next_btn3);
		next_btn3.setOnClickListener(this);
	}

	private void getData() {
		mProgressDialog.show();
		CategoryListNet mCategoryListNet = new CategoryListNet();
		mCategoryListNet.setUserListener(this);
		mCategoryListNet.loadUserDataList();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn3:
			// The next step opens only when checkIsEmpty returns true; otherwise a dialog asks for
			// at least one category, and its button just closes it.
			if (mFirstLoginAdapter.checkIsEmpty()) {
				Intent intent = new Intent(NewRegisterOneActivity.this,
						NewRegisterTwoActivity.class);
				// getFollowed supplies the selection sent as the "ids" extra, which the next
				// screen reads with getStringExtra.
				intent.putExtra("ids", mFirstLoginAdapter.getFollowed());
				intent.putExtra("is3PartLogin", is3PartLogin);		
				startActivity(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(this, R.style.AppBaseTheme))
						.setTitle("提示").setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface pDialogInterface,
											int pI) {
									}
								}).setMessage("至少选一个分类！");
				builder.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void requestCategoryListNetFailure(int statusCode) {
		mProgressDialog.dismiss();
		no_net_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void requestCategoryListNetSuccess(ArrayList<CategroyBean> subList) {
		mProgressDialog.dismiss();
		no_net_layout.setVisibility(View.GONE);
		mCategroyBeanList = subList;
		// The adapter update goes through a Handler built here; its no-argument constructor binds
		// it to the calling thread's Looper.
		new myHandler().sendEmptyMessage(0);
	}

	class myHandler extends Handler {
		public myHandler() {
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			mFirstLoginAdapter.setData(mCategroyBeanList);
			mFirstLoginAdapter.notifyDataSetChanged();

		}
	}

}
