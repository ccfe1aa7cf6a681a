/*
 * Shows a word-bank reading passage in which every blank is filled from one list of choices shared
 * by the whole passage. onCreate lists the bank, turns each blank marker into a numbered blank and
 * sends blank taps to chooseWord. chooseWord writes the picked word into the text and stores its
 * letter in the inherited answers list. onStart puts saved letters back into their blanks. The
 * answer button's dialog recolours every blank once by editing the text as HTML, and wordOf maps a
 * stored letter back to its word.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Choice;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.WordReading;
import cn.com.y2m.view.EnglishText;

import java.util.List;

/**
 * 选词填空: 文章中的空格从整篇共用的词库中选词填入。界面与完形填空相同(R.layout.cloze), 词库列在cloze_choices中。
 */
public class WordReadingActivity extends SimulationBaseActivity {

	private WordReading wordReading;

	private EnglishText content;

	// 是否已经查看过正确答案
	private boolean isClickAnswer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cloze);
		super.onCreate(savedInstanceState);
		content = (EnglishText) findViewById(R.id.txtPassage);
		content.setTextSize(textSize);
		findViewById(R.id.cloze_huadong).setVisibility(View.GONE);

		wordReading = (WordReading) subject;
		// 词库
		LinearLayout choicesLayout = (LinearLayout) findViewById(R.id.cloze_choices);
		for (Choice choice : wordReading.getChoices()) {
			TextView word = new TextView(this);
			word.setText(choice.getcValue() + ")" + choice.getDscr());
			word.setTextColor(Color.BLACK);
			word.setTextSize(textSize);
			choicesLayout.addView(word);
		}

		// 空格"_#1C#_"依次换成"_(题号)_"
		String passage = wordReading.getPassage();
		for (Question question : wordReading.getQuestion()) {
			// replaceFirst always takes the leftmost marker still present, so markers are numbered
			// in passage order following the question list. With questions 36 and 37, the first
			// marker becomes _(36)_ and the second _(37)_. Markers beyond the number of questions
			// are left unchanged.
			passage = passage.replaceFirst("_#[0-9]*[A-Z]*#_", "_(" + question.getqNumber() + ")_");
		}
		content.setText(Html.fromHtml(passage));
		content.setOnBlankClickListener(new EnglishText.OnBlankClickListener() {
			public void onBlankClick(View view, int blankNum, MotionEvent event) {
				chooseWord(blankNum);
			}
		});
	}

	/** 从词库中为空格选一个词 */
	private void chooseWord(final int blankNum) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.radio_layout, null);
		final RadioGroup group = new RadioGroup(this);
		final List<Choice> choices = wordReading.getChoices();
		for (int i = 0; i < choices.size(); i++) {
			RadioButton radio = new RadioButton(this);
			radio.setText(choices.get(i).getcValue() + ")" + choices.get(i).getDscr());
			radio.setTextSize(textSize);
			radio.setButtonDrawable(R.drawable.radio);
			// Ids start at 1 because getCheckedRadioButtonId gives -1 when nothing is picked. Id 3
			// therefore maps back to choices.get(2).
			radio.setId(i + 1);
			group.addView(radio);
		}
		layout.addView(group);
		new AlertDialog.Builder(this).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int checked = group.getCheckedRadioButtonId();
						// Confirming with no selection leaves both the blank and answers
						// untouched.
						if (checked < 1) {
							return;
						}
						Choice choice = choices.get(checked - 1);
						content.setTextToBank(blankNum, choice.getDscr());
						// The tapped blank number is matched against question numbers. Only the
						// first answer with that number is updated, and nothing is stored if none
						// matches.
						for (Answer answer : answers) {
							if (answer.getqNumber() == blankNum) {
								answer.setAnswer(choice.getcValue());
								break;
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/** 词库中该字母的词 */
	private String wordOf(String value) {
		for (Choice choice : wordReading.getChoices()) {
			if (choice.getcValue().equals(value)) {
				return choice.getDscr();
			}
		}
		// A null or unknown letter yields an empty string rather than null.
		return "";
	}

	@Override
	protected void onStart() {
		super.onStart();
		answerBtn.setOnClickListener(new TrueAnswerOnClick());
		// 已选的词填回空格
		for (Answer answer : answers) {
			if (answer.getAnswer() != null && !"".equals(answer.getAnswer())) {
				content.setTextToBank(answer.getqNumber(), wordOf(answer.getAnswer()));
			}
		}
	}

	@Override
	public void beforSubject() {
		// Each of these navigation hooks only drops the cached subjectMessage entry; the five
		// overrides differ in nothing else.
		cacheOperation.removeCacheData("subjectMessage");
	}

	@Override
	public void afterSubject() {
		cacheOperation.removeCacheData("subjectMessage");
	}

	@Override
	public void submitSubject() {
		cacheOperation.removeCacheData("subjectMessage");
	}

	@Override
	public void exit() {
		cacheOperation.removeCacheData("subjectMessage");
	}

	@Override
	public void subjectCategorys() {
		cacheOperation.removeCacheData("subjectMessage");
	}

	/** 查看答案: 选对的词绿色; 选错的词红色, 其后是绿色的正确答案 */
	class TrueAnswerOnClick implements View.OnClickListener {

		public void onClick(View v) {
			new AlertDialog.Builder(WordReadingActivity.this).setTitle("提示")
					.setMessage("是否确定查看正确答案!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							subjectMoreLayout.setVisibility(View.GONE);
							// Only the first confirmation rewrites the passage. Later
							// confirmations only hide subjectMoreLayout.
							if (isClickAnswer) {
								return;
							}
							isClickAnswer = true;
							// The shown text is turned back into HTML so that colour tags can be
							// spliced in as plain strings and then parsed again.
							String text = Html.toHtml((Spanned) content.getText());
							List<Question> questions = wordReading.getQuestion();
							for (int i = 0; i < questions.size(); i++) {
								Question question = questions.get(i);
								// Answers are read by list position, so answers must be in the
								// same order as the questions.
								String given = answers.get(i).getAnswer();
								// The search key is the filled blank, for example _(36)word_. An
								// unanswered question gives _(36)_, because wordOf(null) is empty.
								// If this exact string is absent from the HTML, replace leaves
								// that blank unmarked.
								String blank = "_(" + question.getqNumber() + ")" + wordOf(given) + "_";
								String mark;
								if (question.getAnswer().equals(given)) {
									mark = "_(" + question.getqNumber() + ")<font color='#227B3D'>" + wordOf(given) + "</font>_";
								} else {
									mark = "_(" + question.getqNumber() + ")<font color='#bb0000'>" + wordOf(given) + "</font>_"
											+ "<u><font color='#227B3D'>" + wordOf(question.getAnswer()) + "</font></u>";
								}
								text = text.replace(blank, mark);
							}
							content.setText(Html.fromHtml(text));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}
}
