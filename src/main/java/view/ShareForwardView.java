package view;

/**
 * The chat picker a system share opens.
 */
public interface ShareForwardView {
    /**
     * The picker shows that it picks where shared content goes.
     */
    void setShareMode(boolean shareMode);
}
