/*
 * Wraps raw 16 kHz mono 16-bit PCM into a WAV file. init opens the destination and reserves 44
 * zero bytes for the header. convert then copies the source after those bytes on a worker thread,
 * seeks back and writes the RIFF/WAVE header with the final data size. init must come first; the
 * result code goes through AudioConverter.finish on the worker thread, or on the caller's thread
 * when the input check fails.
 */
package audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Wraps a recording of raw PCM (16 kHz, mono, 16 bit, as the voice recorder writes it) into a
 * WAV file, copying it frame by frame on a worker thread.
 */
public class AudioFileConverter extends AudioConverter {

    /**
     * With mono 16-bit samples, this rate gives a byte rate of 32000.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    private final File source;
    private final String destPath;
    private RandomAccessFile out;

    public AudioFileConverter(File source, String destPath, Callback callback) {
        super(callback);
        this.source = source;
        this.destPath = destPath;
    }

    /**
     * Opens the output; convert reports ERROR_INPUT when this failed.
     */
    public boolean init() {
        try {
            // "rw" creates the file if needed; setLength(0) drops old content, so a longer earlier
            // file leaves no trailing bytes.
            out = new RandomAccessFile(destPath, "rw");
            out.setLength(0);
            // Reserves the header's place, so that the PCM starts at byte 44.
            out.write(new byte[HEADER_SIZE]);
            return true;
        } catch (IOException e) {
            // A null out is what convert takes as a failed init.
            out = null;
            return false;
        }
    }

    /**
     * Copies the PCM in frames of frameSize bytes, then writes the WAV header.
     */
    public void convert(final int frameSize) {
        // A failed init or a missing source reports ERROR_INPUT; an output already opened is
        // closed first.
        if (out == null || !source.isFile()) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the input error is what gets reported
                }
            }
            finish(ERROR_INPUT);
            return;
        }
        new Thread(() -> {
            int code = SUCCESS;
            try (InputStream in = new FileInputStream(source)) {
                // frameSize only sets how many bytes each read copies, for example 640; the output
                // is the same whatever its value.
                byte[] frame = new byte[frameSize];
                long dataSize = 0;
                int n;
                while ((n = in.read(frame)) != -1) {
                    out.write(frame, 0, n);
                    dataSize += n;
                }
                // Seeking to 0 overwrites the placeholder; for example, 32000 data bytes give a
                // RIFF size of 32036 and a data size of 32000.
                out.seek(0);
                out.write(header(dataSize));
            } catch (IOException e) {
                // A read or write error leaves a partial file and gives ERROR_CONVERT.
                code = ERROR_CONVERT;
            } finally {
                try {
                    // The output is closed on both paths, and a failed close also gives
                    // ERROR_CONVERT.
                    out.close();
                } catch (IOException e) {
                    code = ERROR_CONVERT;
                }
            }
            finish(code);
        }, "audio-convert").start();
    }

    private static byte[] header(long dataSize) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[HEADER_SIZE];
        put(h, 0, "RIFF");
        // The RIFF size is the file length minus 8, that is 36 + data; the int cast keeps only the
        // low 32 bits.
        putInt(h, 4, (int) (36 + dataSize));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        // A fmt chunk of 16 bytes; h[20] = 1 is the PCM format code and h[22] = 1 is one channel,
        // with the high bytes left 0.
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, SAMPLE_RATE);
        // 16000 samples × 2 bytes = 32000 bytes per second.
        putInt(h, 28, byteRate);
        // Block align is 2 bytes per frame, and h[34] gives 16 bits per sample.
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    /**
     * Writes four characters as single bytes, which holds for these ASCII tags.
     */
    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, least significant byte first: 16000 = 0x3E80 is written as 80 3E 00 00.
     */
    private static void putInt(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
