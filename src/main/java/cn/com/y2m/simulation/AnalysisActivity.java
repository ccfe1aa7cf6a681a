/*
 * Shows which questions of a finished subject were answered wrongly, and why. It reads the
 * subject, the given answers, a title and the caller type from the intent. getErrorInfo then
 * compares the answers by index, recording the wrong positions and building an HTML summary line.
 * For "word_read" the first question's comment is appended to that summary. For other types, the
 * inner adapter lists a per-question analysis for each wrong position. Button and text sizes scale
 * with screen width measured against 320 pixels.
 */
package cn.com.y2m.simulation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.QuestionDao;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Choice;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Subject;
import cn.com.y2m.util.RemoteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题分析类
 * 
 * */
public class AnalysisActivity extends SpreadActivity{
	
	/** 屏幕高度 */
	private int heightPixels;

	/** 屏幕宽度 */
	private int widthPixels;
	
	/** 密度 */
	private float density;
	
	private ImageView	backId;				// 返回按钮
	
	private TextView subjectDscrTx;	// 真题科目
	
	private TextView resultErrorTx;	// 错误题提示
	
	/**
	 * Indices into subject.getQuestion(), filled by getErrorInfo. The same list object is handed
	 * to the adapter.
	 */
	private List<Integer> errorQuestionIs = new ArrayList<Integer>();	// 错误题是第几道题的集合
	
	/**
	 * HTML text, later rendered with Html.fromHtml.
	 */
	private String errorInfo = "";	// 错题提示信息
	
	/**
	 * The value "SinglePracticeActiity" makes the adapter fetch comments from the server instead
	 * of the local database.
	 */
	private String requestType = "";	// 来源于单项练习或模拟考试
	
	// 下面是用于字号自适应的2个变量
	private int titleTextSize = 16;	
	/**
	 * Base sizes. onCreate raises both by the same amount before setView applies them.
	 */
	private int textSize = 10;
	
	/**
	 * 类初始化函数
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.analysis);
		super.onCreate(savedInstanceState);
		
		// 获取屏幕尺寸数据
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.heightPixels = dm.heightPixels;//高度
		this.widthPixels = dm.widthPixels;//宽度
		// For example, 480 pixels of width gives a density of 1.5 and adds 6 (title 22, text 16),
		// while 720 pixels gives 2.25 and adds 8.
		this.density = widthPixels / 320f;
		
		int addTextSize = 0;
		if(this.density>0 && this.density<2){
			addTextSize = 6;
		}else if(this.density >= 2){
			addTextSize = 8;
		}
		this.titleTextSize = this.titleTextSize + addTextSize;
		this.textSize = this.textSize + addTextSize;
		
		// Must come after the sizes are computed, because setView reads density, titleTextSize and
		// textSize.
		setView();	// 处理界面数据
		
		Intent intent = getIntent();
		
		Subject subject = (Subject) intent.getSerializableExtra("subject");
		
		@SuppressWarnings("unchecked")
		List<Answer> answers = (List<Answer>) intent.getSerializableExtra("answers");
		
		String subjectDscr = intent.getStringExtra("subjectDscr");
		
		requestType = intent.getStringExtra("requestType");
		
		// Must run before the adapter is built and before errorInfo is displayed, since both read
		// what it fills. answers must have an entry at every index that the question list has.
		getErrorInfo(subject, answers);
		
		subjectDscrTx.setText(subjectDscr);
		if("word_read".equals(subject.getcCode()))
		{
			this.errorInfo += "<br/>";
			// For this type, only the first question's comment is shown.
			String commentDesc = subject.getQuestion().get(0).getCommentDesc();
			this.errorInfo += "【解析】<br/>"+commentDesc;
		}
		else
		{
			ListView resultErrorAnalysisList = (ListView)findViewById(R.id.result_error_analysis_list);	// 分析结果说明
			MyErrorAnalysisAdapter myAdapter = new MyErrorAnalysisAdapter(AnalysisActivity.this, errorQuestionIs, subject);
			resultErrorAnalysisList.setAdapter(myAdapter);	//为ListView添加适配器
			// A transparent cache colour hint keeps the list background from turning dark while it
			// scrolls.
			resultErrorAnalysisList.setCacheColorHint(0);
		}
		
		
		resultErrorTx.setText(Html.fromHtml(this.errorInfo));
		
		// 返回上一页面
		backId.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 根据之前活动传递过来的题目和答案数据，计算出哪些题错误答案
	 * */
	private void getErrorInfo(Subject subject, List<Answer> answers)
	{
		List<Question> questions = subject.getQuestion();
		
		int currentErrorSubjectNum = 0;
		
		for(int i=0;i<questions.size();i++)
		{
			Question question = questions.get(i);
			Answer answer = answers.get(i);
			
			// The comparison ignores case, so "a" matches "A".
			if(!question.getAnswer().toUpperCase().equals(answer.getAnswer().toUpperCase())) {
				this.errorQuestionIs.add(i);
				
				currentErrorSubjectNum = currentErrorSubjectNum + 1;
				
				this.errorInfo += "&nbsp;&nbsp;&nbsp;";
				// Appends, for example, "3、B(C)": question 3, the chosen answer B in red, and the
				// correct answer C.
				this.errorInfo += question.getqNumber()+"、<font color='red'>"+answer.getAnswer()+"</font>("+question.getAnswer()+")";
				
				// Starts a new line after every fourth wrong answer, except after the last
				// question. Other entries are followed by extra spacing instead.
				if(currentErrorSubjectNum % 4 == 0 && i != questions.size()-1)
				{
					this.errorInfo += "<br/>";
				}
				else if(currentErrorSubjectNum % 4 != 0)
				{
					this.errorInfo += "&nbsp;&nbsp;&nbsp;&nbsp;";
				}
			}
		}		
	}
	
	/**
	 * 返回上一页动作（手机）
	 * 
	 * */
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the screen after the default back handling.
		finish();
	}

	/**
	 * 所有触发事件管理,keyCode是键盘状态编码
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:	// 返回上一次操作
			finish();
			break;
		}
		// The back key closes the screen, and the event still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 初始化视图
	 * */
	private void setView()
	{
		this.backId = (ImageView)findViewById(R.id.back_id);	// 返回按钮
		// The back button is 45×30 units scaled by density. At density 1.5 that is 67×45 pixels
		// after int truncation.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((int)(this.density * 45), (int)(this.density * 30));
		this.backId.setLayoutParams(parms);
		
		this.subjectDscrTx = (TextView)findViewById(R.id.subject_dscr);		// 真题科目
		parms = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, (int)(this.density * 35));
		this.subjectDscrTx.setLayoutParams(parms);
		this.subjectDscrTx.setTextSize(titleTextSize);
		
		this.resultErrorTx = (TextView)findViewById(R.id.result_error);	// 错题信息
		this.resultErrorTx.setTextSize(textSize);
	}
	
	/**
	 * 错题解析ListView数据适配器
	 * */
	class MyErrorAnalysisAdapter extends BaseAdapter {
		  /**
		   * The activity's wrong-answer index list. Positions in this adapter map to these
		   * indices.
		   */
		  private List<Integer> errorQuestionIs;
		  private Subject subject;
		  private LayoutInflater  mInflater;
		  private Context context;
		  /**
		   * Created only for single-practice callers. The remote branch in getView is the only
		   * place that uses it.
		   */
		  private RemoteData remoteData;
		  // Comments fetched from the server, by question id.
		  private Map<Integer, String> comments = new HashMap<Integer, String>();

		  public MyErrorAnalysisAdapter(Context context, List<Integer> errorQuestionIs, Subject subject) {
		   this.errorQuestionIs = errorQuestionIs;
		   this.subject = subject;
		   mInflater  = LayoutInflater.from(context);
		   this.context = context;
		   if("SinglePracticeActiity".equals(requestType))
		   {
			   remoteData = new RemoteData();
		   }
		  }

		  /**
		   * One row per wrong question.
		   */
		  public int getCount() {
		   return errorQuestionIs.size();
		  }

		  /**
		   * Returns the position itself rather than a question.
		   */
		  public Object getItem(int position) {
		   return position;
		  }

		  public long getItemId(int position) {
		   return position;
		  }

		  public View getView(int position, View convertView, ViewGroup parent) {
			   
			  ViewHolder holder = null;
			   // Inflates a row only when no recycled view is offered. Otherwise it reuses the
			   // holder stored in the view's tag.
			   if (convertView == null) {
			    holder=new ViewHolder();  
			   
			    convertView = mInflater.inflate(R.layout.analysis_item, null);   
			    holder.errorItemAnalysisNumber = (TextView)convertView.findViewById(R.id.error_item_analysis_number);
			    holder.errorItemAnalysis = (TextView)convertView.findViewById(R.id.error_item_analysis);
			   
			    convertView.setTag(holder);
			   }else {
			    holder = (ViewHolder)convertView.getTag();
			   }

			   String analysis = "";
			   
			   // Translates the list position into the index of the wrongly answered question.
			   Question question = subject.getQuestion().get(this.errorQuestionIs.get(position));
			   
			   if("fast_read".equals(subject.getcCode()) || "depth_read".equals(subject.getcCode()) 
					   || "cloze".equals(subject.getcCode()) || "passage_listen".equals(subject.getcCode()))
			   {
				   // The question line is skipped when its text is null or empty.
				   if(question.getQuestionDscr() != null && !"".equals(question.getQuestionDscr()))
				   {
					   analysis += "【问题】<br/>"+question.getQuestionDscr()+"<br/>";
				   }
				   
				   // 选项内容
				   analysis += "【选项】<br/>";
				   
				   List<Choice> choices = question.getChoice();		// 选项
				   
				   for(Choice choice : choices){
					   analysis += choice.getcValue()+"、"+choice.getDscr()+"<br/>";
				   }
				   
				   analysis += "【解析】<br/>";
				   
				   String commentDesc = question.getCommentDesc();	// 解析内容
				   
				   analysis += commentDesc;
			   }
			   else if ("short_con".equals(subject.getcCode()) || "long_con".equals(subject.getcCode()))
			   {
				   // Listening conversations show a fixed placeholder line under the original-text
				   // heading.
				   analysis += "【原文】<br/>";

				   analysis += "截取原文<br/>";
				   
				   analysis += "【选项】<br/>";
				   
				   List<Choice> choices = question.getChoice();		// 选项
				   
				   for(Choice choice : choices){
					   analysis += choice.getcValue()+"、"+choice.getDscr()+"<br/>";
				   }
				   
				   analysis += "【解析】<br/>";
				   
				   String commentDesc = "";

				   if("SinglePracticeActiity".equals(requestType))
				   {
					   // Without network the comment stays empty. It is fetched once, off the main
					   // thread, and the list is drawn again when it comes.
					   if(comments.containsKey(question.getqId()))
					   {
						   commentDesc = comments.get(question.getqId());
					   }
					   else if(RemoteData.isNetworkAvailable(AnalysisActivity.this))
					   {
						   final int qId = question.getqId();
						   // The empty placeholder marks the question as pending, so later getView
						   // calls show nothing instead of starting another thread.
						   comments.put(qId, "");
						   new Thread() {
							   public void run() {
								   final String fetched = remoteData.getCommentDescByQid(qId);
								   runOnUiThread(new Runnable() {
									   public void run() {
										   // The map is written on the UI thread, and the redraw
										   // lets getView read the cached text.
										   comments.put(qId, fetched);
										   notifyDataSetChanged();
									   }
								   });
							   }
						   }.start();
					   }
				   }
				   else
				   {
					   // This opens and closes a database connection on every bind of such a row,
					   // on the UI thread.
					   QuestionDao questionDao = new QuestionDao(context);
					   commentDesc = questionDao.getCommentDescByQId(question.getqId());		// 解析内容
					   questionDao.close();
				   }
				   
				   analysis += commentDesc;				   
			   }
			   
			   // Subject types outside both branches leave analysis empty, so only the question
			   // number is shown.
			   holder.errorItemAnalysisNumber.setTextSize(textSize);
			   holder.errorItemAnalysisNumber.setText(question.getqNumber()+"");
			   holder.errorItemAnalysis.setTextSize(textSize);
			   holder.errorItemAnalysis.setText(Html.fromHtml(analysis));
			   
			   return convertView;
		  }  
	}
	
	/**
	 * 优化机制（ViewHolder构造类）
	 * */
	class ViewHolder {  
		 /**
		  * Holds a row's two text views so recycled rows skip findViewById.
		  */
		 public TextView errorItemAnalysisNumber;
		 public TextView errorItemAnalysis;
	}
}
