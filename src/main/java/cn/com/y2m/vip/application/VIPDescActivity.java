/*
 * Shows the bundled vip_desc.html page in a WebView beneath a header sized from the screen width.
 * onCreate computes the scale and sizes the back button and title in setView. It then creates the
 * WebView, loads the asset page and adds it to the vip_web container. The back button closes the
 * activity.
 */
package cn.com.y2m.vip.application;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;

public class VIPDescActivity extends SpreadActivity {
	public LinearLayout vipViewLayout;
	public WebView wv;
	private int heightPixels;
	private int widthPixels;
	private float density;
	private int titleTextSize = 16;
	private ImageView backId;
  	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_desc_layout);
		// 设置分辨率   
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels; 
		widthPixels = dm.widthPixels;
		// Same scale as the other screens: width over 320, with 6 added to the title size below 2
		// and 8 from 2 up.
		density = widthPixels / 320F;
		int increment = 0;
		if (density > 0 && density < 2) {
			increment = 6;
		} else if (density >= 2) {
			increment = 8;
		}
		titleTextSize += increment;
		setView();
		vipViewLayout = (LinearLayout) findViewById(R.id.vip_web);
		// Path under the app's assets folder, read from the package rather than over the network.
		String url = "file:///android_asset/vip/vip_desc.html";
		wv = new WebView(this);
		wv.loadUrl(url);
		vipViewLayout.addView(wv);
		backId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
	private void setView() {
		backId = (ImageView) findViewById(R.id.back_id);
		// Back button is 45 by 35 scaled units, e.g. 67 by 52 px at scale 1.5 after truncation.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int) (45 * density), (int) (35 * density));
		backId.setLayoutParams(layoutParam);
		
		TextView viptitleTextView = (TextView) findViewById(R.id.vip_desc);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
			(int) (35 * density));
		viptitleTextView.setLayoutParams(layoutParams);
		viptitleTextView.setTextSize(titleTextSize);
	}
}
