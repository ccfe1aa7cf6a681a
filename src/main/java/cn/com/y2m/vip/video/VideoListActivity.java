/*
 * Lists streaming video resources fetched over SOAP and lets the user play one online, play a
 * downloaded copy, or queue a download. onCreate binds to DownloadService and loads the list on a
 * worker thread into VideoArrayAdapter. Tapping a row opens a popup whose buttons either start
 * VideoShowActivity or send an ADD_TASK message through the bound Messenger. mService and mBound,
 * set by the ServiceConnection, gate every message to the service, and onDestroy sends
 * UNBIND_SERVICE before unbinding. hasDownload, backed by DownManagerDao, decides both each row's
 * downloaded marker and which popup button appears.
 */
package cn.com.y2m.vip.video;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.dao.DownManagerDao;
import cn.com.y2m.model.DownProperty;
import cn.com.y2m.model.MediaResource;
import cn.com.y2m.service.DownloadService;
import cn.com.y2m.util.DownFileUtils;
import cn.com.y2m.util.HelpUtil;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SoapObjectUtils;
import cn.com.y2m.util.XMLManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VideoListActivity extends SpreadActivity {
	
	private static final String Tag = "VideoListActivity";

	private ImageView back;
	private ListView listOperate;
	private List<Map<String, Object>> videoList;
	private PopupWindow popupWindow;
	private LinearLayout popLayout;
	private LinearLayout popSubLayout;
	private AlertDialog alertDialog;
	
	/**
	 * Messenger for communicating with service.
	 */
	Messenger mService = null;
	/**
	 * Flag indicating whether we have called bind on the service.
	 */
	boolean mBound;
	
	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service.  We are communicating with the
			// service using a Messenger, so here we get a client-side
			// representation of that from the raw IBinder object.
			mService = new Messenger(service);
			// sendMessageToDownloadService and onDestroy check this flag before touching mService,
			// so download requests made before this callback follows the asynchronous bind are not
			// sent.
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService = null;
			mBound = false;
		}
	};
	
	/**
	 * 用于接收远处进程发来的Message的类.
	 * 此处用于接收DownloadService的Message
	 */
	private Messenger mMessenger = new Messenger(new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			// RAPLY_TO_DOWN_DONE messages from DownloadService are only logged.
			case DownFileUtils.RAPLY_TO_DOWN_DONE:
				System.out.println("VideoListActivity Int form process DownloadService is " + msg.arg1);
				break;				
			default:
				super.handleMessage(msg);
			}
		}
	});
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.video_list_layout);
        
        //绑定到后台下载服务
        bindService(new Intent(this, DownloadService.class), mConnection,
	            Context.BIND_AUTO_CREATE);
        
		this.listOperate = (ListView)findViewById(R.id.video_list_operate);
		if(RemoteData.isNetworkAvailable(this)){
			// The SOAP call runs off the UI thread and stores its result in the videoList field.
			// The Runnable handed to showAnswer then either builds the adapter or, on a null
			// result, shows an alert whose OK button finishes the activity.
			new Thread() {
				public void run() {
					videoList = SoapObjectUtils.getSoapList("getStreamMediaResourceList", null);
					showAnswer(new Runnable() {
						public void run() {
							if(videoList != null){
								VideoArrayAdapter videoArrayAdapter = new VideoArrayAdapter(VideoListActivity.this, videoList);
								listOperate.setAdapter(videoArrayAdapter);
								// A cache color hint of 0 is transparent, so the row background
								// stays visible while the list scrolls.
								listOperate.setCacheColorHint(0);
							}else{
								simpleAlert("亲!网络不给力哦！", true, true);
							}
						}
					});
				}
			}.start();
		}else{
			// With no network the list is never requested, and flagFinish true makes OK close the
			// screen.
			simpleAlert("wifi与3G均未开启，无法取得视频列表", true, true);
		}
       
        back = (ImageView)findViewById(R.id.back_id);
        back.setOnClickListener(new View.OnClickListener () {
        	public void onClick(View v) {
        		finish();//返回
			}
        });
    }
    
    /**
     * 显示播放、下载PopupWindow
     * @param context
     * @param parent
     * @param mr
     */
    public void showPopupWindow(Context context, View parent, MediaResource mr) {
    	LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View vPopupWindow = inflater.inflate(R.layout.videopopupwindow, null, false);
        
        WindowManager windowManager =  (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int heigth = windowManager.getDefaultDisplay().getHeight();

        //获取自的尺寸及分辨率
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// This uses the same 320-pixel baseline as the expert screen. A 480-pixel-wide screen
		// gives 1.5, so the popup below is 470 wide and (int)(67*1.5)=100 tall.
		float density  = (float)widthPixels/320;

		System.out.println("widthPixels="+widthPixels);
		System.out.println("heightPixels="+heightPixels);
        
        int h = (int)(67*density);
        popupWindow = new PopupWindow(vPopupWindow, widthPixels-10, h, true);
        
        Button qualityLowButton = (Button) vPopupWindow.findViewById(R.id.quality_low_button);
        Button qualityHightButton = (Button) vPopupWindow.findViewById(R.id.quality_high_button);
        Button downButton = (Button) vPopupWindow.findViewById(R.id.down_button);
        Button localButton = (Button) vPopupWindow.findViewById(R.id.local_button);
        popLayout = (LinearLayout)vPopupWindow.findViewById(R.id.pop_layout);
        popSubLayout = (LinearLayout)vPopupWindow.findViewById(R.id.pop_sub_layout);
        
        // pType 0 and 1 come from the two quality buttons and play online; pType 2, from the local
        // button, takes the storage-checked path in PlayOnClickEvent.
        qualityLowButton.setOnClickListener(new PlayOnClickEvent(mr, 0));
        qualityHightButton.setOnClickListener(new PlayOnClickEvent(mr, 1));
        // Only one of the download and local buttons is shown, chosen by whether DownManagerDao
        // holds a video record for this resource id.
        if(hasDownload(mr.getId())){
        	downButton.setVisibility(View.GONE);
        	localButton.setVisibility(View.VISIBLE);
            localButton.setOnClickListener(new PlayOnClickEvent(mr, 2));
        }else{
        	 downButton.setVisibility(View.VISIBLE);
             localButton.setVisibility(View.GONE);
             downButton.setOnClickListener(new DownOnClickEvent(mr));
        }
        
        
        //设置popupwindow背景透明，使范围之外的区域也可触摸
        ColorDrawable cd = new ColorDrawable(0);    
        popupWindow.setBackgroundDrawable(cd);    
            
        //设置popupwindow允许获得焦点
        popupWindow.setFocusable(true);
        
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
 				// Returning true consumes the outside touch after dismissing; any other event
 				// returns false and goes on to the popup's own views.
 				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
 					popupWindow.dismiss();
 					return true;
 				}
 				return false;
 			}   
         });
        int thisY = parent.getBottom();
        // If fewer than 135*density pixels remain below the tapped row, the popup opens upward. At
        // scale 1.5 the threshold is 202.5, so a row ending at 650 on an 800-pixel display leaves
        // 150. The up-arrow background is then used and the popup is offset by (int)(-202.5)=-202
        // from the row's bottom.
        if((heigth - thisY) < 135*density ){
        	popLayout.setBackgroundResource(R.drawable.video_pop_up);
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
        			ViewGroup.LayoutParams.WRAP_CONTENT);
        	layoutParams.setMargins(10, 5, 10, 15);
        	popSubLayout.setLayoutParams(layoutParams);
        	popupWindow.showAsDropDown(parent, 5, (int)(-135*density));
        }else{
        	popLayout.setBackgroundResource(R.drawable.video_pop_down);
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
        			ViewGroup.LayoutParams.WRAP_CONTENT);
        	layoutParams.setMargins(10, 15, 10, 3);
            popSubLayout.setLayoutParams(layoutParams);
            // Otherwise the popup hangs just under the row, raised 10 pixels so it overlaps the
            // row's bottom edge.
            popupWindow.showAsDropDown(parent, 5, -10);
        }
    }
    
    /**
	 * 自定义列表数据适配器，以规范数据结获取制
	 */
    class VideoArrayAdapter extends BaseAdapter  implements Serializable{  
		private static final long serialVersionUID = 1L;
		private LayoutInflater mInflater;  
		private List<Map<String, Object>> videoList;
		
		public VideoArrayAdapter(Context context, List<Map<String, Object>> videoList){
			this.videoList = videoList;
			this.mInflater = LayoutInflater.from(context);
		}
			
        public  int getCount() {  
            // A null list yields an empty ListView rather than an exception.
            return videoList == null? 0 : videoList.size();  
        }  
        public Object getItem(int position) {  
            // getItem and getItemId return null and 0 for every position; rows react to taps only
            // through the listeners set in getView.
            return null;  
        }  
        public long getItemId(int position) {  
            return 0;  
        }  
      
        public View getView(int position,View convertView,ViewGroup parent) {  
        	
        	// The row's map is converted to a MediaResource on every getView call, before any view
        	// is inflated or reused.
        	MediaResource mr = getMResource(videoList.get(position));
        	
        	ViewHolder holder;
	        // Newly inflated rows keep their child views in a ViewHolder stored as the tag, so
	        // recycled rows skip findViewById.
	        if (convertView == null) {  
	        	holder = new ViewHolder();  
	            convertView = mInflater.inflate(R.layout.video_item_operate, null);
	            holder.videoItem = (RelativeLayout)convertView.findViewById(R.id.video_item);
	            holder.itemExpert = (ImageView)convertView.findViewById(R.id.video_item_expert);
	            holder.itemTitle = (TextView)convertView.findViewById(R.id.video_item_title);
	            holder.itemDetail = (TextView)convertView.findViewById(R.id.video_item_detail);
	            holder.itemDown = (LinearLayout)convertView.findViewById(R.id.video_item_down);
	            convertView.setTag(holder);  
	        }else {  
	            holder = (ViewHolder)convertView.getTag();  
	        }  
	        
            //单击事件绑定
            holder.videoItem.setOnClickListener(new ClickEvent(mr));
               
            //专家头像显示
            int expertImgId = getExpertImgId(mr.getExpertId());
            // The listeners are set on every call. This replaces those a recycled row still
            // carries from the item it showed before.
            holder.itemExpert.setOnClickListener(new ExpertOnClickEvent(mr.getExpertId()));
            holder.itemExpert.setImageResource(expertImgId);
            
            //资源标题
            holder.itemTitle.setText(mr.getTitle());
            //资源说明
            holder.itemDetail.setText(mr.getDetail());
            
            //是否已下载
            if(hasDownload(mr.getId())){
            	// INVISIBLE rather than GONE keeps the marker's space, so the row's layout is the
            	// same whether or not the resource is downloaded.
            	holder.itemDown.setVisibility(View.VISIBLE);
            }else{
            	holder.itemDown.setVisibility(View.INVISIBLE);
            }
        
            return convertView;
        }
    }  
       
   
    public class ViewHolder {    
        public RelativeLayout videoItem;
        public ImageView itemExpert;
        public TextView itemTitle;
        public TextView itemDetail;
        public LinearLayout itemDown;
    }
    
    /**
     * 获取专家头像
     * @param expertId
     * @return
     */
    public int getExpertImgId(int expertId){
    	int[] expertImgIds = new int[]{R.drawable.video_expert_0,	//默认
				R.drawable.video_expert_1,
				R.drawable.video_expert_2,
				R.drawable.video_expert_3,
				R.drawable.video_expert_4,
				R.drawable.video_expert_5,
				};
		
		// Ids outside 0..5 fall back to the default image at index 0: expertId 7 gives
		// video_expert_0, while 3 gives video_expert_3.
		int expertImgId = expertImgIds[0];
		if(expertId >= 0 && expertId < expertImgIds.length)
			expertImgId = expertImgIds[expertId];
		return expertImgId;
    }
    
    /**
     * 是否已下载此资源
     * @param resId
     * @return
     */
    public boolean hasDownload(int resId){
    	// A DAO is opened and closed on each call, and getView calls this for every row it binds
    	// as well as for each popup.
    	DownManagerDao downManagerDao = new DownManagerDao(this);
		int downManagerId = downManagerDao.getId(resId, "video");
		downManagerDao.close();
		// Any positive id from getId counts as downloaded; zero or a negative id means there is no
		// record.
		if(downManagerId>0){
			return true;
		}else{
			return false;
		}
    }
    
    /**
	 * 单击事件
	 * 
	 */
    class ClickEvent implements View.OnClickListener{
    	private MediaResource mr;
    	public ClickEvent(MediaResource mr){
    		this.mr = mr;
    	}
		/**
		 * The tapped row view becomes the popup's anchor, so the popup's placement follows that
		 * row's position.
		 */
		public void onClick(View v) {  
			//弹出的“Pop Window"
            showPopupWindow(VideoListActivity.this, v, mr);  
        }  
    }
    /**
	 * 播放事件
	 */
    class PlayOnClickEvent implements View.OnClickListener{
    	private MediaResource mr;
    	private int pType;
		public PlayOnClickEvent(MediaResource mr, int pType) {
			this.mr = mr;
			this.pType = pType;
		}
		
		public void onClick(View v) {
			   Intent intent = new Intent(VideoListActivity.this, VideoShowActivity.class);
	           Bundle bundle = new Bundle();
	           bundle.putSerializable("MResource", mr);
	           // The chosen pType reaches VideoShowActivity as ProtocolType, with the resource
	           // itself under MResource.
	           bundle.putInt("ProtocolType", pType);
	 	       intent.putExtras(bundle);
	 	       
	 	       switch(pType){
	 	       // Local playback needs mounted external storage but no network. The online types
	 	       // need a network but skip the storage check.
	 	       case 2:
	 	    	   if(Environment.getExternalStorageState().equals(
       				Environment.MEDIA_MOUNTED)) {
	 	    		   VideoListActivity.this.startActivity(intent);
		 	    	   // alertDialog is the one stored by DetailOnClickEvent; it is dismissed and
		 	    	   // cleared along with the popup once playback starts.
		 	    	   if(alertDialog != null){
		 	    		   alertDialog.dismiss();
		 	    		   alertDialog = null;
		 	    	   }
		 	    	   popupWindow.dismiss();
	 	    	   }else{
	 	    		   simpleAlert("未检测到SDcard，单词发音、资源下载等功能不可用！");
	 	    	   }
				break;
	 	       default:
	 	    	   if(RemoteData.isNetworkAvailable(VideoListActivity.this)){
	 	    		  VideoListActivity.this.startActivity(intent);
	 		    	  if(alertDialog != null){
	 		    		  alertDialog.dismiss();
	 		    		  alertDialog = null;
	 		    	  }
	 		    	  popupWindow.dismiss();
	 	    	   }else{
	 	    		   simpleAlert("wifi与3G均未开启，无法在线播放视频！");
	 	    	   }
	 	       }
		}       
    }
    
    /**
	 * 下载事件
	 */
    class DownOnClickEvent implements View.OnClickListener{
    	private MediaResource mr;
		public DownOnClickEvent(MediaResource mr) {
			this.mr = mr;
		}
		
		public void onClick(View v) {
			// ADD_TASK is the only message kind this listener sends.
			int what = DownFileUtils.ADD_TASK;
        	//判断SDcard是否存在
        	if(Environment.getExternalStorageState().equals(
  				Environment.MEDIA_MOUNTED)) {
        		//判断本地是否下载过
	        	String fileName = XMLManager.getFileNameFromXML(
	        			VideoListActivity.this, mr);//查询XML配置文档中是否已配置此数据
    			// A non-blank file name found in the XML config is treated as already downloaded:
    			// a short toast appears and nothing is sent.
    			if(fileName != null && (!fileName.trim().equals(""))){ //已配置
    				Toast.makeText(VideoListActivity.this, "视频已下载", Toast.LENGTH_SHORT).show();
    			}else{
            		//判断网络是否可用
            		if(RemoteData.isNetworkAvailable(VideoListActivity.this)){
            			//判断本地是否已登录
            			if(XMLManager.getLoginStatus(VideoListActivity.this).equals("")){
            				// The task is queued only when getLoginStatus returns an empty string;
            				// otherwise a toast asks for a VIP login. The task carries the
            				// resource's title, url and id, with both type fields set to video.
            				DownProperty downProperty = new DownProperty(
	            					mr.getTitle(),
	            					"video", 
	            					mr.getUrl(),
	            					mr.getId(),
	            					"video");    			
	            			// If the service is not bound yet, the request is dropped inside
	            			// sendMessageToDownloadService, but the popup is still dismissed.
	            			sendMessageToDownloadService(what,downProperty);//发送下载信息
	            			popupWindow.dismiss();
            			}else{
            				Toast.makeText(VideoListActivity.this, "请使用VIP账号登录，再进行下载！", Toast.LENGTH_SHORT).show();
            			}
            		}else{
            			simpleAlert("wifi与3G均未开启，无法下载视频文件！");
            		}
            	}
        	}else{
        		simpleAlert("未检测到SDcard，单词发音、资源下载等功能不可用！");
        	}  
		}       
    }
    
    /**
	 * 专家信息
	 */
    class ExpertOnClickEvent implements View.OnClickListener{
    	private int id;
    	
		public ExpertOnClickEvent( int id) {
			this.id = id;
		}
		
		public void onClick(View v) {
			int urlId = 0;
			// Only ids from 1 up to the table length minus one pass through unchanged. Zero,
			// negative and too-large ids become index 0 in the HELP_HTML_URL extra that
			// VideoExpertActivity reads.
			if(id > 0 && id < HelpUtil.HELP_HTML_URL_VIDEO_EXPERT.length)
				urlId = id;
			
			Bundle bundle = new Bundle();  
			bundle.putInt("HELP_HTML_URL", urlId); 
			Intent intent = new Intent(VideoListActivity.this, VideoExpertActivity.class);  
			intent.putExtras(bundle);  
			VideoListActivity.this.startActivity(intent);
		}     
    }
    
    /**
	 * 详细信息
	 */
    class DetailOnClickEvent implements View.OnClickListener{
    	private int id;
    	private String title;
    	private String detail;
    	
		public DetailOnClickEvent(int id, String title, String detail) {
			this.id = id;
			this.title = title;
			this.detail = detail;
		}
		public void onClick(View v) {
			//自定义对话框布局
			View view = LayoutInflater.from(
					VideoListActivity.this).inflate(R.layout.video_dialog, null);
			ImageView expertI = (ImageView)view.findViewById(R.id.video_dialog_expert);
			TextView titleT = (TextView)view.findViewById(R.id.video_dialog_name);
			TextView contentT = (TextView)view.findViewById(R.id.content_tv);
			
			// id is used directly as the drawable resource for the expert image, while title and
			// detail are rendered as HTML.
			expertI.setImageResource(id);
			titleT.setText(Html.fromHtml(title));
			contentT.setText(Html.fromHtml(detail));
			
			//自定义对话框	
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoListActivity.this);
			// Keeping the dialog in alertDialog lets PlayOnClickEvent dismiss it when playback
			// starts.
			alertDialog = builder.create();
			alertDialog.setView(view,0,0,0,0);
			alertDialog.show(); 
		}       
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    }
    
    @Override
    protected void onDestroy() {
        try {
			// UNBIND_SERVICE with the same tag put on download requests is sent to the service,
			// if it is connected, before unbinding.
			Message msg = Message.obtain(null, DownFileUtils.UNBIND_SERVICE, DownFileUtils.REQUEST_ACTIVITY_VIDEOLIST, 0);
			if (mBound) {
				// The send is skipped when the connection never came up or was lost, because
				// mService is null in both cases.
				mService.send(msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        // Unbinding happens whatever mBound says. mBound is cleared afterwards, so the guard here
        // and in sendMessageToDownloadService reads false.
        unbindService(mConnection);
        mBound = false;
        super.onDestroy();
    }
    
    /**
     * 数据结构转换为MediaResource类
     * @param map
     * @return
     */
    public MediaResource getMResource(Map<String, Object> map){
    	MediaResource mr = new MediaResource();
    	// A null or empty map returns null instead of a MediaResource. Otherwise id, expert_id and
    	// flag must each hold an Integer for the casts and unboxing to succeed.
    	if(map != null && !map.isEmpty()){
			mr = new MediaResource(((Integer)map.get("id")).intValue(),
					(String)map.get("type"),
					(String)map.get("title"),
					((Integer)map.get("expert_id")).intValue(),
					(String)map.get("url"),
					(String)map.get("rtsp"),
					(String)map.get("rtsp_l"),
					(String)map.get("detail"),
					(String)map.get("add_date"),
					(String)map.get("memo"),
					((Integer)map.get("flag")).intValue());
		}else{
			mr = null;
		}
    	return mr;
    }
    
    /**
     * 向DownloadService发送消息.
     * 用于信息下载
     * @param what 信息标记
     * @param downProperty 信息
     */
    public void sendMessageToDownloadService(int what, DownProperty downProperty){
    	// Messages go out only once the ServiceConnection has set mBound; calls made before then
    	// do nothing.
    	if (mBound) {
		    // Create and send a message to the service, using a supported 'what' value
		    Message msg = Message.obtain(null, what, downProperty);
		    // The service replies through mMessenger, whose handler receives RAPLY_TO_DOWN_DONE.
		    msg.replyTo = mMessenger;//对消息进行标记
		    // arg1 tags requests from this activity; onDestroy sends the same value.
		    msg.arg1 = DownFileUtils.REQUEST_ACTIVITY_VIDEOLIST;
		    try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	    }
    }
    
    private void simpleAlert (String msg) {
    	// The one-argument form leaves the activity open after OK is pressed.
    	simpleAlert(msg, true, false);
    }
    
    /**
     * Simple alert
     * @param msg  displayed message of alert
     */
    private void simpleAlert (String msg, boolean flagCancle, final boolean flagFinish) {
    	// flagCancle controls whether back can dismiss the dialog. flagFinish makes OK finish the
    	// activity, as used when the list cannot be loaded.
    	new AlertDialog.Builder(this)
    	.setTitle("提示")
    	.setMessage(msg)
    	.setCancelable(flagCancle)
    	.setPositiveButton("确定",
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			if (flagFinish) {
    				finish();
    			}
    		}
    	})
    	.show();
    }
}
