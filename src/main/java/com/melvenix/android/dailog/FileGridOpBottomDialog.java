/*
 * Shows a list dialog of file actions built from a ShareFileConfig and hands the chosen action to
 * a WebFilePresenter. Both must be set through the chainable setters before the dialog is created.
 * operations() builds the list of op codes, onCreateDialog turns each code into a label, and run()
 * maps the tapped code back to a presenter call. Launcher gives callers a new instance and the
 * fragment tag.
 */
package com.melvenix.android.dailog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.melvenix.android.config.ShareFileConfig;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The operations of one file (collect, forward, open in another app, share, open in WPS, send to
 * the computer, save to the cloud disk), run by the file presenter. Files that can't be
 * downloaded only offer collect and forward; a file's disableMoreFunc ids (0 collect, 5 open in
 * another app) drop those entries.
 */
public class FileGridOpBottomDialog extends DialogFragment {

    /**
     * Companion is the same Launcher object, so code reaching the launcher under either name gets
     * identical behaviour.
     */
    public static final Launcher launcher = new Launcher();
    public static final Launcher Companion = launcher;

    public static class Launcher {
        public FileGridOpBottomDialog newInstance() {
            return new FileGridOpBottomDialog();
        }

        public String getDialogTag() {
            return "FileGridOpBottomDialog";
        }

        public String getTag() {
            return getDialogTag();
        }
    }

    /**
     * Op codes double as indexes into the label array in onCreateDialog and are what
     * disableMoreFunc entries are matched against, so their values and that array's order must
     * change together.
     */
    private static final int OP_COLLECT = 0;
    private static final int OP_FORWARD = 1;
    private static final int OP_SHARE = 2;
    private static final int OP_WPS = 3;
    private static final int OP_UPLOAD_PC = 4;
    private static final int OP_OPEN_OTHER = 5;
    private static final int OP_SAVE_CLOUD = 6;

    private ShareFileConfig config;
    private WebFilePresenter presenter;

    public FileGridOpBottomDialog setShareFileConfig(ShareFileConfig config) {
        this.config = config;
        return this;
    }

    public FileGridOpBottomDialog setPresenter(WebFilePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    public FileGridOpBottomDialog setWebFilePresenter(WebFilePresenter presenter) {
        return setPresenter(presenter);
    }

    private List<Integer> operations() {
        List<Integer> ops = new ArrayList<>();
        KdFileInfo info = config.getKdFileInfo();
        ops.add(OP_COLLECT);
        ops.add(OP_FORWARD);
        // Codes are added in display order: collect, forward, then open in another app, share,
        // WPS, send to PC and, when enabled, save to cloud.
        if (config.isDownloadAllowed()) {
            ops.add(OP_OPEN_OTHER);
            ops.add(OP_SHARE);
            ops.add(OP_WPS);
            ops.add(OP_UPLOAD_PC);
            if (ShareFileConfig.isShowSaveCloudDisk()) {
                ops.add(OP_SAVE_CLOUD);
            }
        }
        if (info != null && info.disableMoreFunc != null) {
            // removeAll drops every code equal to an element of disableMoreFunc. For example, [0,
            // 5] on a downloadable file leaves forward, share, WPS, send to PC and possibly save
            // to cloud.
            ops.removeAll(info.disableMoreFunc);
        }
        return ops;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (config == null || presenter == null) {
            // Recreated by the system without its file: there is nothing to operate on.
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }
        final List<Integer> ops = operations();
        String[] labels = new String[ops.size()];
        // Indexed by op code, not by row: names[ops.get(i)] picks the label, so op 5 gives
        // fm_op_open_other even when it sits in row 2.
        int[] names = {R.string.fm_op_collect, R.string.fm_op_forward, R.string.fm_op_share, R.string.fm_op_wps,
                R.string.fm_op_upload_pc, R.string.fm_op_open_other, R.string.fm_op_save_cloud};
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(names[ops.get(i)]);
        }
        // which is the tapped row, the same index into ops, so run gets the op code. Cancel closes
        // the dialog without calling run.
        return new AlertDialog.Builder(requireContext())
                .setItems(labels, (d, which) -> run(ops.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void run(int op) {
        // requireActivity throws if the fragment is no longer attached when a row is tapped.
        Context context = requireActivity();
        KdFileInfo info = config.getKdFileInfo();
        // Any code not matched by a case falls to default and saves to the cloud disk;
        // operations() only yields codes 0 to 6, so only OP_SAVE_CLOUD reaches it.
        switch (op) {
            case OP_COLLECT:
                presenter.addToCollection();
                break;
            case OP_FORWARD:
                presenter.forwardFile(context, 0, info);
                break;
            case OP_SHARE:
                presenter.shareFile(context, info);
                break;
            case OP_WPS:
                presenter.openWithWps(context, info);
                break;
            case OP_UPLOAD_PC:
                presenter.uploadToPc(context, info);
                break;
            case OP_OPEN_OTHER:
                presenter.openWithOtherApp(context, info);
                break;
            default:
                presenter.saveToCloudDisk(context, info);
                break;
        }
    }
}
