/*
 * Adds grading buttons, a timed slideshow mode and progress bookkeeping on top of WordShow for the
 * word-study screens, while subclasses decide which word comes next. A grading tap runs dealButton
 * to set a new progress level, then markWord and UpdateTable write the record, then showNextWord
 * or showNext loads the following word, or ends the session with a closing dialog. In slideshow
 * mode a background thread posts a tick every second to the handler. On each tick the handler
 * reads the word aloud and advances on its own once playShowSeconds have passed. The thread and
 * the handler share playBTFlag, timer and begin, and flagPlayHandler tells the shared update path
 * whether an advance came from the timer or from a tap.
 */
package cn.com.y2m.word;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.com.y2m.R;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.PlanModel;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.util.FirstSingInOperate;
import cn.com.y2m.util.KeyWord;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.WordUtil;
import cn.com.y2m.view.WordStatusButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class WordView extends WordShow {
	private static final String TAG = "WordView";
	protected final static int MSG_TIMER = 100;
	protected final static int MSG_PROCESS_BTN = 200;
	protected final static int PLAY_READ_SECOND = 2;
	/**
	 * Read count per word, overwritten in onCreate from the "WORD_PLAY" preference.
	 */
	protected int playReadTimes = KeyWord.WORD_PLAY_DEFAULT_TIMES;
	protected int playShowSeconds = 20;
	/**
	 * begin is the timer value when the current word appeared, so timer minus begin is the seconds
	 * the word has been shown.
	 */
	protected int begin = 0;
	protected int timer = 0;
	protected Date createTime;
	protected boolean funcBTFlag;
	/**
	 * Set once any next word has been loaded; markWord and update4View use it to tell a later word
	 * from the first one.
	 */
	protected boolean flagNext;
	/**
	 * True only when the slideshow timer, not a button, moved to the next word; it selects the
	 * view-only update and the notify queries limited by createTime.
	 */
	protected boolean flagPlayHandler;
	protected int viewCnt;
	protected int newCnt;
	protected int reviewCnt;
	/**
	 * Left unchanged when dealButton gets an unknown id, so the previous level is applied again.
	 */
	protected int updateProcess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 播放相关
		playBT.setOnClickListener(new PlayOnClickListener());
		playBTFlag = false;
		//  注册功能按钮监听
		for (WordStatusButton bt : allBTs.values()) {
			bt.setOnClickListener(new ProcessClickListener());
		}
		for (WordStatusButton bt : basicBTs.values()) {
			bt.setOnClickListener(new ProcessClickListener());
		}
		createTime = new Date();
		flagNext = false;
		flagPlayHandler = false;
		newCnt = 0;
		reviewCnt = 0;
		viewCnt = 0;
		SharedPreferences sp = getSharedPreferences("set.notifymode",
				MODE_PRIVATE);// 生词提醒参数
		playReadTimes = sp.getInt("WORD_PLAY", KeyWord.WORD_PLAY_DEFAULT_TIMES);
		// Each read takes PLAY_READ_SECOND seconds, plus a fixed extra; for example 3 reads give 6
		// seconds plus the extra.
		playShowSeconds = playReadTimes * PLAY_READ_SECOND + KeyWord.WORD_PLAY_EXTRA_SECONDS;
		// 隐藏超出播放次数的标记
		initialPlayTimes(playReadTimes, playTimeIVs.size());
	}
	/**
	 * Markers from index setTimes onward are hidden, so only as many markers show as the
	 * configured read count.
	 */
	private void initialPlayTimes(int setTimes, int itemCnt){
		for(int i = setTimes; i < itemCnt; i++){
			playTimeIVs.get(i).setVisibility(View.INVISIBLE);
		}
	}
	private void clearPlayTimes(int setTimes){
		for(int i = 0; i < playTimeIVs.size() && i < setTimes; i++){
			playTimeIVs.get(i).setBackgroundResource(R.drawable.wordshow_status_default);
		}
	}
	/**
	 * Turns marker setTimes green; indexes past the marker list are ignored.
	 */
	private void setPlayTimes(int setTimes){
		if(setTimes < playTimeIVs.size()){
			playTimeIVs.get(setTimes).setBackgroundResource(R.drawable.wordshow_status_green);
		}
	}
	/**
	 * Leaving the screen stops the slideshow thread and restores the play icon, so no ticks arrive
	 * while paused.
	 */
	protected void onPause() {
		stopTread();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		playBT.setBackgroundResource(R.drawable.word_bt_play);
		super.onPause();
	}
	@Override
	protected void fillContent() {
		super.fillContent();
		// 隐藏确认按钮
		setPageVisibility();
		// Today's task page hides the playback controls.
		if(pageId == WordUtil.PAGE_WORD_TODAY_TASK){
			// Today's task page shows no playback markers and no play button; other pages reset
			// their markers to the default state.
			playTimesLL.setVisibility(View.INVISIBLE);
			playBT.setVisibility(View.GONE);
		}else{
			clearPlayTimes(playReadTimes);
		}
	}
	/**
	 * 根据按钮设置单词进度
	 * 
	 * @param btId
	 */
	protected void dealButton(int btId) {
		// Each grading is counted once, as a new word when progress is 0 and as a review
		// otherwise.
		if (currWE.getProcess() == 0) {
			this.newCnt++;
		} else {
			this.reviewCnt++;
		}
		// The "all" and "basic" button sets map to the same levels: 1, 3, 4, 5, 6 or 8.
		switch (btId) {
		case R.id.wordshow_bt_all_process_1:
		case R.id.wordshow_bt_basic_process_1:
			updateProcess = 1; // 进度0跌到1
			break;
		case R.id.wordshow_bt_all_process_2:
		case R.id.wordshow_bt_basic_process_2:
			updateProcess = 3; // 进度0或1或2跌到3
			break;
		case R.id.wordshow_bt_all_process_3:
		case R.id.wordshow_bt_basic_process_3:
			updateProcess = 4;
			break;
		case R.id.wordshow_bt_all_process_4:
		case R.id.wordshow_bt_basic_process_4:
			updateProcess = 5;
			break;
		case R.id.wordshow_bt_all_process_5:
		case R.id.wordshow_bt_basic_process_5:
			updateProcess = 6;
			break;
		case R.id.wordshow_bt_all_process_6:
		case R.id.wordshow_bt_basic_process_6:
			updateProcess = 8;
			break;
		default:
			break;
		}
		currWE.setProcess(updateProcess);
	}
	/**
	 * 退出前操作(需要子类覆写)
	 */
	protected void doLast() {
		
	}
	/**
	 * 单词显示完毕提示
	 */
	protected void showLastAlertDialog() {
		// The dialog cannot be cancelled, so its only button, which closes the activity, ends the
		// session.
		new AlertDialog.Builder(this).setTitle(dialogText[0]).setMessage(
				Html.fromHtml(dialogText[1])).setCancelable(false)
				.setNegativeButton(dialogText[2],
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								WordView.this.finish();
							}
						}).show();
	}
	/**
	 * WordShow中showNextWord方法 数据类型切换
	 */
	protected void showNextWord() {
		// 字典参数
		switch (pageId) {
		// Random, today's task and review-now pages share the same behaviour; on any other page
		// this does nothing.
		case WordUtil.PAGE_WORD_RANDOM:
		case WordUtil.PAGE_WORD_TODAY_TASK:
			if (existsNext()) {
				flagNext = true;
				showNext();
			} else {
				doLast();
				setLastText();
				showLastAlertDialog();
			}
			break;
		case WordUtil.PAGE_WORD_REVIEW_NOW:
			if (existsNext()) {
				flagNext = true;
				showNext();
			} else {
				doLast();
				setLastText();
				showLastAlertDialog();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 下一个单词
	 */
	private void showNext() {
		// Buttons are enabled again before loading, because the click path disables them while it
		// works.
		preOperation();
		setProcessBTEnabled(true);
		// 下一条记录
		currWE = getNextWordExperience(flagPlayHandler);
		// The word row is looked up by the experience record's id and decoded before display.
		currWord = getNextWord(currWE.get_id());
		clearContent();
		fillContent();
	}
	private Word getNextWord(int _id) {
		WordDao wdao = new WordDao(this);
		Word word = wdao.getWordById(_id).decrypt(1);
		wdao.close();
		return word;
	}
	/**
	 * The flag lets subclasses limit the query to the slideshow case, as existsNotify does with
	 * createTime.
	 */
	protected abstract boolean existsNext(boolean flagPlayHandler);

	protected abstract WordExperience getNextWordExperience(boolean flagPlayHandler);

	protected abstract void preOperation();

	protected abstract void markNextWord();
	/**
	 * 是否存在提醒生词(true:存在，false:无)
	 * 
	 * @return
	 */
	protected boolean existsNotify() {
		return existsNotify(false);
	}
	/**
	 * 是否存在提醒生词(true:存在，false:无)
	 * 
	 * @param flagPlayHandler 幻灯播放
	 * @return
	 */
	protected boolean existsNotify(boolean flagPlayHandler) {
		WordExperienceDao wedao = new WordExperienceDao(this);
		int cnt ;
		// In slideshow mode only notify words relative to this activity's start time are counted.
		if (flagPlayHandler) {
			cnt = wedao.getNotifyCount(this.createTime);
		} else {
			cnt = wedao.getNotifyCount();
		}
		wedao.close();
		return cnt > 0;
	}
	protected WordExperience getNotifyWordExperience(boolean flagPlayHandler) {
		WordExperienceDao wedao = new WordExperienceDao(this);
		WordExperience we = null;
		if (flagPlayHandler) {
			we = wedao.getNotifyNow(this.createTime);
		} else {
			we = wedao.getNotifyNow();
		}
		wedao.close();
		return we;
	}
	/**
	 * 是否存在下一个复习生词(true:存在，false:无)
	 * 
	 * @return
	 */
	protected boolean existsNext() {
		return existsNext(false);
	}
	/**
	 * 播放按钮监听器
	 * 
	 */
	class PlayOnClickListener implements View.OnClickListener {
		/**
		 * Playback needs mounted external storage and a usable TTS engine; a first attempt to
		 * start TTS is made here if it is not ready.
		 */
		public void onClick(View v) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (!usableTTS) {
					initializeMTts(soundIB);
				}
				if (usableTTS) {
					// 成功
					if (playBTFlag) {
						// A second tap stops playback, resets the markers and lets the screen
						// sleep again.
						stopTread();
						clearPlayTimes(playReadTimes);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
						playBT.setBackgroundResource(R.drawable.word_bt_play);
					} else {
						playBTFlag = true;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						playBT.setBackgroundResource(R.drawable.word_bt_pause);
						// The first read happens at once and lights marker 0; the timer thread
						// handles the later reads.
						announce(currWord.getKey());
						setPlayTimes(0);
						thread = new Thread(new PlayShowWordRunnable());
						thread.start();
					}
				} else {
					// 警告窗口
					new AlertDialog.Builder(WordView.this).setTitle("提示")
							.setMessage("幻灯片播放时，单词发音需要TTS语言包，请确认安装。")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 启动进度条
											WordView.this.alertDialog = LoadActivity
													.loadActivity(
															WordView.this,
															"正在拷贝语音包安装文件...");
											WordView.this.alertDialog
													.setCancelable(false);
											// 拷贝、安装
											isHandler = new InstallSvoxHandler(	WordView.this,
													WordView.this.alertDialog,
													WordView.this.soundIB);
											// Copies the bundled speech installer and starts it,
											// while the progress dialog stays up until isHandler
											// gets the result.
											FirstSingInOperate
													.copyAndInstallSvoxFromRaw(
															WordView.this,
															R.raw.svox_installer_1_0,
															isHandler);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											displayToast("TTS语言包未安装！\n再次点击后可以自动安装。");
										}
									}).show();
				}
			} else {
				displayToast("TTS引擎无法正常使用! \n请安装SD卡后重新进入本页面\n再次点击后自动安装TTS语言包。");
			}
		}
	}
	/**
	 * 幻灯片播放计时线程，每秒发送一次计时消息
	 */
	class PlayShowWordRunnable implements Runnable {
		@Override
		public void run() {
			// Each new thread restarts the count at zero, so the current word gets its full
			// display time.
			timer = 0;
			begin = timer;
			while (playBTFlag) {
				try {
					Thread.sleep(1000); // 暂停一秒，让主界面处理消息
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (playBTFlag) {
					// When timer reaches Integer.MAX_VALUE it restarts at 0 and begin is shifted
					// as well.
					if (timer < Integer.MAX_VALUE) {
						timer++;
					} else {
						timer = 0;
						begin -= Integer.MIN_VALUE;
					}
		        	// Ticks go through the handler so that speech and screen changes run on the
		        	// thread that created it.
		        	Message msg = handler.obtainMessage();
		        	msg.arg1 = MSG_TIMER;
		        	msg.sendToTarget();
				}
			}
		}
	}
	protected class ProcessClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Buttons stay disabled while a tap is being handled, so a second tap cannot grade the
			// same word twice.
			setProcessBTEnabled(false);
			// 判断是否为播放模式
			if (playBTFlag) {
				flagPlayHandler = false;
				// 使用句柄操作
				Message msg = handler.obtainMessage();
				msg.arg1 = MSG_PROCESS_BTN;
				msg.arg2 = v.getId();
				msg.sendToTarget();
			} else {
				// 正常情况，在此完成更新
				dealButton(v.getId());
				flagPlayHandler = false;
				markWord();
				// 加载下一个单词
				showNextWord();
			}
			setProcessBTEnabled(true);
		}
	}
	/**
	 * 设置处理按钮是否可以点击
	 * 
	 * @param enable
	 */
	private void setProcessBTEnabled(boolean enable) {
		for (WordStatusButton bt : allBTs.values()) {
			bt.setEnabled(enable);
		}
		for (WordStatusButton bt : basicBTs.values()) {
			bt.setEnabled(enable);
		}
	}
	/**
	 * Messages that arrive after playback has stopped are dropped, because every case is guarded
	 * by playBTFlag.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			/**
			 * 幻灯片显示模式 处理步骤： 1 存在（更新、next） 2 不存在（结束、finish）
			 */
			if (playBTFlag) {
				switch (msg.arg1) {
				case MSG_TIMER: {
					// Example with 3 reads: the tap reads at second 0, and ticks read again at 2
					// and 4, lighting markers 1 and 2; at second 6 the condition below fails, so
					// reading stops.
					int lasting = timer - begin;
					// An exact match triggers the advance, and begin is then reset, so each word
					// gets the same number of seconds.
					if (lasting == playShowSeconds) {
						// 存在
						flagPlayHandler = true;
						handleNext();
						begin = timer;
					} else {
						if(lasting < playReadTimes * PLAY_READ_SECOND){
							if(lasting % 2 == 0){
								announce(currWord.getKey());
								setPlayTimes(lasting / 2);
							}
						}						
					}
					break;
				}
				case MSG_PROCESS_BTN: {
					// 更新数据库
					dealButton(msg.arg2);
					flagPlayHandler = false;
					// 存在
					handleNext();
					// 保存新标示
					begin = timer;
					break;
				}
				default:
					break;
				}
			}
		}
		// Shared by timer and button advances; the record is written before the next word is
		// chosen, so the query sees the update.
		private void handleNext(){
			// 更新处理
			markWord();
			// 判断是否存在
			if (existsNext(flagPlayHandler)) {
				// 存在
				Log.i(TAG, "handleNext()------------Next");
				flagNext = true;
				// 加载下一个单词
				showNext();
				announce(currWord.getKey());
				setPlayTimes(0);
			} else {
				// 不存在(正常退出时执行)
				stopTread();
				// With no word left, playback ends and the same closing steps as showNextWord run.
				playBT.setBackgroundResource(R.drawable.word_bt_play);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
				doLast();
				setLastText();
				showLastAlertDialog();
			}
		}
	};
	private AlertDialog alertDialog = null;
	private InstallSvoxHandler isHandler = null;
	/**
	 * 更新数据表
	 */
	protected void UpdateTable() {
		WordExperienceDao wedao = new WordExperienceDao(this);
		// A timer advance only counts a view; a graded word is saved with the page id and
		// flagNext.
		if (flagPlayHandler) {
			this.viewCnt++;
			wedao.updateViewTimes(currWE, new Date());
		} else {
			wedao.update4View(currWE, pageId, new Date(), flagNext);
		}
		wedao.close();
	}
	@Override
	protected void markWord() {
		// index and the times counter go up on every advance, whether it came from a button or the
		// timer.
		index++;
		if (flagNext) {
			markNextWord();
		}
		currWE.setTimes(currWE.getTimes() + 1);
		/* 更新MarkTimes */
		UpdateTable();
	}
	protected int computeUnfinished(Context ctx, Date today, PlanModel plan) {
		SimpleDateFormat FORMAT_YMD = new SimpleDateFormat("yyyyMMdd");
		SharedPreferences spUnfinished = getSharedPreferences("wordunfinished", MODE_PRIVATE);// 未完成任务SP
		SharedPreferences.Editor edUnfinished = spUnfinished.edit();
		WordExperienceDao wedao = new WordExperienceDao(ctx);
		int unfinishedCount = 0;
		// On the first call the record is created with today's date and a count of 0, and 0 is
		// returned.
		if(spUnfinished.getBoolean("valid", false)){
			String lastDate = spUnfinished.getString("lastVisit", "");
			Date last = null;
			try {
				last = FORMAT_YMD.parse(lastDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			unfinishedCount = spUnfinished.getInt("unfinishedCount", 0);
			// Counts the task words on the last visit date; if that date fails to parse, last
			// stays null.
			int last_day_task = wedao.getCntByConditions("T",new Date[]{null,last,null,null},null, null);
			// If the last visit was today, the stored count is returned unchanged and nothing is
			// written.
			if(!lastDate.equals(FORMAT_YMD.format(today))){
				// 上次访问日期不是今天 计算新未完成
				int inter = 0;
				try {
					inter = WordUtil.getDaysBetweenTwoDates(FORMAT_YMD.parse(lastDate), today);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Example: stored 5, 20 words a day, 2 days since the last visit and 12 done on
				// that day give 5 + 40 - 12 = 33.
				unfinishedCount += plan.getDayWord() * (inter) - last_day_task;
				// A negative result, such as when more was done than planned, is clamped to 0.
				unfinishedCount = unfinishedCount < 0 ? 0 : unfinishedCount;
				// 更新SP
				edUnfinished.putString("lastVisit", FORMAT_YMD.format(today));
				edUnfinished.putInt("unfinishedCount", unfinishedCount);
				edUnfinished.commit();
			}
		}else{
			// 标记存在
			edUnfinished.putBoolean("valid", true);
			edUnfinished.putString("lastVisit", FORMAT_YMD.format(today));
			edUnfinished.putInt("unfinishedCount", 0);
			edUnfinished.commit();
		}
		wedao.close();
		return unfinishedCount;
	}
}
