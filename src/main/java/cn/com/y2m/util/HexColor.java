/*
 * Named color values for the app's UI, kept as int constants so they can be passed straight to
 * Android calls that take a color int.
 */
package cn.com.y2m.util;

/**
 * Each value is written as 0xAARRGGBB. Every constant here starts with ff in the alpha byte, so
 * every color is fully opaque.
 */
public class HexColor {
	/******************************橙色******************************************************************/
	public static final int ORANGE = 0xffff9933;

	public static final int TANGERINE = 0xffff6633;

	/******************************绿色******************************************************************/
	public static final int GREEN = 0xff339933;
	
	public static final int LIGHT_GREEN = 0xff83cb39;
	
	public static final int DARK_GREEN = 0xff006100;
	
	/**
	 * This constant sits in the green section but is named for its use, so callers refer to it by
	 * this name.
	 */
	public static final int WORD_CLASS_RIGHT = 0xfffc9004;
	
	/******************************绿色******************************************************************/
	
	/******************************红色******************************************************************/
	
	public static final int RED = 0xffc60810;
	
	public static final int DARK_RED = 0xff970000;
	/******************************红色******************************************************************/

	public static final int BLACK = 0xff000000;

	/******************************篮色******************************************************************/
	public static final int BLUE = 0xff1ba1e2;
	
	/**
	 * 淡蓝色
	 */
	public static final int LIGHT_BLUE = 0xff98c8e8;
	
	public static final int DARK_BLUE = 0xff0360a3;
	/******************************篮色******************************************************************/
	
	/******************************紫色******************************************************************/
	public static final int VIOLET = 0xffce55ef;
	/******************************紫色******************************************************************/

	public static final int WHITE = 0xffffffff;
	

	/**
	 * LIGHT_GRAY and GRAY are the two neutral tones besides BLACK and WHITE.
	 */
	public static final int LIGHT_GRAY = 0xffd8e0d8;
	
	public static final int GRAY = 0xff9c9a9c;

	/******************************蓝紫******************************************************************/
	public static final int BLUE_VIOLET = 0xff632c94;
	/**
	 * 
	 * 深蓝紫
	 */
	public static final int RED_VIOLET = 0xff9c3063;
	/******************************蓝紫******************************************************************/
	
	/******************************棕色******************************************************************/
	public static final int DARK_ORANGE = 0xffb53c00;
	/******************************棕色******************************************************************/
}
