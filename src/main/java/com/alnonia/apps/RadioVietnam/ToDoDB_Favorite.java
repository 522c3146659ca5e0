/*
 * Keeps entries as rows of seven free-text columns in one SQLite table, keyed by an autoincrement
 * id. The helper base class creates the table on first open, and on a version change drops and
 * recreates it. Callers add a row with insert, read all rows newest first through select, and
 * remove one row by id with delete; each call obtains the database from the helper.
 */
package com.alnonia.apps.RadioVietnam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToDoDB_Favorite extends SQLiteOpenHelper {
	 
	 /**
	  * Column names shared by onCreate, insert and delete; callers can also use them to look up
	  * cursor columns.
	  */
	 public static final String FIELD_id = "_id";
	 public static final String FIELD_TEXT = "todo_text";
	 public static final String FIELD_TEXT2 = "todo_text2";
	 public static final String FIELD_TEXT3 = "todo_text3";
	 public static final String FIELD_TEXT4 = "todo_text4";
	 public static final String FIELD_TEXT5 = "todo_text5";
	 public static final String FIELD_TEXT6 = "todo_text6";
	 public static final String FIELD_TEXT7 = "todo_text7";
	 private static final String DATABASE_NAME = "db_favorite";
	 // 資料庫版本
	 private static final int DATABASE_VERSION = 1;
	 // 資料表名稱
	 private static final String TABLE_NAME = "todo_table";
	  
	 public ToDoDB_Favorite(Context context) {
	  	super(context, DATABASE_NAME, null, DATABASE_VERSION);
	 }
	 
	 // 當資料表在第一次被建立時會呼叫 onCreate() 方法
	 @Override
	 public void onCreate(SQLiteDatabase db) {
	  String sql = "CREATE TABLE " + TABLE_NAME + " ("
	    + FIELD_id + " INTEGER primary key autoincrement, "
	    + FIELD_TEXT + " text, "
	    + FIELD_TEXT2 + " text, "
	    + FIELD_TEXT3 + " text, "
	    + FIELD_TEXT4 + " text, "
	    + FIELD_TEXT5 + " text, "
	    + FIELD_TEXT6 + " text, "
	    + FIELD_TEXT7 + " text)";
	  db.execSQL(sql);
	 }
	 
	 // 當資料表需要進行升級時會呼叫 onUpgrade() 方法
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
	  db.execSQL(sql);
	  onCreate(db);
	 }
	  
	 public Cursor select() {
	  SQLiteDatabase db = getReadableDatabase();
	  
	  // Null columns and selection return every column of every row; since ids autoincrement,
	  // ordering by id descending lists the latest inserts first. The caller owns the returned
	  // cursor and should close it.
	  Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, FIELD_id + " desc");
	  
	  return cursor;
	 }
	 
	 // 新增參數指定的物件
	 public long insert(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
	  SQLiteDatabase db = getWritableDatabase();
	  ContentValues cv = new ContentValues();
	  cv.put(FIELD_TEXT, str);
	  cv.put(FIELD_TEXT2, str2);
	  cv.put(FIELD_TEXT3, str3);
	  cv.put(FIELD_TEXT4, str4);
	  cv.put(FIELD_TEXT5, str5);
	  cv.put(FIELD_TEXT6, str6);
	  cv.put(FIELD_TEXT7, str7);
	  // SQLiteDatabase.insert returns the new row id, or -1 on failure; null arguments are stored
	  // as SQL NULL.
	  long row = db.insert(TABLE_NAME, null, cv);
	  return row;
	 }
	 
	 public void delete(int id) {
		  SQLiteDatabase db = getWritableDatabase();
		  String where = FIELD_id + " = ?";
		  // The id is bound as an argument; if no row matches, nothing is deleted and no error is
		  // raised.
		  String[] whereValue = { Integer.toString(id) };
		  db.delete(TABLE_NAME, where, whereValue);
		 }
	 
	 @Override
	 public synchronized void close() {
	  super.close();
	 }
}
