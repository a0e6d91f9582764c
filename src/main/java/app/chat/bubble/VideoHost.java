package app.chat.bubble;

/**
 * The list that shows video bubbles: whether the video at a position, once downloaded, plays at
 * once (it is still on screen).
 */
public interface VideoHost {
    boolean shouldPlay(int position);
}
