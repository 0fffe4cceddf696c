/*
 * Keeps a play history in the SQLite table play_history_table through DBHelper, one row per played
 * sound, and rebuilds rows as MePlayHistoryBean objects. addHistory avoids adding a second row for
 * an album that is already stored by checking isAlbumExist, or isSoundExist when album_id is 0,
 * and then either calls updateHistory or inserts a new row. The read methods return rows
 * newest-first by timestamp, or look them up by soundUrl. Each method opens its own database
 * handle and closes it in a finally block. Failures print a stack trace and come back as false or
 * null instead of throwing.
 */
package com.nortator.fm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortator.fm.model.me.MePlayHistoryBean;

import java.util.ArrayList;

public class PlayHistoryDao {

	/**
	 * Shared instance that getInstance creates lazily; the constructor is public, so separate
	 * instances can also be made.
	 */
	private static PlayHistoryDao dao = null;

	/**
	 * Created once per DAO; the write methods and openDB get their handles from it, while
	 * getConnection builds a fresh DBHelper on every call.
	 */
	private DBHelper dbHelper;
	/**
	 * Kept so that getConnection can build a new DBHelper each time it is called.
	 */
	private Context context;

	public PlayHistoryDao(Context c) {
		context = c;
		dbHelper = new DBHelper(context);
	}

	/**
	 * Returns an open writable handle and never closes it, so the caller must close it.
	 */
	public SQLiteDatabase openDB() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Only the first call's Context is used; later calls return the same object and ignore their
	 * argument.
	 */
	public static PlayHistoryDao getInstance(Context c) {
		if (dao == null) {
			dao = new PlayHistoryDao(c);
		}

		return dao;
	}

	/**
	 * Any exception here is swallowed and null is returned. A caller then gets a
	 * NullPointerException at rawQuery inside its own try block, which sends it down its failure
	 * path (null or false).
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase db = null;
		try {
			db = (new DBHelper(context)).getReadableDatabase();
		} catch (Exception e) {
		}
		return db;
	}

	/**
	 * The result is true unless an exception is thrown. The boolean returned by updateHistory is
	 * ignored, and SQLiteDatabase.insert reports errors by returning -1 rather than throwing, so
	 * neither case turns the result false.
	 */
	public boolean addHistory(MePlayHistoryBean historyBean) {
		// 先判断是否是同一专辑的声音，如果数据库里有这一专辑的声音则是更新该条成为最新播放
		// 如果数据库里没有，添加进数据库
		boolean added = true;

		int album_id = historyBean.getAlbum_id();
		int sound_id = historyBean.getSound_id();
		SQLiteDatabase db = null;
		try {
			// Example: a bean with album_id 12 and sound_id 5, when a row with album_id 12 and
			// sound_id 3 already exists, rewrites that row to sound 5 instead of adding a second
			// row for album 12.
			if (album_id != 0) {
				if(isAlbumExist(album_id)){
					updateHistory(historyBean);
				}else{
					// db is assigned only on the insert path; updateHistory opens and closes its
					// own handle, so on that path db stays null and the finally block skips it.
					db = dbHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("user_id", historyBean.getUser_id());
					values.put("sound_id", historyBean.getSound_id());
					values.put("album_id", historyBean.getAlbum_id());
					values.put("sound_title", historyBean.getSound_title());
					values.put("album_title", historyBean.getAlbum_title());
					values.put("sound_cover", historyBean.getSound_cover());
					values.put("album_cover", historyBean.getAlbum_cover());
					values.put("play_time", historyBean.getPlay_time());
					values.put("total_time", historyBean.getTotal_time());
					values.put("author", historyBean.getAuthor());
					values.put("soundUrl", historyBean.getSoundUrl());
					values.put("play_counts", historyBean.getPlay_counts());
					values.put("like_counts", historyBean.getLike_counts());
					values.put("comment_counts", historyBean.getComment_counts());
					values.put("share_counts", historyBean.getShare_counts());
					values.put("timestamp", historyBean.getTimestamp());
					// Writes all sixteen columns, storing null for any title, cover or author the
					// bean leaves null.
					db.insert("play_history_table", null, values);
				}
			} else {
				// Entries with album_id 0 are keyed by sound_id, so replaying the same standalone
				// sound refreshes its row.
				if(isSoundExist(sound_id)){
					updateHistory(historyBean);
				}else{
					db = dbHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("user_id", historyBean.getUser_id());
					values.put("sound_id", historyBean.getSound_id());
					values.put("album_id", historyBean.getAlbum_id());
					values.put("sound_title", historyBean.getSound_title());
					values.put("album_title", historyBean.getAlbum_title());
					values.put("sound_cover", historyBean.getSound_cover());
					values.put("album_cover", historyBean.getAlbum_cover());
					values.put("play_time", historyBean.getPlay_time());
					values.put("total_time", historyBean.getTotal_time());
					values.put("author", historyBean.getAuthor());
					values.put("soundUrl", historyBean.getSoundUrl());
					values.put("play_counts", historyBean.getPlay_counts());
					values.put("like_counts", historyBean.getLike_counts());
					values.put("comment_counts", historyBean.getComment_counts());
					values.put("share_counts", historyBean.getShare_counts());
					values.put("timestamp", historyBean.getTimestamp());
					db.insert("play_history_table", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			added = false;
		} finally {
			if (db != null)
				db.close();
		}

		return added;
	}

	public boolean deleteHistory(String url) {
		boolean delete = true;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from play_history_table where soundUrl = ?", new Object[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			delete = false;
		} finally {
			if (db != null)
				db.close();
		}
		return delete;
	}

	public boolean deleteAllHistory() {
		boolean delete = true;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from play_history_table");
		} catch (Exception e) {
			e.printStackTrace();
			delete = false;
		} finally {
			if (db != null)
				db.close();
		}
		return delete;
	}

	/**
	 * Overwrites the matching rows with the bean's values. A null album_title or album_cover is
	 * left out, so the stored value survives; every other field is written even when null. Zero
	 * matching rows still returns true.
	 */
	public boolean updateHistory(MePlayHistoryBean historyBean) {
		boolean updated = true;
		SQLiteDatabase db = null;
		try {
			int album_id = historyBean.getAlbum_id();
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("user_id", historyBean.getUser_id());
			values.put("sound_id", historyBean.getSound_id());
			values.put("album_id", historyBean.getAlbum_id());
			values.put("sound_title", historyBean.getSound_title());
			if(historyBean.getAlbum_title()!=null)
				values.put("album_title", historyBean.getAlbum_title());
			values.put("sound_cover", historyBean.getSound_cover());
			if(historyBean.getAlbum_cover()!=null)
				values.put("album_cover", historyBean.getAlbum_cover());
			values.put("play_time", historyBean.getPlay_time());
			values.put("total_time", historyBean.getTotal_time());
			values.put("author", historyBean.getAuthor());
			values.put("soundUrl", historyBean.getSoundUrl());
			values.put("play_counts", historyBean.getPlay_counts());
			values.put("like_counts", historyBean.getLike_counts());
			values.put("comment_counts", historyBean.getComment_counts());
			values.put("share_counts", historyBean.getShare_counts());
			values.put("timestamp", historyBean.getTimestamp());
			// Uses the same key choice as addHistory. Example: album_id 0 with sound_id 5 updates
			// every row whose sound_id is 5; album_id 12 updates every row for album 12, whatever
			// its sound_id.
			if (album_id != 0)
				db.update("play_history_table", values, "album_id=?", new String[] { historyBean.getAlbum_id() + "" });
			else
				db.update("play_history_table", values, "sound_id=?", new String[] { historyBean.getSound_id() + "" });
		} catch (Exception e) {
			e.printStackTrace();
			updated = false;
		} finally {
			if (db != null)
				db.close();
		}

		return updated;
	}

	/**
	 * Returns every row, largest timestamp first, as a new list. "distinct" drops only rows that
	 * are identical in every column. An empty table gives an empty list; any exception gives null.
	 */
	public ArrayList<MePlayHistoryBean> getAllHistory() {
		ArrayList<MePlayHistoryBean> historyList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getConnection();
			historyList = new ArrayList<MePlayHistoryBean>();
			cursor = db.rawQuery("select distinct * from play_history_table order by timestamp desc", null);

			while (cursor.moveToNext()) {
				// Columns are looked up by name on every row. A missing column makes
				// getColumnIndex return -1, the getter then throws, and the whole result becomes
				// null.
				int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
				int sound_id = cursor.getInt(cursor.getColumnIndex("sound_id"));
				int album_id = cursor.getInt(cursor.getColumnIndex("album_id"));
				String sound_title = cursor.getString(cursor.getColumnIndex("sound_title"));
				String album_title = cursor.getString(cursor.getColumnIndex("album_title"));
				String sound_cover = cursor.getString(cursor.getColumnIndex("sound_cover"));
				String album_cover = cursor.getString(cursor.getColumnIndex("album_cover"));
				int play_time = cursor.getInt(cursor.getColumnIndex("play_time"));
				String total_time = cursor.getString(cursor.getColumnIndex("total_time"));
				String author = cursor.getString(cursor.getColumnIndex("author"));
				String url = cursor.getString(cursor.getColumnIndex("soundUrl"));
				int play_counts = cursor.getInt(cursor.getColumnIndex("play_counts"));
				int like_counts = cursor.getInt(cursor.getColumnIndex("like_counts"));
				int comment_counts = cursor.getInt(cursor.getColumnIndex("comment_counts"));
				int share_counts = cursor.getInt(cursor.getColumnIndex("share_counts"));
				long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

				
				// soundUrl is read into url and passed on, so each bean carries the URL stored in
				// its row.
				MePlayHistoryBean historyBean = new MePlayHistoryBean(user_id,sound_id,album_id,sound_title,album_title,sound_cover,album_cover,play_time,total_time,author,url,play_counts,like_counts,comment_counts,share_counts,timestamp);
						
						
				historyList.add(historyBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			historyList = null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return historyList;
	}

	/**
	 * Returns the row whose soundUrl equals url, or null if there is none. If several rows match,
	 * the loop overwrites bean on each pass and the last row the cursor yields wins.
	 */
	public MePlayHistoryBean getHistory(String url) {
		MePlayHistoryBean bean = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getConnection();
			cursor = db.rawQuery("select * from play_history_table where soundUrl=?", new String[] { url });

			while (cursor.moveToNext()) {
				int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
				int sound_id = cursor.getInt(cursor.getColumnIndex("sound_id"));
				int album_id = cursor.getInt(cursor.getColumnIndex("album_id"));
				String sound_title = cursor.getString(cursor.getColumnIndex("sound_title"));
				String album_title = cursor.getString(cursor.getColumnIndex("album_title"));
				String sound_cover = cursor.getString(cursor.getColumnIndex("sound_cover"));
				String album_cover = cursor.getString(cursor.getColumnIndex("album_cover"));
				int play_time = cursor.getInt(cursor.getColumnIndex("play_time"));
				String total_time = cursor.getString(cursor.getColumnIndex("total_time"));
				String author = cursor.getString(cursor.getColumnIndex("author"));
				int play_counts = cursor.getInt(cursor.getColumnIndex("play_counts"));
				int like_counts = cursor.getInt(cursor.getColumnIndex("like_counts"));
				int comment_counts = cursor.getInt(cursor.getColumnIndex("comment_counts"));
				int share_counts = cursor.getInt(cursor.getColumnIndex("share_counts"));
				long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
				
				// The url argument is passed to the bean rather than the soundUrl column, which
				// the query guarantees is equal to it.
				bean = new MePlayHistoryBean(user_id,sound_id,album_id,sound_title,album_title,sound_cover,album_cover,play_time,total_time,author,url,play_counts,like_counts,comment_counts,share_counts,timestamp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return bean;
	}

	/**
	 * Returns true on the first matching row and false when there is none or on error. The early
	 * return still runs the finally block, so the cursor and handle are closed.
	 */
	public boolean isAlbumExist(int album_id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getConnection();
			cursor = db.rawQuery("select * from play_history_table where album_id=?", new String[] { album_id + "" });

			if (cursor.moveToNext())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return false;
	}

	/**
	 * Same check as isAlbumExist, keyed on sound_id; addHistory uses it for rows whose album_id is
	 * 0.
	 */
	public boolean isSoundExist(int sound_id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getConnection();
			cursor = db.rawQuery("select * from play_history_table where sound_id=?", new String[] { sound_id + "" });

			if (cursor.moveToNext())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return false;
	}

	/**
	 * Same existence check matched on the soundUrl text, bound as a parameter so the URL needs no
	 * escaping.
	 */
	public boolean isSoundExistByUrl(String sound_url) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getConnection();
			cursor = db.rawQuery("select * from play_history_table where soundUrl=?", new String[] { sound_url });

			if (cursor.moveToNext())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return false;
	}

	/**
	 * "order by timestamp desc limit 1" yields at most one row, the one with the largest
	 * timestamp, so the loop runs once at most. An empty table or an error returns null.
	 */
	public MePlayHistoryBean getLastHistory() {
		MePlayHistoryBean bean = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getConnection();
			cursor = db.rawQuery("select * from play_history_table order by timestamp desc limit 1", null);

			while (cursor.moveToNext()) {
				int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
				int sound_id = cursor.getInt(cursor.getColumnIndex("sound_id"));
				int album_id = cursor.getInt(cursor.getColumnIndex("album_id"));
				String sound_title = cursor.getString(cursor.getColumnIndex("sound_title"));
				String url = cursor.getString(cursor.getColumnIndex("soundUrl"));
				String album_title = cursor.getString(cursor.getColumnIndex("album_title"));
				String sound_cover = cursor.getString(cursor.getColumnIndex("sound_cover"));
				String album_cover = cursor.getString(cursor.getColumnIndex("album_cover"));
				int play_time = cursor.getInt(cursor.getColumnIndex("play_time"));
				String total_time = cursor.getString(cursor.getColumnIndex("total_time"));
				String author = cursor.getString(cursor.getColumnIndex("author"));
				int play_counts = cursor.getInt(cursor.getColumnIndex("play_counts"));
				int like_counts = cursor.getInt(cursor.getColumnIndex("like_counts"));
				int comment_counts = cursor.getInt(cursor.getColumnIndex("comment_counts"));
				int share_counts = cursor.getInt(cursor.getColumnIndex("share_counts"));
				long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
				
				bean = new MePlayHistoryBean(user_id,sound_id,album_id,sound_title,album_title,sound_cover,album_cover,play_time,total_time,author,url,play_counts,like_counts,comment_counts,share_counts,timestamp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return bean;
	}

}
