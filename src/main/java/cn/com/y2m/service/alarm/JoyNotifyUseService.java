/*
 * Reminds the user to study when the app has not been used for a while, at most once per
 * NOTIFY_MINUTE. On creation it checks that the local database file exists. It notifies only when
 * the last recorded login is over LOGIN_MINUTE old and the last reminder, stored as text in the
 * "notifyadvise" preferences, is over NOTIFY_MINUTE old. The reminder time is saved only after
 * notifying. Everything runs on the service's main thread, and the service stops itself on every
 * path.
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

import cn.com.y2m.R;
import cn.com.y2m.dao.VisitDao;
import cn.com.y2m.util.DateUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class JoyNotifyUseService extends Service {
	private static final String TAG = "JoyNotifyUseService";
	private static final String STR = "3天";

	private SharedPreferences spNotifyAdvise;
	private String lastNotifyAdviseTime;

	private Date now, lastLoginTime;
	/**
	 * 4320 minutes is 72 hours; the 1435 below is 23 hours 55 minutes.
	 */
	private static final int LOGIN_MINUTE = 4320;
	private static final int NOTIFY_MINUTE = 1435;

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();

		// 本地database不存在时，return
		File dbfile = new File("/data/data/cn.com.y2m/databases/joyenglish.db");
		if ((!dbfile.exists()) || (!dbfile.isFile())) {
			this.stopSelf();
			return;
		}

		now = new Date();
		spNotifyAdvise = this.getSharedPreferences("notifyadvise",
				Context.MODE_PRIVATE);

		// Order matters here. lessStudy runs first and loads lastLoginTime, and afterDay is only
		// consulted when the user has been away long enough.
		if (lessStudy() && afterDay()) {
			doNotify();

			Editor ed = spNotifyAdvise.edit();
			ed.putString("advisedate", DateUtil.FORMAT_YMD_HMS.format(now));
			ed.commit();
		}

		this.stopSelf();

	}

	private boolean lessStudy() {

		boolean flag = false;
		VisitDao vdao = new VisitDao(this);

		lastLoginTime = vdao.getLastLoginTime();

		vdao.close();

		// With no login ever recorded, there is no reminder.
		if (lastLoginTime == null) {
			return flag;
		}

		try {
			Calendar notifyDate = new GregorianCalendar();
			notifyDate.setTime(lastLoginTime);
			// For example, a last login at 10:00 on a Monday gives a threshold of 10:00 on
			// Thursday, and the reminder fires only after that.
			notifyDate.add(Calendar.MINUTE, LOGIN_MINUTE);
			if (now.after(notifyDate.getTime())) {
				flag = true;
			}
		} catch (Exception e) {
		}

		return flag;
	}

	private boolean afterDay() {

		boolean flag = true;
		lastNotifyAdviseTime = spNotifyAdvise.getString("advisedate", "");

		if (lastNotifyAdviseTime.equals("")) {
			return flag;
		}

		// If the stored text does not parse, the catch leaves flag at its initial true, so a
		// reminder is allowed.
		try {
			Date lastNotifyTime = DateUtil.FORMAT_YMD_HMS
					.parse(lastNotifyAdviseTime);
			Calendar notifyDate = new GregorianCalendar();
			notifyDate.setTime(lastNotifyTime);
			// For example, a reminder at 08:00 allows the next one only after 07:55 the following
			// day.
			notifyDate.add(Calendar.MINUTE, NOTIFY_MINUTE);

			if (now.after(notifyDate.getTime())) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
		}

		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void doNotify() {

		int notifyId = R.drawable.logo;

		String msg1 = "学习贵在持之以恒!";
		String msg2 = "您已经超过" + this.STR + "没有使用优明英语了";

		Intent m_Intent = new Intent(this, JoyStartAPPService.class);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		m_Intent.putExtra("msg", msg1);

		PendingIntent m_PendingIntent = PendingIntent.getService(this,
				notifyId, m_Intent, 0);

		NotificationManager m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification m_Notification = new Notification();

		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		m_Notification.icon = R.drawable.icon;
		m_Notification.tickerText = msg1;
		m_Notification.defaults = Notification.DEFAULT_SOUND;

		m_Notification.setLatestEventInfo(this, msg1, msg2, m_PendingIntent);

		m_NotificationManager.notify(notifyId, m_Notification);
	}

}
