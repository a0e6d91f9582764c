/*
 * Holds the chat screen's input state in one ViewModel: plain fields for the input mode and the
 * reply and pending messages, and LiveData flags that views can observe. Several getter pairs
 * return the same field or object (getReplyItem and getReplyMessage, getBannedLiveData and
 * groupBanned, getManagerLiveData and managerIsMe), so a value set through one name is seen
 * through the other.
 */
package chatmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * The state of a chat screen's input: its mode (0 keyboard, 1 voice, 2 menu, 3 text), the message
 * being replied to, the traceless and multi-select switches and the group's ban and manager
 * state.
 */
public class ChatViewModel extends ViewModel {

    /**
     * Starts at 3, so shouldCollapseBox is false until the mode changes; a plain field, so
     * changing it notifies no observer.
     */
    private int inputMode = 3;
    /**
     * Both reply getter and setter pairs read and write this one field; null means there is no
     * reply, as hasReply reports.
     */
    private SendMessageItem replyItem;
    private SendMessageItem pendingItem;
    /**
     * Starts at false rather than null, so observers get a value as soon as they attach.
     */
    private final MutableLiveData<Boolean> tracelessMode = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> multiSelectState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> markInputState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> inputFocused = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> banned = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> managerIsMe = new MutableLiveData<>(false);

    public int getInputMode() {
        return inputMode;
    }

    public void setInputMode(int mode) {
        inputMode = mode;
    }

    public SendMessageItem getReplyItem() {
        return replyItem;
    }

    public void setReplyItem(SendMessageItem item) {
        replyItem = item;
    }

    public SendMessageItem getReplyMessage() {
        return replyItem;
    }

    public void setReplyMessage(SendMessageItem item) {
        replyItem = item;
    }

    public boolean hasReply() {
        return replyItem != null;
    }

    public void setPendingItem(SendMessageItem item) {
        pendingItem = item;
    }

    public SendMessageItem getPendingItem() {
        return pendingItem;
    }

    /**
     * The function box under the input closes for a reply unless the text input shows.
     */
    public boolean shouldCollapseBox() {
        // Mode 1 (voice) or 2 (menu) gives true and mode 0 or 3 gives false; any other number also
        // gives true.
        return inputMode != 0 && inputMode != 3;
    }

    public MutableLiveData<Boolean> getTracelessMode() {
        return tracelessMode;
    }

    public boolean isTracelessMode() {
        // Boolean.TRUE.equals reads a null value, left by setValue(null), as false instead of
        // throwing on unboxing.
        return Boolean.TRUE.equals(tracelessMode.getValue());
    }

    public boolean isTraceless() {
        return isTracelessMode();
    }

    public MutableLiveData<Boolean> getMultiSelectState() {
        return multiSelectState;
    }

    public MutableLiveData<Boolean> getMarkInputState() {
        return markInputState;
    }

    public MutableLiveData<Boolean> getInputFocused() {
        return inputFocused;
    }

    public MutableLiveData<Boolean> getBannedLiveData() {
        return banned;
    }

    /**
     * The same object as getBannedLiveData, so observers of either see every change.
     */
    public MutableLiveData<Boolean> groupBanned() {
        return banned;
    }

    public MutableLiveData<Boolean> getManagerLiveData() {
        return managerIsMe;
    }

    public MutableLiveData<Boolean> managerIsMe() {
        return managerIsMe;
    }
}
