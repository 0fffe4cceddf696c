// Stand-in for ShareSDK's Platform: a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One share / sign-in platform. Every call answers at once through the listener that was set,
 * on the main thread: a sign-in always succeeds, a share always completes (nothing is sent), a
 * friend list is what the host set (setFriends). The session is shared by every object of the same platform name.
 */
public abstract class Platform {

	// action codes passed to the listener, the same numbers the real SDK uses
	private static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private static final HashMap<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

	private static final HashMap<String, ArrayList<HashMap<String, Object>>> FRIENDS = new HashMap<String, ArrayList<HashMap<String, Object>>>();

	private static Handler sMainHandler;

	private final String name;

	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		synchronized (DBS) {
			PlatformDb db = DBS.get(name);
			if (db == null) {
				db = new PlatformDb();
				DBS.put(name, db);
			}
			return db;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(getDb().getToken());
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * There is no client app to hand over to, so the setting changes nothing.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		getDb().signIn(name);
		complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	/**
	 * Signs in if needed and reports the user (keys "id" and "name").
	 */
	public void showUser(String account) {
		PlatformDb db = getDb();
		if (!isValid()) {
			db.signIn(name);
		}
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", db.getUserId());
		user.put("name", db.getNickname());
		complete(ACTION_USER_INFOR, user);
	}

	/**
	 * The host's part: the friends this platform's account has (each a map with "name" and
	 * "profile_image_url", as the real SDK reports them); none unless set.
	 */
	public static void setFriends(String platformName, ArrayList<HashMap<String, Object>> users) {
		synchronized (FRIENDS) {
			FRIENDS.put(platformName, users);
		}
	}

	/**
	 * Reports one page (count a page, page from 0) of the friends set for this platform under
	 * "users".
	 */
	public void listFriend(int count, int page, String account) {
		ArrayList<HashMap<String, Object>> all;
		synchronized (FRIENDS) {
			all = FRIENDS.get(name);
		}
		ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
		for (int i = page * count; all != null && i < all.size() && i < (page + 1) * count; i++) {
			users.add(all.get(i));
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("users", users);
		complete(ACTION_GETTING_FRIEND_LIST, res);
	}

	/**
	 * Nothing is posted; the share is reported as done.
	 */
	public void share(ShareParams sp) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void removeAccount() {
		getDb().clear();
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		synchronized (Platform.class) {
			if (sMainHandler == null) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
		}
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	/**
	 * What to share; the stand-in only keeps the values.
	 */
	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setMusicUrl(String musicUrl) {
			params.put("musicUrl", musicUrl);
		}

		public void setComment(String comment) {
			params.put("comment", comment);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
