/*
 * Builds the settings screen, which checks for and installs an app update, opens the download
 * manager, shows an about dialog and switches between automatic and manual screen brightness.
 * onCreate derives a scale factor and font sizes from the screen width, sizes the rows through
 * setView, then wires the listeners and restores the brightness mode from sp. An update check runs
 * getServerVerCode on a worker thread and hands the result to showAnswer. After the user confirms,
 * downFile streams the package to external storage, and down or downFailed return to the UI thread
 * through updatehandler before update opens the installer.
 */
package cn.com.y2m;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.downmanager.DownManagerActivity;
import cn.com.y2m.util.BrightnessUtils;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SoapObjectUtils;
import cn.com.y2m.util.VerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Inherits showAnswer, registerListener and unregisterListener from SpreadActivity; this class
 * calls them but does not define them.
 */
public class SettingActivity extends SpreadActivity {
	private static final String Tag = "SettingActivity";
	private LinearLayout versionLayout; 
	private LinearLayout downManagerLayout; 
	private LinearLayout aboutLayout; 
	private LinearLayout brightnessLayout;  //亮度
	private LinearLayout brightnessSub;
	private LinearLayout brightnessSetLayout;//屏幕
	private ImageView brightnessSetLine;
	private ImageView setVersionUpdate;
	private ImageView setBrightnessUpdate;
	private ImageView brightnessAutoImg; //自动亮度
	private SeekBar seekBarBrightness;
	
	private ImageView screenClose;
	private ImageView backId;
	/**
	 * Created by the update dialog's positive button just before downFile runs; downFile shows it
	 * and down or downFailed cancel it, so those calls depend on it being set first.
	 */
	public  ProgressDialog pBar;
	/**
	 * Constructed with the activity, so it posts to the thread that created the activity; the
	 * download thread uses it to get back to the UI for the dialog, toast and installer.
	 */
	private Handler updatehandler = new Handler();
	/**
	 * After a check this holds one of three values: the server code when it is newer than the
	 * installed one, -1 when it is not newer, or 0 when the server list could not be fetched. The
	 * click handler shows the up-to-date dialog only for -1.
	 */
	private int newVerCode = 0;
	private String newVerName = "";
	private String newVerDesc = "";

	/**
	 * Toggled between "1" and "0" by onScreenClickListener together with the on/off image.
	 */
	private String screenFlag = "1";//是否锁屏  1是0否

	/**
	 * Preferences holding BRIGHTNESS (a 0–1 float) and BRIGHTNESS_AUTO (a boolean); opened in
	 * onCreate before any brightness listener can fire.
	 */
	SharedPreferences sp;
	/**
	 * Not the system density. It is the screen width divided by a 320-pixel baseline, so a
	 * 480-pixel-wide screen gives 1.5, and setView multiplies every size by it.
	 */
	private float density;//屏幕密度
	private int heightPixels;//屏幕高像素
	private int widthPixels;//屏幕宽像素
	/**
	 * Display size read in onCreate; used only as part of the visit log sent by setVisitLog.
	 */
	private int height;//手机可用高度
	private int width;//手机可用宽度
	/**
	 * Device id from TelephonyManager, sent with each visit log.
	 */
	private String imei = "";
	
	/**
	 * Base sizes; onCreate raises all three by the same amount according to density.
	 */
	private int titleTextSize = 16;//标题字体大小 
	private int textSize = 14;//页面上文字大小 
	private int minTextSize = 10;//小一点字体大小 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        
        // Worked example: a width of 480 gives density 1.5, so 6 is added and the sizes become 22,
        // 20 and 16. A width of 720 gives 2.25, so 8 is added. A zero width leaves density 0 and
        // adds nothing.
        density  = widthPixels/320f;
        int addTextSize = 0;
		if(density>0&&density<2){
			addTextSize = 6;
		}else if(density>=2){
			addTextSize = 8;
		}
		titleTextSize = titleTextSize + addTextSize;
		textSize = textSize + addTextSize;
		minTextSize = minTextSize + addTextSize;
		// Must run after the scaling above, because setView reads density and the three text sizes
		// when it sizes the views.
		setView();
		
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);   
        imei = tm.getDeviceId();
        
        // These values feed only setVisitLog; layout sizing uses the DisplayMetrics values read
        // earlier.
        WindowManager mWm = (WindowManager) getSystemService(WINDOW_SERVICE);
		height = mWm.getDefaultDisplay().getHeight();
		width = mWm.getDefaultDisplay().getWidth();

		setVersionUpdate.setOnClickListener(new onVerClickListener());
		versionLayout.setOnClickListener(new onVerClickListener());
		downManagerLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The download manager opens only when external storage is mounted; otherwise an
				// alert with a do-nothing button is shown and the user stays here.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					//进入下载管理
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, DownManagerActivity.class);
					startActivity(intent);
				}else{
					//提示
					new AlertDialog.Builder(SettingActivity.this).setTitle("提示").setMessage("未检测到SDcard！请检查SDcard").setPositiveButton("确定",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					}).show();
				}
			}
		});
		aboutLayout.setOnClickListener(new onAboutClickListener());
		brightnessLayout.setOnClickListener(new onBrightnessClickListener());
		
		// Opened before the brightness listeners are attached and before the restore block below,
		// since all of them read or write it.
		sp = this.getSharedPreferences("set.notifymode", Context.MODE_PRIVATE);
		
		
		//进入是否自动调整亮度
		brightnessAutoImg = (ImageView) findViewById(R.id.brightness_auto_img);
		brightnessSetLine = (ImageView) findViewById(R.id.brightness_set_line);
		brightnessAutoImg.setOnClickListener(new onBrightnessAutoClickListener());
		
		//屏幕亮度设置
		seekBarBrightness = (SeekBar) findViewById(R.id.sb_brightness);
        // A range of 0–255 matches the divisor that turns progress into a 0–1 brightness fraction.
        seekBarBrightness.setMax(255);
        seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saves only when the drag ends, with the same floor as onProgressChanged: below
				// 25 becomes 26, while exactly 25 passes unchanged. So progress 10 is saved as
				// 26/255 ≈ 0.10 and progress 200 as ≈ 0.78.
				int progress = seekBar.getProgress();
				if (progress < 25) {
					progress = 26;
				}
				float brightnessval = (float) progress / 255.0F;
				
				SharedPreferences.Editor ed = sp.edit();
	            ed.putFloat("BRIGHTNESS", brightnessval);
	            ed.commit();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Applies each change at once through the shared BrightnessUtils instance without
				// saving it; setActivity binds the utility to this activity before setBrightness
				// runs.
				int progress1 = progress;
				if (progress1 < 25) {
					progress1 = 26;
				}
				float brightnessval = (float) progress1 / 255.0F;
				BrightnessUtils brightnessUtils = BrightnessUtils.getSingleton();
				brightnessUtils.setActivity(SettingActivity.this);
      			brightnessUtils.setBrightness(brightnessval);  //设置值
				
			}
		});
        
      //初始值
      //亮度/自动调节设置
        brightnessAuto = sp.getBoolean("BRIGHTNESS_AUTO", true);  //默认自动
		// Automatic mode is the default when nothing is stored, and it hides the seek bar row and
		// its divider. Manual mode shows them and restores the stored value.
		if (brightnessAuto) {
			brightnessAutoImg.setBackgroundResource(R.drawable.on);
			brightnessSetLayout.setVisibility(View.GONE);
			brightnessSetLine.setVisibility(View.GONE);
		}else{
			brightnessAutoImg.setBackgroundResource(R.drawable.off);
			brightnessSetLayout.setVisibility(View.VISIBLE);
			brightnessSetLine.setVisibility(View.VISIBLE);
			
			
			float val = sp.getFloat("BRIGHTNESS", 0.8f);   //默认亮度
			// A default of 0.8 gives progress 204. Because the listener is already attached,
			// setProgress calls onProgressChanged when the value changes, which also applies the
			// brightness.
			seekBarBrightness.setProgress((int) (val * 255.0F));
		}
		
		//返回
		backId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * 判断是否有网络连接
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false when there is no active network; otherwise returns the active network's
		// isAvailable result.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null)
			return ni.isAvailable();
		return false;
	}

	// new ver from server
	private boolean getServerVerCode() {
		// Runs on the worker thread started by onVerClickListener, because the SOAP call blocks.
		// It scans the returned parameter rows for ver_code, ver_name and ver_desc and stores each
		// in its field; a missing key leaves that field with its earlier value. Example: installed
		// code 5 and server ver_code 7 return true, while server code 5 sets -1 and returns false.
		int verCode = VerConfig.getVerCode(this);
		String[][] reqAreaArray = {{"ParameterType","version_update"}};  //固定值
		List<Map<String,Object>> list = SoapObjectUtils.getSoapList("getParameList",reqAreaArray);
		if (list!=null) {
			System.out.println("list:"+list.toString());
			if (list.size()>0) {
				for (Map<String, Object> map : list) {
					if ("ver_code".equals(map.get("parameter_name"))) {
						newVerCode = Integer.parseInt(map.get("parameter_value").toString());
					}
					if ("ver_name".equals(map.get("parameter_name"))) {
						newVerName = map.get("parameter_value").toString();
					}
					if ("ver_desc".equals(map.get("parameter_name"))) {
						newVerDesc = map.get("parameter_value").toString();
					}
				}
			}
		} else {
			// A null list counts as a connection failure. The error dialog is handed to
			// showAnswer, and its button closes this activity.
			showAnswer(new Runnable() {
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this).setTitle("连接异常").setMessage("亲!网络不给力哦！").setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dialog.show();
				}
			});
			newVerCode = 0;// 未取得版本: 不再提示已是最新版
			return false;
		}
		if (newVerCode > verCode)
			return true;
		else {
			// -1 tells the caller to show the up-to-date dialog rather than nothing.
			newVerCode = -1;
			return false;
		}
	}

	// not new ver from server
	private void notNewVersionShow() {
		// Shown only when newVerCode is -1; its button sets RESULT_OK, and the dialog then closes.
		String verName = VerConfig.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append("\n已是最新版,无需更新!");
		
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(sb.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
			}
		}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Builds its message from the current version name and the newVerName, newVerCode and
	 * newVerDesc fields, so it is meaningful only after getServerVerCode has filled them. Choosing
	 * update creates pBar before calling downFile, which depends on it; declining only sets
	 * RESULT_OK.
	 */
	private void doNewVersionUpdate() {
		VerConfig.getVerCode(this);
		String verName = VerConfig.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		sb.append(" Code:");
		sb.append(newVerCode);
		sb.append(", 是否更新?");
		sb.append("\n更新内容");
		sb.append("\n"+newVerDesc);
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(sb.toString()).setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pBar = new ProgressDialog(SettingActivity.this);
				pBar.setTitle("正在下载");
				pBar.setMessage("请稍候...");
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				//根据运营商更新
				String operators = "tele";
				if("tele".equals(operators)){
					downFile(RemoteData.getURL("HTTP_URL") + "apk/app_tele.apk");
				}else if("union".equals(operators)){
					downFile(RemoteData.getURL("HTTP_URL") + "apk/app_union.apk");
				}else{
					downFile(RemoteData.getURL("HTTP_URL") + "apk/app_default.apk");
				}
						
    		}
		}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			 
			public void onClick(DialogInterface dialog, int whichButton) {
				setResult(RESULT_OK);
			}
		}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Shows the spinner on the calling UI thread, then does the HTTP GET and the file write on a
	 * new thread. The body is copied in 1024-byte chunks into a file at the root of external
	 * storage, replacing any earlier file of that name. Success calls down, and a
	 * ClientProtocolException or IOException calls downFailed. Both post through updatehandler,
	 * because the dialog and toast must be touched on the UI thread.
	 */
	void downFile(final String url) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						String savename = "";
						//根据运营商保存安装包
						String operators = "tele";
						if("tele".equals(operators)){
							savename = "Y2M_CET_TELE.apk";
						}else if("union".equals(operators)){
							savename = "UNI_Y2M.apk";
						}else{
							savename = "Y2M_CET4.apk";
						}
						File file = new File(Environment.getExternalStorageDirectory(), savename);
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// read returns the number of bytes filled, so only that many are written;
						// the final chunk is usually shorter than 1024.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}
					}
					fileOutputStream.flush();
					fileOutputStream.close();
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
	}

	/**
	 * Posted to the UI thread: it closes the spinner and shows a short failure toast, and leaves
	 * any partial file in place.
	 */
	private void downFailed() {
		updatehandler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posted to the UI thread so the spinner is cancelled before update starts the installer.
	 */
	void down() {
		updatehandler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});

	}

	/**
	 * Logs visit type "2" on its own thread because setVisitLog makes a blocking SOAP call.
	 * Without waiting for it, it then opens the downloaded file with the package-archive MIME type
	 * so the system installer handles it.
	 */
	void update() {
		new Thread() {
			public void run() {
				setVisitLog("2");
			}
		}.start();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String savename = "";
		//根据运营商保存安装包
		String operators = "tele";
		if("tele".equals(operators)){
			savename = "Y2M_CET_TELE.apk";
		}else if("union".equals(operators)){
			savename = "UNI_Y2M.apk";
		}else{
			savename = "Y2M_CET4.apk";
		}
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), savename)), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Sends the device id, the given visit type and the display width and height as name/value
	 * pairs to the setVisitLog SOAP operation, and ignores the result. It blocks, so update runs
	 * it on a separate thread.
	 */
	public void setVisitLog(String VisitType) {
		String[][] VisitArray = {
				{"Imei",imei},
				{"VisitType",VisitType},
				{"Width",width+""},
				{"Height",height+""}
		};
		SoapObjectUtils.getSoapList("setVisitLog",VisitArray);
	}
	
	/**
	 * Looks up the rows, icons and labels of the layout, gives each new layout params scaled by
	 * density, and sets text sizes. At density 1.5 the int cast truncates: rows of 70 become 105
	 * pixels, icons of 45 become 67 and arrows of 35 become 52. onCreate attaches listeners to the
	 * fields filled here, so it must call this first.
	 */
	private void setView() {
		backId = (ImageView) findViewById(R.id.back_id);
		LinearLayout.LayoutParams backIdLinearLayoutParams = new LinearLayout.LayoutParams((int)(45*density),(int)(35*density));
		backId.setLayoutParams(backIdLinearLayoutParams);
		
		TextView wordSettingTitle = (TextView) findViewById(R.id.setting_title);
		LinearLayout.LayoutParams wordSettingTitleLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)(35*density));
		wordSettingTitle.setLayoutParams(wordSettingTitleLinearLayoutParams);
		wordSettingTitle.setTextSize(titleTextSize);
		
		versionLayout = (LinearLayout) findViewById(R.id.version_layout);
		LinearLayout.LayoutParams versionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(70*density));
		versionLayout.setLayoutParams(versionLayoutParams);
		
		ImageView setVersionImg = (ImageView) findViewById(R.id.set_version_img);
		LinearLayout.LayoutParams setVersionImgParams = new LinearLayout.LayoutParams((int)(45*density),(int)(45*density));
		setVersionImg.setLayoutParams(setVersionImgParams);
		
		TextView setVersionName = (TextView) findViewById(R.id.set_version_name);
		LinearLayout.LayoutParams setVersionNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		setVersionName.setLayoutParams(setVersionNameParams);
		setVersionName.setTextSize(textSize);
		
		TextView setVersionDesc = (TextView) findViewById(R.id.set_version_desc);
		LinearLayout.LayoutParams setVersionDescParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		setVersionDesc.setLayoutParams(setVersionDescParams);
		setVersionDesc.setTextSize(minTextSize);
		
		setVersionUpdate = (ImageView) findViewById(R.id.set_version_update);
		LinearLayout.LayoutParams setVersionRightParams = new LinearLayout.LayoutParams((int)(35*density),(int)(35*density));
		setVersionUpdate.setLayoutParams(setVersionRightParams);
		
		brightnessLayout = (LinearLayout) findViewById(R.id.brightness_layout);
		LinearLayout.LayoutParams brightnessLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(70*density));
		brightnessLayout.setLayoutParams(brightnessLayoutParams);
		
		// No params are set here; onBrightnessClickListener shows and hides this panel.
		brightnessSub = (LinearLayout) findViewById(R.id.brightness_sub);
		
		LinearLayout brightnessAutoLayout = (LinearLayout) findViewById(R.id.brightness_auto_layout);
		LinearLayout.LayoutParams brightnessAutoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(50*density));
		brightnessAutoLayout.setLayoutParams(brightnessAutoLayoutParams);
		
		brightnessSetLayout = (LinearLayout) findViewById(R.id.brightness_set_layout);
		LinearLayout.LayoutParams brightnessSetLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(50*density));
		brightnessSetLayout.setLayoutParams(brightnessSetLayoutParams);
		
		
		TextView setBrightnessName = (TextView) findViewById(R.id.set_brightness_name);
		LinearLayout.LayoutParams setBrightnessNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		setBrightnessName.setLayoutParams(setBrightnessNameParams);
		setBrightnessName.setTextSize(textSize);
		
		ImageView setBrightnessImg = (ImageView) findViewById(R.id.set_brightness_img);
		LinearLayout.LayoutParams setBrigthnessImgParams = new LinearLayout.LayoutParams((int)(45*density),(int)(45*density));
		setBrightnessImg.setLayoutParams(setBrigthnessImgParams);
		
		setBrightnessUpdate = (ImageView) findViewById(R.id.set_brightness_update);
		LinearLayout.LayoutParams setBrigthnessRightParams = new LinearLayout.LayoutParams((int)(35*density),(int)(35*density));
		setBrightnessUpdate.setLayoutParams(setBrigthnessRightParams);
		
		TextView brightnessAutoName = (TextView) findViewById(R.id.brightness_auto_name);
		LinearLayout.LayoutParams brightnessAutoNameParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		brightnessAutoName.setLayoutParams(brightnessAutoNameParams);
		brightnessAutoName.setTextSize(textSize);
		
		brightnessAutoImg = (ImageView) findViewById(R.id.brightness_auto_img);
		LinearLayout.LayoutParams brightnessAutoImgParams = new LinearLayout.LayoutParams((int)(70*density),(int)(30*density));
		brightnessAutoImg.setLayoutParams(brightnessAutoImgParams);
		
		TextView sbBrightnessName = (TextView) findViewById(R.id.sb_brightness_name);
		LinearLayout.LayoutParams sbBrightnessNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		sbBrightnessName.setLayoutParams(sbBrightnessNameParams);
		sbBrightnessName.setTextSize(textSize);
		
		
		downManagerLayout = (LinearLayout) findViewById(R.id.down_manager_layout);
		LinearLayout.LayoutParams downManagerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(70*density));
		downManagerLayout.setLayoutParams(downManagerLayoutParams);
		
		ImageView downImg = (ImageView) findViewById(R.id.down_img);
		LinearLayout.LayoutParams setDownImgParams = new LinearLayout.LayoutParams((int)(45*density),(int)(45*density));
		downImg.setLayoutParams(setDownImgParams);
		
		TextView downName = (TextView) findViewById(R.id.down_name);
		LinearLayout.LayoutParams downNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		downName.setLayoutParams(downNameParams);
		downName.setTextSize(textSize);
		
		TextView downDesc = (TextView) findViewById(R.id.down_desc);
		LinearLayout.LayoutParams downDescParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		downDesc.setLayoutParams(downDescParams);
		downDesc.setTextSize(minTextSize);
		
		ImageView downUpdate = (ImageView) findViewById(R.id.down_upate);
		LinearLayout.LayoutParams downUpdateParams = new LinearLayout.LayoutParams((int)(35*density),(int)(35*density));
		downUpdate.setLayoutParams(downUpdateParams);

		
		
		aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
		LinearLayout.LayoutParams aboutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(70*density));
		aboutLayout.setLayoutParams(aboutLayoutParams);
		
		ImageView aboutImg = (ImageView) findViewById(R.id.about_img);
		LinearLayout.LayoutParams aboutImgParams = new LinearLayout.LayoutParams((int)(45*density),(int)(45*density));
		aboutImg.setLayoutParams(aboutImgParams);
		
		TextView aboutName = (TextView) findViewById(R.id.about_name);
		LinearLayout.LayoutParams aboutNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		aboutName.setLayoutParams(aboutNameParams);
		aboutName.setTextSize(textSize);
		
		TextView aboutDesc = (TextView) findViewById(R.id.about_desc);
		LinearLayout.LayoutParams aboutDescParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		aboutDesc.setLayoutParams(aboutDescParams);
		aboutDesc.setTextSize(minTextSize);
		
		ImageView aboutUpdate = (ImageView) findViewById(R.id.about_update);
		LinearLayout.LayoutParams aboutUpdateParams = new LinearLayout.LayoutParams((int)(35*density),(int)(35*density));
		aboutUpdate.setLayoutParams(aboutUpdateParams);
	}

	
	
	/**
	 * 检查版本更新
	 */
	class onVerClickListener implements View.OnClickListener {

		/**
		 * Bound to both the version row and its arrow. Without a network it only shows an alert.
		 */
		public onVerClickListener() {
			
		}

		@Override
		public void onClick(View v) {
			if (!isNetworkConnected(SettingActivity.this)) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this).setTitle("网络异常").setMessage("未找到可用网络,请确认Wifi、3G、2G至少一项可以使用！").setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_OK);
					}
				});
				dialog.show();
				return;
			}
			// 获取服务器端的版本，比较是否需要下载最新版本
			new Thread() {
				public void run() {
					// The server check runs off the UI thread, and its result is read inside the
					// Runnable given to showAnswer. A newer version opens the update dialog and -1
					// opens the up-to-date dialog. 0 shows nothing more, since getServerVerCode
					// already handed its own error dialog to showAnswer.
					final boolean hasNewVer = getServerVerCode();
					showAnswer(new Runnable() {
						public void run() {
							if (hasNewVer) {
								doNewVersionUpdate();// 更新新版本
							} else if (newVerCode == -1) {
								notNewVersionShow();// 提示当前为最新版本
							}
						}
					});
				}
			}.start();
		}
	}
	
	/**
	 * Flips screenFlag between "1" and "0" and swaps the on/off image of screenClose to match.
	 */
	class onScreenClickListener implements View.OnClickListener{
		/**
		 * 锁屏设置
		 */
		public onScreenClickListener() {
			
		}

		@Override
		public void onClick(View v) {
			if("1".equals(screenFlag)){
				screenClose.setBackgroundResource(R.drawable.off);
				screenFlag = "0";
			}else{
				screenClose.setBackgroundResource(R.drawable.on);
				screenFlag = "1";
			}
		}
	}
	
	class onAboutClickListener implements View.OnClickListener{
		/**
		 * 关于我们
		 */
		public onAboutClickListener() {
		
		}

		/**
		 * Inflates the about layout afresh on each click, applies textSize to its six text views
		 * and shows it in a dialog whose close button dismisses it.
		 */
		@Override
		public void onClick(View v) {
			//显示文本
			LayoutInflater inflater = LayoutInflater.from(SettingActivity.this);
			View textEntryView = inflater.inflate(R.layout.about, null);
			TextView app_name = (TextView) textEntryView.findViewById(R.id.app_name);
			app_name.setTextSize(textSize);
			TextView app_phone = (TextView) textEntryView.findViewById(R.id.app_phone);
			app_phone.setTextSize(textSize);
			TextView app_qq = (TextView) textEntryView.findViewById(R.id.app_qq);
			app_qq.setTextSize(textSize);
			TextView app_email = (TextView) textEntryView.findViewById(R.id.app_email);
			app_email.setTextSize(textSize);
			TextView app_url_tip = (TextView) textEntryView.findViewById(R.id.app_url_tip);
			app_url_tip.setTextSize(textSize);
			TextView app_url = (TextView) textEntryView.findViewById(R.id.app_url);
			app_url.setTextSize(textSize);
			
			new AlertDialog.Builder(SettingActivity.this).setTitle("关于我们").setView(textEntryView).setNegativeButton("关闭",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

		}
	}
	
	
	class onBrightnessClickListener implements View.OnClickListener{
		/**
		 * 亮度进入
		 */
		public onBrightnessClickListener() {
			
		}

		/**
		 * Expands or collapses the panel that holds the auto switch and the seek bar, and swaps
		 * the arrow image to show which state it is in.
		 */
		@Override
		public void onClick(View v) {
			if (brightnessSub.getVisibility() ==View.VISIBLE) {// 隐藏
				brightnessSub.setVisibility(View.GONE);
				setBrightnessUpdate.setBackgroundResource(R.drawable.set_arr_03);
			} else {// 显示
				brightnessSub.setVisibility(View.VISIBLE);
				setBrightnessUpdate.setBackgroundResource(R.drawable.set_arr_01);
			}

		}
	}
	
	/**
	 * Mirrors BRIGHTNESS_AUTO: loaded in onCreate, then flipped and saved by
	 * onBrightnessAutoClickListener.
	 */
	private boolean brightnessAuto; //是否自动调节亮度
	class onBrightnessAutoClickListener implements View.OnClickListener{
		/**
		 * 自动调整
		 */
		public onBrightnessAutoClickListener() {
			
		}

		/**
		 * Each click flips the mode. Switching to manual shows the seek bar, restores the stored
		 * brightness (default 0.8, progress 204), applies it at once and calls unregisterListener.
		 * Switching to automatic hides the seek bar and calls registerListener.
		 */
		@Override
		public void onClick(View v) {
			
			//设置屏幕亮度
			BrightnessUtils brightnessUtils = BrightnessUtils.getSingleton();
			brightnessUtils.setActivity(SettingActivity.this);
			
			if (brightnessAuto) {//手動
				brightnessAuto = false;//状态 标记
				
				brightnessAutoImg.setBackgroundResource(R.drawable.off);
				brightnessSetLayout.setVisibility(View.VISIBLE);
				brightnessSetLine.setVisibility(View.VISIBLE);
				
				float val = sp.getFloat("BRIGHTNESS", 0.8f);   //默认亮度
				seekBarBrightness.setProgress((int) (val * 255.0F));

				brightnessUtils.setBrightness(val);  //设置值
				unregisterListener();
			}else{//自动
				brightnessAuto = true;//状态 标记
				brightnessAutoImg.setBackgroundResource(R.drawable.on);
				brightnessSetLayout.setVisibility(View.GONE);
				brightnessSetLine.setVisibility(View.GONE);
				
				registerListener();//设置自动
			}
			
			//存储状态
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("BRIGHTNESS_AUTO", brightnessAuto);
			ed.commit();
		}
	}

}
