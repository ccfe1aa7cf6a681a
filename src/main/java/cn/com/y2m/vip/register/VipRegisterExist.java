/*
 * Screen that finishes a VIP registration by binding it to an account the user already has. It
 * takes the application key from the applyno extra and a username and password typed here. The
 * bind button checks the network and that both fields are non-empty, then shows a non-cancelable
 * loading dialog and starts UpdateThread with this activity. UpdateHandler reports success and,
 * once confirmed, saves the username to the login preferences; HandlerError shows a failure
 * message chosen by flag. Both handlers dismiss the loading dialog first.
 */
package cn.com.y2m.vip.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.RemoteData;

public class VipRegisterExist extends SpreadActivity {

	private ImageButton returnButton;

	private Button modifyButton;
	private Button resetButton;

	EditText telno;
	EditText password;

	/**
	 * Key passed from VipRegister; null if the activity starts without the applyno extra.
	 */
	String applyno;
	/**
	 * Selects the failure text in HandlerError: -1 for a wrong username, 1 for a wrong password,
	 * and any other value, including the default 0, for an invalid key.
	 */
	int flag = 0;

	private AlertDialog alertDialog;

	/**
	 * Created on the main thread while the activity is built, so its handleMessage runs there and
	 * may touch views and dialogs.
	 */
	Handler UpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}

			// Echoes the trimmed username and password, as entered, back to the user in the
			// success message.
			String tint = "\n用户名："
					+ telno.getText().toString().trim() + "\n密码："
					+ password.getText().toString().trim();
			new AlertDialog.Builder(VipRegisterExist.this)
					.setTitle("提示")
					.setCancelable(false)
					.setMessage("祝贺您，注册成功！" + tint)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									//写入用户登录信息
									 SharedPreferences settings =getSharedPreferences("login",0);
									 SharedPreferences.Editor editor=settings.edit();
									 editor.putString("UserId", telno.getText().toString().trim());
									  editor.putString("UserName", telno.getText().toString().trim());
									  editor.commit();
									finish();
								}
							}).show();
		}
	};

	Handler HandlerError = new Handler() {
		public void handleMessage(Message msg) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}

			String messageAlertWrongName = "注册失败，您的用户名有误！";
			String messageAlertWrongPwd = "注册失败，您的密码有误！";
			String mes = "注册失败，您的申请密码无效！"; // flag 0: the server refused the key
			// The two checks are independent; at most one can match, and if neither matches the
			// invalid-key message stays.
			if (flag == -1)
				mes = messageAlertWrongName;
			if (flag == 1)
				mes = messageAlertWrongPwd;
			new AlertDialog.Builder(VipRegisterExist.this)
					.setTitle("注意！")
					.setCancelable(false)
					.setMessage(mes)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipactive_exist);

		modifyButton = (Button) findViewById(R.id.register);
		returnButton = (ImageButton) findViewById(R.id.returnButton);
		resetButton = (Button) findViewById(R.id.reset);

		applyno = getIntent().getStringExtra("applyno");
		password = (EditText) findViewById(R.id.pwd);
		telno = (EditText) findViewById(R.id.phonenumber);

		modifyButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// 1.网络判断 2.文件非空校验 3.后台校验
				// 网络判断
				if (!RemoteData.isNetworkAvailable(VipRegisterExist.this)) {
					new AlertDialog.Builder(
							VipRegisterExist.this).setMessage("未开启wifi或3G，不能正常注册")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				} else if (Check()) {

					// Stored before the worker starts so the handlers can dismiss it;
					// setCancelable(false) keeps Back from closing it while the request runs.
					alertDialog = LoadActivity.loadActivity(
							VipRegisterExist.this, "正在注册，请稍后...");
					alertDialog.setCancelable(false);
					Thread checkConnThread = new Thread(new UpdateThread(
							VipRegisterExist.this));
					checkConnThread.start();
				}
			}
		});
		modifyButton.setOnTouchListener(new Button.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressed-state background swap; returning false lets the click listener still
				// receive the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 当按钮被按下的时候抛起的事件
					v.setBackgroundResource(R.drawable.vipbutton_2);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 当用户松开按钮的时候抛起的事件
					v.setBackgroundResource(R.drawable.vipbutton_1);

				}
				return false;
			}

		});
		returnButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				new AlertDialog.Builder(VipRegisterExist.this)
						.setTitle("注意！")
						.setCancelable(false)
						.setMessage("重置后，将清空您刚才填写的信息，您还要重置吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the two typed fields are cleared; the key from the
										// intent stays.
										password.setText("");
										telno.setText("");
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			}
		});
		resetButton.setOnTouchListener(new Button.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 当按钮被按下的时候抛起的事件
					v.setBackgroundResource(R.drawable.vipbutton_2);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 当用户松开按钮的时候抛起的事件
					v.setBackgroundResource(R.drawable.vipbutton_1);

				}
				return false;
			}

		});

	}

	// 检查功能
	private Boolean Check() {
		// Checks only that the username, then the password, is non-empty after trimming; unlike
		// VipRegister, no format or length rule applies here.
		if (telno.getText().toString().trim().equals("")) {
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();

			return false;
		} else if (password.getText().toString().trim().equals("")) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();

			return false;
		}
		return true;
	}
}
