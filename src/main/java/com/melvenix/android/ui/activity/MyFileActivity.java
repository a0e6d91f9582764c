/*
 * Runs a file manager over one list view whose rows come from five tabs: the user's files on the
 * server, the downloads, a device folder, a name search and the storage figures. Each tab button
 * records itself in tab before starting its load. Results that arrive later pass a tab check, so a
 * slow answer does not replace what a newer tab shows. rows and the names adapter are refilled
 * together, so a tapped position indexes both alike. A tap opens or picks a row, and a long tap
 * offers the row's operations or deletes a download.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.filemanager.api.core.IntentRouter;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.bean.LocalFileItem;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.filemanager.ui.activity.LocalFileOpenSettingUI;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.GeneralGETRequest;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.domain.KdFileInfo;
import com.sjyl.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.file.FileOpenHelper;
import app.filemanager.FileActionHandler;
import app.filemanager.cache.LocalFileLister;
import app.filemanager.cache.StorageStatsLoader;
import app.filemanager.view.StorageView;
import app.filemanager2.FileSearchPresenter;
import app.filemanager2.StorageFilePresenter;
import app.filemanager2.StorageUsage;
import chatfunc.ChatFunctionHelper;
import fileview.FileSearchView;
import fileview.StorageFileView;

/**
 * The file manager: the user's own files on the file service, the downloaded files, the device's
 * folders, a search of them by name, the storage used and the cache clearing, and the settings of
 * the default apps. In selectFileMode (the chat's file picker) or with result_file_id (the route
 * cloud://file/select/documentation/data/back) a tap on one of the user's files picks it: the
 * result carries it in ChatFunctionHelper.EXTRA_SELECTED_FILES and as extra_share_file_id and
 * extra_share_file_name.
 */
public class MyFileActivity extends FragmentActivity implements StorageFileView, FileSearchView, StorageView {

    /**
     * The user's server files, filled once by the request in onCreate and shown again each time
     * the cloud tab is tapped.
     */
    private final List<KdFileInfo> files = new ArrayList<>();
    /** The rows shown: KdFileInfo, YzjStorageData, FileItem or LocalFileItem. */
    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<String> names;
    private TextView storageText;
    private final IntentRouter fileRouter = new FileActionHandler();
    private final StorageFilePresenter storagePresenter = new StorageFilePresenter(this);
    /** The tab last tapped: a list loaded in the background shows only while the tab that asked for it does. */
    private int tab = R.id.btn_fm_cloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("titleName");
        if (title != null) {
            setTitle(title);
        } else {
            setTitle(R.string.im_my_files);
        }
        setContentView(R.layout.act_file_manager);
        final ListView list = findViewById(R.id.lv_fm_files);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        storageText = findViewById(R.id.tv_fm_storage);
        final EditText keyword = findViewById(R.id.et_fm_search);
        // Either extra turns a tap on one of the user's own files into picking it for the caller
        // rather than opening it.
        final boolean select = getIntent().getBooleanExtra("selectFileMode", false)
                || getIntent().getBooleanExtra("result_file_id", false);
        list.setOnItemClickListener((parent, view, position, id) -> open(rows.get(position), select));
        list.setOnItemLongClickListener((parent, view, position, id) -> more(rows.get(position)));
        // Shows whatever part of files has arrived; before the request answers, this is an empty
        // list.
        tab(R.id.btn_fm_cloud, () -> show(files));
        // The downloads come with fresh storage figures, so a file downloaded since shows too.
        tab(R.id.btn_fm_download, () -> StorageStatsLoader.loadStorageInfo(false, this));
        tab(R.id.btn_fm_local, () -> showFolder(Environment.getExternalStorageDirectory()));
        tab(R.id.btn_fm_search, () ->
                new FileSearchPresenter(this).searchFiles(keyword.getText().toString().trim(), false, false));
        tab(R.id.btn_fm_storage, () -> StorageStatsLoader.loadStorageInfo(true, this));
        findViewById(R.id.btn_fm_clear).setOnClickListener(v -> StorageStatsLoader.clearCacheAndReport(this, this));
        findViewById(R.id.btn_fm_setting).setOnClickListener(v -> startActivity(new Intent(this, LocalFileOpenSettingUI.class)));
        // The answer's data array becomes KdFileInfo rows. Showing them under the cloud tab's id
        // keeps them out of view if another tab was tapped meanwhile, but they stay in files for
        // the next cloud tap.
        NetManager.getInstance().sendRequest(new GeneralGETRequest("/docrest/doc/user/files?userId=" + Me.get().id, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // If parsing fails partway, the files added before the failure are kept and
                    // are still shown below.
                    JSONArray array = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        files.add(new KdFileInfo(array.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // no list: nothing to show
                }
                show(R.id.btn_fm_cloud, files);
            }
        }));
    }

    private void tab(int id, Runnable load) {
        // tab is set before the load starts, so any result the load delivers later is checked
        // against this button.
        findViewById(id).setOnClickListener(v -> {
            tab = id;
            load.run();
        });
    }

    private void show(int asker, List<?> items) {
        if (asker == tab) {
            show(items);
        }
    }

    private void show(List<?> items) {
        // Both lists are cleared and refilled from the same items in the same order, so a name's
        // adapter position equals its index in rows; null items leave an empty list.
        rows.clear();
        names.clear();
        if (items != null) {
            rows.addAll(items);
        }
        for (Object row : rows) {
            // Any row that is not one of the first three types is cast to LocalFileItem.
            names.add(row instanceof KdFileInfo ? ((KdFileInfo) row).getFileName()
                    : row instanceof YzjStorageData ? ((YzjStorageData) row).displayName
                    : row instanceof FileItem ? ((FileItem) row).getName()
                    : ((LocalFileItem) row).getFile().getName());
        }
    }

    private void showFolder(File dir) {
        // Lists the folder's entries and sorts them by FileItem's natural order before showing
        // them.
        ArrayList<FileItem> items = LocalFileLister.listLocalFiles(dir.getPath(), false, item -> { }, false);
        Collections.sort(items);
        show(items);
    }

    private void open(Object row, boolean select) {
        if (row instanceof KdFileInfo) {
            KdFileInfo file = (KdFileInfo) row;
            // Picking answers RESULT_OK with the file as a one-item list and also as its id and
            // name, then closes.
            if (select) {
                ArrayList<KdFileInfo> chosen = new ArrayList<>();
                chosen.add(file);
                setResult(RESULT_OK, new Intent().putExtra(ChatFunctionHelper.EXTRA_SELECTED_FILES, chosen)
                        .putExtra("extra_share_file_id", file.getFileId())
                        .putExtra("extra_share_file_name", file.getFileName()));
                finish();
            } else {
                fileRouter.openFile(this, file);
            }
            return;
        }
        // A downloaded file's path is the download folder plus its display name; folder rows and
        // search results carry their own path. A folder replaces the list with its contents, so
        // tapping folders walks down the tree, and any other path is opened as a file.
        String path = row instanceof YzjStorageData ? StoragePaths.getFileDownloadPath() + ((YzjStorageData) row).displayName
                : row instanceof FileItem ? ((FileItem) row).getPath() : ((LocalFileItem) row).getFile().getPath();
        if (new File(path).isDirectory()) {
            showFolder(new File(path));
        } else {
            FileOpenHelper.openFileSafely(this, path);
        }
    }

    /** A long tap: the operations of one of the user's files, or deleting a downloaded file. */
    private boolean more(Object row) {
        if (row instanceof KdFileInfo) {
            fileRouter.showFileOperationDialog(this, (KdFileInfo) row);
        } else if (row instanceof YzjStorageData) {
            // The tab is captured now, so the list the delete hands back is shown only if the user
            // is still on that tab.
            int asker = tab;
            List<YzjStorageData> shown = new ArrayList<>();
            HashMap<String, YzjStorageData> byKey = new HashMap<>();
            // Every shown row is cast to YzjStorageData, which relies on the shown list being a
            // downloads list. byKey indexes the rows by fileKey, and a later row wins on a
            // repeated key.
            for (Object r : rows) {
                shown.add((YzjStorageData) r);
                byKey.put(((YzjStorageData) r).fileKey, (YzjStorageData) r);
            }
            storagePresenter.deleteFilesAsync(false, shown, byKey, Collections.singletonList((YzjStorageData) row),
                    list -> show(asker, list));
        }
        // Returning true consumes the long tap, so no ordinary tap follows it.
        return true;
    }

    @Override
    public void showStorageFiles(List<YzjStorageData> downloaded) {
        // Both the downloads tab and the storage tab list the downloaded files.
        if (tab == R.id.btn_fm_download || tab == R.id.btn_fm_storage) {
            show(downloaded);
        }
    }

    @Override
    public void onSearchResult(String keyword, List<LocalFileItem> items) {
        show(R.id.btn_fm_search, items);
    }

    @Override
    public void onLoadStart(boolean showLoading) {
    }

    @Override
    public void onStorageLoaded(boolean showLoading, StorageUsage usage) {
        // The presenter gets every usage result, even one for a tab no longer shown.
        storagePresenter.onStorageUsageQueried(true, usage);
        // The storage tab loads with true and the downloads tab with false, so the flag names the
        // tab that asked. A result loaded with false while the storage tab is current skips the
        // summary, the clear button and the refresh.
        if (tab != (showLoading ? R.id.btn_fm_storage : R.id.btn_fm_download)) {
            return;
        }
        storageText.setText(getString(R.string.fm_storage_summary, FileOpenHelper.formatFileSize(usage.getTotalBytes()),
                FileOpenHelper.formatFileSize(usage.getFreeBytes()), FileOpenHelper.formatFileSize(usage.getAppBytes()),
                FileOpenHelper.formatFileSize(usage.getCacheBytes()), FileOpenHelper.formatFileSize(usage.getOtherBytes())));
        findViewById(R.id.btn_fm_clear).setVisibility(View.VISIBLE);
        storagePresenter.refresh();
    }

    @Override
    public void onClearStart() {
    }

    @Override
    public void onClearFinished(Boolean success) {
        // A failed or unknown outcome skips the router's cache clear but still reloads the
        // figures, flagged for the storage tab only when that tab is current.
        if (Boolean.TRUE.equals(success)) {
            fileRouter.clearCache();
        }
        StorageStatsLoader.loadStorageInfo(tab == R.id.btn_fm_storage, this);
    }

    @Override
    protected void onDestroy() {
        // The router is released before the activity is torn down.
        fileRouter.release(this);
        super.onDestroy();
    }
}
