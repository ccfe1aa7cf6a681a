/*
 * Builds a seven-page help screen by inflating one layout per page into a ViewFlipper and then
 * placing a MyWebView, loaded with a bundled HTML asset, into the RelativeLayout found for that
 * page. All seven MyWebView instances share the same flipper and the same array of seven indicator
 * images. Each also gets its 1-based page number, so page content, flipper child order and
 * indicator images are tied together by position. The pages are added to the flipper before the
 * containers are looked up, and the back image closes the activity.
 */
package cn.com.y2m.help;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.y2m.R;

/*
 * 帮助页面 单词归属
 */
public class WordBelongsToWordActivity extends Activity {
	/**
	 * One web view, indicator image and container per page; a suffix n means page n, the
	 * unsuffixed wv and relativeLayout mean page 1, and imageView is the back button rather than a
	 * page indicator.
	 */
	private MyWebView wv,wv2,wv3,wv4,wv5,wv6,wv7;
	private ImageView imageView,iv1,iv2,iv3,iv4,iv5,iv6,iv7;
	private TextView tView;
	private RelativeLayout relativeLayout,relativeLayout2,relativeLayout3,relativeLayout4,relativeLayout5,relativeLayout6,relativeLayout7;
	private ViewFlipper flipper;
	/**
	 * Asset pages 1 to 7, loaded in order into wv through wv7.
	 */
	private String url = "file:///android_asset/help/help_word1.html";
	private String url2 = "file:///android_asset/help/help_word2.html";
	private String url3 = "file:///android_asset/help/help_word3.html";
	private String url4 = "file:///android_asset/help/help_word4.html";
    private String url5 = "file:///android_asset/help/help_word5.html";
    private String url6 = "file:///android_asset/help/help_word6.html";
    private String url7 = "file:///android_asset/help/help_word7.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_word);
		tView = (TextView)findViewById(R.id.setting_title);
		tView.setText("单词小助手");
		imageView = (ImageView)findViewById(R.id.back_id);
		
		iv1 = (ImageView)findViewById(R.id.iv1);
		// Page 1 is the first child shown, so its indicator starts checked; the other six keep
		// whatever image their layout gives them.
		iv1.setImageResource(R.drawable.help_flagchecked);
		iv2 = (ImageView)findViewById(R.id.iv2);
		iv3 = (ImageView)findViewById(R.id.iv3);
		iv4 = (ImageView)findViewById(R.id.iv4);
		iv5 = (ImageView)findViewById(R.id.iv5);
		iv6 = (ImageView)findViewById(R.id.iv6);
		iv7 = (ImageView)findViewById(R.id.iv7);
		
		//创建flipper对象
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		//给flipper对象添加子视图

		flipper.addView(addView(R.layout.help_word1));
		flipper.addView(addView(R.layout.help_word2));
		flipper.addView(addView(R.layout.help_word3));
		flipper.addView(addView(R.layout.help_word4));
		flipper.addView(addView(R.layout.help_word5));
		flipper.addView(addView(R.layout.help_word6));
		flipper.addView(addView(R.layout.help_word7));

		
		// Looked up only after the pages are attached, because findViewById on the activity
		// searches only views already in its content hierarchy; if these ids live in the page
		// layouts, moving this block above the addView calls would return null.
		relativeLayout = (RelativeLayout)findViewById(R.id.register_help_web);
		relativeLayout2 = (RelativeLayout)findViewById(R.id.register_help_web2);
		relativeLayout3 = (RelativeLayout)findViewById(R.id.register_help_web3);
		relativeLayout4 = (RelativeLayout)findViewById(R.id.register_help_web4);
		relativeLayout5 = (RelativeLayout)findViewById(R.id.register_help_web5);
		relativeLayout6 = (RelativeLayout)findViewById(R.id.register_help_web6);
		relativeLayout7 = (RelativeLayout)findViewById(R.id.register_help_web7);
	
		// Shared by every web view; index n-1 holds the indicator for page n.
		ImageView[] imgs = {iv1,iv2,iv3,iv4,iv5,iv6,iv7};
		// The first boolean is true only for page 1 and the second only for page 7, marking the
		// two ends of the sequence; the final argument is the page number.
		wv = new MyWebView(WordBelongsToWordActivity.this,flipper,true,false,imgs,1);
		// 0 is SCROLLBARS_INSIDE_OVERLAY, so the scrollbar is drawn over the content instead of
		// taking width from it.
		wv.setScrollBarStyle(0);		
		wv2 = new MyWebView(WordBelongsToWordActivity.this,flipper,false,false,imgs,2);
		wv2.setScrollBarStyle(0);
		wv3 = new MyWebView(WordBelongsToWordActivity.this,flipper,false,false,imgs,3);
		wv3.setScrollBarStyle(0);
		wv4 = new MyWebView(WordBelongsToWordActivity.this,flipper,false,false,imgs,4);
		wv4.setScrollBarStyle(0);	
		wv5 = new MyWebView(WordBelongsToWordActivity.this,flipper,false,false,imgs,5);
		wv5.setScrollBarStyle(0);
		wv6 = new MyWebView(WordBelongsToWordActivity.this,flipper,false,false,imgs,6);
		wv6.setScrollBarStyle(0);
		wv7 = new MyWebView(WordBelongsToWordActivity.this,flipper,false,true,imgs,7);
		wv7.setScrollBarStyle(0);
	
		// Each web view starts loading its asset and is then placed in its own page container, wv
		// in page 1 through wv7 in page 7.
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
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	       });
			
	}
	//添加view信息
	private View addView(int id) {
		// Inflated with no parent, so the root's XML layout_ attributes are ignored here; the
		// flipper gives the view default layout params when it is added.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}
}
