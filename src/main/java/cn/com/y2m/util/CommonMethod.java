/*
 * Converts a hex color string into an Android packed color int.
 */
package cn.com.y2m.util;

import android.graphics.Color;

public class CommonMethod {

	private CommonMethod() {

	}
	
	/*
	 * 16进制数字字符串转成int类型的颜色
	 */
	public static int getColor(String strColor) {
		// Any length other than 6 or 8 skips both branches and returns 0, which is fully
		// transparent black.
		int intColor = 0;
		
		int colorLength = strColor.length();
		if (colorLength == 6) {
			intColor = Color.rgb(
						Integer.valueOf(strColor.substring(0, 2), 16).intValue(), 
						Integer.valueOf(strColor.substring(2, 4), 16).intValue(), 
						Integer.valueOf(strColor.substring(4, 6), 16).intValue()
					);
		} else if(colorLength == 8) {
			// Eight digits are read as alpha, red, green, blue; e.g. "80FF0000" gives alpha 128
			// with full red and no green or blue.
			intColor = Color.argb(
					Integer.valueOf(strColor.substring(0, 2), 16).intValue(), 
					Integer.valueOf(strColor.substring(2, 4), 16).intValue(), 
					Integer.valueOf(strColor.substring(4, 6), 16).intValue(),
					Integer.valueOf(strColor.substring(6, 8), 16).intValue()
				);
		}
		
		return intColor;
	}
}
