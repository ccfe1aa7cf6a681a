/*
 * Collects the keys, flags and defaults shared across the app: key names for Intents and
 * SharedPreferences, broadcast action strings, protocol and quality codes for playback, and lesson
 * filter options. parseNotifyXML upgrades the stored notification setting from an old single int
 * to a three-character on/off string. getDifficultyName and getSpeedName turn a numeric lesson
 * option into its display label by searching the matching two-column array. The private
 * constructor keeps the class from being instantiated.
 */
package cn.com.y2m.util;

import android.content.SharedPreferences;

/**
 * 关键字定义
 * <p>
 * 用于放置关键字及关键字的初始化方法
 * </p>
 * 
 * @ClassName: KeyWord
 */
public class KeyWord {

	/**
	 * 使用默认构造器防止实例化
	 */
	private KeyWord() {
	}

	/** 显示方式-没有看过的 */
	public static final String DataBase = "DataBase";
	/** 显示方式-只显示未观看过的 */
	public static final String SDDataBase = "SDDataBase";
	/** 现在进行的下载的线程id */
	public static final String ThreadId = "ThreadId";
	/** 最近学习的资源名称 */
	public static final String Resource = "Resource";
	/** 最近学习的资源创建时间 */
	public static final String MResource = "MResource";
	/** 最近学习资源的播放时间 */
	public static final String Time_cnt = "Time_cnt";
	/** 开始播放时间 */
	public static final String Starttime = "Starttime";
	/** 结束播放时间 */
	public static final String Timeperiod = "Timeperiod";
	/** 登录时的UID */
	public static final String Ucode = "uCode";
	/** 文件播放路径 */
	public static final String Fpath = "Fpath";
	/** 文件名称 */
	public static final String Fname = "Fname";
	/** 传递对象的KEY */
	public static final String ResId = "resid";
	/** 下载广播 */
	public static final String DownAction = "JoyEnglish.Download";
	/** 下载广播参数k */
	public static final String Down_result = "Down_result";
	/** 添加日期参数k */
	public static final String AddDate = "addDate";
	/** 计时广播 */
	public static final String TimerAction = "JoyEnglish.Timer";
	/**最近学习课程最长时间**/
	public static final String Maxtime = "Maxtime";
	/**在线播放的标记**/
	public static final String Online = "online";
	/**本地播放的标记**/
	public static final String Local = "local";
	/**
	 * This is a third playback marker alongside Online and Local.
	 */
	public static final String Other = "other";
	/**
	 * 开启新窗口
	 */
	public static final String oType = "openType";
	
	/**资源ID**/
	public static final String rId = "resourceId";
	
	/**资源类型**/
	/**类型1有包房，类型2不需要**/
	public static final String rType = "resourceType";
	
	/**资源URL**/
	public static final String rURL = "rURL";
	
	/**资源描述**/
	public static final String rDscr = "rDscr";
	
	/**
	 * 图书的资源标记
	 */
	public static final String Book = "book";
	
	/**
	 * 视频的资源标记
	 */
	public static final String Video = "video";
	
	/**
	 * 调用播放器的协议标识
	 */
	public static final String ProtocolType = "ProtocolType";
	/**Http协议**/
	public static final int ProtocolHttp = 0;
	/**Rtsp协议**/
	public static final int ProtocolRtsp = 1;
	/**本地文件**/
	public static final int ProtocolFile = 2;
	
	/**
	 * 视频播放质量（清晰度）
	 */
	public static final String MovieQuality = "MovieQuality";
	/**低画质**/
	public static final int MovieQualityLow = 100;
	/**高画质**/
	public static final int MovieQualityHigh = 999;
	
	/**
	 * 吐司显示的消息
	 */
	public static final String TOAST_MSG = "TOAST_MSG";
	
	/**
	 * 单词记忆类型/过渡课程的课程名
	 */
	public static final String CLASS_NAME = "CLASS_NAME";
	
	/**教学任务中考试结束的时间点，考试结束前允许更新答案**/
	public static final String EXAM_TIME = "2012-12-22 09:00:00";
	
	/**********************单词轮播的设置********************888*/
	/**默认的通知模式**/
	public static int NotifyModeDefault = 200;
	/**最多播放的次数**/
	public static int WORD_PLAY_MAX_TIMES = 86400;
	/**缺少配置文件时，总共播多少次**/
	public static int WORD_PLAY_DEFAULT_TIMES = 3;
	/**缺少配置文件时，每隔多少秒缩短播特定次数**/
	public static int WORD_PLAY_EXTRA_SECONDS = 2;
	/**
	 * T[][0]-播放频率（次数）
	 * T[][1]-播放频率的名称 
	 */
	public static final String[][] WORD_PLAY_ARRAY = new String[][] { { WORD_PLAY_MAX_TIMES+"", "不限次数播放"}, { 10+"", "播放10次"}, { 7+"", "播放7次"}, { 5+"", "播放5次"}, { 3+"", "播放3次"}, { 1+"", "播放1次"} };
	/**********************单词轮播的设置********************888*/
	
	/*****************通知开关设置*******************/
	/**不显示任何通知**/
	public static final int NotifyModeNon = 0;
	
	/**消息提示音静音**/
	public static final int NotifyModeMute = 100;
	
	/**消息提示音和震动都开**/
	public static final int NotifyModeAll = 200;

	/**
	 * The positions 0, 1 and 2 fit the character indexes of the three-character mode strings built
	 * from NOTIFY_MODE_ON and NOTIFY_MODE_OFF below. The migration maps the old mute mode to
	 * "100", with the first character on and the second off.
	 */
	public static final int NOTIFY_MODE_BIT_MSG = 0;

	public static final int NOTIFY_MODE_BIT_SOUND = 1;

	public static final int NOTIFY_MODE_BIT_NIGHT = 2;
	
	public static final String NOTIFY_MODE_ON = "1";
	
	public static final String NOTIFY_MODE_OFF = "0";
	
	/**
	 * This version is stored under NOTIFY_MODE_VERSION once the old setting has been migrated.
	 * parseNotifyXML treats 0, the value read when nothing is stored, as the old format.
	 */
	public static final int NOTIFY_MODE_VER = 1;
	/**
	 * This evaluates to "110", the same string the migration writes for NotifyModeAll or for an
	 * unknown old value.
	 */
	public static final String NOTIFY_MODE_DEFAULT = NOTIFY_MODE_ON + NOTIFY_MODE_ON + NOTIFY_MODE_OFF;
	
	public static void parseNotifyXML(SharedPreferences sp) {
		String notifyModeNew = "";
		int notifyModeVer = sp.getInt("NOTIFY_MODE_VERSION", 0);
		System.out.println("notifyModeVer=" + notifyModeVer);
		// Version 0 reads the old int NOTIFY_MODE and converts it, and version 1 reads the new
		// string. Any other version matches no case and leaves notifyModeNew empty.
		switch (notifyModeVer) {
		case 0:
			// -1 marks a missing old value. It falls to the default branch and becomes "110", as
			// does any value other than 0, 100 or 200.
			int notifyMode = sp.getInt("NOTIFY_MODE", -1);
			System.out.println("notifyMode=" + notifyMode);
			switch (notifyMode) {
			case NotifyModeNon:
				notifyModeNew = NOTIFY_MODE_OFF + NOTIFY_MODE_OFF + NOTIFY_MODE_OFF;
				break;
			case NotifyModeMute:
				notifyModeNew = NOTIFY_MODE_ON + NOTIFY_MODE_OFF + NOTIFY_MODE_OFF;
				break;
			case NotifyModeAll:
				notifyModeNew = NOTIFY_MODE_ON + NOTIFY_MODE_ON + NOTIFY_MODE_OFF;
				break;
			default:
				notifyModeNew = NOTIFY_MODE_ON + NOTIFY_MODE_ON + NOTIFY_MODE_OFF;
				break;
			}
			
			// The version, the new string and the removal of the old key go into one commit, so
			// the next call takes the version 1 branch instead of converting again.
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt("NOTIFY_MODE_VERSION", KeyWord.NOTIFY_MODE_VER);
			ed.putString("NOTIFY_MODE_NEW", notifyModeNew);
			ed.remove("NOTIFY_MODE");
			ed.commit();
			break;

		case KeyWord.NOTIFY_MODE_VER:
			notifyModeNew = sp.getString("NOTIFY_MODE_NEW", KeyWord.NOTIFY_MODE_DEFAULT);
			break;
		}
		System.out.println("notifyModeNew=" + notifyModeNew);
	}
	/*****************通知开关设置*******************/
	
	/*****************课的难度设置*******************/
	/**不限课程难度**/
	public static final int LSN_DIFFICULTY_NONE = 99;
	
	/**简单**/
	public static final int LSN_DIFFICULTY_EASY = 10;
	
	/**中等**/
	public static final int LSN_DIFFICULTY_MEDIUM = 20;
	
	/**困难**/
	public static final int LSN_DIFFICULTY_DIFFICULT = 30;
	
	/**默认为不限课程难度**/
	public static final int LSN_DIFFICULTY_DEFAULT = LSN_DIFFICULTY_NONE;
	/*****************课的难度设置*******************/
	
	/*****************免费课程设置*******************/
	/********************免费课程未点阅过的不播放************************/
	public static final String LSN_EXCEPT_LOCAL = "LSN_EXCEPT_LOCAL";
	/**
	 * This is the default for the LSN_EXCEPT_LOCAL preference.
	 */
	public static final boolean LSN_EXCEPT_LOCAL_DEFAULT = true;
	/********************免费课程未点阅过的不播放************************/
	
	public static final String LSN_RECORD = "LSN_RECORD";
	
	public static final String LSN_DIFFICULTY = "LSN_DIFFICULTY";
	/*****************免费课程设置*******************/
	
	/*****************课程速度设置*******************/
	/**不限课程速度**/
	public static final int LSN_SPEED_NONE = 99;
	
	/**慢速**/
	public static final int LSN_SPEED_SLOW = 10;
	
	/**中速**/
	public static final int LSN_SPEED_MEDIUM = 20;
	
	/**快速**/
	public static final int LSN_SPEED_QUICK = 30;
	
	public static final String LSN_SPEED = "LSN_SPEED";
	/**默认为不限课程速度**/
	public static final int LSN_SPEED_DEFAULT = LSN_SPEED_NONE;
	/*****************课程速度设置*******************/
	
	/*****************课程类型设置*******************/
	/**随机课程**/
	public static final int LSN_TYPE_RANDOM = 100;
	
	/**情景剧**/
	public static final int LSN_TYPE_SITUATION = 101;
	
	/**演讲**/
	public static final  int LSN_TYPE_SPEECH = 102;
	
	/**视频**/
	public static final int LSN_TYPE_VIDEO = 103;
	
	/**音乐**/
	public static final int LSN_TYPE_MUSIC = 104;
	
	/**时政**/
	public static final int LSN_TYPE_POLITICS = 105;
	
	public static final String LSN_TYPE = "LSN_TYPE";
	
	/**
	 * This value sits outside the 100 to 105 range used by the other lesson types.
	 */
	public static final int LSN_TYPE_FROMLIST = 199;
	/*****************课程类型设置*******************/
	
	/**分钟**/
	public static final String MINUTE = "MINUTE";
	
	/**
	 * 收听课程难度
	 * */
	public static final String[][] LSN_DIFFICULTY_ARRAY = {
			{LSN_DIFFICULTY_NONE + "", "不限"},
			{LSN_DIFFICULTY_EASY + "", "简单"},
			{LSN_DIFFICULTY_MEDIUM + "", "中等"},
			{LSN_DIFFICULTY_DIFFICULT + "", "困难"}
	};
	
	/**
	 * 收听课程语速
	 * */
	public static final String[][] LSN_SPEED_ARRAY = {
			{LSN_SPEED_NONE + "", "不限"},
			{LSN_SPEED_SLOW + "", "慢速"},
			{LSN_SPEED_MEDIUM + "", "中速"},
			{LSN_SPEED_QUICK + "", "快速"}
	};
	
	/**
	 * 得到收听课程难度的名字
	 * @param diff
	 * @return 
	 */
	public static String getDifficultyName(int diff) {
		// The name starts from the first row's "不限" label, so a value not in the table, such as
		// 15, gets that label. The int is compared as its decimal string against column 0, so 20
		// matches the "20" row and returns "中等".
		String name = LSN_DIFFICULTY_ARRAY[0][1];
		for(String[] arr : LSN_DIFFICULTY_ARRAY) {
			if(arr[0].equals(diff + "")) {
				name = arr[1];
				break;
			}
		}
		return name;
	}
	
	/**
	 * 得到收听课程语速的名字
	 * @param speed
	 * @return 
	 */
	public static String getSpeedName(int speed) {
		// This is the same lookup as getDifficultyName, over LSN_SPEED_ARRAY: 30 returns "快速", and
		// any unlisted value falls back to the first row's label.
		String name = LSN_SPEED_ARRAY[0][1];
		for(String[] arr : LSN_SPEED_ARRAY) {
			if(arr[0].equals(speed + "")) {
				name = arr[1];
				break;
			}
		}
		return name;
	}
	
	/**
	 * 反馈LIST标识
	 * */
	public static final String FEEDBACK_TAB = "FEEDBACK_TAB";
	/**
	 * These are the two values that go with the FEEDBACK_TAB key.
	 */
	public static final int FEEDBACK_TAB_FORM = 1;
	public static final int FEEDBACK_TAB_MINE = 2;
	
	/**
	 * 广播类型标识
	 * */
	public static final String BROADCAST_TYPE_NOTIFY = "10";
	/**
	 * The broadcast type codes are Strings, so comparing them needs equals rather than ==.
	 */
	public static final String BROADCAST_TYPE_FEEDBACK = "20";
}
