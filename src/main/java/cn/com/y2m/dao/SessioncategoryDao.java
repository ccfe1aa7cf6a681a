/*
 * Counts and inserts rows of sessioncategory through BaseDao's helpers.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.Map;

/**
 * 专题信息
 * 
 *
 */
public class SessioncategoryDao extends BaseDao{
	
	public SessioncategoryDao(Context context){
		super(context);
	}
	
	public int getCountByCode(String code){
		// count() always returns one row, so a code with no rows yields 0.
		String sql = "select count(1) num from sessioncategory s where s.c_code = ?";
		String[] selectionArgs = new String[]{ code};
		Cursor cursor = rawQuery(sql, selectionArgs);
		int num = 0;
		if (cursor.moveToNext()){
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}
	
	public void insert(Map map){
		String sql = "insert into sessioncategory (c_id,level_id,c_code,c_dscr,minutes) values (?,?,?,?,?)";
		// Every value is turned into text, so a missing map key becomes the string "null", not SQL
		// NULL.
		String[] reqArgs = new String[] {
				String.valueOf(map.get("c_id")),
				String.valueOf(map.get("level_id")),
				String.valueOf(map.get("c_code")),
				String.valueOf(map.get("c_dscr")),
				String.valueOf(map.get("minutes"))};
		execSQL(sql, reqArgs);
	}
}
