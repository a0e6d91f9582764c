/*
 * Activity-scoped view model that runs group file searches through a lazily created SearchManager
 * and publishes each outcome on one LiveData. search stores the id the manager returns, and
 * cancelSearch uses it to stop that latest request. On failure it shows a network toast and
 * publishes null, so observers must treat a null value as a failed search rather than an empty
 * one.
 */
package com.galvonex.chatfile.model;

import app.chatfile.share.ShareHelper;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.sjyl.yzj.R;
import com.galvonex.chatfile.data.response.GFSearchResult;

import app.util2.ToastUtils;

import app.chatfile.callback.SearchCallback;

import app.chatfile.nav.FolderBrowseState;

import base.AppContext;

import app.chatfile.loader.SearchManager;

public class GFSearchViewModel extends AndroidViewModel {
    /**
     * Created eagerly, so observers can attach before any search has run.
     */
    private MutableLiveData<GFSearchResult> searchResult = new MutableLiveData<>();
    private FolderBrowseState resultSource;
    protected ShareHelper searchHelper;
    private SearchManager searchManager;
    /**
     * Id of the most recent search. It is "-1" until the first search, and each new search
     * overwrites it, so only the latest request can be cancelled.
     */
    private String lastSearchId = "-1";
    @NonNull
    public static GFSearchViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(GFSearchViewModel.class);
    }

    public GFSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public FolderBrowseState getResultSource() {
        if (resultSource == null) {
            resultSource = new FolderBrowseState();
        }
        return resultSource;
    }

    public SearchManager getSearchManager() {
        if (searchManager == null) {
            searchManager = new SearchManager();
        }
        return searchManager;
    }

    public ShareHelper getSearchHelper() {
        if (searchHelper == null) {
            searchHelper = new ShareHelper();
        }
        return searchHelper;
    }

    public MutableLiveData<GFSearchResult> getSearchResult() {
        return searchResult;
    }

    public void search(String keyword, String groupId, int pageIndex, boolean needResetAll) {
        // The callback object is passed to the manager, and its result feeds the shared LiveData
        // for both success and failure.
        lastSearchId = getSearchManager().search(keyword, pageIndex, groupId, needResetAll, new SearchCallback() {
            @Override
            public void onSuccess(GFSearchResult result) {
                // setValue is LiveData's main-thread setter, so the manager must deliver callbacks
                // on the main thread.
                getSearchResult().setValue(result);
            }

            @Override
            public void onError(int code, String msg) {
                // The toast reads the application context from AppContext, not from this view
                // model's Application.
                ToastUtils.show(AppContext.getContext(), R.string.search_toast_tips_net_available);
                getSearchResult().setValue(null);
            }
        });
    }

    public void cancelSearch() {
        // Does nothing if no search has run, since only getSearchManager creates the manager.
        if (searchManager != null) searchManager.cancel(lastSearchId);
    }
}
