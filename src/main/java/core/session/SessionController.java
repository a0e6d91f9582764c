/*
 * Declares the session contract that BaseSession implements. Callers start a session from a
 * Context and SendOptions or restore it from a SessionInfo, then attach a listener and message and
 * data handlers. They read the sender, receiver, channel and options objects, toggle pause and
 * mute, and release the session at the end.
 */
package core.session;

import android.content.Context;

import handler.DataHandler;
import handler.MessageHandler;

import channel.ChannelRef;
import channel.OptionsProvider;
import channel.ReceiverRef;
import channel.SenderRef;

import options.SendOptions;

import listener.SessionListener;

public interface SessionController {
    ChannelRef getChannel();

    void setSessionInfo(SessionInfo sessionInfo);

    void setListener(SessionListener listener);

    OptionsProvider getOptions();

    void start(Context context, SendOptions options);

    /**
     * The SessionInfo passed here carries its own SendOptions in its config field.
     */
    void restoreSession(SessionInfo options);

    SenderRef getSender();

    ReceiverRef getReceiver();

    void setMessageHandler(MessageHandler messageHandler);

    void setDataHandler(DataHandler dataHandler);

    void release();

    void setPaused(boolean isPaused);

    void setMuted(boolean isMute);
}
