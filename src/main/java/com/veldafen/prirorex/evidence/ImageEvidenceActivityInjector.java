/*
 * Dagger members injector with a single provider. injectMembers takes one TransferRecordStore from
 * it for each call and assigns it to ImageEvidenceActivity.evidenceHelper through the static
 * setter, which can also be used directly.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ImageEvidenceActivityInjector
        implements MembersInjector<ImageEvidenceActivity> {
    private final Provider<TransferRecordStore> daoHelperProvider;

    public ImageEvidenceActivityInjector(
            Provider<TransferRecordStore> daoHelperProvider) {
        this.daoHelperProvider = daoHelperProvider;
    }

    public static MembersInjector<ImageEvidenceActivity> create(
            Provider<TransferRecordStore> daoHelperProvider) {
        return new ImageEvidenceActivityInjector(daoHelperProvider);
    }

    @Override
    public void injectMembers(ImageEvidenceActivity instance) {
        injectDaoHelper(instance, daoHelperProvider.get());
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.ImageEvidenceActivity.evidenceHelper")
    public static void injectDaoHelper(ImageEvidenceActivity instance,
            TransferRecordStore daoHelper) {
        instance.evidenceHelper = daoHelper;
    }
}
