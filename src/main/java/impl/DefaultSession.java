/*
 * Keeps the objects it is handed in fields and tracks three flags: started, paused and muted.
 * start stores the context and send options and clears the pause. release clears the flags, the
 * options and the context, but keeps the session info, listener and handlers. The channel,
 * options, sender and receiver it returns are fields held by BaseSession.
 */
package impl;

import android.content.Context;

import channel.ChannelRef;
import channel.OptionsProvider;
import channel.ReceiverRef;
import channel.SenderRef;
import core.session.BaseSession;
import core.session.SessionInfo;
import handler.DataHandler;
import handler.MessageHandler;
import listener.SessionListener;
import options.SendOptions;

/**
 * The app's session: keeps what it is given, runs between start (or restoreSession) and release,
 * and can be paused and muted while it runs.
 */
public class DefaultSession extends BaseSession {

    private SessionInfo sessionInfo;
    private SessionListener listener;
    private MessageHandler messageHandler;
    private DataHandler dataHandler;
    private SendOptions sendOptions;
    private boolean started;
    private boolean paused;
    private boolean muted;

    @Override
    public ChannelRef getChannel() {
        return channel;
    }

    @Override
    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    @Override
    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    @Override
    public OptionsProvider getOptions() {
        return options;
    }

    @Override
    public void start(Context context, SendOptions options) {
        this.context = context;
        this.sendOptions = options;
        started = true;
        paused = false;
    }

    @Override
    public void restoreSession(SessionInfo info) {
        setSessionInfo(info);
        // Reuses the context stored by the last start, which is null after release. A null info
        // starts the session with null send options.
        start(context, info == null ? null : info.getConfig());
    }

    @Override
    public SenderRef getSender() {
        return sender;
    }

    @Override
    public ReceiverRef getReceiver() {
        return receiver;
    }

    @Override
    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void setDataHandler(DataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

    @Override
    public void release() {
        started = false;
        paused = false;
        muted = false;
        sendOptions = null;
        context = null;
    }

    @Override
    public void setPaused(boolean isPaused) {
        // The pause takes effect only while started, so a call before start or after release
        // leaves paused false.
        paused = started && isPaused;
    }

    @Override
    public void setMuted(boolean isMute) {
        muted = isMute;
    }

    @Override
    public void setActive(boolean isPaused) {
        // Passes its flag on unchanged, so true pauses the session.
        setPaused(isPaused);
    }
}
