package com.galvonex.router;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.view.ImageViewHolder;

/**
 * Views that a module offers to other screens by path (e.g. "/cast/view/icon"). A screen asks for
 * one with loadView; nothing is shown while no module has registered the path.
 */
public class ViewRouter {

    public interface ViewFactory {
        View create(Context context);
    }

    private static final Map<String, ViewFactory> FACTORIES = new ConcurrentHashMap<>();

    public static void register(String path, ViewFactory factory) {
        FACTORIES.put(path, factory);
    }

    /**
     * True when a module made the view and the holder took it.
     */
    public static boolean loadView(Context context, String path, ImageViewHolder holder) {
        ViewFactory factory = FACTORIES.get(path);
        if (factory == null) {
            return false;
        }
        View view = factory.create(context);
        if (view == null) {
            return false;
        }
        holder.onViewLoaded(view);
        return true;
    }
}
