/*
 * Runs the word-study home screen. It builds a WordView scaled to the display and reads the chosen
 * word grade and study plan from shared preferences and a WordExperienceDao. It also tracks how
 * many words carry over between days, and shows review, task, test and random counts on the view's
 * buttons. onResume recomputes these counts through getAndShowStatus, which fills the int_word_*
 * fields and spPlan that the click handlers later read, so the handlers rely on onResume having
 * run first. actOnClick checks the relevant count, shows a loading dialog and passes the action id
 * to a worker thread. That thread's Message comes back to the handler, which starts the target
 * activity and dismisses the dialog; test actions instead open a method-choice dialog that leads
 * to WordTestRandom.
 */
package cn.com.y2m.word;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.help.WordBelongsToWordActivity;
import cn.com.y2m.model.PlanModel;
import cn.com.y2m.model.ProcessModel;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.WordUtil;
import cn.com.y2m.view.word.WordView;
import cn.com.y2m.word.cards.CardPanel;
import cn.com.y2m.word.settings.WordSettingActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WordActivity extends SpreadActivity {
	/**
	 * Action ids used as switch keys in actOnClick, onTestClick, IntentUpdateDataRunnable and the
	 * handler; actOnClick's id travels to the handler in Message.arg1, so each id must stay
	 * distinct and match in all of those switches.
	 */
	private static final int ACTION_NOW = 501;
	private static final int ACTION_TODAY = 502;
	private static final int ACTION_TASK = 503;
	private static final int ACTION_REVIEW = 504;
	private static final int ACTION_GAME = 505;
	private static final int ACTION_RANDOM = 506;
	private static final int ACTION_TEST = 507;
	private static final int ACTION_BACK = 591;
	private static final int ACTION_WORDSET = 592;
	private static final int ACTION_SCHEDULE = 593;
	private static final int ACTION_PLAN = 594;
	private static final int ACTION_HELP = 595;
	/**
	 * spPlan is assigned in getAndShowStatus and read by setTips, onTestClick and actOnClick; sp
	 * is assigned only when the test-method dialog is built and is used again by its confirm
	 * button.
	 */
	private SharedPreferences sp, spWordGrade, spPlan;
	private PlanModel plan;
	private ProcessModel process;
	/**
	 * Carried-over task count returned by computeUnfinished; it is added to the plan's daily quota
	 * when the today-task limit is computed.
	 */
	private int unfinishedCount;
	/**
	 * -1 means no word grade is valid; any value above -1 enables the statistics, the random test
	 * and the schedule.
	 */
	private int wordGrade;
	/**
	 * Button counters filled by getAndShowStatus; each is reset to 0 when no grade or no plan is
	 * valid, so the click checks that compare them with 0 then fail.
	 */
	private int int_word_review_now;
	private int int_word_review_today_list;
	private int int_word_today_task;
	private int int_word_today_task_limit;
	private int int_word_plan;
	private int int_word_today_test;
	private int int_word_today_test_limit;
	private int int_word_yesterday_task;
	private int int_word_yesterday_task_limit;
	private int int_word_random;
	private int int_word_test_inprogress;
	private int int_word_test_unstart;
	private int int_word_test_finish;
	private static final String Tag = "WordActivity";
	/**
	 * Test method picked in the dialog; it starts from the saved preference, is updated by the
	 * radio group listener, and is saved and passed on when the dialog is confirmed.
	 */
	private int chosenMethod;
	private static final int ANIMATION_DURATION = 1000;
	private static final int ANIMATION_REPEAT_COUNT = 99;
	private final String MSG_NO_GRADE = "未选择词库";
	private final String MSG_OR = "或";
	private final String MSG_ALL_START = "全部单词均已开始记忆。";
	private final String MSG_NO_FINISH = "无已记忆单词！";
	private final String MSG_NO_INPROGRESS = "无记忆中单词！";
	private final String MSG_NO_UNSTART = "无未记忆单词！";
	private final String MSG_NO_PLAN = "请先制定学习计划！";
	private final String MSG_NO_TODAY_START = "今天无新记忆单词！";
	private final String MSG_PLEASE_START_TODAY = "请点击[今日任务]学习新单词！";
	private final String MSG_NO_YESTERDAY_START = "昨天无新记忆单词！";
	private final String MSG_NO_REVIEW = "\t没有复习任务或复习任务已完成！\n\t请点击[今日任务]、[随机学习]或[卡片游戏]学习新单词！";
	private WordView view;
	private ImageView wb_word_plan;
	/**
	 * Loading dialog shown by actOnClick and dismissed by the handler once the target activity has
	 * been started; it is cleared to null after dismissal.
	 */
	private AlertDialog alertDialog;
	/**
	 * Worker thread that only builds the routing Message; it does no database work.
	 */
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 获取当前设备的宽度和高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// 以320像素宽为基准计算缩放率
		double density = width / 320.0;
		// The view is created with the display metrics before super.onCreate, then installed as
		// the content view; every listener below forwards its button's action id to one of the
		// dispatch methods.
		view = new WordView(WordActivity.this, density, height);

		super.onCreate(savedInstanceState);
		setContentView(view);
		view.setOnNowClickListener(new WordView.OnNowClickListener() {

			public void onClick(View v, MotionEvent event) {
				actOnClick(ACTION_NOW);
			}
		});
		view.setOnTodayClickListener(new WordView.OnTodayClickListener() {

			public void onClick(View v, MotionEvent event) {
				actOnClick(ACTION_TODAY);
			}
		});
		view.setOnScheduleClickListener(new WordView.OnScheduleClickListener() {

			public void onClick(View v, MotionEvent event) {
				actOnClick(ACTION_SCHEDULE);
			}
		});
		view.setOnTaskClickListener(new WordView.OnTaskClickListener() {

			public void onClick(View v, MotionEvent event) {
				actOnClick(ACTION_TASK);
			}
		});
		view.setOnReviewClickListener(new WordView.OnReviewClickListener() {

			public void onClick(View v, MotionEvent event) {
				// The review button goes through onTestClick, because it opens the test-method
				// dialog rather than the loading-thread path.
				onTestClick(ACTION_REVIEW);
			}
		});
		view.setOnGameClickListener(new WordView.OnGameClickListener() {

			public void onClick(View v, MotionEvent event) {
				actOnClick(ACTION_GAME);
			}
		});
		view.setOnRandomClickListener(new WordView.OnRandomClickListener() {

			public void onClick(View v, MotionEvent event) {
				actOnClick(ACTION_RANDOM);
			}
		});
		view.setOnRandomTestClickListener(new WordView.OnRandomTestClickListener() {

			public void onClick(View v, MotionEvent event) {
				onTestClick(ACTION_TEST);
			}
		});
		view.setOnBackClickListener(new WordView.OnBackClickListener() {

			public void onClick(View v, MotionEvent event) {
				// Back closes this activity directly, without the loading dialog.
				finish();
			}
		});
		view.setOnWordSetClickListener(new WordView.OnWordSetClickListener() {

			public void onClick(View v, MotionEvent event) {
				actOnClick(ACTION_WORDSET);
			}
		});
		view.setOnHelpClickListener(new WordView.OnHelpClickListener() {

			public void onClick(View v, MotionEvent event) {
				onHelpClick(ACTION_HELP);
			}
		});
		view.setOnPlanClickListener(new WordView.OnPlanClickListener() {

			public void onClick(View v, MotionEvent event) {
				actOnClick(ACTION_PLAN);
			}
		});

	}

	/**
	 * Pushes the five label strings from setTips to the view; empty strings are passed when a
	 * count is zero.
	 */
	protected void setBtn(String word_review_now, String word_review_today_list, String word_today_task,
			String word_today_test, String word_word_random) {
		view.setWordReviewNow(word_review_now);
		view.setWordReviewTodayList(word_review_today_list);
		view.setWordTodayTask(word_today_task);
		view.setWordTodayTest(word_today_test);
		view.setWordWordRandom(word_word_random);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are refreshed on every resume so that results from activities started here show
		// up on return; this runs before the missing-database check.
		getAndShowStatus();
		if (!wordEDBExists()) {
			// The dialog cannot be cancelled, so its only button takes the user to the word
			// settings.
			new AlertDialog.Builder(WordActivity.this)
					.setTitle("提示")
					.setMessage("\t还未选择单词库，点击确定后会跳转至设置页面。请选择单词库并制定计划！")
					.setCancelable(false)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									gotoWordSetting();
								}
							}).show();
		}
	}

	/**
	 * Opens a DAO only to ask whether the experience data exists, and closes it before returning
	 * the result.
	 */
	private boolean wordEDBExists() {
		WordExperienceDao wedao = new WordExperienceDao(this);
		boolean e = wedao.exists();
		wedao.close();
		return e;
	}

	protected void gotoWordSetting() {
		Intent intent = new Intent(WordActivity.this, WordSettingActivity.class);
		startActivity(intent);
	}

	protected void gotoWordPlan() {
		Intent intent = new Intent(WordActivity.this, WordPlan.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getAndShowStatus() {
		// 获取当前日期
		Date today = new Date();
		// 获取昨日日期
		Calendar yesterday = new GregorianCalendar();
		yesterday.setTime(today);
		yesterday.add(Calendar.DATE, -1);
		// 读取等级设置
		spWordGrade = getSharedPreferences("wordgrade", Context.MODE_PRIVATE);
		// The grade is trusted only when the "valid" flag is set; otherwise wordGrade stays -1 and
		// the default branch below zeroes every count.
		if (spWordGrade.getBoolean("valid", false)) {
			wordGrade = spWordGrade.getInt("wordGrade", -1);
		} else {
			wordGrade = -1;
		}
		// 读取计划
		spPlan = getSharedPreferences("wordplan", Context.MODE_PRIVATE);
		if (wordGrade > -1) {
			// 获取单词体验库查询接口
			WordExperienceDao wedao = new WordExperienceDao(this);
			// 读取计划并计算应做任务
			if (spPlan.getBoolean("valid", false)) {
				// computeUnfinished runs only when a valid plan exists; without one,
				// unfinishedCount keeps its previous value, but the plan-dependent counts below
				// are all zeroed anyway.
				plan = new PlanModel(spPlan);
				unfinishedCount = computeUnfinished(this, today, plan);
			} else {
				plan = new PlanModel();
			}
			// 取得学习进度数据
			getPlanProcess();
			// 统计并显示菜单
			int_word_random = wedao.getCntByConditions("R",
					null, null, null);

			// These three values are read before the plan block because the today-task limit and
			// the days estimate depend on int_word_test_unstart.
			int_word_test_finish = process.getWordRemembered();
			int_word_test_inprogress = process.getWordInProgress();
			int_word_test_unstart = process.getWordLeft();

			if (spPlan.getBoolean("valid", false)) {
				// 获取今日任务及测试数量
				int_word_today_task = wedao.getCntByConditions(
						"T", new Date[] { null, today, null, null },
						null, null);
				// Same condition as the today-task count, with an extra int filter and the ">"
				// operator; the result is shown as the numerator of the today-test label.
				int_word_today_test = wedao
						.getCntByConditions("T", new Date[] { null, today, null, null },
								new int[] { -1, 0, -1 }, ">");
				// 获取昨日任务数量
				int_word_yesterday_task = wedao
						.getCntByConditions("T",
								new Date[] { null, yesterday.getTime(), null, null },
								new int[] { -1, -1, 0 }, ">");
				// 获取今日任务进度
				int_word_today_task_limit = Math.min(int_word_test_unstart
						+ int_word_today_task, plan.getDayWord() + unfinishedCount);
				// 今日测试为今日算入任务的词数
				int_word_today_test_limit = int_word_today_task;
				// 昨日任务数量
				int_word_yesterday_task_limit = wedao
						.getCntByConditions("T",
								new Date[] { null, yesterday.getTime(), null, null },
								null, null);
				// Estimates the days needed: with 100 unstarted, a limit of 30 and a daily word
				// count of 20, ceil(70 / 20) + 1 = 5. It falls back to 1 when today's limit
				// already covers every unstarted word.
				if (int_word_test_unstart > int_word_today_task_limit) {
					int_word_plan = (int) Math
							.ceil((float) (int_word_test_unstart - int_word_today_task_limit)
									/ (float) plan.getDayWord())
							+ 1;
				} else {
					int_word_plan = 1;
				}
			} else {
				int_word_today_task = 0;
				int_word_today_test = 0;
				int_word_yesterday_task = 0;
				int_word_plan = 0;
				int_word_today_task_limit = 0;
				int_word_today_test_limit = 0;
				int_word_yesterday_task_limit = 0;
			}
			// Review counts are read whether or not a plan exists; the DAO is closed only after
			// its last query.
			int_word_review_now = wedao.getNotifyCount();
			int_word_review_today_list = wedao.getNotifyTodayCount(today);
			wedao.close();
		} else {
			// 设置默认数据
			plan = new PlanModel();
			// With no grade, every count is zero, so the buttons show empty labels or "-/-" and
			// the click checks reject the actions.
			process = new ProcessModel(0, 0, 0, 0);
			unfinishedCount = 0;
			int_word_random = 0;
			int_word_test_finish = process.getWordRemembered();
			int_word_test_inprogress = process.getWordInProgress();
			int_word_test_unstart = process.getWordLeft();
			int_word_today_task = 0;
			int_word_today_test = 0;
			int_word_yesterday_task = 0;
			int_word_plan = 0;
			int_word_today_task_limit = 0;
			int_word_today_test_limit = 0;
			int_word_yesterday_task_limit = 0;
			int_word_review_now = 0;
			int_word_review_today_list = 0;
		}
		// 设置标签信息
		setTips();
	}

	/**
	 * 计算未完成任务数
	 * 
	 * @param context
	 * @param today
	 *            当前日期
	 * @param plan
	 *            计划
	 * @return 未完成任务数
	 */
	protected int computeUnfinished(Context context, Date today, PlanModel plan) {
		// Dates are stored as yyyyMMdd strings, so two visits on the same day compare equal and
		// the stored count is returned unchanged.
		SimpleDateFormat FORMAT_YMD = new SimpleDateFormat("yyyyMMdd");
		int last_day_task, inter;
		int unfinishedCount = 0;
		Date last = null;
		SharedPreferences spUnfinished = getSharedPreferences("wordunfinished",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edUnfinished = spUnfinished.edit();
		WordExperienceDao wedao = new WordExperienceDao(context);
		// On first use, the "valid" flag is not set yet; the else branch stores today with a zero
		// count, so the first day never adds any carry-over.
		if (spUnfinished.getBoolean("valid", false)) {
			String lastDate = spUnfinished.getString("lastVisit", "");
			try {
				last = FORMAT_YMD.parse(lastDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			unfinishedCount = spUnfinished.getInt("unfinishedCount", 0);
			// Counts the task words for the last stored visit date; this number is subtracted
			// below as the work already done on that day.
			last_day_task = wedao.getCntByConditions("T",
					new Date[] { null, last, null, null }, null, null);

			// The carry-over is recomputed and saved only on the first call of a new day, so
			// repeated resumes on the same day cannot add the quota twice.
			if (!lastDate.equals(FORMAT_YMD.format(today))) {
				inter = 0;
				try {
					inter = WordUtil.getDaysBetweenTwoDates(
							FORMAT_YMD.parse(lastDate), today);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Missed days add the daily quota and the last visit's task count is subtracted.
				// For example, a stored 10, a two-day gap and a daily word count of 20 with 15
				// done gives 10 + 40 - 15 = 35; a negative result is clamped to 0.
				unfinishedCount = unfinishedCount + inter
						* plan.getDayWord() - last_day_task;
				if (unfinishedCount < 0) {
					unfinishedCount = 0;
				}
				edUnfinished.putString("lastVisit", FORMAT_YMD.format(today));
				edUnfinished.putInt("unfinishedCount", unfinishedCount);
				edUnfinished.commit();
			}
		} else {
			unfinishedCount = 0;
			edUnfinished.putBoolean("valid", true);
			edUnfinished.putString("lastVisit", FORMAT_YMD.format(today));
			edUnfinished.putInt("unfinishedCount", 0);
			edUnfinished.commit();
		}
		wedao.close();
		return unfinishedCount;
	}

	/**
	 * Turns the counters into button labels: the random, review-now and review-today labels stay
	 * empty unless positive, and the task and test labels read "done/limit", or "-/-" when no plan
	 * is valid.
	 */
	private void setTips() {
		String word_review_now = "", word_review_today_list = "", word_today_task = "", word_today_test = "",
				word_word_random = "";
		if (wordGrade > -1 && int_word_random > 0) {
			word_word_random = int_word_random + "";
		}
		// 根据状态设置标签
		if (int_word_review_now > 0) {
			word_review_now = int_word_review_now + "";
		}
		if (int_word_review_today_list > 0) {
			word_review_today_list = "" + int_word_review_today_list;
		}
		// spPlan must already be set by getAndShowStatus, which is why setTips is called only at
		// the end of that method.
		if (spPlan.getBoolean("valid", false)) {
			word_today_task = int_word_today_task + "/"
					+ int_word_today_task_limit;
			word_today_test = int_word_today_test + "/"
					+ int_word_today_test_limit;
		} else {
			word_today_task = "-/-";
			word_today_test = "-/-";
		}
		setBtn(word_review_now, word_review_today_list, word_today_task, word_today_test, word_word_random);
	}

	/**
	 * Replaces process with a fresh DAO snapshot and closes the DAO straight away.
	 */
	private void getPlanProcess() {
		WordExperienceDao dao = new WordExperienceDao(this);
		process = dao.getPlanProcess();
		dao.close();
	}

	public void onHelpClick(int id) {
		Intent intent = new Intent(this, WordBelongsToWordActivity.class);
		startActivity(intent);
	}

	// 测试相关点击操作
	public void onTestClick(int id) {
		Bundle bundle = new Bundle();
		switch (id) {
		case ACTION_REVIEW:
			// 检验是否拥有测试任务
			if (spPlan.getBoolean("valid", false)) {
				// The test limit equals today's task count, so a plan with a positive task limit
				// but no tasks started yet gets the prompt to begin today's task first.
				if (int_word_today_test_limit > 0) {
					bundle.putInt("WordPageId", WordUtil.PAGE_WORD_TODAY_TEST);// 设置页面类型
					bundle.putSerializable("wordplan", this.plan);// 设置studyplan
					showChooseMethodMSG(bundle);
				} else if (int_word_today_task_limit > 0) {// 无测试任务，有任务，提示添加任务
					displayToast(MSG_PLEASE_START_TODAY);
				} else {// 无任务
					displayToast(MSG_NO_TODAY_START);
				}
			} else {// 未制定计划
				displayToast(MSG_NO_PLAN);
			}
			break;
		case ACTION_TEST:// 随机测试
			if (wordGrade > -1) {
				bundle.putInt("WordPageId", WordUtil.PAGE_WORD_TEST_RANDOM);// 设置页面类型
				bundle.putSerializable("wordplan", this.plan);// 设置studyplan
				showChooseMethodMSG(bundle);
			} else {
				displayToast("未选择词库");
			}
			break;
		}
	}

	/**
	 * 弹出选择测试方法的对话框
	 * 
	 * @param bundle
	 */
	protected void showChooseMethodMSG(final Bundle bundle) {
		// Rebuilds the radio group on each call from WordUtil.WORD_TEST_METHOD_ARRAY, where each
		// entry gives a numeric id string and a display label.
		LayoutInflater inflater = LayoutInflater.from(this);
		RadioGroup radioGroup = new RadioGroup(this);
		sp = getSharedPreferences("word_test_method", Context.MODE_PRIVATE);
		// 99 is the fallback when no method has been saved; a button starts checked only if its id
		// equals this value.
		chosenMethod = sp.getInt("test_method", 99);
		Log.i(Tag, "chosenMethod=" + chosenMethod);
		String[][] testMethods = WordUtil.WORD_TEST_METHOD_ARRAY;
		LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		for (String[] strs : testMethods) {
			RadioButton newRadioButton = new RadioButton(this);
			// The method number becomes the view id, so the checked id reported to the listener is
			// the method number itself.
			newRadioButton.setId(Integer.valueOf(strs[0]));// 测试方法编号, 值
			newRadioButton.setText(strs[1]);// 测试显示文本
			newRadioButton.setTextSize(22);
			if (Integer.valueOf(strs[0]) == chosenMethod) {// 选中,新建checked时设定
				newRadioButton.setChecked(true);
			}
			// 新增RadioButton选项到组
			radioGroup.addView(newRadioButton,
					radioGroup.getChildCount(), layoutParams);
		}
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						chosenMethod = checkedId;
					}
				});
		new AlertDialog.Builder(this)
				.setTitle("测试方法设置")
				.setView(radioGroup)
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 存入选中的测试方法
						SharedPreferences.Editor ed = sp.edit();
						// The choice is saved before launching, so the next dialog opens with it
						// preselected; the same value goes into the bundle as WordTestStat.
						ed.putInt("test_method", chosenMethod);
						ed.commit();
						setResult(RESULT_OK);
						bundle.putInt("WordTestStat", chosenMethod);// 测试方法
						Intent intent = new Intent(WordActivity.this,
								WordTestRandom.class);
						intent.putExtras(bundle);
						startActivity(intent);

					}
				}).show();

	}

	/**
	 * Each case returns early with a toast when its precondition fails; WORDSET and PLAN always
	 * pass, and any unknown id returns without showing the loading dialog.
	 */
	public void actOnClick(int id) {
		switch (id) {
		case ACTION_NOW:
			if (int_word_review_now <= 0) {
				displayToast(MSG_NO_REVIEW);
				return;
			}
			break;
		case ACTION_TODAY:
			if (int_word_review_today_list <= 0) {
				displayToast(MSG_NO_REVIEW);
				return;
			}
			break;
		case ACTION_TASK:
			if (spPlan.getBoolean("valid", false)) {
				if (int_word_today_task_limit <= 0) {
					displayToast(MSG_ALL_START);
					return;
				}
			} else {
				displayToast(MSG_NO_PLAN);
				return;
			}
			break;
		case ACTION_GAME:
			// Game and random study need at least one unstarted word; they do not require a plan.
			if (int_word_test_unstart <= 0) {
				displayToast(MSG_ALL_START);
				return;
			}
			break;
		case ACTION_RANDOM:
			if (int_word_test_unstart <= 0) {
				displayToast(MSG_ALL_START);
				return;
			}

			break;
		case ACTION_WORDSET:
			break;
		case ACTION_SCHEDULE:
			if (wordGrade <= -1) {
				displayToast("未选择词库");
				return;
			}
			break;
		case ACTION_PLAN:
			break;
		default:
			return;
		}
		// The dialog is shown before the thread starts and is dismissed by the handler after
		// startActivity.
		alertDialog = LoadActivity.loadActivity(this, "");
		thread = new Thread(new IntentUpdateDataRunnable(id));
		thread.start();
	}

	protected void alertMSG(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setCancelable(true)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Returns false when there is no active network, and otherwise reports whether the active
	 * network is available.
	 */
	protected boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null ? network.isAvailable() : false;
	}

	/**
	 * Maps an action id to the page id and plan placed in the Message bundle; for WORDSET the
	 * bundle stays empty, but the Message is still sent so that the handler can open the settings.
	 */
	class IntentUpdateDataRunnable implements Runnable {

		private int id;

		public IntentUpdateDataRunnable(int id) {
			this.id = id;
		}

		public void run() {
			Message msg = handler.obtainMessage();
			Bundle bundle = msg.getData();
			switch (id) {
			case ACTION_NOW:
				bundle.putInt("WordPageId", WordUtil.PAGE_WORD_REVIEW_NOW);// 设置页面类型
				bundle.putSerializable("wordplan", plan);// 设置studyplan
				break;
			case ACTION_TODAY:
				bundle.putInt("WordPageId", WordUtil.PAGE_WORD_REVIEW_TODAY_LIST);// 设置页面类型
				bundle.putSerializable("wordplan", plan);// 设置studyplan
				break;
			case ACTION_TASK:
				bundle.putInt("WordPageId", WordUtil.PAGE_WORD_TODAY_TASK);// 设置页面类型
				bundle.putSerializable("wordplan", plan);// 设置studyplan
				break;
			case ACTION_GAME:
				bundle.putInt("WordPageId", WordUtil.PAGE_WORD_CARD);// 设置页面类型
				bundle.putSerializable("wordplan", plan);// 设置studyplan
				break;
			case ACTION_RANDOM:
				bundle.putInt("WordPageId", WordUtil.PAGE_WORD_RANDOM);// 设置页面类型
				bundle.putSerializable("wordplan", plan);// 设置studyplan
				break;
			case ACTION_WORDSET:
				break;
			case ACTION_SCHEDULE:
				bundle.putInt("WordPageId", WordUtil.PAGE_WORD_SCHEDULE);// 设置页面类型
				bundle.putSerializable("wordplan", plan);// 设置studyplan
				break;
			case ACTION_PLAN:
				bundle.putInt("WordPageId", WordUtil.PAGE_WORD_PLAN);// 设置页面类型
				bundle.putSerializable("wordplan", plan);// 设置studyplan
				break;
			default:
				return;
			}
			// arg1 carries the action id so the handler can choose the target activity.
			msg.arg1 = id;
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * Created with the no-argument constructor, so the handler uses the looper of the thread that
	 * constructs the activity; starting activities and dismissing the dialog therefore happen
	 * there, not on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			Bundle bundle = msg.getData();
			switch (msg.arg1) {
			case ACTION_NOW:
				intent = new Intent(WordActivity.this, WordReviewNow.class);
				break;
			case ACTION_TODAY:
				intent = new Intent(WordActivity.this, WordReviewTodayList.class);
				break;
			case ACTION_TASK:
				intent = new Intent(WordActivity.this, WordTodayTask.class);
				break;
			case ACTION_GAME:
				intent = new Intent(WordActivity.this, CardPanel.class);
				break;
			case ACTION_RANDOM:
				intent = new Intent(WordActivity.this, WordRandom.class);
				break;
			case ACTION_WORDSET:
				intent = new Intent(WordActivity.this, WordSettingActivity.class);
				break;
			case ACTION_SCHEDULE:
				intent = new Intent(WordActivity.this, WordSchedule.class);
				break;
			case ACTION_PLAN:
				intent = new Intent(WordActivity.this, WordPlan.class);
				break;
			default:
				return;
			}
			// The bundle built by the runnable becomes the intent extras, so the target activity
			// receives WordPageId and wordplan whenever the runnable set them.
			intent.putExtras(bundle);
			startActivity(intent);
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
		}
	};

	private void displayToast(String str) {

		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		// The toast is centred with a vertical offset of 220 pixels.
		toast.setGravity(Gravity.CENTER, 0, 220);
		toast.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
