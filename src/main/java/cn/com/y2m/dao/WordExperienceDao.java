/*
 * Reads and writes the wordexperience SQLite table through rawQuery and execSQL from WordEBaseDao;
 * each row holds a process stage, several counters and four date strings. Every method that
 * returns WordExperience objects selects the sixteen columns of baseSql and maps them by position,
 * so the column list and those indexes must change together. Dates are written with format and
 * matched by day with formatYMD as a LIKE prefix. Many queries take an optional signDate that
 * narrows rows by modify_date, and the overloads without it pass null. resetAll drops the table
 * and rebuilds it from a table picked by year.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.com.y2m.model.ProcessModel;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.util.MemoryModel;
import cn.com.y2m.util.WordUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WordExperienceDao extends WordEBaseDao {
	private static final String	TAG		= "WordExperienceDao";

	private static final String	tblName	= "wordexperience";

	/**
	 * Column order here fixes the cursor indexes used by every row-mapping method: 0 is _id, 3 to
	 * 6 are the four dates, 9 is flag_r_t and 10 to 12 are start_cnt, test_cnt and review_cnt.
	 */
	private static final String	baseSql	= "SELECT _id,process,times,notify_date,start_date,modify_date,finish_date,pass_cnt,fail_cnt,flag_r_t,start_cnt,test_cnt,review_cnt,add1,add2,add3 "
												+ "FROM "
												+ tblName;

	/**
	 * Full timestamp pattern used for modify_date, notify_date and finish_date writes and for
	 * signDate comparisons; SQLite datetime() parses text in this shape.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Day-only pattern used as a LIKE prefix, so a stored date matches when its text starts with
	 * that day's year-month-day.
	 */
	private static final SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");

	public WordExperienceDao(Context context) {
		super(context);
	}

	public boolean exists() {
		// Checks sqlite_master for a table entry with this exact name; the count is 1 when the
		// table exists and 0 otherwise.
		String sql = "SELECT COUNT(*)  as CNT FROM sqlite_master where type='table' " + "and name='" + tblName + "'";
		Cursor cursor = rawQuery(sql, null);
		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt == 1;
	}

	public int getCount() {
		String sql = "SELECT count(*) FROM " + tblName;
		Cursor cursor = rawQuery(sql, null);
		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt;
	}

	/**
	 * Returns null when no row has this _id; since _id is the primary key, at most one row can
	 * match.
	 */
	public WordExperience getWordExperienceById(int wordExperienceId) {
		String sql = baseSql + " where _id=" + wordExperienceId;
		Cursor cursor = rawQuery(sql, null);
		WordExperience wordExperience = null;
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			wordExperience = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate, startDate,
					modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));
		}
		cursor.close();
		return wordExperience;
	}

	public int getRememberedCount() {
		// Counts only rows whose process equals 8; getPlanProcess uses this as its second figure.
		String sql = "SELECT count(*) FROM " + tblName + " where process = 8";
		Cursor cursor = rawQuery(sql, null);
		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt;
	}

	public int getLeftCount() {
		return getLeftCount(null);
	}

	/**
	 * Only whether signDate is null matters: a non-null value adds the filter for rows never
	 * modified (null or empty modify_date), and the date itself is not used.
	 */
	public int getLeftCount(Date signDate) {
		String sql = "SELECT count(*) FROM " + tblName + " where process = 0";
		if (signDate != null) {
			sql += " and (modify_date is null or  modify_date = '') ";
		}
		Cursor cursor = rawQuery(sql, null);
		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt;
	}

	/**
	 * The third figure is derived, not queried: with 100 rows, 10 at process 8 and 60 at process
	 * 0, it is 100 - 10 - 60 = 30 rows in other stages.
	 */
	public ProcessModel getPlanProcess() {
		int total = getCount();
		int remember = getRememberedCount();
		int left = getLeftCount();
		return new ProcessModel(total, remember, total - remember - left, left);
	}

	public int getCntByConditions(String flagRT, Date[] dates, int[] cnts, String operator) {
		return getCntByConditions(flagRT, dates, cnts, operator, null);
	}

	/**
	 * Builds a count from optional filters joined by AND after the always-true 1=1, so any filter
	 * may be skipped. When dates is non-null it needs at least four entries: notify, start, modify
	 * and finish date, each null to skip. When cnts is non-null it needs three entries: start,
	 * test and review counts, each -1 to skip. operator is pasted between column and number, so
	 * ">=" with cnts {2,-1,-1} adds "start_cnt >= 2".
	 */
	public int getCntByConditions(String flagRT, Date[] dates, int[] cnts, String operator, Date signDate) {
		int result = 0;
		String[] args = null;
		String sql = "SELECT count(*) FROM " + tblName + " where 1=1 ";
		if (signDate != null) {
			// Keeps rows modified before signDate; a null or empty modify_date makes datetime()
			// return NULL, so such rows drop out.
			sql += " and datetime('" + format.format(signDate) + "') > datetime(modify_date) ";
		}
		if (flagRT != null && !flagRT.trim().equals("")) {
			// flag_r_t is the only bound parameter, so args stays null unless this filter is used.
			sql += " and flag_r_t = ?";
			args = new String[] { flagRT };
		}
		if (dates != null) {
			if (dates[0] != null) {
				sql += " and notify_date like '" + formatYMD.format(dates[0]) + "%' ";
			}
			if (dates[1] != null) {
				sql += " and start_date like '" + formatYMD.format(dates[1]) + "%' ";
			}
			if (dates[2] != null) {
				sql += " and modify_date like '" + formatYMD.format(dates[2]) + "%' ";
			}
			if (dates[3] != null) {
				sql += " and finish_date like '" + formatYMD.format(dates[3]) + "%' ";
			}
		}
		if (cnts != null) {
			if (cnts[0] > -1) {
				sql += " and start_cnt " + operator + " " + cnts[0] + " ";
			}
			if (cnts[1] > -1) {
				sql += " and test_cnt " + operator + " " + cnts[1] + " ";
			}
			if (cnts[2] > -1) {
				sql += " and review_cnt " + operator + " " + cnts[2] + " ";
			}
		}
		Cursor cursor = rawQuery(sql, args);
		cursor.moveToFirst();
		result = cursor.getInt(0);
		cursor.close();
		return result;
	}

	public WordExperience getNewWord(int getWordType) {
		return getNewWord(getWordType, null);
	}

	/**
	 * Picks one row at process 0, either random or lowest _id. An unknown getWordType returns null
	 * before any query runs, and an empty result also gives null.
	 */
	public WordExperience getNewWord(int getWordType, Date signDate) {
		String sql = baseSql + " where process = 0 ";
		if (signDate != null) {
			sql += " and (modify_date is null or  modify_date = '') ";
		}
		// 0: random word, 1: next word by id
		switch (getWordType) {
			case 0:
				sql += " order by random() ";
				break;
			case 1:
				sql += " order by _id ";
				break;
			default:
				return null;
		}
		sql += " limit 1";
		Cursor cursor = rawQuery(sql, null);
		WordExperience wordExperience = null;
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			wordExperience = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate, startDate,
					modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));
		}
		cursor.close();
		return wordExperience;
	}

	public WordExperience getTodayTask(Date date) {
		return getTodayTask(date, null);
	}

	/**
	 * Picks the row started on the given day with flag_r_t 'T' and process above 0 that has the
	 * lowest start_cnt; null when none match.
	 */
	public WordExperience getTodayTask(Date date, Date signDate) {
		String sql = baseSql + " where start_date like '" + formatYMD.format(date) + "%' " + " and flag_r_t = '" + "T" + "' "
				+ " and process > 0";
		if (signDate != null) {
			sql += " and datetime('" + format.format(signDate) + "') > datetime(modify_date) ";
		}
		sql += " order by start_cnt limit 1";
		Cursor cursor = rawQuery(sql, null);
		WordExperience wordExperience = null;
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			wordExperience = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate, startDate,
					modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));
		}
		cursor.close();
		return wordExperience;
	}

	/**
	 * Same row set as getTodayTask without the signDate filter, ordered by test_cnt instead.
	 */
	public WordExperience getTodayTest(Date date) {
		String sql = baseSql + " where start_date like '" + formatYMD.format(date) + "%' " + " and flag_r_t = '" + "T" + "' "
				+ " and process > 0 order by test_cnt limit 1";
		Cursor cursor = rawQuery(sql, null);
		WordExperience wordExperience = null;
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			wordExperience = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate, startDate,
					modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));
		}
		cursor.close();
		return wordExperience;
	}

	public WordExperience getYesterdayTask(Date date) {
		return getYesterdayTask(date, null);
	}

	/**
	 * The day comes entirely from date, so the caller passes the earlier day; rows are ordered by
	 * review_cnt so the least reviewed comes first.
	 */
	public WordExperience getYesterdayTask(Date date, Date signDate) {
		String sql = baseSql + " where start_date like '" + formatYMD.format(date) + "%' " + " and flag_r_t = '" + "T" + "' "
				+ " and process > 0 ";
		if (signDate != null) {
			sql += " and datetime('" + format.format(signDate) + "') > datetime(modify_date) ";
		}
		sql += " order by review_cnt limit 1 ";
		Cursor cursor = rawQuery(sql, null);
		WordExperience wordExperience = null;
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			wordExperience = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate, startDate,
					modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));
		}
		cursor.close();
		return wordExperience;
	}

	public int getNotifyCount() {
		return getNotifyCount(null);
	}

	/**
	 * Counts rows with process from 1 to 7 whose notify_date is at or before the device's local
	 * current time.
	 */
	public int getNotifyCount(Date signDate) {
		String sql = "SELECT count(*) FROM " + tblName + " where process > 0 and process <  8"
				+ "  and "
				+ "datetime('now','localtime')" + " >= datetime(notify_date) ";
		// Logged before the signDate clause is appended, so the logged text never shows that
		// clause.
		Log.i(TAG, "getNotifyCount()--------sql=" + sql);
		if (signDate != null) {
			sql += " and datetime('" + format.format(signDate) + "') > datetime(modify_date) ";
		}

		Cursor cursor = rawQuery(sql, null);
		cursor.moveToFirst();

		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt;
	}

	public WordExperience getNotifyNow() {
		return getNotifyNow(null);
	}

	/**
	 * Returns the single due row with the earliest notify_date, using the same filters as
	 * getNotifyCount(signDate), or null when none is due.
	 */
	public WordExperience getNotifyNow(Date signDate) {
		String sql = baseSql + " where process > 0 and process <  8"
				+ "  and "
				+ "datetime('now','localtime')" + " >= datetime(notify_date) ";
		if (signDate != null) {
			sql += " and datetime('" + format.format(signDate) + "') > datetime(modify_date) ";
		}
		sql += " order by notify_date limit 1 ";
		Cursor cursor = rawQuery(sql, null);
		WordExperience wordExperience = null;
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String notify_date = cursor.getString(3);
			String start_date = cursor.getString(4);
			String modify_date = cursor.getString(5);
			String finish_date = cursor.getString(6);
			wordExperience = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notify_date,
					start_date, modify_date, finish_date, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));
		}
		cursor.close();
		return wordExperience;
	}

	/**
	 * Matches by calendar day of notify_date, not against the current time, so rows due later that
	 * day are counted too.
	 */
	public int getNotifyTodayCount(Date date) {
		String sql = "SELECT count(*) FROM " + tblName + " where process > 0 and process <  8"
				+ "  and notify_date like '" + formatYMD.format(date) + "%'";
		Cursor cursor = rawQuery(sql, null);
		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();
		return cnt;
	}

	/**
	 * Picks one random row other than exception_Id, limited by the page. The today-test case uses
	 * the current day and orders by test_cnt first, with random() only breaking ties. For any
	 * other pageId no order or limit is added, so a row comes back only when exactly one row other
	 * than exception_Id exists.
	 */
	public WordExperience getWordExperience4TestRandom(int pageId, int exception_Id) {
		String sql = baseSql + " where _id <> " + exception_Id;
		switch (pageId) {
			case WordUtil.PAGE_WORD_TEST_FINISH:
				sql += " and process = 8 order by random() limit 1";
				break;
			case WordUtil.PAGE_WORD_TEST_INPROGESS:
				sql += " and process > 0 and process <  8"
						+ " order by random() limit 1";
				break;
			case WordUtil.PAGE_WORD_TEST_UNSTART:
				sql += " and process = 0 order by random() limit 1";
				break;
			case WordUtil.PAGE_WORD_TEST_RANDOM:
				sql += " order by random() limit 1";
				break;
			case WordUtil.PAGE_WORD_TODAY_TEST:
				sql += " and start_date like '" + formatYMD.format(new Date()) + "%' " + " and  flag_r_t = '" + "T" + "' "
						+ " order by test_cnt,random() limit 1";
				break;
			default:
				break;
		}
		Cursor cursor = rawQuery(sql, null);
		WordExperience wordExperience = null;
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			wordExperience = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate, startDate,
					modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));

		}
		cursor.close();
		return wordExperience;
	}

	/**
	 * Lists rows with process from 1 to 7 due on the given day, earliest notify_date first; the
	 * list is empty when none match.
	 */
	public List<WordExperience> getNotifyTodayList(Date date) {
		String sql = baseSql + " where process > 0 and process <  8  and notify_date like '"
				+ formatYMD.format(date) + "%' order by notify_date";
		Cursor cursor = rawQuery(sql, null);
		List<WordExperience> wordExperienceList = new ArrayList();
		while (cursor.moveToNext()) {
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			WordExperience wEBean = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate,
					startDate, modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));
			wordExperienceList.add(wEBean);
		}
		cursor.close();
		return wordExperienceList;
	}

	/**
	 * Drop must come first because creatAndInitialTable issues a plain CREATE TABLE, which fails
	 * if the table already exists.
	 */
	public void resetAll(int signYear) {
		dropTable();
		creatAndInitialTable(signYear);
	}

	public void dropTable() {
		String sql = "drop table if exists " + tblName;
		execSQL(sql);
	}

	public void creatAndInitialTable(int signYear) {
		String sql = "CREATE TABLE " + tblName + " (         \n" + "_id integer primary key autoincrement,\n"
				+ "process integer,                      \n" + "times integer,                        \n"
				+ "notify_date varchar(50),              \n" + "start_date varchar(50),               \n"
				+ "modify_date varchar(50),              \n" + "finish_date varchar(50),              \n"
				+ "pass_cnt integer,                     \n" + "fail_cnt integer,                     \n"
				+ "flag_r_t varchar(10),                 \n" + "start_cnt integer,                    \n"
				+ "test_cnt integer,                     \n" + "review_cnt integer,                   \n"
				+ "add1 varchar(100),                    \n" + "add2 varchar(100),                    \n"
				+ "add3 varchar(100)                     \n" + ");                                    \n";

		execSQL(sql);
		// Copies every row, including _id, from the table WordUtil names for signYear, so that
		// source must have these sixteen columns in this order.
		sql = " insert into " + tblName + " select "
				+ " _id,  process,  times,  notify_date,  start_date,  modify_date,  finish_date,  pass_cnt,  fail_cnt,  flag_r_t,"
				+ "  start_cnt,  test_cnt,  review_cnt,  add1,  add2,  add3 " + " from " + WordUtil.getWordETableNameByColumn(signYear)
				+ ";";
		execSQL(sql);
	}

	/**
	 * Computes notify_date as modifyDate plus MemoryModel.PERIOD minutes for the stage that
	 * getShowStatusFromDB maps we's process to. If that entry were 30, a modification at 10:00
	 * gives a notify time of 10:30. The process, times and date fields are always written; flag
	 * and start fields only when updateProcess is true.
	 */
	public void update4View(WordExperience we, int updateFor, Date modifyDate, boolean updateProcess) {
		String now_modifyDate = format.format(modifyDate);
		Calendar notifyDate = new GregorianCalendar();
		notifyDate.setTime(modifyDate);
		notifyDate.add(Calendar.MINUTE, MemoryModel.PERIOD[MemoryModel.getShowStatusFromDB(we.getProcess())]);
		String sql;

		sql = "update wordexperience set " + "process =" + we.getProcess() + ", " + "times=" + we.getTimes() + ", " + "modify_date='"
				+ now_modifyDate + "' ";
		sql += ",notify_date='" + format.format(notifyDate.getTime()) + "' ";
		// finish_date takes the modification time only at process 8; any other process clears it
		// to an empty string.
		if (we.getProcess() == 8)
			sql += ", finish_date='" + now_modifyDate + "' ";
		else
			sql += ", finish_date='' ";

		if (updateProcess) {
			switch (updateFor) {
				// The random and card pages restart the row: new flag and start_date; the
				// today-task page also stores start_cnt. Other pages change none of these.
				case WordUtil.PAGE_WORD_RANDOM:
				case WordUtil.PAGE_WORD_CARD:
					sql += ", flag_r_t='" + we.getFlagRT() + "' ";
					sql += ", start_date='" + now_modifyDate + "' ";
					break;
				case WordUtil.PAGE_WORD_TODAY_TASK:
					sql += ", flag_r_t='" + we.getFlagRT() + "' ";
					sql += ", start_date='" + now_modifyDate + "' ";
					sql += ", start_cnt=" + we.getStartCnt() + "";
					break;
				default:
					break;
			}
		}
		sql += " where _id = " + we.get_id();
		execSQL(sql);
	}

	/**
	 * Writes only times and modify_date, so notify_date and process keep their earlier values.
	 */
	public void updateViewTimes(WordExperience we, Date modifyDate) {
		String sql;

		sql = "update wordexperience set " + "times=" + we.getTimes() + ", " + "modify_date='" + format.format(modifyDate) + "'";
		sql += " where _id = " + we.get_id();
		execSQL(sql);
	}

	/**
	 * Writes only the three test counters; no date changes, so signDate filters on modify_date are
	 * unaffected.
	 */
	public void update4Test(WordExperience we) {
		String sql;
		sql = "update wordexperience set " + "test_cnt =" + we.getTestCnt() + " " + ",pass_cnt=" + we.getPassCnt() + " "
				+ ",fail_cnt=" + we.getFailCnt() + " ";
		sql += "where _id = " + we.get_id();
		execSQL(sql);
	}

	/**
	 * Returns seven buckets in stage order; stages 1 and 2 and stages 6 and 7 are merged, e.g. 4
	 * rows at 1 and 3 at 2 give a second entry of 7. Each stage costs one count query, nine in
	 * all.
	 */
	public List<Integer> getProcessNumList() {
		List<Integer> values = new ArrayList();
		values.add(getProcessNum(0));
		values.add(getProcessNum(1) + getProcessNum(2));
		values.add(getProcessNum(3));
		values.add(getProcessNum(4));
		values.add(getProcessNum(5));
		values.add(getProcessNum(6) + getProcessNum(7));
		values.add(getProcessNum(8));
		return values;
	}

	public Integer getProcessNum(int process) {
		String sql = "SELECT count(*) FROM " + tblName + " where process = " + process;
		Cursor cursor = rawQuery(sql, null);
		cursor.moveToFirst();
		int ans = cursor.getInt(0);
		cursor.close();
		return ans;
	}

	/**
	 * Returns up to size random rows at process 0, fewer when fewer exist.
	 */
	public List<WordExperience> getRandomList(int size) {
		String sql = baseSql + " where process = 0 order by random() limit " + size;
		Cursor cursor = rawQuery(sql, null);
		List<WordExperience> wordExperienceList = new ArrayList();
		while (cursor.moveToNext()) {
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			WordExperience wEBean = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate,
					startDate, modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));
			wordExperienceList.add(wEBean);
		}
		cursor.close();
		return wordExperienceList;
	}

	/**
	 * processes needs at least one value, and only the first two are used. Pages are 1-based with
	 * 20 rows each: page 3 gives "limit 40,20", skipping 40 rows.
	 */
	public List<WordExperience> getListByProcess(int page_id, int... processes) {
		String sql = baseSql + " where process = " + processes[0];
		if (processes.length > 1)
			sql += " or process = " + processes[1];
		// 20 rows per page
		sql += " order by _id limit " + (page_id - 1) * 20 + "," + 20;
		Cursor cursor = rawQuery(sql, null);
		List<WordExperience> wordExperienceList = new ArrayList();
		while (cursor.moveToNext()) {
			String notify_date = cursor.getString(3);
			String start_date = cursor.getString(4);
			String modify_date = cursor.getString(5);
			String finish_date = cursor.getString(6);
			WordExperience wEBean = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notify_date,
					start_date, modify_date, finish_date, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));

			wordExperienceList.add(wEBean);
		}
		cursor.close();
		return wordExperienceList;
	}

	/**
	 * Loads every row ordered by _id.
	 */
	public List<WordExperience> getAllList() {
		String sql = baseSql + " order by _id ";
		Cursor cursor = rawQuery(sql, null);
		List<WordExperience> wordExperienceList = new ArrayList();
		while (cursor.moveToNext()) {
			String notifyDate = cursor.getString(3);
			String startDate = cursor.getString(4);
			String modifyDate = cursor.getString(5);
			String finishDate = cursor.getString(6);
			WordExperience wEBean = new WordExperience(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), notifyDate,
					startDate, modifyDate, finishDate, cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
					cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15));

			wordExperienceList.add(wEBean);
		}
		cursor.close();
		return wordExperienceList;
	}
}
