/*
 * Builds and shows waiting dialogs. loadActivity puts a spinner and a message together in code,
 * while loadSingleActivity inflates load_single_layout and sizes its views by screen density. Both
 * show the dialog at once and return it, so the caller must dismiss it when loading ends.
 */
package cn.com.y2m.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.y2m.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 加载窗口(旧)
 * 
 * @ClassName: LoadActivity
 *
 */
public class LoadActivity {

	/**
	 * 带进度条的等待窗口
	 * 
	 * @param context
	 * @param msg
	 * @return 等待窗口(AlertDialog,需要手动关闭)
	 */
	public static AlertDialog loadActivity(Context context, String msg) {

		LinearLayout layout = new LinearLayout(context);
		 ProgressBar progress=new ProgressBar(context);
		layout.addView(progress);
		TextView txt = new TextView(context);
		
		// A null, empty or whitespace-only message falls back to the default loading text.
		if (msg == null || "".equals(msg.trim())) {
			txt.setText("正在加载，请稍候...");
		} else {
			txt.setText(msg);
		}

		txt.setTextSize(18);
		txt.setPadding(10, 10, 10, 10);
		layout.addView(txt);

		// The view is attached to the dialog after create rather than to the builder, and the
		// dialog is shown before it is returned.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setView(layout);
		alertDialog.show();

		return alertDialog;
	}
	
	/**
	 * 单纯的等待窗口
	 * 
	 * @param context
	 * @param density
	 * @return 等待窗口(AlertDialog,需要手动关闭)
	 */
	public static AlertDialog loadSingleActivity(Context context, double density) {
		
		//控制字体大小
		int textSize = 10;
		// The base size is 10, plus 6 for densities above 0 and below 2, plus 8 from 2 up; a
		// density of 0 or less keeps 10. Example: density 1.5 gives 16.
		if (density > 0 && density < 2) {
			textSize += 6;
		} else if (density >= 2) {
			textSize += 8;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.load_single_layout, null);
		DecimalFormat instance = (DecimalFormat)NumberFormat.getInstance();
		
		//移动网络时显示：
		ImageView loadI = (ImageView) view.findViewById(R.id.load_image_id);
		// Pixel sizes scale with density and are truncated. At density 1.5 the image is 45 by 45,
		// and the progress bar below is 52 by 52, with 52.5 cut down.
		loadI.setLayoutParams(new LinearLayout.LayoutParams((int)(30 * density), (int)(30 * density)));
		TextView flowT = (TextView) view.findViewById(R.id.flow);
		flowT.setTextSize(textSize);
		TextView flowT1 = (TextView) view.findViewById(R.id.flow1);
		flowT1.setTextSize(textSize);
		TextView tele = (TextView) view.findViewById(R.id.tele);
		tele.setTextSize(textSize);
		
		//此处控制ProgressBar
		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams((int)(35 * density), (int)(35 * density)));
		TextView message = (TextView)view.findViewById(R.id.message);
		message.setTextSize(textSize);
		
		//当前使用的网络标识
		String in = "tele";
		
		if (in.equals("tele")) {//中国电信3G
			loadI.setBackgroundResource(R.drawable.tele);
			flowT.setText("欢迎使用中国电信3G");
			flowT1.setText("应用多、速度快、覆盖广");
			tele.setText("建议使用3G网络。 ");
		}else if (in.equals("union")) {//中国联通3G
			loadI.setBackgroundResource(R.drawable.unicom);
			flowT.setText("欢迎使用中国联通3G");
			flowT1.setText("应用多、速度快、覆盖广");
			tele.setText("建议使用3G网络。 ");
		}else {//其他网络
			loadI.setBackgroundResource(R.drawable.y2m);
			flowT.setText("欢迎使用优明英语");
			flowT1.setText("方便、全面，有效");
			tele.setText("学习英语的最佳选择。");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		// Zero spacing on all four sides lets the inflated layout fill the dialog without the
		// default padding.
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();

		return alertDialog;
	}
}
