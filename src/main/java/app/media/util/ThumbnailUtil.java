/*
 * Builds small square thumbnails from image or video files. kind only chooses the edge length: 40
 * px for TYPE_IMAGE and 80 px otherwise. Which method the caller uses decides whether the file is
 * read as an image or as a video.
 */
package app.media.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description 缩略图工具
 */
public class ThumbnailUtil {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_IMAGE, TYPE_VIDEO})
    public @interface ThumbnailKind {
    }

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private static final int SMALL_SIZE = 40;
    private static final int LARGE_SIZE = 80;

    public static Bitmap createImageThumbnail(final String filePath, @ThumbnailKind int kind) {
        int size = pickThumbnailSize(kind);
        // Decodes the file at full resolution before scaling, and returns null when it cannot be
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        // Scales both sides to size with filtering, so a 400×200 image becomes 40×40 and its
        // aspect ratio is not kept.
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        return bitmap;
    }

    public static Bitmap createVideoThumbnail(final String filePath, @ThumbnailKind int kind) {
        int size = pickThumbnailSize(kind);
        // Takes a MINI_KIND frame; extractThumbnail then center-crops it to size×size, and
        // OPTIONS_RECYCLE_INPUT recycles that intermediate frame.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    private static int pickThumbnailSize(@ThumbnailKind int kind) {
        // Any value other than TYPE_IMAGE, including TYPE_VIDEO or an unchecked int, gets the
        // large size.
        if (kind == TYPE_IMAGE) {
            return SMALL_SIZE;
        }
        return LARGE_SIZE;
    }
}
