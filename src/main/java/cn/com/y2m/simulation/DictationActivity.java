/*
 * Plays a dictation recording with a seek bar while the user types words into numbered blanks of
 * an editable passage. onCreate builds "_(n)_" markers, loads the player and resumes from a cached
 * position. onStart starts playback and a once-a-second seek-bar refresher, and onStop releases
 * the player. Typed words are read back by slicing the text between markers (getAnswers/getAnswer)
 * into the shared answers list. Navigation hooks harvest answers before closing the player and
 * clear the cached "subjectMessage" and "playerProgress" entries. TrueAnswerOnClick colours wrong
 * and correct words in place.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.com.y2m.R;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Question;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.view.EditableEditText;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @descriptions 听写的控制
 * @ClassName: DictationActivity
 */
public class DictationActivity extends SimulationBaseActivity {
	/*
	 * 文章内容EditText
	 */
	private EditableEditText editableEditText;
	/*
	 * 资源加载类 MediaPlayer
	 */
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private Button startOrStop;
	private Handler handler = new Handler();
	/**
	 * Start position in milliseconds taken from the cache; 0 means start from the beginning.
	 */
	private int playerProgress = 0;

	// 是否已经查看过正确答案
	private boolean isClickAnswer = false;
	private UpdateSeekBar updateSeekBar;
	private InputMethodManager imm;

	/**
	 * 初始化界面，获取缓存等
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dictation);
		super.onCreate(savedInstanceState);
		 // 获取缓存的播放进度
		if(cacheOperation.getCacheData("playerProgress", 0L, 0) != null)
			playerProgress = Integer.parseInt(cacheOperation.getCacheData("playerProgress", 0L, 0).toString());
		setView();
		// The keyboard starts hidden, and the window resizes when it appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		String content = subject.getListenContent();
		// All blank markers "_#<digits>#_" match the same pattern, so each question in list order
		// takes the next one.
		Pattern pattern = Pattern.compile("_#[0-9]*#_");
		String target = pattern.pattern();
		for (Question question : subject.getQuestion()) {
			content = content.replaceFirst(target, "_(" + question.getqNumber() + ")_");
		}
		editableEditText.setText(content);
		editableEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Flag 1 is SHOW_IMPLICIT. Returning false lets the text field still handle the
				// touch, for example to place the cursor.
				imm.showSoftInput(v, 1);	
				return false;
			}
		});
		loadMediaPlayer();
	}

	/**
	 * 开始播放音频，设置播放/暂停按钮
	 */
	@Override
	protected void onStart() {
		// Playback starts automatically, and the refresher first runs one second later; the button
		// therefore starts with the pause icon.
		answerBtn.setOnClickListener(new TrueAnswerOnClick());
		// onStop releases the player: coming back loads it again
		if(mediaPlayer == null) {
			loadMediaPlayer();
		}
		if(mediaPlayer != null) {
			mediaPlayer.start();
			updateSeekBar = new UpdateSeekBar();
			handler.postDelayed(updateSeekBar, 1000);
		}
		
		startOrStop.setBackgroundResource(R.drawable.mp_bt_pause);
		startOrStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (mediaPlayer != null) {
						// Toggles between playing and paused, and adds or removes the refresher in
						// step so it runs only while playing.
						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();
							handler.postDelayed(updateSeekBar, 1000);
							startOrStop.setBackgroundResource(R.drawable.mp_bt_pause);
						} else {
							mediaPlayer.pause();
							handler.removeCallbacks(updateSeekBar);
							startOrStop.setBackgroundResource(R.drawable.mp_bt_start);
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
		super.onStart();

	}

	/****
	 * 加载音频
	 */
	public void loadMediaPlayer() {
		String rometeFile = subject.getPassage();
		// 单项练习或者冲刺时使用远程资源
		if ("SinglePracticeActiity".equals(subjectMessage.getRequestType()) || "chongci".equals(subjectMessage.getRequestType())) {
			System.out.println("remote");
			String url = RemoteData.getURL("HTTP_URL");
			System.out.println("url=" + url + rometeFile);
			mediaPlayer = MediaPlayer.create(this, Uri.parse(url + rometeFile));
		} else {
			// 本地缓存的资源
			// 检测sdcard是否存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String localFile = "/sdcard/JoyEnglish/other/" + rometeFile.substring( rometeFile.lastIndexOf("/")+1, rometeFile.length());
				System.out.println("localFile=" + localFile);
				File file = new File(localFile);
				// If the file is missing, mediaPlayer stays null, and the seek bar set-up below is
				// skipped.
				if (file.exists() && file.isFile()) {
					System.out.println("local");
					mediaPlayer = MediaPlayer.create(this, Uri.parse(localFile));
				}
			} else {
				new AlertDialog.Builder(DictationActivity.this).setTitle("提示")
						.setMessage("未检测到SDcard，单词发音、资源下载等功能不可用！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			}

		}
		if(mediaPlayer != null) {
			int muslen = mediaPlayer.getDuration();
			seekBar = (SeekBar) findViewById(R.id.sb_listen);
			// The seek bar range is the duration in milliseconds, so progress and player position
			// share units.
			seekBar.setMax(muslen);
			if(playerProgress != 0){
				mediaPlayer.seekTo(playerProgress);
				seekBar.setProgress(playerProgress);
			}
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Dragging pauses on touch, resumes on any user-made change, and seeks on
					// release.
					if (fromUser) {
						seekBar.setProgress(progress);
						mediaPlayer.start();
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					if (mediaPlayer.isPlaying())
						mediaPlayer.pause();
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mediaPlayer.seekTo(seekBar.getProgress());
				}
			});
		}
	}
	private void closePlayer() {
		// Releases only a playing player; a paused one is left to onStop.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			handler.removeCallbacks(updateSeekBar);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	protected void onStop() {
		// Always releases the player here; onStart loads a new one when the activity returns.
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			handler.removeCallbacks(updateSeekBar);
		}
		super.onStop();
	}

	@Override
	public void beforSubject() {
		// Moving to another subject saves the typed words before the player is closed and the
		// caches are cleared.
		getAnswers();
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}

	@Override
	public void afterSubject() {
		getAnswers();
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}

	@Override
	public void submitSubject() {
		// Does not harvest answers itself; submitPreSubject does it beforehand.
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}
	
	@Override
	public void submitPreSubject() {
		getAnswers();
	}

	@Override
	public void preExit() {
		getAnswers();
	}
	
	@Override
	public void exit() {
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}

	@Override
	public void subjectCategorys() {
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}
	
	// 从文本中取出每个空填写的内容，存入答案集合
	public void getAnswers() {
		List<Question> questionTrueAnswers = subject.getQuestion();

		String clozeContent = editableEditText.getText().toString();
		int total = questionTrueAnswers.size();
		int i;
		if(isClickAnswer) {
			for (i = 0; i < total; i++) {
				Question question = questionTrueAnswers.get(i);
				// Removes the first occurrence of each correct answer (the green text inserted on
				// reveal). replaceFirst treats the answer as a regex.
				clozeContent = clozeContent.replaceFirst(question.getAnswer(), "");
			}
		}
		String str = "";
		
		for (i = 0; i < total; i++) {
			Question question = questionTrueAnswers.get(i);
			// Stores each blank's text into answers[i] by position, so both lists must share
			// order.
			str = getAnswer(clozeContent, question.getqNumber(), i, total);
			Answer answer = answers.get(i);
			answer.setAnswer(str);
			answers.remove(i);
			answers.add(i, answer);
		}
	}
	
	// 截取第curQuestionNumber个空与下一个空之间填写的内容
	public String getAnswer(String clozeContent, int curQuestionNumber, int curI, int total) {
		String targetStr = "_(" + curQuestionNumber + ")";
		// Takes the text from this blank's marker onward. For a non-last blank it ends before the
		// next marker, shortened by that marker's length. It then drops everything from the last
		// '_' and the marker itself.
		String answer = clozeContent.substring(clozeContent.indexOf(targetStr),clozeContent.length());
		if (curI < total - 1) {
			String nextTargetStr = "_(" + (curQuestionNumber + 1) + ")";
			answer = answer.substring(0, answer.indexOf(nextTargetStr) - nextTargetStr.length());
		}
		answer = answer.substring(0, answer.lastIndexOf('_'));
		answer = answer.substring(targetStr.length(), answer.length());
		System.out.println("-------answer-------"  + answer);
		// Drops the one underscore that closes the "_(n)_" marker.
		if(answer != null && !"".equals(answer) && answer.indexOf("_") == 0)
			answer = answer.replaceFirst("_", "");
		return answer;
	}

	private void setView() {
		editableEditText = (EditableEditText) findViewById(R.id.txtPassage);
		editableEditText.setTextSize(textSize);
		startOrStop = (Button) findViewById(R.id.bt_pb_start);
		// The button is 28 density-independent pixels square; density 1.5 gives 42 pixels.
		startOrStop.setLayoutParams(new LinearLayout.LayoutParams(
				(int)(density * 28), (int)(density * 28)));
	}
	
	class TrueAnswerOnClick implements View.OnClickListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(DictationActivity.this).setTitle("提示")
					.setMessage("是否确定查看正确答案!").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									subjectMoreLayout.setVisibility(View.GONE);
									if (!isClickAnswer) {
										// Answers are read before the flag is set, so this read
										// does not strip correct words that are not there yet.
										getAnswers();
										isClickAnswer = true;
										List<Question> questionTrueAnswers = subject.getQuestion();
										// 文章内容中的替换
										String clozeContent = editableEditText.getText().toString();
										int i = 0;
										for (i = 0; i < answers.size(); i++) {
											// 获得用户的答案
											Answer answer = answers.get(i);
											// 获取正确选项
											Question question = questionTrueAnswers.get(i);
											// 判断是否正确 不正确，但是不是空格，
											if (question.getAnswer().toUpperCase().equals(answer.getAnswer().toUpperCase())) {
												System.out.println("---11111---");
											} else if ("".equals(answer.getAnswer())) {
												System.out.println("---22222---");
											} else {
												String falseDscr = getAnswer(clozeContent, question.getqNumber(), i, questionTrueAnswers.size());
												System.out.println("-------falseDscr-------"  + falseDscr);
												if (falseDscr != null && !"".equals(falseDscr)) {
													// replace wraps every occurrence of the typed word
													// in the whole text, not only the one in this blank.
													clozeContent = clozeContent.replace(falseDscr, "<u><font color='#bb0000'>" + falseDscr + "</font></u>");
												}
											} 
										}
										for (i = 0; i < answers.size(); i++) {
											// 获得用户的答案
											Answer answer = answers.get(i);
											// 获取正确选项
											Question question = questionTrueAnswers.get(i);
											// Case-sensitive and also true for empty answers. The
											// expected word itself is inserted in green after the
											// "_(n)" marker.
											if (!question.getAnswer().equals(answer.getAnswer())) {
												String trueDscr = question.getAnswer();
												String targetStr = "_(" + question.getqNumber() + ")";
												String newStr = "_(" + question.getqNumber() + ")_<u><font color='#227B3D'>"
																	+ trueDscr + "</font></u>";
												clozeContent = clozeContent.replace(targetStr, newStr);
											}

										}
										editableEditText.setText(Html.fromHtml(clozeContent));
									}
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

		}

	}

	class UpdateSeekBar implements Runnable {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
			// Reposts itself every second, even when playback has stopped. Only removeCallbacks on
			// updateSeekBar ends the loop.
			handler.postDelayed(updateSeekBar, 1000);
		}
	}

}
