/*
 * Public mutable record that pairs an action code with a count and a text label.
 */
package core.session;

public class PendingAction {

    public int code;
    public int count;
    public String label;

    /**
     * The position argument is stored as label.
     */
    public PendingAction(int actionCode, int fileCount, String position) {
        code = actionCode;
        count = fileCount;
        this.label = position;
    }
}
