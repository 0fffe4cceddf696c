// Stand-in for the Getui push SDK's PushManager: a plain stand-in so the app's code runs; not the real SDK.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * No push service runs and no message ever arrives. initialize hands out a client id for this
 * process; before that getClientid gives null, as the real SDK does before registering.
 */
public class PushManager {

	private static PushManager instance;

	private String clientId;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public synchronized void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public synchronized String getClientid(Context context) {
		return clientId;
	}

	public void turnOnPush(Context context) {
	}

	public void turnOffPush(Context context) {
	}

	public void stopService(Context context) {
	}
}
