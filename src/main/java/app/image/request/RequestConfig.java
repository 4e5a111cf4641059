/*
 * Plain mutable holder for one request's settings, written by the builder's setters and read only
 * when a terminal call builds the request.
 */
package app.image.request;

import android.support.annotation.AnimRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

class RequestConfig {

    /**
     * Values stored in priority; the builder maps them to disk cache strategies, not to scale
     * modes.
     */
    static final int MODE_FIT_CENTER = 1;
    static final int MODE_CENTER_CROP = 2;
    static final int MODE_CENTER_INSIDE = 3;
    static final int MODE_NONE = 4;

    private static final int DEFAULT_PLACEHOLDER_COLOR = android.R.color.white;
    private static final int DEFAULT_ERROR_COLOR = android.R.color.white;

    // 资源加载出错时, 显示的图片
    @ColorRes
    @DrawableRes
    int errorId = DEFAULT_ERROR_COLOR;

    @ColorRes
    @DrawableRes
    int placeholderId = DEFAULT_PLACEHOLDER_COLOR;

    // 是否启用动画效果, 默认为true
    boolean animate = true;

    // 优先级
    int priority = MODE_NONE;

    // 图片请求的数据源: String, Uri, File, Integer, byte[] 或带请求头的url
    Object model;

    /**
     * 0 means no size override; either side above 0 enables it.
     */
    int overrideWidth = 0;
    int overrideHeight = 0;

    // 回调监听
    RequestListener listener;

    // 对加载的资源指定的转换
    BitmapTransformation[] transformations;

    boolean centerCrop = false;
    boolean fitCenter = false;
    boolean centerInside = false;
    /**
     * True means buildRequestOptions adds dontAnimate; crossFade() and animate() set it to false.
     */
    boolean useDefaultTransform = true;

    // 使用交叉淡入淡出过渡
    boolean crossFade = false;

    /**
     * -1 marks no animation resource; the builder checks for exactly -1.
     */
    @AnimRes
    int animationId = -1;

    // 当加载图片时, 资源加载是个过程, 短暂展示图片的过渡效果
    ViewPropertyTransition.Animator transition;
}
