/*
 * Background step of MoliStat.recordTimedCounts that, under MoliStat.lock, adds duration to a Long
 * total in MoliStat.durationMap, nested as event, then key, then value, with the same layout
 * CountTask uses for counts.
 */
package com.jalronor.android;

import java.util.HashMap;

final class DurationTask implements Runnable {
	final String event;
	final String []keys;
	final String []values;
	final long duration;

	DurationTask(String event, String[] keys, String[] values, long duration) {
		this.event = event;
		this.keys = keys;
		this.values = values;
		this.duration = duration;
	}
	
	@Override
	public final void run() {
		synchronized(MoliStat.lock) {

			HashMap eventMap = (HashMap) MoliStat.durationMap.get(event);
			if (eventMap == null) {
				eventMap = new HashMap();
				MoliStat.durationMap.put(event, eventMap);
			}
			
			for (int i=0; i < keys.length; i++) {
				HashMap keyMap = (HashMap) eventMap.get(keys[i]);
				if (keyMap == null) {
					keyMap = new HashMap();
					eventMap.put(keys[i], keyMap);
				}
				// A new value starts from 0L and counts as a new entry; durations 1000 then 500
				// for the same event, key and value leave a total of 1500.
				Long time = (Long) keyMap.get(values[i]);
				if (time == null) {
					time = 0L;
					MoliStat.newEntryCount++;
				}
				time += duration;
				keyMap.put(values[i], time);
			}
		}
	}

}
