/*
 * Shows a two-button alert built from the title and message passed to newInstance. The texts
 * travel in the fragment arguments, so they survive the system recreating the dialog. The listener
 * is only a field, so it must be set again on the new instance.
 */
package com.galvonex.filemanager.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A tip with cancel and confirm; confirm runs the listener.
 */
public class FileCommTipDialog extends DialogFragment {

    public static final String TAG = "FileCommTipDialog";

    public interface OnConfirmListener {
        void onConfirm(FileCommTipDialog dialog);
    }

    private String title;
    private String message;
    private OnConfirmListener confirmListener;

    public static FileCommTipDialog newInstance(String title, String message) {
        FileCommTipDialog dialog = new FileCommTipDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after newInstance. Without a listener, confirm only
     * closes the dialog.
     */
    public FileCommTipDialog setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        title = args.getString("title");
        message = args.getString("message");
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Passes the dialog itself so the listener can act on it.
                    if (confirmListener != null) {
                        confirmListener.onConfirm(this);
                    }
                })
                .create();
    }
}
