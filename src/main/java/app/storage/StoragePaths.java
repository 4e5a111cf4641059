/*
 * Turns a directory type code and a name into a path string under one of the StorageDirectories
 * base paths, creating the base first when needed. resolveDirectory dispatches each TYPE_ constant
 * to a per-kind method. That method runs a private availability check, which tests for the base
 * directory and tries to create it only when missing, then appends the name to the base. Every
 * public path method returns null when its base can neither be found nor made, so callers must
 * handle null.
 */
package app.storage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.ralledor.fury.utils.FileUtils;

/**
 * 文件路径
 */
public class StoragePaths {
    /**
     * Codes that resolveDirectory recognises, 0 through 12; any other int falls back to the
     * app-data directory.
     */
    public static final int TYPE_APP_DATA = 0;
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_LOG = 2;
    public static final int TYPE_TEMP = 3;
    public static final int TYPE_EXPORT = 4;
    public static final int TYPE_THUMBNAIL = 5;
    public static final int TYPE_IMAGE = 6;
    public static final int TYPE_VIDEO = 7;
    public static final int TYPE_SCREENSHOT = 8;
    public static final int TYPE_RECORD = 9;
    public static final int TYPE_SHARED = 10;
    public static final int TYPE_DOCUMENT = 11;
    public static final int TYPE_CRASH = 12;

    /**
     * The base used follows each target method, not the constant's name. For example, TYPE_LOG
     * goes to logDirectory, built on cachePath, and TYPE_SHARED goes to apkDirectory, built on
     * thumbnailPath. No case here leads to sharedDirectory.
     */
    public static String resolveDirectory(int directoryType, String folderName) {
        switch (directoryType) {
            case TYPE_APP_DATA:
                return appDataDirectory(folderName);
            case TYPE_CACHE:
                return cacheDirectory(folderName);
            case TYPE_LOG:
                return logDirectory(folderName);
            case TYPE_TEMP:
                return tempDirectory(folderName);
            case TYPE_EXPORT:
                return exportDirectory(folderName);
            case TYPE_THUMBNAIL:
                return thumbnailDirectory(folderName);
            case TYPE_IMAGE:
                return imageDirectory(folderName);
            case TYPE_VIDEO:
                return videoDirectory(folderName);
            case TYPE_SCREENSHOT:
                return screenshotDirectory(folderName);
            case TYPE_RECORD:
                return recordDirectory(folderName);
            case TYPE_SHARED:
                return apkDirectory(folderName);
            case TYPE_DOCUMENT:
                return documentDirectory(folderName);
            case TYPE_CRASH:
                return crashDirectory(folderName);

            // Unknown codes such as 13 or -1 are handled like TYPE_APP_DATA rather than rejected.
            default:
                return appDataDirectory(folderName);
        }
    }

    /**
     * String.concat adds no separator, so the result is the base string directly followed by
     * folderName. A null folderName makes concat throw NullPointerException.
     */
    public static String logDirectory(String folderName) {
        if (isLogDirectoryAvailable()) {
            return StorageDirectories.cachePath.concat(folderName);
        }
        return null;
    }

    public static String imageDirectory(String folderName) {
        if (isImageDirectoryAvailable()) {
            return StorageDirectories.picturePath.concat(folderName);
        }
        return null;
    }

    public static String appDataDirectory(String filename) {
        if (isAppDataDirectoryAvailable()) {
            return StorageDirectories.appDataPath.concat(filename);
        }
        return null;
    }

    /**
     * Built on downloadPath and reachable only by calling it directly, since resolveDirectory has
     * no case for it.
     */
    public static String sharedDirectory(String folderName) {
        if (isSharedDirectoryAvailable()) {
            return StorageDirectories.downloadPath.concat(folderName);
        }
        return null;
    }

    public static String videoDirectory(String folderName) {
        if (isVideoDirectoryAvailable()) {
            return StorageDirectories.videoPath.concat(folderName);
        }
        return null;
    }

    /**
     * Serves TYPE_RECORD and builds on iprPath.
     */
    public static String recordDirectory(String folderName) {
        if (isRecordDirectoryAvailable()) {
            return StorageDirectories.iprPath.concat(folderName);
        }
        return null;
    }

    /**
     * Serves TYPE_SHARED in resolveDirectory and builds on thumbnailPath.
     */
    public static String apkDirectory(String folderName) {
        if (isApkDirectoryAvailable()) {
            return StorageDirectories.thumbnailPath.concat(folderName);
        }
        return null;
    }

    /**
     * Serves TYPE_EXPORT and builds on callPath.
     */
    public static String exportDirectory(String folderName) {
        if (isExportDirectoryAvailable()) {
            return StorageDirectories.callPath.concat(folderName);
        }
        return null;
    }

    /**
     * Serves TYPE_TEMP and builds on dataPath.
     */
    public static String tempDirectory(String folderName) {
        if (isTempDirectoryAvailable()) {
            return StorageDirectories.dataPath.concat(folderName);
        }
        return null;
    }

    /**
     * Serves TYPE_THUMBNAIL and builds on recordPath.
     */
    public static String thumbnailDirectory(String folderName) {
        if (isThumbnailDirectoryAvailable()) {
            return StorageDirectories.recordPath.concat(folderName);
        }
        return null;
    }

    /**
     * Serves TYPE_CACHE and builds on rootPath.
     */
    public static String cacheDirectory(String folderName) {
        if (isCacheDirectoryAvailable()) {
            return StorageDirectories.rootPath.concat(folderName);
        }
        return null;
    }

    /**
     * Serves TYPE_DOCUMENT and builds on logPath.
     */
    public static String documentDirectory(String folderName) {
        if (isDocumentDirectoryAvailable()) {
            return StorageDirectories.logPath.concat(folderName);
        }
        return null;
    }

    /**
     * Serves TYPE_CRASH and builds on videoThumbnailPath.
     */
    public static String crashDirectory(String folderName) {
        if (isCrashDirectoryAvailable()) {
            return StorageDirectories.videoThumbnailPath.concat(folderName);
        }
        return null;
    }

    /**
     * The || short-circuits, so makeDirectory runs only when the directory is missing. The check
     * repeats on every path request, so a directory removed later is created again on the next
     * call.
     */
    private static boolean isLogDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.cachePath) || FileUtils.makeDirectory(StorageDirectories.cachePath);
    }

    /**
     * Checks a fixed literal path rather than a StorageDirectories field. It must match the
     * literal in screenshotDirectory, or the checked directory and the returned path would differ.
     */
    private static boolean isScreenshotDirectoryAvailable() {
        return FileUtils.isExistingDirectory("mnt/sdcard/PrirorexCloud/data/screenshot/") || FileUtils.makeDirectory("mnt/sdcard/PrirorexCloud/data/screenshot/");
    }

    private static boolean isExportDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.callPath) || FileUtils.makeDirectory(StorageDirectories.callPath);
    }

    private static boolean isTempDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.dataPath) || FileUtils.makeDirectory(StorageDirectories.dataPath);
    }

    private static boolean isThumbnailDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.recordPath) || FileUtils.makeDirectory(StorageDirectories.recordPath);
    }

    private static boolean isCacheDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.rootPath) || FileUtils.makeDirectory(StorageDirectories.rootPath);
    }

    private static boolean isDocumentDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.logPath) || FileUtils.makeDirectory(StorageDirectories.logPath);
    }

    private static boolean isCrashDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.videoThumbnailPath) || FileUtils.makeDirectory(StorageDirectories.videoThumbnailPath);
    }

    private static boolean isAppDataDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.appDataPath) || FileUtils.makeDirectory(StorageDirectories.appDataPath);
    }

    private static boolean isSharedDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.downloadPath) || FileUtils.makeDirectory(StorageDirectories.downloadPath);
    }

    private static boolean isVideoDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.videoPath) || FileUtils.makeDirectory(StorageDirectories.videoPath);
    }

    private static boolean isImageDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.picturePath) || FileUtils.makeDirectory(StorageDirectories.picturePath);
    }

    private static boolean isRecordDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.iprPath) || FileUtils.makeDirectory(StorageDirectories.iprPath);
    }

    private static boolean isApkDirectoryAvailable() {
        return FileUtils.isExistingDirectory(StorageDirectories.thumbnailPath) || FileUtils.makeDirectory(StorageDirectories.thumbnailPath);
    }

    /**
     * Example: "photo.png" gives "mnt/sdcard/PrirorexCloud/data/screenshot/photo.png", since the
     * literal already ends with a slash.
     */
    public static String screenshotDirectory(String folderName) {
        if (isScreenshotDirectoryAvailable()) {
            return "mnt/sdcard/PrirorexCloud/data/screenshot/".concat(folderName);
        }
        return null;
    }

    /**
     * Source-retention annotation with no elements; the compiler drops it, so it has no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PathType {
    }
}
