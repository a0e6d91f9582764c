package person;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

public class PersonUtils {

    /**
     * The other person of a one-to-one chat: the group's only participant, or null.
     */
    public static PersonDetail getSinglePerson(Group group) {
        if (group == null || group.paticipant == null || group.paticipant.isEmpty()) {
            return null;
        }
        return group.paticipant.get(0);
    }

    /**
     * The current user is never offered as someone to invite.
     */
    public static boolean isExcluded(String userId) {
        return Me.get().isCurrentMe(userId);
    }
}
