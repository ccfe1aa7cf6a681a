/*
 * Collects a VIP application (name, contact and free-text content) and sends it with the device
 * IMEI to a SOAP service on a background thread. onCreate reads the IMEI and derives a width-based
 * scale and font increment. setView then finds and sizes the widgets, and it must run before the
 * submit listener is attached because it assigns submit. On click the form is checked in order:
 * network, then name, then contact. Only after that is it sent, and the reply dialog closes the
 * activity when confirmed.
 */
package cn.com.y2m.vip.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.SoapObjectUtils;

import java.util.List;
import java.util.Map;

public class VIPApplicationActivity extends SpreadActivity {

	/**
	 * Device ID read in onCreate and sent as the Imei field with every submission.
	 */
	private String imei = "";
	private Button submit;
	private EditText user_name;
	private EditText link_desc;
	private EditText application_cont;
	/**
	 * Snapshot of the three form fields, taken on each submit click; only the name and contact are
	 * required.
	 */
	private String userName;
	private String linkDesc;
	private String applicationCont;
	private int heightPixels;
	private int widthPixels;
	private float density;
	/**
	 * Base font sizes in sp; onCreate adds the density increment once, so after creation these
	 * hold the final sizes.
	 */
	private int titleTextSize = 16;
	private int textSize = 10;
  	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_application);
		TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonymanager.getDeviceId();
		
		// 设置分辨率   
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels; 
		widthPixels = dm.widthPixels;
		// Scale is relative to a 320-pixel-wide screen, e.g. 480 px gives 1.5 and 720 px gives
		// 2.25.
		density = widthPixels / 320F;
		int increment = 0;
		// A scale below 2 adds 6 and a scale of 2 or more adds 8. For example, 1.5 makes the title
		// 22 and the body 16, and 2.25 makes them 24 and 18; a zero width leaves the sizes
		// unchanged.
		if (density > 0 && density < 2) {
			increment = 6;
		} else if (density >= 2) {
			increment = 8;
		}
		titleTextSize += increment;
		textSize += increment;
		
		// Must run before the listener below, because it assigns submit.
		setView();
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userName = user_name.getText().toString();
				linkDesc = link_desc.getText().toString();
				applicationCont = application_cont.getText().toString();
				// Connectivity is checked before validation, so with no network the empty-field
				// messages never appear.
				if (!isNetworkConnected(VIPApplicationActivity.this)) {
					new AlertDialog.Builder(VIPApplicationActivity.this)  
					.setTitle("网络异常")  
					.setMessage("未找到可用网络,请确认Wifi、3G、2G至少一项可以使用！")  
					.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {  
						setResult(RESULT_OK);  
					}  
					})  
					.show();  
				} else {
					// Name is checked first, then contact; the content field may be blank.
					if (!"".equals(userName) && userName != null) {
						if (!"".equals(linkDesc) && linkDesc != null) {
							// Key/value pairs passed as the request parameters of the
							// setVipApplication call.
							final String [][] reqAreaArray = {{"UserName", userName},
									{"Content", applicationCont}, 
									{"Phone", linkDesc},
									{"Imei", imei}
							};
							// The SOAP call runs off the UI thread; the result dialog is built in
							// the runnable handed to showAnswer.
							new Thread() {
								public void run() {
									final List<Map<String, Object>> flag = SoapObjectUtils.getSoapList("setVipApplication", reqAreaArray);
									showAnswer(new Runnable() {
										public void run() {
											String title = "提交申请成功";
											String message = "我们将24小时以内与您联系！";
											// Only a null result counts as failure; any returned
											// list, even an empty one, shows the success message.
											// Either way, confirming closes the activity.
											if(flag == null) {
												title = "连接异常";
												message = "亲!网络不给力哦！";
											}
											new AlertDialog.Builder(VIPApplicationActivity.this)
											.setTitle(title)
											.setMessage(message)
											.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													finish();
												}
											}).show();
										}
									});
								}
							}.start();
						} else {
							new AlertDialog.Builder(VIPApplicationActivity.this)
							.setTitle("提示")
							.setMessage("联系方式不能为空！")
							.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
						}
					} else {
						new AlertDialog.Builder(VIPApplicationActivity.this)
						.setTitle("提示")
						.setMessage("姓名不能为空！")
						.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}
		});
	}
	
	/** 
	* 判断网络是否连接 
	*/  
	public boolean isNetworkConnected(Context context) {  
	  // Returns false when there is no active network; otherwise reports whether that network is
	  // available.
	  ConnectivityManager cm = (ConnectivityManager) context  
	    .getSystemService(Context.CONNECTIVITY_SERVICE);  
	  NetworkInfo network = cm.getActiveNetworkInfo();  
	  if(network != null) {  
	   return network.isAvailable();  
	  }  
	  return false;  
	}
	
	private void setView() {
		TextView applicationTxt = (TextView) findViewById(R.id.application_txt);
		// Full-width title whose height is 40 scaled units, e.g. 60 px at scale 1.5.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,
			(int) (40 * density));
		applicationTxt.setLayoutParams(layoutParams);
		applicationTxt.setTextSize(titleTextSize);
		
		TextView applicationDesc = (TextView) findViewById(R.id.application_desc);
		applicationDesc.setTextSize(textSize);
		applicationDesc.setText(R.string.application_desc);
		
		// Each input and the button get the scaled body size.
		user_name = (EditText) findViewById(R.id.user_name);
		user_name.setTextSize(textSize);
		
		link_desc = (EditText) findViewById(R.id.link_desc);
		link_desc.setTextSize(textSize);
		
		application_cont = (EditText) findViewById(R.id.application_cont);
		application_cont.setTextSize(textSize);
		
		submit = (Button) findViewById(R.id.submit);
		submit.setTextSize(textSize);
	}
}
