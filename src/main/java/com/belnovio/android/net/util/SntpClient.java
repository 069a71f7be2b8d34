/*
 * Gets the current wall-clock time in Unix milliseconds from an SNTP server, trying a configured
 * or built-in server list in turn. getNow takes the shared instance and calls requestTime on each
 * server until one answers. It then adds the realtime that has elapsed since that answer to the
 * stored NTP time. requestTime builds a 48-byte client packet, stamps it with writeTimeStamp, and
 * decodes the reply's timestamps through readTimeStamp and read32. The results live in instance
 * fields, so the getters only reflect the last successful requestTime.
 */
package com.belnovio.android.net.util;

import android.os.SystemClock;
import android.util.Log;

import com.belnovio.android.common.BaseSetting;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
    
    private static final String TAG = "SntpClient";

    private static final int NTP_PORT = 123;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;

    private static final int NTP_PACKET_SIZE = 48;

    /**
     * Byte offsets of the packet's 8-byte timestamps, each a 32-bit seconds count followed by a
     * 32-bit binary fraction.
     */
    private static final int REFERENCE_TIME_OFFSET = 16;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;

    /**
     * Seconds between the NTP and Unix epochs: 70 years of 365 days plus 17 leap days, so 25,567
     * days × 86,400 = 2,208,988,800.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;
    
    private static final String[] ntp_serverlist = new String[] { 
    	"pool.ntp.org",
    	"asia.pool.ntp.org",  	
    	"north-america.pool.ntp.org",
    	"202.118.1.46 ",
    	"42.96.167.209 ",
    	"s2a.time.edu.cn",
    	"s2e.time.edu.cn"
    };

    private static SntpClient s_instance = null;
    /**
     * Creates the instance on the first call and returns that same one afterwards, so every caller
     * shares its stored results.
     */
    public static SntpClient getInstance()
    {
    	if (s_instance == null)
    		s_instance = new SntpClient();
    	return s_instance;
    }

    public static long getNow() //return now in milionsec ,large than 1970/01/01
    {
    	// Stays 0 when no server answers, so callers get 0 rather than an exception.
    	long now = 0;
    	SntpClient client = SntpClient.getInstance();
        if (client != null) {
            int timeout = 3000;
            // The setting "ntp_serverlist" (comma-separated) replaces the built-in list.
            String servers = BaseSetting.getConfig("ntp_serverlist");
            // Servers are tried in order with a 3000 ms timeout each, and the loop stops at the
            // first that answers; entries from the setting are used exactly as split, without
            // trimming.
            for(String server : servers != null ? servers.split(",") : ntp_serverlist)
            {
            	if (client.requestTime(server, timeout))
            	{
                	// With mNtpTime T and reference 50,000, a call at elapsed realtime 50,250
                	// yields T + 250.
                	now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
                	break;
            	}
            }
        }
        Log.d(TAG,"NTPClient getNow:" + now);
        return now; //in milionsec
    }
    
    /**
     * Reads four bytes as a big-endian unsigned 32-bit value; b0 is widened to long before
     * shifting so values of 2^31 and above stay positive, e.g. bytes 80 00 00 01 give
     * 2,147,483,649.
     */
    private long read32(byte[] buffer, int offset) {
        int b0 = buffer[offset];
        int b1 = buffer[offset+1];
        int b2 = buffer[offset+2];
        int b3 = buffer[offset+3];

        // convert signed bytes to unsigned values
        if ((b0&0x80)==0x80)
        	b0 = (b0&0x7F) + 128;
        if ((b1&0x80)==0x80)
            b1 = (b1&0x7F) + 128;
        if ((b2&0x80)==0x80)
            b2 = (b2&0x7F) + 128;
        if ((b3&0x80)==0x80)
            b3 = (b3&0x7F) + 128;
        return (((long)b0) << 24) + (b1 << 16) + (b2 << 8) + b3;
    }

    private long readTimeStamp(byte[] buffer, int offset) {
    	long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 2^-32 seconds, so 0x80000000 becomes 500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    /**
     * Inverse of readTimeStamp: Unix milliseconds become NTP seconds plus a fraction, e.g. 500 ms
     * gives 0x80000000; each (byte) cast keeps the low 8 bits of the shifted value.
     */
    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;

        // write seconds in big endian format
        buffer[offset++] = (byte)(seconds >> 24);
        buffer[offset++] = (byte)(seconds >> 16);
        buffer[offset++] = (byte)(seconds >> 8);
        buffer[offset++] = (byte)(seconds >> 0);

        long fraction = (milliseconds * 0x100000000L)/1000L;
        // write fraction in big endian format
        buffer[offset++] = (byte)(fraction >> 24);
        buffer[offset++] = (byte)(fraction >> 16);
        buffer[offset++] = (byte)(fraction >> 8);
        
        // low order bits should be random data
        buffer[offset++] = (byte)(Math.random() * 255.0);
    }

    /**
     * Only a successful requestTime sets these, together: the corrected time, the elapsedRealtime
     * at which it held, and the network delay.
     */
    private long mNtpTime;
    private long mNtpTimeReference;
    private long mRoundTripTime;

    public long getNtpTime() {
        return mNtpTime;
    }

    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    public long getRoundTripTime() {
        return mRoundTripTime;
    }

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);
                
            // First byte 0x1B: leap indicator 0, version 3 in bits 3–5, mode 3 (client).
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
                
            long requestTicks = System.currentTimeMillis();
            long requestTime = SystemClock.elapsedRealtime();
            // The server copies this transmit timestamp into the originate field of its reply,
            // which is read back below.
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTicks);
                
            socket.send(request);
            // Reuses the request buffer, so the reply overwrites the bytes that were sent.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseRealtime = SystemClock.elapsedRealtime();
            // Derives the wall-clock receive time from the monotonic clock, so a system clock
            // change during the exchange does not skew it.
            long responseTicks = requestTicks + (responseRealtime - requestTime);
                    
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // Delay excludes server processing, and the offset averages the two one-way
            // differences: originate 1000, receive 1600, transmit 1610 and responseTicks 1210 give
            // a round trip of 210 − 10 = 200 and a time of 1210 + (600 + 400)/2 = 1710.
            long roundTripTime = responseRealtime - requestTime - (transmitTime - receiveTime);
            long responseTime = responseTicks + ((receiveTime - originateTime) + (transmitTime - responseTicks)) / 2;
                    
            mNtpTime = responseTime;
            mNtpTimeReference = responseRealtime;
            mRoundTripTime = roundTripTime;
        } catch (Exception e) {
            // DNS, timeout or I/O failures leave the stored fields unchanged and return false, so
            // getNow moves on to the next server.
            Log.e(TAG, "request time failed: " + e);
            return false;
        } finally {
            if (socket != null) {
            	socket.close();
            }
        }
            
        return true;
    }
}
