/*
 * Builds one multipart form POST: a "file" part per path, then the saveAs field. The path list and
 * saveAs are set before the request is sent; saveAs stays "0" unless changed. A successful reply
 * parses to null, so the listener only learns that the upload succeeded.
 */
package com.galvonex.log;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads packed log archives as one multipart POST: a "file" part per path and saveAs, "0" for
 * an automatic upload and "1" for one the user asked for.
 */
public class XlogUploadFileRequest extends Request<Void> {

    /**
     * Each file part is sent as raw bytes, whatever the archive format.
     */
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private List<String> filePaths = new ArrayList<>();
    private String saveAs = "0";

    public XlogUploadFileRequest(Response.Listener<? super Void> listener) {
        super(POST, "/gateway/log/upload", listener);
    }

    public void setmFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setSaveAs(String saveAs) {
        this.saveAs = saveAs;
    }

    @Override
    public RequestBody getBody() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : filePaths) {
            File file = new File(path);
            // Every path becomes a part under the same field name "file", titled by its last path
            // segment. The file content is read from disk when the body is written. With an empty
            // list, only saveAs is sent.
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, OCTET_STREAM));
        }
        body.addFormDataPart("saveAs", saveAs);
        return body.build();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Nothing in the reply is used. A null result still goes to onSuccess.
        return null;
    }
}
