/*
 * Prompts word review when the word study screens are not open. If one of them is running, it only
 * shows a toast. Otherwise, if the word experience database file exists, it reads how many words
 * are due and either opens WordReviewNow with the triggering intent's extras or reports that all
 * reviews are done. The service stops itself after each start.
 */
package cn.com.y2m.service.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.util.WordUtil;
import cn.com.y2m.word.WordReviewNow;

import java.io.File;

public class JoyStartReviewService extends Service {

	private static final String Tag = "JoyStartReviewService";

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
		if(WordUtil.isWordStudyActivityAlive(this)){
			displayToast("单词学习/浏览/复习/测试页面运行中");
		}else{
			// When the database file is absent, the service stops without showing anything.
			File dbfile = new File("/data/data/cn.com.y2m/databases/wordexperience.db");
			if (dbfile.exists() && dbfile.isFile()) {
				WordExperienceDao wdao = new WordExperienceDao(this);
				int cnt = wdao.getNotifyCount();// 需要复习的单词量
				// The DAO is closed as soon as the count is read, so the review screen does not
				// share this connection.
				wdao.close();
				if (cnt > 0) {// 显示复习提示信息和打开单词复习页面
					displayToast("您现在共有" + cnt + "个单词复习任务");
					Intent it = new Intent(this, WordReviewNow.class);
					// Forwards every extra of the intent that started this service to the review
					// screen.
					it.putExtras(intent.getExtras());		// 需要传递一些额外信息
					it.putExtra("ifService", "SERVICE");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);						// 启动复习页面
				} else {
					displayToast("单词复习任务均已完成");
				}
			}
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.i(Tag, "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * 显示提示信息
	 */
	private void displayToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}
}
