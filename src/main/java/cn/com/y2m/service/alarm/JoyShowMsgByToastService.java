/*
 * Shows the text passed in the "TOAST_MSG" extra as a long toast near the top of the screen, then
 * stops the service; it keeps no state and refuses binding.
 */
package cn.com.y2m.service.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class JoyShowMsgByToastService extends Service {

	private static final String Tag = "JoyShowMsgByToastService";

	@Override
	public void onCreate() {
		Log.i(Tag, "onCreate");
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(Tag, "onStart");
		super.onStart(intent, startId);
		String msg = intent.getStringExtra("TOAST_MSG");
		// Null, empty or whitespace-only messages show nothing, but the service still stops itself
		// below.
		if (msg != null && !msg.trim().equals("")) {
			// The leading tab indents the toast text.
			displayToast("\t" + msg);
		}
		stopSelf();
	}
	
	@Override
	public void onDestroy() {
		Log.i(Tag, "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * 显示提示信息
	 */
	private void displayToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		// Anchors the toast to the top edge, 220 pixels down, instead of the default bottom
		// position.
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}
}
