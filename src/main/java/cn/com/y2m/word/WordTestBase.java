/*
 * Base class for word tests, built on WordShow, that wires the function and next buttons to
 * abstract hooks implemented by subclasses. Clicking next marks the word and then calls doNext. A
 * subclass calls setLastButton on the final word, which switches next to marking the word and then
 * calling doLast, setLastText and showLastAlertDialog.
 */
package cn.com.y2m.word;

import android.os.Bundle;
import android.view.View;

public abstract class WordTestBase extends WordShow {
	private static final String TAG = WordTestBase.class.getSimpleName();
	protected int userChooseMethod = 99;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 99 remains the value when the inherited bundle lacks "WordTestStat".
		userChooseMethod = bundle.getInt("WordTestStat", 99);
		setFunctionButton(); 
		nextBT.setOnClickListener(new NextClickListener());
	}
	
	/**
	 * 设置功能按钮
	 */
	protected void setFunctionButton(){
		functionBT.setOnClickListener(new FunctionClickListener()); 
		functionBT.setText("确定");
	}
	/**
	 * 在最后设置
	 */
	protected void setLastButton(){
		// Replaces the NextClickListener set in onCreate, so after this call the button ends the
		// test instead of advancing.
		nextBT.setOnClickListener(new LastClickListener());
		nextBT.setText("完成测验");
	}
	
	
	/**
	 * 按钮功能依下一个界面而异 
	 */
	protected abstract void doFunction();

	/**
	 * 按钮功能依下一个界面而异 
	 */
	protected abstract void doNext(); 

	/**
	 * 完成测验时的处理
	 */
	protected abstract void doLast(); 


	/**
	 * 下一项单词。某些情况下，调用时，已经做过一些工作。
	 */
	protected class NextClickListener implements View.OnClickListener { 
		@Override
		public void onClick(View v) {
			markWord();
			doNext();
		}
	} 
	 

	/**
	 * 功能按钮的点击处理
	 */
	protected class FunctionClickListener implements View.OnClickListener { 
		@Override
		public void onClick(View view) {
			doFunction();
		}
	} 
	

	/**
	 * 最后的处理动作，用于完成测验按钮
	 */
	protected class LastClickListener implements View.OnClickListener { 
		@Override
		public void onClick(View view) {
			// The word is marked before doLast runs, and the closing text is set before the final
			// dialog is shown.
			markWord();
			doLast();
			setLastText();
			showLastAlertDialog();
		}
	} 
	
}
