package model;

/**
 * A row of the chat-app lists: a header, a grid of apps or a single app.
 */
public interface AppListItem {
}
