/*
 * Exercises the group-file view models against the test server for p-1002 on a bare
 * FragmentActivity. Loading a group's root lists the folder before the file. Opening a folder
 * lists its files, pushes the folder onto the file source and caches the files by id. Searching
 * finds files by name within a group and publishes null when a search in another group fails. The
 * local await polls a value until it is non-null and returns it.
 */
package com.galvonex.chatfile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;

import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.data.response.ListFileResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GroupFileViewModelTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1002");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The view models publish through observable holders. Reading them by polling avoids attaching
     * observers and waits out the asynchronous load.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        TestServer.await(() -> value.get() != null);
        return value.get();
    }

    @Test
    public void rootListsFoldersFirstAndFolderEntersBrowseState() throws Exception {
        GroupFileViewModel model = GroupFileViewModel.getInstance(activity);
        model.loadFiles("g-all", null, null, 0, 0, 20, null, true);
        // The root holds one folder and one file, and the folder comes first.
        ListFileResult root = await(() -> model.getFileLoader().getFileResult().getValue());
        assertEquals(2, root.getFileList().size());
        assertEquals("Documents", root.getFileList().get(0).getFileName());
        assertEquals("team photo.jpg", root.getFileList().get(1).getFileName());

        // Clearing the previous root result makes the next await wait for the folder's own listing
        // and not return the stale root list.
        model.getFileLoader().getFileResult().setValue(null);
        model.loadFiles("g-all", "f-docs", "Documents", 0, 0, 20, null, false);
        ListFileResult docs = await(() -> model.getFileLoader().getFileResult().getValue());
        assertEquals("plan.docx", docs.getFileList().get(0).getFileName());
        // Opening the folder puts it on top of the source's folder stack, so the source is no
        // longer at root.
        assertEquals("f-docs", model.getFileSource().peekFolder().folderId);
        assertFalse(model.getFileSource().isAtRoot());
        // Files listed in the folder are cached by id, and file-1 is among them.
        assertTrue(model.getFileSource().getFileCache().containsKey("file-1"));
    }

    @Test
    public void searchFindsFilesByNameAndReportsFailureAsNull() throws Exception {
        GFSearchViewModel model = GFSearchViewModel.obtainViewModel(activity);
        // The upper-case query still finds file-1, so the name match ignores case.
        model.search("PLAN", "g-all", 0, true);
        GFSearchResult found = await(() -> model.getSearchResult().getValue());
        assertEquals(1, found.list.size());
        assertEquals("file-1", found.list.get(0).file.getFileId());
        assertEquals("All staff", found.list.get(0).group.groupName);

        model.search("plan", "g-eng", 0, true);
        // The earlier result is non-null, so waiting for null means this failed search has
        // replaced it.
        TestServer.await(() -> model.getSearchResult().getValue() == null);
        assertNull(model.getSearchResult().getValue());
    }
}
