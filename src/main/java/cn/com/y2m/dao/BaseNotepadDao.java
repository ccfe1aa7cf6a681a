package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public abstract class BaseNotepadDao {
	protected SQLiteDatabase db;
	protected Context context;

	/**
	 * Uses the same open pattern as BaseDao, but a separate database file, so notepad data is kept
	 * apart from the main data.
	 */
	public BaseNotepadDao(Context context){
		if(db!=null&&db.isOpen()){
			db.close();
			db = null;
		}
		this.context = context;
		try{					
			db = SQLiteDatabase.openOrCreateDatabase(
					new File("/data/data/cn.com.y2m/databases/joyenglishnotepad.db"), null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Any failure in the bound form is printed and then rethrown to the caller, as SQLException
	 * is declared. The unbound form below still throws.
	 */
	protected void execSQL(String sql, Object[] bindArgs) throws SQLException{
		try {
			db.execSQL(sql, bindArgs);
		} catch (RuntimeException e) {
			System.out.println("wrong!!!");
			throw e;
		}
	}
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
}
