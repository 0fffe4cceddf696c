/*
 * Keeps download records in the SQLite table download_info, keyed in practice by sound_url, and
 * maps them to and from DownloadTask objects. Each public method opens its own database through
 * getConnection, does one piece of work and closes the database in its finally block, so no handle
 * is held between calls. All table methods are synchronized on the one shared instance, which
 * keeps their open-work-close cycles from overlapping. Errors are printed and swallowed: reads
 * then return false, 0 or the rows gathered so far, and writes silently stop.
 */
package com.nortator.fm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载化方法的具体实现类
 * 
 */
public class DownloadDao implements DownloadDaoService {
	/**
	 * Lazily created shared instance; it keeps the Context from the first getInstance call, and
	 * contexts passed later are ignored.
	 */
	private static DownloadDao dao = null;
	private Context context;
	
	private DownloadDao(Context context){
		this.context = context;
	}
	
	public static DownloadDao getInstance(Context context){
		// The check and creation are not synchronized, so the single-instance rule holds only when
		// the first calls come from one thread.
		if(dao == null){
			dao = new DownloadDao(context);
		}
		return dao;
	}
	
	/**
	 * Builds a new DBHelper on every call and returns its readable database, or null if opening
	 * threw. A null result makes the caller's first query throw inside its try, so it ends in that
	 * method's catch.
	 */
	public SQLiteDatabase getConnection(){
		SQLiteDatabase db = null;
		try {
			DBHelper dbHelper = new DBHelper(context);
			db = dbHelper.getReadableDatabase();
		} catch (Exception e) {
		}
		return db;
	}
	
	/**
	 * Joins the configured column names with commas and no trailing comma, e.g. names a, b, c give
	 * "a,b,c" (an empty array gives an empty string). The result is the column list of the INSERT
	 * in saveInfos, so that array's order decides which bind value lands in which column.
	 */
	private String SplicingDownload(){
		StringBuilder sb= new StringBuilder();
		int  length = DownloadDBData.DOWNLOADITE_STRINGS.length;
		for(int i=0;i<length;i++){
			if(i==(length-1)){
				sb.append(DownloadDBData.DOWNLOADITE_STRINGS[i]);
			}else{
				sb.append(DownloadDBData.DOWNLOADITE_STRINGS[i]).append(",");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns true when at least one row has this sound_url. It also returns false when the query
	 * throws, so a failed lookup looks the same as a missing row.
	 */
	@Override
	public synchronized boolean isHasInfors(String url) {
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM download_info where sound_url=?",new String[] { url });
			//如果cursor当中有数值的话，那么说明数据库中存在次条目，如果没有，说明不存在
			if(cursor.getCount()>=1){
				Log.d(Constants.TAG, "此info在数据库中存在");
				return true;
			}else{
				Log.d(Constants.TAG, "此条目在数据库中不存在");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null && database.isOpen()){
				database.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Inserts only the tasks whose sound_url is not yet stored. Inserts are not wrapped in a
	 * transaction, so an exception partway leaves the earlier tasks saved and skips the rest.
	 */
	@Override
	public synchronized void saveInfos(List<DownloadTask> infos) {
		SQLiteDatabase database = getConnection();
		try {
			for (DownloadTask tasks : infos){
				//每个条目在保存之前，首先检测当前数据库中是否存在，如果存在就不保存，如果不存在，则保存
				if (!isHasInfors(tasks.getSound_url())) {
					// Placeholders and bindArgs are positional. They must match the columns
					// produced by SplicingDownload in count and order, or values go into the wrong
					// columns or the statement fails.
					String sql = "INSERT INTO download_info(" + SplicingDownload()
							+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					// 29 values. The first 22 come from getters, then four progress fields are
					// read directly (completed size, total size, status, location), then the three
					// album fields.
					Object[] bindArgs = { tasks.getId(), tasks.getUid(),
							tasks.getOrigin(), tasks.getTitle(),
							tasks.getCover_path(), tasks.getSound_path(),
							tasks.getExtra_attr(), tasks.getCount_play(),
							tasks.getCount_like(), tasks.getCount_comment(),
							tasks.getCount_relay(), tasks.getDuration(),
							tasks.getUpdate_time(), tasks.getIs_praise(),
							tasks.getIs_relay(), tasks.getUser_nick(),
							tasks.getUser_avatar(), tasks.getUser_id(),
							tasks.getCover_url(), tasks.getSound_url(),
							tasks.getDuration_time(), tasks.getBuild_time(),
							tasks.compeleteSize, tasks.totalSize, tasks.status,
							tasks.downloadLocation,tasks.getAlbumId(),tasks.getAlbumTitle(),tasks.getAlbumCoverPath() };
					database.execSQL(sql, bindArgs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null && database.isOpen()){
				database.close();
			}
		}
		
	}
	
	/**
	 * Inserts one row by explicit column names, so it does not depend on the order of the
	 * configured column array. Unlike saveInfos, it does not check for an existing row with the
	 * same sound_url, so calling it twice stores two rows.
	 */
	@Override
	public synchronized void addDownload(DownloadTask info){
		SQLiteDatabase database = null;
		try {
			database = getConnection();
			ContentValues contentValues = new ContentValues();
			contentValues.put("sound_id", info.getId());
			contentValues.put("uid", info.getUid());
			contentValues.put("origin", info.getOrigin());
			contentValues.put("title", info.getTitle());
			contentValues.put("cover_path", info.getCover_path());
			contentValues.put("sound_path", info.getSound_path());
			contentValues.put("extra_attr", info.getExtra_attr());
			contentValues.put("count_play", info.getCount_play());
			contentValues.put("count_like", info.getCount_like());
			contentValues.put("count_comment", info.getCount_comment());
			contentValues.put("count_relay", info.getCount_relay());
			contentValues.put("duration",
					info.getDuration());
			contentValues.put("update_time",
					info.getUpdate_time());
			contentValues.put("is_praise",
					info.getIs_praise());
			contentValues.put("is_relay",
					info.getIs_relay());

			contentValues.put("user_nick", info.getUser_nick());
			contentValues.put("user_avatar",
					info.getUser_avatar());
			contentValues.put("user_id", info.getUser_id());
			contentValues.put("cover_url", info.getCover_url());
			contentValues.put("sound_url",
					info.getSound_url());
			contentValues.put("duration_time",
					info.getDuration_time());
			contentValues.put("build_time", info.getBuild_time());

			contentValues.put("compelete_size",
					info.compeleteSize);
			contentValues.put("totalSize", info.totalSize);
			contentValues.put("status", info.status);

			contentValues.put("downloadLocation",
					info.downloadLocation);
			contentValues.put("albumId",
					info.getAlbumId());
			contentValues.put("albumTitle", info.getAlbumTitle());
			contentValues.put("albumCoverPath", info.getAlbumCoverPath());
			
			database.insert("download_info", null, contentValues);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null && database.isOpen()){
				database.close();
			}
		}
	}

	@Override
	public synchronized ArrayList<DownloadTask> readDownloadList() {
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		ArrayList<DownloadTask> listNodes = new ArrayList<DownloadTask>();
		try {
			cursor = database.rawQuery("SELECT * FROM download_info where status < 7",null);
			while (cursor.moveToNext()) {
				DownloadTask infos = new DownloadTask();
				// getColumnIndex gives -1 for a column that is not in the result. The getter then
				// throws, which ends the loop through the catch below.
				infos.setId(cursor.getInt(cursor.getColumnIndex("sound_id")));
				infos.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				infos.setOrigin(cursor.getInt(cursor.getColumnIndex("origin")));
				infos.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				infos.setCover_path(cursor.getString(cursor.getColumnIndex("cover_path")));
				infos.setSound_path(cursor.getString(cursor.getColumnIndex("sound_path")));
				infos.setExtra_attr(cursor.getString(cursor.getColumnIndex("extra_attr")));
				infos.setCount_play(cursor.getInt(cursor.getColumnIndex("count_play")));
				infos.setCount_like(cursor.getInt(cursor.getColumnIndex("count_like")));
				infos.setCount_comment(cursor.getInt(cursor.getColumnIndex("count_comment")));
				infos.setCount_relay(cursor.getInt(cursor.getColumnIndex("count_relay")));
				infos.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				infos.setUpdate_time(cursor.getLong(cursor.getColumnIndex("update_time")));
				infos.setIs_praise(cursor.getInt(cursor.getColumnIndex("is_praise")));
				infos.setIs_relay(cursor.getInt(cursor.getColumnIndex("is_relay")));
				infos.setUser_nick(cursor.getString(cursor.getColumnIndex("user_nick")));
				infos.setUser_avatar(cursor.getString(cursor.getColumnIndex("user_avatar")));
				infos.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				infos.setCover_url(cursor.getString(cursor.getColumnIndex("cover_url")));
				infos.setSound_url(cursor.getString(cursor.getColumnIndex("sound_url")));
				infos.setDuration_time(cursor.getString(cursor.getColumnIndex("duration_time")));
				infos.setBuild_time(cursor.getString(cursor.getColumnIndex("build_time")));
				infos.compeleteSize = cursor.getLong(cursor
						.getColumnIndex("compelete_size"));
				infos.totalSize = cursor.getLong(cursor
						.getColumnIndex("totalSize"));
				infos.status = cursor.getInt(cursor.getColumnIndex("status"));
				infos.downloadLocation = cursor.getString(cursor
						.getColumnIndex("downloadLocation"));
				infos.setAlbumId(cursor.getInt(cursor
						.getColumnIndex("albumId")));
				infos.setAlbumTitle(cursor.getString(cursor
						.getColumnIndex("albumTitle")));
				infos.setAlbumCoverPath(cursor.getString(cursor
						.getColumnIndex("albumCoverPath")));
				// Changes statuses 1 and 3 to 2 only on the returned object; the stored row keeps
				// its old status until updataInfos writes it back.
				if(infos.status == 1 || infos.status == 3){
					//状态1和3读出时统一改为2
					infos.status = 2;
				}
				listNodes.add(infos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null && database.isOpen()){
				database.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return listNodes;
	}
	
	@Override
	public synchronized ArrayList<DownloadTask> readDownloadListByAlbumId(int albumId) {
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		ArrayList<DownloadTask> listNodes = new ArrayList<DownloadTask>();
		try {
			// albumId is an int, so appending it to the SQL can only add digits or a minus sign;
			// e.g. 42 gives "... albumId = 42".
			cursor = database.rawQuery("SELECT * FROM download_info where status = 6 and albumId = " + albumId,null);
			while (cursor.moveToNext()) {
				DownloadTask infos = new DownloadTask();
				infos.setId(cursor.getInt(cursor.getColumnIndex("sound_id")));
				infos.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				infos.setOrigin(cursor.getInt(cursor.getColumnIndex("origin")));
				infos.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				infos.setCover_path(cursor.getString(cursor.getColumnIndex("cover_path")));
				infos.setSound_path(cursor.getString(cursor.getColumnIndex("sound_path")));
				infos.setExtra_attr(cursor.getString(cursor.getColumnIndex("extra_attr")));
				infos.setCount_play(cursor.getInt(cursor.getColumnIndex("count_play")));
				infos.setCount_like(cursor.getInt(cursor.getColumnIndex("count_like")));
				infos.setCount_comment(cursor.getInt(cursor.getColumnIndex("count_comment")));
				infos.setCount_relay(cursor.getInt(cursor.getColumnIndex("count_relay")));
				infos.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				infos.setUpdate_time(cursor.getLong(cursor.getColumnIndex("update_time")));
				infos.setIs_praise(cursor.getInt(cursor.getColumnIndex("is_praise")));
				infos.setIs_relay(cursor.getInt(cursor.getColumnIndex("is_relay")));
				infos.setUser_nick(cursor.getString(cursor.getColumnIndex("user_nick")));
				infos.setUser_avatar(cursor.getString(cursor.getColumnIndex("user_avatar")));
				infos.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				infos.setCover_url(cursor.getString(cursor.getColumnIndex("cover_url")));
				infos.setSound_url(cursor.getString(cursor.getColumnIndex("sound_url")));
				infos.setDuration_time(cursor.getString(cursor.getColumnIndex("duration_time")));
				infos.setBuild_time(cursor.getString(cursor.getColumnIndex("build_time")));
				infos.compeleteSize = cursor.getLong(cursor
						.getColumnIndex("compelete_size"));
				infos.totalSize = cursor.getLong(cursor
						.getColumnIndex("totalSize"));
				infos.status = cursor.getInt(cursor.getColumnIndex("status"));
				infos.downloadLocation = cursor.getString(cursor
						.getColumnIndex("downloadLocation"));
				infos.setAlbumId(cursor.getInt(cursor
						.getColumnIndex("albumId")));
				infos.setAlbumTitle(cursor.getString(cursor
						.getColumnIndex("albumTitle")));
				infos.setAlbumCoverPath(cursor.getString(cursor
						.getColumnIndex("albumCoverPath")));
				if(infos.status == 1 || infos.status == 3){
					//状态1和3读出时统一改为2
					infos.status = 2;
				}
				listNodes.add(infos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null && database.isOpen()){
				database.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return listNodes;
	}
	
	/**
	 * Writes back only the four progress columns (total size, completed size, status, location).
	 * It matches on sound_url, so every row with that URL gets the same values, and a task with no
	 * stored row changes nothing.
	 */
	@Override
	public synchronized void updataInfos(DownloadTask downloadTask) {
		SQLiteDatabase database = getConnection();
		try {
			ContentValues values = new ContentValues();
			values.put("totalSize", downloadTask.totalSize);
			values.put("compelete_size",
					downloadTask.compeleteSize);
			values.put("status", downloadTask.status);
			values.put("downloadLocation",
					downloadTask.downloadLocation);
			database.update("download_info", values, "sound_url=?",
					new String[] { downloadTask.getSound_url() });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null && database.isOpen()){
				database.close();
			}
		}
	
	}
	
	/**
	 * Changes only is_praise on the rows whose sound_url equals url.
	 */
	@Override
	public synchronized void updataIsPraise(int is_praise,String url){
		SQLiteDatabase database = getConnection();
		try {
			String sql = "UPDATE download_info set is_praise=? where sound_url=?";
			Object[] bindArgs = { is_praise, url };
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null && database.isOpen()){
				database.close();
			}
		}
	}

	/**
	 * Removes every row with this sound_url, including any duplicates left by addDownload.
	 */
	@Override
	public synchronized void delete(String url) {
		SQLiteDatabase database = getConnection();
		try {
			database.delete("download_info", "sound_url=?", new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null && database.isOpen()){
				database.close();
			}
		}
		
	}
	
	/**
	 * 删除多条数据
	 * @param infos
	 */
	@Override
	public synchronized void deleteMuchData(ArrayList<DownloadTask> infos){
		// A null or empty list returns at once without opening the database.
		if( infos != null && infos.size() > 0 ){
			SQLiteDatabase database = getConnection();
			try {
				// One delete per task, all on the same connection. An exception stops the loop,
				// and tasks after the failing one are not deleted.
				for(int i=0 ; i < infos.size() ; i++){
					database.delete("download_info", "sound_url=?", new String[] { infos.get(i).getSound_url() });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(database != null && database.isOpen()){
					database.close();
				}
			}
		}
	}

	@Override
	public synchronized long getCount() {
		long result = 0;
		SQLiteDatabase database = getConnection();
		SQLiteStatement sqLiteStatement = null;
		try {
			String sql = "SELECT count(*) from download_info";
			sqLiteStatement = database.compileStatement(sql);
			result = sqLiteStatement.simpleQueryForLong();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(sqLiteStatement != null){
				// The compiled statement is closed before the database, and only if compiling
				// succeeded.
				sqLiteStatement.close();
			}
			if(database != null && database.isOpen()){
				database.close();
			}
		}
		return result;
	}
}
