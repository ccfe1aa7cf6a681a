/*
 * Stores per-volume attempt records in localResult through BaseDao's helpers. insertResult adds a
 * row, delResult removes every row of a volume, and resultIds and maxResultId look up ids.
 * selectResult rebuilds the newest attempt of a volume as a LocalResult.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.LocalResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalResultDao extends BaseDao  {
	public LocalResultDao(Context context) {
		super(context);		
	}
	/**
	 * 插入历史成绩
	 * @param args
	 */
	public void insertResult(Object[] args){
		// Both timestamps are set to SQLite's current time, which is UTC with fractional seconds.
		// Because of that, args must hold exactly vol_id, elapsed_minutes, current_sid and status,
		// in that order.
		String sql = "insert into localResult (vol_id,start_time,end_time,elapsed_minutes,current_sid,status) " +
		 		"values (?,strftime('%Y-%m-%d %H:%M:%f','now'),strftime('%Y-%m-%d %H:%M:%f','now'),?,?,?)";
		execSQL(sql, args);
	}
	
	/**
	 * 删除历史成绩
	 * @param vol_id
	 */
	public void delResult(int vol_id){
		String sql = "delete FROM localResult where vol_id = ?";
		execSQL(sql,new Object[]{vol_id});
	}
	/**
	 * 根据卷id取成绩编号
	 * @param vol_id
	 * @return
	 */
	public List<Integer> resultIds(int vol_id){
		String[] reqArgs = new String[] {String.valueOf(vol_id)};
		List<Integer> list = new ArrayList<Integer>();
		String sql = "select local_result_id FROM localResult where vol_id = ?";
		Cursor cursor = rawQuery(sql,reqArgs);
		// Every saved or finished attempt of the volume; empty when it has none.
		while(cursor.moveToNext()){
			list.add(cursor.getInt(0));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 最大成绩编号
	 * @return
	 */
	public int maxResultId(){
		int maxResultId = 0;
		String sql = "select max(local_result_id) from localResult";
		Cursor cursor = rawQuery(sql,null);
		// max() returns one row even on an empty table, and its value is then NULL.
		if(cursor.moveToFirst()){
			maxResultId = cursor.getInt(0);
		}
		cursor.close();
		return maxResultId;
	}
	
	/**
	 * 取卷成绩
	 * @param vol_id
	 * @return LocalResult
	 */
	public LocalResult selectResult(int vol_id) {
		LocalResult lr = null;
		String[] reqArgs = new String[] {String.valueOf(vol_id)};
		// The fixed timestamp format sorts correctly as text, so the first row is the attempt with
		// the latest end_time.
		String sql = "select local_result_id,vol_id,start_time,end_time,elapsed_minutes,current_sid,status" +
				" from localResult where vol_id = ? order by end_time desc;";
		Cursor cursor = rawQuery(sql, reqArgs);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (cursor.moveToFirst()) {
			try {
				// parse stops at the whole seconds and ignores the fractional part written by
				// insertResult. A parse failure leaves lr null, which is the same result as no
				// matching row.
				lr = new LocalResult(cursor.getInt(0), cursor.getInt(1),
						sdf.parse(cursor.getString(2)), sdf.parse(cursor.getString(3)), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6),0.0);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		cursor.close();
		return lr;
	}
	
}
