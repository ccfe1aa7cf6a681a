/*
 * Shows three exam help pages in a ViewFlipper, each with a web view that loads a local HTML
 * asset. Three indicator images go with the pages. onCreate inflates the pages into the flipper,
 * finds each page's container, and adds a MyWebView that loads that page's asset. Each web view
 * gets the shared flipper and indicators, its 1-based page number, and two flags. The first flag
 * is true only for page one and the second only for page three. A back image finishes the
 * activity.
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

public class TrueExamActivity extends SpreadActivity {
	private ImageView imageView;
	private ImageView iv1, iv2, iv3;
	private ViewFlipper flipper;
	private RelativeLayout relativeLayout, relativeLayout2, relativeLayout3;
	private MyWebView wv, wv2, wv3;
	private String url = "file:///android_asset/help/help_true_exam1.html";
	private String url2 = "file:///android_asset/help/help_true_exam2.html";
	private String url3 = "file:///android_asset/help/help_true_exam3.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_true_exam);
		imageView = (ImageView) findViewById(R.id.back_id);
		iv1 = (ImageView) findViewById(R.id.iv1);
		// Page one is marked checked at start because the flipper first shows its first child.
		iv1.setImageResource(R.drawable.help_flagchecked);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		// Pages are added in order, so child index 0 to 2 is page 1 to 3.
		flipper.addView(addView(R.layout.help_true_exam1));
		flipper.addView(addView(R.layout.help_true_exam2));
		flipper.addView(addView(R.layout.help_true_exam3));
		// These are looked up after the pages join the flipper, so ids inside those page layouts
		// can be found.
		relativeLayout = (RelativeLayout) findViewById(R.id.register_help_web);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.register_help_web2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.register_help_web3);
		// Index 0 of this shared array is page 1's indicator, matching the page numbers below.
		ImageView[] imageViews = {iv1,iv2,iv3};
		wv = new MyWebView(this, flipper, true, false,imageViews,1);
		wv.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv.setScrollbarFadingEnabled(true);// 设置滚动条渐无

		wv2 = new MyWebView(this, flipper, false, false, imageViews,2);
		wv2.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv2.setScrollbarFadingEnabled(true);// 设置滚动条渐无
		
		// Only this last view gets the last-page flag set to true.
		wv3 = new MyWebView(this, flipper,  false, true,imageViews,3);
		wv3.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv3.setScrollbarFadingEnabled(true);// 设置滚动条渐无

		wv.loadUrl(url);
		relativeLayout.addView(wv);
		wv2.loadUrl(url2);
		relativeLayout2.addView(wv2);
		wv3.loadUrl(url3);
		relativeLayout3.addView(wv3);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TrueExamActivity.this.finish();
			}
		});

	}

	/**
	 * Inflates with no parent; the flipper applies layout parameters when the view is added.
	 */
	private View addView(int id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}
}
