/*
 * Plain holder with public fields and no behaviour; until set, the data and time label are null
 * and the flag is false.
 */
package com.belnovio.android.net.util;

/**
 * A response body with the server's "time-label" and "outof-date" headers.
 */
public class WebResponseData {
	public String _timeLabel = null;
	public boolean _outofDate = false;
	public byte[] _data = null;
}
