/*
 * Reuses the WordShow screen as a single-word dictionary view: onCreate hides the playback,
 * self-test and previous/next areas, shows the word body and footer, and makes the top cancel area
 * close the screen. showNextWord loads the word passed in the bundle under "word" instead of
 * moving through a list, and the navigation, marking and last-word hooks are left empty.
 */
package cn.com.y2m.word;

import android.os.Bundle;
import android.view.View;

import cn.com.y2m.model.Word;

public class WordDictionary extends WordShow {
	/**
	 * 日志标识
	 */
	private static final String TAG = "WordDictionary";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		playBT.setEnabled(false);// 播放按钮状态：不使能
		playBTFlag = false;// 播放按钮标记
		playTimesLL.setVisibility(View.INVISIBLE);// 随堂测试、自测
		playBT.setVisibility(View.GONE);// 重播音频文件
		swtichLL.setVisibility(View.INVISIBLE);// 上一个、是否记住单词、下一个
		allBodyRL.setVisibility(View.VISIBLE);// 单词学习主题部分和播放按钮
		allFootRL.setVisibility(View.VISIBLE);// 网络音标等底部区域
		basicBodyRL.setVisibility(View.GONE);// 单词学习主题部分和底部合并
		basicFootRL.setVisibility(View.GONE);
		btViewRL.setVisibility(View.GONE);// 底部根据模式切换区域
		dictionaryViewLL.setVisibility(View.VISIBLE);// 顶部取消按钮区域
		dictionaryViewLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WordDictionary.this.finish();
			}
		});
	};

	@Override
	protected void setBackText() {
	}

	@Override
	protected void setLastText() {
	}

	@Override
	protected void showLastAlertDialog() {
	}

	@Override
	protected void showNextWord() {
		// Every call reloads the same word from the bundle, so there is no next word to move to.
		currWord = (Word) bundle.getSerializable("word");
		clearContent();
		fillContent();
	}

	@Override
	protected void markWord() {
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
