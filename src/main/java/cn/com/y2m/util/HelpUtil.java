/*
 * Holds the string constants the app uses to open its help pages. There is one key, HELP_HTML_URL,
 * and many locations of HTML pages packaged in the application's assets and loaded through the
 * Android asset URL scheme. The constants are grouped by screen: start-up registration, word
 * learning, the user's own help, member services, self-directed training with its special practice
 * pages, listening lessons, and two arrays of expert video pages. Every value is a compile-time
 * constant and the class has no methods, so a page location is changed by editing the matching
 * string together with the asset file it names.
 */
package cn.com.y2m.util;

/**
 * 
 * 帮助文件
 * @ClassName: HelpUtil 
 */
public class HelpUtil {
	
	/******************************************开始时的帮助*******************************************************/
	/**
	 * 帮助界面，传地址用的KEY
	 */
	public static final String HELP_HTML_URL = "HELP_HTML_URL";
	/**注册的帮助**/
	public static final String HELP_HTML_URL_REGISTER1 = "file:///android_asset/help/help_register1.html";
	/**注册的帮助**/
	public static final String HELP_HTML_URL_REGISTER2 = "file:///android_asset/help/help_register2.html";
	/**注册的帮助**/
	public static final String HELP_HTML_URL_REGISTER3 = "file:///android_asset/help/help_register3.html";
	/******************************************开始时的帮助*******************************************************/
	
	
	/******************************************点击单词学习的帮助*******************************************************/
	/**点击单词**/
	public static final String HELP_HTML_URL_WORD1 = "file:///android_asset/help/help_word1.html";
	/**添加单词**/
	public static final String HELP_HTML_URL_WORD2 = "file:///android_asset/help/help_word2.html";
	/**单词任务**/
	public static final String HELP_HTML_URL_WORD3 = "file:///android_asset/help/help_word3.html";
	/**点击单词**/
	public static final String HELP_HTML_URL_WORD4 = "file:///android_asset/help/help_word4.html";
	/**点击单词**/
	public static final String HELP_HTML_URL_WORD5 = "file:///android_asset/help/help_word5.html";
	/**点击单词**/
	public static final String HELP_HTML_URL_WORD6 = "file:///android_asset/help/help_word6.html";
	/**点击单词**/
	public static final String HELP_HTML_URL_WORD7 = "file:///android_asset/help/help_word7.html";
	/******************************************点击单词学习的帮助*******************************************************/
	
	
	
	/**********************************************我的帮助************************************************************/
	
	/**单词学习**/
	public static final String HELP_HTML_URL_WORD_STUDY1 = "file:///android_asset/help/help_word_study1.html";
	/**年级**/
	public static final String HELP_HTML_URL_WORD_STUDY2 = "file:///android_asset/help/help_word_study2.html";
	/**词汇数**/
	public static final String HELP_HTML_URL_WORD_STUDY3 = "file:///android_asset/help/help_word_study3.html";
	/**进度**/
	public static final String HELP_HTML_URL_WORD_STUDY4 = "file:///android_asset/help/help_word_study4.html";
	/**学习**/
	public static final String HELP_HTML_URL_WORD_STUDY5 = "file:///android_asset/help/help_word_study5.html";
	/**测试**/
	public static final String HELP_HTML_URL_WORD_STUDY6 = "file:///android_asset/help/help_word_study6.html";
	/**开始学习**/
	public static final String HELP_HTML_URL_WORD_STUDY7 = "file:///android_asset/help/help_word_study7.html";
	/**开始测试**/
	public static final String HELP_HTML_URL_WORD_STUDY8 = "file:///android_asset/help/help_word_study8.html";
	
	/**任务说明**/
	public static final String HELP_HTML_URL_WORD_TASK = "file:///android_asset/help/task_help.html";
	
	/**单词记忆法说明**/
	public static final String HELP_HTML_URL_WORD_CARDS = "file:///android_asset/help/cards_help.html";
	/**随机说明**/
	public static final String HELP_HTML_URL_WORD_RANDOM = "file:///android_asset/help/random_help.html";
	/**状态栏说明**/
	public static final String HELP_HTML_URL_WORD_NOTIFY = "file:///android_asset/help/notify_help.html";
	
	/**********************************************我的帮助************************************************************/
	
	/**********************************************会员服务************************************************************/
	
	/**登录**/
	public static final String HELP_HTML_URL_MEMBER_SERVICE1 = "file:///android_asset/help/help_member_service1.html";
	/**退出**/
	public static final String HELP_HTML_URL_MEMBER_SERVICE2 = "file:///android_asset/help/help_member_service2.html";
	/**会员权限**/
	public static final String HELP_HTML_URL_MEMBER_SERVICE3 = "file:///android_asset/help/help_member_service3.html";
	/**在线课程**/
	public static final String HELP_HTML_URL_MEMBER_SERVICE4 = "file:///android_asset/help/help_member_service4.html";
	/**学习视频**/
	public static final String HELP_HTML_URL_MEMBER_SERVICE5 = "file:///android_asset/help/help_member_service5.html";
	/**定制功能**/
	public static final String HELP_HTML_URL_MEMBER_SERVICE6 = "file:///android_asset/help/help_member_service6.html";
	/**********************************************会员服务************************************************************/
	
	
	
	/**********************************************自主训练************************************************************/
	
	/**实战升级**/
	public static final String HELP_HTML_URL_TRUE_EXAM1 = "file:///android_asset/help/help_true_exam1.html";
	/**系统级别**/
	public static final String HELP_HTML_URL_TRUE_EXAM2 = "file:///android_asset/help/help_true_exam2.html";
	/**用户级别**/
	public static final String HELP_HTML_URL_TRUE_EXAM3 = "file:///android_asset/help/help_true_exam3.html";
	
	/********************专项训练***********************/
	/**专项训练**/
	public static final String HELP_HTML_URL_SPECIAL_PRACTISE1 = "file:///android_asset/help/help_special_practise1.html";
	/**
	 * This is the second special practice page. It follows the same numbered file naming as the
	 * first, so a new page in this group takes the next number and needs a matching file in the
	 * same help folder.
	 */
	public static final String HELP_HTML_URL_SPECIAL_PRACTISE2 = "file:///android_asset/help/help_special_practise2.html";
	/**
	 * This is the third special practice page, in the same help folder as the rest of this group.
	 */
	public static final String HELP_HTML_URL_SPECIAL_PRACTISE3 = "file:///android_asset/help/help_special_practise3.html";
	/**
	 * This is the fourth special practice page, which closes this group; its numbers run from one
	 * to four.
	 */
	public static final String HELP_HTML_URL_SPECIAL_PRACTISE4 = "file:///android_asset/help/help_special_practise4.html";
	/********************专项训练***********************/
	
	/**********************************************自主训练************************************************************/
	
	/************************************************视频航母点播讲解************************************************************/
	
	public static final String HELP_HTML_URL_LSN = "file:///android_asset/help/listening_help.html";
	
	/************************************************视频航母点播讲解************************************************************/
	
	/************************************************视频航母解析************************************************************/
	
	public static final String[] HELP_HTML_URL_VIDEO_EXPERT = {
		"file:///android_asset/expert/video_expert_web_none.html",
		"file:///android_asset/expert/video_expert_web_1.html",
		"file:///android_asset/expert/video_expert_web_2.html",
		"file:///android_asset/expert/video_expert_web_3.html",
		"file:///android_asset/expert/video_expert_web_4.html",
		"file:///android_asset/expert/video_expert_web_5.html"
	};
	
	/**
	 * This is the large-layout counterpart of HELP_HTML_URL_VIDEO_EXPERT. Both arrays hold six
	 * entries in the same order: a "none" page at index 0, then pages numbered 1 to 5, so the
	 * number in each file name equals its index. Code that picks a page by index can use the same
	 * index with either array, and the two arrays stay paired only while they grow together. An
	 * index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] HELP_HTML_URL_VIDEO_EXPERT_BIG = {
		"file:///android_asset/expert/video_expert_web_big_none.html",
		"file:///android_asset/expert/video_expert_web_big_1.html",
		"file:///android_asset/expert/video_expert_web_big_2.html",
		"file:///android_asset/expert/video_expert_web_big_3.html",
		"file:///android_asset/expert/video_expert_web_big_4.html",
		"file:///android_asset/expert/video_expert_web_big_5.html"
	};
	/************************************************视频航母解析************************************************************/
}
