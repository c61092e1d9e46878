package utils;

import java.util.Locale;

/**
 * File sizes as text.
 */
public class FileSizeUtils {

    /**
     * Bytes below 1024 stay "nB"; larger sizes take the biggest unit that keeps the value at 1 or
     * more, with two decimals: 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
