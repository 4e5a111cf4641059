package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Dagger members injector with a single provider. injectMembers takes one TransferRecordStore from
 * it for each call and assigns it to VideoEvidenceActivity.dataManager through the static setter,
 * which can also be used directly.
 */
public final class VideoEvidenceActivityInjector implements MembersInjector<VideoEvidenceActivity> {
    private final Provider<TransferRecordStore> daoHelperProvider;

    public VideoEvidenceActivityInjector(
            Provider<TransferRecordStore> daoHelperProvider) {
        this.daoHelperProvider = daoHelperProvider;
    }

    public static MembersInjector<VideoEvidenceActivity> create(
            Provider<TransferRecordStore> daoHelperProvider) {
        return new VideoEvidenceActivityInjector(daoHelperProvider);
    }

    @Override
    public void injectMembers(VideoEvidenceActivity instance) {
        injectDaoHelper(instance, daoHelperProvider.get());
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.VideoEvidenceActivity.dataManager")
    public static void injectDaoHelper(VideoEvidenceActivity instance,
            TransferRecordStore daoHelper) {
        instance.dataManager = daoHelper;
    }
}
