/*
 * Reads this app's own versionCode and versionName from the PackageManager, returning -1 or an
 * empty string when the package info is not found.
 */
package cn.com.y2m.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 
 * 本应用的版本
 * @ClassName: VerConfig
 */
public class VerConfig {

	/** versionCode, 取不到时为-1 */
	public static int getVerCode(Context context) {
		try {
			// Flags of 0 fetch only the basic package info, which already holds both version
			// fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** versionName, 取不到时为"" */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

}
