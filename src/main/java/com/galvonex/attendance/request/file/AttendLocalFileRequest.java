/*
 * Passes the listener and upload URL straight to the shared local-file upload request and adds no
 * behaviour of its own.
 */
package com.galvonex.attendance.request.file;

import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

/**
 * Uploads attendance photos to the file service.
 */
public class AttendLocalFileRequest extends SendShareLocalFileRequest {

    public AttendLocalFileRequest(Response.Listener<? super List<KdFileInfo>> listener, String uploadUrl) {
        super(listener, uploadUrl);
    }
}
