/*
 * Binds a list of sound beans into rows with cover, title, author, play count, like, share and
 * relay counts and a play button, and routes each row's taps through one ClickListener per bind.
 * The play button hands the whole list, converted to SoundInfoDetail, to PlayTools with the tapped
 * index, and the row whose id equals MediaService.curPlayId is highlighted. A like tap flips the
 * icon at once and sends a request through one DLSupportSoundNet. The bean's is_praise flag
 * changes only in the success callback, so the redraw in the failure callback restores the icon.
 */
package com.nortator.fm.adapter.subject_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.share.BaseShareDialog;
import com.nortator.fm.adapter.CommonBaseAdapter;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.album.CountShareNet;
import com.nortator.fm.net.album.DLSupportSoundNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.CommonPraise;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nortator.fm.view.RelayPopupView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音界面数据适配器
 *
 */
public class SoundSubjectAdapter extends CommonBaseAdapter
										   	  implements DLSupportSoundNet.OnSupportSoundListener{

	private Context mContext;
	
	private List<DLAlbumSoundListBean> mList;
	
	//声音的顶，取消顶的网络操作
	private DLSupportSoundNet mSupportSoundNet;
	//地址分享dig
	private BaseShareDialog mShareDialog;
	//顶的网络请求句柄
	private RequestHandle mSupportRequestHandle;
	
	/**
	 * The context must be an Activity, because it is cast for both the share dialog and the relay
	 * popup; both are anchored to shareAnchorView and built once for all rows.
	 */
	public SoundSubjectAdapter(Context context, List<DLAlbumSoundListBean> list,int loadDefaultImageId, View shareAnchorView){
		super(loadDefaultImageId);
		this.mContext = context;
		this.mList = list;
		this.mSupportSoundNet = new DLSupportSoundNet();
		this.mSupportSoundNet.setSupportSoundListener(this);
		mShareDialog = new BaseShareDialog((Activity) mContext,shareAnchorView);
		mRelayPopupView = new RelayPopupView((Activity) mContext, shareAnchorView);
	}
	
	/**
	 * @description 向listview加载更多数据时调用
	 * @param data
	 */
	public void addMoreData(List<DLAlbumSoundListBean> data){
		mList.addAll(data);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_sound, null);
			holder.sounds_image = (ImageView) convertView.findViewById(R.id.sounds_image);
			holder.player_icon = (ImageView) convertView.findViewById(R.id.player_icon);
			holder.sounds_name = (TextView) convertView.findViewById(R.id.sounds_name);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.playtimes_num = (TextView) convertView.findViewById(R.id.playtimes_num);
			holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
			holder.download_tv = (TextView) convertView.findViewById(R.id.download_tv);
			holder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DLAlbumSoundListBean bean = mList.get(position);
		imageLoader.displayImage(bean.getCover_url(), holder.sounds_image, options);
		holder.sounds_name.setText(bean.getTitle());
		holder.username.setText(bean.getUser_nick());
		holder.playtimes_num.setText(ToolUtil.trans(bean.getCount_play())+" 人收听");
		// Zero or negative counts show no text rather than "0". The text is cleared explicitly so
		// a recycled row does not keep the previous sound's number.
		if(bean.getCount_like() > 0){
			holder.like_tv.setText(bean.getCount_like() +"" );
		}else{
			holder.like_tv.setText("");
		}
		if(bean.getCount_share() > 0){
			// comment_tv carries the share count and opens sharing; download_tv carries the relay
			// count and opens relaying.
			holder.comment_tv.setText(bean.getCount_share()+""); 
		}else{
			holder.comment_tv.setText("");
		}
		if(bean.getCount_relay() > 0){
			holder.download_tv.setText(bean.getCount_relay()+"");
		}else{
			holder.download_tv.setText("");
		}
		// Icon and background are first reset to the idle state, then overridden only for the
		// sound being played, so recycled rows lose any old highlight.
		holder.player_icon.setImageResource(R.drawable.cd_play_normal);
		convertView.setBackgroundResource(R.drawable.new_bg_feed_list_seletor);
		if(isPlaying(bean.getId())){
			convertView.setBackgroundResource(R.drawable.new_bg_feed_list_playing_seletor);
			// The playing row always gets the highlighted background, but it shows the pause icon
			// only when isPlayingOrPause reports true.
			if(MediaService.getInstance().isPlayingOrPause()){
				holder.player_icon.setImageResource(R.drawable.pause_sound_item);
			}
		}
		if(bean.getIs_praise() != 0){
			changeSupportStatus(true, holder.like_tv);
		}else{
			changeSupportStatus(false, holder.like_tv);
		}
		
		// One listener serves all four buttons and dispatches on the clicked view's id, using the
		// bean and position captured at this bind.
		ClickListener clickListener = new ClickListener(bean, mList, holder, position);
		holder.player_icon.setOnClickListener(clickListener);
		holder.like_tv.setOnClickListener(clickListener);
		holder.comment_tv.setOnClickListener(clickListener);
		holder.download_tv.setOnClickListener(clickListener);
		return convertView;
	}
	
	/**
	 * @description 点击事件监听器
	 *
	 */
	private class ClickListener implements View.OnClickListener{
		
		private DLAlbumSoundListBean soundBean;
		private List<DLAlbumSoundListBean> list;
		private ViewHolder holder;
		private int position;
		
		public ClickListener(DLAlbumSoundListBean bean, List<DLAlbumSoundListBean> list,
				ViewHolder holder, int position){
			this.soundBean = bean;
			this.list = list;
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_icon:
				startPlay(position);
				break;
			case R.id.comment_tv:
				// The link is the share_have_params_url string resource formatted with the sound
				// id, and the share count is reported right after sharePlayShow is called.
				String url = ((Activity)mContext).getString(R.string.share_have_params_url,soundBean.getId());
				mShareDialog.sharePlayShow(soundBean.getTitle()
						, url
						, soundBean.getCover_url()
						, soundBean.getUser_nick(), soundBean.getSound_url());
				CountShareNet countShareNet = new CountShareNet();
				countShareNet.reportShareCount(soundBean.getId());
				break;
			case R.id.download_tv:
				if(MainActivity.user_id > 0){
					mRelayPopupView.createRelayPopupView(soundBean.getId(), soundBean.getUid(), soundBean.getTitle(),soundBean.getCover_url());
				}else{
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
				break;
			case R.id.like_tv:
				// When isNetwork is false the tap does nothing and shows no message.
				if(isNetwork(mContext)){
					if(MainActivity.user_id > 0){
						// An is_praise of 0 or below sends support and a positive value sends
						// unsupport. The returned handle replaces any earlier one, so
						// cancelSupportNetworkOperation can stop only the latest request.
						if(soundBean.getIs_praise() <= 0){
							changeSupportStatus(true, holder.like_tv);
							mSupportRequestHandle = mSupportSoundNet.submitSupport(mContext, "support",
									MainActivity.user_id,soundBean.getId(),position);
							// Runs right after the support request is submitted, before the server
							// answers.
							CommonPraise commPraise = new CommonPraise(mContext);
							commPraise.clickSharePraise(soundBean.getId(),soundBean.getTitle() , soundBean.getCover_url());
						}else{
							changeSupportStatus(false, holder.like_tv);
							mSupportRequestHandle = mSupportSoundNet.submitUnsupport(mContext, "unsupport",
									MainActivity.user_id,soundBean.getId(),position);
						}
					}else{
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	private boolean isPlaying(int id){
		return MediaService.curPlayId == id;
	}
	
	
	private void startPlay(int position){
		// Every bean is wrapped so the player gets the full list; e.g. tapping row 2 of 5 passes
		// all 5 sounds with index 2.
		List<SoundInfoDetail> soundList = new ArrayList<SoundInfoDetail>();
		for(int i=0; i< mList.size(); i++){
			DLAlbumSoundListBean bean = mList.get(i);
			SoundInfoDetail model = new SoundInfoDetail(bean);
			soundList.add(model);
		}
		if(soundList.isEmpty()){
			commonUtils.showToast(mContext, "声音列表为空，无法为您播放");
			return ;
		}
		PlayTools.gotoPlay(mContext, soundList, position, false);
	}
	
	
	private void changeSupportStatus(boolean isSupport, TextView tv){
		if(isSupport){
			tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bg_like_btn_on), null, null, null);
		}else{
			tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bg_like_btn_off), null, null, null);
		}
	}
	
	public void cancelSupportNetworkOperation(){
		// Clearing the handle afterwards makes a second call do nothing.
		if(mSupportRequestHandle != null){
			mSupportRequestHandle.cancel(true);
			mSupportRequestHandle = null;
		}
	}
	
	@Override
	public void operationSupportSuccess(String tag, int position) {
		DLAlbumSoundListBean bean = null;
		// Guards against a position past the end: e.g. position 5 on a list of 5 leaves bean null,
		// so only the toast is shown.
		if(position <= mList.size() - 1){
			bean = mList.get(position);
		}
		// Nothing is redrawn here because onClick already flipped the icon; this only brings
		// is_praise in line with it.
		if(tag.equals("support")){
			commonUtils.showToast(mContext, "赞成功");
			if(bean != null){
				bean.setIs_praise(1);
			}
		}else{
			commonUtils.showToast(mContext, "取消赞成功");
			if(bean != null){
				bean.setIs_praise(0);
			}
		}
	}

	@Override
	public void operationSupportFailure(String tag,int position, int statusCode,String msg) {
		// Status 104 shows the server's msg as is; any other code shows a generic message chosen
		// by the tag.
		if(statusCode == 104){
			 commonUtils.showToast(mContext, msg);
		}else{
			if(tag.equals("support")){
				commonUtils.showToast(mContext, "赞失败");
			}else{
				commonUtils.showToast(mContext, "取消赞失败");
			}
		}
		
		// Rebinding reads is_praise, which is left unchanged on failure, so the icon that onClick
		// flipped goes back to match the bean.
		notifyDataSetChanged();
	}
	
	public RelayPopupView mRelayPopupView;
	
	// list中的每一条记录的显示UI
     private static class ViewHolder {  
		
		ImageView sounds_image;
    	
		ImageView player_icon;
    	
		TextView sounds_name;
    	
		TextView username;
    	
		TextView playtimes_num;
    	
		TextView comment_tv;
    	
		TextView download_tv;
    	
		TextView like_tv;
    	
    }  
}
