/*
 * A settings screen for word study that sizes its views to the screen width and edits several
 * preference files. The notification toggles keep a string of '0'/'1' characters under
 * NOTIFY_MODE_NEW in "set.notifymode": position 0 works as a master switch for positions 1 and 2,
 * and each change rewrites the whole string. The play-count and grade choices are made in dialogs
 * built in code. Choosing a new grade clears the plan and unfinished-progress flags, then runs
 * PlanResetRunnable on a new thread; its Handler closes the loading dialog and refreshes the
 * screen. onResume and most dialog exits rerun checkBaseSettings, which shows a hint toast when
 * the word data or plan is missing.
 */
package cn.com.y2m.word.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.util.KeyWord;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.WordUtil;
import cn.com.y2m.word.PlanResetRunnable;
import cn.com.y2m.word.WordPlan;

import java.util.ArrayList;
import java.util.List;

public class WordSettingActivity extends SpreadActivity {

	private static final String Tag = "WordSettingActivity";

	SharedPreferences sp;
	/**
	 * In-memory copy of the notification mode string; position i maps to msgViewList entry i
	 * (message, sound, night), and the listeners edit this array before writing it back whole.
	 */
	private char[] modeBits;
	/**
	 * Order is fixed in onCreate and matters, because onMsgOptionClickListener turns a clicked
	 * view back into a bit position with indexOf.
	 */
	private List<ImageView> msgViewList;
	private int heightPixels;
	private int widthPixels;
	/**
	 * Width-based scale factor against a 320-pixel-wide screen, not the system density: a
	 * 720-pixel width gives 2.25, which setView multiplies into every row and icon size.
	 */
	private float density;

	private LinearLayout msgSub;
	private LinearLayout smgLayout;
	private LinearLayout wordLayout;
	private LinearLayout wordPlanLayout;
	private LinearLayout wordGradeLayout;

	private TextView wordGradeDesc;

	private ImageView msg;
	private ImageView msgMessage;
	private ImageView msgSound;
	private ImageView msgNight;

	private ImageView wordPaly;
	
	private ImageView backId;
	private ImageView wordGrade;

	public ProgressDialog pBar;

	/**
	 * Holds the radio choice between a check change and the OK button; it is reloaded from
	 * preferences each time the dialog opens.
	 */
	private int wordPlay = 3;// 播放次数

	/**
	 * Base text sizes, raised in onCreate by 6 or 8 according to density before setView applies
	 * them.
	 */
	private int titleTextSize = 16;
	private int textSize = 14;
	private int minTextSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.word_setting);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;

		// Example: 480 pixels gives 1.5, which falls in the (0, 2) band and adds 6, so sizes
		// become 22, 20 and 16; 720 pixels gives 2.25 and adds 8. A zero width leaves addTextSize
		// at 0.
		density = widthPixels / 320f;

		int addTextSize = 0;
		if(density > 0 && density < 2){
			addTextSize = 6;
		}else if(density >= 2){
			addTextSize = 8;
		}
		// The sizes must be final before setView runs below, since it reads them together with
		// density.
		titleTextSize += addTextSize;
		textSize += addTextSize;
		minTextSize += addTextSize;
		
		// 初始化
		setView();

		// Built after setView because its entries are the view fields that setView assigns.
		msgViewList = new ArrayList<ImageView>();
		msgViewList.add(msgMessage);
		msgViewList.add(msgSound);
		msgViewList.add(msgNight);

		// 设置单词级别
		setWordGradeDesc();

		// 初始化控件监听器
		msg.setOnClickListener(new onMsgSubClickListener());
		smgLayout.setOnClickListener(new onMsgSubClickListener());
		msgSound.setOnClickListener(new onMsgOptionClickListener());
		msgNight.setOnClickListener(new onMsgOptionClickListener());
		msgMessage.setOnClickListener(new onMsgMessageClickListener());

		wordPaly.setOnClickListener(new onWordPalyClickListener());
		wordLayout.setOnClickListener(new onWordPalyClickListener());

		wordGrade.setOnClickListener(new onWordGradeClickListener());
		wordGradeLayout.setOnClickListener(new onWordGradeClickListener());

		wordPlanLayout.setOnClickListener(new OnWordPlanClickListener());

		// The listeners only read sp when clicked, so attaching them before this assignment works.
		sp = getSharedPreferences("set.notifymode", MODE_PRIVATE);

		// With nothing stored, the default turns the first two rows on and the third off.
		modeBits = sp.getString("NOTIFY_MODE_NEW", "110").toCharArray();

		// Indexes msgViewList by position, so the stored string must not be longer than the list's
		// three entries.
		for (int i = 0; i < modeBits.length; i++) {
			if (String.valueOf(modeBits[i]).equals("1")) {
				msgViewList.get(i).setBackgroundResource(R.drawable.on);
			} else {
				msgViewList.get(i).setBackgroundResource(R.drawable.off);
			}
		}
		backId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Running the check on every resume repeats the hint each time the screen comes back to
		// the front.
		checkBaseSettings();
	}

	/**
	 * Two-level check: with no word data it asks for a grade and a plan; with data but no valid
	 * "wordplan" flag it only suggests a plan. A duration of 1 is Toast.LENGTH_LONG.
	 */
	private void checkBaseSettings() {
		if (!wordEDBExists()) {
			Toast.makeText(WordSettingActivity.this,
							"请选择单词级别/词库并制定学习计划！", 1).show();
		} else {
			SharedPreferences spWordPlan = getSharedPreferences(
					"wordplan", MODE_PRIVATE);
			boolean planValid = spWordPlan.getBoolean(
					"valid", false);

			if (!planValid) {
				Toast.makeText(WordSettingActivity.this, "建议您制定学习计划！",
								1).show();
			}
		}
	}

	/**
	 * Opens a DAO only to ask whether word data exists, and closes it before returning the answer.
	 */
	private boolean wordEDBExists(){
		WordExperienceDao wedao = new WordExperienceDao(WordSettingActivity.this);
		boolean e = wedao.exists();
		wedao.close();
		
		return e;
	}
	
	/**
	 * 设置单词级别
	 */
	private void setWordGradeDesc() {
		// The stored grade is read only when the "valid" flag is set; otherwise -1 is passed for
		// the description.
		SharedPreferences spWordGrade = getSharedPreferences(
				"wordgrade", MODE_PRIVATE);
		int grade = -1;
		if (spWordGrade.getBoolean("valid", false)) {
			grade = spWordGrade.getInt("wordGrade", -1);
		}
		wordGradeDesc.setText(WordUtil.getGradeNameByCode(grade));
	}

	/**
	 * 消息提醒子项点击监听器实现
	 */
	class onMsgSubClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Looks the sub-panel up on each click, then toggles its visibility and swaps the
			// arrow image to match.
			msgSub = (LinearLayout) findViewById(R.id.msg_sub);
			if (msgSub.getVisibility() == View.VISIBLE) {
				msgSub.setVisibility(View.GONE);
				msg.setBackgroundResource(R.drawable.set_arr_03);
			} else {
				msgSub.setVisibility(View.VISIBLE);
				msg.setBackgroundResource(R.drawable.set_arr_01);
			}
		}
	}

	/**
	 * 消息提醒选项点击监听器实现
	 */
	class onMsgOptionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This listener is attached only to the sound and night views, so index is 1 or 2.
			int index = msgViewList.indexOf(v);
			SharedPreferences.Editor ed = sp.edit();
			// With the master bit on, the clicked option just flips, e.g. "110" and a sound click
			// gives "100". With it off, the option and the master are both switched on, e.g. "000"
			// and a night click gives "101".
			if (String.valueOf(modeBits[0]).equals("1")) {
				if (String.valueOf(modeBits[index]).equals("1")) {
					v.setBackgroundResource(R.drawable.off);
					modeBits[index] = "0".charAt(0);
				} else {
					v.setBackgroundResource(R.drawable.on);
					modeBits[index] = "1".charAt(0);
				}
				ed
						.putString("NOTIFY_MODE_NEW",
								new String(modeBits));
				// commit writes synchronously, so the new string is stored before the click
				// handler returns.
				ed.commit();
			} else {
				msgViewList.get(0).setBackgroundResource(R.drawable.on);
				v.setBackgroundResource(R.drawable.on);
				modeBits[0] = "1".charAt(0);
				modeBits[index] = "1".charAt(0);
				ed
						.putString("NOTIFY_MODE_NEW",
								new String(modeBits));
				ed.commit();
			}
		}
	}

	/**
	 * 新消息提示类型点击监听器实现
	 */
	class onMsgMessageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SharedPreferences.Editor ed = sp.edit();
			// Turning the master off clears every bit and image, so all reminders go off together.
			if (String.valueOf(modeBits[0]).equals("1")) {
				for (int i = 0; i < modeBits.length; i++) {
					msgViewList.get(i)
							.setBackgroundResource(R.drawable.off);
					modeBits[i] = "0".charAt(0);
				}
				ed
						.putString("NOTIFY_MODE_NEW",
								new String(modeBits));
				ed.commit();
			} else {
				// Turning the master back on sets only bit 0; sound and night keep their bits,
				// which are 0 after a master-off click.
				v.setBackgroundResource(R.drawable.on);
				modeBits[0] = "1".charAt(0);
				ed
						.putString("NOTIFY_MODE_NEW",
								new String(modeBits));
				ed.commit();
			}
		}
	}

	/**
	 * 单词播放
	 */
	class onWordPalyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LayoutInflater
					.from(WordSettingActivity.this);
			RadioGroup radioGroup = new RadioGroup(WordSettingActivity.this);

			// The play count shares the "set.notifymode" preference file with the notification
			// string; the KeyWord default applies until a choice is saved.
			wordPlay = sp.getInt("WORD_PLAY", KeyWord.WORD_PLAY_DEFAULT_TIMES);
			String[][] wordPalys = KeyWord.WORD_PLAY_ARRAY;
			android.widget.RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for (String[] strs : wordPalys) {
				RadioButton newRadioButton = new RadioButton(
						WordSettingActivity.this);
				// Each array row is {id, label}; the id must parse as an int because it becomes
				// both the button id and the stored play count.
				newRadioButton.setId(Integer.valueOf(strs[0]));
				newRadioButton.setText(strs[1]);
				newRadioButton.setTextSize(22);
				if (Integer.valueOf(strs[0]) == wordPlay) {
					newRadioButton.setChecked(true);
				}
				// Inserting at index 0 lists the buttons in reverse array order.
				radioGroup.addView(newRadioButton, 0, layoutParams);
			}
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Only updates the field; nothing is saved unless OK is pressed, and
							// Cancel leaves the stored value as it was.
							wordPlay = checkedId;
						}
					});
			new android.app.AlertDialog.Builder(WordSettingActivity.this)
					.setTitle("播放次数设置").setView(radioGroup)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences.Editor ed = sp.edit();
									ed.putInt("WORD_PLAY", wordPlay);
									ed.commit();
									
									// Tells the calling activity that a setting may have changed.
									setResult(RESULT_OK);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * 设置单词级别--选项内容
	 */
	class onWordGradeClickListener implements View.OnClickListener {
		/**
		 * These fields live as long as the listener instance and are shared by the dialog
		 * callbacks below; onClick resets them on each opening.
		 */
		private SharedPreferences spWordGrade;
		private int selectedGrade;
		private AlertDialog alertDialog;
		private int readGrade;

		@Override
		public void onClick(View v) {
			// -1 means "no choice made in this dialog", checked when OK is pressed.
			selectedGrade = -1;
			spWordGrade = getSharedPreferences("wordgrade",
					MODE_PRIVATE);

			if (spWordGrade.getBoolean("valid", false)) {
				readGrade = spWordGrade.getInt("wordGrade", -1);
			} else {
				readGrade = -1;
			}

			// The radio list sits inside a ScrollView so a long grade list can scroll within the
			// dialog.
			LinearLayout firstlayout = new LinearLayout(WordSettingActivity.this);
			ScrollView scrollview = new ScrollView(WordSettingActivity.this);
			scrollview.setVerticalScrollBarEnabled(false);
			firstlayout.addView(scrollview);

			LinearLayout gradeLayout = new LinearLayout(WordSettingActivity.this);
			scrollview.addView(gradeLayout);

			String[][] wordGrades = WordUtil.WORD_GRADE_ARRAY;

			RadioGroup radioGroup = new RadioGroup(WordSettingActivity.this);

			android.widget.RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for (String[] strs : wordGrades) {
				RadioButton newRadioButton = new RadioButton(
						WordSettingActivity.this);
				newRadioButton.setId(Integer.valueOf(strs[0]));
				newRadioButton.setText(strs[1]);
				newRadioButton.setTextSize(20);
				if (Integer.valueOf(strs[0]) == readGrade) {
					newRadioButton.setChecked(true);
				}
				// Appending at the child count keeps array order, unlike the play-count dialog.
				radioGroup.addView(newRadioButton, radioGroup.getChildCount(),
						layoutParams);
			}
			gradeLayout.addView(radioGroup);

			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							selectedGrade = checkedId;
						}
					});

			new AlertDialog.Builder(WordSettingActivity.this).setTitle(
					"单词词库级别选择").setView(firstlayout).setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							checkBaseSettings();
						}
					})
					.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Outcomes: no pick and no stored grade gives "未选取"; no pick, or the
							// same grade as stored, gives "未变更"; only a different grade goes on to
							// confirm.
							if (selectedGrade == -1) {
								if (readGrade == -1) {
									Toast.makeText(WordSettingActivity.this,
											"未选取", 0).show();
								} else {
									Toast.makeText(WordSettingActivity.this,
											"未变更", 0).show();
								}
							} else {
								if (selectedGrade == readGrade) {
									Toast.makeText(WordSettingActivity.this,
											"未变更", 0).show();
								} else {
									confirm();
								}
							}
							
							// Set whether or not the grade changed.
							setResult(RESULT_OK);
						}

						private void confirm() {
							// A second confirmation is asked only when a grade was already stored,
							// since the reset wipes existing progress; a first-time choice goes
							// straight to setGrade.
							if (readGrade != -1) {
								new AlertDialog.Builder(WordSettingActivity.this)
										.setTitle("注意")
										.setMessage(
												"请再次确认变更单词词库！确认后，当前记忆进度及状态将全部清除！")
										.setPositiveButton("确定", 
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														setGrade();
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														if (readGrade == -1) {
															Toast.makeText(
																	WordSettingActivity.this,
																	"未选取", 0).show();
														} else {
															Toast.makeText(
																	WordSettingActivity.this,
																	"未变更", 0).show();
														}
														dialog.dismiss();
													}
												})
										.show();
							} else {
								setGrade();
							}
						}

						// Stores the grade as valid, then clears the "valid" flags of
						// "wordunfinished" and "wordplan", so checkBaseSettings will next suggest
						// a new plan.
						private void setGrade() {
							SharedPreferences.Editor ed = spWordGrade.edit();
							ed.putInt("wordGrade", selectedGrade);
							ed.putBoolean("valid", true);
							ed.commit();

							SharedPreferences spUnfinished = getSharedPreferences(
									"wordunfinished",
									MODE_PRIVATE);
							SharedPreferences.Editor edUnfinished = spUnfinished.edit();
							edUnfinished.putBoolean(
									"valid", false);
							edUnfinished.commit();

							SharedPreferences spPlan = getSharedPreferences(
									"wordplan",
									MODE_PRIVATE);
							SharedPreferences.Editor edPlan = spPlan.edit();
							edPlan.putBoolean("valid",
									false);
							edPlan.commit();

							// Kept in a field so PlanResetHandler can close it; it cannot be
							// cancelled by the user.
							alertDialog = LoadActivity.loadActivity(
									WordSettingActivity.this,
									"正在设置词库，请稍候..");
							alertDialog.setCancelable(false);

							// The Handler is created here on the UI thread, so its handleMessage
							// runs there even though the reset work runs on the new thread.
							new Thread(new PlanResetRunnable(
									WordSettingActivity.this,
									new PlanResetHandler(), selectedGrade))
									.start();

						}
					})
					.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling also reruns the base-settings hint.
							dialog.dismiss();
							checkBaseSettings();
						}
					}).show();
		}

		/**
		 * Any message is treated as completion; its contents are not read.
		 */
		class PlanResetHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				// The null check and reset keep a second message from dismissing the dialog twice.
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				// Refreshes the grade description first so the hint below reflects the new grade.
				setWordGradeDesc();

				checkBaseSettings();
			}
		}
	}

	class OnWordPlanClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// A plan can only be made once word data exists; otherwise the user is sent back to
			// choose a grade.
			if(!wordEDBExists()){
				Toast.makeText(WordSettingActivity.this,
						"请先选择单词级别/词库，再制定学习计划！", 1).show();
			}else{
				startActivity(new Intent(WordSettingActivity.this, WordPlan.class));
				// Closing this screen means the plan screen does not return here through the back
				// stack.
				finish();
			}
		}
	}

	/**
	 * Sizes every row and icon as a base pixel value times density, truncated to int: with density
	 * 1.5, a 45 icon becomes 67 pixels and a 70 row becomes 105.
	 */
	private void setView()  {
		backId = (ImageView)findViewById(R.id.back_id);
		backId.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density), (int)(35*density)));
		
		TextView wordSettingTitle = (TextView)findViewById(R.id.word_setting_title);
		wordSettingTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(35*density)));
		wordSettingTitle.setTextSize(titleTextSize);
		
		wordGradeLayout = (LinearLayout)findViewById(R.id.word_grade_layout);
		// Setting rows fill the width and share a height of 70 × density.
		wordGradeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(70*density)));
		
		ImageView setWordImg = (ImageView)findViewById(R.id.set_word_img);
		setWordImg.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density), (int)(45*density)));
		
		TextView wordGradeName = (TextView)findViewById(R.id.word_grade_name);
		wordGradeName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wordGradeName.setTextSize(textSize);
		
		wordGradeDesc = (TextView)findViewById(R.id.word_grade_desc);
		wordGradeDesc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Descriptions use the smallest text size, names use textSize.
		wordGradeDesc.setTextSize(minTextSize);
		
		wordGrade = (ImageView)findViewById(R.id.word_grade);
		wordGrade.setLayoutParams(new LinearLayout.LayoutParams((int)(35*density), (int)(35*density)));
		
		wordPlanLayout = (LinearLayout)findViewById(R.id.word_plan_layout);
		wordPlanLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(70*density)));
		
		ImageView setPlanImg = (ImageView)findViewById(R.id.set_plan_img);
		setPlanImg.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density), (int)(45*density)));
		
		TextView wordPlanName = (TextView)findViewById(R.id.word_plan_name);
		wordPlanName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wordPlanName.setTextSize(textSize);
		
		TextView wordPlanDesc = (TextView)findViewById(R.id.word_plan_desc);
		wordPlanDesc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wordPlanDesc.setTextSize(minTextSize);

		ImageView wordPlan = (ImageView)findViewById(R.id.word_plan);
		wordPlan.setLayoutParams(new LinearLayout.LayoutParams((int)(35*density), (int)(35*density)));
		
		// Assigns smgLayout, which onCreate uses as a second target for opening the notification
		// sub-panel.
		smgLayout = (LinearLayout)findViewById(R.id.smg_layout);
		smgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(70*density)));
	
		ImageView dayIdImg = (ImageView)findViewById(R.id.day_id_img);
		dayIdImg.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density), (int)(45*density)));
		
		TextView smsTitle = (TextView)findViewById(R.id.sms_title);
		smsTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		smsTitle.setTextSize(textSize);
		
		TextView smsContent = (TextView)findViewById(R.id.sms_content);
		smsContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));		
		smsContent.setTextSize(minTextSize);
		
		msg = (ImageView)findViewById(R.id.msg);
		msg.setLayoutParams(new LinearLayout.LayoutParams((int)(35*density), (int)(35*density)));
		
		TextView msgMessageTip = (TextView)findViewById(R.id.msg_message_tip);
		msgMessageTip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));		
		msgMessageTip.setTextSize(textSize);
		
		msgMessage = (ImageView)findViewById(R.id.msg_message);
		// The three on/off images are wider than high (70 × 30 base) to fit the toggle drawables.
		msgMessage.setLayoutParams(new LinearLayout.LayoutParams((int)(70*density), (int)(30*density)));
		
		TextView msgSoundTip = (TextView)findViewById(R.id.msg_sound_tip);
		msgSoundTip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		msgSoundTip.setTextSize(textSize);
		
		msgSound = (ImageView)findViewById(R.id.msg_sound);
		msgSound.setLayoutParams(new LinearLayout.LayoutParams((int)(70*density), (int)(30*density)));
		
		TextView msgNightTip = (TextView)findViewById(R.id.msg_night_tip);
		msgNightTip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		msgNightTip.setTextSize(textSize);
		
		TextView msgTime = (TextView)findViewById(R.id.msg_time);
		msgTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		msgTime.setTextSize(minTextSize);
		// Assigns msgNight, the third entry of msgViewList and position 2 in the mode string.
		msgNight = (ImageView)findViewById(R.id.msg_night);
		msgNight.setLayoutParams(new LinearLayout.LayoutParams((int)(70*density), (int)(30*density)));
	
		wordLayout = (LinearLayout)findViewById(R.id.word_layout);
		wordLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(70*density)));
		
		ImageView wordPalyImg = (ImageView)findViewById(R.id.word_paly_img);
		wordPalyImg.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density), (int)(45*density)));
		
		TextView wordPalyName = (TextView)findViewById(R.id.word_paly_name);
		wordPalyName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wordPalyName.setTextSize(textSize);
		
		TextView wordPalyDesc = (TextView)findViewById(R.id.word_paly_desc);
		wordPalyDesc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wordPalyDesc.setTextSize(minTextSize);
		
		wordPaly = (ImageView)findViewById(R.id.word_paly);
		// The play arrow uses a 30 base size, smaller than the 35 used for the other row arrows.
		wordPaly.setLayoutParams(new LinearLayout.LayoutParams((int)(30*density), (int)(30*density)));
	}
}
