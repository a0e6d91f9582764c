/*
 * Builds a JSON body from the photo's file name and its bytes in Base64, posts it, and returns the
 * reply text untouched. The photo path must be set before the body is built.
 */
package com.galvonex.request;

import android.util.Base64;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads a photo a light app took for reading; the result is the server's text about it.
 */
public class QRAPIRequest extends PureJSONRequest<String> {

    private static final String PATH = "/qrapi/photo/upload";

    private String photoPath;

    public QRAPIRequest(Response.Listener<? super String> listener) {
        super(PATH, listener);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * {fileName, photo}: the photo's bytes as Base64.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Without a path the body is an empty object, "{}".
        if (photoPath != null) {
            File file = new File(photoPath);
            // Only the last path segment is sent, e.g. "/sdcard/a/p.jpg" gives "p.jpg".
            json.put("fileName", file.getName());
            try {
                // The whole file is read into memory, and NO_WRAP keeps the Base64 text on one
                // line.
                json.put("photo", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            } catch (IOException e) {
                // A file that cannot be read is still sent, with an empty photo field.
                json.put("photo", "");
            }
        }
        return json.toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
