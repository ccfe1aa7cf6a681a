/*
 * Holds the drawing style of a chart as mutable fields with defaults: colors stored as int values,
 * and sizes as int or float. The fields are grouped for the frame and background, line-chart
 * points and lines, columns, horizontal assist lines, X and Y axis text, the tip shown for a
 * selected point, the pie palette and its hollow center, and series description text. Setters
 * store their argument unchecked, and the palette array is shared by reference rather than copied.
 */
package ad.chart.style;

/** 
 * 类概要：Chart样式属性
 * 类详细描述：Chart样式属性
 */
public class ChartStyle {
	/**
	 * Every default color here is an int whose top byte is 0xFF; setters accept any int.
	 */
	private int borderColor=0xFF999999;
	private int chartBgColor=0xFFFFFFFF;
	
	private int circleColor=0xFFFF6600;//折线图那个拐点的圆圈
	/**
	 * The point radius and the line-chart stroke widths are float, while the text sizes and
	 * selectLineWidth below are int.
	 */
	private float circleRadius = 5;//折线图那个拐点的圆圈半径
	
	private int lineColor=0xFFFF6600;
	private float lineWidth = 3;//折线图那个线框线的颜色与宽度
	
	private int columnColor=0xFFFF6600;
	private float columnWidth=30;//柱形图柱子颜色和宽度
	
	private int lineAssistColor=0xFFE7E7E7;
	private float lineAssistWidth = 1;//辅助横线颜色与宽度
	
	private int labelColor=0xFF999999;
	private int labelSize=14;//X轴刻度标识文字设置
	
	private int yAxisColor=0xFF999999;
	private int yAxisSize=14;//Y轴刻度标识文字设置
	
	//点击折线图下方的那条线及显示的使用时长
	private int selectLineColor=0xFF999999;//线段颜色
	/**
	 * Selection line width is an int, unlike lineWidth and lineAssistWidth, which are float.
	 */
	private int selectLineWidth=5;//线段宽度
	private int selectTipColor=0xFF000000;//显示的文本颜色
	private int selectTipSize=12;//显示文本的字体大小
	private int selectTipMargin=10;//显示线段，文本等到父容器的距离
	private int selectTipHeight=20;//显示文本的矩形框高度
	
	/**
	 * Five default colors; setColors accepts an array of any length, including an empty one, with
	 * no check.
	 */
	private int[] colors=new int[]{0xFFFF0000,0xFF0000FF,0xFF006600,0xFFFF9900,0xFFCC00ff};//圈形（饼图）颜色

	//饼图（圈形图），Series描述样式
	private float pieCircleCenterCircleRadiusScale=0.3f;//圈形图，空心圆半径缩放大小
	/**
	 * The hollow center's radius scale is a fraction, default 0.3, and its alpha is held as a
	 * separate int next to its color.
	 */
	private int pieCircleCenterCircleColor=0xFFFFFFFF;//圈形图，空心圆填充色（即背景色）
	private int pieCircleCenterCircleAlpha=150;//圈形图，空心圆透明度
	private int pieCircleCenterTextSize=14;//圈形图，中心文本大小
	private int pieCircleCenterTextColor=0xFF000000;//圈形图，中心文本颜色
	
	private int seriesDescTextSize=14;//柱形图、折线图等描述文本大小
	private int seriesDescTextColor=0xFF000000;//柱形图、折线图等描述文本色值
	
	private int seriesNoDispalySeriesDescColor=0xFF999999;//不能显示的SingleSeries.描述文本色值
	
	public int getBorderColor() {
		return borderColor;
	}
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
	public int getChartBgColor() {
		return chartBgColor;
	}
	public void setChartBgColor(int chartBgColor) {
		this.chartBgColor = chartBgColor;
	}
	public int getCircleColor() {
		return circleColor;
	}
	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}
	public float getCircleRadius() {
		return circleRadius;
	}
	public void setCircleRadius(float circleRadius) {
		this.circleRadius = circleRadius;
	}
	public int getLineColor() {
		return lineColor;
	}
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}
	public float getLineWidth() {
		return lineWidth;
	}
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
	public int getLabelColor() {
		return labelColor;
	}
	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}
	public int getLabelSize() {
		return labelSize;
	}
	public void setLabelSize(int labelSize) {
		this.labelSize = labelSize;
	}
	public int getyAxisColor() {
		return yAxisColor;
	}
	public void setyAxisColor(int yAxisColor) {
		this.yAxisColor = yAxisColor;
	}
	public int getyAxisSize() {
		return yAxisSize;
	}
	public void setyAxisSize(int yAxisSize) {
		this.yAxisSize = yAxisSize;
	}
	public int getLineAssistColor() {
		return lineAssistColor;
	}
	public void setLineAssistColor(int lineAssistColor) {
		this.lineAssistColor = lineAssistColor;
	}
	public float getLineAssistWidth() {
		return lineAssistWidth;
	}
	public void setLineAssistWidth(float lineAssistWidth) {
		this.lineAssistWidth = lineAssistWidth;
	}
	public int getSelectLineColor() {
		return selectLineColor;
	}
	public void setSelectLineColor(int selectLineColor) {
		this.selectLineColor = selectLineColor;
	}
	public int getSelectLineWidth() {
		return selectLineWidth;
	}
	public void setSelectLineWidth(int selectLineWidth) {
		this.selectLineWidth = selectLineWidth;
	}
	public int getSelectTipMargin() {
		return selectTipMargin;
	}
	public void setSelectTipMargin(int selectTipMargin) {
		this.selectTipMargin = selectTipMargin;
	}
	public int getSelectTipHeight() {
		return selectTipHeight;
	}
	public void setSelectTipHeight(int selectTipHeight) {
		this.selectTipHeight = selectTipHeight;
	}
	public int getSelectTipColor() {
		return selectTipColor;
	}
	public void setSelectTipColor(int selectTipColor) {
		this.selectTipColor = selectTipColor;
	}
	public int getSelectTipSize() {
		return selectTipSize;
	}
	public void setSelectTipSize(int selectTipSize) {
		this.selectTipSize = selectTipSize;
	}
	public int getColumnColor() {
		return columnColor;
	}
	public void setColumnColor(int columnColor) {
		this.columnColor = columnColor;
	}
	public float getColumnWidth() {
		return columnWidth;
	}
	public void setColumnWidth(float columnWidth) {
		this.columnWidth = columnWidth;
	}
	/**
	 * Returns the stored array itself, so changing its elements changes this style's palette.
	 */
	public int[] getColors() {
		return colors;
	}
	/**
	 * Keeps the caller's array without copying it; later edits by the caller show through here.
	 */
	public void setColors(int[] colors) {
		this.colors = colors;
	}
	public float getPieCircleCenterCircleRadiusScale() {
		return pieCircleCenterCircleRadiusScale;
	}
	/**
	 * Any float is stored, including values at or above 1 or below 0.
	 */
	public void setPieCircleCenterCircleRadiusScale(
			float pieCircleCenterCircleRadiusScale) {
		this.pieCircleCenterCircleRadiusScale = pieCircleCenterCircleRadiusScale;
	}
	public int getPieCircleCenterCircleColor() {
		return pieCircleCenterCircleColor;
	}
	public void setPieCircleCenterCircleColor(int pieCircleCenterCircleColor) {
		this.pieCircleCenterCircleColor = pieCircleCenterCircleColor;
	}
	public int getPieCircleCenterCircleAlpha() {
		return pieCircleCenterCircleAlpha;
	}
	public void setPieCircleCenterCircleAlpha(int pieCircleCenterCircleAlpha) {
		this.pieCircleCenterCircleAlpha = pieCircleCenterCircleAlpha;
	}
	public int getPieCircleCenterTextSize() {
		return pieCircleCenterTextSize;
	}
	public void setPieCircleCenterTextSize(int pieCircleCenterTextSize) {
		this.pieCircleCenterTextSize = pieCircleCenterTextSize;
	}
	public int getPieCircleCenterTextColor() {
		return pieCircleCenterTextColor;
	}
	public void setPieCircleCenterTextColor(int pieCircleCenterTextColor) {
		this.pieCircleCenterTextColor = pieCircleCenterTextColor;
	}
	public int getSeriesDescTextSize() {
		return seriesDescTextSize;
	}
	public void setSeriesDescTextSize(int seriesDescTextSize) {
		this.seriesDescTextSize = seriesDescTextSize;
	}
	public int getSeriesDescTextColor() {
		return seriesDescTextColor;
	}
	public void setSeriesDescTextColor(int seriesDescTextColor) {
		this.seriesDescTextColor = seriesDescTextColor;
	}
	public int getSeriesNoDispalySeriesDescColor() {
		return seriesNoDispalySeriesDescColor;
	}
	public void setSeriesNoDispalySeriesDescColor(
			int seriesNoDispalySeriesDescColor) {
		this.seriesNoDispalySeriesDescColor = seriesNoDispalySeriesDescColor;
	}
	
	
}
