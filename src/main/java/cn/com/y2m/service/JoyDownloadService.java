/*
 * Downloads media resources to the SD card on one worker thread per requested title and shows a
 * progress notification for each. onStart takes the MediaResource from the intent extras and
 * starts a MyRunnable unless the title was requested before. The runnable streams the HTTP body to
 * a file and reports each stage through sendMsg. sendMsg waits until the shared lock flag is
 * clear, sets it and posts to the handler, which clears it after handling, so a message is not
 * posted until the previous one has been handled. The handler keeps each thread's notification in
 * notifiInfos and stops the service when thread_cnt reaches zero.
 */
package cn.com.y2m.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.model.MediaResource;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.XMLManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JoyDownloadService extends Service {
	private static final String TAG = "JoyDownloadService";
	// 下载进度
	private static final int msg_i_Success = 0;
	/**
	 * As msg.what, 0 creates the notification, this code updates progress, 2 completes and -1
	 * fails; the codes also index Msg, and 3 is used only as such an index.
	 */
	private static final int msg_e_WrongSize = 1;
	private static final int msg_e_NullStream = 2;
	private static final int msg_e_DownFailed = 3;

	/**
	 * User-facing texts indexed by the codes above; the failure branch shows the chosen one after
	 * the title.
	 */
	private static final String[] Msg = { "文件下载完成", "无法获知文件大小 ", "stream is null",
			"下载失败！请检查网络或SDcard情况！" };
	/**
	 * Per-thread holder stored in notifiInfos; the handler reads back only the Notification, and
	 * both sizes are stored as 0.
	 */
	protected class DownloadNotificationInfo {
		private Notification noti;
		private int fSize;
		private int dSize;
		public Notification getNoti() {
			return noti;
		}
		public void setNoti(Notification noti) {
			this.noti = noti;
		}
		public int getfSize() {
			return fSize;
		}
		public void setfSize(int fSize) {
			this.fSize = fSize;
		}
		public int getdSize() {
			return dSize;
		}
		public void setdSize(int dSize) {
			this.dSize = dSize;
		}
		public DownloadNotificationInfo(Notification noti, int fSize,int dSize) {
			this.noti = noti;
			this.fSize = fSize;
			this.dSize = dSize;
		}
	}
	/**
	 * Keyed by worker thread id; the code-0 message adds an entry, and completion or failure
	 * removes it.
	 */
	private HashMap<Long, DownloadNotificationInfo> notifiInfos;
	private NotificationManager manager = null;
	/**
	 * One progress message is posted per read, so each chunk of up to this size costs one handler
	 * round trip.
	 */
	private static final int BUFFER_SIZE = 200 * 1024; // 200K
	private static final long sleeptime = 1000;
	/**
	 * True from when a worker claims the handler in sendMsg until the handler has processed that
	 * message; volatile because workers read it while the main thread clears it.
	 */
	private volatile boolean lock = false;

	/**
	 * Titles already started; entries are only added, so a repeated title is refused for the life
	 * of this service instance.
	 */
	private List<String> downloadingMRs;
	
	//counter of download-threads
	private int thread_cnt = 0;
	// 处理消息
	private Handler handler = new Handler() {
		// Runs on the main thread, where the service builds this Handler without a Looper
		// argument; every message, handled or not, ends by clearing lock and stopping the service
		// if no download is counted.
		public void handleMessage(Message msg) {
			if(lock && !Thread.currentThread().isInterrupted()){
				
				Bundle bdl = msg.getData();
				//get resource
				long threadid=bdl.getLong("ThreadId");
				MediaResource mr = (MediaResource)bdl.getSerializable("MResource");
				String title = mr.getTitle();
				
				Notification noti;
				int fsize,dsize;
				switch (msg.what) {
				case msg_i_Success:
					// 创建一个Notification
					noti = new Notification(R.drawable.icon, "下载", System
							.currentTimeMillis());
					noti.icon = R.drawable.icon;
					// 设置remoteviews
					noti.contentView = new RemoteViews(JoyDownloadService.this
									.getApplication().getPackageName(),
									R.layout.download_notification);
					// Later messages for this thread look this entry up; that works because run
					// sends code 0 first and sendMsg posts nothing more until this one is handled.
					notifiInfos.put(threadid, new DownloadNotificationInfo(noti,0,0));
					break;
				case msg_e_WrongSize:
					fsize = msg.arg1;
					dsize = msg.arg2;
					noti = notifiInfos.get(threadid).getNoti();
					noti.contentView.setImageViewResource(R.id.down_noti_iv,
							R.drawable.icon);
					noti.contentView.setProgressBar(R.id.down_noti_pb, fsize,
							dsize, false);
					noti.contentView.setTextViewText(R.id.down_noti_tv1,
							title + " 下载中...");
					// The long cast keeps dsize * 100 from overflowing int: for 30,000,000 of
					// 40,000,000 bytes, 3,000,000,000 exceeds int range, while the long gives 75.
					// fsize is positive here because run sends this code only after its size
					// check.
					int rate = (int) ((long) dsize * 100 / fsize);
					noti.contentView.setTextViewText(R.id.down_noti_tv2, rate
							+ "%");

					noti.contentIntent = PendingIntent.getActivity(
							JoyDownloadService.this, 0, null, 0);

					// The thread id narrowed to int is the notification id, so each download
					// updates its own notification.
					manager.notify((int) threadid, noti);
					break;
				case msg_e_NullStream:// 下载完成
					fsize = msg.arg1;
					// Both come from arg1, the file size, so the bar is full and the text reads
					// 100%.
					dsize = msg.arg1;
					// 取消进度条显示
					noti = notifiInfos.get(threadid).getNoti();
					noti.contentView.setImageViewResource(R.id.down_noti_iv,
							R.drawable.icon);
					noti.contentView.setProgressBar(R.id.down_noti_pb, fsize,
							dsize, false);
					noti.contentView.setViewVisibility(R.id.down_noti_pb,
							ProgressBar.GONE);
					noti.contentView.setTextViewText(R.id.down_noti_tv1, title
							+ " 下载完成");
					noti.contentView.setTextViewText(R.id.down_noti_tv2,
							((long) dsize * 100 / fsize) + "%");

					noti.contentIntent = PendingIntent.getActivity(
							JoyDownloadService.this, 0, null, 0);
					// 点击后自动清除
					noti.flags = Notification.FLAG_AUTO_CANCEL;
					// 下载完播放提示音
					noti.defaults = Notification.DEFAULT_SOUND;

					manager.notify((int) threadid, noti);
					notifiInfos.remove(threadid);
					// Only this branch records the resource through XMLManager; the failure branch
					// deletes the file instead.
					insertRecord(mr);
					//dec thread-count
					--thread_cnt;
					break;
				case -1:
					// 取消进度条显示
					fsize = msg.arg1;
					dsize = msg.arg2;
					noti = notifiInfos.get(threadid).getNoti();
					noti.contentView.setImageViewResource(R.id.down_noti_iv,
							R.drawable.icon);
					noti.contentView.setProgressBar(R.id.down_noti_pb, fsize,
							dsize, false);
					noti.contentView.setTextViewText(R.id.down_noti_tv1, title
							+ " 下载失败");
					// 未取得文件大小就失败时(fsize 0)为0%
					noti.contentView.setTextViewText(R.id.down_noti_tv2, 
							(fsize > 0 ? (long) dsize * 100 / fsize : 0) + "%");
					noti.contentView.setViewVisibility(R.id.down_noti_pb,
							ProgressBar.GONE);

					noti.contentIntent = PendingIntent.getActivity(
							JoyDownloadService.this, 0, null, 0);
					// Shows the title, a tab and the failure text that run put in msg.obj.
					noti.setLatestEventInfo(JoyDownloadService.this,
							title + "\t" + msg.obj, null, null);
					// 点击后自动清除
					noti.flags = Notification.FLAG_AUTO_CANCEL;
					// 播放提示音
					noti.defaults = Notification.DEFAULT_SOUND;
					manager.notify((int) threadid, noti);
					notifiInfos.remove(threadid);
					// Removes the partial file at the same path run writes to.
					deleteFailedFile(mr);
					--thread_cnt;
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
			
			//完成任务
			lock = false;
			//如果没有下载任务了
			if (thread_cnt==0) {
				stopSelf();
			}
		}
		// Builds the path the same way as run's pathFile; any exception, including one from the
		// name lookup, is ignored.
		private void deleteFailedFile(MediaResource mr ){
			try{

				File oldfile = new File("/sdcard/JoyEnglish/video/"+XMLManager.getFileNameFromMR(mr));
				oldfile.delete();
			}catch(Exception e){}
		}
		private void insertRecord(MediaResource mr){
			XMLManager.insertFileName2XML(JoyDownloadService.this,mr);
		}
	};

	/**
	 * Downloads one resource described by the Bundle, reporting code 0, then progress, then
	 * completion or -1 through sendMsg; the same Bundle, with ThreadId added, rides on every
	 * message.
	 */
	class MyRunnable implements Runnable {
		/**
		 * Both are 0 in the first message; fileSize is set from the content length before any
		 * progress is sent.
		 */
		private int fileSize = 0;
		private int downLoadFileSize = 0;
		private Bundle bundle;
		
		public MyRunnable(Bundle bundle) {
			this.bundle = bundle;
		}
		// 将下载进度传到 Handler
		public void run() {
			// Counted before the first message, so the handler's zero check cannot stop the
			// service while this download runs.
			++thread_cnt;
			
			long threadid = Thread.currentThread().getId();
			// Put in before any message, so every message lets the handler find this run's
			// notification.
			bundle.putLong("ThreadId", threadid);
			sendMsg(msg_i_Success, fileSize, downLoadFileSize, null,
					bundle);

			MediaResource mr = (MediaResource) bundle
					.getSerializable("MResource");
			// Server base from RemoteData plus the resource's relative URL.
			String url = RemoteData.getURL("HTTP_URL") + mr.getUrl();
			
			String pathFile = "/sdcard/JoyEnglish/video/"+XMLManager.getFileNameFromMR(mr);
			
			InputStream is;
			URL urlConn;
			URLConnection conn;
			try {
				urlConn = new URL(url);
				conn = urlConn.openConnection();
				conn.connect();
				is = conn.getInputStream();

				// 文件长度
				fileSize = conn.getContentLength();
				// getContentLength returns -1 when the length is unknown; without a positive size
				// no percentage can be computed, so this is reported as failure.
				if(fileSize<=0){
					sendMsg(-1, fileSize, downLoadFileSize,
							Msg[msg_e_WrongSize], bundle);
					Thread.currentThread().interrupt();
					return;
				}
				if(is==null){
					sendMsg(-1, fileSize, downLoadFileSize,
							Msg[msg_e_NullStream], bundle);
					Thread.currentThread().interrupt();
					return;
				}
				// First progress message, with 0 bytes, shows the bar before any data arrives.
				sendMsg(msg_e_WrongSize, fileSize, downLoadFileSize, null,
						bundle);
				// 创建目录
				File file1 = new File("/sdcard/JoyEnglish/video/");
				file1.mkdirs();
				//删除文件，再创建
				File oldfile = new File(pathFile);
				oldfile.delete();
				
				FileOutputStream fos = new FileOutputStream(pathFile);
				byte[] buf = new byte[BUFFER_SIZE];
				while (true) {
					// read returns -1 at end of stream; each chunk written advances the count and
					// posts progress.
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					}
					fos.write(buf, 0, numread);
					downLoadFileSize += numread;
				
					sendMsg(msg_e_WrongSize, fileSize, downLoadFileSize,
							null, bundle);
				}
				// Closed before completion is sent, so the handler records a fully written file.
				fos.close();
				sendMsg(msg_e_NullStream, fileSize, downLoadFileSize, Msg[msg_i_Success],
						bundle);
				is.close();
			} catch (Exception e) {
				// Any exception, from the connection or the file, reports failure, and the handler
				// then deletes the partial file.
				sendMsg(-1, fileSize, downLoadFileSize, 
						Msg[msg_e_DownFailed], bundle);
				e.printStackTrace();
			} finally {
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * The monitor lets one worker at a time test and set lock, sleeping a second between tests
		 * while holding it, so other workers wait on the monitor; the handler clears lock after
		 * handling.
		 */
		private void sendMsg(int flag, int fileSize, int downLoadFileSize,
				String msgStr, Bundle bdl) {
			synchronized (JoyDownloadService.this) {
			while (lock) {
				try {
					Thread.sleep(sleeptime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			lock = true;
			}
			Message msg = handler.obtainMessage();
			msg.what = flag;
			msg.arg1 = fileSize;
			msg.arg2 = downLoadFileSize;
			msg.obj = msgStr;
			msg.setData(bdl);
			handler.sendMessage(msg);
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public void onCreate() {
		super.onCreate();
		// The manager and both collections exist before onStart, which uses them.
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notifiInfos = new HashMap<Long, DownloadNotificationInfo>();
		downloadingMRs = new ArrayList<String>();
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		
		setForeground(true);

		// 一直开启服务下载

		super.onStart(intent, startId);
		// 下载进度条变化
		Bundle bdl = intent.getExtras();
		// An intent without extras or without MResource fails here or at getTitle with a
		// NullPointerException.
		MediaResource mr = (MediaResource) bdl
				.getSerializable("MResource");
		// The title is listed before the thread starts, so a second request for it is refused even
		// while the first is running.
		if (downloadingMRs == null || downloadingMRs.size()<=0 || !downloadingMRs.contains(mr.getTitle())) {
			downloadingMRs.add(mr.getTitle());
			Thread thread = new Thread(new MyRunnable(bdl));
			thread.start();
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "已开始下载或已加入下载队列", 0).show();
		}
	}
}
