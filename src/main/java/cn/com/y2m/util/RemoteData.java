/*
 * Gathers the client's access to the server: a network check, a lookup of service addresses in the
 * local settings database, and remote calls made through SoapObjectUtils.getSoapList. Each call
 * passes name and value pairs as strings and gets back rows as maps from column name to value.
 * Private helpers turn those rows into model objects, reading missing columns as 0 or null. A null
 * row list becomes an empty list, null or 0 depending on the method, and the replies to insert and
 * update calls are ignored.
 */
package cn.com.y2m.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.y2m.model.BroadcastMessage;
import cn.com.y2m.model.Choice;
import cn.com.y2m.model.Cloze;
import cn.com.y2m.model.Dictation;
import cn.com.y2m.model.Doubt;
import cn.com.y2m.model.Listening;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Questionnaire;
import cn.com.y2m.model.QuestionnaireChoice;
import cn.com.y2m.model.QuestionnaireQuestion;
import cn.com.y2m.model.Reading;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.Volume;
import cn.com.y2m.model.WordReading;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 服务端数据: 网络状态, 设置中的地址, 以及各项远程查询和提交 (经 SoapObjectUtils)
 * @ClassName: RemoteData
 */
public class RemoteData {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as unavailable.
		return ni != null && ni.isAvailable();
	}

	/**
	 * 设置(defaultsettings.db 的 settings 表)中的地址: SERVICE_URL, HTTP_URL, RTSP_URL
	 */
	public static String getURL(String key) {
		// The settings database is opened read-only on every call and closed in finally, even if
		// the query throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtils.JoyEnglishDBPath + FileUtils.DefaultDBFileName,
				null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor cursor = db.rawQuery("select value from settings where name=?", new String[] { key });
			// A key with no row in settings gives null.
			String url = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			return url;
		} finally {
			db.close();
		}
	}

	// 答疑

	public static void insertDoubt(Doubt doubt) {
		// Numeric fields are sent as decimal strings, for example user id 7 as 7, and the reply is
		// not used.
		SoapObjectUtils.getSoapList("insertDoubt", new String[][] { { "UserId", doubt.getUserId() + "" },
				{ "Title", doubt.getTitle() }, { "Content", doubt.getContent() }, { "Status", doubt.getStatus() + "" } });
	}

	public static List<Doubt> getDoubtByUserId(String userId, int startRow, int endRow) {
		return toDoubts(SoapObjectUtils.getSoapList("getDoubtByUserId", new String[][] { { "UserId", userId },
				{ "StartRow", startRow + "" }, { "EndRow", endRow + "" } }));
	}

	public Doubt getDoubt(int duId) {
		List<Doubt> doubts = toDoubts(SoapObjectUtils.getSoapList("getDoubt", new String[][] { { "DuId", duId + "" } }));
		// Only the first returned row is used; no rows gives null.
		return doubts.isEmpty() ? null : doubts.get(0);
	}

	/** 问题的后续问答 (userId, content) */
	public List<Doubt> getContents(int duId) {
		return toDoubts(SoapObjectUtils.getSoapList("getContents", new String[][] { { "DuId", duId + "" } }));
	}

	public void updateDoubt(int duId, int status) {
		SoapObjectUtils.getSoapList("updateDoubt", new String[][] { { "DuId", duId + "" }, { "Status", status + "" } });
	}

	public void insertContinuation(int duId, String userId, String content) {
		SoapObjectUtils.getSoapList("insertContinuation", new String[][] { { "DuId", duId + "" }, { "UserId", userId },
				{ "Content", content } });
	}

	private static List<Doubt> toDoubts(List<Map<String, Object>> rows) {
		List<Doubt> doubts = new ArrayList<Doubt>();
		// A null reply yields an empty list, so callers can always iterate over the result.
		if (rows != null) {
			for (Map<String, Object> row : rows) {
				Doubt doubt = new Doubt();
				doubt.setDuId(intOf(row, "du_id"));
				doubt.setUserId(intOf(row, "user_id"));
				doubt.setTitle(strOf(row, "title"));
				doubt.setContent(strOf(row, "content"));
				doubt.setStatus(intOf(row, "status"));
				doubts.add(doubt);
			}
		}
		return doubts;
	}

	// 意见反馈, 广播, 问卷

	/** 本机的反馈 (back_user 反馈内容, reply 回复), 按时间倒序 */
	public List<Map<String, Object>> getFeedbacks(String imei, int startRow, int endRow) {
		return SoapObjectUtils.getSoapList("getFeedbacks", new String[][] { { "Imei", imei },
				{ "StartRow", startRow + "" }, { "EndRow", endRow + "" } });
	}

	/** 本机已回复的反馈中大于 maxId 的最大id, 没有则为 0 */
	public static int getLatestFeedBackId(String imei, int maxId) {
		return firstInt(SoapObjectUtils.getSoapList("getLatestFeedBackId", new String[][] { { "Imei", imei },
				{ "MaxId", maxId + "" } }), "id");
	}

	/** msgType 类广播中大于 maxId 的最大id, 没有则为 0 */
	public static int getLatestBroadFeedId(int maxId, String msgType) {
		return firstInt(SoapObjectUtils.getSoapList("getLatestBroadFeedId", new String[][] { { "MaxId", maxId + "" },
				{ "MsgType", msgType } }), "id");
	}

	/** msgType 类广播中id大于 maxId 的最新一页 */
	public static List<BroadcastMessage> getBroadcast(int maxId, String msgType) {
		return toBroadcasts(SoapObjectUtils.getSoapList("getBroadcast", new String[][] { { "MaxId", maxId + "" },
				{ "MsgType", msgType } }));
	}

	/** msgType 类广播中id小于 lastId 的下一页 */
	public static List<BroadcastMessage> getBroadcastPage(int lastId, String msgType) {
		return toBroadcasts(SoapObjectUtils.getSoapList("getBroadcastPage", new String[][] { { "LastId", lastId + "" },
				{ "MsgType", msgType } }));
	}

	private static List<BroadcastMessage> toBroadcasts(List<Map<String, Object>> rows) {
		List<BroadcastMessage> list = new ArrayList<BroadcastMessage>();
		if (rows != null) {
			for (Map<String, Object> row : rows) {
				// add_time is parsed with both date and time, while volumes use date only.
				list.add(new BroadcastMessage(intOf(row, "id"), strOf(row, "title"), strOf(row, "content"),
						dateOf(row, "add_time", "yyyy-MM-dd HH:mm:ss"), strOf(row, "is_flag")));
			}
		}
		return list;
	}

	/** id大于 maxId 的最新问卷 (含问题和选项), 没有则为 null */
	public static Questionnaire getQuestionnaire(int maxId) {
		List<Map<String, Object>> rows = SoapObjectUtils.getSoapList("getQuestionnaire",
				new String[][] { { "MaxId", maxId + "" } });
		// No rows means there is no newer questionnaire, which is signalled by null.
		if (rows == null || rows.isEmpty()) {
			return null;
		}
		// Questionnaire fields are read from the first row only.
		Questionnaire questionnaire = new Questionnaire();
		questionnaire.setId(intOf(rows.get(0), "n_id"));
		questionnaire.setName(strOf(rows.get(0), "name"));
		questionnaire.setContent(strOf(rows.get(0), "content"));
		Map<Integer, QuestionnaireQuestion> questions = new HashMap<Integer, QuestionnaireQuestion>();
		// Rows are grouped by q_id, and each question is added once in the order it is first seen.
		// Rows (q1,c1), (q1,c2), (q2,c3) give q1 with two choices and q2 with one.
		for (Map<String, Object> row : rows) {
			QuestionnaireQuestion question = questions.get(intOf(row, "q_id"));
			if (question == null) {
				question = new QuestionnaireQuestion(intOf(row, "q_id"), strOf(row, "q_dscr"), intOf(row, "is_radio"),
						new ArrayList<QuestionnaireChoice>());
				questions.put(question.getQid(), question);
				questionnaire.addQuestion(question);
			}
			question.addChoice(new QuestionnaireChoice(intOf(row, "c_id"), strOf(row, "c_dscr")));
		}
		return questionnaire;
	}

	// 学习时间

	/** 所有用户在该模块的平均学习时间(分钟) */
	public static double getModelAvgTimeLength(String modelId) {
		List<Map<String, Object>> rows = SoapObjectUtils.getSoapList("getModelAvgTimeLength",
				new String[][] { { "ModelId", modelId } });
		// No rows gives 0; otherwise avg_time is parsed from its text form.
		return rows == null || rows.isEmpty() ? 0 : Double.parseDouble(rows.get(0).get("avg_time").toString());
	}

	/** 服务端分配的新模块日志id */
	public static String getVisitModelLogId() {
		List<Map<String, Object>> rows = SoapObjectUtils.getSoapList("getVisitModelLogId", null);
		// No rows gives null rather than an empty id.
		return rows == null || rows.isEmpty() ? null : strOf(rows.get(0), "log_id");
	}

	// 试卷

	public void insertResult(String[][] result) {
		// result is sent as given, so it must already hold name and value pairs.
		SoapObjectUtils.getSoapList("insertResult", result);
	}

	/** 服务端最大答题结果id (GlobeResultId) */
	public int maxResultId() {
		return firstInt(SoapObjectUtils.getSoapList("maxResultId", null), "result_id");
	}

	public void insertErrorCord(String[][] record) {
		SoapObjectUtils.getSoapList("insertErrorCord", record);
	}

	public Volume getVolumeByVolId(int volId, int volType) {
		List<Volume> volumes = toVolumes(SoapObjectUtils.getSoapList("getVolumeByVolId", new String[][] {
				{ "VolId", volId + "" }, { "VolType", volType + "" } }));
		return volumes.isEmpty() ? null : volumes.get(0);
	}

	/** 某级别某类型的试卷, 第 startRow 至 endRow(不含) 条 */
	public List<Volume> getVolumesByLevelId(int levelId, int volType, int startRow, int endRow) {
		return toVolumes(SoapObjectUtils.getSoapList("getVolumesByLevelId", new String[][] {
				{ "LevelId", levelId + "" }, { "VolType", volType + "" }, { "StartRow", startRow + "" },
				{ "EndRow", endRow + "" } }));
	}

	/** 单项练习: 该题型(c_id)的试卷 */
	public Volume getVolumeByCId(int cId) {
		List<Volume> volumes = toVolumes(SoapObjectUtils.getSoapList("getVolumeByCId",
				new String[][] { { "CId", cId + "" } }));
		return volumes.isEmpty() ? null : volumes.get(0);
	}

	public String getCommentDescByQid(int qId) {
		List<Map<String, Object>> rows = SoapObjectUtils.getSoapList("getCommentDescByQid",
				new String[][] { { "QId", qId + "" } });
		// When no comment is found, this returns an empty string, not null.
		return rows == null || rows.isEmpty() ? "" : strOf(rows.get(0), "comment_desc");
	}

	public List<Subject> getSubjectsByVid(int volId) {
		return toSubjects(SoapObjectUtils.getSoapList("getSubjectsByVid", new String[][] { { "VolId", volId + "" } }));
	}

	/** 单项练习: 该卷的 num 篇 */
	public List<Subject> getSubjectsByCId(int volId, int num) {
		return toSubjects(SoapObjectUtils.getSoapList("getSubjectsByCId", new String[][] { { "VolId", volId + "" },
				{ "Num", num + "" } }));
	}

	/** 服务端的卷尚未下载到本机: volDown 为 0 */
	private static List<Volume> toVolumes(List<Map<String, Object>> rows) {
		List<Volume> volumes = new ArrayList<Volume>();
		if (rows != null) {
			for (Map<String, Object> row : rows) {
				volumes.add(new Volume(intOf(row, "vol_id"), intOf(row, "level_id"), strOf(row, "vol_code"),
						strOf(row, "vol_dscr"), intOf(row, "vol_type"), dateOf(row, "add_date", "yyyy-MM-dd"), 0, 0,
						null, strOf(row, "vol_month")));
			}
		}
		return volumes;
	}

	/**
	 * 每行为 专题 x 小题 x 选项; 按 c_code 建立与 SubjectDao 相同的专题类型:
	 * 选词填空和听写的选项属于专题, 其余属于各小题
	 */
	private static List<Subject> toSubjects(List<Map<String, Object>> rows) {
		List<Subject> subjects = new ArrayList<Subject>();
		if (rows == null) {
			return subjects;
		}
		// Both maps are keyed by id across the whole reply. A repeated s_id or q_id reuses the
		// object built for its first row instead of creating another.
		Map<Integer, Subject> subjectMap = new HashMap<Integer, Subject>();
		Map<Integer, Question> questionMap = new HashMap<Integer, Question>();
		for (Map<String, Object> row : rows) {
			Subject s = subjectMap.get(intOf(row, "s_id"));
			if (s == null) {
				// A subject's header fields come from the first row seen for its s_id.
				s = newSubject(row);
				subjectMap.put(s.getsId(), s);
				subjects.add(s);
			}
			// A row without q_id still creates its subject but adds no question, so a subject can
			// end up with an empty question list.
			if (row.get("q_id") == null) {
				continue;
			}
			// For word_read and dictation, questions get no choice list of their own. word_read
			// choices go into the subject's shared bank in row order, and dictation choices are
			// not kept.
			boolean subjectChoices = "word_read".equals(s.getcCode()) || "dictation".equals(s.getcCode());
			Question q = questionMap.get(intOf(row, "q_id"));
			if (q == null) {
				q = new Question(intOf(row, "q_id"), strOf(row, "question_dscr"), strOf(row, "answer"),
						strOf(row, "comment_desc"));
				if (!subjectChoices) {
					q.setChoice(new ArrayList<Choice>());
				}
				questionMap.put(q.getqId(), q);
				// Questions are appended to their subject in the order their ids first appear.
				s.getQuestion().add(q);
			}
			// Rows with no ch_id add nothing beyond their subject and question.
			if (row.get("ch_id") != null) {
				Choice choice = new Choice(intOf(row, "ch_id"), strOf(row, "c_value"), strOf(row, "dscr"));
				if (s instanceof WordReading) {
					((WordReading) s).getChoices().add(choice);
				} else if (!subjectChoices) {
					q.getChoice().add(choice);
				}
			}
		}
		return subjects;
	}

	private static Subject newSubject(Map<String, Object> row) {
		int sId = intOf(row, "s_id");
		int cId = intOf(row, "c_id");
		String passage = strOf(row, "passage");
		int minutes = intOf(row, "minutes");
		String code = strOf(row, "c_code");
		String dscr = strOf(row, "c_dscr");
		int idxNo = intOf(row, "idx_no");
		String listen = strOf(row, "listen_content");
		List<Question> questions = new ArrayList<Question>();
		// The c_code picks the subject type; any other code, including null, falls through to
		// Cloze.
		if ("fast_read".equals(code) || "depth_read".equals(code) || "vocabulary".equals(code)) {
			return new Reading(sId, cId, passage, minutes, code, dscr, idxNo, listen, questions);
		} else if ("short_con".equals(code) || "long_con".equals(code) || "passage_listen".equals(code)) {
			return new Listening(sId, cId, passage, minutes, code, dscr, idxNo, listen, questions);
		} else if ("word_read".equals(code)) {
			return new WordReading(sId, cId, passage, minutes, code, dscr, idxNo, listen, questions,
					new ArrayList<Choice>());
		} else if ("dictation".equals(code)) {
			return new Dictation(sId, cId, passage, minutes, code, dscr, idxNo, listen, questions);
		}
		return new Cloze(sId, cId, passage, minutes, code, dscr, idxNo, listen, questions);
	}

	private static int firstInt(List<Map<String, Object>> rows, String key) {
		// Null or empty replies read as 0.
		return rows == null || rows.isEmpty() ? 0 : intOf(rows.get(0), key);
	}

	private static int intOf(Map<String, Object> row, String key) {
		Object value = row.get(key);
		// A missing column gives 0, and a non-numeric value throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	private static String strOf(Map<String, Object> row, String key) {
		Object value = row.get(key);
		// A missing column stays null rather than becoming the text null.
		return value == null ? null : value.toString();
	}

	private static Date dateOf(Map<String, Object> row, String key, String pattern) {
		Object value = row.get(key);
		try {
			// A new formatter is made on each call, and an unparseable value yields null just like
			// a missing one.
			return value == null ? null : new SimpleDateFormat(pattern).parse(value.toString());
		} catch (ParseException e) {
			return null;
		}
	}
}
