/*
 * Inflates the album list row layout and stores seven of its child views in a fresh holder, which
 * it attaches as the row's tag. Code holding the row can read the tag back to reach these views
 * without repeating findViewById lookups.
 */
package com.nortator.fm.model.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;

/**
 * <p>
 *    AlbumItem Holder
 * </p>
 */
public class AlbumItemHolder {
    public ImageView cover;
    public TextView name;
    public ToggleButton collect;
    public TextView updateAt;
    public ImageView complete;
    public TextView playCount;
    public TextView collectCount;

    public static View getView(Context context) {
        // Passing null as the parent inflates a detached row, so no parent layout params are
        // applied here.
        View view = View.inflate(context, R.layout.album_list_item, null);
        AlbumItemHolder holder = new AlbumItemHolder();
        holder.cover = (ImageView) view.findViewById(R.id.album_image);
        holder.name = (TextView) view.findViewById(R.id.album_name);
        holder.playCount = (TextView) view.findViewById(R.id.play_count);
        holder.collectCount = (TextView) view.findViewById(R.id.collect_count);
        holder.updateAt = (TextView) view.findViewById(R.id.update_at);
        holder.collect = (ToggleButton) view.findViewById(R.id.collect);
        holder.complete = (ImageView) view.findViewById(R.id.album_complete);
        // Setting the tag is what lets the holder be recovered from the returned row. Each call
        // builds a new row and a new holder.
        view.setTag(holder);
        return view;
    }
}
