/*
 * Dagger members injector for HashEvidenceActivity that takes a TransferRecordStore and an
 * EventBus from its providers. The store goes into evidenceHelper. The bus goes into the field
 * named presenterFactory, as the setter's InjectedFieldSignature also records. injectMembers
 * fetches both values once per call and assigns them store first.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HashEvidenceActivityInjector
        implements MembersInjector<HashEvidenceActivity> {
    private final Provider<TransferRecordStore> daoHelperProvider;

    private final Provider<EventBus> busProvider;

    public HashEvidenceActivityInjector(
            Provider<TransferRecordStore> daoHelperProvider,
            Provider<EventBus> busProvider) {
        this.daoHelperProvider = daoHelperProvider;
        this.busProvider = busProvider;
    }

    public static MembersInjector<HashEvidenceActivity> create(
            Provider<TransferRecordStore> daoHelperProvider,
            Provider<EventBus> busProvider) {
        return new HashEvidenceActivityInjector(daoHelperProvider, busProvider);
    }

    @Override
    public void injectMembers(HashEvidenceActivity instance) {
        injectDaoHelper(instance, daoHelperProvider.get());
        injectBus(instance, busProvider.get());
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.HashEvidenceActivity.evidenceHelper")
    public static void injectDaoHelper(HashEvidenceActivity instance,
            TransferRecordStore daoHelper) {
        instance.evidenceHelper = daoHelper;
    }

    /**
     * The target field here is presenterFactory, so the activity receives the bus under that name.
     */
    @InjectedFieldSignature("com.veldafen.prirorex.evidence.HashEvidenceActivity.presenterFactory")
    public static void injectBus(HashEvidenceActivity instance, EventBus bus) {
        instance.presenterFactory = bus;
    }
}
