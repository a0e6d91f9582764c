/*
 * Checks the file-name helpers in FileNameUtils and one MediaFileUtils path: names decoded from
 * Content-Disposition headers, extensions, a KdFileInfo filled from a MIME type and URL, and saved
 * and cached paths. setUp registers the application with the app's globals and gives Robolectric's
 * MimeTypeMap the pdf and txt mappings that the MIME-to-extension lookups rely on.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvenix.android.domain.KdFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMimeTypeMap;

import android.webkit.MimeTypeMap;

import app.core.AppGlobals;
import app.util2.AppUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileNameUtilsTest {

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        ShadowMimeTypeMap mimes = shadowOf(MimeTypeMap.getSingleton());
        mimes.addExtensionMimeTypeMapping("pdf", "application/pdf");
        mimes.addExtensionMimeTypeMapping("txt", "text/plain");
    }

    @Test
    public void contentDispositionNamesAreDecoded() {
        // Both the filename* form and a quoted filename are percent-decoded (%20 becomes a space);
        // in the quoted form, text from a comma onward is dropped, so "report.pdf,1" gives
        // report.pdf.
        assertEquals("a b.txt", FileNameUtils.getFileNameFromContentDisposition("attachment; filename*=UTF-8''a%20b.txt"));
        assertEquals("x y.txt", FileNameUtils.getFileNameFromContentDisposition("attachment; filename=\"x%20y.txt\""));
        assertEquals("report.pdf", FileNameUtils.getFileNameFromContentDisposition("attachment; filename=\"report.pdf,1\""));
        // The extension is the text after the last dot; a name whose only dot is its first
        // character has none and gives null.
        assertEquals("c", FileNameUtils.getFileExtension("a.b.c"));
        assertNull(FileNameUtils.getFileExtension(".hidden"));
    }

    @Test
    public void fileInfoTakesTheNameWithAnExtensionTheMimeTypeGives() {
        KdFileInfo info = new KdFileInfo();
        // With an empty third argument, the name comes from the URL's last path segment without
        // its query. The MIME type's extension then replaces the segment's last dot-suffix or is
        // added when there is none: report becomes report.pdf, and a.txt.1 becomes a.txt.pdf.
        FileNameUtils.fillFileInfo("application/pdf", "http://h/files/report?id=1", "", info);
        assertEquals("report.pdf", info.getFileName());
        assertEquals("pdf", info.getFileExt());
        FileNameUtils.fillFileInfo("application/pdf", "http://h/d/a.txt.1", "", info);
        assertEquals("a.txt.pdf", info.getFileName());
    }

    @Test
    public void savedAndCachedPathsOfADownloadedFile() {
        // A repeat value of 2 inserts (2) before the extension; the cache path ignores the name
        // and uses the file id plus the extension.
        KdFileInfo info = new KdFileInfo("f-1", "plan", "docx", 10, "xuntong");
        assertEquals("/d/plan.docx", FileNameUtils.getFilePath(false, "/d/", info));
        info.setFileNameRepeatValue(2);
        assertEquals("/d/plan(2).docx", FileNameUtils.getFilePath(false, "/d/", info));
        assertEquals("/c/f-1.docx", FileNameUtils.getFileCachePath(true, "/c/", info));
        assertTrue(MediaFileUtils.createMediaFilePath(MediaSaveType.export_video, null).matches(".*/VID_export_\\d{8}_\\d{9}\\.mp4"));
    }
}
