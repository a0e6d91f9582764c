package audio;

/**
 * The outcome of an audio conversion: success, and the folder and name of the result.
 */
public interface ConvertCallback {

    void onResult(boolean success, String dirPath, String fileName);
}
