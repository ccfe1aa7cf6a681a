/*
 * Checks the server for a broadcast-feed id newer than the one stored in the "broadfeed"
 * preferences. When one appears, it records the id and posts a notification that opens
 * FeedbackActivity on its form tab. The check runs on a background thread because RemoteData does
 * network I/O. Without a network nothing is stored, so the next run retries from the same id.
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
import android.util.Log;

import cn.com.y2m.FeedbackActivity;
import cn.com.y2m.R;
import cn.com.y2m.util.KeyWord;
import cn.com.y2m.util.RemoteData;

/**
 * One-shot service: all work runs on a thread started in onCreate, and it stops the service on every path.
 */
public class JoyGetBroadFeedService extends Service {

	private static final String TAG = "JoyGetBroadFeedService";

	private SharedPreferences sp;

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
				sp = getSharedPreferences("broadfeed", Context.MODE_PRIVATE);
				int maxId = sp.getInt("broadfeed_max_id", 0);

				if (RemoteData.isNetworkAvailable(JoyGetBroadFeedService.this)) {
					latestId = RemoteData.getLatestBroadFeedId(maxId, "20");
					// The id is saved before notifying, so each new id notifies once. A result
					// equal to or below the stored id (stored 7, returned 7) changes nothing.
					if (latestId > maxId) {
						Editor ed = sp.edit();
						ed.putInt("broadfeed_max_id", latestId);
						ed.commit();

						doNotify();
					}
				}

				stopSelf();
			}
		}.start();

	}

	private void doNotify() {

		// The drawable id serves as both notification id and PendingIntent request code, so a
		// later notice replaces this one instead of stacking.
		int notifyId = R.drawable.back1;

		Intent m_Intent = new Intent(this, FeedbackActivity.class);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Intent.putExtra(KeyWord.FEEDBACK_TAB, KeyWord.FEEDBACK_TAB_FORM);

		PendingIntent m_PendingIntent = PendingIntent.getActivity(this,
				notifyId, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification m_Notification = new Notification();

		m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
		m_Notification.icon = R.drawable.icon;

		String msgTitle = this.getResources().getString(R.string.app_name)
				+ "  " + "请您提出宝贵的意见！";
		m_Notification.tickerText = msgTitle;
		m_Notification.defaults = Notification.DEFAULT_SOUND;

		m_Notification.setLatestEventInfo(this, msgTitle, "我们会尽快回复",
				m_PendingIntent);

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
