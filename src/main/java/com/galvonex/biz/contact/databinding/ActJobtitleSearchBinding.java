/*
 * Inflates act_jobtitle_search with a LinearLayout root, looks up the list, empty and loading
 * views once in the constructor so callers read them as fields, and returns the inflated layout
 * from getRoot to set as content.
 */
package com.galvonex.biz.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galvonex.biz.contact.R;

/**
 * The views of act_jobtitle_search, as view binding hands them out.
 */
public final class ActJobtitleSearchBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final View loadingView;

    private ActJobtitleSearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.emptyView = rootView.findViewById(R.id.emptyView);
        this.loadingView = rootView.findViewById(R.id.loadingView);
    }

    @NonNull
    public static ActJobtitleSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root is attached nowhere and its own layout_ attributes
        // from the XML are not applied; the cast holds only while the layout's root element is a
        // LinearLayout.
        return new ActJobtitleSearchBinding((LinearLayout) inflater.inflate(R.layout.act_jobtitle_search, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
