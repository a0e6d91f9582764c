package model;

import com.galvonex.room.chatapp.ChatAppBean;

/**
 * A chat-app list row holding one app. Rows with equal apps are equal.
 */
public class AppItem implements AppListItem {

    private final ChatAppBean app;

    public AppItem(ChatAppBean app) {
        this.app = app;
    }

    public ChatAppBean getApp() {
        return app;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppItem && o.getClass() == getClass()
                && (app == null ? ((AppItem) o).app == null : app.equals(((AppItem) o).app));
    }

    @Override
    public int hashCode() {
        return app == null ? 0 : app.hashCode();
    }
}
