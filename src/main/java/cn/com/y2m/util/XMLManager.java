/*
 * Shared-preference file names and keys, together with helpers that use them. getLoginStatus reads
 * the saved user name from the login file, queries the remote user record through SoapObjectUtils,
 * and returns an empty string when VIP access is allowed or a tab-indented message otherwise. The
 * media helpers record, look up and remove downloaded file names in the video-download file, all
 * keyed by the last path segment of a MediaResource URL as produced by getFileNameFromMR.
 */
package cn.com.y2m.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.com.y2m.model.MediaResource;

import java.util.List;
import java.util.Map;

public class XMLManager {
	private static final String TAG = "XMLManager";
	public static final String USER_TYPE_VIP = "99";
	
	//登录和视频下载状态
	public static final String XML_VIDEO_DOWN="videodown";
	public static final String XML_LOGIN="login";
	public static final String XML_LSN="listeningtrain";
	public static final String XML_WORD_TEST_METHOD = "word_test_method";
	
	//反馈、问卷调查、咨询推送、广播对应的数据库id和界面id
	public static final String FEEDBACK_MAX_ID = "feedback_max_id";
	public static final String FEEDBACK_VIEW_MAX_ID = "feedback_view_max_id";
	public static final String QUESTIONNAIRE_MAX_ID = "questionnaire_max_id";
	public static final String QUESTIONNAIRE_VIEW_MAX_ID = "questionnaire_view_max_id";
	public static final String ADVISE_DATE = "advisedate";
	public static final String BROADFEED_MAX_ID = "broadfeed_max_id";
	public static final String BROADCAST_MAX_ID = "broadcast_max_id";
	public static final String BROADCAST_VIEW_MAX_ID = "broadcast_view_max_id";
	
	public static final String XML_FEEDBACK = "feedback";	
	public static final String XML_QUESTIONNAIRE= "questionnaire";
	public static final String XML_NOTIFY_ADVISE ="notifyadvise";
	public static final String XML_BROADFEED ="broadfeed";
	public static final String XML_BROADCAST ="broadcast";
	
	public static final String XML_WORDSHOW_ALL_BASIC = "wordshow_all_basic";
	
	public static final String SWITCH_BASIC ="switch_basic";
	public static final String TEST_METHOD = "test_method";
	
	public static final String VALID = "valid";
	public static final String XML_SERVICE_MANAGER="service_manager";

	public static final String XML_AFTER_7_DAYS="after_7_days";		//是否处理近7天的问卷调查、咨询推送、反馈
	
	public static final String XML_REMEMBER = "remember";			//记住音视频显示方式等信息对应的xml文件名称
	
	public static String getLoginStatus(Context context) {
		String str = "";
		String tip = "\t如需继续，请使用VIP账号登录!";
		
		SharedPreferences spLogin = context.getSharedPreferences(XMLManager.XML_LOGIN, Context.MODE_PRIVATE);
		String UserName = spLogin.getString("UserName", "");
		// A blank or whitespace-only saved name counts as not logged in, and no network call is
		// made.
		if(UserName.trim().equals("")){
			str = "\t未登录!\n"+tip;
		}else{
			if(RemoteData.isNetworkAvailable(context)){
				String [][] reqAreaArray = {{"UserName", UserName}};
				List<Map<String,Object>> userlist = SoapObjectUtils.getSoapList("getLoginUser",reqAreaArray);
				if(userlist!=null){
					if(userlist.size()>0){
						// Each returned record overwrites str, so only the last record decides the
						// result.
						for(Map<String,Object> user:userlist){
							if(!user.get("user_type").toString().equals(USER_TYPE_VIP)){
								str = "\t非VIP账号!\n"+tip;
							}else{
								str = "";
							}
						}
					}else{
						str = tip;
					}
				}else{
					// When the query returns null, a dialog is shown and str stays "", so the
					// caller receives the same value as for a VIP account.
					new AlertDialog.Builder(context)
					.setTitle("连接异常")
					.setMessage("亲!网络不给力哦！")
					.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
				}
			}else{
				str = "\t未开启wifi或3G，不能使用VIP功能!";
			}
		}
		return str;
	}

	/**
	 * 保存音视频文件名到XML文件
	 *
	 * @param mr
	 */
	public static void insertFileName2XML(Context context,MediaResource mr){
		SharedPreferences spVideoDown = context.getSharedPreferences(XMLManager.XML_VIDEO_DOWN, Context.MODE_PRIVATE);
		//获取当前mr对应的文件名
		String key = getFileNameFromMR(mr);
		
		//记录文件名
		SharedPreferences.Editor edVideoDown=spVideoDown.edit();
		// The file name is stored as both key and value, so lookups only need to test whether the
		// key is present.
		edVideoDown.putString(key, key);
		// commit writes to storage synchronously before returning.
		edVideoDown.commit();
	}
	
	/**
	 * 从XML文件中筛选出对应的音视频文件名
	 * @param mr
	 * @return
	 */
	public static String getFileNameFromXML(Context context,MediaResource mr){	
		SharedPreferences spVideoDown = context.getSharedPreferences(XMLManager.XML_VIDEO_DOWN, Context.MODE_PRIVATE);
		//获取当前mr对应的文件名
		String key = getFileNameFromMR(mr);
		String fileName = null;
		// A name that was never recorded gives null rather than "", which lets callers tell an
		// unknown file apart from a stored one.
		if(spVideoDown.contains(key)) {
			fileName = spVideoDown.getString(key, "");
		}
		return fileName;
	}
	
	/**
	 * 从XML文件中删除失效的音视频文件名
	 * @param key 文件名
	 */
	public static void delInvalidRecord(Context context,String key){
		SharedPreferences spVideoDown = context.getSharedPreferences(XMLManager.XML_VIDEO_DOWN, Context.MODE_PRIVATE);
		//删除文件名记录
		SharedPreferences.Editor edVideoDown=spVideoDown.edit();
		
		// Takes the key itself, not a MediaResource, so it must be the same last-segment name that
		// getFileNameFromMR produced.
		edVideoDown.remove(key);
		edVideoDown.commit();
	}
	
	/**
	 * 获取文件名key
	 * @param mr
	 * @return
	 */
	public static String getFileNameFromMR(MediaResource mr){
		String key = "";
		if (null != mr) {
			// Keeps the text after the last '/', for example ".../audio/lesson1.mp3" gives
			// "lesson1.mp3". A URL without '/' gives lastIndexOf -1, so the whole URL is used; a
			// null resource gives "".
			key = mr.getUrl().substring(mr.getUrl().lastIndexOf("/")+1);
		}
		return key;
	}
	
}
