/*
 * Shows the user's own sound entries as feed-style rows and handles the like, comment, download
 * and play taps on each row. getView fills a recycled view holder from the bean at a position. It
 * also reads state the adapter shares across rows: the focused position and the playing sound id
 * and status, both set through setFocusId, plus a per-sound map of like states. Like taps update
 * that map before the network request is sent, and the praise and cancel failure callbacks roll it
 * back and redraw. Play taps copy the whole list into playback details and start playback at the
 * tapped row.
 */
package com.nortator.fm.adapter.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.SparseIntArray;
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
import com.nortator.fm.model.me.MeGetMySoundBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.CancelPraiseSoundNet;
import com.nortator.fm.net.PraiseSoundNet;
import com.nortator.fm.net.me.MeDeleteSoundNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class MeListViewAdapter extends BaseAdapter implements
		PraiseSoundNet.OnPraiseSoundListener, CancelPraiseSoundNet.OnCancelPraiseSoundListener,
		MeDeleteSoundNet.OnMeDeleteSoundListener {

	/**
	 * Reassigned on every getView call, so it only holds the row bound last; the click listeners
	 * read list.get(position) at click time instead of this field.
	 */
	private MeGetMySoundBean mMeGetMySoundBean;
	private LayoutInflater inflate;
	private Context mContext;

	private ArrayList<MeGetMySoundBean> list;
	/**
	 * -1 means no row is highlighted; otherwise it is compared with list positions, not sound ids.
	 */
	private int focus = -1;
	private MediaService mMediaService;

	/**
	 * Compared with bean ids in getView, so it selects a sound rather than a position.
	 */
	private int playingId = 0;// 正在播放的音频id
	private int playingStatus = 0;// 播放的状态 0 暂停 1 播放

	/**
	 * Maps sound id to 1 (liked) or 0 (not liked) after a local tap; ids never tapped are absent
	 * and fall back to the bean's if_praise when a row is bound.
	 */
	private SparseIntArray praiseStates = new SparseIntArray();
	/**
	 * Only the most recent id of each request kind is kept, so a failure callback rolls back
	 * whichever id was sent last.
	 */
	private int pendingPraiseId = 0;
	private int pendingCancelId = 0;

	public MeListViewAdapter(Context context, ArrayList<MeGetMySoundBean> mMeGetMySoundBeanList) {
		this.mContext = context;
		list = mMeGetMySoundBeanList;
		inflate = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list reference without notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void setSoundList(ArrayList<MeGetMySoundBean> mMeGetMySoundBeanList) {
		list = mMeGetMySoundBeanList;

	}

	/**
	 * The same number goes into both focus (a position) and playingId (a sound id), and
	 * playingStatus keeps its previous value.
	 */
	public void setFocusId(int focus) {
		this.focus = focus;
		this.playingId = focus;

		this.notifyDataSetChanged();
	}

	/**
	 * Status 1 draws the playing icon for the matching sound; any other value draws the paused
	 * icon.
	 */
	public void setFocusId(int focus, int status) {
		this.focus = focus;
		this.playingId = focus;
		this.playingStatus = status;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, as every method reads it without a check.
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
		ViewHolderSound holder;
		// A row is inflated only when there is no view to recycle, and its holder is stored in the
		// tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.soundsforfeed_list, null);
			holder = new ViewHolderSound();
			holder.sounds_name_container = (RelativeLayout) convertView
					.findViewById(R.id.sounds_name_container);
			holder.relay_container = (RelativeLayout) convertView
					.findViewById(R.id.relay_container);
			holder.relay_right_ll = (LinearLayout) convertView
					.findViewById(R.id.relay_right_ll);
			holder.sounds_image = (ImageView) convertView
					.findViewById(R.id.sounds_image);
			holder.player_icon = (ImageView) convertView
					.findViewById(R.id.player_icon);
			holder.img_relay_head = (ImageView) convertView
					.findViewById(R.id.img_relay_head);
			holder.download_img = (ImageView) convertView
					.findViewById(R.id.download_img);

			holder.sounds_name = (TextView) convertView
					.findViewById(R.id.sounds_name);
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.dtime = (TextView) convertView.findViewById(R.id.dtime);
			holder.caiORyuan = (TextView) convertView
					.findViewById(R.id.caiORyuan);
			holder.linearLayout1 = (LinearLayout) convertView
					.findViewById(R.id.linearLayout1);
			holder.playtimes_num = (TextView) convertView
					.findViewById(R.id.playtimes_num);
			holder.likes_num = (TextView) convertView
					.findViewById(R.id.likes_num);
			holder.comment_tv = (TextView) convertView
					.findViewById(R.id.comment_tv);
			holder.download_tv = (TextView) convertView
					.findViewById(R.id.download_tv);
			
			holder.comments_num = (TextView) convertView
					.findViewById(R.id.comments_num);
			holder.transmit_num = (TextView) convertView
					.findViewById(R.id.transmit_num);
			holder.alltime_num = (TextView) convertView
					.findViewById(R.id.alltime_num);
			holder.file_size = (TextView) convertView
					.findViewById(R.id.file_size);
			holder.like_tv = (TextView) convertView
					.findViewById(R.id.like_tv);

			holder.relay_top_fabujiemu = (TextView) convertView
					.findViewById(R.id.relay_top_fabujiemu);
			holder.status_container = convertView
					.findViewById(R.id.status_container);

			holder.expandable = (LinearLayout) convertView
					.findViewById(R.id.expandable);
			holder.like_layout = (RelativeLayout) convertView
					.findViewById(R.id.like_layout);
			holder.comment_layout = (RelativeLayout) convertView
					.findViewById(R.id.comment_layout);
			holder.download_layout = (RelativeLayout) convertView
					.findViewById(R.id.download_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderSound) convertView.getTag();
		}
		mMeGetMySoundBean = list.get(position);
		// Rows with is_reply 1 show the repost header with the reply avatar; otherwise the header
		// is hidden, which also clears it from a recycled row.
		if (mMeGetMySoundBean.getIs_reply() == 1) {
			holder.relay_container.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mMeGetMySoundBean.getReply().getAvatar(),
					holder.img_relay_head);
			holder.relay_top_fabujiemu.setText("转采了一个节目");
		} else {
			holder.relay_container.setVisibility(View.GONE);
		}
		
		// The label and selected state are reset from the bean, or the last local like/cancel, on
		// every bind. Between binds, the like toggle below reads the label instead.
		if(praiseStates.get(mMeGetMySoundBean.getId(), mMeGetMySoundBean.getIf_praise()) == 0){
			holder.like_tv.setSelected(false);
			holder.like_tv.setText("赞");
		}else{
			holder.like_tv.setSelected(true);
			holder.like_tv.setText("取消");
		}
		
		
		// getReply() is read for every row regardless of is_reply, so each bean needs a non-null
		// reply here.
		holder.username.setText("" + mMeGetMySoundBean.getReply().getNick());
		holder.sounds_name.setText(new StringBuilder().append(
				mMeGetMySoundBean.getTitle()).toString());
		holder.playtimes_num.setText(new StringBuilder().append(
				mMeGetMySoundBean.getCount_play()).toString());
		holder.likes_num.setText(new StringBuilder().append(
				mMeGetMySoundBean.getCount_like()).toString());
		// A duration of "00:00" hides the duration label instead of showing a zero.
		if ("00:00".equals(mMeGetMySoundBean.getDuration_time())) {
			holder.alltime_num.setVisibility( View.GONE);
		} else {
			holder.alltime_num.setVisibility(View.VISIBLE);
			holder.alltime_num.setText(mMeGetMySoundBean.getDuration_time());
		}
		holder.comments_num.setVisibility(View.GONE);
		holder.transmit_num.setVisibility(View.GONE);

		// This focus-based background is always overwritten by the playingId branch below, so
		// which row is highlighted depends on playingId. For example, with focus 2 and playingId
		// 15, only the row whose bean id is 15 keeps the playing background.
		if (focus == -1) {
			convertView.setBackgroundResource(R.drawable.bg_feed_list_seletor);
		} else if (focus == position) {
			convertView
					.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_feed_list_seletor);
		}

		// The icon is reset first because a recycled row may still show the playing icon from
		// another sound.
		holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
		if (playingId == mMeGetMySoundBean.getId()) {
			convertView
					.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
			if (1 == playingStatus) {
				holder.player_icon.setImageResource(R.drawable.bg_playing);
			} else {
				holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
			}
		} else {
			convertView.setBackgroundResource(R.drawable.bg_feed_list_seletor);
			holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
		}
		// isDownload scans the whole download list on every bind, so the label follows the current
		// download state.
		if (!isDownload(mMeGetMySoundBean.getId())) {
			holder.download_tv.setText("下载");
			holder.download_tv.setEnabled(true);
		} else {
			holder.download_tv.setText("已下载");
			holder.download_tv.setEnabled(false);
		}
		holder.relay_right_ll.setVisibility(View.VISIBLE);
		// 日期
		String show = mMeGetMySoundBean.getBuild_time();
		holder.dtime.setText(show);

		// Only origin values 1 and 2 set a source label.
		if (1 == mMeGetMySoundBean.getOrigin()) {
			// 来源
			holder.caiORyuan.setText(Html
					.fromHtml("<font color='#f18152'>原创</font>"));
		} else if (2 == mMeGetMySoundBean.getOrigin()) {
			holder.caiORyuan.setText(Html
					.fromHtml("<font color='#78b680'>采集</font>"));
		}

		ImageLoader.getInstance().displayImage(
				mMeGetMySoundBean.getCover_url(), holder.sounds_image);

		// The view tags itself so the click handler can fetch the TextView through getTag.
		holder.like_tv.setTag(holder.like_tv);
		// A new listener is attached on each bind and captures this row's position; the bean is
		// read from list when the click happens.
		holder.like_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				TextView t = (TextView) arg0.getTag();
				// The toggle depends on the label shown now, not on the bean. The label changes
				// immediately, and praiseSound or cancelPraiseSound records the matching state in
				// praiseStates.
				if ("取消".equals(t.getText().toString())) {
					cancelPraiseSound(list.get(position).getId());
					t.setText("赞");
					t.setSelected(false);
				} else {
					praiseSound(list.get(position).getId());
					// The share prompt is only triggered when liking, not when cancelling.
					CommonPraise cp=new CommonPraise(mContext);
					cp.clickSharePraise(list.get(position).getId(),
							list.get(position).getTitle(),
							list.get(position).getCover_url()
							);
					t.setText("取消");
					t.setSelected(true);
					
				}
			}
		});
		
		holder.comment_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The handler lets the comment fragment ask MainActivity to show the play button
				// (SHOW_BOTTOM_PLAY_BUTTON).
				DLAllCommentFragment mDLAllCommentFragment = new DLAllCommentFragment(
						handler);
				Bundle b = new Bundle();
				b.putInt("sound_id", list.get(position).getId());
				b.putInt("uid", list.get(position).getReply().getUid());
				b.putString("sound_title", list.get(position).getTitle());
				b.putString("sound_cover_url", list.get(position).getCover_url());
				mDLAllCommentFragment.setArguments(b);

				FragmentUtils.addFragment(mContext, mDLAllCommentFragment,
						R.id.fragment_full, R.anim.push_right_in,
						R.anim.push_right_out, "comment", b);

			}
		});

		// Builds a minimal item holding just the id and sound URL. A goDownLoad result of 12 marks
		// the button as downloaded; any other result leaves it enabled. The tools instance is
		// released after every call.
		holder.download_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonUtils.showToast(mContext, "下载此声音-->"
						+ list.get(position).getId());
				TextView tv = (TextView) v;

				SoundItemBean soundItemBean = new SoundItemBean();
				soundItemBean.setId(list.get(position).getId());
				soundItemBean.setSound_url(list.get(position).getSound_url());

				DownLoadTools downLoadTools = DownLoadTools.getInstance();
				int rspInt = downLoadTools
						.goDownLoad(new DownloadTask(soundItemBean));
				if (rspInt == 12) {
					tv.setText("已下载");
					tv.setEnabled(false);
				}
				downLoadTools.release();
			}
		});

		// Sets focus before building the queue, then redraws after playback starts so the new
		// focus is drawn.
		holder.player_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				focus = position;
				ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
				// Every row is converted in list order, so index position in the new list refers
				// to the tapped sound.
				for (int i=0;i<list.size();i++){
					MeGetMySoundBean mMeGetMySoundBean = list.get(i);
					SoundInfoDetail infoBean=new SoundInfoDetail(mMeGetMySoundBean.getId(),
							mMeGetMySoundBean.getAlbum_id(),
							mMeGetMySoundBean.getCount_comment(),
							mMeGetMySoundBean.getTitle(),
							mMeGetMySoundBean.getCount_like(),
							mMeGetMySoundBean.getSound_url(),
							mMeGetMySoundBean.getCount_play(),
							mMeGetMySoundBean.getCount_share(),
							mMeGetMySoundBean.getDuration_time(),
							new UserInfo(mMeGetMySoundBean.getReply().getNick(), mMeGetMySoundBean.getReply().getUid()),
							mMeGetMySoundBean.getCover_url());
					SoundInfoDetailList.add(infoBean);
				}

				PlayTools.gotoPlay(mContext, SoundInfoDetailList, position, false);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public boolean isDownload(int downlod_id) {
		// The local list shadows the adapter's field and refers to the download handler's task
		// list.
		ArrayList<DownloadTask> list = DownloadHandler.getInstance(mContext.getApplicationContext()).downloadList;
		// A null or empty download list means nothing is downloaded; otherwise the scan returns
		// true on the first task whose id matches.
		if (list == null || list.size() <= 0) {
			return false;
		} else {
			Iterator<DownloadTask> iterator = list.iterator();
			while (iterator.hasNext()) {
				DownloadTask temp = iterator.next();
				int id = temp.getId();
				if (id == downlod_id) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Holds the row's views so they are looked up once per inflated row; not every field is read
	 * in getView.
	 */
	class ViewHolderSound {

		RelativeLayout sounds_name_container;
		RelativeLayout relay_container;
		LinearLayout relay_right_ll;

		ImageView sounds_image;
		ImageView player_icon;
		ImageView img_relay_head;
		ImageView download_img;

		TextView sounds_name;
		TextView username;
		TextView dtime;
		TextView caiORyuan;
		TextView playtimes_num;
		TextView likes_num;
		TextView comments_num;
		TextView transmit_num;
		TextView comment_tv;
		TextView download_tv;
		TextView alltime_num;
		TextView file_size;
		TextView like_tv;

		TextView relay_top_fabujiemu;

		LinearLayout linearLayout1;
		View status_container;

		LinearLayout expandable;
		RelativeLayout like_layout;
		RelativeLayout comment_layout;
		RelativeLayout download_layout;

	}

	/**
	 * The request reports back through deleteSoundSuccess or deleteSoundFailure on this adapter.
	 */
	private void deleteSound(int sound_id, int user_id, String user_verify) {
		MeDeleteSoundNet mMeDeleteSoundNet = new MeDeleteSoundNet();
		mMeDeleteSoundNet.setListener(this);
		mMeDeleteSoundNet.getDetailData(sound_id, user_id, user_verify);
	}

	/**
	 * The liked state is stored before the request, so a redraw before the response already shows
	 * the row as liked.
	 */
	private void praiseSound(int sound) {
		pendingPraiseId = sound;
		praiseStates.put(sound, 1);
		PraiseSoundNet mPraiseSoundNet = new PraiseSoundNet();
		mPraiseSoundNet.setListener(this);
		mPraiseSoundNet.getDetailData(MainActivity.user_id, sound);
	}

	/**
	 * Stores the unliked state and pending id before the request so requestDetailDataFailure can
	 * restore the liked state.
	 */
	private void cancelPraiseSound(int sound) {
		pendingCancelId = sound;
		praiseStates.put(sound, 0);
		CancelPraiseSoundNet mCancelPraiseSoundNet = new CancelPraiseSoundNet();
		mCancelPraiseSoundNet.setListener(this);
		mCancelPraiseSoundNet.getDetailData(MainActivity.user_id, sound);
	}

	/**
	 * Only shows a toast; praiseStates already holds the liked state.
	 */
	@Override
	public void requestPraiseDetailDataSuccess(boolean result) {
		commonUtils.showToast(mContext, "赞声音成功");
		
	}

	@Override
	public void requestDetailDataSuccess(boolean result) {
		commonUtils.showToast(mContext, "取消赞声音成功");

	}

	/**
	 * Failure callback of the cancel request. For example, if cancelling sound 7 fails,
	 * praiseStates maps 7 back to 1 and the redraw shows the cancel label again.
	 */
	@Override
	public void requestDetailDataFailure(int statusCode) {
		commonUtils.showToast(mContext, "网络连接失败");
		praiseStates.put(pendingCancelId, 1);
		notifyDataSetChanged();

	}

	@Override
	public void deleteSoundSuccess() {
		commonUtils.showToast(mContext, "删除声音成功");
	}

	@Override
	public void deleteSoundFailure(int statusCode) {
		commonUtils.showToast(mContext, "网络连接失败");
	}
	
	/**
	 * Resets the last liked id to 0 and redraws. Status 104 shows the server's message in a
	 * dialog; any other status shows the generic network toast.
	 */
	@Override
	public void requestPraiseDetailDataFailure(int statusCode, String msg) {
		praiseStates.put(pendingPraiseId, 0);
		notifyDataSetChanged();
		if (statusCode == 104) {
			ToolUtil
					.showAlertDialog(mContext, msg);
		}else {
			commonUtils.showToast(mContext, "网络连接失败");
		}
	}

	/**
	 * Casts mContext to MainActivity when the message arrives, so this adapter must be built with
	 * that activity as its context.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SHOW_BOTTOM_PLAY_BUTTON) {
				((MainActivity) mContext).showPlayButton();
			}
			super.handleMessage(msg);
		}
	};

}
