/*
 * Dagger members injector for VideoRecordActivity with two providers. For each injectMembers call
 * it takes one TransferRecordStore and one FloatWindowManager, assigning the store first. The
 * store lands in evidenceSaver. The FloatWindowManager lands in the field named
 * permissionRequester, matching the field each setter's InjectedFieldSignature names. Both static
 * setters only assign and can be called directly.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import com.veldafen.ui.floatview.FloatWindowManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class VideoRecordActivityInjector implements MembersInjector<VideoRecordActivity> {
    private final Provider<TransferRecordStore> daoHelperProvider;
    private final Provider<FloatWindowManager> floatViewManagerProvider;

    public VideoRecordActivityInjector(
            Provider<TransferRecordStore> daoHelperProvider,
            Provider<FloatWindowManager> floatViewManagerProvider) {
        this.daoHelperProvider = daoHelperProvider;
        this.floatViewManagerProvider = floatViewManagerProvider;
    }

    public static MembersInjector<VideoRecordActivity> create(
            Provider<TransferRecordStore> daoHelperProvider,
            Provider<FloatWindowManager> floatViewManagerProvider) {
        return new VideoRecordActivityInjector(daoHelperProvider, floatViewManagerProvider);
    }

    @Override
    public void injectMembers(VideoRecordActivity instance) {
        injectDaoHelper(instance, daoHelperProvider.get());
        injectFloatViewManager(instance, floatViewManagerProvider.get());
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.VideoRecordActivity.evidenceSaver")
    public static void injectDaoHelper(VideoRecordActivity instance,
            TransferRecordStore daoHelper) {
        instance.evidenceSaver = daoHelper;
    }

    /**
     * The FloatWindowManager is kept under the field name permissionRequester.
     */
    @InjectedFieldSignature("com.veldafen.prirorex.evidence.VideoRecordActivity.permissionRequester")
    public static void injectFloatViewManager(VideoRecordActivity instance,
            FloatWindowManager floatViewManager) {
        instance.permissionRequester = floatViewManager;
    }
}
