/*
 * Decodes image files at a reduced sample size, reads their dimensions without decoding pixels,
 * and resizes an existing bitmap to fit a box while keeping its aspect ratio.
 */
package app.media.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap工具类
 */
public class BitmapUtils {

    /**
     * 加载按比例缩放后的图片，缩放后的尺寸以宽、高的较大值为准。
     *
     * @param filePath 图片文件的路径
     * @param outerDim 按规则缩放后的期望尺寸。
     * @return 返回图片，若返回null表示图片加载失败。
     */
    public static Bitmap decodeScaled(String filePath, int outerDim) {
        return decodeSampled(filePath, outerDim, outerDim);
    }


    /**
     * Decodes in two passes. A bounds-only pass fills outWidth and outHeight, then the integer
     * ratio of the chosen image side to the matching limit becomes inSampleSize. Example: a
     * 4000x3000 image with limits 1000x1000 takes the width branch, 4000/1000 = 4, so it decodes
     * at about 1000x750.
     */
    public static Bitmap decodeSampled(String filePath, int outerWidth, int outerHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;

        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        final int outerDim;
        final int imageDim;

        if (options.outWidth > options.outHeight && options.outWidth > outerWidth) {
            imageDim = options.outWidth;
            outerDim = outerWidth;
        } else if (options.outHeight > options.outWidth
                && options.outHeight > outerHeight) {
            imageDim = options.outHeight;
            outerDim = outerHeight;
        } else {
            // Reached for square images, or when the longer side is already within its limit. The
            // height is then compared against the smaller of the two limits.
            imageDim = options.outHeight;
            if (outerWidth >= outerHeight) {
                outerDim = outerHeight;
            } else {
                outerDim = outerWidth;
            }
        }
        sampleSize = imageDim / outerDim;
        if (sampleSize < 0)
            sampleSize = 1;

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        // BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }


    /**
     * 获取图片的宽度和高度。
     *
     * @param imagePath 图片文件的路径
     * @return 返回int[]{width, height}
     */
    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options); // 只解析图片边沿，获取宽高
        return new int[]{options.outWidth, options.outHeight};
    }


    /**
     * 调整Bitmap尺寸大小，如果原始尺寸大于给定尺寸，则等比例缩小
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int desiredWidth, int desiredHeight) {
        // Aspect ratios are compared by cross-multiplying, with no division. If the source is
        // relatively taller than the box, the width is shrunk to keep the ratio, otherwise the
        // height is. Example: 800x400 into 200x200 gives 80000 < 160000, so newHeight =
        // 400*200/800 = 100 and the result is 200x100.
        int originWidth = originalBitmap.getWidth();
        int originHeight = originalBitmap.getHeight();
        // 设置想要的大小
        int newWidth = desiredWidth;
        int newHeight = desiredHeight;
        // 计算缩放比例
        if (originHeight * desiredWidth > originWidth * desiredHeight) {
            double d = (double) (originWidth * desiredHeight) / originHeight;
            newWidth = (int) d;
        } else if (originHeight * desiredWidth < originWidth * desiredHeight) {
            double d = (double) (originHeight * desiredWidth) / originWidth;
            newHeight = (int) d;
        }

        // Upscaling is stopped only when both sides would grow; the original size is then kept and
        // the scale factors become 1.
        if (newWidth > originWidth && newHeight > originHeight) {
            newWidth = originWidth;
            newHeight = originHeight;
        }

        float scaleWidth = ((float) newWidth) / originWidth;

        float scaleHeight = ((float) newHeight) / originHeight;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.reset();

        matrix.postScale(scaleWidth, scaleHeight);

        // The matrix is applied to the whole source with filtering. The original bitmap is not
        // recycled here.
        return Bitmap.createBitmap(originalBitmap, 0, 0, originWidth, originHeight, matrix, true);

    }

}
