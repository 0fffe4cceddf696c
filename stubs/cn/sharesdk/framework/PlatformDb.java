// Stand-in for ShareSDK's PlatformDb: a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session of one platform, kept in memory for the life of the process. A sign-in fills it with
 * a user id, nickname and token derived from the platform name; removeAccount empties it.
 */
public class PlatformDb {

	private String userId;
	private String nickname;
	private String token;

	synchronized void signIn(String platName) {
		userId = "uid_" + platName;
		nickname = platName + "_user";
		token = "token_" + platName;
	}

	synchronized void clear() {
		userId = null;
		nickname = null;
		token = null;
	}

	synchronized String getNickname() {
		return nickname;
	}

	public synchronized String getUserId() {
		return userId;
	}

	public synchronized String getToken() {
		return token;
	}

	/**
	 * The session as a JSON string.
	 */
	public synchronized String exportData() {
		JSONObject json = new JSONObject();
		try {
			json.put("userID", userId);
			json.put("nickname", nickname);
			json.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
