/*
 * Shared chart constants: render-mode names matched against each series, series-type keys
 * selecting chartRect's range source, and pixel margins for axes and y labels.
 */
package ad.chart.util;

public class Constant {
	public static String RENDER_AS_COLUMN = "column";
	public static String RENDER_AS_LINE = "line";
	public static String RENDER_AS_AREA = "area";

	// 图表的边距量（y轴、x轴）
	public static int CHART_MARGIN = 20;
	// y轴数值 左移量
	public static int CHART_YVALUE_MARGIN_Y = 4;
	// y轴数值 下移量
	public static int CHART_YVALUE_MARGIN_YAXIS = 4;

	public static String SINGLE_SERIES_TYPE = "singleSeries";
	public static String MULTIPLE_SERIES_TYPE = "multipleSeries";

}
