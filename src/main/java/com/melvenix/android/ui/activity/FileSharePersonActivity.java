/*
 * Lists the readers of a file. onCreate checks the KdFileInfo extra and asks DownloadPresenter for
 * the file detail, and the detail callback fills the adapter with personDetailList. Only that
 * callback does anything; the download callbacks are empty.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import app.adapter.PersonGridAdapter;
import app.download.DownloadPresenter;

/**
 * The people who have read a file (extra "fileinfokey"), as the server reports them.
 */
public class FileSharePersonActivity extends SwipeBackActivity implements DownloadPresenter.DownloadListener {

    private PersonGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        // Runs after setContentView with a bare ListView, so no bar is found in the layout and a
        // default title bar is built before the title is set.
        initActionBar(this);
        titleBar.setTopTitle(R.string.fm_file_readers);
        adapter = new PersonGridAdapter(this, null);
        list.setAdapter(adapter);
        KdFileInfo info = (KdFileInfo) getIntent().getSerializableExtra("fileinfokey");
        // Without the file extra there is nothing to query, so the screen closes.
        if (info == null) {
            finish();
            return;
        }
        new DownloadPresenter(this).queryFileDetail(null, info, null);
    }

    @Override
    public void onFileDetailLoaded(FileDetail fileDetail, Runnable taskToPreview) {
        // The callback may come after the screen began finishing; a null detail leaves the list as
        // it was.
        if (fileDetail != null && !isFinishing()) {
            adapter.setData(fileDetail.personDetailList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadProgress(int percent) {
    }

    @Override
    public void onDownloadSuccess() {
    }

    @Override
    public void onDownloadError() {
    }
}
