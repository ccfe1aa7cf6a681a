/*
 * Wraps a list of SingleSeries and computes aggregates over all of them: the length of the longest
 * series, and Y-axis bounds taken across every point and rounded outward to multiples of 50.
 */
package ad.chart.series;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 类概要：多个SingleSeries
 * 类详细描述：多个SingleSeries
 */
public class MultipleSeries {
	
	private List<SingleSeries> listSingleSeries;

	public List<SingleSeries> getListSingleSeries() {
		return listSingleSeries;
	}

	public void setListSingleSeries(List<SingleSeries> listSingleSeries) {
		this.listSingleSeries = listSingleSeries;
	}
	
	/**
	 * 方法摘要：获得单个SingleSeries最大对象数
	 * @return int
	 */
	public int maxSeriesLength(){
		// Returns 0 when the list is null or empty or no series holds objects; series whose object
		// list is null are skipped.
		int length = 0;
		if (listSingleSeries!=null && listSingleSeries.size()>0) {
			for (SingleSeries singleSeries : listSingleSeries) {
				if (singleSeries.getSingleObjects()!=null && singleSeries.getSingleObjects().size()>length) {
					length = singleSeries.getSingleObjects().size();
				}
			}
		}
		return length;
	}
	
	/**
	 * 方法摘要：获取最大、小值
	 * @return Map<String,Double>
	 */
	public Map<String, Double> getMaxOrMinValue(){
		Map<String, Double> map=new HashMap<String, Double>();
		double max=0;
		double min=0;
		// i counts points across all series and is never reset, so only the very first point
		// overall seeds min; max starts at 0 instead, so all-negative data keeps max 0 before
		// rounding.
		int i = 0;
		if (listSingleSeries!=null && listSingleSeries.size()>0) {
			for (SingleSeries singleSeries : listSingleSeries) {
				if (singleSeries.getSingleObjects()!=null && singleSeries.getSingleObjects().size()>0) {
					for (SingleSeries.SingleObject singleObject : singleSeries.getSingleObjects()) {
						double value=singleObject.getValue();
						if (i==0) {
							min = value;
						}
						// 赋值保存最大值，最小值
						if (max < value)
							max = value;
						if (value < min)
							min = value;
						i++;
					}
				}
			}
		}
		//最大、小值标尺
		max=(((int)max)/50+1)*50;
		// By here max has been raised to the next multiple of 50 above it (120 gives (2+1)*50 =
		// 150, and an exact 100 also gives 150); a negative min is lowered the same way, with
		// integer division truncating toward zero, so -30 gives (0-1)*50 = -50 and -120 gives
		// -150, while any non-negative min becomes 0.
		if (min<0) {
			min=(((int)min)/50-1)*50;
		}else {
			min=0;
		}
		map.put("max", max);
		map.put("min", min);
		return map;
	}
}
