/*
 * Binds hot sound categories to an expandable list in which every group has one child: a
 * three-column grid of that category's sounds. Each group header shows the title and a more link
 * that opens HotSoundFrg with the category's title, id and parent id. The child grid gets a nested
 * GridViewAdapter when its view is first created, and is refreshed with the group's sounds and the
 * current sound_id on every bind. That is why setPlayState only needs to store the id and notify
 * for the pause icon to move. imageWidth is static; the constructor sets it to a third of the
 * screen width, and the nested adapter reads it to size cells.
 */
package com.nortator.fm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.hotSound.HotSoundFrg;
import com.nortator.fm.model.HotSoundCategory;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.gridview.MyGridView;

import java.util.ArrayList;

public class FindingHotAdapter extends BaseExpandableListAdapter {

	/**
	 * Static so the static nested GridViewAdapter can read it; it holds whatever the most recently
	 * constructed instance computed.
	 */
	private static int imageWidth;
	private Context mActivity;
	private float screenWidth;
	private ArrayList<HotSoundCategory> mHotSoundCategories;
	private BaseFragment mFragment;
	private ListView mListView;

	public FindingHotAdapter(ListView listView,
			ArrayList<HotSoundCategory> hot_sound, BaseFragment fragment) {
		mListView = listView;
		mHotSoundCategories = hot_sound;
		mActivity = mListView.getContext();
		mFragment = fragment;
		screenWidth = ToolUtil.getScreenWidth(mActivity);
		imageWidth = (int) (screenWidth / 3f);
	}

	public void refresh(ArrayList<HotSoundCategory> hot_sound) {
		mHotSoundCategories = hot_sound;
		notifyDataSetChanged();
	}

	/**
	 * Id of the current sound, passed into each grid adapter on bind so the matching cell can show
	 * pause.
	 */
	public int sound_id;

	/**
	 * 设置播放状态变化
	 * 
	 * @param mCurrentSoundType
	 * @param sound_id
	 *            当前播放的声音id
	 */
	public void setPlayState(int mCurrentSoundType, int sound_id) {
		this.sound_id = sound_id;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole sound list, matching the single child that holds all of them;
		// childPosition is ignored.
		return mHotSoundCategories.get(groupPosition).getSounds();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HotSoundCategory hotSoundCategory = mHotSoundCategories
				.get(groupPosition);
		GridView gridView;
		if (convertView == null) {
			gridView = new MyGridView(mActivity);
			// Starts with a null list, which refresh skips, so the grid stays empty until the
			// refresh below fills it.
			gridView.setAdapter(new GridViewAdapter(null, mActivity, sound_id));
			convertView = gridView;
		} else {
			gridView = (GridView) convertView;
		}
		GridViewAdapter adapter = (GridViewAdapter) gridView.getAdapter();
		// Runs on every bind, because a recycled grid may last have shown another group's sounds
		// or an older sound_id.
		adapter.refresh(hotSoundCategory.getSounds(), sound_id);
		gridView.setNumColumns(3);
		gridView.setSelector(R.color.transparent);
		gridView.setBackgroundColor(mActivity.getResources().getColor(
				R.color.white));
		gridView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		gridView.setPadding(ToolUtil.dp2px(mActivity, 5), 0,
				ToolUtil.dp2px(mActivity, 5), ToolUtil.dp2px(mActivity, 10));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, since the grid itself carries all the sounds.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHotSoundCategories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mHotSoundCategories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HotSoundCategory hotSoundCategory = mHotSoundCategories
				.get(groupPosition);
		viewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new viewHolder();
			convertView = View.inflate(mActivity, R.layout.finding_group_header,
					null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ToolUtil.dp2px(
							mActivity, 51)));
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.more = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder) convertView.getTag();
		}
		viewHolder.title.setText(hotSoundCategory.getTitle());
		// The category rides on the view's tag, so the listener reads the group bound now, even
		// after the header is recycled for another group.
		viewHolder.more.setTag(hotSoundCategory);
		viewHolder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HotSoundCategory category = (HotSoundCategory) arg0.getTag();
				if (category != null) {
					HotSoundFrg hotSoundFrg = new HotSoundFrg();
					Bundle bundle = new Bundle();
					bundle.putString("title", category.getTitle());
					// The category id is passed under the mSoundType key, alongside its parent id.
					bundle.putInt("mSoundType", category.getId());
					bundle.putInt("parent_id", category.getParent_id());
					hotSoundFrg.setArguments(bundle);
					mFragment.addFragment(hotSoundFrg);
				}
			}
		});
		return convertView;
	}

	static class GridViewAdapter extends CommonBaseAdapter {

		ArrayList<SoundItemBean> soundItemBeans = new ArrayList<SoundItemBean>();
		Context mContext;
		private int sound_id;

		public GridViewAdapter(ArrayList<SoundItemBean> hot_sound, Context c,
				int sound_id) {
			// Passes the hot-sound placeholder drawable id up to the base adapter.
			super(R.drawable.finding_hot_sound_default);
			refresh(hot_sound, sound_id);
			mContext = c;
		}

		public void refresh(ArrayList<SoundItemBean> hot_sound, int sound_id) {
			// A null list leaves both the items and the stored sound_id unchanged. Otherwise the
			// items are copied into this adapter's own list, so later changes to the caller's list
			// do not show up here.
			if (hot_sound != null) {
				this.sound_id = sound_id;
				soundItemBeans.clear();
				soundItemBeans.addAll(hot_sound);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return soundItemBeans == null ? 0 : soundItemBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return soundItemBeans.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder viewHolder;
			SoundItemBean soundItemBean = soundItemBeans.get(position);
			if (convertView == null) {
				viewHolder = new viewHolder();
				convertView = View.inflate(mContext,
						R.layout.finding_hot_sound_item, null);
				viewHolder.counts = (TextView) convertView
						.findViewById(R.id.counts);
				viewHolder.cover = (ImageView) convertView
						.findViewById(R.id.cover);
				viewHolder.play = (ImageView) convertView
						.findViewById(R.id.play);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				// The cell is imageWidth wide and 70dp taller, leaving room for the counts and
				// title; for example, imageWidth 360 at 3x gives 360 by 570 px.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						imageWidth, imageWidth + ToolUtil.dp2px(mContext, 70)));
				// A square cover 10dp narrower than the cell: 360 - 30 = 330 px in that example.
				int height = imageWidth - ToolUtil.dp2px(mContext, 10);
				ViewGroup.LayoutParams params = viewHolder.cover.getLayoutParams();
				params.width = height;
				params.height = height;
				viewHolder.cover.setLayoutParams(params);
				RelativeLayout.LayoutParams play_layoutParams = (RelativeLayout.LayoutParams) viewHolder.play
						.getLayoutParams();
				// Centres the 15dp play icon vertically on the cover: 330/2 - 45/2 = 142.5,
				// truncated to 142 px in that example.
				play_layoutParams.topMargin = (int) (height / 2f - ToolUtil
						.dp2px(mContext, 15) / 2f);
				viewHolder.play.setLayoutParams(play_layoutParams);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (viewHolder) convertView.getTag();
			}
			viewHolder.counts.setText(soundItemBean.getCount_play() + "");
			viewHolder.title.setText(soundItemBean.getTitle());
			// Reset to the play icon first, because a recycled cell may still show pause. Pause
			// appears only for the current sound while the service is playing or paused.
			viewHolder.play.setImageResource(R.drawable.album_play);
			if (sound_id == soundItemBean.getId()
					&& MediaService.getInstance().isPlayingOrPause()) {
				viewHolder.play.setImageResource(R.drawable.album_pause);
			}
			imageLoader.displayImage(soundItemBean.getCover_url(),
					viewHolder.cover, options);
			// The position is stored in the holder, which is set as the tag on both views, so the
			// listeners act on the position bound most recently.
			viewHolder.position = position;
			viewHolder.cover.setTag(viewHolder);
			viewHolder.play.setTag(viewHolder);
			viewHolder.cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder temp = (viewHolder) v.getTag();
					PlayTools.gotoPlay2(temp.position, soundItemBeans,mContext);
				}
			});
			// Both the cover tap and the play tap call gotoPlay2 with the full list; the play
			// button adds a false flag.
			viewHolder.play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder temp = (viewHolder) v.getTag();
					PlayTools.gotoPlay2(temp.position, soundItemBeans,mContext,false);
				}
			});
			return convertView;
		}

		class viewHolder {
			int position;
			ImageView cover;
			ImageView play;
			TextView counts;
			TextView title;
		}

	}

	class viewHolder {
		TextView title = null;
		TextView more = null;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
