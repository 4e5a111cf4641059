/*
 * Dagger members injector for AudioRecordService that holds one provider per injected field.
 * injectMembers sets the bus, store and preferences fields in that order, one value from each
 * provider. The static create factory and the static per-field setters let the service's fields be
 * filled with or without an injector instance.
 */
package com.veldafen.service;

import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;

import com.veldafen.components.bus.AppEventBus;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AudioRecordServiceInjector implements MembersInjector<AudioRecordService> {
    private final Provider<AppEventBus> busProvider;
    private final Provider<TransferRecordStore> daoHelperProvider;
    private final Provider<AppPreferences> preferenceProvider;

    public AudioRecordServiceInjector(Provider<AppEventBus> busProvider, Provider<TransferRecordStore> daoHelperProvider, Provider<AppPreferences> preferenceProvider) {
        this.busProvider = busProvider;
        this.daoHelperProvider = daoHelperProvider;
        this.preferenceProvider = preferenceProvider;
    }

    public static MembersInjector<AudioRecordService> create(Provider<AppEventBus> busProvider, Provider<TransferRecordStore> daoHelperProvider, Provider<AppPreferences> preferenceProvider) {
        return new AudioRecordServiceInjector(busProvider, daoHelperProvider, preferenceProvider);
    }

    @Override
    public void injectMembers(AudioRecordService instance) {
        // Each call asks every provider for a value, so a provider that yields a new object per
        // call gives each service its own instance.
        injectBus(instance, busProvider.get());
        injectDaoHelper(instance, daoHelperProvider.get());
        injectPreference(instance, preferenceProvider.get());
    }

    /**
     * Each setter assigns a public field on the service directly, so it works from any package,
     * and a null value is stored as is.
     */
    @InjectedFieldSignature("com.veldafen.service.AudioRecordService.bus")
    public static void injectBus(AudioRecordService instance, AppEventBus bus) {
        instance.bus = bus;
    }

    @InjectedFieldSignature("com.veldafen.service.AudioRecordService.daoHelper")
    public static void injectDaoHelper(AudioRecordService instance, TransferRecordStore daoHelper) {
        instance.daoHelper = daoHelper;
    }

    @InjectedFieldSignature("com.veldafen.service.AudioRecordService.preference")
    public static void injectPreference(AudioRecordService instance, AppPreferences preference) {
        instance.preference = preference;
    }
}
