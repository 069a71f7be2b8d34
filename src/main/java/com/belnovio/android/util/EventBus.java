/*
 * Routes string-keyed messages to NotifyListener objects through a single shared instance. A
 * private lock guards a map from each message to its list of listeners; register adds to these
 * lists, and unregister and removeListener remove from them. postNotify copies a message's list
 * and delivers on the main looper, while post calls each listener at once on the caller's thread
 * with the lock held.
 */
package com.belnovio.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class EventBus {

	private static EventBus instance = null;
	private Object lock = null;
	/**
	 * Maps each message to an ArrayList of listeners, and a list can stay in the map empty after
	 * removals.
	 */
	private HashMap listeners = new HashMap();
	private EventBus() {
		lock = new Object();
	}
	/**
	 * The method is synchronized on the class, so concurrent first calls still build only one
	 * instance.
	 */
	public synchronized static EventBus getInstance() {
		if(instance == null) {
			instance = new EventBus();
		}
		return instance;
	}
	
	/**
	 * Returns the live list rather than a copy, or null if the message was never registered or has
	 * been cleared.
	 */
	private ArrayList getListeners(String message) {
		ArrayList listener = null;
		synchronized(lock) {
			if(listeners.containsKey(message)) {
				listener = (ArrayList)listeners.get(message);
			}
		}
		return listener;
	}
	
	/**
	 * Takes the listener out of every message's list but leaves any emptied lists in the map.
	 */
	public void unregister(NotifyListener l) {
		synchronized(lock) {
			Iterator iterator = listeners.keySet().iterator();
			String key = null;
			while(iterator.hasNext()) {
				key = (String)iterator.next();
				ArrayList listener = (ArrayList)listeners.get(key);
				listener.remove(l);
			}
		}
	}
	
	/**
	 * Drops the whole entry, so hasListeners returns false until the next register.
	 */
	public void clearListeners(String message) {
		synchronized(lock) {
			listeners.remove(message);
		}
	}
	
	public void register(String message, NotifyListener l) {
		synchronized(lock) {
			ArrayList listener = null;
			if(!listeners.containsKey(message)) {
				listener = new ArrayList();
				listeners.put(message, listener);
			} else {
				listener = (ArrayList)listeners.get(message);
			}
			// A listener registered twice for the same message is stored once, so it is notified
			// once.
			if(!listener.contains(l)) {
				listener.add(l);
			}
		}
	}
	
	public void postNotify(String message, Object param) {
		synchronized(lock) {
			ArrayList l = null;
			if(listeners.containsKey(message)) {
				Handler h = new Handler(Looper.getMainLooper());
				// Cloning means register or remove calls made after this point do not change this
				// delivery. The listeners later run on the main thread with null as param1 and
				// param as param2.
				l = (ArrayList)((ArrayList)listeners.get(message)).clone();
				h.post(new NotifyRunnable(this, l, message, param));
			}
		}
	}
	
	public void post(String message, Object param1, Object param2) {
		synchronized(lock) {
			ArrayList l = null;
			if(listeners.containsKey(message)) {
				l = (ArrayList)listeners.get(message);
				// Listeners run synchronously inside the lock, on whatever thread called post.
				for(NotifyListener i : (ArrayList<NotifyListener>)l) {
					i.notify(message, param1, param2);
				}
			}
		}
	}
	
	public void dump() {
		synchronized(lock) {
			Iterator iterator = listeners.keySet().iterator();
			String key = null;
			while(iterator.hasNext()) {
				key = (String)iterator.next();
				ArrayList listener = (ArrayList)listeners.get(key);
				// Only messages with at least one listener are logged, in the form
				// "message:count".
				if(listener.size() > 0) {
					Utility.LogD("Debug", key + ":" + String.valueOf(listener.size()));
				}
			}
		}
	}
	
	public void removeListener(String message, NotifyListener l) {
		synchronized(lock) {
			ArrayList listener = null;
			if(listeners.containsKey(message)) {
				listener = (ArrayList)listeners.get(message);
				listener.remove(l);
			}
		}
	}
	
	public boolean hasListeners(String message) {
		ArrayList l = getListeners(message);
		// An emptied list counts the same as no entry at all.
		return (l != null && l.size()>0);
	}
}
