/*
 * Lets the logged-in user post a new doubt with a title and content. onCreate scales fonts from
 * the screen width, finds widgets in setView, reads the user ID saved in the login preferences,
 * and wires the back and submit buttons. Submit validates the title, then the content, and builds
 * a Doubt with status 0. It inserts the Doubt through RemoteData on a background thread and closes
 * the screen on the UI thread once that call returns.
 */
package cn.com.y2m.vip.doubt;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.model.Doubt;
import cn.com.y2m.util.RemoteData;

public class CreateDoubtActivity extends SpreadActivity {
	private ImageView backId;
	private EditText createDoubtTitle;
	private EditText createDoubtContent;
	private Button submit;
	private String userId;
	private int heightPixels;
	private int widthPixels;
	private float density;
	private int titleTextSize = 16;
	private int textSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.create_doubt);
		super.onCreate(savedInstanceState);
		// Resizes the window when the keyboard opens, so the content field and submit button stay
		// reachable.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels; 
		widthPixels = dm.widthPixels;
		// Width over 320 gives the scale; e.g. 480 px gives 1.5, so the increment is 6, the title
		// 22 and the body 16.
		density = widthPixels / 320F;

		int increment = 0;
		if (density > 0 && density < 2) {
			increment = 6;
		} else if (density >= 2) {
			increment = 8;
		}
		titleTextSize += increment;
		textSize += increment;
		setView();
		backId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences userInfoSp = getSharedPreferences("login",
				MODE_PRIVATE);

		// 获取用户ID
		userId = userInfoSp.getString("UserId", "");
		System.out.println("userId11111---" + userId);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = createDoubtTitle.getText().toString();
				// Whitespace-only input counts as empty; the error is shown on the field and
				// nothing is sent.
				if (title == null || "".equals(title.trim())) {
					createDoubtTitle.setError("标题不能为空！");
				} else {
					String content = createDoubtContent.getText().toString();
					if (content == null || "".equals(content.trim())) {
						createDoubtContent.setError("内容不能为空！");
					} else {
						final Doubt doubt = new Doubt();
						// parseInt needs a numeric stored UserId; the empty default makes it throw
						// NumberFormatException here.
						doubt.setUserId(Integer.parseInt(userId));
						doubt.setTitle(title);
						doubt.setContent(content);
						// New doubts start at status 0; DoubtActivity treats status 1 as solved.
						doubt.setStatus(0);
						new Thread() {
							public void run() {
								RemoteData.insertDoubt(doubt);
								// finish must run on the UI thread, and it is reached only after
								// insertDoubt returns.
								runOnUiThread(new Runnable() {
									public void run() {
										finish();
									}
								});
							}
						}.start();
					}
				}
			}
		});
	}
	
	private void setView() {
		backId = (ImageView) findViewById(R.id.back_id);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int) (45 * density), (int) (35 * density));
		backId.setLayoutParams(layoutParam);
		
		TextView doubtTitle = (TextView) findViewById(R.id.doubt_title);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
			(int) (35 * density));
		doubtTitle.setLayoutParams(layoutParams);
		doubtTitle.setTextSize(titleTextSize);
		
		createDoubtTitle = (EditText) findViewById(R.id.create_doubt_title);
		createDoubtTitle.setTextSize(textSize);
		
		createDoubtContent = (EditText) findViewById(R.id.create_doubt_content);
		createDoubtContent.setTextSize(textSize);
		
		submit = (Button) findViewById(R.id.submit);
		submit.setTextSize(textSize);
	}
}
