/*
 * Encrypts and decrypts strings with AES under one of two fixed 16-character keys, chosen by a key
 * number, with ciphertext carried as lowercase hex. The public methods taking an int return null
 * or blank input unchanged, pick the key, and delegate to private versions taking a String key.
 * Those build a SecretKeySpec from the key's ASCII bytes and run Cipher "AES", converting through
 * byte2hex and hex2byte. main is a demo round trip that prints each result and its time.
 */
package cn.com.y2m.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @category AES加解密算法
 */
public class AES {

	// 当前的密码库的类型
	public final static int KEY_NUM_WORD_CET4 = 1;

	/**
	 * Key numbers accepted by Encrypt and Decrypt; any other number passes the text through
	 * unchanged.
	 */
	public final static int KEY_NUM_VOLUME = 2;

	/**
	 * 默认密码库类型
	 */
	public final static int KEY_NUM_WORD_DEFAULT = KEY_NUM_WORD_CET4;

	// 秘钥
	public static final String DB_KEY_WORD_CET4 = "PLACEHOLDER_KEY1";

	public static final String DB_KEY_VOLUME = "PLACEHOLDER_KEY2";

	
	// 秘钥长度为16，必须为16位，这个是加密的关键
	public static final int DB_KEY_LENGTH = 16;

	/**
	 * @category 可执行的入口
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		// Sixteen characters, so it passes the DB_KEY_LENGTH check.
		String cKey = "1234567890abcDEF";

		String cSrc = "系統研發課，Email : user@mail.example"; // 要加密的字符串

		// 加密程序初始time
		long lStart = System.currentTimeMillis();
		String enString = AES.Encrypt(cSrc, cKey);
		System.out.println("加密后的字串是：" + enString);

		// 加密时间结束
		long lUseTime = System.currentTimeMillis() - lStart;
		System.out.println("加密耗时：" + lUseTime + "毫秒");

		// 解密程序初始时间
		lStart = System.currentTimeMillis();
		String DeString = AES.Decrypt(enString, cKey);
		System.out.println("解密后的字串是：" + DeString);

		// 解密时间结束
		lUseTime = System.currentTimeMillis() - lStart;
		System.out.println("解密耗时：" + lUseTime + "毫秒");
	}

	/**
	 * @category 解密方法
	 * @param sSrc
	 *            需要解密的字符串
	 * @param keyNum
	 *            密钥编号
	 * @return
	 * @throws Exception
	 */
	public static String Decrypt(String sSrc, int keyNum) throws Exception {
		// Null or whitespace-only input is returned as is; for example "  " comes back as "  ",
		// not decrypted.
		if (null == sSrc || sSrc.trim().equals("")) {
			return sSrc;
		}

		String s = "";
		switch (keyNum) {

		case KEY_NUM_WORD_CET4:
			s = AES.Decrypt(sSrc, DB_KEY_WORD_CET4);
			break;
		case KEY_NUM_VOLUME:
			s = AES.Decrypt(sSrc, DB_KEY_VOLUME);
			break;
		// An unknown key number returns the input unchanged rather than failing.
		default:
			s = sSrc;
			break;
		}
		return s;
	}

	/**
	 * @category 加密方法
	 * @param sSrc
	 *            需要加密的字符串
	 * @param keyNum
	 *            密钥编号
	 * @return
	 * @throws Exception
	 */
	public static String Encrypt(String sSrc, int keyNum) throws Exception {

		if (null == sSrc || sSrc.trim().equals("")) {
			return sSrc;
		}

		String s = "";

		switch (keyNum) {

		case KEY_NUM_WORD_CET4:
			s = AES.Encrypt(sSrc, DB_KEY_WORD_CET4);
			break;
		case KEY_NUM_VOLUME:
			s = AES.Encrypt(sSrc, DB_KEY_VOLUME);
			break;
		default:
			s = sSrc;
			break;
		}
		return s;
	}

	/**
	 * @category 解密方法
	 * @param sSrc
	 *            加密字符串
	 * @param sKey
	 *            密钥
	 * @return
	 * @throws Exception
	 */
	private static String Decrypt(String sSrc, String sKey) throws Exception {
		try {
			// 判断Key是否正确
			if (sKey == null) {
				// Returns null instead of throwing; the outer catch also maps any other failure to
				// null, so callers see null for a bad key, bad hex or bad ciphertext.
				System.out.print("Key为空null");
				return null;
			}
			// 判断Key是否为16位
			if (sKey.length() != DB_KEY_LENGTH) {
				System.out.print("Key长度不是" + DB_KEY_LENGTH + "位");
				return null;
			}
			// Sixteen ASCII characters give 16 bytes, a 128-bit AES key.
			byte[] raw = sKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// Odd-length hex yields null here, which ends in the null-returning failure path.
			byte[] encrypted1 = hex2byte(sSrc);
			try {
				byte[] original = cipher.doFinal(encrypted1);
				String originalString = new String(original);
				return originalString;
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
	}

	/**
	 * @category 加密方法
	 * @param sSrc
	 *            加密字符串
	 * @param sKey
	 *            密钥
	 * @return
	 * @throws Exception
	 */
	private static String Encrypt(String sSrc, String sKey) throws Exception {
		if (sKey == null) {
			System.out.print("Key为空null");
			return null;
		}
		// 判断Key是否为16位
		if (sKey.length() != DB_KEY_LENGTH) {
			System.out.print("Key长度不是" + DB_KEY_LENGTH + "位");
			return null;
		}
		byte[] raw = sKey.getBytes("ASCII");
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
		// byte2hex returns uppercase, lowercased here, so ciphertext is lowercase with two hex
		// digits per byte.
		return byte2hex(encrypted).toLowerCase();

	}

	/**
	 * @category 将16进制的密文转换成字节数组
	 * @param strhex
	 *            16进制密文
	 * @return
	 */
	protected static byte[] hex2byte(String strhex) {
		if (strhex == null) {
			return null;
		}
		int l = strhex.length();
		// Each byte needs two digits, so an odd length such as "abc" returns null.
		if (l % 2 == 1) {
			return null;
		}
		byte[] b = new byte[l / 2];
		for (int i = 0; i != l / 2; i++) {
			// Each pair is parsed base 16 then narrowed; "ff" gives 255, stored as byte -1.
			b[i] = (byte) Integer
					.parseInt(strhex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	/**
	 * @category 将字节数组转换为16进制字符串
	 * @param b
	 * @return
	 */
	protected static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF maps a signed byte to 0..255, so -1 becomes "ff"; a one-digit
			// result such as 10 ("a") is padded to "0a".
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
		}
		return hs.toUpperCase();
	}
}
