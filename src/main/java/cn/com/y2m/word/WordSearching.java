/*
 * Searches the dictionary as the user types and opens the chosen word in WordDictionary. Each text
 * change runs getQueryWordList and replaces the list adapter. Rows highlight the typed prefix in
 * blue. A tap shows a blocking dialog and starts SearchWordRunnable, which loads and decrypts the
 * word by id off the UI thread and then posts a bundle to handler. The handler starts
 * WordDictionary with that bundle and dismisses the dialog. onDestroy dismisses any dialog still
 * showing.
 */
package cn.com.y2m.word;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.model.Word;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.WordUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索单词的页面，用TextChangedListener建立匿名内部类
 * 
 * @ClassName: WordSearching
 */
public class WordSearching extends SpreadActivity {
	// 检索框
	private EditText editText = null;
	// 定义检索列表，用于显示相关的单词
	private ListView listView = null;
	// 要搜索的内容
	private String inputString;
	// 适配器类
	private MyAdapter myAdapter;
	// 返回键
	private ImageView backId;
	// 密度参数
	private float density;
	// 屏幕宽度
	private int widthPixels;
	// 屏幕高度
	private int heightPixels;
	// 标题字号
	private int titleTextSize = 16;
	// 字号
	private int textSize = 10;
	// 查询时的进度对话框
	private AlertDialog alertDialog;
	// 子线程之间相互通信，使用 handler 类，对过程进行控制。
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 启动 WordDictionary
			Intent intent = new Intent(WordSearching.this,
					WordDictionary.class);
			// The bundle built in SearchWordRunnable carries WordPageId and the serialized word.
			intent.putExtras(msg.getData());
			startActivity(intent);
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
		// 设置继承
		super.onCreate(savedInstanceState);
		// 获得界面设置
		setContentView(R.layout.search_word);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		// The scale is relative to a 320-pixel-wide screen. For example, a width of 480 gives 1.5,
		// so 6 is added: title 22, input text 16.
		density = widthPixels / 320.0f;
		int addTextSize = 0;
		if (density > 0 && density < 2) {
			addTextSize = 6;
		} else if (density >= 2) {
			addTextSize = 10;
		}
		titleTextSize += addTextSize;
		textSize += addTextSize;

		// setView looks up backId and editText, so it must run before the listener setup below
		// uses them.
		setView();
		// 获得检索列表
		listView = (ListView) findViewById(R.id.searched_wordlist);
		// 返回功能的实现
		backId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WordSearching.this.finish();
			}
		});
		// 匿名内部类形式实现 editText change 事件监听
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			/**
			 * s -- 改变之前的字符串 start -- s 中将发生改变的字符的位置，即被改变或添加的文本的起始位置；如果发生了文本删除，就与
			 * before 的用法类似。 count -- s 中将被改变的字符个数，默认情况下为 0；如果发生了文本删除，count
			 * 就等于一次删除操作所删除的字符个数。 after -- 最新变化的字符串的文本长度，其用法类似于 count，但为新增的字符个数。
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 文本改变后，按输入内容重新检索单词列表。
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text is kept in inputString because getView uses its length to
				// decide how much of each key to highlight.
				inputString = editText.getText().toString().trim();
				// 如果数据为空，则建立空的数据源
				if (inputString.equals("")) {
					// Empty or whitespace-only input skips the query and shows an empty list.
					myAdapter = new MyAdapter(WordSearching.this,
							new ArrayList<Word>());
					listView.setAdapter(myAdapter);
					// 防止黑屏
					listView.setCacheColorHint(0);
				} else {
					WordDao wd = new WordDao(WordSearching.this);
					// getQueryWordList binds the text as a parameter, so o'clock goes in as typed.
					List<Word> list = wd.getQueryWordList(inputString);
					wd.close();
					// Every change builds a new adapter, so the whole result list is replaced
					// rather than updated in place.
					myAdapter = new MyAdapter(WordSearching.this,
							list);
					listView.setAdapter(myAdapter);
					// 防止黑屏
					listView.setCacheColorHint(0);
				}
			}
		});
	}

	// 响应的销毁相关联的内容
	@Override
	protected void onDestroy() {
		// Dismissing here covers the case where the activity is destroyed while a lookup dialog is
		// still open.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		super.onDestroy();
	}

	// 设置控件属性
	private void setView() {
		// 返回键
		backId = (ImageView) findViewById(R.id.back_id);
		backId.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (45 * density), (int) (35 * density)));
		// 标题栏文字
		TextView wordSearchTitle = (TextView) findViewById(R.id.word_search_title);
		wordSearchTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * density)));
		wordSearchTitle.setTextSize(titleTextSize);

		// 文本输入框设置
		editText = (EditText) findViewById(R.id.word_searching);
		editText.setTextSize(textSize);
	}

	/**
	 * 自定义适配器，用于显示检索到的单词
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Word> words;

		public MyAdapter(Context context, List<Word> words) {
			this.words = words;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return words.size();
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
			/**
			 * 在view视图缓存中加入ViewHolder,就能提高效率。同时也支持动态创建每一行的视图。 ViewHolder避免了每次读取布局文件，
			 * 提高了性能。convertView默认为空，缓存中有数据后，就能重用convertView，显示速度就很那么快了。
			 */
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wordlist, null);
				holder.word_key = (TextView) convertView
						.findViewById(R.id.words);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Word word = words.get(position);
			// The first len characters of the key are wrapped in a blue font tag. For example,
			// input "ap" with key "apple" gives <font color='blue'>ap</font>ple. This requires
			// each key to be at least len characters long.
			int len = inputString.length();
			//要检索的词汇
			String key = word.getKey();
			//关键字部分高亮显示
			String markKey = "<font color='blue'>" + key.substring(0, len)
					+ "</font>" + key.substring(len);
			holder.word_key.setTextSize(textSize);
			holder.word_key.setText(Html.fromHtml(markKey));

			//为每个项添加监听器
			convertView.setOnClickListener(new OnClickEvent(word));
			return convertView;
		}
	}

	class ViewHolder {
		TextView word_key;
	}

	/**
	 * 点击列表项目： 当列表项目被点击时，在线程中查询单词并打开词典页面
	 */
	class OnClickEvent implements View.OnClickListener {
		private Word word;
		public OnClickEvent(Word word) { 
			this.word = word;
		}

		@Override
		public void onClick(View v) {
			// 装入提示框
			alertDialog = LoadActivity.loadActivity(
					WordSearching.this,
					"正在查询单词：" + word.getKey());
			alertDialog.setCancelable(false);
			// Only the id is passed to the thread. The word is read again from the database there.
			new Thread(new SearchWordRunnable(WordSearching.this, word.get_id())).start();
		}
	}
	
	class SearchWordRunnable implements Runnable{
		private Context context;
		private int id;
		private SearchWordRunnable(Context context, int id){
			this.context = context;
			this.id = id;
		}
		@Override
		public void run() {
			WordDao wdao = new WordDao(context);
			Word word = wdao.getWordById(id);
			// The result of decrypt(1) replaces the loaded word, and that result is the one placed
			// in the bundle.
			word = word.decrypt(1);
			wdao.close(); 
			Bundle bundle = new Bundle();
			bundle.putInt("WordPageId", WordUtil.PAGE_WORD_DICTIONARY);
			bundle.putSerializable("word", word);
   
			// 通过 Message 类向主线程传递查询到的单词
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			msg.sendToTarget();
		}

	}

}
