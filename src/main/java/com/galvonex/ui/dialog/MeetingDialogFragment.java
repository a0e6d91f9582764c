/*
 * Builds a confirm fragment whose title and tip travel in the argument bundle, while the confirm
 * listener sits in a field. Builder fills both on one fragment instance and create() attaches the
 * bundle; onCreateDialog then reads the bundle into an alert with Cancel and OK.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A meeting's confirm dialog: a title, a tip and a confirm button whose listener gets the dialog.
 */
public class MeetingDialogFragment extends DialogFragment {

    public static final String TAG = "MeetingDialogFragment";

    public interface OnRightClickListener {
        void onClick(MeetingDialogFragment dialog);
    }

    /**
     * Not kept in the arguments, so a fragment the system re-creates has no listener; the click
     * checks for null.
     */
    private OnRightClickListener rightListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws when no arguments are set, so fragments must come from Builder.create().
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getCharSequence("title"))
                .setMessage(args.getCharSequence("tip"))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (rightListener != null) {
                        rightListener.onClick(this);
                    }
                })
                .create();
    }

    public static class Builder {
        private final MeetingDialogFragment fragment = new MeetingDialogFragment();
        private final Bundle args = new Bundle();

        public Builder setTitle(CharSequence title) {
            args.putCharSequence("title", title);
            return this;
        }

        public Builder setTip(CharSequence tip) {
            args.putCharSequence("tip", tip);
            return this;
        }

        public Builder setOnRightClickListener(OnRightClickListener listener) {
            fragment.rightListener = listener;
            return this;
        }

        public MeetingDialogFragment create() {
            fragment.setArguments(args);
            return fragment;
        }
    }
}
