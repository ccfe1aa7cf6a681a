/*
 * Tracks file downloads in one SQLite file, with each record keyed both by its own _id and by the
 * pair _fid and _table. The connection opened in the constructor stays open across calls until
 * close() is called. A record starts with insert, is found by getId, and is marked finished by
 * updateDownManager. getDownManagers lists records by status and adds the _pointer values from
 * breakpoint_down for each download.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.y2m.model.DownManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理本地操作
 *
 */
public class DownManagerDao {
	
	private SQLiteDatabase db;
	
	/**
	 * Any open error is thrown to the caller; the context argument is not used.
	 */
	public DownManagerDao(Context context) {
		db = SQLiteDatabase.openOrCreateDatabase(new File("/data/data/cn.com.y2m/databases/joydown.db"),null);
	}
	
	/**
	 * 添加下载信息
	 * 
	 * @param d
	 */
	public void insert(DownManager d) {
		Object[] obj = {
				d.getStatus(),
				d.getTitle(),
				d.getUrl(),
				d.getType(),
				d.getVolId(),
				d.getLevelId(),
				d.getVolCode(),
				d.getVolDscr(),
				d.getVolType(),
				d.getFileSize(),
				d.getFid(),
				d.getTable()
		};
		String sql = "insert into down_manager (_status,_title,_url,_type,_vol_id,_level_id,_vol_code,_vol_dscr,_vol_type,_add_date,_file_size,_done_time,_down_time,_fid,_table)"
			+ " values (?,?,?,?,?,?,?,?,?,strftime('%Y-%m-%d %H:%M:%f','now'),?,strftime('%Y-%m-%d %H:%M:%f','now'),strftime('%Y-%m-%d %H:%M:%f','now'),?,?)";
		db.execSQL(sql,obj);
	}
	
	/**
	 * 查询
	 */
	public List<DownManager> getDownManagers(boolean isDone,int startRow,int endRow) {
		List<DownManager> downmanagers = new ArrayList<DownManager>();
		String[] args = {String.valueOf(startRow),String.valueOf(endRow)};
		String sql = "select t._id,t._title,t._status,t._file_size,t._type,sum(t1._pointer),t._url,t._vol_id from down_manager t "
			+"LEFT OUTER JOIN breakpoint_down t1 ON t._id = t1._fid ";
		if(isDone) {
			sql += " where t._status = 2 ";
		} else {
			sql +=" where t._status != 2 ";
		}
		sql  += " group by t._id,t._title,t._status,t._file_size,t._type limit ?,?";
		
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			DownManager downManager = new DownManager();
			downManager.setId(cursor.getInt(0));
			downManager.setTitle(cursor.getString(1));
			downManager.setStatus(cursor.getInt(2));
			downManager.setFileSize(cursor.getInt(3));
			downManager.setType(cursor.getInt(4));
			downManager.setPointer(cursor.getInt(5));
			downManager.setUrl(cursor.getString(6));
			downManager.setVolId(cursor.getInt(7));
			downmanagers.add(downManager);
		}
		cursor.close();
		return downmanagers;
	} 
	
	/**
	 * 根据id查询下载信息
	 * 
	 * @param id
	 * @return
	 * @throws ParseException
	 */
	public DownManager getDownManager(int id) throws ParseException {
		DownManager d = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] params = new String[] { id + "" };
		String sql = "select _id,_status,_title,_url,_type,_vol_id,_level_id,_vol_code,_vol_dscr,_vol_type,_add_date,_file_size,_done_time,_down_time,_fid,_table"
				+" from down_manager where _id = ?";
		Cursor cursor = db.rawQuery(sql, params);
		if (cursor.moveToNext()) {
			d = new DownManager(
					cursor.getInt(0),
					cursor.getInt(1), 
					cursor.getString(2), 
					cursor.getString(3), 
					cursor.getInt(4),
					cursor.getInt(5), 
					cursor.getInt(6), 
					cursor.getString(7), 
					cursor.getString(8),
					cursor.getInt(9), 
					dateFormat.parse(cursor.getString(10)),
					cursor.getInt(11), 
					dateFormat.parse(cursor.getString(12)), 
					dateFormat.parse(cursor.getString(13)),
					cursor.getInt(14),
					cursor.getString(15));
		}
		cursor.close();
		return d;
	}
	
	/**
	 * Returns 0 when no record has this _fid and _table pair.
	 */
	public int getId(int fid,String table) {
		String[] obj = {fid+"",table};
		String sql = "select _id from down_manager where _fid=? and _table=?";
		Cursor cursor = db.rawQuery(sql, obj);
		int id = 0;
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}
	
	/**
	 * 下载结束，更新下载状态
	 * 文件大小
	 * @param fid
	 */
	public void updateDownManager(int fid, String table,int status,long fileSize) {
		Object[] args = {status+"",fileSize+"",fid,table};
		String sql = "update down_manager set _status = ?,_file_size=?,_done_time=strftime('%Y-%m-%d %H:%M:%f','now') where _fid = ? and _table=?";
		db.execSQL(sql, args);
	}
	
	/**
	 * 删除下载
	 * 
	 * @param id
	 */
	public void delete(int id) {
		Object[] obj = { id };
		String sql = "delete from down_manager where _id = ?";
		db.execSQL(sql, obj);
	}
	
	
	/**
	 * 关闭数据库连接
	 */
	public void close() {
		db.close();
	}
}
