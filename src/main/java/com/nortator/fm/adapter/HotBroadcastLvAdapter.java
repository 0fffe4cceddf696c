/*
 * Shows the hot-play list of SoundItemBean entries as soundsforfeed_list rows and serves as the
 * single click listener for each row's play, like, comment and download controls. getView stores
 * the row position in a ViewHolder and tags each control with that holder. onClick reads the
 * holder back to find the bean in mNowDataList and dispatches by view id. That can mean starting
 * playback through PlayTools, calling the inherited toLike or toComment after a login check, or
 * queuing a download through DownLoadTools. The inherited isPlaying and isDownload decide the
 * playing highlight and the download label. mNowDataList is shared by getCount, getView and
 * onClick and is replaced only through refreshData.
 */
package com.nortator.fm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.roundedImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 类描述：(热播页面 LvAdapter)
 */
public class HotBroadcastLvAdapter extends BaseListSoundsAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ArrayList<SoundItemBean> mNowDataList;

	/**
	 * Fills the inherited mHandler, mContext and baseFragment fields. The list must not be null,
	 * because getCount calls size() on it directly.
	 */
	public HotBroadcastLvAdapter(Handler handler,BaseFragment baseFragment, Activity mContext,ArrayList<SoundItemBean> mNowDataList) {
		super();
		this.mHandler = handler;
		this.mContext = mContext;
		this.baseFragment = baseFragment;

		inflater = LayoutInflater.from(mContext);
		this.mNowDataList = mNowDataList;

		// Cover loads use image_default_01 through these options, while ImageLoadListener shows
		// image_default as soon as a load starts.
		options = ToolUtil.initImageLoader(R.drawable.image_default_01, true);

	}

	public void refreshData(ArrayList<SoundItemBean> newDataList) {
		// A null or empty result is ignored, so refreshData with an empty list keeps the rows
		// already shown instead of clearing them.
		if (newDataList == null || newDataList.size() == 0) {
			return;
		}
		mNowDataList = newDataList;
		notifyDataSetChanged();// 再刷新
	}

	@Override
	public int getCount() {
		return mNowDataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoundItemBean itemBean = mNowDataList.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soundsforfeed_list, null);

			holder = new ViewHolder();
			holder.sounds_image = (RoundedImageView) convertView.findViewById(R.id.sounds_image);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
			holder.caiORyuan = (TextView) convertView.findViewById(R.id.caiORyuan);
			holder.dtime = (TextView) convertView.findViewById(R.id.dtime);
			holder.sounds_name = (TextView) convertView.findViewById(R.id.sounds_name);

			holder.playtimes_num = (TextView) convertView.findViewById(R.id.playtimes_num);
			holder.likes_num = (TextView) convertView.findViewById(R.id.likes_num);
			holder.comments_num = (TextView) convertView.findViewById(R.id.comments_num);
			holder.transmit_num = (TextView) convertView.findViewById(R.id.transmit_num);
			holder.alltime_num = (TextView) convertView.findViewById(R.id.alltime_num);

			holder.context = (LinearLayout) convertView.findViewById(R.id.context);

			holder.player_icon = (ImageView) convertView.findViewById(R.id.player_icon);

			holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
			holder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
			holder.download_tv = (TextView) convertView.findViewById(R.id.download_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 使一部分隐藏 */
		holder.player_icon.setVisibility(View.VISIBLE);
		holder.dtime.setVisibility(View.GONE);
		holder.caiORyuan.setVisibility(View.GONE);
		// These settings are applied on every bind because recycled views keep whatever state the
		// previous item left on them.
		holder.comment_tv.setCompoundDrawablePadding(7);
		holder.like_tv.setCompoundDrawablePadding(7);
		holder.download_tv.setCompoundDrawablePadding(7);

		// 标题
		holder.sounds_name.setText(itemBean.getTitle());
		// 用户昵称
		holder.username.setText(itemBean.getUser_nick());
		// 播放量
		holder.playtimes_num.setText(itemBean.getCount_play() + "");
		// 点赞量
		holder.likes_num.setText(itemBean.getCount_like() + "");
		// 评论量
		holder.comments_num.setText(itemBean.getCount_comment() + "");
		// 转发
		holder.transmit_num.setText(itemBean.getCount_relay() + "");
		// 音频时长
		holder.alltime_num.setText(itemBean.getDuration_time());
		// 音频专辑图片
		holder.sounds_image.setTag(itemBean.getCover_url());
		// The tag set just above lets ImageLoadListener drop bitmaps that arrive after the row has
		// been rebound to another cover URL.
		imageLoader.loadImage(itemBean.getCover_url(), options, new ImageLoadListener(holder));
		// The position is rewritten on every bind because holders move between rows. onClick
		// relies on it to find the bean.
		holder.pos = position;
		holder.sounds_image.setTag(R.id.default_in_src, true);

		/**
		 * 给控件设置tag 和监听
		 */
		//设置tag
		holder.like_tv.setTag(R.string.app_name, holder);
		holder.comment_tv.setTag(R.string.app_name, holder);
		holder.download_tv.setTag(R.string.app_name, holder);
		holder.player_icon.setTag(R.string.app_name, holder);
		//设置监听
		holder.player_icon.setOnClickListener(this);
		holder.like_tv.setOnClickListener(this);
		holder.comment_tv.setOnClickListener(this);
		holder.download_tv.setOnClickListener(this);

		// 判断是否点赞
		if (itemBean.getIs_praise() == 1) {
			// 已经点赞
			holder.like_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand_like_red_selector, 0, 0, 0);
			// Only is_praise equal to 1 counts as liked. Any other value gets the gray icon and
			// the text "赞".
			holder.likes_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_myitem_islike, 0, 0, 0);
			holder.like_tv.setText("取消");
		} else {
			holder.like_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand_like_gray_selector, 0, 0, 0);
			holder.likes_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_myitem_like, 0, 0, 0);
			holder.like_tv.setText("赞");

		}



		// 播放图形按钮默认是播放
		holder.player_icon.setImageResource(R.drawable.bg_playing_pause);
		// The default icon and background are set first and then overridden for the playing item,
		// so a recycled row never keeps a highlight it no longer needs.
		holder.context.setBackgroundResource(R.drawable.bg_feed_list_seletor);

		// 当前播放的声音
		if (isPlaying(itemBean.getId())) {
			// 改变背景颜色
			holder.context.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
			// 正在播放，改变声音图标
			if (MediaService.getInstance().isPlayingOrPause()) {
				// The highlighted row switches to bg_playing only when the service reports playing
				// or paused. Otherwise it keeps the pause-style default icon.
				holder.player_icon.setImageResource(R.drawable.bg_playing);
			}

		}

		// Zero or negative counts hide their field. For example, count_like 0 hides likes_num,
		// while count_like 3 shows "3".
		if (itemBean.count_like <= 0) {
			holder.likes_num.setVisibility(View.GONE);
		} else {
			holder.likes_num.setVisibility(View.VISIBLE);
		}

		if (itemBean.count_comment <= 0) {
			holder.comments_num.setVisibility(View.GONE);
		} else {
			holder.comments_num.setVisibility(View.VISIBLE);
		}

		if (itemBean.getCount_relay() <= 0) {
			holder.transmit_num.setVisibility(View.GONE);
		} else {
			holder.transmit_num.setVisibility(View.VISIBLE);
		}

		// Visibility follows the numeric duration, while the text shown comes from
		// getDuration_time.
		if (itemBean.getDuration() <= 0) {
			holder.alltime_num.setVisibility(View.GONE);
		} else {
			holder.alltime_num.setVisibility(View.VISIBLE);
		}

		// 采集/原创标志（is_relay 为 0 显示采集，否则显示原创）
		if (itemBean.getIs_relay() == 0) {
			holder.caiORyuan.setText("采集");
			holder.caiORyuan.setTextColor(this.mContext.getResources().getColor(R.color.cai));
		} else {
			holder.caiORyuan.setText("原创");
			holder.caiORyuan.setTextColor(this.mContext.getResources().getColor(R.color.yuan));
		}

		// 查询是否已下载
		if (!isDownload(itemBean.getId())) {
			// The button is disabled once the sound is downloaded, so it receives no more clicks
			// for that row.
			holder.download_tv.setText("下载");
			holder.download_tv.setEnabled(true);
		} else {
			// 已下载
			holder.download_tv.setText("已下载");
			holder.download_tv.setEnabled(false);
		}

		return convertView;
	}

	// 监听
	@Override
	public void onClick(View v) {
		// Views without the holder tag are ignored.
		ViewHolder holder = (ViewHolder) v.getTag(R.string.app_name);
		if (holder == null)
			return;

		int pos = holder.pos;

		SoundItemBean sBean = mNowDataList.get(pos);
		if (sBean == null)
			return;
		// The branch is chosen by the clicked control's id, so the same holder serves all four
		// actions.
		switch (v.getId()) {
		case R.id.player_icon:
			// Receives the whole list and the position so that playback starts at this item within
			// the current list.
			PlayTools.gotoPlay2(pos, mNowDataList, mContext, false);
			break;
		case R.id.like_tv:
			// 检察是否登录,没登录，跳转到登陆界面
			if (ToolUtil.userIsUnload()) {
				// 喜欢
				toLike(sBean, holder.like_tv,holder.likes_num);
			} else {
				// Liking requires a true result from ToolUtil.userIsUnload(). Otherwise the login
				// screen opens and nothing else changes.
				Intent intent_login = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent_login);
			}
			break;
		case R.id.comment_tv:
			// 检察是否登录,没登录，跳转到登陆界面
			if (ToolUtil.userIsUnload()) {
				// 跳转到评论页
				toComment(sBean.getId(), sBean.getUser_id(), sBean.getTitle(), sBean.getCover_url());
			} else {
				// Comments follow the same login rule as likes.
				Intent intent_login = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent_login);
			}
			break;
		case R.id.download_tv:
			//  判断是否联网
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				// 下载选择
				DownLoadTools dt = DownLoadTools.getInstance();
				// A new DownloadTask is built from the bean on every click. Only a return value of
				// 12 changes the button here, and any other result leaves it as "下载".
				DownloadTask downloadTask = new DownloadTask(sBean);
				int rt = dt.goDownLoad(downloadTask);
				// 12：已下载过
				if (rt == 12) {
					((TextView) v).setText("已下载");
					((TextView) v).setEnabled(false);
				}
				// Called after every download request, whatever goDownLoad returned.
				dt.release();
			} else {
				// Without a network no task is created, and only a short toast is shown.
				Toast.makeText(mContext, R.string.networkexeption_toast, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps the holder so both callbacks act on the row's current image view.
	 */
	private class ImageLoadListener extends SimpleImageLoadingListener {
		private ViewHolder holder;

		public ImageLoadListener(ViewHolder holder) {
			super();
			this.holder = holder;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			holder.sounds_image.setImageResource(R.drawable.image_default);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (imageUri.equals(holder.sounds_image.getTag())) {
				holder.sounds_image.setImageBitmap(loadedImage);
			}
		}

	}

	/**
	 * Holds a row's views plus pos, the list index of the item it shows. pos is the only link
	 * onClick has back to the data.
	 */
	class ViewHolder {
		TextView username; // 用户昵称
		RoundedImageView sounds_image; // 音频专辑图片
		LinearLayout linearLayout1;
		TextView caiORyuan; // 采集，原创
		TextView dtime;
		TextView sounds_name;// 音频名称
		TextView playtimes_num;// 播放量
		TextView likes_num;// 点赞量
		TextView comments_num;// 评论量
		TextView transmit_num;// 转发量
		TextView alltime_num; // 时长
		LinearLayout context;
		int pos;
		ImageView player_icon;
		TextView comment_tv;
		TextView like_tv;
		TextView download_tv;
	}

}
