package com.galvonex.ui.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list that asks for the next page when it is scrolled to its end. Pages are numbered
 * from setFirstPage; a page shorter than setPageSize is the last one.
 */
public abstract class BaseEndlessAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    protected List<T> dataList = new ArrayList<>();
    private int firstPage;
    private int pageSize = 20;
    private int nextPage;
    private boolean loading;
    private boolean hasMore;
    private boolean loadError;

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
        nextPage = firstPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void startLoading() {
        loading = true;
        loadError = false;
    }

    public void onLoadError() {
        loading = false;
        loadError = true;
        notifyDataSetChanged();
    }

    /**
     * With mode 0 the items are the first page and replace the list; otherwise they are the next
     * page and are appended.
     */
    public void updateData(int mode, List<T> items) {
        if (mode == 0) {
            dataList.clear();
            nextPage = firstPage;
        }
        dataList.addAll(items);
        nextPage++;
        hasMore = items.size() >= pageSize;
        loading = false;
        loadError = false;
        notifyDataSetChanged();
    }

    protected boolean isLoading() {
        return loading;
    }

    protected boolean hasMore() {
        return hasMore;
    }

    protected boolean isLoadError() {
        return loadError;
    }

    /**
     * Calls listener.onLoadMore with the next page once the last item shows, unless a page is
     * loading or the last page has come.
     */
    public RecyclerView.OnScrollListener createScrollListener(final OnLoadMoreListener listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (loading || !hasMore || !(manager instanceof LinearLayoutManager)) {
                    return;
                }
                if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= dataList.size() - 1) {
                    startLoading();
                    listener.onLoadMore(nextPage);
                }
            }
        };
    }
}
