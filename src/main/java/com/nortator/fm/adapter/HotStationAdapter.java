/*
 * Feeds an ExpandableListView in which each StationModel category becomes a group with a header
 * row and exactly one child, a three-column grid of that category's StationItemModel entries.
 * getGroupView binds the category name and a "more" link, which pushes PersonRadioMoreFrg through
 * the owning BaseFragment. getChildView reuses a MyGridView whose inner GvAdapter holds its own
 * copy of the category's user list. Each grid cell shows an avatar, a nickname and a follow
 * toggle. Tapping the toggle sends a follow or unfollow request, and tapping the avatar opens
 * DLRadioDetailFragment for that user.
 */
package com.nortator.fm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.fragment.PersonRadioSet.PersonRadioMoreFrg;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.StationItemModel;
import com.nortator.fm.model.StationModel;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.DoFollowNet;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.gridview.MyGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HotStationAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference, not copied, so the caller's later edits appear at the next redraw; a null
	 * list gives zero groups.
	 */
	private ArrayList<StationModel> mCategorys;
	private BaseFragment mFragment;
	private Context mActivity;
	private ExpandableListView mListView;

	public HotStationAdapter(ArrayList<StationModel> mCatagorys,
			BaseFragment mFragment,ExpandableListView listView) {
		super();
		this.mCategorys = mCatagorys;
		this.mFragment = mFragment;
		this.mListView = listView;
		// The list view's context is used to inflate headers, build grids and read colours.
		mActivity = mListView.getContext();
	}

	/**
	 * 返回二级的节点，
	 */
	public Object getChild(int groupPosition, int childPosition) {
		StationModel category = mCategorys.get(groupPosition);
		return category.getUser_list().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 返回二级的 View ,二级用GridView,所以这返回GridView
	 */
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		StationModel category = mCategorys.get(groupPosition);
		// A grid and its GvAdapter are created only when no view is recycled, and later binds
		// reuse that adapter. The cast below therefore relies on every child view having been made
		// here.
		if (convertView == null) {
			// The GvAdapter starts empty because refrsh ignores a null list.
			convertView = new MyGridView(mActivity);
			((GridView) convertView).setAdapter(new GvAdapter(null,
					(GridView) convertView, mFragment));

		}
		GvAdapter adapter = (GvAdapter) ((GridView) convertView).getAdapter();
		// refrsh copies the list into the grid adapter; a null user list is passed as an empty
		// list so the grid is cleared.
		adapter.refrsh(category.getUser_list() == null ? new ArrayList<StationItemModel>()
				: category.getUser_list());
		((GridView) convertView).setNumColumns(3);
		((GridView) convertView).setSelector(R.color.transparent);
		((GridView) convertView).setBackgroundColor(mActivity.getResources()
				.getColor(R.color.white));
		return convertView;

	}

	/**
	 * 返回节点有多少个
	 */
	public int getChildrenCount(int groupPosition) {
		// Every category has exactly one child row, the grid that holds all of its stations, so
		// expanding a group shows one grid rather than one row per station.
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return mCategorys.get(groupPosition);
	}

	public int getGroupCount() {
		return mCategorys == null ? 0 : mCategorys.size();
	}

	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}
	
	
	class GroupHolder {
		TextView title;
		TextView more;
	}
	
	/**
	 * 一级的View
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
							View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			// Header rows get a fixed 51dp height, using AbsListView params because the list is
			// their parent.
			convertView = View.inflate(mActivity, R.layout.finding_group_header, null);
			holder = new GroupHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,ToolUtil.dp2px(mActivity,51));
			convertView.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Clears any compound drawable left on the title by earlier use of the view.
		holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		StationModel category = mCategorys.get(groupPosition);
		holder.title.setText(category.getCategory_name());
		// The category is stored on the view and read back when it is clicked, so a recycled
		// header opens the category it was last bound to.
		holder.more.setTag(R.string.app_name,category);
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StationModel category = (StationModel) v.getTag(R.string.app_name);
				Bundle bundle = new Bundle();
				bundle.putInt("category_id", category.getCategory_id());
				bundle.putString("category_name",category.getCategory_name());
				PersonRadioMoreFrg frg = new PersonRadioMoreFrg();
				frg.setArguments(bundle);
				// The new fragment receives category_id and category_name in its arguments.
				mFragment.addFragment(frg);

			}
		});

		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 设置子节点可以被选择
	 */
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Grid adapter for one category; imageLoader and options come from CommonBaseAdapter.
	 */
	public class GvAdapter extends CommonBaseAdapter {

		private Context context;
		private BaseFragment fragment;

		public GvAdapter(ArrayList<StationItemModel> list, GridView gView,
				BaseFragment fragment) {
			super(R.drawable.image_default_album_s);

			// Field initializers run right after super(), so stationModels already exists here
			// even though it is declared further down.
			refrsh(list);
			this.fragment = fragment;
			context = gView.getContext();

		}

		private ArrayList<StationItemModel> stationModels = new ArrayList<StationItemModel>();

		/**
		 * Replaces the contents with a copy of the given list and redraws; a null list leaves the
		 * current contents and skips the notify.
		 */
		public void refrsh(ArrayList<StationItemModel> list) {
			if (list != null) {
				stationModels.clear();
				stationModels.addAll(list);
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return stationModels == null ? 0 : stationModels.size();
		}

		public Object getItem(int position) {
			return stationModels.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final StationItemModel stationModel = stationModels.get(position);

			PersonStationHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.station_normal, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(layoutParams);
				
				holder = new PersonStationHolder();
				holder.cover = (ImageView) convertView
						.findViewById(R.id.cover);
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.follow = (ToggleButton) convertView
						.findViewById(R.id.follow);
				
				// Sizes the cover as a square one third of the screen wide minus 10dp. For
				// example, on a 1080 px screen where 10dp is 30 px, each side is 360 − 30 = 330
				// px.
				int width = ToolUtil.getScreenWidth(context)/3;
				ViewGroup.LayoutParams lps = holder.cover.getLayoutParams();
				lps.width = width - ToolUtil.dp2px(context, 10);
				lps.height = lps.width;
				holder.cover.setLayoutParams(lps);
				
				convertView.setTag(holder);

			} else {
				holder = (PersonStationHolder) convertView.getTag();
			}

			fragment.markImageView(holder.cover);// 标记该图片所在的地方
			imageLoader.displayImage(stationModel.getUser_avatar(),
					holder.cover, options);
			holder.name.setText(stationModel.getUser_nick());
			holder.cover.setTag(R.string.app_name,stationModel);
			// Only the exact string "yes" shows as followed; any other value shows unchecked.
			holder.follow.setChecked(stationModel.getIf_follow().equals("yes"));
			holder.follow.setTag(R.string.app_name,stationModel);
			holder.follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is read from the toggle's tag at click time, so a recycled cell
					// acts on its current station.
					StationItemModel sItemModel = (StationItemModel) v.getTag(R.string.app_name);
					if (sItemModel != null) {
						if (ToolUtil.userIsUnload()) {
							String action = "";
							// "no" sends user/follow and any other value sends user/broken. The
							// station's user id goes as star and MainActivity.user_id goes as
							// fans, and DoFollowNet receives the toggle and item to handle the
							// reply.
							if (sItemModel.getIf_follow().equals("no")) {
								action = "user/follow";
							} else {
								action = "user/broken";
							}
							RequestParams params = new RequestParams();
							params.put("star", sItemModel.getUser_id());
							params.put("fans", MainActivity.user_id);
							NortaTorRestClient.get(
									action,
									params,
									new DoFollowNet(context,
											(ToggleButton) v,
											sItemModel));
						}else {
							/** 处于未登录状态，跳转到登录页面,注意：要设置一下原有的状态 */
							((ToggleButton) v).setChecked(sItemModel.getIf_follow().equals("yes"));
							// The login screen is launched from the application's main activity
							// rather than from the grid's context.
							FMApplication.getMainActivity().startActivity(
									new Intent(FMApplication.getMainActivity(), LoginActivity.class));
						}

					}
				}
			});
			holder.cover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StationItemModel sItemModel = (StationItemModel) v.getTag(R.string.app_name);
					DLRadioDetailFragment detailFragment = new DLRadioDetailFragment();
					Bundle bundle = new Bundle();
					// The detail fragment is keyed by the station owner's user id, passed as
					// master_id.
					bundle.putInt("master_id",
							sItemModel.getUser_id());
					detailFragment.setArguments(bundle);
					fragment.addFragment(detailFragment);

				}
			});

			return convertView;
		}

		class PersonStationHolder {
			public ImageView cover;
			public TextView name;
			public ToggleButton follow;
		}
	}
}
