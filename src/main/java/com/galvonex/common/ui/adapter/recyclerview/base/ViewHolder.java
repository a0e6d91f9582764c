/*
 * Wraps one inflated row and keeps its child views by id, so the first getView for an id searches
 * the row with findViewById and later calls reuse the stored view. createViewHolder inflates a
 * layout and wraps the result. The setters all go through getView and cast the view to the type
 * they need. setOnItemClickListener reads the adapter position when the tap happens, not when the
 * row is bound.
 */
package com.galvonex.common.ui.adapter.recyclerview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import listener.ItemClickListener;

/**
 * A RecyclerView holder that finds a row's child views by id once and keeps them. The setters
 * return the holder so they chain.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. A lookup that found nothing is stored as null, so that id is searched
     * again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private final View convertView;

    public ViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for a type the view is not fails with
        // ClassCastException where the caller assigns the result.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public Context getContext() {
        return context;
    }

    public ViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setText(@IdRes int viewId, @StringRes int textRes) {
        TextView view = getView(viewId);
        view.setText(textRes);
        return this;
    }

    public ViewHolder setVisible(@IdRes int viewId, boolean visible) {
        // Hiding uses GONE, so the view also gives up its space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setTag(@IdRes int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * A tap on the view reports it with this row's current adapter position.
     */
    public ViewHolder setOnItemClickListener(@IdRes int viewId, final ItemClickListener listener) {
        // A null listener clears the view's click listener instead of installing a wrapper.
        getView(viewId).setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each tap because the row may have moved since it was bound; when the
                // holder has no current position (NO_POSITION) the tap is dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position, ViewHolder.this);
                }
            }
        });
        return this;
    }
}
