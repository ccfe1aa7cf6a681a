/*
 * Shows the result of a finished answer sheet and then saves it. onCreate takes the SubjectMessage
 * from the launching intent or, failing that, from the CacheOperation cache, counts wrong answers
 * per subject, and shows the time taken, the right and wrong counts, the percentage, and one HTML
 * list row of wrong answers per subject. onResume reads the user id from the "login" preferences.
 * Leaving through the back key or the back image goes through callBack, which asks a user who is
 * not logged in to log in and caches the SubjectMessage first. Otherwise callBackInfo starts
 * ExecuteResultRunnable to write the result to SQLite and upload it, then opens a list screen.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.y2m.LoginRegisterActivity;
import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.ErrorRecordDao;
import cn.com.y2m.dao.LocalResultDao;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Subject;
import cn.com.y2m.practice.PracticeActivity;
import cn.com.y2m.util.CacheOperation;
import cn.com.y2m.util.FormatTime;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SubjectMessage;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DisplayResult extends SpreadActivity{
	
	private ImageView backId;
	
	private TextView resultVolumeTitle;
	
	private TextView resultVolume;
	
	private ListView resultErrorList;
	
	private SubjectMessage subjectMessage;
	
	private CacheOperation cacheOperation;
	
	/**
	 * One HTML string per subject, at the same index as subjectMessage.getSubjects(); the adapter
	 * reads it by row position.
	 */
	private List<String> errorList; 
	
	/**
	 * Both counters start at 0 and are only increased by getErrorList, which onCreate calls once,
	 * so after it they hold the sheet's totals.
	 */
	private int totalSubjectNum;
	
	private int errorSubjectNum;
	
	private int heightPixels;
	private int widthPixels;
	/**
	 * Width scale against 320 px: a 480 px wide screen gives 1.5 and a 720 px one gives 2.25.
	 */
	private float density;
	
	/**
	 * Base sizes; onCreate adds 6 or 8 to each according to density before setView applies them.
	 */
	private int titleTextSize = 16;
	private int textSize = 10;
	private int minTextSize = 8;
	
	/**
	 * Empty or null means not logged in; checked by callBack, the analysis button and the upload
	 * thread, which reads it when the thread runs.
	 */
	private String userId;
	
	private double scores;
	
	/**
	 * Wrong answers in subject and question order; written locally and uploaded by
	 * ExecuteResultRunnable.
	 */
	private List<Answer> errorAnswers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.result);
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        density = (widthPixels / 320.0F);
     
        //解决分辨率问题
     	int addTextSize = 0;
     	// Example: density 1.5 adds 6, giving sizes 22, 16 and 14; density 2.25 adds 8, giving 24,
     	// 18 and 16. With a width of 0 the density is 0 and the sizes stay unchanged.
     	if(density > 0 && density < 2){
     		addTextSize = 6;
     	}else if(density >= 2){
     		addTextSize = 8;
     	}
     	titleTextSize += addTextSize;
     	textSize += addTextSize;
     	minTextSize += addTextSize;
				
		//根据分辨率大小来设置界面
		setView();
		
		resultErrorList = (ListView)findViewById(R.id.result_error_list);
		
		backId.setOnClickListener(
			new View.OnClickListener(){
	
				public void onClick(View v) {
					callBack();
				}
			}
		);
		
		cacheOperation = CacheOperation.getInstance();
		
		subjectMessage = (SubjectMessage)this.getIntent().getSerializableExtra("subjectMessage");
		// The cache fallback covers a return from the login screen: both login dialogs store the
		// message under this key before opening it.
		if(subjectMessage == null && cacheOperation.getCacheData("subjectMessage", 0L, 0) != null){
			subjectMessage = (SubjectMessage)cacheOperation.getCacheData("subjectMessage", 0L, 0);
		}
		
		// Without a message nothing is shown, errorList stays null and no adapter is set.
		if(subjectMessage != null){
			resultVolumeTitle.setText(subjectMessage.getVolume().getVolDscr());
			
			// Must run before the score, because it fills totalSubjectNum and errorSubjectNum.
			// Example: 20 questions with 3 wrong gives 17 / 20 * 100 = 85.0, shown as "85.00".
			// With no questions the division is 0.0 / 0.0 and scores is NaN.
			errorList = getErrorList();
			DecimalFormat df1=new DecimalFormat("###0.00");
			scores = ((double)(totalSubjectNum - errorSubjectNum) / (double)totalSubjectNum) * (double)100;
			resultVolume.setText("答题所用时间" + "\t" + FormatTime.timeToString(subjectMessage.getSubjectTime()) 
					+ "\n" + "正确：" + (totalSubjectNum - errorSubjectNum)+"题" + " \t"
					+ "错误：" + errorSubjectNum + "题" 
					+ "\t" + "正确率："+df1.format(scores)+"%");
			
			MyErrorListAdapter listAdapter = new MyErrorListAdapter(this);
			resultErrorList.setAdapter(listAdapter);
			// A transparent cache color hint keeps the list background visible while the list
			// scrolls.
			resultErrorList.setCacheColorHint(0);
			
		}
	}
	
	@Override
	protected void onResume() {
		// Read here rather than in onCreate so that a login finished while this screen was paused
		// is seen on return.
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		userId = preferences.getString("UserId", "");
		super.onResume();
	}

	/**
	 * 拼错误ListView需要显示的问题内容，问题和用户回答选项是如何显示的
	 */
	private List<String> getErrorList(){
		// Each subject's answers come from answerAll by subject id and are paired with its
		// questions by index. The answer list must therefore be at least as long as the question
		// list, and both answer strings must be non-null.
		List<String> errors = new ArrayList<String>();
		errorAnswers = new ArrayList<Answer>();
		
		List<Subject> subjects = subjectMessage.getSubjects();
		Map<Integer,List<Answer>> answerAll = subjectMessage.getAnswerAll();
		
		for(int i = 0; i < subjects.size(); i++){
			String error = "";
			
			Subject subject = subjects.get(i);
			List<Question> questions = subject.getQuestion();
			List<Answer> answers = answerAll.get(subject.getsId());
			
			// Counts only this subject's wrong entries; its parity drives the two-column layout
			// below.
			int currentErrorSubjectNum = 0;
			for(int j = 0; j < questions.size(); j++){
				totalSubjectNum++;
				
				Question question = questions.get(j);
				Answer answer = answers.get(j);
				
				// The comparison ignores case, so "c" against "C" is not an error.
				if(!question.getAnswer().toUpperCase().equals(answer.getAnswer().toUpperCase())){
					errorSubjectNum++;
					currentErrorSubjectNum++;
					errorAnswers.add(answer);
					
					// An even entry starts the second column. It gets two extra spaces when its
					// number is below 10 and it is not the subject's last question.
					if(currentErrorSubjectNum % 2 == 0 
							&& j != questions.size() - 1 
							&& question.getqNumber() < 10){
						error += "&nbsp;&nbsp;";
					}
					
					// Example: question 3 answered "b" with key "C" adds "3、" followed by a red
					// "b" and then "(C)".
					error += "&nbsp;&nbsp;&nbsp;&nbsp;" + question.getqNumber() 
						+ "、<font color='red'>" + answer.getAnswer() +"</font>"
						+ "(" + question.getAnswer() + ")";
					
					//如果是听力的话，换行；或者是每两个问题换显示一行
					if("dictation".equals(subject.getcCode())){
						error += "<br/>";
					}else if(currentErrorSubjectNum % 2 == 0 && j != questions.size() - 1){
						error += "<br/>";
					}else if(currentErrorSubjectNum % 2 != 0){ //如果一行只有一列的话，那么在后面补空格
						if(answer.getAnswer() != null && !"".equals(answer.getAnswer())){
							error += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
						}else{
							error += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
						}
					}
				
				}
			}
			
			// Added even when empty, so the list stays aligned with subjects for the adapter.
			errors.add(error);
		}
		
		return errors;
	}
	
	@Override
	public void onBackPressed() {
		callBack();
	}
	
	private void callBack(){
		// Confirming login caches the message and opens the login screen without finishing this
		// one, so it stays on the back stack. "继续返回" saves and leaves without logging in.
		if(userId == null || "".equals(userId)){
			new AlertDialog.Builder(this)
			.setMessage("你还未登录，登录之后系统将会把你的答题结果提交与服务，我们会根据你的答题结果，为你制定一份学习计划")
			.setPositiveButton("立即登录", 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,
							int which) {
						
						//在进入登录界面之前先把整个SubjectMessage缓存起来,往后台提交结果
						cacheOperation.addCacheData("subjectMessage", subjectMessage);
						
						Intent intent = new Intent(DisplayResult.this,LoginRegisterActivity.class);
						String classPath = DisplayResult.this.getClass().getName();
						intent.putExtra("classPath",classPath);
						DisplayResult.this.startActivity(intent);
					}
				}
			)
			.setNegativeButton("继续返回", 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,
							int which) {
						callBackInfo();
					}
				})
			.show();
		}else{
			callBackInfo();
		}
	}
	
	private void callBackInfo(){
		// The cache entry is dropped because the thread now holds the message, the wrong answers
		// and the score.
		cacheOperation.removeCacheData("subjectMessage");
		
		new Thread(new ExecuteResultRunnable(this,subjectMessage,errorAnswers,scores)).start();
		
		//点击返回按钮进入到答题卷列表界面
		if("SinglePracticeActiity".equals(subjectMessage.getRequestType())){
			Intent intent = new Intent(DisplayResult.this,PracticeActivity.class);
			DisplayResult.this.startActivity(intent);
			DisplayResult.this.finish();
		}else{
			Intent intent = new Intent(DisplayResult.this,SimulationActivity.class);
			if("SimulationSprint".equals(subjectMessage.getRequestType())){
				intent.putExtra("VolType", 3);
			}
			DisplayResult.this.startActivity(intent);
			DisplayResult.this.finish();
		}
	}
	
	/**
	 * Opens the database in its constructor, which runs on the caller's thread, from an absolute
	 * path. It is closed only in the finally block of the local write.
	 */
	class ExecuteResultRunnable implements Runnable{
		
		private SubjectMessage subjectMessage;
		
		private List<Answer> errorAnswers;
		
		private double scores;
		
		private Context context;
		
		private SQLiteDatabase db;
		
		public ExecuteResultRunnable(Context context,SubjectMessage subjectMessage,List<Answer> errorAnswers,double scores){
			this.subjectMessage = subjectMessage;
			this.errorAnswers = errorAnswers;
			this.scores = scores;
			this.context = context;
			db = SQLiteDatabase.openOrCreateDatabase(new File("/data/data/cn.com.y2m/databases/joyenglish.db"), null);
		}

		public void run() {
			
			//RequestType为空时才把结果写入本地数据库
			System.out.println("subjectMessage.getRequestType()-----" + subjectMessage.getRequestType());
			
			// Only a sheet with no request type is stored locally; the same flag decides below
			// whether local ids are read for the upload.
			boolean localWritten = subjectMessage.getRequestType() == null || "".equals(subjectMessage.getRequestType());
			if(localWritten){
				// The insert, the error rows and the volume update commit together; on
				// SQLException all of them are rolled back.
				db.execSQL("BEGIN DEFERRED TRANSACTION;");
				
				try{
					//先插入localResult
					db.execSQL("insert into localResult (vol_id,start_time,end_time,elapsed_minutes,current_sid,status) values (?,strftime('%Y-%m-%d %H:%M:%f','now'),strftime('%Y-%m-%d %H:%M:%f','now'),?,?,?)",
						new Object[]{subjectMessage.getVolume().getVolId(),subjectMessage.getSubjectTime(),subjectMessage.getSubjects().get(0).getsId(),1});
					
					for(Answer answer : errorAnswers){
						// The subquery takes the highest local_result_id, linking each error row
						// to the localResult row inserted just above in this transaction.
						db.execSQL("insert into errorRecord (local_result_id,q_id,user_answer) values ((select max(local_result_id) from localResult),?,?)",
							new Object[]{answer.getqId(),answer.getAnswer()});
					}
					
					//修改答题卷状态
					SimpleDateFormat sdf   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
					Date   date   =   new   Date(); 
					
					DecimalFormat df1=new DecimalFormat("###0.00");
					// The current local time, three spaces, "正确率：" and the score with two
					// decimals, stored on the volume together with vol_status 1.
					String answerStatus = sdf.format(date)+"   正确率："+df1.format(scores)+"%";
					db.execSQL("update volume set vol_status=1,answer_status=? where vol_id=?",new Object[]{answerStatus,subjectMessage.getVolume().getVolId()});
					
					db.execSQL("COMMIT;");
				}catch(SQLException e){
					db.execSQL("ROLLBACK;");
					e.printStackTrace();
				}finally{
					db.close();
				}
			}
			
			//网络不可用的话不必上传
			if(RemoteData.isNetworkAvailable(DisplayResult.this)){
				System.out.println("userId=" + userId);
				
				if(userId == null || "".equals(userId)){
					return;
				}else{
					//提交答题结果和答题错误记录
					RemoteData remoteData = new RemoteData();
					LocalResultDao localResultDao = new LocalResultDao(context);
					// When a row was written above, this takes the highest local result id, which is
					// expected to be that row, and otherwise 0. The error rows are then read back by
					// that id, and there are none without a local row.
					int maxResultId = localWritten ? localResultDao.maxResultId() : 0;
					localResultDao.close();
					
					// Start and end are sent as the fixed "00:00". The score goes unformatted
					// through Double.toString, for example "85.0".
					remoteData.insertResult(new String[][]{
						{"LocalResultId",maxResultId + ""},
						{"UserId",userId},
						{"VolId",Integer.toString(subjectMessage.getVolume().getVolId())},
						{"StartTime","00:00"},
						{"EndTime","00:00"},
						{"ElapsedMinutes",Long.toString(subjectMessage.getSubjectTime())},
						{"CurrentSid",subjectMessage.getSubjects().get(0).getsId()+""},
						{"Status","1"},
						{"Scores",Double.toString(scores)}
					});
					
					ErrorRecordDao errorRecordDao = new ErrorRecordDao(context);
					List<Integer> errorIds = localWritten ? errorRecordDao.getErrorIdByResultId(maxResultId) : new ArrayList<Integer>();
					errorRecordDao.close();
					
					//获取服务端的GlobeResultId
					int globeResultId = remoteData.maxResultId();
					
					int errorId = 0;
					int i = 0;
					int forNum = 0;
					// forNum is the smaller of the two sizes, and local ids are paired with
					// answers by position. Example: 3 wrong answers and 2 local ids send the two
					// ids and then 0. When nothing was written locally the id list is empty and
					// every record gets 0.
					if(errorAnswers.size() >= errorIds.size()){
						forNum = errorIds.size();
					}else{
						forNum = errorAnswers.size();
					}
					
					//插入errorRecord
					for(Answer answer : errorAnswers){
						//如果本地错误记录Id对应不上，LocalErrorId记为0
						if(i < forNum){
							errorId = errorIds.get(i);
						}else{
							errorId = 0;
						}
						
						remoteData.insertErrorCord(new String[][]{
							{"LocalErrorId",Integer.toString(errorId)},
							{"GlobeResultId",Integer.toString(globeResultId)},
							{"QuestionId",Integer.toString(answer.getqId())},
							{"UserAnswer",answer.getAnswer()}
						});
	
						i++;
					}	
				}
				
			}
		}
		
	}

	/**
	 * 用户试卷中错误的答案ListView的适配器
	 * 
	 */
	class MyErrorListAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		
		public MyErrorListAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			return subjectMessage.getSubjects().size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated once and its children are kept in a ViewHolder tag. Texts, sizes
			// and listeners are reset on every call, so a recycled row never keeps an earlier
			// position.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.result_item,null);
				
				holder = new ViewHolder();
				
				holder.resultErrorItemSubjectTitle = (TextView)convertView.findViewById(R.id.result_error_item_subject_title);
				holder.resultErrorItemSubjectMessage = (TextView)convertView.findViewById(R.id.result_error_item_subject_message);
				holder.resultSubjectBack = (Button)convertView.findViewById(R.id.result_subject_back);
				holder.resultSubjectAnalysis = (Button)convertView.findViewById(R.id.result_subject_analysis);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			Subject subject = subjectMessage.getSubjects().get(position);
			
			// Example: position 0 gives "第1题、" followed by the subject description.
			String subjectDscr = "第" + (position + 1) + "题、" + subject.getcDscr();
			
			holder.resultErrorItemSubjectTitle.setTextSize(textSize);
			holder.resultErrorItemSubjectTitle.setText(subjectDscr);
			
			holder.resultErrorItemSubjectMessage.setTextSize(textSize);
			holder.resultErrorItemSubjectMessage.setText(Html.fromHtml(errorList.get(position)));
			
			holder.resultSubjectBack.setTextSize(textSize);
			holder.resultSubjectBack.setText("返回本题");
			holder.resultSubjectBack.setOnClickListener(new SubjectBackOnClick(position));
			
			holder.resultSubjectAnalysis.setTextSize(textSize);
			holder.resultSubjectAnalysis.setOnClickListener(new SubjectAnalysisOnClick(subjectDscr,subject,subjectMessage.getAnswerAll().get(subject.getsId())));
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the four child views of one row so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		public TextView resultErrorItemSubjectTitle;
		public TextView resultErrorItemSubjectMessage;
		public Button resultSubjectBack;
		public Button resultSubjectAnalysis;
		
	}
	
	/**
	 * Reopens the answering screen at this subject. It sets the request type "subjectCategorys" on
	 * the shared message and passes the row position. It finishes this screen without calling
	 * callBackInfo, so no result is saved on this path.
	 */
	class SubjectBackOnClick implements View.OnClickListener{
		
		private int position;
		
		public SubjectBackOnClick(int position){
			this.position = position;
		}

		public void onClick(View v) {
			Intent intent = new Intent(DisplayResult.this,SimulationActivity.class);
			subjectMessage.setSubjectRequestType("subjectCategorys");
			intent.putExtra("subjectMessage", subjectMessage);
			intent.putExtra("subjectCategorys", position);
			startActivity(intent);
			DisplayResult.this.finish();
		}
		
	}
	
	class SubjectAnalysisOnClick implements View.OnClickListener{
		
		private String subjectDscr;
		private Subject subject;
		private List<Answer> answers;
		
		public SubjectAnalysisOnClick(String subjectDscr,Subject subject,List<Answer> answers){
			this.subjectDscr = subjectDscr;
			this.subject = subject;
			this.answers = answers;
		}

		/**
		 * Analysis requires login; "暂不登录" only closes the dialog.
		 */
		public void onClick(View v) {
			if(userId == null || "".equals(userId)){
				new AlertDialog.Builder(DisplayResult.this)
				.setMessage("你还未登录，登录之后才可以查看错误解析")
				.setPositiveButton("立即登录", 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which) {
							
							//在进入登录界面之前先把整个SubjectMessage缓存起来,往后台提交结果
							cacheOperation.addCacheData("subjectMessage", subjectMessage);
							
							Intent intent = new Intent(DisplayResult.this,LoginRegisterActivity.class);
							String classPath = DisplayResult.this.getClass().getName();
							intent.putExtra("classPath",classPath);
							DisplayResult.this.startActivity(intent);
						}
					}
				)
				.setNegativeButton("暂不登录", 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which) {
						}
					})
				.show();
			}else{
				Intent intent = new Intent(DisplayResult.this,AnalysisActivity.class);
				intent.putExtra("subjectDscr", subjectDscr);
				intent.putExtra("subject", subject);
				// The cast selects the Serializable overload of putExtra; the list object must
				// really be serializable, or the cast throws ClassCastException.
				intent.putExtra("answers", (Serializable)answers);
				intent.putExtra("requestType",subjectMessage.getRequestType());
				DisplayResult.this.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 根据分辨率大小来设置界面
	 */
	private void setView(){
        backId = (ImageView)findViewById(R.id.back_id);
        // Sizes scale with density: at 1.5 the back image is 67 by 45 px, since 67.5 is truncated,
        // and the title row below is 52 px high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(45 * density),(int)(30 * density));
        backId.setLayoutParams(params);
        
        TextView resultTitle = (TextView)findViewById(R.id.result_title);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(35 * density));
        resultTitle.setLayoutParams(params1);
        resultTitle.setTextSize(titleTextSize);
        
        resultVolumeTitle = (TextView)findViewById(R.id.result_volume_title);
        resultVolumeTitle.setTextSize(textSize);
        
        resultVolume = (TextView)findViewById(R.id.result_volume);
        resultVolume.setTextSize(minTextSize);
        
        TextView resultErrorListTip = (TextView)findViewById(R.id.result_error_list_tip);
        resultErrorListTip.setTextSize(minTextSize);
 
        
	}
}
