/*
 * A menu view that splits its area into a 3-column, 4-row grid of twelve coloured zones, each
 * drawn with a fixed name and a changeable label, and turns a tap into a call on the listener set
 * for that zone. A zone's number indexes the parallel arrays NAMES, COLORS, listeners, labels and
 * zones. Each zone has its own listener interface, but all are kept in one Object array and cast
 * back in dispatch by zone number. A tap counts only when the press and the release fall in the
 * same zone.
 */
package cn.com.y2m.view.word;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import cn.com.y2m.util.CommonMethod;

/**
 * 
 * 背单词首页菜单: 画布上3列4行共12个区域, 每个区域显示名称和计数标签, 点击交给对应的监听器
 * @ClassName: WordView
 */
public class WordView extends View {

	public interface OnNowClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnTodayClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnScheduleClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnTaskClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnReviewClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnGameClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnRandomClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnRandomTestClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnBackClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnWordSetClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnHelpClickListener {
		void onClick(View v, MotionEvent event);
	}

	public interface OnPlanClickListener {
		void onClick(View v, MotionEvent event);
	}

	// 区域编号, 按行排列(每行3个)
	private static final int NOW = 0, TODAY = 1, TASK = 2, REVIEW = 3, RANDOM = 4, GAME = 5,
			RANDOM_TEST = 6, SCHEDULE = 7, PLAN = 8, BACK = 9, WORD_SET = 10, HELP = 11;
	private static final int COLUMNS = 3, ROWS = 4;
	/**
	 * Its length sizes listeners, labels and zones, and COLORS is indexed by the same numbers, so
	 * both arrays need the same length.
	 */
	private static final String[] NAMES = { "现在复习", "今日复习", "今日任务", "今日测验", "随机学习", "卡片游戏",
			"随机测验", "学习进度", "学习计划", "返回", "单词设置", "帮助" };
	private static final int[] COLORS = { CommonMethod.getColor("CC0000"), CommonMethod.getColor("FE571F"),
			CommonMethod.getColor("008600"), CommonMethod.getColor("006600"), CommonMethod.getColor("3366CB"),
			CommonMethod.getColor("663399"), CommonMethod.getColor("990000"), CommonMethod.getColor("336699"),
			CommonMethod.getColor("996600"), CommonMethod.getColor("555555"), CommonMethod.getColor("555555"),
			CommonMethod.getColor("555555") };

	/**
	 * Holds each zone's listener under its zone number; dispatch casts by that number, so each
	 * setter must store its interface at the matching index.
	 */
	private final Object[] listeners = new Object[NAMES.length];
	private final String[] labels = new String[NAMES.length];
	private final Rect[] zones = new Rect[NAMES.length];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final double density;
	/**
	 * The zone under the last ACTION_DOWN, or -1 when the press fell outside every zone.
	 */
	private int downZone = -1;

	/**
	 * @param density 屏幕宽度/320
	 * @param height 屏幕高度(像素)
	 */
	public WordView(Context context, double density, int height) {
		super(context);
		this.density = density;
		// The zone width comes from the screen width (320 * density), not the view's measured
		// width; e.g. density 1.5 gives 480 / 3 = 160 pixels, and a height of 800 gives rows of
		// 200.
		int w = (int) (320 * density) / COLUMNS;
		int h = height / ROWS;
		for (int i = 0; i < zones.length; i++) {
			int x = (i % COLUMNS) * w, y = (i / COLUMNS) * h;
			zones[i] = new Rect(x, y, x + w, y + h);
			labels[i] = "";
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < zones.length; i++) {
			Rect r = zones[i];
			paint.setColor(COLORS[i]);
			// A 2-pixel inset on each side leaves a gap between neighbouring zones.
			canvas.drawRect(r.left + 2, r.top + 2, r.right - 2, r.bottom - 2, paint);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize((float) (16 * density));
			canvas.drawText(NAMES[i], r.centerX(), r.centerY(), paint);
			paint.setTextSize((float) (20 * density));
			// The label's baseline sits 26 * density below the name's, which is drawn at the
			// zone's centre.
			canvas.drawText(labels[i], r.centerX(), r.centerY() + (float) (26 * density), paint);
		}
	}

	/**
	 * 按下和抬起在同一区域时, 把这次点击交给该区域的监听器
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int zone = -1;
		// Rect.contains includes the left and top edges but not the right and bottom ones, so a
		// point lies in at most one zone; a point outside the grid leaves -1.
		for (int i = 0; i < zones.length; i++) {
			if (zones[i].contains((int) event.getX(), (int) event.getY())) {
				zone = i;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downZone = zone;
		} else if (event.getAction() == MotionEvent.ACTION_UP && zone > -1 && zone == downZone) {
			dispatch(zone, event);
		}
		// Returning true for every event makes sure the ACTION_UP after an ACTION_DOWN is
		// delivered here.
		return true;
	}

	private void dispatch(int zone, MotionEvent event) {
		Object l = listeners[zone];
		// A tap on a zone with no listener set is ignored.
		if (l == null) {
			return;
		}
		switch (zone) {
		case NOW: ((OnNowClickListener) l).onClick(this, event); break;
		case TODAY: ((OnTodayClickListener) l).onClick(this, event); break;
		case TASK: ((OnTaskClickListener) l).onClick(this, event); break;
		case REVIEW: ((OnReviewClickListener) l).onClick(this, event); break;
		case RANDOM: ((OnRandomClickListener) l).onClick(this, event); break;
		case GAME: ((OnGameClickListener) l).onClick(this, event); break;
		case RANDOM_TEST: ((OnRandomTestClickListener) l).onClick(this, event); break;
		case SCHEDULE: ((OnScheduleClickListener) l).onClick(this, event); break;
		case PLAN: ((OnPlanClickListener) l).onClick(this, event); break;
		case BACK: ((OnBackClickListener) l).onClick(this, event); break;
		case WORD_SET: ((OnWordSetClickListener) l).onClick(this, event); break;
		case HELP: ((OnHelpClickListener) l).onClick(this, event); break;
		}
	}

	/**
	 * Invalidates so the new label is drawn; only five zones have label setters below, so the
	 * others keep the empty label set in the constructor.
	 */
	private void setLabel(int zone, String text) {
		labels[zone] = text;
		invalidate();
	}

	/**
	 * Setting a listener does not redraw; passing null clears that zone's listener.
	 */
	public void setOnNowClickListener(OnNowClickListener l) {
		listeners[NOW] = l;
	}

	public void setOnTodayClickListener(OnTodayClickListener l) {
		listeners[TODAY] = l;
	}

	public void setOnScheduleClickListener(OnScheduleClickListener l) {
		listeners[SCHEDULE] = l;
	}

	public void setOnTaskClickListener(OnTaskClickListener l) {
		listeners[TASK] = l;
	}

	public void setOnReviewClickListener(OnReviewClickListener l) {
		listeners[REVIEW] = l;
	}

	public void setOnGameClickListener(OnGameClickListener l) {
		listeners[GAME] = l;
	}

	public void setOnRandomClickListener(OnRandomClickListener l) {
		listeners[RANDOM] = l;
	}

	public void setOnRandomTestClickListener(OnRandomTestClickListener l) {
		listeners[RANDOM_TEST] = l;
	}

	public void setOnBackClickListener(OnBackClickListener l) {
		listeners[BACK] = l;
	}

	public void setOnWordSetClickListener(OnWordSetClickListener l) {
		listeners[WORD_SET] = l;
	}

	public void setOnHelpClickListener(OnHelpClickListener l) {
		listeners[HELP] = l;
	}

	public void setOnPlanClickListener(OnPlanClickListener l) {
		listeners[PLAN] = l;
	}

	/** 现在复习: 到期单词数 */
	public void setWordReviewNow(String text) {
		setLabel(NOW, text);
	}

	/** 今日复习: 今天提醒的单词数 */
	public void setWordReviewTodayList(String text) {
		setLabel(TODAY, text);
	}

	/** 今日任务: 已学/应学 */
	public void setWordTodayTask(String text) {
		setLabel(TASK, text);
	}

	/** 今日测验: 已测/应测 */
	public void setWordTodayTest(String text) {
		// The zone named 今日测验 is the one numbered REVIEW.
		setLabel(REVIEW, text);
	}

	/** 随机学习: 随机学过的单词数 */
	public void setWordWordRandom(String text) {
		setLabel(RANDOM, text);
	}
}
