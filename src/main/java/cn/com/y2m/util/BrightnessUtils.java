/*
 * Sets the screen brightness of a single activity window through a shared singleton. setActivity
 * must be called before setBrightness, which then changes that window's attributes.
 */
package cn.com.y2m.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 
 * 屏幕亮度: 设置最后给定的Activity窗口的亮度
 * @ClassName: BrightnessUtils
 */
public class BrightnessUtils {

	private static BrightnessUtils singleton;

	private Activity activity;

	private BrightnessUtils() {
	}

	public static synchronized BrightnessUtils getSingleton() {
		if (singleton == null) {
			singleton = new BrightnessUtils();
		}
		return singleton;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param brightness 0..1
	 */
	public void setBrightness(float brightness) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// This overrides brightness for this window only; the system brightness setting is left as
		// it is.
		lp.screenBrightness = brightness;
		window.setAttributes(lp);
	}

}
