/*
 * Searches local storage by keyword and hands the view a sorted list of file items. searchFiles
 * wraps the LocalFileLister lookup in an observable passed to RxUtils.subscribeWithError. It
 * converts the found files with toFileItems, emits the list once and completes, and then calls the
 * view with both the keyword and the results. The error consumer is empty, so a failed search
 * produces no view callback.
 */
package app.filemanager2;

import com.galvonex.filemanager.bean.LocalFileInfo;
import com.galvonex.filemanager.bean.LocalFileItem;
import com.galvonex.utils.RxUtils;

import app.filemanager.cache.LocalFileLister;
import app.util2.AppUtils;
import filescan.FileFoundCallback;
import fileview.FileSearchView;
import logging.Logger;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSearchPresenter {

    private static final String TAG = "a";

    private FileSearchView view;
    public FileSearchPresenter(FileSearchView view) {
        this.view = view;
    }

    /**
     * Each file becomes an unchecked item typed 100 for a directory or 101 otherwise. The items
     * are then sorted by LocalFileItem's natural order. A null or empty input yields an empty
     * list.
     */
    private List<LocalFileItem> toFileItems(List<LocalFileInfo> lst) {
        List<LocalFileItem> fileItems = new ArrayList<>();
        if (!AppUtils.isCollectionEmpty(lst)) {
            for (LocalFileInfo f : lst) {
                LocalFileItem item = new LocalFileItem();
                item.setFile(f);
                item.setChecked(false);
                item.setItemType(f.isDirectory() ? 100 : 101);
                fileItems.add(item);
            }
            Collections.sort(fileItems);
        }
        return fileItems;
    }

    public void searchFiles(final String keyword, final boolean showHidden, final boolean isMusic) {
        RxUtils.subscribeWithError(new ObservableOnSubscribe<List<LocalFileItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalFileItem>> emitter) throws Exception {
                // The callback only logs each file as it is found; the results used come from the
                // returned list.
                List<LocalFileInfo> lst = LocalFileLister.findFiles(keyword, showHidden, new FileFoundCallback() {
                    @Override
                    public void onFileFound(LocalFileInfo item) {
                        if (item != null) {
                            Logger.debug(TAG, "find file:" + item.toString());
                        }
                    }
                }, isMusic);
                List<LocalFileItem> data = toFileItems(lst);
                emitter.onNext(data);
                emitter.onComplete();
            }
        }, new Consumer<List<LocalFileItem>>() {
            @Override
            public void accept(List<LocalFileItem> resultList) throws Exception {
                if (view != null) {
                    // Passes the keyword back with the results so the view can tell which query
                    // they answer.
                    view.onSearchResult(keyword, resultList);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
