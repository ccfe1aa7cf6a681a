/*
 * Records module visits in sc_visit_log and derives usage figures from them. insertStartTime opens
 * a visit with end_flag 0 and returns its id; insertEndTime, given that id, stamps the end and
 * sets end_flag to 1. Only such finished rows count in getTimeLength and getVisitByDay. net_flag
 * tracks server submission: rows at 0 are counted by unNetVisitCount and paged by getUnNetVisits,
 * and updateNetFlag sets one of them to 1. refreshDayInfo keeps one sc_day_info row per calendar
 * day, which getVisitByDay joins on so that days without visits still appear.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Visit;
import cn.com.y2m.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitDao extends BaseDao {

	public VisitDao(Context context) {
		super(context);
	}

	/***
	 * get Visit form Visit_Log table
	 * */
	public Visit getVisit(int log_id) {
		// Stays null when no row has this log_id; only the first matching row is read.
		Visit visit = null;
		String[] bindArgs = { log_id + "" };
		String sql = "select model_id,start_time,end_time,net_flag from sc_visit_log where log_id = ?";
		Cursor cursor = rawQuery(sql, bindArgs);
		if (cursor.moveToNext()) {
			visit = new Visit();
			visit.setModelId(cursor.getString(0));
			visit.setStartTime(cursor.getString(1));
			visit.setEndTime(cursor.getString(2));
			visit.setNetFlag(cursor.getInt(3));
		}
		cursor.close();
		return visit;
	}

	/**
	 * @param log_id
	 */
	public void updateNetFlag(int log_id) {
		Object[] bindArgs = { log_id };
		String sql = "update sc_visit_log set net_flag = 1 where log_id = ?";
		execSQL(sql, bindArgs);
	}

	/***
	 * 取出网络有问题的内容
	 * 
	 * 
	 */
	public List<Visit> getUnNetVisits(int startRow, int endRow) {
		List<Visit> visitList = new ArrayList<Visit>();
		// SQLite reads LIMIT a,b as offset a and count b, so endRow is the number of rows returned
		// here: startRow 20 with endRow 10 gives rows 20 to 29.
		String sql = "select log_id,model_id,start_time,end_time from sc_visit_log where net_flag = 0 limit "
				+ startRow + "," + endRow;
		Cursor cursor = rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Visit visit = new Visit();
			visit.setLogId(cursor.getInt(0));
			visit.setModelId(cursor.getString(1));
			visit.setStartTime(cursor.getString(2));
			visit.setEndTime(cursor.getString(3));
			visitList.add(visit);
		}
		cursor.close();
		return visitList;
	}

	/**
	 * 还没向服务器提交的访问次数
	 * 
	 * @return
	 */
	public int unNetVisitCount() {
		int count = 0;
		String sql = "select count(1) from sc_visit_log where net_flag = 0";
		Cursor cursor = rawQuery(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	public List<Visit> getVisitByDay(int endRow) {
		// The window runs from endRow days before today up to today, inclusive, so endRow 6 spans
		// seven day_ids; minutes are summed per day, rounded to two decimals and ordered by date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		List<Visit> visitList = new ArrayList<Visit>();
		// Each day in sc_day_info is left-joined to its finished module visits. A day with none gets 0
		// minutes, model '99' and end flag 1, so it passes the filters and still shows up.
		// JULIANDAY * 1440 turns days into minutes: a visit from 10:00 to 10:30 gives 30.
		String sql = "SELECT DAY, ROUND(SUM(TIME_LENGTH), 2) TIME_LENGTH\n"
				+ "  FROM (SELECT DAY, TIME_LENGTH\n"
				+ "          FROM (SELECT SI.DAY_ID DAY,\n"
				+ "                       (JULIANDAY(IFNULL(SL.END_TIME, 0)) * 1440 -\n"
				+ "                       JULIANDAY(IFNULL(SL.START_TIME, 0)) * 1440) TIME_LENGTH,\n"
				+ "                       IFNULL(SL.MODEL_ID, '99') MODEL_ID,\n"
				+ "                       IFNULL(SL.END_FLAG, 1) END_FLAG\n"
				+ "                  FROM SC_DAY_INFO SI\n"
				+ "                  LEFT OUTER JOIN SC_VISIT_LOG SL ON SI.DAY_ID = SL.DAY_ID AND SL.END_FLAG = 1 AND SL.MODEL_ID != '00'"
				+ "\t\t\t\t\tWHERE SI.DAY_ID BETWEEN date('" + sdf.format(date)
				+ "','-" + endRow + " day') AND '" + sdf.format(date) + "') A\n"
				+ "         WHERE END_FLAG = 1\n" + "           AND MODEL_ID != '00')\n"
				+ " WHERE TIME_LENGTH >= 0\n" + " GROUP BY DAY\n" + " ORDER BY DAY";
		System.out.println(sql);
		Cursor cursor = rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each Visit carries a day string and that day's total minutes.
				visitList.add(new Visit(cursor.getString(0), cursor.getDouble(1)));
			}
		}
		cursor.close();
		System.out.println("visitList=" + visitList);
		return visitList;
	}

	public double getTimeLength(String modelId) {
		double timeLength = 0;
		String sql = "select round(sum(time_length),2) time_length  from ( "
				+ "select (julianday(end_time)*1440-julianday(start_time)*1440) time_length  " + "from sc_visit_log "
				+ "where end_flag=1";
		String[] selectionArgs = null;
		// A non-empty modelId limits the sum to that module; null or empty sums every module
		// except '00'.
		if (modelId != null && !"".equals(modelId)) {
			sql += " and model_id = ?";
			selectionArgs = new String[] { modelId };
		} else {
			sql += " and model_id != '00'";
		}
		// The outer filter drops visits of zero length, so a visit opened and closed within the
		// same second adds nothing.
		sql += " ) where  time_length>0";
		Cursor cursor = rawQuery(sql, selectionArgs);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				timeLength = cursor.getDouble(0);
			}
		}
		cursor.close();
		return timeLength;
	}

	/**
	 * 取出新的visitId
	 * 
	 * @return
	 */
	public int getMaxVisitId() {
		int nextVisitId = 1;
		// The next id is one past the largest log_id, e.g. 41 when the highest is 40.
		String sql = "select max(log_id)+1 maxid from sc_visit_log ";
		Cursor cursor = rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				nextVisitId = cursor.getInt(0);
			}
		}
		cursor.close();
		return nextVisitId;
	}

	public int insertStartTime(String modelId) {
		// The id is read before the insert and returned so the caller can pass it to
		// insertEndTime.
		int visitId = getMaxVisitId();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		// day_id gets today's local date as yyyy-MM-dd, the form refreshDayInfo writes, so
		// getVisitByDay can join on it; start and end both begin at now, and end_flag 0 marks the
		// visit open.
		Object[] bindArgs = { visitId, sdf.format(date), modelId, 0 };
		String str_sql = "Insert Into [sc_visit_log] ([log_id],[day_id],[model_id],[start_time],[end_time],[end_flag]) Values(?,?,?,datetime('now','localtime'),datetime('now','localtime'),?)";
		execSQL(str_sql, bindArgs);
		return visitId;

	}

	public void insertEndTime(int visitId) {
		Object[] bindArgs = { visitId };
		// Setting end_flag to 1 is what lets the time queries count this visit; a visit never
		// closed keeps end_time equal to start_time.
		String sql = "update sc_visit_log set end_time=datetime('now','localtime'),end_flag=1 where log_id=?";
		execSQL(sql, bindArgs);
	}

	/**
	 * model_id 为 '00' 的访问记录数
	 * 
	 * @return
	 */
	public int operateCount() {
		int count = 0;
		// Visits with model '00' are the ones that both time queries leave out.
		String sql = "select count(1) from sc_visit_log where model_id = '00'";
		Cursor cursor = rawQuery(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;

	}

	public Date getLastLoginTime() {
		String lastStartTimeStr = null;
		String lastEndTimeStr = null;

		// datetime() writes text as YYYY-MM-DD HH:MM:SS, so max on these strings gives the latest
		// moment.
		String sql = "select max(start_time) max_start_time,max(end_time) max_end_time from sc_visit_log ";
		Cursor cursor = rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				lastStartTimeStr = cursor.getString(0);
				lastEndTimeStr = cursor.getString(1);
			}
		}
		cursor.close();

		Date lastStartTime = null;
		Date lastEndTime = null;

		// If parsing throws, the trace is printed and that side stays null.
		try {
			lastStartTime = DateUtil.FORMAT_YMD_HMS.parse(lastStartTimeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			lastEndTime = DateUtil.FORMAT_YMD_HMS.parse(lastEndTimeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date lastLoginTime = null;
		// Picks the later of the two parsed times, or whichever one parsed; null when neither did.
		if (lastStartTime == null && lastEndTime == null) {
			lastLoginTime = null;
		} else if (lastStartTime != null && lastEndTime == null) {
			lastLoginTime = lastStartTime;
		} else if (lastStartTime == null && lastEndTime != null) {
			lastLoginTime = lastEndTime;
		} else {
			lastLoginTime = lastEndTime.after(lastStartTime) ? lastEndTime : lastStartTime;
		}

		return lastLoginTime;
	}

	public void refreshDayInfo() {
		String sql = "select count(1) from sc_day_info";
		int count = 0;
		Cursor cursor = rawQuery(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		System.out.println("count=" + count);
		// An empty table gets only today's row.
		if (count == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();

			sql = "insert into sc_day_info (day_id) values (" + "'" + sdf.format(date) + "')";
			execSQL(sql);

		} else {
			// dayNum is the number of days from the newest day_id to today, both local dates.
			sql = "select (julianday(?)-julianday(max(day_id))) day_num from sc_day_info";
			int dayNum = 0;
			cursor = rawQuery(sql, new String[] { new SimpleDateFormat("yyyy-MM-dd").format(new Date()) });
			if (cursor.moveToNext()) {
				dayNum = cursor.getInt(0);
			}
			cursor.close();

			// dayNum 0 means today is already stored and nothing is written.
			if (dayNum > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();

				sql = "insert into sc_day_info (day_id) values (" + "'" + sdf.format(date) + "')";
				execSQL(sql);

				// Example: the newest day_id is three days back, so dayNum is 3. Today is inserted
				// above, then the loop adds today minus 1 and minus 2 days, closing the gap.
				if (dayNum > 1) {
					// 中间遗漏的天数
					for (int i = 1; i <= dayNum - 1; i++) {
						sql = "insert into sc_day_info (day_id) values (date('" + sdf.format(date) + "','-" + i
								+ " day'))";
						execSQL(sql);
					}
				}

			}

		}
	}

	public Date getFirstLoginTime() {
		String firstStartTimeStr = null;

		// Earliest start_time in the log; the result is null if parsing throws.
		String sql = "select min(start_time) min_start_time from sc_visit_log ";
		Cursor cursor = rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				firstStartTimeStr = cursor.getString(0);
			}
		}
		cursor.close();

		Date fisrtStartTime = null;

		try {
			fisrtStartTime = DateUtil.FORMAT_YMD_HMS.parse(firstStartTimeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fisrtStartTime;
	}

}
