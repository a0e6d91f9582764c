/*
 * Tests KdFileModel through a listener that turns each callback into one string in events, while
 * next() waits for an event and removes the oldest. One test generates a file and then lists the
 * user's type-1 files with two different second arguments. The other lists a folder, passes a
 * blank folder id, lists with a stale token, and generates from an empty list.
 */
package com.galvonex.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.domain.KdFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class KdFileModelTest {

    private final List<String> events = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh model and an
     * empty events list.
     */
    private final KdFileModel model = new KdFileModel(new KdFileModel.KdFileListener() {
        @Override
        public void onGenerateFailed() {
            events.add("generateFailed");
        }

        @Override
        public void onFilesGenerated(List<KdFileInfo> files) {
            // Only the first generated file's id and name are recorded.
            events.add("generated " + files.get(0).getFileId() + " " + files.get(0).getFileName());
        }

        @Override
        public void onFileListFailed(String pfolderId, int fileType) {
            events.add("listFailed [" + pfolderId + "] " + fileType);
        }

        @Override
        public void onFileListLoaded(List<KdFileInfo> files, String pfolderId, int fileType) {
            StringBuilder names = new StringBuilder();
            for (KdFileInfo file : files) {
                names.append(file.getFileName()).append(' ');
            }
            // File names are joined by spaces and trimmed, so an empty list ends as "listed [id]
            // type:" with nothing after the colon.
            events.add("listed [" + pfolderId + "] " + fileType + ": " + names.toString().trim());
        }
    });

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1002");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private String next() throws InterruptedException {
        TestServer.await(() -> !events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void generatedFileIsListedWithTheUsersFilesOfItsType() throws Exception {
        // The server answers the upload of doc-9 with the new id kd-4 and the same name.
        model.generateFiles(Collections.singletonList(new KdFileInfo("doc-9", "minutes.pdf", "pdf", 10, "xuntong")));
        assertEquals("generated kd-4 minutes.pdf", next());

        model.loadFilesByType(1, 0, 20);
        assertEquals("listed [] 1: plan.docx minutes.pdf", next());
        // Moving the second argument from 0 to 1 drops the first entry, plan.docx, leaving only
        // minutes.pdf.
        model.loadFilesByType(1, 1, 20);
        assertEquals("listed [] 1: minutes.pdf", next());
    }

    @Test
    public void folderListingEchoesTheFolderAndBlankFolderFailsWithoutARequest() throws Exception {
        model.loadFolderFiles("fd-1", 0, 0, 20);
        assertEquals("listed [fd-1] 0: budget.xlsx", next());

        // A blank folder id fails at once: the event is removed without waiting, so the failure is
        // reported synchronously, and the id is echoed unchanged as " ".
        model.loadFolderFiles(" ", 2, 0, 20);
        assertEquals("listFailed [ ] 2", events.remove(0));

        NetManager.getInstance().setOpenToken("stale");
        model.loadFilesByType(1, 0, 20);
        // With the stale token the type listing reports a failure instead of a list.
        assertTrue(next().startsWith("listFailed [] 1"));
        model.generateFiles(new ArrayList<>());
        // Checked immediately, so this shows only that an empty list causes no synchronous
        // callback.
        assertTrue(events.isEmpty());
    }
}
