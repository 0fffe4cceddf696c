/*
 * Stores and reads search history in SearchTable through a DBHelper. Each method opens its own
 * database handle from the helper and closes it, along with any cursor, in a finally block, so no
 * connection outlives a call. Exceptions are caught and printed, then reported through the return
 * value: false, null, or true for isTableEmpty. addSearchRecord calls isCheckExist first, so a
 * search text is inserted only when no row already holds it.
 */
package com.nortator.fm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortator.fm.model.search.SearchNoneBean;
import com.nortator.fm.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DLSearchDaoImpl implements DLSearchDao{

	private static final String TAG = DLSearchDaoImpl.class.getSimpleName();
	
	private DBHelper dbHelper;
	
	public DLSearchDaoImpl(Context ctx){
		dbHelper = new DBHelper(ctx);
	}
	
	/**
	 * Returns a writable handle that the caller owns and must close, as each method here does.
	 */
	public SQLiteDatabase openDb(){
		return dbHelper.getWritableDatabase();
	}
	
	@Override
	public boolean addSearchRecord(SearchNoneBean bean) {
        // isCheckExist opens and closes its own handle before this insert opens another. Text that
        // already exists returns false without touching the row.
        if (!isCheckExist(bean.getContent())) { //说明表中不存在该搜索记录，才会添加
            SQLiteDatabase db = null;
            try {
                db = openDb();
                ContentValues value = new ContentValues();
                value.put("searchContent", bean.getContent());
                // The bean's content type goes into the searchType column, and querySearchRecord
                // passes it back as the first constructor argument.
                value.put("searchType", bean.getContent_type());
                value.put("type", bean.getType());
                value.put("searchDate", bean.getUpdate_time());
                db.insert("SearchTable", null, value);
                Logger.logMsg(TAG, "数据库成功插入一条记录");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return false;
	}

	@Override
	public boolean updateSearchRecord(SearchNoneBean bean) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			ContentValues value = new ContentValues();
			// Only searchDate and type change; searchType stays as it was inserted.
			value.put("searchDate", bean.getUpdate_time());
            value.put("type", bean.getType());
			// Matches every row whose searchContent equals the bean's content. The affected-row
			// count is ignored, so the method returns true even when nothing matched.
			db.update("SearchTable",value, "searchContent=?",new String[] { bean.getContent() } );
			Logger.logMsg(TAG, "修改记录成功");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	
	@Override
	public boolean deleteSearchRecord() {
		SQLiteDatabase db = null;
		 try {
            db = openDb();
            String sql = "delete from SearchTable";
            // Removes every row but keeps the table itself.
            db.execSQL(sql);
            Logger.logMsg(TAG, "删除此表中的所有记录成功");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
		return true;
	}

	@Override
	public List<SearchNoneBean> querySearchRecord() {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			List<SearchNoneBean> recordList = new ArrayList<SearchNoneBean>();
			try {
				db = dbHelper.getReadableDatabase();
                // Newest first, so a row with searchDate 200 comes before one with 100.
                String sql = "select * from SearchTable order by searchDate desc";
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String searchContent = cursor.getString(cursor
							.getColumnIndex("searchContent"));
					String searchType = cursor.getString(cursor
							.getColumnIndex("searchType"));
					String type = cursor.getString(cursor
							.getColumnIndex("type"));
					long searchDate = cursor.getLong(cursor
							.getColumnIndex("searchDate"));

					// The arguments are positional (searchType, searchContent, type, searchDate)
					// and must stay in step with the SearchNoneBean constructor.
					SearchNoneBean bean = new SearchNoneBean(searchType,
							searchContent, type, searchDate);
					recordList.add(bean);
				}
				Logger.logMsg(TAG, "查询记录成功");
				// The finally block still closes the cursor and database after this return. An
				// empty table yields an empty list; only an exception leads to the null below.
				return recordList;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return null;
		}

	@Override
	public boolean isCheckExist(String content) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// An exact, parameter-bound match on searchContent, so text containing quotes needs no
			// escaping.
			cursor = db.query("SearchTable", null, "searchContent=?",
					new String[] { content }, null, null, null);
			if (cursor.getCount() > 0) {
				Logger.logMsg(TAG, "表中已存在该记录");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An error reads as "not present", which lets addSearchRecord go on to attempt the
			// insert.
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	@Override
	public boolean isTableEmpty() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDb();
            cursor = db.query("SearchTable", null, null, null, null, null, null);
            int cnt = cursor.getCount();
            if (cnt > 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Reached both when the count is zero and when an exception was thrown, so a failed query
        // also reports the table as empty.
        return true;
	}
}
