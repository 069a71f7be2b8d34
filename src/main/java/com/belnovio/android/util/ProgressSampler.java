/*
 * Measures a process's network throughput from the byte counters in its /proc/<pid>/net/dev file.
 * attach records a byte count and a time as the baseline, and each sample compares a new reading
 * against it. The baseline moves forward only when both the byte count and the time have advanced;
 * reset zeroes the baseline.
 */
package com.belnovio.android.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class ProgressSampler {
    
	private long rxPrev;
	
	private long txPrev;
	
	private long rxTotal;

    private long txTotal;

    private final String netDevPath;

    private final String netDevPathFormat;
    
    private long lastBytes = 0;
    
    private long currentBytes = 0;
    
    private long lastTime = 0;
    
    private long currentTime = 0;

    public ProgressSampler() {
    	netDevPath = "/proc/self/net/dev";
    	netDevPathFormat = "/proc/%d/net/dev";
    }

    /**
     * Clears both readings and both times without reading the counters; only attach sets a new
     * baseline from the file.
     */
    public void reset() {
    	currentBytes = 0;
    	lastBytes = 0;
    	currentTime = 0;
    	lastTime = 0;
    }
    
    /**
     * Sets the baseline that the next sample measures from.
     */
    public void attach(int pid) {
    	lastBytes = readBytesForPid(pid);
    	lastTime = System.currentTimeMillis();
    }
    
    public double sample(int pid) {
    	currentTime = System.currentTimeMillis();
    	currentBytes = readBytesForPid(pid);
    	
    	double result = 0.0;
    	// If the bytes did not grow or the clock did not advance, 0.0 is returned and the old
    	// baseline is kept, so the next sample covers the longer span.
    	if(currentBytes > lastBytes && currentTime > lastTime) {
    		// The result is in kilobytes per second. For example, 204800 new bytes over 2000 ms
    		// gives 204800 / 2.0 / 1024 = 100.0.
    		result = (double)(currentBytes - lastBytes) / ((double)(currentTime - lastTime) / 1000.0) / 1024.0;
    		lastBytes = currentBytes;
    		lastTime = currentTime;
    	}
    	
    	return result;
    }
    
    // Sums the first numeric column of the rmnet0, eth0 and wlan0 lines; -1 if the file can't be read
    private static long readBytes(String desFileName) {
    	
    	FileReader fr = null;
    	try {
    		fr = new FileReader(desFileName);
    		BufferedReader br = new BufferedReader(fr, 500);
            String line;
            // If no matching interface line is found, the result stays 0.
            long result = 0;
            while((line = br.readLine()) != null) {
                line = line.trim();
                // In this file the first number after an interface name is that interface's
                // received byte count, so only received traffic is summed.
                if((line.startsWith("rmnet0")) || (line.startsWith("eth0")) || line.startsWith("wlan0") ) {
                    String[] strArr = line.split(":");
                    // Splitting on single spaces leaves empty tokens wherever spaces repeat. These
                    // fail to parse and are skipped, and the loop stops at the first number.
                    strArr = strArr[1].trim().split(" ");
                    boolean gotNumber;
                    for(int i=0;i<strArr.length; i++) {
                    	gotNumber = false;
                    	long val = 0;
                    	try {
                    		val = Long.parseLong(strArr[i]);
                    		gotNumber = true;
                    	} catch (Exception e) {}
                        if(gotNumber)  {
                        	result += val;
                        	break;
                        }
                    }
                }
            }
            return result;
    	} catch (IOException e) {
    		return -1;
    	} finally {
    		if (fr != null) {
    			try {
    				fr.close();
    			} catch (IOException e) {}
    		}
    	}
    	
    }
    
    private static long readBytesForPid(int pid) {
    	// The pid goes into the path, so each call reads that process's own counters.
    	return readBytes(String.format("/proc/%d/net/dev", pid));
    }
}
