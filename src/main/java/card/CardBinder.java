package card;

/**
 * Binds an interactive card message to its row; the chat keeps one per shown card message.
 */
public interface CardBinder {

    void bind(CardInfo card);
}
