package cn.com.y2m.util;

import java.text.SimpleDateFormat;

/**
 * 
 * 日期格式
 * @ClassName: DateUtil
 */
public class DateUtil {

	/** SQLite datetime('now','localtime')的格式 */
	public static final SimpleDateFormat FORMAT_YMD_HMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 列表中的短日期 */
	public static final SimpleDateFormat FORMAT_MD = new SimpleDateFormat("MM-dd");

}
