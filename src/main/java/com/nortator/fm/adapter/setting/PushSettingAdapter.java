/*
 * Shows one switch row per push-notification type and sends the full set of push preferences to
 * the server whenever a switch is clicked. Row positions 0–4 are tied to server keys by pushKey
 * and by the onClick switch. Each click writes 1 (on) or 2 (off) into the static
 * PushSettingActivity.statusMap, which is shared with the activity. It then serializes the whole
 * map to JSON and submits it with MainActivity.user_id through mUpdateNet. getView prefers a value
 * already in statusMap over the bean's own status, and the submit result only reaches the two
 * logging callbacks.
 */
package com.nortator.fm.adapter.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.setting.PushSettingActivity;
import com.nortator.fm.model.setting.PushSetBean;
import com.nortator.fm.net.push.UpdatePushSetDataNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.view.switchbutton.SwitchButton;

import java.util.List;

import org.json.JSONObject;

/**
 *推送设置数据适配器
 */
public class PushSettingAdapter extends BaseAdapter implements UpdatePushSetDataNet.OnUpdatePushSetDataListener{
	
	private List<PushSetBean> mList;
	
	/**
	 * Created once per adapter and shared by every row's click listener; the constructor registers
	 * this adapter as its result listener.
	 */
	private UpdatePushSetDataNet mUpdateNet;
	
	public PushSettingActivity mContext ;
	
	/**
	 * Row positions of each push type; the list passed in must hold the types in this order for
	 * pushKey and onClick to match rows to keys.
	 */
	private static final int PUSH_AT_ME = 0;//"\u8bc4\u8bba\u6216\u56de\u590d\u6211";
	private static final int PUSH_NEW_FANS = 1;//"\u6709\u65b0\u7c89\u4e1d";
	private static final int PUSH_NEW_COMMENT_REPLY = 2;//"\u65b0\u8bc4\u8bba\u7684\u56de\u590d";
	private static final int PUSH_NEW_PRIVATE_MSG = 3;//"\u65b0\u79c1\u4fe1";
	private static final int PUSH_SOUND_RELAY = 4;//"\u8f6c\u64ad";
	
	public PushSettingAdapter(PushSettingActivity paramActivity,
			List<PushSetBean> paramList) {
		this.mContext = paramActivity;
		this.mList = paramList;
		this.mUpdateNet = new UpdatePushSetDataNet();
		this.mUpdateNet.setOnUpdatePushSetDataListener(this);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty one.
		return this.mList != null ? this.mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.pushsetting_list, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.pushname);
			holder.tb_isPush = (SwitchButton) convertView.findViewById(R.id.ispush);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		PushSetBean bean = this.mList.get(position);
		holder.tv_name.setText(bean.getName());
		// Status 1 means enabled; any other value shows the switch off. A value already toggled
		// into statusMap takes precedence over the bean.
		Object saved = PushSettingActivity.statusMap.get(pushKey(position));
		// For example, a bean with status 1 whose key already holds 2 in statusMap shows the
		// switch off.
		if(saved != null ? Integer.valueOf(1).equals(saved) : bean.getStatus() == 1){
			holder.tb_isPush.setChecked(true);
		}else {
			holder.tb_isPush.setChecked(false);
		}
		holder.tb_isPush.setOnMyClickListener(new SwitchButton.OnMyClickListener() {
			
			@Override
			public void onClick(boolean isOpen, int position, String openId) {
				String push_set = "";
				switch (position) {
				case PUSH_AT_ME:
					if(isOpen){
						PushSettingActivity.statusMap.put("reply_me",1);
					}else {
						PushSettingActivity.statusMap.put("reply_me",2);
					}
					break;
				case PUSH_NEW_FANS:
					if(isOpen){
						PushSettingActivity.statusMap.put("new_fans",1);
					}else {
						PushSettingActivity.statusMap.put("new_fans",2);
					}
					break;
				case PUSH_NEW_COMMENT_REPLY:
					if(isOpen){
						PushSettingActivity.statusMap.put("new_comment_reply",1);
					}else {
						PushSettingActivity.statusMap.put("new_comment_reply",2);
					}
					break;
				case PUSH_NEW_PRIVATE_MSG:
					if(isOpen){
						PushSettingActivity.statusMap.put("new_message",1);
					}else {
						PushSettingActivity.statusMap.put("new_message",2);
					}
					break;
				case PUSH_SOUND_RELAY:
					if(isOpen){
						PushSettingActivity.statusMap.put("sound_relay",1);
					}else {
						PushSettingActivity.statusMap.put("sound_relay",2);
					}
					break;
				default:
					break;
				}
				// The whole map is serialized, not just the changed key, so each submit carries
				// every value set so far; e.g. after turning new_fans off and then reply_me on,
				// the JSON holds new_fans:2 and reply_me:1.
				push_set = new JSONObject(PushSettingActivity.statusMap).toString();
				Logger.logMsg("PushSettingActivity", push_set);
				//调用提交推送设置的网络请求
				mUpdateNet.submitPushSetData(MainActivity.user_id,push_set);
				
			}
		},position,null);
		
		return convertView;
	}

	@Override
	public void submitPushSetDataSuccess() {
		//调用提交修改成功
		Logger.logMsg("PushSettingActivity", "推送设置修改成功");
		
	}

	@Override
	public void submitPushSetDataFailure() {
		//调用提交修改失败
		Logger.logMsg("PushSettingActivity", "推送设置修改失败");
		
	}

	/**
	 * Maps a row position to the statusMap key that onClick writes for that row, so getView reads
	 * back the same entry.
	 */
	private static String pushKey(int position) {
		switch (position) {
		case PUSH_AT_ME: return "reply_me";
		case PUSH_NEW_FANS: return "new_fans";
		case PUSH_NEW_COMMENT_REPLY: return "new_comment_reply";
		case PUSH_NEW_PRIVATE_MSG: return "new_message";
		case PUSH_SOUND_RELAY: return "sound_relay";
		default: return "";
		}
	}

	private class ViewHolder{
		TextView tv_name;
		SwitchButton tb_isPush;
	}
	
}
