/*
 * Shows one reading-comprehension item: the passage in an upper scroll area and, below it, each
 * question with a RadioGroup of choices beside a list of the user's current answers. onCreate
 * sizes the two areas and builds the question widgets, and onStart fills the answer list. Dragging
 * a button resizes the areas, clicking a choice writes a letter into the shared answers list, and
 * confirming the answer dialog recolours choices and list rows. groups, radios and choice_map are
 * built once and indexed by question position, so answers must follow the same order and hold at
 * least one entry per question.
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

/**
 * 阅读理解
 * 
 * 
 */
public class ReadingActivity extends SimulationBaseActivity {
    /**
     * 文章内容
     */
    private TextView reading_content;
    /**
     * 试题区域
     */
    private LinearLayout layout;
    /**
     * 答案
     */
    private ListView lstAnswers;
    /**
     * 文章滚动区
     */
    private ScrollView scroll;
    /**
     * 试题选择区
     */
    private ScrollView reading_choices_scroll;
    /**
     *试题布局 
     */
    private RelativeLayout relativeLayout;
    /**
     * 拖动按钮
     */
    private ImageButton tuodong;
    /**
     * Y坐标
     */
    private int y = 0;
    /**
     * 当前滚动位置
     */
    private int curY;
    /**
     * 答案列表适配器
     */
    private BaseAdapter myAnswerAdapter;
    /**
     * 试题
     */
    private Reading reading;
    /**
     * 按钮集合
     */
    private List<RadioGroup> groups;
    /**
     * 按钮ID
     */
    private List<List<Integer>> radios;
    /**
     * 选项
     */
    private String[] stranswers={"A","B","C","D"};
    /**
     * Maps each radio button id to the qId of its question; filled in getQuestionsLayout and read
     * by RadioOnClickListener to find which answer a click belongs to.
     */
    Map<Integer, Integer> choice_map;
    /**
     * 试题正确答案
     */
    private Map<Integer, String> questionTrueAnswerMap;

    /**
     * The layout is set before setView because every findViewById there needs it. With
     * heightPixels of 800 the passage area gets (800 - 40) / 2 = 380 pixels and the question area
     * 800 - 380 - 126 = 294.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.reading);
	super.onCreate(savedInstanceState);
	setView();

	y = (heightPixels - 40) / 2;
	scroll.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, y));

	relativeLayout = (RelativeLayout) findViewById(R.id.reading_layout2);
	relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels - y - 126));
	tuodong.setOnTouchListener(new ButtonOnTouchListener());

	// 获取阅读理解对象
	reading = (Reading) subject;
	// 获取试题及选项控件
	getQuestionsLayout(reading.getQuestion());
	// 填充文章内容
	reading_content.setText(Html.fromHtml(reading.getPassage()));
    }

    /**
     * @see Activity#onStart()
     */
    @Override
    protected void onStart() {
	// 查看正确答案监听器
	answerBtn.setOnClickListener(new TrueAnswerOnClick());

	lstAnswers = (ListView) findViewById(R.id.reading_answers);
	// A null map means no choice is recoloured and unanswered rows get black. An already answered
	// question matches no branch and adds no color, so the color list is shorter than answers and
	// the adapter leaves all row colors as they are.
	getAnswers(reading.getQuestion(), null);
	lstAnswers.setOnItemClickListener(new AnswersOnItemClickListener());
	super.onStart();
    }

    /**
     * 获取答案
     * 
     */
    private void getAnswers(List<Question> questions, Map<Integer, String> questionTrueAnswerMap) {
	// Builds one row color per question by comparing the user's answer with the true answer,
	// looked up by qNumber in a non-empty map. Unanswered: true choice green, row red. Wrong: true
	// choice green, picked choice red, row red. Right: true choice green, row green. The parameter
	// hides the field of the same name, and each call installs a new adapter.
	List<Integer> answerColor = new ArrayList<Integer>();
	for (int i = 0; i < questions.size(); i++) {
	    Answer answer = answers.get(i);
	    if (answer.getAnswer() == null || "".equals(answer.getAnswer())) {
		if (questionTrueAnswerMap != null && questionTrueAnswerMap.size() > 0) {
		    // 如果用户没有填答案,用绿色标注正确选项
		    RadioButton radioButton = null;
		    if (groups != null && groups.size() > 0) {
			// 获取当前试题RadioGroup
			RadioGroup group = groups.get(i);
			// The first letter of the true answer picks the child, for example "C" selects
			// getChildAt(2); a letter outside A to D highlights nothing.
			switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
			case 'A':
			    radioButton = (RadioButton) group.getChildAt(0);
			    break;
			case 'B':
			    radioButton = (RadioButton) group.getChildAt(1);
			    break;
			case 'C':
			    radioButton = (RadioButton) group.getChildAt(2);
			    break;
			case 'D':
			    radioButton = (RadioButton) group.getChildAt(3);
			    break;
			default:
			    break;
			}

		    }
		    if (radioButton != null) {
			radioButton.setTextColor(Color.rgb(34, 123, 61));
		    }
		    // An unanswered question counts against the user, so its row turns red even though the
		    // correct choice is shown in green.
		    answerColor.add(Color.RED);
		} else {
		    answerColor.add(Color.BLACK);
		}
	    } else if (answer.getAnswer() != null && questionTrueAnswerMap != null && questionTrueAnswerMap.size() > 0
		    && !"".equals(answer.getAnswer())
		    && !answer.getAnswer().toUpperCase().equals(questionTrueAnswerMap.get(questions.get(i).getqNumber()).toUpperCase())) {
		// 如果用户答错
		RadioButton radioButton = null;
		// 获取当前试题RadioGroup
		RadioGroup group = null;
		if (groups != null && groups.size() > 0) {
		    group = groups.get(i);
		    switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
		    case 'A':
			radioButton = (RadioButton) group.getChildAt(0);
			break;
		    case 'B':
			radioButton = (RadioButton) group.getChildAt(1);
			break;
		    case 'C':
			radioButton = (RadioButton) group.getChildAt(2);
			break;
		    case 'D':
			radioButton = (RadioButton) group.getChildAt(3);
			break;
		    default:
			break;
		    }

		}
		if (radioButton != null) {
		    radioButton.setTextColor(Color.rgb(34, 123, 61));
		}

		RadioButton radioFalse = null;
		// 获取当前试题RadioGroup
		if (groups != null && groups.size() > 0) {
		    group = groups.get(i);
		    // Same letter-to-child mapping, applied to the user's own pick so the wrong choice can
		    // be marked red.
		    switch (answer.getAnswer().charAt(0)) {
		    case 'A':
			radioFalse = (RadioButton) group.getChildAt(0);
			break;
		    case 'B':
			radioFalse = (RadioButton) group.getChildAt(1);
			break;
		    case 'C':
			radioFalse = (RadioButton) group.getChildAt(2);
			break;
		    case 'D':
			radioFalse = (RadioButton) group.getChildAt(3);
			break;
		    default:
			break;
		    }

		}
		if (radioFalse != null) {
		    radioFalse.setTextColor(Color.RED);
		}

		answerColor.add(Color.RED);
	    } else if (answer.getAnswer() != null && questionTrueAnswerMap != null && questionTrueAnswerMap.size() > 0
		    && !"".equals(answer.getAnswer())
		    && answer.getAnswer().toUpperCase().equals(questionTrueAnswerMap.get(questions.get(i).getqNumber()).toUpperCase())) {
		// 如果用户答对
		RadioButton radioButton = null;
		if (groups != null && groups.size() > 0) {
		    // 获取当前试题RadioGroup
		    RadioGroup group = groups.get(i);
		    switch (questionTrueAnswerMap.get(questions.get(i).getqNumber()).charAt(0)) {
		    case 'A':
			radioButton = (RadioButton) group.getChildAt(0);
			break;
		    case 'B':
			radioButton = (RadioButton) group.getChildAt(1);
			break;
		    case 'C':
			radioButton = (RadioButton) group.getChildAt(2);
			break;
		    case 'D':
			radioButton = (RadioButton) group.getChildAt(3);
			break;
		    default:
			break;
		    }

		}
		if (radioButton != null) {
		    radioButton.setTextColor(Color.rgb(34, 123, 61));
		}
		answerColor.add(Color.rgb(34, 123, 61));
	    }

	}
	myAnswerAdapter = new MyAnswerAdapter(this, answers, answerColor);
	lstAnswers.setAdapter(myAnswerAdapter);
	// A cache color hint of 0 keeps the list from painting a solid color behind rows while
	// scrolling.
	lstAnswers.setCacheColorHint(0);
    }

    /**
     * 试题选择区布局
     * 
     * @param questions
     *            试题
     */
    private void getQuestionsLayout(List<Question> questions) {
	// Adds, in question order, a TextView with number and description followed by a RadioGroup of
	// its choices. Each group goes into groups and its buttons' ids into radios, so position i in
	// both lists is question i.
	choice_map = new HashMap<Integer, Integer>();
	layout = (LinearLayout) findViewById(R.id.reading_choices);
	groups = new ArrayList<RadioGroup>();
	radios = new ArrayList<List<Integer>>();
	for (int i = 0; i < questions.size(); i++) {
	    Question question = questions.get(i);
	    TextView textview = new TextView(this);
	    textview.setText(question.getqNumber() + "  " + question.getQuestionDscr());
	    textview.setTextColor(Color.BLACK);
	    textview.setTextSize(textSize);
	    layout.addView(textview);
	    List<Choice> choices = question.getChoice();
	    RadioGroup group = new RadioGroup(this);
	    List<Integer> list = new ArrayList<Integer>();
	    Answer answer = answers.get(i);
	    for (int j = 0; j < choices.size(); j++) {
		Choice choice = choices.get(j);
		RadioButton radio = new RadioButton(this);
		radio.setText(choice.getcValue() + ")" + choice.getDscr());
		radio.setTextColor(Color.BLACK);
		radio.setTextSize(textSize);
		radio.setButtonDrawable(R.drawable.wordplan_radio);
		group.addView(radio);
		// The id is read after addView because RadioGroup assigns an id to a child that has none
		// when it is added; read earlier it would be View.NO_ID.
		list.add(radio.getId());
		// 添加单击选择监听器
		radio.setOnClickListener(new RadioOnClickListener());
		// 如果用户选择了该选项，重新设置为开始选择状态
		if (choice.getcValue().equals(answer.getAnswer())) {
		    // Restores the stored pick when the choice value equals the saved answer, so reopening
		    // the item shows what was chosen.
		    radio.setChecked(true);
		}

		choice_map.put(radio.getId(), question.getqId());
	    }
	    radios.add(list);
	    layout.addView(group);
	    groups.add(group);

	}
    }

    /**
     * Each navigation hook here does only one thing: it drops the cached "subjectMessage" entry.
     */
    @Override
    public void beforSubject() {
	cacheOperation.removeCacheData("subjectMessage");

    }

    @Override
    public void afterSubject() {
	cacheOperation.removeCacheData("subjectMessage");

    }

    @Override
    public void submitSubject() {
	cacheOperation.removeCacheData("subjectMessage");

    }

    @Override
    public void exit() {
	cacheOperation.removeCacheData("subjectMessage");

    }

    @Override
    public void subjectCategorys() {
	cacheOperation.removeCacheData("subjectMessage");

    }

    /**
     * 布局
     */
    private void setView() {
	// Looks up the passage, drag button and choice views and fixes their sizes from the screen
	// density.
	scroll = (ScrollView) findViewById(R.id.reading_scroll);

	reading_content = (TextView) findViewById(R.id.reading_content);
	reading_content.setTextSize(textSize);

	tuodong = (ImageButton) findViewById(R.id.reading_huadong);
	// The drag button spans the width and is 30 density-independent pixels tall.
	tuodong.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (30 * density)));

	reading_choices_scroll = (ScrollView) findViewById(R.id.reading_choices_scroll);
	// The choice area is 275 density-independent pixels wide and fills the height.
	reading_choices_scroll.setLayoutParams(new LinearLayout.LayoutParams((int) (275 * density), LinearLayout.LayoutParams.FILL_PARENT));

    }

    /**
     * 拖动布局
     * 
     */
    class ButtonOnTouchListener implements View.OnTouchListener {
	/**
	 * Moves the split between the passage and question areas to the finger's raw screen Y,
	 * ignoring positions within 68 pixels of the top or 108 of the bottom. With heightPixels of
	 * 800 and a touch at 400, the passage gets 400 - 68 = 332 and the question area 800 - 400 - 58
	 * = 342. It overwrites the same y field set in onCreate.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    y = (int) event.getRawY();
	    if (y < (heightPixels - 108) && y > 68) {
		scroll.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, y - 68));
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels - y - 58));
	    }

	    // Returning false leaves the event unconsumed.
	    return false;
	}
    }

    /**
     * 查看答案内部类
     * 
     * 
     */
    class TrueAnswerOnClick implements View.OnClickListener {
	@Override
	public void onClick(View v) {
	    // 提示是否查看答案
	    new AlertDialog.Builder(ReadingActivity.this).setTitle("提示").setMessage("是否确定查看正确答案!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    // On confirmation, hides subjectMoreLayout, maps each question's qNumber to its true
		    // answer and reruns getAnswers so choices and rows are recoloured.
		    subjectMoreLayout.setVisibility(android.view.View.GONE);
		    List<Question> questionTrueAnswers = reading.getQuestion();
		    questionTrueAnswerMap = new HashMap<Integer, String>();
		    for (Question question : questionTrueAnswers) {
			questionTrueAnswerMap.put(question.getqNumber(), question.getAnswer());
		    }
		    getAnswers(reading.getQuestion(), questionTrueAnswerMap);
		}
	    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

		// Cancel only closes the dialog.
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	    }).show();
	}
    }

    /**
     * 答案跳转内部类
     * 
     * 
     */
    // 答案触发事件
    class AnswersOnItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Row i of the answer list stands for question i, so the row position is passed with the
	    // choice scroll view and the layout holding the question widgets.
	    scrollToQuestion(reading_choices_scroll, layout, position);
	}
    }

    /* class to save our state. */
    class ViewHolder {
	/**
	 * Caches a row's TextView on its view tag so recycled rows skip findViewById.
	 */
	public TextView text;
    }

    /* we use a simple adapter that stores a list items */
    class MyAnswerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Holds the same answers list the activity edits, so notifyDataSetChanged shows new picks
	 * without building a new adapter.
	 */
	private List<Answer> answers;
	private List<Integer> answerColors;

	public MyAnswerAdapter(Context context, List<Answer> answers, List<Integer> answerColor) {
	    // Cache the LayoutInflate to avoid asking for a new one each time.
	    mInflater = LayoutInflater.from(context);
	    this.answers = answers;
	    answerColors = answerColor;
	}

	/**
	 * The number of items in the list is determined by the number of answers.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
	    return answers.size();
	}

	/**
	 * Just returning the index is sufficent to get at the data.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
	    // Returns the position itself instead of an Answer; callers receive an Integer.
	    return position;
	}

	/**
	 * Use the list index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
	    return position;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    // A new row is inflated only when no recycled view is offered; otherwise its cached holder
	    // is reused.
	    if (convertView == null) {
		holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.reading_answers_item, null);

		holder.text = (TextView) convertView.findViewById(R.id.reading_answers_item);
		// 保存
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    holder.text.setTextSize(textSize);
	    // Row text is the question number, two spaces, then the current answer, which shows as
	    // "null" when none is stored.
	    holder.text.setText(answers.get(position).getqNumber() + "  " + answers.get(position).getAnswer());
	    // Colors apply only when there is exactly one per answer; a shorter list leaves the text
	    // color unchanged.
	    if (answerColors != null && answerColors.size() > 0 && answerColors.size() == answers.size()) {
		holder.text.setTextColor(answerColors.get(position));
	    }
	    return convertView;
	}

    }

    /**
     * 单击事件监听器内部类
     * 
     * 
     */
    class RadioOnClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
	    // Finds the group and position of the clicked button in radios and stores the letter at
	    // that position, so the third button of any question stores "C". A button at position 4 or
	    // later has no letter in stranswers and would throw.
	    int id=v.getId();
	    for (int i=0;i<radios.size();i++) {
		List<Integer> childs=radios.get(i);
		for(int j=0;j<childs.size();j++){
		    int child=childs.get(j);
		    if(child==id){
			Answer answer=answers.get(i);
			answer.setAnswer(stranswers[j]);
			// Removing and re-inserting the same object at index i leaves the list contents
			// unchanged.
			answers.remove(i);
			answers.add(i,answer);
			myAnswerAdapter.notifyDataSetChanged();
		    }
		}
	    }
	    //当前试题ID

	    int q_id=choice_map.get(id);
	    // A second pass finds the question through choice_map and overwrites the answer with the
	    // button text's first character, for example "B)..." gives "B"; no adapter refresh follows
	    // this pass.
	    for (Answer answer : answers) {
		if(answer.getqId()==q_id){
		    answer.setAnswer(((RadioButton)v).getText().subSequence(0,1).toString());
		}
	    }
	}

    }
}
