/*
 * Reports the device as rooted when an su binary exists at any of a fixed list of common paths.
 */
package me.ralledor.fury.utils;

import java.io.File;

/**
 * 与 shell 和 su 相关的查询。
 */
public class ShellUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su"};

    /**
     * 设备上能找到 su 可执行文件。
     */
    public static boolean isRooted() {
        // The first path found ends the search; false comes only after every path is missing.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
