/*
 * Copies one raw resource, chosen by the start intent's extras, to a file through
 * FileUtils.copyFile, then stops itself; the copy runs on the main thread inside onStart.
 */
package cn.com.y2m.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.y2m.util.FileUtils;

import java.io.InputStream;

public class JoyInstallService extends Service {
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("JoyInstallService", "onStart");
		//将数据装载到SDCARD
		copyfile(intent);
		stopSelf();
	}

	//读取资源文件，进行转复制
	private void copyfile(Intent intent){
		Bundle bundle = intent.getExtras();
		int resid = bundle.getInt("resid");
		String restype = bundle.getString("resourceType");
		String filename = bundle.getString("Fname");
        InputStream is=this.getResources().openRawResource(resid);
        
        // A positive result from copyFile counts as failure and is only logged.
        if(FileUtils.copyFile(is, filename, restype)>0)
        	Log.w("JoyInstallService",filename+" copy failed"); 
	}
}
