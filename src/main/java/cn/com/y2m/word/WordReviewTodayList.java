/*
 * Lists the word experiences whose notify date falls on today, paired by index with their Word
 * records, and opens WordReviewToday for a tapped row. Both lists are reloaded from the DAOs in
 * onResume, so a word rated in the review screen is reflected on return. Each row shows the word
 * key, the notify date with its first 11 characters dropped, and a status label.
 */
package cn.com.y2m.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.util.MemoryModel;
import cn.com.y2m.util.WordUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WordReviewTodayList extends SpreadActivity {

	private ListView listview;
	private MyAdapter myAdapter;
	private List<WordExperience> wordExperiences;
	private List<Word> words;
	private TextView tvCnt;
	private ImageView back;

	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.word_review_today_list);
		super.onCreate(savedInstanceState);
		listview = (ListView) findViewById(R.id.word_review_today_list_operate);
		tvCnt = (TextView) findViewById(R.id.word_review_today_cnt);

		this.back = (ImageView) this.findViewById(R.id.back_id);
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WordReviewTodayList.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		getData();
		
		// If either list is null, both are replaced with empty lists. This keeps the adapter from
		// ever receiving null and keeps the two lists the same size.
		if (wordExperiences == null || words == null) {
			wordExperiences = new ArrayList<WordExperience>();
			words = new ArrayList<Word>();
		}
		
		myAdapter = new MyAdapter(this, wordExperiences, words);
		listview.setAdapter(myAdapter);

		listview.setCacheColorHint(0);
		
		// The count appears in parentheses only when both lists have entries. For example, 5
		// experiences show "(5)", and an empty result clears the text.
		if (wordExperiences.size()>0&& words.size() > 0)
			tvCnt.setText("(" + wordExperiences.size() + ")");
		else
			tvCnt.setText("");
	}

	private void getData() {
		WordExperienceDao wedao = new WordExperienceDao(this);
		wordExperiences = wedao.getNotifyTodayList(new Date());
		wedao.close();
		WordDao wdao = new WordDao(this);
		// The words are looked up from the experiences just loaded, and the adapter assumes index
		// i in both lists refers to the same entry.
		words = wdao.getWordList(wordExperiences);
		wdao.close();
	}

	class MyAdapter extends BaseAdapter {

		private List<WordExperience> wordExperiences;
		private List<Word> words;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<WordExperience> wordExperiences,
				List<Word> words) {
			this.wordExperiences = wordExperiences;
			this.words = words;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Using the smaller size keeps get(position) in range on both lists. For example, 5
		 * experiences and 4 words give 4 rows.
		 */
		public int getCount() {
			return wordExperiences.size() >= words.size() ? words.size()
					: wordExperiences.size();
		}

		/**
		 * getItem returns the row position rather than the entry itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// New rows are inflated once and their TextViews cached in a ViewHolder tag. Recycled
			// rows reuse those cached views.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.word_review_today_item_operate, null);
				holder.word_review_today_word = (TextView) convertView
						.findViewById(R.id.word_review_today_word);
				holder.word_review_today_plan = (TextView) convertView
						.findViewById(R.id.word_review_today_plan);
				holder.word_review_today_interval = (TextView) convertView
						.findViewById(R.id.word_review_today_interval);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WordExperience we = wordExperiences.get(position);
			Word word = words.get(position);
			holder.word_review_today_word.setText(word.getKey());
			// substring(11) keeps only what follows the first 11 characters of the notify date
			// string. A string shorter than 11 characters would throw here.
			holder.word_review_today_plan.setText(we.getNotifyDateStr()
					.substring(11));
			// The stored process value is first converted to a display status index, which then
			// picks the label.
			holder.word_review_today_interval.setText(MemoryModel.STATUS_LABEL[MemoryModel
					.getShowStatusFromDB(we.getProcess())]);
			// A fresh listener is attached on every bind, so a recycled row always opens the pair
			// it currently shows.
			convertView.setOnClickListener(new OnClickInfo(we, word));
			return convertView;

		}
	}

	class OnClickInfo implements View.OnClickListener {
		private Word word;
		private WordExperience wordExperience;

		public OnClickInfo(WordExperience wordExperience, Word word) {
			this.wordExperience = wordExperience;
			this.word = word;
		}

		public void onClick(View v) {
			Bundle bundle = new Bundle();

			// The page id tells the review screen which page it runs as, and markWord saves with
			// that page id.
			bundle.putInt("WordPageId", WordUtil.PAGE_WORD_REVIEW_TODAY);
			bundle.putSerializable("word", word);
			bundle.putSerializable("wordExperience", wordExperience);
			Intent intent = new Intent(WordReviewTodayList.this,
					WordReviewToday.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	class ViewHolder {
		TextView word_review_today_word;
		TextView word_review_today_plan;
		TextView word_review_today_interval;
	}

}
