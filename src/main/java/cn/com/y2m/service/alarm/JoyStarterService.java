/*
 * Runs periodically and decides which background services to launch. On each start it compares the
 * current minute with the "MINUTE" extra. The word reminder is considered every time. The feedback
 * service is considered inside a five-minute window of each ten-minute cycle, and four more
 * services inside a five-minute window of each hour, but only at listed hours. A candidate starts
 * only if its switch in the "service_manager" preferences is on and its own condition in check
 * holds. The service then stops itself.
 */
package cn.com.y2m.service.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import cn.com.y2m.util.RemoteData;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TreeSet;

/**
 * 后台服务启动管理服务<br/>
 * 
 * 检测各后台服务的开关和运行条件，满足时启动对应服务<br/>
 * 包括：单词提醒、意见反馈、广播推送、反馈信息、问卷评估、预约提醒 <br/>
 * 
 */
public class JoyStarterService extends Service {

	// 调试用标识
	private static final String TAG = "JoyStarterService";

	// 每日检测广播等服务的整点
	private Set<Integer> times = new TreeSet<Integer>(Arrays.asList(new Integer[] { 7, 12, 17, 18, 21, 22 }));
	
	/**
	 * Set in onCreate, which Android runs before onStart reads it.
	 */
	private SharedPreferences sp;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
		sp = getSharedPreferences("service_manager", Context.MODE_PRIVATE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
		
		Calendar now = new GregorianCalendar();
		now.setTime(new Date());
		
		int minuteNow = now.get(Calendar.MINUTE);
		
		// The minute the windows are built around; defaults to 2 when the intent lacks it.
		int minuteStart = intent.getIntExtra("MINUTE", 2);
		Log.i(TAG, "minuteStart=" + minuteStart + ",minuteNow=" + minuteNow);
		
		// 单词提醒
		checkAndStartService(JoyNotifyWordService.class, true);

		// 意见反馈 - 每10分钟周期内检测
		if (needStart(minuteNow, minuteStart, 10)) {
			checkAndStartService(JoyGetFeedBackService.class, true);
		}
		
		// 广播推送， 反馈信息，问卷评估，预约提醒 - 在指定整点的时间段内检测是否需要启动
		if (needStart(minuteNow, minuteStart, 60)) {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// Hours are on the 24-hour clock, so the hourly group runs only at 7, 12, 17, 18, 21
			// and 22 o'clock.
			if(times.contains(new Integer(hour))){
				checkAndStartService(JoyGetBroadcastService.class, true);
				checkAndStartService(JoyGetBroadFeedService.class, true);
				checkAndStartService(JoyGetQuestionnaireService.class, true);
				checkAndStartService(JoyNotifyUseService.class, true);
			}
		}
		
		stopSelf();
	}
	
	/**
	 * 是否需要自动启动
	 * 
	 * @param minuteNow 现在是几分
	 * @param minuteStart 开始分钟数
	 * @param cycle 判断周期（分钟）
	 * @return
	 */
	private boolean needStart(int minuteNow, int minuteStart, int cycle) {
		// The window from getPeriod is [period[0], period[1]) on a clock of cycle minutes. For
		// minuteStart 2 and cycle 10 it is [0, 5), so minute 23 (3) passes and minute 27 (7)
		// fails.
		boolean need = false;
		int[] period = getPeriod(minuteStart, cycle);
		int minuteForCheck = minuteNow % cycle;
		if(period[0] < period[1]){
			if(minuteForCheck >= period[0] && minuteForCheck < period[1]){
				need = true;
			} else {
				need = false;
			}
		} else{
			// If the window wraps past the cycle end, its complement is tested instead. For
			// minuteStart 9 and cycle 10, period is {7, 2}, so minutes 7, 8, 9, 0 and 1 pass and 5
			// fails. Equal bounds, which only occur when cycle divides 5, land here and always
			// pass.
			if(minuteForCheck < period[0] && minuteForCheck >= period[1]){
				need = false;
			} else{
				need = true;
			}
		}
		return need;
	}

	
	/**
	 * 获取到生效时间段值（xx分钟到yy分钟）
	 * 
	 * @param minute 开始分钟数
	 * @param cycle 频次周期
	 * @return
	 */
	private int[] getPeriod(int minute, int cycle) {
		int[] period = new int[2];
		// The window runs from two minutes before the start minute up to, but not including, three
		// minutes after it. Adding cycle before the modulo keeps the lower bound non-negative as
		// long as minute is at least 2 - cycle.
		int up = minute + 3;
		int down = minute - 2;
		period[0] = (down + cycle) % cycle;
		period[1] = up % cycle;
		return period;
	}
	
	/**
	 * 检测某一服务的开关在不在，如果在则查看对应的服务程序是否满足
	 * 
	 * @param serviceClass 服务类
	 * @param _default 默认值
	 */
	private void checkAndStartService(Class<? extends Service> serviceClass, boolean _default){
		// The preference key is the service's simple class name, and every caller defaults it to
		// on. Because of short-circuit evaluation, check runs only when the switch is on.
		if(sp.getBoolean(serviceClass.getSimpleName(), _default) && check(serviceClass)){
			startService(new Intent(this, serviceClass));
		}
	}
	
	/**
	 * 检测某一服务需不需要运行，如果需要则返回true.<br/>
	 * 该方法需要根据不同的服务的运行条件自行进行编写<br/>
	 * 
	 * @param serviceClass 要检测的服务程序类
	 * @return 满足条件 true 不满足 false
	 */
	private boolean check(Class<? extends Service> serviceClass){
		boolean flag = false;
		// Services are matched by fully qualified class name. An unlisted class leaves flag false,
		// so it is never started.
		String className = serviceClass.getName();
		if(className.equals(JoyNotifyWordService.class.getName())){					// 单词提醒
			SharedPreferences setSp = getSharedPreferences("set.notifymode", Context.MODE_PRIVATE);
			String notifyModeNew = setSp.getString("NOTIFY_MODE_NEW", "110");
			// The first character of NOTIFY_MODE_NEW must be '1'. The default "110" therefore
			// enables the word reminder.
			flag = String.valueOf(notifyModeNew.toCharArray()[0]).equals("1");
		} else if (className.equals(JoyGetFeedBackService.class.getName())){		// 意见反馈
			flag = RemoteData.isNetworkAvailable(this);
		} else if (className.equals(JoyGetBroadcastService.class.getName())){		// 广播通知
			// The broadcast service needs no condition beyond its switch and the hour check made
			// in onStart.
			flag = true;
		} else if (className.equals(JoyGetBroadFeedService.class.getName())){		// 反馈信息
			flag = RemoteData.isNetworkAvailable(this);
		} else if (className.equals(JoyGetQuestionnaireService.class.getName())){	// 问卷评估
			flag = RemoteData.isNetworkAvailable(this);
		} else if (className.equals(JoyNotifyUseService.class.getName())){			// 预约提醒
			File dbfile = new File("/data/data/cn.com.y2m/databases/joyenglish.db");
			// The appointment reminder runs only once the main database file exists.
			if (dbfile.exists() && dbfile.isFile()) {
				flag = true;
			}
		}
		return flag;
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

}
