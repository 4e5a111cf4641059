/*
 * Turns a Glide RequestManager into ImageRequest chains and fixes the resource type (Drawable,
 * Bitmap or GIF) before any model is given. The package-private constructor keeps creation in
 * ImageLoader, and with(Context) here just forwards to it.
 */
package app.lib.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

/**
 * 一个页面（或应用）的图片请求管理器，由 ImageLoader 取得，包着 Glide 的 RequestManager。
 */
public class ImageRequestManager {

    private final RequestManager requestManager;

    ImageRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageRequestManager with(Context context) {
        return ImageLoader.with(context);
    }

    public ImageRequest<Drawable> load(Object model) {
        return new ImageRequest<>(requestManager.load(model));
    }

    public ImageRequest<Bitmap> asBitmap() {
        return new ImageRequest<>(requestManager.asBitmap());
    }

    /**
     * 动图（GIF）请求。
     */
    public ImageRequest<GifDrawable> asGif() {
        return new ImageRequest<>(requestManager.asGif());
    }

    /**
     * 先设占位图，再 load 数据源。
     */
    public ImageRequest<Drawable> placeholder(@DrawableRes int placeholderId) {
        // Starts from asDrawable with no model, so the caller still has to call load on the
        // returned request before into.
        return new ImageRequest<>(requestManager.asDrawable()).placeholder(placeholderId);
    }

    /**
     * false 时不读写内存和磁盘缓存。
     */
    public ImageRequest<Drawable> cache(boolean cache) {
        ImageRequest<Drawable> request = new ImageRequest<>(requestManager.asDrawable());
        // Only false changes anything: DiskCacheStrategy.NONE together with skipMemoryCache(true)
        // bypasses both caches, while true keeps Glide's defaults.
        if (!cache) {
            request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
        }
        return request;
    }
}
