/*
 * Turns a string into a lowercase hex MD5 digest for use as a password value.
 */
package com.nortator.fm.utils;

import java.security.MessageDigest;

/**
 * 密码加密
 */
public class CipherUtil {

	/**
	 * 密码的MD5摘要(32位小写十六进制)
	 */
	public static String generatePassword(String inputString) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] results = md.digest(inputString.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : results) {
				// Masking with 0xff maps negative bytes to 0 to 255 so %02x always gives two
				// digits; for example byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null input string, ends here and returns null, so callers
			// must check the result.
			return null;
		}
	}
}
