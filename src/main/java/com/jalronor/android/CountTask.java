/*
 * Background step of MoliStat.recordCounts that adds one to a counter in MoliStat.countMap, nested
 * as event, then key, then value, while holding MoliStat.lock and creating any missing inner map
 * on the way.
 */
package com.jalronor.android;

import java.util.HashMap;

final class CountTask implements Runnable {
	final String event;
	final String []keys;
	final String []values;

	CountTask(String event, String[] keys, String[] values) {
		this.event = event;
		this.keys = keys;
		this.values = values;
	}
	
	@Override
	public final void run() {
		synchronized(MoliStat.lock) {

			HashMap eventMap = (HashMap) MoliStat.countMap.get(event);
			if (eventMap == null) {
				eventMap = new HashMap();
				MoliStat.countMap.put(event, eventMap);
			}
			
			for (int i=0; i < keys.length; i++) {
				HashMap keyMap = (HashMap) eventMap.get(keys[i]);
				if (keyMap == null) {
					keyMap = new HashMap();
					eventMap.put(keys[i], keyMap);
				}
				// A value seen for the first time starts at 0 and bumps MoliStat.newEntryCount;
				// recording event "play", key "type", value "home" twice leaves
				// {play={type={home=2}}} and a single new entry.
				Integer count = (Integer) keyMap.get(values[i]);
				if (count == null) {
					count = 0;
					MoliStat.newEntryCount++;
				}
				count += 1;
				keyMap.put(values[i], count);
			}
		}
	}

}
