/*
 * Maps the active connection reported by Utility to a coarse NetworkStatus.
 */
package com.belnovio.android.net.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnovio.android.util.Utility;

/**
 * The kind of network the device is on now.
 */
public class Reachability {
	public enum NetworkStatus {
		None,
		WiFi,
		Ethernet,
		Mobile
	}

	/**
	 * None without an application context or a connected network.
	 */
	public static NetworkStatus getNetworkStatus() {
		NetworkInfo info = Utility.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as None.
		if (info == null || !info.isConnected())
			return NetworkStatus.None;
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NetworkStatus.WiFi;
		case ConnectivityManager.TYPE_ETHERNET:
			return NetworkStatus.Ethernet;
		// Every other connected type, cellular or otherwise, is reported as Mobile.
		default:
			return NetworkStatus.Mobile;
		}
	}
}
