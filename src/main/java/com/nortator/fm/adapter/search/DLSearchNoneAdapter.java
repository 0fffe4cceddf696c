/*
 * Renders SearchNoneBean entries as list rows, each showing the entry's text and an icon chosen
 * from its content_type string. The adapter keeps the caller's list object and changes it in
 * place. addListData replaces the contents without refreshing the view, while clearData empties
 * the list and refreshes at once. Rows reuse their child views through a ViewHolder stored as the
 * row's tag.
 */
package com.nortator.fm.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.search.SearchNoneBean;

import java.util.List;

/**
 * <p>
 * 文件描述：这个类适配 搜索界面的  推荐关键字 、 历史记录  、 展开列表
 * </p>
 */
public class DLSearchNoneAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchNoneBean> mList;

	public DLSearchNoneAdapter(Context context, List<SearchNoneBean> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * This swaps the contents of the same list object and does not notify the view, so the caller
	 * must call notifyDataSetChanged. If the argument is that same list object, clear() empties it
	 * first and the list ends up empty.
	 */
	public void addListData(List<SearchNoneBean> list) {
		mList.clear();
		mList.addAll(list);
	}

	/**
	 * It calls notifyDataSetChanged itself, so the visible rows disappear right away.
	 */
	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_list, null);
			holder.tv_search_group_name = (TextView) convertView.findViewById(R.id.tv_search_group_name);
			holder.iv_search_group_icon = (ImageView) convertView.findViewById(R.id.iv_search_group_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchNoneBean searchNoneBean = mList.get(position);

		// content_type must be non-null, because equals is called on it directly.
		String content_type = searchNoneBean.getContent_type();
		// Five known types each map to their own drawable. Any other type sets no icon, so a
		// recycled row keeps the icon it last showed.
		if (content_type.equals("hotwords")) {
			holder.iv_search_group_icon.setImageResource(R.drawable.finding_group_icon);
		}else if (content_type.equals("history")){
			holder.iv_search_group_icon.setImageResource(R.drawable.play_list_duration);
		}else if(content_type.equals("collect")){
			holder.iv_search_group_icon.setImageResource(R.drawable.search_album);
		}else if(content_type.equals("user")){
			holder.iv_search_group_icon.setImageResource(R.drawable.search_people);
		}else if(content_type.equals("sound")){
			holder.iv_search_group_icon.setImageResource(R.drawable.search_sound);
		}
		holder.tv_search_group_name.setText(searchNoneBean.getContent());

		return convertView;
	}

	private class ViewHolder {
		TextView tv_search_group_name;
		ImageView iv_search_group_icon;

	}

}
