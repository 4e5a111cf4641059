/*
 * A lazily created singleton that holds no state: clearCache runs clearDirectory on the internal
 * cache directory and then the external one, and each run deletes every direct child through
 * FileUtils.deleteRecursively.
 */
package app.cache;

import android.content.Context;

import java.io.File;

import me.ralledor.fury.utils.FileUtils;

/**
 * 应用缓存：内部与外部缓存目录中的文件（包括图片加载的磁盘缓存）。
 */
public class CacheManager {

    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 删除缓存目录中的全部内容，目录本身保留。
     */
    public void clearCache(Context context) {
        clearDirectory(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable, and
        // clearDirectory then does nothing.
        clearDirectory(context.getExternalCacheDir());
    }

    private void clearDirectory(File dir) {
        if (dir == null) {
            return;
        }
        // listFiles returns null for an I/O error or a path that is not a directory, and then
        // nothing is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteRecursively(child.getPath());
            }
        }
    }
}
