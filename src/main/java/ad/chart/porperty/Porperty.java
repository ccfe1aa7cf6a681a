/*
 * Holds the layout and text settings of one chart as mutable fields with defaults: a general
 * margin plus four side margins, border width, Y-axis step count and bounds, flags for showing
 * values and labels, fallback messages, and sizing for a description band. Each getter returns its
 * field and each setter stores its argument as given, with no range or null check, so values are
 * read back exactly as set.
 */
package ad.chart.porperty;

/** 
 * 类概要：chart图表属性
 * 类详细描述：chart图表属性
 */
public class Porperty {
	private String title;
	private String subTitle;
	/**
	 * chartMargin is independent of the four side margins below; setting it leaves them unchanged,
	 * and the defaults differ (10 against 60, 25, 25 and 30).
	 */
	private int chartMargin = 10;
	
	private int chartMarginLeft = 60;
	private int chartMarginTop = 25;
	private int chartMarginRight = 25;
	private int chartMarginBottom = 30;
	private int chartBorder = 1;
	
	/**
	 * Number of Y-axis scale steps; setyScaleNum stores zero or negative counts without objection.
	 */
	private int yScaleNum = 5;
	/**
	 * Both bounds default to 0; the getMaxOrMinValue methods of SingleSeries and MultipleSeries
	 * produce bounds rounded to multiples of 50 that a caller can put here.
	 */
	private double yAxisMaxValue = 0;
	private double yAxisMinValue = 0;//Y轴刻度最大、最小值
	
	private boolean showValue = false;
	private boolean showLabel = false;
	
	/**
	 * Default texts read "No data can be displayed" and "The SingleSeries chart object is empty!";
	 * either can be replaced, including with null.
	 */
	private String noDisplayData = "没有数据可以显示";
	private String exceptionTip = "SingleSeries图形对象为空！";
	
	/**
	 * Default axis description reads "y: usage time (minutes); x: date (days)".
	 */
	private String chartDesc = "y：使用时长(分钟)；x：日期(天)";
	private int chartDescMarginTop = 10;
	/**
	 * Height and minimum chart width of the description are float, while its top margin and
	 * per-item spacing are int.
	 */
	private float chartDescHeight = 15;
	private int chartDescEachMargin = 5;
	private float chartDescMinChartWidth = 20;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public int getChartMarginLeft() {
		return chartMarginLeft;
	}
	public void setChartMarginLeft(int chartMarginLeft) {
		this.chartMarginLeft = chartMarginLeft;
	}
	public int getChartMarginTop() {
		return chartMarginTop;
	}
	public void setChartMarginTop(int chartMarginTop) {
		this.chartMarginTop = chartMarginTop;
	}
	public int getChartMarginRight() {
		return chartMarginRight;
	}
	public void setChartMarginRight(int chartMarginRight) {
		this.chartMarginRight = chartMarginRight;
	}
	public int getChartMarginBottom() {
		return chartMarginBottom;
	}
	public void setChartMarginBottom(int chartMarginBottom) {
		this.chartMarginBottom = chartMarginBottom;
	}
	public int getChartBorder() {
		return chartBorder;
	}
	public void setChartBorder(int chartBorder) {
		this.chartBorder = chartBorder;
	}
	public int getyScaleNum() {
		return yScaleNum;
	}
	public void setyScaleNum(int yScaleNum) {
		this.yScaleNum = yScaleNum;
	}
	public double getyAxisMaxValue() {
		return yAxisMaxValue;
	}
	public void setyAxisMaxValue(double yAxisMaxValue) {
		this.yAxisMaxValue = yAxisMaxValue;
	}
	public double getyAxisMinValue() {
		return yAxisMinValue;
	}
	public void setyAxisMinValue(double yAxisMinValue) {
		this.yAxisMinValue = yAxisMinValue;
	}
	public boolean isShowValue() {
		return showValue;
	}
	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
	}
	public boolean isShowLabel() {
		return showLabel;
	}
	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}
	public String getNoDisplayData() {
		return noDisplayData;
	}
	public void setNoDisplayData(String noDisplayData) {
		this.noDisplayData = noDisplayData;
	}
	public String getExceptionTip() {
		return exceptionTip;
	}
	public void setExceptionTip(String exceptionTip) {
		this.exceptionTip = exceptionTip;
	}
	public String getChartDesc() {
		return chartDesc;
	}
	public void setChartDesc(String chartDesc) {
		this.chartDesc = chartDesc;
	}
	public int getChartMargin() {
		return chartMargin;
	}
	public void setChartMargin(int chartMargin) {
		this.chartMargin = chartMargin;
	}
	public int getChartDescMarginTop() {
		return chartDescMarginTop;
	}
	public void setChartDescMarginTop(int chartDescMarginTop) {
		this.chartDescMarginTop = chartDescMarginTop;
	}
	public float getChartDescHeight() {
		return chartDescHeight;
	}
	public void setChartDescHeight(float chartDescHeight) {
		this.chartDescHeight = chartDescHeight;
	}
	public int getChartDescEachMargin() {
		return chartDescEachMargin;
	}
	public void setChartDescEachMargin(int chartDescEachMargin) {
		this.chartDescEachMargin = chartDescEachMargin;
	}
	public float getChartDescMinChartWidth() {
		return chartDescMinChartWidth;
	}
	public void setChartDescMinChartWidth(float chartDescMinChartWidth) {
		this.chartDescMinChartWidth = chartDescMinChartWidth;
	}
}
