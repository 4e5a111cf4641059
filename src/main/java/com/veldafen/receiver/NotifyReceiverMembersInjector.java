/*
 * Dagger members injector that sets the FloatWindowManager field of a NotifyBroadcastReceiver,
 * asking the provider for a value on each injectMembers call.
 */
package com.veldafen.receiver;

import com.veldafen.ui.floatview.FloatWindowManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NotifyReceiverMembersInjector implements MembersInjector<NotifyBroadcastReceiver> {
    private final Provider<FloatWindowManager> floatViewManagerProvider;

    public NotifyReceiverMembersInjector(Provider<FloatWindowManager> floatViewManagerProvider) {
        this.floatViewManagerProvider = floatViewManagerProvider;
    }

    public static MembersInjector<NotifyBroadcastReceiver> create(Provider<FloatWindowManager> floatViewManagerProvider) {
        return new NotifyReceiverMembersInjector(floatViewManagerProvider);
    }

    @Override
    public void injectMembers(NotifyBroadcastReceiver instance) {
        injectFloatViewManager(instance, floatViewManagerProvider.get());
    }

    /**
     * Static, so the field can be set without an injector instance. Because it writes the
     * receiver's field directly, this class must share the receiver's package.
     */
    @InjectedFieldSignature("com.veldafen.receiver.NotifyBroadcastReceiver.mFloatViewManager")
    public static void injectFloatViewManager(NotifyBroadcastReceiver instance, FloatWindowManager floatViewManager) {
        instance.floatViewManager = floatViewManager;
    }
}
