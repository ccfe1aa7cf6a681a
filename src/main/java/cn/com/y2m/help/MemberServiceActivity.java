/*
 * Shows six member-service help pages in a ViewFlipper, each with a web view that loads a local
 * HTML file from the app assets. A row of six indicator images goes with the pages. onCreate
 * inflates the page layouts into the flipper and then finds each page's container. It puts into
 * each container a MyWebView that loads the page's asset file. Every web view shares the same
 * flipper and indicator array, gets its own 1-based page number, and gets two flags. The first
 * flag is true only for page one and the second only for page six. A back image closes the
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

public class MemberServiceActivity extends SpreadActivity {
	private ImageView imageView;
	/**
	 * The indicators follow page order, iv1 for page one through iv6 for page six.
	 */
	private ImageView iv1, iv2, iv3, iv4, iv5, iv6;
	private ViewFlipper flipper;
	private RelativeLayout relativeLayout, relativeLayout2, relativeLayout3,relativeLayout4,relativeLayout5,relativeLayout6;
	private MyWebView wv,wv2,wv3,wv4,wv5,wv6;
	/**
	 * Each urlN is loaded into the web view for page N.
	 */
	private String url = "file:///android_asset/help/help_member_service1.html";
	private String url2 = "file:///android_asset/help/help_member_service2.html";
	private String url3 = "file:///android_asset/help/help_member_service3.html";
	private String url4 = "file:///android_asset/help/help_member_service4.html";
	private String url5 = "file:///android_asset/help/help_member_service5.html";
	private String url6 = "file:///android_asset/help/help_member_service6.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_member_service);
		imageView = (ImageView) findViewById(R.id.back_id);
		iv1 = (ImageView) findViewById(R.id.iv1);
		// Page one starts marked as checked because a ViewFlipper shows its first child when it
		// opens.
		iv1.setImageResource(R.drawable.help_flagchecked);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		iv5 = (ImageView) findViewById(R.id.iv5);
		iv6 = (ImageView) findViewById(R.id.iv6);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		// Pages are added in order, so flipper child index 0 to 5 holds page 1 to 6. Reordering
		// these lines would put pages out of step with their numbers and indicators.
		flipper.addView(addView(R.layout.help_member_service1));
		flipper.addView(addView(R.layout.help_member_service2));
		flipper.addView(addView(R.layout.help_member_service3));
		flipper.addView(addView(R.layout.help_member_service4));
		flipper.addView(addView(R.layout.help_member_service5));
		flipper.addView(addView(R.layout.help_member_service6));
		// These lookups come after the pages join the flipper, so findViewById can also reach ids
		// defined inside the inflated page layouts.
		relativeLayout = (RelativeLayout) findViewById(R.id.register_help_web);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.register_help_web2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.register_help_web3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.register_help_web4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.register_help_web5);
		relativeLayout6 = (RelativeLayout) findViewById(R.id.register_help_web6);
		// All six web views share this one array in page order, so index 0 is the indicator for
		// page 1.
		ImageView[] imageViews = {iv1,iv2,iv3,iv4,iv5,iv6};
		// The arguments are the flipper, the first-page flag, the last-page flag, the shared
		// indicators and the 1-based page number. Across the six views only wv has the first flag
		// true and only wv6 has the last flag true.
		wv = new MyWebView(this, flipper, true, false,imageViews,1);
		wv.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv.setScrollbarFadingEnabled(true);// 设置滚动条渐无

		wv2 = new MyWebView(this, flipper, false, false, imageViews,2);
		wv2.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv2.setScrollbarFadingEnabled(true);// 设置滚动条渐无
		
		wv3 = new MyWebView(this, flipper,  false, false,imageViews,3);
		wv3.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv3.setScrollbarFadingEnabled(true);// 设置滚动条渐无
		
		wv4 = new MyWebView(this, flipper, false, false,imageViews,4);
		wv4.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv4.setScrollbarFadingEnabled(true);// 设置滚动条渐无
		
		wv5 = new MyWebView(this, flipper, false, false,imageViews,5);
		wv5.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv5.setScrollbarFadingEnabled(true);// 设置滚动条渐无
		
		wv6 = new MyWebView(this, flipper, false, true,imageViews,6);
		wv6.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv6.setScrollbarFadingEnabled(true);// 设置滚动条渐无

		// Each view loads its own asset page and goes into the matching container: url goes into
		// relativeLayout, url2 into relativeLayout2, and so on through page six.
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
		
		// Tapping the back image finishes this activity.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MemberServiceActivity.this.finish();
			}
		});

	}

	/**
	 * Inflates with no parent, so the layout_ attributes on the XML root are not used. The flipper
	 * applies its own default layout parameters when the view is added.
	 */
	private View addView(int id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}
}
