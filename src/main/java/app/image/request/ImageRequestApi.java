/*
 * Declares a chainable image request contract: the option methods each return the API so calls can
 * be chained, and one of the five terminal calls then starts the load into an ImageView or a Glide
 * Target as a drawable, bitmap or GIF.
 */
package app.image.request;

import android.graphics.Bitmap;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public interface ImageRequestApi {

    ImageRequestApi error(@ColorRes @DrawableRes final int errorId);

    ImageRequestApi priority(int priority);

    ImageRequestApi placeholder(@ColorRes @DrawableRes final int placeholderId);

    ImageRequestApi centerCrop();

    ImageRequestApi fitCenter();

    ImageRequestApi centerInside();

    /**
     * Accepts a String, Uri, File, Integer or byte[] source; the builder in this package throws
     * for any other type, null included.
     */
    ImageRequestApi load(Object model);

    /**
     * Replaces the current source with the given URL, sent with one extra request header.
     */
    ImageRequestApi header(String url, String key, String value);

    ImageRequestApi override(int  width, int height);

    ImageRequestApi transform(BitmapTransformation ... transformations);

    ImageRequestApi setAnimate(boolean animate);

    /**
     * crossFade and animate both turn off the default transform. crossFade has no effect with
     * loadGifInto or intoGifTarget.
     */
    ImageRequestApi crossFade();

    ImageRequestApi animate(@AnimRes final int animationId);

    ImageRequestApi listener(RequestListener listener);

    void loadDrawableInto(ImageView imageView);

    void loadBitmapInto(ImageView imageView);

    void loadGifInto(ImageView imageView);

    void intoBitmapTarget(Target<Bitmap> target);

    void intoGifTarget(Target<GifDrawable> target);
}
