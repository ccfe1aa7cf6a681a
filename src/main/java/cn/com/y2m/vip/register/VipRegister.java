/*
 * Screen where a user registers as a VIP with a phone number and an 18-character application key.
 * Pressing register checks the network, validates both fields, shows a non-cancelable loading
 * dialog kept in alertDialog and starts RegThread on a new thread. That thread reads telno and
 * applyno and answers by messaging RegisterHandler or HandlerError, each of which dismisses the
 * loading dialog before showing the outcome. On success the user goes on, with the key, either to
 * set a new password or to bind an existing account. Reset clears both fields after confirmation.
 */
package cn.com.y2m.vip.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class VipRegister extends SpreadActivity {

	// 返回上一页按钮
	private ImageButton returnButton;

	private Button registerButton;
	private Button resetButton;

	/**
	 * Loading dialog shown while RegThread runs; handlers null it after dismissing so a later
	 * message does not dismiss it twice.
	 */
	private AlertDialog alertDialog;

	/**
	 * Package-private so RegThread can read the entered phone number and key.
	 */
	EditText telno;
	EditText applyno;

	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and can
	 * show dialogs on behalf of the worker thread.
	 */
	Handler RegisterHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			String messageAlertRight="祝贺您，注册VIP成功！下次登录时请您使用手机号和新密码登录，点击确定后请设置您的新密码";
			new AlertDialog.Builder(VipRegister.this)
					.setTitle("提示")
					.setCancelable(false)
					.setMessage(messageAlertRight)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Both choices pass the trimmed key as the applyno extra and
									// finish this screen, so Back does not return to the
									// registration form.
									Intent intent = new Intent(VipRegister.this,VipModifyPWD.class);
									intent.putExtra("applyno", applyno.getText().toString().trim());
									startActivity(intent);
									finish();
								}
							}).setNegativeButton("绑定已有账号", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(VipRegister.this, VipRegisterExist.class);
									intent.putExtra("applyno", applyno.getText().toString().trim());
									startActivity(intent);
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

			String messageAlertWrong="注册失败，您的手机号已经注册或者是申请密码无效。\n注：一个申请码只能绑定到一部手机上！";
			new AlertDialog.Builder(VipRegister.this)
					.setTitle("注意！")
					.setCancelable(false)
					.setMessage(messageAlertWrong)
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
		setContentView(R.layout.vipapply);
		registerButton = (Button) findViewById(R.id.register);
		resetButton = (Button) findViewById(R.id.reset);

		returnButton = (ImageButton) findViewById(R.id.returnButton);
		telno = (EditText) findViewById(R.id.phonenumber);
		applyno = (EditText) findViewById(R.id.applynum);

		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				new AlertDialog.Builder(VipRegister.this)
				.setTitle("注意！")
				.setCancelable(false)
				.setMessage("重置后，将清空您刚才填写的信息，您还要重置吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								telno.setText("");
								applyno.setText("");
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
				// Swaps the button background while pressed; returning false leaves the event
				// unconsumed so the click listener still fires.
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

		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 1.网络判断 2.文件非空校验 3.后台校验
				// 网络判断
				if (!RemoteData.isNetworkAvailable(VipRegister.this)) {
					new AlertDialog.Builder(
							VipRegister.this).setMessage("未开启wifi或3G，不能正常注册")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				} else if (checkInput()) {
					// The loading dialog is stored before the thread starts, so it is already set
					// when a handler runs; it cannot be cancelled with Back while the request is
					// pending.
					alertDialog = LoadActivity.loadActivity(VipRegister.this,
							"正在注册，请稍后...");
					alertDialog.setCancelable(false);
					Thread checkConnThread = new Thread(new RegThread(
							VipRegister.this));
					checkConnThread.start();
				}

			}

		});

		// Same pressed-state background swap as the reset button.
		registerButton.setOnTouchListener(new Button.OnTouchListener() {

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

	/**
	 * Checks run in order and stop at the first failure with a toast: empty phone, phone format
	 * via CheckNumber.checkPhone, empty key, then a trimmed key length of exactly 18. For example,
	 * a 17-character key passes the first three checks and is rejected by the last.
	 */
	private Boolean checkInput() {
		if (telno.getText().toString().trim().equals("")) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!CheckNumber.checkPhone(telno.getText().toString().trim())) {
			Toast.makeText(this, "请正确填写手机号码！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (applyno.getText().toString().trim().equals("")) {
			Toast.makeText(this, "会员密码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (applyno.getText().toString().trim().length() != 18) {
			Toast.makeText(this, "会员密码必须为18位！", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}
}
