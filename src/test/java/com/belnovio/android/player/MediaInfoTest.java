/*
 * Checks that MediaInfo reads duration and metadata for a local file and writes its thumbnails.
 * Each test writes a small dummy file into the app cache directory, builds MediaInfo through one
 * of two constructors and calls loadMediaInfo. The test then reads the public fields and decodes
 * the PNGs it wrote. setUp installs the test content provider and loads the player libraries
 * beforehand, because loadMediaInfo relies on them.
 */
package com.belnovio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3: a local file's duration, metadata and thumbnail read through the native player stand-in;
 * MediaInfo writes the 120x90 PNG and its big_ copy (at most 600 px wide).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaInfoTest {
    /**
     * The app cache directory, used as the location for both the input files and the thumbnails.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Utility needs the application context before MediaInfo runs, and the provider must be in
        // place before its loadPlayerLibrary is called.
        Utility.setContext(RuntimeEnvironment.getApplication());
        BaseContentProvider.Default = new PlayerTestSupport.Provider();
        BaseContentProvider.Default.loadPlayerLibrary();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void writesThumbnailsDurationAndMetadata() throws Exception {
        File movie = new File(dir, "movie.mp4");
        // Sixteen zero bytes are enough here; the test needs only an existing file, and the
        // expected values come from the loaded library.
        Files.write(movie.toPath(), new byte[16]);
        String thumb = new File(dir, "t1.png").getPath();
        // The (byte) 0 form, as ThumbnailWorker uses it with an output path.
        MediaInfo info = new MediaInfo(movie.getPath(), thumb, (byte) 0);
        info.loadMediaInfo();

        // A duration of 600000 ms is expected from the loaded library, together with metadata
        // containing a video element.
        assertEquals(600000, info.duration);
        assertTrue(info.metadata.contains("<video"));
        assertEquals(thumb, info.thumbPath);
        Bitmap small = decode(new File(thumb));
        assertEquals(120, small.getWidth());
        assertEquals(90, small.getHeight());
        // The large copy sits next to the small one under the same name with a big_ prefix, here
        // big_t1.png at 320x180.
        Bitmap big = decode(new File(dir, "big_t1.png"));
        assertEquals(320, big.getWidth());
        assertEquals(180, big.getHeight());
    }

    @Test
    public void theScanWritesItsThumbnailIntoTheFilesDir() throws Exception {
        File movie = new File(dir, "scanned.mp4");
        Files.write(movie.toPath(), new byte[16]);
        // The two-argument form, as ThumbnailWorker uses it for a scanned file without an output path.
        MediaInfo info = new MediaInfo(movie.getPath(), RuntimeEnvironment.getApplication().getFilesDir().getPath());
        info.loadMediaInfo();
        // The exact name is not pinned, only that thumbPath is set and names an existing file.
        assertTrue("thumbnail " + info.thumbPath, info.thumbPath != null && new File(info.thumbPath).isFile());
    }

    private static Bitmap decode(File png) throws Exception {
        byte[] bytes = Files.readAllBytes(png.toPath());
        // GraphicsMode NATIVE gives BitmapFactory real decoding, so the widths and heights checked
        // above come from the PNG files themselves.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void missingFileLeavesEverythingUnset() {
        // The input file is never written, so loadMediaInfo must leave duration at 0 and thumbPath
        // and metadata null.
        MediaInfo info = new MediaInfo(new File(dir, "gone.mp4").getPath(), dir.getPath(), (byte) 0);
        info.loadMediaInfo();
        assertEquals(0, info.duration);
        assertNull(info.thumbPath);
        assertNull(info.metadata);
    }
}
