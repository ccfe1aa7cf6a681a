/*
 * Models one named data series as a list of label/value points plus a render mode that defaults to
 * line. Points are non-static inner-class instances, so they are created through getSingleObject
 * and then appended with addSingleObject; getMaxOrMinValue and getTotal read the list, and
 * compareTo sorts series by render mode.
 */
package ad.chart.series;

import ad.chart.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 类概要：单个SingleSeries for Chart解析
 * 类详细描述：单个SingleSeries for Chart解析
 */
public class SingleSeries implements Comparable<SingleSeries>{
	
	private String seriesName;
	private String renderAs = Constant.RENDER_AS_LINE;
	private List<SingleObject> singleObjects = new ArrayList<SingleObject>();
	
	public class SingleObject {
		
		private String label;
		private double value;
		
		public double getValue() {
			return value;
		}
		public void setValue(double value) {
			this.value = value;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}

	}
	
	/**
	 * Returns a new point that is not yet in the list; nothing is stored until it is passed to
	 * addSingleObject.
	 */
	public SingleObject getSingleObject(){
		return new SingleObject();
	}

	public List<SingleObject> getSingleObjects() {
		return singleObjects;
	}

	/**
	 * Replaces the list reference; getMaxOrMinValue and getTotal treat null as empty, but
	 * addSingleObject needs a non-null list.
	 */
	public void setSingleObjects(List<SingleObject> singleObjects) {
		this.singleObjects = singleObjects;
	}
	
	public void addSingleObject(SingleObject singleObject){
		singleObjects.add(singleObject);
	}
	
	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getRenderAs() {
		return renderAs;
	}

	public void setRenderAs(String renderAs) {
		this.renderAs = renderAs;
	}
	
	/**
	 * 方法摘要：获取最大、小值
	 * @return Map<String,Double>
	 */
	public Map<String, Double> getMaxOrMinValue(){
		Map<String, Double> map=new HashMap<String, Double>();
		double max=0;
		double min=0;
		if(singleObjects!=null&&singleObjects.size()>0){
			for (int i = 0; i < singleObjects.size(); i++) {
				double value=singleObjects.get(i).getValue();
				if (i==0) {
					min = value;
				}
				// 赋值保存最大值，最小值
				if (max < value)
					max = value;
				if (value < min)
					min = value;
			}
		}
		//最大、小值标尺
		max=(((int)max)/50+1)*50;
		// Same rounding as MultipleSeries.getMaxOrMinValue but for this series alone: an empty
		// series yields max (0/50+1)*50 = 50 and min 0, and values 20 and 80 yield max 100 and min
		// 0.
		if (min<0) {
			min=(((int)min)/50-1)*50;
		}else {
			min=0;
		}
		map.put("max", max);
		map.put("min", min);
		return map;
	}
	
	/**
	 * 方法摘要：获取单个SingleSeries的和
	 * @return double
	 */
	public double getTotal(){
		double total = 0;
		// A null or empty list gives a total of 0.
		if(singleObjects!=null&&singleObjects.size()>0){
			for (int i = 0; i < singleObjects.size(); i++) {
				total += singleObjects.get(i).getValue();
			}
		}
		return total;
	}

	@Override
	public int compareTo(SingleSeries another) {
		// Orders column before area before any other mode: column against area gives -1 and
		// against others -2, area against column gives 1 and against others -1, any other mode
		// against column gives 2 and otherwise 1; equal modes give 0.
		return renderAs.equals(another.getRenderAs())?0
				:(renderAs.equals(Constant.RENDER_AS_COLUMN)?(another.getRenderAs().equals(Constant.RENDER_AS_AREA)?-1:-2)
				:(renderAs.equals(Constant.RENDER_AS_AREA)?(another.getRenderAs().equals(Constant.RENDER_AS_COLUMN)?1:-1)
				:(another.getRenderAs().equals(Constant.RENDER_AS_COLUMN)?2:1)));
	}

	
}
