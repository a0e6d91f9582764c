// Stand-in for the speech SDK (euterpelib): the callback of text-to-speech synthesis.
package voice.callback;

public interface VoiceListener {

    boolean onError(int code);

    /**
     * {@code fileName} is the synthesised audio file in the requested directory; code 0 is success.
     */
    boolean onSuccess(String fileName, int code);
}
