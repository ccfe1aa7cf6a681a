/*
 * Loads and stores rows of the question table. getQuestionBySid attaches each question's choices
 * by calling ChoiceDao once per row, while getQuestionWOChoiceBySid builds questions without them;
 * SubjectDao picks between the two by category. The remaining methods insert or delete single
 * questions and fetch one analysis text.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目
 * 
 */
public class QuestionDao extends BaseDao {

	public QuestionDao(Context context) {
		super(context);
	}

	/**
	 * 根据专题获取题目，包括选项信息
	 * 
	 * @param s_id
	 * @return
	 */
	public List<Question> getQuestionBySid(int s_id) {
		List<Question> qs = new ArrayList<Question>();
		String[] reqArgs = { String.valueOf(s_id) };
		// s_id (column 1) is selected but not passed to Question. Questions come back in q_id
		// order.
		final String sql = "select q_id,s_id,question_dscr,answer,comment_desc from question q where q.s_id =? order by q_id";
		Cursor cursor = rawQuery(sql, reqArgs);
		if (cursor != null) {
			// One ChoiceDao serves every row and is closed after the loop, so a subject with 10
			// questions costs 10 extra choice queries.
			ChoiceDao cdao = new ChoiceDao(context);
			while (cursor.moveToNext()) {
				qs.add(new Question(cursor.getInt(0), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cdao
								.getChoiceByQid(cursor.getInt(0))));
			}
			cdao.close();
		}
		cursor.close();
		return qs;
	}

	/**
	 * 根据专题获取题目，不包括选项信息
	 * 
	 * @param s_id
	 * @return
	 */
	public List<Question> getQuestionWOChoiceBySid(int s_id) {
		List<Question> qs = new ArrayList<Question>();
		String[] reqArgs = { String.valueOf(s_id) };
		final String sql = "    select q_id,s_id,question_dscr,answer,comment_desc from question q where q.s_id =? order by q_id";
		Cursor cursor = rawQuery(sql, reqArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				qs.add(new Question(cursor.getInt(0), cursor.getString(2),
						cursor.getString(3), cursor.getString(4)));
			}
		}
		cursor.close();
		return qs;
	}

	/**
	 * 插入题目信息
	 * 
	 * @param question
	 * @param s_id
	 */
	public void insertQuestion(Question question, int s_id) {
		String sql = "Insert  Into [Question] ([q_id],[s_id],[question_dscr],[answer],[comment_desc])"
				+ " Values (?,?,?,?,?)";

		// The order matches the bracketed column list, and s_id comes from the caller, not from
		// the Question.
		Object[] bindArgs = { question.getqId(), s_id,
				question.getQuestionDscr(), question.getAnswer(),
				question.getCommentDesc()};
		execSQL(sql, bindArgs);
	}

	/**
	 * 删除题目信息
	 * 
	 * @param q_id
	 */
	public void delQuestion(int q_id) {
		String sql = "delete FROM Question where q_id = ?";
		execSQL(sql, new Object[] { q_id });
	}

	/**
	 * 根据题目id获取题目分析
	 * 
	 * @param questionId
	 */
	public String getCommentDescByQId(int questionId) {
		// The result stays empty when no question has this id; if several rows matched, the last
		// one read would win.
		String commentDesc = "";
		final String sql = "select comment_desc from question where q_id = ?";
		String[] selectionArgs = new String[] { questionId + "" };
		Cursor cursor = rawQuery(sql, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				commentDesc = cursor.getString(0);
			}
		}
		cursor.close();
		return commentDesc;
	}

}
