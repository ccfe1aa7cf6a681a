/*
 * Draws a scrollable grid of eight practice tiles in two columns, with a back icon and an analysis
 * icon in the strip to their right, and turns touches into listener callbacks. onDraw lays
 * everything out from the view width and density and stores each item's hit rectangle in rfMaps
 * under a string key. For the selected tile it also draws a count badge and a start button, and
 * stores that button's rectangle in startRfMaps. Touches pass through the GestureDetector: onDown
 * picks the key whose rectangle holds the press, and onScroll shifts the content by scrollHeight
 * and redraws. onSingleTapUp then fires the listener for that key, or its start listener with
 * curAnalysisNum when the tap lands on the start button. Hit tests use raw screen coordinates
 * minus statusHeight, and both the rectangles and statusHeight come from onDraw, so touches only
 * find items after a first draw.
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
 * 练习主界面
 */
public class PracticeView extends View implements GestureDetector.OnGestureListener {

    protected float margin = 0.0F;// 间隔
    /**
     * Set once, on the first draw, to the bottom of the last tile row while scrollHeight is still
     * 0, so it holds the full content height that onScroll compares with the view height.
     */
    protected float canvasHeight = 0.0F;// 画布高度
    /**
     * onScroll keeps this between height - canvasHeight and 0; the first row's top adds it and
     * every other rectangle is placed from that row, so a negative value moves the whole grid up.
     */
    protected float scrollHeight = 0.0F;// 拉动的滚动条高度，如果画布高度大于手机的高度，则可以滑动
    /**
     * Recomputed on each draw and subtracted from raw touch Y so that press and release points
     * line up with the drawn rectangles.
     */
    protected float statusHeight = 0.0F;// 状态栏的高度
    /**
     * Width and height of the view, refreshed at the start of every draw; height is also the
     * visible extent that onScroll clamps against.
     */
    protected int width;
    protected int height;
    /**
     * Display density factor; margin, text sizes, badge size and start button size are all
     * multiplied by it.
     */
    protected double density;
    /**
     * Full window height given by the creator; it is only used to derive statusHeight.
     */
    protected int windowHeight;
    /**
     * Receives every touch forwarded by onTouchEvent and calls back onDown, onScroll and
     * onSingleTapUp on this view.
     */
    private GestureDetector gd;
    /**
     * Each listener field stays null until its setter is called, and onSingleTapUp skips a null
     * one. The start fields fire from the start button of a selected tile and also get the count.
     * The other fields fire from a tap anywhere else on their item.
     */
    private OnBackClickListener backClickListener;
    private OnAnalysisClickListener analysisClickListener;
    /**
     * Base text size for tile labels and the badge number, scaled by density; the back and
     * analysis labels use 14 instead.
     */
    private static final int TEXT_SIZE = 16;
    private OnShortClickListener shortClickListener;
    private OnStartShortClickListener startShortClickListener;
    private OnDepthClickListener depthClickListener;
    private OnStartDepthClickListener startDepthClickListener;
    private OnLongClickListener longClickListener;
    private OnStartLongClickListener startLongClickListener;
    private OnPassageClickListener passageClickListener;
    private OnStartPassageClickListener startPassageClickListener;
    private OnDepthBlankClickListener depthBlankClickListener;
    private OnStartDepthBlankClickListener startDepthBlankClickListener;
    private OnDictationClickListener dictationClickListener;
    private OnStartDictationClickListener startDictationClickListener;
    private OnSkimmingClickListener skimmingClickListener;
    private OnStartSkimmingClickListener startSkimmingClickListener;
    private OnClozeClickListener clozeClickListener;
    private OnStartClozeClickListener startClozeClickListener;
    /**
     * Hit rectangles of the ten tappable items, keyed short, long, passage, dictation, depth,
     * depthBlank, cloze, skimming, back and analysis; each draw overwrites them with the current
     * scrolled positions.
     */
    private Map<String, RectF> rfMaps = new HashMap<>();
    /**
     * Start button rectangle of the selected tile. A draw that finds a tile selected replaces the
     * map with a new one holding just that key; a draw with no tile selected leaves the map as it
     * was.
     */
    private Map<String, RectF> startRfMaps = new HashMap<>();
    /**
     * Rectangle of the item hit by the last press, or null when the press hit none; a tap only
     * counts if its release point also falls inside it.
     */
    private RectF selectRF = null;
    /**
     * Key of the selected item, or the empty string when none is selected; it decides which tile
     * gets the badge and start button and which listener a tap fires.
     */
    private String selectBtn = "";
    /**
     * Count shown in the selected tile's badge and passed to the start listeners; it is set from
     * outside and reset to 0 when a press moves the selection to another key.
     */
    private int curAnalysisNum = 0;
    /**
     * Drawable resource used for the start button on every tile.
     */
    private int start_png = R.drawable.play;

    /**
     * margin is computed once from density, so a density of 3 gives a 9-pixel gap. width, height
     * and statusHeight are only known after the first draw.
     */
    public PracticeView(Context context, double density, int windowHeight) {
        super(context);
        this.windowHeight = windowHeight;
        this.density = density;
        margin = (float) (3 * density);
        gd = new GestureDetector(this);
    }

    /**
     * Redraws the whole screen on each call and refreshes all hit rectangles as a side effect, so
     * touch handling tests against the last drawn positions. Example for a 1080-pixel-wide view at
     * density 3: margin 9 and squareWidth = (int)(1080 / 2.5) - 9 = 423. The left column spans
     * 9..432 and the right column 441..864. The four rows are 423 high with 9 between them, so at
     * zero scroll the last row ends at 9 + 4 * 423 + 3 * 9 = 1728.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = this.getWidth();
        height = this.getHeight();
        // This treats the window height minus the view height as the offset between raw screen Y
        // and view Y.
        statusHeight = windowHeight - height;// 状态栏的高度
        canvas.drawColor(Color.BLACK);
        // Two squares of width / 2.5 take about 80 percent of the width, leaving the remaining
        // strip for the back and analysis icons.
        int squareWidth = (int) (width / 2.5) - (int) margin;// 正方形的宽度
        // 背景色-绿色
        Paint greenPaint = new Paint();
        greenPaint.setColor(HexColor.GREEN);
        greenPaint.setStyle(Paint.Style.FILL);
        // 背景色-深蓝色
        Paint darkBluePaint = new Paint();
        darkBluePaint.setColor(HexColor.DARK_BLUE);
        darkBluePaint.setStyle(Paint.Style.FILL);
        // 文本画笔
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);// 画笔颜色
        whitePaint.setAntiAlias(true);// 锯齿过滤
        whitePaint.setTextSize((int) (TEXT_SIZE * density));// 画笔字体大小
        // 短对话
        float shortTop = margin + scrollHeight;
        float shortBottom = squareWidth + margin + scrollHeight;
        RectF shortRF = new RectF(margin, shortTop, squareWidth + margin,
                shortBottom);
        canvas.drawRect(shortRF, greenPaint);
        // 短对话图标
        RectF shortLogoRF = new RectF(shortRF.left + shortRF.width() / 4, shortRF.top
                + shortRF.width() / 4, shortRF.right - shortRF.width() / 4,
                shortRF.bottom - shortRF.width() / 4);
        Bitmap shortLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.short_icon);
        // Decoded and scaled again on each draw to the icon rectangle's size, truncated to whole
        // pixels.
        Bitmap shortLogo = Bitmap.createScaledBitmap(shortLogoSrc, (int) shortLogoRF.width(), (int) shortLogoRF.height(), true);
        canvas.drawBitmap(shortLogo, shortLogoRF.left, shortLogoRF.top, null);
        // 短对话文字
        whitePaint.setTextSize((int) (TEXT_SIZE * density));
        // The label's baseline sits 10 pixels in from the tile's lower-left corner; this offset is
        // not scaled by density.
        canvas.drawText("短对话", shortRF.left + 10, shortRF.bottom - 10, whitePaint);
        // Only the tile whose key equals selectBtn gets the badge and start button; the same block
        // repeats below for each tile with its own key.
        if ("short".equals(selectBtn)) {
            // 选题数量背景
            RectF shortAnalysisNumRF = new RectF((float) (shortRF.right - margin - 28 * density),
                    shortRF.top + margin, shortRF.right - margin, (float) (shortRF.top + margin + 28 * density));
            Bitmap shortAnalysisNumSrc = BitmapFactory.decodeResource(getResources(), R.drawable.select_count);
            Bitmap shortAnalysisNum = Bitmap.createScaledBitmap(shortAnalysisNumSrc, (int) shortAnalysisNumRF.width(), (int) shortAnalysisNumRF.height(), true);
            canvas.drawBitmap(shortAnalysisNum, shortAnalysisNumRF.left, shortAnalysisNumRF.top, null);
            // 选题数量
            whitePaint.setTextSize((int) (TEXT_SIZE * density));
            float curAnalysisNumWidth = whitePaint.measureText(curAnalysisNum + "");
            Paint.FontMetrics fm = whitePaint.getFontMetrics();
            // Line height is descent minus ascent, rounded up to a whole pixel.
            float curAnalysisNumHeight = (float) (Math.ceil(fm.descent - fm.ascent));
            // The number is centred horizontally by its measured width, and its baseline sits one
            // line height plus 2 * density below the badge top.
            canvas.drawText(curAnalysisNum + "", shortAnalysisNumRF.left + ((shortAnalysisNumRF.width() - curAnalysisNumWidth) / 2), shortAnalysisNumRF.top + curAnalysisNumHeight + (float) (2 * density), whitePaint);

            // 开始按钮
            RectF startShortRF = new RectF((float) (shortRF.right - margin - 50 * density), (float) (shortRF.bottom - margin - 50 * density),
                    shortRF.right - margin, shortRF.bottom - margin);
            Bitmap startShortSrc = BitmapFactory.decodeResource(getResources(), start_png);
            Bitmap startShortNum = Bitmap.createScaledBitmap(startShortSrc, (int) startShortRF.width(), (int) startShortRF.height(), true);
            canvas.drawBitmap(startShortNum, startShortRF.left, startShortRF.top, null);
            // A fresh map holding only this key replaces the old one, so after this draw at most
            // one start rectangle exists.
            startRfMaps = new HashMap<>();
            startRfMaps.put("short", startShortRF);
        }
        // Stored whether or not the tile is selected, so every tile stays tappable at its current
        // scrolled position.
        rfMaps.put("short", shortRF);
        // 长对话
        RectF longRF = new RectF(shortRF.right + margin, shortRF.top,
                shortRF.right + margin + squareWidth, shortRF.bottom);
        canvas.drawRect(longRF, darkBluePaint);
        // 长对话图标
        RectF longLogoRF = new RectF(longRF.left + longRF.width() / 4, longRF.top
                + longRF.width() / 4, longRF.right - longRF.width() / 4,
                longRF.bottom - longRF.width() / 4);
        Bitmap longLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.long_icon);
        Bitmap longLogo = Bitmap.createScaledBitmap(longLogoSrc, (int) longLogoRF.width(), (int) longLogoRF.height(), true);
        canvas.drawBitmap(longLogo, longLogoRF.left, longLogoRF.top, null);
        // 长对话文字
        whitePaint.setTextSize((int) (TEXT_SIZE * density));
        canvas.drawText("长对话", longRF.left + 10, longRF.bottom - 10, whitePaint);
        // Same badge and start button as the short tile, keyed long.
        if ("long".equals(selectBtn)) {
            // 选题数量背景
            RectF longAnalysisNumRF = new RectF((float) (longRF.right - margin - 28 * density), longRF.top + margin,
                    longRF.right - margin, (float) (longRF.top + margin + 28 * density));
            Bitmap longAnalysisNumSrc = BitmapFactory.decodeResource(getResources(), R.drawable.select_count);
            Bitmap longAnalysisNum = Bitmap.createScaledBitmap(longAnalysisNumSrc, (int) longAnalysisNumRF.width(), (int) longAnalysisNumRF.height(), true);
            canvas.drawBitmap(longAnalysisNum, longAnalysisNumRF.left, longAnalysisNumRF.top, null);
            // 选题数量
            whitePaint.setTextSize((int) (TEXT_SIZE * density));
            float curAnalysisNumWidth = whitePaint.measureText(curAnalysisNum + "");
            Paint.FontMetrics fm = whitePaint.getFontMetrics();
            float curAnalysisNumHeight = (float) (Math.ceil(fm.descent - fm.ascent));
            canvas.drawText(curAnalysisNum + "", longAnalysisNumRF.left + ((longAnalysisNumRF.width() - curAnalysisNumWidth) / 2), longAnalysisNumRF.top + curAnalysisNumHeight + (float) (2 * density), whitePaint);

            // 开始按钮
            RectF startLongRF = new RectF((float) (longRF.right - margin - 50 * density), (float) (longRF.bottom - margin - 50 * density),
                    longRF.right - margin, longRF.bottom - margin);
            Bitmap startLongSrc = BitmapFactory.decodeResource(getResources(), start_png);
            Bitmap startLongNum = Bitmap.createScaledBitmap(startLongSrc, (int) startLongRF.width(), (int) startLongRF.height(), true);
            canvas.drawBitmap(startLongNum, startLongRF.left, startLongRF.top, null);
            startRfMaps = new HashMap<>();
            startRfMaps.put("long", startLongRF);
        }
        rfMaps.put("long", longRF);
        // 听力短文
        RectF passageRF = new RectF(shortRF.left, shortRF.bottom + margin,
                shortRF.right, shortRF.bottom + margin + squareWidth);
        canvas.drawRect(passageRF, greenPaint);
        // 听力短文图标
        RectF passageLogoRF = new RectF(passageRF.left + passageRF.width() / 4, passageRF.top
                + passageRF.width() / 4, passageRF.right - passageRF.width() / 4,
                passageRF.bottom - passageRF.width() / 4);
        Bitmap passageLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.passage_icon);
        Bitmap passageLogo = Bitmap.createScaledBitmap(passageLogoSrc, (int) passageLogoRF.width(), (int) passageLogoRF.height(), true);
        canvas.drawBitmap(passageLogo, passageLogoRF.left, passageLogoRF.top, null);
        // 听力短文文字
        whitePaint.setTextSize((int) (TEXT_SIZE * density));
        canvas.drawText("听力短文", passageRF.left + 10, passageRF.bottom - 10, whitePaint);
        // Same selected-tile block, keyed passage.
        if ("passage".equals(selectBtn)) {
            // 选题数量背景
            RectF passageAnalysisNumRF = new RectF((float) (passageRF.right - margin - 28 * density), passageRF.top + margin,
                    passageRF.right - margin, (float) (passageRF.top + margin + 28 * density));
            Bitmap passageAnalysisNumSrc = BitmapFactory.decodeResource(getResources(), R.drawable.select_count);
            Bitmap passageAnalysisNum = Bitmap.createScaledBitmap(passageAnalysisNumSrc, (int) passageAnalysisNumRF.width(), (int) passageAnalysisNumRF.height(), true);
            canvas.drawBitmap(passageAnalysisNum, passageAnalysisNumRF.left, passageAnalysisNumRF.top, null);
            // 选题数量
            whitePaint.setTextSize((int) (TEXT_SIZE * density));
            float curAnalysisNumWidth = whitePaint.measureText(curAnalysisNum + "");
            Paint.FontMetrics fm = whitePaint.getFontMetrics();
            float curAnalysisNumHeight = (float) (Math.ceil(fm.descent - fm.ascent));
            canvas.drawText(curAnalysisNum + "", passageAnalysisNumRF.left + ((passageAnalysisNumRF.width() - curAnalysisNumWidth) / 2), passageAnalysisNumRF.top + curAnalysisNumHeight + (float) (2 * density), whitePaint);

            // 开始按钮
            RectF startPassageRF = new RectF((float) (passageRF.right - margin - 50 * density),
                    (float) (passageRF.bottom - margin - 50 * density), passageRF.right - margin, passageRF.bottom - margin);
            Bitmap startPassageSrc = BitmapFactory.decodeResource(getResources(), start_png);
            Bitmap startPassageNum = Bitmap.createScaledBitmap(startPassageSrc, (int) startPassageRF.width(), (int) startPassageRF.height(), true);
            canvas.drawBitmap(startPassageNum, startPassageRF.left, startPassageRF.top, null);
            startRfMaps = new HashMap<>();
            startRfMaps.put("passage", startPassageRF);
        }
        rfMaps.put("passage", passageRF);
        // 短文听写
        RectF dictationRF = new RectF(longRF.left, passageRF.top,
                longRF.right, passageRF.bottom);
        canvas.drawRect(dictationRF, darkBluePaint);
        RectF dictationLogoRF = new RectF(dictationRF.left + dictationRF.width() / 4, dictationRF.top
                + dictationRF.width() / 4, dictationRF.right - dictationRF.width() / 4,
                dictationRF.bottom - dictationRF.width() / 4);
        Bitmap dictationLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.dictation_icon);
        Bitmap dictationLogo = Bitmap.createScaledBitmap(dictationLogoSrc, (int) dictationLogoRF.width(), (int) dictationLogoRF.height(), true);
        canvas.drawBitmap(dictationLogo, dictationLogoRF.left, dictationLogoRF.top, null);
        // 短文听写文字
        whitePaint.setTextSize((int) (TEXT_SIZE * density));
        canvas.drawText("短文听写", dictationRF.left + 10, dictationRF.bottom - 10, whitePaint);
        // Same selected-tile block, keyed dictation.
        if ("dictation".equals(selectBtn)) {
            // 选题数量背景
            RectF dictationAnalysisNumRF = new RectF((float) (dictationRF.right - margin - 28 * density), dictationRF.top + margin,
                    dictationRF.right - margin, (float) (dictationRF.top + margin + 28 * density));
            Bitmap dictationAnalysisNumSrc = BitmapFactory.decodeResource(getResources(), R.drawable.select_count);
            Bitmap dictationAnalysisNum = Bitmap.createScaledBitmap(dictationAnalysisNumSrc, (int) dictationAnalysisNumRF.width(), (int) dictationAnalysisNumRF.height(), true);
            canvas.drawBitmap(dictationAnalysisNum, dictationAnalysisNumRF.left, dictationAnalysisNumRF.top, null);
            // 选题数量
            whitePaint.setTextSize((int) (TEXT_SIZE * density));
            float curAnalysisNumWidth = whitePaint.measureText(curAnalysisNum + "");
            Paint.FontMetrics fm = whitePaint.getFontMetrics();
            float curAnalysisNumHeight = (float) (Math.ceil(fm.descent - fm.ascent));
            canvas.drawText(curAnalysisNum + "", dictationAnalysisNumRF.left + ((dictationAnalysisNumRF.width() - curAnalysisNumWidth) / 2), dictationAnalysisNumRF.top + curAnalysisNumHeight + (float) (2 * density), whitePaint);

            // 开始按钮
            RectF startDictationRF = new RectF((float) (dictationRF.right - margin - 50 * density),
                    (float) (dictationRF.bottom - margin - 50 * density), dictationRF.right - margin, dictationRF.bottom - margin);
            Bitmap startDictationSrc = BitmapFactory.decodeResource(getResources(), start_png);
            Bitmap startDictationNum = Bitmap.createScaledBitmap(startDictationSrc, (int) startDictationRF.width(), (int) startDictationRF.height(), true);
            canvas.drawBitmap(startDictationNum, startDictationRF.left, startDictationRF.top, null);
            startRfMaps = new HashMap<>();
            startRfMaps.put("dictation", startDictationRF);
        }
        rfMaps.put("dictation", dictationRF);
        // 精度短文
        RectF depthRF = new RectF(passageRF.left, passageRF.bottom + margin,
                passageRF.right, passageRF.bottom + margin + squareWidth);
        canvas.drawRect(depthRF, greenPaint);
        RectF depthLogoRF = new RectF(depthRF.left + depthRF.width() / 4, depthRF.top
                + depthRF.width() / 4, depthRF.right - depthRF.width() / 4,
                depthRF.bottom - depthRF.width() / 4);
        Bitmap depthLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.depth_icon);
        Bitmap depthLogo = Bitmap.createScaledBitmap(depthLogoSrc, (int) depthLogoRF.width(), (int) depthLogoRF.height(), true);
        canvas.drawBitmap(depthLogo, depthLogoRF.left, depthLogoRF.top, null);
        // 精度短文文字
        whitePaint.setTextSize((int) (TEXT_SIZE * density));
        canvas.drawText("精度短文", depthRF.left + 10, depthRF.bottom - 10, whitePaint);
        // Same selected-tile block, keyed depth.
        if ("depth".equals(selectBtn)) {
            // 选题数量背景
            RectF depthAnalysisNumRF = new RectF((float) (depthRF.right - margin - 28 * density), depthRF.top + margin,
                    depthRF.right - margin, (float) (depthRF.top + margin + 28 * density));
            Bitmap depthAnalysisNumSrc = BitmapFactory.decodeResource(getResources(), R.drawable.select_count);
            Bitmap depthAnalysisNum = Bitmap.createScaledBitmap(depthAnalysisNumSrc, (int) depthAnalysisNumRF.width(), (int) depthAnalysisNumRF.height(), true);
            canvas.drawBitmap(depthAnalysisNum, depthAnalysisNumRF.left, depthAnalysisNumRF.top, null);
            // 选题数量
            whitePaint.setTextSize((int) (TEXT_SIZE * density));
            float curAnalysisNumWidth = whitePaint.measureText(curAnalysisNum + "");
            Paint.FontMetrics fm = whitePaint.getFontMetrics();
            float curAnalysisNumHeight = (float) (Math.ceil(fm.descent - fm.ascent));
            canvas.drawText(curAnalysisNum + "", depthAnalysisNumRF.left + ((depthAnalysisNumRF.width() - curAnalysisNumWidth) / 2), depthAnalysisNumRF.top + curAnalysisNumHeight + (float) (2 * density), whitePaint);

            // 开始按钮
            RectF startDepthRF = new RectF((float) (depthRF.right - margin - 50 * density),
                    (float) (depthRF.bottom - margin - 50 * density), depthRF.right - margin, depthRF.bottom - margin);
            Bitmap startDepthSrc = BitmapFactory.decodeResource(getResources(), start_png);
            Bitmap startDepthNum = Bitmap.createScaledBitmap(startDepthSrc, (int) startDepthRF.width(), (int) startDepthRF.height(), true);
            canvas.drawBitmap(startDepthNum, startDepthRF.left, startDepthRF.top, null);
            startRfMaps = new HashMap<>();
            startRfMaps.put("depth", startDepthRF);
        }
        rfMaps.put("depth", depthRF);
        // 精度填空
        RectF depthBlankRF = new RectF(dictationRF.left, depthRF.top,
                dictationRF.right, depthRF.bottom);
        canvas.drawRect(depthBlankRF, darkBluePaint);
        RectF depthBlankLogoRF = new RectF(depthBlankRF.left + depthBlankRF.width() / 4, depthBlankRF.top
                + depthBlankRF.width() / 4, depthBlankRF.right - depthBlankRF.width() / 4,
                depthBlankRF.bottom - depthBlankRF.width() / 4);
        Bitmap depthBlankLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.depthblank_icon);
        Bitmap depthBlankLogo = Bitmap.createScaledBitmap(depthBlankLogoSrc, (int) depthBlankLogoRF.width(), (int) depthBlankLogoRF.height(), true);
        canvas.drawBitmap(depthBlankLogo, depthBlankLogoRF.left, depthBlankLogoRF.top, null);
        // 精度填空文字
        whitePaint.setTextSize((int) (TEXT_SIZE * density));
        canvas.drawText("精度填空", depthBlankRF.left + 10, depthBlankRF.bottom - 10, whitePaint);
        // Same selected-tile block, keyed depthBlank.
        if ("depthBlank".equals(selectBtn)) {
            // 选题数量背景
            RectF depthBlankAnalysisNumRF = new RectF((float) (depthBlankRF.right - margin - 28 * density), depthBlankRF.top + margin,
                    depthBlankRF.right - margin, (float) (depthBlankRF.top + margin + 28 * density));
            Bitmap depthBlankAnalysisNumSrc = BitmapFactory.decodeResource(getResources(), R.drawable.select_count);
            Bitmap depthBlankAnalysisNum = Bitmap.createScaledBitmap(depthBlankAnalysisNumSrc, (int) depthBlankAnalysisNumRF.width(), (int) depthBlankAnalysisNumRF.height(), true);
            canvas.drawBitmap(depthBlankAnalysisNum, depthBlankAnalysisNumRF.left, depthBlankAnalysisNumRF.top, null);
            // 选题数量
            whitePaint.setTextSize((int) (TEXT_SIZE * density));
            float curAnalysisNumWidth = whitePaint.measureText(curAnalysisNum + "");
            Paint.FontMetrics fm = whitePaint.getFontMetrics();
            float curAnalysisNumHeight = (float) (Math.ceil(fm.descent - fm.ascent));
            canvas.drawText(curAnalysisNum + "", depthBlankAnalysisNumRF.left + ((depthBlankAnalysisNumRF.width() - curAnalysisNumWidth) / 2), depthBlankAnalysisNumRF.top + curAnalysisNumHeight + (float) (2 * density), whitePaint);

            // 开始按钮
            RectF startDepthBlankRF = new RectF((float) (depthBlankRF.right - margin - 50 * density),
                    (float) (depthBlankRF.bottom - margin - 50 * density), depthBlankRF.right - margin, depthBlankRF.bottom - margin);
            Bitmap startDepthBlankSrc = BitmapFactory.decodeResource(getResources(), start_png);
            Bitmap startDepthBlankNum = Bitmap.createScaledBitmap(startDepthBlankSrc, (int) startDepthBlankRF.width(), (int) startDepthBlankRF.height(), true);
            canvas.drawBitmap(startDepthBlankNum, startDepthBlankRF.left, startDepthBlankRF.top, null);
            startRfMaps = new HashMap<>();
            startRfMaps.put("depthBlank", startDepthBlankRF);
        }
        rfMaps.put("depthBlank", depthBlankRF);
        // 完形填空
        RectF clozeRF = new RectF(depthRF.left, depthRF.bottom + margin,
                depthRF.right, depthRF.bottom + margin + squareWidth);
        canvas.drawRect(clozeRF, greenPaint);
        RectF clozeLogoRF = new RectF(clozeRF.left + clozeRF.width() / 4, clozeRF.top
                + clozeRF.width() / 4, clozeRF.right - clozeRF.width() / 4,
                clozeRF.bottom - clozeRF.width() / 4);
        Bitmap clozeLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.cloze_icon);
        Bitmap clozeLogo = Bitmap.createScaledBitmap(clozeLogoSrc, (int) clozeLogoRF.width(), (int) clozeLogoRF.height(), true);
        canvas.drawBitmap(clozeLogo, clozeLogoRF.left, clozeLogoRF.top, null);
        // 完形填空文字
        whitePaint.setTextSize((int) (TEXT_SIZE * density));
        canvas.drawText("完形填空", clozeRF.left + 10, clozeRF.bottom - 10, whitePaint);
        // Same selected-tile block, keyed cloze.
        if ("cloze".equals(selectBtn)) {
            // 选题数量背景
            RectF clozeAnalysisNumRF = new RectF((float) (clozeRF.right - margin - 28 * density), clozeRF.top + margin,
                    clozeRF.right - margin, (float) (clozeRF.top + margin + 28 * density));
            Bitmap clozeAnalysisNumSrc = BitmapFactory.decodeResource(getResources(), R.drawable.select_count);
            Bitmap clozeAnalysisNum = Bitmap.createScaledBitmap(clozeAnalysisNumSrc, (int) clozeAnalysisNumRF.width(), (int) clozeAnalysisNumRF.height(), true);
            canvas.drawBitmap(clozeAnalysisNum, clozeAnalysisNumRF.left, clozeAnalysisNumRF.top, null);
            // 选题数量
            whitePaint.setTextSize((int) (TEXT_SIZE * density));
            float curAnalysisNumWidth = whitePaint.measureText(curAnalysisNum + "");
            Paint.FontMetrics fm = whitePaint.getFontMetrics();
            float curAnalysisNumHeight = (float) (Math.ceil(fm.descent - fm.ascent));
            canvas.drawText(curAnalysisNum + "", clozeAnalysisNumRF.left + ((clozeAnalysisNumRF.width() - curAnalysisNumWidth) / 2), clozeAnalysisNumRF.top + curAnalysisNumHeight + (float) (2 * density), whitePaint);

            // 开始按钮
            RectF startClozeRF = new RectF((float) (clozeRF.right - margin - 50 * density),
                    (float) (clozeRF.bottom - margin - 50 * density), clozeRF.right - margin, clozeRF.bottom - margin);
            Bitmap startClozeSrc = BitmapFactory.decodeResource(getResources(), start_png);
            Bitmap startClozeNum = Bitmap.createScaledBitmap(startClozeSrc, (int) startClozeRF.width(), (int) startClozeRF.height(), true);
            canvas.drawBitmap(startClozeNum, startClozeRF.left, startClozeRF.top, null);
            startRfMaps = new HashMap<>();
            startRfMaps.put("cloze", startClozeRF);
        }
        rfMaps.put("cloze", clozeRF);
        // 快速阅读
        RectF skimmingRF = new RectF(clozeRF.right + margin, clozeRF.top,
                clozeRF.right + margin + squareWidth, clozeRF.bottom);
        canvas.drawRect(skimmingRF, darkBluePaint);
        RectF skimmingLogoRF = new RectF(skimmingRF.left + skimmingRF.width() / 4, skimmingRF.top
                + skimmingRF.width() / 4, skimmingRF.right - skimmingRF.width() / 4,
                skimmingRF.bottom - skimmingRF.width() / 4);
        Bitmap skimmingLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.skimming_icon);
        Bitmap skimmingLogo = Bitmap.createScaledBitmap(skimmingLogoSrc, (int) skimmingLogoRF.width(), (int) skimmingLogoRF.height(), true);
        canvas.drawBitmap(skimmingLogo, skimmingLogoRF.left, skimmingLogoRF.top, null);
        // 快速阅读文字
        whitePaint.setTextSize((int) (TEXT_SIZE * density));
        canvas.drawText("快速阅读", skimmingRF.left + 10, skimmingRF.bottom - 10, whitePaint);
        // Same selected-tile block, keyed skimming.
        if ("skimming".equals(selectBtn)) {
            // 选题数量背景
            RectF skimmingAnalysisNumRF = new RectF((float) (skimmingRF.right - margin - 28 * density), skimmingRF.top + margin,
                    skimmingRF.right - margin, (float) (skimmingRF.top + margin + 28 * density));
            Bitmap skimmingAnalysisNumSrc = BitmapFactory.decodeResource(getResources(), R.drawable.select_count);
            Bitmap skimmingAnalysisNum = Bitmap.createScaledBitmap(skimmingAnalysisNumSrc, (int) skimmingAnalysisNumRF.width(), (int) skimmingAnalysisNumRF.height(), true);
            canvas.drawBitmap(skimmingAnalysisNum, skimmingAnalysisNumRF.left, skimmingAnalysisNumRF.top, null);
            // 选题数量
            whitePaint.setTextSize((int) (TEXT_SIZE * density));
            float curAnalysisNumWidth = whitePaint.measureText(curAnalysisNum + "");
            Paint.FontMetrics fm = whitePaint.getFontMetrics();
            float curAnalysisNumHeight = (float) (Math.ceil(fm.descent - fm.ascent));
            canvas.drawText(curAnalysisNum + "", skimmingAnalysisNumRF.left + ((skimmingAnalysisNumRF.width() - curAnalysisNumWidth) / 2), skimmingAnalysisNumRF.top + curAnalysisNumHeight + (float) (2 * density), whitePaint);

            // 开始按钮
            RectF startSkimmingRF = new RectF((float) (skimmingRF.right - margin - 50 * density),
                    (float) (skimmingRF.bottom - margin - 50 * density), skimmingRF.right - margin, skimmingRF.bottom - margin);
            Bitmap startSkimmingSrc = BitmapFactory.decodeResource(getResources(), start_png);
            Bitmap startSkimmingNum = Bitmap.createScaledBitmap(startSkimmingSrc, (int) startSkimmingRF.width(), (int) startSkimmingRF.height(), true);
            canvas.drawBitmap(startSkimmingNum, startSkimmingRF.left, startSkimmingRF.top, null);
            startRfMaps = new HashMap<>();
            startRfMaps.put("skimming", startSkimmingRF);
        }
        rfMaps.put("skimming", skimmingRF);
        // 返回图标和题型分析
        int mWidth = (int) (squareWidth / 2.5);
        // Centres the icon in the strip right of the tiles, whose width is width - (2 *
        // squareWidth + 2 * margin). With 1080, 423 and 9 that strip is 216 wide, so marginLeft =
        // 1080 - 169 - (216 - 169) / 2 = 887.5, which is the strip start 864 plus 23.5.
        float marginLeft = width - mWidth - ((width - (squareWidth * 2 + margin * 2)) - mWidth) / 2;
        // 计算文字的高度
        Paint.FontMetrics fm = whitePaint.getFontMetrics();
        float textHeight = (float) (Math.ceil(fm.descent - fm.ascent));
        whitePaint.setTextSize((int) (14 * density));
        // 返回图标
        RectF backRF = new RectF(marginLeft, shortRF.top, mWidth + marginLeft, mWidth + margin + scrollHeight);
        Bitmap backLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.back_common_logo);
        Bitmap backLogo = Bitmap.createScaledBitmap(backLogoSrc, (int) backRF.width(), (int) backRF.height(), true);
        canvas.drawBitmap(backLogo, backRF.left, backRF.top, null);
        float textWidth = whitePaint.measureText("返回");
        // The label is centred under the icon, with its baseline one line height below the icon's
        // bottom.
        canvas.drawText("返回", backRF.left + (backRF.width() - textWidth) / 2, backRF.bottom + textHeight, whitePaint);
        rfMaps.put("back", backRF);
        // 题型分析
        RectF analysisRF = new RectF(marginLeft, skimmingRF.bottom - textHeight - margin * 2 - mWidth, mWidth + marginLeft,
                skimmingRF.bottom - textHeight - margin * 2);
        Bitmap analysisLogoSrc = BitmapFactory.decodeResource(getResources(), R.drawable.analysis);
        Bitmap analysisLogo = Bitmap.createScaledBitmap(analysisLogoSrc, (int) analysisRF.width(), (int) analysisRF.height(), true);
        canvas.drawBitmap(analysisLogo, analysisRF.left, analysisRF.top, null);
        float textWidth1 = whitePaint.measureText("题型分析");
        // The baseline sits half a line above the last row's bottom, so the label ends level with
        // the grid.
        canvas.drawText("题型分析", analysisRF.left + (analysisRF.width() - textWidth1) / 2, skimmingRF.bottom - textHeight / 2, whitePaint);
        rfMaps.put("analysis", analysisRF);
        // Only the first draw records the height, while scrollHeight is still 0; later draws would
        // give the scrolled bottom instead.
        if (this.canvasHeight == 0) {
            this.canvasHeight = skimmingRF.bottom;
        }
    }

    /**
     * Returning true keeps the whole gesture coming to this view, so the detector sees the moves
     * and the release that follow the press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gd.onTouchEvent(event);
        return true;
    }

    /**
     * Finds which stored rectangle holds the press. The loop stops at the first matching key; if
     * none matches, it ends with selectRF null and selectBtn empty. HashMap order is unspecified,
     * so if rectangles overlapped either key could win. This method does not request a redraw, so
     * the badge only shows after the next draw.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        String oldSelectBtn = selectBtn;
        // 获取点击的坐标，这个坐标修正了状态栏的高度
        float x = e.getRawX();
        // Only Y is adjusted; X is used raw, so it matches drawn positions only while the view
        // starts at the screen's left edge.
        float y = e.getRawY() - this.statusHeight;
        Set<String> keys = this.rfMaps.keySet();
        for (String key : keys) {
            RectF rf = this.rfMaps.get(key);
            if (rf.contains(x, y)) {
                selectRF = rf;
                selectBtn = key;
                break;
            } else {
                selectRF = null;
                selectBtn = "";
            }
        }
        // A press that keeps the same key, including two presses on empty space, keeps the count;
        // a move to any other key resets it.
        if (!oldSelectBtn.equals(selectBtn)) {
            curAnalysisNum = 0;
        }
        System.out.println("selectBtn===" + selectBtn);
        // The return value does not stop delivery, because onTouchEvent ignores the detector's
        // result.
        return false;
    }

    /**
     * Flings do nothing; only the drag handled in onScroll moves the grid.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Scrolling only works when the content is taller than the view. For example, with height 800
     * and canvasHeight 1728, scrollHeight is clamped to -928..0. At -928 the last row's bottom
     * sits exactly at the view's bottom, and at 0 the first row is at its starting place.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (this.canvasHeight > this.height) {
            // On every callback this adds the finger movement since the previous callback.
            // distanceX is not used.
            this.scrollHeight -= distanceY;
            // Clamp at the top, so the content cannot be dragged down past its start.
            if (this.scrollHeight >= 0) {
                this.scrollHeight = 0.0F;
            }
            // Clamp at the bottom, so the last row cannot rise above the view's lower edge.
            if (this.scrollHeight <= this.height - this.canvasHeight) {
                this.scrollHeight = this.height - this.canvasHeight;
            }
            // 在滚动的过程中，将选中的状态置空
            if (curAnalysisNum==0) {
                // The selection is only dropped while the count is 0, so a tile showing a nonzero
                // count stays selected through a scroll.
                selectRF = null;
                selectBtn = "";
            }
            // Redraw so that rfMaps and the start button rectangle are recomputed at the new
            // offset before the next hit test.
            this.invalidate();
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * A tap counts only when its release lands inside the same rectangle the press selected, so
     * pressing one item and lifting on another fires nothing. On a tile, a release inside that
     * key's start rectangle fires the start listener with curAnalysisNum, and a release anywhere
     * else on the tile fires the plain listener. Back and analysis have no start button.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Uses the same mapping as onDown (raw X, and Y minus statusHeight), so the press and the
        // release are tested in one coordinate space.
        float x = e.getRawX();
        float y = e.getRawY() - this.statusHeight;
        System.out.println("startRfMaps===" + startRfMaps.toString());
        if (this.selectRF != null && !"".equals(selectBtn) && this.selectRF.contains(x, y)) {
            if ("back".equals(selectBtn)) {
                if (this.backClickListener != null) {
                    this.backClickListener.onClick(this, e);
                }
            } else if ("analysis".equals(selectBtn)) {
                if (this.analysisClickListener != null) {
                    this.analysisClickListener.onClick(this, e);
                }
            } else if ("skimming".equals(selectBtn)) {
                // Looked up by key, so a start rectangle stored under another key is ignored; null
                // means no start button has been drawn for this tile.
                RectF rf = this.startRfMaps.get("skimming");
                if (rf != null && rf.contains(x, y)) {
                    if (this.startSkimmingClickListener != null) {
                        this.startSkimmingClickListener.onClick(this, e, curAnalysisNum);
                    }
                } else {
                    if (this.skimmingClickListener != null) {
                        this.skimmingClickListener.onClick(this, e);
                    }
                }
            } else if ("short".equals(selectBtn)) {
                RectF rf = this.startRfMaps.get("short");
                if (rf != null && rf.contains(x, y)) {
                    if (this.startShortClickListener != null) {
                        this.startShortClickListener.onClick(this, e, curAnalysisNum);
                    }
                } else {
                    if (this.shortClickListener != null) {
                        this.shortClickListener.onClick(this, e);
                    }
                }
            } else if ("long".equals(selectBtn)) {
                RectF rf = this.startRfMaps.get("long");
                if (rf != null && rf.contains(x, y)) {
                    if (this.startLongClickListener != null) {
                        this.startLongClickListener.onClick(this, e, curAnalysisNum);
                    }
                } else {
                    if (this.longClickListener != null) {
                        this.longClickListener.onClick(this, e);
                    }
                }
            } else if ("passage".equals(selectBtn)) {
                RectF rf = this.startRfMaps.get("passage");
                if (rf != null && rf.contains(x, y)) {
                    if (this.startPassageClickListener != null) {
                        this.startPassageClickListener.onClick(this, e, curAnalysisNum);
                    }
                } else {
                    if (this.passageClickListener != null) {
                        this.passageClickListener.onClick(this, e);
                    }
                }
            } else if ("depthBlank".equals(selectBtn)) {
                RectF rf = this.startRfMaps.get("depthBlank");
                if (rf != null && rf.contains(x, y)) {
                    if (this.startDepthBlankClickListener != null) {
                        this.startDepthBlankClickListener.onClick(this, e, curAnalysisNum);
                    }
                } else {
                    if (this.depthBlankClickListener != null) {
                        this.depthBlankClickListener.onClick(this, e);
                    }
                }
            } else if ("depth".equals(selectBtn)) {
                RectF rf = this.startRfMaps.get("depth");
                if (rf != null && rf.contains(x, y)) {
                    if (this.startDepthClickListener != null) {
                        this.startDepthClickListener.onClick(this, e, curAnalysisNum);
                    }
                } else {
                    if (this.depthClickListener != null) {
                        this.depthClickListener.onClick(this, e);
                    }
                }
            } else if ("cloze".equals(selectBtn)) {
                RectF rf = this.startRfMaps.get("cloze");
                if (rf != null && rf.contains(x, y)) {
                    if (this.startClozeClickListener != null) {
                        this.startClozeClickListener.onClick(this, e, curAnalysisNum);
                    }
                } else {
                    if (this.clozeClickListener != null) {
                        this.clozeClickListener.onClick(this, e);
                    }
                }
            } else if ("dictation".equals(selectBtn)) {
                RectF rf = this.startRfMaps.get("dictation");
                if (rf != null && rf.contains(x, y)) {
                    if (this.startDictationClickListener != null) {
                        this.startDictationClickListener.onClick(this, e, curAnalysisNum);
                    }
                } else {
                    if (this.dictationClickListener != null) {
                        this.dictationClickListener.onClick(this, e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each setter stores one callback and replaces any earlier one; passing null makes that item's
     * tap do nothing.
     */
    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setOnAnalysisClickListener(
            OnAnalysisClickListener analysisClickListener) {
        this.analysisClickListener = analysisClickListener;
    }

    public void setOnShortClickListener(OnShortClickListener shortClickListener) {
        this.shortClickListener = shortClickListener;
    }

    public void setOnStartShortClickListener(OnStartShortClickListener startShortClickListener) {
        this.startShortClickListener = startShortClickListener;
    }

    public void setOnDepthClickListener(OnDepthClickListener depthClickListener) {
        this.depthClickListener = depthClickListener;
    }

    public void setOnStartDepthClickListener(OnStartDepthClickListener startDepthClickListener) {
        this.startDepthClickListener = startDepthClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnStartLongClickListener(OnStartLongClickListener startLongClickListener) {
        this.startLongClickListener = startLongClickListener;
    }

    public void setOnPassageClickListener(OnPassageClickListener passageClickListener) {
        this.passageClickListener = passageClickListener;
    }

    public void setOnStartPassageClickListener(OnStartPassageClickListener startPassageClickListener) {
        this.startPassageClickListener = startPassageClickListener;
    }

    public void setOnDepthBlankClickListener(OnDepthBlankClickListener depthBlankClickListener) {
        this.depthBlankClickListener = depthBlankClickListener;
    }

    public void setOnStartDepthBlankClickListener(OnStartDepthBlankClickListener startDepthBlankClickListener) {
        this.startDepthBlankClickListener = startDepthBlankClickListener;
    }

    public void setOnDictationClickListener(OnDictationClickListener dictationClickListener) {
        this.dictationClickListener = dictationClickListener;
    }

    public void setOnStartDictationClickListener(OnStartDictationClickListener startDictationClickListener) {
        this.startDictationClickListener = startDictationClickListener;
    }

    public void setOnSkimmingClickListener(OnSkimmingClickListener skimmingClickListener) {
        this.skimmingClickListener = skimmingClickListener;
    }

    public void setOnStartSkimmingClickListener(OnStartSkimmingClickListener startSkimmingClickListener) {
        this.startSkimmingClickListener = startSkimmingClickListener;
    }

    public void setOnClozeClickListener(OnClozeClickListener clozeClickListener) {
        this.clozeClickListener = clozeClickListener;
    }

    public void setOnStartClozeClickListener(OnStartClozeClickListener startClozeClickListener) {
        this.startClozeClickListener = startClozeClickListener;
    }

    /**
     * Does not redraw; the badge shows the new number on the next draw, and a later press on a
     * different item resets it to 0.
     */
    public void setCurAnalysisNum(int curAnalysisNum) {
        this.curAnalysisNum = curAnalysisNum;
    }

    /**
     * Returns the count that a start listener would receive if the start button were tapped now.
     */
    public int getCurAnalysisNum() {
        return curAnalysisNum;
    }

    /**
     * Fired by a tap on the back icon, with this view and the release event.
     */
    public interface OnBackClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Fired by a tap on the analysis icon, with this view and the release event.
     */
    public interface OnAnalysisClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Plain tile callbacks get only the view and the release event; each matching start variant
     * also gets allNum.
     */
    public interface OnShortClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * allNum is curAnalysisNum at the moment of the tap, which may still be 0.
     */
    public interface OnStartShortClickListener {
        void onClick(View v, MotionEvent e, int allNum);
    }

    public interface OnLongClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Fired from the long tile's start button.
     */
    public interface OnStartLongClickListener {
        void onClick(View v, MotionEvent e, int allNum);
    }

    public interface OnPassageClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Fired from the passage tile's start button.
     */
    public interface OnStartPassageClickListener {
        void onClick(View v, MotionEvent e, int allNum);
    }

    public interface OnDepthBlankClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Fired from the depthBlank tile's start button.
     */
    public interface OnStartDepthBlankClickListener {
        void onClick(View v, MotionEvent e, int allNum);
    }

    public interface OnDepthClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Fired from the depth tile's start button.
     */
    public interface OnStartDepthClickListener {
        void onClick(View v, MotionEvent e, int allNum);
    }

    public interface OnDictationClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Fired from the dictation tile's start button.
     */
    public interface OnStartDictationClickListener {
        void onClick(View v, MotionEvent e, int allNum);
    }

    public interface OnSkimmingClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Fired from the skimming tile's start button.
     */
    public interface OnStartSkimmingClickListener {
        void onClick(View v, MotionEvent e, int allNum);
    }

    public interface OnClozeClickListener {
        void onClick(View v, MotionEvent e);
    }

    /**
     * Fired from the cloze tile's start button.
     */
    public interface OnStartClozeClickListener {
        void onClick(View v, MotionEvent e, int allNum);
    }

}
