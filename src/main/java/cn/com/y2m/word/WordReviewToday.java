/*
 * Shows one word that WordReviewTodayList passed in its intent bundle and lets the user rate it
 * with a process button. Playback controls are disabled and hidden. A click maps the button to a
 * process value, counts one more review, saves the record through WordExperienceDao and closes the
 * screen.
 */
package cn.com.y2m.word;

import android.os.Bundle;
import android.view.View;

import cn.com.y2m.R;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.view.WordStatusButton;

import java.util.Date;
import java.util.Iterator;

public class WordReviewToday extends WordShow {
	private static final String TAG = "WordReviewToday";
	private Bundle bundle;
	private int updateProcess;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the enabled state and playBTFlag are cleared, so playback stays off while the
		// button is hidden.
		this.playBT.setEnabled(false);
		this.playBTFlag = false;
		this.playTimesLL.setVisibility(View.INVISIBLE);
		this.playBT.setVisibility(View.GONE);

		// Buttons in the all set and the basic set get the same rating listener, so either layout
		// rates the word in the same way.
		Iterator<WordStatusButton> iterator = this.allBTs.values().iterator();
		while (iterator.hasNext()) {
			WordStatusButton wsb = iterator.next();
			wsb.setOnClickListener(new ProcessClickListener());
		}

		iterator = this.basicBTs.values().iterator();
		while (iterator.hasNext()) {
			WordStatusButton wsb = iterator.next();
			wsb.setOnClickListener(new ProcessClickListener());
		}

		// The bundle is kept here because showNextWord later reads the word and its experience
		// from it instead of querying the database.
		this.bundle = this.getIntent().getExtras(); // 得到传过来的bundle

	}

	@Override
	protected void setBackText() {
		// 不需要设值
	}

	@Override
	protected void setLastText() {
	}

	@Override
	protected void showLastAlertDialog() {
	}

	@Override
	protected void showNextWord() {
		// 第一条
		this.currWE = (WordExperience) this.bundle.getSerializable("wordExperience");
		this.currWord = (Word) this.bundle.getSerializable("word");
		this.clearContent();
		this.fillContent();
	}

	@Override
	protected void markWord() {
		// Each rating counts as one more review of the word. For example, a word seen 2 times is
		// saved with times 3.
		this.currWE.setTimes(this.currWE.getTimes() + 1);
		WordExperienceDao wedao = new WordExperienceDao(this);
		wedao.update4View(this.currWE, this.pageId, new Date(), false);
		wedao.close();
	}
	
	protected class ProcessClickListener implements View.OnClickListener {
		public void onClick(View v) {
			dealButton(v.getId());
			// dealButton runs first so the new process value is already on currWE when markWord
			// saves it.
			markWord();
			finish();
		}
	}

	/**
	 * Both button sets map to the same scale, and values 2 and 7 are never produced: buttons 1 to
	 * 6 give 1, 3, 4, 5, 6 and 8. For example, wordshow_bt_basic_process_2 saves process 3. An id
	 * that matches no case leaves updateProcess at its previous value, which starts at 0.
	 */
	protected void dealButton(int btId) {
		switch (btId) {
		case R.id.wordshow_bt_all_process_1:
		case R.id.wordshow_bt_basic_process_1:
			updateProcess = 1;
			break;
		case R.id.wordshow_bt_all_process_2:
		case R.id.wordshow_bt_basic_process_2:
			updateProcess = 3;
			break;

		case R.id.wordshow_bt_all_process_3:
		case R.id.wordshow_bt_basic_process_3:
			updateProcess = 4;
			break;

		case R.id.wordshow_bt_all_process_4:
		case R.id.wordshow_bt_basic_process_4:
			updateProcess = 5;
			break;

		case R.id.wordshow_bt_all_process_5:
		case R.id.wordshow_bt_basic_process_5:
			updateProcess = 6;
			break;

		case R.id.wordshow_bt_all_process_6:
		case R.id.wordshow_bt_basic_process_6:
			updateProcess = 8;
			break;
		}
		this.currWE.setProcess(updateProcess);
	}

	@Override
	public void onBackPressed() {
		// Back直接退出
		this.finish();
	}

}
