/*
 * Shows one broadcast message in full: onCreate reads the BroadcastMessage passed in the launching
 * Intent, puts its title, content and formatted add time into three text views, and the back image
 * closes the screen.
 */
package cn.com.y2m.msgnotify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.model.BroadcastMessage;
import cn.com.y2m.util.DateUtil;

import java.text.SimpleDateFormat;

public class MsgNotifyActivity extends SpreadActivity {

	private TextView newMsgNotifyTitle;
	private TextView newMsgNotifyCentent;
	private TextView newMsgNotifyDate;
	private BroadcastMessage newMsgNotify;
	private SimpleDateFormat sdf = DateUtil.FORMAT_YMD_HMS;// 日期格式
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.msg_notify);
		
		super.onCreate(savedInstanceState);
		
		newMsgNotifyTitle = (TextView) findViewById(R.id.new_msg_notiy_title);
		newMsgNotifyCentent = (TextView) findViewById(R.id.new_msg_notiy_centent);
		newMsgNotifyDate = (TextView) findViewById(R.id.new_msg_notiy_date);
		
		// The extra key must match the one MsgNotifyListActivity.MsgNotifyOnClick uses when it
		// starts this screen; the message is read here only once, and all three text views depend
		// on it.
		newMsgNotify = (BroadcastMessage) getIntent().getSerializableExtra("BroadcastMessage");
		
		newMsgNotifyTitle.setText(newMsgNotify.getTitle());
		newMsgNotifyCentent.setText(newMsgNotify.getContent());
		// Unlike the list screen's rows, which use FORMAT_MD, the detail view formats the add time
		// with the shared FORMAT_YMD_HMS pattern held in sdf.
		newMsgNotifyDate.setText(sdf.format(newMsgNotify.getAddTime()));
		
		ImageView backId = (ImageView) findViewById(R.id.back_id);
		backId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
