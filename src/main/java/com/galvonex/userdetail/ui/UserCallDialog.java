/*
 * Builds an item-list dialog from a copy of the contacts, using each entry's name as its label. It
 * reports the tapped row's position, so the caller maps that index back to its own list.
 */
package com.galvonex.userdetail.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvonex.account.login.LoginContact;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a person's numbers by their labels; tapping one hands its index to the listener.
 */
public class UserCallDialog extends DialogFragment {

    public interface OnCallListener {
        void onCall(int index);
    }

    private OnCallListener listener;
    /**
     * setContacts clears this list and refills it, so later changes to the caller's list do not
     * reach the dialog.
     */
    private final List<LoginContact> contacts = new ArrayList<>();

    public static UserCallDialog newInstance() {
        return new UserCallDialog();
    }

    public UserCallDialog setOnCallListener(OnCallListener listener) {
        this.listener = listener;
        return this;
    }

    public UserCallDialog setContacts(List<LoginContact> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Labels are built when the dialog is created, so contacts must be set before it is shown;
        // an empty list gives a dialog with only a title.
        String[] labels = new String[contacts.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = contacts.get(i).name;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.contact_phone_dailing)
                .setItems(labels, (dialog, which) -> {
                    // With no listener set, a tap still closes the dialog, but nothing is called.
                    if (listener != null) {
                        listener.onCall(which);
                    }
                })
                .create();
    }
}
