/*
 * Checks that MD5Util returns the lowercase 32-digit hex digest both for a string and for a file
 * holding the same bytes, and null for a file that does not exist.
 */
package com.belnovio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MD5UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void digestsAreLowerCaseHexOfTheBytes() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String("abc"));
		File f = tmp.newFile("lib.so");
		// The file holds exactly the three bytes of "abc", so its digest must equal the string
		// digest above.
		Utility.saveFile(f.getAbsolutePath(), "abc");
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getFileMD5Checksum(f));
		assertNull(MD5Util.getFileMD5Checksum(new File(tmp.getRoot(), "missing")));
	}
}
