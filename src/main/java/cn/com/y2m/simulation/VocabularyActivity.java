/*
 * Shows a reading passage with its multiple-choice questions, records the learner's picks and can
 * reveal the key with colored feedback. onCreate lays out the passage and builds one RadioGroup of
 * option buttons per question, and onStart fills the side answer list through MyAnswerAdapter. The
 * answers list is indexed like the reading's questions, so question i, group i, radios entry i and
 * list row i share one index. Clicking an option writes its letter into that Answer; confirming
 * the key dialog builds a number-to-key map and reruns getAnswers to recolor options and rows. The
 * five overrides near the end each only remove the cached subjectMessage entry.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Choice;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Reading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VocabularyActivity extends SimulationBaseActivity {
		
	private RelativeLayout relativeLayout;							//绑定选项的layout
	private ImageButton tuodong;									//拖动button
	private ScrollView scroll;										//短的文章头部
	private ScrollView reading_choices_scroll;						//长的文章头部
	private TextView reading_content;								//文章
	private BaseAdapter myAnswerAdapter;							//listView适配器
	private Reading reading;
	private ListView lstAnswers;									//答案list
	private String[] stranswers= {"A","B","C","D"};
	/**
	 * Maps each option button's view id to its question's qId; filled in getQuestionsLayout and
	 * read on every option click.
	 */
	Map<Integer,Integer> choice_map;
	/**
	 * Null until the learner confirms viewing the key; then question number to correct letter.
	 */
	private Map<Integer,String> questionTrueAnswerMap;
	private LinearLayout layout;		
	private List<RadioGroup> groups;							
	/**
	 * Per question, the view ids of its option buttons in choice order, so position j stands for
	 * letter stranswers[j].
	 */
	private List<List<Integer>> radios;
	private int curY;												//当前默认的Y坐标
	/**
	 * Last raw touch Y of the drag button; starts at 0.
	 */
	private int y=0;												//拖动的Y坐标
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reading);
		super.onCreate(savedInstanceState);
		setView();
		// y is still 0 here, so the short passage header gets zero height and is then hidden.
		scroll.setLayoutParams(new LinearLayout.LayoutParams(widthPixels,y));
		scroll.setVisibility(View.GONE);
		
		reading_choices_scroll = (ScrollView) findViewById(R.id.reading_choices_scroll);
		
		relativeLayout = (RelativeLayout)findViewById(R.id.reading_layout2);
		// Lower panel height is heightPixels - 96, e.g. 704 on an 800-pixel screen.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels-126+30));
		tuodong = (ImageButton)findViewById(R.id.reading_huadong);
		tuodong.setOnTouchListener(new ButtonOnTouchListener());
		tuodong.setVisibility(View.GONE);
		
		//开始出题目
		//第一步，获取文章
		reading = (Reading) subject;
		//第二步，获取问题组
		List<Question> list = reading.getQuestion();
		//第三部，按照问题组去填充layout
		getQuestionsLayout(list);
		//第四步，看文章
		reading_content = (TextView)findViewById(R.id.reading_content);
		// The passage is parsed as HTML, so its tags are rendered rather than shown.
		reading_content.setText(Html.fromHtml(reading.getPassage()));
		
	}
	
	//重写父类方法,对Button和ListView进行配置
	@Override
	protected void onStart() {
		
		// This runs on every start, so the answer list gets a fresh adapter each time; the null
		// key map gives the first, uncolored view.
		answerBtn.setOnClickListener(new TrueAnswerOnClick());					// 正确答案“确定”按钮
		
		lstAnswers = (ListView) findViewById(R.id.reading_answers);				//答案list
		getAnswers(reading.getQuestion(),null);									//显示答案
		lstAnswers.setOnItemClickListener(new AnswersOnItemClickListener());
		
		super.onStart();
	}
	
	/**
	 * Builds one row color per question, recolors option buttons and installs a new adapter.
	 * Unanswered rows are black, or red once the key is shown; answered rows are red when wrong
	 * and green when right. While the key map is null or empty an answered row adds no color, so
	 * answerColor ends shorter than answers and MyAnswerAdapter then colors no row.
	 */
	private void getAnswers(List<Question> questions,Map<Integer,String> questionTrueAnswerMap) {
		
		//设置listView中各条目颜色
		List<Integer> answerColor = new ArrayList<Integer>();
		
		for(int i=0;i<questions.size();i++){
			// answers must hold at least as many entries as questions, in the same order.
			Answer a = answers.get(i);
			if (a.getAnswer() == null || "".equals(a.getAnswer())) {//判断是否做了题目
				if (questionTrueAnswerMap != null && questionTrueAnswerMap.size()>0) {// 判断是否查看正确答案
					//获取正确答案的选择项
					RadioButton trueAnswer = null;
					if (groups != null && groups.size()>0) {
						RadioGroup group = groups.get(i);
						// The key's first character picks the option by position: A is child 0, D
						// is child 3. Any other character leaves trueAnswer null and nothing is
						// recolored.
						switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
						case 'A':
							trueAnswer = (RadioButton) group.getChildAt(0);
							break;
						case 'B':
							trueAnswer = (RadioButton) group.getChildAt(1);
							break;
						case 'C':
							trueAnswer = (RadioButton) group.getChildAt(2);
							break;
						case 'D':
							trueAnswer = (RadioButton) group.getChildAt(3);
							break;
						default:
							break;
						}
					}
					// 改变正确答案的颜色为绿色
					if (trueAnswer != null) {
						trueAnswer.setTextColor(Color.rgb(34, 123, 61));
					}
					// 改变我的答案颜色为红色
					answerColor.add(Color.RED);
				}else{//正常文章，未做，未答案
					answerColor.add(Color.BLACK);
				}
			} else {//判断是否做了题目
				// Pick and key are compared in upper case, so a and A count as the same answer.
				if (a.getAnswer() != null && questionTrueAnswerMap != null &&questionTrueAnswerMap.size()>0 && !"".equals(a.getAnswer()) //判断答错
						&& !a.getAnswer().toUpperCase().equals(questionTrueAnswerMap.get(questions.get(i).getqNumber()).toUpperCase())) {
						
						//获取正确答案的选择项
						RadioButton trueAnswer = null;
						if (groups != null && groups.size()>0) {
							RadioGroup group = groups.get(i);
							switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
							case 'A':
								trueAnswer = (RadioButton) group.getChildAt(0);
								break;
							case 'B':
								trueAnswer = (RadioButton) group.getChildAt(1);
								break;
							case 'C':
								trueAnswer = (RadioButton) group.getChildAt(2);
								break;
							case 'D':
								trueAnswer = (RadioButton) group.getChildAt(3);
								break;
							default:
								break;
							}
						}
						
						// 改变正确答案的颜色为绿色
						if (trueAnswer != null) {
							trueAnswer.setTextColor(Color.rgb(34, 123, 61));
						}
						
						//获取我的答案的选择项
						RadioButton myWrongAnswer = null;
						if (groups != null && groups.size()>0) {
							RadioGroup group = groups.get(i);
							// The learner's letter maps to a button the same way: pick B with key
							// D marks child 1 red and child 3 green.
							switch (a.getAnswer().charAt(0)) {
							case 'A':
								myWrongAnswer = (RadioButton) group.getChildAt(0);
								break;
							case 'B':
								myWrongAnswer = (RadioButton) group.getChildAt(1);
								break;
							case 'C':
								myWrongAnswer = (RadioButton) group.getChildAt(2);
								break;
							case 'D':
								myWrongAnswer = (RadioButton) group.getChildAt(3);
								break;
							default:
								break;
							}
						}
						// 改变我的错误答案的颜色为红色
						if (myWrongAnswer != null) {
							myWrongAnswer.setTextColor(Color.RED);
						}
						
						// 改变我的答案颜色为红色
						answerColor.add(Color.RED);
					
				}else if (a.getAnswer() != null && questionTrueAnswerMap != null &&questionTrueAnswerMap.size()>0 && !"".equals(a.getAnswer()) //判断答对
					&& a.getAnswer().toUpperCase().equals(questionTrueAnswerMap.get(questions.get(i).getqNumber()).toUpperCase())) {
					
					//获取正确答案的选择项
					RadioButton trueAnswer = null;
					if (groups != null && groups.size()>0) {
						RadioGroup group = groups.get(i);
						switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
						case 'A':
							trueAnswer = (RadioButton) group.getChildAt(0);
							break;
						case 'B':
							trueAnswer = (RadioButton) group.getChildAt(1);
							break;
						case 'C':
							trueAnswer = (RadioButton) group.getChildAt(2);
							break;
						case 'D':
							trueAnswer = (RadioButton) group.getChildAt(3);
							break;
						default:
							break;
						}
					}
					// 改变你答对答案的颜色为绿色
					if (trueAnswer != null) {
						trueAnswer.setTextColor(Color.rgb(34, 123, 61));
					}
					
					// 改变我的答案颜色为绿色
					answerColor.add(Color.rgb(34, 123, 61));
				}
			}
		}
		
		myAnswerAdapter = new MyAnswerAdapter(this, answers, answerColor);
		lstAnswers.setAdapter(myAnswerAdapter);
		// 0 is a transparent cache color hint, so scrolling does not paint a solid background
		// behind rows.
		lstAnswers.setCacheColorHint(0);
	}
	
	//读取问题组，并画出题目和答案选项
	private void getQuestionsLayout(List<Question> questions) {
		choice_map = new HashMap<Integer,Integer>();
		layout = (LinearLayout) findViewById(R.id.reading_choices);
		groups = new ArrayList<RadioGroup>();
		radios = new ArrayList<List<Integer>>();
		
		for(int i=0;i<questions.size();i++){
			Question currentQuesiton = questions.get(i);
			
			//填充问题栏，添加Question
			TextView textview=new TextView(this);
			textview.setText(currentQuesiton.getqNumber()+"  "+ currentQuesiton.getQuestionDscr() );
			textview.setTextColor(Color.BLACK);
			textview.setTextSize(textSize);
			layout.addView(textview);
			
			//填充选项
			List<Choice> choices=currentQuesiton.getChoice();
			RadioGroup group=new RadioGroup(this);
			List<Integer> list = new ArrayList<Integer>();
			// Answer i is taken to belong to question i.
			Answer answer=answers.get(i);
				
			for(int j=0;j<choices.size();j++){								//遍历
				final Choice choice=choices.get(j);
				RadioButton radio=new RadioButton(this);
				radio.setText(choice.getcValue()+")"+choice.getDscr());
				radio.setTextColor(Color.BLACK);
				radio.setTextSize(textSize);
				radio.setButtonDrawable(R.drawable.wordplan_radio);			//画button
				group.addView(radio);
				
				list.add(radio.getId());
				radio.setOnClickListener(new RadioOnClickListener());
				
				// A button whose value equals the stored answer starts checked, so an earlier pick
				// shows as selected.
				if(choice.getcValue().equals(answer.getAnswer())){			//恢复之前做的选择项
					radio.setChecked(true);
				}
				choice_map.put(radio.getId(), currentQuesiton.getqId());
			}
			radios.add(list);
			layout.addView(group);
			groups.add(group);
		}
	}
	
	// 单选项监听
	class RadioOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Two passes set the answer. The first finds the clicked id in radios and stores the
			// letter for its position, e.g. the third button gives C, then refreshes the list. The
			// second looks up the qId in choice_map and stores the first character of the button
			// text, which is the choice value the label starts with.
			int id = v.getId();
			for(int i=0;i<radios.size();i++){
				List<Integer> childs = radios.get(i);
				for(int j=0;j<childs.size();j++){
					int child = childs.get(j);
					if(child == id){
						Answer answer = answers.get(i);
						// stranswers has four letters, so this relies on at most four options per
						// question.
						answer.setAnswer(stranswers[j]);
						// Removing and reinserting the same object at i leaves the list order
						// unchanged.
						answers.remove(i);
						answers.add(i,answer);
						myAnswerAdapter.notifyDataSetChanged();
					}
				}
			}
			// Unboxing throws NullPointerException if this id was never put into choice_map.
			int q_id = choice_map.get(id);
			for (Answer a : answers) {
				if(a.getqId() == q_id){
					a.setAnswer(((RadioButton) v).getText().subSequence(0, 1).toString());
				}
			}
		}
		
	}
	
	// 点击按钮拖动界面试图
		class ButtonOnTouchListener implements View.OnTouchListener{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Accepted Y lies strictly between 68 and heightPixels - 108. With heightPixels
				// 800 and y 300 the header gets 232 pixels and the lower panel 442.
				y = (int) event.getRawY();
				if (y < heightPixels -108 && y > 68) {
					scroll.setLayoutParams(new LinearLayout.LayoutParams(widthPixels,
							y - 68));
					relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(widthPixels,heightPixels - y - 58));
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
			
		}
	
		// answerButton点击后的View
		class TrueAnswerOnClick implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// 弹出提示
				new AlertDialog.Builder(VocabularyActivity.this)
					.setTitle("提示")
					.setMessage("是否确定查看正确答案!")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The key map is rebuilt from each question's number and answer, so
							// getAnswers can color options and rows.
							subjectMoreLayout.setVisibility(View.GONE);
							// 提供正确的答案
							List<Question> questionTrueAnswers = reading.getQuestion();
							// Keyed by question number: a later question with the same number
							// overwrites the earlier key.
							questionTrueAnswerMap = new HashMap<Integer, String>();
							for (Question question : questionTrueAnswers) {
								questionTrueAnswerMap.put(question.getqNumber(), question.getAnswer());
							}
							getAnswers(reading.getQuestion(),questionTrueAnswerMap);
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
			}
			
		}
	
	//重写exit()方法
	@Override
	public void exit() {
		// Nothing else runs here besides dropping the cached entry.
		cacheOperation.removeCacheData("subjectMessage");
	}

	//重写beforSubject()方法
	@Override
	public void beforSubject() {
		cacheOperation.removeCacheData("subjectMessage");
	}

	//重写afterSubject()方法
	@Override
	public void afterSubject() {
		cacheOperation.removeCacheData("subjectMessage");
	}

	//重写submitSubject()方法
	@Override
	public void submitSubject() {
		cacheOperation.removeCacheData("subjectMessage");
	}

	//重写subjectCategorys()方法
	@Override
	public void subjectCategorys() {
		cacheOperation.removeCacheData("subjectMessage");
	}
		
	/**
	 * Kept in each row's tag so a recycled row skips findViewById.
	 */
	class ViewHolder{
		public TextView text;
	}

	private void setView() {
		scroll = (ScrollView) findViewById(R.id.reading_scroll);
	}
	
	
	//ListView点击相应条目
		class AnswersOnItemClickListener implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row position is used as the question index, so tapping row i scrolls to question
				// i in the choices layout.
				scrollToQuestion(reading_choices_scroll, layout, position);
				
			}
			
		}
		
		//listView中各个条目
		class MyAnswerAdapter extends BaseAdapter{
			
			private LayoutInflater mInflater;
			/**
			 * The same list object as the activity's answers, so notifyDataSetChanged shows picks
			 * made after construction.
			 */
			private List<Answer> answers;
			private List<Integer> answerColors;
			
			public MyAnswerAdapter(Context context,List<Answer> answers ,List<Integer> answerColor) {
				mInflater = LayoutInflater.from(context);
				this.answers = answers;
				this.answerColors = answerColor;
			}

			@Override
			public int getCount() {
				return answers.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself, not the Answer.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if(convertView==null){
					holder= new ViewHolder();
					convertView = mInflater.inflate(R.layout.reading_answers_item, null);
					holder.text=(TextView) convertView.findViewById(R.id.reading_answers_item);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();   
				}
				
				// A row reads "number  answer"; an empty answer shows only the number.
				holder.text.setText(answers.get(position).getqNumber() +"  "+ answers.get(position).getAnswer());
				// Colors apply only when there is exactly one per answer; otherwise a row keeps
				// whatever text color it already had.
				if (answerColors != null && answerColors.size()>0 && answerColors.size() == answers.size() ) {
					holder.text.setTextColor(answerColors.get(position));
				}
				
				return convertView;
			}
			
		}
}
