/*
 * Backs the plan-terminate list of WeekDay items, where the first row is a switch with an optional
 * countdown text and each later row is a choice marked by a selected icon. getView binds row 0 to
 * the item's isSwitchOn and timeLeft and attaches a PlanCheckChangeListener, which reads and
 * writes this adapter's public list, isSwitchOn and mContext fields. Rows after 0 hide the switch
 * and text and show the icon only when the item isSelected.
 */
package com.nortator.fm.adapter.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.setting.PlanTerminateActivity;
import com.nortator.fm.model.setting.WeekDay;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.switchbutton.SwitchButton;

import java.util.List;

public class PlanTerminateAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    public PlanTerminateActivity mContext;
    public List<WeekDay> list;
    /**
     * Copy of item 0's switch state, written by PlanCheckChangeListener; it starts false.
     */
    public boolean isSwitchOn = false;


    public PlanTerminateAdapter(PlanTerminateActivity context, List<WeekDay> list) {

        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.plan_terminate_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.tv_text = (TextView) convertView.findViewById(R.id.item_text);
            viewHolder.iv_seleted = (ImageView) convertView.findViewById(R.id.selected_icon);
            viewHolder.tb_swich = (SwitchButton) convertView.findViewById(R.id.delay_terminate_switch);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WeekDay w = (WeekDay) getItem(position);
        viewHolder.tv_name.setText(w.getName());

        // Row 0 is the switch row. Its countdown text appears only while the switch is on and the
        // formatted time is not exactly "00:00"; e.g. a timeLeft that formats to "00:00" hides the
        // text even with the switch on.
        if (position == 0) {
            viewHolder.tb_swich.setVisibility(View.VISIBLE);
            viewHolder.tb_swich.setChecked(w.isSwitchOn);
            if (w.isSwitchOn) {
                viewHolder.tv_text.setVisibility(View.VISIBLE);
                viewHolder.tv_text.setText(ToolUtil.formatTime(w.timeLeft));
                if (viewHolder.tv_text.getText().equals("00:00")) {
                    viewHolder.tv_text.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_text.setVisibility(View.GONE);
            }

            //开关状态监听
            viewHolder.tb_swich.setOnCheckedChangeListener(new PlanCheckChangeListener(this));
            viewHolder.iv_seleted.setVisibility(View.GONE);
        } else {
            viewHolder.tb_swich.setVisibility(View.GONE);
            viewHolder.tv_text.setVisibility(View.GONE);
            // Day rows use INVISIBLE rather than GONE for an unselected icon, so the icon's space
            // is kept and all day rows stay aligned.
            if (w.isSelected()) {
                viewHolder.iv_seleted.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_seleted.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }


    public static class ViewHolder {

        TextView tv_name;
        TextView tv_text;
        ImageView iv_seleted;
        SwitchButton tb_swich;
    }

}
