package ad.chart.view.combination;

import ad.chart.series.SingleSeries;
import ad.chart.util.Constant;
import ad.chart.view.base.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

/**
 * Draws every series of multipleSeries as a line or column chart, with a legend below the plot.
 * Touching a legend entry toggles that series on or off.
 */
public class Combination2DChart extends Chart {

	/**
	 * 系列描述的宽度(用来绘制x轴下面的系列描述矩形) Series description total length(draw below rect
	 * in x axis)
	 */
	private float seriesDescTxtWidth = 0;
	/**
	 * 系列描述矩形内的每个文字的宽度 Series description txt every length
	 */
	private float[] seriesDescEachTxtWidth;
	/**
	 * Visibility per series index after sorting. It is built, all true, only when null or when its
	 * length differs from the series count, so toggles persist across redraws.
	 */
	private boolean[] isShowChart;

	/**
	 * 各数据点的x坐标
	 * x coordinate of each data point
	 */
	private Float[] objectX;

	public Combination2DChart(Context context) {
		super(context);
	}

	public Combination2DChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Combination2DChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(chartStyle.getChartBgColor());

		// Reset because the legend text widths are summed again on every draw.
		seriesDescTxtWidth = 0;
		if (multipleSeries != null && multipleSeries.getListSingleSeries() != null) {
			List<SingleSeries> listSingleSeries = multipleSeries
					.getListSingleSeries();
			// 系列排序 Series sort
			Collections.sort(listSingleSeries);
			// Sorting first lets index i refer to the same series in isShowChart and in the color
			// table on every draw.
			int seriesNum = listSingleSeries.size();
			// Point arrays are sized to the longest series and reallocated on each draw.
			objectXY = new Float[multipleSeries.maxSeriesLength()][2];
			objectX = new Float[multipleSeries.maxSeriesLength()];
			int maxColumnSize = multipleSeries.maxSeriesLength();

			if (isShowChart == null || isShowChart.length != seriesNum) {
				isShowChart = new boolean[seriesNum];
				for (int i = 0; i < isShowChart.length; i++) {
					isShowChart[i] = true;
				}
			}
			if (seriesNum > 0) {
				int w = getWidth();
				int h = getHeight();
				// Must run before plotting. It sets chartWidth, chartHeight and yAxisMin/MaxValue,
				// which are used below.
				RectF rf = chartRect(canvas, w, h,
						Constant.MULTIPLE_SERIES_TYPE);

				float top = rf.top + Constant.CHART_MARGIN;
				float left = rf.left;
				float right = rf.right - Constant.CHART_MARGIN;
				float bottom = rf.bottom;// 原点

				// 若特大会产生左右X margin minus
				float xMargin = chartStyle.getColumnWidth() / 2;
				float columnWidth = chartStyle.getColumnWidth();
				if ((maxColumnSize + 1) * xMargin + columnWidth * maxColumnSize >= chartWidth) {
					// Fallback layout: n columns of 2*xMargin and n+1 gaps of xMargin fill
					// chartWidth exactly. For example, 310 px and 10 columns give a 10 px gap and
					// 20 px columns.
					xMargin = chartWidth / (maxColumnSize * 3 + 1);
					columnWidth = 2 * xMargin;
				}
				// 系列描述矩形
				// Series description rect
				Paint chartDescRectP = new Paint();
				chartDescRectP.setColor(Color.BLACK);
				chartDescRectP.setStyle(Paint.Style.STROKE);

				// 系列描述矩形内画笔
				// Series description paint
				Paint seriesDescP = new Paint();
				seriesDescP.setColor(chartStyle.getSeriesDescTextColor());
				seriesDescP.setTextSize(chartStyle.getSeriesDescTextSize());
				seriesDescP.setAntiAlias(true);
				// Name widths feed the legend width, margin*(2n+1) + iconWidth*n + sum of names
				// (centred on w/2), and each entry's position.
				seriesDescEachTxtWidth = new float[seriesNum];
				// 文字的长度和
				// Series description txt total length
				for (int i = 0; i < seriesNum; i++) {
					// The inherited singleSeries field serves as the loop variable and ends
					// pointing at the last series.
					singleSeries = listSingleSeries.get(i);
					seriesDescEachTxtWidth[i] = seriesDescP
							.measureText(singleSeries.getSeriesName());
					seriesDescTxtWidth += seriesDescEachTxtWidth[i];
				}
				// 系列描述宽+系列描述各边距+chart最小宽*系列个数
				float chartDescWidth = porperty.getChartDescEachMargin()
						* (seriesNum * 2 + 1)
						+ porperty.getChartDescMinChartWidth() * seriesNum
						+ seriesDescTxtWidth;

				// 系列描述的绘制起点及位置
				// Series description start
				/**
				 * 宽为系列描述宽+系列描述各边距+图中一个系列描述宽*系列个数 高为系列描述高
				 */
				RectF chartDescRect = new RectF(w / 2 - chartDescWidth / 2,
						porperty.getChartDescMarginTop() + bottom, w / 2 + chartDescWidth
								/ 2, porperty.getChartDescMarginTop() + bottom
								+ porperty.getChartDescHeight());
				// 绘制系列描述矩形
				// Draw series description rect
				canvas.drawRect(chartDescRect, chartDescRectP);

				// 绘制系列描述矩型内的图形及文字
				// Draw series descriptioin rect content
				for (int i = 0; i < seriesNum; i++) {
					if (maxColumnSize > 0) {
						singleSeries = listSingleSeries.get(i);
						String renderAs = singleSeries.getRenderAs();

						// Prefix sum of name widths up to and including entry i.
						seriesDescTxtWidth = 0;
						for (int j = 0; j < i + 1; j++) {
							seriesDescTxtWidth += seriesDescEachTxtWidth[j];
						}
						// Entry i spans the icon and its name. With margin 5, icon 30 and names 40
						// and 50, entry 1 runs from 80 to 160 relative to the legend's left edge.
						RectF chartDescRects = new RectF(chartDescRect.left
								+ porperty.getChartDescEachMargin() * (i + 1)
								+ porperty.getChartDescMinChartWidth() * i
								+ seriesDescTxtWidth
								- seriesDescEachTxtWidth[i], chartDescRect.top,
								chartDescRect.left
										+ porperty.getChartDescEachMargin()
										* (i + 1)
										+ porperty.getChartDescMinChartWidth()
										* (i + 1) + seriesDescTxtWidth,
								chartDescRect.bottom);

						System.out.println("x="+x+"y="+y);
						// Shifts the legend rect into raw screen coordinates with the local_*
						// offsets, because x and y come from getRawX/getRawY. The offsets are 0
						// until set.
						float descBottom=chartDescRect.bottom+local_top;
						float descTop=chartDescRects.top+local_top;
						float descLeft=chartDescRects.left+local_left;
						float descRight=chartDescRects.right+local_left;
						System.out.println("chartDescRects.left="+descLeft);
						System.out.println("chartDescRects.right="+descRight);
						System.out.println("chartDescRects.top="+descTop);
						System.out.println("chartDescRect.bottom="+descBottom);
						
						// 点击系列描述时切换该系列的显示
						// toggle series visibility when its description is touched
						if (descLeft < x && x < descRight
								&& descTop < y && y < descBottom) {
							// onTouchEvent only stores the point and invalidates; the point is
							// cleared once used, so later redraws don't toggle again.
							isShowChart[i] = !isShowChart[i];
							x = y = 0;
						}
						
						// 图是一个长方形
						// it's a rect
						RectF chartDescMinChart = new RectF(
								chartDescRects.left
										+ porperty.getChartDescEachMargin(),
								chartDescRects.top + 2,
								chartDescRects.left
										+ porperty.getChartDescEachMargin()
										+ porperty.getChartDescMinChartWidth(),
								chartDescRects.bottom - 2);

						// The name starts at the icon's right edge, with its baseline on the
						// icon's bottom.
						canvas.drawText(singleSeries.getSeriesName(),
								chartDescMinChart.right, chartDescMinChart.bottom,
								seriesDescP);

						int objectNum = singleSeries.getSingleObjects().size();
						int j = maxColumnSize;
						// 圆点的画笔
						// circle paint
						Paint circleP = new Paint();
						Paint columnP = new Paint();

						if (objectNum > 0) {
							if (maxColumnSize > objectNum) {
								// Only min(maxColumnSize, objectNum) points of this series are
								// drawn.
								j = objectNum;
							}
							// 画线的数据点，相隔画线与及小圆圈
							// draw line and round circle
							if (Constant.RENDER_AS_LINE.equals(renderAs)) {
								Paint lineP = new Paint();
								if (isShowChart[i]) {
									// 点
									// draw circle
									for (int k = 0; k < j; k++) {
										SingleSeries.SingleObject singleObject = singleSeries
												.getSingleObjects().get(k);
										// (y轴低端-画的原点)*当前值构成矩形占总矩形的比例
										float objectValue = (float) (top + (chartHeight - (chartHeight * ((singleObject
												.getValue() - yAxisMinValue) / (yAxisMaxValue - yAxisMinValue)))));
										// Value maps linearly onto the plot height. With min 0,
										// max 100 and chartHeight 200, value 25 gives top + 150,
										// and the minimum lands on bottom. Column k starts at left
										// + xMargin*(k+1) + k*columnWidth.
										RectF rf1 = new RectF(
												xMargin * (k + 1) + left + k
														* columnWidth,
												objectValue, xMargin * (k + 1)
														+ left + (k + 1)
														* columnWidth, bottom);

										// 计算Y轴值点的x坐标
										// calculate Y axis value point x to
										// draw
										objectX[k] = (rf1.left + rf1.right) / 2;

										// Pixel positions are kept so that segment k can join
										// point k-1 to point k.
										objectXY[k][0] = objectX[k];
										objectXY[k][1] = rf1.top;
										circleP.setColor(chartStyle.getColors()[i]);
										// 抗锯齿
										// Anti alias
										circleP.setAntiAlias(true);
										canvas.drawCircle(objectXY[k][0],
												objectXY[k][1],
												chartStyle.getCircleRadius(),
												circleP);
										// 画线
										// draw line
										if (j > 1 && k > 0) {
											// Segments start at the second point, so a
											// single-point series shows only its circle.
											lineP.setColor(chartStyle.getColors()[i]);
											lineP.setStrokeWidth(chartStyle
													.getLineWidth());
											// 抗锯齿
											// Anti alias
											lineP.setAntiAlias(true);
											canvas.drawLine(objectXY[k - 1][0],
													objectXY[k - 1][1],
													objectXY[k][0],
													objectXY[k][1], lineP);
										}
									}
								} else {
									// A hidden series draws nothing in the plot, and its legend
									// icon takes the no-display color.
									lineP.setColor(chartStyle.getSeriesNoDispalySeriesDescColor());
									circleP.setColor(chartStyle.getSeriesNoDispalySeriesDescColor());
								}

								// 系列描述中的线与圆点
								// line and circle in series description
								canvas.drawLine(
										chartDescMinChart.left + 2,
										(chartDescMinChart.top + chartDescMinChart.bottom) / 2,
										chartDescMinChart.right - 2,
										(chartDescMinChart.top + chartDescMinChart.bottom) / 2,
										lineP);
								canvas.drawCircle(
										(chartDescMinChart.left + chartDescMinChart.right) / 2,
										(chartDescMinChart.top + chartDescMinChart.bottom) / 2,
										(chartDescMinChart.right - chartDescMinChart.left) / 5,
										circleP);
							}

							// 画矩形
							// draw rectangle
							else if (Constant.RENDER_AS_COLUMN.equals(renderAs)) {
								if (isShowChart[i]) {
									for (int k = 0; k < j; k++) {
										SingleSeries.SingleObject singleObject = singleSeries
												.getSingleObjects().get(k);
										// (y轴低端-画的原点)*当前值构成矩形占总矩形的比例
										float objectValue = (float) (top + (chartHeight - (chartHeight * ((singleObject
												.getValue() - yAxisMinValue) / (yAxisMaxValue - yAxisMinValue)))));
										RectF rf1 = new RectF(
												xMargin * (k + 1) + left + k
														* columnWidth,
												objectValue, xMargin * (k + 1)
														+ left + (k + 1)
														* columnWidth, bottom);

										// 计算Y轴值点的x坐标
										// calculate Y axis value point x to
										// draw
										objectX[k] = (rf1.left + rf1.right) / 2;

										columnP.setColor(chartStyle.getColors()[i]);
										canvas.drawRect(rf1, columnP);
									}
								} else {
									columnP.setColor(chartStyle.getSeriesNoDispalySeriesDescColor());
								}
								// 系列描述中小柱形的宽度与高度步长
								// width and height step of the small columns in series description
								float xWidthMargin = (chartDescMinChart.right - chartDescMinChart.left) / 7;
								float xHeightMargin = (chartDescMinChart.bottom - chartDescMinChart.top) / 4;
								for (int k = 0; k < 3; k++) {
									RectF chartRectF = new RectF(
											chartDescMinChart.left + (2 * k + 1)
													* xWidthMargin,
											chartDescMinChart.top + xHeightMargin
													* k, chartDescMinChart.left
													+ (k + 1) * (xWidthMargin * 2),
											chartDescMinChart.bottom);

									canvas.drawRect(chartRectF, columnP);
								}// for
							}

							// 面积
							// area
							else if (Constant.RENDER_AS_AREA.equals(renderAs)) {
								for (int k = 0; k < j; k++) {
									SingleSeries.SingleObject singleObject = singleSeries
											.getSingleObjects().get(k);
								}
							}
						}
					}
				}// for seriesNum
			}// if seriesNum
			else {
				// 无数据提示 no data tips
				Paint p = new Paint();
				// Shown when the series list exists but is empty.
				p.setColor(Color.RED);
				p.setTextSize(18);
				p.setAntiAlias(true);
				// 水平方向位置
				// horizontal direct axis
				// 垂直方向位置
				// vertical direct axis
				canvas.drawText(porperty.getNoDisplayData(), 10, 60, p);
			}

		}// if MultipleSeries outside
		else {
			// 异常提示 exception tips
			Paint p = new Paint();
			// Shown when multipleSeries or its series list is null.
			p.setColor(Color.RED);
			p.setAntiAlias(true);
			p.setTextSize(18);
			// 水平方向位置
			// horizontal direct axis
			// 垂直方向位置
			// vertical direct axis
			canvas.drawText(porperty.getExceptionTip(), 10, 60, p);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates. onDraw compares them with the legend after adding the
			// local_* offsets.
			x = event.getRawX();
			y = event.getRawY();
			invalidate();
			break;
		}
		// Returning true keeps this view receiving the gesture. Only ACTION_DOWN updates the
		// stored point.
		return true;
	}
}
