package fileop;

/**
 * The file actions of a file page, tied to the page's life.
 */
public interface FileOpView {

    void onCreate();

    void onDestroy();
}
