/*
 * Creates and upgrades the SQLite file holding the broadcastmessage table through
 * SQLiteOpenHelper. The context-only constructor, which BroadcastMessageDao uses, opens
 * joynormal.db at version 1. The other constructors let a caller choose the file name, version and
 * cursor factory.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BroadcastMessageOpenHelper  extends SQLiteOpenHelper{
	/**
	 * notice_id is the primary key, so a second row with the same id is rejected.
	 */
	private final String CREATE_TABLE = "CREATE TABLE broadcastmessage (\n" +
	  "  notice_id int(11) NOT NULL PRIMARY KEY UNIQUE,\n" +
	  "  notice_title varchar(200) default '',\n" +
	  "  notice_content varchar(2000) default NULL,\n" +
	  "  notice_time datetime default NULL,\n" +
	  "  is_flag varchar(2) default NULL\n" +
	")";

	private static final String TAG = "BroadcastMessageOpenHelper";
	private static final int VERSION = 1;
	protected static final String DBFILE_NAME = "joynormal.db";
	protected static final String TABLE_NAME = "broadcastmessage";

	public BroadcastMessageOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public BroadcastMessageOpenHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	public BroadcastMessageOpenHelper(Context context, String name) {
		this(context, name, VERSION);
	}
	
	public BroadcastMessageOpenHelper(Context context) {
		this(context, DBFILE_NAME, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "CREATE TABLE " + TABLE_NAME + ", VERSION=" + VERSION);
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "Upgrade TABLE " + TABLE_NAME + ", " +
				" from version " + oldVersion + " to " + newVersion);
		// An upgrade keeps no data: the table and all stored messages are dropped, then the empty
		// table is recreated.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		db.execSQL(CREATE_TABLE);
	}
}
