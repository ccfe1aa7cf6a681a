/*
 * Shows a questionnaire received from the launching Intent, builds one group of choice views per
 * question at runtime, records the chosen answers and uploads them on a worker thread. onCreate
 * reads the Questionnaire, then getQuestionsLayout adds views whose ChoiceOnClickListener
 * instances update resultMap. The submit button opens a loading dialog and starts SubmitRunnable,
 * which serializes resultMap through setQuestionnaireResult, passes it to SoapObjectUtils and
 * messages submitHandler. The handler closes the dialog and finishes the activity, so resultMap
 * and alertDialog are shared by UI listeners, the worker thread and the handler.
 */
package cn.com.y2m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.y2m.model.Questionnaire;
import cn.com.y2m.model.QuestionnaireChoice;
import cn.com.y2m.model.QuestionnaireQuestion;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.SoapObjectUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionnaireActivity extends SpreadActivity {
	private TextView questionnaireName;
	private TextView questionnaireContent;
	private LinearLayout questionnaireLayout;
	private Questionnaire questionnaire;
	/**
	 * Choice labels by position: the j-th choice is shown as choiceChars[j], so a question can be
	 * labelled for at most 26 choices before the index runs past the array.
	 */
	private String[] choiceChars = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/**
	 * Maps a question id to its selected choice ids joined by "&", e.g. 3 -> "2&4"; a missing key
	 * means the question is unanswered.
	 */
	private Map<Integer, String> resultMap = new HashMap<Integer, String>();
	private String imei;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		setContentView(R.layout.questionnaire);
		super.onCreate(saveInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must hold the questionnaire under the key "QuestionnaireActivity", the
		// class's simple name; without it bundle or questionnaire is null and the next lines fail.
		questionnaire = (Questionnaire) bundle.getSerializable(QuestionnaireActivity.class
				.getSimpleName());
		questionnaireName = (TextView) this
				.findViewById(R.id.questionnaire_name);
		questionnaireContent = (TextView) this
				.findViewById(R.id.questionnaire_content);
		questionnaireLayout = (LinearLayout) this
				.findViewById(R.id.questionnaire_layout);

		questionnaireName.setText(questionnaire.getName());
		questionnaireContent.setText("\t" + questionnaire.getContent());
		
		getQuestionsLayout();

		TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);    
		// Device id sent with every answer record in setQuestionnaireResult.
		imei = telephonymanager.getDeviceId();
	}

	public void getQuestionsLayout() {
		if (questionnaire != null) {
			List<QuestionnaireQuestion> questions = questionnaire
					.getQuestions();
			if (questions != null && questions.size() > 0) {
				for (int i = 0; i < questions.size(); i++) {
					QuestionnaireQuestion question = questions.get(i);
					TextView q_dscr = new TextView(this);
					q_dscr.setTextColor(Color.BLACK);
					q_dscr.setText((i + 1) + ". " + question.getQdscr());
					questionnaireLayout.addView(q_dscr);

					List<QuestionnaireChoice> choices = question.getChoices();
					// A value of 1 gives independent CheckBoxes so several choices can be kept;
					// any other value gives a RadioGroup, which keeps one button checked.
					if (question.getIsRadio() == 1) {
						LinearLayout layout = new LinearLayout(this);
						layout.setPadding(15, 0, 0, 0);
						layout.setOrientation(LinearLayout.VERTICAL);
						for (int j = 0; j < choices.size(); j++) {
							QuestionnaireChoice choice = choices.get(j);
							CheckBox check = new CheckBox(this);
							check.setText(choiceChars[j] + ") "
									+ choice.getCdscr());
							check.setTextColor(Color.BLACK);
							check.setButtonDrawable(R.drawable.btn_check);
							// Each view gets its own listener carrying the question id, choice id
							// and mode, so clicks update resultMap without looking up the view's
							// position.
							check.setOnClickListener(new ChoiceOnClickListener(
									question.getQid(), choice.getCid(), question
											.getIsRadio()));
							layout.addView(check);
						}
						questionnaireLayout.addView(layout);
					} else {
						RadioGroup group = new RadioGroup(this);
						group.setPadding(15, 0, 0, 0);
						for (int j = 0; j < choices.size(); j++) {
							QuestionnaireChoice choice = choices.get(j);
							RadioButton radio = new RadioButton(this);
							radio.setText(choiceChars[j] + ") "
									+ choice.getCdscr());
							radio.setTextColor(Color.BLACK);
							radio.setButtonDrawable(R.drawable.wordplan_radio);
							group.addView(radio);
							radio
									.setOnClickListener(new ChoiceOnClickListener(
											question.getQid(),
											choice.getCid(), question
													.getIsRadio()));
						}
						questionnaireLayout.addView(group);
					}
				}
				
				// The submit button and spacer are only added when at least one question exists.
				Button submit = new Button(this);
				submit.setText("提交");
				submit.setBackgroundResource(R.drawable.bt_normal);
				submit.setOnClickListener(new SubmitOnClickListener());
				questionnaireLayout.addView(submit);
				
				TextView t =new TextView(this);
				// Empty 10-pixel-high view leaves a gap below the submit button.
				t.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,10));				
				questionnaireLayout.addView(t);
			}
		}
	}

	class ChoiceOnClickListener implements OnClickListener {
		private int qid;
		private int cid;
		private int isRadio;

		public ChoiceOnClickListener(int qid, int cid, int isRadio) {
			this.qid = qid;
			this.cid = cid;
			this.isRadio = isRadio;
		}

		public void onClick(View v) {
			String str = resultMap.get(qid);

			// First answer for a question stores just this choice id, whatever the mode.
			if (str == null) {
				resultMap.put(qid, cid + "");
			} else {
				if (isRadio == 1) {
					CheckBox check = (CheckBox) v;
					if (check.isChecked()) {
						// Checking a box appends its id unless the id is already a token, e.g. "2"
						// becomes "2&4".
						String s[] = str.split("&");
						for (int i = 0; i < s.length; i++) {
							if ((cid + "").equals(s[i])) {
								return;
							}
						}
						str = str + "&" + cid;
						resultMap.put(qid, str);
					} else {
						String s[] = str.split("&");
						for (int i = 0; i < s.length; i++) {
							if ((cid + "").equals(s[i])) {
								// Removing the first of several tokens cuts off "cid&", e.g.
								// unchecking 2 in "2&4" leaves "4".
								if (s.length > 1 && i == 0) {
									str = str.substring((cid + "&").length());
									resultMap.put(qid, str);
								} else if (s.length == 1 && i == 0) {
									// Unchecking the only selected choice drops the key, so the
									// question sends no records.
									resultMap.remove(qid);
								}  else if (i > 0) {
									// Remove only the whole token, not a partial match of a longer id
									str = ("&" + str + "&").replace("&" + cid + "&", "&");
									str = str.substring(1, str.length() - 1);
									resultMap.put(qid, str);
								}
							}
						}
					}
				} else {
					// Single-choice mode replaces the stored id with the newly clicked one.
					if (!(cid + "").equals(str)) {
						resultMap.put(qid, cid + "");
					}
				}
			}
		}
	}

	private String setQuestionnaireResult() {
		StringBuffer result = new StringBuffer();
		Set<Integer> qids = resultMap.keySet();

		for (int qid : qids) {
			// Writes one record per selected choice, e.g. "@&{NId=1,QId=3,CId=2,Imei=...}", all
			// records concatenated; order follows HashMap iteration, and an empty map yields an
			// empty string.
			String s[] = resultMap.get(qid).split("&");
			for (int i = 0; i < s.length; i++) {
				result.append("@&{");
				result.append("NId=" + questionnaire.getId() + ",");
				result.append("QId=" + qid + ",");
				result.append("CId=" + s[i] + ",");
				result.append("Imei=" + imei);
				result.append("}");
			}
		}
		return result.toString();
	}

	// Debug
	public Questionnaire getTestQuestionnaire() {
		// Builds 8 questions of 4 choices; i % 2 gives question 1 a RadioGroup and question 2
		// CheckBoxes, alternating.
		Questionnaire questionnaire = new Questionnaire();
		questionnaire.setId(1);
		questionnaire.setName("调查问卷测试");
		questionnaire.setContent("测试测试测试测试测试测试");
		for (int i = 0; i < 8; i++) {
			QuestionnaireQuestion question = new QuestionnaireQuestion();
			question.setQid(i + 1);
			question.setQdscr("测试的第一个问题");
			question.setIsRadio(i % 2);
			for (int j = 0; j < 4; j++) {
				QuestionnaireChoice choice = new QuestionnaireChoice();
				choice.setCid(j + 1);
				choice.setCdscr("测试的第" + (j + 1) + "选项");
				question.addChoice(choice);
			}
			questionnaire.addQuestion(question);
		}
		return questionnaire;
	}

	class SubmitOnClickListener implements OnClickListener {

		public void onClick(View arg0) {
			alertDialog = LoadActivity.loadActivity(QuestionnaireActivity.this,
					"正在提交，请稍候..");
			// Non-cancelable so the dialog stays up until submitHandler dismisses it after the
			// upload.
			alertDialog.setCancelable(false);
			// The SOAP call runs off the main thread; the result comes back only through
			// submitHandler.
			new Thread(new SubmitRunnable()).start();
		}
	}

	class SubmitRunnable implements Runnable {

		public void run() {
			String result = setQuestionnaireResult();
			SoapObjectUtils.setSoapList("setQuestionnaireResult", result);
			// The empty message only signals completion; the return value of setSoapList is not
			// passed on.
			Message msg = submitHandler.obtainMessage();
			msg.sendToTarget();
		}
	}
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch the dialog and finish the activity.
	 */
	Handler submitHandler = new Handler(){

		public void handleMessage(Message msg) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			QuestionnaireActivity.this.finish();
		}		
	};
}
