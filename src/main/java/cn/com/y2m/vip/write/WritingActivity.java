/*
 * Shows one writing topic with its requirements and lets the user edit, save or submit an essay
 * for it. onCreate derives a scale factor from the screen width over 320, sizes the text and the
 * two panes with it, then reads the topic, existing draft and status from the launching Intent.
 * The save and submit listeners send the typed text through SoapObjectUtils on a worker thread and
 * then close the screen. The drag handle's touch listener reuses the shared y, width and height
 * fields to resize the upper scroll pane and the lower editing pane.
 */
package cn.com.y2m.vip.write;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.SoapObjectUtils;

public class WritingActivity extends SpreadActivity {

	private TextView titleTv;//题目
	private TextView contentTv;//要求
	private EditText writing_content;
	private Button wrtingSaveBut;
	private Button writingSubmitBut;
	private Button writingBackBut;
	private RelativeLayout relativeLayout;
	/**
	 * Raw display pixel sizes; the scaled width and height below are derived from these.
	 */
	private int heightPixels;// 屏幕高度
	private int widthPixels;// 屏幕宽度
	private LinearLayout scroll;
	/**
	 * Height given to the upper scroll pane, first set in onCreate and then overwritten with the
	 * finger position while dragging.
	 */
	private int y=0; 
	/**
	 * Screen size divided by density, so roughly the size of a 320-wide reference screen.
	 */
	protected int height = 0;
	protected int width = 0;
	
	private float density;// 屏幕密度
	
	
	
	/**
	 * Read from preferences in onResume and sent with every save or submit request.
	 */
	private String userId;
	private String topId="";
	
	private String title="";
	private String contect="";
	/**
	 * "-1" marks an existing draft that is updated by writingId; "0" or "1" lock the editor.
	 */
	private String status="";
	
	private String writing="";
	private String writingId="";
	
	private int textSize=10; //字体大小
	
	private ImageButton  tuodong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writing_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;

		// Scale relative to a 320-pixel-wide screen, e.g. 720 pixels gives 2.25.
		density = widthPixels / 320f;

		// Text grows by 6 for a scale below 2 and by 8 from 2 up, e.g. 480 wide (1.5) gives 16 and
		// 720 wide (2.25) gives 18; a scale of 0 keeps 10.
		if (density > 0 && density < 2) {
			this.textSize += 6;
		} else if (density >= 2) {
			this.textSize += 8;
		}
		// E.g. 1280x720 at 2.25 gives height 568 and width 320.
		height = (int) (heightPixels / density);
		width = (int) (widthPixels / density);
		
		// Must run before the listeners are attached below, because it looks up the buttons and
		// applies textSize, which is already adjusted at this point.
		setView();
		Intent intent=getIntent();
		topId=intent.getStringExtra("topid");
		title=intent.getStringExtra("title");
		
		contect=intent.getStringExtra("content");
		status=intent.getStringExtra("status");

		writing=intent.getStringExtra("writing");
		writingId=intent.getStringExtra("writingId");
		
		wrtingSaveBut.setOnClickListener(new onClickListener("save"));
		writingSubmitBut.setOnClickListener(new onClickListener("submit"));
		writingBackBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDestroy();
			}
		});
		
		titleTv.setText(title);//题目
		contentTv.setText(contect);//要求
		
		// "".equals is evaluated first and is null-safe, so a missing extra falls through to the
		// null check and leaves the editor empty.
		if(!"".equals(writing) && writing!=null){
			writing_content.setText(""+writing);//写作文本
		}
		
		// Statuses "0" and "1" make the screen read-only, so neither save nor submit can be
		// triggered.
		if("0".equals(status) || "1".equals(status)){
			writing_content.setEnabled(false);
			wrtingSaveBut.setEnabled(false);//保存
			writingSubmitBut.setEnabled(false);//提交
		}
		
		//设置内容视图高度
		LinearLayout layout_content = (LinearLayout) findViewById(R.id.writing_layout_content);
		// 40 is left for the top bar; with height 568 the content gets 528.
		layout_content.setLayoutParams(new RelativeLayout.LayoutParams(width,
				height - 40));
		//设置显示区域
		y=(height - 40)/2;
		scroll=(LinearLayout) findViewById(R.id.writing_scroll);
		scroll.setLayoutParams(new LinearLayout.LayoutParams(width, y));
		relativeLayout=(RelativeLayout)findViewById(R.id.writing_layout2);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height - y-86));
		
		
		tuodong.setOnTouchListener(new ButtonOnTouchListener());
	}

	@Override
	protected void onResume() {
		// Re-read on every resume so the id matches the current login; it becomes an empty string
		// if none is stored.
		SharedPreferences userPreferences = getSharedPreferences("login",
				MODE_PRIVATE);
		userId = userPreferences.getString("UserId", "");
	
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
	private void setView(){
		writing_content=(EditText) findViewById(R.id.writing_content);
		writing_content.setTextSize(textSize);
		
		tuodong=(ImageButton) findViewById(R.id.writing_huadong);
		tuodong.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(30*density)));
		
		titleTv=(TextView) findViewById(R.id.title_tv);//题目
		titleTv.setTextSize(textSize);
		
		contentTv=(TextView) findViewById(R.id.content_tv);//要求
		contentTv.setTextSize(textSize);
		
		wrtingSaveBut=(Button) findViewById(R.id.writing_save_btn);//保存
		wrtingSaveBut.setTextSize(textSize);
		
		writingSubmitBut=(Button) findViewById(R.id.writing_submit_btn);//提交
		writingSubmitBut.setTextSize(textSize);
		
		writingBackBut=(Button) findViewById(R.id.writing_back_btn);
		writingBackBut.setTextSize(textSize);
	}
	
	
	/**
	 * 
	 * 监听内部
	 *
	 */
	class onClickListener implements View.OnClickListener{
	
		/**
		 * Either "save" or "submit"; any other value sends nothing but still closes the screen.
		 */
		private String action;
		
		
		
		public onClickListener(String action) {
			super();
			this.action = action;
		}
		
		@Override
		public void onClick(View v) {
			writing_content=(EditText)findViewById(R.id.writing_content);
			// The text is read here on the UI thread, before the worker thread starts.
			final String content=writing_content.getText().toString();
			new Thread() {
				public void run() {
					// A draft (status "-1") is updated by its WritingId with updateWriting;
					// otherwise setWriting creates a new record. Save stores status "-1", keeping
					// it a draft.
					if("save".equals(action)){
						if("-1".equals(status)){
							String[][] str={{"WritingId",writingId},{"UserId",userId},{"TopId",topId},{"Title",title},{"Writing",content},{"Status","-1"}};
							SoapObjectUtils.getSoapList("updateWriting",str);
						}else{
							String[][] str={{"UserId",userId},{"TopId",topId},{"Title",title},{"Writing",content},{"Status","-1"}};
							SoapObjectUtils.getSoapList("setWriting",str);
						}
					}else if("submit".equals(action)){
						// Submit stores status "0" and additionally calls setEvaluation with the
						// same parameter table.
						if("-1".equals(status)){
							String[][] str={{"WritingId",writingId},{"UserId",userId},{"TopId",topId},{"Title",title},{"Writing",content},{"Status","0"}};
							SoapObjectUtils.getSoapList("updateWriting",str);
							SoapObjectUtils.getSoapList("setEvaluation",str);
						}else{
							String[][] str={{"UserId",userId},{"TopId",topId},{"Title",title},{"Writing",content},{"Status","0"}};
							SoapObjectUtils.getSoapList("setWriting",str);
							SoapObjectUtils.getSoapList("setEvaluation",str);
						}
					}
			
					// The screen closes after the requests return, whatever their results, and
					// finish is posted back to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							finish();
						}
					});
				}
			}.start();
		}
		
	}
	/**
	 * 画动按钮
	 */
	class ButtonOnTouchListener implements View.OnTouchListener

	{

		// 设置button可以随意拖动

		public boolean onTouch(View v, MotionEvent event)

		{

		    
			// Raw screen Y of the finger; it also overwrites the pane height set in onCreate.
			y= (int) event.getRawY() ; ;
			// Only positions strictly between 68 and height - 108 resize, e.g. y = 200 gives the
			// upper pane 132 and the lower pane height - 230.
			if(y<(height-108) && y>68){
				scroll.setLayoutParams(new LinearLayout.LayoutParams(width, y-68));
				relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height - y-30));
			}

     // Returning false leaves the touch unconsumed, so the button still gets its normal handling.
     return false;

		}

	} 

}
