package app.chat.bubble;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Group;

import app.chat.loader.ChatAdapterWrapper;

/**
 * What the message bubbles of a chat share: the screen, its group and its message list.
 */
public class ShareData {

    public final Activity activity;
    public final Group group;
    public final ChatAdapterWrapper messagePanel;

    public ShareData(Activity activity, Group group, ChatAdapterWrapper messagePanel) {
        this.activity = activity;
        this.group = group;
        this.messagePanel = messagePanel;
    }
}
