/*
 * Two alarm actions: set a repeating alarm or cancel it.
 */
package cn.com.y2m.util;

import java.io.Serializable;

public enum AlarmAction implements Serializable{
	SetRepeatAM,//设置闹铃
	CancelAM//取消闹铃
}
