/*
 * Reads and writes the level table through BaseDao's rawQuery and execSQL helpers: getLevels maps
 * every row to a Level, maxLevelId reports the largest level_id, and insertLevel adds one row.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Level;

import java.util.ArrayList;
import java.util.List;

/**
 * 级别
 *
 */
public class LevelDao extends BaseDao {

	public LevelDao(Context context) {
		super(context);
	}
	
	/**
	 * 获取所有级别
	 * 
	 */
	public List<Level> getLevels(){
		List<Level> levels = new ArrayList<Level>();
		// There is no ORDER BY, so the list follows whatever row order SQLite returns.
		String sql = "select t.level_id,t.level_code,t.level_dscr from level t";
		Cursor cursor = rawQuery(sql, null);
		while(cursor.moveToNext()){
			Level level = new Level();
			level.setLevelId(cursor.getInt(0));
			level.setLevelCode(cursor.getString(1));
			level.setLevelDscr(cursor.getString(2));
			levels.add(level);
		}
		cursor.close();
		return levels;		
	}
	
	/**
	 * 最大级别id
	 * 
	 */
	public int maxLevelId(){
		
		String sql = "select max(t.level_id) from level t";
		Cursor cursor = rawQuery(sql, null);
		int max = 0;
		// max() always yields exactly one row, so stored level ids 1, 2 and 5 give 5.
		if(cursor.moveToNext()){ 
			max = cursor.getInt(0);
		}
		cursor.close();
		return max;		
	}
	
	/**
	 * 插入级别信息
	 * 
	 */
	public void insertLevel (Level level){		
			System.out.println("level=" + level);
			// The id is bound as text, and the values follow the column order level_id,
			// level_code, level_dscr.
			Object[] bindArgs = new Object[] { String.valueOf(level.getLevelId()), level.getLevelCode(), level.getLevelDscr()};
			String sql = "insert into level (level_id,level_code,level_dscr) values (?,?,?)";
			execSQL(sql, bindArgs);
	}

}
