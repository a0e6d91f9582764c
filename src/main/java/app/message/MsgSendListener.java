/*
 * Callback pair: one method takes a sent SendMessageItem, the other a MsgSendEvent.
 */
package app.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

import msgevent.MsgSendEvent;

public interface MsgSendListener {
    void onMessageSent(SendMessageItem vmItem);
    void onMessageEvent(MsgSendEvent messageEvent);
}
