/*
 * Two lookups of device state through system services: whether a named service is among the
 * running ones, and the phone's device ID.
 */
package cn.com.y2m.util;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 
 * 系统信息
 * @ClassName: SystemUtil
 */
public class SystemUtil {

	/**
	 * 服务是否正在运行
	 * @param serviceClassName 服务的完整类名
	 */
	public static boolean isServiceWorked(Context context, String serviceClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the match below is on the exact full
		// class name.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (serviceClassName.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 手机的IMEI
	 */
	public static String getPhoneIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

}
