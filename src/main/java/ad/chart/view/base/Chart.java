/*
 * Base Android view that draws the chart frame and y axis, leaving the plotting of values to
 * subclasses. chartRect paints a border rect, then an inner background rect inset on the left and
 * bottom, then horizontal assist lines and y labels. It also stores chartWidth, chartHeight and
 * the y range in fields that a subclass's onDraw reads afterwards, so it must run before any
 * values are plotted. The series, style and property objects come in through setters. The local_*
 * offsets and the last touch point are kept for subclasses to map touches onto the drawing.
 */
package ad.chart.view.base;

import ad.chart.porperty.Porperty;
import ad.chart.series.MultipleSeries;
import ad.chart.series.SingleSeries;
import ad.chart.style.ChartStyle;
import ad.chart.util.Constant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Chart extends View {
	/**
	 * Per-point [x, y] canvas coordinates written by subclasses while plotting; a line series
	 * joins entry k-1 to entry k.
	 */
	protected Float[][] objectXY;
	// 系列
	protected MultipleSeries multipleSeries;
	protected SingleSeries singleSeries;
	// 图表样式
	protected ChartStyle chartStyle = new ChartStyle();
	// 属性
	protected Porperty porperty = new Porperty();
	// chart宽高
	protected float chartWidth;
	protected float chartHeight;
	// y轴最大值
	protected double yAxisMaxValue;
	// y轴最小值
	protected double yAxisMinValue;
	// 最近一次触摸点的屏幕坐标
	// raw screen coordinates of the last touch
	protected float x, y = 0;

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 图表矩形区域
	 * rect chart
	 * 
	 * @param canvas
	 * @param w
	 * @param h
	 * @param type
	 *            多系列还是单系列 multiple series or single series
	 * @return RectF
	 */
	public RectF chartRect(Canvas canvas, int w, int h, String type) {
		// 图表边框矩形
		// chart border rect
		RectF rf = new RectF(porperty.getChartMarginLeft(),
				porperty.getChartMarginTop(), w - porperty.getChartMarginRight(),
				h - porperty.getChartMarginBottom());
		Paint rfp = new Paint();
		rfp.setColor(chartStyle.getBorderColor());
		canvas.drawRect(rf, rfp);
		// 图表矩形
		// chart rect
		rfp.setColor(chartStyle.getChartBgColor());
		// Inset by the border width only on the left and bottom, so the border colour of the outer
		// rect shows on just those two sides.
		RectF rf1 = new RectF(
				porperty.getChartMarginLeft() + porperty.getChartBorder(), porperty
						.getChartMarginTop(), w - porperty.getChartMarginRight(),
				h - porperty.getChartMarginBottom() - porperty.getChartBorder());
		canvas.drawRect(rf1, rfp);
		// y轴i刻度
		// y axis scale
		chartWidth = rf1.width() - Constant.CHART_MARGIN;
		// A 20-pixel margin is taken off the width and height, and top moves down and right moves
		// in by the same amount, so the plot area starts below the inner rect's top and ends left
		// of its right edge, with bottom as the value origin.
		chartHeight = rf1.height() - Constant.CHART_MARGIN;
		float top = rf1.top + Constant.CHART_MARGIN;
		float left = rf1.left;
		float right = rf1.right - Constant.CHART_MARGIN;// x
		float bottom = rf1.bottom;// 原点
		// Pixel gap between assist lines; for example, a 200-pixel-high plot with yScaleNum 4
		// gives 50.
		float avgHeight = chartHeight / porperty.getyScaleNum(); // 高的平均值
		if (Constant.SINGLE_SERIES_TYPE.equals(type)) {
			// A configured bound of 0 counts as unset, so the series' own max is used; an explicit
			// 0 therefore falls back to the series value.
			yAxisMaxValue = porperty.getyAxisMaxValue() == 0 ? singleSeries
					.getMaxOrMinValue().get("max")
					: porperty.getyAxisMaxValue();
			yAxisMinValue = porperty.getyAxisMinValue() == 0 ? singleSeries
					.getMaxOrMinValue().get("min")
					: porperty.getyAxisMinValue();
		} else if (Constant.MULTIPLE_SERIES_TYPE.equals(type)) {
			yAxisMaxValue = porperty.getyAxisMaxValue() == 0 ? multipleSeries
					.getMaxOrMinValue().get("max")
					: porperty.getyAxisMaxValue();
			yAxisMinValue = porperty.getyAxisMinValue() == 0 ? multipleSeries
					.getMaxOrMinValue().get("min")
					: porperty.getyAxisMinValue();
		}

		System.out.println("min="+String.valueOf(multipleSeries.getMaxOrMinValue().get("min")));
		System.out.println("yAxisMinValue="+yAxisMinValue);
		
		// y轴的数值平均值
		// y axis value average
		double avgYAxisValue = (yAxisMaxValue - yAxisMinValue)
				/ porperty.getyScaleNum();
		// y轴数值画笔
		// draw y axis value paint
		Paint yAxisP = new Paint();
		yAxisP.setColor(chartStyle.getyAxisColor());
		yAxisP.setTextSize(chartStyle.getyAxisSize());
		yAxisP.setAntiAlias(true);
		// Right alignment makes each label end CHART_YVALUE_MARGIN_Y pixels left of the plot's
		// left edge.
		yAxisP.setTextAlign(Paint.Align.RIGHT);
		// y轴最大值
		// y axis value max
		canvas.drawText(yAxisMaxValue + "", left - Constant.CHART_YVALUE_MARGIN_Y,
				top + Constant.CHART_YVALUE_MARGIN_YAXIS, yAxisP);
		// y轴最小值
		// y axis value min
		canvas.drawText(yAxisMinValue + "", left - Constant.CHART_YVALUE_MARGIN_Y,
				bottom + Constant.CHART_YVALUE_MARGIN_YAXIS, yAxisP);

		/**
		 * 辅助线条
		 * Line assist paint
		 */
		Paint lineP = new Paint();
		lineP.setColor(chartStyle.getLineAssistColor());
		lineP.setStrokeWidth(chartStyle.getLineAssistWidth());
		// 辅助线条与y轴数值 ，对于高度1
		// Line assist and y axis value, for height 1
		canvas.drawLine(left, top, right, top, lineP);
		// Draws yScaleNum-1 inner lines below the top one, each with a descending label; for
		// example, max 100, min 0 and yScaleNum 4 give labels 75, 50 and 25, while the bottom edge
		// gets only the min label.
		for (int i = 0; i < porperty.getyScaleNum() - 1; i++) {
			float y = (i + 1) * avgHeight + top;

			// 辅助线条
			// Line assist
			canvas.drawLine(left, y, right, y, lineP);

			// y轴数值
			// y axis value
			double value = yAxisMaxValue - (i + 1) * avgYAxisValue;
			canvas.drawText(value + "", left - Constant.CHART_YVALUE_MARGIN_Y, y
					+ Constant.CHART_YVALUE_MARGIN_YAXIS, yAxisP);
		}

		// Returns the inner rect; callers derive top, right and bottom from it using the same
		// CHART_MARGIN offsets.
		return rf1;
	}

	public SingleSeries getSingleSeries() {
		return singleSeries;
	}

	public void setSingleSeries(SingleSeries singleSeries) {
		this.singleSeries = singleSeries;
	}

	public ChartStyle getChartStyle() {
		return chartStyle;
	}

	public void setChartStyle(ChartStyle chartStyle) {
		this.chartStyle = chartStyle;
	}

	public Porperty getPorperty() {
		return porperty;
	}

	public void setPorperty(Porperty porperty) {
		this.porperty = porperty;
	}

	public MultipleSeries getMultipleSeries() {
		return multipleSeries;
	}

	public void setMultipleSeries(MultipleSeries multipleSeries) {
		this.multipleSeries = multipleSeries;
	}

	/**
	 * 图表在屏幕上的偏移量，用于将描述区域坐标换算为触摸坐标
	 * offsets of the chart on screen, used to map description area to touch coordinates
	 */
	protected float local_left, local_top, local_right, local_bottom;

	public float getLocal_left() {
		return local_left;
	}

	public void setLocal_left(float local_left) {
		this.local_left = local_left;
	}

	public float getLocal_top() {
		return local_top;
	}

	public void setLocal_top(float local_top) {
		this.local_top = local_top;
	}

	public float getLocal_right() {
		return local_right;
	}

	public void setLocal_right(float local_right) {
		this.local_right = local_right;
	}

	public float getLocal_bottom() {
		return local_bottom;
	}

	public void setLocal_bottom(float local_bottom) {
		this.local_bottom = local_bottom;
	}
}
