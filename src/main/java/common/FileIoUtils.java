package common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Whole-file reads.
 */
public final class FileIoUtils {

    private FileIoUtils() {
    }

    /**
     * The file's bytes; null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
