/*
 * Dagger members injector for ScreenShotView. injectMembers takes one value from each provider and
 * assigns the three public fields in the order daoHelper, preference, bus. Each static inject
 * method sets one field and can be called without an injector instance, and each annotation names
 * the field it writes.
 */
package com.veldafen.ui.floatview;

import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;

import com.veldafen.components.bus.EventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ScreenShotViewMembersInjector implements MembersInjector<ScreenShotView> {
    private final Provider<TransferRecordStore> daoHelperProvider;
    private final Provider<AppPreferences> preferenceProvider;
    private final Provider<EventBus> busProvider;

    public ScreenShotViewMembersInjector(Provider<TransferRecordStore> daoHelperProvider, Provider<AppPreferences> preferenceProvider, Provider<EventBus> busProvider) {
        this.daoHelperProvider = daoHelperProvider;
        this.preferenceProvider = preferenceProvider;
        this.busProvider = busProvider;
    }

    public static MembersInjector<ScreenShotView> create(Provider<TransferRecordStore> daoHelperProvider, Provider<AppPreferences> preferenceProvider, Provider<EventBus> busProvider) {
        return new ScreenShotViewMembersInjector(daoHelperProvider, preferenceProvider, busProvider);
    }

    @Override
    public void injectMembers(ScreenShotView instance) {
        // get() is called on every injection; whether it returns a new object or a shared one
        // depends on the provider.
        injectDaoHelper(instance, this.daoHelperProvider.get());
        injectPreference(instance, this.preferenceProvider.get());
        injectBus(instance, this.busProvider.get());
    }

    @InjectedFieldSignature("com.veldafen.ui.floatview.ScreenShotView.daoHelper")
    public static void injectDaoHelper(ScreenShotView instance, TransferRecordStore daoHelper) {
        instance.daoHelper = daoHelper;
    }

    @InjectedFieldSignature("com.veldafen.ui.floatview.ScreenShotView.preference")
    public static void injectPreference(ScreenShotView instance, AppPreferences preference) {
        instance.preference = preference;
    }

    @InjectedFieldSignature("com.veldafen.ui.floatview.ScreenShotView.bus")
    public static void injectBus(ScreenShotView instance, EventBus bus) {
        instance.bus = bus;
    }
}
