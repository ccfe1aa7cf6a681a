/*
 * Base activity for word screens that show phonetic notation and speak words aloud. initializeMTts
 * starts the text-to-speech engine; its asynchronous onInit sets usableTTS and enables the given
 * pronounce button only when English is available. Subclasses call announce only after that, and
 * onDestroy stops and shuts the engine down.
 */
package cn.com.y2m.word;

import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.y2m.SpreadActivity;

import java.util.Locale;

public abstract class WordPronBase extends SpreadActivity{
	
	private static final String TAG = "WordPronBase";
	
	protected TextToSpeech mTts; // TTS发音
	protected boolean usableTTS;// 标记TTS是否可用

	/**
	 * 初始化音标控件TextView
	 * @param pronTV TextView
	 */
	protected void initializePronTV(TextView pronTV){
		// 加载音标字体(font/phonetic.ttf)
		pronTV.setTypeface(Typeface.createFromAsset(getAssets(),"font/phonetic.ttf"));
	}
	
	/**
	 * 初始化 mTts
	 * @param v TTS初始化成功后启用的发音按钮
	 */
	public void initializeMTts(View v) {
		// Initialisation is asynchronous, so usableTTS is false until onInit succeeds.
		mTts = new TextToSpeech(this, new TtsInitListener(v));
	}
	
	/**
	 * 判断 mTts 是否可用
	 * @return TTS是否可用
	 */
	public boolean isUsable(){
		return usableTTS;
	}

	// 设置音标
	protected void setPronTV(TextView pronTV, String pronStr) {
		// A null or blank notation clears the view rather than showing empty slashes.
		if(pronStr==null||pronStr.trim().equals("")){
			pronTV.setText("");
		}else{
			pronTV.setText("/"+pronStr+"/");
		}
	}
	
	// 发音
	protected int announce(String text){
		// QUEUE_FLUSH drops anything still being spoken, so quick taps speak only the latest word.
		return mTts.speak(text, TextToSpeech.QUEUE_FLUSH,  null);
	}
	
	@Override
	public void onDestroy() {
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		super.onDestroy();
	}
	
	// 显示toast消息，引用实现时override
	public abstract void displayToast(String msg);
	
	// TTS发音初始化接口
	class TtsInitListener implements TextToSpeech.OnInitListener {
		private View v;

		public TtsInitListener(View v) {
			super();
			this.v = v;
		}

		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				// 判断是否可用
				int result = mTts.setLanguage(Locale.ENGLISH);
				if (result == TextToSpeech.LANG_MISSING_DATA|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.e(TAG, "" + Locale.ENGLISH + " Language is not available.");
					usableTTS = false;
				} else {
					// The button is enabled only here, so it stays disabled when the language is
					// missing or the engine fails.
					v.setEnabled(true);
					usableTTS =true;
				}
			} else {
				usableTTS =false;
				Log.e(TAG, "Could not initialize TextToSpeech.");
			}
		}
	}
}
