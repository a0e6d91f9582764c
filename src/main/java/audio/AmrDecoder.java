/*
 * Decodes the first audio track of a file into raw PCM with MediaExtractor and MediaCodec, writing
 * the decoded bytes to a stream the caller owns. decode feeds compressed samples in and drains
 * decoded output in one loop on the calling thread, until an output buffer carries the
 * end-of-stream flag. It returns an int code, and the two callback interfaces carry such a code to
 * callers. The codec and extractor are released in the finally block, whatever the outcome.
 */
package audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Decodes an AMR file into 16-bit PCM with the platform's audio decoder.
 */
public final class AmrDecoder {

    public static final int SUCCESS = 0;
    /** Decoding failed; the PCM written so far is incomplete. */
    public static final int ERROR_DECODE = -1;
    /** The AMR file could not be read. */
    public static final int ERROR_INPUT = -2;

    /**
     * How long, in microseconds (10 ms), each dequeue call waits; a timeout gives a negative index
     * and the loop tries again.
     */
    private static final long TIMEOUT_US = 10_000;

    public interface DecodeCallback {
        void onFinish(int errorCode);
    }

    public interface DecodeListener {
        void onDecoded(int errorCode);
    }

    private AmrDecoder() {
    }

    /**
     * Writes the PCM of {@code amrPath} to {@code out}; returns {@link #SUCCESS} or an error code.
     */
    static int decode(String amrPath, OutputStream out) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(amrPath);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is selected and read; any
            // other track is ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            // With no audio track, no codec is created, so the finally block only releases the
            // extractor.
            if (format == null) {
                return ERROR_INPUT;
            }
            // The decoder is picked by the track's MIME type and configured with no surface, no
            // crypto and flags 0, which means decoding.
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // Each pass offers one input sample and takes at most one output buffer; the loop ends
            // only on the output end-of-stream flag or an exception.
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        // A negative size means no samples are left: an empty buffer flagged
                        // end-of-stream makes the codec flush, and inputDone stops feeding while
                        // the output is still drained.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample goes in with the extractor's presentation time, then
                            // advance moves to the next sample.
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                // A negative index (try again later, or a format or buffer change) is skipped and
                // the loop goes on.
                if (outIndex >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    // Copies info.size bytes from info.offset; for example, offset 0 and size 320
                    // write 320 bytes to out.
                    if (buffer != null && info.size > 0) {
                        byte[] pcm = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(pcm);
                        out.write(pcm);
                    }
                    // The buffer goes back to the codec before the flag is checked; false means it
                    // is not rendered to a surface.
                    codec.releaseOutputBuffer(outIndex, false);
                    // The last buffer can carry both final PCM, written above, and the
                    // end-of-stream flag.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return SUCCESS;
                    }
                }
            }
        } catch (IOException e) {
            // IOException comes from setDataSource, createDecoderByType or out.write, so a failed
            // write is also reported as ERROR_INPUT.
            return ERROR_INPUT;
        } catch (RuntimeException e) {
            // Codec errors such as IllegalStateException become ERROR_DECODE.
            return ERROR_DECODE;
        } finally {
            if (codec != null) {
                try {
                    // stop can throw when the codec never reached the running state; it is caught
                    // so that release still runs.
                    codec.stop();
                } catch (RuntimeException ignored) {
                    // already stopped or never started
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
