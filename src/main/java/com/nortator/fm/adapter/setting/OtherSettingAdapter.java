/*
 * Renders the rows of the "other settings" list, choosing each row's icon and whether it shows a
 * switch or an info text purely by its position, and saves switch changes through the activity's
 * mUtil. getView binds rows 0–2 to the three cached boolean fields and attaches a ClickListener
 * tagged with the row position. When a switch is clicked, ClickListener writes the new value under
 * the matching preference key and also updates the cached field, so later rebinds show the same
 * state. Rows 3 and 4 show their item's spaceOccupySizeStr text instead of a switch, and row 5
 * shows neither.
 */
package com.nortator.fm.adapter.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.setting.SettingActivity;
import com.nortator.fm.model.setting.SettingInfo;
import com.nortator.fm.view.switchbutton.SwitchButton;

import java.util.List;

public class OtherSettingAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Row order matters: getView and ClickListener both hard-code what each index 0–5 means, so
     * the list must be supplied in that order.
     */
    private List<SettingInfo> otherInfos; //设置数据

    private SettingActivity mActivity;

    private boolean is_tip_sound;//声音开关
    private boolean is_breakpoint;//断点续播开关
    private boolean is_download_enabled_in_3g;//3G下是否允许下载

    public OtherSettingAdapter(SettingActivity context, List<SettingInfo> otherInfos) {
        mActivity = context;
        layoutInflater = LayoutInflater.from(context);
        this.otherInfos = otherInfos;

        // Switch states are read once, with sound and breakpoint defaulting to on and 3G downloads
        // to off; saves made through ClickListener also update these fields.
        is_tip_sound = context.mUtil.getBoolean("is_tip_sound", true);
        is_breakpoint = context.mUtil.getBoolean("is_breakpoint", true);
        is_download_enabled_in_3g = context.mUtil.getBoolean("is_download_enabled_in_3g", false);

    }

    @Override
    public int getCount() {
        return otherInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return otherInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is reused through the ViewHolder tag, so findViewById runs only when a row
        // is first inflated; recycled rows keep their previous visibility, which is why each case
        // sets the info text and switch visibility explicitly.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.setting_other_list_top, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_otherIcon = (ImageView) convertView.findViewById(R.id.other_item_image);
            viewHolder.tv_otherName = (TextView) convertView.findViewById(R.id.other_item_name);
            viewHolder.tv_otherInfo = (TextView) convertView.findViewById(R.id.other_item_info);
            viewHolder.tb_switch = (SwitchButton) convertView.findViewById(R.id.other_item_switch);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SettingInfo mSettingInfo = (SettingInfo) getItem(position);
        viewHolder.tv_otherName.setText(mSettingInfo.nameWake);

        // Position alone decides the row's look; for example position 2 gets the network icon and
        // a switch checked from is_download_enabled_in_3g, which is false unless saved otherwise.
        // A position beyond 5 keeps whatever icon and visibility the recycled row had.
        switch (position) {
            case 0:
                viewHolder.iv_otherIcon.setImageResource(R.drawable.radio_logo);
                viewHolder.tv_otherInfo.setVisibility(View.GONE);
                viewHolder.tb_switch.setVisibility(View.VISIBLE);
                viewHolder.tb_switch.setChecked(is_tip_sound);
                break;
            case 1:
                viewHolder.iv_otherIcon.setImageResource(R.drawable.setting_duandian);
                viewHolder.tv_otherInfo.setVisibility(View.GONE);
                viewHolder.tb_switch.setVisibility(View.VISIBLE);
                viewHolder.tb_switch.setChecked(is_breakpoint);
                break;
            case 2:
                viewHolder.iv_otherIcon.setImageResource(R.drawable.net_work_icon);
                viewHolder.tv_otherInfo.setVisibility(View.GONE);
                viewHolder.tb_switch.setVisibility(View.VISIBLE);
                viewHolder.tb_switch.setChecked(is_download_enabled_in_3g);
                break;
            // Rows 3 and 4 both show their own SettingInfo's spaceOccupySizeStr, with the text
            // taking the switch's place.
            case 3:
                viewHolder.iv_otherIcon.setImageResource(R.drawable.net_img);
                viewHolder.tv_otherInfo.setVisibility(View.VISIBLE);
                viewHolder.tb_switch.setVisibility(View.GONE);
                viewHolder.tv_otherInfo.setText(mSettingInfo.spaceOccupySizeStr);
                break;
            case 4:
                viewHolder.iv_otherIcon.setImageResource(R.drawable.setting_push);
                viewHolder.tv_otherInfo.setVisibility(View.VISIBLE);
                viewHolder.tb_switch.setVisibility(View.GONE);
                viewHolder.tv_otherInfo.setText(mSettingInfo.spaceOccupySizeStr);
                break;
            case 5:
                viewHolder.iv_otherIcon.setImageResource(R.drawable.setting_uploadpwd);
                viewHolder.tv_otherInfo.setVisibility(View.GONE);
                viewHolder.tb_switch.setVisibility(View.GONE);
                break;
        }
        // The listener is re-registered on every bind with the current position, so a recycled
        // view's switch reports the row it now shows; the null openId is ignored by ClickListener.
        viewHolder.tb_switch.setOnMyClickListener(new ClickListener(), position, null);
        return convertView;

    }
    /**
     * 按钮的点击监听
     */
    private class ClickListener implements SwitchButton.OnMyClickListener {

        @Override
        public void onClick(boolean isChecked, int position, String openId) {

            // Positions 0–2 use the same keys the constructor reads; any other position changes
            // nothing. Saving and updating the field together keeps a later getView from resetting
            // the switch to a stale value.
            switch (position) {
                case 0:
                    mActivity.mUtil.saveBoolean("is_tip_sound", isChecked);
                    is_tip_sound = isChecked;
                    break;
                case 1:
                    mActivity.mUtil.saveBoolean("is_breakpoint", isChecked);
                    is_breakpoint = isChecked;
                    break;
                case 2:
                    mActivity.mUtil.saveBoolean("is_download_enabled_in_3g", isChecked);
                    is_download_enabled_in_3g = isChecked;
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Child views of one row, stored as the row view's tag.
     */
    private class ViewHolder {//列表项组件

        ImageView iv_otherIcon;
        TextView tv_otherName;
        TextView tv_otherInfo;
        SwitchButton tb_switch;

    }

}
