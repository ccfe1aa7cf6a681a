/*
 * Shows one doubt thread as a chat-style list and lets the user add follow-ups or mark the doubt
 * solved. onCreate scales fonts, finds widgets, and reads the login user ID and the DuId extra. It
 * then loads the doubt and its follow-up contents on a background thread. Back on the UI thread,
 * the doubt is placed first in the list and the adapter and submit listener are attached; solved
 * doubts hide their editing controls. contentAlls is the same list object MyAdapter holds, so
 * ContinueDoubtOnClick appends to it and notifies the adapter to show a new row.
 */
package cn.com.y2m.vip.doubt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.model.Doubt;
import cn.com.y2m.util.RemoteData;

import java.util.List;

public class DoubtActivity extends SpreadActivity {
	private Button submit;
	private EditText continueDouteContent;
	private TextView doubtTitle;
	private TextView doubtSolve;
	/**
	 * Login user ID as a string; it is parsed to int for each new follow-up and each row bound, so
	 * it must be numeric.
	 */
	private String userId;
	private ListView doubtContentList;
	private ImageView backId;
	private MyAdapter listAdapter;
	/**
	 * Single RemoteData instance used for loading, updating and inserting.
	 */
	private RemoteData remoteData = new RemoteData();
	/**
	 * Doubt ID from the DuId extra; 0 when the extra is missing.
	 */
	private int duId;
	/**
	 * Filled by the load thread; the same list object backs MyAdapter, so any change needs
	 * notifyDataSetChanged to appear.
	 */
	private List<Doubt> contentAlls;
	private RelativeLayout updateLayout;
	private int heightPixels;
	private int widthPixels;
	private float density;
	private int titleTextSize = 16;
	private int textSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.doubt);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels; 
		widthPixels = dm.widthPixels;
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
		
		SharedPreferences userInfoSp = getSharedPreferences("login",
				MODE_PRIVATE);

		// 获取用户ID
		userId = userInfoSp.getString("UserId", "");
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		duId = getIntent().getIntExtra("DuId", 0);
		// Both remote reads run off the UI thread; views are touched only inside runOnUiThread.
		new Thread() {
			public void run() {
				final Doubt doubt = remoteData.getDoubt(duId);
				contentAlls = remoteData.getContents(duId);
				runOnUiThread(new Runnable() {
					public void run() {
						// Index 0 holds the original doubt, so its content is the first row, ahead
						// of every follow-up.
						contentAlls.add(0, doubt);
						doubtTitle.setText(doubt.getTitle());
						doubtContentList = (ListView) findViewById(R.id.doubt_content_list);
						listAdapter = new MyAdapter(DoubtActivity.this, contentAlls);
						doubtContentList.setAdapter(listAdapter);
						doubtContentList.setCacheColorHint(Color.TRANSPARENT);
						doubtContentList.setDividerHeight(0);
						// Submit is wired only after loading, so taps before then do nothing, and
						// contentAlls and listAdapter are already set when the handler runs.
						submit.setOnClickListener(new ContinueDoubtOnClick());
						updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
						// Status 1 marks a solved doubt, so the solve button and the follow-up
						// input area are hidden.
						if (doubt.getStatus() == 1) {
							doubtSolve.setVisibility(View.GONE);
							updateLayout.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
		
		// Sets the status to 1 remotely and closes the screen once the update returns.
		doubtSolve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						remoteData.updateDoubt(duId, 1);
						runOnUiThread(new Runnable() {
							public void run() {
								finish();
							}
						});
					}
				}.start();
			}
		});
		
		backId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setView() {
		backId = (ImageView) findViewById(R.id.back_id);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int) (45 * density), (int) (35 * density));
		backId.setLayoutParams(layoutParam);
		
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
			(int) (35 * density));
		title.setLayoutParams(layoutParams);
		title.setTextSize(titleTextSize);
		
		doubtSolve = (TextView) findViewById(R.id.doubt_solve);
		doubtSolve.setTextSize(titleTextSize);
		
		doubtTitle = (TextView) findViewById(R.id.doubt_title);
		doubtTitle.setTextSize(textSize);
		
		continueDouteContent = (EditText) findViewById(R.id.continue_doute_content);
		continueDouteContent.setTextSize(textSize);
		
		submit = (Button) findViewById(R.id.submit);
		submit.setTextSize(textSize);
	}

	/**
	 * 
	 * @ClassName: ContinueDoubtOnClick
	 * @Description: 继续提问事件
	 * 
	 */
	class ContinueDoubtOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final String content = continueDouteContent.getText().toString();
			// Whitespace-only text is rejected with an error on the field, and nothing is sent.
			if (content == null || "".equals(content.trim())) {
				continueDouteContent.setError("");
			} else {
				new Thread() {
					public void run() {
						// Posts the follow-up, then mirrors it locally instead of reloading the
						// thread.
						remoteData.insertContinuation(duId, userId, content);
						runOnUiThread(new Runnable() {
							public void run() {
								continueDouteContent.setText("");
								// The local row carries only the user ID and content, which is all
								// getView reads; it is appended, so it shows last.
								Doubt doubt = new Doubt();
								doubt.setUserId(Integer.parseInt(userId));
								doubt.setContent(content);
								contentAlls.add(doubt);
								listAdapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
			}
		}

	}

	/**
	 * 
	 * @ClassName: MyAdapter
	 * @Description: 疑问适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Doubt> doubts;

		public MyAdapter(Context context, List<Doubt> doubts) {
			this.mInflater = LayoutInflater.from(context);
			this.doubts = doubts;
		}

		@Override
		public int getCount() {
			return doubts.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and caches its four TextViews once per row view; later binds reuse
			// them through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				// 获得布局文件
				convertView = mInflater.inflate(R.layout.doubt_operate, null);
				holder.doubt_txt_i = (TextView) convertView
						.findViewById(R.id.doubt_txt_i);
				holder.doubt_txt_u = (TextView) convertView
						.findViewById(R.id.doubt_txt_u);
				holder.doubt_content_i = (TextView) convertView
						.findViewById(R.id.doubt_content_i);
				holder.doubt_content_u = (TextView) convertView
						.findViewById(R.id.doubt_content_u);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Doubt doubt = doubts.get(position);
			// Rows are split by author: the current user's items use the _i views and everyone
			// else's use the _u views.
			int uId = Integer.parseInt(userId);
			// Sizes are reapplied on every bind, recycled rows included.
			holder.doubt_txt_i.setTextSize(textSize);
			holder.doubt_txt_u.setTextSize(textSize);
			holder.doubt_content_i.setTextSize(textSize);
			holder.doubt_content_u.setTextSize(textSize);
			// Both branches set all four visibilities because a recycled row may still show the
			// other author's layout.
			if (uId == doubt.getUserId()) {
				holder.doubt_txt_i.setVisibility(View.VISIBLE);
				holder.doubt_txt_u.setVisibility(View.GONE);
				holder.doubt_content_i.setVisibility(View.VISIBLE);
				holder.doubt_content_u.setVisibility(View.GONE);
				holder.doubt_content_i.setText(doubt.getContent());
			} else {
				holder.doubt_txt_i.setVisibility(View.GONE);
				holder.doubt_txt_u.setVisibility(View.VISIBLE);
				holder.doubt_content_i.setVisibility(View.GONE);
				holder.doubt_content_u.setVisibility(View.VISIBLE);
				holder.doubt_content_u.setText(doubt.getContent());
			}
			return convertView;
		}
	}

	/**
	 * 
	 * @ClassName: ViewHolder
	 * @Description: 视图持有者
	 * 
	 */
	class ViewHolder {
		/**
		 * Cached row views; getView shows only one of each _i and _u pair at a time.
		 */
		TextView doubt_content_u;
		TextView doubt_txt_i;
		TextView doubt_txt_u;
		TextView doubt_content_i;
	}
}
