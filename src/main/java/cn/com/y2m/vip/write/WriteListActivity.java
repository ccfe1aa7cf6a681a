/*
 * Shows a list of writing topics fetched by a SOAP call and lets the user open each topic through
 * a small popup of three buttons. onCreate scales fonts and sizes from the screen width, then
 * loads the list on a background thread and hands the result to WritingArrayAdapter. Tapping a row
 * runs ClickEvent, which calls showPopupWindow. Each popup button carries a copy of the row's
 * seven strings into one of the listener classes, which open a dialog or start WritingActivity or
 * EvaluationErrorActivity. The popupWindow and alertDialog fields are shared by all these
 * listeners, so each click acts on whichever popup or dialog was created last.
 */
package cn.com.y2m.vip.write;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.MessageManager;
import cn.com.y2m.util.SoapObjectUtils;
import cn.com.y2m.util.XMLManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WriteListActivity extends SpreadActivity {
	private static final String TAG = "WriteListActivity";
	private ListView writingListOperate;
	private ImageView backId;
	/**
	 * Assigned on the loader thread and read by the Runnable given to showAnswer; it stays null
	 * when the SOAP call returns nothing, which selects the connection-error dialog.
	 */
	private List<Map<String, Object>> writList;
	/**
	 * Replaced by each showPopupWindow call, so the listeners that dismiss it close only the most
	 * recent popup.
	 */
	private PopupWindow popupWindow;
	private LinearLayout popLayout, popSubLayout;
	private int widthPixels, heightPixels;// 屏幕的像素
	/**
	 * Not the system density: it is the screen width divided by 320, and every size in this class
	 * is a base value multiplied by it.
	 */
	private float density;// 判断DPi的范围
	private int titleTextSize = 16, // 标题字体的大小
			textSize = 10; // 内容字体的大小
	private String loginStatus;
	/**
	 * Holds the dialog opened by AccountOnClickEvent or SampleOnClickEvent, so that
	 * WritingOnClickEvent and EvaluationErrorOnClickEvent can close it after starting their
	 * activity.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_list_layout);
		// 首先获得用户的DPI
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		// For example, a 480-pixel-wide screen gives 1.5 and a 720-pixel-wide one gives 2.25.
		density = widthPixels / 320f;
		int addTextSize = 0;
		// Any width up to 639 pixels adds 6 and 640 or more adds 8; only a zero width adds
		// nothing. A 480-wide screen therefore ends with titles at 22 and text at 16.
		if (density > 0 && density < 2) {
			addTextSize = 6;
		} else if (density >= 2) {
			addTextSize = 8;
		}
		// These additions must come before setView, which reads both sizes.
		titleTextSize += addTextSize;
		textSize += addTextSize;
		// 设置样式
		setView();
		// 获取数据
		new Thread() {
			public void run() {
				// Runs off the main thread; the method name is passed with null as the second
				// argument, and the result is either a list of row maps or null.
				writList = SoapObjectUtils.getSoapList("getWriteTopicList", null);
				// All view work happens inside this Runnable rather than on the loader thread,
				// including the lookup of the list view.
				showAnswer(new Runnable() {
					public void run() {
						writingListOperate = (ListView) findViewById(R.id.writing_list_operate);
						if (writList != null) {
							WritingArrayAdapter writingArrayAdapter = new WritingArrayAdapter(
									WriteListActivity.this, writList);
							writingListOperate.setAdapter(writingArrayAdapter);
							// A cache colour hint of 0 is transparent, so the list background does
							// not flash while scrolling.
							writingListOperate.setCacheColorHint(0);
						} else {
							// 无网络
							AlertDialog.Builder builder = new AlertDialog.Builder(WriteListActivity.this).setTitle("连接异常")
									.setMessage("亲!网络不给力哦！").setPositiveButton("确认",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													// Closing the activity is the only way out of the
													// error dialog.
													WriteListActivity.this.finish();
												}
											});
							builder.show();
						}
					}
				});
			}
		}.start();
		// 返回
		backId.setOnClickListener(new View.OnClickListener() {
			// backId is assigned only in setView, which runs earlier in onCreate; calling this
			// before setView would throw a NullPointerException.
			@Override
			public void onClick(View v) {
				WriteListActivity.this.finish();
			}
		});
	}

	/**
	 * 填充其他信息
	 */
	public void showPopupWindow(Context context, View parent, String topid,
			String title, String content, String sample, String status,
			String writing, String writingId) {
		// Builds a new popup for one row each time, sizes its three buttons and labels, wires each
		// button to a listener holding the row's strings, then places the popup below or above the
		// tapped row.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.popupwindow, null, false);
		// Screen height divided by the width-based scale, not a pixel count; it is compared with
		// the row's bottom edge further down.
		int heigth = (int) (heightPixels / density);
		int h = (int) (67 * density);
		// Passing true makes the popup focusable. The popup is 10 pixels narrower than the screen
		// and 67 scaled units tall, so about 100 pixels when the scale is 1.5.
		popupWindow = new PopupWindow(vPopupWindow, widthPixels - 10, h, true);
		// 样式
		// 知识点
		Button accountButton = (Button) vPopupWindow
				.findViewById(R.id.account_button);
		// Each of the three buttons is a square of 30 scaled units.
		accountButton.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (30 * density), (int) (30 * density)));
		// 范文
		Button sampleButton = (Button) vPopupWindow
				.findViewById(R.id.sample_button);
		sampleButton.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (30 * density), (int) (30 * density)));
		// 在线笔试
		Button writeButton = (Button) vPopupWindow
				.findViewById(R.id.write_button);
		writeButton.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (30 * density), (int) (30 * density)));
		// 知识点
		TextView accountText = (TextView) vPopupWindow
				.findViewById(R.id.account_text);
		accountText.setTextSize(textSize);
		// 范文
		TextView sampleText = (TextView) vPopupWindow
				.findViewById(R.id.sample_text);
		sampleText.setTextSize(textSize);
		// 在线笔试
		TextView writeText = (TextView) vPopupWindow
				.findViewById(R.id.write_text);
		writeText.setTextSize(textSize);
		popLayout = (LinearLayout) vPopupWindow.findViewById(R.id.pop_layout);
		popSubLayout = (LinearLayout) vPopupWindow
				.findViewById(R.id.pop_sub_layout);
		// 知识点监听事件
		accountButton.setOnClickListener(new AccountOnClickEvent(topid, title,
				content, sample, status, writing, writingId));
		// 范文监听事件
		sampleButton.setOnClickListener(new SampleOnClickEvent(topid, title,
				content, sample, status, writing, writingId));
		// 状态
		if ("-1".equals(status)) {
			// 未提交
			writeText.setText("继续");
			// Status -1 relabels the third button with the "continue" text, but it still opens the
			// writing screen.
			writeButton.setOnClickListener(new WritingOnClickEvent(topid, title,
					content, sample, status, writing, writingId));
		} else if ("0".equals(status)) {
			// 已提交
			writeText.setText("查看");
			writeButton.setOnClickListener(new WritingOnClickEvent(topid, title,
					content, sample, status, writing, writingId));
		} else if ("1".equals(status)) {
			// 已批改
			writeText.setText("查看");
			// Only status 1 sends the third button to the evaluation screen; the label is the same
			// "view" text used for status 0.
			writeButton.setOnClickListener(new EvaluationErrorOnClickEvent(
					topid, title, content, sample, status, writing, writingId));
		} else {
			// Any other status, including null, leaves the layout's own label and opens the
			// writing screen.
			writeButton.setOnClickListener(new WritingOnClickEvent(topid, title,
					content, sample, status, writing, writingId));
		}
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		// 这里设置显示PopuWindow之后在外面点击是否有效
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the outside touch after closing, so it does not reach
				// the views underneath.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		// The row's bottom edge, in pixels relative to its parent list.
		int thisY = parent.getBottom();

		// The cast applies to 150 alone, so the right side is a float. With a scale of 1.5 and an
		// 800-pixel height, heigth is 533 and the threshold is 225; a row ending at 350 leaves
		// 183, so the popup opens upward.
		if (heigth - thisY < (int) 150 * density) {
			popLayout.setBackgroundResource(R.drawable.pop_up_bg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 5, 10, 15);
			popSubLayout.setLayoutParams(layoutParams);
			// The negative offset of 95 scaled units lifts the popup above the row. The pop_up_bg
			// background and the larger bottom margin go with this upward placement.
			popupWindow.showAsDropDown(parent, 5, (int) (-95 * density));

		} else {
			popLayout.setBackgroundResource(R.drawable.pop_down_bg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 15, 10, 3);
			popSubLayout.setLayoutParams(layoutParams);
			// Downward case: the popup overlaps the row's bottom by 10 pixels and uses the
			// pop_down_bg background.
			popupWindow.showAsDropDown(parent, 5, -10);
		}
	}

	@Override
	protected void onDestroy() {
		WriteListActivity.this.finish();
		super.onDestroy();
	}

	/**
	 * <p>
	 * 外观
	 * </p>
	 */
	private void setView() {
		// Sizes the header views by the width-based scale; the back button gets 45 by 35 scaled
		// units.
		backId = (ImageView) findViewById(R.id.back_id);
		backId.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (45 * density), (int) (35 * density)));
		TextView writingTitle = (TextView) findViewById(R.id.writing_title);
		writingTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * density)));
		writingTitle.setTextSize(titleTextSize);
		TextView writingName = (TextView) findViewById(R.id.writing_name);
		writingName.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (240 * density), (int) (35 * density)));
		writingName.setTextSize(textSize);
		TextView writingOperate = (TextView) findViewById(R.id.writing_operate);
		writingOperate.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (80 * density), (int) (35 * density)));
		writingOperate.setTextSize(textSize);
	}

	/**
	 * Supplies one row per map in the list it was given, which here is the field loaded in
	 * onCreate.
	 */
	class WritingArrayAdapter extends BaseAdapter implements Serializable {
		private LayoutInflater mInflater;
		/**
		 * Shadows the activity field of the same name; only the list passed to the constructor is
		 * used.
		 */
		private List<Map<String, Object>> writList;

		public WritingArrayAdapter(Context context,
				List<Map<String, Object>> writList) {
			this.writList = writList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Throws if built with null, which onCreate avoids by checking first.
			return writList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated only when none is recycled; the ViewHolder in the tag saves two
			// lookups for each reused row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.write_item_operate, null);
				holder.writItemTitle = (TextView) convertView
						.findViewById(R.id.writing_item_title);
				holder.writItemStatusBtn = (Button) convertView
						.findViewById(R.id.writing_item_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title is cast, not converted, so a non-String value would throw
			// ClassCastException.
			holder.writItemTitle.setText((String) writList.get(position).get(
					"title"));
			// A fresh ClickEvent is attached on every bind, so a recycled view always carries the
			// current row's data. top_id, status, writing and wt_id must be present, because
			// toString on a missing value throws NullPointerException.
			convertView
					.setOnClickListener(new ClickEvent(writList.get(position)
							.get("top_id").toString(), (String) writList.get(
							position).get("title"), (String) writList.get(
							position).get("content"), (String) writList.get(
							position).get("sample"), writList.get(position)
							.get("status").toString(), writList.get(position)
							.get("writing").toString(), writList.get(position)
							.get("wt_id").toString()));
			// Layout params and text size are reapplied on every bind, including recycled views.
			holder.writItemTitle.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (240 * density), (int) (35 * density)));
			holder.writItemTitle.setTextSize(textSize);
			holder.writItemStatusBtn.setTextSize(textSize);
			// Status -1, 0 and 1 each get their own background and label; any other value shows
			// the "not written" style.
			if ("-1".equals(writList.get(position).get("status").toString())) {
				holder.writItemStatusBtn
						.setBackgroundResource(R.drawable.no_submit);
				holder.writItemStatusBtn.setText("未提交");
			} else if ("0".equals(writList.get(position).get("status")
					.toString())) {
				holder.writItemStatusBtn
						.setBackgroundResource(R.drawable.yes_submit);
				holder.writItemStatusBtn.setText("已提交");
			} else if ("1".equals(writList.get(position).get("status")
					.toString())) {
				holder.writItemStatusBtn
						.setBackgroundResource(R.drawable.yes_update);
				holder.writItemStatusBtn.setText("已批改");
			} else {
				holder.writItemStatusBtn
						.setBackgroundResource(R.drawable.no_writing);
				holder.writItemStatusBtn.setText("未写");
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's title view and status button in the row view's tag.
	 */
	public class ViewHolder {
		public TextView writItemTitle;
		public Button writItemStatusBtn;
	}

	/**
	 * 知识点监听事件
	 */
	class AccountOnClickEvent implements View.OnClickListener {
		/**
		 * Copies of one row's values; sample is stored but never read here.
		 */
		private String topId, title, content, sample, status, writing, writingId;

		public AccountOnClickEvent(String topId, String title, String content,
				String sample, String status, String writing, String writingId) {
			this.topId = topId;
			this.title = title;
			this.content = content;
			this.sample = sample;
			this.status = status;
			this.writing = writing;
			this.writingId = writingId;
		}

		@Override
		public void onClick(View v) {
			// Shows the topic content without any login check, then closes the popup.
			LayoutInflater mInflater = LayoutInflater
					.from(WriteListActivity.this);
			View view = mInflater.inflate(R.layout.write_dialog, null);
			ScrollView reading_choices_scroll = (ScrollView) view
					.findViewById(R.id.reading_choices_scroll);
			// Fixes the scroll area at 300 scaled units high, so long text scrolls inside the
			// dialog.
			reading_choices_scroll
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							(int) (300 * density)));
			TextView titleT = (TextView) view.findViewById(R.id.title_tv);
			titleT.setTextSize(textSize);
			// String concatenation turns a null title into the text "null" instead of throwing.
			titleT.setText("" + title);
			TextView contentT = (TextView) view.findViewById(R.id.content_tv);
			contentT.setTextSize(textSize);
			contentT.setText("" + content);
			Button writeBut = (Button) view
					.findViewById(R.id.writing_item_write_btn);
			writeBut.setTextSize(textSize);
			Button backBut = (Button) view
					.findViewById(R.id.writing_item_back_btn);
			backBut.setTextSize(textSize);
			// 判断状态,如果已提交则按钮不可用
			if ("0".equals(status) || "1".equals(status)) {
				// Status 0 or 1 disables writing from this dialog; every other status leaves the
				// button enabled.
				writeBut.setEnabled(false);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WriteListActivity.this);
			// Stored in the shared field so a later WritingOnClickEvent can close it.
			alertDialog = builder.create();
			alertDialog.setView(view, 0, 0, 0, 0);
			alertDialog.show();
			// The write button delegates to WritingOnClickEvent, so the login check still runs
			// before the writing screen opens.
			writeBut.setOnClickListener(new WritingOnClickEvent(topId, title,
					content, sample, status, writing, writingId));
			backBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			// 关闭
			popupWindow.dismiss();
		}
	}

	/**
	 * 范文监听事件
	 */
	class SampleOnClickEvent implements View.OnClickListener {
		private String topId, title, content, sample, status, writing, writingId;

		public SampleOnClickEvent(String topId, String title, String content,
				String sample, String status, String writing, String writingId) {
			this.topId = topId;
			this.title = title;
			this.content = content;
			this.sample = sample;
			this.status = status;
			this.writing = writing;
			this.writingId = writingId;
		}

		@Override
		public void onClick(View v) {
			// Read again on every click, so it reflects the stored state at that moment.
			loginStatus = XMLManager.getLoginStatus(WriteListActivity.this);
			Log.i(TAG, loginStatus);
			// Only an empty status opens the dialog; any other text is shown through confirmDialog
			// and the popup stays open.
			if (loginStatus.equals("")) {
				LayoutInflater mInflater = LayoutInflater
						.from(WriteListActivity.this);
				View view = mInflater.inflate(R.layout.write_dialog, null);
				ScrollView reading_choices_scroll = (ScrollView) view
						.findViewById(R.id.reading_choices_scroll);
				reading_choices_scroll
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								(int) (300 * density)));
				TextView titleT = (TextView) view.findViewById(R.id.title_tv);
				titleT.setTextSize(textSize);
				titleT.setText("" + title);
				TextView contentT = (TextView) view
						.findViewById(R.id.content_tv);
				contentT.setTextSize(textSize);
				// Same dialog layout as the account dialog, but the content area shows the sample
				// text.
				contentT.setText("" + sample);
				Button writeBut = (Button) view
						.findViewById(R.id.writing_item_write_btn);
				writeBut.setTextSize(textSize);
				Button backBut = (Button) view
						.findViewById(R.id.writing_item_back_btn);
				backBut.setTextSize(textSize);
				// 判断状态,如果已提交则按钮不可用
				if ("0".equals(status) || "1".equals(status)) {
					writeBut.setEnabled(false);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WriteListActivity.this);
				alertDialog = builder.create();
				alertDialog.setView(view, 0, 0, 0, 0);
				alertDialog.show();
				writeBut.setOnClickListener(new WritingOnClickEvent(topId,
						title, content, sample, status, writing, writingId));
				backBut.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

				// 关闭
				popupWindow.dismiss();
			} else {
				// 弹出对话框
				MessageManager
						.confirmDialog(WriteListActivity.this, loginStatus);
			}
		}
	}

	/**
	 * 跳入在线笔试监听事件
	 */
	class WritingOnClickEvent implements View.OnClickListener {
		/**
		 * Holds one row's values; every field except sample is sent to WritingActivity.
		 */
		private String topId, title, content, sample, status, writing, writingId;

		public WritingOnClickEvent(String topId, String title, String content,
				String sample, String status, String writing, String writingId) {
			this.topId = topId;
			this.title = title;
			this.content = content;
			this.sample = sample;
			this.status = status;
			this.writing = writing;
			this.writingId = writingId;
		}

		@Override
		public void onClick(View v) {
			// Same gate as the sample dialog: an empty status starts the activity, and any other
			// value goes to confirmDialog.
			loginStatus = XMLManager.getLoginStatus(WriteListActivity.this);
			Log.i(TAG, loginStatus);

			if (loginStatus.equals("")) {
				Intent intent = new Intent(WriteListActivity.this,
						WritingActivity.class);
				// These extra keys are the ones WritingActivity receives; the row's wt_id arrives
				// under the key writingId.
				intent.putExtra("topid", topId);
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				intent.putExtra("status", status);
				intent.putExtra("writing", writing);
				intent.putExtra("writingId", writingId);
				// Dismissal follows startActivity; this is the only path that also nulls
				// alertDialog after closing it.
				startActivity(intent);
				// 关闭
				popupWindow.dismiss();
				// Null when the click came directly from the popup rather than from a dialog's
				// write button.
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
			} else {
				// 弹出对话框
				MessageManager
						.confirmDialog(WriteListActivity.this, loginStatus);
			}
		}
	}

	/**
	 * 跳入批改错误监听事件
	 */
	class EvaluationErrorOnClickEvent implements View.OnClickListener {
		/**
		 * Holds one row's values for the evaluation screen; there is no login check on this path.
		 */
		private String topId, title, content, sample, status, writing, writingId;

		public EvaluationErrorOnClickEvent(String topId, String title,
				String content, String sample, String status, String writing,
				String writingId) {
			this.topId = topId;
			this.title = title;
			this.content = content;
			this.sample = sample;
			this.status = status;
			this.writing = writing;
			this.writingId = writingId;
		}

		@Override
		public void onClick(View v) {
			// Sends the same six extras, under the same keys, as the writing path.
			Intent intent = new Intent(WriteListActivity.this,
					EvaluationErrorActivity.class);
			intent.putExtra("topid", topId);
			intent.putExtra("title", title);
			intent.putExtra("content", content);
			intent.putExtra("status", status);
			intent.putExtra("writing", writing);
			intent.putExtra("writingId", writingId);
			startActivity(intent);
			// 关闭
			popupWindow.dismiss();
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
		}
	}

	class ClickEvent implements View.OnClickListener {
		/**
		 * Holds the row values captured at bind time, so the popup opens with the data of the row
		 * that was tapped.
		 */
		private String topId, title, content, sample, status, writing, writingId;

		public ClickEvent(String topId, String title, String content,
				String sample, String status, String writing, String writingId) {
			this.topId = topId;
			this.title = title;
			this.content = content;
			this.sample = sample;
			this.status = status;
			this.writing = writing;
			this.writingId = writingId;
		}

		/**
		 * Passes the tapped row view on as the anchor, so its bottom edge decides where the popup
		 * appears.
		 */
		@Override
		public void onClick(View v) {
			// 填充其他信息
			showPopupWindow(WriteListActivity.this, v, topId, title, content,
					sample, status, writing, writingId);
		}
	}
}
