/*
 * Shows a practice menu drawn by a custom view. When the user starts one question type, it fetches
 * that type's subjects on a worker thread and opens the simulation screen with them. The view's
 * paging listeners only advance the view's analysis index and redraw. Each start listener passes a
 * fixed type code and the chosen count to onStartClick. That method shows a loading dialog and
 * starts IntentUpdateDataRunnable, which stores the result of getOnlineSubjectList in
 * subjectMessages and posts to handler; the handler then opens SimulationActivity or shows a
 * notice.
 */
package cn.com.y2m.practice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import cn.com.y2m.SpreadActivity;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.Volume;
import cn.com.y2m.simulation.SimulationActivity;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SubjectMessage;
import cn.com.y2m.view.practice.PracticeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeActivity extends SpreadActivity {
	/**
	 * Scale factor relative to a 320-pixel-wide layout, shared by the view and the loading dialog.
	 */
	private double density;
	private PracticeView view;
	private AlertDialog alertDialog;
	private SubjectMessage subjectMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕高度
		int height = dm.heightPixels;
		// 屏幕宽度
		int width = dm.widthPixels;
		// Floating-point division keeps the fraction, e.g. a 720-pixel-wide screen gives 2.25 and
		// a 480-pixel one gives 1.5.
		density = width / 320.0;
		// The view gets the full screen height in pixels along with the scale factor.
		view = new PracticeView(this, density, height);
		super.onCreate(savedInstanceState);
		setContentView(view);
	}

	@Override
	protected void onStart() {
		super.onStart();

		view.setOnBackClickListener(new PracticeView.OnBackClickListener() {

			@Override
			public void onClick(View view, MotionEvent event) {
				finish();
			}
		});
		// Opens the analysis screen on top of this one without finishing it.
		view.setOnAnalysisClickListener(new PracticeView.OnAnalysisClickListener() {

			@Override
			public void onClick(View view, MotionEvent event) {
				Intent intent = new Intent(PracticeActivity.this,
						PracticeAnalysisActivity.class);
				startActivity(intent);
			}
		});
		view.setOnSkimmingClickListener(new PracticeView.OnSkimmingClickListener() {

			@Override
			public void onClick(View v, MotionEvent event) {
				// This listener and the seven other paging listeners below all do the same thing:
				// move the view's analysis index forward by one and invalidate so the next page is
				// drawn.
				view.setCurAnalysisNum(view.getCurAnalysisNum() + 1);
				view.invalidate();
			}
		});

		view.setOnStartSkimmingClickListener(new PracticeView.OnStartSkimmingClickListener() {

			@Override
			public void onClick(View v, MotionEvent event, int num) {
				// The start listeners pass codes 1 to 7 and 9; the code becomes the cid used to
				// look up the volume, and num is the count supplied by the view.
				onStartClick(1, num);
			}
		});

		view.setOnShortClickListener(new PracticeView.OnShortClickListener() {

			@Override
			public void onClick(View v, MotionEvent event) {
				view.setCurAnalysisNum(view.getCurAnalysisNum() + 1);
				view.invalidate();
			}
		});

		view.setOnStartShortClickListener(new PracticeView.OnStartShortClickListener() {

			@Override
			public void onClick(View v, MotionEvent event, int num) {
				onStartClick(2, num);
			}
		});

		view.setOnLongClickListener(new PracticeView.OnLongClickListener() {

			@Override
			public void onClick(View v, MotionEvent event) {
				view.setCurAnalysisNum(view.getCurAnalysisNum() + 1);
				view.invalidate();
			}
		});

		view.setOnStartLongClickListener(new PracticeView.OnStartLongClickListener() {

			@Override
			public void onClick(View v, MotionEvent event, int num) {
				onStartClick(3, num);
			}
		});

		view.setOnPassageClickListener(new PracticeView.OnPassageClickListener() {

			@Override
			public void onClick(View v, MotionEvent event) {
				view.setCurAnalysisNum(view.getCurAnalysisNum() + 1);
				view.invalidate();
			}
		});

		view.setOnStartPassageClickListener(new PracticeView.OnStartPassageClickListener() {

			@Override
			public void onClick(View v, MotionEvent event, int num) {
				onStartClick(4, num);
			}
		});

		view.setOnDepthBlankClickListener(new PracticeView.OnDepthBlankClickListener() {

			@Override
			public void onClick(View v, MotionEvent event) {
				view.setCurAnalysisNum(view.getCurAnalysisNum() + 1);
				view.invalidate();
			}
		});

		view.setOnStartDepthBlankClickListener(new PracticeView.OnStartDepthBlankClickListener() {

			@Override
			public void onClick(View v, MotionEvent event, int num) {
				onStartClick(5, num);
			}
		});

		view.setOnDepthClickListener(new PracticeView.OnDepthClickListener() {

			@Override
			public void onClick(View v, MotionEvent event) {
				view.setCurAnalysisNum(view.getCurAnalysisNum() + 1);
				view.invalidate();
			}
		});

		view.setOnStartDepthClickListener(new PracticeView.OnStartDepthClickListener() {

			@Override
			public void onClick(View v, MotionEvent event, int num) {
				onStartClick(6, num);
			}
		});

		view.setOnClozeClickListener(new PracticeView.OnClozeClickListener() {

			@Override
			public void onClick(View v, MotionEvent event) {
				view.setCurAnalysisNum(view.getCurAnalysisNum() + 1);
				view.invalidate();
			}
		});

		view.setOnStartClozeClickListener(new PracticeView.OnStartClozeClickListener() {

			@Override
			public void onClick(View v, MotionEvent event, int num) {
				onStartClick(7, num);
			}
		});

		view.setOnDictationClickListener(new PracticeView.OnDictationClickListener() {

			@Override
			public void onClick(View v, MotionEvent event) {
				view.setCurAnalysisNum(view.getCurAnalysisNum() + 1);
				view.invalidate();
			}
		});
		view.setOnStartDictationClickListener(new PracticeView.OnStartDictationClickListener() {

			@Override
			public void onClick(View view, MotionEvent event, int num) {
				onStartClick(9, num);
			}
		});
	}
	
	private void onStartClick(int cid,int num){
		// Without a network only a notice is shown; its button sets RESULT_OK but leaves this
		// screen open.
		if(RemoteData.isNetworkAvailable(this)){
			System.out.println("---start num------"+num);
			System.out.println("---cid------"+cid);
			// Kept in a field so the handler can dismiss it once the worker thread reports back.
			alertDialog = LoadActivity.loadSingleActivity(this, density);
			// The remote calls run off the main thread, and the result comes back through handler.
			new Thread(new IntentUpdateDataRunnable(cid,num)).start();
		}else{
			new AlertDialog.Builder(this).setTitle("网络异常").setMessage(
					"未找到可用网络,请确认Wifi、3G、2G至少一项可以使用！").setPositiveButton(
					"知道了！", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_OK);
						}
					}).show();
		}
	}

	/*
	 * 获取单题型在线数据
	 */
	public SubjectMessage getOnlineSubjectList(int cid, int num) {
		RemoteData remoteData = new RemoteData();
		// Returns null when no volume is found or the volume has no subjects, which the handler
		// turns into a notice.
		Volume volume = remoteData.getVolumeByCId(cid);
		SubjectMessage subjectMessage = null;
		if (volume != null) {
			List<Subject> subjects = remoteData.getSubjectsByCId(volume.getVolId(), num);
			if (subjects != null && subjects.size() > 0) {
				subjectMessage = new SubjectMessage();
				// Question numbers run on across subjects: a first subject with 3 questions gets 1
				// to 3, and a second with 2 gets 4 and 5.
				int qNum = 1;
				subjectMessage.setVolume(volume);
				subjectMessage.setSubjects(subjects);
				subjectMessage.setCurrentSubject(0);
				List<String> subjectCategorys = new ArrayList<String>();
				Map<Integer, List<Answer>> answerAll = new HashMap<Integer, List<Answer>>();
				for (int i = 0; i < subjectMessage.getSubjects().size(); i++) {
					Subject subject = subjectMessage.getSubjects().get(i);
					// Builds one label per subject, with its 1-based position in front of the
					// subject's description.
					subjectCategorys.add("第" + (i + 1) + "题" + subject.getcDscr());
					// 为该题型下的所有问题编号并初始化回答
					List<Answer> answers = new ArrayList<Answer>();
					for (int j = 0; j < subject.getQuestion().size(); j++) {
						subject.getQuestion().get(j).setqNumber(qNum++);
						Question question = subject.getQuestion().get(j);
						// Every answer starts as an empty string tied to the question's id and
						// running number.
						answers.add(new Answer(question.getqId(), question.getqNumber(), ""));
					}
					// 存该题型下的所有问题的回答
					answerAll.put(subject.getsId(), answers);
				}
				subjectMessage.setSubjectCategorys(subjectCategorys);
				// Elapsed time starts at 0, and the list of finished subject ids starts empty.
				subjectMessage.setSubjectTime(0);
				subjectMessage.setAnswerAll(answerAll);
				subjectMessage.setSubjectedIds(new ArrayList<Integer>());
				subjectMessage.setRequestType("SinglePracticeActiity");
			}

		}
		return subjectMessage;
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * touch views and start activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 is the only arg1 value the worker sends.
			if (msg.arg1 == 1) {
				if(subjectMessages!=null){
					Intent intent = new Intent(PracticeActivity.this, SimulationActivity.class);
					intent.putExtra("subjectMessage", subjectMessages);
					startActivity(intent);
					// Finishing this screen means leaving the simulation does not return to this
					// menu.
					PracticeActivity.this.finish();
				}else{
					new AlertDialog.Builder(PracticeActivity.this).setTitle("提示").setMessage(
							"暂无选择的题型！").setPositiveButton(
							"确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			}
			// The loading dialog is dismissed in every outcome, including the empty-result notice.
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
		}
	};

	class IntentUpdateDataRunnable implements Runnable {
		private int cid = 0;
		private int num = 0;

		public IntentUpdateDataRunnable(int cid, int num) {
			this.cid = cid;
			this.num = num;
		}

		public void run() {
			// This field is written on the worker thread and read in the handler; because the
			// message is posted after the write, the handler sees the new value.
			subjectMessages = getOnlineSubjectList(cid, num);
			Message msg;
			msg = handler.obtainMessage();
			msg.arg1 = 1;
			msg.sendToTarget();
		}
	}
}
