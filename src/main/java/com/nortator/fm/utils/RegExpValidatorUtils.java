/*
 * Validates mainland-style mobile numbers: 1, then a digit from 3 to 9, then nine more digits,
 * with null giving false.
 */
package com.nortator.fm.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegExpValidatorUtils {

	/**
	 * 是否为11位手机号码
	 */
	public static boolean IsTelephone(String str) {
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}
}
