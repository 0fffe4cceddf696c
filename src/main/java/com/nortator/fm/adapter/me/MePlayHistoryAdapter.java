/*
 * Backs a play-history list with two row layouts: entries whose album id is 0 render as single
 * sounds, all others as albums. Tapping a sound row builds a one-item SoundInfoDetail list and
 * hands it to PlayTools.gotoPlay with the row's stored resume offset. Tapping an album row, only
 * when MainActivity.user_id is positive, requests the album's track list through
 * DLAlbumSoundListNet. The success callback finds the clicked track by URL and starts playback
 * there, while the failure callback falls back to that album's downloaded files. The constructor
 * reads the playing state once from MediaService, and the SoundChangeListener callbacks keep
 * playingId and playingStatus current and trigger a redraw.
 */
package com.nortator.fm.adapter.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.nortator.fm.db.DownloadDao;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.me.MePlayHistoryBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.album.DLAlbumSoundListNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MePlayHistoryAdapter extends BaseAdapter implements
		DLAlbumSoundListNet.OnAlbumSoundListListener, MediaService.SoundChangeListener {

	private LayoutInflater inflate;
	private Context mContext;
	/**
	 * View-type codes returned by getItemViewType; they must stay within 0..getViewTypeCount()-1,
	 * hence 1 and 0 for the two layouts.
	 */
	private final int ALBUM = 1;
	private final int SOUND = 0;
	private ArrayList<MePlayHistoryBean> list;
	private MePlayHistoryBean mMePlayHistoryBean;
	/**
	 * Holds the last computed view type; getView works from its own local copy instead.
	 */
	private int type = 0;
	/**
	 * Index into the fetched album track list where playback starts; requestSoundListSuccess sets
	 * it before initAndPlayAlbum reads it.
	 */
	private int currentListPosition = 0;
	private DownloadDao downloadDao;
	private ProgressDialog mProgressDialog;
	/**
	 * Resume offset taken from getPlay_time of the most recently clicked row and passed to
	 * gotoPlay; stays 0 until a row is clicked.
	 */
	private int currentPositionTime;
	// 用于存储当前播放地址
	private String currentPlayUrl;
	/**
	 * Id of the sound MediaService reports as current; each sound row compares its own id with it
	 * to decide the highlight.
	 */
	private int playingId = 0;
	/**
	 * Drawing only tests for 1; any other value, including states delivered by onSoundChange,
	 * shows the pause icon.
	 */
	private int playingStatus = 0;
	/**
	 * Album id of the last clicked album row; 0 means none, and the failure callback then skips
	 * the offline fallback.
	 */
	private int currentAlbumId = 0;
	/**
	 * Keeps the caller's list reference as is; setData later replaces that reference.
	 */
	public MePlayHistoryAdapter(Context context, ArrayList<MePlayHistoryBean> list) {
		this.mContext = context;
		this.list = list;
		inflate = LayoutInflater.from(mContext);
		playingId = MediaService.curPlayId;
		// 1：播放中，2：未播放
		if (MediaService.getInstance().isPlayingOrPause()) {
			playingStatus = 1;
		} else {
			playingStatus = 2;
		}
		// The Handler is bound to the constructing thread's Looper, and listener registration
		// waits 250 ms; changes in playback before then do not reach these rows.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				MediaService.getInstance().addPlayerListerer(MePlayHistoryAdapter.this);
				
			}
		}, 250);
		
	}
	
	/**
	 * Only swaps the reference; notifyDataSetChanged is not called here, so the caller has to call
	 * it to refresh the rows.
	 */
	public void setData(ArrayList<MePlayHistoryBean> list){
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

	/**
	 * An album id of 0 marks a standalone sound and any other value an album; for example album_id
	 * 0 yields SOUND (0) and album_id 37 yields ALBUM (1).
	 */
	@Override
	public int getItemViewType(int position) {
		if (list.get(position).getAlbum_id() == 0) {
			type = SOUND;
		} else {
			type = ALBUM;
		}
		return type;

	}

	@Override
	public int getViewTypeCount() {
		// Matches the two codes getItemViewType returns, so ListView recycles each layout only
		// into rows of the same type.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderAlbum albumHolder = null;
		// The field is read only while binding this row; the click listeners re-read
		// list.get(position) because by then the field points at whichever row was bound last.
		mMePlayHistoryBean = list.get(position);
		final int type = getItemViewType(position);
		// Layouts are inflated with a null parent, so layout params from the XML root are not
		// resolved against the list.
		if (convertView == null) {
			switch (type) {
			case SOUND:
				convertView = inflate.inflate(R.layout.soundsforfeed_list,
						null);
				holder = new ViewHolder();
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
						.findViewById(R.id.comment_tv);// 评论
				holder.download_tv = (TextView) convertView
						.findViewById(R.id.download_tv);// 下载
				holder.comments_num = (TextView) convertView
						.findViewById(R.id.comments_num);
				holder.transmit_num = (TextView) convertView
						.findViewById(R.id.transmit_num);
				holder.alltime_num = (TextView) convertView
						.findViewById(R.id.alltime_num);
				holder.file_size = (TextView) convertView
						.findViewById(R.id.file_size);
				holder.txt_lastPlay = (TextView) convertView
						.findViewById(R.id.txt_lastPlay);
				holder.like_tv = (TextView) convertView
						.findViewById(R.id.like_tv);// 喜欢

				holder.status_container = convertView.findViewById(R.id.status_container);

				holder.expandable = (LinearLayout) convertView
						.findViewById(R.id.expandable);
				holder.like_layout = (RelativeLayout) convertView
						.findViewById(R.id.like_layout);
				holder.comment_layout = (RelativeLayout) convertView
						.findViewById(R.id.comment_layout);
				holder.download_layout = (RelativeLayout) convertView
						.findViewById(R.id.download_layout);
				convertView.setTag(holder);
				break;

			case ALBUM:
				convertView = inflate.inflate(R.layout.item_for_history_list_album,
						null);
				albumHolder = new ViewHolderAlbum();
				albumHolder.album_image = (ImageView) convertView
						.findViewById(R.id.album_image);
				albumHolder.album_name = (TextView) convertView
						.findViewById(R.id.album_name);
				albumHolder.album_user = (TextView) convertView
						.findViewById(R.id.album_user);

				albumHolder.txt_lastPlay = (TextView) convertView
						.findViewById(R.id.txt_lastPlay);

				convertView.setTag(albumHolder);
				break;
			}
		} else {
			// ListView hands back only views of the same view type, so the tag can be cast to the
			// holder class made for that layout.
			switch (type) {
			case SOUND:
				holder = (ViewHolder) convertView.getTag();
				break;
			case ALBUM:
				albumHolder = (ViewHolderAlbum) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case SOUND:

			// A null cover URL falls back to the default album drawable instead of going to the
			// image loader.
			if (mMePlayHistoryBean.getSound_cover() != null) {
				ImageLoader.getInstance().displayImage(
						mMePlayHistoryBean.getSound_cover(),
						holder.sounds_image);
			} else {
				holder.sounds_image
						.setImageResource(R.drawable.image_default_album_s);
			}

			holder.username.setText(mMePlayHistoryBean.getAuthor());
			holder.sounds_name.setText(mMePlayHistoryBean.getSound_title());
			holder.dtime.setVisibility(View.GONE);

			holder.caiORyuan.setVisibility(View.GONE);// 是否转发隐藏掉

			// Each counter is hidden when zero; visibility is set on both branches because a
			// recycled row may still carry the previous row's state.
			if(mMePlayHistoryBean.getPlay_counts()==0){
				holder.playtimes_num.setVisibility(View.GONE);
			}else{
				holder.playtimes_num.setVisibility(View.VISIBLE);
				holder.playtimes_num.setText(""+mMePlayHistoryBean.getPlay_counts());
			}
			if(mMePlayHistoryBean.getLike_counts()==0){
				holder.likes_num.setVisibility(View.GONE);
			}else{
				holder.likes_num.setVisibility(View.VISIBLE);
				holder.likes_num.setText(""+mMePlayHistoryBean.getLike_counts());
			}
			if(mMePlayHistoryBean.getComment_counts()==0){
				holder.comments_num.setVisibility(View.GONE);
			}else{
				holder.comments_num.setVisibility(View.VISIBLE);
				holder.comments_num.setText(""+mMePlayHistoryBean.getComment_counts());
			}
			if(mMePlayHistoryBean.getShare_counts()==0){
				holder.transmit_num.setVisibility(View.GONE);
			}else{
				holder.transmit_num.setVisibility(View.VISIBLE);
				holder.transmit_num.setText(""+mMePlayHistoryBean.getShare_counts());
			}
			holder.alltime_num.setText(""+mMePlayHistoryBean.getTotal_time());
			
			// The row whose sound id equals playingId gets the playing background, and its icon
			// shows playing only when playingStatus is 1; other rows are reset explicitly since
			// recycled views may keep the highlight.
			if(playingId==mMePlayHistoryBean.getSound_id()){
				convertView.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
				if(1==playingStatus){
					holder.player_icon.setImageResource(R.drawable.bg_playing);
				}else{
					holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
				}
			}else{
				convertView.setBackgroundResource(R.drawable.bg_feed_list_seletor);
				holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
			}

			holder.txt_lastPlay.setVisibility(View.VISIBLE);
			// The label shows the stored play time as the resume point, formatted by
			// ToolUtil.formatTime.
			holder.txt_lastPlay.setText("上次播放到："
					+ ToolUtil.formatTime(mMePlayHistoryBean.getPlay_time()));

			// The expandable action area of the shared feed layout stays hidden in history rows.
			holder.expandable.setVisibility(View.GONE);
			// The icon handler starts playback at currentPositionTime, which is the value left by
			// the last row click rather than this row's play time, and passes a trailing false to
			// gotoPlay.
			holder.player_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ArrayList<SoundInfoDetail> SoundInfoDetailLists = new ArrayList<SoundInfoDetail>();
					MePlayHistoryBean mMePlayHistoryBean = list.get(position);
					// The user's nickname is passed as empty; only the user id comes from the
					// history entry.
					SoundInfoDetail infoBean = new SoundInfoDetail(
							mMePlayHistoryBean.getSound_id(),
							mMePlayHistoryBean.getAlbum_id(),
							mMePlayHistoryBean.getComment_counts(),
							mMePlayHistoryBean.getSound_title(),
							mMePlayHistoryBean.getLike_counts(),
							mMePlayHistoryBean.getSoundUrl(),
							mMePlayHistoryBean.getPlay_counts(),
							mMePlayHistoryBean.getShare_counts(),
							mMePlayHistoryBean.getTotal_time(),
							new UserInfo("", mMePlayHistoryBean
									.getUser_id()));

					SoundInfoDetailLists.add(infoBean);

					Bundle b = new Bundle();
					b.putSerializable("sound_lists", SoundInfoDetailLists);
					b.putInt("play_position", 0);
					b.putInt("currentPosition", currentPositionTime);
					b.putString("play_page",
							Constants.PLAY_PAGE_TRENDS);
					
					// The list holds this single sound, so the play index is 0.
					PlayTools.gotoPlay(mContext, SoundInfoDetailLists, 0,
							currentPositionTime,false);

				}

			});

			break;
		case ALBUM:
			ImageLoader.getInstance().displayImage(
					mMePlayHistoryBean.getAlbum_cover(), albumHolder.album_image);
			albumHolder.album_name.setText(mMePlayHistoryBean.getAlbum_title());
			albumHolder.album_user.setText("by "
					+ mMePlayHistoryBean.getAuthor());
			albumHolder.txt_lastPlay.setText("上次播放："
					+ mMePlayHistoryBean.getSound_title() + "到("
					+ ToolUtil.formatTime(mMePlayHistoryBean.getPlay_time()) + ")");
			break;

		}

		// Each bind installs a new listener that captures this row's position and type; it records
		// the resume offset and URL first because the album path needs the URL later to find the
		// matching track.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentPositionTime = list.get(position).getPlay_time();
				currentPlayUrl = list.get(position).getSoundUrl();
				switch (type) {

				case SOUND:
					ArrayList<SoundInfoDetail> SoundInfoDetailLists = new ArrayList<SoundInfoDetail>();
					MePlayHistoryBean mMePlayHistoryBean = list.get(position);
					SoundInfoDetail infoBean = new SoundInfoDetail(
							mMePlayHistoryBean.getSound_id(),
							mMePlayHistoryBean.getAlbum_id(),
							mMePlayHistoryBean.getComment_counts(),
							mMePlayHistoryBean.getSound_title(),
							mMePlayHistoryBean.getLike_counts(),
							mMePlayHistoryBean.getSoundUrl(),
							mMePlayHistoryBean.getPlay_counts(),
							mMePlayHistoryBean.getShare_counts(),
							mMePlayHistoryBean.getTotal_time(),
							new UserInfo("", mMePlayHistoryBean
									.getUser_id()));

					SoundInfoDetailLists.add(infoBean);

					Bundle b = new Bundle();
					b.putSerializable("sound_lists", SoundInfoDetailLists);
					b.putInt("play_position", 0);
					b.putInt("currentPosition", currentPositionTime);
					b.putString("play_page",
							Constants.PLAY_PAGE_TRENDS);

					PlayTools.gotoPlay(mContext, SoundInfoDetailLists, 0,
							currentPositionTime);
					break;

				case ALBUM:
					// Album rows react only when MainActivity.user_id is positive; otherwise the
					// click does nothing.
					if (MainActivity.user_id > 0) {
						currentAlbumId = list.get(position).getAlbum_id();
						// Requests page 1 with a limit of 20; a clicked track beyond those 20 is
						// not matched and playback starts at index 0.
						initGetAlbum(list.get(position).getAlbum_id(), MainActivity.user_id, 0, 1, 20);
						// The spinner is shown right after the request starts, and both callbacks
						// dismiss it.
						mProgressDialog = new ProgressDialog(mContext);
						mProgressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialog.setMessage("正在为您努力加载中");
						mProgressDialog.show();
					}
					break;

				}
				
			}
		});
		
		
		return convertView;

	}

	
	/**
	 * Creates a fresh DLAlbumSoundListNet for every call with this adapter as listener; the fourth
	 * argument is fixed at 1, and page and limit are forwarded after it.
	 */
	private void initGetAlbum(int collect_id, int visitor_uid, int only_id,int page,int limit) {
		DLAlbumSoundListNet mDLAlbumSoundListNet = new DLAlbumSoundListNet();
		mDLAlbumSoundListNet.setListener(this);
		mDLAlbumSoundListNet.getSoundListData(collect_id, visitor_uid, only_id,1,page, limit);
	}

	/**
	 * Converts every fetched track into a SoundInfoDetail, keeping nickname and user id, then
	 * plays from currentListPosition at the stored offset; requestSoundListSuccess must set that
	 * index first.
	 */
	private void initAndPlayAlbum(List<DLAlbumSoundListBean> list) {
		ArrayList<SoundInfoDetail> SoundInfoDetailList = new ArrayList<SoundInfoDetail>();
		for (int i = 0; i < list.size(); i++) {
			DLAlbumSoundListBean mDLAlbumSoundListBean = list.get(i);
			SoundInfoDetail infoBean = new SoundInfoDetail(
					mDLAlbumSoundListBean.getId(),
					mDLAlbumSoundListBean.getCollect_id(),
					mDLAlbumSoundListBean.getCount_comment(),
					mDLAlbumSoundListBean.getTitle(),
					mDLAlbumSoundListBean.getCount_like(),
					mDLAlbumSoundListBean.getSound_url(),
					mDLAlbumSoundListBean.getCount_play(),
					mDLAlbumSoundListBean.getCount_relay(),
					mDLAlbumSoundListBean.getDuration_time(), new UserInfo(
							mDLAlbumSoundListBean.getUser_nick(),
							mDLAlbumSoundListBean.getUser_id()));
			SoundInfoDetailList.add(infoBean);

		}
		Bundle b = new Bundle();
		b.putSerializable("sound_lists", SoundInfoDetailList);
		b.putInt("play_position", currentListPosition);
		b.putInt("currentPosition", currentPositionTime);
		b.putString("play_page",
				Constants.PLAY_PAGE_TRENDS);
		// Dismisses only a dialog still on screen, since the user may already have closed it.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		PlayTools.gotoPlay(mContext, SoundInfoDetailList, currentListPosition,
				currentPositionTime);
	}

	@Override
	public void requestSoundListSuccess(List<DLAlbumSoundListBean> list) {
		// Picks the album track whose URL matches the clicked history entry; if several match, the
		// last one wins. If none matches, playback starts at index 0.
		currentListPosition = 0;
		for (int i = 0; i < list.size(); i++) {
			if (null != currentPlayUrl
					&& currentPlayUrl.equals(list.get(i).getSound_url())) {
				currentListPosition = i;
			}
		}
		initAndPlayAlbum(list);

	}

	@Override
	public void requestSoundListFailure(int statusCode) {
		// The offline fallback reads the download tasks for the clicked album and keeps only those
		// whose file, under downloadLocation and named by cutSoundUrl of the task URL, is reported
		// available.
		if(currentAlbumId!=0){
			downloadDao = DownloadDao.getInstance(mContext);
			ArrayList<DownloadTask> mDownloadList = downloadDao
					.readDownloadListByAlbumId(currentAlbumId);
			// Iterator.remove lets entries be dropped during the loop without a
			// ConcurrentModificationException.
			for (Iterator<DownloadTask> iterator = mDownloadList.iterator(); iterator
					.hasNext();) {
				DownloadTask downloadTask = iterator.next();
				String mFileName = ToolUtil
						.cutSoundUrl(downloadTask.getSound_url());
				if (!FileUtil.isFileAvaliable(new File(downloadTask.downloadLocation
						+ File.separator + mFileName))) {
					iterator.remove();
				}
			}
			if (mDownloadList.size() > 0) {
				// Playback starts at the first remaining download, not at the clicked track, and
				// the stored resume offset is not passed.
				PlayTools.gotoPlayFromDown(0, mDownloadList, mContext, true);
			} else {
				// With no playable download the user is shown a toast asking them to check the
				// network connection.
				commonUtils.showToast(mContext, "请检查网络连接！");
			}
		}
		// Dismisses the spinner whether or not the fallback ran.
		mProgressDialog.dismiss();
	}

	/**
	 * Caches the views of the sound layout so findViewById runs once per inflated row instead of
	 * on every bind.
	 */
	class ViewHolder {
		TextView transmit_num;// 转发数量
		TextView likes_num;// 喜欢数量
		TextView file_size;// 文件大小
		TextView comments_num;// 评论数量
		TextView playtimes_num;// 播放次数
		TextView alltime_num;// 音频总时长

		TextView sounds_name;
		TextView download_tv;
		TextView comment_tv;
		TextView like_tv;
		TextView username;
		TextView dtime;
		TextView caiORyuan;

		LinearLayout linearLayout1;
		ImageView sounds_image;
		ImageView player_icon;
		ImageView download_img;
		RelativeLayout sounds_name_container;
		RelativeLayout relay_container;
		LinearLayout relay_right_ll;
		RelativeLayout like_layout;// 喜欢的layout
		RelativeLayout comment_layout;// 评论的layout
		RelativeLayout download_layout;// 下载的layout
		LinearLayout expandable;// 展开的layout
		TextView txt_lastPlay;// 上次播放的文字描述

		View status_container;
	}

	/**
	 * Caches the four views of the album layout for the same purpose as ViewHolder.
	 */
	class ViewHolderAlbum {
		TextView album_name;
		TextView album_user;
		ImageView album_image;
		TextView txt_lastPlay;
	}

	@Override
	public void onSoundChange(int state, int sound_id) {
		playingId = sound_id;
		playingStatus = state;
		notifyDataSetChanged();
	}

	@Override
	public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {
		playingId = (int)soundInfoDetail.getId();
	}

}
