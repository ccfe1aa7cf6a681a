/*
 * Builds Subject objects from the subject table joined to sessioncategory. It chooses a subclass
 * by the category code and loads questions through QuestionDao, and for word_read also
 * subject-level choices through ChoiceDao. getSubject, getSubjectsByVid and getSubjectsByCdscr
 * share the same mapping and differ only in their filter and order, while getSubjectIdByVid
 * returns bare ids and codes without loading questions. Each loader opens its own QuestionDao and
 * ChoiceDao and closes them before returning, and insertSubject and delSubject write single rows.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Cloze;
import cn.com.y2m.model.Dictation;
import cn.com.y2m.model.Listening;
import cn.com.y2m.model.Reading;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.WordReading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 专题
 * 
 */
public class SubjectDao extends BaseDao {

	public SubjectDao(Context context) {
		super(context);
	}

	/**
	 * 根据s_id（专题id）获取专题
	 */
	public Subject getSubject(int s_id) {
		// s stays null when no subject has this id.
		Subject s = null;
		String[] reqArgs = new String[] { String.valueOf(s_id) };
		// Both helper DAOs are created before the query and closed at the end, even when no row is
		// found.
		QuestionDao qdao = new QuestionDao(context);
		ChoiceDao cdao = new ChoiceDao(context);
		// The inner join drops a subject whose c_id has no sessioncategory row, so such an id also
		// yields null.
		final String sql = "select s_id,s.c_id,passage,s.minutes,c_code,c_dscr,listen_content from subject s,sessioncategory c where s.c_id=c.c_id and s.s_id=? order by s.idx_no";
		Cursor cursor = rawQuery(sql, reqArgs);
		if (cursor.moveToFirst()) {
			// Column 4 is c_code, and it decides the type. fast_read, depth_read and vocabulary
			// give Reading; short_con, long_con and passage_listen give Listening; word_read gives
			// WordReading; dictation gives Dictation; any other code falls through to Cloze. A
			// NULL c_code makes equals throw NullPointerException.
			if (cursor.getString(4).equals("fast_read")
					|| cursor.getString(4).equals("depth_read")
					|| cursor.getString(4).equals("vocabulary")) {
				// Reading, Listening and Cloze receive their questions with choices already
				// attached.
				s = new Reading(cursor.getInt(0), cursor.getInt(1), cursor
						.getString(2), cursor.getInt(3), cursor.getString(4),
						cursor.getString(5), 0, cursor.getString(6), qdao
								.getQuestionBySid(cursor.getInt(0)));
			} else if (cursor.getString(4).equals("short_con")
					|| cursor.getString(4).equals("long_con")
					|| cursor.getString(4).equals("passage_listen")) {
				s = new Listening(cursor.getInt(0), cursor.getInt(1), cursor
						.getString(2), cursor.getInt(3), cursor.getString(4),
						cursor.getString(5), 0, cursor.getString(6), qdao
								.getQuestionBySid(cursor.getInt(0)));
			} else if (cursor.getString(4).equals("word_read")) {
				// WordReading takes questions without choices plus one choice list for the whole
				// subject from getChoiceBySid, so one subject costs one question query and one
				// choice query.
				s = new WordReading(cursor.getInt(0), cursor.getInt(1), cursor
						.getString(2), cursor.getInt(3), cursor.getString(4),
						cursor.getString(5), 0, cursor.getString(6), qdao
								.getQuestionWOChoiceBySid(cursor.getInt(0)),
						cdao.getChoiceBySid(cursor.getInt(0)));
			} else if (cursor.getString(4).equals("dictation")) {
				// Dictation gets its questions without any choices.
				s = new Dictation(cursor.getInt(0), cursor.getInt(1), cursor
						.getString(2), cursor.getInt(3), cursor.getString(4),
						cursor.getString(5), 0, cursor.getString(6), qdao
								.getQuestionWOChoiceBySid(cursor.getInt(0)));
			} else {
				s = new Cloze(cursor.getInt(0), cursor.getInt(1), cursor
						.getString(2), cursor.getInt(3), cursor.getString(4),
						cursor.getString(5), 0, cursor.getString(6), qdao
								.getQuestionBySid(cursor.getInt(0)));
			}
		}

		cursor.close();
		cdao.close();
		qdao.close();
		return s;
	}

	/**
	 * 根据卷id获取卷所有专题
	 * 
	 * @param vol_id
	 * @return
	 */
	public List<Subject> getSubjectsByVid(int vol_id) {
		List<Subject> subs = new ArrayList<Subject>();
		String[] reqArgs = new String[] { String.valueOf(vol_id) };
		QuestionDao qdao = new QuestionDao(context);
		ChoiceDao cdao = new ChoiceDao(context);
		// Returns the subjects of one volume in idx_no order; an unknown volume gives an empty
		// list.
		final String sql = "select s_id,s.c_id,passage,s.minutes,c_code,c_dscr,listen_content from subject s,sessioncategory c where s.c_id=c.c_id and s.vol_id=? order by s.idx_no";
		Cursor cursor = rawQuery(sql, reqArgs);
		if (cursor != null) {
			// Each row triggers at least one question query, so a volume with 12 subjects runs 12
			// or more extra queries.
			while (cursor.moveToNext()) {
				Subject s;
				// The mapping mirrors getSubject; only the row filter differs.
				if (cursor.getString(4).equals("fast_read")
						|| cursor.getString(4).equals("depth_read")
						|| cursor.getString(4).equals("vocabulary")) {
					s = new Reading(cursor.getInt(0), cursor.getInt(1), cursor
							.getString(2), cursor.getInt(3), cursor
							.getString(4), cursor.getString(5), 0, cursor
							.getString(6), qdao.getQuestionBySid(cursor
							.getInt(0)));
				} else if (cursor.getString(4).equals("short_con")
						|| cursor.getString(4).equals("long_con")
						|| cursor.getString(4).equals("passage_listen")) {
					s = new Listening(cursor.getInt(0), cursor.getInt(1),
							cursor.getString(2), cursor.getInt(3), cursor
									.getString(4), cursor.getString(5), 0,
							cursor.getString(6), qdao.getQuestionBySid(cursor
									.getInt(0)));
				} else if (cursor.getString(4).equals("word_read")) {
					s = new WordReading(cursor.getInt(0), cursor.getInt(1), cursor
							.getString(2), cursor.getInt(3), cursor.getString(4),
							cursor.getString(5), 0, cursor.getString(6), qdao
									.getQuestionWOChoiceBySid(cursor.getInt(0)),
									cdao.getChoiceBySid(cursor.getInt(0)));
				} else if (cursor.getString(4).equals("dictation")) {
					s = new Dictation(cursor.getInt(0), cursor.getInt(1), cursor
							.getString(2), cursor.getInt(3), cursor.getString(4),
							cursor.getString(5), 0, cursor.getString(6), qdao
									.getQuestionWOChoiceBySid(cursor.getInt(0)));
				} else {
					s = new Cloze(cursor.getInt(0), cursor.getInt(1),
							cursor.getString(2), cursor.getInt(3),
							cursor.getString(4), cursor.getString(5), 0, cursor
									.getString(6), qdao.getQuestionBySid(cursor
									.getInt(0)));
				}
				// Every row adds exactly one Subject, so the list size equals the number of joined
				// rows.
				subs.add(s);
			}
		}
		cursor.close();
		cdao.close();
		qdao.close();
		return subs;
	}

	/**
	 * 根据专题分类获取专题列表
	 * 
	 * @param c_dscr
	 * @return
	 */
	public List<Subject> getSubjectsByCdscr(String c_dscr) {
		List<Subject> subs = new ArrayList<Subject>();
		String[] reqArgs = new String[] { c_dscr };
		QuestionDao qdao = new QuestionDao(context);
		ChoiceDao cdao = new ChoiceDao(context);
		// Filters on the category description rather than its code, with the newest s_id first.
		final String sql = "select s_id,s.c_id,passage,s.minutes,c_code,c_dscr,listen_content from subject s,sessioncategory c "
				+ "where s.c_id=c.c_id and c.c_dscr=? order by s.s_id desc";
		Cursor cursor = rawQuery(sql, reqArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Subject s;
				// A new category code has to be added here as well as in getSubject and
				// getSubjectsByVid, or it is loaded as Cloze.
				if (cursor.getString(4).equals("fast_read")
						|| cursor.getString(4).equals("depth_read")
						|| cursor.getString(4).equals("vocabulary")) {
					s = new Reading(cursor.getInt(0), cursor.getInt(1), cursor
							.getString(2), cursor.getInt(3), cursor
							.getString(4), cursor.getString(5), 0, cursor
							.getString(6), qdao.getQuestionBySid(cursor
							.getInt(0)));
				} else if (cursor.getString(4).equals("short_con")
						|| cursor.getString(4).equals("long_con")
						|| cursor.getString(4).equals("passage_listen")) {
					s = new Listening(cursor.getInt(0), cursor.getInt(1),
							cursor.getString(2), cursor.getInt(3), cursor
									.getString(4), cursor.getString(5), 0,
							cursor.getString(6), qdao.getQuestionBySid(cursor
									.getInt(0)));
				} else if (cursor.getString(4).equals("word_read")) {
					s = new WordReading(cursor.getInt(0), cursor.getInt(1), cursor
							.getString(2), cursor.getInt(3), cursor.getString(4),
							cursor.getString(5), 0, cursor.getString(6), qdao
									.getQuestionWOChoiceBySid(cursor.getInt(0)),
									cdao.getChoiceBySid(cursor.getInt(0)));
				} else if (cursor.getString(4).equals("dictation")) {
					s = new Dictation(cursor.getInt(0), cursor.getInt(1), cursor
							.getString(2), cursor.getInt(3), cursor.getString(4),
							cursor.getString(5), 0, cursor.getString(6), qdao
							.getQuestionWOChoiceBySid(cursor.getInt(0)));
				} else {
					s = new Cloze(cursor.getInt(0), cursor.getInt(1),
							cursor.getString(2), cursor.getInt(3),
							cursor.getString(4), cursor.getString(5), 0, cursor
									.getString(6), qdao.getQuestionBySid(cursor
									.getInt(0)));
				}
				subs.add(s);
			}
		}
		cdao.close();
		qdao.close();
		cursor.close();
		return subs;
	}

	/**
	 * 根据卷id获取专题id及分类代码
	 * @param vol_id
	 * @return
	 */
	public List<Map<Object, Object>> getSubjectIdByVid(int vol_id) {
		List<Map<Object, Object>> subs = new ArrayList<Map<Object, Object>>();
		String[] reqArgs = new String[] { String.valueOf(vol_id) };
		// Rows are ordered by category id and then subject id, not idx_no, so this order can
		// differ from getSubjectsByVid.
		final String sql = "select s_id,c.c_code from subject s,sessioncategory c where s.c_id=c.c_id and s.vol_id=? order by s.c_id,s.s_id";

		Cursor cursor = rawQuery(sql, reqArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each row becomes a map with the keys "s_id" (Integer) and "c_code" (String), and
				// no questions are loaded.
				Map<Object, Object> s = new HashMap<Object, Object>();
				s.put("s_id", cursor.getInt(0));
				s.put("c_code", cursor.getString(1));
				subs.add(s);
			}
		}
		cursor.close();
		return subs;
	}

	/**
	 * 插入专题信息
	 * 
	 * @param subject
	 * @param volumeId
	 * @param c_id
	 */
	public void insertSubject(Subject subject, int volumeId, int c_id) {

		// The bracketed names are quoted identifiers that SQLite accepts. vol_id and c_id come
		// from the arguments, not from the Subject object.
		String sql = "Insert  Into [Subject] ([s_id],[c_id],[vol_id],[passage],[minutes],[add_time],[listen_content],[idx_no])"
				+ " Values(?,?,?,?,?,?,?,?)";


		// Values must follow the column list order: s_id, c_id, vol_id, passage, minutes,
		// add_time, listen_content, idx_no.
		Object[] bindArgs = { subject.getsId(), c_id, volumeId,
				subject.getPassage(), subject.getMinutes(),
				subject.getAddTime(), subject.getListenContent(), subject.getIdxNo() };

		execSQL(sql, bindArgs);
	}



	/**
	 * 删除专题信息
	 * 
	 * @param s_id
	 */
	public void delSubject(int s_id) {

		// Touches only the Subject table, so question and choice rows for this s_id are not
		// removed by this call.
		String sql = "delete FROM Subject where s_id = ?";

		execSQL(sql, new Object[] { s_id });
	}

}
