/*
 * Shows a two-row list dialog and hands the selected messages and the chat, both read from the
 * fragment's arguments, to the launcher to forward them one by one or merged.
 */
package com.galvonex.im;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.sjyl.yzj.R;

import java.util.List;

import app.util2.ActivityLauncher;

/**
 * Asks how several selected messages ("msgs") of the chat ("group") are forwarded: one by one,
 * or merged into one message.
 */
public class MultiForwardModeDialog extends DialogFragment {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both keys must hold Serializable values; requireArguments throws when no arguments were
        // set, and a missing key gives null, which is passed on unchanged.
        final List<RecMessageItem> msgs = (List<RecMessageItem>) requireArguments().getSerializable("msgs");
        final Group group = (Group) requireArguments().getSerializable("group");
        String[] modes = {getString(R.string.im_forward_each), getString(R.string.im_forward_merged)};
        return new AlertDialog.Builder(requireActivity())
                .setItems(modes, (dialog, which) -> {
                    // which is the tapped row's index in modes: 0 is the first row, and any other
                    // index takes the merged path.
                    if (which == 0) {
                        ActivityLauncher.forwardEach(requireActivity(), msgs, 0, group);
                    } else {
                        ActivityLauncher.forwardMerged(requireActivity(), msgs, group, 101);
                    }
                })
                .create();
    }
}
