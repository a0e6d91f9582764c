package msglist;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a chat's messages from the server: all of them (messageList), those to show
 * (msgs, without event messages), whether the server has more in that direction, and the page
 * size asked for (count).
 */
public class NetResult {

    public List<RecMessageItem> messageList = new ArrayList<>();
    public List<RecMessageItem> msgs = new ArrayList<>();
    public boolean hasMore;
    public boolean isAllEventMsg;
    public int count;
}
