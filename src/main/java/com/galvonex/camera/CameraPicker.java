/*
 * Launches the camera capture screen through an Intent with a fixed action, restricted to the
 * caller's own package, whose extras carry capture type, output path, edit options and the
 * gallery-copy flag. Static entry points fill a Builder and call launch. Type 1003 asks for a
 * photo and 1004 for a video, the same values CameraCaptureActivity checks. Only an Activity
 * caller gets a result back for the request code.
 */
package com.galvonex.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ll.AnimRes;

public class CameraPicker {
    public static void startRecordingWithOptions(final Context context, final String outputPath,
                                                 int editFrom, boolean copyToSysGallery, int requestCode) {
        // Video recording always sets completed-with-edit to false, while the copy-to-gallery
        // choice comes from the caller.
        newBuilder(context)
                .setCaptureType(1004)
                .setCompletedWithEdit(false)
                .setEditFrom(editFrom)
                .setCopyToSysGallery(copyToSysGallery)
                .setOutputPath(outputPath)
                .setPackageName(context.getPackageName())
                .launch(requestCode);
    }

    public static void startCapturing(final Context context, final String outputPath,
                                      boolean completedWithEdit, int editFrom, int requestCode) {
        newBuilder(context)
                .setCaptureType(1003)
                .setOutputPath(outputPath)
                .setCompletedWithEdit(completedWithEdit)
                .setEditFrom(editFrom)
                .setPackageName(context.getPackageName())
                .launch(requestCode);
    }

    public static void startRecording(final Context context, int requestCode) {
        // Records with no output path, editFrom 0 and copying to the system gallery turned on.
        startRecordingWithOptions(context, null, 0, true, requestCode);
    }

    private static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            // The action is set here; setPackageName later limits which app may resolve it.
            intent = new Intent("com.galvonex.camera.capture");
        }

        void launch(int requestCode) {
            // startActivityForResult exists only on Activity, so any other Context starts the
            // screen as a new task, and the request code is ignored with no result delivered.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, requestCode);
                // The enter and exit animations are applied right after the start call, so they
                // override the default transition for this launch.
                activity.overridePendingTransition(AnimRes.anim_bottom_top_in, AnimRes.hold);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        Builder setCompletedWithEdit(boolean val) {
            intent.putExtra("extra_completed_with_edit", val);
            return this;
        }

        Builder setCopyToSysGallery(boolean copyToGallery) {
            intent.putExtra("EXTRA_COPY_TO_SYS_GALLERY_AFTER_RECORD", copyToGallery);
            return this;
        }

        Builder setCaptureType(int val) {
            intent.putExtra("extra_camera_capture_type", val);
            return this;
        }

        Builder setEditFrom(int val) {
            intent.putExtra("extra_capture_edit_from", val);
            return this;
        }

        Builder setOutputPath(String val) {
            intent.putExtra("extra_capture_output_path", val);
            return this;
        }

        Builder setPackageName(String packageName) {
            intent.setPackage(packageName);
            return this;
        }
    }
}
