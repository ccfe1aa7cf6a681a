/*
 * Hashes a string with a named MessageDigest algorithm, MD5 when the name is null or empty, and
 * renders the digest as lowercase hex.
 */
package cn.com.y2m.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密解密类
 */

public class EncryptModel {
	/**
	 * 将输入字符串使用指定算法（默认MD5）加密
	 * 
	 * @param strSrc
	 *            需要加密的字符串
	 * @param encName
	 *            算法名，为空时使用MD5
	 * @return 返回加密后的字符串，若加密失败，则返回null
	 */
	public String Encrypt(String strSrc, String encName) {
		MessageDigest md = null;
		String strDes = null;

		// Uses the platform default charset, so the same text can hash differently under another
		// default.
		byte[] bt = strSrc.getBytes();
		try {
			if (encName == null || encName.equals("")) {
				encName = "MD5";
			}
			md = MessageDigest.getInstance(encName);
			md.update(bt);
			strDes = bytes2Hex(md.digest()); // to HexString
			md = null;
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name leaves strDes null, so null is returned.
			System.out.println("Invalid algorithm.");
		}
		return strDes;
	}

	public String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking to 0..255 stops negative bytes sign-extending; e.g. byte -1 gives "ff", and
			// byte 10 gives "a", padded to "0a".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		bts = null;
		return des;
	}

}
