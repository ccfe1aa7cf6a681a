/*
 * Shows a progress table with one row per memory status, giving its word count, and a final total
 * row. Views and text are scaled by the screen width relative to 320 pixels. onCreate computes
 * that scale and sizes the header through setView, and onResume reloads the counts and rebuilds
 * the adapter. Tapping a status row opens WordScheduleWordList for that status, and a long press
 * on the title starts WordVerify over all stored words.
 */
package cn.com.y2m.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.PlanModel;
import cn.com.y2m.util.MemoryModel;
import cn.com.y2m.util.WordUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 进度图
 */
public class WordSchedule extends SpreadActivity {

	private static final String TAG = "WordSchedule";
	private ListView listview;
	private MyAdapter myAdapter;
	private List<String> wordProcess;
	private List<Integer> wordNum;
	// 屏幕高和宽
	private int heightPixels;
	private int widthPixels;
	private float density;
	private int titleTextSize = 16;
	private int textSize = 14;

	private ImageView backId;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wordschedule);
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		// The scale is the screen width divided by 320, so a 480-pixel width gives 1.5 and 720
		// gives 2.25.
		density = widthPixels / new Float(320);
		int addTextSize = 0;

		// Any scale from above 0 up to below 2, including widths under 320, adds 6 to the text
		// sizes, and 2 or more adds 8. For example, a scale of 1.5 gives a title size of 22 and a
		// body size of 20, while 2.25 gives 24 and 22.
		if (density > 0 && density < 2)
			addTextSize = 6;
		else if (density >= 2)
			addTextSize = 8;

		titleTextSize += addTextSize;
		textSize += addTextSize;

		// setView must run before the back listener is attached, because setView is what assigns
		// backId. Without it, the setOnClickListener call would throw.
		setView();
		listview = (ListView) findViewById(R.id.wordschedule_list);

		this.backId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WordSchedule.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		getData();

		if (wordNum == null) {

			wordNum = new ArrayList<Integer>();
			wordProcess = new ArrayList<String>();
		}

		myAdapter = new MyAdapter(this, wordProcess, wordNum);
		listview.setAdapter(myAdapter);
		listview.setCacheColorHint(0);
	}

	private void getData() {
		WordExperienceDao wedao = new WordExperienceDao(this);
		// The per-status counts come first and the overall total is appended as the last entry.
		// This mirrors the label list built below, which ends with "合计".
		wordNum = wedao.getProcessNumList();
		wordNum.add(wedao.getCount());
		wedao.close();
		wordProcess = new ArrayList<String>();
		// Labels and counts are matched by index, so STATUS_SHORT has to list the statuses in the
		// same order as getProcessNumList returns the counts.
		wordProcess.addAll(Arrays.asList(MemoryModel.STATUS_SHORT));
		wordProcess.add("合计");
	}

	class MyAdapter extends BaseAdapter {

		private List<String> wordProcess;
		private List<Integer> wordNum;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<String> wordProcess,
				List<Integer> wordNum) {
			this.wordProcess = wordProcess;
			this.wordNum = wordNum;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The row count follows wordNum, so wordProcess needs at least as many entries for
			// get(position) to stay in range.
			return wordNum.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.wordschedule_item_operate, null);

				holder.word_process = (TextView) convertView
						.findViewById(R.id.wordschedule_item_process);
				holder.word_num = (TextView) convertView
						.findViewById(R.id.wordschedule_item_wordnum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row heights are 42 pixels times the scale, for example (int)(42 * 1.5) = 63. Because
			// they are reset on every bind, recycled rows keep the same size.
			holder.word_process.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (int) (42 * density)));
			holder.word_process.setTextSize(textSize);
			holder.word_num.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (int) (42 * density)));
			holder.word_num.setTextSize(textSize);

			holder.word_process.setText(wordProcess.get(position));
			// The count is concatenated onto an empty string because setText with an int would be
			// read as a resource id.
			holder.word_num.setText("" + wordNum.get(position));
			convertView
					.setOnClickListener(new StatusOnClickListener(position));
			return convertView;
		}
	}

	public class StatusOnClickListener implements View.OnClickListener {
		private int processShow;

		public StatusOnClickListener(int position) {
			this.processShow = position;
		}

		public void onClick(View v) {
			// Only positions 0 to 6 open a word list; any later row does nothing when tapped.
			if (processShow < 0 || processShow > 6)
				return;
			Bundle bundle = new Bundle();
			bundle.putInt("word_process", processShow);
			Intent intent = new Intent(WordSchedule.this,
					WordScheduleWordList.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	class ViewHolder {
		TextView word_process;
		TextView word_num;
	}

	private void setView() {

		backId = (ImageView) findViewById(R.id.back_id);
		// The back icon is 45 by 35 units scaled by the same factor, so at scale 2 it is 90 by 70
		// pixels.
		backId.setLayoutParams(new LinearLayout.LayoutParams((int) (45 * density),
				(int) (35 * density)));

		TextView wordScheduleTitle = (TextView) findViewById(R.id.word_schedule_title);

		wordScheduleTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * density)));
		wordScheduleTitle.setTextSize(titleTextSize);

		wordScheduleTitle
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						// The long press counts all stored words and starts verification only when
						// there is at least one.
						WordDao wdao = new WordDao(WordSchedule.this);
						int wordcnt = wdao.getCount();
						wdao.close();

						if (wordcnt > 0) {

							Bundle bundle = new Bundle();
							bundle.putInt("WordPageId", WordUtil.PAGE_WORD_VERIFY);

							// WordVerify receives a new PlanModel together with the total word
							// count as wordSum.
							bundle.putSerializable("wordplan", new PlanModel());
							bundle.putInt("wordSum", wordcnt);
							Intent intent = new Intent(WordSchedule.this,
									WordVerify.class);
							intent.putExtras(bundle);
							WordSchedule.this.startActivity(intent);
						}
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

		TextView wordscheduleProcess = (TextView) findViewById(R.id.wordschedule_process);
		wordscheduleProcess.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (42 * density)));
		wordscheduleProcess.setTextSize(textSize);

		TextView wordscheduleWordnum = (TextView) findViewById(R.id.wordschedule_wordnum);
		wordscheduleWordnum.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (42 * density)));
		wordscheduleWordnum.setTextSize(textSize);

	}

}
