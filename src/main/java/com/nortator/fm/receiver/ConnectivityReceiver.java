/*
 * Turns connectivity broadcasts into connect or disconnect callbacks on one listener. The first
 * broadcast an instance receives only clears firstCreat and calls neither method. Later ones
 * report an available active network of type Wi-Fi, Ethernet or mobile as connected, and no
 * available active network as disconnected.
 */
package com.nortator.fm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化监听receiver
 * 
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private boolean firstCreat = true;
	private ConnectityChangeListener mConnectityChangeListener;

	public interface ConnectityChangeListener {
		public void netConnect();

		public void netDisconnect();
	}

	public void setConnectListener(
			ConnectityChangeListener mConnectityChangeListener) {
		this.mConnectityChangeListener = mConnectityChangeListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!firstCreat) {
			String action = intent.getAction();
			// An intent with no action would throw here, since equals is called on the result of
			// getAction.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = mConnectivityManager
						.getActiveNetworkInfo();
				// An available network of any other type triggers neither callback.
				if (netInfo != null && netInfo.isAvailable()) {
					netInfo.getTypeName();

					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						if (mConnectityChangeListener != null) {
							mConnectityChangeListener.netConnect();
						}
					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						if (mConnectityChangeListener != null) {
							mConnectityChangeListener.netConnect();
						}
					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						if (mConnectityChangeListener != null) {
							mConnectityChangeListener.netConnect();
						}
					}
				} else {
					if (mConnectityChangeListener != null) {
						mConnectityChangeListener.netDisconnect();
					}
				}

			}
		} else {
			// Instance state, so a new receiver object skips its own first broadcast again.
			firstCreat = false;
		}

	}

}
