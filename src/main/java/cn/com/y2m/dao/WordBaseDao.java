/*
 * Base class for DAOs over the joyenglishword.db word database. The constructor opens or creates
 * the file at a fixed app path, and subclasses run SQL on that one handle through the protected
 * helpers until close() is called.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.com.y2m.util.WordUtil;

import java.io.File;

public abstract class WordBaseDao {
	private static final String TAG = "WordBaseDao";
	
	protected SQLiteDatabase db;
	protected Context context;

	public WordBaseDao(Context context) {
		this.context = context;
		db = SQLiteDatabase
				.openOrCreateDatabase(
						new File("/data/data/cn.com.y2m"
								+ "/databases/joyenglishword.db"), null);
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
	
	public void close() {
		db.close();
	}
	
	protected String getGradeStr(int grade){
		// grade indexes WordUtil.WORD_GRADE_EN directly; a value outside the array's bounds throws
		// ArrayIndexOutOfBoundsException.
		return WordUtil.WORD_GRADE_EN[grade];
	}

}
