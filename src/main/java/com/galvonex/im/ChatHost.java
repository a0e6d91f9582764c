package com.galvonex.im;

import android.content.res.Resources;
import android.widget.PopupWindow;

import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;
import java.util.Map;

import card.CardBinder;

/**
 * The chat screen as the helpers of its input and message list see it.
 */
public interface ChatHost {

    void showTip(String msg);

    void showError(String errorMsg);

    void showNotice(String message);

    Resources getAppResources();

    List<MarkBlock> getMarkBlocks();

    void setMarkBlocks(List<MarkBlock> markBlocks);

    List<PersonDetail> getParticipants();

    void setParticipants(List<PersonDetail> participants);

    Map<String, PersonDetail> getParticipantMap();

    /** Display names of the chat's people by id, for mentions. */
    Map<String, String> getMentionMap();

    boolean canAtAll();

    int getCurrentMode();

    int getUnreadCount();

    void onReplyInputChanged();

    void sendMessageItem(SendMessageItem item);

    void showRecItem(RecMessageItem item);

    void showEmotionEditDialog();

    void setPopupWindow(PopupWindow window);

    void putCallback(String key, ExtPersonOpenRequest request);

    CardBinder getCardBinder(String msgId);

    /** Refreshes the row of msgId (near posHint) with a change of the given payload type. */
    void updateByMsgIdAndPosHint(String msgId, int posHint, int payloadType, Object data, String reason);
}
