/*
 * SQLiteOpenHelper for the database file nortator.db at schema version 1, which holds three
 * tables: search history, downloaded sounds and play history. onCreate runs each CREATE TABLE IF
 * NOT EXISTS in turn, and onUpgrade drops only the search table before calling onCreate again.
 */
package com.nortator.fm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/****
 * dbHelper管理类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the helper call onUpgrade on databases that already exist.
	 */
	private static final int VERSION = 1;// 数据库版本号
	private static final String NAME = "nortator.db";// 数据库名字

	public DBHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String crateTable = "CREATE TABLE IF NOT EXISTS SearchTable("
				+ "_id integer primary key autoincrement,"
				+ "searchContent string,"
				+ "searchType string, "
				+ "type string"
				+ ","
				+ "searchDate long" + ")";
		db.execSQL(crateTable);
		// The column names here are literals that must match the constants in DownloadDBData; only
		// the table name is taken from that class.
		String createTable = "CREATE TABLE IF NOT EXISTS "
				+ DownloadDBData.DOWNLOAD_TABLENAME
				+ "("
				+ "_id integer PRIMARY KEY AUTOINCREMENT,"
				+

				"sound_id integer,"
				+ "uid long,"
				+ "origin integer,"
				+ "title string,"
				+

				"cover_path string,"
				+ "sound_path string,"
				+ "extra_attr string,"
				+

				"count_play integer,"
				+ "count_like integer,"
				+ "count_comment integer,"
				+ "count_relay integer,"
				+

				"duration integer,"
				+ "update_time long,"
				+ "is_praise integer,"
				+ "is_relay integer,"
				+

				"user_nick string,"
				+ "user_avatar string,"
				+ "user_id integer,"
				+ "cover_url string,"
				+

				"sound_url string,"
				+ "duration_time string,"
				+ "build_time string,"
				+ "compelete_size integer,"
				+

				"totalSize integer,"
				+ "status integer,"
				+ "downloadLocation string,"
				+
				"albumId integer," + "albumTitle string,"
				+ "albumCoverPath string"
				+
				")";
		db.execSQL(createTable);

		// The play history table's names are written only here, not in any constant class.
		final String listenHistory = "CREATE TABLE IF NOT EXISTS "
						+ "play_history_table"
						+ "("
						+ "_id integer PRIMARY KEY AUTOINCREMENT,"
						+ "user_id integer,"
						+ "sound_id integer,"
						+ "album_id integer,"
						
						+ "sound_title varchar(200),"
						+ "album_title varchar(200),"
						+ "sound_cover varchar(200),"
						+ "album_cover varchar(200),"
						
						+ "play_time integer,"
						+ "total_time varchar(200),"
						+ "author varchar(200),"
						+ "soundUrl varchar(200),"
						
						+ "play_counts integer,"
						+ "like_counts integer,"
						+ "comment_counts integer, "
						+ "share_counts integer, "
						+ "timestamp long"
						
						+ ")";
		db.execSQL(listenHistory);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only SearchTable is dropped. Since onCreate uses IF NOT EXISTS, download_info and
		// play_history_table keep their rows and their old columns, so columns added to them in
		// onCreate do not reach existing databases.
		db.execSQL("DROP TABLE IF EXISTS SearchTable");
		onCreate(db);
	}

}
