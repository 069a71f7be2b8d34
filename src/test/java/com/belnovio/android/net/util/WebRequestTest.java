/*
 * Drives WebRequest against an in-process HTTP server and records each outcome with a Recorder
 * that captures the single callback a request makes. One test goes through queue and waits on the
 * Recorder's latch. The other calls WebRequest.Request.run directly on the test thread, so the
 * callback has already happened when run returns. The handlers supply a deflate-compressed body,
 * custom response headers, an empty body, a 404 and a reply delayed past the read timeout. Each of
 * those cases, plus a malformed URL and a refused connection, must map to its own result or error
 * code.
 */
package com.belnovio.android.net.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebRequestTest {
	private HttpServer server;
	private String base;

	/** Records the one callback a request makes. */
	static final class Recorder implements AsyncRequest {
		/**
		 * Counted down by whichever callback fires, so await returns as soon as the request has
		 * finished either way.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		Object context;
		Object result;
		/**
		 * Stays -1 unless RequestError runs, so a latch at zero with errorCode still -1 means
		 * RequestComplete was the callback.
		 */
		int errorCode = -1;

		public void RequestComplete(Object context, Object result) {
			this.context = context;
			this.result = result;
			done.countDown();
		}

		public void RequestError(Object context, int errorCode, String message) {
			this.context = context;
			this.errorCode = errorCode;
			done.countDown();
		}
	}

	private static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/deflate", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				DeflaterOutputStream out = new DeflaterOutputStream(data);
				out.write("{\"list\":[]}".getBytes("UTF-8"));
				out.close();
				ex.getResponseHeaders().add("Content-Encoding", "deflate");
				// The body is compressed and labelled deflate, so the queued test passes only if
				// WebRequest inflates it back to the original JSON bytes.
				reply(ex, 200, data.toByteArray());
			}
		});
		server.createContext("/labeled", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.getResponseHeaders().add("time-label", "12");
				ex.getResponseHeaders().add("outof-date", "true");
				reply(ex, 200, "[]".getBytes("UTF-8"));
			}
		});
		server.createContext("/empty", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { reply(ex, 200, new byte[0]); }
		});
		server.createContext("/missing", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { reply(ex, 404, "no".getBytes()); }
		});
		server.createContext("/slow", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try { Thread.sleep(1500); } catch (InterruptedException e) { }
				reply(ex, 200, "late".getBytes());
			}
		});
		// The default executor runs every handler on the server's one dispatcher thread, so
		// without a pool the 1.5 s sleep in /slow would hold up requests to the other paths.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Calls run on the current thread instead of queueing, so the Recorder is complete on return;
	 * the fifth argument is fixed at 2000 and readTimeout is passed as the sixth.
	 */
	private static Recorder run(String url, int readTimeout) {
		Recorder recorder = new Recorder();
		new WebRequest.Request(new WebRequest("WEB"), url, recorder, "ctx", 2000, readTimeout).run();
		return recorder;
	}

	@Test
	public void queuedRequestCallsBackWithDecodedBody() throws Exception {
		Recorder recorder = new Recorder();
		// queue runs the request asynchronously, so the test must wait on the latch; the Integer 7
		// context must come back unchanged in RequestComplete.
		new WebRequest("WEB").queue(base + "/deflate", recorder, Integer.valueOf(7));
		assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(7), recorder.context);
		assertArrayEquals("{\"list\":[]}".getBytes("UTF-8"), (byte[]) recorder.result);
	}

	@Test
	public void responsesAndErrorCodes() throws Exception {
		Recorder labeled = run(base + "/labeled", 0);
		WebResponseData data = (WebResponseData) labeled.result;
		// The time-label and outof-date response headers must arrive in WebResponseData, with the
		// body as raw bytes.
		assertEquals("12", data._timeLabel);
		assertTrue(data._outofDate);
		assertArrayEquals("[]".getBytes("UTF-8"), data._data);

		Recorder empty = run(base + "/empty", 0);
		// A 200 reply with no body still completes, with a null result and no error code.
		assertEquals(0, empty.done.getCount());
		assertNull(empty.result);
		assertEquals(-1, empty.errorCode);

		assertEquals(WebRequest.MALFORMEDURLEXCEPTIONID, run("nohost:/x", 0).errorCode);
		int closedPort;
		// Binding port 0 and closing the socket at once yields a port with nothing listening, so
		// the connect is refused.
		ServerSocket socket = new ServerSocket(0);
		closedPort = socket.getLocalPort();
		socket.close();
		assertEquals(WebRequest.CONNECTIOEXCEPTIONID, run("http://127.0.0.1:" + closedPort + "/", 0).errorCode);
		// The 300 ms read timeout expires long before the 1500 ms sleep in /slow ends, which must
		// yield the timeout code.
		assertEquals(WebRequest.SOCKETTIMEOUTEXCEPTIONID, run(base + "/slow", 300).errorCode);
		// An HTTP 404 is reported as SOCKETTIOEXCEPTIONID, not as a completion.
		assertEquals(WebRequest.SOCKETTIOEXCEPTIONID, run(base + "/missing", 0).errorCode);
	}
}
