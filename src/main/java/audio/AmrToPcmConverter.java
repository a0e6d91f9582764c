/*
 * Converts an AMR file to PCM in two steps. prepare checks that the file starts with the "#!AMR"
 * magic bytes and opens the PCM output. start then runs AmrDecoder.decode on a new thread, closes
 * the output and passes the code to the callback. start without a successful prepare reports
 * ERROR_INPUT at once on the caller's thread; otherwise the callback runs on the worker thread.
 */
package audio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Converts one AMR file into a PCM file on a worker thread: {@link #prepare()} checks the input
 * and opens the output, {@link #start()} decodes and reports the result code (0 = done).
 */
public class AmrToPcmConverter {

    /**
     * The magic bytes an AMR file begins with, compared byte by byte in hasAmrHeader.
     */
    private static final byte[] AMR_HEADER = "#!AMR".getBytes(StandardCharsets.US_ASCII);

    private final String amrPath;
    private final String pcmPath;
    private final AmrDecoder.DecodeCallback callback;
    /**
     * Set only by a successful prepare; start checks it and the worker thread writes to and closes
     * it.
     */
    private OutputStream out;

    public AmrToPcmConverter(String amrPath, String pcmPath, AmrDecoder.DecodeCallback callback) {
        this.amrPath = amrPath;
        this.pcmPath = pcmPath;
        this.callback = callback;
    }

    public AmrToPcmConverter(String amrPath, String pcmPath, final AmrDecoder.DecodeListener listener) {
        // A null listener gives a null callback, so finish then reports nothing.
        this(amrPath, pcmPath, listener == null ? null : new AmrDecoder.DecodeCallback() {
            @Override
            public void onFinish(int errorCode) {
                listener.onDecoded(errorCode);
            }
        });
    }

    /**
     * False when the input is no AMR file or the output can't be created.
     */
    public boolean prepare() {
        File amr = new File(amrPath);
        // A missing path, a directory or a wrong header returns false before the output file is
        // created.
        if (!amr.isFile() || !hasAmrHeader(amr)) {
            return false;
        }
        try {
            // FileOutputStream creates or truncates pcmPath; its FileNotFoundException is an
            // IOException and gives false.
            out = new BufferedOutputStream(new FileOutputStream(pcmPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean hasAmrHeader(File file) {
        byte[] head = new byte[AMR_HEADER.length];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than the five header bytes, say three bytes long, counts as having no
            // header.
            if (in.read(head) != head.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if (head[i] != AMR_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    public void start() {
        if (out == null) {
            finish(AmrDecoder.ERROR_INPUT);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Closing flushes the buffered PCM, so a failed close turns SUCCESS into
                // ERROR_DECODE but keeps an earlier error code.
                int code = AmrDecoder.decode(amrPath, out);
                try {
                    out.close();
                } catch (IOException e) {
                    if (code == AmrDecoder.SUCCESS) {
                        code = AmrDecoder.ERROR_DECODE;
                    }
                }
                finish(code);
            }
        }, "amr-to-pcm").start();
    }

    private void finish(int code) {
        if (callback != null) {
            callback.onFinish(code);
        }
    }
}
