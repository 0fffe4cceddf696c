/*
 * Binds a list of MeGetMyAlbumBean items to album rows, showing each album's cover, title, sound
 * count and formatted update time, and opens an album detail fragment when a row is tapped. The
 * list given to the constructor or to setData is kept by reference and read on every getCount and
 * getView call. setData does not notify the adapter, so the caller has to do that for a new list
 * to appear. Row views are recycled through a ViewHolder stored as the view's tag.
 */
package com.nortator.fm.adapter.me;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.model.me.MeGetMyAlbumBean;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @ClassName: MeAlbumAdapter
 * @Description: (我的-专辑-适配器)
 * 
 */
public class MeAlbumAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflate;

	/**
	 * Backing list; getCount calls size() on it directly, so it must be non-null whenever the
	 * adapter is attached.
	 */
	ArrayList<MeGetMyAlbumBean> list = null;

	public MeAlbumAdapter(Context mContext,
			ArrayList<MeGetMyAlbumBean> mMeGetMyAlbumBeanList) {
		super();
		this.mContext = mContext;
		list = mMeGetMyAlbumBeanList;
		inflate = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<MeGetMyAlbumBean> mMeGetMyAlbumBeanList) {
		list = mMeGetMyAlbumBeanList;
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
		ViewHolder holder = null;
		final MeGetMyAlbumBean mMeGetMyAlbumBean = list.get(position);
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are looked up once and cached in a ViewHolder; otherwise the cached holder
		// is read back from the tag and findViewById is skipped.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.user_space_item_album, null);
			holder = new ViewHolder();
			holder.album_image = (ImageView) convertView
					.findViewById(R.id.album_image);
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

		// Every field is set again on each bind because a recycled row still shows the previous
		// album's values.
		ImageLoader.getInstance().displayImage(
				mMeGetMyAlbumBean.getCover_url(), holder.album_image);
		holder.album_name.setText(mMeGetMyAlbumBean.getTitle());
		holder.album_num.setText("节目数  " + mMeGetMyAlbumBean.getCount_sound());
		holder.album_update.setText("最后更新时间："
				+ ToolUtil.simpleTransTimeBySecond(mMeGetMyAlbumBean
						.getUpdate_time()));

		// A new listener is set on each bind because recycled rows move between positions; it
		// reads list when clicked, so after setData the click uses the new list's item at that
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoAlbumFragment(list.get(position).getId());
			}
		});

		return convertView;
	}

	/**
	 * The album id goes into the fragment's arguments under "collect_id", and FragmentUtils adds
	 * the fragment into R.id.fragment_full with the push-right animations under the tag
	 * "album_detail_tag".
	 */
	private void gotoAlbumFragment(int id) {
		DLAlbumDetailFragment mDLAlbumDetailFragment = new DLAlbumDetailFragment();
		Bundle b = new Bundle();
		b.putInt("collect_id", id);
		mDLAlbumDetailFragment.setArguments(b);

		FragmentUtils.addFragment(mContext, mDLAlbumDetailFragment,
				R.id.fragment_full, R.anim.push_right_in, R.anim.push_right_out,
				"album_detail_tag");
	}

	/**
	 * @ClassName: ViewHolder
	 * @Description: 视图持有器
	 * 
	 */
	class ViewHolder {
		ImageView album_image;
		TextView album_name;
		TextView album_num;
		TextView album_status;
		TextView album_update;

	}

}
