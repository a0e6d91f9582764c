/*
 * Checks VoiceRecorder's file jobs. convertFile wraps raw PCM bytes in a WAV file, recordToFile
 * writes PCM until stopRecording is called, and both conversions fail at once when the source file
 * is missing. Results arrive through a callback with a success flag, the path and the file name,
 * and where the callback may come later the test waits on a latch.
 */
package app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertFileWrapsThePcmIntoAWavFile() throws Exception {
        File dir = tmp.getRoot();
        byte[] pcm = new byte[1500];
        // A non-zero first byte lets the check at offset 44 show that the data was copied after
        // the header.
        pcm[0] = 7;
        Files.write(new File(dir, "in.pcm").toPath(), pcm);
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[3];
        // The callback may fire on another thread, so its values go into an array and the latch
        // signals completion.
        VoiceRecorder.convertFile(dir.getPath(), "in.pcm", "out.wav", (ok, path, name) -> {
            result[0] = String.valueOf(ok);
            result[1] = path;
            result[2] = name;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("true", result[0]);
        assertEquals("out.wav", result[2]);
        byte[] wav = Files.readAllBytes(new File(dir, "out.wav").toPath());
        // The file is a 44-byte header followed by all 1500 data bytes.
        assertEquals(44 + 1500, wav.length);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // Bytes 40 and 41 are the low half of the little-endian data size: 1500 is 0x05DC, stored
        // as DC then 05.
        assertEquals(1500, (wav[40] & 0xFF) | (wav[41] & 0xFF) << 8);
        assertEquals(7, wav[44]);
    }

    @Test
    public void pcmRecordingRunsUntilStoppedAndReportsTheFile() throws Exception {
        VoiceRecorder recorder = new VoiceRecorder();
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[3];
        // recordToFile runs on its own thread so that the test can stop it from here.
        Thread thread = new Thread(() -> recorder.recordToFile(tmp.getRoot().getPath(), "rec.pcm", (ok, path, name) -> {
            result[0] = String.valueOf(ok);
            result[1] = path;
            result[2] = name;
            done.countDown();
        }));
        thread.start();
        File recorded = new File(tmp.getRoot(), "rec.pcm");
        // Polls up to 2000 times at 10 ms each, about 20 seconds, until some audio reaches the
        // file, then stops.
        for (int i = 0; i < 2000 && recorded.length() == 0; i++) {
            Thread.sleep(10);
        }
        recorder.stopRecording();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("true", result[0]);
        assertEquals("rec.pcm", result[2]);
        assertTrue(new File(tmp.getRoot(), "rec.pcm").length() > 0);
    }

    @Test
    public void convertingAMissingFileFailsAtOnce() {
        boolean[] failed = {false};
        // The callback runs before convertFile returns, with ok false and an empty path.
        VoiceRecorder.convertFile(tmp.getRoot().getPath(), "none.pcm", "out.wav", (ok, path, name) -> failed[0] = !ok && path.isEmpty());
        assertTrue(failed[0]);
        // No output file is left behind.
        assertFalse(new File(tmp.getRoot(), "out.wav").exists());
    }

    @Test
    public void convertingAMissingAmrFileToPcmFailsAtOnce() {
        boolean[] failed = {false};
        // The AMR conversion likewise reports failure before returning.
        VoiceRecorder.convertAmrToPcm(tmp.getRoot().getPath(), "none.amr", "out.pcm", (ok, path, name) -> failed[0] = !ok);
        assertTrue(failed[0]);
    }
}
