/*
 * Lists broadcast messages fetched from the server, paging in more as the user scrolls to the end.
 * onCreate starts LoadMsgNotifys on a background thread, which fills the shared list field and
 * signals msgNotifysHandler on the UI thread; that handler shows the first message in a
 * highlighted header, removes it from the list and binds the rest to MsgNotifyListAdapter.
 * Reaching the bottom starts ScrollLoadMsgNotifys, whose page is appended by
 * scrollLoadMsgNotifyHandler. The isScroll flag and the scroll listener's counter keep one page
 * request in flight at a time, and a modal loading dialog covers each request.
 */
package cn.com.y2m.msgnotify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.model.BroadcastMessage;
import cn.com.y2m.service.alarm.JoyGetBroadcastService;
import cn.com.y2m.util.DateUtil;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.RemoteData;

import java.text.SimpleDateFormat;
import java.util.List;

public class MsgNotifyListActivity extends SpreadActivity {

	private TextView newMsgNotifyTitle;
	private TextView newMsgNotifyCentent;
	private TextView newMsgNotifyDate;
	private BroadcastMessage newMsgNotify;
	private RelativeLayout newMsgNotiyLayout;
	/**
	 * True while a scroll-triggered page request is running; set in onScroll and cleared only by
	 * scrollLoadMsgNotifyHandler.
	 */
	private boolean isScroll = false;
	private SimpleDateFormat sdf = DateUtil.FORMAT_YMD_HMS;// 日期格式
	private SimpleDateFormat msg_sdf = DateUtil.FORMAT_MD;// 日期格式
	
	private List<BroadcastMessage> list;
	private ListView msgNotifyListView;
	private MsgNotifyListAdapter msgNotifyListAdapter;
	private static final int NEW_MSG_NOTIFY_CENTENT_LENGTH = 100;
	private static final int MSG_NOTIFY_CENTENT_LENGTH = 30;
	
	protected AlertDialog alertDialog;

	/**
	 * Runs on the UI thread with the page that ScrollLoadMsgNotifys put in msg.obj.
	 */
	Handler scrollLoadMsgNotifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter holds the same list object, so appending the loaded page to it and
			// refreshing is enough to show the new page.
			list.addAll((List<BroadcastMessage>) msg.obj);
			msgNotifyListAdapter.notifyDataSetChanged();
			// Clearing the flag lets the next bottom-of-list scroll start another request.
			isScroll = false;
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the UI thread once LoadMsgNotifys has assigned list; it reads that field instead of
	 * a message payload.
	 */
	Handler msgNotifysHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String className = bundle.getString("CLASS_NAME");
				// Only when opened with JoyGetBroadcastService's class name in CLASS_NAME is the
				// stored broadcast_max_id copied into broadcast_view_max_id in the "broadcast"
				// preferences.
				if (className != null && className.equals(JoyGetBroadcastService.class.getName())) {
					SharedPreferences sp = getSharedPreferences("broadcast", 0);
					int maxId = sp.getInt("broadcast_max_id", 0);
					SharedPreferences.Editor ed = sp.edit();
					ed.putInt("broadcast_view_max_id", maxId);
					ed.commit();
				}
			}
			
			if (list != null && list.size() > 0) {
				newMsgNotify = list.get(0);
				String centent = newMsgNotify.getContent();
				// A 150-character content becomes its first 100 characters followed by "......"; a
				// content of 100 characters or fewer is kept whole.
				if (centent.length() > NEW_MSG_NOTIFY_CENTENT_LENGTH) {
					centent = centent.substring(0, NEW_MSG_NOTIFY_CENTENT_LENGTH) + "......";
				}
				
				// 添加一个制表位
				centent = "\t" + centent;

				newMsgNotifyTitle.setText(newMsgNotify.getTitle());
				newMsgNotifyCentent.setText(centent);
				newMsgNotifyDate.setText(sdf.format(newMsgNotify.getAddTime()));
				
				newMsgNotiyLayout.setOnClickListener(new MsgNotifyOnClick(newMsgNotify));
				
				// The header message is taken out so the list does not show it again; the adapter
				// is then built on this same list object, which the scroll handler later appends
				// to.
				list.remove(0);
				
				// 用其余通知初始化列表
				msgNotifyListAdapter = new MsgNotifyListAdapter(MsgNotifyListActivity.this, list);
				msgNotifyListView.setAdapter(msgNotifyListAdapter);
				msgNotifyListView.setCacheColorHint(0);// 缓存颜色设为透明
			}
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.msg_notify_list);
		
		super.onCreate(savedInstanceState);
		
		newMsgNotifyTitle = (TextView) findViewById(R.id.new_msg_notiy_title);
		newMsgNotifyCentent = (TextView) findViewById(R.id.new_msg_notiy_centent);
		newMsgNotifyDate = (TextView) findViewById(R.id.new_msg_notiy_date);
		newMsgNotiyLayout = (RelativeLayout) findViewById(R.id.new_msg_notiy_layout);
		msgNotifyListView = (ListView) findViewById(R.id.msg_notiy_list);
		msgNotifyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// lastItem and num exist once per listener, so they persist across scroll callbacks.
			private int lastItem;
			private int num = 0;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with firstVisibleItem 3, visibleItemCount 7 and totalItemCount 10,
				// lastItem is 10, which equals the total, so the bottom has been reached.
				lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					// num holds the item count at the last triggered load, so repeated callbacks
					// at the same bottom do nothing; only a list that has grown past num can start
					// a new request.
					if (lastItem > num && !isScroll) {
						if (RemoteData.isNetworkAvailable(MsgNotifyListActivity.this)) {
							isScroll = true;
							num = lastItem;
							// 开启线程，加载服务器数据
							new Thread(new ScrollLoadMsgNotifys()).start();
							// The dialog is not cancelable, so it stays until one of the handlers
							// dismisses it.
							alertDialog = LoadActivity.loadActivity(MsgNotifyListActivity.this, "正在加载，请稍候..");
							alertDialog.setCancelable(false);
							
						} else {
							// 提醒用户网络不可用
							Toast.makeText(MsgNotifyListActivity.this, "未开启wifi或3G，不能获取服务端数据", Toast.LENGTH_LONG).show();;
						}
					}
				}
			}
		});
		
		ImageView backId = (ImageView) findViewById(R.id.back_id);
		backId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Without a network the server list cannot load, so the dialog's only button closes the
		// screen.
		if (RemoteData.isNetworkAvailable(this)) {
			// 开启线程，加载服务器数据
			new Thread(new LoadMsgNotifys()).start();
			alertDialog = LoadActivity.loadActivity(this, "正在加载，请稍候..");
			alertDialog.setCancelable(false);
			
		} else {
			// 提醒用户返回
			new AlertDialog.Builder(this).setTitle("提示").setMessage("未开启wifi或3G，不能获取服务端数据").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		}
	}
	
	/**
	 * Captures one message so the header and each row open MsgNotifyActivity with their own
	 * message.
	 */
	class MsgNotifyOnClick implements View.OnClickListener {
		private BroadcastMessage msg;
		
		public MsgNotifyOnClick(BroadcastMessage msg) {
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			// 跳转到详细页面
			Intent intent = new Intent(MsgNotifyListActivity.this, MsgNotifyActivity.class);
			intent.putExtra("BroadcastMessage", msg);
			startActivity(intent);
		}
	}
	
	class LoadMsgNotifys implements Runnable {
		public void run() {
			// 请求服务器端获取广播信息
			list = RemoteData.getBroadcast(0, "10");
			Message msg = msgNotifysHandler.obtainMessage();
			msg.sendToTarget();
		}
	}
	
	class ScrollLoadMsgNotifys implements Runnable {
		public void run() {
			// The id of the last loaded message is sent as the cursor for the next page, so this
			// needs a non-empty list.
			List<BroadcastMessage> loadList = RemoteData.getBroadcastPage(list.get(list.size() - 1).getId(), "10");
			Message msg = scrollLoadMsgNotifyHandler.obtainMessage();
			msg.obj = loadList;
			msg.sendToTarget();
		}
	}
	
	/**
	 * Adapter over the messages left after the header one is removed; getItem and getItemId both
	 * return the position, and getView reads the message straight from the list.
	 */
	class MsgNotifyListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<BroadcastMessage> list;
		
		public MsgNotifyListAdapter(Context context, List<BroadcastMessage> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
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
			ViewHolder holder;
			// Rows are inflated once and their text views cached in a ViewHolder tag; recycled
			// rows reuse the holder instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.msg_notify_list_item, null);
				holder.msgNotifyTitle = (TextView) convertView.findViewById(R.id.msg_notify_title);
				holder.msgNotifyDate = (TextView) convertView.findViewById(R.id.msg_notify_date);
				holder.msgNotifyCentent = (TextView) convertView.findViewById(R.id.msg_notify_centent);
				convertView.setTag(holder);
			} else {
				// 获取已经添加的每一个列表项
				holder = (ViewHolder) convertView.getTag();
			}

			
			
			// 绑定数据
			BroadcastMessage msg = list.get(position);
			
			holder.msgNotifyTitle.setText(msg.getTitle());
			holder.msgNotifyDate.setText(msg_sdf.format(msg.getAddTime()));
			
			String centent = msg.getContent();
			// Row previews are cut to 30 characters plus "......", shorter than the header's
			// 100-character limit.
			if (centent.length() > MSG_NOTIFY_CENTENT_LENGTH) {
				centent = centent.substring(0, MSG_NOTIFY_CENTENT_LENGTH) + "......";
			}
			
			// 添加一个制表位
			centent = "\t" + centent;
					
			holder.msgNotifyCentent.setText(centent);
			
			// 添加自定义点击监听事件
			convertView.setOnClickListener(new MsgNotifyOnClick(msg));
			
			return convertView;
		}

	}
	
	/**
	 * Caches a row's three text views; it is stored as the row view's tag.
	 */
	class ViewHolder {
		TextView msgNotifyTitle;
		TextView msgNotifyDate;
		TextView msgNotifyCentent;
	}
}
