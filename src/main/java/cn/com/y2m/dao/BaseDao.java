/*
 * Base for data-access classes that share one SQLite handle, opened on a fixed file path when the
 * object is constructed. Subclasses run statements and queries through the protected helpers, and
 * callers release the handle with close.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public abstract class BaseDao {		
	protected SQLiteDatabase db;
	protected Context context;
		
	public BaseDao(Context context){
		
		if(db!=null&&db.isOpen()){
			db.close();
			db = null;
		}
		
		this.context = context;
		try{					
			// If opening fails, the exception is only printed and db is left null for every later
			// helper call.
			db = SQLiteDatabase.openOrCreateDatabase(
					new File("/data/data/cn.com.y2m/databases/joyenglish.db"), null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	protected void execSQL(String sql, Object[] bindArgs) throws SQLException{
		db.execSQL(sql, bindArgs);
	}

	/**
	 * Execute sql.
	 */
	protected void execSQL(String sql) throws SQLException{
		db.execSQL(sql);
	}

	/**
	 * Raw query.
	 */
	protected Cursor rawQuery(String sql, String[] selectionArgs){
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Close database.
	 */
	public void close(){
		db.close();
	}
	
	public boolean isOpen(){
		return db.isOpen();
	}
}
