/*
 * Checks how FileIcons picks a drawable from a file name's extension and four flags. The third and
 * fourth flags together give the lock variant, and the fourth flag alone gives the cloud variant.
 * The fifth flag returns the folder icon whatever the name.
 */
package app.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.DrawableRes2;

@RunWith(RobolectricTestRunner.class)
public class FileIconsTest {

    @Test
    public void iconFollowsTypeOwnerCloudAndFolder() {
        assertEquals(DrawableRes2.v10_file_icon_pdf, FileIcons.getFileIconRes("a.pdf", false, false, false, false));
        // Extension matching ignores case, so .PDF maps like .pdf.
        assertEquals(DrawableRes2.v10_file_icon_pdf, FileIcons.getFileIconRes("Report.PDF", false, false, false, false));
        assertEquals(DrawableRes2.v10_file_icon_pdf_lock, FileIcons.getFileIconRes("a.pdf", false, true, true, false));
        assertEquals(DrawableRes2.v10_file_icon_pdf_yun, FileIcons.getFileIconRes("a.pdf", false, false, true, false));
        assertEquals(DrawableRes2.v10_file_icon_doc, FileIcons.getFileIcon("minutes.docx", true));
        // The folder flag wins over a .pdf name.
        assertEquals(DrawableRes2.folder_icon_common_file, FileIcons.getFileIconRes("a.pdf", false, false, false, true));
    }

    @Test
    public void unknownOrMissingExtensionGetsTheUnknownIcon() {
        assertEquals(DrawableRes2.v10_file_icon_unknow, FileIcons.getFileIcon("README", false));
        assertEquals(DrawableRes2.v10_file_icon_unknow, FileIcons.getFileIcon("a.qqq", false));
        // An empty name with the cloud flag falls back to the cloud variant of the unknown icon.
        assertEquals(DrawableRes2.v10_file_icon_unknow_yun, FileIcons.getFileIconRes("", false, false, true, false));
    }
}
