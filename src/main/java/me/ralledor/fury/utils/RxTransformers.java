/*
 * Supplies reusable FlowableTransformers, applied with compose(), that set where an RxJava
 * Flowable subscribes and where items are delivered downstream. Both variants subscribe on the io
 * scheduler and differ only in the thread that delivers items.
 */
package me.ralledor.fury.utils;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    public static <T> FlowableTransformer<T, T> backgroundTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // Items are also observed on io, so code after this step runs on io threads rather
                // than the main thread.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };
    }

    public static <T> FlowableTransformer<T, T> mainThreadTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // Items are delivered on the Android main thread, so subscribers can touch views.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 与 {@link #mainThreadTransformer()} 相同：后台执行，在主线程接收结果。
     */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return mainThreadTransformer();
    }
}
