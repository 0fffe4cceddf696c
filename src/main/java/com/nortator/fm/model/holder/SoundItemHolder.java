/*
 * Inflates the feed sound row layout and wires thirteen of its child views into a new holder,
 * which is stored as the row's tag. The returned row therefore carries its cover, name, like,
 * comment and download labels, the counts, the play icon, the owner and the time views. Code that
 * fills the row can reach all of them through getTag without searching the view tree again.
 */
package com.nortator.fm.model.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;

/**
 * <p>
 *     SoundItem Holder
 * </p>
 */
public class SoundItemHolder {
    /**
     * getView never sets position, so it stays 0 until code using the holder assigns it.
     */
    public int position;
    
    public LinearLayout content;
    public ImageView cover;
    public TextView name;
    
    public TextView like;
    public TextView likeCount;
    public TextView comment;
    public TextView commentCount;
    public TextView download;
    
    public ImageView play;
    public TextView transmitCount;
    public TextView updateAt;
    public TextView owner;
    public TextView playCount;

    public static View getView(Context mContext) {
        View view = View.inflate(mContext, R.layout.soundsforfeed_list, null);
        SoundItemHolder holder = new SoundItemHolder();
        holder.cover = (ImageView) view.findViewById(R.id.sounds_image);
        holder.comment = (TextView) view.findViewById(R.id.comment_tv);
        holder.commentCount = (TextView) view.findViewById(R.id.comments_num);
        holder.download = (TextView) view.findViewById(R.id.download_tv);
        holder.like = (TextView) view.findViewById(R.id.like_tv);
        holder.likeCount = (TextView) view.findViewById(R.id.likes_num);
        holder.name = (TextView) view.findViewById(R.id.sounds_name);
        holder.owner = (TextView) view.findViewById(R.id.username);
        holder.play = (ImageView) view.findViewById(R.id.player_icon);
        holder.playCount = (TextView) view.findViewById(R.id.playtimes_num);
        holder.transmitCount = (TextView) view.findViewById(R.id.transmit_num);
        holder.updateAt = (TextView) view.findViewById(R.id.alltime_num);
        // The LinearLayout comes from the view with id context. That view must really be a
        // LinearLayout, or this cast throws ClassCastException; the same holds for every other
        // cast here.
        holder.content = (LinearLayout) view.findViewById(R.id.context);
        // The holder is attached before the view is returned, so the row and its cached child
        // views travel together.
        view.setTag(holder);
        return view;
    }
}
