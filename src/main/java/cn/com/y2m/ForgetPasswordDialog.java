/*
 * Dialog that recovers a user's password: the user enters a phone number or user name, and submit
 * starts a worker thread that calls getUserPassWord with that name and the device id. The worker
 * writes the result text into the shared field mgs and posts an empty message to one of two
 * Handlers, which copy mgs into msgTV. On success the input row and the first two button rows are
 * hidden and the third row becomes a close button; on failure only the message changes, so the
 * user can try again.
 */
package cn.com.y2m;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SoapObjectUtils;

import java.util.List;
import java.util.Map;

public class ForgetPasswordDialog extends Dialog {

	private Context context;
	private LinearLayout userLay;
	private LinearLayout but01;
	private LinearLayout but02;
	private LinearLayout but03;
	private EditText userNameET;
	private TextView submitTV;
	private TextView cancelTV;
	private TextView msgTV;
	private int widthPixels;
	private String imei = "";
	private String mgs = "";
	private String userName = "";

	public ForgetPasswordDialog(Context context) {
		super(context);

		this.context = context;
	}

	/**
	 * Supplies the width and device id; the one-argument constructor leaves the width at 0 and
	 * imei empty.
	 */
	public ForgetPasswordDialog(Context context, int theme, int width, String imei) {
		super(context, theme);

		this.context = context;
		this.widthPixels = width;
		this.imei = imei;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_dialog_layout);
		TextView titleNameTV = (TextView) findViewById(R.id.title_name);
		userNameET = (EditText) findViewById(R.id.user_name);

		// Title spans the given width minus 20 px, at a fixed 100 px height.
		titleNameTV.setLayoutParams(new LinearLayout.LayoutParams(widthPixels - 20, 100));

		msgTV = (TextView) findViewById(R.id.msg);
		userLay = (LinearLayout) findViewById(R.id.user_lay);
		but01 = (LinearLayout) findViewById(R.id.button01);
		but02 = (LinearLayout) findViewById(R.id.button02);
		but03 = (LinearLayout) findViewById(R.id.button03);

		submitTV = (TextView) findViewById(R.id.submit_but);
		cancelTV = (TextView) findViewById(R.id.cancel_but);

		submitTV.setOnClickListener(new submitOnClickLogin());
		cancelTV.setOnClickListener(new cancelOnClickLogin());

	}

	class submitOnClickLogin implements View.OnClickListener {

		public void onClick(View v) {
			userName = userNameET.getText().toString();
			// Empty input sets an error on the field and sends nothing; the text is not trimmed,
			// so spaces alone pass this check.
			if ("".equals(userName)) {
				userNameET.setError("手机号码不能为空");
			} else {
				if (RemoteData.isNetworkAvailable(context)) {
					// Set before the thread starts so the waiting text shows during the request.
					msgTV.setText("正在为您查找，请稍等...");
					new Thread(new UserPassWordRunnable(context)).start();
				} else {
					new AlertDialog.Builder(context).setTitle("连接异常").setMessage("未开启wifi或3G，不能正常提交！")
							.setPositiveButton("知道了！", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}
			}
		}

	}

	class cancelOnClickLogin implements View.OnClickListener {

		public void onClick(View v) {
			dismiss();
		}

	}

	// 忘记密码事件
	class UserPassWordRunnable implements Runnable {
		private Context context;

		private UserPassWordRunnable(Context context) {
			this.context = context;
		}

		public void run() {
			// Reads the userName field written by the click handler just before this thread
			// started.
			String[][] reqAreaArray = new String[][] { { "UserName", userName }, { "Imei", imei } };
			List<Map<String, Object>> user = SoapObjectUtils.getSoapList("getUserPassWord", reqAreaArray);
			if (user != null && user.size() > 0) {
				// One message is posted per returned map and mgs is rewritten each time; the
				// handlers read mgs when they run, so with several maps the shown text can be that
				// of a later map.
				for (Map<String, Object> map : user) {
					String user_name = map.get("user_name").toString();
					String password = map.get("pw_back").toString();
					mgs = "手机号/用户名:" + user_name + " \n密 码：" + password;
					Message msg = rightHandler.obtainMessage();
					msg.sendToTarget();
				}
			} else {
				// Reached when the result is null or empty.
				mgs = "未查找到该用户，请确认手机号/用户名是否正确或在意见反馈中反馈给示例应用！";
				Message msg = errHandler.obtainMessage();
				msg.sendToTarget();
			}
		}
	}

	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread constructing the
	 * dialog, and handleMessage runs there.
	 */
	private Handler rightHandler = new Handler() {
		public void handleMessage(Message msg) {
			msgTV.setText(mgs);
			userLay.setVisibility(View.GONE);
			but01.setVisibility(View.GONE);
			but02.setVisibility(View.GONE);
			but03.setVisibility(View.VISIBLE);
			// The third button row reuses the cancel listener, so it dismisses the dialog.
			but03.setOnClickListener(new cancelOnClickLogin());
		}
	};
	private Handler errHandler = new Handler() {
		public void handleMessage(Message msg) {
			msgTV.setText(mgs);
		}
	};
}
