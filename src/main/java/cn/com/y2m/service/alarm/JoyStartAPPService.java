/*
 * Starts the app's welcome screen unless the app is already running. On each start, it looks
 * through the running tasks for one rooted at the welcome or main screen. If one is found, it
 * shows the "msg" extra of the start intent as a toast. Otherwise it opens WelcomeActivity in a
 * new task. Either way the service stops itself at once.
 */
package cn.com.y2m.service.alarm;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.y2m.WelcomeActivity;

import java.util.Arrays;
import java.util.List;

public class JoyStartAPPService extends Service {

    private static final String Tag = "JoyStartAPPService";

    @Override
	public void onCreate() {
    	Log.i(Tag, "onCreate");
        super.onCreate();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
	public void onStart(Intent intent, int startId) {
    	Log.i(Tag, "onStart");
		super.onStart(intent, startId);
		if(isAlive()){
			displayToast(intent.getStringExtra("msg"));
		}else{
			Intent it = new Intent(this, WelcomeActivity.class);
			// A service has no activity task of its own, so Android needs FLAG_ACTIVITY_NEW_TASK
			// to launch an activity from here.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it); // 启动开始页面
		}
		stopSelf();
	} 

	@Override
	public void onDestroy() {
		Log.i(Tag, "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * 判断应用是否已经启动
	 * 
	 * @return boolean
	 */
	private boolean isAlive() {
		boolean check = false;
		ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running tasks are inspected.
		List<ActivityManager.RunningTaskInfo> run = myManager.getRunningTasks(30);
		String[] activityArr = {
			"cn.com.y2m.WelcomeActivity",
			"cn.com.y2m.MainActivity"
		};
		List<String> activitylist=Arrays.asList(activityArr);
		for (ActivityManager.RunningTaskInfo rt : run) {
			// Only each task's base (root) activity is compared by full class name. A task rooted
			// at some other screen does not count, even if one of these two screens is open inside
			// it.
			if(activitylist.indexOf(rt.baseActivity.getClassName())>-1){
				check = true;
				break;
			}
		}
		return check;
	}
	
	/**
	 * 显示提示信息
	 */
	private void displayToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}
}
