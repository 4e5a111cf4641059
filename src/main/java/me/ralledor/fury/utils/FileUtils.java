/*
 * Static helpers that take paths as strings: existence checks, creating directories and files,
 * recursive delete and size, stream copy, and turning a picker Uri into a file path. The path
 * methods treat a null or empty string as failure, returning false or 0 before touching the
 * filesystem. getPath2 branches on the Uri scheme and the document authority, and every database
 * lookup goes through queryDataColumn, which reads the _data column of the first row.
 */
package me.ralledor.fury.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与目录的常用操作，参数都是路径字符串。
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        // isFile is false for directories, so a directory path returns false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isExistingDirectory(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * 连同不存在的上级目录一起创建。
     */
    public static boolean makeDirectory(String path) {
        // mkdirs returns false when the directory already exists, so false does not always mean
        // failure.
        return !TextUtils.isEmpty(path) && new File(path).mkdirs();
    }

    /**
     * 创建空文件，需要时先创建上级目录；文件已存在时返回 false。
     */
    public static boolean createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of creating the parent is not checked; createNewFile then reports the
        // outcome.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when the file already exists.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除文件，或删除目录及其中的全部内容。
     */
    public static boolean deleteRecursively(String path) {
        return !TextUtils.isEmpty(path) && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        // listFiles is null for plain files, so the loop runs only for directories; children go
        // first because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Only this file's own delete result is returned; a child that failed to delete leaves its
        // directory non-empty, so the directory's delete fails too.
        return file.delete();
    }

    /**
     * 文件的字节数；目录则为其中全部文件之和；不存在时为 0。
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getFileSize(new File(path));
    }

    /**
     * A missing path is neither a file nor a directory, and its listFiles is null, so it adds 0.
     */
    private static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static boolean copyFile(String srcPath, String destPath) {
        if (!isFileExists(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        // Copies in 8 KB chunks and overwrites any existing destination file.
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 把选择文件返回的 Uri 转成文件路径：file 直接取路径，content 和文档 Uri 查询媒体库的 _data 列。
     * 得不到路径时返回 null。
     */
    public static String getPath2(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // External storage document ids look like volume:relative path, such as
                // primary:DCIM/a.jpg; only the primary volume is mapped, onto the external storage
                // root.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // The downloads provider can return a raw: id that is already a file path.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Other download ids are numeric row ids, appended to the public downloads Uri.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return queryDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media document ids are type:id; the type picks the collection, and the id
                // becomes the _id selection argument.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Document Uris from other authorities give null.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris are queried directly for the _data column.
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested; a missing column or provider error is caught and
            // logged, and the method returns null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            LogUtils.e("getPath2 fail ===>" + e.getMessage());
        } finally {
            // Closed in finally, so the cursor is released on every path, including the early
            // return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
