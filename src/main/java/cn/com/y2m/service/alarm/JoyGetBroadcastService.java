/*
 * Pulls broadcast messages newer than the stored max id, saves them to the local database, and
 * notifies about messages newer than broadcast_view_max_id. A background thread fetches the list
 * and finds the largest id. It then inserts the messages through BroadcastMessageDao and updates
 * the preference. Last comes the notification, whose title comes from the fetched list or, when
 * nothing new arrived, from the database. bmList is shared between the thread and insertMessage,
 * so insertMessage must only run after the fetch fills it.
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

import cn.com.y2m.R;
import cn.com.y2m.dao.BroadcastMessageDao;
import cn.com.y2m.model.BroadcastMessage;
import cn.com.y2m.msgnotify.MsgNotifyListActivity;
import cn.com.y2m.util.RemoteData;

import java.util.List;

public class JoyGetBroadcastService extends Service {

	private static final String TAG = "JoyGetBroadcastService";
	private SharedPreferences sp;
	private List<BroadcastMessage> bmList;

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
				sp = getSharedPreferences("broadcast", Context.MODE_PRIVATE);
				int maxId = sp.getInt("broadcast_max_id", 0);

				// Stays -1 unless a fetched message beats the stored id. For example, stored 120
				// and fetched ids 115, 125, 130 end with maxId 130 and maxIndex 2.
				int maxIndex = -1;
				if (RemoteData.isNetworkAvailable(JoyGetBroadcastService.this)) {
					bmList = RemoteData.getBroadcast(maxId, "10");
					if (bmList != null && bmList.size() > 0) {
						for (int i = 0; i < bmList.size(); i++) {
							BroadcastMessage bm = bmList.get(i);
							if (bm.getId() > maxId) {
								maxId = bm.getId();
								maxIndex = i;
							}
						}

						// Every fetched row is offered, including ones at or below the old max;
						// insertMessageIfNotExist is relied on to skip rows already stored.
						insertMessage();

						Editor ed = sp.edit();
						ed.putInt("broadcast_max_id", maxId);
						ed.commit();

					}

				}

				int viewMaxId = sp.getInt("broadcast_view_max_id", 0);
				// Also runs when nothing was fetched. maxId is then the stored value, so an
				// unviewed older message can still notify, taking its title from the database.
				if (maxId > viewMaxId) {
					String latestTitle;
					if (maxIndex > -1) {
						latestTitle = bmList.get(maxIndex).getTitle();
					} else {
						latestTitle = getTitleById(maxId);
					}
					// Ids can have gaps, so the stored rows after the viewed id are counted: viewMaxId 100
					// and stored ids 101, 110 and 120 give 3.
					doNotify(latestTitle, getDbCnt(viewMaxId));
				}

				stopSelf();
			}
		}.start();

	}
	
	private int getDbCnt(int viewMaxId){
		BroadcastMessageDao bmdao = new BroadcastMessageDao(this);
		int cnt = bmdao.getCount(viewMaxId);
		bmdao.close();
		return cnt;
	}

	private String getTitleById(int maxId) {
		BroadcastMessageDao bmdao = new BroadcastMessageDao(this);
		String title = bmdao.getTitleById(maxId);
		bmdao.close();
		return title;
	}

	private void insertMessage() {

		BroadcastMessageDao bmdao = new BroadcastMessageDao(this);
		for (BroadcastMessage bm : bmList) {
			bmdao.insertMessageIfNotExist(bm);
		}
		bmdao.clearMore();
		bmdao.close();
	}

	private void doNotify(String latestTitle, int newCnt) {

		int notifyId = R.drawable.note;

		Bundle bundle = new Bundle();
		bundle.putString("CLASS_NAME", this.getClass().getName());

		Intent m_Intent = new Intent(this, MsgNotifyListActivity.class);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Intent.putExtras(bundle);

		PendingIntent m_PendingIntent = PendingIntent.getActivity(this,
				notifyId, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification m_Notification = new Notification();

		m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
		m_Notification.icon = R.drawable.icon;

		String msgTitle = this.getResources().getString(R.string.app_name)
				+ "  " + "有" + newCnt + "条新消息";
		m_Notification.tickerText = msgTitle;
		m_Notification.defaults = Notification.DEFAULT_SOUND;

		// The suffix is added only when newCnt exceeds 1, marking the title as one of several new
		// messages.
		m_Notification.setLatestEventInfo(this, msgTitle, latestTitle
				+ (newCnt > 1 ? " 等" : ""), m_PendingIntent);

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
