/*
 * Packs a message's text, person ids and start time into the fragment's arguments through
 * newInstance, and on creation shows an alert titled with the schedule string, with the text as
 * its message.
 */
package com.galvonex.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sjyl.yzj.R;

/**
 * Asks to make a schedule entry of a message: its text, the people it is with and its start time
 * (ms, 0 for none).
 */
public class MessageToScheduleDialogFragment extends DialogFragment {

    /**
     * Argument keys under which newInstance stores its three values.
     */
    public static final String ARG_CONTENT = "content";
    public static final String ARG_PERSON_IDS = "personIds";
    public static final String ARG_START_TIME = "startTime";

    public static MessageToScheduleDialogFragment newInstance(String content, String[] personIds, long startTime) {
        MessageToScheduleDialogFragment fragment = new MessageToScheduleDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        args.putStringArray(ARG_PERSON_IDS, personIds);
        args.putLong(ARG_START_TIME, startTime);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws unless the fragment was made by newInstance or was otherwise given arguments.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.melv_create_schedule)
                .setMessage(args.getString(ARG_CONTENT))
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
