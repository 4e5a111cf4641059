package com.veldafen.network.subscriber;

import android.content.Context;

import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.error.NoNetworkException;

import me.ralledor.fury.utils.NetworkUtils;
import me.ralledor.fury.utils.ToastUtils;

public abstract class ConnectivitySubscriber<T> extends BaseSubscriber<T> {
    public ConnectivitySubscriber(Context context) {
        super(context);
    }

    /**
     * The network check runs after super.onStart(). With no network, onError is called from here, and
     * dispose() runs only when isDisposed() returns false.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean available = NetworkUtils.isNetworkAvailable(context);

        if (!available) {
            onError(new NoNetworkException());
            if (!isDisposed()) {
                dispose();
            }
        }
    }

    /**
     * This method is final, so subclasses cannot skip the no-network toast. They react through
     * onErrorFinished, which gets true here.
     */
    @Override
    public final void onError(Throwable e) {
        if (e instanceof NoNetworkException) {
            ToastUtils.showLongRes(context, R.string.current_network_unavailable);
            onErrorFinished(true, e);
        } else {
            super.onError(e);
        }
    }
}
