/*
 * Shows a list of comment beans as rows with avatar, nickname, build time and content, turning
 * emoji names in the content into icons. The constructor reads the emoji name and icon arrays from
 * resources once, and getView passes both to EmojiUtils.parseEmoji for every row. The list is kept
 * by reference, so addMoreData grows the caller's own list and nothing here calls
 * notifyDataSetChanged.
 */
package com.nortator.fm.adapter.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.model.comment.AllCommentBean;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.view.emoji.EmojiUtils;
import com.nortator.fm.view.roundedImageView.RoundedImageView;

import java.util.List;

public class DLAllCommentAdapter extends CommonBaseAdapter {

    private static final String TAG = DLAllCommentAdapter.class.getSimpleName();

    private Context mContext;
    private List<AllCommentBean> mList;
    private String[] emoji_names;
    private int[] emoji_icons;

    public DLAllCommentAdapter(int defaultImageId, Context context, List<AllCommentBean> list) {
        super(defaultImageId);

        this.mContext = context;
        this.mList = list;

        emoji_names = mContext.getResources().getStringArray(R.array.emotion_names);
        TypedArray array = mContext.getResources().obtainTypedArray(R.array.emotion_icons);
        // Icons are filled for index 0 to count-1 only, where count is the shorter array's length,
        // so the name at index i pairs with the icon at index i. For example, 40 names and 38
        // icons give 38 icon ids, and emoji_names keeps all 40.
        int count = Math.min(array.length(), emoji_names.length);
        emoji_icons = new int[count];
        try {
            for (int i = 0; i < count; ++i) {
                // A default of 0 is stored for any entry that is not a resource reference.
                emoji_icons[i] = array.getResourceId(i, 0);
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading an id throws.
            array.recycle();
        }
        Logger.logMsg(TAG, "emoji_names=" + count);
    }

    /**
     * Appends to the list passed to the constructor. When that list is null the new items are
     * dropped, and the view only refreshes once the caller notifies the adapter.
     */
    public void addMoreData(List<AllCommentBean> list) {
        if (this.mList != null) {
            this.mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows rather than failing.
        return this.mList != null ? this.mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Views are inflated and looked up only for a new row. A recycled row gets its cached
        // holder back from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(this.mContext, R.layout.commentitem_list, null);
            holder.cooment_image = (RoundedImageView) convertView.findViewById(R.id.cooment_image);
            holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
            holder.cooment_name = (TextView) convertView.findViewById(R.id.cooment_name);
            holder.cooment = (TextView) convertView.findViewById(R.id.cooment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AllCommentBean mAllCommentBean = this.mList.get(position);
        // imageLoader and options are not declared here, so they come from CommonBaseAdapter.
        imageLoader.displayImage(mAllCommentBean.getUser_avatar(), holder.cooment_image, options);

        holder.cooment_name.setText(mAllCommentBean.getUser_nick());
        holder.createtime.setText(mAllCommentBean.getBuild_time());
        String msg = mAllCommentBean.getContent();
        holder.cooment.setText(
                EmojiUtils.parseEmoji(this.mContext, msg, emoji_icons, emoji_names));

        return convertView;
    }

    private class ViewHolder {
        RoundedImageView cooment_image;
        TextView createtime;
        TextView cooment_name;
        TextView cooment;
    }

}
