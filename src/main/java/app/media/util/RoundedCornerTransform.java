/*
 * Glide bitmap transformation that clips an image to a rectangle whose four corners can each have
 * their own radius. transform draws the source through a shader onto a pooled bitmap of the same
 * size along a rounded-rect path, so the area outside the corners is left transparent. equals,
 * hashCode and updateDiskCacheKey are all derived from the four radii, so Glide's memory and disk
 * caches keep results for different radii apart.
 */
package app.media.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

public class RoundedCornerTransform extends BitmapTransformation {
    /**
     * Radii are in pixels of the source bitmap, because the path is built on a rect exactly the
     * size of toTransform.
     */
    private float leftTopRadius;
    private float rightTopRadius;
    private float leftBottomRadius;
    private float rightBottomRadius;

    public RoundedCornerTransform(float leftTopRadius, float rightTopRadius, float leftBottomRadius, float rightBottomRadius) {
        // Zero is accepted and gives a square corner; a negative radius makes checkArgument throw
        // IllegalArgumentException.
        Preconditions.checkArgument(leftTopRadius >= 0, "leftTopRadius must be greater than 0.");
        Preconditions.checkArgument(rightTopRadius >= 0, "rightTopRadius must be greater than 0.");
        Preconditions.checkArgument(leftBottomRadius >= 0, "leftBottomRadius must be greater than 0.");
        Preconditions.checkArgument(rightBottomRadius >= 0, "rightBottomRadius must be greater than 0.");
        this.leftTopRadius = leftTopRadius;
        this.rightTopRadius = rightTopRadius;
        this.leftBottomRadius = leftBottomRadius;
        this.rightBottomRadius = rightBottomRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the output always has the source's own
        // dimensions.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // ARGB_8888 together with setHasAlpha(true) lets the pixels outside the rounded path stay
        // transparent instead of opaque.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With CLAMP and a rect equal to the bitmap size, each source pixel maps onto the same
        // output pixel and no edge is stretched.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, width, height);
        // 顺序：左上、右上、右下、左下，每个角两个半径
        float[] radius = new float[8];
        // Constructor order is leftTop, rightTop, leftBottom, rightBottom, but the array is filled
        // clockwise, so the bottom pair is swapped relative to the arguments. For example, (8, 8,
        // 0, 0) rounds only the top two corners. Equal x and y radii make each corner circular.
        radius[0] = radius[1] = leftTopRadius;
        radius[2] = radius[3] = rightTopRadius;
        radius[4] = radius[5] = rightBottomRadius;
        radius[6] = radius[7] = leftBottomRadius;
        Path path = new Path();
        path.addRoundRect(rectF, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    private static final String ID = "com.veldafen.util.RoundedCorner";
    /**
     * Encoded with the CHARSET constant inherited through Glide's Key interface and written first
     * into the disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornerTransform) {
            RoundedCornerTransform that = (RoundedCornerTransform) o;
            // Two transforms are unequal if any radius differs, so Glide treats them as separate
            // cache entries.
            return this.leftTopRadius == that.leftTopRadius
                    && this.rightTopRadius == that.rightTopRadius
                    && this.leftBottomRadius == that.leftBottomRadius
                    && this.rightBottomRadius == that.rightBottomRadius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode())
                + Util.hashCode(leftTopRadius)
                + Util.hashCode(rightTopRadius)
                + Util.hashCode(leftBottomRadius)
                + Util.hashCode(rightBottomRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Sixteen bytes hold the four floats at four bytes each; this write order must stay fixed,
        // or existing disk cache entries would no longer match.
        messageDigest.update(ByteBuffer.allocate(16)
                .putFloat(leftTopRadius)
                .putFloat(rightTopRadius)
                .putFloat(leftBottomRadius)
                .putFloat(rightBottomRadius)
                .array());
    }
}
