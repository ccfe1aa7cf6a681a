/*
 * Base screen for a timed exam that shows one question (a subject) at a time and passes a shared
 * SubjectMessage between successive screens. onCreate scales the views to the screen width, takes
 * the SubjectMessage from the intent or the cache, marks the current question index as visited,
 * and wires the buttons and the question spinner. Every move (previous, next, jump from the
 * spinner, submit) calls a subclass hook, stores the elapsed time and the current answers in the
 * message, stops the timer, and starts a new SimulationActivity carrying the message and a request
 * type. onStart and onStop carry the elapsed time across the screen's visible periods, and
 * UpdateTimeRunnable refreshes the shown time once a second. Leaving a normal exam through the
 * exit dialog saves progress to a local SQLite database through ExecuteResultRunnable.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Subject;
import cn.com.y2m.practice.PracticeActivity;
import cn.com.y2m.util.CacheOperation;
import cn.com.y2m.util.FormatTime;
import cn.com.y2m.util.SubjectMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * setView looks up its views by id right after super.onCreate, so the layout holding those ids
 * must already be set by then. Subclasses provide the navigation hooks declared abstract below.
 */
public abstract class SimulationBaseActivity extends SpreadActivity {

	protected int heightPixels;// 屏幕高度

	protected int widthPixels;// 屏幕宽度

	/**
	 * Scale factor for every pixel size in setView; for example a 480-pixel-wide screen gives 1.5
	 * and a 720-pixel-wide screen gives 2.25.
	 */
	protected float density;//密度，屏幕宽度与320之比

	/**
	 * The three text sizes are base values that onCreate raises by 6 or 8 before setView applies
	 * them.
	 */
	protected int titleTextSize = 16; //标题栏大小

	protected int textSize = 10; //普通文本大小

	protected int minTextSize = 8; //最小字体大小

    /**  查看答案 */
	protected Button answerBtn;

    /**  提交本题 */
	protected Button submitSubjectBtn;

    /**  退出考试 */
	protected Button exitBtn;

	/** 前一题 */
	protected Button beforeSubjectBtn;

	/** 更多题目 */
	protected Button subjectMore;

	/** 更多题目名称 */
	protected TextView subjectMoreName;

    /**  后一题 */
	protected Button afterSubjectBtn;

	/** 更多题目布局 */
	protected LinearLayout subjectMoreLayout;

	/** 题目index(0,1,2...s) */
	protected int currentSubject;

    /**  当前题 */
	protected Subject subject;

    /**  更多题目分类 */
	protected Spinner subjectCategorys;

    /**测验时间 */
	private TextView simulationTime;

	/** 考试开始时间 */
	protected long beginTime;

	/** 考试到当前时刻耗时 */
	protected long offsetTime;

	/** 考试所有题目详细信息 */
	protected SubjectMessage subjectMessage;

	/** 当前题的答案 */
	protected List<Answer> answers;

	/**
	 * Created in onStart on the UI thread, so timer ticks update the views on that thread.
	 */
	protected Handler handler;

	/**
	 * The same instance is posted and later removed, because removeCallbacks only cancels this
	 * exact reference.
	 */
	protected UpdateTimeRunnable updateTimeRunnable;

	protected CacheOperation cacheOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		DisplayMetrics dm=new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    heightPixels=dm.heightPixels;
	    widthPixels=dm.widthPixels;

	    // Width is divided by a float so the ratio keeps its fraction; 720 / 320f gives 2.25
	    // rather than 2.
	    density=widthPixels/320f;

	    // With density 1.5 the sizes become 22, 16 and 14; with density 2.25 they become 24, 18
	    // and 16.
	    int addTextSize=0;
	    if(density>0&&density<2){
	    	addTextSize=6;
	    }else if(density>=2){
	    	addTextSize=8;
	    }
	    titleTextSize=titleTextSize+addTextSize;
	    textSize=textSize+addTextSize;
	    minTextSize=minTextSize+addTextSize;

	    // Must run after density and the text sizes are final, since setView reads all four.
	    setView();

		cacheOperation = CacheOperation.getInstance();

		// The intent extra takes precedence; the cache is read only when the intent carries no
		// message.
		subjectMessage = (SubjectMessage) this.getIntent().getSerializableExtra(
			"subjectMessage");

		if (subjectMessage == null
			&& cacheOperation.getCacheData("subjectMessage", 0L, 0) != null) {
		    subjectMessage = (SubjectMessage) cacheOperation.getCacheData("subjectMessage", 0L, 0);
		}

		// If neither source yields a message, no listeners are attached and the question fields
		// stay null.
		if (subjectMessage != null) {
		    currentSubject = subjectMessage.getCurrentSubject();
		    subject = subjectMessage.getSubjects().get(currentSubject);
		    // The list of answers for the current question is taken from the map keyed by subject
		    // id; navigation writes this same list back under that id.
		    answers = subjectMessage.getAnswerAll().get(subject.getsId());
		    // The contains check keeps each visited index in the list once; the spinner adapter
		    // colours these indices as visited.
		    if (!subjectMessage.getSubjectedIds().contains(currentSubject)) {
			subjectMessage.getSubjectedIds().add(currentSubject);
		    }
			System.out.println("subjectMessage.getSubjectedIds()------"+subjectMessage.getSubjectedIds());
			// Shows the stored elapsed time straight away, because the timer's first refresh comes
			// one second after onStart.
			simulationTime.setText(subject.getcDscr()+"  "+FormatTime.timeToString(subjectMessage.getSubjectTime()));

			subjectMoreLayout = (LinearLayout) findViewById(R.id.subject_footer_menu);
			beforeSubjectBtn.setOnClickListener(new BeforSubjectBtnOnClick());

			afterSubjectBtn.setOnClickListener(new AfterSubjectBtnOnClick());
			submitSubjectBtn.setOnClickListener(new SubmitSubjectBtnOnClick());
			exitBtn.setOnClickListener(new ExitBtnOnClick());
			// The button and the label beside it toggle the same panel; a panel in the INVISIBLE
			// state is left unchanged.
			subjectMore.setOnClickListener(new Button.OnClickListener() {

			    @Override
			    public void onClick(View v) {

				if (subjectMoreLayout.getVisibility() == View.GONE) {
				    subjectMoreLayout.setVisibility(View.VISIBLE);
				} else if (subjectMoreLayout.getVisibility() == View.VISIBLE) {
				    subjectMoreLayout.setVisibility(View.GONE);
				}
			    }
			});

				subjectMoreName.setOnClickListener(new TextView.OnClickListener() {

			    @Override
			    public void onClick(View v) {

				if (subjectMoreLayout.getVisibility() == View.GONE) {
				    subjectMoreLayout.setVisibility(View.VISIBLE);
				} else if (subjectMoreLayout.getVisibility() == View.VISIBLE) {
				    subjectMoreLayout.setVisibility(View.GONE);
				}
			    }
			});

			// The adapter keeps a reference to the visited-index list rather than a snapshot, so
			// indices added later show on the next redraw.
			MyArrayAdapter arrayAdapter = new MyArrayAdapter(this,
				subjectMessage.getSubjectCategorys(), subjectMessage
					.getSubjectedIds());
			subjectCategorys.setAdapter(arrayAdapter);
			// The selection is set before the listener; any later selection event for this same
			// index is ignored because it equals currentSubject.
			subjectCategorys.setSelection(currentSubject);
			subjectCategorys.setOnItemSelectedListener(new SubjectCategorysOnItemSelected());

		}
	}

	/**
	 * 提交本题
	 */
	public void submitPreSubject() {

	}

	/**
	 * 退出前需要处理的预备操作
	 */
	public void preExit() {

	}

	/**
	 * 点击退出考试按钮
	 */
	public void exitSubject() {

		// Subclass preparation runs before the count, so the count reflects whatever state preExit
		// leaves in answers.
		preExit();

		// Null entries, null text and empty strings all count as unanswered; five answers with two
		// blank produce 2 in the prompt.
		int unanswerNum = 0;
		for (Answer a : answers) {
		    if (a == null || a.getAnswer() == null
			    || "".equals(a.getAnswer())) {
			unanswerNum++;
		    }
		}
		new AlertDialog.Builder(SimulationBaseActivity.this).setTitle("提示")
			.setMessage("当前题还有" + unanswerNum + "问题未答，是否退出")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog, int which) {

				// The exit hook runs before the request type chooses where to go next.
				exit();
				// Single practice returns to PracticeActivity without saving. A sprint opens
				// SimulationActivity with VolType 3 and no save. Any other type saves progress
				// first and then opens SimulationActivity with no extras.
				if ("SinglePracticeActiity".equals(subjectMessage
					.getRequestType())) {
				    Intent intent = new Intent(
					    SimulationBaseActivity.this,
					    PracticeActivity.class);
				    startActivity(intent);
				    finish();
				} else {
				    Intent intent = new Intent(
					    SimulationBaseActivity.this,
					    SimulationActivity.class);
				    if ("SimulationSprint".equals(subjectMessage
					    .getRequestType())) {
					intent.putExtra("VolType", 3);
				    } else {
					 //保存当前测验信息
					ExecuteResultRunnable executeResultRunnable = new ExecuteResultRunnable(
						subjectMessage, offsetTime);
					// run() is called directly on the UI thread, so the database write finishes
					// before the next activity starts.
					executeResultRunnable.run();
				    }
				    startActivity(intent);
				    finish();
				}
			    }
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog, int which) {

			    }
			}).show();
	}

	/**
	 * 单击返回键
	 */
	@Override
	public void onBackPressed() {

		// The back key goes through the same confirmation dialog as the exit button.
		exitSubject();
	}

	@Override
	protected void onDestroy() {

		System.out.println("---onDestroy---");
		super.onDestroy();

	}

	@Override
	protected void onPause() {

		System.out.println("---onPause---");

		super.onPause();

	}

	@Override
	protected void onRestart() {

		System.out.println("---onRestart---");

		super.onRestart();
	}

	@Override
	protected void onResume() {

		System.out.println("---onResume---");

		super.onResume();

	}

	@Override
	protected void onStart() {

		// beginTime is pushed back by the stored elapsed time, so now minus beginTime continues
		// from it; with 90000 ms stored, the first refresh shows about 91000 ms.
		beginTime = System.currentTimeMillis() - subjectMessage.getSubjectTime();
		offsetTime = subjectMessage.getSubjectTime();
		handler = new Handler();
		updateTimeRunnable = new UpdateTimeRunnable();
		// The first refresh comes after one second and each refresh then schedules the next.
		handler.postDelayed(updateTimeRunnable, 1000);

		System.out.println("---onStart---");

		super.onStart();

	}

	@Override
	protected void onStop() {

		System.out.println("---onStop---");
		// Saving the elapsed time here, together with the back-dating in onStart, means time spent
		// while the screen is stopped is not counted.
		subjectMessage.setSubjectTime(offsetTime);
		handler.removeCallbacks(updateTimeRunnable);

		super.onStop();

	}

	private void setView(){

		simulationTime = (TextView)findViewById(R.id.simulation_time);
		simulationTime.setTextSize(titleTextSize);
		// The title bar height is 35 scaled by density; at density 1.5 that is 52 pixels.
		simulationTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(35*density)));

		submitSubjectBtn = (Button)findViewById(R.id.submit_subject_btn);
		// The action buttons are 88 by 40 scaled; at density 1.5 that is 132 by 60 pixels, and the
		// cast drops any fraction.
		submitSubjectBtn.setLayoutParams(new LinearLayout.LayoutParams((int)(88*density),(int)(40*density)));
		submitSubjectBtn.setTextSize(textSize);

		answerBtn = (Button)findViewById(R.id.answer_btn);
		answerBtn.setLayoutParams(new LinearLayout.LayoutParams((int)(88*density),(int)(40*density)));
		answerBtn.setTextSize(textSize);

		exitBtn = (Button)findViewById(R.id.exit_btn);
		exitBtn.setLayoutParams(new LinearLayout.LayoutParams((int)(88*density),(int)(40*density)));
		exitBtn.setTextSize(textSize);

		beforeSubjectBtn = (Button)findViewById(R.id.before_subject_btn);
		// The previous and next buttons are wider than the action buttons, at 98 scaled.
		beforeSubjectBtn.setLayoutParams(new LinearLayout.LayoutParams((int)(98*density),(int)(40*density)));
		beforeSubjectBtn.setTextSize(textSize);

		subjectMore = (Button)findViewById(R.id.subject_more);
		subjectMore.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density), (int)(12*density)));
        subjectMoreName = (TextView)findViewById(R.id.subject_more_name);
        subjectMoreName.setTextSize(minTextSize);

		afterSubjectBtn = (Button)findViewById(R.id.after_subject_btn);
		afterSubjectBtn.setLayoutParams(new LinearLayout.LayoutParams((int)(98*density),(int)(40*density)));
		afterSubjectBtn.setTextSize(textSize);

		subjectCategorys = (Spinner) findViewById(R.id.subject_categorys);
		// The spinner width of 250 scaled is 250/320 of the screen width on any device, since
		// density is width/320.
		subjectCategorys.setLayoutParams(new LinearLayout.LayoutParams((int)(250*density),(int)(35*density)));
		subjectCategorys.setPadding((int)(2*density), (int)(5*density), (int)(2*density), (int)(5*density));

	}

    /** 退出考试 */
    public abstract void exit();

    /** 提交考试 */
    public abstract void submitSubject();

	/** 更多题目分类 */
	public abstract void subjectCategorys();

	/**
	 * Scrolls the question panel to a tapped answer row. Each question adds its text view and
	 * then its group, so the question's text view is child position * 2, and its top is the
	 * offset to scroll to.
	 */
	protected static void scrollToQuestion(ScrollView scroll, LinearLayout questions, int position) {
		// With position 3 the child at index 6 is used; a position past the last child gives null
		// and the panel does not scroll.
		View questionView = questions.getChildAt(position * 2);
		if (questionView != null) {
			scroll.scrollTo(0, questionView.getTop());
		}
	}

    /** 前一题 */
    public abstract void beforSubject();

    /** 后一题 */
    public abstract void afterSubject();

    /** 更多题目下拉框选择 */
    class SubjectCategorysOnItemSelected implements AdapterView.OnItemSelectedListener {

    	@Override
        public void onItemSelected(AdapterView<?> parent, View view,
        		int position, long id) {

    		// Choosing the question already shown does nothing, which also absorbs the event the
    		// spinner may send for its first selection.
    		if (currentSubject != position) {
    			// The subclass hook runs first, then the time and answers are stored and the
    			// chosen index is sent in the "subjectCategorys" extra.
    			subjectCategorys();
				subjectMessage.setSubjectTime(offsetTime);
				// Putting the list back under the current subject id makes this question's edits
				// visible to the next screen.
				subjectMessage.getAnswerAll().put(subject.getsId(), answers);

			// The timer is stopped before the hand-off so no refresh runs while the next activity
			// starts.
			handler.removeCallbacks(updateTimeRunnable);

			Intent intent = new Intent(SimulationBaseActivity.this,
				SimulationActivity.class);

			subjectMessage.setSubjectRequestType("subjectCategorys");
			intent.putExtra("subjectMessage", subjectMessage);
			intent.putExtra("subjectCategorys", position);
			startActivity(intent);
			finish();
		    }
		}

		@Override
        public void onNothingSelected(AdapterView<?> parent) {
		}
	}

    /** 后一题按钮点击 */
    class AfterSubjectBtnOnClick implements View.OnClickListener {

		public void onClick(View v) {

		// The last index is size minus one; with ten questions, index 9 asks whether to hand in
		// instead of moving on.
		if (currentSubject == subjectMessage.getSubjects().size() - 1) {

			new AlertDialog.Builder(SimulationBaseActivity.this)
									.setTitle("提示")
									.setMessage("当前已经是最后一题了，是否交卷")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

										@Override
                                        public void onClick(
												DialogInterface dialog,
												int which) {

											// On confirmation this runs the same hand-off as the
											// submit button, with request type "submitSubject".
											submitPreSubject();
											submitSubject();
											subjectMessage
													.setSubjectTime(offsetTime);
											handler
													.removeCallbacks(updateTimeRunnable);

											Intent intent = new Intent(
													SimulationBaseActivity.this,
													SimulationActivity.class);

											subjectMessage.setSubjectRequestType("submitSubject");
											intent.putExtra("subjectMessage",
													subjectMessage);
											startActivity(intent);
											finish();
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
                                        public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.show();
		} else if (currentSubject < subjectMessage.getSubjects().size() - 1) {
			// For any earlier index the move goes forward, with request type "afterSubject".
			afterSubject();
			subjectMessage.setSubjectTime(offsetTime);
			subjectMessage.getAnswerAll().put(subject.getsId(), answers);

			handler.removeCallbacks(updateTimeRunnable);

			Intent intent = new Intent(SimulationBaseActivity.this,
											SimulationActivity.class);

			subjectMessage.setSubjectRequestType("afterSubject");
			intent.putExtra("subjectMessage", subjectMessage);
			startActivity(intent);
			finish();
		}
	}
	}

    /** 前一题按钮点击 */
    class BeforSubjectBtnOnClick implements View.OnClickListener {

		public void onClick(View v) {

		// At index 0 there is nothing before, so only an information dialog is shown.
		if (currentSubject == 0) {// 已经是第一题
		new AlertDialog.Builder(SimulationBaseActivity.this)
					.setTitle("提示").setMessage("当前已经是第一题")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {}
		}).show();
		} else if (currentSubject > 0) {
			// For any later index the move goes back, with request type "beforeSubject".
			beforSubject();
			subjectMessage.setSubjectTime(offsetTime);
			subjectMessage.getAnswerAll().put(subject.getsId(), answers);

			handler.removeCallbacks(updateTimeRunnable);

			Intent intent = new Intent(SimulationBaseActivity.this,
									SimulationActivity.class);

			subjectMessage.setSubjectRequestType("beforeSubject");
			intent.putExtra("subjectMessage", subjectMessage);
			startActivity(intent);
			finish();
		}

	}

	}

    /** 更多题目下拉框对象 */
    class MyArrayAdapter extends BaseAdapter {

    	private List<String> subjectCategorys;

    	private LayoutInflater mInflater;

    	private List<Integer> subjectedIds;

    	public MyArrayAdapter(Context context, List<String> subjectCategorys,
    		List<Integer> subjectedIds) {

    	this.subjectCategorys = subjectCategorys;
    	mInflater = LayoutInflater.from(context);
    	this.subjectedIds = subjectedIds;

    }

    @Override
    public int getCount() {
    	// One row per category entry; row positions match question indices, which is why visited
    	// indices can be tested against the position.
    	return subjectCategorys.size();
    }

    @Override
    public Object getItem(int position) {
    	// The item is the position itself, boxed as an Integer.
    	return position;
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated only when there is no view to reuse; its tag keeps the text view,
		// so reused rows skip the lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			int id = R.layout.myspinnerdropdown;
			convertView = mInflater.inflate(id, null);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// contains boxes the position to an Integer and matches by value. Visited rows get the
		// spinner_select01 background and light blue text; all others get spinner_select02 and
		// black.
		if (subjectedIds.contains(position)) {
			convertView.setBackgroundResource(R.drawable.spinner_select01);
			holder.text.setTextColor(Color.rgb(184, 217, 238));
		} else {
			convertView.setBackgroundResource(R.drawable.spinner_select02);
			holder.text.setTextColor(Color.BLACK);
	    }

		// Uses the activity's scaled text size, so rows follow the same density rule as the
		// buttons.
		holder.text.setTextSize(textSize);
		holder.text.setText(subjectCategorys.get(position));
	    return convertView;
    }
    }

    class UpdateTimeRunnable implements Runnable {

    	@Override
        public void run() {
    		// Elapsed time is recomputed from the wall clock each tick instead of adding 1000, so
    		// late ticks do not make the shown time lag.
    		offsetTime = System.currentTimeMillis() - beginTime;
    		simulationTime.setText(subject.getcDscr()+"  "+FormatTime.timeToString(offsetTime));
    		// Reposting itself keeps the refresh going once a second until removeCallbacks is
    		// called in onStop or before a hand-off.
    		handler.postDelayed(updateTimeRunnable, 1000);

	}
    }

    class ViewHolder {

    	public TextView text;

    }

    /** 退出考试事件 */
    class ExitBtnOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

	    // Same path as the back key, including the confirmation dialog.
	    exitSubject();

	}
    }

    /** 提交考试事件 */
    class SubmitSubjectBtnOnClick implements View.OnClickListener {

	public void onClick(View v) {

	    // The current question is prepared before counting, and this happens even when the user
	    // then cancels the dialog.
	    submitPreSubject();

	    // Same rule as the exit count: null entries, null text and empty strings all count as
	    // unanswered.
	    int unanswerNum = 0;
	    for (Answer a : answers) {
		if (a == null || a.getAnswer() == null
			|| "".equals(a.getAnswer())) {
		    unanswerNum++;
		}
	    }
	    new AlertDialog.Builder(SimulationBaseActivity.this)
		    .setTitle("提示")
		    .setMessage("当前题还有" + unanswerNum + "问题未答，是否交卷")       //未做完提交
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				//本题提交
			    submitSubject();
			    // Time and answers are stored and the timer stopped before the message is sent to
			    // the next screen.
			    subjectMessage.setSubjectTime(offsetTime);
			    subjectMessage.getAnswerAll().put(subject.getsId(),
				    answers);
			    handler.removeCallbacks(updateTimeRunnable);

			    Intent intent = new Intent(SimulationBaseActivity.this,
				    SimulationActivity.class);

			    subjectMessage.setSubjectRequestType("submitSubject");
			    intent.putExtra("subjectMessage", subjectMessage);
			    startActivity(intent);
			    finish();
			}
		    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		    }).show();
	}
	}

    /**
     *
     *将当前测验信息保存到本地数据库
     */
    class ExecuteResultRunnable implements Runnable {

	/**
	 * The database is opened in the constructor and closed when run ends, so each instance can run
	 * only once.
	 */
	private SQLiteDatabase db;

	private SubjectMessage subjectMessage;

	private long offsetTime;

	public ExecuteResultRunnable(SubjectMessage subjectMessage, long offsetTime) {

	    this.subjectMessage = subjectMessage;
	    this.offsetTime = offsetTime;

	    // The database file is opened at this fixed path and created if it does not exist.
	    File file = new File("/data/data/cn.com.y2m/databases/joyenglish.db");
	    db = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	@Override
	public void run() {

	    // The elapsed time passed in is stored on the message first, so the value bound below is
	    // that time.
	    subjectMessage.setSubjectTime(offsetTime);

	    db.beginTransaction();
	    try {
		// Binds the volume id, the elapsed time, the current question's subject id and a status of
		// 1; SQLite fills start_time and end_time with the same current timestamp.
		Object localResultBindArgs[] = new Object[] {
			subjectMessage.getVolume().getVolId(),
			subjectMessage.getSubjectTime(),
			subjectMessage.getSubjects()
				.get(subjectMessage.getCurrentSubject())
				.getsId(), 1 };

		db
			.execSQL(
				"insert into localResult (vol_id,start_time,end_time,elapsed_minutes,current_sid,status) "
					+ "values (?,strftime('%Y-%m-%d %H:%M:%f','now'),strftime('%Y-%m-%d %H:%M:%f','now'),?,?,?)",
				localResultBindArgs);

		// Each answer row links to the largest local_result_id, which inside this transaction is
		// the row just inserted. An answer whose text is null still passes the empty-string check.
		for (Subject subject : subjectMessage.getSubjects()) {
		    List<Answer> answers = subjectMessage.getAnswerAll().get(
			    subject.getsId());
		    for (Answer answer : answers) {
			if (answer != null && !"".equals(answer.getAnswer())) {
			    Object tempuserAnswerBindArgs[] = new Object[] {
				    answer.getqId(), answer.getAnswer() };
			    db
				    .execSQL(
					    "insert into tempuseranswer (local_result_id,q_id,user_answer) "
						    + "values ((select max(local_result_id) from localResult),?,?)",
					    tempuserAnswerBindArgs);
			}
		    }
		}
		// The status text is the current local time in yyyy-MM-dd HH:mm:ss form, followed by three
		// spaces and the unfinished marker.
		SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String answerStatus = sdf.format(date) + "   未完成";
		Object volumeBindArgs[] = new Object[] { answerStatus,
			subjectMessage.getVolume().getVolId() };
		// Sets the volume to status 2 and stores the status text, matched by volume id.
		db
			.execSQL(
				"update volume set vol_status=2,answer_status=? where vol_id=?",
				volumeBindArgs);
		System.out.println("setTransactionSuccessful");
		// Commits only when every statement above succeeded; on an SQLException this is skipped
		// and endTransaction rolls back all the inserts and the update.
		db.setTransactionSuccessful();
	    } catch (SQLException e) {
		e.printStackTrace();
	    } finally {
		System.out.println("endTransaction");
		// Runs on success and failure alike, ending the transaction and then closing the database
		// this instance opened.
		db.endTransaction();
		db.close();
	    }
	}
    }
}
