package com.belnovio.android.net.share;

/**
 * Holds the callback type of the Samba login dialog (BaseContentProvider.showSambaAuthoDialog).
 */
public class SambaAuthorizeManager {
	/**
	 * Answer of the Samba login dialog.
	 */
	public interface SambaAuthorizeCallback {
	}
}
