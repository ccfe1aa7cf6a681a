/*
 * A full-screen view that draws the app name, a fixed caption and a day count with the time on a
 * blue background, each centred at x = 160 * density. setDay and setTime store their strings and
 * invalidate, so each change shows on the next onDraw.
 */
package cn.com.y2m.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.com.y2m.R;
import cn.com.y2m.util.CommonMethod;

/**
 * 
 * 欢迎界面: 画布上显示应用名称和距下次四六级考试的倒计时(天数, 时:分)
 * @ClassName: WelcomeView
 */
public class WelcomeView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final double density;
	private final int height;
	private String day = "";
	private String time = "";

	/**
	 * @param density 屏幕宽度/320
	 * @param height 屏幕高度(像素)
	 */
	public WelcomeView(Context context, double density, int height) {
		super(context);
		this.density = density;
		this.height = height;
		setBackgroundColor(CommonMethod.getColor("1565C0"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With density equal to the screen width / 320, 160 * density is the horizontal centre;
		// e.g. a 480-pixel screen gives density 1.5 and x = 240.
		float x = (float) (160 * density);
		paint.setColor(CommonMethod.getColor("FFFFFF"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize((float) (30 * density));
		canvas.drawText(getContext().getString(R.string.app_name), x, height / 3, paint);
		paint.setTextSize((float) (16 * density));
		canvas.drawText("距离四六级考试还有", x, height / 2, paint);
		paint.setTextSize((float) (24 * density));
		// The countdown line sits 40 * density below the caption's baseline, which is at half the
		// height.
		canvas.drawText(day + "天 " + time, x, (float) (height / 2 + 40 * density), paint);
	}

	/**
	 * @param time 时:分
	 */
	public void setTime(String time) {
		this.time = time;
		invalidate();
	}

	/**
	 * @param day 天数
	 */
	public void setDay(String day) {
		this.day = day;
		invalidate();
	}
}
