package app.image.request;

import android.graphics.Bitmap;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import c.b.a.v.r.c.g_2;
import c.b.a.v.r.g.c_2;
import c.b.a.z.f_2;
import c.b.a.z.k.m;

/**
 * Chained request settings. In ImageRequestBuilder every setter returns the same object, and each
 * load method builds from the settings made so far.
 */
public interface ImageRequestApi {

    ImageRequestApi error(@ColorRes @DrawableRes final int errorId);

    ImageRequestApi priority(int priority);

    ImageRequestApi placeholder(@ColorRes @DrawableRes final int placeholderId);

    ImageRequestApi centerCrop();

    ImageRequestApi fitCenter();

    ImageRequestApi centerInside();

    /**
     * ImageRequestBuilder accepts String, Uri, File, Integer or byte[] and throws on anything
     * else, null included.
     */
    ImageRequestApi load(Object model);

    ImageRequestApi header(String url, String key, String value);

    ImageRequestApi override(int  width, int height);

    ImageRequestApi transform(g_2 ... transformations);

    ImageRequestApi setAnimate(boolean animate);

    /**
     * crossFade and animate both turn off the default transform. crossFade has no effect with
     * loadCacheInto or intoTarget.
     */
    ImageRequestApi crossFade();

    ImageRequestApi animate(@AnimRes final int animationId);

    ImageRequestApi listener(f_2 listener);

    void loadDrawableInto(ImageView imageView);

    void loadBitmapInto(ImageView imageView);

    void loadCacheInto(ImageView imageView);

    void intoBitmapTarget(m<Bitmap> target);

    void intoTarget(m<c_2> target);
}
