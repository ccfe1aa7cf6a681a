/*
 * Shows a two-tab feedback screen: one tab holds a form for sending a suggestion or bug report,
 * the other lists this device's earlier feedback with any replies. onCreate scales text sizes to
 * the screen width, binds and sizes the views through setView, picks the starting tab from an
 * Intent extra, and starts a background thread that loads the first page of past feedback by
 * device id into MyAdapter. The submit button reads the form, checks for a network and non-empty
 * content, then sends the fields on another thread through SoapObjectUtils and reports the result
 * in a dialog. Both background threads pass their view updates to showAnswer as a Runnable.
 */
package cn.com.y2m;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.y2m.util.KeyWord;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SoapObjectUtils;

import java.util.List;
import java.util.Map;

public class FeedbackActivity extends SpreadActivity {
	private TextView feedbackTxt;
	private TextView myfeedbackTxt;
	private LinearLayout feedbackLayout;
	private LinearLayout myfeedbackLayout;
	private TextView feedbackDesc;
	private TextView feedbackType;
	private RadioButton radioFeedback;
	private RadioButton radioBug;
	private EditText linkDescEdit;
	private Button submit;
	private EditText feedbackCont;
	private ListView myfeedbackList;
	private MyAdapter listAdapter;
	/**
	 * Base text sizes; onCreate raises all three by 6 or 8 before setView reads them, so they hold
	 * final values only after that step.
	 */
	private int titleTextSize = 16;
	private int textSize = 10;
	private int minTextSize = 8;
	private int heightPixels;
	private int widthPixels;
	/**
	 * Screen width divided by 320, not the system display density; setView also multiplies view
	 * heights by it.
	 */
	private float density;

	private RemoteData remoteData = new RemoteData();
	private List<Map<String, Object>> feedbacks;
	/**
	 * One-based page index; the fetch asks for rows (page - 1) * 10 to page * 10, so page 1
	 * requests 0 to 10.
	 */
	private int page = 1;
	/**
	 * Filled from the form on each submit click, along with linkDesc and type below.
	 */
	private String feedBackCont = "";
	private String linkDesc = "";
	private String type = "";
	/**
	 * Device id from TelephonyManager, used both to fetch this device's history and as the Imei
	 * field of a submission.
	 */
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		// Example: a 480 px wide screen gives 1.5, so addTextSize is 6 and the sizes become 22, 16
		// and 14; 720 px gives 2.25 and adds 8; a width of 0 gives 0 and adds nothing.
		density = widthPixels / 320f;
		int addTextSize = 0;
		if (density > 0 && density < 2)
			addTextSize = 6;
		else if (density >= 2)
			addTextSize = 8;
		titleTextSize += addTextSize;
		textSize += addTextSize;
		minTextSize += addTextSize;

		// Must run after the size adjustment and before the listeners below, because it assigns
		// feedbackTxt, myfeedbackTxt, submit and the radio buttons those listeners use.
		setView();

		// Defaults to the form tab when the Intent carries no extra; a value matching neither
		// constant leaves both layouts as the XML declares them.
		int flag = getIntent().getIntExtra(KeyWord.FEEDBACK_TAB, KeyWord.FEEDBACK_TAB_FORM);

		feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
		myfeedbackLayout = (LinearLayout) findViewById(R.id.myfeedback_layout);

		// The selected tab gets the blue background and white text, the other gray with blue text,
		// and only its layout is visible; the two click listeners below repeat the same switch.
		if (flag == KeyWord.FEEDBACK_TAB_FORM) {
			// 选择我要反馈
			feedbackTxt.setBackgroundResource(R.drawable.blue);
			feedbackTxt.setTextColor(Color.rgb(255, 255, 255));
			myfeedbackTxt.setBackgroundResource(R.drawable.gray);
			myfeedbackTxt.setTextColor(Color.rgb(0, 102, 204));
			feedbackLayout.setVisibility(View.VISIBLE);
			myfeedbackLayout.setVisibility(View.GONE);
		} else if (flag == KeyWord.FEEDBACK_TAB_MINE) {
			// 选择我的反馈
			feedbackTxt.setBackgroundResource(R.drawable.gray);
			feedbackTxt.setTextColor(Color.rgb(0, 102, 204));
			myfeedbackTxt.setBackgroundResource(R.drawable.blue);
			myfeedbackTxt.setTextColor(Color.rgb(255, 255, 255));
			feedbackLayout.setVisibility(View.GONE);
			myfeedbackLayout.setVisibility(View.VISIBLE);
		}
		// 选择我要反馈
		feedbackTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedbackTxt.setBackgroundResource(R.drawable.blue);
				feedbackTxt.setTextColor(Color.rgb(255, 255, 255));
				myfeedbackTxt.setBackgroundResource(R.drawable.gray);
				myfeedbackTxt.setTextColor(Color.rgb(0, 102, 204));
				feedbackLayout.setVisibility(View.VISIBLE);
				myfeedbackLayout.setVisibility(View.GONE);
			}
		});
		// MyFeedBack
		myfeedbackTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedbackTxt.setBackgroundResource(R.drawable.gray);
				feedbackTxt.setTextColor(Color.rgb(0, 102, 204));
				myfeedbackTxt.setBackgroundResource(R.drawable.blue);
				myfeedbackTxt.setTextColor(Color.rgb(255, 255, 255));
				feedbackLayout.setVisibility(View.GONE);
				myfeedbackLayout.setVisibility(View.VISIBLE);
			}
		});

		TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonymanager.getDeviceId();
		myfeedbackList = (ListView) findViewById(R.id.myfeedback_list);
		// A cache color hint of 0 is transparent, so the list's background shows through while
		// scrolling.
		myfeedbackList.setCacheColorHint(0);
		new Thread() {
			public void run() {
				// Runs off the main thread; the result is stored in the feedbacks field, which the
				// Runnable below then reads.
				feedbacks = remoteData.getFeedbacks(imei, (page - 1) * 10, page * 10);
				showAnswer(new Runnable() {
					public void run() {
						// A null result is treated as a connection failure and the dialog closes
						// the activity; an empty list just shows no rows.
						if (feedbacks != null) {
							listAdapter = new MyAdapter(FeedbackActivity.this, feedbacks);
							myfeedbackList.setAdapter(listAdapter);
						} else {
							new AlertDialog.Builder(FeedbackActivity.this).setTitle("连接异常")
									.setMessage("亲!网络不给力哦！").setPositiveButton("确认", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											FeedbackActivity.this.finish();
										}
									}).show();
						}
					}
				});
			}
		}.start();

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks the views up again by the same ids setView uses rather than reading the
				// fields.
				EditText feedbackCont = (EditText) FeedbackActivity.this.findViewById(R.id.feedback_cont);
				EditText link_desc = (EditText) FeedbackActivity.this.findViewById(R.id.link_desc);
				feedBackCont = feedbackCont.getText().toString();
				linkDesc = link_desc.getText().toString();
				// type is the label text of the chosen radio button: radioFeedback's text unless
				// radioBug is checked.
				type = FeedbackActivity.this.radioFeedback.getText().toString();
				if (FeedbackActivity.this.radioBug.isChecked()) {
					type = FeedbackActivity.this.radioBug.getText().toString();
				}
				// With no available network the dialog only sets RESULT_OK and leaves the activity
				// open with the form contents kept.
				if (!FeedbackActivity.this.isNetworkConnected(FeedbackActivity.this)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this).setTitle("网络异常")
							.setMessage("未找到可用网络,请确认Wifi、3G、2G至少一项可以使用！");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FeedbackActivity.this.setResult(RESULT_OK);
						}
					}).show();
				} else {
					// Empty content is rejected by the else branch with a dialog that only
					// dismisses itself.
					if (!"".equals(feedBackCont) && feedBackCont != null) {
						SharedPreferences preferences = FeedbackActivity.this.getSharedPreferences("login",
								Context.MODE_PRIVATE);
						preferences.getString("UserId", "");
						String userName = preferences.getString("UserName", "");
						// Falls back to an anonymous name when the "login" preferences hold no
						// UserName.
						if ("".equals(userName))
							userName = "匿名用户";
						// Name/value pairs sent as the parameters of setFeedBack; final so the
						// worker thread can capture them.
						final String[][] reqAreaArray = new String[][] { { "UserName", userName },
								{ "ParameterType", type }, { "Content", feedBackCont }, { "Phone", linkDesc },
								{ "Imei", imei } };

						new Thread() {
							public void run() {
								final List<Map<String, Object>> flag = SoapObjectUtils.getSoapList("setFeedBack", reqAreaArray);
								showAnswer(new Runnable() {
									public void run() {
										String title = "反馈成功";
										String message = "感谢您提出宝贵意见和建议！";
										// Only a null result counts as failure; any non-null list,
										// even empty, shows the success text, and both outcomes
										// finish the activity on confirm.
										if (flag == null) {
											title = "连接异常";
											message = "亲!网络不给力哦！";
										}
										AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this).setTitle(title)
												.setMessage(message);
										builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												FeedbackActivity.this.finish();
											}
										}).show();
									}
								});
							}
						}.start();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this).setTitle("提示")
								.setMessage("意见和建议不能为空！");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setView() {
		feedbackTxt = (TextView) findViewById(R.id.feedback_txt);
		// Each tab is half of the screen width minus 40 px, and 40 * density tall; a 480 px screen
		// gives 220 by 60 px.
		feedbackTxt.setLayoutParams(new LinearLayout.LayoutParams((widthPixels - 40) / 2, (int) (density * 40)));
		feedbackTxt.setTextSize(titleTextSize);
		myfeedbackTxt = (TextView) findViewById(R.id.myfeedback_txt);
		myfeedbackTxt.setLayoutParams(new LinearLayout.LayoutParams((widthPixels - 40) / 2, (int) (density * 40)));
		myfeedbackTxt.setTextSize(titleTextSize);

		feedbackDesc = (TextView) findViewById(R.id.feedback_desc);
		feedbackDesc.setTextSize(textSize);
		feedbackDesc.setText(R.string.feedback_desc);

		feedbackType = (TextView) findViewById(R.id.feedback_type);
		// Height is 35 * density, truncated by the cast: at density 1.5 that is 52 px.
		feedbackType.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (density * 35)));
		feedbackType.setTextSize(textSize);

		radioFeedback = (RadioButton) findViewById(R.id.radio_feedback);
		radioFeedback
				.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, (int) (density * 35)));
		radioFeedback.setTextSize(textSize);
		radioBug = (RadioButton) findViewById(R.id.radio_bug);
		radioBug.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, (int) (density * 35)));
		radioBug.setTextSize(textSize);

		linkDescEdit = (EditText) findViewById(R.id.link_desc);
		linkDescEdit.setTextSize(textSize);

		submit = (Button) findViewById(R.id.submit);
		submit.setTextSize(textSize);
		feedbackCont = (EditText) findViewById(R.id.feedback_cont);
		feedbackCont.setTextSize(textSize);
	}

	/**
	 * Returns false when there is no active network, otherwise whatever NetworkInfo.isAvailable
	 * reports.
	 */
	public boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	/**
	 * Backs the history list with the fetched maps; each row shows a map's back_user and reply
	 * values.
	 */
	class MyAdapter extends BaseAdapter {

		private List<Map<String, Object>> feedbacks;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<Map<String, Object>> feedbacks) {
			this.mInflater = LayoutInflater.from(context);
			this.feedbacks = feedbacks;
		}

		@Override
		public int getCount() {
			return this.feedbacks.size();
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
			// A newly inflated row stores its four TextViews as its tag, so a recycled convertView
			// skips the findViewById calls.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.myfeedback_item, null);
				holder.myfeedback_content_tip = (TextView) convertView.findViewById(R.id.myfeedback_content_tip);
				holder.myfeedback_content = (TextView) convertView.findViewById(R.id.myfeedback_content);
				holder.myfeedback_isback_tip = (TextView) convertView.findViewById(R.id.myfeedback_isback_tip);
				holder.myfeedback_isback = (TextView) convertView.findViewById(R.id.myfeedback_isback);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Sizes are reapplied on every bind: labels at textSize, values at the smaller
			// minTextSize.
			holder.myfeedback_content_tip.setTextSize(textSize);
			holder.myfeedback_content.setTextSize(minTextSize);
			holder.myfeedback_isback_tip.setTextSize(textSize);
			holder.myfeedback_isback.setTextSize(minTextSize);
			Map<String, Object> map = this.feedbacks.get(position);
			// Each map is expected to carry a back_user value, since toString is called on it
			// directly.
			holder.myfeedback_content.setText(map.get("back_user").toString().trim());

			// A missing or blank reply shows fixed placeholder text instead of the reply.
			if (map.get("reply") == null || "".equals(map.get("reply").toString().trim())) {
				holder.myfeedback_isback.setText("示例应用未回复");
			} else {
				holder.myfeedback_isback.setText(map.get("reply").toString());
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's four TextViews, attached to the row view as its tag.
	 */
	class ViewHolder {
		TextView myfeedback_content_tip;
		TextView myfeedback_content;
		TextView myfeedback_isback_tip;
		TextView myfeedback_isback;
	}
}
