/*
 * Reads and inserts rows of mediaresource in a database file that it opens directly by path
 * instead of through BaseDao. getMediaResourceById and insertMediaResource each close db when they
 * finish, so one instance serves one such call. close releases the database when neither of them
 * is called.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.y2m.model.MediaResource;

import java.io.File;

/**
 * 
 * 资源信息Dao
 *
 */
public class MediaResourceDao {
	protected Context context;
	protected SQLiteDatabase db;
	
	public MediaResourceDao(Context context) {
		if((db!=null)&&(db.isOpen())){
			db.close();db=null;
		}
		this.context = context;
		try {			
			// If opening fails, the exception is only printed and db stays null, so later calls
			// throw NullPointerException.
			this.db = SQLiteDatabase.openOrCreateDatabase((new File("/data/data/cn.com.y2m/databases/joyenglish_video.db")), null); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public MediaResource getMediaResourceById(int mediaResourceId) {
		String sql = "select _id,media_type,title,expert_id,url,rtsp,rtsp_l,detail,add_date,memo" +
				     " from mediaresource where _id = ?";
		String[] selectionArgs = {mediaResourceId + ""};
		
		MediaResource mr = null;
		Cursor cr = db.rawQuery(sql, selectionArgs);
		// Only the first matching row is read, and with no match the method returns null.
		if (cr != null && cr.moveToNext()) {
			mr = new MediaResource();
			mr.setId(cr.getInt(0));
			mr.setType(cr.getString(1));
			mr.setTitle(cr.getString(2));
			mr.setExpertId(cr.getInt(3));
			mr.setUrl(cr.getString(4));
			mr.setRtsp(cr.getString(5));
			mr.setRtspL(cr.getString(6));
			mr.setDetail(cr.getString(7));
			mr.setDate(cr.getString(8));
			mr.setMemo(cr.getString(9));
		}
		db.close();
		return mr;
	}
	
	/**
	 * 插入资源
	 * 
	 */
	public void insertMediaResource(MediaResource mr) {
		// The values follow the insert's column list, starting with the _id supplied by the
		// caller.
		Object[] args = new Object[] { mr.getId(), mr.getType(),
				mr.getTitle(), mr.getExpertId(), mr.getUrl(), mr.getRtsp(),
				mr.getRtspL(), mr.getDetail(), mr.getDate(), mr.getMemo() };
		String sql = "insert into mediaresource (_id,media_type,title,expert_id,url,rtsp,rtsp_l,detail,add_date,memo) "
				+ "values (?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, args);
		db.close();
	}
	public void close(){
		db.close();
	}
}
