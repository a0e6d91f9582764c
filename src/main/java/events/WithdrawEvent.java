package events;

/**
 * A message was withdrawn: operation "delete" removes it, otherwise it becomes the notice with
 * this content and param.
 */
public class WithdrawEvent {

    public String msgId;
    public String operation;
    public String content;
    public String paramJson;
}
