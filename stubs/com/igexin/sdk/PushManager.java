// Stand-in for the Getui push SDK's PushManager: a plain stand-in so the app's code runs; not the real SDK.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * No push service runs and no message ever arrives. initialize hands out a client id for this
 * process; before that getClientid gives null, as the real SDK does before registering.
 * turnOnPush/turnOffPush only record the switch, which isPushTurnedOn reads.
 */
public class PushManager {

	private static PushManager instance;

	private String clientId;

	private boolean pushOn = true;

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

	public synchronized void turnOnPush(Context context) {
		pushOn = true;
	}

	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return pushOn;
	}

	public void stopService(Context context) {
	}
}
