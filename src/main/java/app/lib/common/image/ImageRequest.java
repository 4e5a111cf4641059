/*
 * A fluent wrapper over one Glide RequestBuilder. Every setter swaps in the builder that Glide
 * returns, so options stack in call order, and into finally starts the load. The shortcut setters
 * each build a one-option RequestOptions and route it through apply, so they behave exactly like
 * an explicit apply with that option.
 */
package app.lib.common.image;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 一次图片请求的链式设置，交给 Glide 的 RequestBuilder 执行；每个设置都返回同一个请求。
 */
public class ImageRequest<T> {

    /**
     * Not final because each call reassigns it; keeping the builder Glide returns avoids assuming
     * that the builder changes in place.
     */
    private RequestBuilder<T> builder;

    ImageRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public ImageRequest<T> load(Object model) {
        builder = builder.load(model);
        return this;
    }

    public ImageRequest<T> apply(RequestOptions options) {
        builder = builder.apply(options);
        return this;
    }

    public ImageRequest<T> listener(RequestListener<T> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public ImageRequest<T> transition(TransitionOptions<?, ? super T> options) {
        builder = builder.transition(options);
        return this;
    }

    public ImageRequest<T> placeholder(@DrawableRes int placeholderId) {
        return apply(new RequestOptions().placeholder(placeholderId));
    }

    public ImageRequest<T> error(@DrawableRes int errorId) {
        return apply(new RequestOptions().error(errorId));
    }

    public ImageRequest<T> dontAnimate() {
        return apply(new RequestOptions().dontAnimate());
    }

    public ImageRequest<T> centerCrop() {
        return apply(new RequestOptions().centerCrop());
    }

    /**
     * true 时裁成圆形。
     */
    public ImageRequest<T> circleCrop(boolean circle) {
        // false returns this untouched, so circleCrop(false) after an earlier crop does not undo
        // that crop.
        return circle ? apply(new RequestOptions().circleCrop()) : this;
    }

    public void into(ImageView imageView) {
        // Starts the load with every option applied so far; the request is bound to the given
        // view.
        builder.into(imageView);
    }

    public void into(Target<T> target) {
        builder.into(target);
    }
}
