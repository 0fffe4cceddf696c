/*
 * Binds a list of fan rows, each with avatar, nickname, fan and sound counts, an optional flagged
 * intro and a follow toggle. positionList holds one follow flag per row. It is rebuilt from
 * getFollowed() in the constructor and in setData, and it decides what each toggle shows. Tapping
 * a toggle changes the flag at once and then calls the network. Following fetches the user's
 * groups and opens SetGroupDialog; unfollowing asks for confirmation and then sends a cancel
 * request. The failure callbacks find the row by its saved id and put the flag back.
 */
package com.nortator.fm.adapter.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.follow.CancelFollowNet;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的粉丝
 */
public class MeFansAdapter extends BaseAdapter implements CancelFollowNet.OnCancelkFollowListener,
        DynamicGetGroupNet.OnDynamicGetGroupListener {

    private ArrayList<MeFansBean> list;
    private LayoutInflater inflate;
    /**
     * One follow flag per row, at the same index as list. A flag is true only when getFollowed()
     * is exactly "yes", so any other value, null included, counts as not followed.
     */
    private ArrayList<Boolean> positionList = new ArrayList<Boolean>();
    private Context mContext;
    private boolean isCancel = false;
    /**
     * Id of the row whose follow was started most recently. getUserGroupSuccess passes it to
     * SetGroupDialog and getUserGroupFailure uses it to roll back. A second follow tap before the
     * reply arrives overwrites it.
     */
    private int star_id;
    /**
     * Id of the row whose unfollow was confirmed most recently. requestCancelFollowFailure reads it.
     */
    private int cancel_star_id;
    /**
     * Reassigned on every getView call. The click handlers read list.get(position) instead,
     * because by the time they run this field may point at another row.
     */
    private MeFansBean mMeFansBean;
    /**
     * One spinner shared by both request kinds; every success and failure callback dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList;

    public MeFansAdapter(Context context, ArrayList<MeFansBean> list2) {
        this.mContext = context;
        this.inflate = LayoutInflater.from(mContext);
        this.list = list2;
        positionList.clear();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在为您努力加载中");
        for (int i = 0; i < list2.size(); i++) {
            if ("yes".equals(list2.get(i).getFollowed())) {
                positionList.add(true);
            } else {
                positionList.add(false);

            }
        }
    }

    public void setData(ArrayList<MeFansBean> list) {
        this.list = list;
        // Clearing first keeps positionList the same length as the new list, so five rows give
        // five flags.
        positionList.clear();
        for (int i = 0; i < list.size(); i++) {
            if ("yes".equals(list.get(i).getFollowed())) {
                positionList.add(true);
            } else {
                positionList.add(false);

            }
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        mMeFansBean = list.get(position);
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_me_attention, null);
            holder = new ViewHolder();
            holder.station_image = (ImageView) convertView.findViewById(R.id.station_image);
            holder.concern_btn = (ToggleButton) convertView.findViewById(R.id.concern_btn);
            holder.station_name = (TextView) convertView.findViewById(R.id.station_name);
            holder.sounds_num = (TextView) convertView.findViewById(R.id.sounds_num);
            holder.fans_num = (TextView) convertView.findViewById(R.id.fans_num);
            holder.personDescribe = (TextView) convertView.findViewById(R.id.personDescribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.station_name.setText(mMeFansBean.getNick());
        holder.fans_num.setText("粉丝：" + mMeFansBean.getFans());
        holder.sounds_num.setText("声音：" + mMeFansBean.getSound());
        ImageLoader.getInstance().displayImage(mMeFansBean.getAvatar(), holder.station_image);

        // An empty vip string means a plain user, with no flag icon and no intro line. Any other
        // value, null included, shows the flag drawable on the right and the intro text.
        if ("".equals(mMeFansBean.getVip())) {
            holder.personDescribe.setVisibility(View.GONE);

            // Clearing the drawables matters because a recycled row may still carry the flag from
            // an earlier VIP row.
            holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.station_name.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.bg_station_flag), null);
            holder.personDescribe.setVisibility(View.VISIBLE);
            holder.personDescribe.setText(mMeFansBean.getIntro());
        }


        // The size guard skips the toggle when position has no flag, so a recycled view keeps
        // whatever checked state it already had.
        if (position < positionList.size()) {
            if (positionList.get(position)) {
                holder.concern_btn.setChecked(true);
            } else {
                holder.concern_btn.setChecked(false);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DLRadioDetailFragment mDLRadioDetailFragment = new DLRadioDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("master_id", list.get(position).getId());
                // A user id of 0 or less is sent as 0.
                if (MainActivity.user_id > 0) {
                    bundle.putInt("login_user_id", MainActivity.user_id);
                } else {
                    bundle.putInt("login_user_id", 0);
                }
                mDLRadioDetailFragment.setArguments(bundle);
                FragmentUtils.addFragment(mContext, mDLRadioDetailFragment, R.id.fragment_full, R.anim.push_right_in, R.anim.push_right_out, "radio_detail_tag", bundle);
            }
        });

        holder.concern_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // A ToggleButton flips its own checked state before this listener runs, so the
                // stored flag, not the button, picks the branch. The flag is set to true before
                // the server replies.
                if (!positionList.get(position)) {
                    star_id = list.get(position).getId();
                    mProgressDialog.show();
                    getGroup();
                    positionList.set(position, true);
                } else {
                    new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppBaseTheme))
                            .setTitle("提示：").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        // Cancelling re-checks the toggle, because the click already unchecked it;
                        // positionList stays true.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((ToggleButton) view).setChecked(true);
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag becomes false before the reply arrives, and
                            // requestCancelFollowFailure restores it by cancel_star_id.
                            mProgressDialog.show();
                            cancel_star_id = list.get(position).getId();
                            cancelFollow(MainActivity.user_id, list.get(position).getId());
                            positionList.set(position, false);
                        }
                    }).setMessage("是否取消关注？").show();
                }
            }
        });
        return convertView;
    }

    /**
     * 取消关注
     *
     * @param fansId
     * @param starId
     */
    private void cancelFollow(int fansId, int starId) {
        // Creates a new request object for each call, with this adapter as the listener that gets
        // the success or failure callback.
        CancelFollowNet mCancelFollowNet = new CancelFollowNet();
        mCancelFollowNet.setListener(this);
        mCancelFollowNet.getDetailData(fansId, starId);
    }

    public void getGroup() {
        DynamicGetGroupNet mDynamicGetGroupNet = new DynamicGetGroupNet();
        mDynamicGetGroupNet.setListener(this);
        mDynamicGetGroupNet.getDetailData(MainActivity.user_id);
    }

    /**
     * Matches rows by id rather than by position, because setData may have replaced the list while
     * the request was pending. Every row with that id is updated, and the loop stops at the
     * shorter of the two lists.
     */
    private void restoreFollowState(int id, boolean followed) {
        for (int i = 0; i < list.size() && i < positionList.size(); i++) {
            if (list.get(i).getId() == id) {
                positionList.set(i, followed);
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView station_image;
        ToggleButton concern_btn;
        TextView station_name, sounds_num, fans_num, personDescribe;
    }

    /******************************************** NET *********************************************************/
    @Override
    public void requestCancelFollowDetailDataSuccess(boolean isCancel) {
        // The flag was already set to false when the user confirmed, so success only hides the
        // spinner and shows a toast.
        mProgressDialog.dismiss();
        commonUtils.showToast(mContext, "取消关注成功");
    }

    @Override
    public void getUserGroupSuccess(ArrayList<DynamicUserGroupBean> list) {
        mProgressDialog.dismiss();
        this.mDynamicUserGroupBeanList = list;
        // SetGroupDialog gets the fetched groups and star_id, the row whose follow started this
        // request.
        new SetGroupDialog(mContext, mDynamicUserGroupBeanList, star_id).show();
    }

    @Override
    public void getUserGroupFailure(int msg) {
        mProgressDialog.dismiss();
        // The follow failed, so the row that is shown as followed goes back to unfollowed.
        restoreFollowState(star_id, false);
        commonUtils.showToast(mContext, "请检查网络连接");
    }

    @Override
    public void requestCancelFollowFailure(int msg) {
        mProgressDialog.dismiss();
        restoreFollowState(cancel_star_id, true);
        commonUtils.showToast(mContext, "请检查网络连接");
    }
}
