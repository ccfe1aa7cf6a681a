/*
 * Base class for DAOs over wordexperience.db, built like WordBaseDao. The constructor opens or
 * creates the file at a fixed app path, and subclasses use the protected SQL helpers on that
 * handle until close() is called.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public abstract class WordEBaseDao {
	private static final String TAG = "WordEBaseDao";
	
	protected SQLiteDatabase db;
	protected Context context;

	public WordEBaseDao(Context context) {
		this.context = context;
		db = SQLiteDatabase
				.openOrCreateDatabase(
						new File("/data/data/cn.com.y2m"
								+ "/databases/wordexperience.db"), null);
	}

	protected void execSQL(String sql, Object[] bindArgs)
			throws SQLException {
		this.db.execSQL(sql, bindArgs);
	}

	protected void execSQL(String sql) throws SQLException {
		this.db.execSQL(sql);
	}

	protected Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * db is opened only in the constructor, so after close() this instance's helpers have no open
	 * database to use.
	 */
	public void close() {
		db.close();
	}

}
