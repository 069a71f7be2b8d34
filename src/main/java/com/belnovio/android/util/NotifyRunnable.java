/*
 * Delivers one EventBus message to a fixed list of listeners on whichever thread runs it.
 * EventBus.postNotify builds it with a copied list and posts it to the main looper.
 */
package com.belnovio.android.util;

import java.util.ArrayList;
import java.util.Iterator;

final class NotifyRunnable implements Runnable {
	final EventBus center;
	final ArrayList listeners;
	final String name;
	final Object firstArg;
	final Object secondArg;
	
	NotifyRunnable(EventBus c, ArrayList l, String n, Object a) {
		center = c;
		listeners = l;
		name = n;
		// The single argument always arrives as param2, with param1 null.
		firstArg = null;
		secondArg = a;
	}
	
	public final void run() {
		for(Iterator it = listeners.iterator(); it.hasNext(); ) {
			NotifyListener l = (NotifyListener)it.next();
			l.notify(name, firstArg, secondArg);
		}
	}
}
