/*
 * Feeds a sticky-header list of SubjectFouceModel items, each drawn as a screen-wide cover image
 * with its title. It groups neighbouring items into sections by the text
 * ToolUtil.simpleTransTimeBySecond makes from their update time. refashData swaps in a new list
 * and calls initData, which finds each section's first index and takes that item's title as the
 * section label. The header, section and position lookups all read those indices, so initData must
 * run after every change to mList and before the list asks for headers or sections.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.SubjectFouceModel;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.TouchableImage;
import com.nortator.fm.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 焦点图SectionIndexerAdapter
 * 
 */
public class TodayFocuseLvAdapter extends
		ArrayListAdapter<SubjectFouceModel> implements StickyListHeadersAdapter,SectionIndexer{
	private final Context mContext;
	/**
	 * Index of the first item of each section, ascending and starting at 0; null until initData
	 * runs.
	 */
	private int[] mSectionIndices;
    /**
     * Section labels, parallel to mSectionIndices: entry i is the title of the item at
     * mSectionIndices[i].
     */
    private String[] mSectionLetters;
    private LayoutInflater mInflater;

	public TodayFocuseLvAdapter(Activity context,int defaultImage) {
		super(context,defaultImage);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void initData(){
		mSectionIndices=getSectionIndices();
		mSectionLetters=getSectionLetters();
	}
	/**
	 * Scans mList once and starts a new section wherever the formatted time differs from the
	 * previous item's, so only neighbours merge: times A, A, B, A give sections starting at 0, 2
	 * and 3. Item 0 is read unconditionally, so mList must not be empty.
	 */
	private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastFirstChar=ToolUtil.simpleTransTimeBySecond(mList.get(0).getUpdate_time());
        sectionIndices.add(0);
        for (int i = 1; i<mList.size(); i++) {
            String firstChar = ToolUtil.simpleTransTimeBySecond(mList.get(i).getUpdate_time());
            if (!firstChar.equals(lastFirstChar)) {
            	lastFirstChar = firstChar;
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }
	
	private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mList.get(mSectionIndices[i]).getTitle();
        }
        return letters;
    }

	/**
	 * Null or empty lists are ignored and the current data and sections stay in place; this guard
	 * also keeps getSectionIndices from reading item 0 of an empty list.
	 */
	public void refashData(ArrayList<SubjectFouceModel>list) {
		if(list!=null && list.size()!=0){
			this.mList = list;
			initData();
			this.notifyDataSetChanged();  
		}
    }

	@Override
	public int getCount() {
		return mList.size();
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
		SubjectFouceModel subjectFouceModel=mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.subject_list_item, parent, false);
            holder.subject_cover_large = (TouchableImage) convertView.findViewById(R.id.subject_cover_large);
            holder.subject_title = (TextView) convertView.findViewById(R.id.subject_title);
            // Sizing runs only when a row is inflated, and recycled rows keep the 2:1 box: on a
            // 1080-pixel-wide screen the cover is 1080 by 540.
            ViewGroup.LayoutParams layoutParams = holder.subject_cover_large.getLayoutParams();
            layoutParams.width=ToolUtil.getScreenWidth(mContext);
            layoutParams.height=layoutParams.width/2;
            holder.subject_cover_large.setLayoutParams(layoutParams);
            convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
		}
		
		holder.subject_title.setText(subjectFouceModel.getTitle());
		imageLoader.displayImage(subjectFouceModel.getCover_largeurl(), holder.subject_cover_large, options);
		return convertView;
	}
	
	class ViewHolder{
		TextView subject_title;
		TouchableImage subject_cover_large;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.subject_list_item_header, parent, false);
            holder.subject_header = (TextView) convertView.findViewById(R.id.subject_header);
            convertView.setTag(holder);
		} else {
            holder = (HeaderViewHolder) convertView.getTag();
		}
        String headerChar = ToolUtil.simpleTransTimeBySecond(mList.get(position).getUpdate_time());
        holder.subject_header.setText(headerChar);
        return convertView;
	}

	class HeaderViewHolder{
		TextView subject_header;
	}
	
	/**
	 * Rows that return the same id share one header, so every row of a time section sits under a
	 * single header.
	 */
	@Override
	public long getHeaderId(int position) {
		return getSectionForPosition(position);
	}

	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped: with starts [0, 3, 7], section 5 maps to position 7
        // and section -1 to position 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section whose start is the last one not past position: with starts [0, 3,
		// 7], position 5 stops at start 7 and returns 1, and position 9 falls through to 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

}
