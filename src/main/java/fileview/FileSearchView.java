package fileview;

import com.galvonex.filemanager.bean.LocalFileItem;

import java.util.List;

/**
 * The local file search screen.
 */
public interface FileSearchView {

    void onSearchResult(String keyword, List<LocalFileItem> items);
}
