/*
 * A custom-drawn button with a bordered background, a centred content line, a unit line and a
 * status bar along the bottom. The setters only store values and invalidate, so until they are
 * called the sizes and colours are 0 and the texts empty. The drawing order matters: the border
 * colour fills the whole view first, then the inner background covers all but a borderWidth
 * margin, and then the text and the bar go on top.
 */
package cn.com.y2m.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 
 * 单词记忆状态按钮: 背景色块加边框, 上方数字/文字, 下方单位, 底部一条状态条(已达到的状态换色)
 * @ClassName: WordStatusButton
 */
public class WordStatusButton extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int normalColor;
	private int hoverColor;
	private int borderWidth;
	private int fillColor;

	private String content = "";
	private int contentSize;
	private int contentMarginTop;

	private String unit = "";
	private int unitSize;
	private int unitMarginBottom;

	private int statusMargin;
	private int statusHeight;
	private int statusColor;

	public WordStatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param normalColor 背景色
	 * @param hoverColor 按下时的背景色
	 * @param borderWidth 边框宽度(像素)
	 * @param fillColor 边框和文字的颜色
	 */
	public void setBaseSettings(int normalColor, int hoverColor, int borderWidth, int fillColor) {
		this.normalColor = normalColor;
		this.hoverColor = hoverColor;
		this.borderWidth = borderWidth;
		this.fillColor = fillColor;
		invalidate();
	}

	public void setContentSettings(String content, int textSize, int marginTop) {
		this.content = content;
		this.contentSize = textSize;
		this.contentMarginTop = marginTop;
		invalidate();
	}

	public void setUnitSettings(String unit, int textSize, int marginBottom) {
		this.unit = unit;
		this.unitSize = textSize;
		this.unitMarginBottom = marginBottom;
		invalidate();
	}

	public void setStatusBar(int margin, int height, int color) {
		this.statusMargin = margin;
		this.statusHeight = height;
		this.statusColor = color;
		invalidate();
	}

	/**
	 * Changes only the bar colour and keeps its margin and height.
	 */
	public void changStatusColor(int color) {
		this.statusColor = color;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		// Redrawing on every state change lets onDraw see isPressed and switch to hoverColor.
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawRect(0, 0, w, h, paint);
		paint.setColor(isPressed() ? hoverColor : normalColor);
		canvas.drawRect(borderWidth, borderWidth, w - borderWidth, h - borderWidth, paint);

		paint.setColor(fillColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(contentSize);
		// contentMarginTop is the baseline of the content text, measured from the view's top, not
		// the top edge of the glyphs.
		canvas.drawText(content, w / 2f, contentMarginTop, paint);
		paint.setTextSize(unitSize);
		// unitMarginBottom likewise puts the unit's baseline that far above the bottom edge.
		canvas.drawText(unit, w / 2f, h - unitMarginBottom, paint);

		paint.setColor(statusColor);
		// The bar is inset statusMargin on the left, right and bottom; e.g. a 100x80 view with
		// margin 4 and height 6 gives the rectangle (4, 70) to (96, 76).
		canvas.drawRect(statusMargin, h - statusMargin - statusHeight, w - statusMargin, h - statusMargin, paint);
	}
}
