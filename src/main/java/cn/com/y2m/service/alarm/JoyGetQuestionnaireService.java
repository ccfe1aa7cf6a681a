/*
 * Fetches a questionnaire newer than the stored id and posts a notification that opens
 * QuestionnaireActivity with that questionnaire attached. The background thread stores the fetched
 * object in que before calling doNotify. doNotify reads que for both the intent extras and the
 * notification text, so the two steps must stay in that order.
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
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.y2m.QuestionnaireActivity;
import cn.com.y2m.R;
import cn.com.y2m.model.Questionnaire;
import cn.com.y2m.util.RemoteData;

/**
 * One-shot service: a thread started in onCreate fetches a questionnaire, notifies, then stops it.
 */
public class JoyGetQuestionnaireService extends Service {

	private static final String TAG = "JoyGetQuestionnaireService";
	private SharedPreferences sp;
	private Questionnaire que;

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
				sp = JoyGetQuestionnaireService.this
						.getSharedPreferences("questionnaire", Context.MODE_PRIVATE);
				int maxId = sp.getInt("questionnaire_max_id", 0);

				if (RemoteData.isNetworkAvailable(JoyGetQuestionnaireService.this)) {
					que = RemoteData.getQuestionnaire(maxId);
					// There is no id comparison here. Any non-null result counts as new, and its
					// id replaces the stored one even if smaller.
					if (que != null) {
						Editor ed = sp.edit();
						ed.putInt("questionnaire_max_id", que.getId());
						ed.commit();

						doNotify();
					}
				}

				stopSelf();
			}
		}.start();

	}

	private void doNotify() {

		int notifyId = R.drawable.settings;

		Bundle bundle = new Bundle();
		// Keyed by QuestionnaireActivity's simple class name, so the reading side has to use that
		// same key.
		bundle.putSerializable(QuestionnaireActivity.class.getSimpleName(), que);

		Intent m_Intent = new Intent(this, QuestionnaireActivity.class);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Intent.putExtras(bundle);

		// FLAG_UPDATE_CURRENT swaps in the new questionnaire if a PendingIntent with this request
		// code still exists from an earlier notification.
		PendingIntent m_PendingIntent = PendingIntent.getActivity(this,
				notifyId, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification m_Notification = new Notification();

		m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
		m_Notification.icon = R.drawable.icon;

		String msgTitle = this.getResources().getString(R.string.app_name)
				+ "  " + "问卷调查";
		m_Notification.tickerText = msgTitle;
		m_Notification.defaults = Notification.DEFAULT_SOUND;

		m_Notification.setLatestEventInfo(this, msgTitle, que.getName(),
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
