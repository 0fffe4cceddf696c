/*
 * Lists replies to the user's comments. Each row shows the replier's avatar, the sound's cover,
 * the replier's nickname in a colored font followed by a fixed label and the sound title, the
 * comment text with emoji codes turned into icons, and the build time. The constructor loads the
 * emoji name and icon resources once, and getView passes both arrays to EmojiUtils.parseEmoji for
 * every row. As in the other adapters, setData only swaps the list, and rows are recycled through
 * a ViewHolder tag.
 */
package com.nortator.fm.adapter.me;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.me.MeCommentBean;
import com.nortator.fm.view.emoji.EmojiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MeCommentAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflate;
    ArrayList<MeCommentBean> list = null;

    private String[] emoji_names;
    private int[] emoji_icons;

    public MeCommentAdapter(Context mContext, ArrayList<MeCommentBean> mMeCommentBeanList) {
        this.mContext = mContext;
        this.list = mMeCommentBeanList;
        inflate = LayoutInflater.from(mContext);

        // Names and icons come from two parallel resource arrays. emoji_icons is cut to the
        // shorter length so that every icon index has a name at the same index; for example, 30
        // names and 28 icons give 28 icon ids.
        emoji_names = mContext.getResources().getStringArray(R.array.emotion_names);
        TypedArray a = mContext.getResources().obtainTypedArray(R.array.emotion_icons);

        int size = 0;
        size = Math.min(a.length(), emoji_names.length);
        emoji_icons = new int[size];

        // The TypedArray is recycled in finally, so it is released even if reading an id throws.
        try {
            for (int i = 0; i < size; i++) {
                // getResourceId returns the default 0 for an entry that is not a resource
                // reference.
                emoji_icons[i] = a.getResourceId(i, 0);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Replaces the list without notifying the adapter; the caller must notify it for the change to
     * appear.
     */
    public void setData(ArrayList<MeCommentBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final MeCommentBean mMeCommentBean = list.get(position);
        // A new row is inflated and its views cached only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.comment_item, null);
            holder = new ViewHolder();
            holder.img_comment_head = (ImageView) convertView.findViewById(R.id.img_comment_head);
            holder.img_comment_mv_img = (ImageView) convertView.findViewById(R.id.img_comment_mv_img);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.ll_tempId3 = (LinearLayout) convertView.findViewById(R.id.ll_tempId3);
            holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
            holder.txt_comment_time = (TextView) convertView.findViewById(R.id.txt_comment_time);
            holder.ll_progress_false = (LinearLayout) convertView.findViewById(R.id.ll_progress_false);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getUser() and getSound() are dereferenced directly, so every bean needs both.
        ImageLoader.getInstance().displayImage(mMeCommentBean.getUser().getAvatar(), holder.img_comment_head);
        ImageLoader.getInstance().displayImage(mMeCommentBean.getSound().getCover_url(), holder.img_comment_mv_img);

        String html = null;
        String nick = mMeCommentBean.getUser().getNick();
        // Only the nickname goes through Html.fromHtml to get the font color; the label and title
        // are appended as plain text to the resulting SpannableStringBuilder.
        html = "<font color='#2ab5db'>" + nick + "</font>";
        holder.txt_content.setText(new SpannableStringBuilder(Html.fromHtml(html))
                .append("回复了我的评论：" + mMeCommentBean.getSound().getTitle()));

        // Emoji codes in the comment text are replaced using the name and icon arrays built in the
        // constructor.
        holder.txt_comment.setText(
                EmojiUtils.parseEmoji(mContext, mMeCommentBean.getContent(), emoji_icons, emoji_names));
        holder.txt_comment_time.setText(mMeCommentBean.getBuild_time());

        return convertView;
    }

    /**
     * @ClassName: ViewHolder
     * @Description: 视图持有器
     */
    class ViewHolder {
        ImageView img_comment_head; // 头像
        ImageView img_comment_mv_img; // 评论的电台名图标
        TextView txt_content; // 回复了我的评论：标签
        LinearLayout ll_tempId3;
        TextView txt_comment; // 评论内容
        TextView txt_comment_time; // 时间
        LinearLayout ll_progress_false; // 网络请求超时/失败
    }

}
