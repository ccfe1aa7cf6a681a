/*
 * Shows a login prompt whose buttons either open the login screen or dismiss it, optionally
 * finishing the calling activity.
 */
package cn.com.y2m.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.y2m.LoginRegisterActivity;

/**
 * VIP功能的提示窗口: 显示 XMLManager.getLoginStatus 的提示, 可转到登录
 * 
 * @ClassName: MessageManager
 *
 */
public class MessageManager {

	/**
	 * 提示窗口, 关闭后留在当前界面, 登录后回到当前界面
	 */
	public static void confirmDialog(Activity activity, String msg) {
		confirmDialog(activity, msg, false);
	}

	/**
	 * 提示窗口
	 * 
	 * @param activity
	 * @param msg
	 * @param close 为true时关闭当前界面(登录后回到其前一个界面)
	 */
	public static void confirmDialog(final Activity activity, String msg, final boolean close) {
		// When close is true, the back key can't dismiss the dialog, so the user must choose one
		// of the two buttons, and both of them finish the activity.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg).setCancelable(!close)
		.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, LoginRegisterActivity.class);
				if (!close) {
					// The caller's class name is passed only when the caller stays open, as the
					// screen to return to after login.
					intent.putExtra("classPath", activity.getClass().getName());
				}
				activity.startActivity(intent);
				if (close) {
					activity.finish();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (close) {
					activity.finish();
				}
			}
		}).show();
	}
}
