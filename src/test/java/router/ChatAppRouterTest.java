/*
 * Checks ChatAppRouter.canShowApp against a chat type, a boolean, and an app's group type and
 * range. The helper takes (groupType, groupRange) but passes them to ChatAppBean as range first,
 * then type.
 */
package router;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.room.chatapp.ChatAppBean;

import org.junit.Test;

public class ChatAppRouterTest {

    private static ChatAppBean app(int groupType, int groupRange) {
        return new ChatAppBean("Vote", "https://example.com/vote", 0, "", groupRange, groupType);
    }

    @Test
    public void appsShowInTheChatsTheirTypeAndRangeAdmit() {
        // Group type 0 shows in any chat, and type 2 only in chat type 2. Range 0 ignores the
        // boolean, range 1 needs it false, and range 2 needs it true.
        assertTrue(ChatAppRouter.canShowApp(1, true, app(0, 0)));
        assertTrue(ChatAppRouter.canShowApp(2, false, app(2, 0)));
        assertFalse(ChatAppRouter.canShowApp(1, false, app(2, 0)));

        assertTrue(ChatAppRouter.canShowApp(2, false, app(0, 1)));
        assertFalse(ChatAppRouter.canShowApp(2, true, app(0, 1)));
        assertTrue(ChatAppRouter.canShowApp(2, true, app(0, 2)));
        assertFalse(ChatAppRouter.canShowApp(2, false, app(0, 2)));
    }
}
