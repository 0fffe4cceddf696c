/*
 * Renders storage-usage rows, each showing a CommonItem's name and size text, with a delete icon
 * whose visibility depends on the row. Row 0 never shows the icon; rows 1 and 2 show it only when
 * their size text is anything other than exactly "0.0M".
 */
package com.nortator.fm.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.model.setting.CommonItem;

import java.util.List;

public class UsedSpaceAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Read on each getCount and getView; its order decides which item sits at position 0 and so
     * never shows the delete icon.
     */
    List<CommonItem> commonItems = null;

    public UsedSpaceAdapter(Context context, List<CommonItem> commonItems) {

        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.commonItems = commonItems;
    }

    @Override
    public int getCount() {
        return commonItems.size();
    }

    @Override
    public Object getItem(int position) {
        return commonItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The icon is hidden with INVISIBLE rather than GONE, so its space is kept and names line
        // up whether it shows or not.
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.setting_space_size_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.img_delIcon);
            viewHolder.tv_spaceName = (TextView) convertView.findViewById(R.id.txt_spaceName);
            viewHolder.tv_spaceSize = (TextView) convertView.findViewById(R.id.txt_spaceSize);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommonItem commonItem = (CommonItem) getItem(position);
        viewHolder.tv_spaceName.setText(commonItem.name);
        viewHolder.tv_spaceSize.setText(commonItem.spaceOccupySizeStr);

        // The check is a plain string comparison: e.g. "12.5M" on row 1 shows the icon, "0.0M"
        // hides it, and "0M" would still show it. Rows past 2 leave the icon as the recycled view
        // had it.
        switch (position) {
            case 0:
                viewHolder.iv_delete.setVisibility(View.INVISIBLE);
                break;

            case 1:
                if (!commonItem.spaceOccupySizeStr.equals("0.0M")) {
                    viewHolder.iv_delete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_delete.setVisibility(View.INVISIBLE);
                }
                break;

            case 2:
                if (!commonItem.spaceOccupySizeStr.equals("0.0M")) {
                    viewHolder.iv_delete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_delete.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_spaceName;
        TextView tv_spaceSize;
        ImageView iv_delete;
    }

}
