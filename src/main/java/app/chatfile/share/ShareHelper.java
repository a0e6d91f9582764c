package app.chatfile.share;

/**
 * Sends group files on to other chats; the file screens get one from their view model.
 */
public class ShareHelper {
}
