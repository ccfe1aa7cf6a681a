/*
 * Keeps a repeating wake-up alarm that starts JoyStarterService, or tears it down. Each start
 * rebuilds the PendingIntent with the current minute as an extra, then reads an AlarmAction from
 * the intent. SetRepeatAM schedules the alarm, and CancelAM stops the service, whose onDestroy
 * cancels whatever sender holds.
 */
package cn.com.y2m.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.y2m.util.AlarmAction;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class JoyAlarmManagerService extends Service {

	private static final String Tag = "JoyAlarmManagerService";
	private AlarmManager am;
	private PendingIntent sender;
	/**
	 * 5 × 60 × 1000 ms, one alarm every five minutes.
	 */
	private final long REPEAT_PERIOD = 5 * 60 * 1000;

	private AlarmAction act;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(Tag, "onCreate");
		am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public void onDestroy() {
		Log.i(Tag, "onDestroy");
		am.cancel(sender);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int flags) {
		super.onStart(intent, flags);
		Log.i(Tag, "onStart");
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		int m = calendar.get(Calendar.MINUTE);
		Log.i(Tag, "MINUTE=" + m);

		Intent actionIntent = new Intent(this, JoyStarterService.class);
		actionIntent.putExtra("MINUTE", m);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its MINUTE
		// extra, so both the alarm set earlier and the cancel in onDestroy match it.
		sender = PendingIntent.getService(this, 0, actionIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		try {
			Bundle bundle = intent.getExtras();
			act = (AlarmAction) bundle.getSerializable(AlarmAction.class
					.getSimpleName());
		} catch (Exception e) {
			act = AlarmAction.SetRepeatAM;
		}
		switch (act) {
		case SetRepeatAM:
			Log.i(Tag, "--------setRepeatingAM");
			// The first trigger is now, so JoyStarterService runs at once and then every
			// REPEAT_PERIOD.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					REPEAT_PERIOD, sender);
			break;
		case CancelAM:
			Log.i(Tag, "--------CancelAM");
			stopSelf();
			break;
		default:
			break;
		}

	}

}
