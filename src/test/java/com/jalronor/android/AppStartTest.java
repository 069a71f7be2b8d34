/*
 * Checks the first app start end to end. AppRun starts the app, then the test waits in turn for
 * four things: the home data on disk, the engine calls that fill the home scene, a picture request
 * answered with a downloaded file, and the UI assets copied into the index folder. Each wait steps
 * the main looper, so the asynchronous downloads and copies land while it waits. The qualifiers
 * give a 1280x720 landscape screen, and native graphics mode lets the screenshot draw real pixels.
 */
package com.jalronor.android;

import static org.junit.Assert.assertTrue;

import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.scene.SceneManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README "## Start"): the app runs as Android runs it, against the replacement web API,
 * with the engine stand-in printing each call it is handed. Job 1: the home data comes from the
 * server's tvhome zip into the index folder, the home scene loads, and its tiles, tabs, labels and
 * the history and favourite tiles reach the engine; the UI assets are copied. A screenshot of the top activity is written to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	/**
	 * This is set only once start returns, so tearDown stops nothing if start itself failed.
	 */
	private AppRun app;

	@After
	public void tearDown() throws Exception {
		if (app != null)
			app.stop();
	}

	@Test
	public void start() throws Exception {
		app = AppRun.start(null, null);
		// The home scene's key, passed back below as the scene the request is made for.
		int home = SceneManager.instance.getHomeScene().getKey();
		// the home data of the tvhome zip, unpacked into the index folder the engine reads
		app.waitFor("index.json from the server", () -> String.valueOf(Utility.readFile(Utility.combinePath(
				ApiUrls.getIndexCachePath(), "index.json"))).contains("Ocean Tales"));
		app.waitForEngine("ShowNewTab(0, 1)");                        // tab 0 is new (version 1)
		app.waitForEngine("SetLabelText(80000, 80002, \"Version ");   // the version tip
		app.waitForEngine("UpdateTileContent(40000, 40001, 0, \"No play history yet\"");
		app.waitForEngine("UpdateTileContent(40000, 40002, 0, \"No favourites yet\"");
		// the engine asks for a tile's picture (mode 17) and is handed the downloaded file
		app.root.onRequestData(home, 10001, 1, 0, 17, 10001, 0, "");
		String image = app.waitForEngine("ImageReady(");
		// The path is taken between the first and last double quote of the ImageReady line.
		assertTrue(image, new File(image.substring(image.indexOf('"') + 1, image.lastIndexOf('"'))).isFile());

		// the UI assets the first run copies from the app's assets
		for (String asset : new String[] { "bg.jpg", "bg.png", "tab_focused.png", "tab_default.png", "loading.png", "bg_prompt.png",
				"InnerLiveLoading/InnerLiveLoading0.png", "LogoAnimation/LogoAnimation0.png", "bg_videolist.png", "bg_videoinfo.jpg" })
			app.waitFor(asset + " in the index folder", () -> new File(ApiUrls.getIndexCachePath(), asset).isFile());
		// The zip the assets came from is kept in the cache folder after they are copied out.
		assertTrue(new File(ApiUrls.getCachePath(), "MoliTVUI.zip").isFile());

		// Half a second more lets late calls land before the list is printed.
		app.idleFor(500);
		System.out.println("The engine stand-in was handed (its GetSceneType/GetRunningSceneKey polls left out):");
		for (String call : app.engine())
			if (!call.startsWith("GetSceneType") && !call.startsWith("GetRunningSceneKey"))
				System.out.println("  " + call);
		File shot = app.screenshot("start");
		System.out.println("Screenshot of the top activity: " + shot.getAbsolutePath());
		assertTrue(shot.length() > 0);
	}
}
