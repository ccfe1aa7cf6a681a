/*
 * Shows a paged list of words whose stored progress matches the stage passed in as "word_process",
 * loading each page from the database off the UI thread. onCreate scales sizes to the screen width
 * and sets the title. Each onResume shows a loading dialog and starts JumpRunnable, which reads
 * page 1 into fresh lists, builds the adapter and posts to handler. The handler attaches the
 * adapter, installs a scroll listener that appends further pages when the end is reached, and
 * dismisses the dialog. Tapping a row opens WordReviewToday with that row's word and experience.
 */
package cn.com.y2m.word;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.MemoryModel;
import cn.com.y2m.util.WordUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日复习计划中的初始列表
 * @ClassName: WordScheduleWordList
 */
public class WordScheduleWordList extends SpreadActivity {
	//标志
	private static final String TAG = WordScheduleWordList.class
			.getSimpleName();
	//存放单词的列表
	private ListView listview;
	//适配器
	private MyAdapter myAdapter;
	//单词进度
	private int processShow;
	//返回键
	private ImageView backId;
	//密度参数
	private float density;
	//屏幕宽度
	private int widthPixels;
	//屏幕高度
	private int heightPixels;
	//标题字号
	private int titleTextSize = 16;
	// 字号
	private int textSize = 14;
	//进度对话框
	protected AlertDialog alertDialog;
	// 当前的页码
	private int curPage = 1;
	// 是否显示数据
	private boolean isShowData = true;
	/**
	 * Parallel to words: entry i of each list describes the same row. JumpRunnable replaces both
	 * lists with new ones on each load, and getData appends to them.
	 */
	private List<WordExperience> wordExperiences;
	private List<Word> words;
	// 数据加载完成后设置适配器，并在滚动到底部时加载下一页
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is not read here. The handler is built on the main thread, so this runs
			// there after JumpRunnable has assigned myAdapter, and setAdapter receives the fully
			// loaded adapter.
			listview.setAdapter(myAdapter);
			listview.setCacheColorHint(0);
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int lastItem;
				// Holds the highest lastItem that already triggered a load. onScroll fires many
				// times at the same end position, and this makes one position fetch only one page.
				private int num = 0;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					lastItem = firstVisibleItem + visibleItemCount;
					// A page is loaded only when the last visible row is the last row, the list
					// holds at least 20 rows, that position has not loaded before, and the
					// previous page was not empty. For example, 20 rows with first=12 and
					// visible=8 gives lastItem 20, which equals the total, so page 2 is requested.
					if (lastItem == totalItemCount && totalItemCount >= 20
							&& lastItem > num && isShowData) {
						num = lastItem;
						curPage = curPage + 1;
						System.out.println("to bottom");
						// An empty page makes getData return false. isShowData then stays false
						// and stops further loads until the next resume resets it.
						isShowData = getData(wordExperiences, words);
						myAdapter.notifyDataSetChanged();
					}
				}
			});
			// 关闭对话框
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
		}
	};

	// 初始化数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wordschedule_word_list);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		// The scale factor is relative to a 320-pixel-wide screen. For example, a width of 480
		// gives 1.5, which adds 6 (title 22, text 20). A width of 720 gives 2.25, which adds 10
		// (title 26, text 24).
		density = widthPixels / 320.0f;
		int addTextSize = 0;
		if (density > 0 && density < 2) {
			addTextSize = 6;
		} else if (density >= 2) {
			addTextSize = 10;
		}
		titleTextSize += addTextSize;
		textSize += addTextSize;
		listview = (ListView) findViewById(R.id.wordschedule_list_operate);
		// 返回功能的实现
		backId = (ImageView) findViewById(R.id.back_id);
		backId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WordScheduleWordList.this.finish();
			}
		});
		// With no extras, or no "word_process" key, stage 0 is used. processShow selects both the
		// query in getData and the title index in setView.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			processShow = 0;
		} else {
			processShow = bundle.getInt("word_process", 0);
		}
		// setView reads density, the adjusted text sizes, processShow and backId, so it must come
		// after all of them are assigned above.
		setView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, for example after WordReviewToday closes, so
		// the list is reloaded from page 1 each time. The dialog cannot be cancelled and stays up
		// until handleMessage dismisses it.
		alertDialog = LoadActivity
				.loadActivity(WordScheduleWordList.this, "");
		alertDialog.setCancelable(false);
		new Thread(new JumpRunnable(processShow)).start(); 
	}

	/**
	 * 得到单词列表的数据，不能放在构造方法之中，否则wordExperiences赋值会导致原有数据丢失。
	 * @param wordExperiences
	 * @return boolean 如果没有新的数据，返回false，表明不可刷新
	 */
	private boolean getData(List<WordExperience> wordExperiences, List<Word> words) {
		List<WordExperience> wes = null;
		List<Word> ws = null;
		WordExperienceDao wedao = new WordExperienceDao(this);
		// Each stage from 0 to 6 selects the stored process values to query for page curPage.
		// Stages 1 and 5 combine two values each (1 and 2, then 6 and 7).
		switch (processShow) {
		case 0:
			wes = wedao.getListByProcess(curPage, 0);
			break;
		case 1:
			wes = wedao.getListByProcess(curPage, 1, 2);
			break;
		case 2:
			wes = wedao.getListByProcess(curPage, 3);
			break;
		case 3:
			wes = wedao.getListByProcess(curPage, 4);
			break;
		case 4:
			wes = wedao.getListByProcess(curPage, 5);
			break;
		case 5:
			wes = wedao.getListByProcess(curPage, 6, 7);
			break;
		case 6:
			wes = wedao.getListByProcess(curPage, 8);
			break;
		}
		// The experience DAO is closed before the word lookup opens its own DAO.
		wedao.close();
		if (wordExperiences != null) {
			WordDao wdao = new WordDao(this);
			// getWordList turns this page's experiences into the matching Word objects, so both
			// lists grow by one page together.
			ws = wdao.getWordList(wes);
			wdao.close();
		}
		wordExperiences.addAll(wes); 
		words.addAll(ws); 
		// The result tells the caller whether this page had any rows. It becomes isShowData.
		if (wes != null && wes.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	// 设置控件属性
	private void setView() {
		// 45x35 is the size at density 1. At a width of 480 (density 1.5) this becomes 67x52.
		backId.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (45 * density), (int) (35 * density)));

		TextView wordScheduleTitle = (TextView) findViewById(R.id.wordschedule_list_title);
		wordScheduleTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * density)));
		wordScheduleTitle.setTextSize(titleTextSize);

		TextView wordScheduleTitleAdd = (TextView) findViewById(R.id.wordschedule_list_title_add);
		wordScheduleTitleAdd.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * density)));
		wordScheduleTitleAdd.setTextSize(titleTextSize);
		// The suffix is MemoryModel.STATUS_SHORT indexed by the stage, so processShow must be a
		// valid index into that array.
		wordScheduleTitleAdd
				.setText(MemoryModel.STATUS_SHORT[processShow]);
	}

	/**
	 * 在线程中加载数据并创建 MyAdapter，在handler中设置适配器。
	 */
	class JumpRunnable implements Runnable {
		/**
		 * This copy of the stage is used only as msg.what.
		 */
		private int processShow;

		public JumpRunnable(int processShow) { 
			this.processShow = processShow;
		}

		@Override
		public void run() {
			// Each load (every resume) starts again at page 1 in new lists, so no row is shown
			// twice and the lists of the adapter on screen are not changed from this thread.
			curPage = 1;
			wordExperiences = new ArrayList<WordExperience>();
			words = new ArrayList<Word>();
			isShowData = getData(wordExperiences, words);
			// The adapter keeps references to these same lists, so pages that getData appends
			// later appear after notifyDataSetChanged.
			myAdapter = new MyAdapter(WordScheduleWordList.this, wordExperiences, words);
			// 加载完成后，显示列表内容
			Message msg = handler.obtainMessage();
			msg.what = processShow;
			msg.sendToTarget();
		}
	}

	/**
	 * 自定义适配器，用于显示单词列表
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<WordExperience> wordExperiences;
		private List<Word> words;

		// 构造器,在进行列表加载时，首先加载数据源
		public MyAdapter(Context context, List<WordExperience> wordExperiences, List<Word> words) {
			this.wordExperiences = wordExperiences;
			this.words = words;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Taking the smaller size keeps every position valid in both lists, even if their
			// sizes differ.
			return Math.min(wordExperiences.size(), words.size());
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView wordschedule_word;
			// A new row inflates the item layout and stores its TextView as the tag. A recycled
			// row reads the TextView back from that tag.
			if (convertView == null) {
				TextView text = new TextView(WordScheduleWordList.this);
				convertView = mInflater.inflate(
						R.layout.wordschedule_word_item_operate, null);
				wordschedule_word = (TextView) convertView
						.findViewById(R.id.wordschedule_word);
				convertView.setTag(wordschedule_word);

			} else {
				wordschedule_word = (TextView) convertView.getTag();
			}
			// The 42*density height and the text size are applied again on every bind.
			wordschedule_word.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (int) (42 * density)));
			wordschedule_word.setTextSize(textSize);
			WordExperience we = wordExperiences.get(position);
			Word word = words.get(position);
			wordschedule_word.setText(word.getKey());
			// A new listener is set on every bind, so a recycled row opens the word it currently
			// shows.
			convertView.setOnClickListener(new OnClickInfo(we, word));
			return convertView;
		}
	}

	class OnClickInfo implements View.OnClickListener {
		// 获取具体单词对象
		private WordExperience wordExperience;
		private Word word;

		// 构造器，用于获取具体的数据。
		public OnClickInfo(WordExperience wordExperience, Word word) {
			this.wordExperience = wordExperience;
			this.word = word;
		}

		@Override
		public void onClick(View v) {
			// 启动新的窗口，并且把单词传递过去
			Bundle bundle = new Bundle();
			// WordReviewToday receives the page id together with both serialized objects for the
			// tapped row.
			bundle.putInt("WordPageId", WordUtil.PAGE_WORD_REVIEW_TODAY);
			bundle.putSerializable("word", word);
			bundle.putSerializable("wordExperience", wordExperience);
			Intent intent = new Intent(WordScheduleWordList.this,
					WordReviewToday.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	class ViewHolder {
		TextView wordschedule_word;
	}

}
