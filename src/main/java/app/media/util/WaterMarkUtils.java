/*
 * Composes images for sharing and signing. addWatermark draws the launcher icon near the
 * lower-left corner of a photo and writes a JPEG. addSignature stamps a signature image onto a
 * page image at a given offset and writes a PNG. Both go through loadScaled, which decodes the
 * source at a sample size of 1, 2 or 4 and overwrites the source file with the re-encoded bitmap.
 * Both return the output path, or an empty string when an exception is caught.
 */
package app.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.storage.StoragePaths;

import com.veldafen.prirorex.yeahip.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WaterMarkUtils {

    private static final String TAG = "WaterMarkUtils";

    /**
     * targetWH only chooses the sample size in loadScaled, so the output is not resized to it
     * exactly.
     */
    public static String addWatermark(Context context, String src, float[] targetWH) {
        try {
            Bitmap original = loadScaled(src, targetWH, Bitmap.CompressFormat.JPEG);
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            if (original != null) {

                int bitmapW = original.getWidth();
                int bitmapH = original.getHeight();

                Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
                Canvas cv = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
                // 在 0，0坐标开始画入src
                cv.drawBitmap(original, 0, 0, paint);
                // 在src的左侧，偏上 10px的位置，添加图片
                cv.drawBitmap(logo, 10, bitmapH - logo.getHeight() - 10, paint);

                // 保存
                cv.save();
                cv.restore();

                // src_name keeps the leading separator found by lastIndexOf. A name without a dot
                // makes lastIndexOf return -1, so substring throws, and the outer catch turns this
                // into an empty result.
                String src_name = src.substring(src.lastIndexOf(File.separator));
                int split = src_name.lastIndexOf(".");
                String prefix = src_name.substring(0, split);
                String suffix = src_name.substring(split);
                // The output always ends in _share.jpg in the log directory, whatever the source
                // extension.
                String target = StoragePaths.logDirectory(prefix + "_share" + ".jpg");
                try {
                    File file = new File(target);
                    //会自动创建文件
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    return target;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (original != null) {
                original.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes the file at full size and stretches it to exactly targetWH with independent x and y
     * factors. It then overwrites the source file in format cf and returns the scaled bitmap, or
     * null if writing fails. Example: a 200x100 signature with target 300x300 scales by 1.5 and 3.
     */
    private static Bitmap scaleAndSave(String src, float[] targetWH, Bitmap.CompressFormat cf) {
        //调整png
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inJustDecodeBounds = false;
        options1.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options1.inDither = false;
        //创建一个原尺寸的图片，这个很耗内存，一定要释放掉。
        Bitmap bitmap1 = BitmapFactory.decodeFile(src, options1);
        // The full decode also fills outHeight and outWidth, so no separate bounds pass is needed.
        int s_height = options1.outHeight;
        int s_width = options1.outWidth;

        float xScale = targetWH[0] / s_width;
        float yScale = targetWH[1] / s_height;
        //定义一个matrix对象
        Matrix matrix = new Matrix();
        //缩放matrix:长宽缩放，1倍不变
        matrix.postScale(xScale, yScale);
        //使用源位图和Matrix创建缩放后的位图
        bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, s_width, s_height, matrix, true);
        //保存文件，png不会压缩

        File file = new File(src);
        //会自动创建文件
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap1.compress(cf, 100, out);
            out.close();
            return bitmap1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String addSignature(String src, String signature, float[] targetWH, float[] offsetXY) {
        try {
            // Zero targets make loadScaled keep sample size 1, so the page is decoded at full
            // size, and the file is still rewritten as PNG.
            Bitmap original = loadScaled(src, new float[]{0, 0}, Bitmap.CompressFormat.PNG);
            if (original != null) {

                int bitmapW = original.getWidth();
                int bitmapH = original.getHeight();


                // Integer division gives a whole-number multiple of a 595 by 842 base. A 1785x2526
                // page gives 3 and 3, so the caller's targetWH and offsetXY arrays are multiplied
                // by 3 in place. A page smaller than both bases gives 0, which zeroes them.
                int weight = bitmapW / 595;
                int height = bitmapH / 842;
                float radio = Math.max(weight, height);
                targetWH[0] *= radio;
                targetWH[1] *= radio;
                offsetXY[0] *= radio;
                offsetXY[1] *= radio;
                Bitmap bitmapS = scaleAndSave(signature, targetWH, Bitmap.CompressFormat.PNG);

                //目标
                Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
                // The white fill shows through wherever the page has transparent pixels.
                cv.drawColor(Color.WHITE);
                // 在 0，0坐标开始画入src
                cv.drawBitmap(original, 0, 0, paint);
                //原点在左下角, y轴向上
                cv.drawBitmap(bitmapS, offsetXY[0], bitmapH - offsetXY[1] - bitmapS.getHeight(), paint);

                // 保存
                cv.save();
                cv.restore();

                String prefix = new File(src).getName();
                // The output name is the full source file name, extension included, plus _sign,
                // with no new extension added.
                String target = StoragePaths.logDirectory(prefix + "_sign");
                try {
                    File file = new File(target);
                    //会自动创建文件
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    bitmap.recycle();
                    return target;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (original != null) {
                original.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the bounds first, then takes the larger of height/targetH and width/targetW as the
     * ratio. Example: a 3000x2000 image with target 1000x1000 gives max(2, 3) = 3, so the sample
     * size is 4 and it decodes at 750x500.
     */
    private static Bitmap loadScaled(String filePath, float[] targetWH, Bitmap.CompressFormat cf) {
        File file = new File(filePath);
        file.length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;

        BitmapFactory.decodeFile(filePath, options);
        int s_height = options.outHeight;
        int s_width = options.outWidth;
        float radio = 1.0f;
        // A zero in either target leaves the ratio at 1, which means a full-size decode.
        if (targetWH[0] != 0 && targetWH[1] != 0) {
            radio = Math.max(s_height / targetWH[1], s_width / targetWH[0]);
        }

        // Ratios up to 1 keep size 1, ratios in (1, 2] use 2, and larger ones use 4, so 4 is the
        // largest sample size.
        if (radio > 1) {
            if (radio > 2) {
                radio = 4;
            } else {
                radio = 2;
            }
        } else {
            radio = 1;
        }

        options.inSampleSize = (int) radio;
        options.inJustDecodeBounds = false;

        FileInputStream fis;
        try {
            // A missing file returns null before any decode.
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (java.lang.OutOfMemoryError e) {
            // On OutOfMemoryError the bitmap stays null after the GC request.
            java.lang.System.gc();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The decoded, possibly down-sampled bitmap is written back over the source file in format
        // cf at quality 100. The caller's file can therefore change size and format.
        file = new File(filePath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(cf, 100, out);
            out.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
