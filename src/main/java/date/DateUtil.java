package date;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting in the app's message-time layouts, and a network clock query.
 */
public class DateUtil {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "HH:mm";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", the layout of message send times, so formatted times sort as the
     * times do.
     */
    public static String formatDateTime(long time) {
        return format(new Date(time), DATE_TIME_FORMAT);
    }

    public static String format(long time) {
        return formatDateTime(time);
    }

    public static String formatTime(long time) {
        return formatDateTime(time);
    }

    public static String formatDate(long time) {
        return format(new Date(time), DATE_FORMAT);
    }

    public static String getTodayText() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * "09:00-18:00" from two clock times, each given as text or as millis.
     */
    public static String formatTimeRange(String start, String end) {
        return start + "-" + end;
    }

    public static String formatTimeRange(long start, long end) {
        return format(new Date(start), TIME_FORMAT) + "-" + format(new Date(end), TIME_FORMAT);
    }

    /**
     * Asks an NTP server (SNTP, UDP port 123) for the time, in millis.
     */
    public static long getNetworkTime(String host) throws IOException {
        byte[] buf = new byte[48];
        // LI 0, version 3, mode 3 (client).
        buf[0] = 0x1B;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            InetAddress address = InetAddress.getByName(host);
            socket.send(new DatagramPacket(buf, buf.length, address, 123));
            DatagramPacket response = new DatagramPacket(buf, buf.length);
            socket.receive(response);
        }
        // Transmit timestamp: seconds since 1900 at offset 40, fraction at 44.
        long seconds = readUnsigned32(buf, 40);
        long fraction = readUnsigned32(buf, 44);
        return (seconds - 2208988800L) * 1000L + fraction * 1000L / 0x100000000L;
    }

    private static long readUnsigned32(byte[] b, int offset) {
        return ((b[offset] & 0xFFL) << 24) | ((b[offset + 1] & 0xFFL) << 16)
                | ((b[offset + 2] & 0xFFL) << 8) | (b[offset + 3] & 0xFFL);
    }
}
