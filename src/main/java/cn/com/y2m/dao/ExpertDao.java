/*
 * Reads and adds expert records in the video database, looking an expert up through the media
 * resource that references it. The constructor opens the connection. insertExperte closes it
 * afterwards, so no further calls can be made on that instance.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.y2m.model.Expert;

import java.io.File;

/**
 * 专家操作
 *
 */
public class ExpertDao {
	
	protected Context context;
	protected SQLiteDatabase db;
	
	public ExpertDao(Context context){
		// db has just been declared and is still null here, so this block does nothing at
		// construction.
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
		this.context = context;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(new File("/data/data/cn.com.y2m/databases/joyenglish_video.db"), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据视频ID查询专家数据
	 * @param mediaResourceId
	 * @return
	 */
	public Expert getExpertByMediaResourceId(int mediaResourceId) {
		Expert e = null;
		String[] obj = new String[] {mediaResourceId + ""};
		String sql = "select t1.expert_id,t1.expert_name,t1.expert_detail from expert t1,mediaresource t2 where t1.expert_id = t2.expert_id and t2._id = ?";
		Cursor cursor = db.rawQuery(sql, obj);
		if (cursor != null && cursor.moveToNext()) {
			e = new Expert();
			e.setExpertId(cursor.getInt(0));
			e.setExpertName(cursor.getString(1));
			e.setExpertDetail(cursor.getString(2));
		}
		if (cursor != null) {
			cursor.close();
		}
		return e;
	}
	
	/**
	 * 添加专家记录，根据传入的专家记录对象
	 * @param expert
	 */
	public void insertExperte(Expert expert) {
		Object[] obj = 
				new Object[] { expert.getExpertId(), expert.getExpertName(), expert.getExpertDetail()};
		String sql = "insert into expert (expert_id,expert_name,expert_detail) values (?,?,?)";
		db.execSQL(sql, obj);
		db.close();
	}
}
