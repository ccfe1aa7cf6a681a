/*
 * Shares a fixed post to Sina Weibo and registers the sharing user with the app's remote service.
 * onCreate collects the device IMEI, screen size and phone number. It takes uid, token and
 * expires_in from the launching intent, then starts a worker thread that calls share2weibo.
 * share2weibo fetches the user's profile and parses the id and name out of the raw reply. It
 * stores them in the "login" preferences, creates or logs the user through isUser, and then posts
 * through the Weibo singleton with its current access token. The request helpers build
 * WeiboParameters with the app key or source and send them with mWeibo's access token.
 */
package cn.com.y2m.thirdpart.sina;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.SoapObjectUtils;

import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 说明：新浪微博
 * </p>
 */

public class SinaActivity extends SpreadActivity {

	/**
	 * Supplies the access token attached to every request in this class.
	 */
	Weibo mWeibo = Weibo.getInstance();
	TextView mResult;
	/**
	 * Starts as the uid from the intent and is replaced by the id parsed from the profile reply.
	 */
	private String mUid = "";
	private String mName = "";
	private String mToken = "";
	private String mExpires_in = "";

	//设备IMEI
	private String imei = "";
	private int width = 0;   //分辨率
	private int height = 0;
	private String NativePhoneNumber = "";  //手机号码
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On failure the device fields keep their "" and 0 defaults, which are then sent in the
		// logs.
		try {
			
			TelephonyManager tm =(TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
			 imei = tm.getDeviceId();			
			
			//获取屏幕的宽度和高度			
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			height = wm.getDefaultDisplay().getHeight();
			width = wm.getDefaultDisplay().getWidth();
			
						
			//取得自己的手机号码
			NativePhoneNumber = tm.getLine1Number();
		} catch (Exception e) {
			Log.i("--imei-->:","\u947e\u5cf0\u5f47\u6dc7\u2103\u4f05\u6fb6\u8fab\u89e6");
		}
		
		// getStringExtra returns null for a missing extra, which replaces the "" defaults.
		Intent intent = getIntent();
		mUid = intent.getStringExtra("uid");
		mToken = intent.getStringExtra("token");
		mExpires_in = intent.getStringExtra("expires_in");

		// Profile lookup, SOAP calls and posting are network work, so they run off the UI thread.
		new Thread() {
			public void run() {
				// 转发的照片
				String savePath = "";
				File expPath = Environment.getExternalStorageDirectory();
				String path = expPath.getAbsolutePath();
				// Looks for a fixed file, abc.jpg, at the root of external storage. If it is
				// absent, the path becomes null and the post is sent without a picture.
				savePath = path + "/" + "abc.jpg";
				File fileTest = new File(savePath);
				if (!fileTest.exists()) {
					savePath = null;
				}

				try {
					// share2weibo prefixes this fixed text with the user's name before posting.
					share2weibo("\u59dd\uff45\u6e6a\u6d63\u8de8\u6564\u6d7c\u6a3b\u69d1\u947b\u8fab\ue1e2\u951b\u5c84\u6f6a\u752f\u544a\ue5e3\u951b\u5c7d\u63e9\u93c9\u30e7\u6564\u935a\u0441\ufffdhttp://www.y2m.com.cn",
							savePath);
					// Reached only when share2weibo returns without a WeiboException, so a failed
					// post leaves the activity open.
					runOnUiThread(new Runnable() {
						public void run() {
							finish();
						}
					});


				} catch (WeiboException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Updates mUid and mName, saves them, and registers the user before posting. Failures in these
	 * steps are printed and posting still goes ahead.
	 */
	private void share2weibo(String content, String picPath)
			throws WeiboException {

		Weibo weibo = Weibo.getInstance();

		try {
			String user = getUser(weibo);
			// After quotes are removed, a reply like {"id":123,"name":"abc","status":{...}}
			// becomes {id:123,name:abc,status:{...}. Only the text between the opening brace and
			// "status" is split on commas and colons, which yields mUid "123" and mName "abc".
			if (user.length() > 2) {
				user = user.replace("\"", "");
				String ss = user.substring(1, user.indexOf("status"));

				String[] userArry = ss.split(",");
				for (String _str : userArry) {
					String[] strArry = _str.split(":");
					if ("id".equals(strArry[0])) {
						mUid = strArry[1];
					}
					if ("name".equals(strArry[0])) {
						mName = strArry[1];
					}
				}

				
				
			}
			
			// Written even when the reply was too short to parse, in which case the intent uid and
			// an empty name are stored.
			SharedPreferences loginPrefs = getSharedPreferences("login",0);  
			SharedPreferences.Editor editor = loginPrefs.edit();  
			editor.putString("UserId",mUid);  
			editor.putString("UserName",mName);  
			editor.commit();  
			
			isUser(weibo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sends mName, a space and the content, using the token and secret of weibo's access
		// token. A WeiboException here propagates to the caller.
		weibo.share2weibo(this, weibo.getAccessToken().getToken(), weibo
				.getAccessToken().getSecret(), mName + " " + content, picPath);
	}

	private String getPublicTimeline(Weibo weibo)
			throws MalformedURLException, IOException, WeiboException {
		// Returns the raw reply text of a GET request, authorized with mWeibo's access token.
		String url = Weibo.SERVER + "statuses/public_timeline.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		return weibo.request(this, url, bundle, "GET", mWeibo.getAccessToken());
	}

	private String upload(Weibo weibo, String source, String file,
			String status, String lon, String lat) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", file);
		bundle.add("status", status);
		// Longitude and latitude are added only when non-empty, so a null or "" value leaves them
		// out.
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String url = Weibo.SERVER + "statuses/upload.json";
		String rlt = "";
		try {
			rlt = weibo.request(this, url, bundle, "POST", mWeibo
					.getAccessToken());
		} catch (WeiboException e) {

			// The caught exception is wrapped in a new WeiboException and rethrown, so the caller
			// still receives a WeiboException.
			throw new WeiboException(e);
		}
		return rlt;
	}

	private String update(Weibo weibo, String source, String status,
			String lon, String lat) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String url = Weibo.SERVER + "statuses/update.json";
		// Same parameters as upload but without "pic".
		return weibo
				.request(this, url, bundle, "POST", mWeibo.getAccessToken());
	}

	// get user
	private String getUser(Weibo weibo) throws MalformedURLException,
			IOException, WeiboException {
		String url = Weibo.SERVER + "users/show.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("access_token", mWeibo.getAccessToken().getToken());
		bundle.add("uid", mUid);
		System.out.println("----uid----:" + mUid.toString());
		// Returns the reply as raw text, which share2weibo parses by hand.
		String rlt = weibo.request(this, url, bundle, "GET", mWeibo
				.getAccessToken());
		System.out.println("----rlt----:" + rlt.toString());
		return rlt;
	}

	/**
	 * 是否有用户信息
	 */
	private void isUser(Weibo weibo) {
		// 判断是否有用户信息
		String[][] reqAreaArray = { { "ThirdPart", "THIRD_PART_SINA" },
				{ "TUserId", mUid } };

		List<Map<String, Object>> userlist = SoapObjectUtils.getSoapList(
				"getThridPartUser", reqAreaArray);

		// An empty result means this Sina id has no record yet, so the user is created, its new id
		// fetched, and a login record written.
		if (userlist.size() <= 0) {
			String[][] reqAreaArray1 = { { "TUserId", mUid },
					{ "UserName", mUid }, 
					{ "NickName", mName },
					{ "Phone", "" },
					{ "Imei", imei } };

			
			
			
			// 新增用户
			SoapObjectUtils.getSoapList("setThridPartByUserNew", reqAreaArray1);

			String[][] reqAreaArray2 = { { "TUserId", mUid } };
			// 获取新增后的userid
			List<Map<String, Object>> list = SoapObjectUtils.getSoapList(
					"getUserIdByThridUser", reqAreaArray2);
			String user_id = "";
			// Keeps the user_id of the last returned row, and stays "" when there are none.
			for (Map<String, Object> map : list) {
				user_id = map.get("user_id").toString();
			}
			
			
			// 新浪微博登录日志
			String[][] reqAreaArray3 = {{"ThirdPart", "THIRD_PART_SINA" }, 
					{"TUserId", mUid},
					{"UserId", user_id}, 
					{"Code", mUid},
					{"AccessToken", weibo.getAccessToken().getToken()},
					{"ExpiresIn", mExpires_in},
					{"RefreshToken", mToken},
					{"UserName", mName}
					};
					
			SoapObjectUtils.getSoapList("setThridPartUser", reqAreaArray3);
		}	
		
	
		//访问日志
		//----------------------------------------------------
		String[][] VisitArray = {{"Imei", imei }, 
				{"VisitType" , "3"}, 
				{"Width", String.valueOf(width)}, 
				{"Height", String.valueOf(height)}};
		// The visit and share logs are sent on every call, for new and known users alike.
		SoapObjectUtils.getSoapList("setVisitLog",VisitArray);
		
		//分享日志
		//----------------------------------------------------
		String[][] shareArray = {{"Imei", imei }, 
				{"Phone" , NativePhoneNumber},
				{"ThirdPart", "THIRD_PART_SINA"},
				{"TUserId", mUid}};
		SoapObjectUtils.getSoapList("setShareLog",shareArray);

	}

}
