/*
 * Holds one lazily created, process-wide session, always built as a DefaultSession, with public
 * sender, channel, receiver and options references and static flags for all callers. getInstance
 * skips the lock once the field is set; createInstance checks again inside the lock so concurrent
 * first callers build only one object.
 */
package core.session;

import android.content.Context;

import impl.DefaultSession;

import channel.ChannelRef;
import channel.OptionsProvider;
import channel.ReceiverRef;
import channel.SenderRef;

public abstract class BaseSession implements SessionController {
    /**
     * Volatile so a thread that sees it non-null without the lock also sees the finished object.
     */
    protected static volatile BaseSession instance;
    public SenderRef sender;
    public ChannelRef channel;
    public ReceiverRef receiver;
    public OptionsProvider options;

    public static boolean enabled;
    public static boolean logging;
    public static String tag = "";
    public String name;
    public Context context;

    public static BaseSession getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        synchronized (DefaultSession.class) {
            if (instance == null) {
                instance = new DefaultSession();
            }
        }
    }

    public abstract void setActive(boolean isPaused);
}
