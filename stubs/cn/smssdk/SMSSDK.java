// Stand-in for SMSSDK (cn.smssdk.SMSSDK, SMS verification codes): a plain stand-in so the app's code runs; not the real SDK.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * No SMS is sent. getVerificationCode makes a 4-digit code (readable through getSentCode) and
 * reports it as sent; submitVerificationCode reports success for that code and number, an error
 * otherwise. Results reach every registered EventHandler on the main thread.
 */
public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final ArrayList<EventHandler> HANDLERS = new ArrayList<EventHandler>();
	private static final Random RANDOM = new Random();

	private static String sentNumber;
	private static String sentCode;

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (HANDLERS) {
			HANDLERS.add(handler);
		}
	}

	public static void unregisterAllEventHandler() {
		synchronized (HANDLERS) {
			HANDLERS.clear();
		}
	}

	public static void getVerificationCode(String country, String phone) {
		synchronized (SMSSDK.class) {
			sentNumber = country + phone;
			sentCode = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
		}
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean ok;
		synchronized (SMSSDK.class) {
			ok = sentCode != null && sentCode.equals(code) && (country + phone).equals(sentNumber);
		}
		if (ok) {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			// the message is JSON with "status" and "detail", as the app parses it
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
		}
	}

	/**
	 * The last code "sent" by getVerificationCode, or null.
	 */
	public static synchronized String getSentCode() {
		return sentCode;
	}

	private static void report(final int event, final int result, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<EventHandler> handlers;
				synchronized (HANDLERS) {
					handlers = new ArrayList<EventHandler>(HANDLERS);
				}
				for (EventHandler h : handlers) {
					h.afterEvent(event, result, data);
				}
			}
		});
	}
}
