/*
 * Shows the logged-in user's questions as a paged list, loading ten rows at a time from the remote
 * service on worker threads and posting results back with runOnUiThread. onCreate scales the
 * header views by screen width and wires the back and ask buttons. onResume reads UserId from the
 * "login" preferences, then either builds the adapter, scroll pager and sort toggle for the first
 * page or asks for a further page. nextPage and the adapter share the doubtAlls list, and isData
 * acts as a gate so at most one page request runs at a time and none after an empty page.
 */
package cn.com.y2m.vip.doubt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.y2m.LoginRegisterActivity;
import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.model.Doubt;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.XMLManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoubtListActivity extends SpreadActivity {
	
    protected static final String TAG = "DoubtListActivity";
    private ImageView backId;
    private TextView createDoubt;
    private ListView doubtListOperate;
    private List<Doubt> doubtAlls = new ArrayList<Doubt>();
    private TextView doubtStatus;
    private MyAdapter listAdapter;
    /**
     * num is the page size and page the last page asked for; a page covers rows (page-1)*num to
     * page*num, so page 1 is 0 to 10 and page 2 is 10 to 20.
     */
    private int num = 10, page = 1;
    /**
     * isData is true while more pages may come and no request is pending; isSort is the value
     * handed to each Doubt on the next tap of the status header, and it flips after each tap.
     */
    private boolean isData = true, isSort = false;
	
	private String loginStatus;		//提问登录状态
	
	private String userId; 		//用户ID
		
	private int heightPixels;									//屏幕高度
	private int widthPixels;									//屏幕宽度
	private float density;
	
	private int titleTextSize = 16;		//默认标题text大小
	private int textSize = 10;			//默认text大小
	
	
    protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.doubt_list);
		super.onCreate(savedInstanceState);
		/*屏幕宽高*/
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		// Scale factor against a 320-pixel-wide layout: a 480-pixel screen gives 1.5 and a
		// 720-pixel one 2.25. setView and getView also use it to size views.
		density = widthPixels/(float)320;
		int addTextSize = 0;
		// Text grows by 6 below factor 2 and by 8 from 2 up, so at 1.5 the title is 22 and body
		// text 16, and at 2.25 they are 24 and 18; a factor of 0 adds nothing.
		if(density>0&&density<2){
			addTextSize = 6;
		}else if(density>=2){
			addTextSize = 8;
		}
		titleTextSize+=addTextSize;
		textSize+=addTextSize;
		
		// setView must run after the sizes above are computed and before the listeners below,
		// because it assigns backId and createDoubt.
		setView();
		doubtListOperate = (ListView) findViewById(R.id.doubt_list_operate);
		backId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		createDoubt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//提问权限
				loginStatus = XMLManager.getLoginStatus(DoubtListActivity.this);
				Log.i(TAG, loginStatus);
				// An empty status string means the user may ask; any other value is itself the
				// message shown in the login prompt.
				if (loginStatus.equals("")) {
					Intent intent = new Intent(DoubtListActivity.this,CreateDoubtActivity.class);
					startActivity(intent);
				} else{
					//如果没有登录，弹出框提示用户登录
					new AlertDialog.Builder(DoubtListActivity.this).setTitle("提示").setMessage(loginStatus).setPositiveButton("登录",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent(DoubtListActivity.this,LoginRegisterActivity.class);
							// The login screen is given this class name under the classPath extra.
							String classPath = DoubtListActivity.this.getClass().getName();
							intent.putExtra("classPath",classPath);
							startActivity(intent);
			            }
			        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog,int which) {
			                // Cancelling closes the list screen as well, not just the dialog.
			                DoubtListActivity.this.finish();
			            }
			        }).show();
				}
			}
		});
    }
    
    protected void onResume() {
    	//查询所有问题
    	//从SharedPreferences获取用户id 
		userId = getSharedPreferences("login", MODE_PRIVATE).getString("UserId","");
		
		System.out.println("userId="+userId);
		if (RemoteData.isNetworkAvailable(this)) {
			// With no stored UserId nothing is loaded and the list stays empty.
			if (userId == null || "".equals(userId.trim())) {
			} else {
				System.out.println("----page-----"+page);
				// Only the first load builds the adapter and listeners; on a later resume with
				// page past 1, one further page is asked for instead when isData allows.
				if (page == 1) {
					new Thread() {
						public void run() {
							// The result replaces doubtAlls, and the adapter below is given this
							// same list object, so rows that nextPage adds with addAll appear
							// after notifyDataSetChanged.
							doubtAlls = getDoubts(userId, (page-1)*num,page*num);
							runOnUiThread(new Runnable() {
								public void run() {
									listAdapter = new MyAdapter(DoubtListActivity.this,doubtAlls);
									doubtListOperate.setAdapter(listAdapter);
									doubtListOperate.setCacheColorHint(0);
									doubtListOperate.setOnScrollListener(new AbsListView.OnScrollListener() {
										private int lastItem;
										public void onScrollStateChanged(AbsListView view,int scrollState) {
							
										}
										public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
											if (isData) {
												lastItem = firstVisibleItem+ visibleItemCount;  
												// The last visible position equals the row count
												// only when the list is scrolled to its end; isData
												// stops this from firing again until the pending
												// page arrives.
												if (lastItem == totalItemCount) {
													nextPage();
												}
											}
										}
									});
									doubtStatus = (TextView) findViewById(R.id.doubt_status);
									doubtStatus.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											// Each Doubt gets the current flag before it flips, so
											// the first tap sorts with false and the next with
											// true; Collections.sort then orders by Doubt's
											// natural ordering.
											for (Doubt doubt : doubtAlls) {
												doubt.setSort(isSort);
											}
											if (isSort) {
												isSort = false;
											} else {
												isSort = true;
											}
											Collections.sort(doubtAlls);
											listAdapter.notifyDataSetChanged();
										}
									});
								}
							});
						}
					}.start();
				} else {
					if (isData) {
						nextPage();
					}
				}
			}
		} else {
			new AlertDialog.Builder(this).setMessage("没有可用的网络，请查看3G或wifi是否开启").setPositiveButton("确定",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
				
			    }
			}).show();
	    }
		
		super.onResume();
    }

    /**
     * Asks for the next page off the main thread and adds it to the list when it comes. No other page
     * is asked meanwhile; an empty page leaves isData false, as the list has ended.
     */
    private void nextPage() {
		// Both fields change on the calling thread before the worker starts, so the worker reads
		// the advanced page; going from page 1 it asks for rows 10 to 20.
		page++;
		isData = false;
		new Thread() {
			public void run() {
				final List<Doubt> doubts = getDoubts(userId,(page-1)*num,page*num);
				runOnUiThread(new Runnable() {
					public void run() {
						// A null result is treated the same as an empty page.
						if (doubts != null && doubts.size() > 0) {
							doubtAlls.addAll(doubts);
							listAdapter.notifyDataSetChanged();
							isData = true;
						}
					}
				});
			}
		}.start();
    }

    private List<Doubt> getDoubts(String userId, int startRow, int endRow) {

		return RemoteData.getDoubtByUserId(userId, startRow, endRow);
    }
    
    /**
     * Binds each Doubt to a row holding a title and a status label, reusing inflated rows through
     * ViewHolder tags.
     */
    class MyAdapter extends BaseAdapter{
		private List<Doubt> doubts;
		private LayoutInflater mInflater;
		public MyAdapter(Context context, List<Doubt> doubts){
			this.doubts = doubts;
			mInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return doubts.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; the holder stored in its
			// tag saves the findViewById lookups on reuse.
			if (convertView == null) {
			    holder = new ViewHolder();
			    convertView = mInflater.inflate(R.layout.doubt_list_operate, null);
			    holder.doubt_item_title = (TextView)convertView.findViewById(R.id.doubt_item_title);
			    holder.doubt_item_status = (TextView)convertView.findViewById(R.id.doubt_item_status);
			    convertView.setTag(holder);
			    } else {
			    holder = (ViewHolder) convertView.getTag();
			}
			// Title width and height scale with density: at 1.5 they are 375 by 52 pixels after
			// truncation.
			holder.doubt_item_title.setLayoutParams(new LinearLayout.LayoutParams((int) (250*density),(int)(35*density)));
			holder.doubt_item_title.setTextSize(textSize);
			holder.doubt_item_title.setText(doubts.get(position).getTitle());

			holder.doubt_item_status.setTextSize(textSize);
			String statusTxt = "未解决";
			// Status 1 shows 已解决, -1 shows 解决中, and any other value keeps 未解决.
			int status = doubts.get(position).getStatus();
			if (1 == status) {
				statusTxt = "已解决";
			}else if(-1 == status){
				statusTxt = "解决中";
			}
			holder.doubt_item_status.setText(statusTxt);
			
			// A new listener is attached on each bind so that a recycled row opens the question it
			// now shows, not the one it held before.
			convertView.setOnClickListener(new DoubtItemOnClick(doubts.get(position).getDuId()));			
			return convertView;
		}
	    
	}
    
    class ViewHolder {   
    	TextView doubt_item_title;
		TextView doubt_item_status;
    }
    
    /**
     * Looks up the header views and scales them by density; at 1.5 the back image is 67 by 52
     * pixels. The status header found here is a local, and the doubtStatus field is set only once
     * the first page is shown.
     */
    private void setView(){
		backId = (ImageView) findViewById(R.id.back_id);
		backId.setLayoutParams(new LinearLayout.LayoutParams((int)(45*density),(int)(35*density)));
		TextView doubtTitle = (TextView) findViewById(R.id.doubt_title);
		doubtTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(35*density)));
		doubtTitle.setTextSize(titleTextSize);
		createDoubt = (TextView) findViewById(R.id.create_doubt);
		createDoubt.setTextSize(titleTextSize);
		TextView doubtName = (TextView) findViewById(R.id.doubt_name);
		doubtName.setLayoutParams(new LinearLayout.LayoutParams((int) (250 * density),(int)(35*density)));
		doubtName.setTextSize(textSize);
		TextView doubtStatus = (TextView) findViewById(R.id.doubt_status);
		doubtStatus.setTextSize(textSize);
    }
    
	/**
	 * Opens DoubtActivity for one question, passing its id as the DuId extra.
	 */
	class DoubtItemOnClick implements View.OnClickListener{
		private int duId;
		public DoubtItemOnClick(int duId){
			this.duId = duId;
		}
		public void onClick(View v) {
			Intent intent = new Intent(DoubtListActivity.this, DoubtActivity.class);
			intent.putExtra("DuId", duId);
			startActivity(intent);		
		}
	}
}
