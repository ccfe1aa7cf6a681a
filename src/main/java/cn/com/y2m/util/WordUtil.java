/*
 * Static constants and helpers for the word-study screens: parallel arrays map each word-bank code
 * to its table column, English label, display name and one-character tag, and part-of-speech
 * abbreviations to icon resources. The lookup methods turn grade labels or codes back into
 * indices, column names, table names and display names. Other helpers trim Chinese definitions,
 * find part-of-speech icons, count days between dates and check whether a word-study activity is
 * on top of a running task. All state is static and final; nothing is changed after class load.
 */
package cn.com.y2m.util;

import android.app.ActivityManager;
import android.content.Context;

import cn.com.y2m.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WordUtil {
	
	// 词库基本信息
	public static final int WORD_COLUMN_CET4 = 0;
	/**
	 * Column codes index WORD_COLUMN_STR directly, so each constant's value must equal the
	 * position of its column name in that array.
	 */
	public static final int WORD_COLUMN_CET6 = 1;
	public static final int WORD_COLUMN_POSTG = 2;
	public static final int WORD_COLUMN_IELTS = 3;
	public static final int WORD_COLUMN_TOEFL = 4;
	public static final int WORD_COLUMN_GRE = 5;
	public static final int WORD_COLUMN_6 = 6;
	public static final int WORD_COLUMN_7 = 7;
	public static final int WORD_COLUMN_8 = 8;
	public static final int WORD_COLUMN_9 = 9;
	public static final int WORD_COLUMN_10 = 10;
	public static final int WORD_COLUMN_SHF1 = 11;
	public static final int WORD_COLUMN_SHF2 = 12;
	public static final int WORD_COLUMN_SHF3 = 13;
	public static final int WORD_COLUMN_SHF4 = 14;
	public static final int WORD_COLUMN_NST1 = 15;
	public static final int WORD_COLUMN_NST2 = 16;
	public static final int WORD_COLUMN_NST3 = 17;
	public static final int WORD_COLUMN_NST4 = 18;
	public static final int WORD_COLUMN_DEFAULT = WORD_COLUMN_CET4;
	/**
	 * 19 entries, one per code 0 to 18; slots 3 to 10 are blank and are skipped by
	 * getGradeColumns.
	 */
	public static final String WORD_COLUMN_STR[] = {"cet4","cet6","graduate","","","","","","","","","shf1","shf2","shf3","shf4","nst1","nst2","nst3","nst4"};
	
	public static final int WORD_GRADE_CET4 = 0;
	public static final int WORD_GRADE_CET6 = 1;
	public static final int WORD_GRADE_POSTG = 2;
	public static final int WORD_GRADE_IELTS = 3;
	public static final int WORD_GRADE_TOEFL = 4;
	public static final int WORD_GRADE_GRE = 5;
	/**
	 * The three label arrays are parallel and indexed by the WORD_GRADE_* codes, so a new grade
	 * needs an entry at the same index in each of them.
	 */
	public static final String WORD_GRADE_EN[] = {"CET-4","CET-6","PostG","IELTS","TOEFL","G.R.E"};
	public static final String WORD_GRADE_SHOW[] = {"四级","六级","考研","雅思","托福","GRE"};
	public static final String WORD_GRADE_SHORT[] = {"四","六","研","雅","托","Ｇ"};
	public static final String WORD_GRADE = "wordGrade";
	public static final int WORD_GRADE_DEFAULT = WORD_GRADE_CET4;
	
	// 词库单词信息
	public static final String WORD_WORD = "word";
	public static final String WORD_TEXT_DIV = "<br>";
	public static final String WORD_LIST = "wordlist";
	public static final String START_DATE = "startDate";
	public static final String WordETablePreName = "wordexp_";
	public static final String WORD_EXAMPLE_TYPE = "exampleType";
	public static final String WORD_EXAMPLE_CNT = "exampleCnt";
	public static final String WORD_INPROGRESS = "wordInProgress";
	public static final String WORD_REMEMBERED = "wordRemembered";
	public static final String WORD_LEFT = "wordLeft";
	public static final String WORD_SUM = "wordSum";
	public static final String LAST_VISIT = "lastVisit";
	public static final String DAY_LEFT = "dayLeft";
	public static final String DAY_WORD = "dayWord";
	public static final String REMENBER_LEFT = "rememberLeft";
	public static final String WORD_DAY_FINISHED = "wordDayFinished";
	public static final String UNFINISHED_COUNT = "unfinishedCount";
	public static final String TASK_COUNT = "taskcount";
	// 词库词语所在页面
	public static final int PAGE_WORD_HOME = 0;
	public static final int PAGE_WORD_CARD = 51;
	public static final int PAGE_WORD_VERIFY = 92;
	public static final int PAGE_WORD_SCHEDULE = 94;
	public static final int PAGE_WORD_EXAMPLE_LIST = 95;
	public static final int PAGE_WORD_DICTIONARY = 96;
	public static final int PAGE_WORD_DEMO = 93;
	public static final int PAGE_DICTIONARY = 91;
	public static final int PAGE_WORD_TODAY_TASK = 31;
	public static final int PAGE_WORD_TODAY_TEST = 32;
	public static final int PAGE_WORD_PLAN = 34;
	public static final int PAGE_WORD_TEST_FINISH = 21;
	public static final int PAGE_WORD_TEST_INPROGESS = 22;
	public static final int PAGE_WORD_TEST_RANDOM = 24;
	public static final int PAGE_WORD_TEST_UNSTART = 23;
	public static final int PAGE_WORD_REVIEW_NOW = 41;
	public static final int PAGE_WORD_REVIEW_TODAY_LIST = 42;
	public static final int PAGE_WORD_REVIEW_TODAY = 43;
	public static final int PAGE_WORD_RANDOM = 11;
	public static final int PAGE_WORD_HELP_NOTIFY = 101;
	public static final int PAGE_WORD_HELP_TASK = 102;
	public static final int PAGE_WORD_HELP_CARDS = 103;
	public static final int PAGE_WORD_HELP_RANDOM = 104;
	
	// 词语词性相关
	public static final String[] WORD_FUNCTION_ABBRS = {"a.","ad.","n.","art.","prep.","conj.","v.","vt.","vi.","pronx.","int.","num.","aux.","abbr.","inf."};
	/**
	 * Parallel to WORD_FUNCTION_ABBRS: the icon at index i belongs to the abbreviation at index i,
	 * and getFunctions relies on this pairing.
	 */
	public static final Integer[] WORD_FUNCTION_IV_SRC ={
		R.drawable.word_function_a,
		R.drawable.word_function_ad,
		R.drawable.word_function_n,
		R.drawable.word_function_art,
		R.drawable.word_function_prep,
		R.drawable.word_function_conj,
		R.drawable.word_function_v,
		R.drawable.word_function_vt,
		R.drawable.word_function_vi,
		R.drawable.word_function_pron,
		R.drawable.word_function_int,
		R.drawable.word_function_num,
		R.drawable.word_function_aux,
		R.drawable.word_function_abbr,
		R.drawable.word_function_inf
		};
	
	// 词库测试相关
	public static final String WORD_TEST_RESULTE_GOOD = "GOOD!";
	public static final String WORD_TEST_RESULTE_WRONG = "WRONG!";
	public static final String WORD_TEST_STAT = "WordTestStat";
	public static final int WORD_TEST_STAT_DICTATION = 0;
	public static final int WORD_TEST_STAT_TRANSLATION = 1;
	public static final int WORD_TEST_STAT_CHOOSE_OUT = 2;
	public static final int WORD_TEST_STAT_RESULTE = 9;
	public static final int WORD_TEST_STAT_RANDOM = 99;
	/**
	 * Counts only the concrete modes 0 to 2, matching the length of WORD_TEST_STAT_TEXT; the
	 * result and random states fall outside it.
	 */
	public static final int WORD_TEST_STAT_COUNT = 3;
	public static final String[] WORD_TEST_STAT_TEXT = {"听写","汉译英","选汉译"};
	/**
	 * Each row pairs a mode code, as a string, with its label; the first row uses 99, the same
	 * value as WORD_TEST_STAT_RANDOM.
	 */
	public static final String[][] WORD_TEST_METHOD_ARRAY={{"99","随机"},{WORD_TEST_STAT_DICTATION+"",WORD_TEST_STAT_TEXT[WORD_TEST_STAT_DICTATION]},{WORD_TEST_STAT_TRANSLATION+"",WORD_TEST_STAT_TEXT[WORD_TEST_STAT_TRANSLATION]},{WORD_TEST_STAT_CHOOSE_OUT+"",WORD_TEST_STAT_TEXT[WORD_TEST_STAT_CHOOSE_OUT]}};
	
	// 词库计划相关
	public static final String WORD_WORDEXPERIENCE = "wordExperience";
	public static final String WORD_PLAN = "wordplan";
	public static final int WORD_PLAN_DAYWORD_DEFAULT = 90;
	public static final int WORD_PLAN_DAYWORD_MIN = 20;
	public static final int WORD_PLAN_DAYWORD_MAX = 300;
	public static final String WORD_ORDER = "wordOrder";
	/**
	 * The default order is the same value as WORD_PLAN_ORDER_RANDOM, so plans start in random
	 * order unless they are set otherwise.
	 */
	public static final int WORD_PLAN_ORDER_DEFAULT = 0;
	public static final int WORD_PLAN_ORDER_RANDOM = 0;
	public static final int WORD_PLAN_ORDER_SEQUENCE = 1;
	public static final String MODIFY_DATE = "modifyDate";
	public static final String WORD_STR_WORD = "strWord";
	public static final String VALID = "valid";
	
	//背单词page_id
	public static final String WORD_PAGE_ID = "WordPageId";
	
	// 词库保存相关
	public static final String XML_WORD_PLAN = "wordplan";
	public static final String XML_WORD_PLAN_CACHE = "wordplancache";
	public static final String XML_WORD_GRADE = "wordgrade";
	public static final String XML_WORD_UNFINISHED = "wordunfinished";
	public static final String XML_WORD_DAY_FINISHED = "worddayfinished";
	
	/**
	 * Looks for an exact match in WORD_GRADE_EN, for example "CET-6" gives "六". Any label that is
	 * not in the array, including the short form "CET6", gives "未".
	 */
	public static String gradeTOshort(String word_grade){
		String gs = "未";
		int gr = Arrays.asList(WORD_GRADE_EN).indexOf(word_grade);
		if (gr>-1){
			gs = WORD_GRADE_SHORT[gr];
		}
		return gs;
	}
	
	/**
	 * Unlike gradeTOshort, an unknown label falls back to index 0, the CET-4 default, so the
	 * result is always a valid index into the grade arrays.
	 */
	public static int getGradeIndex(String word_grade){
		List<String> WordGradeList = Arrays.asList(WORD_GRADE_EN);
		int gr = WordGradeList.indexOf(word_grade);
		if (gr == -1) {gr = 0;}
		return gr;
	}
	
	/**
	 * 截取词语的中文翻译
	 * @param str
	 * @return
	 */
	public static String cutChineseDesc(String str){
		String str_sub = str;
		// A string of exactly 16 characters is returned unchanged. A 20-character string becomes
		// its first 16 characters plus "...", 19 characters in total.
		int maxLength = 16;
		if (str_sub.length() > maxLength) {
			str_sub = str_sub.substring(0, maxLength)+"...";
		}
		return str_sub;
	}
	
	/**
	 * 获取词语的词性图标
	 * @param chinese
	 * @return
	 */
	public static List<Integer> getFunctions(String chinese){
		List<Integer> funcs = new ArrayList<Integer>();
		String temp = chinese;
		// Normalising variant spellings first means each one matches a single entry in
		// WORD_FUNCTION_ABBRS. "pron." becomes "pronx." so that it no longer contains "n." and
		// gets no noun icon. The two auxiliary forms collapse to "aux." so their "v." does not
		// also add a verb icon.
		temp = temp.replaceAll("adj\\.", "a\\.");
    	temp = temp.replaceAll("adv\\.","ad\\.");
    	temp = temp.replaceAll("v\\.aux\\.","aux\\.");
    	temp = temp.replaceAll("aux\\.v\\.","aux\\.");
    	temp = temp.replaceAll("pron\\.","pronx\\.");
		// Icons come out in WORD_FUNCTION_ABBRS order, not in the order they appear in the text,
		// and each abbreviation adds at most one icon however often it appears.
		for (int i=0;i<WORD_FUNCTION_ABBRS.length;i++){
			if(temp.contains(WORD_FUNCTION_ABBRS[i])){
				funcs.add(WORD_FUNCTION_IV_SRC[i]);
			}
		}
		return funcs;
	}


	/**
	 * 获取练习结果
	 * @param judgement
	 * @return
	 */
	public static String getResultText(boolean judgement){
		String result = WORD_TEST_RESULTE_WRONG;
		if(judgement){
			result = WORD_TEST_RESULTE_GOOD;
		}
		return result;
	}

	/**
	 * 按指定格式格式化数字
	 * @param d 要格式化的Double 
	 * @param per DecimalFormat格式串，小数位用#或0
	 * @return
	 */
	public static String getDecimalFormat(double d,String per){
		DecimalFormat df = new DecimalFormat(per);
		return df.format(d);
	}

	/**
	 * 获取两个日期之间的天数,向下取整
	 * @param dateFrom
	 * @param dateEnd
	 * @return
	 */
	public static int getDaysBetweenTwoDates(Date dateFrom,Date dateEnd){
		// Passing -1 reaches the default branch, so the result is rounded down.
		return getDaysBetweenTwoDates(dateFrom, dateEnd, -1);
	}

	/**
	 * 获取两个日期之间的天数
	 * @param dateFrom
	 * @param dateEnd
	 * @param tactic 0四舍五入,1向上取整,其他向下取整
	 * @return
	 */
	public static int getDaysBetweenTwoDates(Date dateFrom,Date dateEnd,int tactic){
		double begin = dateFrom.getTime();
		double end = dateEnd.getTime();
		double dayMillSec = 86400000;

		// Example: dates 36 hours apart give 1.5 days, which rounds to 2 with tactic 0, 2 with
		// tactic 1 and 1 otherwise. When dateEnd comes before dateFrom the count is negative, so
		// rounding down turns -0.5 into -1.
		double dayCnt = (end-begin)/dayMillSec;
		int result;
		switch (tactic){
			case 0:
				result = (int) Math.round(dayCnt);
				break;
			case 1:
				result = (int) Math.ceil(dayCnt);
				break;
			default:
				result = (int) Math.floor(dayCnt);
		}
		return result;
	}

	/**
	 * 获得指定index的词库table column名
	 * @param code
	 */
	public static String getGradeColumnName(int code){
		// code must be between 0 and 18; any other value throws ArrayIndexOutOfBoundsException.
		return WORD_COLUMN_STR[code];
	}

	/**
	 * 获取该词库的单词表table名
	 * @param code
	 */
	public static String getWordETableNameByColumn(int code){
		// The table name is the prefix plus the column name, for example code 1 gives
		// "wordexp_cet6".
		return WordETablePreName+WordUtil.getGradeColumnName(code);
	}

	/**
	 * 获取该词库的中文名称
	 * @param code
	 */
	public static String getGradeNameByCode(int code){
		String name="";
		if(code>-1){
			// Matches the numeric first field of each WORD_GRADE_ARRAY row rather than using code
			// as an array index, because the codes skip 3 to 10. A negative code or a code with no
			// row gives "".
			for(String[] str2:WORD_GRADE_ARRAY){
				if(Integer.parseInt(str2[0])==code){
					name=str2[1];
					break;
				}
			}
		}
		return name;
	}

	/**
	 * get all grade tables' column_name string,formed like ",cet4,cet6,..."
	 * @return
     */
	public static String getGradeColumns(){
		String cols="";
		for(String col : WORD_COLUMN_STR){
			// Blank slots are left out. Every name that is kept gets a leading comma, giving
			// ",cet4,cet6,graduate,shf1,...,nst4", which can be appended directly after another
			// column list.
			if(!col.trim().equals("")){
				cols=cols+","+col;
			}
		}
		return cols;
	}

	/**
	 * 判断背单词相关activity是否在运行
	 * @param context
	 */
	public static boolean isWordStudyActivityAlive(Context context){
		boolean check=false;
		ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 30 tasks. Only the top activity of each task is compared, so an activity
		// further down a task's stack does not count as alive.
		List<ActivityManager.RunningTaskInfo> run=am.getRunningTasks(30);
		String[] activityArr={
				"cn.com.y2m.word.cards.CardPanel",
				"cn.com.y2m.word.WordDictionary",
				"cn.com.y2m.word.WordRandom",
				"cn.com.y2m.word.WordReviewNow",
				"cn.com.y2m.word.WordReviewToday",
				"cn.com.y2m.word.WordTestRandom",
				"cn.com.y2m.word.WordTodayTask",
				"cn.com.y2m.word.WordVerify"};
		List<String> activitylist=Arrays.asList(activityArr);
		for(ActivityManager.RunningTaskInfo rt:run){
			if(activitylist.indexOf(rt.topActivity.getClassName())>-1){
				check=true;
				break;
			}
		}
		return check;
	}

	/**
	 * Each row's first field is a word-bank code that matches a WORD_COLUMN_* value, and the
	 * second is its display name; getGradeNameByCode searches these rows.
	 */
	public static final String[][] WORD_GRADE_ARRAY={{"0","CET4(4544)"},{"1","CET6(1285)"},{"2","考研英语(5492)"},
			{"11","新视野大学英语1(808)"},{"12","新视野大学英语2(869)"},{"13","新视野大学英语3(802)"},{"14","新视野大学英语4(414)"},
			{"15","新标准大学英语1(763)"},{"16","新标准大学英语2(769)"},{"17","新标准大学英语3(956)"},{"18","新标准大学英语4(992)"}};
}
