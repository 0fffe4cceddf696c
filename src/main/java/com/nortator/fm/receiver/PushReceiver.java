/*
 * Handles push broadcasts by reading the integer "action" extra and taking one of two paths: a
 * byte payload is decoded as JSON and handled as a message, or a client id is bound, with device
 * info, to the signed-in user over the network. For a JSON message, handleMessage adds the
 * trends_sound count to a static counter on MainActivity and broadcasts a badge refresh. Every
 * other type broadcasts a popup-close intent and then starts MainActivity with the push data as
 * extras. Both binding and badge counting happen only while MainActivity.user_id is positive.
 */
package com.nortator.fm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.net.push.BindUserNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.commonUtils;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = PushReceiver.class.getSimpleName();

	// 推送分类
	public static final String PUSH_COMMENT = "comment";

	public static final String PUSH_MESSAGE = "message";

	public static final String PUSH_FOLLOW = "follow";

	public static final String PUSH_SOUND_RELAY = "sound_relay";// 转采

	public static final String PUSH_TRENDS_SOUND = "trends_sound";// 全部关注

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// A missing "action" key reads as 0 through Bundle.getInt, so such intents fall through to
		// default and do nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			Logger.logMsg(TAG, "push run...");
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// 解析原始数据
				String data = new String(payload);
				Logger.logMsg(TAG, "推送过来的信息为=" + data);
				handleMessage(context, data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)，将当前用户和CID进行关联
			String cid = bundle.getString("clientid");

			String mac = commonUtils.getDeviceInfo(context);
			// With no signed-in user (id 0 or below) the client id is dropped and nothing is sent.
			if (MainActivity.user_id > 0) {
				BindUserNet bindUserNet = new BindUserNet();
				bindUserNet.postBindUser(MainActivity.user_id, cid, mac);
			}

			break;

		default:
			break;
		}
	}

	private void handleMessage(Context context, String data) {
		try {

			JSONObject jsonObject = new JSONObject(data);
			// The values read here are discarded, but getInt still throws if "user_id" or
			// "related_user_id" is missing or not numeric, which aborts the whole message.
			jsonObject.getInt("user_id");

			String type = jsonObject.getString("type");

			jsonObject.getInt("related_user_id");

			int count = jsonObject.getInt("count");

			String content = jsonObject.getString("content");

			if (type.equals(PUSH_COMMENT)) {
				// 评论
				Logger.logMsg(TAG, "评论");
			} else if (type.equals(PUSH_MESSAGE)) {
				// 私信
				Logger.logMsg(TAG, "私信");
			} else if (type.equals(PUSH_FOLLOW)) {
				// 关注
				Logger.logMsg(TAG, "关注");
			} else if (type.equals(PUSH_SOUND_RELAY)) {
				// 转采
				Logger.logMsg(TAG, "转采声音");
			} else if (type.equals(PUSH_TRENDS_SOUND)) {
				// 全部关注
				Logger.logMsg(TAG, "全部关注");
				// Counts pile up across pushes in the static field until something else resets it.
				if (MainActivity.user_id > 0) {
					MainActivity.pushTrendsSoundCount += count;
					// 发送广播，刷新角标
					Intent badgeIntent = new Intent(
							"com.nortator.fm.action.badge.receiver");
					context.sendBroadcast(badgeIntent);
				}
				// Returning here keeps trends_sound pushes from opening the app.
				return;
			} else if (type.equals("trends_collect")) {

			} else if (type.equals("trends_fresh")) {
			}

			// 推送启动APP会关闭popupwindow
			Intent intent = new Intent("com.nortator.fm.close_popupwindow");
			context.sendBroadcast(intent);

			// NEW_TASK is required because a receiver's context is not an Activity.
			Intent activityIntent = new Intent(context, MainActivity.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityIntent.putExtra("flag", "push");
			activityIntent.putExtra("pushCount", count);
			activityIntent.putExtra("pushContent", content);
			activityIntent.putExtra("pushType", type);
			context.startActivity(activityIntent);
			Logger.logMsg(TAG, "运行startActivity");

		} catch (Exception e) {
			// Any parse failure is only printed, so no broadcast is sent and no activity is
			// started.
			e.printStackTrace();
		}

	}

}
