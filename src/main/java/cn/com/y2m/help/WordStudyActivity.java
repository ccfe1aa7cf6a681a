/*
 * Builds an eight-page help screen by inflating one layout per page into a ViewFlipper and then
 * putting a MyWebView, loaded with a bundled HTML asset, into the RelativeLayout found for each
 * page. All eight web views share the flipper and one array of eight indicator images, and each
 * gets its 1-based page number, so content, child order and indicators line up by position. The
 * screen is built on SpreadActivity rather than Activity and sets no title text of its own. Each
 * scrollbar overlays its content and fades. The back image finishes the activity.
 */
package cn.com.y2m.help;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;

/*
 * 帮助页面 单词学习
 */
public class WordStudyActivity extends SpreadActivity {
	/**
	 * One web view, indicator image and container per page; a suffix n means page n, the
	 * unsuffixed wv and relativeLayout mean page 1, and imageView is the back button.
	 */
	private MyWebView wv,wv2,wv3,wv4,wv5,wv6,wv7,wv8;
	private ImageView imageView,iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8;
	private RelativeLayout relativeLayout,relativeLayout2,relativeLayout3,relativeLayout4,relativeLayout5,relativeLayout6,relativeLayout7,relativeLayout8;
	private ViewFlipper flipper;
	/**
	 * Asset pages 1 to 8, loaded in order into wv through wv8.
	 */
	private String url = "file:///android_asset/help/help_word_study1.html";
	private String url2 = "file:///android_asset/help/help_word_study2.html";
	private String url3 = "file:///android_asset/help/help_word_study3.html";
	private String url4 = "file:///android_asset/help/help_word_study4.html";
    private String url5 = "file:///android_asset/help/help_word_study5.html";
    private String url6 = "file:///android_asset/help/help_word_study6.html";
    private String url7 = "file:///android_asset/help/help_word_study7.html";
    private String url8 = "file:///android_asset/help/help_word_study8.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_word_study);
		imageView = (ImageView)findViewById(R.id.back_id);
		
		iv1 = (ImageView)findViewById(R.id.iv1);
		// Page 1 is the first flipper child, so only its indicator starts checked.
		iv1.setImageResource(R.drawable.help_flagchecked);
		iv2 = (ImageView)findViewById(R.id.iv2);
		iv3 = (ImageView)findViewById(R.id.iv3);
		iv4 = (ImageView)findViewById(R.id.iv4);
		iv5 = (ImageView)findViewById(R.id.iv5);
		iv6 = (ImageView)findViewById(R.id.iv6);
		iv7 = (ImageView)findViewById(R.id.iv7);
		iv8 = (ImageView)findViewById(R.id.iv8);
		//创建flipper对象
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		//给flipper对象添加子视图
		
		flipper.addView(addView(R.layout.help_word_study1));
		flipper.addView(addView(R.layout.help_word_study2));
		flipper.addView(addView(R.layout.help_word_study3));
		flipper.addView(addView(R.layout.help_word_study4));
		flipper.addView(addView(R.layout.help_word_study5));
		flipper.addView(addView(R.layout.help_word_study6));
		flipper.addView(addView(R.layout.help_word_study7));
		flipper.addView(addView(R.layout.help_word_study8));

		
		// Looked up after the pages are in the flipper, because findViewById on the activity
		// searches only the attached hierarchy; if these ids come from the page layouts, an
		// earlier lookup would return null.
		relativeLayout = (RelativeLayout)findViewById(R.id.register_help_web);
		relativeLayout2 = (RelativeLayout)findViewById(R.id.register_help_web2);
		relativeLayout3 = (RelativeLayout)findViewById(R.id.register_help_web3);
		relativeLayout4 = (RelativeLayout)findViewById(R.id.register_help_web4);
		relativeLayout5 = (RelativeLayout)findViewById(R.id.register_help_web5);
		relativeLayout6 = (RelativeLayout)findViewById(R.id.register_help_web6);
		relativeLayout7 = (RelativeLayout)findViewById(R.id.register_help_web7);
		relativeLayout8 = (RelativeLayout)findViewById(R.id.register_help_web8);
	
		// Shared by all eight web views; index n-1 is the indicator for page n.
		ImageView[] imgs = {iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8};
		// The first boolean is true only for page 1 and the second only for page 8, the two ends;
		// the last argument is the page number.
		wv = new MyWebView(WordStudyActivity.this,flipper,true,false,imgs,1);
		// 0 is SCROLLBARS_INSIDE_OVERLAY, drawing the scrollbar over the content; enabling fading
		// lets it hide while the page is idle.
		wv.setScrollBarStyle(0);
		wv.setScrollbarFadingEnabled(true);
		wv2 = new MyWebView(WordStudyActivity.this,flipper,false,false,imgs,2);
		wv2.setScrollBarStyle(0);
		wv2.setScrollbarFadingEnabled(true);
		wv3 = new MyWebView(WordStudyActivity.this,flipper,false,false,imgs,3);
		wv3.setScrollBarStyle(0);
		wv3.setScrollbarFadingEnabled(true);
		wv4 = new MyWebView(WordStudyActivity.this,flipper,false,false,imgs,4);
		wv4.setScrollBarStyle(0);
		wv4.setScrollbarFadingEnabled(true);
		wv5 = new MyWebView(WordStudyActivity.this,flipper,false,false,imgs,5);
		wv5.setScrollBarStyle(0);
		wv5.setScrollbarFadingEnabled(true);
		wv6 = new MyWebView(WordStudyActivity.this,flipper,false,false,imgs,6);
		wv6.setScrollBarStyle(0);
		wv6.setScrollbarFadingEnabled(true);
		wv7 = new MyWebView(WordStudyActivity.this,flipper,false,false,imgs,7);
		wv7.setScrollBarStyle(0);
		wv7.setScrollbarFadingEnabled(true);
		wv8 = new MyWebView(WordStudyActivity.this,flipper,false,true,imgs,8);
		wv8.setScrollBarStyle(0);
		wv8.setScrollbarFadingEnabled(true);
		
	
		// Each web view starts loading before it is placed in its page container, wv into page 1
		// through wv8 into page 8.
		wv.loadUrl(url);
		relativeLayout.addView(wv);
		wv2.loadUrl(url2);
		relativeLayout2.addView(wv2);
		wv3.loadUrl(url3);
		relativeLayout3.addView(wv3);
		wv4.loadUrl(url4);
		relativeLayout4.addView(wv4);
		wv5.loadUrl(url5);
		relativeLayout5.addView(wv5);
		wv6.loadUrl(url6);
		relativeLayout6.addView(wv6);
		wv7.loadUrl(url7);
		relativeLayout7.addView(wv7);
		wv8.loadUrl(url8);
		relativeLayout8.addView(wv8);
		// The back image ends the activity.
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	       });
			
	}
	//添加view信息
	private View addView(int id) {
		// Inflated without a parent, so root layout_ attributes are dropped and the flipper
		// applies default params when adding it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}
}
