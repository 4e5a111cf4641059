/*
 * Fills the fragment's record store and event bus fields: each injectMembers call takes one value
 * from each provider and assigns it through the static setters, the store first and then the bus.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentMembersInjector implements MembersInjector<RemoteEvidenceFragment> {

    /**
     * Providers are held instead of values, so every injection asks them again, and whether that
     * yields a new or a shared instance is up to the provider.
     */
    private final Provider<TransferRecordStore> daoHelperProvider;
    private final Provider<EventBus> busProvider;


    public FragmentMembersInjector(Provider<TransferRecordStore> daoHelperProvider, Provider<EventBus> busProvider) {
        this.daoHelperProvider = daoHelperProvider;
        this.busProvider = busProvider;
    }

    public static MembersInjector<RemoteEvidenceFragment> create(Provider<TransferRecordStore> daoHelperProvider, Provider<EventBus> busProvider) {
        return new FragmentMembersInjector(daoHelperProvider, busProvider);
    }

    @Override
    public void injectMembers(RemoteEvidenceFragment instance) {
        injectDaoHelper(instance, daoHelperProvider.get());
        injectBus(instance, busProvider.get());
    }


    /**
     * The static setters write the public fields directly, so they work without a provider and
     * replace any value already there.
     */
    @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment.daoHelper")
    public static void injectDaoHelper(RemoteEvidenceFragment instance, TransferRecordStore daoHelper) {
        instance.daoHelper = daoHelper;
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment.bus")
    public static void injectBus(RemoteEvidenceFragment instance, EventBus bus) {
        instance.bus = bus;
    }
}
