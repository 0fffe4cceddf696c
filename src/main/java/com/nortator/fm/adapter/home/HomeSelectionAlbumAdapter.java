/*
 * Binds selected albums from a HomeAlbumBean into three square cells, each with a cover and a
 * title. setData stores the bean and also computes the list size, the image options and the cell
 * side, so it has to run before cells are bound; until then width is 0 and options is null.
 * getView fills a cell when its position has data and otherwise clears it, cancelling any pending
 * image load.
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
 * @Description: 精选专辑
 * @File: HomeSelectionAlbumAdapter.java
 * 
 */
public class HomeSelectionAlbumAdapter extends BaseAdapter {
	private HomeAlbumBean mHomeAlbumBean =new HomeAlbumBean();
	/**
	 * List size cached by setData; positions at or above it are cleared in getView.
	 */
	private int size=0;
	/**图片加载**/
	private DisplayImageOptions options;
	/**布局加载器**/
	private LayoutInflater mInflater;
	private int imageWidth;
	private int width;
	private Context context;
	
	public HomeSelectionAlbumAdapter(Context context){
		this.context=context;
		mInflater=LayoutInflater.from(context);
	}
	
	public void setData(HomeAlbumBean mHomeAlbumBean){
		this.mHomeAlbumBean=mHomeAlbumBean;
		notifyDataSetChanged();
		size = mHomeAlbumBean.getmAlbumItemBeanList().size();
		options = ToolUtil.initImageLoader(R.drawable.image_default_album_s, false);
		// Screen width minus four 10dp gaps, divided by three. On a 1080px screen with 10dp = 30px
		// that is 960 / 3 = 320.
		imageWidth = ToolUtil.getScreenWidth(context)-ToolUtil.dp2px(context, 10)*4;
		width = imageWidth/3;
	}
	
	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.item_home_album_selection, null);
			holder=new ViewHolder();
			holder.iv_album_pic=(ImageView) convertView.findViewById(R.id.iv_album_pic);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			// Both sides are set to the cell width, so covers are square. This runs only on
			// inflate because recycled views keep these params.
			ViewGroup.LayoutParams params = holder.iv_album_pic.getLayoutParams();
			params.height = width;
			params.width = width;
			holder.iv_album_pic.setLayoutParams(params);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		if (position<size && mHomeAlbumBean.getmAlbumItemBeanList()!=null  && mHomeAlbumBean.getmAlbumItemBeanList().get(position)!=null) {
			ImageLoader.getInstance().displayImage(mHomeAlbumBean.getmAlbumItemBeanList().get(position).getPicture_url(), holder.iv_album_pic,
				options);
			holder.tv_title.setText(mHomeAlbumBean.getmAlbumItemBeanList().get(position).getTitle());
		}else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_album_pic);
			holder.iv_album_pic.setImageDrawable(null);
			holder.tv_title.setText("");
		}
		
		return convertView;
	}
	
	 private class ViewHolder{
			private ImageView iv_album_pic;//封面
			private TextView tv_title;//标题
		}

}
