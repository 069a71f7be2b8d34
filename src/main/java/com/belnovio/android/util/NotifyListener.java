/*
 * Receives an EventBus message name together with its two arguments.
 */
package com.belnovio.android.util;

public interface NotifyListener {
	public void notify(String message, Object param1, Object param2);
}
