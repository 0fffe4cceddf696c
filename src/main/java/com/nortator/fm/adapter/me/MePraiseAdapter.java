/*
 * Binds a list of praised sound entries to rows of a shared feed layout, showing each entry's
 * title, author, counts, duration, cover and download state. Tapping a row or its play icon builds
 * a SoundInfoDetail list from every entry and hands it to PlayTools with the tapped index. The
 * like label flips its own text and the matching positionList flag at once, then sends a praise or
 * cancel request; the failure callbacks put the flag back for the recorded position. The adapter
 * registers itself with MediaService as a sound-change listener 250 ms after construction, and
 * each sound change triggers a redraw so the highlighted row follows MediaService.curPlayId.
 */
package com.nortator.fm.adapter.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.nortator.fm.model.me.MePraiseBean;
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

public class MePraiseAdapter extends BaseAdapter implements
                        PraiseSoundNet.OnPraiseSoundListener,CancelPraiseSoundNet.OnCancelPraiseSoundListener,MediaService.SoundChangeListener
{
    Context mContext;
    ArrayList < MePraiseBean > list = null;
    LayoutInflater inflate = null;    
    
    /**
     * One flag per entry of list, at the same index: true when the entry's is_praise is nonzero.
     * The constructor and setData rebuild it, and getView reads it to choose the like label.
     */
    ArrayList<Boolean> positionList = new ArrayList<Boolean>();
    private int focus = -1;  
    /**
     * Holds only the most recent position sent to praiseSound, so requestPraiseDetailDataFailure
     * knows which flag to set back to false.
     */
    private int praisePosition = -1;
    /**
     * Holds only the most recent position sent to cancelPraiseSound, so requestDetailDataFailure
     * knows which flag to set back to true.
     */
    private int cancelPraisePosition = -1;
    public MePraiseAdapter(Context context, ArrayList < MePraiseBean > mMePraiseBeanList)
    {
        mContext = context;
        inflate = LayoutInflater.from(mContext);
        // Takes the current sound id and a state from MediaService: state is 1 when the service
        // reports playing or paused, otherwise 2.
        sound_id = MediaService.curPlayId;
        if(MediaService.getInstance().isPlayingOrPause())
        {
            state = 1;
        }else
        {
            state = 2;
        }
        list = mMePraiseBeanList;
        positionList.clear();
        Logger.d("--sound_id-"+sound_id);
        Logger.d("--state-"+state);
        // For example, is_praise values 0, 1 and 3 give the flags false, true, true; only zero
        // counts as not praised.
        for (int i = 0; i < mMePraiseBeanList.size(); i++)
        {
            if (mMePraiseBeanList.get(i).getIs_praise() == 0)
            {
                positionList.add(false);
            } else
            {
                positionList.add(true);
            }
        }
        // new Handler() here uses the looper of the thread running the constructor, so the
        // listener is added on that thread after a 250 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                MediaService.getInstance().addPlayerListerer(MePraiseAdapter.this);
            }
        }, 250);   
    }
    /**
     * Replaces list and rebuilds positionList the same way the constructor does. It does not call
     * notifyDataSetChanged, so visible rows change only when that is called.
     */
    public void setData(ArrayList < MePraiseBean > list)
    {
        this.list = list;
        positionList.clear();
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getIs_praise() == 0)
            {
                positionList.add(false);
            } else
            {
                positionList.add(true);
            }
        }
    }
    /**
     * Stores the state and id with no redraw. getView reads MediaService directly, not these
     * fields.
     */
    public void setStatus(int state,int sound_id){
        this.state = state;
        this.sound_id = sound_id;
    }
    @Override
    public int getCount()
    {
        // list must be non-null here, or the call throws.
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Holds the views found once for each inflated row. The row keeps it as its tag so a recycled
     * row skips findViewById.
     */
    class ViewHolder
    {
        ImageView sounds_image;
        ImageView player_icon;
        ImageView download_img;
        TextView sounds_name;
        TextView username;
        TextView download_tv;
        
        TextView caiORyuan;
        TextView comments_num;
        TextView transmit_num;
        TextView likes_num;
        TextView alltime_num;
        TextView playtimes_num;
        
        View status_container;
        RelativeLayout sounds_name_container;
        RelativeLayout download_layout;
        TextView like_tv;
        TextView comment_tv;
        RelativeLayout like_layout;
        RelativeLayout comment_layout;
        TextView dtime, file_size;
        LinearLayout expandable, linearLayout1 ,relay_right_ll;
    }
    /**
     * Holds the entry of the row bound most recently. The click listeners read list.get(position)
     * instead, so they stay tied to their own row.
     */
    MePraiseBean mMePraiseBean = null;
    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent)
    {
        ViewHolder holder = null;
        // A null convertView means a fresh row is inflated with no parent. Otherwise the recycled
        // row's holder comes back from its tag.
        if (null == convertView)
        {
            convertView = inflate.inflate(
                    R.layout.soundsforfeed_list, null);
            holder = new ViewHolder();
            holder.sounds_image = (ImageView) convertView
                    .findViewById(R.id.sounds_image);
            holder.player_icon = (ImageView) convertView.findViewById(R.id.player_icon);
            holder.download_img=(ImageView) convertView.findViewById(R.id.download_img);
            
            holder.sounds_name=(TextView) convertView.findViewById(R.id.sounds_name);
            holder.username=(TextView) convertView.findViewById(R.id.username);
            holder.download_tv=(TextView) convertView.findViewById(R.id.download_tv);
            
            holder.caiORyuan=(TextView) convertView.findViewById(R.id.caiORyuan);
            
            holder.playtimes_num = (TextView) convertView.findViewById(R.id.playtimes_num);
            holder.likes_num = (TextView) convertView.findViewById(R.id.likes_num);
            holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
            holder.alltime_num = (TextView) convertView.findViewById(R.id.alltime_num);
            holder.comments_num= (TextView) convertView.findViewById(R.id.comments_num);
            holder.transmit_num = (TextView) convertView.findViewById(R.id.transmit_num);
            holder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        mMePraiseBean = list.get(position);

        holder.sounds_name.setText(mMePraiseBean.getTitle());
        holder.username.setText(mMePraiseBean.getUser().getNick());
        holder.playtimes_num.setText(mMePraiseBean.getCount_play() + "");
        holder.caiORyuan.setVisibility(View.GONE);
        holder.comments_num.setVisibility(View.GONE);
        holder.transmit_num.setVisibility(View.GONE);
        holder.likes_num.setText(mMePraiseBean.getCount_like() + "");
        holder.alltime_num.setText(mMePraiseBean.getDuration());
        // If positionList is shorter than list, for example after list changed without setData,
        // the row falls back to the unpraised label.
        if (position < positionList.size())
        {
            if (positionList.get(position))
            {
                holder.like_tv.setSelected(true);
                holder.like_tv.setText("取消");
            } else
            {
                holder.like_tv.setSelected(false);
                holder.like_tv.setText("赞");
            }
        } else
        {
            holder.like_tv.setSelected(false);
            holder.like_tv.setText("赞");
        }

        ImageLoader.getInstance().displayImage(
                list.get(position).getCover_url(),
                holder.sounds_image);
        // The like label is its own tag, so the click handler gets the same TextView back from
        // arg0.getTag().
        holder.like_tv.setTag(holder.like_tv);
        // The icon is reset first because a recycled row may still show another sound's playing
        // icon.
        holder.player_icon
                .setImageResource(R.drawable.bg_playing_pause);
        // Only the row whose id equals MediaService.curPlayId gets the playing background. Its
        // icon shows bg_playing while the service is playing or paused, and the pause drawable
        // otherwise.
        if (MediaService.curPlayId == list.get(position).getId())
        {
            convertView
                    .setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
            if(MediaService.getInstance().isPlayingOrPause())
            {
                holder.player_icon
                        .setImageResource(R.drawable.bg_playing);
            }else
            {
                holder.player_icon
                        .setImageResource(R.drawable.bg_playing_pause);
            }
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.bg_feed_list_seletor);
        }
        // The label and enabled state come from isDownload, so a sound already in the download
        // list shows a disabled downloaded label.
        if (!isDownload(mMePraiseBean.getId()))
        {
            holder.download_tv.setText("下载");
            holder.download_tv.setEnabled(true);
        }
        else
        {
            holder.download_tv.setText("已下载");
            holder.download_tv.setEnabled(false);
        }
        // Builds a playlist from every entry, including the cover URL. The tapped position indexes
        // both list and the new playlist. The four-argument gotoPlay gets false as its last value.
        holder.player_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                focus = position;
                notifyDataSetChanged();
                ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
                for(int i = 0;i <list.size();i++){
                    MePraiseBean mMePraiseBean = list.get(i);
                    SoundInfoDetail infoBean = new SoundInfoDetail(mMePraiseBean.getId(), 0,
                            0, mMePraiseBean.getTitle(), mMePraiseBean.getCount_like(),
                            mMePraiseBean.getSound_url(), mMePraiseBean.getCount_play(), 0,
                            mMePraiseBean.getDuration(), new UserInfo(mMePraiseBean.getUser().getNick(), mMePraiseBean.getUser().getId()),
                            mMePraiseBean.getCover_url());
                    SoundInfoDetailList.add(infoBean);
                }
                PlayTools.gotoPlay(mContext, SoundInfoDetailList, position,false); 
            }
        });
        holder.like_tv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                TextView t = (TextView) arg0.getTag();
                // The toggle direction comes from the label's current text, not from positionList.
                // The label and positionList change at once, before the network reply. The failure
                // callbacks set positionList back.
                if ("取消".equals(t.getText().toString()))
                {
                    // The flag is updated before the request is sent, and requestDetailDataFailure
                    // sets it back to true if the request fails.
                    positionList.set(position, false);
                    cancelPraisePosition = position;
                    cancelPraiseSound(list.get(position).getId());
                    t.setText("赞");
                    t.setSelected(false);
                } else
                {
                    positionList.set(position, true);
                    praisePosition = position;
                    praiseSound(list.get(position).getId());
                    // The CommonPraise call runs only on the praise branch, with the sound's id,
                    // title and cover URL.
                    new CommonPraise(mContext).clickSharePraise(list.get(position).getId(),list.get(position).getTitle(),list.get(position).getCover_url());
                    t.setText("取消");
                    t.setSelected(true);
                }
            }
        });
        holder.comment_tv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The comment fragment receives handler. A SHOW_BOTTOM_PLAY_BUTTON message makes
                // MainActivity show its play button.
                DLAllCommentFragment mDLAllCommentFragment = new DLAllCommentFragment(handler);
                // The same bundle of sound id, owner uid, title and cover URL is set as the
                // fragment's arguments and also passed to FragmentUtils.addFragment under the tag
                // "comment".
                Bundle b = new Bundle();
                b.putInt("sound_id", list.get(position).getId());
                b.putInt("uid", list.get(position).getUser().getId());
                b.putString("sound_title", list.get(position).getTitle());
                b.putString("sound_cover_url", list.get(position).getCover_url());
                mDLAllCommentFragment.setArguments(b);
                FragmentUtils.addFragment(mContext, mDLAllCommentFragment, R.id.fragment_full,
                        R.anim.push_right_in, R.anim.push_right_out, "comment", b);
            }
        });      
        holder.download_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only id, sound URL and album id are copied into the download task.
                SoundItemBean soundItemBean = new  SoundItemBean();
                soundItemBean.setId(list.get(position).getId());
                soundItemBean.setSound_url(list.get(position).getSound_url());
                soundItemBean.setAlbumId(list.get(position).getAlbum_id());
                DownLoadTools downLoadTools = DownLoadTools.getInstance();
                int code = downLoadTools.goDownLoad(new DownloadTask(soundItemBean));
                // Only a return code of 12 switches this button to the downloaded label and
                // disables it. Any other code leaves the button unchanged.
                if(code == 12)
                {
                    ((TextView)v).setText("已下载");
                    ((TextView)v).setEnabled(false);
                }
                // release() is called after every goDownLoad, whatever code came back.
                downLoadTools.release();
            }
        });
        // Tapping the whole row also builds a playlist, but this SoundInfoDetail constructor takes
        // no cover URL and gotoPlay gets three arguments.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                focus = position;
                notifyDataSetChanged();
                ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
                for(int i = 0;i <list.size();i++){
                    MePraiseBean mMePraiseBean = list.get(i);
                    SoundInfoDetail infoBean = new SoundInfoDetail(mMePraiseBean.getId(), 0,
                            0, mMePraiseBean.getTitle(), mMePraiseBean.getCount_like(),
                            mMePraiseBean.getSound_url(), mMePraiseBean.getCount_play(), 0,
                            mMePraiseBean.getDuration(), new UserInfo(mMePraiseBean.getUser().getNick(), mMePraiseBean.getUser().getId()));
                    SoundInfoDetailList.add(infoBean);
                }
                PlayTools.gotoPlay(mContext, SoundInfoDetailList, position); 
            }
        });
        return convertView;
    }

    /**
     * Casts mContext to MainActivity, so this adapter must be built with that activity when a
     * SHOW_BOTTOM_PLAY_BUTTON message can arrive.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == Constants.SHOW_BOTTOM_PLAY_BUTTON){
                ((MainActivity)mContext).showPlayButton();
            }
            super.handleMessage(msg);
        }
    };
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == Constants.SHOW_BOTTOM_PLAY_BUTTON){
                ((MainActivity)mContext).showPlayButton();
            }
            super.handleMessage(msg);
        }
    };
    //判断声音是否已经被下载
    public boolean isDownload(int downlod_id)
    {
        // The local list hides the adapter's field of the same name. It reads the downloadList of
        // the DownloadHandler built on the application context.
        ArrayList<DownloadTask> list = DownloadHandler.getInstance(
                mContext.getApplicationContext()).downloadList;
        // A null or empty download list means not downloaded. Otherwise this is a linear scan that
        // returns true on the first task with a matching id.
        if (list != null && list.size() > 0)
        {
            for (DownloadTask task : list)
            {
                if (task.getId() == downlod_id)
                {
                    return true;
                }
            }
        }
        return false;
    }
    private void praiseSound(int sound)
    {
        // The request uses MainActivity.user_id, and its result comes back through
        // requestPraiseDetailDataSuccess or requestPraiseDetailDataFailure on this adapter.
        PraiseSoundNet mPraiseSoundNet = new PraiseSoundNet();
        mPraiseSoundNet.setListener(MePraiseAdapter.this);
        mPraiseSoundNet.getDetailData(MainActivity.user_id, sound);
    }

    private void cancelPraiseSound(int sound)
    {
        // The cancel result comes back through requestDetailDataSuccess or
        // requestDetailDataFailure on this adapter.
        CancelPraiseSoundNet mCancelPraiseSoundNet = new CancelPraiseSoundNet();
        mCancelPraiseSoundNet.setListener(MePraiseAdapter.this);
        mCancelPraiseSoundNet.getDetailData(MainActivity.user_id, sound);
    }
    
    @Override
    public void requestPraiseDetailDataSuccess(boolean result)
    {
        // Success only shows a toast, because the label and flag were already changed when the
        // click happened.
        commonUtils.showToast(mContext, "赞声音成功");
    }

    @Override
    public void requestDetailDataSuccess(boolean result)
    {
        commonUtils.showToast(mContext, "取消赞声音成功");
    }

    @Override
    public void requestDetailDataFailure(int statusCode)
    {
        // The range check skips the restore when no cancel was ever sent (-1) or the list has
        // shrunk. Redrawing then sets the label again from the restored flag.
        if (cancelPraisePosition >= 0 && cancelPraisePosition < positionList.size())
        {
            positionList.set(cancelPraisePosition, true);
            notifyDataSetChanged();
        }
        commonUtils.showToast(mContext, "网络连接失败");
    }

    @Override
    public void requestPraiseDetailDataFailure(int statusCode, String msg)
    {
        // Sets the recorded praise position back to unpraised, with the same range check as the
        // cancel failure.
        if (praisePosition >= 0 && praisePosition < positionList.size())
        {
            positionList.set(praisePosition, false);
            notifyDataSetChanged();
        }
        // Status 104 shows the message from the reply in an alert dialog; any other status shows
        // the generic network toast.
        if (statusCode == 104)
        {
            ToolUtil.showAlertDialog(mContext, msg);
        }else
        {
            commonUtils.showToast(mContext, "网络连接失败");
        }
    }
    /**
     * Written by the constructor, setStatus and the sound-change callbacks. getView does not read
     * sound_id or state.
     */
    private int sound_id;
    private int state;
    
    /**
     * 声音切换 （完成后回调该方法）
     */
    @Override
    public void onSoundChange(int state ,int sound_id) {
        
        // After the fields are stored, the redraw lets getView move the highlight to the row
        // matching the new MediaService.curPlayId.
        this.sound_id = sound_id;
        this.state = state;
        MePraiseAdapter.this.notifyDataSetChanged();
    }
    @Override
    public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail){
        // Only the id changes, cast from the detail's id to int, and no redraw follows.
        sound_id = (int)soundInfoDetail.getId();
    }
}
