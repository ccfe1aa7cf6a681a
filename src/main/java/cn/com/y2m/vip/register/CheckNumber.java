/*
 * Checks that the whole string is an 11-digit mobile number fitting PHONE; matches rejects any
 * extra characters.
 */
package cn.com.y2m.vip.register;

import java.util.regex.Pattern;

/**
 * 
 * 手机号码校验
 * @ClassName: CheckNumber
 */
public class CheckNumber {

	/** 11位, 1开头, 第二位3..9 */
	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

	public static boolean checkPhone(String phone) {
		return PHONE.matcher(phone).matches();
	}

}
