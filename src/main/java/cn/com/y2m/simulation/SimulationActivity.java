/*
 * Lists exam volumes for one level (4 or 6, chosen by radio buttons) and lets the user download,
 * start, continue or delete them. When reopened with a SubjectMessage, it instead forwards the
 * user to the next subject screen. getVolumes builds pages of ten volumes from several sources in
 * turn: local rows with status 2, then status 0, then status 1, and finally the server on a worker
 * thread (GetRemoteVolumes). Per-source flags, start rows and page counters live in fields that
 * refresh resets. Tapping a row opens a popup whose buttons run their work on background threads
 * and hand results to main-thread Handlers, while downloads go as messages to DownloadService,
 * bound in onCreate and unbound in onDestroy.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.y2m.LoginRegisterActivity;
import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.LocalResultDao;
import cn.com.y2m.dao.SubjectDao;
import cn.com.y2m.dao.TempUserAnswerDao;
import cn.com.y2m.dao.VolumeDao;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.DownProperty;
import cn.com.y2m.model.LocalResult;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.Volume;
import cn.com.y2m.service.DownloadService;
import cn.com.y2m.util.DownFileUtils;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SubjectMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 真题考场Activity
 * 
 */
public class SimulationActivity extends SpreadActivity {

	/************************************** 定义一些页面排版要用到的变量 ********************************************/
	
	private RadioButton simulationLevel4;
	
	private RadioButton simulationLevel6;
	
	/**
	 * List whose adapter wraps the volumes field; refresh gives it a new adapter.
	 */
	private ListView simulationList;
	
	
	/**
	 * Popup built by showPopupWindow for the tapped row and replaced on every tap; each action
	 * listener dismisses it before doing its work.
	 */
	private PopupWindow popupWindow;
	
	
	private ImageView refreshImg;
	
	
	/**
	 * Loading dialog shown while start, continue, delete or refresh work runs; remoteHandler,
	 * delHandler and the no-network notices dismiss it and set it back to null.
	 */
	protected AlertDialog alertDialog;
	
	/**
	 * Raw screen size in pixels, read in onCreate; widthPixels also sets the popup width.
	 */
	private int widthPixels;
	
	private int heightPixels;
	
	/**
	 * Scale against a 320-pixel-wide screen, not the display density: a 480-pixel-wide screen
	 * gives 1.5. Every layout size here is a base size multiplied by it.
	 */
	private float density;
	
	/**
	 * Screen height in density-independent units, compared in showPopupWindow with the tapped
	 * row's bottom to decide where the popup opens.
	 */
	private int height;

	
	
	/************************************** 定义SimulationActivity中要用到的变量 ********************************************/
	
	private int titleTextSize = 16;
	
	/**
	 * Base text sizes; onCreate adds 6 or 8 to each of these and to titleTextSize, depending on
	 * density.
	 */
	private int textSize = 10;
	
	private int volumeTitleTextSize = 14;
	
	
	/**
	 * Adapter over the volumes list; refresh recreates it, which also resets the scroll listener's
	 * bottom marker.
	 */
	private MyVolumeListOperateAdapter listOperateAdapter;
	
	/**
	 * Rows currently shown. The adapter holds this same list object, so remoteHandler and the
	 * scroll listener append to it and then notify the adapter.
	 */
	private List<Volume> volumes = new ArrayList<Volume>();
	
	/**
	 * One flag per row source, in the order getVolumes tries them: local status 2, local status 0,
	 * local status 1, then the server. A flag turns false once its source runs short, and stays
	 * false until refresh.
	 */
	private boolean continueVol = true;
	
	private boolean downVol = true;
	
	private boolean undownVol = true;
	
	private boolean answerVol = true;
	
	
	/**
	 * Offset added to each source's page window. When a source first tops up a short page, this is
	 * the number of rows it was asked for (10 minus the rows already gathered). getVolume also
	 * advances undownStartRow each time it reads one extra server row.
	 */
	private int continueStartRow = 0;
	
	private int downStartRow = 0;
	
	private int undownStartRow = 0;
	
	private int answerStartRow = 0;
	
	
	/**
	 * Next page number for each source, starting at 1. The local counters rise each time their
	 * source is queried; undownCurrentPage rises only when the server returned rows.
	 */
	private int continueCurrentPage = 1;
	
	private int downCurrentPage = 1;
	
	private int undownCurrentPage = 1;
	
	private int answerCurrentPage = 1;
	
	
	/**
	 * Nonzero once the source began by topping up a short page. In that case its later windows are
	 * shifted back one page so they start right after those first rows, as traced in getVolumes.
	 */
	private int fristGetDownStartRow = 0;
	
	private int fristGetAnswerStartRow = 0;
	
	private int fristGetUndownDataStartRow = 0;
	
	
	/**
	 * Opened for each getVolumes call and closed at its end; worker threads open their own
	 * instances.
	 */
	private VolumeDao volumeDao = null;
	
	/**
	 * Server access used by the list, start and delete work, including from worker threads.
	 */
	private RemoteData remoteData = new RemoteData();
	
	
	/**
	 * Stays 2 unless the launching intent passes VolType. The value 3 switches the title to the
	 * sprint wording and marks resumed volumes as SimulationSprint.
	 */
	private int volType = 2;
	
	/**
	 * 1 for level 4 and 2 for level 6; set by the radio buttons and passed to every volume query.
	 */
	private int level = 1;
	
	/**
	 * Exam state passed between the subject screens. It is either received in onCreate or built by
	 * the start and continue runnables before the matching activity opens.
	 */
	private SubjectMessage subjectMessage;
	
	
	/**
	 * Runnable for the latest getVolumes call; it captures remoteGeneration when constructed.
	 */
	private GetRemoteVolumes getRemoteVolumes;
	
	/**
	 * Incremented by refresh. A worker whose captured generation differs stops checking rows, and
	 * remoteHandler ignores its result. It is volatile because workers read it off the main
	 * thread.
	 */
	private volatile int remoteGeneration = 0;
	
	
	/**
	 * Maps a subject category code to the activity that shows it; several codes share one Intent
	 * object.
	 */
	private Map<String, Intent> intents;
	
	
	/**
	 * Assigned and closed inside ContinueVolumeRunnable after the volume's subjects are loaded.
	 */
	private SubjectDao subjectDao;
	
	
	/**
	 * Messenger to DownloadService, non-null only while connected; mBound mirrors it and guards
	 * sendMessageToDownloadService.
	 */
	Messenger mService = null;   
    boolean mBound;   
       
    /**
     * Sets or clears mService and mBound as the service connects and disconnects. bindService in
     * onCreate is asynchronous, so any download message sent before onServiceConnected runs is
     * skipped.
     */
    private ServiceConnection mConnection = new ServiceConnection() {   
        public void onServiceConnected(ComponentName className, IBinder service) {   
            mService = new Messenger(service);   
            mBound = true;   
        }   
   
        public void onServiceDisconnected(ComponentName className) {   
            mService = null;   
            mBound = false;   
        }   
    };  
    
    private Messenger mMessenger = new Messenger(new Handler() {   
        @Override   
        public void handleMessage(Message msg) {   
            // Only RAPLY_TO_DOWN_DONE is handled, and only logged; other codes get the default handling.
            switch (msg.what) {   
	            case DownFileUtils.RAPLY_TO_DOWN_DONE:   
	                System.out.println("SimulationActivity Int form process DownloadService is " + msg.arg1);   
	                break;   
	            default:   
	                super.handleMessage(msg);   
            }   
        }   
    }); 
	
	
	
	
	/**
	 * Sizes fonts for the screen, binds DownloadService and builds the category-to-activity map.
	 * It then either forwards a received SubjectMessage to the next screen and finishes, or builds
	 * the volume list for the current level.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.simulation);
		
		super.onCreate(savedInstanceState);
		
		/************************************** 设置手机高宽以实现布局自适应 ********************************************/
		
		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm); //适应不同分辨率时，所要用到的参数
	    heightPixels=dm.heightPixels;
	    widthPixels=dm.widthPixels;
        // 320 pixels wide gives 1.0; 720 gives 2.25.
        density = widthPixels/320.0f;//以320像素宽为基准的缩放比例
        // For example, 800 pixels tall at a display density of 1.5 gives 533.
        height = (int)(heightPixels/dm.density);  
        
        // At density 1.5 each size grows by 6, so titleTextSize goes from 16 to 22; at 2.0 or more
        // each grows by 8.
        int addTextSize = 0;
        if(density>0&&density<2){
        	addTextSize = 6;
        }else if(density>=2){
        	addTextSize = 8;
        }
        
        titleTextSize += addTextSize;
        textSize += addTextSize;
        volumeTitleTextSize += addTextSize;
        
        /************************************** 绑定DownloadService ********************************************/
        
        bindService(new Intent(this, DownloadService.class), mConnection,   
                Context.BIND_AUTO_CREATE);
        
        /************************************** 添加intents ********************************************/
		
		Intent intent = this.getIntent(); 
		
		Intent reading = new Intent(this, ReadingActivity.class);
		Intent listening = new Intent(this, ListeningActivity.class);
		Intent cloze = new Intent(this, ClozeActivity.class);
		Intent wordreading = new Intent(this, WordReadingActivity.class);
		Intent vocabulary = new Intent(this, VocabularyActivity.class);
		Intent dictation = new Intent(this, DictationActivity.class);
		
		// Keys are the codes returned by Subject.getcCode(); a code not listed here looks up a
		// null Intent.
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
        
        /************************************** 从其它页面跳转过来 ********************************************/
		
		if(intent!=null&&intent.getSerializableExtra("subjectMessage")!=null){
			
			subjectMessage = (SubjectMessage)intent.getSerializableExtra("subjectMessage");
			
			if("beforeSubject".equals(subjectMessage.getSubjectRequestType())){//如果是上一题
				
				// Previous subject: index 3 becomes 2, and the activity for subject 2's category
				// opens. The caller must only send this when a previous subject exists, because
				// the subject list is indexed directly.
				int currentSubject = subjectMessage.getCurrentSubject()-1;
				
				subjectMessage.setCurrentSubject(currentSubject);
				
				Intent subjectIntent = intents.get(subjectMessage.getSubjects().get(subjectMessage.getCurrentSubject()).getcCode());
				 
				subjectIntent.putExtra("subjectMessage", subjectMessage);
				
				startActivity(subjectIntent);
				
				this.finish();
				
			}else if("afterSubject".equals(subjectMessage.getSubjectRequestType())){//如果是下一题
				
				int currentSubject = subjectMessage.getCurrentSubject()+1;
				
				subjectMessage.setCurrentSubject(currentSubject);
				
				Intent subjectIntent = intents.get(subjectMessage.getSubjects().get(subjectMessage.getCurrentSubject()).getcCode());
				 
				subjectIntent.putExtra("subjectMessage", subjectMessage);
				
				startActivity(subjectIntent);
				
				this.finish();
				
			}else if("subjectCategorys".equals(subjectMessage.getSubjectRequestType())){//从所有试题跳转过来
				
				// Jump from the subject overview: the chosen index comes from the subjectCategorys
				// int extra, which defaults to 1.
				int currentSub = intent.getIntExtra("subjectCategorys", 1);
				subjectMessage.setCurrentSubject(currentSub);
				
				Intent subjectIntent = intents.get(subjectMessage.getSubjects().get(subjectMessage.getCurrentSubject()).getcCode());
				 
				subjectIntent.putExtra("subjectMessage", subjectMessage);
				
				startActivity(subjectIntent);
				
				this.finish();
				
			}else if("submitSubject".equals(subjectMessage.getSubjectRequestType())){//如果是交卷
				
				// Submitting the paper opens DisplayResult with the whole message.
				Intent subjectIntent = new Intent(this, DisplayResult.class);
				 
				subjectIntent.putExtra("subjectMessage", subjectMessage);
				
				startActivity(subjectIntent);
				
				this.finish();
				
			}else if("SinglePracticeActiity".equals(subjectMessage.getRequestType())){//单次练习
				
				// With subjects present, it opens the current one in the same way as the branches
				// above.
				if(subjectMessage.getSubjects()!=null&&subjectMessage.getSubjects().size()>0){//交由相应的试题页面去处理
					
					Intent subjectIntent = intents.get(subjectMessage.getSubjects().get(subjectMessage.getCurrentSubject()).getcCode());
					 
					subjectIntent.putExtra("subjectMessage", subjectMessage);
					
					startActivity(subjectIntent);
					
					this.finish();
					
				}else{
					try {
						// With no subjects, this goes back to single practice (PracticeActivity),
						// opened by reflection, and closes. Failures are only printed.
						Class<?> cls = Class.forName("cn.com.y2m.practice.PracticeActivity");
						
						Object objClass = cls.newInstance();
						Intent backIntent = new Intent(this,objClass.getClass());
						startActivity(backIntent);
						this.finish();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					}
				}
			}
			
		}else{//从其它页面跳转过来的
			
			/************************************** 根据从其它页面跳转，来设置页面 ********************************************/
			
			volType = intent.getIntExtra("VolType", 2);
			
			// setView reads volType to choose the title, so volType must be set before this call.
			setView();
			
			volumeDao = new VolumeDao(this);
			/************************************** 获取列表 ********************************************/
			
			simulationList = (ListView)findViewById(R.id.simulation_list);
					
			// First page of up to ten local rows. Any server rows needed to fill it arrive later
			// through remoteHandler and are appended to this same list.
			volumes = this.getVolumes(volType);
			
			
			System.out.println("111111111-----volumes="+volumes.size());
			
			listOperateAdapter = new MyVolumeListOperateAdapter(this, volumes);
			
			simulationList.setAdapter(listOperateAdapter);
			simulationList.setCacheColorHint(0);
			
			//实现列表的滚动，增加滚动监听
			simulationList.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				private int lastItem;
				
				private int num = 0;
				
				private Object lastAdapter;
				
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
					
				}
				
				// Loads the next page when the last row comes into view. num holds the row count
				// at the last load, so only one page is requested per new bottom: with 10 rows,
				// lastItem 10 triggers a load and sets num to 10, and nothing more loads until the
				// list grows. num resets when refresh installs a new adapter. Lists under 10 rows
				// never load more.
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
		    		if(view.getAdapter()!=lastAdapter){
		    			lastAdapter = view.getAdapter();
		    			num = 0;
		    		}
		    		lastItem = firstVisibleItem + visibleItemCount ;
		            if(lastItem==totalItemCount && totalItemCount>=10 && lastItem > num) {
		            	
		                num = lastItem;
		                System.out.println("to bottom");
		                
		                // getVolumes returns only local rows; any server rows are appended later
		                // by remoteHandler.
		                List<Volume> vols = getVolumes(volType);
		                
		                if(vols!=null && vols.size()>0){
		                	volumes.addAll(vols);
		                	listOperateAdapter.notifyDataSetChanged();
		                }
		            }  
		        }
				
			});
			
		}
	}
	
	
	
	/******************************************************** UI设计 *******************************************************/
	
	
	private void setView(){
			
			/*** 返回按钮 ***/
			ImageView backId = (ImageView)findViewById(R.id.back_id);
			// Sizes are base units multiplied by density; 45 by 35 becomes 67 by 52 pixels at
			// density 1.5.
			backId.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density),(int)(35*density)));
			backId.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SimulationActivity.this.finish();
					
				}
			});
			
			/*** 标题 ***/

			TextView simulationTitle = (TextView)findViewById(R.id.simulation_title);
			simulationTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(35*density)));
			simulationTitle.setTextSize(titleTextSize);
			//设置布局中的title
			if(volType==3){
				simulationTitle.setText("模拟冲刺");
			}
			else{
				simulationTitle.setText("真题考场");
			}
			
			/*** 刷新按钮 ***/
			
			refreshImg = (ImageView)findViewById(R.id.refresh_img);
			refreshImg.setLayoutParams(new LinearLayout.LayoutParams((int)(35*density),(int)(35*density)));
			refreshImg.setOnClickListener(new RefreshOnClick());
			// The refresh button is given its listener but hidden; reloads happen through the
			// level radio buttons.
			refreshImg.setVisibility(android.view.View.GONE);
			
			/*** 设置是四级还是六级 ***/

			LinearLayout simulationLevelLayout = (LinearLayout)this.findViewById(R.id.simulation_level_layout);
			simulationLevelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(50*density)));
			
			TextView simulationLevelTip = (TextView)this.findViewById(R.id.simulation_level_tip);
			simulationLevelTip.setTextSize(textSize);
			
			simulationLevel4 =(RadioButton)this.findViewById(R.id.simulation_level4);
			simulationLevel4.setTextSize(textSize);
			// Only the button becoming checked triggers work: choosing level 4 sets level to 1 and
			// reloads from the first page through refresh.
			simulationLevel4.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						level = 1;
						refresh();
					}
				}
			});

			simulationLevel6 = (RadioButton)this.findViewById(R.id.simulation_level6);
			simulationLevel6.setTextSize(textSize);
			// Same as for level 4, but sets level to 2.
			simulationLevel6.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					if(isChecked){
						level = 2;
						refresh();
					}
					
				}
			});
	}
	
	/******************************************************** 列表的适配器 *******************************************************/
	
	class MyVolumeListOperateAdapter extends BaseAdapter implements Serializable{

		private static final long serialVersionUID = 6762804800278595278L;

		private LayoutInflater mInflater;
		
		/**
		 * The same list object the activity appends to, so getCount always reflects the current
		 * size.
		 */
		private List<Volume> volumes;
		
		public MyVolumeListOperateAdapter(Context context, List<Volume> volumes) {
			this.volumes = volumes;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return this.volumes.size();// 返回列表的长度
		}

		/**
		 * Returns the position itself rather than the Volume; code here reads volumes directly
		 * instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row and its ViewHolder when one is offered. Every view is set again on
		 * each call, because a recycled row may still show another volume's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 观察convertView随ListView滚动情况
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.simulation_item_operate, null);
				holder.simulationItemDown = (Button) convertView.findViewById(R.id.simulation_item_down);
				holder.simulationItemTitle = (TextView) convertView.findViewById(R.id.simulation_item_title);
				holder.simulationItemDownTip = (TextView) convertView.findViewById(R.id.simulation_item_down_tip);
				holder.simulationItemDownTxt = (TextView) convertView.findViewById(R.id.simulation_item_down_txt);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.simulationItemDownTip.setVisibility(android.view.View.GONE);
			
			// volDown 0 means the volume is not downloaded, so the download button is shown;
			// otherwise the text is shown in its place.
			if(volumes.get(position).getVolDown()==0){
				holder.simulationItemDownTxt.setVisibility(android.view.View.GONE);
				holder.simulationItemDown.setVisibility(android.view.View.VISIBLE);
			}else{
				holder.simulationItemDown.setVisibility(android.view.View.GONE);
				holder.simulationItemDownTxt.setVisibility(android.view.View.VISIBLE);
			}
			
			
			holder.simulationItemDownTxt.setTextSize(textSize);
			
			holder.simulationItemDown.setLayoutParams(new LinearLayout.LayoutParams((int)(35*density),(int)(35*density)));
	
			// Listeners are rebuilt on each bind so that they hold this position's volume;
			// DownVolumeOnClick also needs the position for its login rule.
			holder.simulationItemDown.setOnClickListener(new DownVolumeOnClick(position, volumes.get(position), holder.simulationItemDownTip));
			
			holder.simulationItemTitle.setTextSize(volumeTitleTextSize);
			holder.simulationItemTitle.setText(volumes.get(position).getVolDscr());
			holder.simulationItemTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(55*density)));
			
			convertView.setOnClickListener(new VolumeOnClick(volumes.get(position)));

			return convertView;
		}
	}

	/** 
	* @name item中对应的组件的集合 
	*/
	public class ViewHolder {
		public Button simulationItemDown;
		public TextView simulationItemTitle;
		public TextView simulationItemDownTxt;
		public TextView simulationItemDownTip;
	} 
	
	
	/******************************************************** 列表的点击监听器 *******************************************************/
	
	class VolumeOnClick implements View.OnClickListener{
		
		private Volume volume;
		
		public VolumeOnClick(Volume volume) {
			this.volume = volume;
		}

		/**
		 * A row tap opens the action popup anchored on that row.
		 */
		public void onClick(View v) {
			SimulationActivity.this.showPopupWindow(SimulationActivity.this, v, volume);
		}
	}
	
	
	/******************************************************** 列表中间的PopupWindows *******************************************************/
	
	public void showPopupWindow(Context context, View parent, final Volume volume){  
		LayoutInflater inflater = (LayoutInflater)context.getSystemService ("layout_inflater");  
		 View vPopupWindow=inflater.inflate(R.layout.simulationpopupwindow,null, false);//引入弹窗布局
		 int h=(int)(67*density);
		 // Width is the screen minus 10 units and height is 67 units: at density 1.5 on a
		 // 480-pixel screen, that is 465 by 100 pixels.
		 popupWindow = new PopupWindow(vPopupWindow,(int)(widthPixels-10*density), h, true);//设置popupwindow高宽
		 Button simulationStart = (Button)vPopupWindow.findViewById(R.id.simulation_start);
		 Button simulationCon = (Button)vPopupWindow.findViewById(R.id.simulation_con);
		 Button simulationDel = (Button)vPopupWindow.findViewById(R.id.simulation_del);
		 LinearLayout popLayout = (LinearLayout)vPopupWindow.findViewById(R.id.pop_layout);
		 LinearLayout popSubLayout = (LinearLayout)vPopupWindow.findViewById(R.id.pop_sub_layout);
		
		 if(volume.getVolDown()==0){
			 popLayout.setVisibility(android.view.View.GONE);
		 }else{
			if(2==volume.getVolStatus()){
				simulationStart.setVisibility(android.view.View.VISIBLE);
				simulationCon.setVisibility(android.view.View.VISIBLE);
				simulationDel.setVisibility(android.view.View.VISIBLE);
			}else if(volume.getVolStatus()==0||1==volume.getVolStatus()){
				simulationStart.setVisibility(android.view.View.VISIBLE);
				simulationCon.setVisibility(android.view.View.GONE);
				simulationDel.setVisibility(android.view.View.VISIBLE);
			}
			
			simulationStart.setLayoutParams(new LinearLayout.LayoutParams((int)(84*density),(int)(36*density)));
			simulationStart.setOnClickListener(new StartVolumeOnClick(volume));
			simulationStart.setTextSize(textSize);
			
			simulationCon.setLayoutParams(new LinearLayout.LayoutParams((int)(84*density),(int)(36*density)));
			simulationCon.setOnClickListener(new ContinueVolumeOnClick(volume));
			simulationCon.setTextSize(textSize);
	
			simulationDel.setLayoutParams(new LinearLayout.LayoutParams((int)(84*density),(int)(36*density)));
			simulationDel.setOnClickListener(new DeleteVolumeOnClick(volume));
			simulationDel.setTextSize(textSize);
			
			// ColorDrawable(0) is fully transparent.
			ColorDrawable cd=new ColorDrawable(0);//设置popupwindows的背景色
			popupWindow.setBackgroundDrawable(cd);  
			popupWindow.setFocusable(true);//设置popupwindows可以获得焦点
			
			//点击弹窗外部时关闭弹窗
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {  
	               
				// Dismisses and consumes the event only for touches outside the window; all other
				// touches pass through to the buttons.
				public boolean onTouch(View v, MotionEvent event) {  
					boolean flag = false;
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE){  
	                	  popupWindow.dismiss();
	                	  flag = true;
	                  }
					
					return flag;
	            }  
	        });
								
			// Compares the row's bottom within the list against the screen height. If less than
			// 150 units remain, the popup opens above the row with the video_pop_up background;
			// otherwise it opens just below. Example at density 1.5 and height 533: a row ending
			// at 350 leaves 183, which is less than 225, so the popup opens above.
			int thisY= parent.getBottom();
			
			if(height-thisY<150*density){
				popLayout.setBackgroundResource(R.drawable.video_pop_up);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 3, 0, 0);
				popSubLayout.setLayoutParams(layoutParams); 
				popupWindow.showAsDropDown(parent,0,(int)(-150*density));
			}else{
				popLayout.setBackgroundResource(R.drawable.video_pop_down);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 3, 0, 0);
				popSubLayout.setLayoutParams(layoutParams); 
				popupWindow.showAsDropDown(parent,0,-10); 
			}
		 }
	} 
	
	class StartVolumeOnClick implements View.OnClickListener{
		
		private Volume volume;
		
		public StartVolumeOnClick(Volume volume) {
			this.volume = volume;
		}

		/**
		 * Dismisses the popup, shows a loading dialog that cannot be cancelled, and prepares the
		 * exam on a worker thread; startVolumeHandler then leaves this screen.
		 */
		public void onClick(View v) {
			if(SimulationActivity.this.popupWindow!=null){
			    	 SimulationActivity.this.popupWindow.dismiss();
			 }
			
			alertDialog = LoadActivity.loadActivity(SimulationActivity.this, "加载试题中..");
			alertDialog.setCancelable(false);
			Thread thread = new Thread(new StartVolumeRunnable(volume));
			thread.start();
			
		}
	}
	
	class StartVolumeRunnable implements Runnable{

		private Volume volume;
		
		public StartVolumeRunnable(Volume volume) {
			this.volume = volume;
		}
		
		/**
		 * Runs off the main thread and assigns the subjectMessage field from here. The built
		 * message is passed back in a Bundle so the screen change happens on the main thread.
		 */
		public void run() {
			
			SubjectOperate subjectOperate = new SubjectOperate(SimulationActivity.this);
		    
			subjectMessage = subjectOperate.startSubject(volume, volType, remoteData);
			
			Message msg = startVolumeHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("subjectMessage", subjectMessage);
			msg.setData(bundle);
			//更新UI
			msg.sendToTarget();
		}
		
	}
	
	/**
	 * Opens the activity for the current subject's category code, which must be a key of intents,
	 * and then finishes this screen.
	 */
	Handler startVolumeHandler = new Handler(){
		
		public void handleMessage(Message msg){  
			
			Bundle bundle = msg.getData();
			subjectMessage = (SubjectMessage)bundle.getSerializable("subjectMessage");
			Intent intent = intents.get(subjectMessage.getSubjects().get(subjectMessage.getCurrentSubject()).getcCode());
			intent.putExtra("subjectMessage", subjectMessage);
			startActivity(intent);
			SimulationActivity.this.finish();
	        
		}
	};
	
	/**
	 * 申请继续试题的点击监听器
	 *
	 */
	
	class ContinueVolumeOnClick implements View.OnClickListener{
		
		private Volume volume;
		
		public ContinueVolumeOnClick(Volume volume) {
			this.volume = volume;
		}

		/**
		 * Same flow as starting a volume, except the message is rebuilt from saved local progress.
		 */
		public void onClick(View v) {
			
			if(SimulationActivity.this.popupWindow!=null){
		    	 SimulationActivity.this.popupWindow.dismiss();
		    }
			
			alertDialog = LoadActivity.loadActivity(SimulationActivity.this, "加载试题中..");
			alertDialog.setCancelable(false);
			
			Thread thread = new Thread(new ContinueVolumeRunnable(volume));
			thread.start();
		}
	}
	
	/**
	 * 继续Runnable
	 *
	 */
	class ContinueVolumeRunnable implements Runnable{

		private Volume volume;
		
		public ContinueVolumeRunnable(Volume volume) {
			this.volume = volume;
		}
		
		/**
		 * Rebuilds the exam state from the database: the volume's subjects, its LocalResult, and
		 * the saved answers keyed by question id. The LocalResult must exist, because its id and
		 * current subject are read directly.
		 */
		public void run() {
			SubjectMessage subjectMessage = new SubjectMessage();
			subjectMessage.setVolume(volume);
			
			subjectDao = new SubjectDao(SimulationActivity.this);
			subjectMessage.setSubjects(subjectDao.getSubjectsByVid(volume.getVolId()));
			subjectDao.close();
			
			LocalResultDao localResultDao = new LocalResultDao(SimulationActivity.this);
			LocalResult localResult = localResultDao.selectResult(volume.getVolId());
			localResultDao.close();
			
			TempUserAnswerDao tempUserAnswerDao = new TempUserAnswerDao(SimulationActivity.this);
			Map<Integer, String> tempUswerAnswers = tempUserAnswerDao.selectAnswers(localResult.getResultId());
			tempUserAnswerDao.close();
			
			System.out.println("continue3");
			
			// The saved current subject id is turned into an index. If no subject has that id, the
			// exam resumes at index 0; if several do, the last one wins.
			int sId = localResult.getCurrentSid();
			int currentSubject = 0;
			
			List<String> subjectCategorys = new ArrayList<String>();
			Map<Integer, List<Answer>> answerAll = new HashMap<Integer, List<Answer>>();
			
			
			// Question numbers run on across subjects starting from 1: subjects with 5 and 3
			// questions are numbered 1–5 and 6–8.
			int qNum = 1;
			for(int i=0; i<subjectMessage.getSubjects().size(); i++){
				Subject subject = subjectMessage.getSubjects().get(i);
				subjectCategorys.add("第"+(i+1)+"题"+subject.getcDscr());
				
				if(subject.getsId()==sId){
					currentSubject = i;
				}
				
				List<Answer> answers = new ArrayList<Answer>();
				for(int j=0; j<subject.getQuestion().size(); j++){
					Question question = subject.getQuestion().get(j);
					
					question.setqNumber(qNum++);
					
					// question1 is the same element as question, so it already carries the number
					// just set.
					Question question1 = subject.getQuestion().get(j);
					String answer = "";
					// An unanswered question gets an empty answer string, so every question has an
					// Answer entry.
					if(tempUswerAnswers!=null&&tempUswerAnswers.get(question1.getqId())!=null){
						answer = tempUswerAnswers.get(question1.getqId());
					}
					
					answers.add(new Answer(question1.getqId(),question1.getqNumber(),answer));
				}
				
				// Answers are grouped by subject id, not by list index.
				answerAll.put(subject.getsId(), answers);
			}
			
			//当前试题序号
			subjectMessage.setCurrentSubject(currentSubject);
			//试题信息
			subjectMessage.setSubjectCategorys(subjectCategorys);
			//已用时间
			subjectMessage.setSubjectTime(localResult.getElapsedMinutes());
			//用户选择的答案
			subjectMessage.setAnswerAll(answerAll);
			
			// No subjects count as visited when an exam is resumed.
			subjectMessage.setSubjectedIds(new ArrayList<Integer>());
			
			// Only sprint volumes get a request type here; all others keep whatever SubjectMessage
			// holds by default.
			if(volType==3)
			{
				System.out.println("volType="+volType);
				subjectMessage.setRequestType("SimulationSprint");
				
			}
			
			System.out.println("continue4");
			
			Message msg = ContinueVolueHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("subjectMessage", subjectMessage);
			msg.setData(bundle);
			//更新UI
			msg.sendToTarget();
		}
	}
	
	/**
	 * Same hand-off as startVolumeHandler, for the resumed message.
	 */
	Handler ContinueVolueHandler = new Handler(){
		
		public void handleMessage(Message msg){  
			
			Bundle bundle = msg.getData();
			subjectMessage = (SubjectMessage)bundle.getSerializable("subjectMessage");
			Intent intent = intents.get(subjectMessage.getSubjects().get(subjectMessage.getCurrentSubject()).getcCode());
			intent.putExtra("subjectMessage", subjectMessage);
			startActivity(intent);
			SimulationActivity.this.finish();
	        
		}
	};
	
	
	class DeleteVolumeOnClick implements View.OnClickListener{
		
		private Volume volume;
		
		public DeleteVolumeOnClick(Volume volume) {
			this.volume = volume;
		}

		/**
		 * Asks for confirmation first. On OK, deletion runs on a worker thread, and the loading
		 * dialog shown right after the thread starts is dismissed by delHandler.
		 */
		public void onClick(View v) {
			if(SimulationActivity.this.popupWindow!=null){
		    	 SimulationActivity.this.popupWindow.dismiss();
			}

			new AlertDialog.Builder(SimulationActivity.this)
			.setTitle("提示")
			.setMessage("确定删除本套试题吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					Thread thread = new Thread(new DeleteVolumeThread(SimulationActivity.this, volume));
					thread.start();
					alertDialog = LoadActivity.loadActivity(SimulationActivity.this, "正在删除，请稍候..");
					alertDialog.setCancelable(false);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
		}
	}
	
	class DeleteVolumeThread implements Runnable{

		private Context context;
		
		private Volume volume;
		
		public DeleteVolumeThread(Context context, Volume volume) {
			this.context = context;
			this.volume = volume;
		}

		/**
		 * Deletes the volume's local data and then, when online, fetches the server's copy of the
		 * same volume so its row can return as downloadable. Offline, vol stays null and the row
		 * is simply removed.
		 */
		public void run() {
			SubjectOperate subjectOperate = new SubjectOperate(context);
			subjectOperate.delSubject(volume.getVolId());
			
			Volume vol = null;
			if(RemoteData.isNetworkAvailable(context)){
				vol = remoteData.getVolumeByVolId(volume.getVolId(), volType);
			}
			
			Message msg = delHandler.obtainMessage();
			msg.obj = new Volume[]{volume, vol};
			msg.sendToTarget();
		}
	}
	
	/**
	 * Replaces the deleted row in place: the server copy is inserted at the old index if it has a
	 * description, keeping the list order. The deleted volume must still be in volumes, because
	 * its index is used for that insert.
	 */
	Handler delHandler = new Handler(){
		
		public void handleMessage(Message msg){  
			Volume[] pair = (Volume[])msg.obj;
			Volume volume = pair[0];
			
			int num = volumes.indexOf(volume);
			
			volumes.remove(volume);
	        
			Volume vol = pair[1];
			if(vol!=null && vol.getVolDscr()!=null){
				volumes.add(num, vol);
			}

			listOperateAdapter.notifyDataSetChanged();
			if(alertDialog!=null){
        		alertDialog.dismiss();
        		alertDialog = null;
        	}
		}
	};
	
	class DownVolumeOnClick implements View.OnClickListener{
		
		private int position;
		
		private TextView tip;
		
		private Volume volume;
		
		public DownVolumeOnClick(int position, Volume volume, TextView tip) {
			super();
			this.position = position;
			this.volume = volume;
			this.tip = tip;
		}


		/**
		 * Rows at position 2 and beyond need a logged-in user, meaning a non-empty UserId in the
		 * login preferences; the first two rows download without login. A download starts only
		 * when the downState flag isDown is 0. It is set to 1 before queuing, and this activity
		 * never resets it.
		 */
		public void onClick(View v) {
			
			System.out.println("---------------------position---------------------------:"+position);
			
			if(position>1){//强制登陆
				
				SharedPreferences login = SimulationActivity.this.getSharedPreferences("login",Context.MODE_PRIVATE);  
				String userId = login.getString("UserId", "");
				
				if(userId==null || "".equals(userId)){//需要弹出登陆框
					
					new AlertDialog.Builder(SimulationActivity.this).setMessage("你还未登录，登录之后可以免费下载更多试题")
					.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
	                        // LoginRegisterActivity receives this class's name under the classPath
	                        // key.
	                        Intent intent = new Intent(SimulationActivity.this, LoginRegisterActivity.class);
	                        String classPath = SimulationActivity.this.getClass().getName();
	                        intent.putExtra("classPath", classPath);
	                        startActivity(intent);
	                    }
					})
					.setNegativeButton("暂不登录", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
					
				}else{//弹出正在下载对话框
					
					SharedPreferences ps = SimulationActivity.this.getSharedPreferences("downState", Context.MODE_PRIVATE);
					int isDown = ps.getInt("isDown", 0);
					
					System.out.println("====================================isDown=======1===========:"+isDown);
					
					if(isDown==0)//说明没有正在下载
					{
						// commit writes the flag synchronously, before the task is queued.
						SharedPreferences.Editor editor = ps.edit();
						editor.putInt("isDown", 1);
						editor.commit();
						
						downSubject(volume);
					}
					else
					{
						new AlertDialog.Builder(SimulationActivity.this)
						.setTitle("提示")
						.setMessage("请在下载完成上一试题之后下载当前任务")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,
									int which) {
								
								
							}
						}).show();
					}
				}
				
			}else{
				
				SharedPreferences preferences = SimulationActivity.this.getSharedPreferences("downState", Context.MODE_PRIVATE);
				int isDown = preferences.getInt("isDown", 0);
				
				System.out.println("====================================isDown==========2========:"+isDown);
				
				if(isDown==0)//说明没有正在下载
				{
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("isDown", 1);
					editor.commit();
					
					downSubject(volume);
				}
				else
				{
					new AlertDialog.Builder(SimulationActivity.this)
					.setTitle("提示")
					.setMessage("请在下载完成上一试题之后下载当前任务")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog,
								int which) {
							
							
						}
					}).show();
				}
			}
		}
	}
	
	
	/**
	 * Queues a download of the whole volume with DownloadService, but only when external storage
	 * is mounted; otherwise it just tells the user the SD card is missing.
	 */
	private void downSubject(Volume volume){
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			
			// Packs the volume's description, the Volume object and its id, with "volume" given
			// for both type strings.
			DownProperty downProperty = new DownProperty(volume.getVolDscr(), "volume", volume, volume.getVolId(), "volume");
			
			System.out.println("simulation downproperty = " + downProperty);
			
			sendMessageToDownloadService(DownFileUtils.ADD_TASK, downProperty);
			
		}else{
			new AlertDialog.Builder(SimulationActivity.this)
    		.setTitle("提示")
    		.setMessage("未检测到SDcard，单词发音、资源下载等功能不可用！")
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}

	}
	
	/**
	 * 向已绑定的DownloadService发送消息
	 */
	public void sendMessageToDownloadService(int what, DownProperty downProperty){
		
		// Sends nothing while unbound, for example before onServiceConnected has run.
		if(mBound){
			Message msg = Message.obtain(null, what, downProperty);
			// replyTo lets DownloadService answer to mMessenger, where only RAPLY_TO_DOWN_DONE is handled.
			msg.replyTo = mMessenger;
			// arg1 identifies this screen as the requester; onDestroy sends the same code with
			// UNBIND_SERVICE.
			msg.arg1 = DownFileUtils.REQUEST_ACTIVITY_SIMULATION;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Worker that fetches the next page of server volumes for the current level and volType. It
	 * swaps out any volume already stored locally and posts the list, tagged with its generation,
	 * to remoteHandler.
	 */
	class GetRemoteVolumes implements Runnable{

		private Context context;
		
		private int volType;
		
		/**
		 * Captured when the runnable is built; a later refresh increments remoteGeneration and
		 * makes this run stale.
		 */
		private int generation = remoteGeneration;
		
		public GetRemoteVolumes(Context context, int volType) {
			this.context = context;
			this.volType = volType;
		}
		
		public void run() {
			
			// A DAO of this thread's own: the main thread closes the field's one at the end of
			// getVolumes, which may be while this runs.
			VolumeDao volumeDao = new VolumeDao(context);
			
			List<Volume> remoteVolumes;
			// Chooses the window into the server list. On the first remote page it covers only the
			// rows still missing from the last local page. Example: 7 local rows leave
			// undownStartRow at 3, so page 1 asks for bounds 0 and 3; once remoteHandler moves to
			// page 2, the next request is 3 and 13. When fristGetUndownDataStartRow is 0, page 1
			// is simply 0 and 10.
			if(fristGetUndownDataStartRow==0){
				remoteVolumes = remoteData.getVolumesByLevelId(level, volType, (undownCurrentPage-1)*10+undownStartRow, undownCurrentPage*10+undownStartRow);
			}else{
				if(undownCurrentPage>1){
					remoteVolumes = remoteData.getVolumesByLevelId(level, volType, (undownCurrentPage-2)*10+undownStartRow, (undownCurrentPage-1)*10+undownStartRow);
				}else{
					remoteVolumes = remoteData.getVolumesByLevelId(level, volType, 0, undownStartRow);
				}
			}
			
			List<Volume> removeVolumes = new ArrayList<Volume>();
			List<Volume> addVolumes = new ArrayList<Volume>();
			
			//去除本地已存在的试题，并补充新的试题
			if(remoteVolumes!=null&&remoteVolumes.size()>0){
				for(Volume volume : remoteVolumes){
					// Stops checking as soon as a refresh makes this run stale; remoteHandler
					// drops its result in that case anyway.
					if(generation!=remoteGeneration){
						break;
					}
					// A volume already stored locally appears through the local sources, so it is
					// dropped here and replaced by the next server row that is not stored locally.
					int count = volumeDao.count(volume.getVolId());
					if(count>0){
						removeVolumes.add(volume);
						Volume next = getVolume(volType);
						if(next!=null){
							addVolumes.add(next);
						}
					}
				}
			}
			
			if(remoteVolumes!=null){
				remoteVolumes.removeAll(removeVolumes);
				remoteVolumes.addAll(addVolumes);
			}
			
			volumeDao.close();
			
			Message msg = remoteHandler.obtainMessage();
			msg.arg1 = generation;
			Bundle bundle = new Bundle();
			// A null or empty list tells remoteHandler that the server has no more rows.
			bundle.putSerializable("vols", (Serializable)remoteVolumes);
			msg.setData(bundle);
			//更新UI
			msg.sendToTarget();
		}
	}
	
/**
 * Reads single server rows just past the current page window until it finds one not stored
 * locally, or returns null when the server has no row there. Each attempt increments
 * undownStartRow from the worker thread, which also shifts later windows by one. Example with
 * offset 0 on page 1: it reads bounds 10 and 11, then 11 and 12 if that volume was local.
 */
private Volume getVolume(int volType){
		
		List<Volume> remoteVolumes = new ArrayList<Volume>();
		
		if(fristGetUndownDataStartRow==0){
			remoteVolumes.addAll(remoteData.getVolumesByLevelId(level, volType, undownCurrentPage*10+undownStartRow, undownCurrentPage*10+undownStartRow+1));
		}else{
			if(undownCurrentPage>1){
				remoteVolumes.addAll(remoteData.getVolumesByLevelId(level, volType, (undownCurrentPage-1)*10+undownStartRow, (undownCurrentPage-1)*10+undownStartRow+1));
			}else{
				remoteVolumes.addAll(remoteData.getVolumesByLevelId(level, volType, undownStartRow, undownStartRow+1));
			}
		}
		
		undownStartRow++;
		
		if(remoteVolumes!=null&&remoteVolumes.size()>0){
			for(Volume volume:remoteVolumes){
				VolumeDao volumeDao = new VolumeDao(SimulationActivity.this);
				int count = volumeDao.count(volume.getVolId());
				volumeDao.close();
				if(count>0){
					continue;
				}else{
					return volume;
				}
			}
			// Every row in this batch was local, so the next row is tried recursively.
			return getVolume(volType);
			
		}else{
			return null;
		}
		
	}
	
	/**
	 * Replaced on each getVolumes call; the worker posts to whichever instance is current when it
	 * finishes.
	 */
	private Handler remoteHandler;
	
	/**
	 * Returns the next page of local rows, cascading through the sources until ten are gathered:
	 * status 2, then status 0, then status 1 from volumeDao, then the server. When a source
	 * returns fewer than ten, its flag turns false, and the next source is asked for exactly the
	 * shortfall from its row 0; that count becomes the next source's start row. Server rows arrive
	 * asynchronously, so the returned list may hold fewer than ten.
	 */
	private List<Volume> getVolumes(int volType){
		
		System.out.println("getVolumes------------------1");
		
		System.out.println("continueVol="+continueVol+"   downVol="+downVol+"    undownVol="+undownVol+"    answerVol="+answerVol);
		
		getRemoteVolumes = new GetRemoteVolumes(this, volType);
		
		// Created on the main thread, so results are handled there after the caller has stored the
		// returned list in the volumes field. The volumes used inside this handler is that field,
		// not the local list declared below.
		remoteHandler = new Handler(){
			
			public void handleMessage(Message msg){  
				
				// The loading dialog is closed even when the result is stale.
				if(alertDialog!=null){
	        		alertDialog.dismiss();
	        		alertDialog = null;
	        	}
				if(msg.arg1!=remoteGeneration){
					return;
				}
				Bundle bundle = msg.getData();
				List<Volume> vols = (List<Volume>)bundle.getSerializable("vols");
				
				if(vols!=null && vols.size()>0){
					volumes.addAll(vols);
					listOperateAdapter.notifyDataSetChanged();
					// The page advances only when rows came back; an empty reply ends server
					// paging until the next refresh.
					undownCurrentPage++;
				}else{
					undownVol = false;
				}
		        
			}
		};
		
		List<Volume> volumes = new ArrayList<Volume>();
		
		// volumeDao is closed at the end of every call, so it is reopened here.
		if(!volumeDao.isOpen()){
			volumeDao = new VolumeDao(this);
		}
		
		if(continueVol){
			
			System.out.println("getVolumes------------------2");
			
			volumes = volumeDao.getVolumesByStatus(level, 2, (continueCurrentPage-1)*10+continueStartRow, continueCurrentPage*10+continueStartRow, volType);
			
			System.out.println("getVolumes------------------3");
			
			continueCurrentPage++;
			
			if(volumes.size()<10){
				continueVol = false;
				
				if(downVol){
					
					System.out.println("getVolumes------------------4");
					
					// Shortfall example: status 2 gives 4 rows, so status 0 is asked for bounds 0
					// and 6, and both downStartRow and fristGetDownStartRow become 6.
					downStartRow = 10 - volumes.size();
					fristGetDownStartRow = downStartRow;
					
					volumes.addAll(volumeDao.getVolumesByStatus(level, 0, 0, downStartRow, volType));
					downCurrentPage++;
					
					if(volumes.size()<10){
						downVol = false;
						
						if(answerVol){
							
							System.out.println("getVolumes------------------5");
							
							answerStartRow = 10 - volumes.size();
							fristGetAnswerStartRow = answerStartRow;
							
							volumes.addAll(volumeDao.getVolumesByStatus(level, 1, 0, answerStartRow, volType));
							answerCurrentPage++;
							
							if(volumes.size()<10){
								answerVol = false;
								
								if(undownVol){
									
									System.out.println("getVolumes------------------6");
									
									undownStartRow = 10 - volumes.size();
									fristGetUndownDataStartRow = undownStartRow;
									
									if(RemoteData.isNetworkAvailable(this)){
										
										Thread thread = new Thread(getRemoteVolumes);
										thread.start();

									}else{

										// Without a network only a notice is shown. undownVol
										// stays true, so a later scroll tries the server again.
										new AlertDialog.Builder(this)
					                    .setMessage("未开启wifi或3G，不能获取服务端数据")
					                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if(alertDialog!=null){
									        		alertDialog.dismiss();
									        		alertDialog = null;
									        	}
											}
										}).show();
									}
								}
							}
						}
					}
				}
			}
		}else{
			if(downVol){
				
				System.out.println("getVolumes------------------7");
				
				if(fristGetDownStartRow==0){
					// Continuing the example: with fristGetDownStartRow 6 and downCurrentPage 2,
					// the next status-0 page uses bounds 6 and 16. A source with start row 0 uses
					// plain page windows instead, 10 and 20 for page 2.
					volumes = volumeDao.getVolumesByStatus(level, 0, (downCurrentPage-1)*10+downStartRow, downCurrentPage*10+downStartRow, volType);
				}else{
					if(downCurrentPage>1){
						volumes = volumeDao.getVolumesByStatus(level, 0, (downCurrentPage-2)*10+downStartRow, (downCurrentPage-1)*10+downStartRow, volType);
					}else{
						volumes = volumeDao.getVolumesByStatus(level, 0, 0, downStartRow, volType);
					}
				}
				
				downCurrentPage++;
				
				if(volumes.size()<10){
					downVol = false;
					
					if(answerVol){
						
						System.out.println("getVolumes------------------8");
						
						answerStartRow = 10 - volumes.size();
						fristGetAnswerStartRow = answerStartRow;
						
						volumes.addAll(volumeDao.getVolumesByStatus(level, 1, 0, answerStartRow, volType));
						answerCurrentPage++;
						
						if(volumes.size()<10){
							answerVol = false;
							
							if(undownVol){
								
								System.out.println("getVolumes------------------9");
								
								undownStartRow = 10 - volumes.size();
								fristGetUndownDataStartRow = undownStartRow;
								
								if(RemoteData.isNetworkAvailable(this)){
									
									Thread thread = new Thread(getRemoteVolumes);
									thread.start();

								}else{

									new AlertDialog.Builder(this)
				                    .setMessage("未开启wifi或3G，不能获取服务端数据")
				                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if(alertDialog!=null){
								        		alertDialog.dismiss();
								        		alertDialog = null;
								        	}
										}
									}).show();
								}
							}
						}
					}
				}
			}else{
				if(answerVol){
					
					System.out.println("getVolumes------------------10");
					
					if(fristGetAnswerStartRow==0){
						volumes = volumeDao.getVolumesByStatus(level, 1, (answerCurrentPage-1)*10+answerStartRow, answerCurrentPage*10+answerStartRow, volType);
					}else{
						if(answerCurrentPage>1){
							volumes = volumeDao.getVolumesByStatus(level, 1, (answerCurrentPage-2)*10+answerStartRow, (answerCurrentPage-1)*10+answerStartRow, volType);
						}else{
							volumes = volumeDao.getVolumesByStatus(level, 1, 0, answerStartRow, volType);
						}
					}
					
					answerCurrentPage++;
					
					if(volumes.size()<10){
						answerVol = false;
						
						if(undownVol){
							
							System.out.println("getVolumes------------------11");
							
							undownStartRow = 10 - volumes.size();
							fristGetUndownDataStartRow = undownStartRow;
							
							if(RemoteData.isNetworkAvailable(this)){
								
								Thread thread = new Thread(getRemoteVolumes);
								thread.start();

							}else{

								new AlertDialog.Builder(this)
			                    .setMessage("未开启wifi或3G，不能获取服务端数据")
			                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if(alertDialog!=null){
							        		alertDialog.dismiss();
							        		alertDialog = null;
							        	}
									}
								}).show();
							}
						}
					}
					
				}else if(undownVol){
					
					System.out.println("getVolumes------------------12");
					
					if(RemoteData.isNetworkAvailable(this)){
						
						Thread thread = new Thread(getRemoteVolumes);
						thread.start();

					}else{

						new AlertDialog.Builder(this)
	                    .setMessage("未开启wifi或3G，不能获取服务端数据")
	                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
					}
					
				}
			}
		}
		
		// Closes the DAO on every path, including those that just started the server thread, which
		// opens its own.
		volumeDao.close();
		System.out.println("getVolumes------------------13");
		System.out.println("volumes="+volumes.size());
		
		return volumes;
	}
	
	/**
	 * Increments remoteGeneration first, so any running worker stops and its result is ignored. It
	 * then resets every source flag, start row and page counter and reloads from the first page.
	 * The local page is sorted by Volume's natural order and placed in a new adapter; rows the
	 * server adds afterwards are appended unsorted.
	 */
	private void refresh(){
		remoteGeneration++;
		
		continueVol = true;
		
		downVol = true;
		
		undownVol = true;
		
		answerVol = true;
		
		
		continueStartRow = 0;
		
		downStartRow = 0;
		
		undownStartRow = 0;
		
		answerStartRow = 0;
		
		
		continueCurrentPage = 1;
		
		downCurrentPage = 1;
		
		undownCurrentPage = 1;
		
		answerCurrentPage = 1;
		
		
		fristGetDownStartRow = 0;
		
		fristGetAnswerStartRow = 0;
		
		fristGetUndownDataStartRow = 0;
		
		
		volumes = getVolumes(volType);
		Collections.sort(volumes);
		
		listOperateAdapter = new MyVolumeListOperateAdapter(this, volumes);
		
		simulationList.setAdapter(listOperateAdapter);
		simulationList.setCacheColorHint(0);
	
	}
	
	class RefreshOnClick implements View.OnClickListener{

		public void onClick(View v) {
			alertDialog = LoadActivity.loadActivity(SimulationActivity.this, "加载试题中..");
			alertDialog.setCancelable(false);
			SimulationActivity.this.refresh();
		}
	}
	
	/**
	 * Tells DownloadService that this screen is leaving, by sending UNBIND_SERVICE with this
	 * screen's code while the Messenger is still connected. Only then does it unbind.
	 */
	protected void onDestroy() {   
        try {   
        	if (mService != null) {
        		Message msg = Message.obtain(null, DownFileUtils.UNBIND_SERVICE, DownFileUtils.REQUEST_ACTIVITY_SIMULATION, 0);   
        		mService.send(msg);   
        	}
        } catch (RemoteException e) {   
            e.printStackTrace();   
        }   
         
        unbindService(mConnection);   
        mBound = false;   
       
        super.onDestroy();   
    }
}
