/*
 * The three send methods post a FileRequest carrying the file's id and name to a server path. Each
 * then toasts either its own success text or the server's error. check instead navigates to the
 * chat screen with the user's own id and a title. The cloud-disk call passes the application as
 * its context, so its toast does not depend on any screen.
 */
package office;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.galvonex.framework.router.RouterHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.sjyl.yzj.R;

import app.core.AppGlobals;
import callback.OpenResponseCallback;

/**
 * What a stored file can be sent on to: the user's collection, the user's cloud disk, the user's
 * computer; and the chat with the user's own computer.
 */
public final class OfficeAppChecker {

    static class FileRequest extends NetRequest {
        /**
         * Marked transient so that serialisation honouring the modifier carries only fileId and
         * fileName; the path is used as the endpoint through getPath.
         */
        private final transient String path;
        String fileId;
        String fileName;

        FileRequest(String path, KdFileInfo file) {
            this.path = path;
            this.fileId = file.getFileId();
            this.fileName = file.getFileName();
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    private OfficeAppChecker() {
    }

    public static void collectFile(Activity activity, KdFileInfo file) {
        send(activity, "/docrest/file/collect", file, R.string.melv_file_collected);
    }

    public static void saveToCloudDisk(KdFileInfo file) {
        send(AppGlobals.getApplication(), "/docrest/file/saveToCloud", file, R.string.melv_file_saved_to_cloud);
    }

    public static void uploadToPc(Context context, KdFileInfo file) {
        send(context, "/docrest/file/sendToPc", file, R.string.melv_file_sent_to_pc);
    }

    /**
     * Opens the chat with the user's own computer, where files go to it.
     */
    public static void check(Activity activity) {
        Bundle extras = new Bundle();
        // The target chat is keyed by the current user's own id.
        extras.putString("userId", Me.get().id);
        extras.putString("title", activity.getString(R.string.melv_my_computer));
        RouterHelper.navigate(activity, "cloudhub://chat/activity", extras);
    }

    private static void send(final Context context, String path, KdFileInfo file, final int doneText) {
        NetClient.send(new FileRequest(path, file), new NetResult(), new OpenResponseCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                // doneText is a string resource id that is resolved only on success; on failure
                // the server's error text is shown as it stands.
                Toast.makeText(context, result.isSuccess() ? context.getString(doneText) : result.getError(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
