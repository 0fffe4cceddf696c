/*
 * Binds recommended albums from a HomeAlbumBean into three cells, each with a cover, title and
 * subtitle, and sizes each cover's height from the screen width. setData stores the bean and
 * caches its list size. getView fills only the cells whose position is below that size.
 */
package com.nortator.fm.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.home.HomeAlbumBean;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 首页推荐专辑
 * @File: HomeRecommendAlbumAdapter.java
 * 
 */
public class HomeRecommendAlbumAdapter extends BaseAdapter {
	private HomeAlbumBean mHomeAlbumBean =new HomeAlbumBean();
	private int imageWidth;
	private int width;
	/**
	 * List size cached by setData; it is 0 until then, so no cell is filled before data arrives.
	 */
	private int size=0;
	/**图片加载**/
	private DisplayImageOptions options;
	/**布局加载器**/
	private LayoutInflater mInflater;
	
	public HomeRecommendAlbumAdapter(Context context){
		mInflater=LayoutInflater.from(context);
		options = ToolUtil.initImageLoader(R.drawable.default_album_rect, false);
		// Screen width minus four 10dp gaps, split into three. With a 1080px screen and 10dp =
		// 30px this gives 1080 - 120 = 960, so each cell is 320.
		imageWidth = ToolUtil.getScreenWidth(context)-ToolUtil.dp2px(context, 10)*4;
		width = imageWidth/3;
	}
	
	public void setData(HomeAlbumBean mHomeAlbumBean){
		this.mHomeAlbumBean=mHomeAlbumBean;
		size = mHomeAlbumBean.getmAlbumItemBeanList().size();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Fixed at three cells, regardless of the list size.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return mHomeAlbumBean.getmAlbumItemBeanList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.item_home_album, null);
			holder=new ViewHolder();
			holder.iv_album_pic=(ImageView) convertView.findViewById(R.id.iv_album_pic);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_brief=(TextView) convertView.findViewById(R.id.tv_brief);
			// Only the cover's height is set, to a third of the usable width; its width comes from
			// the layout. This runs once at inflate because recycled views keep these params.
			ViewGroup.LayoutParams params = holder.iv_album_pic.getLayoutParams();
			params.height = width;
			holder.iv_album_pic.setLayoutParams(params);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// position < size is checked first, so get(position) is never reached past the end of the
		// list. Null entries are skipped and leave the cell as it was.
		if (position<size && mHomeAlbumBean.getmAlbumItemBeanList()!=null && mHomeAlbumBean.getmAlbumItemBeanList().get(position)!=null) {
			ImageLoader.getInstance().displayImage(mHomeAlbumBean.getmAlbumItemBeanList().get(position).getPicture_url(), holder.iv_album_pic,
				options);
			holder.tv_title.setText(mHomeAlbumBean.getmAlbumItemBeanList().get(position).getTitle());
			holder.tv_brief.setText(mHomeAlbumBean.getmAlbumItemBeanList().get(position).getSubtitle());
		}
		
		return convertView;
	}
	
	 private class ViewHolder{
			private ImageView iv_album_pic;//封面
			private TextView tv_title;//标题
			private TextView tv_brief;//简介
		}

}
