/*
 * Shows the graded result of one writing submission. It reads identifiers from the launching
 * intent, then fetches the evaluation rows and the error-type rows over SOAP on a background
 * thread, and passes a rendering Runnable to showAnswer, inherited from SpreadActivity. The first
 * evaluation row fills the heading, grade band, final score and HTML comment, and its corrected
 * text goes into the WebView through localHtmlZh. The error types fill the ListView. If either
 * list is null, a connection dialog appears and its button closes the screen.
 */
package cn.com.y2m.vip.write;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.SoapObjectUtils;

import java.util.List;
import java.util.Map;

public class EvaluationErrorActivity extends SpreadActivity {
	private TextView titleTv, evGradeTv, gradeTv, scoreTv, evCommentTv;
	private LinearLayout evWriting, listLayout;
	private WebView webView;
	private ImageView back;
	private ListView evWritingList;
	private List<Map<String, Object>> evList, evTypeList;

	final String mimeType = "text/html"; // 定义HTML类型的内容
	final String encoding = "utf-8"; // 定义HTML文本的编码

	/**
	 * These hold the intent extras. Only title is shown, as the heading, and only writingId is
	 * sent in the requests.
	 */
	private String topId = "", title = "", contect = "", status = "",
			writing = "", writingId = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evalue_errors_layout);

		Intent intent = getIntent();
		topId = intent.getStringExtra("topid");
		title = intent.getStringExtra("title");
		contect = intent.getStringExtra("content");
		status = intent.getStringExtra("status");
		writing = intent.getStringExtra("writing");
		writingId = intent.getStringExtra("writingId");

		titleTv = (TextView) findViewById(R.id.title_tv);
		evGradeTv = (TextView) findViewById(R.id.ev_grade_tv);
		gradeTv = (TextView) findViewById(R.id.grade_tv);
		scoreTv = (TextView) findViewById(R.id.score_tv);

		evCommentTv = (TextView) findViewById(R.id.ev_comment_tv);
		webView = (WebView) findViewById(R.id.webview);

		evWriting = (LinearLayout) findViewById(R.id.ev_writing);
		evWritingList = (ListView) findViewById(R.id.ev_writing_list);
		back = (ImageView) findViewById(R.id.back_id);

		listLayout = (LinearLayout) findViewById(R.id.list_layout);

		// Both SOAP calls share this single parameter pair, which sends the writing id under the
		// name "WritingId".
		final String[][] reqArray = { { "WritingId", writingId } };
		// Both requests run off the main thread. evList and evTypeList are written here and read
		// later inside the Runnable.
		new Thread() {
			public void run() {
				evList = SoapObjectUtils.getSoapList("getEvaluationError", reqArray);
				evTypeList = SoapObjectUtils.getSoapList("getWritingErrorType",
						reqArray);
				showAnswer(new Runnable() {
					public void run() {
						// Only row 0 of the evaluation list is read. Its keys gc_grade, dscr,
						// comment, grade and ev_writing supply every value set below.
						if (evList != null) {
							titleTv.setText(title);
							gradeTv.setText("  得分分档" + "         "
									+ evList.get(0).get("gc_grade").toString());
							evGradeTv.setText(evList.get(0).get("dscr").toString());
							// The comment arrives as HTML and is turned into styled text instead
							// of raw tags.
							evCommentTv.setText(Html.fromHtml(evList.get(0).get("comment")
									.toString()));
							scoreTv.setText("  " + "最终得分：" + evList.get(0).get("grade").toString()
									+ " 分");

							// JavaScript is switched on before the corrected writing is loaded, so
							// any script in that HTML can run.
							webView.getSettings().setJavaScriptEnabled(true);
							localHtmlZh(evList.get(0).get("ev_writing").toString());
						} else {
							new AlertDialog.Builder(EvaluationErrorActivity.this)
									.setTitle("连接异常").setMessage("亲!网络不给力哦！")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											EvaluationErrorActivity.this.finish();
										}
									}).show();
						}

						// This is checked separately from evList, so if both lists are null, two
						// dialogs are shown.
						if (evTypeList != null) {
							SimpleAdapter adapter = new SimpleAdapter(
									EvaluationErrorActivity.this,
									evTypeList,
									R.layout.evalue_errors_type_layout,
									new String[] { "dscr", "dscr_type" },
									new int[] { R.id.desc_tv, R.id.desc_type_tv });
							// A zero cache color hint is fully transparent.
							evWritingList.setCacheColorHint(0);
							evWritingList.setAdapter(adapter);

							// The list area gets 32 pixels of height per error type, so 5 types
							// give 160 pixels. Its width fills the parent.
							listLayout.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, evTypeList.size()*32));
						} else {
							new AlertDialog.Builder(EvaluationErrorActivity.this)
									.setTitle("连接异常").setMessage("亲!网络不给力哦！")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											EvaluationErrorActivity.this.finish();
										}
									}).show();
						}
					}
				});
			}
		}.start();

		// The back image closes the screen.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvaluationErrorActivity.this.finish();
			}
		});

	}

	/**
	 * 将批改后的作文内容加载到WebView中
	 */
	private void localHtmlZh(String evWrite) {
		try {
			// The builder holds only the one string, so content is exactly evWrite.
			StringBuilder buf = new StringBuilder();

			buf.append(evWrite);

			String content = buf.toString();
			// 设置默认编码
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			// 加载数据
			webView.loadData(content, mimeType, encoding);
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		EvaluationErrorActivity.this.finish();
		super.onDestroy();
	}
}
