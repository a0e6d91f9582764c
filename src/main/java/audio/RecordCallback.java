package audio;

/**
 * The outcome of a recording: success, and the folder and name of the recorded file.
 */
public interface RecordCallback {

    void onResult(boolean success, String dirPath, String fileName);
}
