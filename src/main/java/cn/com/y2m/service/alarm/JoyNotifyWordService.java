/*
 * Posts or clears a notification about pending word-review tasks. onCreate proceeds only when the
 * "wordgrade" preferences hold valid=true. It then reads a mode string whose first, second and
 * third characters switch reminders, sound and night-time reminders. needWork and isNight apply
 * the first and third characters. checkDB counts due words and cancels the notification when there
 * are none or no database; otherwise it notifies unless the word study screen is open.
 */
package cn.com.y2m.service.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.y2m.R;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.PlanModel;
import cn.com.y2m.util.WordUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提示单词复习任务
 */
public class JoyNotifyWordService extends Service {

	private static final String TAG = "JoyNotifyWordService";
	private static final String morning = "0600", night = "2300";
	/**
	 * Formats the time as four digits such as 0930, so clock times compare as integers.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("HHmm");

	private SharedPreferences spWordGrade;
	private char[] modeBits;

	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();

		spWordGrade = this.getSharedPreferences("wordgrade",
				Context.MODE_PRIVATE);
		// 判断本次使用单词时是否产生了有效记录，有才继续提示
		if (spWordGrade.getBoolean("valid", false)) {
			SharedPreferences sp = this.getSharedPreferences(
					"set.notifymode", Context.MODE_PRIVATE);
			// The default "110" means reminders on, sound on and no reminders at night. Indexes 0
			// to 2 are read, so the stored value needs at least three characters.
			modeBits = sp.getString("NOTIFY_MODE_NEW", "110")
					.toCharArray();
			Log.i(TAG, "modeBits=" + new String(modeBits));
			if (needWork()) {
				this.checkDB();
			}
		}

		this.stopSelf();
	}

	// 判断是否需要后续处理
	private boolean needWork() {
		boolean flag = true;
		// modeBits[0]为1表示提醒
		if (String.valueOf(modeBits[0]).equals("1")) {
			// modeBits[2]为1表示白天和晚上都提醒
			if (!String.valueOf(modeBits[2]).equals("1")) {
				if (this.isNight()) {
					flag = false;
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	// 判断此时是否是晚上
	private boolean isNight() {
		boolean flag = false;

		// Any parse failure leaves flag false, so the time counts as day.
		try {
			Date now = new Date();
			String nowStr = this.format.format(now);
			int nowInt = Integer.parseInt(nowStr);
			int morningInt = Integer.parseInt(this.morning);
			int nightInt = Integer.parseInt(this.night);
			// For example, 05:59 gives 559 < 600 and 23:01 gives 2301 > 2300, so both are night;
			// exactly 06:00 and 23:00 count as day.
			if (nowInt < morningInt || nowInt > nightInt) {
				flag = true;
			}
		} catch (Exception e) {
			;
		}

		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 判断是否需要提示
	private void checkDB() {

		int notifyId = R.drawable.icon;
		NotificationManager m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// 本地database不存在时，cancel掉提示
		File dbfile = new File("/data/data/cn.com.y2m/databases/wordexperience.db");
		if ((!dbfile.exists()) || (!dbfile.isFile())) {
			// Cancelling rather than just returning clears a reminder posted by an earlier run.
			m_NotificationManager.cancel(notifyId);
			return;
		}

		// 需要复习的单词数小于等于0时，cancel掉提示
		WordExperienceDao wdao = new WordExperienceDao(this);
		int cnt = wdao.getNotifyCount();
		wdao.close();
		if (cnt <= 0) {
			m_NotificationManager.cancel(notifyId);
			return;
		}

		// 以上条件都不满足时，提示用户开始任务
		String msg = "您现在共有" + cnt + "个单词复习任务";
		Bundle bundle = new Bundle();
		bundle.putInt("WordPageId", WordUtil.PAGE_WORD_REVIEW_NOW);
		bundle.putInt("taskcount", cnt);
		bundle.putSerializable("wordplan", new PlanModel());
		Intent m_Intent = new Intent(this, JoyStartReviewService.class);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		m_Intent.putExtras(bundle);

		PendingIntent m_PendingIntent = PendingIntent.getService(this,
				notifyId, m_Intent, 0);
		Notification m_Notification = new Notification();
		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

		m_Notification.icon = R.drawable.icon;
		m_Notification.tickerText = this.getResources().getString(
				R.string.app_name);

		// The second mode character decides sound; with it off, the notification is silent.
		if (String.valueOf(modeBits[1]).equals("1")) {
			m_Notification.defaults = Notification.DEFAULT_SOUND;
		}
		m_Notification.setLatestEventInfo(this, msg, this.getResources()
				.getString(R.string.app_name), m_PendingIntent);

		// 用户在使用单词学习模块时，不提示
		if (!WordUtil.isWordStudyActivityAlive(this)) {
			m_NotificationManager.notify(notifyId, m_Notification);
		}
	}

}
