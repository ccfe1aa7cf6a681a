/*
 * Shows four special-practice help pages in a ViewFlipper, each with a web view that loads a local
 * HTML asset. Four indicator images go with the pages. onCreate inflates the page layouts into the
 * flipper, finds each page's container, and adds a MyWebView that loads that page's asset. Every
 * web view gets the shared flipper and indicators, its 1-based page number, and two flags. The
 * first flag is true only for page one and the second only for page four. A back image finishes
 * the activity.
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

public class SpecialPractiseActivity extends SpreadActivity {
	private ImageView imageView;
	/**
	 * These are indicators in page order; iv1 starts checked because the flipper first shows its
	 * first child.
	 */
	private ImageView iv1, iv2, iv3,iv4;
	private ViewFlipper flipper;
	private RelativeLayout relativeLayout, relativeLayout2, relativeLayout3,relativeLayout4;
	private MyWebView wv,wv2,wv3,wv4;
	private String url = "file:///android_asset/help/help_special_practise1.html";
	private String url2 = "file:///android_asset/help/help_special_practise2.html";
	private String url3 = "file:///android_asset/help/help_special_practise3.html";
	private String url4 = "file:///android_asset/help/help_special_practise4.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_special_practise);
		imageView = (ImageView) findViewById(R.id.back_id);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv1.setImageResource(R.drawable.help_flagchecked);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		// Pages are added in order, so child index 0 to 3 is page 1 to 4. This order must match
		// the page numbers given to the web views.
		flipper.addView(addView(R.layout.help_special_practise1));
		flipper.addView(addView(R.layout.help_special_practise2));
		flipper.addView(addView(R.layout.help_special_practise3));
		flipper.addView(addView(R.layout.help_special_practise4));
		// These lookups follow the addView calls, so ids inside the inflated page layouts can be
		// found.
		relativeLayout = (RelativeLayout) findViewById(R.id.register_help_web);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.register_help_web2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.register_help_web3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.register_help_web4);
		// One array in page order is shared by all four web views, so index 0 is the indicator for
		// page 1.
		ImageView[] imageViews = {iv1,iv2,iv3,iv4};
		// The arguments are the flipper, the first-page flag, the last-page flag, the indicators
		// and the page number. Only wv has the first flag true and only wv4 has the last flag
		// true.
		wv = new MyWebView(this, flipper, true, false,imageViews,1);
		wv.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv.setScrollbarFadingEnabled(true);// 设置滚动条渐无

		wv2 = new MyWebView(this, flipper, false, false, imageViews,2);
		wv2.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv2.setScrollbarFadingEnabled(true);// 设置滚动条渐无
		
		wv3 = new MyWebView(this, flipper,  false, false,imageViews,3);
		wv3.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv3.setScrollbarFadingEnabled(true);// 设置滚动条渐无
		
		wv4 = new MyWebView(this, flipper, false, true,imageViews,4);
		wv4.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv4.setScrollbarFadingEnabled(true);// 设置滚动条渐无

		// Each urlN goes into the web view for page N, which goes into the container numbered the
		// same.
		wv.loadUrl(url);
		relativeLayout.addView(wv);
		wv2.loadUrl(url2);
		relativeLayout2.addView(wv2);
		wv3.loadUrl(url3);
		relativeLayout3.addView(wv3);
		wv4.loadUrl(url4);
		relativeLayout4.addView(wv4);
		
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpecialPractiseActivity.this.finish();
			}
		});

	}

	/**
	 * Inflates with no parent, so the flipper supplies the layout parameters when the view is
	 * added.
	 */
	private View addView(int id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}
	
}
