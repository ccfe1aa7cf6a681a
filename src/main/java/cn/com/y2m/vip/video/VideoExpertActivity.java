/*
 * Shows an expert's help page in a WebView under a header sized to the screen width. onCreate
 * first computes a width-based scale and scales the back image and title through setView. It then
 * picks a URL from one of two HelpUtil tables, using that scale and the HELP_HTML_URL index from
 * the intent, and adds a new WebView that loads it. The back image finishes the activity.
 */
package cn.com.y2m.vip.video;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.HelpUtil;

public class VideoExpertActivity extends SpreadActivity{
	private float density;
	private int heightPixels;
	private int widthPixels;
	private int titleTextSize = 16;
	private String url="";
	
	private ImageView backId;
	private TextView helptitleTextView;
	private WebView wv;
	private LinearLayout viewLayout;	

	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.video_expert_layout);

        
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        // The scale is width measured against a 320-pixel baseline, not the system density: a
        // 480-pixel-wide screen gives 1.5 and a 720-pixel one gives 2.25.
        density  = (float)widthPixels/320;
        
        int addTextSize = 0;
        if(density > 0 && density < 2)
        	addTextSize = 6;
        else if(density >= 2)
        	addTextSize = 8;
        
        // At 1.5 the title grows from 16 to 22; at 2.25 it grows to 24.
        titleTextSize += addTextSize;
        
        // setView reads density and titleTextSize, so it must run after both are set.
        this.setView();

        int id = 0;
        try{
        	id = this.getIntent().getExtras().getInt("HELP_HTML_URL",0);
        }
        catch(Exception e){
        	// If the intent carries no extras, getExtras() returns null, and the catch falls back
        	// to index 0.
        	id = 0;
        }
        
        if(density > 0 && density < 2){
        	url = HelpUtil.HELP_HTML_URL_VIDEO_EXPERT[id];
        }else if(density >= 2){
        	url = HelpUtil.HELP_HTML_URL_VIDEO_EXPERT_BIG[id];
        }
        
        viewLayout = (LinearLayout)findViewById(R.id.word_help_web);
        
        wv = new WebView (this);
        
        wv.loadUrl(url);
        viewLayout.addView(wv);

        backId.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View arg0) { 
    			VideoExpertActivity.this.finish();
    		}
    	});
    }

	//screen adaptive
	private void setView(){

		backId = (ImageView) findViewById(R.id.back_id);
		// At scale 1.5 the back image becomes 67 by 52 pixels, because the casts truncate 67.5 and
		// 52.5.
		backId.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density), (int)(35*density)));

		helptitleTextView = (TextView) findViewById(R.id.help_desc);
		helptitleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(35*density)));
		helptitleTextView.setTextSize(titleTextSize);

	}
}
