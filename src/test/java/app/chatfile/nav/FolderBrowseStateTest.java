/*
 * Checks FolderBrowseState as a stack of folders under a root entry. navigateTo pushes a folder,
 * or cuts the stack back to that folder when it is already on it, and returns the stack. Clearing
 * the stack leaves no current folder, yet the state still reports root.
 */
package app.chatfile.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvonex.chatfile.data.FolderNav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowseStateTest {

    @Test
    public void navigatingBackToAFolderDropsTheFoldersAfterIt() {
        FolderBrowseState state = new FolderBrowseState();
        assertTrue(state.isAtRoot());
        state.navigateTo(new FolderNav("a", "A"));
        state.navigateTo(new FolderNav("b", "B"));
        // The root entry plus a, b and c makes four entries.
        assertEquals(4, state.navigateTo(new FolderNav("c", "C")).size());
        // Folder a is already second, so every entry after it goes, leaving root and a.
        assertEquals(2, state.navigateTo(new FolderNav("a", "A")).size());
        assertEquals("a", state.peekFolder().folderId);
        // popFolder's result carries a null folderId, and afterwards isAtRoot holds.
        assertNull(state.popFolder().folderId);
        assertTrue(state.isAtRoot());
    }

    @Test
    public void clearedStackHasNoCurrentFolderUntilNavigated() {
        FolderBrowseState state = new FolderBrowseState();
        state.navigateTo(new FolderNav("a", "A"));
        state.clearNavStack();
        // After clearNavStack even the root entry is gone, so peek gives null, yet isAtRoot still
        // answers true.
        assertNull(state.peekFolder());
        assertTrue(state.isAtRoot());
        state.navigateTo(new FolderNav("b", "B"));
        assertEquals("b", state.peekFolder().folderId);
    }
}
