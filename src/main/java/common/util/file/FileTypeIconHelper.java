/*
 * Passes lookups of a file name's icon resource and type code on to FileHelper, adding no logic of
 * its own.
 */
package common.util.file;

import app.media.util.FileHelper;

/**
 * 按文件名判断文件类型和图标，见 {@link FileHelper}。
 */
public class FileTypeIconHelper {

    /**
     * Returns whatever resource id FileHelper picks for the name.
     */
    public static int getIconRes(String fileName) {
        return FileHelper.getFileIcon(fileName);
    }

    /**
     * FileHelper.TYPE_IMAGE (1)、TYPE_VIDEO (2)、TYPE_AUDIO (3)、TYPE_DOC (4) 或 TYPE_OTHER (5)。
     */
    public static int getFileType(String fileName) {
        return FileHelper.getFileType(fileName);
    }
}
