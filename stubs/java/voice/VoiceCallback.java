// Stand-in for the speech SDK (euterpelib): the callback of a voice recording.
package voice;

public interface VoiceCallback {

    /**
     * The recording ended. {@code file} is the file name in the record directory;
     * {@code translateEnable} tells whether recognised text came with it.
     */
    void onRecordFinished(String file, boolean translateEnable, long timeSpan);

    /**
     * A piece of text recognised from the speech being recorded.
     */
    void onTextRecognized(String text);
}
