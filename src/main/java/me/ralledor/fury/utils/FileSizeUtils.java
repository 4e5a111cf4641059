/*
 * Turns a byte count into a short size string using 1024-based units.
 */
package me.ralledor.fury.utils;

import java.text.DecimalFormat;

public class FileSizeUtils {

    private static final String UNITS[] = new String[] {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    public static String formatSize(long byteNum) {
        if (byteNum <= 0) {
            return "0B";
        }

        // The unit index is floor(log base 1024 of n); 1536 gives 1.06, so index 1 and "1.5KB".
        int unitIdx = (int) (Math.log(byteNum) / Math.log(1024));
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(byteNum / Math.pow(1024D, unitIdx)) + UNITS[unitIdx];
    }
}
