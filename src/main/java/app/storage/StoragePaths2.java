/*
 * Builds a fixed tree of storage folder paths under the external storage root. Each path ends in a
 * slash so that a file name can be appended directly.
 */
package app.storage;

import android.os.Environment;

class StoragePaths2 {

    /**
     * The external storage directory is resolved once, when the class loads.
     */
    static final String rootPath = Environment.getExternalStorageDirectory() + "/YeahIp/";
    /**
     * Every folder below is built on this data path.
     */
    static final String dataPath = rootPath + "data/";
    static final String cachePath = dataPath + "cache/";
    static final String callPath = dataPath + "call/";
    static final String picturePath = dataPath + "picture/";
    static final String recordPath = dataPath + "record/";
    static final String videoPath = dataPath + "video/";
    static final String screenshotPath = dataPath + "screenshot/";
    static final String thumbnailPath = dataPath + "thumbnail/";
    static final String videoThumbnailPath = dataPath + "videoThumbnail/";
    static final String downloadPath = dataPath + "download/";
    static final String iprPath = dataPath + "ipr/";
    static final String logPath = dataPath + "log/";

    /**
     * A standalone literal, not built from rootPath, so it does not follow the external storage
     * directory.
     */
    public static final String legacyScreenshotPath = "mnt/sdcard/PrirorexCloud/data/screenshot/";

}
