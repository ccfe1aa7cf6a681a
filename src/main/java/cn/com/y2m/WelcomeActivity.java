/*
 * Shows a splash view with the current day and time, then opens MainActivity once at least
 * WAIT_TIME has passed since onStart, and finishes. Each onStart clears a notification, resets the
 * start time, starts the polling timer and launches a background thread. That thread copies three
 * bundled databases from raw resources when a file is absent or its stored version differs,
 * refreshes day info, then messages startServiceHandler. The handler starts the alarm service,
 * unless it is already running, on the thread that created the activity. onStop removes pending
 * polls, so leaving the screen halts the countdown.
 */
package cn.com.y2m;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.com.y2m.dao.VisitDao;
import cn.com.y2m.service.alarm.JoyAlarmManagerService;
import cn.com.y2m.util.AlarmAction;
import cn.com.y2m.util.FileUtils;
import cn.com.y2m.util.FormatTime;
import cn.com.y2m.util.SystemUtil;
import cn.com.y2m.view.WelcomeView;

import java.io.File;

public class WelcomeActivity extends SpreadActivity
{
	private final static String TAG = "WelcomeActivity";
	/**
	 * 欢迎界面等待的时间毫秒数
	 */

	private final static long WAIT_TIME = 2000;
	private long currentTime = 0;
	private WelcomeView view;
	private Handler handler = new Handler();
	private MyTimer myTimer = new MyTimer();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Scale relative to a 320-pixel-wide screen; for example, 480 pixels wide gives 1.5.
		double density = width / 320.0;
		view = new WelcomeView(this, density, height);
		setContentView(view);

		// Element 0 goes to setDay; elements 1 and 2 are joined with a colon for setTime.
		String[] time = FormatTime.dateDiff();
		view.setTime(time[1] + ":" + time[2]);
		view.setDay(time[0]);
		// SpreadActivity sets up its sensor and preferences fields here, so nothing above this
		// line may use them.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		cancelAdviceNotify();
		// Runs on every onStart; when versions already match, each check just logs and skips.
		new Thread(new CopyFileRunnable(this)).start();
		// The wait counts from each start, so returning to the screen restarts the full two
		// seconds.
		currentTime = System.currentTimeMillis();
		handler.postDelayed(myTimer, 500);
	}

	@Override
	protected void onStop()
	{
		// Back or leaving the screen ends the wait; onStart starts it again.
		handler.removeCallbacks(myTimer);
		super.onStop();
	}


	/**
	 * 删除存在通知栏中的图标
	 */
	public void cancelAdviceNotify()
	{
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNM.cancel(R.drawable.logo);
	}


	/**
	 * The intent's bundle carries AlarmAction.SetRepeatAM under AlarmAction's simple class name as
	 * its key.
	 */
	private void startAlarmManagerService()
	{
		String ServiceAdviseClassName = JoyAlarmManagerService.class
				.getName();
		boolean isServiceRunning = SystemUtil
				.isServiceWorked(this, ServiceAdviseClassName);
		if (!isServiceRunning)
		{
			Log.i(TAG, "JoyAlarmManagerService is starting......");
			Bundle bundle = new Bundle();
			bundle.putSerializable(AlarmAction.class.getSimpleName(),
					AlarmAction.SetRepeatAM);
			Intent it = new Intent(this, JoyAlarmManagerService.class);
			it.putExtras(bundle);
			startService(it);
		}
	}

	/**
	 * Polls every 500 ms instead of posting one 2000 ms delay; the first poll at or after 2000 ms,
	 * about the fourth, leaves the screen.
	 */
	class MyTimer implements Runnable
	{
		@Override
		public void run()
		{
			long time = System.currentTimeMillis();
			if (time - currentTime >= WAIT_TIME)
			{
				handler.removeCallbacks(myTimer);
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from MainActivity does
				// not return here.
				finish();
			}
			else
			{
				handler.postDelayed(myTimer, 500);
			}
		}
	}

	/**
	 * 数据库文件不存在或版本不符时，从raw资源复制数据库
	 */
	class CopyFileRunnable implements Runnable
	{
		private Context context;

		public CopyFileRunnable(Context context)
		{
			this.context = context;
		}

		@Override
		public void run()
		{
			SharedPreferences spVersion = context.getSharedPreferences(
					"dbversion", Context.MODE_PRIVATE);
			SharedPreferences.Editor edVersion = spVersion.edit();

			File file = new File("/data/data/cn.com.y2m/databases/joyenglish.db");
			// Recopied when the file is missing or its stored version is not DBFileVersion;
			// raising that number forces a fresh copy.
			if (file.exists()
					&& spVersion.getInt("joyenglish", 0) == FileUtils.DBFileVersion)
			{
				Log.i(TAG, "joyenglish.db exists");
			}
			else
			{
				try
				{
					// Any exception from delete is ignored, so the copy is tried either way.
					file.delete();
				}
				catch (Exception e)
				{
				}
				// A result above zero is logged as failure; zero or less counts as success.
				if (FileUtils.copyFile(
						context.getResources().openRawResource(
								R.raw.joyenglish), "joyenglish.db",
						"SDDataBase") > 0)
				{
					Log.w(TAG, "joyenglish.db copy failed");
				}
				else
				{
					Log.i(TAG, "joyenglish.db copy success");
				}
				// The version is written after either outcome, so on the next start this copy is
				// skipped whenever the file exists.
				edVersion.putInt("joyenglish", FileUtils.DBFileVersion);
				edVersion.commit();
			}

			// Same check for joydown.db, copied into "DataBase" instead of
			// "SDDataBase".
			file = new File("/data/data/cn.com.y2m/databases/joydown.db");
			if (file.exists()
					&& spVersion.getInt("joydown", 0) == FileUtils.JOYDOWNDBFILEVERSION)
			{
				Log.i(TAG, "joydown exists");
			}
			else
			{
				try
				{
					file.delete();
				}
				catch (Exception e)
				{
				}
				if (FileUtils.copyFile(
						context.getResources()
								.openRawResource(R.raw.joydown),
						"joydown.db", "DataBase") > 0)
				{
					Log.w(TAG, "joydown.db copy failed");
				}
				else
				{
					Log.i(TAG, "joydown.db copy success");
				}
				edVersion.putInt("joydown", FileUtils.JOYDOWNDBFILEVERSION);
				edVersion.commit();
			}

			// Same scheme for the notepad database, checked against PadDBFileVersion and copied
			// into "SDDataBase".
			file = new File("/data/data/cn.com.y2m/databases/joyenglishnotepad.db");
			if (file.exists()
					&& spVersion.getInt("joyenglishnotepad", 0) == FileUtils.PadDBFileVersion)
			{
				Log.i(TAG, "joyenglishnotepad.db exists");
			}
			else
			{
				try
				{
					file.delete();
				}
				catch (Exception e)
				{
				}
				if (FileUtils
						.copyFile(
								context.getResources().openRawResource(
										R.raw.joyenglishnotepad),
								"joyenglishnotepad.db",
								"SDDataBase") > 0)
				{
					Log.w(TAG, "joyenglishnotepad.db copy failed");
				}
				else
				{
					Log.i(TAG, "joyenglishnotepad.db copy success");
				}
				edVersion.putInt("joyenglishnotepad", FileUtils.PadDBFileVersion);
				edVersion.commit();
			}

			// Runs only after all three copy checks, so the day info refresh sees the copied
			// files.
			VisitDao visitDao = new VisitDao(context);
			visitDao.refreshDayInfo();
			visitDao.close();
			
			// Sent from the worker thread; the handler was created with the activity, so the
			// service starts on that thread, after the copies finish.
			Message msg = startServiceHandler.obtainMessage();
			msg.sendToTarget();
			
		}
	}
	
	Handler startServiceHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg)
		{
			startAlarmManagerService();
			super.handleMessage(msg);
		}
	};

}
