/*
 * Sends debug output only while Constants.isLogOpen is set: d logs under Constants.tag, and logMsg
 * prints "tag,msg" to standard output.
 */
package com.nortator.fm.utils;

import android.util.Log;

public class Logger {

	public static void d(String string) {
		if (Constants.isLogOpen) {
			Log.d(Constants.tag, string);
		}

	}

	public static void logMsg(String tag, String msg) {
		if (Constants.isLogOpen) {
			System.out.println((new StringBuilder(String.valueOf(tag)))
					.append(",").append(msg).toString());

		}
	}
}
