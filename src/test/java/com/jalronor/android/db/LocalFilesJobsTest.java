/*
 * Exercises the local file records through VideoFileDao and the download records through
 * DownloadTask, both stored through DatabaseHelper. The local server is started in setUp and
 * stopped in tearDown, as in the other data tests.
 */
package com.jalronor.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalronor.android.DataTestSupport;
import com.jalronor.android.media.DownloadTask;
import com.jalronor.android.media.LocalFile;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** The local file library in mreliplayer.db and the download records in main.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalFilesJobsTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = DataTestSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void recentFilesAreRecordedFoundAndRemoved() throws Exception {
		File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "holiday.mp4");
		// Creates an empty file so the path exists on disk.
		new FileOutputStream(video).close();
		String path = video.getAbsolutePath();
		// The third argument is read back below as the recent entry's state.
		assertTrue(VideoFileDao.addRecentFile(path, "holiday.srt", 1));
		assertEquals(path, VideoFileDao.findFileByName(path).path);
		LocalFile recent = VideoFileDao.findRecentFile(path);
		assertEquals(1, recent.state);
		assertEquals("holiday.srt", recent.subtitle);
		assertTrue(VideoFileDao.listFormats().contains("mp4"));

		// removeFile takes the id read from the listed file's priority field.
		int id = VideoFileDao.listFiles().get(0).priority;
		VideoFileDao.removeFile(id);
		// Removing the file clears both the library list and the recent entry.
		assertTrue(VideoFileDao.listFiles().isEmpty());
		assertEquals(null, VideoFileDao.findRecentFile(path));

		// a file known only from the recent list is still found by name
		assertTrue(VideoFileDao.addRecentFile(path, null, 0));
		// Deleting the VideoFile row directly leaves only the recent entry, so the lookup by name
		// must still find the file from it.
		DatabaseHelper.executeUpdate("delete from VideoFile where FileName=?", new Object[] { path });
		assertEquals(path, VideoFileDao.findFileByName(path).path);
	}

	@Test
	public void downloadRecordsReadFromMainDb() throws Exception {
		DatabaseHelper db = DatabaseHelper.openDatabase("main.db");
		// The row is written straight into main.db and then read back through DownloadTask as id
		// 1.
		assertTrue(db.execute("insert into Downloading (Name,Url,Status,Size,PlayTime,WebVideoId,Mac,Ext) values (?,?,?,?,?,?,?,?)",
				new Object[] { "Fog", "http://127.0.0.1/media/2001220_2.mp4", 3, 2048, 0, 2001, "00:11:22:33:44:55", "mp4" }));
		db.close();
		DownloadTask task = DownloadTask.findById(1);
		assertEquals("mp4", task.ext);
		assertEquals(2048, task.size);
		assertEquals(1, DownloadTask.loadByWebVideoId(2001).size());
		// The task's folder path ends in its id.
		assertTrue(DownloadTask.getFolder(1).endsWith("/1"));
		// The stored status does not make the task count as downloaded.
		assertFalse(task.isDownloaded());
	}
}
