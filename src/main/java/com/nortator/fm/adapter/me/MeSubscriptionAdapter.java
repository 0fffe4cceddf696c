/*
 * Binds the user's subscribed albums into list rows showing cover, title, sound count, last-update
 * time and an update badge. The adapter keeps a reference to the caller's list, not a copy, so
 * removals made here also show up in the caller's list. Tapping a row opens the album detail
 * fragment for that album's id. Tapping the delete icon asks for confirmation and then sends a
 * CancelSubscriptionNet request with the adapter as its listener. A successful reply removes the
 * matching bean and redraws the list, while a failure only shows a toast.
 */
package com.nortator.fm.adapter.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.model.me.MeSubscriptionBean;
import com.nortator.fm.net.me.CancelSubscriptionNet;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的订阅
 * 
 */
public class MeSubscriptionAdapter extends BaseAdapter implements CancelSubscriptionNet.OnCancelSubscriptionListener{

	Context mContext;
	ArrayList<MeSubscriptionBean> list;
	LayoutInflater inflate;
	/**
	 * Overwritten by every getView call, so it only holds the row bound most recently; the click
	 * handlers read list.get(position) instead.
	 */
	private MeSubscriptionBean mMeSubscriptionBean;
	private MeSubscriptionBean tempMeSubscriptionBean;




	public MeSubscriptionAdapter(Context context,
			ArrayList<MeSubscriptionBean> mMeSubscriptionBeanList) {
		mContext = context;
		list = mMeSubscriptionBeanList;
		inflate = LayoutInflater.from(mContext);

	}

	/**
	 * Replaces the backing list without redrawing; callers need notifyDataSetChanged for the new
	 * data to appear.
	 */
	public void setData(
			ArrayList<MeSubscriptionBean> mMeSubscriptionBeanList) {
		this.list = mMeSubscriptionBeanList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mMeSubscriptionBean = list.get(position);
		final ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_album_other_list, null);
			holder = new ViewHolder();

			holder.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			holder.download_del_btn = (LinearLayout) convertView
					.findViewById(R.id.download_del_btn);
			holder.album_image = (ImageView) convertView
					.findViewById(R.id.album_image);
			holder.img_update = (ImageView) convertView
					.findViewById(R.id.img_update);
			holder.del_btn = (ImageView) convertView.findViewById(R.id.del_btn);
			holder.album_name = (TextView) convertView
					.findViewById(R.id.album_name);
			holder.album_num = (TextView) convertView
					.findViewById(R.id.album_num);

			holder.album_update = (TextView) convertView
					.findViewById(R.id.album_update);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				mMeSubscriptionBean.getCover_path(), holder.album_image);
		holder.album_name.setText(mMeSubscriptionBean.getTitle());
		holder.album_num.setText("节目数  " + mMeSubscriptionBean.getCount_sound());
		String formatTime = ToolUtil.simpleTransTimeBySecond(Long
				.valueOf(mMeSubscriptionBean.getUpdate_time() )) ;
		holder.album_update.setText("最后更新时间  " +formatTime );

		// Both branches set visibility because a recycled row keeps whatever badge state the
		// previous item left on it.
		if ("yes".equals(mMeSubscriptionBean.getHas_update())) {
			holder.img_update.setVisibility(View.VISIBLE);
		} else {
			holder.img_update.setVisibility(View.GONE);
		}

		// Listeners are reattached on every bind so a recycled row acts on its current position,
		// not the one it was first built for.
		holder.del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirming "是的" choice is wired to the negative button and calls cancelSub;
				// the positive "不取消" button only closes the dialog.
				new AlertDialog.Builder(new ContextThemeWrapper(mContext,
						R.style.AppBaseTheme))
						.setTitle("提示")
						.setNegativeButton("是的",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										// 删除此条收藏
										cancelSub(MainActivity.user_id ,list.get(position).getId());
									}

								})
						.setPositiveButton("不取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										// 取消此次操作
									}
								}).setMessage("是否取消收藏？").show();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {// 进入备选专辑页

				DLAlbumDetailFragment mDLAlbumDetailFragment = new DLAlbumDetailFragment();
				Bundle b = new Bundle();
				// The album id goes under "collect_id" both as the fragment's arguments and to
				// FragmentUtils.addFragment, which shows it in R.id.fragment_full with slide
				// animations.
				b.putInt("collect_id", list.get(position).getId());
				mDLAlbumDetailFragment.setArguments(b);
				FragmentUtils.addFragment(mContext, mDLAlbumDetailFragment,R.id.fragment_full,R.anim.push_right_in,R.anim.push_right_out,"album_detail_tag",b);
			}
		});

		return convertView;
	}
	
	/**
	 * Each call builds a fresh request object and registers this adapter to receive its success or
	 * failure callback.
	 */
	private void cancelSub(int user_id, int Id) {
		CancelSubscriptionNet mCancelSubscriptionNet = new CancelSubscriptionNet();
		mCancelSubscriptionNet.setListener(this);
		mCancelSubscriptionNet.getDetailData(user_id,Id);
	}

	class ViewHolder {
		RelativeLayout rl_content;
		LinearLayout download_del_btn;
		ImageView album_image;
		ImageView img_update;
		ImageView del_btn;
		TextView album_name;
		TextView album_num;
		TextView album_update;
	}

	@Override
	public void requestDetailDataSuccess(int collect) {
		// The whole list is scanned, so if several items share the id, the last match is the one
		// removed.
		for (int i = 0; i < list.size(); i++) {
			if(collect == list.get(i).getId()){
				tempMeSubscriptionBean = list.get(i);
			}
		}
		// Removal and redraw happen only once a matching bean has been stored.
		if(tempMeSubscriptionBean != null){
			list.remove(tempMeSubscriptionBean);
			MeSubscriptionAdapter.this
					.notifyDataSetChanged();
		}
	}

	@Override
	public void requestDetailDataFailure(int statusCode) {
		// Any failure status only shows a toast; the list is left as it was.
		commonUtils.showToast(mContext, "访问网络异常");
	}

}
