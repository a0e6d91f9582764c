package media;

import com.galvonex.utils.StoragePaths;

/**
 * Where recorded voice messages are written.
 */
public final class MediaPaths {

    private MediaPaths() {
    }

    public static String getVoiceDir() {
        return StoragePaths.getAudioLocalMsgPath();
    }
}
