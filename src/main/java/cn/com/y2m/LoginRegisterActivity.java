/*
 * Signs a user in with a user name and password, or hands off to third-party login screens, and
 * then returns to the screen that opened it. A click on the login button copies the trimmed
 * fields, shows a progress dialog that cannot be cancelled, and starts a worker thread. That
 * thread fetches the user records for the name from the SOAP service, compares each record's
 * pass_word with the MD5 of the typed password, and posts a message to loginHandler. On the main
 * thread, the handler dismisses the dialog. It then either saves the user to the "login"
 * preferences and calls back(), or shows the text the thread left in mgs.
 */
package cn.com.y2m;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.y2m.thirdpart.renren.RenRenLogin;
import cn.com.y2m.thirdpart.sina.SinaActivity;
import cn.com.y2m.util.EncryptModel;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.SoapObjectUtils;
import cn.com.y2m.util.SystemUtil;
import cn.com.y2m.vip.register.VipRegister;

import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.util.List;
import java.util.Map;

/**
 * 登录: 手机号/用户名和密码, 新浪微博或人人网登录, 忘记密码, 注册VIP会员
 * 调用的界面以 "classPath" 传入自己的类名, 登录成功后回到该界面
 */
public class LoginRegisterActivity extends SpreadActivity {

	private EditText userNameET;
	private EditText passWordET;
	private AlertDialog alertDialog;
	/**
	 * Class name of the calling screen, from the "classPath" extra. When the caller gave none it
	 * is null, and back() only finishes.
	 */
	private String classPath;
	private String userId = "";
	private String userName = "";
	private String passWord = "";
	/**
	 * Error text set by LoginRunnable and shown by loginHandler whenever the message's what is not
	 * 1.
	 */
	private String mgs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		classPath = getIntent().getStringExtra("classPath");
		userNameET = (EditText) findViewById(R.id.login_user_name);
		passWordET = (EditText) findViewById(R.id.login_password);

		findViewById(R.id.login_btn).setOnClickListener(new LoginOnClick());

		// 忘记密码
		findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				new ForgetPasswordDialog(LoginRegisterActivity.this, R.style.dlg_help, width,
						SystemUtil.getPhoneIMEI(LoginRegisterActivity.this)).show();
			}
		});

		// 新浪微博登录: 授权后由 SinaActivity 登录并分享
		findViewById(R.id.xweibo_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On success, the uid, access token and expiry from the returned bundle go to
				// SinaActivity and this screen finishes, so classPath plays no part on this path.
				// A failure only shows a toast and keeps the screen open.
				Weibo.getInstance().authorize(LoginRegisterActivity.this, new WeiboDialogListener() {
					public void onComplete(Bundle values) {
						Intent intent = new Intent(LoginRegisterActivity.this, SinaActivity.class);
						intent.putExtra("uid", values.getString("uid"));
						intent.putExtra("token", values.getString("access_token"));
						intent.putExtra("expires_in", values.getString("expires_in"));
						startActivity(intent);
						finish();
					}

					public void onWeiboException(WeiboException e) {
						Toast.makeText(LoginRegisterActivity.this, "新浪微博授权失败！", Toast.LENGTH_LONG).show();
					}
				});
			}
		});

		// 人人网登录
		findViewById(R.id.renren_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This screen finishes here as well, so back() is not used on this path.
				startActivity(new Intent(LoginRegisterActivity.this, RenRenLogin.class));
				finish();
			}
		});

		// 注册VIP会员
		findViewById(R.id.register_txt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the third-party logins, registration leaves this screen on the back
				// stack.
				startActivity(new Intent(LoginRegisterActivity.this, VipRegister.class));
			}
		});
	}

	class LoginOnClick implements View.OnClickListener {

		public void onClick(View v) {
			userName = userNameET.getText().toString().trim();
			passWord = passWordET.getText().toString().trim();
			// The dialog is kept in alertDialog so loginHandler can dismiss it later. Making it
			// non-cancelable stops the back key from closing it while the thread runs.
			alertDialog = LoadActivity.loadActivity(LoginRegisterActivity.this, "正在登录，请稍后...");
			alertDialog.setCancelable(false);
			new Thread(new LoginRunnable()).start();
		}
	}

	// 登录线程: 服务返回的 pass_word 为密码的MD5
	class LoginRunnable implements Runnable {

		public void run() {
			// Only the user name goes to the service; the password is checked on the device
			// against the returned records.
			String[][] reqArray = { { "UserName", userName } };
			List<Map<String, Object>> userlist = SoapObjectUtils.getSoapList("getLoginUser", reqArray);
			String passWordMd5 = new EncryptModel().Encrypt(passWord, "MD5");
			Message msg = loginHandler.obtainMessage();
			// A null list means the call failed. An empty list means no such user: the loop never
			// matches, so the wrong-credentials text stays.
			if (userlist == null) {
				mgs = "连接异常，请稍后再试！";
			} else {
				mgs = "用户名或密码错误！";
				// Every record is checked. If several match, the last match's user_id and
				// user_name are kept. When none match, msg.what stays 0 from obtainMessage.
				for (Map<String, Object> u : userlist) {
					if (passWordMd5.equals(u.get("pass_word"))) {
						userId = u.get("user_id").toString();
						userName = u.get("user_name").toString();
						msg.what = 1;
					}
				}
			}
			// userId, userName and mgs are all set before this call, so the handler reads their
			// final values.
			msg.sendToTarget();
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the dialog and show
	 * toasts.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			if (msg.what == 1) {
				// The signed-in user is kept in the "login" preferences under UserId and UserName.
				// commit() writes before back() starts the caller.
				SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
				editor.putString("UserId", userId);
				editor.putString("UserName", userName);
				editor.commit();
				back();
			} else {
				Toast.makeText(LoginRegisterActivity.this, mgs, Toast.LENGTH_LONG).show();
			}
		}
	};

	/** 回到调用的界面(已在任务中的不重建) */
	private void back() {
		if (classPath != null) {
			Intent intent = new Intent();
			intent.setClassName(this, classPath);
			// CLEAR_TOP together with SINGLE_TOP brings an existing instance of the caller to the
			// front and closes the screens above it, handing the intent to onNewIntent instead of
			// recreating it. If no instance exists, a new one starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		// Runs in both cases, so with no classPath the user lands on whatever screen lies
		// underneath.
		finish();
	}
}
