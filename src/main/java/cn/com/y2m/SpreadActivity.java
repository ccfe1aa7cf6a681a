package cn.com.y2m;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import cn.com.y2m.util.BrightnessUtils;

public class SpreadActivity extends Activity implements SensorEventListener {

	// 亮度
	private float brightness = 0.8f;
	protected SensorManager sm;// 光线感应

	protected Sensor sensor;

	protected SharedPreferences spreferences;
	protected boolean brightnessSensor;
	private BrightnessUtils brightnessUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
		
		spreferences =getSharedPreferences("set.notifymode", 0);
	}

	@Override
	protected void onResume() {
		brightnessUtils=BrightnessUtils.getSingleton();
		brightnessUtils.setActivity(this);
		// The brightnessSensor field records whether this instance's listener is registered, so a
		// listener is added or removed only when it disagrees with BRIGHTNESS_AUTO.
		boolean brightnessAuto=spreferences.getBoolean("BRIGHTNESS_AUTO", false);
		
		if (brightnessAuto) {
			if (!brightnessSensor) {
				registerListener();
			}
		} else {
			if (brightnessSensor) {
				unregisterListener();
			}
		}
		// Applied after the sensor decision; the 0.8 fallback matches the field's default.
		brightness=spreferences.getFloat("BRIGHTNESS", 0.8f);
		brightnessUtils.setBrightness(brightness);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (brightnessSensor) {
			unregisterListener();
		}

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Light level in lux scaled to a 0..1 brightness: 300 lux gives 0.3 + 0.2 = 0.5, and 800
		// lux or more is clamped to 1.0.
		float b = event.values[0] / 1000 + 0.2f;
		if (b > 1) {
			b = 1;
		}
		SharedPreferences sp =getSharedPreferences("set.notifymode", 0); 
		SharedPreferences.Editor ed =sp.edit();
		// Writing the sensor value back to BRIGHTNESS makes onResume reapply the last sensed
		// level.
		ed.putFloat("BRIGHTNESS", b);
		ed.commit();
		BrightnessUtils brightnessUtils=BrightnessUtils.getSingleton();
		brightnessUtils.setBrightness(b);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Runs on the main thread what a server's answer shows, unless the screen has been left while
	 * the server answered: a dialog on a closed screen fails.
	 */
	public void showAnswer(final Runnable answer) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					answer.run();
				}
			}
		});
	}

	public void unregisterListener() {
		brightnessSensor=false;
		SharedPreferences.Editor ed =spreferences.edit(); 
		ed.putBoolean("BRIGHTNESS_SENSOR", brightnessSensor);
		ed.commit();
		sm.unregisterListener(this);// 注销传感器监听
	}

	public void registerListener() {
		// The flag is stored before registering so it reflects the listener state on the next
		// resume.
		brightnessSensor=true;
		SharedPreferences.Editor ed =spreferences.edit(); 
		ed.putBoolean("BRIGHTNESS_SENSOR", brightnessSensor);
		ed.commit();
		sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);// 注册传感器监听器

	}
}
