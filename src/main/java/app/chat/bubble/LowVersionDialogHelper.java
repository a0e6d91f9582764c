/*
 * Supplies a callback that shows a confirm dialog with the low-version tip on the host activity.
 * Cancelling just closes the dialog, and confirming starts a logout through LogoutHelper. The
 * helper only keeps the ShareData passed in and reads its activity when the callback runs.
 */
package app.chat.bubble;

import android.view.View;

import com.sjyl.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import app.util2.AppUtils;
import logout.LogoutHelper;

public class LowVersionDialogHelper {

    public interface LowVersionCallback {
        void onLowVersion();
    }

    private ShareData host;

    public LowVersionDialogHelper(ShareData host) {
        this.host = host;
    }

    public LowVersionCallback lowVersionCallback = new LowVersionCallback() {
        @Override
        public void onLowVersion() {
            // The empty string is the dialog title. host.activity is read each time the callback
            // fires, so the dialog opens on whatever activity ShareData holds at that moment.
            DialogUtils.showConfirmDialog(host.activity, "",
                    host.activity.getString(R.string.tip_low_version),
                    AppUtils.getResString(R.string.cancel),
                    new MyDialogBase.DialogListener() {

                        @Override
                        public void onClick(View contentView) {}
                    },
                    AppUtils.getResString(R.string.confirm),
                    new MyDialogBase.DialogListener() {

                        @Override
                        public void onClick(View contentView) {
                            new LogoutHelper(host.activity).start(false);
                        }
                    });
        }
    };
}
