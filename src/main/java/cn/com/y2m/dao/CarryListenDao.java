/*
 * Reads and writes listening exercises and their questions in one fixed SQLite file opened by the
 * constructor. Almost every public method closes the connection when it finishes, so each instance
 * serves one call unless reopen() runs first. getCarryListens and insertIfNotExist call reopen()
 * between their own steps for this reason. getCarryListen builds one exercise and then hands the
 * still-open connection to getQuestions, which closes it. Answers saved by updateAnswers are what
 * getRightRate later scores against right_question.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.com.y2m.model.CarryListen;
import cn.com.y2m.model.CarryListenQuestion;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 课后听力练习
 *
 */
public class CarryListenDao {
	/**
	 * Kept for callers and subclasses; no query in this class reads it.
	 */
	protected Context context;
	/**
	 * Open connection shared by every method; most methods close it after use, and close() sets it
	 * to null.
	 */
	protected SQLiteDatabase db;

	public CarryListenDao(Context context) {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
		this.context = context;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(new File(
					"/data/data/cn.com.y2m/databases/joylisten.db"), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reopens the same database file after an earlier call closed the connection; any open error
	 * is only printed, leaving db as it was.
	 */
	private void reopen() {
		try {
			db = SQLiteDatabase.openOrCreateDatabase(new File(
					"/data/data/cn.com.y2m/databases/joylisten.db"), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取听力练习总数
	 */
	public int getCount() {
		int count = 0;
		String sql = "SELECT count(1) FROM t_listening";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 根据类型、水平、难度获取听力id
	 * 
	 */
	public List<Integer> getListenIds(String listenType, String listenSpeed,
			String listenDifficulty) {
		List<Integer> listenIds = new ArrayList<Integer>();
		String sql = "select t.listening_id from t_listening t where t.listening_type=?"
				+ " and t.listening_lvl=?"
				+ " and t.listening_difficulty=?";
		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(listenType), String.valueOf(listenSpeed),
				String.valueOf(listenDifficulty) });
		while (cursor.moveToNext()) {
			listenIds.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return listenIds;
	}

	/**
	 * 根据类型获取听力id，类型为空时获取全部
	 * 
	 */
	public List<Integer> getListenIds(String listenType) {
		List<Integer> listenIds = new ArrayList<Integer>();
		String sql = "select t.listening_id from t_listening t";
		String[] params = {};
		if (listenType != null && !"".equals(listenType)) {
			sql += " where t.listening_type = ?";
			params = new String[] { listenType };
		}
		System.out.println("sql=" + sql);
		System.out.println("listenType=" + listenType);
		Cursor cursor = db.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			listenIds.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return listenIds;
	}

	/**
	 * 查询课后练习列表
	 * 
	 * @param listenType
	 * @param startRow
	 * @param endRow
	 * @return
	 */
	public List<CarryListen> getCarryListens(String listenType, int startRow,
			int endRow) {
		List<CarryListen> carryListens = new ArrayList<CarryListen>();
		String sql = "select t.listening_id,\n" + "       t.listening_zh_name,\n"
				+ "       t.listening_en_name,\n" + "\t\tt.listening_type,\n"
				+ "      \tt.modify_time,\n"
				+ "       t.listening_difficulty,\n"
				+ "\t\tt.media_type  from t_listening t\n\twhere 1=1";
		String[] params;
		// Only the empty string drops the type filter, and the argument array must match the
		// placeholders in order: type first, then offset and count.
		if (!"".equals(listenType)) {
			sql += "\tand t.listening_type = ?";
			params = new String[] { String.valueOf(listenType),
					String.valueOf(startRow), String.valueOf(endRow) };
		} else {
			params = new String[] { String.valueOf(startRow),
					String.valueOf(endRow) };
		}
		// Newest first, because updateAnswers and insertRecord stamp modify_time with the current
		// time.
		sql += "\torder by t.modify_time desc " + " limit ?,?";
		Cursor cursor = db.rawQuery(sql, params);
		// strftime's %f writes seconds as SS.SSS, so stored times match this pattern; sdf then
		// keeps only the date part for display.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		while (cursor.moveToNext()) {
			try {
				d = df.parse(cursor.getString(4));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The correct-answer rate is passed as 0 here and filled in by the loop below after
			// the cursor is closed.
			carryListens.add(new CarryListen(cursor.getInt(0), cursor
					.getString(1), cursor.getString(2), cursor.getString(3),
					sdf.format(d), cursor.getInt(5), cursor.getString(6), 0));
		}
		cursor.close();
		db.close();
		// getRightRate closes the database, so it is reopened for every record
		for (CarryListen cl : carryListens) {
			reopen();
			cl.setRight(getRightRate(cl.getListenId()));
		}
		return carryListens;
	}

	/**
	 * 查询课后练习正确率
	 * 
	 * @param listenId
	 * @return
	 */
	public int getRightRate(int listenId) {
		// Each count is limited to the questions of this exercise; multiplying the divisor by 1.0
		// forces real division, so 3 correct of 4 gives 0.75 instead of the integer 0.
		int rightRate = 0;
		String sql = "select (select count(1) right_num from listening_question t where t.listening_id = "
				+ listenId
				+ " and t.right_question = t.user_answer)/(select count(1)*1.0 sum from listening_question t where t.listening_id = "
				+ listenId + ") 'right_rate'";
		Cursor cursor = db.rawQuery(sql, new String[0]);
		if (cursor.moveToNext()) {
			// A percentage, rounded: 3 of 4 correct (0.75) reads as 75.
			rightRate = (int) Math.round(cursor.getDouble(0) * 100);
		}
		cursor.close();
		db.close();
		return rightRate;
	}

	/**
	 * 根据Id查询听力练习
	 * 
	 * @param listenId
	 * @return
	 */
	public CarryListen getCarryListen(int listenId) {
		String sql = "select t.listening_id,\n" + "       t.listening_zh_name,\n"
				+ "       t.listening_en_name,\n"
				+ "       t.listening_desc,\n" + "       t.listening_url,\n"
				+ "       t.listening_type,\n" + "       t.listening_lvl,\n"
				+ "       t.media_type,\n" + "       t.if_long,\n"
				+ "       t.listening_text,\n"
				+ "       t.listening_difficulty,\n"
				+ "       t.modify_time\n" + "  from t_listening t\n"
				+ " where t.listening_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { listenId + "" });
		CarryListen cl = new CarryListen();
		if (cursor.moveToNext()) {
			cl.setListenId(cursor.getInt(0));
			cl.setListenZhName(cursor.getString(1));
			cl.setListenEnName(cursor.getString(2));
			cl.setListenDesc(cursor.getString(3));
			cl.setListenUrl(cursor.getString(4));
			cl.setListenType(cursor.getString(5));
			cl.setListenLvl(cursor.getString(6));
			cl.setMediaType(cursor.getString(7));
			cl.setIfLong(cursor.getString(8));
			cl.setListenText(cursor.getString(9));
			cl.setListenDifficulty(cursor.getInt(10));
			cl.setModifyTime(cursor.getString(11));
		}
		cursor.close();
		// Must run before anything closes db, since getQuestions queries through the same
		// connection and closes it afterwards.
		cl.setQuestions(getQuestions(listenId));
		return cl;
	}

	/**
	 * 根据Id查询听力练习问题
	 * 
	 * @param listenId
	 */
	private List<CarryListenQuestion> getQuestions(int listenId) {
		List<CarryListenQuestion> questions = new ArrayList<CarryListenQuestion>();
		String sql = "select t.question_id,\n"
				+ "       t.listening_id,\n"
				+ "       t.question_content,\n"
				+ "       t.right_question,\n"
				+ "       t.question_analysis,\n"
				+ "       t.option1,\n"
				+ "       t.option2,\n"
				+ "       t.option3,\n"
				+ "       t.option4,\n"
				+ "       t.user_answer,\n"
				+ "       t.answer_time\n"
				+ "  from listening_question t\n"
				+ " where t.listening_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { listenId + "" });
		while (cursor.moveToNext()) {
			CarryListenQuestion clq = new CarryListenQuestion();
			clq.setQuestionId(cursor.getInt(0));
			clq.setListenId(cursor.getInt(1));
			clq.setQuestionContent(cursor.getString(2));
			clq.setRightQuestion(cursor.getString(3));
			clq.setQuestionAnalysis(cursor.getString(4));
			clq.setOption1(cursor.getString(5));
			clq.setOption2(cursor.getString(6));
			clq.setOption3(cursor.getString(7));
			clq.setOption4(cursor.getString(8));
			clq.setUserAnswer(cursor.getString(9));
			clq.setAnswerTime(cursor.getString(10));
			questions.add(clq);
		}
		cursor.close();
		db.close();
		// An empty result becomes null, which is why updateAnswers and insertRecord test for null
		// before looping.
		if (questions.size() == 0) {
			questions = null;
		}
		return questions;
	}

	/**
	 * Saves only answers that are non-null and not blank, so a skipped question keeps its earlier
	 * answer, then stamps the exercise as just modified so it sorts first in getCarryListens.
	 */
	public void updateAnswers(CarryListen carryListen) {
		if (carryListen.getQuestions() != null)
		for (CarryListenQuestion clq : carryListen.getQuestions()) {
			if (clq.getUserAnswer() != null
					&& !clq.getUserAnswer().trim().equals("")) {
				String sql = "update listening_question set "
						+ " user_answer = ?"
						+ " where " + " question_id =  "
						+ clq.getQuestionId() + " and listening_id = "
						+ clq.getListenId();
				db.execSQL(sql, new Object[] { clq.getUserAnswer() });
			}
		}
		// Runs even when there are no questions, so the exercise is still moved to the top of the
		// list.
		String sql = "update t_listening set " + " modify_time = strftime('%Y-%m-%d %H:%M:%f','now') "
				+ " where " + " listening_id = "
				+ carryListen.getListenId();
				
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 删除课后练习列表
	 * 
	 * @param listenId
	 */
	public void delCarryListenById(int listenId) {
		String sql = "delete from t_listening where listening_id =" + listenId;
		db.execSQL(sql);
		sql = "delete from listening_question where listening_id =" + listenId;
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 判断 t_listening 表中 记录主键是否存在，不存在时增加记录
	 * 
	 * @param cl
	 */
	public void insertIfNotExist(CarryListen cl) {
		if (!existRecord(cl.getListenId())) {
			reopen();
			insertRecord(cl);
		}
	}

	/**
	 * 增加听力练习记录及其问题
	 * 
	 * @param cl
	 */
	public boolean insertRecord(CarryListen cl) {
		// This delete runs inside the transaction, so it is undone when the inserts below roll
		// back.
		String sql = "delete from listening_question where listening_id ="
				+ cl.getListenId();
		// Stays true unless an SQLException reaches the catch; the connection is closed in finally
		// whether the transaction commits or rolls back.
		boolean flag = true;
		try {
			db.execSQL("BEGIN DEFERRED TRANSACTION;");
			db.execSQL(sql);
			sql = "insert into t_listening (listening_id, listening_zh_name, listening_en_name, listening_desc, listening_url, listening_type, listening_lvl, media_type, if_long, listening_text, listening_difficulty, modify_time) values (?,?,?,?,?,?,?,?,?,?,?,strftime('%Y-%m-%d %H:%M:%f','now'))";
			Object[] arr = {
					cl.getListenId(),
					cl.getListenZhName(),
					cl.getListenEnName(),
					cl.getListenDesc(),
					cl.getListenUrl(),
					cl.getListenType(),
					cl.getListenLvl(),
					cl.getMediaType(), cl.getIfLong(),
					cl.getListenText(),
					cl.getListenDifficulty()
			};
			db.execSQL(sql, arr);
			if (cl.getQuestions() != null) {
				for (CarryListenQuestion clq : cl.getQuestions()) {
					sql = "insert into listening_question (question_id, listening_id, question_content, right_question, question_analysis, option1, option2, option3, option4 ) values (?,?,?,?,?,?,?,?,?)";
					Object[] arr2 = {
							clq.getQuestionId(),
							clq.getListenId(),
							clq.getQuestionContent(),
							clq.getRightQuestion(),
							clq.getQuestionAnalysis(),
							clq.getOption1(),
							clq.getOption2(),
							clq.getOption3(),
							clq.getOption4()
					};
					db.execSQL(sql, arr2);
				}
			}
			db.execSQL("COMMIT;");
		} catch (SQLException e) {
			db.execSQL("ROLLBACK;");
			flag = false;
			e.printStackTrace();
		} finally {
			db.close();
		}
		return flag;
	}

	/**
	 * 增加听力练习问题记录，先删除该练习原有的问题
	 * 
	 * @param cl
	 */
	public boolean insertQuestions(CarryListen cl) {
		List<CarryListenQuestion> questions = cl.getQuestions();
		boolean flag = false;
		if (questions != null && questions.size() > 0) {

			try {
				// The delete runs after BEGIN, so it is undone by the ROLLBACK.
				String sql = "delete from listening_question where listening_id ="
						+ cl.getListenId();
				db.execSQL("BEGIN DEFERRED TRANSACTION;");
				db.execSQL(sql);
				for (CarryListenQuestion clq : questions) {
					sql = "insert into listening_question (question_id, listening_id, question_content, right_question, question_analysis, option1, option2, option3, option4 ) values (?,?,?,?,?,?,?,?,?)";
					Object[] arr2 = {
							clq.getQuestionId(),
							clq.getListenId(),
							clq.getQuestionContent(),
							clq.getRightQuestion(),
							clq.getQuestionAnalysis(),
							clq.getOption1(),
							clq.getOption2(),
							clq.getOption3(),
							clq.getOption4()
					};
					db.execSQL(sql, arr2);
				}
				db.execSQL("COMMIT;");
				// Set only after COMMIT has succeeded, so true means every insert was kept.
				flag = true;
			} catch (SQLException e) {
				db.execSQL("ROLLBACK;");
				flag = false;
				e.printStackTrace();
			} finally {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * 判断听力练习记录是否存在
	 * 
	 * @param listenId
	 * @return
	 */
	public boolean existRecord(int listenId) {
		boolean flag = false;
		int count = 0;

		String sql = "SELECT count(1) FROM t_listening where listening_id ="
				+ listenId;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		count = cursor.getInt(0);
		cursor.close();
		db.close();
		flag = count >= 1;
		return flag;
	}

	/**
	 * 关闭数据库资源
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}
}
