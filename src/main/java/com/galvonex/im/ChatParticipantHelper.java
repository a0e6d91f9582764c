package com.galvonex.im;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The names the senders of a chat's messages are shown under: a participant's name when known,
 * else the name the message came with.
 */
public final class ChatParticipantHelper {

    private ChatParticipantHelper() {
    }

    public static Map<String, String> buildDisplayNames(String groupId, List<RecMessageItem> messages,
                                                        Map<String, PersonDetail> participants) {
        Map<String, String> names = new HashMap<>();
        if (messages == null) {
            return names;
        }
        for (RecMessageItem message : messages) {
            String id = message.fromUserId;
            if (id == null || names.containsKey(id)) {
                continue;
            }
            PersonDetail person = participants == null ? null : participants.get(id);
            String name = person != null && person.name != null ? person.name : message.nickname;
            if (name != null) {
                names.put(id, name);
            }
        }
        return names;
    }
}
