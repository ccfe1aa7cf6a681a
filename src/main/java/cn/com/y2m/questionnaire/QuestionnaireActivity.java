/*
 * Shows a questionnaire passed in the launching intent as numbered questions with checkbox or
 * radio choices, records the chosen choice ids per question, and sends them through a SOAP call.
 * getQuestionsLayout builds the widgets and gives each choice a ChoiceOnClickListener, and those
 * listeners keep resultMap current. The submit button shows a non-cancelable loading dialog and
 * starts SubmitRunnable. That runnable serializes resultMap with setQuestionnaireResult, sends it,
 * and signals submitHandler, which dismisses the dialog and closes the screen.
 */
package cn.com.y2m.questionnaire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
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

	private AlertDialog alertDialog;

	private Questionnaire questionnaire;

	/**
	 * Maps a question id to its chosen choice ids joined by "&", e.g. 3 → "2&7"; a question with
	 * nothing chosen has no entry.
	 */
	private Map<Integer, String> resultMap = new HashMap<Integer, String>();

	/**
	 * Device id from TelephonyManager, added to every submitted record.
	 */
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.questionnaire);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The questionnaire must be stored under a key equal to this class's simple name.
		questionnaire = (Questionnaire) bundle.getSerializable(QuestionnaireActivity.class.getSimpleName());
		questionnaireName = (TextView) findViewById(R.id.questionnaire_name);
		questionnaireContent = (TextView) findViewById(R.id.questionnaire_content);
		questionnaireLayout = (LinearLayout) findViewById(R.id.questionnaire_layout);

		questionnaireName.setText(questionnaire.getName());
		questionnaireContent.setText("\t" + questionnaire.getContent());
		getQuestionsLayout();
		
		TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonymanager.getDeviceId();
	}

	/**
	 * Choice labels are prefixed by position, so the first choice reads "A) …" and the second "B)
	 * …".
	 */
	private String[] choiceChars = {
		"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"
	};
	
	/**
	 * 实现添加各题问题
	 */
	public void getQuestionsLayout() {
		if (questionnaire != null) {
			List<QuestionnaireQuestion> questions = questionnaire.getQuestions();
			if (questions != null && questions.size() > 0) {
				for (int i = 0; i < questions.size(); i++) {
					QuestionnaireQuestion question = questions.get(i);
					TextView q_dscr = new TextView(this);
					q_dscr.setTextColor(Color.BLACK);
					q_dscr.setText((i + 1) + ". " + question.getQdscr());
					questionnaireLayout.addView(q_dscr);

					List<QuestionnaireChoice> choices = question.getChoices();
					// An isRadio value of 1 gives vertical checkboxes where several may be ticked;
					// any other value gives a RadioGroup allowing one choice.
					if (question.getIsRadio() == 1) {
						LinearLayout layout = new LinearLayout(this);
						layout.setPadding(15, 0,0,0);
						layout.setOrientation(LinearLayout.VERTICAL);
						for (int j = 0; j < choices.size(); j++) {
							QuestionnaireChoice choice = choices.get(j);
							CheckBox check = new CheckBox(this);
							check.setText(choiceChars[j] + ") " + choice.getCdscr());
							check.setTextColor(Color.BLACK);
							check.setButtonDrawable(R.drawable.btn_check);
							check.setOnClickListener(new ChoiceOnClickListener(question.getQid(), choice.getCid(),question.getIsRadio()));
							layout.addView(check);
						}
						questionnaireLayout.addView(layout);
					} else {
						RadioGroup group = new RadioGroup(this);
						group.setPadding(15, 0,0,0);
						for (int j = 0; j < choices.size(); j++) {
							QuestionnaireChoice choice = choices.get(j);
							RadioButton radio = new RadioButton(this);
							radio.setText(choiceChars[j] + ") " + choice.getCdscr());
							radio.setTextColor(Color.BLACK);
							radio.setButtonDrawable(R.drawable.wordplan_radio);
							group.addView(radio);
							radio.setOnClickListener(new ChoiceOnClickListener(question.getQid(), choice.getCid(),question.getIsRadio()));
						}
						questionnaireLayout.addView(group);
					}
				}
				// The submit button follows the last question, with a 10-pixel spacer below it;
				// neither is added when there are no questions.
				Button submit = new Button(this);
				submit.setText("提交");
				submit.setBackgroundResource(R.drawable.bt_normal);
				submit.setOnClickListener(new SubmitOnClickListener());
				questionnaireLayout.addView(submit);
				
				TextView t = new TextView(this);
				t.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 10));
				questionnaireLayout.addView(t);
			}
		}

	}

	/**
	 * Joins with "&" all parts except index skip, e.g. ["2","5","7"] with skip 1 gives "2&7";
	 * skipping the only part gives "".
	 */
	private String joinWithout(String[] s, int skip){
		StringBuffer sb = new StringBuffer();
		for(int k=0;k<s.length;k++){
			if(k==skip) continue;
			if(sb.length()>0) sb.append("&");
			sb.append(s[k]);
		}
		return sb.toString();
	}

	class ChoiceOnClickListener implements OnClickListener{
		
		private int qid;
		private int cid;
		private int isRadio;

		public ChoiceOnClickListener(int qid,int cid,int isRadio) {
			this.qid = qid;
			this.cid = cid;
			this.isRadio = isRadio;
		}

		@Override
		public void onClick(View v) {
			// The first click on a question stores that choice id alone, whatever the widget type.
			String str = resultMap.get(qid);
			if(str == null){
				resultMap.put(qid, cid+"");
			}else{
				if(isRadio == 1){
					CheckBox check = (CheckBox) v;
					if(check.isChecked()){
						// On a tick the id is appended only if it is not already listed, so the
						// stored string holds no duplicates.
						String[] s = str.split("&");
						for(int i=0;i<s.length;i++){
							if((cid+"").equals(s[i])){
								return;
							}
						}
						str = str+"&"+cid;
						resultMap.put(qid, str);
					}else{
						// On an untick the id is removed; if it was the only one, the question's
						// entry is dropped altogether.
						String[] s = str.split("&");
						for(int i=0;i<s.length;i++){
							if((cid+"").equals(s[i])){
								if(s.length>1&&i==0){
									str = joinWithout(s, i);
									resultMap.put(qid, str);
								}else if(s.length==1&&i==0){
									resultMap.remove(qid);
								}else if(i>0){
									str = joinWithout(s, i);
									resultMap.put(qid, str);
								}
							}
						}
					}
				}else{
					// In radio mode a different choice replaces the stored one, while clicking the
					// same choice again leaves it unchanged.
					if(!(cid+"").equals(str)){
						resultMap.put(qid, cid+"");
					}
				}
			}
		}
	}
	
	/**
	 * Emits one record per chosen id, e.g. questionnaire 1, question 3 and "2&7" give
	 * "@&{NId=1,QId=3,CId=2,Imei=…}@&{NId=1,QId=3,CId=7,Imei=…}".
	 */
	private String setQuestionnaireResult(){
		StringBuffer result = new StringBuffer();
		Set<Integer> qids = resultMap.keySet();
		// HashMap key order is unspecified, so records may come in any question order; an empty
		// map gives "".
		for(int qid : qids){
			String[] s = resultMap.get(qid).split("&");
			for(int i=0;i<s.length;i++){
				result.append("@&{");
				result.append("NId="+questionnaire.getId()+",");
				result.append("QId="+qid+",");
				result.append("CId="+s[i]+",");
				result.append("Imei="+imei);
				result.append("}");
			}
		}
		return result.toString();
	}

	class SubmitRunnable implements Runnable {

		@Override
		public void run() {
			String result = setQuestionnaireResult();
			// The handler closes the screen after this call returns, without looking at its
			// outcome.
			SoapObjectUtils.setSoapList("setQuestionnaireResult", result);
			Message msg = submitHandler.obtainMessage();
			msg.sendToTarget();
		}

	}

	Handler submitHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			QuestionnaireActivity.this.finish();
		}
	};

	class SubmitOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Non-cancelable, so the user cannot dismiss it while the submission runs.
			alertDialog = LoadActivity.loadActivity(QuestionnaireActivity.this, "正在提交，请稍候..");
			alertDialog.setCancelable(false);
			new Thread(new SubmitRunnable()).start();
		}
	}

	/**
	 * Builds a sample with 8 questions whose isRadio alternates 0 and 1, each with four choices
	 * numbered 1 to 4.
	 */
	public Questionnaire getTestQuestionnaire() {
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

}
