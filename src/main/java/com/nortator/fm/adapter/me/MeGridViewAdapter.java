/*
 * Fills the profile screen's grid from a list of MeGridViewBean. Each cell has a name, an optional
 * count, an unread marker and an icon on the left or the right. changeFold swaps that list for one
 * of MeFragment's static lists, chosen by MeFragment.isFold, and redraws the grid. Cells are
 * recycled through ViewHolder, so getView sets every view again on each call.
 */
package com.nortator.fm.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.fragment.me.MeFragment;
import com.nortator.fm.model.MeGridViewBean;
import com.nortator.fm.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 个人界面的GridViewAdapter
 */
public class MeGridViewAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<MeGridViewBean> mMeGridViewBeanList;
    LayoutInflater inflate;

    public MeGridViewAdapter(Context context, ArrayList<MeGridViewBean> MeGridViewBeanList) {
        this.mContext = context;
        this.inflate = LayoutInflater.from(mContext);
        this.mMeGridViewBeanList = MeGridViewBeanList;
    }
    /**
     * Folded shows mMeGridViewBeanList6 and unfolded shows mMeGridViewBeanList9. The adapter holds
     * a reference to that shared list, not a copy of it.
     */
    public void changeFold(){
        if(MeFragment.isFold){
            mMeGridViewBeanList = MeFragment.mMeGridViewBeanList6;
        }else{
            mMeGridViewBeanList = MeFragment.mMeGridViewBeanList9;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMeGridViewBeanList.size();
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

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.user_space_gridview_item, null);
            // Each new cell gets a fixed height of 50dp, converted to pixels, and the full width
            // of its column.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.Dp2Px(mContext, 50f)));
            holder = new ViewHolder();
            holder.iv_prv_msg_no_read = (ImageView) convertView.findViewById(R.id.iv_prv_msg_no_read);
            holder.tv_item_count = (TextView) convertView.findViewById(R.id.tv_item_count);
            holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_item_name.setText(mMeGridViewBeanList.get(position).getName());
        // Clearing the drawables first makes a recycled cell drop the earlier item's icon before
        // the name checks below set a new one.
        holder.tv_item_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.tv_item_name.setCompoundDrawablePadding(DisplayUtils.Dp2Px(mContext, 5f));

        // The marker is shown when isRead() returns true. Otherwise it is set to INVISIBLE rather
        // than GONE, so it still takes its space and the cell does not shift.
        if (mMeGridViewBeanList.get(position).isRead()) {
            holder.iv_prv_msg_no_read.setVisibility(View.VISIBLE);
        } else {
            holder.iv_prv_msg_no_read.setVisibility(View.INVISIBLE);
        }

        // A count of -1 hides the count view entirely. Any other number, 0 included, is shown as
        // text.
        if (-1 == mMeGridViewBeanList.get(position).getNum()) {
            holder.tv_item_count.setVisibility(View.GONE);
        } else {
            holder.tv_item_count.setText(mMeGridViewBeanList.get(position).getNum() + "");
            holder.tv_item_count.setVisibility(View.VISIBLE);
        }
        // Later calls replace earlier ones. "订阅" and "评论" override the transparent placeholder,
        // and "更多" removes the left icon and puts an arrow on the right.
        if ("私信".equals(mMeGridViewBeanList.get(position).getName())) {
            holder.tv_item_name.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.private_msg_icon), null, null, null);
        } else {
            holder.tv_item_name.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tran_bg), null, null, null);
        }
        if ("订阅".equals(mMeGridViewBeanList.get(position).getName())) {
            holder.tv_item_name.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.collect), null, null, null);
        }
        if ("评论".equals(mMeGridViewBeanList.get(position).getName())) {
            holder.tv_item_name.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.comment_icon), null, null, null);
        }
        if ("更多".equals(mMeGridViewBeanList.get(position).getName())) {
            holder.tv_item_name.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.arrow_right), null);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_item_name, tv_item_count;
        ImageView iv_prv_msg_no_read;
    }
}
