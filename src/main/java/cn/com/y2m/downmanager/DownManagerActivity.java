/*
 * Runs the download manager screen. One tab lists unfinished downloads, whose buttons become
 * messages to a bound DownloadService. The other lists finished ones, whose rows open a popup to
 * play a video, open a test volume, or delete records and files. Service replies reach
 * ReplyToHandler through mMessenger and update downManagers and its adapter, with
 * downOperatePosition tying each reply to a row. Commands are dropped until onServiceConnected
 * sets mBound, and onDestroy sends UNBIND_SERVICE before unbinding. Deletes and question loading
 * run on plain threads and return to the UI through subjectHandler and refreshDoneListHandler,
 * which share alertDialog and popupWindow with the click handlers.
 */
package cn.com.y2m.downmanager;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.BreakpointDownDao;
import cn.com.y2m.dao.DownManagerDao;
import cn.com.y2m.dao.VolumeDao;
import cn.com.y2m.model.DownManager;
import cn.com.y2m.model.DownProperty;
import cn.com.y2m.model.Volume;
import cn.com.y2m.service.DownloadService;
import cn.com.y2m.simulation.ClozeActivity;
import cn.com.y2m.simulation.DictationActivity;
import cn.com.y2m.simulation.ListeningActivity;
import cn.com.y2m.simulation.ReadingActivity;
import cn.com.y2m.simulation.SubjectOperate;
import cn.com.y2m.simulation.VocabularyActivity;
import cn.com.y2m.simulation.WordReadingActivity;
import cn.com.y2m.util.DownFileUtils;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SubjectMessage;
import cn.com.y2m.util.XMLManager;
import cn.com.y2m.vip.video.VideoShowActivity;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 下载管理界面
 * 
 */
public class DownManagerActivity extends SpreadActivity {

	/**
	 * Containers for the two tabs; the tab click handlers in onCreate make one VISIBLE and the
	 * other GONE.
	 */
	private LinearLayout downListLayout;
	private LinearLayout downDoneListLayout;
	private ListView downList;
	private TextView downListText;
	private TextView downDoneListText;
	private ListView downDoneList;
	private DownManagerDao downManagerDao;
	/**
	 * Unfinished tasks, read from the database once in onStart and then kept in memory; replies in
	 * ReplyToHandler edit and remove its rows, and DownManagerAdapter holds the same list
	 * reference.
	 */
	private List<DownManager> downManagers;
	/**
	 * Finished tasks, read on the first tap of the finished tab; refreshDoneListHandler removes
	 * rows from it after a delete.
	 */
	private List<DownManager> downDoneManagers;
	private DownManagerAdapter downManagerAdapter;
	private DownDoneManagerAdapter downDoneManagerApapter;
	/**
	 * Maps a subject code to the screen that shows it; several codes share one Intent object, and
	 * subjectHandler picks the entry by the current subject's code.
	 */
	private Map<String, Intent> intents;
	/**
	 * Loading dialog shown during slow work; whoever dismisses it sets it back to null so the
	 * handlers' null checks skip it afterwards.
	 */
	private AlertDialog alertDialog;
	
	/**
	 * Screen width relative to 320 px rather than the system density; for example 480 px gives
	 * 1.5, and every size below is a base number multiplied by it.
	 */
	private float density;
	private int heightPixels;
	private int widthPixels;
	/**
	 * Screen height in dp, for example 800 px at system density 1.5 gives 533; showPopupWindow
	 * compares it with a row's bottom edge.
	 */
	private int height;
	private PopupWindow popupWindow;
	/**
	 * Base text sizes; onCreate raises all three by the same amount before setView uses them.
	 */
	private int titleTextSize = 16;
	private int textSize = 10;
	private int downTitleTextSize = 14;
	
	/**
	 * Slot 0 is the list index whose service reply is awaited, slot 1 an index queued behind it;
	 * -1 marks a slot as empty.
	 */
	private int[] downOperatePosition = new int[]{-1, -1};
	
	/**
	 * Set and cleared only by mConnection, apart from onDestroy clearing mBound.
	 */
	Messenger mService = null;
	boolean mBound;
	 /* 绑定下载后台service */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        	// From here on sendMessageToDownloadService and getView can reach the service through
        	// this Messenger.
        	mService = new Messenger(service);
        	mBound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
        	// Clearing mBound makes later commands drop silently instead of using a dead binder.
        	mService = null;
        	mBound = false;
        }
    };
	
	 /* 发送消息到下载service */
    public void sendMessageToDownloadService(int what, DownProperty downProperty){
    	 // Commands made before binding completes, or after onDestroy, are dropped. arg1 names
    	 // this screen as the requester and replyTo routes answers to ReplyToHandler. downProperty
    	 // is null for a pause.
    	 if (mBound) {
             Message msg = Message.obtain(null, what, downProperty);
             msg.replyTo = mMessenger;
             msg.arg1 = DownFileUtils.REQUEST_ACTIVITY_DOWNMANAGER;
             try {
            	 // A failed send is swallowed, so no reply arrives and the row keeps whatever it
            	 // last drew.
            	 mService.send(msg);
             } catch (RemoteException e) {
            	 
             }
         }
    }
    
    /**
     * The handler is created with the activity on the main thread, so replies run on the UI
     * thread, where downManagers and the adapter can be changed directly.
     */
    private Messenger mMessenger = new Messenger(new ReplyToHandler());

    /**
     * Applies service replies to the row in slot 0. what 1 is progress while running, 2 is
     * finished, 0 is paused and -2 is deleted. arg1 carries the percentage and arg2 the file size.
     * With slot 0 empty, a reply is about a task the service went on to by itself (obj): its row.
     * A delete reply always takes its task's row.
     */
    class ReplyToHandler extends Handler{
       @Override
		public void handleMessage(Message msg) {
			// Percentage 0..100 for progress and pause replies; arg2 carries the file size used
			// below.
			int progress = msg.arg1;
			if (msg.what == DownFileUtils.RAPLY_TO_TASK_DELETE) {
				downOperatePosition[0] = -1; // a delete reply is about its own task's row, found below
			}
			// The search runs only while slot 0 is empty and matches by task id. For example, with
			// slot 0 at -1 and obj holding id 7 at index 2, slot 0 becomes 2.
			for (int i = 0; downOperatePosition[0] == -1 && i < downManagers.size(); i++) {
				// obj must be a DownProperty here for every reply that reaches this search.
				if (downManagers.get(i).getId() == ((DownProperty) msg.obj).getId()) {
					downOperatePosition[0] = i;
				}
			}
			if (downOperatePosition[0] == -1) {
				return; // a task not listed here
			}
			switch (msg.what) {
			// Example: arg2 2048000 and arg1 25 give pointer 2048000*25/100 = 512000. The multiply
			// comes before the integer divide so small percentages are not cut to zero. Status 1
			// makes getView draw 25% with a pause button.
			case DownFileUtils.RAPLY_TO_DOWN:
				if(downManagers != null && downManagers.size() > downOperatePosition[0]){
					DownManager downManager = downManagers.get(downOperatePosition[0]);
					downManager.setFileSize(msg.arg2);
					downManager.setPointer(downManager.getFileSize() * progress/100);
					downManager.setStatus(1);
				}
				downManagerAdapter.notifyDataSetChanged();
				break;
			// A finished task leaves the unfinished list; the toast uses the title before the row
			// is removed.
			case DownFileUtils.RAPLY_TO_DOWN_DONE:
				if(downManagers != null && downManagers.size() > downOperatePosition[0]){
					Toast.makeText(DownManagerActivity.this, downManagers.get(downOperatePosition[0]).getTitle()+"下载完成，以转置完成列表！", Toast.LENGTH_SHORT).show();
					downManagers.remove(downOperatePosition[0]);
				}
				downManagerAdapter.notifyDataSetChanged();
				// Freeing slot 0 makes the next reply find its row by id again.
				downOperatePosition[0] = -1;
				break;
			// Status 0 makes getView show the continue button and the saved percentage instead of
			// the pause button.
			case DownFileUtils.RAPLY_TO_DOWN_PAUSE:
				if(downManagers != null && downManagers.size() > downOperatePosition[0]){
					System.out.println("downOperatePosition[0]sdfsxdfdsf="+downOperatePosition[0]);
					DownManager downManager = downManagers.get(downOperatePosition[0]);
					downManager.setStatus(0);
					downManager.setFileSize(msg.arg2);
					downManager.setPointer(downManager.getFileSize() * progress/100);
					System.out.println("downmanagerActivity RAPLY_TO_DOWN_PAUSE progress = "+progress+" filesize = "+downManager.getFileSize());
				}
				downManagerAdapter.notifyDataSetChanged();
				// A row queued in slot 1 takes over slot 0 after the pause. For example, tapping
				// continue on row 3 while row 1 runs gives slots {1, 3}; the pause reply for row 1
				// leaves {3, -1}.
				if(downOperatePosition[1] > -1){
					downOperatePosition[0] = downOperatePosition[1];
					downOperatePosition[1] = -1;
				}else{
					System.out.println("downOperatePosition[0]111="+downOperatePosition[0]);
					downOperatePosition[0] = -1;
					System.out.println("downOperatePosition[0]222="+downOperatePosition[0]);
				}
				break;
			// After a delete both slots are cleared, so any queued index is dropped along with the
			// removed row.
			case DownFileUtils.RAPLY_TO_TASK_DELETE:
				if(downManagers != null && downManagers.size() > downOperatePosition[0]){
					Toast.makeText(DownManagerActivity.this, downManagers.get(downOperatePosition[0]).getTitle()+"已经删除！", Toast.LENGTH_SHORT).show();
					downManagers.remove(downOperatePosition[0]);
				}
				downManagerAdapter.notifyDataSetChanged();
				downOperatePosition[0] = -1;
				downOperatePosition[1] = -1;
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.down_manager);
		
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		// Real pixel sizes feed density, the popup width and the tab widths; the system density
		// only converts height to dp.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 heightPixels = dm.heightPixels;
		 widthPixels = dm.widthPixels;
		 density = widthPixels/320f;
		 height = (int)(heightPixels/dm.density);

		int addTextSize = 0;

		 // Example: 480 px wide gives density 1.5 and adds 6, so titleTextSize 22, textSize 16 and
		 // downTitleTextSize 20; 720 px gives 2.25 and adds 8.
		 if(density > 0 && density < 2){
			 addTextSize = 6;
		 }else if(density >= 2){
			 addTextSize = 8;
		 }
		 
		 titleTextSize += addTextSize;
		 textSize += addTextSize;
		 downTitleTextSize += addTextSize;
		 // setView must run after density and the raised sizes are set, since it sizes the header
		 // views from them.
		 setView();

		//绑定下载后台service
		bindService(new Intent(this, DownloadService.class), mConnection, BIND_AUTO_CREATE);
		
		// One Intent per screen; the map below reuses reading and listening for more than one
		// code.
		Intent reading = new Intent(this, ReadingActivity.class);
		Intent listening = new Intent(this, ListeningActivity.class);
		Intent cloze = new Intent(this, ClozeActivity.class);
		Intent wordreading = new Intent(this, WordReadingActivity.class);
		Intent vocabulary = new Intent(this, VocabularyActivity.class);
		Intent dictation = new Intent(this, DictationActivity.class);
		
		intents = new HashMap<String, Intent>();
		intents.put("fast_read", reading);
		intents.put("depth_read", reading);
		
		intents.put("short_con", listening);
		intents.put("long_con", listening);
		intents.put("passage_listen", listening);
		
		intents.put("cloze", cloze);
		
		intents.put("word_read", wordreading);
		intents.put("vocabulary", vocabulary);
		intents.put("dictation", dictation);
		/*
		 * 退出按钮点击事件 
		 */
		ImageView backId = (ImageView)findViewById(R.id.back_id);
		backId.setOnClickListener(new OnClickListener(){
		    public void onClick(View view) {
			finish();
		    }
		});
		downListText = (TextView)findViewById(R.id.down_list_text);
		downDoneListText = (TextView)findViewById(R.id.down_done_list_text);
		
		downListLayout = (LinearLayout)findViewById(R.id.down_list_layout);
		downDoneListLayout = (LinearLayout)findViewById(R.id.down_done_list_layout);
		
		downList = (ListView)findViewById(R.id.down_list);
		downDoneList = (ListView)findViewById(R.id.down_done_list);
		
		// Switches to the unfinished tab by swapping highlight drawables, text colours and layout
		// visibility.
		downListText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				downListText.setBackgroundResource(R.drawable.blue);
				downListText.setTextColor(Color.rgb(255, 255, 255));
				downDoneListText.setBackgroundResource(R.drawable.gray);
				downDoneListText.setTextColor(Color.rgb(0, 102, 204));
				downListLayout.setVisibility(View.VISIBLE);
				downDoneListLayout.setVisibility(View.GONE);
			}
		});
		
		downDoneListText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				downListText.setBackgroundResource(R.drawable.gray);
				downListText.setTextColor(Color.rgb(0, 102, 204));
				downDoneListText.setBackgroundResource(R.drawable.blue);
				downDoneListText.setTextColor(Color.rgb(255, 255, 255));
				downListLayout.setVisibility(View.GONE);
				downDoneListLayout.setVisibility(View.VISIBLE);
				// Loaded only once; later taps reuse the cached list but build a new adapter each
				// time.
				if(downDoneManagers == null){
					downManagerDao = new DownManagerDao(DownManagerActivity.this);
					downDoneManagers = downManagerDao.getDownManagers(true, 0, 10);
					downManagerDao.close();
				}
				// An empty list leaves the ListView with no adapter.
				if(downDoneManagers.size() > 0){
					downDoneManagerApapter = new DownDoneManagerAdapter(DownManagerActivity.this, downDoneManagers);
					downDoneList.setAdapter(downDoneManagerApapter);
					downDoneList.setCacheColorHint(0);					
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the screen, but the list is read only the first time, so
		// states written by replies survive; the adapter is rebuilt whenever the list is
		// non-empty.
		if(downManagers == null){					
			downManagerDao = new DownManagerDao(DownManagerActivity.this);
			downManagers = downManagerDao.getDownManagers(false, 0, 10);
			downManagerDao.close();
		}
		if(downManagers.size() > 0){
			downManagerAdapter = new DownManagerAdapter(DownManagerActivity.this, downManagers);
			downList.setAdapter(downManagerAdapter);
			downList.setCacheColorHint(0);
		}
	}

    /**
     * Draws one unfinished task per row, choosing the status text, progress and which of pause,
     * continue or start is visible from the task's status.
     */
    class DownManagerAdapter extends BaseAdapter { 
    	
        public DownManagerAdapter(Context context, List<DownManager> downManagers){ 
            
            // Keeps the activity's list reference, so removals in ReplyToHandler appear after
            // notifyDataSetChanged.
            this.downManagers = downManagers;
            mInflater = LayoutInflater.from(context); 
	} 
        
        	
        public int getCount() { 
	    return downManagers.size();
	} 

	  
	/**
	 * Returns the position, not the DownManager; callers get the task from downManagers instead.
	 */
	public Object getItem(int position) { 
	    return position;
	} 
	
	  
	public long getItemId(int position) { 
	   return position;
	} 
	
        
	public View getView(final int position, View convertView, ViewGroup parent) { 
		
		final DownViewHolder holder; 
	        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
	        // findViewById.
	        if (convertView == null) { 
	        	convertView = mInflater.inflate(R.layout.down_list_item, null);
	            
	            holder = new DownViewHolder();
			    holder.downTitle = (TextView) convertView.findViewById(R.id.down_title);
			    holder.downStatus = (TextView) convertView.findViewById(R.id.down_status);
			    holder.downProgress = (ProgressBar) convertView.findViewById(R.id.down_progress);
			    holder.downProgressText = (TextView) convertView.findViewById(R.id.down_progress_text);
			    holder.downPause = (Button)convertView.findViewById(R.id.down_pause);
			    holder.downGo = (Button)convertView.findViewById(R.id.down_go);
			    holder.downStart = (Button)convertView.findViewById(R.id.down_start);
			    holder.downCancel = (Button)convertView.findViewById(R.id.down_cancel);
			    
			    holder.downPauseMargin = (TextView)convertView.findViewById(R.id.down_pause_margin);
			    holder.downGoMargin = (TextView)convertView.findViewById(R.id.down_go_margin);
			    holder.downStartMargin = (TextView)convertView.findViewById(R.id.down_start_margin);
			    holder.downCancelMargin = (TextView)convertView.findViewById(R.id.down_cancel_margin);
			    convertView.setTag(holder); 
		    }else{ 
		    	holder = (DownViewHolder) convertView.getTag(); 
		    }
	        
	        // Re-enable every button, because a recycled view may still be disabled from an
	        // earlier tap on another row.
	        holder.downPause.setEnabled(true);
	        holder.downCancel.setEnabled(true);
	        holder.downGo.setEnabled(true);
	        holder.downStart.setEnabled(true);
	        
		    DownManager downManager = downManagers.get(position);
		    holder.downTitle.setText(downManager.getTitle());
		    
		    holder.downTitle.setTextSize(downTitleTextSize);
		    holder.downStatus.setTextSize(textSize);
		    holder.downProgressText.setTextSize(textSize);
		    
		    holder.downProgress.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(15*density)));
		    
		    holder.downCancel.setVisibility(View.VISIBLE);
		    holder.downCancel.setLayoutParams(new LayoutParams((int)(55*density), (int)(30*density)));
		    // The status is captured at draw time and picks the delete warning text; a redraw
		    // after a status change gives a fresh listener.
		    holder.downCancel.setOnClickListener(new CancelOnClick(downManager.getStatus(), downManager.getId(), position, holder.downPause, holder.downStart, holder.downGo));
		    
		    holder.downPause.setVisibility(View.GONE);
			// Local action codes for StartOrStopClick: 0 pauses, 3 continues and 1 starts.
			holder.downPause.setOnClickListener(new StartOrStopClick(0, downManager.getId(), position));
			holder.downPause.setLayoutParams(new LayoutParams((int)(55*density), (int)(30*density)));
		    
			holder.downGo.setOnClickListener(new StartOrStopClick(3, downManager.getId(), position));
			holder.downGo.setLayoutParams(new LayoutParams((int)(55*density), (int)(30*density)));
			
			holder.downStart.setOnClickListener(new StartOrStopClick(1, downManager.getId(), position));
			holder.downStart.setLayoutParams(new LayoutParams((int)(55*density), (int)(30*density)));
			
			// All three action buttons are hidden first; the status branch then shows exactly one.
			holder.downPause.setVisibility(View.GONE);
			holder.downGo.setVisibility(View.GONE);
			holder.downStart.setVisibility(View.GONE);
		    // Status 0, paused: shows the saved percentage with a continue button.
		    if(downManager.getStatus() == 0){
		    	holder.downStatus.setText("等待继续");
		    	holder.downProgress.setVisibility(View.VISIBLE);
		    	holder.downProgressText.setVisibility(View.VISIBLE);
		    	holder.downPause.setVisibility(View.GONE);
		    	holder.downGo.setVisibility(View.VISIBLE);
		    	holder.downStart.setVisibility(View.GONE);

		    	// Example: pointer 512000 over file size 2048000 is 0.25, rounded to 25%; a
		    	// negative result is shown as 0.
		    	int progress = (int)Math.round(((double)downManager.getPointer()/downManager.getFileSize()) * 100);
		    	if(progress < 0){
		    		progress = 0;
		    	}
		    	holder.downProgress.setMax(100);
		    	holder.downProgress.setProgress(progress);
		    	holder.downProgressText.setText(progress+"%");
		    }else if(downManager.getStatus() == 1){
		    	holder.downStatus.setText("正在下载");
		    	holder.downProgress.setVisibility(View.VISIBLE);
		    	holder.downProgressText.setVisibility(View.VISIBLE);
		    	holder.downPause.setVisibility(View.VISIBLE);
		    	holder.downGo.setVisibility(View.GONE);
		    	holder.downStart.setVisibility(View.GONE);
		    	
		    	int progress = (int)Math.round(((double)downManager.getPointer()/downManager.getFileSize()) * 100);
		    	holder.downProgress.setMax(100);
		    	holder.downProgress.setProgress(progress);
		    	holder.downProgressText.setText(progress+"%");
		    	
		    	// Drawing a running row claims slot 0 and sends BIND_SERVICE with replyTo, so
		    	// progress replies for it come to ReplyToHandler; this repeats on every redraw of
		    	// that row.
		    	downOperatePosition[0] = position;
		        try{
		        	if (mBound) {
		             Message msg = Message.obtain(null, DownFileUtils.BIND_SERVICE, DownFileUtils.REQUEST_ACTIVITY_DOWNMANAGER, 0);
		             msg.replyTo = mMessenger;
		             mService.send(msg);
		         }
		        }catch(RemoteException e){
		        	System.out.println(e.getMessage());
		        }
		    }else if(downManager.getStatus() == -1){
		    	holder.downStatus.setText("等待开始");
		    	holder.downProgress.setVisibility(View.GONE);
		    	holder.downProgressText.setVisibility(View.GONE);
		    	holder.downPause.setVisibility(View.GONE);
		    	holder.downGo.setVisibility(View.GONE);
		    	holder.downStart.setVisibility(View.VISIBLE);
		    }
		    
		    
		    // Each spacer view takes its button's visibility, so hidden buttons leave no gap.
		    holder.downPauseMargin.setVisibility(holder.downPause.getVisibility());
		    holder.downGoMargin.setVisibility(holder.downGo.getVisibility());
		    holder.downStartMargin.setVisibility(holder.downStart.getVisibility());
		    holder.downCancelMargin.setVisibility(holder.downCancel.getVisibility());
		    
	      return convertView; 
	} 

		public LayoutInflater mInflater;
		public List<DownManager> downManagers;
    } 

    public void operateTask(int index, int id, int status){  //status 0:暂停  2:继续  4:开始  -2:删除
    	// The first pending command takes slot 0 and a second one waits in slot 1 until a pause
    	// reply promotes it. For example, slot 0 holding 1 and a tap on row 4 gives {1, 4}.
    	if(downOperatePosition[0] == -1){
    		downOperatePosition[0] = index;
    	}else{
    		downOperatePosition[1] = index;
    	}
    	DownManager downManager = null;
    	try {
			// The task is read again from the database by id, so the message is built from the
			// stored row rather than the list entry.
			DownManagerDao downManagerDao = new DownManagerDao(DownManagerActivity.this);
			downManager = downManagerDao.getDownManager(id);
			downManagerDao.close();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    if(downManager != null){
	    	// Type 1 tasks travel as "volume" with a Volume object attached; any other type
	    	// travels as "video".
	    	String type = "video";
	    	if(downManager.getType() == 1){
	    		type = "volume";
	    	}
	    	DownProperty dowmProperty = new DownProperty();
	    	dowmProperty.setId(id);
	    	dowmProperty.setFid(downManager.getFid());
	    	dowmProperty.setTable(downManager.getTable());
	    	dowmProperty.setTitle(downManager.getTitle());
	    	dowmProperty.setType(type);
	    	dowmProperty.setUrl(downManager.getUrl());
	    	if(downManager.getType() == 1){    	
	    		Volume volume = new Volume();
	    		volume.setVolId(downManager.getVolId());
	    		volume.setLevelId(downManager.getLevelId());
	    		volume.setVolCode(downManager.getVolCode());
	    		volume.setVolDscr(downManager.getVolDscr());
	    		dowmProperty.setObj(volume);	    		
	    	}
	    	// status is passed through as the message's what; nothing is sent when no stored row
	    	// was found.
	    	sendMessageToDownloadService(status, dowmProperty);
	    }
    }
    
    /**
     * Asks for confirmation before a delete; the warning is stronger when the task was running at
     * draw time.
     */
    class CancelOnClick implements OnClickListener{
    	private int id;
    	private int status;
    	private int index;
    	public CancelOnClick(int status, int id, int index, View pause, View start, View con){
    		this.status = status;
    		this.id = id;
    		this.index = index;
    	}
		public void onClick(final View v) {
			final String title = "提示";
			String msg = "当前任务正在下载，确定要删除当前任务？";
			if(status != 1){
				msg = "确定要删除当前任务？";
			}
			new AlertDialog.Builder(DownManagerActivity.this).setTitle(title).setMessage(msg) .setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					// Disables the tapped cancel button until the row is redrawn, then sends
					// DELETE_TASK through operateTask.
					v.setEnabled(false);
					operateTask(index, id, DownFileUtils.DELETE_TASK);
				}
			}).setNegativeButton("偶点错了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					 
				}
			}).show();
		}
    	
    };
    
    /**
     * Carries a local action code (0 pause, 3 continue, 1 start) plus the task id and row index,
     * and turns a tap into the matching service command.
     */
    class StartOrStopClick implements OnClickListener{
    	private int id;
    	private int status;
    	private int index;
    	public StartOrStopClick(int status, int id, int index){
    		this.status = status;
    		this.id = id;
    		this.index = index;
    	}
		public void onClick(final View v) {
			if(status == 0){
				v.setEnabled(false);
				// A pause carries no task; the reply's obj names the task, and the row is found
				// through slot 0 as set when getView drew the running row.
				sendMessageToDownloadService(DownFileUtils.PAUSE_TASK, null);
			}else if(status == 3){
				// Continue and start need a network connection; without one a dialog is shown and
				// the button stays enabled.
				if(RemoteData.isNetworkAvailable(DownManagerActivity.this)){
					v.setEnabled(false);
					operateTask(index, id, DownFileUtils.CONTINUE_TASK);
				}else{
					new AlertDialog.Builder(DownManagerActivity.this).setMessage("未开启wifi或3G，不能正常继续！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();				
				}
			}else if(status == 1){
				if(RemoteData.isNetworkAvailable(DownManagerActivity.this)){
					v.setEnabled(false);
					operateTask(index, id, DownFileUtils.START_NEW_TASK);
				}else{
					new AlertDialog.Builder(DownManagerActivity.this).setMessage("未开启wifi或3G，不能正常开始")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();				
				}
			}
		}
    	
    };
     
    /**
     * Cached views of one unfinished row; each Margin view is a spacer that mirrors its button's
     * visibility.
     */
    class DownViewHolder { 
    	public TextView downTitle;
    	public TextView downStatus;
    	public ProgressBar downProgress;
    	public TextView downProgressText;
    	public Button downPause;
    	public Button downGo;
    	public Button downStart;
    	public Button downCancel;
    	
    	public TextView downPauseMargin;
    	public TextView downGoMargin;
    	public TextView downStartMargin;
    	public TextView downCancelMargin;
    }; 
    
    /**
     * Draws one finished task per row with its title and a type label; each row opens the action
     * popup.
     */
    class DownDoneManagerAdapter extends BaseAdapter { 
    	
        public DownDoneManagerAdapter(Context context, List<DownManager> downDoneManagers){ 
            mInflater = LayoutInflater.from(context); 
			this.downDoneManagers = downDoneManagers;
	} 
        
        	
        public int getCount() { 
	    return downDoneManagers.size();
	} 

	  
	public Object getItem(int position) { 
	    return position;
	} 
	
	  
	public long getItemId(int position) { 
	   return position;
	} 
	
        
	public View getView(final int position, View convertView, ViewGroup parent) { 
	        final DownDoneViewHolder holder; 
	        if (convertView == null) { 
	            convertView = mInflater.inflate(R.layout.down_done_list_item, null); 
	            holder = new DownDoneViewHolder(); 
	            holder.downDoneTitle = (TextView) convertView.findViewById(R.id.down_done_title); 
	            holder.downDoneFiletype = (TextView) convertView.findViewById(R.id.down_done_filetype); 
	            holder.downDoneFilesize = (TextView) convertView.findViewById(R.id.down_done_filesize); 
	            convertView.setTag(holder); 
	        }else{ 
	        	holder = (DownDoneViewHolder) convertView.getTag(); 
	        }
		
	        // Row heights scale with density, as in the unfinished list.
	        holder.downDoneTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(55*density)));
	        holder.downDoneTitle.setTextSize(downTitleTextSize);
	        
	        holder.downDoneFiletype.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(55*density)));
	        holder.downDoneFiletype.setTextSize(textSize);
	        
	        holder.downDoneFilesize.setLayoutParams(new LayoutParams((int)(50*density), (int)(55*density)));
	        holder.downDoneFilesize.setTextSize(textSize);
	        // The size view is filled but hidden; for example 5242880 bytes would read 5M, since
	        // each /1024 is an integer divide.
	        holder.downDoneFilesize.setVisibility(View.GONE);
			    DownManager downManager = downDoneManagers.get(position);
			    
			    holder.downDoneTitle.setText(downManager.getTitle());
			    
			    // Type 1 rows get one label and all other types another, matching the type checks
			    // in showPopupWindow.
			    String type = "专家讲座";
			    if(downManager.getType() == 1){
			    	type = "模拟考场";
			    }
			    
			    holder.downDoneFiletype.setText(type);
			    holder.downDoneFilesize.setText((downManager.getFileSize()/1024/1024)+"M");
			    
		        // A new listener per draw binds this row's task and position.
		        convertView.setOnClickListener(new DownDoneOnclick(downManager, position));
	      return convertView; 
	} 

		public LayoutInflater mInflater;
		public List<DownManager> downDoneManagers;
   } 
    
    /**
     * Remembers the task and its position in downDoneManagers so the popup can act on it and later
     * remove the same row.
     */
    class DownDoneOnclick implements OnClickListener{
    	private DownManager downManager;
    	private int index;
    	public DownDoneOnclick(DownManager downManager, int index){
    		this.downManager = downManager;
    		this.index = index;
    	}
		public void onClick(View view) {
			showPopupWindow(DownManagerActivity.this, view, downManager, index);
		}    	
    }
    
    /**
     * Builds a popup below or above a finished row with three buttons: a records-only delete for
     * every type, plus for type 1 "start answering" and "delete questions", or for type 2 "play"
     * and "delete file". Any other type keeps the layout's default text and no listeners on those
     * two buttons.
     */
    public void showPopupWindow(Context context, View parent, DownManager downManager, int index) {

		/* 创建并显示PopupWindow */
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.simulationpopupwindow, null, false);

		
		// Popup is nearly full width (widthPixels - 20) and 55*density tall.
		int h = (int)(55*density);

		popupWindow = new PopupWindow(vPopupWindow,
						widthPixels-20, h,
						true);
		

        Button simulationStart = (Button)vPopupWindow.findViewById(R.id.simulation_start);
        simulationStart.setLayoutParams(new LinearLayout.LayoutParams((int)(84*density), (int)(36*density)));
        simulationStart.setTextSize(textSize);
        Button simulationCon = (Button)vPopupWindow.findViewById(R.id.simulation_con);
        simulationCon.setLayoutParams(new LinearLayout.LayoutParams((int)(84*density), (int)(36*density)));
        simulationCon.setTextSize(textSize);
        Button simulationDel = (Button)vPopupWindow.findViewById(R.id.simulation_del);
        simulationDel.setLayoutParams(new LinearLayout.LayoutParams((int)(84*density), (int)(36*density)));
        simulationDel.setTextSize(textSize);

        
        LinearLayout popLayout = (LinearLayout)vPopupWindow.findViewById(R.id.pop_layout);
        LinearLayout popSubLayout = (LinearLayout)vPopupWindow.findViewById(R.id.pop_sub_layout);
        
        simulationCon.setText("删除任务");
        // This button deletes only the database records; files and questions stay.
        simulationCon.setOnClickListener(new DelTaskOnClick(downManager.getId(), index));
        
        if(downManager.getType() == 1){
        	simulationStart.setText("开始答题");
        	simulationStart.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					System.out.println("playTxt");

					alertDialog = LoadActivity.loadActivity(DownManagerActivity.this,"正在加载试题，请稍候..");
					alertDialog.setCancelable(false);
					// Questions load on a worker thread; subjectHandler opens the screen and
					// dismisses the dialog.
					new Thread(new LoadSubjectRunnable(downManager.getVolId())).start();
					
					popupWindow.dismiss();
				}				
			});
        	simulationDel.setText("删除试题");
        	simulationDel.setOnClickListener(new DelSubjectOnClick(downManager.getId(),downManager.getVolId(), index));
        }else if(downManager.getType() == 2){
        	simulationStart.setText("开始播放");
        	// The name keeps its leading slash: a url ending in "/a/b.mp4" gives "/b.mp4".
        	simulationStart.setOnClickListener(new PlayMediaOnclick(downManager.getUrl().substring(downManager.getUrl().lastIndexOf("/"))));
        	simulationDel.setText("删除文件");
        	// The path joins a fixed video folder on external storage with that same "/b.mp4"
        	// part.
        	simulationDel.setOnClickListener(new DelFileOnClick(downManager.getId(),"/sdcard/JoyEnglish/video/" + downManager.getUrl().substring(downManager.getUrl().lastIndexOf("/")), index));
        }
		
		

		/* 设置背景显示 */
		ColorDrawable cd = new ColorDrawable(0x0000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setFocusable(true);
		// A touch outside the popup dismisses it and is consumed.
		popupWindow .setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();			
					return true;
				}
				return false;
			}
		});

	 
		
		// Row bottom in the list's coordinates; with height 533, density 1.5 and a bottom of 450,
		// 83 is under 225, so the popup opens above the row.
		int thisY = parent.getBottom();
		
		
		if(height - thisY < 150*density){

			popLayout.setBackgroundResource(R.drawable.pop_up_bg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 3, 0, 0);
			popSubLayout.setLayoutParams(layoutParams);
			// Near the bottom of the screen the popup is shifted up by 230 px over the row, using
			// the up-pointing background.
			popupWindow.showAsDropDown(parent, 0, -230);
		}else{
			popLayout.setBackgroundResource(R.drawable.pop_down_bg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 3, 0, 0);
			popSubLayout.setLayoutParams(layoutParams);
			// Otherwise it hangs just below the row, 10 px up.
			popupWindow.showAsDropDown(parent, 0, -10);
		}

	}    	
    	
    
    class DownDoneViewHolder { 
    	public TextView downDoneTitle;
    	public TextView downDoneFiletype;
    	public TextView downDoneFilesize;
    	
    } 

    
	/**
	 * Worker-thread task: reads the volume by id, builds the subject set from it and posts the
	 * result to subjectHandler.
	 */
	class LoadSubjectRunnable implements Runnable {
		int volId;
		public LoadSubjectRunnable(int volId){
			this.volId = volId;
		}
		public void run() {
			SubjectOperate subjectOperate = new SubjectOperate(DownManagerActivity.this);
			
			VolumeDao volumeDao = new VolumeDao(DownManagerActivity.this);
			Volume volume = volumeDao.getVolum(volId);
			volumeDao.close();
			
			// startSubject runs off the UI thread; only the handler touches views.
			SubjectMessage subjectMessage = subjectOperate.startSubject(volume, 2, new RemoteData());
			Message msg = subjectHandler.obtainMessage();
			msg.obj = subjectMessage;
			msg.sendToTarget();
		}
	}
	
	
	/**
	 * Handler on the main thread that opens the screen for the first subject to show and then
	 * dismisses the loading dialog.
	 */
	Handler subjectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			SubjectMessage subjectMessage = (SubjectMessage) msg.obj;

			// The current subject's code selects the Intent; the SubjectMessage goes along as the
			// "subjectMessage" extra.
			Intent intent = intents.get(subjectMessage.getSubjects().get(subjectMessage.getCurrentSubject()).getcCode());

			intent.putExtra("subjectMessage", subjectMessage);
			startActivity(intent);

			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			super.handleMessage(msg);
		}
	};
    
    /**
     * Deletes a volume's questions, then its task records, on a worker thread, then removes the
     * row in refreshDoneListHandler.
     */
    class DelSubjectOnClick implements OnClickListener{
    	private int id;
    	private int volId;
    	private int index;
    	public DelSubjectOnClick(int id, int volId, int index){
    		this.id = id;
    		this.volId = volId;
    		this.index = index;
    	}
		public void onClick(View view) {
			alertDialog = LoadActivity.loadActivity(DownManagerActivity.this, "正在删除，请稍候..");
			alertDialog.setCancelable(false);
			new Thread(new Runnable(){
				public void run(){

					SubjectOperate subjectOperate = new SubjectOperate(DownManagerActivity.this);
					subjectOperate.delSubject(volId);
					
					delManagerDate(id);
					
					Message msg = refreshDoneListHandler.obtainMessage();
					msg.arg1 = index;
					msg.sendToTarget();
				}
			}).start();
			// The popup closes at once while the thread works behind the loading dialog.
			popupWindow.dismiss();
		}
    	
    }
    /**
     * Deletes only the task records on a worker thread; the downloaded content stays.
     */
    class DelTaskOnClick implements OnClickListener{
    	private int id;
    	private int index;
    	public DelTaskOnClick(int id, int index){
    		this.id = id;
    		this.index = index;
    	}
		public void onClick(View view) {
			alertDialog = LoadActivity.loadActivity(DownManagerActivity.this, "正在删除，请稍候..");
			alertDialog.setCancelable(false);
			new Thread(new Runnable(){
				public void run(){
										
					delManagerDate(id);
					
					Message msg = refreshDoneListHandler.obtainMessage();
					msg.arg1 = index;
					msg.sendToTarget();
				}
			}).start();
			popupWindow.dismiss();
		}
    	
    }
    /**
     * Deletes the task records, the video file and its XML record on a worker thread, then removes
     * the row.
     */
    class DelFileOnClick implements OnClickListener{
    	private int id;
    	private String url;
    	private int index;
    	public DelFileOnClick(int id, String url, int index){
    		this.id = id;
    		this.url = url;
    		this.index = index;
    	}
		public void onClick(View view) {
			alertDialog = LoadActivity.loadActivity(DownManagerActivity.this, "正在删除，请稍候..");
			alertDialog.setCancelable(false);
			new Thread(new Runnable(){
				public void run(){
										
					delManagerDate(id);
					// The XML record is keyed by the bare file name after the last slash, e.g.
					// "b.mp4".
					delFile(url);
					// 视频列表据此记录判断已下载
					XMLManager.delInvalidRecord(DownManagerActivity.this, url.substring(url.lastIndexOf("/") + 1));

					Message msg = refreshDoneListHandler.obtainMessage();
					msg.arg1 = index;
					msg.sendToTarget();
				}
			}).start();
			popupWindow.dismiss();
		}
    	
    }
    
    /**
     * Runs on the main thread after any of the three delete threads; arg1 is the row index
     * captured when the popup opened.
     */
    Handler refreshDoneListHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(alertDialog != null){
				alertDialog.dismiss();
				alertDialog = null;
			}
			int index = msg.arg1;
			downDoneManagers.remove(index);
			downDoneManagerApapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
    };
    
	/**
	 * Removes the resume-point record first, then the task record, each through its own DAO opened
	 * and closed here; called from worker threads.
	 */
	public void delManagerDate(int id) {

		BreakpointDownDao breakpointDownDao = new BreakpointDownDao(DownManagerActivity.this);
		breakpointDownDao.delete(id);
		breakpointDownDao.close();
		
		DownManagerDao downManagerDao = new DownManagerDao(DownManagerActivity.this);
		downManagerDao.delete(id);
		downManagerDao.close();
	}
	
	/**
	 * Deletes only an existing regular file; a missing path or a directory is left alone.
	 */
	public void delFile(String fileName) {
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
    
    /**
     * Opens VideoShowActivity with the name as "Fname" and ProtocolType 2.
     */
    class PlayMediaOnclick implements OnClickListener{
    	
    	private String fileName;
    	
    	public PlayMediaOnclick(String fileName){ 
    		this.fileName = fileName;
    	}
		public void onClick(View view) {
			alertDialog = LoadActivity.loadActivity(DownManagerActivity.this,"正在加载，请稍候..");
			alertDialog.setCancelable(false);
			Intent intent = new Intent(DownManagerActivity.this, VideoShowActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("Fname", fileName);
			bundle.putInt("ProtocolType", 2);

			intent.putExtras(bundle);
			startActivity(intent);
		
			// startActivity returns before the new screen appears, so the loading dialog closes
			// almost as soon as it opens.
			if(alertDialog != null){
				alertDialog.dismiss();
				alertDialog = null;
			}

			popupWindow.dismiss();
		}
    };
    

	@Override
	protected void onDestroy() {
		try {
			// UNBIND_SERVICE goes out before unbinding, while the connection is still held.
			Message msg = Message.obtain(null, DownFileUtils.UNBIND_SERVICE, DownFileUtils.REQUEST_ACTIVITY_DOWNMANAGER, 0);
			// mService is null if the service never connected or was lost; then only the unbind
			// below runs.
			if (mService != null) {
				mService.send(msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		 // Unbind from the service
	        unbindService(mConnection);
	        // Clearing mBound stops any late command from being sent.
	        mBound = false;
		super.onDestroy();
	}
	
	/**
	 * Sizes the back button, title and tab headers from density and the raised text sizes, so it
	 * needs onCreate's calculations first.
	 */
	private void setView(){

		ImageView backId = (ImageView)findViewById(R.id.back_id);
		backId.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density), (int)(35*density)));
		backId.setOnClickListener(new OnClickListener(){
		    public void onClick(View view) {
			finish();
		    }
		});
		
		/*
		 * 标题设置
		 */
		TextView downTitle = (TextView)findViewById(R.id.down_title);
		downTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(35*density)));
		downTitle.setTextSize(titleTextSize);
		
		downListText = (TextView)findViewById(R.id.down_list_text);
		// Each tab header takes half the width less 20 px, e.g. (480 - 20)/2 = 230 px.
		downListText.setLayoutParams(new LinearLayout.LayoutParams((widthPixels - 20)/2, (int)(40*density)));
		downListText.setTextSize(titleTextSize);
		
		downDoneListText = (TextView)findViewById(R.id.down_done_list_text);
		downDoneListText.setLayoutParams(new LinearLayout.LayoutParams((widthPixels - 20)/2, (int)(40*density)));
		downDoneListText.setTextSize(titleTextSize);
		// The finished tab starts in blue text as the unselected tab; the tab listeners replace
		// this colour on the first tap.
		downDoneListText.setTextColor(Color.BLUE);
        
    }
}
