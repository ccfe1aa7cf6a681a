/*
 * Shows a cloze passage whose blanks the user fills by tapping them and picking a choice, and can
 * reveal the correct answers with colours. onCreate turns each blank marker in the passage into a
 * numbered "_(n)_" marker and attaches a tap listener. The tap listener opens a radio-button
 * dialog and writes the picked choice into the blank and into the shared answers list. onStart
 * refills blanks from answers, so selections survive a restart. TrueAnswerOnClick reads the
 * numbered markers back out of the displayed text to colour wrong and correct answers.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.y2m.R;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Choice;
import cn.com.y2m.model.Cloze;
import cn.com.y2m.model.Question;
import cn.com.y2m.view.EnglishText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>完型填空的view层</p>
 * @ClassName: ClozeActivity 
 */
public class ClozeActivity extends SimulationBaseActivity {
	// 用于存在完形题目的信息，根据XMl模型映射过来，责任对象
	private Cloze cloze;
	// 完型填空的内容
	private EnglishText cloze_content;
	// 完型填空的内容直接显示的scrollView
	private ScrollView scroll;
	// 完型选项的拖动悬浮框
	private RelativeLayout relativeLayout ;
	private ImageButton tuodong ;
	// 完形选项的滚动条 目前没有用到
	private ScrollView cloze_choices_scroll;
	// 每道题选项按钮的id集合
	private List<List<Integer>> radios;

	/**
	 * Maps a choice position 0 to 3 to its letter; RadioOnClickListener uses the inner list index
	 * as the position.
	 */
	private String[] stranswers = new String[] { "A", "B", "C", "D" };

	// 是否已经查看过正确答案
	private boolean isClickAnswer = false;

	/**
	 * onCreate 初始化数据、完形填空内容显示、确定屏幕大小
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cloze);
		super.onCreate(savedInstanceState);
		setView();
		cloze_choices_scroll = (ScrollView) findViewById(R.id.cloze_choices_scroll);
		// Collapsed to zero width and height so it takes no space in the layout.
		cloze_choices_scroll.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		relativeLayout = (RelativeLayout)findViewById(R.id.cloze_layout2);
		// Fills the screen width and the screen height less a fixed 98 pixels.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widthPixels, heightPixels-98);
		relativeLayout.setLayoutParams(param);
		tuodong = (ImageButton) findViewById(R.id.cloze_huadong);
		tuodong.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

		// 获得各个题目信息
		cloze = (Cloze) subject;
		// 获得完形填空的内容
		String content = cloze.getPassage();
		// 设置spanned的内容
		for (Question question : cloze.getQuestion()) {
			// Each question replaces the first marker "_#<digits><answer>#_" with "_(n)_"; e.g.
			// answer "B" and qNumber 3 turn "_#12B#_" into "_(3)_". The answer is placed into the
			// regex as is.
			Pattern pattern = Pattern.compile("_#[0-9]*" + question.getAnswer()
					+ "#_");
			String target = pattern.pattern();
			content = content.replaceFirst(target, "_(" + question.getqNumber() + ")_");
		}
		
		// The passage is parsed as HTML, so markup inside it renders as styling.
		cloze_content.setText(Html.fromHtml(content));
		// 设置填空点击监听事件
		cloze_content.setOnBlankClickListener(new EnglishText.OnBlankClickListener() {
			@SuppressWarnings("deprecation")
			public void onBlankClick(View view, final int bankNum, MotionEvent event) {

				List<Question> qsList = cloze.getQuestion();
				for (Question qs : qsList) {

					// Only the question whose number equals the tapped blank builds a dialog.
					if (qs.getqNumber() == bankNum) {
						LayoutInflater mInflater = LayoutInflater
								.from(ClozeActivity.this);
						LinearLayout layout = (LinearLayout) mInflater.inflate(
								R.layout.radio_layout, null);
						// 定义radiobutton集合,点击时，把其他所有的都取消掉
						final List<RadioButton> radiolist = new ArrayList<RadioButton>();
						// 里面放上选项
						List<Choice> choices = qs.getChoice();
						for (int j = 0; j < choices.size(); j++) {
							Choice choice = choices.get(j);
							RadioButton radio = new RadioButton(
									ClozeActivity.this);
							// Radio text is "<letter>)<description>", and the OK handler depends
							// on this: it strips the first two characters for the blank and keeps
							// the first one as the answer. So letters must be one character; e.g.
							// "C)went" fills "went" and stores "C".
							radio.setText(choice.getcValue() + ")"
									+ choice.getDscr());
							radio.setTextSize(textSize);
							// The id is the choice index, which the check listener compares to
							// find the other buttons.
							radio.setId(j);
							radio.setButtonDrawable(R.drawable.radio);
							radiolist.add(radio);
							CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean checked) {
									// When one button becomes checked, all the others are
									// unchecked, so at most one stays selected.
									if (checked) {
										for (RadioButton btn : radiolist) {
											if (btn.getId() != buttonView.getId()) {
												if (btn.isChecked()) {
													btn.setChecked(false);
												}
											}
										}
									}
								}
							};
							radio.setOnCheckedChangeListener(listener);
							layout.addView(radio);
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(
								ClozeActivity.this);
						builder.setView(layout);
						AlertDialog alertDialog = builder
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// 给当前的正在操作的空填上值
												for (RadioButton btn : radiolist) {

													if (btn.isChecked()) {
														cloze_content
																.setTextToCurrentBank(btn
																		.getText()
																		.subSequence(
																				2,
																				btn.getText()
																						.length())
																		.toString());
														
														// The answer is stored under the blank the text view
														// reports as current, not under bankNum.
														int curBlankNum = cloze_content
																.getCurBlankNum();
														// 获得当前空的答案值 放入集合
														for (Answer answer : answers) {
															if (answer
																	.getqNumber() == curBlankNum) {
																answer.setAnswer(btn
																		.getText()
																		.subSequence(
																				0,
																				1)
																		.toString());
																// Only the first answer with that question number is
																// updated.
																break;
															}
														}
													}
												}
											}

										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).create();
					/*
					 * 设置弹出框的位置 
					 * 说明: 设置显示效果的对象,包括背景和边框,所以对话框的大小也由此控制
					 * getWindow().getAttributes() 获取对话框当前的Layout参数设置
					 * 想要得到对话框的高度等信息的话，先调用alert.show();再调用alert.getWindow().setAttributes(lp);
					 * 否者是得不到任何长宽数据的。
					 */
					WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
					
					/*
					 * 因为横向坐标，向左向右多少并不好确定，所以就拿 原点向上向下的，直接向正上方弹出 
					 * cloze_content.getTop() + event.getY() 覆盖在文本框之上，就跳到上面
					 * 当点击时 y+文本框的偏移量-当前scrollView的偏移量
					 */
					float py = cloze_content.getTop() + event.getY()
								- scroll.getScrollY();
					// py is the tap's vertical position in the visible scroll area. If it lies in
					// the upper half, lp.y becomes half the screen height; otherwise it becomes
					// the negative of that. For example, heightPixels 800 and py 300 give lp.y
					// 400.
					if (py < heightPixels / 2) {
						lp.y = heightPixels / 2;
					} else {
						lp.y = -heightPixels / 2;
					}
					// 点击这里是显示
					alertDialog.show();
						

						// Stops after the first question matching the tapped blank.
						break;
					}
				}

			}
		});

	}

	/**
	 * onStart 参考其他类
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Refills each blank whose stored answer letter equals a choice's value with that choice's
		// description. An empty answer matches no choice and leaves the blank as is.
		answerBtn.setOnClickListener(new TrueAnswerOnClick());
		List<Question> questions = cloze.getQuestion();
		for (int i = 0; i < questions.size(); i++) {
			Question question = questions.get(i);
			for (Answer answer : answers) {
				if (question.getqNumber() == answer.getqNumber()) {
					List<Choice> choices = question.getChoice();
					for (Choice choice : choices) {

						if (choice.getcValue().equals(answer.getAnswer())) {
							cloze_content.setTextToBank(answer.getqNumber(),
									choice.getDscr());
						}
					}
				}
			}
		}
	}

	/**
	 * Each navigation hook only drops the cached "subjectMessage" entry.
	 */
	@Override
	public void beforSubject() {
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

	// 设置各个view的内容和控件
	private void setView() {
		scroll = (ScrollView) findViewById(R.id.cloze_scroll);
		cloze_content = (EnglishText) findViewById(R.id.txtPassage);
		cloze_content.setTextSize(textSize);
	}

	/**
	 * Finds the clicked view id in radios: the outer index selects the answer and the inner index
	 * selects the letter. For example, an id at radios[2][1] sets answers[2] to "B". Removing and
	 * re-adding at the same index keeps the list order.
	 */
	class RadioOnClickListener implements View.OnClickListener {

		@Override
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
					}
				}
			}
		}

	}

	class TrueAnswerOnClick implements View.OnClickListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Asks for confirmation before revealing. Confirming hides subjectMoreLayout and, the
			// first time only, rebuilds the passage with the answers marked.
			new AlertDialog.Builder(ClozeActivity.this).setTitle("提示")
					.setMessage("是否确定查看正确答案!").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									subjectMoreLayout.setVisibility(View.GONE);
									if (!isClickAnswer) {
										isClickAnswer = true;
										List<Question> questionTrueAnswers = cloze.getQuestion();
										// 文章内容中的替换
										String clozeContent = cloze_content.getText().toString();
										int i = 0;
										// Pairs answers[i] with the i-th question, so both lists
										// must share order and answers must not be longer. Wrong,
										// non-empty answers are compared without case. The text
										// after "_(n)" up to the next marker is cut out and
										// wrapped in red underline.
										for (i = 0; i < answers.size(); i++) {
											// 获得用户的答案
											Answer answer = answers.get(i);
											// 获取正确选项
											Question question = questionTrueAnswers.get(i);
											// 判断是否正确 不正确，但是不是空格，
											if (!question.getAnswer().toUpperCase().equals(answer.getAnswer().toUpperCase()) && !"".equals(answer.getAnswer())) {
												String targetStr = "_(" + question.getqNumber() + ")";
												String falseDscr = clozeContent.substring(clozeContent.indexOf(targetStr), clozeContent.length());
												// The last question has no following marker, so its
												// slice runs to the end of the text.
												if (i < questionTrueAnswers.size() - 1) { 
													String nextTargetStr = "_(" + (question.getqNumber() + 1) + ")";
													falseDscr = falseDscr.substring(0, falseDscr.indexOf(nextTargetStr) - nextTargetStr.length());
												}
												falseDscr = falseDscr.substring(0, falseDscr.lastIndexOf('_'));
												falseDscr = falseDscr.substring(targetStr.length(), falseDscr.length());
												if (falseDscr != null && !"".equals(falseDscr)) {
													// Only the text inside this blank is coloured, right
													// after its "_(n)" marker.
													int dscrStart = clozeContent.indexOf(targetStr) + targetStr.length();
													clozeContent = clozeContent.substring(0, dscrStart) + "<u><font color='#bb0000'>" + falseDscr
																		+ "</font></u>" + clozeContent.substring(dscrStart + falseDscr.length());
												}
											} 
										}

										// This comparison is case-sensitive and also catches empty
										// answers. The correct choice's description is inserted in
										// green right after the "_(n)" marker. "_(1)" cannot match
										// "_(12)", because ")" must follow the digit.
										for (i = 0; i < answers.size(); i++) {
											// 获得用户的答案
											Answer answer = answers.get(i);
											// 获取正确选项
											Question question = questionTrueAnswers.get(i);
											if (!question.getAnswer().equals(answer.getAnswer())) {
												String trueDscr = "";
												List<Choice> choices = question.getChoice();
												for (Choice choice : choices) {
													if (choice.getcValue().equals(question.getAnswer())) {
														trueDscr = choice.getDscr();
													}
												}
												String targetStr = "_(" + question.getqNumber() + ")";
												String newStr = "_(" + question.getqNumber() + ")_<u><font color='#227B3D'>"
																	+ trueDscr + "</font></u>";
												clozeContent = clozeContent.replace(targetStr, newStr);
											}

										}
										// getText().toString() above drops earlier styling, so the
										// colours come only from the HTML tags built here.
										cloze_content.setText(Html.fromHtml(clozeContent));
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

}
