/*
 * Each overload only chooses which Glide.with variant builds the RequestManager and then wraps it
 * in a new ImageRequestManager. No state is kept, and the private constructor prevents instances.
 */
package app.lib.common.image;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * 图片加载入口：按页面取 Glide 的请求管理器，加载跟随该页面的生命周期。
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(Glide.with(context));
    }

    public static ImageRequestManager with(Activity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(Fragment fragment) {
        return new ImageRequestManager(Glide.with(fragment));
    }

    /**
     * 用应用的 Context 加载，不跟随页面生命周期。
     */
    public static ImageRequestManager withContext(Context context) {
        // Calling getApplicationContext means the wrapped manager never holds the page's Context,
        // even when a page Context is passed in.
        return new ImageRequestManager(Glide.with(context.getApplicationContext()));
    }
}
