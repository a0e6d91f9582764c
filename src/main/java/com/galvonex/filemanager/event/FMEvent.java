package com.galvonex.filemanager.event;

/**
 * Posted on the event bus when a file-manager setting changes; actionType says which (100: the
 * default apps were cleared).
 */
public class FMEvent {

    public final int actionType;

    public FMEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
