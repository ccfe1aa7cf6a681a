/*
 * Shows three registration help steps in a ViewFlipper, each step with a web view that loads a
 * local HTML asset. Three indicator images go with the steps. onCreate inflates the step layouts
 * into the flipper, finds each step's web container and title container, and sets the step titles.
 * It then gives every MyWebView the shared flipper and indicators, its 1-based step number, and
 * two flags. The first flag is true only for step one and the second only for step three. A back
 * image finishes the activity.
 */
package cn.com.y2m.help;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;

public class MembershipRigesterActivity extends SpreadActivity {

	private ImageView imageView;
	/**
	 * These are step indicators in order; iv1 starts checked because the flipper first shows its
	 * first child.
	 */
	private ImageView iv1, iv2, iv3;
	private ViewFlipper flipper;
	/**
	 * The register_help_web containers hold the web views. The myrel containers each hold a title
	 * view with the id tv.
	 */
	private RelativeLayout relativeLayout, relativeLayout2, relativeLayout3,myreLayout,myreLayout2,myreLayout3;
	private TextView tView1,tView2,tView3;
	private MyWebView wv, wv2, wv3;
	private String url = "file:///android_asset/help/help_register1.html";
	private String url2 = "file:///android_asset/help/help_register2.html";
	private String url3 = "file:///android_asset/help/help_register3.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_how_register);
		imageView = (ImageView) findViewById(R.id.back_id);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv1.setImageResource(R.drawable.help_flagchecked);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		// Steps are added in order, so flipper child index 0 to 2 holds step 1 to 3.
		flipper.addView(addView(R.layout.help_how_register1));
		flipper.addView(addView(R.layout.help_how_register2));
		flipper.addView(addView(R.layout.help_how_register3));
		// These are looked up after the steps are inflated into the flipper, so ids inside those
		// step layouts can be found.
		relativeLayout = (RelativeLayout) findViewById(R.id.register_help_web);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.register_help_web2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.register_help_web3);
		myreLayout = (RelativeLayout) findViewById(R.id.myrel1);
		myreLayout2 = (RelativeLayout) findViewById(R.id.myrel2);
		myreLayout3 = (RelativeLayout) findViewById(R.id.myrel3);
		// Each myrel container holds a view with the same id tv, so the search runs on that
		// container. A search on the activity would return only one of the three.
		tView1 = (TextView) myreLayout.findViewById(R.id.tv);
		tView2 = (TextView) myreLayout2.findViewById(R.id.tv);
		tView3 = (TextView) myreLayout3.findViewById(R.id.tv);
		if("tele".equals("tele")){
			tView1.setText("电信用户注册步骤1");
			tView2.setText("电信用户注册步骤2");
			tView3.setText("电信用户注册步骤3");
			}else if("union".equals("tele")){
				tView1.setText("用户注册步骤1");
				tView2.setText("用户注册步骤2");
				tView3.setText("用户注册步骤3");
			}else{
				tView1.setText("用户注册步骤1");
				tView2.setText("用户注册步骤2");
				tView3.setText("用户注册步骤3");
			}
		
		// One array in step order is shared by the three web views; index 0 belongs to step 1.
		ImageView[] imageViews = {iv1,iv2,iv3};
		// The arguments are the flipper, the first-step flag, the last-step flag, the indicators
		// and the 1-based step number. Only wv has the first flag true and only wv3 has the last
		// flag true.
		wv = new MyWebView(this, flipper, true, false,imageViews,1);
		wv.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv.setScrollbarFadingEnabled(true);// 设置滚动条渐无

		wv2 = new MyWebView(this, flipper, false, false, imageViews,2);
		wv2.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv2.setScrollbarFadingEnabled(true);// 设置滚动条渐无
		
		wv3 = new MyWebView(this, flipper,  false, true,imageViews,3);
		wv3.setScrollBarStyle(0);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		wv3.setScrollbarFadingEnabled(true);// 设置滚动条渐无

		// Each web view loads its step's asset page and is placed in the matching container, url
		// into relativeLayout and so on.
		wv.loadUrl(url);
		relativeLayout.addView(wv);
		wv2.loadUrl(url2);
		relativeLayout2.addView(wv2);
		wv3.loadUrl(url3);
		relativeLayout3.addView(wv3);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MembershipRigesterActivity.this.finish();
			}
		});

	}

	/**
	 * Inflates with no parent, so the flipper's default layout parameters apply once the view is
	 * added.
	 */
	private View addView(int id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}
}
