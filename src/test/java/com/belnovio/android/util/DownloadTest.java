/*
 * Checks two ways of downloading a URL to a path against a local HTTP server that serves one
 * 20000-byte image and 404 for everything else. ImageLoader.writeFile must write the full body,
 * create missing parent folders, and leave neither the file nor its .tmp sibling after a 404.
 * VideoListManager must hold queued loads while paused, deliver path or failure in request order
 * through the main looper once resumed, and hand back an existing file without downloading.
 */
package com.belnovio.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ImageLoader.writeFile and VideoListManager download url to path, against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTest {
	/**
	 * Each test gets a new folder, so files from earlier runs can't satisfy the "already there"
	 * case.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * setUp fills it with the repeating byte pattern i mod 256, so a truncated or shifted copy
	 * fails assertArrayEquals.
	 */
	private final byte[] image = new byte[20000];

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < image.length; i++) image[i] = (byte) i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// Only /img/1.jpg is found. Every other path gets 404 with no body, but still with
				// an image/jpeg content type, so only the status can mark the failure.
				boolean found = ex.getRequestURI().getPath().equals("/img/1.jpg");
				ex.getResponseHeaders().add("Content-Type", "image/jpeg");
				ex.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
				OutputStream out = ex.getResponseBody();
				if (found) out.write(image);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		VideoListManager.destroyInstance();
		server.stop(0);
	}

	@Test
	public void writeFileDownloadsUrlToPathAndLeavesNothingOnError() throws Exception {
		// The cache/ subfolder does not exist yet, so writeFile has to create parent folders.
		File target = new File(tmp.getRoot(), "cache/1.jpg");
		ImageLoader.writeFile(base + "/img/1.jpg", target.getAbsolutePath());
		assertArrayEquals(image, Files.readAllBytes(target.toPath()));

		File missing = new File(tmp.getRoot(), "cache/2.jpg");
		try {
			ImageLoader.writeFile(base + "/img/2.jpg", missing.getAbsolutePath());
			fail("404 must throw");
		} catch (IOException expected) {
		}
		// A failed download must leave no target file and no partial .tmp file behind.
		assertFalse(missing.exists());
		assertFalse(new File(missing.getPath() + ".tmp").exists());
	}

	@Test
	public void videoListManagerDeliversPathOrFailureInOrderAndWaitsWhilePaused() throws Exception {
		final List<String> results = new ArrayList<String>();
		ResultCallback cb = new ResultCallback() {
			public void onResult(String path) {
				results.add(new File(path).getName());
			}

			public void onFailed() {
				results.add("failed");
			}
		};
		VideoListManager manager = VideoListManager.getInstance();
		// Loads are queued while paused. After 200 ms and a full idle of the main looper, no
		// result may have arrived.
		manager.pauseLoading();
		manager.loadImage(base + "/img/1.jpg", new File(tmp.getRoot(), "a.jpg").getAbsolutePath(), cb);
		manager.loadImage(base + "/img/none.jpg", new File(tmp.getRoot(), "b.jpg").getAbsolutePath(), cb);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, results.size());

		manager.resume();
		// Polls up to 250 times 20 ms, 5 seconds in all. The main looper is idled on each pass
		// because results reach the callback through it. The expected order a.jpg then failed
		// matches the order of the loadImage calls.
		for (int i = 0; i < 250 && results.size() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[a.jpg, failed]", results.toString());
		assertArrayEquals(image, Files.readAllBytes(new File(tmp.getRoot(), "a.jpg").toPath()));

		// a file already there is delivered without a download (this url would fail)
		manager.loadImage(base + "/img/none.jpg", new File(tmp.getRoot(), "a.jpg").getAbsolutePath(), cb);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.size() == 3 && results.get(2).equals("a.jpg"));
	}
}
