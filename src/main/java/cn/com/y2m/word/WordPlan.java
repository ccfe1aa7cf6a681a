/*
 * Lets the user set a daily word count and a word order for a study plan and shows how many days
 * the remaining words will take. On first display, show() loads the word bank grade, any saved
 * plan and the progress counts; the edit field, +/- buttons and radio group then change only
 * inputWordNum and inputOrder. These values are written to the "wordplan" preferences only by
 * saveAndFinish, after a range check. Leaving the screen goes through checkAndQuit, which asks
 * whether to save. A reset clears the stored data, runs PlanResetRunnable on a worker thread, and
 * PlanResetHandler reloads the screen when it finishes.
 */
package cn.com.y2m.word;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.PlanModel;
import cn.com.y2m.model.ProcessModel;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.WordUtil;
import cn.com.y2m.word.settings.WordSettingActivity;

import java.util.Date;

public class WordPlan extends SpreadActivity {
	private static final String Tag = "WordPlan";
	private static final String MSG_BACK_ALERT = "请制定计划后退出！";
	private static final String MSG_SET_ALERT = "每日单词数超出范围（20~300）,请重新调整！";
	private static final String MSG_CLEAR_ALERT = "注意：清理任务会清空历史累积任务数，仅保留今日任务！";
	private static final String MSG_RESET_ALERT = "注意：重置进程会将全部单词标记为未记忆，重新开始记忆进程！";
	/**
	 * The tokens wordSum and wordLeft are placeholders that showStatus replaces with the counts
	 * held in process.
	 */
	private static final String TIPS_STATUS = "单词总计wordSum个，还有wordLeft个未开始记忆。";
	
	/**
	 * Read from the wordgrade preferences. It stays -1 when no valid word bank is set, and then
	 * show() skips the DAO and uses an all-zero ProcessModel.
	 */
	private int grade;
	/**
	 * Supplies the total and remaining word counts used by showStatus and showDay.
	 */
	private ProcessModel process;
	private SharedPreferences spWordGrade;
	private SharedPreferences spPlan;
	private SharedPreferences spUnfinished;
	/**
	 * The plan as loaded or defaulted. checkAndQuit compares the current inputs against it to
	 * detect changes.
	 */
	private PlanModel plan;
	private Date date;
	
	private TextView tv_status;// 任务现状
	private TextView tv_grade;// 词库等级
	private EditText et_word;
	private Button bt_minus;
	private Button bt_add;
	private TextView tv_day;
	private RadioGroup rg_order;
	private RadioButton rb_sequence;
	private RadioButton rb_random;
	private Button bt_set;
	private Button bt_clear;
	private Button bt_reset;
	
	/**
	 * A value of -1 here or in inputOrder marks the plan as not loaded. show() reloads preferences
	 * and progress only while either is negative, so setting both to -1 forces a full reload on
	 * the next show().
	 */
	private int inputWordNum = -1;// 输入的每日单词数
	private int inputOrder = -1;// 输入的单词排序方式
	
	protected AlertDialog alertDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wordplan);
        super.onCreate(savedInstanceState);
        
        tv_status = (TextView) findViewById(R.id.wordplan_tv_status);
        tv_grade = (TextView) findViewById(R.id.wordplan_tv_grade);
        et_word = (EditText) findViewById(R.id.wordplan_et_word);
        bt_minus = (Button) findViewById(R.id.wordplan_bt_minus);
        bt_add = (Button) findViewById(R.id.wordplan_bt_add);
        tv_day = (TextView) findViewById(R.id.wordplan_tv_day);
        rg_order = (RadioGroup) findViewById(R.id.wordplan_rg_order);
        rb_sequence = (RadioButton) findViewById(R.id.wordplan_rb_sequence);
        rb_random = (RadioButton) findViewById(R.id.wordplan_rb_random);
        bt_set = (Button) findViewById(R.id.wordplan_bt_set);
        bt_clear = (Button) findViewById(R.id.wordplan_bt_clear);
        bt_reset = (Button) findViewById(R.id.wordplan_bt_reset);
        
        // These listeners only update the in-memory inputs. Nothing is stored until saveAndFinish.
        et_word.addTextChangedListener(new NumTextWatcher());
        rg_order.setOnCheckedChangeListener(new PlanRadioGroupListener());
        bt_minus.setOnClickListener(new MinusOnClickListener());
        bt_add.setOnClickListener(new AddOnClickListener());
        bt_set.setOnClickListener(new PlanButtonOnClickListener());
        bt_clear.setOnClickListener(new PlanButtonOnClickListener());
        bt_reset.setOnClickListener(new PlanButtonOnClickListener());
        
        // 返回键
        ImageView backId=(ImageView)findViewById(R.id.back_id);
    	backId.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// A pending loading dialog is dismissed first, so it does not stay on screen under
    			// the exit prompt.
    			if(alertDialog!=null){
    				alertDialog.dismiss();
    				alertDialog=null;
    			}
    			checkAndQuit();
    		}
    	});
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		show();
	}
	
	private void show(){
		if(inputWordNum<0||inputOrder<0){
			date = new Date();
			spWordGrade = getSharedPreferences("wordgrade", MODE_PRIVATE);
			spPlan = getSharedPreferences("wordplan", MODE_PRIVATE);
			spUnfinished = getSharedPreferences("wordunfinished", MODE_PRIVATE);
			
			// 词库不存在
			grade = -1;
			// Without a valid word bank, grade stays -1 and the user is sent to the settings
			// screen.
			if(spWordGrade.getBoolean("valid", false)){
				grade = spWordGrade.getInt("wordGrade", -1);
			} else {
				new AlertDialog.Builder(this)
				.setTitle("注意")
				.setMessage("请设置单词词库后，再制订学习计划！")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Resetting the sentinels makes the onResume that follows the return from
						// settings reload the grade and the plan.
						inputWordNum = -1;
						inputOrder = -1;
						startActivity(new Intent(WordPlan.this, WordSettingActivity.class));
					}
				}).show();
			}
	
			// 计划不存在
			if(spPlan.getBoolean("valid", false)){
				// A stored plan keeps its start date; only the modify date moves to now.
				plan = new PlanModel(spPlan);
				plan.setModifyDate(date);
			} else {
				plan = getDefault(date);
			}
			// Copying the plan into the inputs means later edits can be compared with the stored
			// values.
			inputWordNum = plan.getDayWord();
			inputOrder = plan.getOrder();

			if(grade>-1){
				WordExperienceDao dao = new WordExperienceDao(this);
				process = dao.getPlanProcess();
				dao.close();
			}else{
				process = new ProcessModel(0, 0, 0, 0);
			}
		} 
		
		showGrade();
		showStatus();
		showWord();
		showDay();
		showOrder();
	}
	
	private void showGrade(){
		tv_grade.setText(WordUtil.getGradeNameByCode(grade));
	}
	
	private void showStatus(){
		String text = TIPS_STATUS;
		text = text.replaceAll("wordSum", String.valueOf(process.getWordSum()));
		text = text.replaceAll("wordLeft", String.valueOf(process.getWordLeft()));
		tv_status.setText(text);
	}
	
	private void showWord(){
		// setText fires NumTextWatcher, which parses this value back into inputWordNum.
		et_word.setText(""+inputWordNum);
	}
	
	private void showDay(){
		// The days left are the remaining words divided by the daily count, rounded up: 1000 left
		// at 30 a day gives 33.3, shown as 34. A daily count of 0, which comes from empty or
		// non-numeric input, shows -- instead of dividing by zero.
		if(inputWordNum>0) tv_day.setText(""+(int)Math.ceil((double)process.getWordLeft()/inputWordNum));
		else tv_day.setText("--");
	}
	
	private void showOrder(){
		// 0 checks the random button and 1 the sequence button, the same mapping
		// PlanRadioGroupListener writes back. Checking a button here fires that listener.
		switch(inputOrder){
		case 0:
			rg_order.check(rb_random.getId());
			break;
		case 1:
			rg_order.check(rb_sequence.getId());
			break;
		}
	}
	
	private PlanModel getDefault(Date date){
		PlanModel pl=new PlanModel();
		pl.setStartDate(date);
		pl.setModifyDate(date);
		// The default lies inside the range that checkWord() accepts.
		pl.setDayWord(WordUtil.WORD_PLAN_DAYWORD_DEFAULT);// 默认每天单词数
		pl.setOrder(WordUtil.WORD_PLAN_ORDER_DEFAULT);// 默认随机排序
		return pl;
	}
	
	private boolean checkWord(int word){
		// Both bounds are inclusive.
		return word<=WordUtil.WORD_PLAN_DAYWORD_MAX&&word>=WordUtil.WORD_PLAN_DAYWORD_MIN;
	}
	
	
	public void alertMSG(String msg,final View v){
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(msg)
		.setCancelable(true)
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Returns focus to the field the message refers to, so the user can correct it at
				// once.
				v.requestFocus();
			}
		}).show();
	}
    
    @Override 
    public void onBackPressed() { 
    	checkAndQuit();
    } 
    
    private void checkAndQuit(){
    	if(alertDialog!=null){
			alertDialog.dismiss();
			alertDialog=null;
		}
    	// 判断是否需要保存
		String msg;
		// A saved plan whose day count and order equal the current inputs closes without asking. A
		// plan that was never saved always prompts.
		if(spPlan.getBoolean("valid", false)){
    		// 判断是否有修改
    		if(inputWordNum!=plan.getDayWord()||inputOrder!=plan.getOrder()){
    			msg="您改变了计划，要保存退出吗？";
    			AlertNotSave(msg);
    		} else {
    			finish();
    		}
    	} else {
    		msg="您还未制定计划，要保存退出吗？";
   			AlertNotSave(msg);
    	}
    }
    
	private void AlertNotSave(String msg){
		new AlertDialog.Builder(this)
		.setTitle("退出")
		.setMessage(msg)
		.setCancelable(true)
		.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Saving can still fail the range check. In that case an alert appears and the
				// screen stays open.
				saveAndFinish();
			}
		}).setNeutralButton("不保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).setNegativeButton("修改", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void saveAndFinish(){
		// check数据
		SharedPreferences.Editor edPlan = spPlan.edit();
		int dayWord = 0;
		try {
			dayWord = inputWordNum;
		} catch (Exception e) {
		}
		// An empty field gives 0, which fails this check, so the alert appears and nothing is
		// written.
		if(checkWord(dayWord)){
			edPlan.putBoolean("valid", true);
			edPlan.putString("startDate", plan.getStartDateStr());
			edPlan.putString("modifyDate", plan.getModifyDateStr());
			edPlan.putInt("dayWord", inputWordNum);
			edPlan.putInt("wordOrder", inputOrder);
			// commit writes synchronously, so the plan is stored before finish closes the screen.
			edPlan.commit();
			finish();
		} else {
			alertMSG(MSG_SET_ALERT, et_word);
		}
	}
	
	class PlanButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.wordplan_bt_set:
				saveAndFinish();
				break;
			case R.id.wordplan_bt_clear:
				new AlertDialog.Builder(WordPlan.this)
				.setTitle("清理任务")
				.setMessage(MSG_CLEAR_ALERT)
				.setCancelable(true)
				.setPositiveButton("清理吧", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The count is read before the flag is cleared, so the toast can report
						// it. Only the valid flag is reset; the stored count is left in place.
						int unfinishedCount = spUnfinished.getInt("unfinishedCount", 0);
						SharedPreferences.Editor edUnfinished = spUnfinished.edit();
						edUnfinished.putBoolean("valid", false);
						edUnfinished.commit();
						Toast.makeText(WordPlan.this, "共清理了"+unfinishedCount+"个历史任务", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("点错了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
				break;
			case R.id.wordplan_bt_reset:
				new AlertDialog.Builder(WordPlan.this)
				.setTitle("重置进程")
				.setMessage(MSG_RESET_ALERT)
				.setCancelable(true)
				.setPositiveButton("重置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 清空未完成任务
						SharedPreferences.Editor edUnfinished= spUnfinished.edit();
						edUnfinished.putBoolean("valid", false);
						edUnfinished.commit();
						// 清空任务计划
						SharedPreferences.Editor edPlan = spPlan.edit();
						edPlan.putBoolean("valid", false);
						edPlan.commit();
						alertDialog = LoadActivity.loadActivity(WordPlan.this, "重置中，请稍候..");
						// The loading dialog cannot be cancelled, so it blocks the screen until
						// PlanResetHandler dismisses it.
						alertDialog.setCancelable(false);
						// The handler is created here, on the main thread, so its handleMessage
						// also runs on the main thread and may touch the views.
						new Thread(new PlanResetRunnable(WordPlan.this, new PlanResetHandler(), grade)).start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
				break;
			}
		}
	}
	
	class NumTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Empty or non-numeric text sets the count to 0. showDay then shows --, and
			// saveAndFinish rejects the value.
			if(et_word.getText().toString().trim().equals("")){
				inputWordNum=0;
			} else {
				try {
					inputWordNum = Integer.parseInt(et_word.getText().toString().trim());
				} catch (Exception e) {
					inputWordNum=0;
					e.printStackTrace();
				}
			}
			showDay();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	class AddOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The count steps up by 5 and is clamped at 300: 298 becomes 303 and then 300.
			inputWordNum += 5;
			if(inputWordNum>300){
				inputWordNum=300;
				Toast.makeText(WordPlan.this, "调整单词数超出最大值300", Toast.LENGTH_SHORT).show();
			}
			et_word.setText(""+inputWordNum);
			showDay();
		}
	}

	class MinusOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The count steps down by 5 and is clamped at 20: 22 becomes 17 and then 20.
			inputWordNum -= 5;
			if(inputWordNum<20){
				inputWordNum=20;
				Toast.makeText(WordPlan.this, "调整单词数低于最小值20", Toast.LENGTH_SHORT).show();
			}
			et_word.setText(""+inputWordNum);
			showDay();
		}
	}
	
	class PlanRadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
			case R.id.wordplan_rb_sequence:
				// Sequence is stored as 1 and random as 0, which matches the mapping in showOrder.
				inputOrder = 1;
				break;
			case R.id.wordplan_rb_random:
				inputOrder = 0;
				break;
			}
		}
	}
	
	class PlanResetHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
        	// Runs after the reset thread posts a message. It re-reads the progress counts, closes
        	// the loading dialog and resets the sentinels, so show() rebuilds the screen from the
        	// now-invalid plan as a default one.
        	WordExperienceDao dao = new WordExperienceDao(WordPlan.this);
			process = dao.getPlanProcess();
			dao.close();
			if(alertDialog!=null){
				alertDialog.dismiss();
				alertDialog=null;
			}
			inputWordNum = -1;
			inputOrder = -1;
        	show();
        }
	}
}
