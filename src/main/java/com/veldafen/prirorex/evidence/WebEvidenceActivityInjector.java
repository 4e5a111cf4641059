/*
 * Dagger members injector for WebEvidenceActivity that keeps providers for a TransferRecordStore
 * and an EventBus. Each injectMembers call takes one value from each and assigns the store to
 * evidenceStore, then the bus to eventBus. It does this through static setters that only assign
 * the field and can also be called directly.
 */
package com.veldafen.prirorex.evidence;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WebEvidenceActivityInjector implements MembersInjector<WebEvidenceActivity> {
    private final Provider<TransferRecordStore> daoHelperProvider;
    private final Provider<EventBus> busProvider;

    public WebEvidenceActivityInjector(
            Provider<TransferRecordStore> daoHelperProvider,
            Provider<EventBus> busProvider) {
        this.daoHelperProvider = daoHelperProvider;
        this.busProvider = busProvider;
    }

    public static MembersInjector<WebEvidenceActivity> create(
            Provider<TransferRecordStore> daoHelperProvider,
            Provider<EventBus> busProvider) {
        return new WebEvidenceActivityInjector(daoHelperProvider, busProvider);
    }

    @Override
    public void injectMembers(WebEvidenceActivity instance) {
        injectDaoHelper(instance, daoHelperProvider.get());
        injectBus(instance, busProvider.get());
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.WebEvidenceActivity.evidenceStore")
    public static void injectDaoHelper(WebEvidenceActivity instance,
            TransferRecordStore daoHelper) {
        instance.evidenceStore = daoHelper;
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.WebEvidenceActivity.eventBus")
    public static void injectBus(WebEvidenceActivity instance, EventBus bus) {
        instance.eventBus = bus;
    }
}
