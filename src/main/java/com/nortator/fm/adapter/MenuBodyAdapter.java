/*
 * Supplies six fixed menu entries to a list or grid, each one an icon and a title taken from the
 * same index of two parallel arrays.
 */
package com.nortator.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;

public class MenuBodyAdapter extends BaseAdapter{
	
	@SuppressWarnings("unused")
	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * mMenuTitle and mMenuIcons must stay the same length and order, because index i of each
	 * describes one entry.
	 */
	String[] mMenuTitle = new String[] { "播放历史", "定时关闭", "清理空间", "叫我起床", "检查更新","退出"};
	int[] mMenuIcons =  new int[] {R.drawable.menu_history_selector, R.drawable.menu_timer_selector, R.drawable.menu_delete_selector, R.drawable.menu_wakeup_selector, 
			R.drawable.menu_update_selector, R.drawable.menu_exit_selector};
	public MenuBodyAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// The count of six matches both arrays. Adding an entry means changing both arrays, this
		// count and the switch below.
		return 6;
	}

	@Override
	public Object getItem(int arg0) {
		// No item object exists; callers identify entries by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tab_menu_item, null);
			holder.tab_menu_icon = (ImageView) convertView.findViewById(R.id.tab_menu_icon);
			holder.tab_menu_title = (TextView) convertView.findViewById(R.id.tab_menu_title);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each case uses the array index equal to its position. A position outside 0–5 leaves a
		// recycled view showing its previous icon and title.
		switch (position) {
		case 0:
			holder.tab_menu_icon.setImageResource(mMenuIcons[0]);
			holder.tab_menu_title.setText(mMenuTitle[0]);
			break;
		case 1:
			holder.tab_menu_icon.setImageResource(mMenuIcons[1]);
			holder.tab_menu_title.setText(mMenuTitle[1]);
			break;
		case 2:
			holder.tab_menu_icon.setImageResource(mMenuIcons[2]);
			holder.tab_menu_title.setText(mMenuTitle[2]);
			break;
		case 3:
			holder.tab_menu_icon.setImageResource(mMenuIcons[3]);
			holder.tab_menu_title.setText(mMenuTitle[3]);
			break;
		case 4:
			holder.tab_menu_icon.setImageResource(mMenuIcons[4]);
			holder.tab_menu_title.setText(mMenuTitle[4]);
			break;
		case 5:
			holder.tab_menu_icon.setImageResource(mMenuIcons[5]);
			holder.tab_menu_title.setText(mMenuTitle[5]);
			break;

		default:
			break;
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView tab_menu_icon;
		TextView tab_menu_title;
	}
}
