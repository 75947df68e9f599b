package unnamed;

import java.util.Locale;

/**
 * Byte rates for the dashboard, in binary units.
 */
public class SizeFormatter {

    /** The current rate with two decimals, e.g. "1.50 MB/s". */
    public static String formatFull(long bytes) {
        // 1,572,864 bytes give "1.50 MB/s" and 1,536 give "1.50 KB/s"; Locale.ROOT keeps the dot
        // as decimal mark on every device.
        if (bytes >= 1024L * 1024) {
            return String.format(Locale.ROOT, "%.2f MB/s", bytes / (1024f * 1024));
        }
        if (bytes >= 1024L) {
            return String.format(Locale.ROOT, "%.2f KB/s", bytes / 1024f);
        }
        return bytes + " B/s";
    }

    /** A scale label, whole numbers only, e.g. "200K" or "25M". */
    public static String formatShort(long bytes) {
        // Integer division truncates: 1,536 bytes give "1K" and 1,048,575 give "1023K".
        if (bytes >= 1024L * 1024) {
            return (bytes / (1024L * 1024)) + "M";
        }
        if (bytes >= 1024L) {
            return (bytes / 1024L) + "K";
        }
        return String.valueOf(bytes);
    }
}
