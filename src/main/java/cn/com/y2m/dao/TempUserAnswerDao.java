/*
 * Keeps a user's in-progress answers in the tempuseranswer table, keyed by local_result_id.
 * insertAnswer adds one row per question, selectAnswers reads them back as a question-to-answer
 * map, and delAnswer clears every row of one result.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Answer;

import java.util.HashMap;
import java.util.Map;

public class TempUserAnswerDao extends BaseDao {

	public TempUserAnswerDao(Context context) {
		super(context);
	}

	public void insertAnswer(Answer answer, int logId) {
		Object[] bindArgs = { logId, answer.getqId(), answer.getAnswer() };
		String str_sql = "insert into tempuseranswer (local_result_id,q_id,user_answer) values (?,?,?)";
		execSQL(str_sql, bindArgs);
	}

	/***
	 * 根据考试 id删除答案
	 */
	public void delAnswer(int result_id) {
		Object[] bindArgs = { result_id };
		// SQLite table names ignore case, so TempUserAnswer here is the same table the other
		// methods call tempuseranswer.
		String str_sql = "delete FROM TempUserAnswer where local_result_id = ?";
		execSQL(str_sql, bindArgs);
	}

	public Map<Integer, String> selectAnswers(int result_id) {
		Map<Integer, String> sqIdUseranswers = new HashMap<Integer, String>();
		String[] bindArgs = { String.valueOf(result_id) };
		String sql = "select q_id,user_answer from tempuseranswer where local_result_id = ?";
		Cursor cursor = rawQuery(sql, bindArgs);
		while (cursor.moveToNext()) {
			// If one result holds two rows for the same q_id, the row read later replaces the
			// earlier one in the map.
			sqIdUseranswers.put(cursor.getInt(0), cursor.getString(1));
		}
		cursor.close();
		return sqIdUseranswers;
	}

}
