package views;

/**
 * Told how a picture upload ended.
 */
public interface OfficeAppChecker {
    void onUploadSuccess(String url);

    void onUploadFail(String message);
}
