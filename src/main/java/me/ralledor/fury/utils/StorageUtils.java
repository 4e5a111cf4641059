/*
 * Reports whether external storage is mounted and how many bytes are free on it.
 */
package me.ralledor.fury.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    public static long getAvailableExternalBytes() {
        long bytes = 0;
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Both factors are cast to long before multiplying so that large volumes don't
            // overflow int; unmounted storage leaves the result at 0.
            bytes = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }

        return bytes;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
