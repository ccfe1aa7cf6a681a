/*
 * Draws a scrollable two-column grid of coloured square tiles, each with an icon and a Chinese
 * label, plus a back button centred in the strip to the right of the grid, and turns taps on them
 * into listener callbacks. onDraw rebuilds every rectangle on each frame, shifted by scrollHeight,
 * and stores it in rfMaps under a string key. onDown hit-tests the touch point against those
 * rectangles and remembers the match, and onSingleTapUp fires the matching listener only if the
 * finger lifts inside that same rectangle. onScroll moves scrollHeight within limits set by
 * canvasHeight, which the first draw captures, so touch and scroll handling both depend on onDraw
 * having run at least once.
 */
package cn.com.y2m.view.practice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.com.y2m.R;
import cn.com.y2m.util.HexColor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The view is its own gesture listener, so the single GestureDetector built in the constructor
 * sends every down, scroll and tap callback back into this class.
 */
public class PracticeAnalysisView extends View implements GestureDetector.OnGestureListener{
	private static final int TITLE_HEIGHT = 35;//标题高度
	/**
	 * onDraw multiplies this by density before use, so with a density of 2.0 the labels are drawn
	 * at 32 px.
	 */
	private static final int TEXT_SIZE = 16;//字体大小
	/**
	 * width and height are refreshed from getWidth and getHeight at the start of every onDraw;
	 * onScroll uses height as the visible extent.
	 */
	protected int width;
	protected int height;
	/**
	 * Gap around and between tiles; the constructor sets it to 3 * density, for example 6 px at
	 * density 2.0.
	 */
	protected float margin = 0;
	/**
	 * windowHeight minus the view height, set in onDraw. The touch handlers subtract it from the
	 * raw screen Y to get view coordinates, while raw X is used unchanged, so hits line up only
	 * when the view starts at the left edge of the screen.
	 */
	protected float statusHeight = 0;
	/**
	 * Stays 0 until the first draw, then holds the bottom of the last tile row and never changes
	 * after that.
	 */
	protected float canvasHeight = 0;
	protected int windowHeight;
	/**
	 * Scale factor passed in by the caller; it converts the 3-unit margin and the 16- and 14-unit
	 * text sizes into pixels.
	 */
	protected double density;

	/**
	 * Vertical offset added to every drawn rectangle. onScroll keeps it between height -
	 * canvasHeight and 0, so it is never positive.
	 */
	protected float scrollHeight = 0;//滚动高度
	
	/**
	 * Key to on-screen rectangle, refilled with new RectF objects on each draw. The keys are the
	 * same strings that onSingleTapUp compares against.
	 */
	private Map<String,RectF> rfMaps = new HashMap<String,RectF>();
	
	/**
	 * Written by onDown and read by onSingleTapUp; null together with an empty selectBtn means the
	 * press did not start on any tile.
	 */
	private RectF selectRF = null;
	private String selectBtn = "";
	
	/**
	 * Each listener stays null until its setter is called, and a tap on a tile whose listener is
	 * null does nothing.
	 */
	private OnBackClickListener backClickListener;
	private OnShortClickListener shortClickListener;
	private OnLongClickListener longClickListener;
	private OnPassageClickListener passageClickListener;
	private OnDepthClickListener depthClickListener;
	private OnDepthBlankClickListener depthBlankClickListener;
	private OnDictationClickListener dictationClickListener;
	private OnSkimmingClickListener skimmingClickListener;
	private OnClozeClickListener clozeClickListener;
	private OnTranslactionClickListener translactionClickListener;
	private OnWritingClickListener writingClickListener;
	
	private GestureDetector gd;//手势操作
	
	/**
	 * density and windowHeight come from the caller, not from the context. The old
	 * GestureDetector(listener) constructor ties the detector to this object as its listener.
	 */
	public PracticeAnalysisView(Context context,double density,int windowHeight) {
		super(context);
		this.windowHeight = windowHeight;
		this.density = density;
		margin = (float) (3.0 * density);
		
		gd = new GestureDetector(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {// 画图方法
		super.onDraw(canvas);
		this.width = getWidth();
		this.height = getHeight();
		this.statusHeight = windowHeight - this.height;
		
		canvas.drawColor(Color.BLACK);
		
		// Two squares and three margins fill about 80% of the width. With width 480 and margin 6,
		// (int)(480 / 2.5) = 192, so squareWidth = 186. The grid then ends at 6 + 186 + 6 + 186 =
		// 384, leaving 96 px free on the right.
		float squareWidth = (int)(width / 2.5) - margin;//计算正方形的宽度
		
		Paint paintGreen = new Paint();
		paintGreen.setColor(HexColor.GREEN);
		paintGreen.setStyle(Paint.Style.FILL);
		Paint paintBlue = new Paint();
		paintBlue.setColor(HexColor.DARK_BLUE);
		paintBlue.setStyle(Paint.Style.FILL);
		Paint paintWhite = new Paint();
		paintWhite.setColor(Color.WHITE);
		paintWhite.setAntiAlias(true);
		
		//**********************************************************************************************************
		//第一行
		//**********************************************************************************************************
		float topShort = margin + scrollHeight;//第一行正方形的Y轴
		// The bottom is top plus squareWidth, so every tile is a square of side squareWidth.
		float bottomShort = margin + squareWidth + scrollHeight;
		RectF rectShort = new RectF(margin, topShort, margin + squareWidth, bottomShort);
		canvas.drawRect(rectShort, paintGreen);
		// The icon area is inset by a quarter of the tile width on every side, so the icon fills
		// the central half. Using the width for the vertical inset only works because the tiles
		// are square.
		RectF rectShortLogo = new RectF(rectShort.left + (rectShort.width() / 4), rectShort.top + (rectShort.width() / 4), 
				rectShort.right - (rectShort.width() / 4), rectShort.bottom - (rectShort.width() / 4));
		Bitmap shortBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.short_icon);
		// The icon is scaled to the truncated pixel size of the inset rectangle and drawn with a
		// null paint.
		Bitmap shortBitmapSet = Bitmap.createScaledBitmap(shortBitmap, (int)rectShortLogo.width(), (int)rectShortLogo.height(), true);
		canvas.drawBitmap(shortBitmapSet, rectShortLogo.left, rectShortLogo.top, null);
		paintWhite.setTextSize((int)(TEXT_SIZE * density));//设置字体大小
		// The label baseline sits 10 px above the bottom and 10 px from the left edge. These
		// offsets are fixed pixels and are not scaled by density.
		canvas.drawText("短对话", rectShort.left + 10, rectShort.bottom - 10, paintWhite);
		// The stored rectangle includes the scroll offset, so hit tests match where the tile
		// appears on screen in the current frame.
		rfMaps.put("short", rectShort);
		
		// The second column starts one margin to the right of the first square and shares its top
		// and bottom.
		RectF rectLong = new RectF(rectShort.right + margin, rectShort.top, rectShort.right + margin + squareWidth, rectShort.bottom);
		canvas.drawRect(rectLong, paintBlue);
		RectF rectLongLogo = new RectF(rectLong.left + (rectLong.width() / 4), rectLong.top + (rectLong.width() / 4), 
				rectLong.right - (rectLong.width() / 4), rectLong.bottom - (rectLong.width() / 4));
		Bitmap longBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.long_icon);
		Bitmap longBitmapSet = Bitmap.createScaledBitmap(longBitmap, (int)rectLongLogo.width(), (int)rectLongLogo.height(), true);
		canvas.drawBitmap(longBitmapSet, rectLongLogo.left, rectLongLogo.top, null);
		paintWhite.setTextSize((int)(TEXT_SIZE * density));//设置字体大小
		canvas.drawText("长对话", rectLong.left + 10, rectLong.bottom - 10, paintWhite);
		rfMaps.put("long", rectLong);
		
		//**********************************************************************************************************
		//第二行
		//**********************************************************************************************************
		RectF rectPassage = new RectF(rectShort.left, rectShort.bottom + margin, rectShort.right, rectShort.bottom + margin + squareWidth);
		canvas.drawRect(rectPassage, paintGreen);
		RectF rectPassageLogo = new RectF(rectPassage.left + (rectPassage.width() / 4), rectPassage.top + (rectPassage.width() / 4), 
				rectPassage.right - (rectPassage.width() / 4), rectPassage.bottom - (rectPassage.width() / 4));
		Bitmap passageBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.passage_icon);
		Bitmap passageBitmapSet = Bitmap.createScaledBitmap(passageBitmap, (int)rectPassageLogo.width(), (int)rectPassageLogo.height(), true);
		canvas.drawBitmap(passageBitmapSet, rectPassageLogo.left, rectPassageLogo.top, null);
		paintWhite.setTextSize((int)(TEXT_SIZE * density));//设置字体大小
		canvas.drawText("听力短文", rectPassage.left + 10, rectPassage.bottom - 10, paintWhite);
		rfMaps.put("passage", rectPassage);
		
		// Reuses the horizontal extents of the tile above and the vertical extents of the tile to
		// its left, so the grid stays aligned.
		RectF rectDictation = new RectF(rectLong.left, rectPassage.top, rectLong.right, rectPassage.bottom);
		canvas.drawRect(rectDictation, paintBlue);
		RectF rectDictationLogo = new RectF(rectDictation.left + (rectDictation.width() / 4), rectDictation.top + (rectDictation.width() / 4), 
				rectDictation.right - (rectDictation.width() / 4), rectDictation.bottom - (rectDictation.width() / 4));
		Bitmap dictationBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dictation_icon);
		Bitmap dictationBitmapSet = Bitmap.createScaledBitmap(dictationBitmap, (int)rectDictationLogo.width(), (int)rectDictationLogo.height(), true);
		canvas.drawBitmap(dictationBitmapSet, rectDictationLogo.left, rectDictationLogo.top, null);
		paintWhite.setTextSize((int)(TEXT_SIZE * density));//设置字体大小
		canvas.drawText("短文听写", rectDictation.left + 10, rectDictation.bottom - 10, paintWhite);
		rfMaps.put("dictation", rectDictation);
		
		//**********************************************************************************************************
		//第三行
		//**********************************************************************************************************
		RectF rectDepth = new RectF(rectPassage.left, rectPassage.bottom + margin, rectPassage.right, rectPassage.bottom + margin + squareWidth);
		canvas.drawRect(rectDepth, paintGreen);
		RectF rectDepthLogo = new RectF(rectDepth.left + (rectDepth.width() / 4), rectDepth.top + (rectDepth.width() / 4), 
				rectDepth.right - (rectDepth.width() / 4), rectDepth.bottom - (rectDepth.width() / 4));
		Bitmap depthBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.depth_icon);
		Bitmap depthBitmapSet = Bitmap.createScaledBitmap(depthBitmap, (int)rectDepthLogo.width(), (int)rectDepthLogo.height(), true);
		canvas.drawBitmap(depthBitmapSet, rectDepthLogo.left, rectDepthLogo.top, null);
		paintWhite.setTextSize((int)(TEXT_SIZE * density));//设置字体大小
		canvas.drawText("精度短文", rectDepth.left + 10, rectDepth.bottom - 10, paintWhite);
		rfMaps.put("depth", rectDepth);
		
		RectF rectDepthBlank = new RectF(rectDictation.left, rectDepth.top, rectDictation.right, rectDepth.bottom);
		canvas.drawRect(rectDepthBlank, paintBlue);
		RectF rectDepthBlankLogo = new RectF(rectDepthBlank.left + (rectDepthBlank.width() / 4), rectDepthBlank.top + (rectDepthBlank.width() / 4), 
				rectDepthBlank.right - (rectDepthBlank.width() / 4), rectDepthBlank.bottom - (rectDepthBlank.width() / 4));
		Bitmap depthBlankBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.depthblank_icon);
		Bitmap depthBlankBitmapSet = Bitmap.createScaledBitmap(depthBlankBitmap, (int)rectDepthBlankLogo.width(), (int)rectDepthBlankLogo.height(), true);
		canvas.drawBitmap(depthBlankBitmapSet, rectDepthBlankLogo.left, rectDepthBlankLogo.top, null);
		paintWhite.setTextSize((int)(TEXT_SIZE * density));//设置字体大小
		canvas.drawText("精度填空", rectDepthBlank.left + 10, rectDepthBlank.bottom - 10, paintWhite);
		rfMaps.put("depthBlank", rectDepthBlank);
		
		//**********************************************************************************************************
		//第四行
		//**********************************************************************************************************
		RectF rectCloze = new RectF(rectDepth.left, rectDepth.bottom + margin, rectDepth.right, rectDepth.bottom + margin + squareWidth);
		canvas.drawRect(rectCloze, paintGreen);
		RectF rectClozeLogo = new RectF(rectCloze.left + (rectCloze.width() / 4), rectCloze.top + (rectCloze.width() / 4), 
				rectCloze.right - (rectCloze.width() / 4), rectCloze.bottom - (rectCloze.width() / 4));
		Bitmap clozeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cloze_icon);
		Bitmap clozeBitmapSet = Bitmap.createScaledBitmap(clozeBitmap, (int)rectClozeLogo.width(), (int)rectClozeLogo.height(), true);
		canvas.drawBitmap(clozeBitmapSet, rectClozeLogo.left, rectClozeLogo.top, null);
		paintWhite.setTextSize((int)(TEXT_SIZE * density));//设置字体大小
		canvas.drawText("完形填空", rectCloze.left + 10, rectCloze.bottom - 10, paintWhite);
		rfMaps.put("cloze", rectCloze);
		
		RectF rectSkimming = new RectF(rectCloze.right + margin, rectCloze.top, rectCloze.right + margin + squareWidth, rectCloze.bottom);
		canvas.drawRect(rectSkimming, paintBlue);
		RectF rectSkimmingLogo = new RectF(rectSkimming.left + (rectSkimming.width() / 4), rectSkimming.top + (rectSkimming.width() / 4), 
				rectSkimming.right - (rectSkimming.width() / 4), rectSkimming.bottom - (rectSkimming.width() / 4));
		Bitmap skimmingBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.skimming_icon);
		Bitmap skimmingBitmapSet = Bitmap.createScaledBitmap(skimmingBitmap, (int)rectSkimmingLogo.width(), (int)rectSkimmingLogo.height(), true);
		canvas.drawBitmap(skimmingBitmapSet, rectSkimmingLogo.left, rectSkimmingLogo.top, null);
		paintWhite.setTextSize((int)(TEXT_SIZE * density));//设置字体大小
		canvas.drawText("快速阅读", rectSkimming.left + 10, rectSkimming.bottom - 10, paintWhite);
		rfMaps.put("skimming", rectSkimming);
		
		//**********************************************************************************************************
		//返回按钮，在两列右侧的空白处居中
		//**********************************************************************************************************
		int mWidth = (int)(squareWidth / 2.5);
		// Centres the button in the strip right of the grid. Continuing the example: mWidth =
		// (int)(186 / 2.5) = 74, and left = 480 - 74 - (480 - 384 - 74) / 2 = 395. The button
		// spans 395 to 469, centred on 432, which is the midpoint of 384 and 480.
		float left = width - mWidth - (width - (2 * squareWidth + margin * 2) - mWidth) / 2;
		paintWhite.setTextSize((int)(14 * density));//设置字体大小
		// The top matches the first row and the bottom is mWidth + margin + scrollHeight, so the
		// button is an mWidth square that scrolls with the tiles.
		RectF backRF = new RectF(left, rectShort.top, mWidth + left, mWidth + margin + scrollHeight);
		Bitmap backBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.back_common_logo);
		Bitmap backBitmapSet = Bitmap.createScaledBitmap(backBitmap, (int)backRF.width(), (int)backRF.height(), true);
		canvas.drawBitmap(backBitmapSet, backRF.left, backRF.top, null);
		float textWidth = paintWhite.measureText("返回");
		Paint.FontMetrics fontMetrics = paintWhite.getFontMetrics();
		// ascent is negative, so descent - ascent is the full line height. The label baseline is
		// placed one line height below the button, which puts the text outside backRF, so tapping
		// the text does not count as a hit.
		float textHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        canvas.drawText("返回", backRF.left + (backRF.width() - textWidth) / 2, backRF.bottom + textHeight, paintWhite);
		rfMaps.put("back", backRF);
		
		// Captured only on the first draw, while scrollHeight is still 0; later frames would
		// include the scroll offset. In the example the bottom is 6 + 4 * 186 + 3 * 6 = 768.
		if(canvasHeight == 0){
			canvasHeight = rectSkimming.bottom;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gd.onTouchEvent(event);

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Converts to view coordinates the same way onSingleTapUp does, so the two hit tests
		// agree.
		float x = e.getRawX();
        float y = e.getRawY() - statusHeight;
        Set<String> set = rfMaps.keySet();
        // A hit ends the loop with that key selected, and a miss clears the selection. If rfMaps
        // is empty because nothing has been drawn yet, the loop does not run and the previous
        // selection remains.
        for(String key : set){
        	RectF rf = rfMaps.get(key);
        	if(rf.contains(x, y)){
        		selectRF = rf;
        		selectBtn = key;
        		break;
        	}else{
        		selectRF = null;
        		selectBtn = "";
        	}
        }
        System.out.println("selectBtn===" + selectBtn);
        return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning false adds no momentum, so content moves only while the finger drags.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolling is enabled only when the content is taller than the view. Otherwise
		// scrollHeight stays 0 and nothing is redrawn.
		if(canvasHeight > height){
			// This is the per-callback distanceY, negated because it is previous minus current
			// position, and it is added to scrollHeight on every callback.
			float spaceY = -distanceY;
			scrollHeight = scrollHeight + spaceY;
			// Clamped at both ends. With height 700 and canvasHeight 768, a 50 px drag up gives
			// -50, another 30 px gives -80, which is clamped to -68, and dragging down never goes
			// above 0.
			if(scrollHeight >= 0){
				scrollHeight = 0;
			}
			if(scrollHeight <= (height - canvasHeight)){
				scrollHeight = height - canvasHeight;
			}
			// The redraw moves every rectangle in rfMaps to its new position, so later hit tests
			// follow the scroll.
			invalidate();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		float x = event.getRawX();
        float y = event.getRawY() - statusHeight;
        // Fires only when the finger lifts inside the rectangle that was pressed, so a press that
        // starts on one tile and ends on another triggers nothing. The branches below cover all
        // nine keys stored in onDraw.
        if(selectRF != null && !"".equals(selectBtn) && selectRF.contains(x, y)){
        	if("back".equals(selectBtn)){
        		if(backClickListener != null){
        			backClickListener.onClick(this, event);
        		}
        	}else if("skimming".equals(selectBtn)){
        		if(skimmingClickListener != null){
        			skimmingClickListener.onClick(this, event);
        		}
        	}else if("short".equals(selectBtn)){
        		if(shortClickListener != null){
        			shortClickListener.onClick(this, event);
        		}
        	}else if("long".equals(selectBtn)){
        		if(longClickListener != null){
        			longClickListener.onClick(this, event);
        		}
        	}else if("passage".equals(selectBtn)){
        		if(passageClickListener != null){
        			passageClickListener.onClick(this, event);
        		}
        	}else if("depthBlank".equals(selectBtn)){
        		if(depthBlankClickListener != null){
        			depthBlankClickListener.onClick(this, event);
        		}
        	}else if("depth".equals(selectBtn)){
        		if(depthClickListener != null){
        			depthClickListener.onClick(this, event);
        		}
        	}else if("cloze".equals(selectBtn)){
        		if(clozeClickListener != null){
        			clozeClickListener.onClick(this, event);
        		}
        	}else if("dictation".equals(selectBtn)){
        		if(dictationClickListener != null){
        			dictationClickListener.onClick(this, event);
        		}
        	}
        }
		return false;
	}
	
	/**
	 * All the listener types have the same onClick(View, MotionEvent) shape. They are separate
	 * types so that each setter accepts only its own kind. The view passed in is this view, and
	 * the event is the tap-up event.
	 */
	public interface OnBackClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnShortClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnDepthClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnLongClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnPassageClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnDepthBlankClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnDictationClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnSkimmingClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnClozeClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnTranslactionClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	public interface OnWritingClickListener{
        public void onClick(View view, MotionEvent event);
	}
	
	/**
	 * Each setter replaces the stored listener, and passing null turns off callbacks for that
	 * tile.
	 */
	public void setOnBackClickListener(OnBackClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	public void setOnShortClickListener(OnShortClickListener shortClickListener) {
		this.shortClickListener = shortClickListener;
	}
	
	public void setOnDepthClickListener(OnDepthClickListener depthClickListener) {
		this.depthClickListener = depthClickListener;
	}

	public void setOnLongClickListener(OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setOnPassageClickListener(
			OnPassageClickListener passageClickListener) {
		this.passageClickListener = passageClickListener;
	}

	public void setOnDepthBlankClickListener(
			OnDepthBlankClickListener depthBlankClickListener) {
		this.depthBlankClickListener = depthBlankClickListener;
	}

	public void setOnDictationClickListener(
			OnDictationClickListener dictationClickListener) {
		this.dictationClickListener = dictationClickListener;
	}

	public void setOnSkimmingClickListener(
			OnSkimmingClickListener skimmingClickListener) {
		this.skimmingClickListener = skimmingClickListener;
	}

	public void setOnClozeClickListener(OnClozeClickListener clozeClickListener) {
		this.clozeClickListener = clozeClickListener;
	}

	public void setOnTranslactionClickListener(
			OnTranslactionClickListener translactionClickListener) {
		this.translactionClickListener = translactionClickListener;
	}

	public void setOnWritingClickListener(
			OnWritingClickListener writingClickListener) {
		this.writingClickListener = writingClickListener;
	}
	
}
