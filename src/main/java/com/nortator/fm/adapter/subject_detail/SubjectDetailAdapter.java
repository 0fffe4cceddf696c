/*
 * Renders subject comments as comment_list_item rows showing avatar, nickname, time, a floor
 * number, and content with emoji names replaced through EmojiUtils.parseEmoji. The constructor
 * loads the emoji name array and icon array once, and every row reuses them. The floor number is
 * derived from the static SubjectFrg.total, so that count must match the comments being shown.
 */
package com.nortator.fm.adapter.subject_detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.fragment.subject.SubjectFrg;
import com.nortator.fm.model.subjectcomment.SubjectCommentsModel;
import com.nortator.fm.view.emoji.EmojiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SubjectDetailAdapter extends BaseAdapter
{

	private Context mContext;
	private ArrayList<SubjectCommentsModel> list = new ArrayList<SubjectCommentsModel>();
	int[] emoji_icons;
	String[] emoji_names;

	public SubjectDetailAdapter(Context mContext,
			ArrayList<SubjectCommentsModel> list)
	{
		super();
		this.mContext = mContext;
		this.list = list;

		// 获取表情资源文件
		emoji_names = mContext.getResources().getStringArray(
				R.array.emotion_names);
		TypedArray typedArray = mContext.getResources().obtainTypedArray(
				R.array.emotion_icons);
		// Names and icons are paired by index, so only the shorter length is kept; for example, 40
		// icons and 38 names give 38 pairs.
		int len = Math.min(typedArray.length(), emoji_names.length);
		emoji_icons = new int[len];
		// recycle runs in finally, so the TypedArray is released even if reading an entry throws.
		try
		{
			for (int i = 0; i < len; i++)
			{
				// An entry that is not a resource reference yields the default 0.
				emoji_icons[i] = typedArray.getResourceId(i, 0);
			}
		} finally
		{
			typedArray.recycle();
		}

	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_list_item, null);
			holder = new ViewHolder();

			holder.iv_userIcon = (ImageView) convertView
					.findViewById(R.id.user_icon);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.tv_commentOrder = (TextView) convertView
					.findViewById(R.id.comment_order);
			holder.tv_commentTime = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.tv_commentContent = (TextView) convertView
					.findViewById(R.id.comment_content);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		SubjectCommentsModel item = (SubjectCommentsModel) getItem(position);
		ImageLoader.getInstance().displayImage(item.getUser_avatar(),
				holder.iv_userIcon);
		holder.tv_userName.setText(item.getUser_nick());
		holder.tv_commentTime.setText(item.getBuild_time());
		holder.tv_commentContent.setText(EmojiUtils.parseEmoji(mContext,
				item.getContent(), emoji_icons, emoji_names));

		// Java evaluates the subtraction before the string concatenation, so the floor counts down
		// from SubjectFrg.total. With a total of 25, position 0 shows 25 and position 4 shows 21.
		holder.tv_commentOrder.setText(SubjectFrg.total - position + "楼");

		return convertView;
	}

	public class ViewHolder
	{
		ImageView iv_userIcon;
		TextView tv_userName;
		TextView tv_commentOrder;
		TextView tv_commentTime;
		TextView tv_commentContent;
	}

}
