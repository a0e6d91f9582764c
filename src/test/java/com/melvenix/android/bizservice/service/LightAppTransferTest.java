/*
 * Uploads one small file through LightAppUploadAndDownloadService against the local backend and
 * records each listener callback as a string in heard, in order. A success is stored as
 * downloadKey|fileId and a failure as failed: plus the message. The open token set on NetManager
 * before the upload decides which of the two paths runs.
 */
package com.melvenix.android.bizservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galvonex.networksdk.network.NetManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppGlobals;
import backend.Backend;
import backend.TestServer;

/**
 * A light app's upload goes to the business's upload url and the listener hears the
 * stored file, or a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppTransferTest {

    /**
     * Filled by the listener; upload waits until it holds at least one entry.
     */
    private final List<String> heard = new ArrayList<>();
    private LightAppUploadAndDownloadService service;

    @Before
    public void setUp() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        Backend.start(0);
        service = new LightAppUploadAndDownloadService();
        service.addListener(new LightAppUploadAndDownloadService.UploadListener() {
            @Override
            public void onUploadSuccess(String downloadKey, String fileId, String md5) {
                heard.add(downloadKey + "|" + fileId);
            }

            @Override
            public void onUploadFailed(String errorMsg) {
                heard.add("failed:" + errorMsg);
            }
        });
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private List<String> upload() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Creates report.pdf in the cache directory and writes fresh content before each
            // upload.
            out.write("%PDF-1.4 report".getBytes());
        }
        // The stored file's bizKey is checked against this last argument below.
        service.uploadFile(Collections.singletonList(file.getPath()), false, "10104", "lightapp");
        TestServer.await(() -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void anUploadedFileIsReportedByNameAndServerId() throws Exception {
        // A live open token for p-1002, taken from a backend session, so the stored file is owned
        // by that person.
        NetManager.getInstance().setOpenToken(Backend.data().openSession("p-1002").get("openToken").getAsString());
        String answer = upload().get(0);
        assertTrue(answer, answer.startsWith("report.pdf|"));
        // The downloadKey heard is the file name, and the part after the separator is the server's
        // file id.
        String fileId = answer.substring("report.pdf|".length());
        JsonObject stored = backend.CompanyRoutesAccess.file(fileId);
        assertEquals("lightapp", stored.get("bizKey").getAsString());
        assertEquals("p-1002", stored.get("ownerId").getAsString());
    }

    @Test
    public void aRefusedUploadIsReportedAsAFailure() throws Exception {
        // An unknown token makes the upload fail, and the listener hears an empty message.
        NetManager.getInstance().setOpenToken("expired");
        assertEquals(Collections.singletonList("failed:"), upload());
    }
}
