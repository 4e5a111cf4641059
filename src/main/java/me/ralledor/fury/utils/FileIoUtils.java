package me.ralledor.fury.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileIoUtils {

    /**
     * Writes bytes into a file.
     *
     * @return True if the bytes were written, false otherwise.
     */
    public static boolean writeBytes(@NonNull String path, byte[] bytes) {
        return writeBytesWithMode(path, bytes,false);
    }

    public static boolean writeBytesWithMode(@NonNull String path, byte[] bytes, boolean append) {
        // Creates the file when missing; if creation fails, nothing is written and false is
        // returned.
        if (FileUtils.isFileExists(path) || FileUtils.createFile(path)) {
            try {
                // With append false, existing content is truncated, so writeBytes always replaces
                // the file.
                FileOutputStream output = new FileOutputStream(path, append);
                output.write(bytes);
                output.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Writes a string value into a file.
     *
     * @return True if the string was written, false otherwise.
     */
    public static boolean writeString(String path, String data) {
        // Null or empty data returns false without creating or touching the file.
        return !TextUtils.isEmpty(data) && writeBytes(path, data.getBytes());
    }

    public static boolean writeStringWithMode(String path, String data, boolean append) {
        return !TextUtils.isEmpty(data) && writeBytesWithMode(path, data.getBytes(), append);
    }

    /**
     * Writes bitmap into a file.
     *
     * @param format specify the format of the compressed image
     * @return True if the bitmap was written, false otherwise.
     */
    public static boolean writeBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality is fixed at 100; lossless formats such as PNG ignore it.
        bitmap.compress(format, 100, bytes);
        return writeBytes(path, bytes.toByteArray());
    }

    /**
     * Writes bitmap into a file as JPEG format.
     *
     * @return True if the bitmap was written, false otherwise.
     */
    public static boolean writeBitmapAsJpeg(String path, Bitmap bitmap) {
        return writeBitmap(path, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Read asset content.
     *
     * @param fileName    asset file name
     * @return file content as string
     */
    public static String readAsset(Context ctx, String fileName) {
        // Returns null for an empty name, but any IOException, including a missing asset, is
        // rethrown unchecked, so callers get an exception rather than null.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        try {
            InputStream input = ctx.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call; the bytes are
            // decoded as UTF-8.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Read entire file and return as string.
     *
     * @param path    file path
     * @return file content as string
     */
    public static String readFile(String path) {
        // Same contract as readAsset: null for an empty path, RuntimeException when the file
        // cannot be opened or read.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            InputStream input = new FileInputStream(path);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
