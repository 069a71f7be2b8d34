/*
 * Downloads URLs over HttpURLConnection on a named thread pool and reports each result to an
 * AsyncRequest callback. Each queue overload builds a Request carrying the caller's context,
 * timeouts, retry count, the current user agent and optional headers. It then hands the request to
 * ThreadPool.getInstance for the queue name given at construction. Request.run calls download,
 * which retries some failures, decodes deflate or gzip bodies through inflaterData and unGZIPData
 * on the owning WebRequest, and may wrap the bytes in a WebResponseData. run then routes the bytes
 * or wrapper, an error id and message, or null to RequestComplete or RequestError.
 */
package com.belnovio.android.net.util;

import com.belnovio.android.util.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class WebRequest {

	/**
	 * Values stored in Request._errorId and passed to RequestError; -1 there means no error.
	 */
	public static final int MALFORMEDURLEXCEPTIONID = 1;
	public static final int CONNECTIOEXCEPTIONID = 2;
	public static final int SOCKETTIMEOUTEXCEPTIONID = 3;
	public static final int SOCKETTIOEXCEPTIONID = 4;
	public static final int EXCEP0TIONID = 5;
	public static final int OUTOFMEMORYEXCEP0TIONID = 6;
	private String _queueName = null;
	/**
	 * Copied into each Request when it is queued, so a later setUserAgent does not change requests
	 * already queued.
	 */
	private String _requestUserAgent = null;

	public WebRequest(String queue) {
		this._queueName = queue;
	}
	
	private static void checkParameter() {
	}
	
	public void setUserAgent(String agent) {
		this._requestUserAgent = agent;
	}

	public void queue(String url, AsyncRequest ar, Object context) {
		// 10 s connect timeout and read timeout 0, which download turns into 30 s; MAXRETRYTIMES
		// gives up to two attempts.
		Request request = new Request(this, url, ar, context, 10000, 0);
		request.userAgent = this._requestUserAgent;
		ThreadPool.getInstance(_queueName).execute(request);
	}
	
	public void queue(String url, AsyncRequest ar, Object context,HashMap customHeaders) {
		Request request = new Request(this, url, ar, context, 10000, 0);
		request.userAgent = this._requestUserAgent;
		// A null or empty map leaves customHeaders null, so no extra headers are sent.
		if (customHeaders != null && customHeaders.size() > 0) 
		{
			request.customHeaders = customHeaders;
		}
		ThreadPool.getInstance(_queueName).execute(request);
	}
	
	public void queue(String url, AsyncRequest ar, Object context , int connectionTimeout ,int readTimeout) {
			Request request = new Request(this, url, ar, context, connectionTimeout, readTimeout);
			request.userAgent = this._requestUserAgent;
			ThreadPool.getInstance(_queueName).execute(request);
		}
		
	/**
	 * retryTimes counts the extra attempts after the first, so 0 or a negative value means a
	 * single attempt.
	 */
	public void queue(String url, AsyncRequest ar, Object context , int retryTimes) {
		Request request = new Request(this, url, ar, context, 10000, 0, retryTimes);
		request.userAgent = this._requestUserAgent;
		ThreadPool.getInstance(_queueName).execute(request);
	}
	
	/**
	 * Inflates zlib-wrapped deflate data in 1 KB chunks; if inflation throws or yields nothing,
	 * the input array is returned unchanged.
	 */
	public byte[] inflaterData(byte[] data) {
		byte[] realData = data;
		InflaterInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = new InflaterInputStream(new ByteArrayInputStream(data));
			byte[] buffer = new byte[1024];
			int offset = -1;
			out = new ByteArrayOutputStream();
			while ((offset = in.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			realData = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			realData = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		if (realData == null || realData.length <= 0) {
			return data;
		}
		return realData;
	}
	
	/**
	 * Uses the same fallback as inflaterData: on a gzip format error or empty output the original
	 * bytes come back.
	 */
	public byte[] unGZIPData(byte[] data) {
		byte[] realData = data;
		GZIPInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = new GZIPInputStream(new ByteArrayInputStream(data));
			byte[] buffer = new byte[1024];
			int offset = -1;
			out = new ByteArrayOutputStream();
			while ((offset = in.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			realData = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			realData = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		if (realData == null || realData.length <= 0) {
			return data;
		}
		return realData;
	}
	
	public static class Request implements Runnable {
		final WebRequest webRequest;

		private String _url;
		private AsyncRequest _source;
		private Object _context;
		private int _errorId;
		private String _errorMsg;
		/**
		 * Retry count used by the six-argument constructor.
		 */
		private final static int MAXRETRYTIMES = 1;
		private int _retryTimes = 0;
		private int _connectTimeout;
		private int _readTimeout;
		public String userAgent = null;
		public HashMap customHeaders= null;

		public Request(WebRequest webRequest, String url, AsyncRequest source,
				Object context, int connectTimeout, int readTimeout) {
			this(webRequest, url, source, context,connectTimeout, readTimeout, MAXRETRYTIMES);
		}

		public Request(WebRequest webRequest, String url, AsyncRequest source,
				Object context, int connectTimeout,int readTimeout, int retryTimes) {
			super();
			this.webRequest = webRequest;
			this._errorId = -1;
			this._errorMsg = null;
			this._retryTimes = 0;
			this.userAgent = null;
			this.customHeaders = null;
			
			this._url = url;
			this._source = source;
			this._context = context;
			this._connectTimeout = connectTimeout;
			this._readTimeout = readTimeout;
			_retryTimes = retryTimes;
		}

		/**
		 * Returns a byte[] body, a WebResponseData wrapping it, or null; on null, _errorId
		 * separates a failure (0 or more) from an empty body (-1).
		 */
		public Object download() {
			Object value = null;
			this._errorId = -1;
			this._errorMsg = null;
			// Counts attempts; the do-while condition increments it, so with _retryTimes 1 a first
			// SocketException (0 < 1) retries and a second (1 < 1) ends with an error, two
			// attempts in all.
			int times = 0;
			do {
				Utility.LogD("web", "d :"+ _url +  "time" + System.currentTimeMillis());
				URL u = null;
				try {
					u = new URL(this._url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// URL and connection-creation errors return at once, without retrying.
					this._errorId = MALFORMEDURLEXCEPTIONID;
					this._errorMsg = e.getMessage();
					return value;
				}
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection)u.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
					this._errorId = CONNECTIOEXCEPTIONID;
					this._errorMsg = e.getMessage();
					return value;
				}
				
				if (userAgent != null) 
				{
					conn.setRequestProperty("User-Agent", userAgent);
				}
				
				conn.setRequestProperty("Version", "HTTP/1.1");
				conn.setRequestProperty("Accept", "*/*");
				// Only deflate is advertised, but the body is decoded below by whichever of
				// deflate or gzip the server reports.
				conn.setRequestProperty("Accept-Encoding", "deflate");
				conn.setRequestProperty("Accept-Charset", "GB2312,utf-8");
				conn.setRequestProperty("Connection", "keep-alive");
				if (this._connectTimeout > 0) {
					conn.setConnectTimeout(this._connectTimeout);
				}
				// A read timeout of 0 or less becomes 30 s, while a non-positive connect timeout
				// keeps the platform default.
				if (this._readTimeout > 0) {
					conn.setReadTimeout(this._readTimeout);
				}else{
					conn.setReadTimeout(30000);
				}
				
				
				if(customHeaders != null && customHeaders.size()>0)
				{
					// Entries are cast to String pairs and set after the defaults, so a custom
					// header with the same name replaces the default value.
					for( Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)customHeaders.entrySet())
					{
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				
				try {
					InputStream ins = new BufferedInputStream(conn.getInputStream());
					String encode = conn.getContentEncoding();
					Utility.LogD("Debug", "ContentEncoding: "
							+ encode + "\tContentType: "
							+ conn.getContentType());
					ByteArrayOutputStream result = null;
					// The buffer is presized only when the server declares a length; an unknown
					// length (-1) uses the default size.
					if (conn.getContentLength() > 0) {
						result = new ByteArrayOutputStream(conn.getContentLength());
					}
					else result = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int offset = -1;
					while ((offset = ins.read(buffer)) > 0) {
						result.write(buffer, 0, offset);
					}
					ins.close();
					// Closes and returns before decoding, so empty bodies never reach the
					// decoders.
					if (result.size() <= 0) {
						result.close();
						return value;
					}
					// Content-Encoding is matched case-insensitively, by substring.
					if (encode != null && encode.toLowerCase().contains("deflate")) {
						value = webRequest.inflaterData(result.toByteArray());
					}
					else if (encode != null && encode.toLowerCase().contains("gzip")) {
						value = webRequest.unGZIPData(result.toByteArray());
					}
					else {
						value = result.toByteArray();
					}
					result.close();
					// The body is wrapped only when both headers are non-empty, with the time
					// label and the parsed out-of-date flag.
					if (!Utility.stringIsEmpty(conn.getHeaderField("time-label"))
							&& !Utility.stringIsEmpty(conn.getHeaderField("outof-date"))) {
						WebResponseData data = new WebResponseData();
						data._timeLabel = conn.getHeaderField("time-label");
						data._outofDate = Utility.parseBoolean(conn.getHeaderField("outof-date"));
						data._data = (byte[])value;
						value = data;
					}
					return value;
				} catch (SocketTimeoutException e) {
					// Timeouts are caught before the more general IOException and are never
					// retried.
					e.printStackTrace();
					this._errorMsg = e.getMessage();
					this._errorId = SOCKETTIMEOUTEXCEPTIONID;
					return value;
				} catch (SocketException e) {
					e.printStackTrace();
					// continue jumps to the loop condition, and finally still disconnects before
					// the next attempt.
					if (times < this._retryTimes) {
						continue;
					}
					this._errorId = CONNECTIOEXCEPTIONID;
					this._errorMsg = e.getMessage();
					return value;
				} catch (IOException e) {
					e.printStackTrace();
					if (times < this._retryTimes) {
						continue;
					}
					this._errorId = SOCKETTIOEXCEPTIONID;
					this._errorMsg = e.getMessage();
					return value;
				} catch (Exception e) {
					e.printStackTrace();
					if (times < this._retryTimes) {
						continue;
					}
					this._errorId = EXCEP0TIONID;
					this._errorMsg = e.getMessage();
					return value;
				} catch (OutOfMemoryError e) {
					// Running out of memory while buffering is retried like the other failures,
					// after asking for a garbage collection.
					System.gc();
					e.printStackTrace();
					if (times < this._retryTimes) {
						continue;
					}
					this._errorId = OUTOFMEMORYEXCEP0TIONID;
					this._errorMsg = e.getMessage();
					return value;
				} finally {
					conn.disconnect();
				}
			}
			// retry after connection or read errors, up to _retryTimes extra attempts
			while (times++ <= this._retryTimes);
			return value;
		}

		public int getErrorId() {
			return this._errorId;
		}

		public String getErrorMsg() {
			return this._errorMsg;
		}

		/**
		 * Runs on the pool thread; with no _source the result is discarded.
		 */
		@Override
		public void run() {
			Object value = this.download();
			if (this._source != null) {
				if (value != null) {
					this._source.RequestComplete(this._context, value);
				} else {
					// A null value with _errorId -1 came from an empty body, so it is reported as
					// a completion rather than an error.
					if (this._errorId >= 0) {
						this._source.RequestError(this._context, this._errorId, this._errorMsg);
					} else {
						this._source.RequestComplete(this._context, null);
					}
				}
			}
		}
	}
}
