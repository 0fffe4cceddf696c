/*
 * Binds a list of feed beans to rows with title, counts, author, time, origin tag, relay block,
 * like, comment and download buttons and a play icon, and keeps the rows in step with the player.
 * The constructor registers the adapter with MediaService after 250 ms. After that, onSoundChange
 * stores the playing sound id and state and redraws, so getView can mark the playing row. Clicking
 * a row or its play icon turns the whole list into SoundInfoDetail entries and passes them to
 * PlayTools with the clicked index. Like and unlike requests report back through the listener
 * callbacks, which only show messages. The comment button opens a comment fragment that can post
 * back through mHandler.
 */
package com.nortator.fm.adapter.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.comment.DLAllCommentFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.dynamic.DynamicGetUserDynamicBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.CancelPraiseSoundNet;
import com.nortator.fm.net.PraiseSoundNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DynamicAllAttentionAdapter extends BaseAdapter implements PraiseSoundNet.OnPraiseSoundListener,
        CancelPraiseSoundNet.OnCancelPraiseSoundListener, MediaService.SoundChangeListener {
    Context mContext;
    LayoutInflater inflate;
    /**
     * Held by reference and read on every getCount and getView, so it must not be null.
     */
    ArrayList<DynamicGetUserDynamicBean> list;

    /** 正在播放支队，或者其他用途需要改变背景的时候，根据focus来判断改变 */
    private int focus = -1;
    /**
     * A scratch field that every getView call overwrites with the bean it is binding. The click
     * listeners read list.get(position) instead, because by click time this field points at
     * whichever row was bound last.
     */
    private DynamicGetUserDynamicBean mDynamicGetUserDynamicBean;
    private MediaService mMediaService;

    public DynamicAllAttentionAdapter(Context context,
            ArrayList<DynamicGetUserDynamicBean> mDynamicGetUserDynamicBeanList) {

        mContext = context;
        inflate = LayoutInflater.from(mContext);
        list = mDynamicGetUserDynamicBeanList;
        // 延迟注册播放状态监听
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs on the looper of the thread that built the adapter. Sound changes that
                // happen before this runs do not reach the adapter.
                MediaService.getInstance().addPlayerListerer(DynamicAllAttentionAdapter.this);
            }
        }, 250);
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the rows to change,
     * and the new list must not be null.
     */
    public void setData(ArrayList<DynamicGetUserDynamicBean> list) {
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row returns null here and 0 from getItemId, so code that needs the bean must read
        // the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Written by the player callbacks. getView compares playingId with each bean's id, and a
     * playingStatus of 1 selects the playing icon while any other value selects the pause icon.
     */
    private int playingId = 0, playingStatus = 0;

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Overwritten on every call. Only the binding code below reads it.
        mDynamicGetUserDynamicBean = list.get(position);
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflate.inflate(R.layout.soundsforfeed_list, null);

            holder = new ViewHolder();

            holder.sounds_name_container = (RelativeLayout) convertView
                    .findViewById(R.id.sounds_name_container);
            holder.relay_container = (RelativeLayout) convertView
                    .findViewById(R.id.relay_container);
            holder.relay_right_ll = (LinearLayout) convertView.findViewById(R.id.relay_right_ll);

            holder.sounds_image = (ImageView) convertView.findViewById(R.id.sounds_image);
            holder.player_icon = (ImageView) convertView.findViewById(R.id.player_icon);
            holder.img_relay_head = (ImageView) convertView.findViewById(R.id.img_relay_head);
            holder.download_img = (ImageView) convertView.findViewById(R.id.download_img);
            holder.sounds_name = (TextView) convertView.findViewById(R.id.sounds_name);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.relay_name = (TextView) convertView.findViewById(R.id.relay_name);
            holder.relay_content = (TextView) convertView.findViewById(R.id.relay_content);

            holder.dtime = (TextView) convertView.findViewById(R.id.dtime);
            holder.caiORyuan = (TextView) convertView.findViewById(R.id.caiORyuan);

            holder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);

            holder.playtimes_num = (TextView) convertView.findViewById(R.id.playtimes_num);
            holder.likes_num = (TextView) convertView.findViewById(R.id.likes_num);

            holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
            holder.download_tv = (TextView) convertView.findViewById(R.id.download_tv);
            holder.comments_num = (TextView) convertView.findViewById(R.id.comments_num);
            holder.transmit_num = (TextView) convertView.findViewById(R.id.transmit_num);

            holder.alltime_num = (TextView) convertView.findViewById(R.id.alltime_num);
            holder.file_size = (TextView) convertView.findViewById(R.id.file_size);
            holder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
            holder.status_container = convertView.findViewById(R.id.status_container);

            holder.expandable = (LinearLayout) convertView.findViewById(R.id.expandable);
            
            holder.like_layout = (RelativeLayout) convertView.findViewById(R.id.like_layout);
            holder.comment_layout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
            holder.download_layout = (RelativeLayout) convertView.findViewById(R.id.download_layout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sounds_name.setText(new StringBuilder(String.valueOf(mDynamicGetUserDynamicBean.getTitle()))
                .toString());
        holder.playtimes_num.setText(new StringBuilder(String.valueOf(mDynamicGetUserDynamicBean.getCount_play()))
                .toString());
        holder.likes_num.setText(new StringBuilder(String.valueOf(mDynamicGetUserDynamicBean.getCount_like()))
                .toString());
        holder.username.setText(new StringBuilder(String.valueOf(mDynamicGetUserDynamicBean.getNick())).toString());
        // A duration of exactly "00:00" is shown as blank.
        if ("00:00".equals(mDynamicGetUserDynamicBean.getDuration())) {
            holder.alltime_num.setText("");
        } else {
            holder.alltime_num.setText(mDynamicGetUserDynamicBean.getDuration());
        }
        holder.comments_num.setVisibility(View.GONE);
        holder.transmit_num.setVisibility(View.GONE);

        // The background chosen here is set again in both branches of the playingId check below,
        // so the final background follows playingId.
        if (focus == -1) {
            convertView.setBackgroundResource(R.drawable.bg_feed_list_seletor);
        } else if (focus == position) {
            convertView.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_feed_list_seletor);
        }

        // For example, after onSoundChange(1, 42) the row whose bean id is 42 gets the playing
        // background and the bg_playing icon. Every other row gets the normal background and the
        // pause icon.
        if (playingId == mDynamicGetUserDynamicBean.getId()) {
            convertView.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
            if (1 == playingStatus) {
                holder.player_icon.setImageResource(R.drawable.bg_playing);
            } else {
                holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
            }
        } else {
            convertView.setBackgroundResource(R.drawable.bg_feed_list_seletor);
            holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
        }

        // A sound already in the download handler's list is shown with the downloaded label and a
        // disabled button, whatever state that task is in.
        if (isDownload(mDynamicGetUserDynamicBean.getId())) {
            holder.download_tv.setText("已下载");
            holder.download_tv.setEnabled(false);
        } else {
            holder.download_tv.setText("下载");
            holder.download_tv.setEnabled(true);
        }

        holder.relay_right_ll.setVisibility(View.VISIBLE);
        // 时间
        String show = mDynamicGetUserDynamicBean.getShow_str();
        // show_str carries the time followed by a two-character type tag. For a six-character
        // string, the first four characters become the time and the last two become the type.
        // show_str must therefore be non-null and at least two characters long.
        String time = show.substring(0, show.length() - 2);
        String type = show.substring(show.length() - 2, show.length());
        holder.dtime.setText(time);

        // Only the exact "原创" tag gets the first color. Any other two-character tag gets the
        // second.
        if ("原创".equals(type)) {
            holder.caiORyuan.setText(Html.fromHtml("<font color='#f18152'>" + type + "</font>"));
        } else {
            holder.caiORyuan.setText(Html.fromHtml("<font color='#78b680'>" + type + "</font>"));
        }

        // Only the exact string "yes" counts as liked. null or any other value shows the unliked
        // state.
        if ("yes".equals(mDynamicGetUserDynamicBean.getIf_praised())) {
            holder.like_tv.setSelected(true);
            holder.like_tv.setText("取消");
        } else {
            holder.like_tv.setSelected(false);
            holder.like_tv.setText("赞");
        }

        // A null relay hides the whole relay block. A relay whose note is exactly empty keeps the
        // name and avatar but hides the note line.
        if (mDynamicGetUserDynamicBean.getRelay() == null) {

            holder.relay_container.setVisibility(View.GONE);
        } else {
            if ("".equals(mDynamicGetUserDynamicBean.getRelay().getNote())) {
                holder.relay_content.setVisibility(View.GONE);
            } else {
                holder.relay_content.setVisibility(View.VISIBLE);

                holder.relay_content.setText("" + mDynamicGetUserDynamicBean.getRelay().getNote());
            }

            holder.relay_name.setText(mDynamicGetUserDynamicBean.getRelay().getNick());
            ImageLoader.getInstance().displayImage(
                    mDynamicGetUserDynamicBean.getRelay().getAvatar(), holder.img_relay_head);
            holder.relay_container.setVisibility(View.VISIBLE);

        }

        ImageLoader.getInstance().displayImage(mDynamicGetUserDynamicBean.getCover_url(),
                holder.sounds_image);

        // The tag holds the view itself, so the click handler gets the same TextView back through
        // v.getTag().
        holder.like_tv.setTag(holder.like_tv);
        // Listeners are created again on every bind, so the final position they capture always
        // refers to the row that the recycled view shows now.
        holder.like_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TextView t = (TextView) v.getTag();

                // The toggle is decided by the button text, not by the bean. The label and
                // selection change at once, before the request returns, and the failure callbacks
                // only show a message. The new state is written to the bean, so a later rebind
                // shows it.
                if ("取消".equals(t.getText().toString())) {
                    cancelPraiseSound(list.get(position).getId());
                    list.get(position).setIf_praised("no");
                    t.setText("赞");
                    t.setSelected(false);
                } else {
                    praiseSound(list.get(position).getId());
                    list.get(position).setIf_praised("yes");
                    // The share-praise call is made only when liking, never when unliking.
                    new CommonPraise(mContext).clickSharePraise(list.get(position).getId(), list
                            .get(position).getTitle(), list.get(position).getCover_url());
                    t.setText("取消");
                    t.setSelected(true);
                }
            }
        });

        holder.comment_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The fragment gets mHandler so it can post SHOW_BOTTOM_PLAY_BUTTON back to this
                // adapter.
                DLAllCommentFragment mDLAllCommentFragment = new DLAllCommentFragment(mHandler);
                // The same bundle, holding the sound id, owner uid, title and cover URL, is set as
                // the fragment's arguments and also passed to addFragment under the tag "comment",
                // into the fragment_full container.
                Bundle b = new Bundle();
                b.putInt("sound_id", list.get(position).getId());
                b.putInt("uid", list.get(position).getUser_id());
                b.putString("sound_title", list.get(position).getTitle());
                b.putString("sound_cover_url", list.get(position).getCover_url());
                mDLAllCommentFragment.setArguments(b);
                FragmentUtils.addFragment(mContext, mDLAllCommentFragment, R.id.fragment_full,
                        R.anim.push_right_in, R.anim.push_right_out, "comment", b);
            }
        });
        holder.download_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the id and sound URL are copied into the bean that the download task is
                // built from.
                SoundItemBean soundItemBean = new SoundItemBean();

                soundItemBean.setId(list.get(position).getId());
                soundItemBean.setSound_url(list.get(position).getSound_url());
                DownLoadTools downLoadTools = DownLoadTools.getInstance();
                int download_result = downLoadTools.goDownLoad(new DownloadTask(soundItemBean));
                // Only a result of 12 switches this button to the downloaded label and disables
                // it. Any other result leaves it as it was until the next bind calls isDownload.
                if (download_result == 12) {
                    ((TextView)v).setText("已下载");
                    ((TextView)v).setEnabled(false);
                }
                // release() is called after every goDownLoad call, whatever the result.
                downLoadTools.release();
            }
        });

        holder.player_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting focus before the rebuild makes the next redraw use this row. Every row
                // goes to the player, with position as the start index.
                focus = position;
                ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
                for (int i = 0; i < list.size(); i++) {
                    DynamicGetUserDynamicBean mDynamicGetUserDynamicBean = list.get(i);
                    // Unlike the row click below, this path passes the cover URL to
                    // SoundInfoDetail and calls the four-argument gotoPlay with false.
                    SoundInfoDetail infoBean = new SoundInfoDetail(mDynamicGetUserDynamicBean
                            .getId(), 0, mDynamicGetUserDynamicBean.getCount_comment(),
                            mDynamicGetUserDynamicBean.getTitle(), mDynamicGetUserDynamicBean
                                    .getCount_like(), mDynamicGetUserDynamicBean.getSound_url(),
                            mDynamicGetUserDynamicBean.getCount_play(), mDynamicGetUserDynamicBean
                                    .getCount_relay(), mDynamicGetUserDynamicBean.getDuration(),
                            new UserInfo(mDynamicGetUserDynamicBean.getNick(), -1),
                            mDynamicGetUserDynamicBean.getCover_url());
                    SoundInfoDetailList.add(infoBean);
                }
                
                PlayTools.gotoPlay(mContext, SoundInfoDetailList, position, false);
                
                
                // Redraws after playback is requested, so the row backgrounds are computed again.
                notifyDataSetChanged();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                focus = position;
                // Here the redraw happens before the playlist is built and playback starts, the
                // reverse of the play icon's order.
                DynamicAllAttentionAdapter.this.notifyDataSetChanged();
                ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
                for (int i = 0; i < list.size(); i++) {
                    DynamicGetUserDynamicBean mDynamicGetUserDynamicBean = list.get(i);
                    SoundInfoDetail infoBean = new SoundInfoDetail(mDynamicGetUserDynamicBean
                            .getId(), 0, mDynamicGetUserDynamicBean.getCount_comment(),
                    
                    mDynamicGetUserDynamicBean.getTitle(), mDynamicGetUserDynamicBean
                            .getCount_like(), mDynamicGetUserDynamicBean.getSound_url(),
                            mDynamicGetUserDynamicBean.getCount_play(), mDynamicGetUserDynamicBean
                                    .getCount_relay(), mDynamicGetUserDynamicBean.getDuration(),
                    
                    new UserInfo(mDynamicGetUserDynamicBean.getNick(), -1));
                    SoundInfoDetailList.add(infoBean);
                }
                Logger.d("SoundInfoDetailList----" + SoundInfoDetailList.toString());
                // Uses the three-argument gotoPlay, and the entries carry no cover URL.
                PlayTools.gotoPlay(mContext, SoundInfoDetailList, position);

            }
        });

        return convertView;
    }

    /** 判断该声音是否已在下载列表中 */
    public boolean isDownload(int downlod_id) {

        // Scans the download handler's shared list, obtained through the application context, one
        // task at a time. A null or empty list gives false, and each row bind repeats this linear
        // scan.
        ArrayList<DownloadTask> list = DownloadHandler.getInstance(mContext.getApplicationContext()).downloadList;
        if (list != null && list.size() > 0) {
            for (DownloadTask downloadTask : list) {
                if (downloadTask.getId() == downlod_id) {
                    return true;
                }
            }
        }

        return false;
    }

    /** 赞声音 */
    private void praiseSound(int sound) {

        // A new request object is created for each click with this adapter as its listener, and
        // the logged-in id comes from the static MainActivity.user_id.
        PraiseSoundNet mPraiseSoundNet = new PraiseSoundNet();
        mPraiseSoundNet.setListener(this);
        mPraiseSoundNet.getDetailData(MainActivity.user_id, sound);
    }

    /** 取消赞声音 */
    private void cancelPraiseSound(int sound) {

        // Same pattern as praiseSound. The outcome arrives through this adapter's listener
        // callbacks.
        CancelPraiseSoundNet mCancelPraiseSoundNet = new CancelPraiseSoundNet();
        mCancelPraiseSoundNet.setListener(this);
        mCancelPraiseSoundNet.getDetailData(MainActivity.user_id, sound);
    }

    /**
     * Caches the views looked up when a row is inflated, so a recycled row skips findViewById.
     */
    class ViewHolder {

        LinearLayout relay_right_ll;
        RelativeLayout sounds_name_container;
        RelativeLayout relay_container;
        
        RelativeLayout like_layout;
        RelativeLayout comment_layout;
        RelativeLayout download_layout;
        
        ImageView img_relay_head;

        ImageView sounds_image;
        ImageView player_icon;
        ImageView download_img;
        TextView sounds_name;
        TextView file_size;
        TextView username;
        TextView relay_name;
        TextView relay_content;

        TextView dtime; // 时间
        TextView caiORyuan;

        LinearLayout linearLayout1; // 时间和原创的 容器

        TextView playtimes_num;
        TextView likes_num;
        TextView comment_tv;
        TextView download_tv;

        TextView comments_num;
        TextView transmit_num;
        TextView alltime_num;
        TextView like_tv;

        View status_container;
        LinearLayout expandable;

    }

    @Override
    public void requestPraiseDetailDataSuccess(boolean result) {

        // The result flag is not read, so this toast shows for either value.
        commonUtils.showToast(mContext, "赞声音成功");

    }

    @Override
    public void requestDetailDataSuccess(boolean result) {

        commonUtils.showToast(mContext, "取消赞声音成功");

    }

    @Override
    public void requestDetailDataFailure(int statusCode) {

        commonUtils.showToast(mContext, "网络连接失败");

    }

    @Override
    public void onSoundChange(int state, int sound_id) {

        // Stores the new playing sound and state, then redraws every visible row so that only the
        // matching id shows as playing.
        playingId = sound_id;
        playingStatus = state;
        notifyDataSetChanged();

    }

    @Override
    public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {

        // Only the id is updated and no redraw happens, so the highlight moves at the next bind or
        // notify.
        playingId = (int) soundInfoDetail.getId();

    }

    @Override
    public void requestPraiseDetailDataFailure(int statusCode, String msg)
    {

        // Status 104 shows the server's message in a dialog. Every other status shows the generic
        // network toast.
        if (statusCode == 104)
        {
            ToolUtil.showAlertDialog(mContext, msg);
        }
        else
        {
            commonUtils.showToast(mContext, "网络连接失败");
        }

    }

    /**
     * Built when the adapter is created, so it is bound to the looper of the constructing thread
     * and handles messages there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // SHOW_BOTTOM_PLAY_BUTTON shows the play button on the main screen. This cast needs
            // mContext to be a MainActivity.
            if (msg.what == Constants.SHOW_BOTTOM_PLAY_BUTTON) {
                ((MainActivity)mContext).showPlayButton();
            }
            // Messages with any other what value fall through to the default Handler handling.
            super.handleMessage(msg);
        }
    };

}
