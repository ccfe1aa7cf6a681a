/*
 * Plays one video chosen through intent extras, building its URI in onCreate from an HTTP or RTSP
 * base address or from a file on the SD card, and shows it in a VideoView with a media controller.
 * onStart starts playback and launches up to two background runnables that report back to
 * main-thread Handlers. WatchThread raises a network-failure dialog if onPrepared has not cleared
 * watchFlag within about fifteen seconds. When a login status is stored, CheckPositionRunnable
 * posts to handler once playback passes two minutes. playFlag and watchFlag are the shared
 * switches that stopTread and stopWatch clear to quiet those runnables.
 */
package cn.com.y2m.vip.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.model.MediaResource;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.MessageManager;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.XMLManager;

import java.io.File;

public class VideoShowActivity extends SpreadActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {

	/**
	 * The arg1 value that handler's switch acts on.
	 */
	private static final int TRAIL_USER_TIME_UP = 100;
	/**
	 * Number of one-second waits WatchThread allows for the video to become prepared.
	 */
	private static final int LIMIT_CACHE_SECONDS = 15;
	/**
	 * 2 × 60 × 1000 = 120000 milliseconds; a playback position at or past this triggers
	 * TRAIL_USER_TIME_UP.
	 */
	private static final int LIMITED_TIME = 2 * 60 * 1000;

	public static final String TAG = "VideoShowActivity";
	private VideoView mVideoView;
	private MediaController mMediaController;
	private Uri mUri;
	/**
	 * -1 means no saved position; onResume seeks only when this is zero or more.
	 */
	private int mPositionWhenPaused = -1;
	/**
	 * Every site that dismisses this dialog also nulls it, so the null checks elsewhere skip a
	 * dialog that is already closed.
	 */
	protected AlertDialog alertDialog;
	/**
	 * Set false when the local file cannot be resolved, so onStart never starts playback for it.
	 */
	protected boolean validFileFlag;
	private Bundle bundle;
	private MediaResource mr;
	private String loginStatus;
	/**
	 * Loop condition for CheckPositionRunnable and guard in handler; stopTread clears it.
	 */
	private boolean playFlag = false;
	private Thread thread;
	private WatchThread watchThread;

	private boolean watchFlag = true; // need to watch or not
	/**
	 * Receives a message only when WatchThread finished waiting while watchFlag was still true,
	 * meaning the video never became prepared.
	 */
	private Handler watchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				// Caught so that a failure while stopping still lets the loading dialog close and
				// the network alert appear.
				mVideoView.stopPlayback();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			stopTread();
			alertLowNet();
		}

	};
	private int urlType; // 0-> http;1-> rtsp;2-> local
	private AlertDialog lowNetDialog;
	/**
	 * True while lowNetDialog is showing, so onStart can dismiss it when the activity becomes
	 * visible again.
	 */
	private boolean lowNetFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoshow);
		bundle = this.getIntent().getExtras();
		mr = (MediaResource) bundle.getSerializable("MResource");
		validFileFlag = true;
		urlType = bundle.getInt("ProtocolType");

		// The default branch builds the same HTTP address as case 0.
		switch (urlType) {
		case 0:
			mUri = Uri.parse(RemoteData.getURL("HTTP_URL") + mr.getUrl());// 显示网络视频
			break;
		case 1:
			mUri = Uri.parse(RemoteData.getURL("RTSP_URL") + mr.getRtsp());// 显示网络视频
			break;
		case 2:
			String fileName;
			// With no MediaResource the bare name comes from the "Fname" extra; otherwise the last
			// path segment of the resource URL is kept, e.g. "video/a/lesson1.mp4" becomes
			// "lesson1.mp4".
			if (mr == null) {
				fileName = bundle.getString("Fname");
			} else {
				fileName = mr.getUrl();
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1,
						fileName.length());
			}

			if (fileName == null || fileName.trim().equals("")) {
				validFileFlag = false;
				Log.i(TAG, "not find record");
				alertNoFile();
			} else {

				File f = new File("/sdcard/JoyEnglish/video/" + fileName);
				// If the file is missing, validFileFlag stays false and the non-cancelable alert
				// closes the activity.
				if (f.exists() && f.isFile()) {
					mUri = Uri.parse("/sdcard/JoyEnglish/video/" + fileName);// 显示sd卡视频
				} else {
					validFileFlag = false;
					Log.i(TAG, "not find file");
					f.delete();
					alertNoFile();
				}
			}
			break;
		default:
			mUri = Uri.parse(RemoteData.getURL("HTTP_URL") + mr.getUrl());
		}

		mVideoView = (VideoView) findViewById(R.id.videoview);
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
	}

	/**
	 * Not cancelable, so the only way out is the button, which finishes the activity.
	 */
	private void alertNoFile() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("未找到视频文件，请重新下载！").setCancelable(false)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	@Override
	public void onBackPressed() {

		// Closes the loading dialog before asking, so the two dialogs do not stack; choosing "返回"
		// leaves playback as it was.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		new AlertDialog.Builder(this).setTitle("退出确认").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (alertDialog != null) {
							alertDialog.dismiss();
							alertDialog = null;
						}
						mVideoView.stopPlayback();
						stopTread();
						finish();
					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (alertDialog != null) {
							alertDialog.dismiss();
							alertDialog = null;
						}
					}
				}).show();
	}

	private void alertLowNet() {

		// Set before the dialog is shown so onStart can tell that it is still open.
		lowNetFlag = true;

		lowNetDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("缓冲失败，请检查网络！")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (alertDialog != null) {
							alertDialog.dismiss();
							alertDialog = null;
						}
						lowNetFlag = false;
						finish();
					}
				}).show();
	}

	private void showSimpleAlert(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (alertDialog != null) {
							alertDialog.dismiss();
							alertDialog = null;
						}

						finish();
					}
				}).show();
	}

	/**
	 * WatchThread checks this flag between one-second sleeps, so it stops within about a second
	 * and posts nothing.
	 */
	protected void stopWatch() {
		Log.i(TAG, "stopWatch");
		watchFlag = false;

	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mp.release();
		return false;
	}

	/**
	 * The title falls back to empty when no MediaResource was passed, as in the local "Fname"
	 * case.
	 */
	public void onCompletion(MediaPlayer mp) {
		displayToast((mr != null ? mr.getTitle() : "") + "\n播放结束");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
		stopTread();
	}

	@Override
	protected void onDestroy() {

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		mVideoView.stopPlayback();
		stopTread();
		stopWatch();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Stops the position checker so the two-minute limit is not reached while the activity is
		// hidden.
		stopTread();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stopTread();
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Drops a network alert left over from an earlier attempt so the new attempt starts
		// without it.
		if (lowNetFlag) {
			lowNetFlag = false;
			if (lowNetDialog != null){
				lowNetDialog.dismiss();
				lowNetDialog = null;
			}
		}
		if (validFileFlag) {

			// Local files (urlType 2) play without any network.
			if (RemoteData.isNetworkAvailable(VideoShowActivity.this)
					|| urlType == 2) {
				watchFlag = true;
				watchThread = new WatchThread();
				new Thread(watchThread).start();
				// Stays up until onPrepared dismisses it, or until the watchHandler path closes
				// it.
				alertDialog = LoadActivity.loadActivity(this, "视频加载中,请您稍候...");
				mVideoView.setVideoURI(mUri);
				mVideoView.start();
				loginStatus = XMLManager.getLoginStatus(VideoShowActivity.this);
				// An empty login status skips the position checker, so playback has no two-minute
				// limit.
				if (!loginStatus.equals("")) {
					playFlag = true;
					thread = new Thread(new CheckPositionRunnable());
					thread.start();
				}

			} else {

				new AlertDialog.Builder(VideoShowActivity.this)
						.setMessage("wifi与3G均未开启，不能正常播放")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();

			}

		}

	}

	@Override
	public void onPause() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The position is read before stopPlayback, which ends the current playback.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
		Log.d(TAG, "OnStop: getDuration = " + mVideoView.getDuration());
		super.onPause();
	}

	@Override
	public void onResume() {
		// onStart runs before onResume, so the URI is already set again and seekTo moves the new
		// playback to the saved spot.
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Once prepared, the loading dialog closes, the screen stays on during playback, and
		// stopWatch keeps WatchThread from raising the network alert.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stopWatch();
		Log.i(TAG, "onPrepared");

	}

	private void displayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 220);
		toast.show();
	}

	/**
	 * Polls once per second and checks playFlag again after each sleep, so a stopTread call during
	 * the sleep prevents a post. At 120000 ms or later it posts on every tick until the handler
	 * calls stopTread.
	 */
	class CheckPositionRunnable implements Runnable {
		public void run() {
			while (playFlag) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (playFlag) {
					if (mVideoView.getCurrentPosition() >= LIMITED_TIME) {

						Message msg = handler.obtainMessage();
						msg.arg1 = TRAIL_USER_TIME_UP;
						msg.sendToTarget();
					}
				}
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Messages still queued after stopTread are ignored here, and calling stopTread here
			// means only one confirm dialog appears.
			if (playFlag) {

				switch (msg.arg1) {
				case TRAIL_USER_TIME_UP:
					mVideoView.stopPlayback();
					stopTread();
					MessageManager.confirmDialog(VideoShowActivity.this,
							loginStatus, true);
				}
			}

		}

	};

	protected void stopTread() {
		// The flag is cleared first; the interrupt only cuts the current sleep short, after which
		// the loop sees false and exits.
		playFlag = false;
		if (thread != null) {
			if (!thread.isInterrupted()) {
				thread.interrupt();
			}
			thread = null;
		}

	}

	class WatchThread implements Runnable {

		@Override
		public void run() {

			try {
				// Counts up to fifteen one-second sleeps and ends early once stopWatch clears
				// watchFlag. An interrupt skips straight to the final check.
				for (int i = 1; i <= LIMIT_CACHE_SECONDS && watchFlag; i++) {
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (watchFlag) {
				Message msg = watchHandler.obtainMessage();
				msg.sendToTarget();
			}
		}

	}

}
