package logging;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.AppGlobals;

/**
 * Appender of the log files: Logger lines are buffered and written to one file per day,
 * files/xlog/yyyyMMdd.xlog. While logs are being packed, lines are held back and written
 * once packing ends.
 */
public final class XlogController {

    static final String LOG_DIR = "xlog";
    static final String LOG_SUFFIX = ".xlog";
    private static final int FLUSH_SIZE = 8 * 1024;

    private static final XlogController INSTANCE = new XlogController();

    private final StringBuilder buffer = new StringBuilder();
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "xlog-writer");
        t.setDaemon(true);
        return t;
    });
    private boolean packing;

    private XlogController() {
    }

    public static XlogController getInstance() {
        return INSTANCE;
    }

    /**
     * The log directory, or null before the Application is registered.
     */
    public static File getLogDir() {
        Application app;
        try {
            app = AppGlobals.getApplication();
        } catch (NullPointerException e) {
            return null;
        }
        File dir = new File(app.getFilesDir(), LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    static String dayOf(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    void append(int priority, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        boolean full;
        synchronized (this) {
            buffer.append(time).append(' ').append(levelName(priority)).append('/').append(tag)
                    .append(": ").append(msg).append('\n');
            full = buffer.length() >= FLUSH_SIZE && !packing;
        }
        if (full) {
            appenderFlush(false);
        }
    }

    /**
     * Writes the buffered lines to today's file; sync true writes on the calling thread.
     */
    public void appenderFlush(boolean sync) {
        if (sync) {
            writeBuffer();
        } else {
            writer.execute(this::writeBuffer);
        }
    }

    /**
     * Packing true writes what is buffered and then holds new lines back until packing is set
     * false again, so the files do not change while they are zipped.
     */
    public void setPacking(boolean packing) {
        if (packing) {
            writeBuffer();
        }
        synchronized (this) {
            this.packing = packing;
        }
        if (!packing) {
            writeBuffer();
        }
    }

    private synchronized void writeBuffer() {
        if (packing || buffer.length() == 0) {
            return;
        }
        File dir = getLogDir();
        if (dir == null) {
            // No Application yet: keep the latest lines only, until a file can be written.
            if (buffer.length() > FLUSH_SIZE * 8) {
                buffer.delete(0, buffer.length() - FLUSH_SIZE * 8);
            }
            return;
        }
        File file = new File(dir, dayOf(System.currentTimeMillis()) + LOG_SUFFIX);
        try (Writer out = new FileWriter(file, true)) {
            out.write(buffer.toString());
            buffer.setLength(0);
        } catch (IOException e) {
            Log.w("XlogController", "write log file failed", e);
        }
    }

    private static char levelName(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            default:
                return 'I';
        }
    }
}
