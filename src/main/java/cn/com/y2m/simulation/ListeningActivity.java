/*
 * An Android screen for a listening exercise that plays an audio passage with a seek bar, shows
 * its transcript in a collapsible panel, and lists one radio group per question next to a summary
 * list of chosen answers. onCreate builds the views and restores the saved playback position from
 * the cache. onStart then loads the player, resumes from that position, starts a once-a-second
 * seek bar ticker and fills the answer list. Radio taps write letters into the inherited answers
 * list, and the true-answer button recolors everything by correctness. onStop saves the position
 * and releases the player, and the navigation hooks close it and clear the cached state.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Choice;
import cn.com.y2m.model.Listening;
import cn.com.y2m.model.Question;
import cn.com.y2m.util.RemoteData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListeningActivity extends SimulationBaseActivity {
	/**
	 * Keyed by radio button view id, with the question id as value; filled in getQuestionsLayout
	 * and read in RadioOnClickListener.
	 */
	Map<Integer, Integer> choice_map;
	private BaseAdapter answerAdapter;
	/**
	 * groups and radios share the question index; each inner list of radios holds button ids in
	 * choice order, so position j pairs with stranswers[j].
	 */
	private List<RadioGroup> groups;
	private List<List<Integer>> radios;
	private MediaPlayer mediaPlayer;
	/**
	 * Letters indexed by choice position, covering positions 0 to 3.
	 */
	private String[] stranswers = { "A", "B", "C", "D" };
	private SeekBar seekBar;
	private UpdateSeekBar updateSeekBar;
	private Listening listening;
	private Handler handler = new Handler();
	private Button startOrStop, listeningContentBtn;
	/**
	 * Playback position in milliseconds; 0 means play from the start, and any other value makes
	 * the player seek there.
	 */
	private int playerProgress = 0;
	private TextView listeningResContent;
	private ScrollView listeningResContentScroll, listening_choices_scroll;
	private RelativeLayout relativeLayout;
	private LinearLayout layout;
	private ListView lst_answers;
	private Map<Integer, String> questionTrueAnswerMap;
	private int curY;

	/**
	 * Height in pixels of the transcript panel, 0 while it is collapsed; the question area always
	 * gets heightPixels - y - 135.
	 */
	int y = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.listening);
		super.onCreate(savedInstanceState);
		setView();
		// The cached value is read through toString and parsed, so it must be stored as something
		// whose string form is an integer.
		if (cacheOperation.getCacheData("playerProgress", 0L, 0) != null) {
			playerProgress = Integer.parseInt(cacheOperation.getCacheData(
					"playerProgress", 0L, 0).toString());
		}

		relativeLayout = (RelativeLayout) findViewById(R.id.listening_layout2);
		// y is still 0 here, so the question area takes heightPixels - 135, e.g. 665 px on an 800
		// px screen.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels - y - 135));
		// The inherited subject must be a Listening for this cast to succeed.
		listening = (Listening) subject;
		getQuestionsLayout(listening.getQuestion());

		listeningResContent.setText(listening.getListenContent());
		listeningResContentScroll.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, y));
		listeningContentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Expanding sets y to half of (heightPixels - 100), e.g. 800 gives 350 px for the
				// transcript and 800 - 350 - 135 = 315 px for the questions; collapsing sets y
				// back to 0 and returns the full height.
				if (listeningResContentScroll.getVisibility() == View.GONE) {
					listeningResContentScroll.setVisibility(View.VISIBLE);
					listeningContentBtn.setBackgroundResource(R.drawable.set_arr_03);
					y = (heightPixels - 100) / 2;
					listeningResContentScroll.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, y));
					relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels - y - 135));
				} else {
					y = 0;
					listeningResContentScroll.setVisibility(View.GONE);
					listeningContentBtn.setBackgroundResource(R.drawable.set_arr_01);
					listeningResContentScroll.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, y));
					relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels - y - 135));
				}

			}
		});
	}

	@Override
	protected void onStop() {

		if (mediaPlayer != null) {
			// The position is saved before release so the next onStart can seek back to it.
			playerProgress = mediaPlayer.getCurrentPosition();
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();

			mediaPlayer.release();
			mediaPlayer = null;
			// Removing the ticker stops it, since UpdateSeekBar otherwise reposts itself forever.
			handler.removeCallbacks(updateSeekBar);
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		answerBtn.setOnClickListener(new TrueAnswerOnClick());

		// loadMediaPlayer has already seeked when playerProgress is non-zero; this seeks to the
		// same position again.
		loadMediaPlayer();
		if (playerProgress != 0 && mediaPlayer != null)
			mediaPlayer.seekTo(playerProgress);

		if (mediaPlayer != null) {
			mediaPlayer.start();
			updateSeekBar = new UpdateSeekBar();
			// The first tick comes after one second; each tick then schedules the next.
			handler.postDelayed(updateSeekBar, 1000);
		}
		startOrStop.setBackgroundResource(R.drawable.mp_bt_pause);
		startOrStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (mediaPlayer != null) {
						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();
							// Resuming schedules the ticker again and pausing removes it, so the
							// seek bar only advances while audio plays.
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

		lst_answers = (ListView) findViewById(R.id.listening_answers);
		// With a null map, unanswered rows get black and answered rows get no color entry at all,
		// so whenever any question is answered the color list is shorter than answers and the
		// adapter leaves every row in its default color.
		getAnswers(listening.getQuestion(), null);
		lst_answers.setOnItemClickListener(new AnswersOnItemClickListener());

		super.onStart();
	}

	/**
	 * Walks the questions by index, pairing each with answers.get(i) and groups.get(i). With a
	 * true-answer map, an unanswered question gets its correct button green and a red row, a wrong
	 * one gets the correct button green, the chosen button red and a red row, and a right one gets
	 * the correct button and row green. It then installs a fresh adapter.
	 */
	private void getAnswers(List<Question> questions, Map<Integer, String> questionTrueAnswerMap) {
		List<Integer> answerColor = new ArrayList<Integer>();
		for (int i = 0; i < questions.size(); i++) {
			Answer answer = answers.get(i);
			if (answer.getAnswer() == null || "".equals(answer.getAnswer())) {
				if (questionTrueAnswerMap != null && questionTrueAnswerMap.size() > 0) {
					RadioButton radioButton = null;
					if (groups != null && groups.size() > 0) {
						RadioGroup group = groups.get(i);
						// The first character of the true answer picks the button, e.g. "C" gives
						// child 2; any other character leaves radioButton null and nothing is
						// recolored.
						switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
						case 'A':
							radioButton = (RadioButton) group.getChildAt(0);
							break;
						case 'B':
							radioButton = (RadioButton) group.getChildAt(1);
							break;
						case 'C':
							radioButton = (RadioButton) group.getChildAt(2);
							break;
						case 'D':
							radioButton = (RadioButton) group.getChildAt(3);
							break;
						default:
							break;
						}
					}
					if (radioButton != null)
						radioButton.setTextColor(Color.rgb(34, 123, 61));
					answerColor.add(Color.RED);
				} else
					answerColor.add(Color.BLACK);
			} else {
				// Wrong answer: compared case-insensitively, so a chosen "b" against a true "C"
				// lands here, while "c" against "C" does not.
				if (answer.getAnswer() != null && questionTrueAnswerMap != null && questionTrueAnswerMap.size() > 0
						&& !"".equals(answer.getAnswer())
						&& !answer.getAnswer().toUpperCase().equals(questionTrueAnswerMap.get(questions.get(i).getqNumber()).toUpperCase())) {
					RadioButton radioButton = null;
					if (groups != null && groups.size() > 0) {
						RadioGroup group = groups.get(i);
						switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
						case 'A':
							radioButton = (RadioButton) group.getChildAt(0);
							break;
						case 'B':
							radioButton = (RadioButton) group.getChildAt(1);
							break;
						case 'C':
							radioButton = (RadioButton) group.getChildAt(2);
							break;
						case 'D':
							radioButton = (RadioButton) group.getChildAt(3);
							break;
						default:
							break;
						}
					}

					if (radioButton != null)
						radioButton.setTextColor(Color.rgb(34, 123, 61));

					RadioButton radioFalse = null;
					if (groups != null && groups.size() > 0) {
						RadioGroup group = groups.get(i);
						// The chosen letter picks the button to mark red, e.g. "B" gives child 1.
						switch (answer.getAnswer().charAt(0)) {
						case 'A':
							radioFalse = (RadioButton) group.getChildAt(0);
							break;
						case 'B':
							radioFalse = (RadioButton) group.getChildAt(1);
							break;
						case 'C':
							radioFalse = (RadioButton) group.getChildAt(2);
							break;
						case 'D':
							radioFalse = (RadioButton) group.getChildAt(3);
							break;
						default:
							break;
						}
					}

					if (radioFalse != null)
						radioFalse.setTextColor(Color.RED);

					answerColor.add(Color.RED);
				} else {
					// Matching answer (case-insensitive); only this path adds a green row color.
					if (answer.getAnswer() != null && questionTrueAnswerMap != null && questionTrueAnswerMap.size() > 0
							&& !"".equals(answer.getAnswer())
							&& answer.getAnswer().toUpperCase().equals(questionTrueAnswerMap.get(questions.get(i).getqNumber()).toUpperCase())) {
						RadioButton radioButton = null;
						if (groups != null && groups.size() > 0) {
							RadioGroup group = groups.get(i);
							switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
							case 'A':
								radioButton = (RadioButton) group.getChildAt(0);
								break;
							case 'B':
								radioButton = (RadioButton) group.getChildAt(1);
								break;
							case 'C':
								radioButton = (RadioButton) group.getChildAt(2);
								break;
							case 'D':
								radioButton = (RadioButton) group.getChildAt(3);
								break;
							default:
								break;
							}
						}
						if (radioButton != null)
							radioButton.setTextColor(Color.rgb(34, 123, 61));
						answerColor.add(Color.rgb(34, 123, 61));
					}
				}
			}
		}
		// A new adapter replaces the previous one on every call, carrying this call's colors.
		answerAdapter = new MyAnswerAdapter(this, answers, answerColor);
		lst_answers.setAdapter(answerAdapter);
		// A transparent cache color hint keeps list rows from being drawn over a solid color while
		// scrolling.
		lst_answers.setCacheColorHint(0);
	}

	class AnswersOnItemClickListener implements AdapterView.OnItemClickListener {

		// Scrolls the choices panel to the tapped question
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			scrollToQuestion(listening_choices_scroll, layout, position);
		}
	}

	/**
	 * For each question, adds a header TextView and then a RadioGroup of its choices to the
	 * choices column; it reads answers.get(i), so answers needs at least as many entries as
	 * questions.
	 */
	private void getQuestionsLayout(List<Question> questions) {
		choice_map = new HashMap<Integer, Integer>();
		layout = (LinearLayout) findViewById(R.id.listening_choices);
		groups = new ArrayList<RadioGroup>();
		radios = new ArrayList<List<Integer>>();

		for (int i = 0; i < questions.size(); i++) {
			Question question = questions.get(i);

			TextView textview = new TextView(this);
			textview.setText(question.getqNumber() + "  " + question.getQuestionDscr());
			textview.setTextColor(Color.BLACK);
			textview.setTextSize(textSize);
			layout.addView(textview);

			List<Choice> choices = question.getChoice();
			RadioGroup group = new RadioGroup(this);
			List<Integer> list = new ArrayList<Integer>();
			Answer answer = answers.get(i);
			for (int j = 0; j < choices.size(); j++) {
				Choice choice = choices.get(j);
				RadioButton radio = new RadioButton(this);
				// The label is value + ")" + description; RadioOnClickListener later takes the
				// first character of this text as the answer letter.
				radio.setText(choice.getcValue() + ")" + choice.getDscr());
				radio.setTextColor(Color.BLACK);
				radio.setTextSize(textSize);
				radio.setButtonDrawable(R.drawable.wordplan_radio);
				group.addView(radio);
				// Button ids are recorded in choice order so a tapped id can be turned back into a
				// choice position.
				list.add(radio.getId());
				radio.setOnClickListener(new RadioOnClickListener());

				// Pre-checks the button whose value equals the stored answer, restoring an earlier
				// selection.
				if (choice.getcValue().equals(answer.getAnswer())) {
					radio.setChecked(true);
				}
				choice_map.put(radio.getId(), question.getqId());
			}
			radios.add(list);
			layout.addView(group);
			groups.add(group);
		}
	}

	/**
	 * The two request types listed stream from the HTTP base URL plus the passage path. Others
	 * look for the passage's file name (text after the last '/') in a fixed external storage
	 * folder, e.g. "a/b/p1.mp3" becomes ".../other/p1.mp3". If storage is not mounted a dialog is
	 * shown, and mediaPlayer stays null when no source is found.
	 */
	public void loadMediaPlayer() {
		String rometeFile = listening.getPassage();

		if ("SinglePracticeActiity".equals(subjectMessage.getRequestType()) || "chongci".equals(subjectMessage.getRequestType())) {
			System.out.println("remote");
			String url = RemoteData.getURL("HTTP_URL");
			System.out.println("url=" + url + rometeFile);

			mediaPlayer = MediaPlayer.create(this, Uri.parse(url + rometeFile));
		} else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String localFile = "/sdcard/JoyEnglish/other/"
						+ rometeFile.substring(rometeFile.lastIndexOf("/") + 1, rometeFile.length());
				System.out.println("localFile=" + localFile);
				File file = new File(localFile);
				if (file.exists() && file.isFile()) {
					System.out.println("local");
					mediaPlayer = MediaPlayer.create(this, Uri.parse(localFile));
				}
			} else {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("未检测到SDcard，单词发音、资源下载等功能不可用！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		}
		if (mediaPlayer != null) {
			// The seek bar maximum is the duration in milliseconds, so progress values map
			// directly to player positions.
			int muslen = mediaPlayer.getDuration();
			seekBar = (SeekBar) findViewById(R.id.sb_listen);
			seekBar.setMax(muslen);
			if (playerProgress != 0) {
				mediaPlayer.seekTo(playerProgress);
				seekBar.setProgress(playerProgress);
			}
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						seekBar.setProgress(progress);
					}
				}

				// Pausing while dragging makes UpdateSeekBar skip its update, so the thumb is not
				// moved under the finger.
				public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
					if (mediaPlayer.isPlaying())
						mediaPlayer.pause();
				}

				// On release the player seeks, resumes, and the ticker is removed before it is
				// posted again so only one stays pending.
				public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
					mediaPlayer.seekTo(seekBar.getProgress());
					mediaPlayer.start();
					handler.removeCallbacks(updateSeekBar);
					handler.postDelayed(updateSeekBar, 1000);
					startOrStop.setBackgroundResource(R.drawable.mp_bt_pause);
				}
			});
		}
	}

	/**
	 * Only a playing player is stopped, released and nulled; a paused one is left as is.
	 */
	private void closePlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			handler.removeCallbacks(updateSeekBar);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	class UpdateSeekBar implements Runnable {

		/**
		 * Reposts itself every second whether or not audio is playing; only removeCallbacks ends
		 * the loop.
		 */
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
			}
			handler.postDelayed(updateSeekBar, 1000);
		}

	}

	class RadioOnClickListener implements View.OnClickListener {

		/**
		 * First finds the tapped button's position j in radios and sets that question's answer to
		 * stranswers[j], putting the same object back at index i and refreshing the list. It then
		 * looks up the question id through choice_map and sets every answer with that id to the
		 * first character of the button's label.
		 */
		public void onClick(View v) {
			int id = v.getId();
			for (int i = 0; i < radios.size(); i++) {
				List<Integer> childs = radios.get(i);
				for (int j = 0; j < childs.size(); j++) {
					int child = childs.get(j);
					if (child == id) {
						Answer answer = answers.get(i);
						answer.setAnswer(stranswers[j]);
						answers.remove(i);
						answers.add(i, answer);
						answerAdapter.notifyDataSetChanged();
					}
				}
			}

			int q_id = choice_map.get(id);
			for (Answer answer : answers) {
				if (answer.getqId() == q_id)
					answer.setAnswer(((RadioButton) v).getText().subSequence(0, 1).toString());
			}
		}
	}

	class TrueAnswerOnClick implements View.OnClickListener {
		public void onClick(View v) {
			// After confirmation, hides subjectMoreLayout, maps each question number to its true
			// answer, and reruns getAnswers to recolor buttons and rows.
			new AlertDialog.Builder(ListeningActivity.this).setTitle("提示").setMessage("是否确定查看正确答案!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					subjectMoreLayout.setVisibility(View.GONE);
					List<Question> questionTrueAnswers = listening.getQuestion();
					questionTrueAnswerMap = new HashMap<Integer, String>();
					for (Question question : questionTrueAnswers) {
						questionTrueAnswerMap.put(question.getqNumber(), question.getAnswer());
					}
					getAnswers(listening.getQuestion(), questionTrueAnswerMap);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}

	}

	/**
	 * One row per answer showing "qNumber  answer"; a color is applied only when the color list
	 * matches the answers one to one.
	 */
	class MyAnswerAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Answer> answers;
		private List<Integer> answerColors;

		public MyAnswerAdapter(Context context, List<Answer> answers, List<Integer> answerColor) {
			mInflater = LayoutInflater.from(context);
			this.answers = answers;
			this.answerColors = answerColor;
		}

		public int getCount() {
			return answers.size();
		}

		/**
		 * Returns the position itself rather than the answer.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listening_answers_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.listening_answers_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(answers.get(position).getqNumber() + "  " + answers.get(position).getAnswer());
			holder.text.setTextSize(textSize);

			// Colors apply only when there is exactly one per answer.
			if (answerColors != null && answerColors.size() > 0 && answerColors.size() == answers.size()) {
				holder.text.setTextColor(answerColors.get(position));
			}
			return convertView;
		}
	}

	class ViewHolder {
		public TextView text;
	}

	/**
	 * Each of the five navigation hooks closes the player and drops the cached subject and
	 * playback position, so a later onCreate finds no saved progress.
	 */
	public void beforSubject() {
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}

	public void afterSubject() {
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}

	public void submitSubject() {
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}

	public void exit() {
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}

	public void subjectCategorys() {
		closePlayer();
		cacheOperation.removeCacheData("subjectMessage");
		cacheOperation.removeCacheData("playerProgress");
	}

	/**
	 * Looks up the views and sizes them in density-scaled pixels: e.g. at density 2.0 both buttons
	 * become 56 px squares and the choices column 550 px wide.
	 */
	private void setView() {
		listeningResContentScroll = (ScrollView) findViewById(R.id.listening_res_content_scroll);
		listeningResContent = (TextView) findViewById(R.id.listening_res_content);
		listeningResContent.setTextSize(textSize);
		startOrStop = (Button) findViewById(R.id.bt_pb_start);
		startOrStop.setLayoutParams(new LinearLayout.LayoutParams((int) (28 * density), (int) (28 * density)));
		listeningContentBtn = (Button) findViewById(R.id.listening_content_btn);
		listeningContentBtn.setLayoutParams(new LinearLayout.LayoutParams((int) (28 * density), (int) (28 * density)));
		listening_choices_scroll = (ScrollView) findViewById(R.id.listening_choices_scroll);
		listening_choices_scroll.setLayoutParams(new LinearLayout.LayoutParams((int) (275 * density), LinearLayout.LayoutParams.FILL_PARENT));

	}
}
