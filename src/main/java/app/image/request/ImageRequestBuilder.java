/*
 * Collects image request settings into a RequestConfig through chained calls, then turns them into
 * a Glide-style request on an ImageRequestManager. A static factory creates the builder and fills
 * both config and requestManager only when the host is usable; otherwise both stay null, every
 * setter just returns this, and every terminal call returns without loading. A terminal call picks
 * a drawable, bitmap or GIF request and adds transitions by type. Then applyOptions merges the
 * RequestOptions from buildRequestOptions and the listener before into() starts the load. Setters
 * can come in any order, since nothing is read until the terminal call.
 */
package app.image.request;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.lib.common.image.ImageLoader;
import app.lib.common.image.ImageRequest;
import app.lib.common.image.ImageRequestManager;

import java.io.File;
import java.util.UUID;

/**
 * 控制关于Glide配置的链式调用
 */

public class ImageRequestBuilder implements ImageRequestApi {

    /**
     * Holds every chained setting; it is null when the factory refused the host, which turns all
     * setters into no-ops.
     */
    private RequestConfig config;
    /**
     * Each factory sets this only after creating config, so a non-null manager implies a non-null
     * config, which the terminal methods rely on.
     */
    private ImageRequestManager requestManager;

    /**
     * Translates the collected config into one RequestOptions: placeholder and error images,
     * memory-cache use, scale options, cache signature, disk cache strategy, size override,
     * animation suppression and custom transformations, in that order.
     */
    private RequestOptions buildRequestOptions() {
        // The memory cache is skipped whenever animate is false, so setAnimate(false) also
        // bypasses the memory cache.
        RequestOptions options = new RequestOptions()
                .placeholder(config.placeholderId)
                .error(config.errorId)
                .skipMemoryCache(!config.animate);

        // The three scale flags are independent; if several were set, each is applied in turn,
        // centerCrop first.
        if (config.centerCrop) {
            options = options.centerCrop();
        }

        if (config.fitCenter) {
            options = options.fitCenter();
        }

        if (config.centerInside) {
            options = options.centerInside();
        }

        // Each build gives byte[] sources a new random signature and skips the memory cache, so
        // two requests with byte[] data do not share a cached entry.
        if (config.model instanceof byte[]) {  // byte[] 数据使用随机签名
            options = options.signature(new ObjectKey(UUID.randomUUID().toString()))
                    .skipMemoryCache(true);
        }

        // Picks the disk cache strategy from the source type and the priority field; see
        // applyScaleType.
        options = applyScaleType(options);
        // Zero means unset, so one positive side is enough: override(200, 0) still passes both
        // values, 200 and 0, to options.override.
        if (config.overrideWidth > 0 || config.overrideHeight > 0) {
            options = options.override(config.overrideWidth, config.overrideHeight);
        }

        // Stays true until crossFade() or animate() is called, so plain requests get dontAnimate.
        if (config.useDefaultTransform) {
            options = options.dontAnimate();
        }

        com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformations = config.transformations;
        // A null or empty array from transform() leaves the options without custom
        // transformations.
        if (transformations != null && transformations.length > 0) {
            options = options.transforms(transformations);
        }

        return options;
    }

    @Override
    public ImageRequestApi error(@ColorRes @DrawableRes final int errorId)
    {
        // Each setter follows this pattern: a null config means the factory rejected the host, so
        // the call is ignored and the chain continues.
        if (null == config) {
            return this;
        }
        config.errorId = errorId;
        return this;
    }

    @Override
    public ImageRequestApi priority(int priority)
    {
        if (null == config) {
            return this;
        }
        config.priority = priority;
        return this;
    }

    @Override
    public ImageRequestApi placeholder(@ColorRes @DrawableRes final int placeholderId)
    {
        if (null == config) {
            return this;
        }
        config.placeholderId = placeholderId;
        return this;
    }

    @Override
    public ImageRequestApi centerCrop() {
        if (null == config) {
            return this;
        }
        config.centerCrop = true;
        return this;
    }

    @Override
    public ImageRequestApi fitCenter() {
        if (null == config) {
            return this;
        }
        config.fitCenter = true;
        return this;
    }

    @Override
    public ImageRequestApi centerInside() {
        if (null == config) {
            return this;
        }
        config.centerInside = true;
        return this;
    }

    /**
     * Returns a builder in every case; config and manager are only created when the activity is
     * non-null and not finishing, and, from API 17 where Activity.isDestroyed exists, not
     * destroyed.
     */
    public static ImageRequestBuilder forActivity(Activity activity) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                builder.config = new RequestConfig();
                builder.requestManager = ImageLoader.with(activity);
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                builder.config = new RequestConfig();
                builder.requestManager = ImageLoader.with(activity);
            }
        }
        return builder;
    }

    /**
     * Applies the same checks as forActivity to a FragmentActivity.
     */
    public static ImageRequestBuilder forFragmentActivity(FragmentActivity fragmentActivity) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (fragmentActivity != null && !fragmentActivity.isFinishing() && !fragmentActivity.isDestroyed()) {
                builder.config = new RequestConfig();
                builder.requestManager = ImageLoader.with(fragmentActivity);
            }
        } else {
            if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                builder.config = new RequestConfig();
                builder.requestManager = ImageLoader.with(fragmentActivity);
            }
        }
        return builder;
    }

    public static ImageRequestBuilder forFragment(Fragment fragment) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The fragment's host activity must exist; a detached fragment yields a builder whose
            // calls all do nothing.
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
                builder.config = new RequestConfig();
                builder.requestManager = ImageLoader.with(fragment);
            }
        } else {
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                builder.config = new RequestConfig();
                builder.requestManager = ImageLoader.with(fragment);
            }
        }
        return builder;
    }

    /**
     * Only null is rejected here; the context's lifecycle is not checked.
     */
    public static ImageRequestBuilder forContext(Context context) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        if (context != null) {
            builder.config = new RequestConfig();
            builder.requestManager = ImageLoader.withContext(context);
        }
        return builder;
    }

    @Override
    public ImageRequestApi load(Object model)
    {
        if (null == config) {
            return this;
        }

        // Glide不支持String/Uri/File/Integer/byte[]以外的图片路径参数
        if (!(model instanceof String)
                && !(model instanceof Uri)
                && !(model instanceof File)
                && !(model instanceof Integer)
                && !(model instanceof byte[])) {
            // Null also lands here because instanceof is false for null, so load(null) throws
            // instead of being ignored.
            throw new RuntimeException("Glide不支持String/Uri/File/Integer/byte[]以外的图片路径参数");
        }

        // Overwrites any earlier source, including a URL set by header().
        config.model = model;
        return this;
    }

    @Override
    public ImageRequestApi header(String url, String key, String value) {
        if (null == config) {
            return this;
        }
        // Wraps the URL with one header; because the model becomes a GlideUrl, applyScaleType
        // skips its local-source checks and chooses the strategy from priority. A later load()
        // replaces this source and its header.
        config.model = new com.bumptech.glide.load.model.GlideUrl(url, new LazyHeaders.Builder().addHeader(key, value).build());
        return this;
    }

    @Override
    public ImageRequestApi override(int width, int height) {
        if (null == config) {
            return this;
        }
        config.overrideWidth = width;
        config.overrideHeight = height;
        return this;
    }

    @Override
    public ImageRequestApi transform(com.bumptech.glide.load.resource.bitmap.BitmapTransformation ... transformations)
    {
        if (null == config) {
            return this;
        }
        // Keeps the varargs array as given; calling transform() with no arguments stores an empty
        // array, which buildRequestOptions ignores.
        config.transformations = transformations;
        return this;
    }

    @Override
    public ImageRequestApi setAnimate(boolean animate)
    {
        if (null == config) {
            return this;
        }
        config.animate = animate;
        return this;
    }

    @Override
    public ImageRequestApi crossFade()
    {
        if (null == config) {
            return this;
        }
        // Clearing useDefaultTransform stops buildRequestOptions from adding dontAnimate.
        config.useDefaultTransform = false;
        config.crossFade = true;
        return this;
    }

    @Override
    public ImageRequestApi animate(@AnimRes int animationId)
    {
        if (null == config) {
            return this;
        }
        config.useDefaultTransform = false;
        // Any value other than -1 counts as set and is later passed to GenericTransitionOptions
        // for every request type.
        config.animationId = animationId;
        return this;
    }

    @Override
    public ImageRequestApi listener(RequestListener listener)
    {
        if (null == config) {
            return this;
        }
        config.listener = listener;
        return this;
    }

    @NonNull
    private <T> ImageRequest<T> applyOptions(ImageRequest<T> requestBuilder) {
        // Options are applied after the type-specific transitions, and the listener last, with
        // each step reassigning the returned request.
        requestBuilder = requestBuilder.apply(buildRequestOptions());

        RequestListener listener = config.listener;
        if (null != listener) {
            requestBuilder = requestBuilder.listener(listener);
        }
        return requestBuilder;
    }

    @Override
    public void loadDrawableInto(ImageView imageView) {
        // A null manager means the factory rejected the host; the load is skipped silently and the
        // view is left untouched.
        if (null == requestManager) {
            return;
        }

        ImageRequest<Drawable> builder = drawableRequest(requestManager);
        builder.into(imageView);
    }

    @Override
    public void loadBitmapInto(ImageView imageView) {
        if (null == requestManager) {
            return;
        }

        // Decodes through asBitmap, so the view receives a Bitmap rather than a Drawable.
        ImageRequest<Bitmap> builder = bitmapRequest(requestManager);
        builder.into(imageView);
    }

    @Override
    public void loadGifInto(ImageView imageView) {
        if (null == requestManager) {
            return;
        }

        // applyGif has no crossFade branch, so crossFade() has no effect here or in intoGifTarget.
        ImageRequest<GifDrawable> builder = gifRequest(requestManager);
        builder.into(imageView);
    }

    @Override
    public void intoBitmapTarget(Target<Bitmap> target) {
        if (null == requestManager) {
            return;
        }

        ImageRequest<Bitmap> builder = bitmapRequest(requestManager);
        builder.into(target);
    }

    @Override
    public void intoGifTarget(Target<GifDrawable> target) {
        if (null == requestManager) {
            return;
        }

        // Builds the same GIF request as loadGifInto, delivered to a caller-supplied target
        // instead of a view.
        ImageRequest<GifDrawable> builder = gifRequest(requestManager);
        builder.into(target);
    }

    private ImageRequest<Drawable> drawableRequest(ImageRequestManager requestManager) {
        // Uses the default load path without asBitmap or asGif, producing a Drawable request.
        ImageRequest<Drawable> builder = requestManager.load(config.model);
        return applyDrawable(builder);
    }

    private ImageRequest<Drawable> applyDrawable(ImageRequest<Drawable> builder) {
        // Cross-fade, animation resource and custom animator are each added when set, in this
        // order, before the shared options.
        if (config.crossFade) {
            builder = builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        }

        if (-1 != config.animationId) {
            builder = builder.transition(
                    GenericTransitionOptions.with(config.animationId)
            );
        }

        if (null != config.transition) {
            builder = builder.transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().transition(config.transition));
        }

        return applyOptions(builder);
    }


    private ImageRequest<Bitmap> bitmapRequest(ImageRequestManager requestManager) {
        ImageRequest<Bitmap> builder = requestManager.asBitmap().load(config.model);
        return applyBitmap(builder);
    }

    private ImageRequest<GifDrawable> gifRequest(ImageRequestManager requestManager) {
        ImageRequest<GifDrawable> builder = requestManager.asGif().load(config.model);
        return applyGif(builder);
    }

    /**
     * Mirrors applyDrawable, using bitmap transition options.
     */
    private ImageRequest<Bitmap> applyBitmap(ImageRequest<Bitmap> builder) {
        if (config.crossFade) {
            builder = builder.transition(BitmapTransitionOptions.withCrossFade());
        }

        if (-1 != config.animationId) {
            builder = builder.transition(
                    GenericTransitionOptions.with(config.animationId)
            );
        }

        if (null != config.transition) {
            builder = builder.transition(new BitmapTransitionOptions().transition(config.transition));
        }

        return applyOptions(builder);
    }

    /**
     * For GIF requests both the animation resource and the custom animator go through
     * GenericTransitionOptions.
     */
    private ImageRequest<GifDrawable> applyGif(ImageRequest<GifDrawable> builder) {
        if (-1 != config.animationId) {
            builder = builder.transition(
                    GenericTransitionOptions.with(config.animationId)
            );
        }

        if (null != config.transition) {
            builder = builder.transition(new GenericTransitionOptions().transition(config.transition));
        }

        return applyOptions(builder);
    }

    /**
     * Chooses the disk cache strategy. Sources already on the device (File, Integer resource,
     * byte[], a String path starting with a slash, or a Uri with a file, content or
     * android.resource scheme) get NONE, and anything else is decided by the priority field.
     * Example: "/data/a.png" gives NONE, while an http URL string with the default priority
     * MODE_NONE gives ALL.
     */
    private RequestOptions applyScaleType(RequestOptions options) {
        if (null == config) {
            return options;
        }

        if (config.model instanceof File
                || config.model instanceof Integer
                || config.model instanceof byte[]) {
            return options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        if (config.model instanceof String) {
            if (((String) config.model).startsWith("/")) {
                return options.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
        }

        if (config.model instanceof Uri && isLocalScheme(((Uri) config.model).getScheme())) {
            return options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // priority reuses the MODE_* constants: 1 gives ALL, 2 gives DATA, 3 gives RESOURCE, and 4
        // or any other value gives ALL.
        switch (config.priority) {
            case RequestConfig.MODE_FIT_CENTER:
                return options.diskCacheStrategy(DiskCacheStrategy.ALL);
            case RequestConfig.MODE_CENTER_CROP:
                return options.diskCacheStrategy(DiskCacheStrategy.DATA);
            case RequestConfig.MODE_CENTER_INSIDE:
                return options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            case RequestConfig.MODE_NONE:
            default:
                return options.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
    }

    /**
     * Matches the scheme exactly and case-sensitively; a null scheme returns false.
     */
    private boolean isLocalScheme(String sheme) {
        return "file".equals(sheme) || "content".equals(sheme) || "android.resource".equals(sheme);
    }
}
