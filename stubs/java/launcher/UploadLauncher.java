// Stand-in for the face SDK's launcher: no face screen ships with the app; it starts the SDK's
// recognize or enrol screen where one is installed, and does nothing otherwise.
package launcher;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

public final class UploadLauncher {

    static final String ACTION_RECOGNIZE = "com.galvonex.face.RECOGNIZE";
    static final String ACTION_ENROLL = "com.galvonex.face.ENROLL";

    private UploadLauncher() {
    }

    /** Face recognition before a clock-in; the result comes back under requestCode. */
    public static void launch(FragmentActivity activity, Serializable clockData, boolean needCard, boolean compare,
                              int timeoutMillis, String title, boolean liveness, int requestCode) {
        Intent intent = new Intent(ACTION_RECOGNIZE)
                .putExtra("clockData", clockData)
                .putExtra("needCard", needCard)
                .putExtra("compare", compare)
                .putExtra("timeout", timeoutMillis)
                .putExtra("title", title)
                .putExtra("liveness", liveness);
        start(activity, intent, requestCode);
    }

    /** Face enrolment; the result comes back under requestCode. */
    public static void launchDefault(FragmentActivity activity, int requestCode) {
        start(activity, new Intent(ACTION_ENROLL), requestCode);
    }

    private static void start(FragmentActivity activity, Intent intent, int requestCode) {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
