/*
 * Resets the stored word-learning records for one grade through WordExperienceDao, closes the DAO,
 * then sends an empty message to the given handler so the caller can react once the reset has
 * finished.
 */
package cn.com.y2m.word;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.y2m.dao.WordExperienceDao;

public class PlanResetRunnable implements Runnable {
	
	private Context context;
	
	private Handler planResetHandler;
	
	private int grade;
	
	public PlanResetRunnable(Context context, Handler planResetHandler, int grade) {
		super();
		this.context = context;
		this.planResetHandler = planResetHandler;
		this.grade = grade;
	}

	@Override
	public void run() {
		// 清空原数据库记录
		WordExperienceDao wordExperienceDao = new WordExperienceDao(context);
		wordExperienceDao.resetAll(grade);
		int cnt = wordExperienceDao.getCount();
		wordExperienceDao.close();
		System.out.println(grade+"-db.cnt="+cnt);
		// 发送消息
		Message m = planResetHandler.obtainMessage();
		// The message carries no data; its arrival alone signals completion.
		m.sendToTarget();
	}

}
