/*
 * Lists the candidate apps as a plain alert list with an "always" checkbox below it. Tapping a row
 * calls choose, which first stores the default when the box is ticked, then starts the app through
 * FileOpenHelper, then tells the listener. The config decides whether the default goes to the open
 * or the share settings, and its extension keys the stored choice.
 */
package com.galvonex.filemanager.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvonex.filemanager.bean.FEComponent;
import com.galvonex.filemanager.bean.FOperateCfg;
import com.galvonex.filemanager.bean.FileIntentMetaData;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.file.FileOpenHelper;

/**
 * Lets the user pick the app that opens (or receives) a local file. With "always" ticked the
 * choice becomes the default for the file's extension.
 */
public class FileIntentChooserDialog extends DialogFragment {

    public static final String TAG = "FileIntentChooserDialog";

    public interface OnChooseListener {
        void onChoose(FileIntentMetaData item);
    }

    private FOperateCfg config;
    /**
     * Set directly by newInstance rather than through fragment arguments. It starts as an empty
     * list before that.
     */
    private List<FileIntentMetaData> items = new ArrayList<>();
    private OnChooseListener listener;

    public static FileIntentChooserDialog newInstance(FOperateCfg config, ArrayList<FileIntentMetaData> items) {
        FileIntentChooserDialog dialog = new FileIntentChooserDialog();
        dialog.config = config;
        dialog.items = items;
        return dialog;
    }

    public FileIntentChooserDialog setOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (config == null) {
            // Recreated by the system without its items: nothing to choose from.
            dismissAllowingStateLoss();
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            FileIntentMetaData item = items.get(i);
            // A row shows the label name when there is one and falls back to the app name.
            labels[i] = item.getLabelName() != null ? item.getLabelName() : item.getAppName();
        }
        final CheckBox always = new CheckBox(requireContext());
        always.setText(R.string.fm_choose_app_always);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.fm_choose_app)
                .setItems(labels, (d, which) -> choose(items.get(which), always.isChecked()))
                .setView(always)
                .create();
    }

    private void choose(FileIntentMetaData item, boolean remember) {
        // openType 1 means share; every other value is treated as open.
        boolean isShare = config.getOpenType() == 1;
        if (remember) {
            // The stored name prefers the app name over the label, the reverse of the list row.
            // Example: label "Docs" and app name "Reader" shows "Docs" in the list but stores
            // "Reader".
            FEComponent component = new FEComponent(item.getPkgName(), item.getClsName(),
                    item.getAppName() != null ? item.getAppName() : item.getLabelName());
            if (isShare) {
                FileOpenHelper.setDefaultShareComponent(config.getFileExt(), component);
            } else {
                FileOpenHelper.setDefaultOpenComponent(config.getFileExt(), component);
            }
        }
        // The default is written before the app starts, so it is already stored if starting the
        // app throws.
        FileOpenHelper.startFileIntent(requireContext(), item, isShare);
        if (listener != null) {
            listener.onChoose(item);
        }
    }
}
