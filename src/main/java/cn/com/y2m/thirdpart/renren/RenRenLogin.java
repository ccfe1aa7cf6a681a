/*
 * Runs the RenRen login flow in a WebView and registers the signed-in user with the app's remote
 * service. onCreate first reads the device IMEI, screen size and phone number, then loads the
 * OAuth authorization page. When a finished page URL carries "code=", the code is handed to the
 * shared RenRenUtil. A background thread then exchanges it for an access token. After a successful
 * login, that thread posts a blog entry and calls isUser to create or log the user over SOAP. It
 * then saves the user id and name in the "login" preferences and closes the activity.
 */
package cn.com.y2m.thirdpart.renren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SoapObjectUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 人人网登录
 */
public class RenRenLogin extends SpreadActivity {
	WebView web;
	String code;
	/**
	 * Holds the URL of the most recently finished page, which is checked for the authorization
	 * code.
	 */
	String url1 = "";
	/**
	 * Shared helper that keeps the code, tokens and user data between the WebView callback and
	 * isUser.
	 */
	private RenRenUtil util = RenRenUtil.getRenRenUtil();
	/**
	 * 提示对话框
	 */
	private AlertDialog alertDialog;
	
	//设备IMEI
	private String imei = "";
	private int width = 0;   //分辨率
	private int height = 0;
	private String NativePhoneNumber = "";  //手机号码

	public static final String TAG = "RenRenLogin";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		// If reading device data fails, the fields keep their "" and 0 defaults, and those values
		// are what the visit and share logs later send.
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
			Log.i("--imei-->:","获取信息失败");
		}
		

		web = (WebView) this.findViewById(R.id.webviewid);
		WebSettings webSettings = web.getSettings();

		// enable javascript for the web page 支持JavaScript   
		webSettings.setJavaScriptEnabled(true);
		// enable zoom  启用内置的缩放功能
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 不加载缓存内容

		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				url1 = view.getUrl();

				if (url1 != null) {
					Log.i(TAG, "webview.getUrl() = " + url1);
					if (url1.contains("code=")) {
						// Takes everything after "code=" to the end of the URL. For example,
						// "...login_success.html?code=abc" gives "abc".
						code = url1.substring(url1.indexOf("code=") + 5,
								url1.length());
						Log.i(TAG, "code = " + code);
						util.setCode(code);
						// Skips the token exchange when util reports an empty code, such as for a
						// URL that ends right after "code=".
						if (!"".equals(util.getCode())) {
							// The token request, blog post and SOAP calls are network work, so
							// they run off the UI thread.
							new Thread() {
								public void run() {
									try {
										util.getAccessToken();
										if (util.IsLogin()) {
											util.publishBlog(
													"成功登录优明英语",
													"正在使用优明英语，非常棒，快来用吧。 http://www.app.example");
											System.out.println("--------:  Userid:"
													+ util.getUserid() + "     UserName:"
													+ util.getUserName()
													+ "   Expires_in:"
													+ util.getExpires_in());

											// Runs before the preferences are written, so the
											// remote user record and logs come first.
											isUser();

											SharedPreferences loginPrefs = getSharedPreferences(
													"login", 0);
											SharedPreferences.Editor editor = loginPrefs
													.edit();
											editor.putString("UserId",
													util.getUserid());
											editor.putString("UserName",
													util.getUserName());
											editor.commit();
											// finish() is posted back to the UI thread because
											// this code is on the worker thread.
											runOnUiThread(new Runnable() {
												public void run() {
													finish();
												}
											});
										}
									} catch (IOException e) {
										// Only IOException is caught here, and the activity stays
										// open in that case.
										e.printStackTrace();
									}
								}
							}.start();
						}
					}
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, including the redirect to the login_success page, is loaded inside
				// this WebView, so onPageFinished sees the URL with the code.
				view.loadUrl(url);
				return true;
			}

		});
		
		
		
		// Asks for a code-type grant with the touch display and the publish_blog scope,
		// redirecting to the login_success page whose URL carries the code.
		String url =  RemoteData.getURL("RENREN_URL") + "oauth/authorize?client_id=YOUR_RENREN_APP_KEY&response_type=code&display=touch&scope=publish_blog&redirect_uri=http://graph.renren.com/oauth/login_success.html";
		
		Log.i(TAG, url);
		web.loadUrl(url);
	}

	
	/**
	 * 是否有用户信息
	 */
	private void isUser() {
		// 判断是否有用户信息
		String[][] reqAreaArray = { { "ThirdPart", "THIRD_PART_RENREN" },
				{ "TUserId", util.getUserid() } };

		List<Map<String, Object>> userlist = SoapObjectUtils.getSoapList(
				"getThridPartUser", reqAreaArray);

		// An empty result means no record exists for this RenRen id. In that case the user is
		// created, its new id is looked up, and a login record is written. Otherwise these steps
		// are skipped and only the logs below are sent.
		if (userlist.size() <= 0) {
			String[][] reqAreaArray1 = { { "TUserId", util.getUserid() },
					{ "UserName", util.getUserid() },
					{ "NickName", util.getUserName() },
					{ "Phone", "" },
					{ "Imei", imei } };

			
			// 新增用户
			SoapObjectUtils.getSoapList("setThridPartByUserNew", reqAreaArray1);

			String[][] reqAreaArray2 = { { "TUserId", util.getUserid() }};
			
			// 获取新增后的userid
			List<Map<String, Object>> list = SoapObjectUtils.getSoapList(
					"getUserIdByThridUser", reqAreaArray2);
			
			String user_id = "";
			// Keeps the user_id of the last returned row, and stays "" when the lookup returns no
			// rows.
			for (Map<String, Object> map : list) {
				user_id = map.get("user_id").toString();
			}
			
			
			// 人人网登录日志
			String[][] reqAreaArray3 = {{"ThirdPart", "THIRD_PART_RENREN" }, 
					{"TUserId", util.getUserid()},
					{"UserId", user_id}, 
					{"Code", util.getCode()},
					{"AccessToken", util.getAccess_token()},
					{"ExpiresIn", util.getExpires_in()},
					{"RefreshToken", util.getRefresh_token()},
					{"UserName", util.getUserid()}
					};

			SoapObjectUtils.getSoapList("setThridPartUser", reqAreaArray3);
		}
		
		
		//访问日志
		//----------------------------------------------------
		String[][] VisitArray = {{"Imei", imei }, 
				{"VisitType" , "3"}, 
				{"Width", String.valueOf(width)}, 
				{"Height", String.valueOf(height)}};
		// The visit and share logs are sent on every call, whether the user was new or already
		// known.
		SoapObjectUtils.getSoapList("setVisitLog",VisitArray);
		
		//分享日志
		//----------------------------------------------------
		String[][] shareArray = {{"Imei", imei }, 
				{"Phone" , NativePhoneNumber}, 
				{"ThirdPart", "THIRD_PART_RENREN"},
				{"TUserId", util.getUserid()}};
		SoapObjectUtils.getSoapList("setShareLog",shareArray);

	}

}
