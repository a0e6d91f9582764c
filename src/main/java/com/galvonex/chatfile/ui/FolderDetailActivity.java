/*
 * start puts the folder's id, name, group and flags into extras, and onCreate reads them back. It
 * titles the screen, shows a plain list and asks the shared GroupFileViewModel for the first page
 * of up to 50 entries. The rows are refilled from the view model's file result, observed with this
 * activity as owner.
 */
package com.galvonex.chatfile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.chatfile.model.GroupFileViewModel;
import com.melvenix.android.domain.KdFileInfo;
import com.sjyl.yzj.R;

/**
 * The files of one folder of a group chat (the root when no folderId), folders first.
 */
public class FolderDetailActivity extends AppCompatActivity {

    private static final int PAGE = 50;

    public static void start(Context context, String folderId, boolean isManager, String folderName,
                             String groupId, int from) {
        context.startActivity(new Intent(context, FolderDetailActivity.class)
                .putExtra("folderId", folderId)
                .putExtra("isManager", isManager)
                .putExtra("folderName", folderName)
                .putExtra("groupId", groupId)
                .putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folderName = getIntent().getStringExtra("folderName");
        // A missing name, as for the root, falls back to the generic group files title.
        setTitle(folderName != null ? folderName : getString(R.string.im_group_files));
        ListView list = new ListView(this);
        final ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        setContentView(list);
        GroupFileViewModel model = GroupFileViewModel.getInstance(this);
        model.getFileLoader().getFileResult().observe(this, result -> {
            // Each result replaces the whole list, so only the latest result's files are shown.
            names.clear();
            for (KdFileInfo file : result.getFileList()) {
                names.add(file.getFileName());
            }
        });
        // Both offsets start at 0, so this asks for the folder's first page.
        model.loadFiles(getIntent().getStringExtra("groupId"), getIntent().getStringExtra("folderId"),
                folderName, 0, 0, PAGE, null, true);
    }
}
