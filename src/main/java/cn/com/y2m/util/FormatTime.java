/*
 * Time helpers for the app: they format a millisecond span as hours:minutes:seconds, count days,
 * months or years between two date strings, and count down to the next exam day. dateDiff calls
 * getCETDayForNow. That method moves a Calendar to the 16th of June or December, and
 * getCETDayForMonth then steps it forward to that month's first Saturday at 9:00. Every method is
 * static and keeps no shared state, and each call builds its own formatters and calendars.
 */
package cn.com.y2m.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 格式化时分秒
 * @ClassName: FormatTime
 */
public class FormatTime {

	public static String timeToString(long time) {
		String str = "";
		// Each field is padded to two digits, and hours are not wrapped at 24, so 90,000,000 ms
		// gives "25". Example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, which is
		// "01:02:05".
		int hours = (int) time / (1000 * 60 * 60);
		if (hours < 0)
			str += "00";
		else if (hours < 10)
			str += "0" + hours;
		else
			str += hours;
		int minutes = (int) time % (1000 * 60 * 60);
		if (minutes != 0)
			minutes = minutes / (1000 * 60);
		if (minutes <= 0)
			str += ":00";
		else if (minutes < 10)
			str += ":0" + minutes;
		else
			str += ":" + minutes;
		// Seconds come from what is left after whole hours and then whole minutes are taken off.
		int seconds = (int) (time % (1000 * 60 * 60)) % (1000 * 60);
		if (seconds != 0) {
			seconds = seconds / 1000;
			if (seconds < 10)
				str += ":0" + seconds;
			else
				str += ":" + seconds;
		} else
			str += ":00";

		return str;
	}

	/**
	  * 计算两个同格式的日期之间相差多少天,月份或年
	  * 
	  * @param   date1   起始日期    
	  * @param   date2   结束日期    
	  * @param   stype   计算哪种类型   0:天数   1:月数   2:年数   
	  * @return   两个日期相差多少天,月份或年    
	  */
	public static int compareDate(String date1, String date2, int stype) {
    	int n = 0;
    	String[] u = { "天", "月", "年" };
    	// Month counting (stype 1) parses only year and month, so the day part of the inputs is
    	// ignored; day and year counting parse full dates. A null end date means today. stype must
    	// be 0, 1 or 2, because it also indexes u when the result is printed.
    	String formatStyle = stype == 1 ? "yyyy-MM" : "yyyy-MM-dd";
    	if(date2 == null) {
    		date2 = getCurrentDate();
    	}
    	DateFormat df = new SimpleDateFormat(formatStyle);
    	Calendar c1 = Calendar.getInstance();
    	Calendar c2 = Calendar.getInstance();
    	try {
			// If a string fails to parse, the message is printed and that calendar keeps the
			// current moment it got from getInstance.
			c1.setTime(df.parse(date1));
			c2.setTime(df.parse(date2));
			} catch (Exception e3) {
			System.out.println("wrong occured");
			}
			// The loop steps c1 forward one unit until it passes c2, so n ends one higher than the
			// gap and the subtraction below corrects it. Example: from the 1st to the 3rd of a
			// month it loops three times and gives 2, and equal dates give 0. A start after the
			// end skips the loop and yields -1.
			while (!c1.after(c2)) { // 循环对比，直到相等，n 就是所要的结果
			n++;
			if (stype == 1)
			c1.add(Calendar.MONTH, 1); // 比较月份，月份+1
			else
			c1.add(Calendar.DATE, 1); // 比较天数，日期+1
			}
			n = n - 1;
			// Years are whole 365-day blocks of the day count, so 730 days gives 2 and 729 gives
			// 1.
			if (stype == 2)
			n = n / 365;
			System.out.println(date1 + " -- " + date2 + " 相差多少" + u[stype] + ":"
			+ n);
			return n;
	}

	/** 
	* 获取系统当前日期
	* 
	* @return 当前日期(yyyy-MM-dd)
	*/
	public static String getCurrentDate(){
		Calendar c = Calendar.getInstance();    
		Date date = c.getTime();
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");   
		return simple.format(date);
	}
	
	/** 计算距离考试的时间
	 * 
	 * @return
	 * 0:天数
	 * 1:时
	 * 2:分
	 * 3:秒
	 */
	public static String[] dateDiff(){
		String[] times = new String[4];

		java.util.Date now = new java.util.Date();

		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式

		// Both moments go through the second-precision pattern and are parsed back below, so
		// milliseconds are dropped before the difference is taken.
		String startTime = sd.format(now);
		String endTime = sd.format(getCETDayForNow(now));

		try {
			long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
			long nh = 1000 * 60 * 60;// 一小时的毫秒数
			long nm = 1000 * 60;// 一分钟的毫秒数
			long ns = 1000;// 一秒钟的毫秒数
			long diff;
			long day;
			long hour;
			long min;
			long sec;
			// 获得两个时间的毫秒时间差异

			diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();

			// Example: a difference of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second,
			// returned as "1", "01", "01", "01". Zero or negative parts become "00".
			day = diff / nd;// 计算差多少天

			hour = diff % nd / nh;// 计算差多少小时

			min = diff % nd % nh / nm;// 计算差多少分钟

			sec = diff % nd % nh % nm / ns;// 计算差多少秒

			times[0] = day + "";
			if(hour <= 0) {
				times[1]= "00";
			}else {
				if(hour > 0 && hour < 10) {
					times[1] = "0" + hour;
				}else {
					times[1] = "" + hour;	
				}
				
			}
			if(min <= 0) {
				times[2]= "00";
			}else {
				if(min > 0 && min < 10) {
					times[2] = "0" + min;
				}else {
					times[2] = "" + min;	
				}
				
			}
			if(sec <= 0) {
				times[3]= "00";
			}else {
				if(sec > 0 && sec < 10) {
					times[3] = "0" + sec;
				}else {
					times[3] = "" + sec;	
				}
				
			}

		} catch (Exception e) {

			// On a parse failure the array is returned with its slots still null.
			e.printStackTrace();

		}
		return times;
	}
	/** 计算考试时间
	 * 
	 * @param nowDate
	 * @return 下一次考试的时间
	 */
	private static Date getCETDayForNow(Date nowDate) {
		Calendar now = Calendar.getInstance();
		now.setTime(nowDate);
		Calendar cet = Calendar.getInstance();
		cet.setTime(nowDate);
		// The search starts from June 16 of the current year at 9:00:00.000. getCETDayForMonth
		// changes only month and day, so this clock time is kept in the result.
		cet.set(cet.get(Calendar.YEAR),Calendar.JUNE,16,9,0,0);
		cet.set(Calendar.MILLISECOND, 0);

		// Before June the June date is used. In June or December that month's date is taken first
		// and is replaced by the next one only if today's day of month is later, so the exam day
		// itself still counts as upcoming. July to November go to December.
		if(now.get(Calendar.MONTH) < Calendar.JUNE){
			getCETDayForMonth(cet,Calendar.JUNE);
		}else if(now.get(Calendar.MONTH) == Calendar.JUNE){
			getCETDayForMonth(cet,Calendar.JUNE);
			if(now.get(Calendar.DAY_OF_MONTH) > cet.get(Calendar.DAY_OF_MONTH)){
				getCETDayForMonth(cet,Calendar.DECEMBER);
			}

		}else if(now.get(Calendar.MONTH) < Calendar.DECEMBER){
			getCETDayForMonth(cet,Calendar.DECEMBER);
		}else{
			getCETDayForMonth(cet,Calendar.DECEMBER);
			if(now.get(Calendar.DAY_OF_MONTH) > cet.get(Calendar.DAY_OF_MONTH)){
				// The year is advanced before the month is set, so the June search runs in the
				// following year.
				cet.add(Calendar.YEAR, 1);
				getCETDayForMonth(cet,Calendar.JUNE);
			}
		}

		return cet.getTime();
	}
	/*
	 * 设置月份后，从16日起向后取出该月的第一个周六
	 */
	private static void getCETDayForMonth(Calendar cet,int month) {
		// The search for a Saturday starts from the 16th. At most six days are added, so it
		// stays inside the month.
		cet.set(Calendar.MONTH, month);
		cet.set(Calendar.DAY_OF_MONTH, 16);
		while (cet.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
			cet.add(Calendar.DAY_OF_MONTH, 1);
		}	
	}
}
