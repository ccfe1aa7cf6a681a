/*
 * Stores a user's wrong answers, each tied to a test result id, through the queries and statements
 * inherited from BaseDao. Rows are added one answer at a time and removed all at once for a
 * result. They are read back either as a map from question id to answer or as a list of error ids.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Answer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorRecordDao extends BaseDao{

	public ErrorRecordDao(Context context) {
		super(context);
	}

	/**
	 * 添加错题记录 错误答案
	 * @param answer
	 * @param local_Result_id
	 */
	public void insertErrorRecord(Answer answer,int local_Result_id) {
		// Parameters follow the column order: result id, question id, then the user's answer.
		Object[] obj ={local_Result_id,answer.getqId(),answer.getAnswer()};
		execSQL("insert into errorrecord (local_result_id,q_id,user_answer) values (?,?,?)",obj);
	}
	/**
	 * 根据测试结果id删除错题记录
	 * @param local_result_id
	 */
	public void delErrorRecord(int local_result_id) {
		execSQL("delete FROM ErrorRecord where local_result_id = ?",new Object[]{local_result_id});
	}
	
	/**
	 * 根据测试结果id查询错误答案
	 * @param local_result_id
	 * @return
	 */
	public Map<Integer,String> selectErrorAnswers(int local_result_id) {
		Map<Integer,String> anss = new HashMap<Integer,String>();
		String[] str = {String.valueOf(local_result_id)};
		Cursor cursor = rawQuery("select q_id,user_answer from errorrecord where local_result_id = ?", 
				str);
		while (cursor.moveToNext()) {
			anss.put(cursor.getInt(0), cursor.getString(1));
		}
		cursor.close();
		return anss;
	}
	
	
	
	/**
	 * 获取error_id最大值
	 * @return
	 */
	public int maxErrorId() {
		int maxId = 0;
		Cursor cursor = rawQuery("select max(error_id) from errorrecord", null);
        if (cursor.moveToFirst()) {
        	maxId = cursor.getInt(0);
        }
		cursor.close();
		return maxId;
	}
	
	
	/**
	 * 根据测试结果id获取所有错误信息id
	 * @param local_result_id
	 * @return
	 */
	public List<Integer> getErrorIdByResultId(int local_result_id)
	{
		List<Integer> errIds = new ArrayList<Integer>();
		String[] obj = {local_result_id+""};
		Cursor cursor = rawQuery("select error_id from errorrecord where local_result_id = ?", obj);
		while (cursor.moveToNext()) {
			errIds.add(cursor.getInt(0));
		}
		cursor.close();
		return errIds;
	}
	
}
