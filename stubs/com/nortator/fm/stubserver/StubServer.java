/*
 * StubServer: a stand-in for the app's server on this machine, NOT the real server.
 *
 * It runs in-process on the JDK's com.sun.net.httpserver, on a free loopback port, and answers
 * every path the app calls from an in-memory store seeded by data.json (beside this class).
 * Writes (follow, praise, subscribe, comments, messages, groups, uploads, ...) change the store
 * and are seen by the next read; a new start() begins again from data.json.
 *
 * Use (NortaTorRestClient reads the proxy setting at each request):
 *   StubServer server = new StubServer();
 *   int port = server.start();   // sets System property nortator.proxy=127.0.0.1:port and
 *                                // Constants.BASE_URL=http://127.0.0.1:port/api/
 *   ... server.baseUrl() is "http://127.0.0.1:port" ...
 *   server.stop();               // restores the previous BASE_URL and clears the property
 * Requests reach it as an HTTP proxy (absolute URL in the request line, any host) or directly;
 * it dispatches on the path alone. URLs in its data ("{base}/files/...") point at itself and
 * serve a generated WAV, PNG or package. Seeded sign-in: demo@nortator.example / 123456.
 */
package com.nortator.fm.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nortator.fm.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer {

	public static final String PROXY_PROPERTY = "nortator.proxy";

	interface Route {
		JSONObject handle(Req r);
	}

	/** One request: its parameters (query and form/multipart body) and uploaded files. */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();

		String text(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		int number(String k, int def) {
			try {
				return Integer.parseInt(text(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		int number(String k) {
			return number(k, 0);
		}

		boolean has(String k) {
			return params.containsKey(k);
		}
	}

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private HttpServer server;
	private String base;
	private String oldBaseUrl;
	private JSONObject db;

	public StubServer() {
		// 登录注册
		routes.put("login/web", this::loginWeb);
		routes.put("login/third_source", this::loginThird);
		routes.put("register/check", this::registerCheck);
		routes.put("register/mobile", r -> register(r, "mobile"));
		routes.put("register/email", r -> register(r, "email"));
		routes.put("register/show_famous", this::showFamous);
		// 分类、推荐、系统
		routes.put("category/get_list", this::categoryList);
		routes.put("category/get_collect_list", this::categoryCollects);
		routes.put("category/get_sound_list", this::categorySounds);
		routes.put("recommend/collect", this::recommendCollect);
		routes.put("recommend/foucs", r -> ok(rows("focus")));
		routes.put("recommend/sound", this::recommendSound);
		routes.put("recommend/subject", this::recommendSubject);
		routes.put("sys/boot_ad", r -> ok(db.getJSONObject("boot_ad")));
		routes.put("sys/diyring", r -> ok(db.getJSONObject("ring")));
		routes.put("sys/show_ctrl", r -> ok(db.getJSONObject("show_ctrl")));
		routes.put("app/check_update", this::checkUpdate);
		routes.put("advert/get_list", this::advertList);
		routes.put("advert/url_distribute", this::advertUrl);
		// 专辑、声音
		routes.put("collect/get_info", this::collectInfo);
		routes.put("collect/get_sound_list", this::collectSounds);
		routes.put("collect/get_user_collect_list", this::userCollects);
		routes.put("sound/get_info", this::soundInfo);
		routes.put("sound/get_random_list", this::randomSounds);
		routes.put("sound/get_user_sound_list", this::userSounds);
		routes.put("sound/delete", this::soundDelete);
		routes.put("sound/relay", this::soundRelay);
		routes.put("sound/log_play", this::soundLogPlay);
		routes.put("sound/share", this::soundShare);
		routes.put("sound/publish", this::soundPublish);
		routes.put("tag/create", this::tagCreate);
		// 评论
		routes.put("comment/get_list", this::commentList);
		routes.put("comment/get_related_list", this::commentRelated);
		routes.put("comment/publish", this::commentPublish);
		routes.put("comment/delete", this::commentDelete);
		routes.put("inform/collect", r -> inform(r, "collect", "collect_creater"));
		routes.put("inform/sound", r -> inform(r, "sound", "sound_uploader"));
		routes.put("inform/comment", r -> inform(r, "comment", "comment_creater"));
		// 私信
		routes.put("message/get_link_man_list", this::linkMen);
		routes.put("message/get_msg_list", this::msgList);
		routes.put("message/send", this::msgSend);
		routes.put("message/del", this::msgDel);
		// 排行
		routes.put("rank/get_hot_user_in_week", this::hotUserInWeek);
		routes.put("rank/get_user_list", this::rankUserList);
		routes.put("rank/show_hot_user", this::showHotUser);
		// 专题
		routes.put("subject/get_info", this::subjectInfo);
		routes.put("subject/get_comment_list", this::subjectComments);
		routes.put("subject/add_comment", this::subjectAddComment);
		// 动态
		routes.put("trends/fresh", this::trendsFresh);
		routes.put("trends/fresh_del", this::trendsFreshDel);
		routes.put("trends/show_tips", this::showTips);
		routes.put("trends/sound", this::trendsSound);
		routes.put("user_group/get_group_list", this::groupList);
		routes.put("user_group/add_user_group", this::groupAdd);
		routes.put("user_group/update_user_group", this::groupUpdate);
		routes.put("user_group/del_user_group", this::groupDel);
		// 用户
		routes.put("user/home", this::userHome);
		routes.put("user/edit_intro", this::editIntro);
		routes.put("user/modify_password", this::modifyPassword);
		routes.put("user/follow", this::follow);
		routes.put("user/broken", this::unfollow);
		routes.put("user/praise_sound", this::praise);
		routes.put("user/fade_sound", this::unpraise);
		routes.put("user/subscribe_collect", this::subscribe);
		routes.put("user/fade_collect", this::unsubscribe);
		routes.put("user/get_fans_list", r -> ok(page(fanItems(fansOf(r.number("user_id")), r.number("guest_id")), r)));
		routes.put("user/get_stars_list", r -> ok(page(fanItems(starsOf(r.number("user_id")), r.number("guest_id")), r)));
		routes.put("user/get_praised_sound_list", this::praisedSounds);
		routes.put("user/get_subscribed_collect_list", this::subscribedCollects);
		routes.put("user/get_sound_fans", this::soundFans);
		routes.put("user/get_common_friends", this::commonFriends);
		routes.put("user/get_recommend_user_list", this::recommendUsers);
		routes.put("user/get_push_set", this::getPushSet);
		routes.put("user/user_push_set", this::setPushSet);
		routes.put("user/user_push_bind", this::pushBind);
		// 绑定
		routes.put("user_bind/get_user_bind_info", this::bindInfo);
		routes.put("user_bind/update_user_bind_info", this::bindUpdate);
		routes.put("user_bind/check_mobile", this::bindCheckMobile);
		routes.put("user_bind/bind_mobile", this::bindMobile);
		routes.put("user_bind/bind_other_source", this::bindOther);
		routes.put("user_bind/first_praise_update", this::firstPraise);
		// 搜索、上传
		routes.put("search/hotword", this::hotword);
		routes.put("search/query", this::searchQuery);
		routes.put("upload/picture", r -> upload(r, "picture", ".png"));
		routes.put("upload/sound/mp3", r -> upload(r, "sound", ".mp3"));
		routes.put("upload/save_user_picture", this::savePicture);
	}

	// ---------------------------------------------------------------- lifecycle

	/** Starts on a free loopback port, points the app at it and returns the port. */
	public synchronized int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		db = load();
		uploads.clear();
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty(PROXY_PROPERTY, "127.0.0.1:" + port());
		try {
			oldBaseUrl = Constants.BASE_URL;
			Constants.BASE_URL = base + "/api/";
		} catch (Throwable e) {
			// 不在Robolectric里(纯JVM)时Constants初始化不了，只设置代理
			oldBaseUrl = null;
		}
		return port();
	}

	/** "http://127.0.0.1:PORT/api/", what Constants.BASE_URL is set to. */
	public String apiUrl() {
		return base + "/api/";
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT" */
	public String baseUrl() {
		return base;
	}

	/** A copy of one table of the store as JSON text, for checks of writes the app never reads back. */
	public synchronized String table(String name) {
		return JSON.toJSONString(rows(name));
	}

	/** Adds a row to one table of the store, for a check that needs more rows than data.json holds. */
	public synchronized void insert(String table, JSONObject row) {
		rows(table).add(row);
	}

	public synchronized void stop() {
		holdFiles = false;
		if (server != null) {
			server.stop(0);
			server = null;
			System.clearProperty(PROXY_PROPERTY);
			if (oldBaseUrl != null) {
				Constants.BASE_URL = oldBaseUrl;
			}
		}
	}

	private JSONObject load() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("data.json");
		if (in == null) {
			throw new IOException("data.json not found beside StubServer");
		}
		String text = new String(readAll(in), StandardCharsets.UTF_8);
		return JSON.parseObject(text.replace("{base}", base));
	}

	// ---------------------------------------------------------------- http

	/** The address line of each request, as a server log keeps it. */
	public final List<String> requestLines = Collections.synchronizedList(new ArrayList<String>());

	private void serve(HttpExchange ex) throws IOException {
		requestLines.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		try {
			String path = ex.getRequestURI().getPath();
			if (path == null) {
				path = "/";
			}
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring(7));
				return;
			}
			Req r = parse(ex);
			String key = path.replaceAll("^/+", "");
			if (key.startsWith("api/")) {
				key = key.substring(4);
			}
			key = key.replaceAll("/+$", "");
			Route route = routes.get(key);
			JSONObject body;
			if (route == null) {
				body = err(404, "no such path: " + path);
			} else {
				synchronized (this) {
					body = route.handle(r);
				}
			}
			if ("advert/url_distribute".equals(key) && body.getIntValue("code") == 200) {
				// 广告跳转地址：重定向到应用的下载地址
				ex.getResponseHeaders().set("Location", body.getJSONObject("data").getString("download_url"));
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
			byte[] out = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue,
					SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					JSON.toJSONString(err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type, r);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), r.params);
			}
		}
		return r;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				into.put(k, v);
			}
		}
	}

	/** Splits a multipart body on its boundary; text parts become params, file parts keep bytes. */
	private static void parseMultipart(byte[] body, String type, Req r) {
		int bi = type.indexOf("boundary=");
		if (bi < 0) {
			return;
		}
		String boundary = type.substring(bi + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = headerValue(head, "name");
			String fileName = headerValue(head, "filename");
			if (name != null) {
				if (fileName != null) {
					r.files.put(name, data);
					r.fileNames.put(name, fileName);
				} else {
					r.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	/** Uploaded bytes by name, else generated content by extension; honours a Range header. */
	private void serveFile(HttpExchange ex, String name) throws IOException {
		readAll(ex.getRequestBody());
		byte[] data;
		String type;
		synchronized (this) {
			data = uploads.get(name);
		}
		String lower = name.toLowerCase();
		if (lower.endsWith(".wav") || lower.endsWith(".mp3")) {
			type = lower.endsWith(".mp3") ? "audio/mpeg" : "audio/wav";
			if (data == null) {
				data = StubMedia.wav(name);
			}
		} else if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
			type = lower.endsWith(".png") ? "image/png" : "image/jpeg";
			if (data == null) {
				data = StubMedia.png(name);
			}
		} else if (lower.endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
			if (data == null) {
				// the app's own update package is this build's; other apps' packages are plain zips
				data = db.getJSONObject("app").getString("download_url").endsWith("/" + name) ? StubMedia.appPackage()
						: StubMedia.zip(name);
			}
		} else {
			type = "application/octet-stream";
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			int from = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
			int to = se.length > 1 && !se[1].trim().isEmpty() ? Integer.parseInt(se[1].trim()) : data.length - 1;
			to = Math.min(to, data.length - 1);
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			byte[] part = new byte[to - from + 1];
			System.arraycopy(data, from, part, 0, part.length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			send(ex, 206, type, part);
			return;
		}
		if (holdFiles) {
			sendHeld(ex, type, data);
			return;
		}
		send(ex, 200, type, data);
	}

	/**
	 * A slow network, for tests of an unfinished download: the first half of the file goes out at
	 * once, the rest only after holdFiles is cleared, in small pieces.
	 */
	public volatile boolean holdFiles;

	private void sendHeld(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream os = ex.getResponseBody();
		try {
			int at = data.length / 2;
			os.write(data, 0, at);
			os.flush();
			while (holdFiles) {
				Thread.sleep(20);
			}
			while (at < data.length) {
				int n = Math.min(1024, data.length - at);
				os.write(data, at, n);
				os.flush();
				at += n;
				Thread.sleep(20);
			}
			os.close();
		} catch (InterruptedException e) {
			ex.close();
		} catch (IOException e) {
			// 客户端已断开(暂停下载)
			ex.close();
		}
	}

	// ---------------------------------------------------------------- envelope and store helpers

	private static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", 200);
		o.put("msg", "ok");
		o.put("message", "ok");
		o.put("data", data);
		return o;
	}

	/** Error envelope: the message goes to msg, message and data (callers read any of them). */
	private static JSONObject err(int code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		o.put("message", msg);
		o.put("data", msg);
		return o;
	}

	@SuppressWarnings("unchecked")
	private List<JSONObject> rows(String table) {
		JSONArray a = db.getJSONArray(table);
		if (a == null) {
			a = new JSONArray();
			db.put(table, a);
		}
		return (List<JSONObject>) (List<?>) a;
	}

	private JSONObject byId(String table, int id) {
		for (JSONObject o : rows(table)) {
			if (o.getIntValue("id") == id) {
				return o;
			}
		}
		return null;
	}

	private List<JSONObject> where(String table, String key, int value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : rows(table)) {
			if (o.getIntValue(key) == value) {
				out.add(o);
			}
		}
		return out;
	}

	private int nextId() {
		int id = db.getIntValue("next_id");
		db.put("next_id", id + 1);
		return id;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String time(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000));
	}

	private static String duration(int sec) {
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}

	/** Page of a list by the request's page (from 1) and limit. */
	private static <T> List<T> page(List<T> all, Req r) {
		int limit = r.number("limit", 20);
		int page = Math.max(1, r.number("page", 1));
		if (limit <= 0) {
			return all;
		}
		int from = (page - 1) * limit;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + limit)));
	}

	private static void sortDesc(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue(key), a.getLongValue(key));
			}
		});
	}

	/** "1" hot (plays), "2" newest, "3" most liked; anything else keeps the store order. */
	private void sortBy(List<JSONObject> list, String sort) {
		if ("1".equals(sort) || "hot".equals(sort) || "play".equals(sort)) {
			sortDesc(list, "count_play");
		} else if ("2".equals(sort) || "new".equals(sort)) {
			sortDesc(list, "update_time");
		} else if ("3".equals(sort)) {
			sortDesc(list, "count_like");
		}
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return s;
		}
	}

	/** The app sends plain passwords to login but digested ones (CipherUtil) to modify_password. */
	private static boolean pwdMatches(String sent, String stored) {
		return sent.equals(stored) || md5(sent).equalsIgnoreCase(stored) || sent.equalsIgnoreCase(md5(stored));
	}

	// ---------------------------------------------------------------- users

	private JSONObject user(int id) {
		return byId("users", id);
	}

	/** Rejects a request whose user_verify is sent and is not the user's. */
	private boolean verified(JSONObject u, Req r) {
		String v = r.text("user_verify");
		return u != null && (v.isEmpty() || "null".equals(v) || v.equals(u.getString("verify")));
	}

	private boolean follows(int fans, int star) {
		for (JSONObject f : rows("follows")) {
			if (f.getIntValue("fans") == fans && f.getIntValue("star") == star) {
				return true;
			}
		}
		return false;
	}

	private List<JSONObject> fansOf(int uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : where("follows", "star", uid)) {
			JSONObject u = user(f.getIntValue("fans"));
			if (u != null) {
				out.add(u);
			}
		}
		return out;
	}

	private List<JSONObject> starsOf(int uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : where("follows", "fans", uid)) {
			JSONObject u = user(f.getIntValue("star"));
			if (u != null) {
				out.add(u);
			}
		}
		return out;
	}

	private boolean isVip(JSONObject u) {
		return u.getJSONObject("vip") != null;
	}

	/** The vip block, or "" for a plain user (the parsers test for the empty string). */
	private Object vip(JSONObject u) {
		JSONObject v = u.getJSONObject("vip");
		if (v == null) {
			return "";
		}
		JSONObject o = new JSONObject(true);
		o.put("uid", u.getIntValue("id"));
		o.putAll(v);
		return o;
	}

	private JSONObject brief(JSONObject u) {
		return obj("id", u.getIntValue("id"), "nick", u.getString("nick"), "avatar", u.getString("avatar"));
	}

	private int latestSound(int uid) {
		List<JSONObject> own = where("sounds", "uid", uid);
		sortDesc(own, "create_time");
		return own.isEmpty() ? 0 : own.get(0).getIntValue("id");
	}

	/** Station/friend row: user_* keys, if_follow, vip_show (1 = plain user, 2 = has is_vip object). */
	private JSONObject friend(JSONObject u, int viewer) {
		int id = u.getIntValue("id");
		return obj("user_id", id, "user_nick", u.getString("nick"), "user_avatar", u.getString("avatar"),
				"user_sounds", where("sounds", "uid", id).size(), "user_fans", fansOf(id).size(),
				"if_follow", follows(viewer, id) ? "yes" : "no", "vip_show", isVip(u) ? 2 : 1,
				"is_vip", vip(u), "lastest_sound", latestSound(id), "intro", u.getString("intro"));
	}

	private List<JSONObject> friends(List<JSONObject> users, int viewer) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : users) {
			out.add(friend(u, viewer));
		}
		return out;
	}

	/** Fans/stars row: id, nick, avatar, sound, fans, followed, vip. */
	private List<JSONObject> fanItems(List<JSONObject> users, int viewer) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : users) {
			int id = u.getIntValue("id");
			out.add(obj("id", id, "nick", u.getString("nick"), "avatar", u.getString("avatar"),
					"sound", where("sounds", "uid", id).size(), "fans", fansOf(id).size(),
					"followed", follows(viewer, id) ? "yes" : "no", "vip", vip(u)));
		}
		return out;
	}

	private JSONObject loginData(JSONObject u, String type) {
		return obj("user_id", u.getIntValue("id"), "nick", u.getString("nick"), "avatar", u.getString("avatar"),
				"user_verify", u.getString("verify"), "user_type", type);
	}

	private JSONObject newUser(String nick, String email, String mobile, String pwd) {
		int id = nextId();
		JSONObject u = obj("id", id, "account", email, "mobile", mobile, "pwd", pwd, "verify", "v" + id + md5(nick + id).substring(0, 8),
				"nick", nick, "avatar", base + "/files/avatar" + id + ".png", "home_background", base + "/files/bg" + id + ".png",
				"intro", "", "category_id", 0, "vip", null, "credits", 0, "minutes", 0, "create_time", now(),
				"push", obj("do_push", 1, "reply_me", 1, "new_fans", 1, "new_comment_reply", 1, "new_message", 1,
						"sound_relay", 1, "slience_hour", "23", "slience_long", "8"),
				"bind", obj("qq", null, "sina", null, "renren", null), "first_praise", 1);
		rows("users").add(u);
		return u;
	}

	private JSONObject findUser(String key, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JSONObject u : rows("users")) {
			if (value.equalsIgnoreCase(u.getString(key))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject loginWeb(Req r) {
		String account = r.text("account");
		JSONObject u = findUser("account", account);
		if (u == null) {
			u = findUser("mobile", account);
		}
		if (u == null) {
			return err(101, "账号不存在");
		}
		if (!pwdMatches(r.text("pwd"), u.getString("pwd"))) {
			return err(102, "账号或密码不正确");
		}
		return ok(loginData(u, "old"));
	}

	private JSONObject loginThird(Req r) {
		String source = r.text("source");
		String openId = r.text("open_id");
		if (openId.isEmpty() || source.isEmpty()) {
			return err(101, "授权信息不完整");
		}
		for (JSONObject u : rows("users")) {
			JSONObject b = u.getJSONObject("bind").getJSONObject(source);
			if (b != null && openId.equals(b.getString("open_id"))) {
				return ok(loginData(u, "old"));
			}
		}
		JSONObject u = newUser(source + "用户" + (rows("users").size() + 1), "", "", "");
		u.getJSONObject("bind").put(source, obj("nick", u.getString("nick"), "open_id", openId,
				"push_setting", obj("upload", 1, "praise", 1, "comment", 1, "gather", 1)));
		return ok(loginData(u, "new"));
	}

	private JSONObject registerCheck(Req r) {
		if (findUser("mobile", r.text("mobile")) != null) {
			return err(102, "该手机号已被注册");
		}
		if (findUser("nick", r.text("nick")) != null) {
			return err(103, "该昵称已被使用");
		}
		// 通过时返回图片验证码的地址：图片的文件名就是验证码，应用按文件名核对用户输入
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int n = 0; n < 4; n++) {
			code.append(chars.charAt(random.nextInt(chars.length())));
		}
		return ok(base + "/files/captcha/" + code + ".png");
	}

	private JSONObject register(Req r, String by) {
		String value = r.text(by);
		String nick = r.text("nick");
		if (value.isEmpty() || r.text("pwd").isEmpty() || nick.isEmpty()) {
			return err(101, "注册信息不完整");
		}
		if (findUser("email".equals(by) ? "account" : "mobile", value) != null) {
			return err(102, "email".equals(by) ? "该邮箱已被注册" : "该手机号已被注册");
		}
		if (findUser("nick", nick) != null) {
			return err(103, "该昵称已被使用");
		}
		JSONObject u = "email".equals(by) ? newUser(nick, value, "", r.text("pwd")) : newUser(nick, "", value, r.text("pwd"));
		return ok(loginData(u, "new"));
	}

	/** Famous (vip) users of the chosen user categories; page 1 also lists those already followed. */
	private JSONObject showFamous(Req r) {
		int me = r.number("user_id");
		Set<Integer> cats = new LinkedHashSet<Integer>();
		// 应用发来的是"[3,7]"这样带方括号的列表
		for (String c : r.text("category_ids").replace("[", "").replace("]", "").split(",")) {
			try {
				cats.add(Integer.parseInt(c.trim()));
			} catch (NumberFormatException e) {
				// skip
			}
		}
		List<JSONObject> hot = new ArrayList<JSONObject>();
		List<JSONObject> followed = new ArrayList<JSONObject>();
		for (JSONObject u : rows("users")) {
			int id = u.getIntValue("id");
			if (!isVip(u) || id == me || (!cats.isEmpty() && !cats.contains(u.getIntValue("category_id")))) {
				continue;
			}
			(follows(me, id) ? followed : hot).add(friend(u, me));
		}
		JSONObject data = obj("hot_list", page(hot, r));
		if (Math.max(1, r.number("page", 1)) == 1) {
			data.put("followed_list", followed);
		}
		return ok(data);
	}

	private JSONObject userHome(Req r) {
		JSONObject u = user(r.number("master"));
		if (u == null) {
			return err(404, "用户不存在");
		}
		int id = u.getIntValue("id");
		JSONObject p = u.getJSONObject("push");
		int praised = where("praises", "uid", id).size();
		Object vip = vip(u);
		JSONObject d = obj("id", id, "nick", u.getString("nick"), "email", u.getString("account"),
				"mobile", u.getString("mobile"), "avatar", u.getString("avatar"),
				"home_background", u.getString("home_background"), "intro", u.getString("intro"), "status", 1,
				"vip", vip instanceof JSONObject ? JSON.toJSONString(vip) : "", "is_vip", isVip(u) ? 2 : 1,
				"identity", isVip(u) ? u.getJSONObject("vip").getString("actor") : "",
				"follow", follows(r.number("guest"), id) ? "yes" : "no",
				"push_setting", obj("reply_me", p.getIntValue("reply_me"), "new_fans", p.getIntValue("new_fans"),
						"new_comment_reply", p.getIntValue("new_comment_reply"), "new_message", p.getIntValue("new_message")),
				"count", obj("sound", where("sounds", "uid", id).size(), "praise_sound", praised,
						"collect", where("collects", "uid", id).size(), "subscribe_collect", where("subscribes", "uid", id).size(),
						"fans", fansOf(id).size(), "stars", starsOf(id).size(), "minutes", u.getIntValue("minutes"),
						"credits", u.getIntValue("credits")));
		return ok(d);
	}

	private JSONObject editIntro(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (u == null) {
			return err(101, "用户不存在");
		}
		String nick = r.text("nick").trim();
		if (nick.isEmpty()) {
			return err(102, "昵称不能为空");
		}
		JSONObject other = findUser("nick", nick);
		if (other != null && other != u) {
			return err(103, "该昵称已被使用");
		}
		u.put("nick", nick);
		u.put("intro", r.text("intro"));
		return ok(null);
	}

	private JSONObject modifyPassword(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (u == null) {
			return err(101, "用户不存在");
		}
		if (!pwdMatches(r.text("old_pwd"), u.getString("pwd"))) {
			return err(102, "原密码不正确");
		}
		if (r.text("new_pwd").isEmpty() || !r.text("new_pwd").equals(r.text("confirm_pwd"))) {
			return err(103, "两次输入的密码不一致");
		}
		u.put("pwd", r.text("new_pwd"));
		return ok("密码修改成功");
	}

	private JSONObject follow(Req r) {
		int fans = r.number("fans");
		int star = r.number("star");
		if (user(fans) == null || user(star) == null) {
			return err(101, "用户不存在");
		}
		if (fans == star) {
			return err(103, "不能关注自己");
		}
		if (follows(fans, star)) {
			return err(102, "已经关注过了");
		}
		rows("follows").add(obj("id", nextId(), "fans", fans, "star", star, "group", r.number("group"), "time", now()));
		return ok("关注成功");
	}

	private JSONObject unfollow(Req r) {
		int fans = r.number("fans");
		int star = r.number("star");
		for (JSONObject f : rows("follows")) {
			if (f.getIntValue("fans") == fans && f.getIntValue("star") == star) {
				rows("follows").remove(f);
				return ok("取消关注成功");
			}
		}
		return err(102, "尚未关注");
	}

	private JSONObject praise(Req r) {
		int uid = r.number("user_id");
		int sid = r.has("sound") ? r.number("sound") : r.number("sound_id");
		if (user(uid) == null) {
			return err(101, "请先登录");
		}
		if (byId("sounds", sid) == null) {
			return err(104, "声音不存在");
		}
		for (JSONObject p : where("praises", "uid", uid)) {
			if (p.getIntValue("sound") == sid) {
				return err(102, "已经赞过了");
			}
		}
		rows("praises").add(obj("id", nextId(), "uid", uid, "sound", sid, "time", now()));
		return ok("赞成功");
	}

	private JSONObject unpraise(Req r) {
		int uid = r.number("user_id");
		int sid = r.has("sound") ? r.number("sound") : r.number("sound_id");
		for (JSONObject p : where("praises", "uid", uid)) {
			if (p.getIntValue("sound") == sid) {
				rows("praises").remove(p);
				return ok(null);
			}
		}
		return err(102, "尚未赞过");
	}

	private JSONObject subscribe(Req r) {
		int uid = r.number("user_id");
		int cid = r.number("collect");
		if (user(uid) == null) {
			return err(101, "请先登录");
		}
		if (byId("collects", cid) == null) {
			return err(104, "专辑不存在");
		}
		for (JSONObject s : where("subscribes", "uid", uid)) {
			if (s.getIntValue("collect") == cid) {
				return err(102, "已经订阅过了");
			}
		}
		rows("subscribes").add(obj("id", nextId(), "uid", uid, "collect", cid, "time", now()));
		return ok(null);
	}

	private JSONObject unsubscribe(Req r) {
		int uid = r.number("user_id");
		int cid = r.number("collect");
		for (JSONObject s : where("subscribes", "uid", uid)) {
			if (s.getIntValue("collect") == cid) {
				rows("subscribes").remove(s);
				return ok(null);
			}
		}
		return err(102, "尚未订阅");
	}

	private JSONObject commonFriends(Req r) {
		int me = r.number("user_id");
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (JSONObject star : starsOf(me)) {
			for (JSONObject u : starsOf(star.getIntValue("id"))) {
				int id = u.getIntValue("id");
				if (id != me && !follows(me, id)) {
					ids.add(id);
				}
			}
		}
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (int id : ids) {
			users.add(user(id));
		}
		return ok(page(friends(users, me), r));
	}

	private JSONObject recommendUsers(Req r) {
		int me = r.number("user_id");
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject u : rows("users")) {
			if (isVip(u) && u.getIntValue("id") != me && !follows(me, u.getIntValue("id"))) {
				users.add(u);
			}
		}
		return ok(page(friends(users, me), r));
	}

	private List<JSONObject> usersByFans() {
		List<JSONObject> users = new ArrayList<JSONObject>(rows("users"));
		for (JSONObject u : users) {
			u.put("fans_count", fansOf(u.getIntValue("id")).size());
		}
		sortDesc(users, "fans_count");
		return users;
	}

	private JSONObject hotUserInWeek(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : usersByFans()) {
			if (u.getIntValue("id") != r.number("user_id")) {
				out.add(friend(u, r.number("user_id")));
			}
		}
		return ok(page(out, r));
	}

	private JSONObject rankUserList(Req r) {
		int cat = r.number("category_id");
		List<JSONObject> users = "new".equals(r.text("type")) ? new ArrayList<JSONObject>(rows("users")) : usersByFans();
		if ("new".equals(r.text("type"))) {
			sortDesc(users, "create_time");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : users) {
			if (cat <= 0 || u.getIntValue("category_id") == cat) {
				out.add(friend(u, r.number("user_id")));
			}
		}
		return ok(page(out, r));
	}

	/** Hot users grouped by user category. */
	private JSONObject showHotUser(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> users = usersByFans();
		for (JSONObject c : where("categories", "parent_id", 0)) {
			if (!"user".equals(c.getString("type"))) {
				continue;
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject u : users) {
				if (u.getIntValue("category_id") == c.getIntValue("id")) {
					list.add(friend(u, r.number("user_id")));
				}
			}
			if (!list.isEmpty()) {
				out.add(obj("category_id", c.getIntValue("id"), "category_name", c.getString("name"), "user_list", list));
			}
		}
		return ok(page(out, r));
	}

	private JSONObject getPushSet(Req r) {
		JSONObject u = user(r.number("user_id"));
		return u == null ? err(101, "用户不存在") : ok(u.getJSONObject("push"));
	}

	private JSONObject setPushSet(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (u == null) {
			return err(101, "用户不存在");
		}
		try {
			u.getJSONObject("push").putAll(JSON.parseObject(r.text("push_set")));
		} catch (RuntimeException e) {
			return err(102, "推送设置格式不正确");
		}
		return ok(u.getJSONObject("push"));
	}

	private JSONObject pushBind(Req r) {
		if (user(r.number("user_id")) == null) {
			return err(101, "用户不存在");
		}
		for (JSONObject p : rows("pushes")) {
			if (p.getIntValue("user_id") == r.number("user_id")) {
				rows("pushes").remove(p);
				break;
			}
		}
		rows("pushes").add(obj("user_id", r.number("user_id"), "push_id", r.text("push_id"), "mac", r.text("mac")));
		return ok("ok");
	}

	// ---------------------------------------------------------------- bind

	private JSONObject bindInfo(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (u == null) {
			return err(101, "用户不存在");
		}
		JSONObject b = u.getJSONObject("bind");
		JSONObject d = obj("mobile", u.getString("mobile") == null ? "" : u.getString("mobile"));
		for (String k : new String[] { "qq", "sina", "renren" }) {
			d.put(k, b.getJSONObject(k) == null ? "" : b.getJSONObject(k));
		}
		d.put("first_praise", u.getIntValue("first_praise"));
		return ok(d);
	}

	private JSONObject bindUpdate(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (u == null) {
			return err(101, "用户不存在");
		}
		JSONObject b = u.getJSONObject("bind").getJSONObject(r.text("type"));
		if (b == null || !r.text("open_id").equals(b.getString("open_id"))) {
			return err(102, "尚未绑定该账号");
		}
		try {
			b.getJSONObject("push_setting").putAll(JSON.parseObject(r.text("pushing_setting")));
		} catch (RuntimeException e) {
			return err(103, "设置格式不正确");
		}
		return ok(b);
	}

	private JSONObject bindCheckMobile(Req r) {
		String mobile = r.text("user_mobile");
		if (!mobile.matches("1\\d{10}")) {
			return err(101, "手机号格式不正确");
		}
		JSONObject other = findUser("mobile", mobile);
		if (other != null && other.getIntValue("id") != r.number("user_id")) {
			return err(102, "该手机号已被绑定");
		}
		return ok("该手机号可以绑定");
	}

	private JSONObject bindMobile(Req r) {
		JSONObject u = user(r.number("user_id"));
		JSONObject check = bindCheckMobile(r);
		if (u == null) {
			return err(101, "用户不存在");
		}
		if (check.getIntValue("code") != 200) {
			return check;
		}
		u.put("mobile", r.text("user_mobile"));
		return ok(r.text("user_mobile"));
	}

	private JSONObject bindOther(Req r) {
		JSONObject u = user(r.number("user_id"));
		String source = r.text("source");
		if (u == null || !u.getJSONObject("bind").containsKey(source)) {
			return err(101, "绑定信息不正确");
		}
		for (JSONObject o : rows("users")) {
			JSONObject b = o.getJSONObject("bind").getJSONObject(source);
			if (o != u && b != null && r.text("open_id").equals(b.getString("open_id"))) {
				return err(102, "该账号已绑定其他用户");
			}
		}
		u.getJSONObject("bind").put(source, obj("nick", u.getString("nick"), "open_id", r.text("open_id"), "token", r.text("token"),
				"push_setting", obj("upload", 1, "praise", 1, "comment", 1, "gather", 1)));
		return ok(null);
	}

	private JSONObject firstPraise(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (u == null) {
			return err(101, "用户不存在");
		}
		u.put("first_praise", r.number("action"));
		return ok(null);
	}

	// ---------------------------------------------------------------- categories, collects, sounds

	private JSONObject categoryList(Req r) {
		String type = r.text("type");
		boolean byParent = r.has("parent_id");
		int parent = r.number("parent_id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("categories")) {
			if (!type.isEmpty() && !type.equals(c.getString("type"))) {
				continue;
			}
			if (c.getIntValue("parent_id") != (byParent ? parent : 0)) {
				continue;
			}
			JSONObject o = c.clone();
			if ("1".equals(r.text("merge")) || "1".equals(r.text("whole"))) {
				o.put("include", where("categories", "parent_id", c.getIntValue("id")));
			}
			list.add(o);
		}
		if ("1".equals(r.text("hot"))) {
			sortDesc(list, "is_hot");
		}
		return ok(obj("total", list.size(), "datalist", list));
	}

	/** The category and, with sublayer, its children. */
	private Set<Integer> categoryIds(int id, boolean sub) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		ids.add(id);
		if (sub) {
			for (JSONObject c : where("categories", "parent_id", id)) {
				ids.add(c.getIntValue("id"));
			}
		}
		return ids;
	}

	private List<JSONObject> collectSoundRows(int cid) {
		List<JSONObject> list = where("sounds", "collect_id", cid);
		sortDesc(list, "create_time");
		Collections.reverse(list);
		return list;
	}

	private JSONObject album(JSONObject c, int viewer) {
		int id = c.getIntValue("id");
		JSONObject u = user(c.getIntValue("uid"));
		int plays = 0;
		for (JSONObject s : where("sounds", "collect_id", id)) {
			plays += s.getIntValue("count_play");
		}
		boolean sub = false;
		for (JSONObject s : where("subscribes", "collect", id)) {
			sub |= s.getIntValue("uid") == viewer;
		}
		JSONObject o = obj("id", id, "uid", c.getIntValue("uid"), "title", c.getString("title"), "intro", c.getString("intro"),
				"cover_path", c.getString("cover_path"), "cover_url", c.getString("cover_url"), "count_play", plays,
				"count_sound", where("sounds", "collect_id", id).size(), "count_like", where("subscribes", "collect", id).size(),
				"finish", c.getIntValue("finish"), "status", c.getIntValue("status"), "def_sort", c.getIntValue("def_sort"),
				"update_time", c.getLongValue("update_time"), "is_subscribe", sub ? 1 : 0, "category_id", c.getIntValue("category_id"),
				"user", brief(u), "user_id", u.getIntValue("id"), "user_nick", u.getString("nick"),
				"tags", tags(c.getJSONArray("tags")), "type", "collect", "target_id", id, "picture_url", c.getString("cover_url"));
		return o;
	}

	private List<JSONObject> albums(List<JSONObject> list, int viewer) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : list) {
			out.add(album(c, viewer));
		}
		return out;
	}

	private List<JSONObject> tags(JSONArray ids) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (ids != null) {
			for (int i = 0; i < ids.size(); i++) {
				JSONObject t = byId("tags", ids.getIntValue(i));
				if (t != null) {
					out.add(t);
				}
			}
		}
		return out;
	}

	private JSONObject sound(JSONObject s, int viewer) {
		int id = s.getIntValue("id");
		JSONObject u = user(s.getIntValue("uid"));
		JSONObject c = byId("collects", s.getIntValue("collect_id"));
		boolean praised = false;
		for (JSONObject p : where("praises", "sound", id)) {
			praised |= p.getIntValue("uid") == viewer;
		}
		int relays = where("relays", "sound_id", id).size();
		JSONArray collects = new JSONArray();
		if (c != null) {
			collects.add(c.getIntValue("id"));
		}
		JSONObject user = brief(u);
		user.put("fans", fansOf(u.getIntValue("id")).size());
		user.put("intro", u.getString("intro"));
		user.put("is_vip", isVip(u) ? 1 : 0);
		user.put("sound", where("sounds", "uid", u.getIntValue("id")).size());
		user.put("is_follow", follows(viewer, u.getIntValue("id")) ? 1 : 0);
		return obj("id", id, "uid", s.getIntValue("uid"), "origin", s.getIntValue("origin"), "title", s.getString("title"),
				"intro", s.getString("intro"), "lyric", s.getString("lyric"), "cover_path", s.getString("cover_path"),
				"sound_path", s.getString("sound_path"), "extra_attr", "", "collects", collects,
				"count_play", s.getIntValue("count_play"), "count_like", where("praises", "sound", id).size(),
				"count_comment", where("comments", "sound_id", id).size(), "count_relay", relays, "count_share", relays + s.getIntValue("shares"),
				"duration", s.getIntValue("duration"), "update_time", s.getLongValue("create_time"),
				"is_praise", praised ? 1 : 0, "is_relay", 0, "cover_url", s.getString("cover_url"),
				"cover_url_big", s.getString("cover_url"), "sound_url", s.getString("sound_url"),
				"duration_time", duration(s.getIntValue("duration")), "build_time", time(s.getLongValue("create_time")),
				"user", user, "user_id", u.getIntValue("id"), "user_nick", u.getString("nick"), "user_avatar", u.getString("avatar"),
				"albumId", c == null ? 0 : c.getIntValue("id"), "category_id", s.getIntValue("category_id"),
				"tags", tags(s.getJSONArray("tags")),
				"collect", c == null ? obj("id", 0, "title", "", "cover_url", "")
						: obj("id", c.getIntValue("id"), "title", c.getString("title"), "cover_url", c.getString("cover_url")));
	}

	/** A sound as it appears in the relaying user's list. */
	private JSONObject relayed(JSONObject relay, int viewer) {
		JSONObject s = byId("sounds", relay.getIntValue("sound_id"));
		JSONObject u = user(relay.getIntValue("uid"));
		JSONObject o = sound(s, viewer);
		o.put("is_relay", 1);
		o.put("update_time", relay.getLongValue("time"));
		o.put("relay", obj("uid", u.getIntValue("id"), "nick", u.getString("nick"), "avatar", u.getString("avatar"),
				"sound_id", s.getIntValue("id"), "note", relay.getString("note")));
		return o;
	}

	private List<JSONObject> sounds(List<JSONObject> list, int viewer) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : list) {
			out.add(sound(s, viewer));
		}
		return out;
	}

	private int viewer(Req r) {
		return r.has("visitor_uid") ? r.number("visitor_uid") : r.number("user_id");
	}

	private JSONObject categoryCollects(Req r) {
		Set<Integer> cats = categoryIds(r.number("category_id"), "1".equals(r.text("sublayer")));
		int finish = r.number("finish");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("collects")) {
			if (!cats.contains(c.getIntValue("category_id"))) {
				continue;
			}
			if ((finish == 1 && c.getIntValue("finish") != 0) || (finish == 2 && c.getIntValue("finish") != 1)) {
				continue;
			}
			if ("1".equals(r.text("rm_empty")) && where("sounds", "collect_id", c.getIntValue("id")).isEmpty()) {
				continue;
			}
			list.add(album(c, viewer(r)));
		}
		sortBy(list, r.text("sort"));
		return ok(page(list, r));
	}

	/** category_id -1 (the hot sounds list) means every category. */
	private JSONObject categorySounds(Req r) {
		Set<Integer> cats = categoryIds(r.number("category_id"), "1".equals(r.text("sublayer")));
		boolean all = r.number("category_id") == -1;
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : rows("sounds")) {
			if (all || cats.contains(s.getIntValue("category_id"))) {
				list.add(sound(s, viewer(r)));
			}
		}
		sortBy(list, r.text("sort"));
		return ok(page(list, r));
	}

	private JSONObject recommendItem(JSONObject it) {
		JSONObject o = it.clone();
		o.put("tags", tags(it.getJSONArray("tags")));
		o.put("data", "collect".equals(it.getString("type")) ? JSON.toJSONString(album(byId("collects", it.getIntValue("target_id")), 0))
				: "sound".equals(it.getString("type")) ? JSON.toJSONString(sound(byId("sounds", it.getIntValue("target_id")), 0)) : "");
		return o;
	}

	/** group: columns of recommend items; group_name: that group's items; else recommended albums. */
	private JSONObject recommendCollect(Req r) {
		if (r.has("group")) {
			Map<String, JSONObject> columns = new java.util.LinkedHashMap<String, JSONObject>();
			for (JSONObject it : rows("recommends")) {
				if (!r.text("group").equals(it.getString("group"))) {
					continue;
				}
				JSONObject col = columns.get(it.getString("column"));
				if (col == null) {
					col = obj("column", it.getString("column"), "data", new JSONArray());
					columns.put(it.getString("column"), col);
				}
				col.getJSONArray("data").add(recommendItem(it));
			}
			return ok(new ArrayList<JSONObject>(columns.values()));
		}
		if (r.has("group_name")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject it : rows("recommends")) {
				if (r.text("group_name").equals(it.getString("group_name"))) {
					list.add(recommendItem(it));
				}
			}
			return ok(list);
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("collects")) {
			if (c.getIntValue("rec") == 1) {
				list.add(album(c, viewer(r)));
			}
		}
		sortBy(list, r.text("sort"));
		return ok(page(list, r));
	}

	/** Each top sound category with its (and its children's) sounds, most played first. */
	private JSONObject recommendSound(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : where("categories", "parent_id", 0)) {
			if (!"sound".equals(c.getString("type"))) {
				continue;
			}
			Set<Integer> cats = categoryIds(c.getIntValue("id"), true);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : rows("sounds")) {
				if (cats.contains(s.getIntValue("category_id"))) {
					list.add(sound(s, viewer(r)));
				}
			}
			sortDesc(list, "count_play");
			out.add(obj("category_id", c.getIntValue("id"), "title", c.getString("name"), "parent_id", c.getIntValue("parent_id"),
					"datalist", list.size() > 6 ? list.subList(0, 6) : list));
		}
		return ok(out);
	}

	private JSONObject collectInfo(Req r) {
		JSONObject c = byId("collects", r.number("collect_id"));
		if (c == null) {
			return err(404, "专辑不存在");
		}
		JSONObject o = album(c, viewer(r));
		o.put("user", brief(user(c.getIntValue("uid"))));
		return ok(o);
	}

	private JSONObject collectSounds(Req r) {
		JSONObject c = byId("collects", r.number("collect_id"));
		if (c == null) {
			return err(404, "专辑不存在");
		}
		List<JSONObject> list = sounds(collectSoundRows(c.getIntValue("id")), viewer(r));
		if (r.number("sort") == 1) {
			Collections.reverse(list);
		}
		return ok(page(list, r));
	}

	private JSONObject userCollects(Req r) {
		List<JSONObject> list = where("collects", "uid", r.number("user_id"));
		sortDesc(list, "update_time");
		return ok(page(albums(list, r.has("visitor_uid") ? r.number("visitor_uid") : r.number("user_id")), r));
	}

	private JSONObject soundInfo(Req r) {
		JSONObject s = byId("sounds", r.number("sound_id"));
		if (s == null) {
			return err(404, "声音不存在");
		}
		s.put("count_play", s.getIntValue("count_play") + 1);
		return ok(sound(s, r.number("visitor_uid")));
	}

	private JSONObject randomSounds(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>(rows("sounds"));
		Collections.shuffle(list, random);
		int limit = r.number("limit", 20);
		return ok(sounds(list.subList(0, Math.min(limit, list.size())), viewer(r)));
	}

	/** The user's own sounds and relays, newest first. */
	private JSONObject userSounds(Req r) {
		int uid = r.number("user_id");
		int viewer = r.has("visitor_uid") ? r.number("visitor_uid") : uid;
		List<JSONObject> list = sounds(where("sounds", "uid", uid), viewer);
		for (JSONObject relay : where("relays", "uid", uid)) {
			if (byId("sounds", relay.getIntValue("sound_id")) != null) {
				list.add(relayed(relay, viewer));
			}
		}
		sortDesc(list, "update_time");
		return ok(page(list, r));
	}

	private JSONObject soundDelete(Req r) {
		JSONObject u = user(r.number("user_id"));
		JSONObject s = byId("sounds", r.number("sound_id"));
		if (!verified(u, r)) {
			return err(103, "请重新登录");
		}
		if (s == null) {
			for (JSONObject relay : where("relays", "uid", u.getIntValue("id"))) {
				if (relay.getIntValue("sound_id") == r.number("sound_id")) {
					rows("relays").remove(relay);
					return ok(null);
				}
			}
			return err(404, "声音不存在");
		}
		if (s.getIntValue("uid") != u.getIntValue("id")) {
			// 自己的转播
			for (JSONObject relay : where("relays", "uid", u.getIntValue("id"))) {
				if (relay.getIntValue("sound_id") == s.getIntValue("id")) {
					rows("relays").remove(relay);
					return ok(null);
				}
			}
			return err(104, "只能删除自己的声音");
		}
		int id = s.getIntValue("id");
		rows("sounds").remove(s);
		rows("comments").removeAll(where("comments", "sound_id", id));
		rows("praises").removeAll(where("praises", "sound", id));
		rows("relays").removeAll(where("relays", "sound_id", id));
		return ok(null);
	}

	private JSONObject soundRelay(Req r) {
		JSONObject u = user(r.number("user_id"));
		JSONObject s = byId("sounds", r.number("sound_id"));
		if (!verified(u, r)) {
			return err(103, "请先登录");
		}
		if (s == null) {
			return err(105, "声音不存在");
		}
		if (s.getIntValue("uid") == u.getIntValue("id")) {
			return err(104, "不能转播自己的声音");
		}
		for (JSONObject relay : where("relays", "uid", u.getIntValue("id"))) {
			if (relay.getIntValue("sound_id") == s.getIntValue("id")) {
				return err(104, "已经转播过了");
			}
		}
		rows("relays").add(obj("id", nextId(), "uid", u.getIntValue("id"), "sound_id", s.getIntValue("id"),
				"note", r.text("note"), "time", now()));
		return ok(obj("id", s.getIntValue("id")));
	}

	/** A signed-in user's play of a sound: counted with the sound's plays. */
	private JSONObject soundLogPlay(Req r) {
		JSONObject u = user(r.number("user_id"));
		JSONObject s = byId("sounds", r.number("sound_id"));
		if (!verified(u, r)) {
			return err(103, "请先登录");
		}
		if (s == null) {
			return err(404, "声音不存在");
		}
		s.put("count_play", s.getIntValue("count_play") + 1);
		return ok(obj("count_play", s.getIntValue("count_play")));
	}

	/** A share of a sound: counted in its count_share. */
	private JSONObject soundShare(Req r) {
		JSONObject s = byId("sounds", r.number("sound_id"));
		if (s == null) {
			return err(404, "声音不存在");
		}
		s.put("shares", s.getIntValue("shares") + 1);
		return ok(obj("count_share", s.getIntValue("shares") + where("relays", "sound_id", s.getIntValue("id")).size()));
	}

	private JSONObject soundPublish(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (!verified(u, r)) {
			return err(103, "请先登录");
		}
		JSONObject track = byId("upload_tracks", r.number("sound_track_id"));
		if (track == null || !"sound".equals(track.getString("type"))) {
			return err(104, "请先上传声音");
		}
		if (r.text("title").trim().isEmpty()) {
			return err(105, "标题不能为空");
		}
		JSONObject cover = byId("upload_tracks", r.number("cover_track_id"));
		JSONArray tagIds = new JSONArray();
		// the app sends "id:name,id:name"; a bare id or a bare name is read too
		for (String t : r.text("tags").split(",")) {
			String[] idName = t.split(":", 2);
			String id = idName[0].trim();
			String name = idName[idName.length - 1].trim();
			if (name.isEmpty()) {
				continue;
			}
			JSONObject tag = id.matches("\\d+") ? byId("tags", Integer.parseInt(id)) : null;
			if (tag == null) {
				tag = findTag(name);
			}
			if (tag == null) {
				tag = obj("id", nextId(), "name", name);
				rows("tags").add(tag);
			}
			tagIds.add(tag.getIntValue("id"));
		}
		int id = nextId();
		String coverUrl = cover != null ? cover.getString("url") : u.getString("avatar");
		JSONObject s = obj("id", id, "uid", u.getIntValue("id"), "collect_id", 0, "category_id", r.number("sound_category_id"),
				"title", r.text("title").trim(), "intro", "", "lyric", "", "tags", tagIds, "origin", r.number("origin"),
				"duration", StubMedia.seconds(uploads.get(track.getString("file_name"))), "count_play", 0,
				"cover_path", cover != null ? cover.getString("path") : "", "cover_url", coverUrl,
				"sound_path", track.getString("path"), "sound_url", track.getString("url"), "create_time", now());
		rows("sounds").add(s);
		return ok(obj("id", id, "title", s.getString("title"), "cover_url", coverUrl));
	}

	private JSONObject findTag(String name) {
		for (JSONObject t : rows("tags")) {
			if (name.equals(t.getString("name"))) {
				return t;
			}
		}
		return null;
	}

	/** name is one or more tag names joined by commas: creates the new ones, answers them all in order. */
	private JSONObject tagCreate(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String name : r.text("name").split(",")) {
			name = name.trim();
			if (name.isEmpty()) {
				continue;
			}
			JSONObject tag = findTag(name);
			if (tag == null) {
				tag = obj("id", nextId(), "name", name);
				rows("tags").add(tag);
			}
			if (!out.contains(tag)) {
				out.add(tag);
			}
		}
		if (out.isEmpty()) {
			return err(101, "标签不能为空");
		}
		return ok(out);
	}

	// ---------------------------------------------------------------- comments, informs

	private JSONObject comment(JSONObject c) {
		JSONObject u = user(c.getIntValue("uid"));
		JSONObject s = byId("sounds", c.getIntValue("sound_id"));
		long t = c.getLongValue("create_time");
		JSONObject o = obj("id", c.getIntValue("id"), "uid", c.getIntValue("uid"), "sound_id", c.getIntValue("sound_id"),
				"subject_id", c.getIntValue("subject_id"),
				"reply_id", c.getIntValue("reply_id"), "notify_uid", c.getIntValue("notify_uid"), "appear", c.getIntValue("appear"),
				"content", c.getString("content"), "status", c.getIntValue("status"), "update_time", t, "create_time", t,
				"build_time", time(t), "user", brief(u));
		if (s != null) {
			JSONObject su = user(s.getIntValue("uid"));
			o.put("sound", obj("id", s.getIntValue("id"), "uid", s.getIntValue("uid"), "title", s.getString("title"),
					"cover_path", s.getString("cover_path"), "cover_url", s.getString("cover_url"), "user", brief(su)));
		}
		JSONObject reply = byId("comments", c.getIntValue("reply_id"));
		if (reply != null) {
			o.put("reply", brief(user(reply.getIntValue("uid"))));
		}
		return o;
	}

	private List<JSONObject> comments(List<JSONObject> list) {
		sortDesc(list, "create_time");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : list) {
			out.add(comment(c));
		}
		return out;
	}

	/** By sound (with total: {total, datalist}, else a plain list); without sound: the user's own. */
	private JSONObject commentList(Req r) {
		if (r.has("sound_id")) {
			List<JSONObject> list = comments(where("comments", "sound_id", r.number("sound_id")));
			if (r.has("total")) {
				return ok(obj("total", list.size(), "datalist", page(list, r)));
			}
			return ok(page(list, r));
		}
		return ok(page(comments(where("comments", "uid", r.number("user_id"))), r));
	}

	/** Comments by others on the user's sounds or addressed to the user. */
	private JSONObject commentRelated(Req r) {
		return ok(page(comments(related(r.number("user_id"))), r));
	}

	private List<JSONObject> related(int me) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("comments")) {
			JSONObject s = byId("sounds", c.getIntValue("sound_id"));
			if (c.getIntValue("uid") != me && (c.getIntValue("notify_uid") == me || (s != null && s.getIntValue("uid") == me))) {
				list.add(c);
			}
		}
		return list;
	}

	private JSONObject commentPublish(Req r) {
		JSONObject u = user(r.number("user_id"));
		JSONObject s = byId("sounds", r.number("sound_id"));
		if (!verified(u, r)) {
			return err(103, "请先登录");
		}
		if (s == null) {
			return err(105, "声音不存在");
		}
		String content = r.text("content").trim();
		if (content.isEmpty()) {
			return err(104, "评论内容不能为空");
		}
		JSONObject reply = byId("comments", r.number("reply_id"));
		int notify = reply != null ? reply.getIntValue("uid") : s.getIntValue("uid");
		int id = nextId();
		rows("comments").add(obj("id", id, "uid", u.getIntValue("id"), "sound_id", s.getIntValue("id"),
				"reply_id", reply == null ? 0 : reply.getIntValue("id"), "notify_uid", notify, "appear", r.number("appear"),
				"content", content, "status", 1, "create_time", now()));
		return ok(obj("id", id, "content", content));
	}

	private JSONObject commentDelete(Req r) {
		JSONObject u = user(r.number("user_id"));
		JSONObject c = byId("comments", r.number("comment_id"));
		if (!verified(u, r)) {
			return err(103, "请先登录");
		}
		if (c == null) {
			return err(404, "评论不存在");
		}
		JSONObject s = byId("sounds", c.getIntValue("sound_id"));
		int me = u.getIntValue("id");
		if (c.getIntValue("uid") != me && (s == null || s.getIntValue("uid") != me)) {
			return err(104, "只能删除自己的评论");
		}
		rows("comments").remove(c);
		return ok(null);
	}

	private JSONObject inform(Req r, String kind, String ownerKey) {
		if (user(r.number("user_id")) == null) {
			return err(101, "请先登录");
		}
		int target = r.number(kind);
		String table = "collect".equals(kind) ? "collects" : "sound".equals(kind) ? "sounds" : "comments";
		if (byId(table, target) == null) {
			return err(404, "举报对象不存在");
		}
		rows("informs").add(obj("id", nextId(), "kind", kind, "user_id", r.number("user_id"), "target", target,
				"owner", r.number(ownerKey), "reason", r.number("reason"), "time", now()));
		return ok("举报成功");
	}

	// ---------------------------------------------------------------- messages

	private boolean visible(JSONObject m, int me) {
		return !m.getJSONArray("del").contains(me);
	}

	private List<JSONObject> talk(int me, int other) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : rows("messages")) {
			int from = m.getIntValue("from");
			int to = m.getIntValue("to");
			if (((from == me && to == other) || (from == other && to == me)) && visible(m, me)) {
				list.add(m);
			}
		}
		return list;
	}

	private JSONObject linkMen(Req r) {
		int me = r.number("user_id");
		Set<Integer> others = new LinkedHashSet<Integer>();
		List<JSONObject> all = new ArrayList<JSONObject>(rows("messages"));
		sortDesc(all, "time");
		for (JSONObject m : all) {
			if (m.getIntValue("from") == me) {
				others.add(m.getIntValue("to"));
			} else if (m.getIntValue("to") == me) {
				others.add(m.getIntValue("from"));
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int other : others) {
			List<JSONObject> t = talk(me, other);
			JSONObject u = user(other);
			if (t.isEmpty() || u == null) {
				continue;
			}
			sortDesc(t, "time");
			JSONObject last = t.get(0);
			int unread = 0;
			for (JSONObject m : t) {
				if (m.getIntValue("to") == me && m.getIntValue("read") == 0) {
					unread++;
				}
			}
			out.add(obj("uid", other, "nick", u.getString("nick"), "avatar", u.getString("avatar"), "msg", last.getString("msg"),
					"type", last.getIntValue("type"), "unread_msg", unread, "date", time(last.getLongValue("time")),
					"user_del_one", me, "user_del_two", other));
		}
		return ok(out);
	}

	/** One conversation, oldest first, a date row before each day; marks it read. */
	private JSONObject msgList(Req r) {
		int me = r.number("user_id");
		int other = r.number("link_man");
		JSONObject mu = user(me);
		JSONObject ou = user(other);
		if (mu == null || ou == null) {
			return err(101, "用户不存在");
		}
		List<JSONObject> t = talk(me, other);
		sortDesc(t, "time");
		t = page(t, r);
		Collections.reverse(t);
		List<JSONObject> rowsOut = new ArrayList<JSONObject>();
		String day = null;
		for (JSONObject m : t) {
			String d = time(m.getLongValue("time")).substring(0, 10);
			if (!d.equals(day)) {
				rowsOut.add(obj("date", time(m.getLongValue("time"))));
				day = d;
			}
			rowsOut.add(obj("uid", m.getIntValue("from"), "position", m.getIntValue("from") == me ? "R" : "L", "msg", m.getString("msg")));
			if (m.getIntValue("to") == me) {
				m.put("read", 1);
			}
		}
		return ok(obj("me_avatar", mu.getString("avatar"), "link_man_avatar", ou.getString("avatar"), "msg_list", rowsOut));
	}

	private JSONObject msgSend(Req r) {
		int from = r.number("from_user");
		int to = r.number("to_user");
		String msg = r.text("msg").trim();
		if (user(from) == null || user(to) == null) {
			return err(101, "用户不存在");
		}
		if (msg.isEmpty()) {
			return err(104, "私信内容不能为空");
		}
		rows("messages").add(obj("id", nextId(), "from", from, "to", to, "msg", msg, "type", r.number("type", 1), "time", now(),
				"read", 0, "del", new JSONArray()));
		return ok(obj("msg", msg));
	}

	private JSONObject msgDel(Req r) {
		int me = r.number("user_id");
		List<JSONObject> t = talk(me, r.number("link_man"));
		if (t.isEmpty()) {
			return err(404, "没有私信");
		}
		for (JSONObject m : t) {
			m.getJSONArray("del").add(me);
		}
		return ok(null);
	}

	// ---------------------------------------------------------------- subjects

	private JSONObject subjectBrief(JSONObject sj) {
		return obj("id", sj.getIntValue("id"), "type", sj.getString("type"), "uid", sj.getIntValue("uid"),
				"title", sj.getString("title"), "intro", sj.getString("intro"), "cover_path", sj.getString("cover_path"),
				"cover_url", obj("large", sj.getString("cover_large"), "medium", sj.getString("cover_medium")),
				"status", sj.getIntValue("status"), "update_time", sj.getLongValue("update_time"),
				"create_time", sj.getLongValue("create_time"));
	}

	private JSONObject recommendSubject(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>(rows("subjects"));
		sortDesc(list, "update_time");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject sj : list) {
			out.add(subjectBrief(sj));
		}
		return ok(page(out, r));
	}

	private JSONObject subjectInfo(Req r) {
		JSONObject sj = byId("subjects", r.number("subject_id"));
		if (sj == null) {
			return err(404, "专题不存在");
		}
		int viewer = r.number("visitor_uid");
		JSONObject o = subjectBrief(sj);
		JSONObject u = user(sj.getIntValue("uid"));
		JSONObject ub = brief(u);
		ub.put("intro", u.getString("intro"));
		o.put("user", ub);
		JSONArray targets = sj.getJSONArray("targets");
		StringBuilder sb = new StringBuilder();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < targets.size(); i++) {
			int id = targets.getIntValue(i);
			sb.append(i == 0 ? "" : ",").append(id);
			boolean isSound = "sound".equals(sj.getString("type"));
			JSONObject t = byId(isSound ? "sounds" : "collects", id);
			if (t != null) {
				list.add(isSound ? sound(t, viewer) : album(t, viewer));
			}
		}
		o.put("targets", sb.toString());
		if ("1".equals(r.text("datalist"))) {
			o.put("datalist", list);
		}
		return ok(o);
	}

	private JSONObject subjectComments(Req r) {
		List<JSONObject> list = where("subject_comments", "subject_id", r.number("subject_id"));
		List<JSONObject> out = comments(list);
		JSONObject d = obj("datalist", page(out, r));
		if (r.has("total")) {
			d.put("total", out.size());
		}
		return ok(d);
	}

	private JSONObject subjectAddComment(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (!verified(u, r)) {
			return err(103, "请先登录");
		}
		if (byId("subjects", r.number("subject_id")) == null) {
			return err(105, "专题不存在");
		}
		String content = r.text("content").trim();
		if (content.isEmpty()) {
			return err(104, "评论内容不能为空");
		}
		int id = nextId();
		rows("subject_comments").add(obj("id", id, "uid", u.getIntValue("id"), "subject_id", r.number("subject_id"),
				"content", content, "status", 1, "create_time", now()));
		return ok(obj("id", id));
	}

	// ---------------------------------------------------------------- trends, groups

	/** Flat sound row of the trends lists. */
	private JSONObject trendSound(JSONObject s, int viewer, long when) {
		JSONObject full = sound(s, viewer);
		return obj("id", full.getIntValue("id"), "title", full.getString("title"), "nick", full.getString("user_nick"),
				"user_id", full.getIntValue("user_id"), "cover_url", full.getString("cover_url"),
				"show_str", time(when), "sound_url", full.getString("sound_url"), "count_play", full.getIntValue("count_play"),
				"count_like", full.getIntValue("count_like"), "count_comment", full.getIntValue("count_comment"),
				"count_relay", full.getIntValue("count_relay"), "duration", full.getString("duration_time"),
				"if_praised", full.getIntValue("is_praise") == 1 ? "yes" : "no", "time", when);
	}

	/** Sounds and relays of the users the user follows (of one group when group_id is sent). */
	private JSONObject trendsSound(Req r) {
		int me = r.number("user_id");
		int group = r.number("group_id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : where("follows", "fans", me)) {
			if (group > 0 && f.getIntValue("group") != group) {
				continue;
			}
			int star = f.getIntValue("star");
			for (JSONObject s : where("sounds", "uid", star)) {
				JSONObject o = trendSound(s, me, s.getLongValue("create_time"));
				o.put("relay", "");
				list.add(o);
			}
			for (JSONObject relay : where("relays", "uid", star)) {
				JSONObject s = byId("sounds", relay.getIntValue("sound_id"));
				JSONObject u = user(star);
				if (s != null) {
					JSONObject o = trendSound(s, me, relay.getLongValue("time"));
					o.put("relay", obj("uid", star, "nick", u.getString("nick"), "sound_id", s.getIntValue("id"),
							"avatar", u.getString("avatar"), "note", relay.getString("note")));
					list.add(o);
				}
			}
		}
		sortDesc(list, "time");
		return ok(obj("count", list.size(), "list", page(list, r)));
	}

	/** What the followed users did: praised (3), followed (4), commented (5); minus deleted ones. */
	private List<JSONObject> fresh(int me) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject mu = user(me);
		JSONArray hidden = mu == null || mu.getJSONArray("fresh_del") == null ? new JSONArray() : mu.getJSONArray("fresh_del");
		for (JSONObject star : starsOf(me)) {
			int sid = star.getIntValue("id");
			JSONObject who = brief(star);
			for (JSONObject p : where("praises", "uid", sid)) {
				JSONObject s = byId("sounds", p.getIntValue("sound"));
				if (s != null) {
					out.add(obj("id", p.getIntValue("id"), "type", 3, "date", time(p.getLongValue("time")), "time", p.getLongValue("time"),
							"user", who, "list", Collections.singletonList(trendSound(s, me, p.getLongValue("time")))));
				}
			}
			for (JSONObject f : where("follows", "fans", sid)) {
				JSONObject u = user(f.getIntValue("star"));
				if (u != null && u.getIntValue("id") != me) {
					int uid = u.getIntValue("id");
					JSONObject v = isVip(u) ? obj("uid", uid, "category", u.getJSONObject("vip").getIntValue("category"),
							"intro", u.getJSONObject("vip").getString("intro")) : null;
					out.add(obj("id", f.getIntValue("id"), "type", 4, "date", time(f.getLongValue("time")), "time", f.getLongValue("time"),
							"user", who, "list", Collections.singletonList(obj("id", uid, "nick", u.getString("nick"),
									"avatar", u.getString("avatar"), "count_sound", where("sounds", "uid", uid).size(),
									"count_fans", fansOf(uid).size(), "if_follow", follows(me, uid) ? "yes" : "no",
									"is_vip", v == null ? "" : v))));
				}
			}
			for (JSONObject c : where("comments", "uid", sid)) {
				JSONObject s = byId("sounds", c.getIntValue("sound_id"));
				if (s != null) {
					JSONObject reply = byId("comments", c.getIntValue("reply_id"));
					Object rep = reply == null ? "" : obj("id", reply.getIntValue("uid"), "nick", user(reply.getIntValue("uid")).getString("nick"));
					out.add(obj("id", c.getIntValue("id"), "type", 5, "date", time(c.getLongValue("create_time")),
							"time", c.getLongValue("create_time"), "user", who,
							"list", obj("content", c.getString("content"), "reply", rep,
									"sound", trendSound(s, me, c.getLongValue("create_time")))));
				}
			}
		}
		List<JSONObject> kept = new ArrayList<JSONObject>();
		for (JSONObject o : out) {
			if (!hidden.contains(o.getIntValue("id"))) {
				kept.add(o);
			}
		}
		sortDesc(kept, "time");
		return kept;
	}

	private JSONObject trendsFresh(Req r) {
		if (user(r.number("user_id")) == null) {
			return err(101, "请先登录");
		}
		return ok(page(fresh(r.number("user_id")), r));
	}

	private JSONObject trendsFreshDel(Req r) {
		JSONObject u = user(r.number("user_id"));
		if (u == null) {
			return err(101, "请先登录");
		}
		for (JSONObject o : fresh(u.getIntValue("id"))) {
			if (o.getIntValue("id") == r.number("id")) {
				if (u.getJSONArray("fresh_del") == null) {
					u.put("fresh_del", new JSONArray());
				}
				u.getJSONArray("fresh_del").add(r.number("id"));
				return ok(null);
			}
		}
		return err(404, "动态不存在");
	}

	private JSONObject showTips(Req r) {
		int me = r.number("user_id");
		JSONObject u = user(me);
		if (u == null) {
			return err(101, "请先登录");
		}
		long seen = u.getLongValue("create_time");
		int unread = 0;
		for (JSONObject m : where("messages", "to", me)) {
			if (m.getIntValue("read") == 0 && visible(m, me)) {
				unread++;
			}
		}
		int updated = 0;
		for (JSONObject s : where("subscribes", "uid", me)) {
			JSONObject c = byId("collects", s.getIntValue("collect"));
			if (c != null && c.getLongValue("update_time") > s.getLongValue("time")) {
				updated++;
			}
		}
		int newFans = 0;
		for (JSONObject f : where("follows", "star", me)) {
			if (f.getLongValue("time") > seen) {
				newFans++;
			}
		}
		return ok(obj("trends_fresh", fresh(me).size(), "collect_follow", updated, "message", unread, "fans", newFans,
				"comment_get", related(me).size()));
	}

	private List<JSONObject> groupsOf(int uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : where("groups", "uid", uid)) {
			out.add(obj("id", g.getIntValue("id"), "uid", uid, "group_name", g.getString("group_name")));
		}
		return out;
	}

	/** The user's groups after the fixed first group (id 0) of the followed users in none. */
	private JSONObject groupList(Req r) {
		List<JSONObject> out = groupsOf(r.number("uid"));
		out.add(0, obj("id", 0, "uid", r.number("uid"), "group_name", "未分组"));
		return ok(out);
	}

	private JSONObject groupAdd(Req r) {
		int uid = r.number("uid");
		String name = r.text("group_name").trim();
		if (user(uid) == null) {
			return err(101, "请先登录");
		}
		if (name.isEmpty()) {
			return err(102, "分组名不能为空");
		}
		for (JSONObject g : where("groups", "uid", uid)) {
			if (name.equals(g.getString("group_name"))) {
				return err(103, "分组已存在");
			}
		}
		int id = nextId();
		rows("groups").add(obj("id", id, "uid", uid, "group_name", name));
		return ok(id);
	}

	/** group_str "id,name_id,name": id 0 is a new group; groups left out are deleted. */
	private JSONObject groupUpdate(Req r) {
		int uid = r.number("uid");
		if (user(uid) == null) {
			return err(101, "请先登录");
		}
		List<JSONObject> keep = new ArrayList<JSONObject>();
		for (String item : r.text("group_str").split("_")) {
			int comma = item.indexOf(',');
			if (comma < 0) {
				continue;
			}
			int id;
			try {
				id = Integer.parseInt(item.substring(0, comma).trim());
			} catch (NumberFormatException e) {
				return err(102, "分组格式不正确");
			}
			String name = item.substring(comma + 1);
			JSONObject g = id > 0 ? byId("groups", id) : null;
			if (g == null || g.getIntValue("uid") != uid) {
				g = obj("id", nextId(), "uid", uid, "group_name", name);
				rows("groups").add(g);
			}
			g.put("group_name", name);
			keep.add(g);
		}
		for (JSONObject g : where("groups", "uid", uid)) {
			if (!keep.contains(g)) {
				dropGroup(g);
			}
		}
		return ok(groupsOf(uid));
	}

	private void dropGroup(JSONObject g) {
		rows("groups").remove(g);
		for (JSONObject f : where("follows", "group", g.getIntValue("id"))) {
			f.put("group", 0);
		}
	}

	private JSONObject groupDel(Req r) {
		JSONObject g = byId("groups", r.number("group_id"));
		if (g == null || g.getIntValue("uid") != r.number("uid")) {
			return err(404, "分组不存在");
		}
		dropGroup(g);
		return ok(null);
	}

	// ---------------------------------------------------------------- praised, subscribed, fans of a sound

	private JSONObject praisedSounds(Req r) {
		int uid = r.number("user_id");
		int viewer = r.has("guest_id") ? r.number("guest_id") : uid;
		List<JSONObject> ps = where("praises", "uid", uid);
		sortDesc(ps, "time");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : ps) {
			JSONObject s = byId("sounds", p.getIntValue("sound"));
			if (s != null) {
				out.add(sound(s, viewer));
			}
		}
		return ok(page(out, r));
	}

	private JSONObject subscribedCollects(Req r) {
		List<JSONObject> subs = where("subscribes", "uid", r.number("user_id"));
		sortDesc(subs, "time");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : subs) {
			JSONObject c = byId("collects", s.getIntValue("collect"));
			if (c != null) {
				out.add(obj("id", c.getIntValue("id"), "uid", c.getIntValue("uid"), "title", c.getString("title"),
						"cover_url", c.getString("cover_url"), "count_sound", where("sounds", "collect_id", c.getIntValue("id")).size(),
						"update_time", c.getLongValue("update_time"),
						"has_update", c.getLongValue("update_time") > s.getLongValue("time") ? "yes" : "no"));
			}
		}
		return ok(page(out, r));
	}

	private JSONObject soundFans(Req r) {
		int viewer = r.number("user_id");
		List<JSONObject> ps = where("praises", "sound", r.number("sound_id"));
		sortDesc(ps, "time");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : ps) {
			JSONObject u = user(p.getIntValue("uid"));
			if (u == null) {
				continue;
			}
			int id = u.getIntValue("id");
			out.add(obj("id", id, "nick", u.getString("nick"), "avatar", u.getString("avatar"),
					"count_sound", where("sounds", "uid", id).size(), "count_fans", fansOf(id).size(),
					"followed", follows(viewer, id) ? "yes" : "no", "is_vip", vip(u)));
		}
		return ok(obj("total", out.size(), "list", page(out, r)));
	}

	// ---------------------------------------------------------------- search

	private JSONObject hotword(Req r) {
		String q = r.text("query_str").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		// 没有输入时搜索页以query_str=0取热词
		if (q.isEmpty() || "0".equals(q)) {
			for (JSONObject h : rows("hotwords")) {
				if (r.text("type").isEmpty() || "all".equals(r.text("type")) || r.text("type").equals(h.getString("type"))) {
					out.add(h);
				}
			}
		} else {
			for (JSONObject s : rows("sounds")) {
				if (s.getString("title").contains(q)) {
					out.add(obj("id", s.getIntValue("id"), "type", "sound", "content", s.getString("title"), "update_time", s.getLongValue("create_time")));
				}
			}
			for (JSONObject c : rows("collects")) {
				if (c.getString("title").contains(q)) {
					out.add(obj("id", c.getIntValue("id"), "type", "collect", "content", c.getString("title"), "update_time", c.getLongValue("update_time")));
				}
			}
			for (JSONObject u : rows("users")) {
				if (u.getString("nick").contains(q)) {
					out.add(obj("id", u.getIntValue("id"), "type", "user", "content", u.getString("nick"), "update_time", u.getLongValue("create_time")));
				}
			}
		}
		JSONObject o = ok(out);
		o.put("expires", out);
		return o;
	}

	private JSONObject searchQuery(Req r) {
		String q = r.text("query_str").trim();
		String type = r.text("type");
		int viewer = r.number("visitor_uid");
		boolean all = "all".equals(type) || type.isEmpty();
		JSONObject d = new JSONObject(true);
		if (all || "collect".equals(type)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : rows("collects")) {
				if (c.getString("title").contains(q) || c.getString("intro").contains(q)) {
					list.add(album(c, viewer));
				}
			}
			sortBy(list, r.text("sort"));
			d.put("collect", obj("total", list.size(), "datalist", all ? list : page(list, r)));
		}
		if (all || "user".equals(type)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject u : rows("users")) {
				if (u.getString("nick").contains(q) || u.getString("intro").contains(q)) {
					int id = u.getIntValue("id");
					list.add(obj("id", id, "nick", u.getString("nick"), "avatar", u.getString("avatar"), "intro", u.getString("intro"),
							"update_time", u.getLongValue("create_time"), "sound", where("sounds", "uid", id).size(),
							"fans", fansOf(id).size(), "is_vip", isVip(u) ? 1 : 0, "is_follow", follows(viewer, id) ? 1 : 0,
							"actor", isVip(u) ? u.getJSONObject("vip").getString("actor") : ""));
				}
			}
			if ("fans".equals(r.text("sort"))) {
				sortDesc(list, "fans");
			} else if ("sound".equals(r.text("sort"))) {
				sortDesc(list, "sound");
			}
			d.put("user", obj("total", list.size(), "datalist", all ? list : page(list, r)));
		}
		if (all || "sound".equals(type)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : rows("sounds")) {
				if (s.getString("title").contains(q) || s.getString("intro").contains(q)) {
					list.add(sound(s, viewer));
				}
			}
			sortBy(list, r.text("sort"));
			d.put("sound", obj("total", list.size(), "datalist", all ? list : page(list, r)));
		}
		return ok(d);
	}

	// ---------------------------------------------------------------- app, ads, uploads

	private static int[] versionParts(String v) {
		String[] p = v.trim().split("\\.");
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			try {
				out[i] = Integer.parseInt(p[i].replaceAll("\\D", ""));
			} catch (NumberFormatException e) {
				out[i] = 0;
			}
		}
		return out;
	}

	private JSONObject checkUpdate(Req r) {
		JSONObject app = db.getJSONObject("app");
		int[] have = versionParts(r.text("client_version"));
		int[] latest = versionParts(app.getString("version"));
		int cmp = 0;
		for (int i = 0; i < Math.max(have.length, latest.length) && cmp == 0; i++) {
			cmp = Integer.compare(i < latest.length ? latest[i] : 0, i < have.length ? have[i] : 0);
		}
		return ok(obj("version", app.getString("version"), "download_url", app.getString("download_url"),
				"intro", app.getString("intro"), "upgrade", cmp > 0));
	}

	private JSONObject advertList(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject ad : rows("ads")) {
			if (!r.has("type_id") || r.number("type_id") == ad.getIntValue("type_id")) {
				list.add(ad);
			}
		}
		return ok(page(list, r));
	}

	private JSONObject advertUrl(Req r) {
		for (JSONObject ad : rows("ads")) {
			if (ad.getIntValue("id") == r.number("ad_id")) {
				return ok(ad);
			}
		}
		for (JSONObject f : rows("focus")) {
			if ("ad".equals(f.getString("type")) && f.getIntValue("target_id") == r.number("ad_id")) {
				JSONObject ad = byId("ads", f.getIntValue("target_id"));
				if (ad != null) {
					return ok(ad);
				}
			}
		}
		return err(404, "广告不存在");
	}

	/** Keeps the first file part's bytes and answers its upload_track, served under /files/. */
	private JSONObject upload(Req r, String type, String ext) {
		if (r.files.isEmpty()) {
			return err(101, "没有上传文件");
		}
		if (user(r.number("uid")) == null) {
			return err(102, "请先登录");
		}
		String part = r.files.keySet().iterator().next();
		byte[] data = r.files.get(part);
		String orig = r.fileNames.get(part);
		int dot = orig == null ? -1 : orig.lastIndexOf('.');
		String suffix = dot >= 0 ? orig.substring(dot).toLowerCase() : ext;
		if ("sound".equals(type) && StubMedia.isWav(data)) {
			suffix = ".wav";
		}
		int id = nextId();
		String fileName = "up" + id + suffix;
		uploads.put(fileName, data);
		JSONObject track = obj("id", id, "uid", r.number("uid"), "file_name", fileName, "file_size", data.length,
				"path", "upload/" + fileName, "url", base + "/files/" + fileName, "type", type, "create_time", now());
		rows("upload_tracks").add(track);
		return ok(obj("upload_track", track));
	}

	private JSONObject savePicture(Req r) {
		JSONObject u = user(r.number("user_id"));
		JSONObject track = byId("upload_tracks", r.number("upload_track_id"));
		if (!verified(u, r)) {
			return err(103, "请先登录");
		}
		if (track == null || !"picture".equals(track.getString("type"))) {
			return err(104, "图片不存在");
		}
		String kind = r.text("picture_type");
		if ("avatar".equals(kind)) {
			u.put("avatar", track.getString("url"));
		} else if ("background".equals(kind)) {
			u.put("home_background", track.getString("url"));
		} else {
			return err(105, "图片类型不正确");
		}
		return ok("ok");
	}
}
