/*
 * Polls the server for feedback replies tied to this device and notifies once per new reply id. A
 * background thread reads the device id and the last seen id from the "feedback" preferences, then
 * asks RemoteData for the latest id. When that id is larger, it stores it and posts a notification
 * that opens FeedbackActivity on its "mine" tab. It then stops the service.
 */
package cn.com.y2m.service.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.y2m.FeedbackActivity;
import cn.com.y2m.R;
import cn.com.y2m.util.KeyWord;
import cn.com.y2m.util.RemoteData;

/**
 * One-shot service: a thread started in onCreate checks for new feedback replies, then stops it.
 */
public class JoyGetFeedBackService extends Service {

	private static final String TAG = "JoyGetFeedBackService";
	private SharedPreferences sp;
	private String imei;

	private int latestId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();

		new Thread() {
			public void run() {
				sp = getSharedPreferences("feedback", Context.MODE_PRIVATE);
				TelephonyManager telephonymanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				// The device id selects whose replies are queried; getDeviceId requires the
				// READ_PHONE_STATE permission.
				imei = telephonymanager.getDeviceId();

				int maxId = sp.getInt("feedback_max_id", 0);

				if (RemoteData.isNetworkAvailable(JoyGetFeedBackService.this)) {
					latestId = RemoteData.getLatestFeedBackId(imei, maxId);
					// Saving before notifying means a reply id notifies only once. If the network
					// is down, nothing is saved and the next run compares against the same stored
					// id.
					if (latestId > maxId) {
						Editor ed = sp.edit();
						ed.putInt("feedback_max_id", latestId);
						ed.commit();

						doNotify();
					}
				}

				stopSelf();
			}
		}.start();

	}

	private void doNotify() {

		// A drawable id distinct from the other services' ids keeps this notice in its own slot,
		// while repeats of it replace each other.
		int notifyId = R.drawable.feedback_logo;

		Intent m_Intent = new Intent(this, FeedbackActivity.class);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Intent.putExtra(KeyWord.FEEDBACK_TAB, KeyWord.FEEDBACK_TAB_MINE);

		PendingIntent m_PendingIntent = PendingIntent.getActivity(this,
				notifyId, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification m_Notification = new Notification();

		m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
		m_Notification.icon = R.drawable.icon;

		String msgTitle = this.getResources().getString(R.string.app_name)
				+ "  " + "有新的意见反馈回复";
		m_Notification.tickerText = msgTitle;
		m_Notification.defaults = Notification.DEFAULT_SOUND;

		// The body text is empty, so the title alone carries the message.
		m_Notification.setLatestEventInfo(this, msgTitle, "", m_PendingIntent);

		m_NotificationManager.notify(notifyId, m_Notification);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
