/*
 * Reads and writes Bitmaps as files at a given path. loadBitmap decodes an existing file,
 * saveBitmap writes it as JPEG, and deleteFile removes a file if it is present. Each method opens
 * and closes its own stream, and I/O errors are printed rather than thrown.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.ralledor.fury.utils.FileUtils;

/**
 * 图片的文件存取器
 */

public class FileBitmapStore {

    public Bitmap loadBitmap(String fileName) {
        Bitmap bitmap = null;
        if (FileUtils.isFileExists(fileName)) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(fileName));
                // decodeStream returns null for data it cannot decode, so callers see null both
                // for a missing file and an unreadable one.
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    public void deleteFile(String fileName){
        if(FileUtils.isFileExists(fileName)){
            // The result of delete is ignored, so a failed delete goes unreported.
            new File(fileName).delete();
        }
    }

    public void saveBitmap(String filePath, Bitmap bitmap) {
        if (bitmap == null){
            return;
        }
        // With an empty path the bitmap is recycled, so the caller must not draw it afterward.
        if (TextUtils.isEmpty(filePath)){
            bitmap.recycle();
            return;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            // Quality 100 keeps the most detail JPEG allows, but any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
