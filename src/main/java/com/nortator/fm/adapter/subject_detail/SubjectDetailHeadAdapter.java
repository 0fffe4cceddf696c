/*
 * Drives a single ListView that shows either album rows or sound rows, chosen by the content type
 * passed to the constructor. The value "collect" selects AlbumModelNew rows; any other value
 * selects SoundItemBean rows. getCount is based on mItems while both row builders read
 * albumModelNews, so the two must hold the same items, which refAlbum ensures by filling one from
 * the other. Album rows toggle a subscription through a server request. Sound rows wire up play,
 * like, comment and download buttons, with like and comment gated by ToolUtil.userIsUnload.
 * mHandler, mContext, baseFragment and imageLoader are inherited from BaseListSoundsAdapter.
 */
package com.nortator.fm.adapter.subject_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.adapter.BaseListSoundsAdapter;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.AlbumModelNew;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.holder.AlbumItemHolder;
import com.nortator.fm.model.holder.SoundItemHolder;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.SubscribeAlbum;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SubjectDetailHeadAdapter
 */
public class SubjectDetailHeadAdapter extends BaseListSoundsAdapter {

	/**
	 * Its size is the row count; it is the caller's list and is cleared and refilled in place by
	 * refAlbum.
	 */
	private List<Object> mItems;
	private DisplayImageOptions soundOptions,albumOptions;
	/**
	 * Untyped list read by both row builders; each element is cast to AlbumModelNew or
	 * SoundItemBean according to mCountentType.
	 */
	private ArrayList albumModelNews;
	private String mCountentType;

	public SubjectDetailHeadAdapter(final Handler mHandler, final BaseFragment baseFragment,
			final Activity mContext, String mCountentType, List<Object> mItems) {
		this.mHandler = mHandler;
		this.mContext = mContext;
		this.baseFragment = baseFragment;
		this.mCountentType = mCountentType;
		this.mItems = mItems;
		albumOptions = ToolUtil.initImageLoader(R.drawable.image_default_01, true);
		soundOptions = ToolUtil.initImageLoader(R.drawable.image_default_01, false);
	}

	/**
	 * Null or empty input is ignored, so the current rows stay. Otherwise mItems is refilled in
	 * place and albumModelNews keeps a reference to the passed list.
	 */
	public void refAlbum(ArrayList ablumItemBeans) {
		if (ablumItemBeans != null && ablumItemBeans.size() != 0) {
			mItems.clear();
			mItems.addAll(ablumItemBeans);
			albumModelNews = ablumItemBeans;
			notifyDataSetChanged();
		}
	}

	private View getAlbumView(int position, View convertView, ViewGroup parent) {
		AlbumModelNew albumItem = (AlbumModelNew) albumModelNews.get(position);
		AlbumItemHolder holder = null;
		if (convertView == null) {
			convertView = AlbumItemHolder.getView(mContext);
			// AlbumItemHolder.getView is expected to return a view that already carries its holder
			// as tag.
			holder = (AlbumItemHolder) convertView.getTag();
		} else {
			holder = (AlbumItemHolder) convertView.getTag();
		}
		imageLoader.displayImage(albumItem.getCover_url(), holder.cover, albumOptions);
		holder.name.setText(albumItem.getTitle());
		holder.playCount.setText(albumItem.getCount_play() + "");

		if (albumItem.getFinish() != 0) {
			holder.collectCount.setVisibility(View.VISIBLE);
			holder.collectCount.setText(albumItem.getFinish() + "");
		} else {
			holder.collectCount.setVisibility(View.GONE);
		}

		holder.updateAt.setText("最后更新 "
				+ ToolUtil.simpleTransTimeBySecond(albumItem
						.getUpdate_time()));
		// The album is stored on the toggle under the R.string.app_name key, so the click listener
		// reads the album currently bound to that recycled row.
		holder.collect.setTag(R.string.app_name, albumItem);
		// A getIs_subscribe value of 0 shows the toggle unchecked; any other value shows it
		// checked.
		if (albumItem.getIs_subscribe() == 0) {
			holder.collect.setChecked(false);

		} else {
			holder.collect.setChecked(true);
		}
		holder.collect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToggleButton toggleButton = (ToggleButton) v;
				AlbumModelNew album = (AlbumModelNew) toggleButton.getTag(R.string.app_name);
				if (album != null) {
					subscribeAlbum(album, toggleButton);
				}

			}
		});
		return convertView;
	}

	private View getSoundView(int position, View convertView, ViewGroup parent) {
		SoundItemBean model = (SoundItemBean) albumModelNews.get(position);
		SoundItemHolder holder = null;
		if (convertView == null) {
			convertView = SoundItemHolder.getView(mContext);
			holder = (SoundItemHolder) convertView.getTag();
		} else {
			holder = (SoundItemHolder) convertView.getTag();
		}
		imageLoader.displayImage(model.getCover_url(), holder.cover, soundOptions);
		// When getIs_praise is 1, the red icon and 取消 label are shown; any other value gets the
		// gray icon and 赞 label.
		if (model.getIs_praise() == 1) {
			holder.like.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.expand_like_red_selector, 0, 0, 0);
			holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_myitem_islike, 0, 0, 0);
			holder.like.setText("取消");
		} else {
			holder.like.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.expand_like_gray_selector, 0, 0, 0);
			holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_myitem_like,0,0,0);
			holder.like.setText("赞");
		}
		// A count of zero or less hides its view; this applies to likes, comments and relays
		// alike.
		if (model.count_like <=0) {
			holder.likeCount.setVisibility(View.GONE);
		}else{
			holder.likeCount.setVisibility(View.VISIBLE);
		}

		if (model.count_comment <= 0) {
			holder.commentCount.setVisibility(View.GONE);
		} else {
			holder.commentCount.setVisibility(View.VISIBLE);
		}


		if (model.getCount_relay() <= 0) {
			holder.transmitCount.setVisibility(View.GONE);
		} else {
			holder.transmitCount.setVisibility(View.VISIBLE);
		}

		// isDownload comes from the base adapter and decides both the label and whether the button
		// can still be pressed.
		if (isDownload(model.getId())
				) {
			holder.download.setText("已下载");
			holder.download.setEnabled(false);
		} else {
			holder.download.setText("下载");
			holder.download.setEnabled(true);
		}

		if (model.getDuration() <= 0) {
			holder.updateAt.setVisibility(View.GONE);
		} else {
			holder.updateAt.setVisibility(View.VISIBLE);
		}

		holder.name.setText(model.getTitle());
		holder.owner.setText("by " + model.getUser_nick());
		holder.playCount.setText(model.getCount_play() + "");
		holder.likeCount.setText(model.getCount_like() + "");
		holder.commentCount.setText(model.getCount_comment() + "");
		holder.transmitCount.setText(model.getCount_relay() + "");
		holder.updateAt.setText(model.getDuration_time());

		// The play icon and background are reset first and overridden only for the current sound,
		// so recycled rows never keep the playing look.
		holder.play.setImageResource(R.drawable.bg_playing_pause);
		holder.content.setBackgroundResource(R.drawable.bg_feed_list_seletor);


		if (isPlaying(model.getId())) {
			holder.content
					.setBackgroundResource(R.drawable.bg_feed_list_playing_seletor);
			// Within the current row, bg_playing appears only when MediaService reports playing or
			// paused.
			if (MediaService.getInstance().isPlayingOrPause()) {
				holder.play.setImageResource(R.drawable.bg_playing);
			}
		}

		// The holder is stored on every button, and its position is updated on each bind.
		// Listeners look up sih.position in albumModelNews, so they act on the row's current item
		// even after the view has been recycled.
		holder.play.setTag(R.string.app_name, holder);
		holder.like.setTag(R.string.app_name, holder);
		holder.comment.setTag(R.string.app_name, holder);
		holder.download.setTag(R.string.app_name, holder);
        holder.position = position;
		holder.like.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundItemHolder sih = (SoundItemHolder) v
						.getTag(R.string.app_name);
				if (sih != null) {
					SoundItemBean model = (SoundItemBean) albumModelNews
							.get(sih.position);
					if (model != null) {
						// When userIsUnload returns true, the like goes through the base toLike;
						// otherwise LoginActivity is started.
						if (ToolUtil.userIsUnload()) {
							toLike(model, sih.like, sih.likeCount);
						} else {
							mContext.startActivity(new Intent(mContext,
									LoginActivity.class));
						}
					}
				}
			}
		});


		holder.comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundItemHolder sih = (SoundItemHolder) v
						.getTag(R.string.app_name);
				if (sih != null) {
					SoundItemBean model = (SoundItemBean) albumModelNews
							.get(sih.position);
					if (model != null) {
						if (ToolUtil.userIsUnload()) {
							toComment(model.getId(), model.getUser_id(),
									model.getTitle(), model.getCover_url());
						} else {
							mContext.startActivity(new Intent(mContext,
									LoginActivity.class));
						}
					}
				}
			}
		});

		holder.download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundItemHolder sih = (SoundItemHolder) v
						.getTag(R.string.app_name);
				if (sih != null) {
					SoundItemBean model = (SoundItemBean) albumModelNews
							.get(sih.position);

					if (model != null) {
						// Downloads need an available network; without one, only a toast is shown.
						// The DownloadTask is handed to DownLoadTools, and only a return value of
						// 12 switches the button to the downloaded label and disables it.
						if (NetWorkUtil.isNetworkAvailable(mContext)) {
							DownloadTask task = new DownloadTask(
									model);
							int state = DownLoadTools.getInstance()
									.goDownLoad(task);
							if (state == 12) {
								((TextView) v).setText("已下载");
								((TextView) v).setEnabled(false);
							}
						} else {
							Toast.makeText(mContext, R.string.networkexeption_toast,
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		});

		holder.play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundItemHolder sih = (SoundItemHolder) v
						.getTag(R.string.app_name);
				// The tapped position is passed together with the whole albumModelNews list to
				// PlayTools.gotoPlay2.
				PlayTools.gotoPlay2(sih.position, albumModelNews, mContext,false);
			}
		});

		return convertView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The literal "collect" is the receiver of nothing here; mCountentType itself must be
		// non-null or this call throws.
		return mCountentType.equals("collect") ? getAlbumView(
				position, convertView, parent) : getSoundView(position,
				convertView, parent);
	}

	public int getCount() {
		return mItems.size() == 0 ? 0 : mItems.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the model; callers must index albumModelNews to reach
		// the item.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 专辑 订阅/取消订阅
	 */
	private void subscribeAlbum(AlbumModelNew model,
			final ToggleButton toggleButton) {
		// Logged-in path: the endpoint follows the album's current state, subscribe_collect when
		// getIs_subscribe is 0 and fade_collect otherwise. The request carries user_id and the
		// album id as collect, and SubscribeAlbum receives the adapter, toggle and model to handle
		// the response.
		if (ToolUtil.userIsUnload()) {
			RequestParams params = new RequestParams();
			params.add("user_id", MainActivity.user_id + "");
			params.add("collect", model.getId() + "");
			String url = "user/subscribe_collect";
			if (model.getIs_subscribe() == 0) {
				url = "user/subscribe_collect";
			} else {
				url = "user/fade_collect";
			}
			NortaTorRestClient.get(url, params, new SubscribeAlbum(this,
					toggleButton, model));
		} else {
			// A ToggleButton flips its checked state before onClick runs, so after opening login
			// the toggle is reset to match the model's unchanged subscription state.
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			if (model.getIs_subscribe() == 0) {
				toggleButton.setChecked(false);
			} else {
				toggleButton.setChecked(true);
			}
		}
	}


}
