package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads local files to the file service as one multipart POST: a "file" part per path, plus the
 * fields bizkey, openFile and appId. The result lists the stored files, in the order sent.
 */
public class SendShareLocalFileRequest extends Request<List<KdFileInfo>> {

    private static final String UPLOAD_PATH = "/docrest/file/uploadfile";

    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private List<String> filePaths = new ArrayList<>();
    private String bizType;
    private boolean openFile;
    private String applicationId;

    /**
     * @param uploadUrl where the files go, a full URL or a path under the base URL; empty uses the
     *                  file service's upload path
     */
    public SendShareLocalFileRequest(Response.Listener<? super List<KdFileInfo>> listener, String uploadUrl) {
        super(POST, TextUtils.isEmpty(uploadUrl) ? UPLOAD_PATH : uploadUrl, listener);
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths == null ? new ArrayList<>() : filePaths;
    }

    /**
     * The files to upload, and whether to file them under the user's own files too.
     */
    public void setParam(List<String> filePaths, boolean openFile) {
        setFilePaths(filePaths);
        setOpenFile(openFile);
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * True also files the upload under the user's own files.
     */
    public void setOpenFile(boolean openFile) {
        this.openFile = openFile;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    @Override
    public RequestBody getBody() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : filePaths) {
            File file = new File(path);
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, OCTET_STREAM));
        }
        if (!TextUtils.isEmpty(bizType)) {
            body.addFormDataPart("bizkey", bizType);
        }
        body.addFormDataPart("openFile", String.valueOf(openFile));
        if (!TextUtils.isEmpty(applicationId)) {
            body.addFormDataPart("appId", applicationId);
        }
        return body.build();
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        List<KdFileInfo> files = new ArrayList<>();
        if (TextUtils.isEmpty(result)) {
            return files;
        }
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                files.add(new KdFileInfo(array.getJSONObject(i)));
            }
            return files;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
