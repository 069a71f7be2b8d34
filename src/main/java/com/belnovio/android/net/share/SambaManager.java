/*
 * A process-wide singleton, created on first use, that records on request whether the device has
 * any network connection at the moment, as reported by Reachability.
 */
package com.belnovio.android.net.share;

import com.belnovio.android.net.util.Reachability;

/**
 * Keeps track of whether Samba shares on the local network can be reached. The player screen asks it
 * to look at the network again after a network error.
 */
public class SambaManager {
	private static SambaManager instance = null;
	private boolean networkAvailable = false;

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized SambaManager getInstance() {
		if (instance == null)
			instance = new SambaManager();
		return instance;
	}

	/**
	 * Shares are reachable only while the device is on a network.
	 */
	public void checkNetwork() {
		networkAvailable = Reachability.getNetworkStatus() != Reachability.NetworkStatus.None;
	}
}
