/*
 * Keeps a local store of broadcast messages keyed by notice_id, in the table that
 * BroadcastMessageOpenHelper creates. Messages are inserted once per id and trimmed by clearMore
 * to the newest hundred. They are read back newest first, in pages of five bounded by an id the
 * caller gives. All methods share one handle, which callers release with close.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.com.y2m.model.BroadcastMessage;
import cn.com.y2m.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BroadcastMessageDao {
    /**
     * Number of highest notice_id rows that clearMore keeps.
     */
    private static final int HOLD_RECORDS_NUM = 100;
    /**
     * Page size of getMsgsByMaxId.
     */
    private static final int ONCE_RECORDS_NUM = 5;
    private static final String tblName = "broadcastmessage";
    private static final SimpleDateFormat format = DateUtil.FORMAT_YMD_HMS;
	protected SQLiteDatabase db;
	protected Context context;
		
	public BroadcastMessageDao(Context context){
		
		if(db!=null&&db.isOpen()){
			db.close();
			db = null;
		}
		
		this.context = context;

		BroadcastMessageOpenHelper bmHelper = new BroadcastMessageOpenHelper(context);
		try{					
			db = bmHelper.getWritableDatabase();
		}catch(Exception e){
			// Falls back to a readable handle when a writable one cannot be opened.
			db=bmHelper.getReadableDatabase();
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
	
	public int getCount() {
		String sql = "SELECT count(*) FROM " + tblName;
		Cursor cursor = rawQuery(sql, null);
		// count(*) always yields exactly one row, so moveToFirst needs no check.
		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt;
	}
	
	/**
	 * notice_id 大于 id 的消息数
	 */
	public int getCount(int id) {
		Cursor cursor = rawQuery("SELECT count(*) FROM " + tblName + " where notice_id > ?", new String[] { id + "" });
		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt;
	}
	
	/**
	 * Lets insertMessageIfNotExist skip ids already stored, since notice_id is the primary key and
	 * a duplicate insert would raise an SQLException.
	 */
	private boolean existId(int id) {
		String sql = "SELECT count(*) FROM " + tblName + " where notice_id=" + id;
		Cursor cursor = rawQuery(sql, null);
		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt > 0 ? true : false;
	}
	
	public void insertMessageIfNotExist(BroadcastMessage bm) {
		if (!existId(bm.getId()))
			insertMessage(bm);
	}
	
	public void insertMessage(BroadcastMessage bm) {
		// Stays empty when the add time is null or cannot be formatted; reading that row back
		// later then gives a null Date.
		String time="";
		try{
			time=format.format(bm.getAddTime());
		}catch(Exception e){}
		
		String sql = "Insert Into " + tblName + " (notice_id,notice_title" +
				",notice_content,notice_time,is_flag) values (?,?,?,?,?) ";
		// Order must match the column list above.
		Object[] bindArgs = new Object[]{bm.getId(), bm.getTitle(), bm.getContent(), time, bm.getFlag()};
		execSQL(sql, bindArgs);
	}
	
	public void clearMore() {
		// Example: with 130 rows, the 100th-highest id is found and the 30 rows below it are
		// deleted.
		if (getCount() > HOLD_RECORDS_NUM) {
			int min = getMinIdToHold();
			clearOldRecord(min);
		}
	}
	
	private int getMinIdToHold() {
		String sql = "SELECT notice_id FROM " + tblName + " order by notice_id desc";
		Cursor cursor = rawQuery(sql, null);
		// Positions the cursor on the last record to keep.
		cursor.move(HOLD_RECORDS_NUM);
		// The cursor starts before the first row, so move(100) lands on index 99, the
		// 100th-highest id; clearMore only calls this when more than 100 rows exist.
		int min = cursor.getInt(0);
		cursor.close();
		return min;
	}
	
	private void clearOldRecord(int min) {
		// Strict less-than keeps the row whose id equals min.
		String sql = "delete FROM " + tblName + " where notice_id < " + min;
		execSQL(sql);
	}
	
	public List<BroadcastMessage> getMsgsByMaxId(int maxId) {
		// Returns rows with id at or below maxId, newest first, at most five; with ids 40 to 60
		// stored and maxId 50, the result is 50, 49, 48, 47 and 46.
		String sql = "SELECT notice_id,notice_title,notice_content,notice_time,is_flag FROM " + tblName +
				" where notice_id <= " + maxId + " order by notice_id desc limit " + ONCE_RECORDS_NUM;
		Cursor cursor = rawQuery(sql, null);
		List<BroadcastMessage> bms = new ArrayList<BroadcastMessage>();
		while (cursor.moveToNext()) {
			Date time=null;
			try{
				// A null or unparseable stored time leaves the Date null instead of skipping the
				// row.
				time=format.parse(cursor.getString(3));
			}catch(Exception e){
		
			}
			BroadcastMessage bm = new BroadcastMessage(
					cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(2),
					time,
					cursor.getString(4));
			bms.add(bm);
		}
		cursor.close();
		return bms;
	}
	
	public String getTitleById(int id){
		String sql = "SELECT notice_title FROM " + tblName +
				" where notice_id =" + id;
		Cursor cursor = rawQuery(sql, null);
		String title;
		// An unknown id returns an empty title.
		if(cursor.moveToFirst()){
			title = cursor.getString(0);
		}else{
			title = "";
		}
		cursor.close();
		return title;
	}
}
