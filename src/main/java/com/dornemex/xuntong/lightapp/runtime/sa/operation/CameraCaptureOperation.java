/*
 * Takes a photo for a page and uploads it. execute marks the call async, creates a target file
 * under the DCIM Camera folder and starts the camera with that file as output; dispose registers
 * this object first because it implements DepartmentSelectListener. onActivityResult then
 * processes the saved photo on a worker thread and sends it with a network request. It replies
 * with success or failure from that request's listener and closes the loading dialog it opened.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.QRAPIRequest;
import com.sjyl.yzj.R;

import image.BitmapUtil;
import bridge.OperationCallback;
import bridge.OperationRequest;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.LoadingDialogHelper;
import app.util2.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 照相
 */

public class CameraCaptureOperation extends PageOperation implements web.DepartmentSelectListener
{

    /**
     * Set by execute and read in onActivityResult, so it must survive between the two calls.
     */
    private File photoFile;

    private File createPhotoFile()
    {
        File destDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "DCIM" + File.separator + "Camera"
                + File.separator);
        destDir.mkdirs();
        return new File(destDir, createImageFileName());
    }

    private String createImageFileName()
    {
        long dateTaken = System.currentTimeMillis();
        // The quoted IMG is kept literally, so names follow IMG_yyyyMMdd_HHmmss.jpg, and two shots
        // within one second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        Date date = new Date(dateTaken);
        return sdf.format(date) + ".jpg";
    }

    private Intent buildCaptureIntent(Context context, File photo) {

        // Without mounted storage the camera is not started; a toast is shown and null is
        // returned.
        if (CommonUtils.isSdCardMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            intent.putExtra("return-data", false);
            return intent;
        } else {
            Toast.makeText(context, "没有sd卡", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {
        super.execute(request, response);

        // The reply comes later from onActivityResult, so dispose must not dispatch one when
        // execute returns.
        this.response.setAsync(true);
        photoFile = createPhotoFile();
        Intent intent = buildCaptureIntent(activity, photoFile);
        try {
            activity.startActivityForResult(intent, RequestCodes.TAKE_PHOTO);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != RequestCodes.TAKE_PHOTO)
            return false;
        // Any result other than OK, including a cancel, fails with the user-cancel message.
        if (resultCode != Activity.RESULT_OK) {
            response.fail(AppUtils.getString2(R.string.user_cancel));
            return false;
        }
        LoadingDialogHelper.getInstance().show(activity, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoFile == null)
                    return;

                // Photo processing and the upload run off the UI thread; the path returned by
                // processPhoto, not the original file, is what gets uploaded.
                String currentPath = BitmapUtil.processPhoto(photoFile.getAbsolutePath(), getCurrentUrl());
                QRAPIRequest runtime = new QRAPIRequest(new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        ToastUtils.show(activity, result);
                        LoadingDialogHelper.getInstance().dismiss();
                        response.success(null);

                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        LoadingDialogHelper.getInstance().dismiss();
                        response.fail(exception.getErrorMessage());
                    }
                });
                runtime.setPhotoPath(currentPath);
                NetManager.getInstance().sendRequest(runtime);
            }
        }).start();

        // Returns false in each branch.
        return false;
    }

    public CameraCaptureOperation(Activity activity, Object... args)
    {
        super(activity, args);
    }
}
